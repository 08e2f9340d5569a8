package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The images added to an opinion; the mark on an image takes it out again. */
public class RecordImageAdapter extends BaseAdapter {

    /** Told after an image was taken out of the list. */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private final Context context;
    private List<Attachment> images;
    private final int layout;
    private final OnDataChangedListener listener;

    public RecordImageAdapter(Context context, List<Attachment> images, int layout, OnDataChangedListener listener) {
        this.context = context;
        this.images = images;
        this.layout = layout;
        this.listener = listener;
    }

    public void setImages(List<Attachment> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Attachment getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        ImageView image = view.findViewById(R.id.iv_photo_mode_image);
        image.setImageBitmap(BitmapFactory.decodeFile(images.get(position).getAttachmentLocal()));
        ImageView delete = view.findViewById(R.id.iv_photo_mode_check);
        delete.setImageResource(R.drawable.ic_photo_unchecked);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(v -> {
            images.remove(position);
            listener.onDataChanged();
        });
        return view;
    }
}
