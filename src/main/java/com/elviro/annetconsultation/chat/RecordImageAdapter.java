/*
 * Shows the images of an opinion through LayoutListAdapter, decoding each one from its local file
 * into the photo cell layout. The cell's check mark is always shown and acts as a delete control.
 * A tap on it removes that entry from the items list and calls OnDataChangedListener.
 */
package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The images added to an opinion; the mark on an image takes it out again. */
public class RecordImageAdapter extends LayoutListAdapter<Attachment> {

    /** Told after an image was taken out of the list. */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private final OnDataChangedListener listener;

    public RecordImageAdapter(Context context, List<Attachment> images, int layout, OnDataChangedListener listener) {
        super(context, images, layout);
        this.listener = listener;
    }

    /**
     * Swaps in the new list and redraws through setData.
     */
    public void setImages(List<Attachment> images) {
        setData(images);
    }

    @Override
    protected void bind(View view, Attachment attachment, final int position) {
        ImageView image = view.findViewById(R.id.iv_photo_mode_image);
        // Decoded from the local path on every bind, with no cache.
        image.setImageBitmap(BitmapFactory.decodeFile(attachment.getAttachmentLocal()));
        ImageView delete = view.findViewById(R.id.iv_photo_mode_check);
        delete.setImageResource(R.drawable.ic_photo_unchecked);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(v -> {
            // Removes by the position captured at bind. Nothing is redrawn here, so the list on
            // screen changes only when the listener acts; the listener must be non-null.
            items.remove(position);
            listener.onDataChanged();
        });
    }
}
