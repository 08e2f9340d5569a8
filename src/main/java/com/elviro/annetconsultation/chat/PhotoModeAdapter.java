/*
 * Binds each PhotoModeAttachment into a grid cell through LayoutListAdapter. The picture comes
 * from the local file when it exists, otherwise from a bitmap already downloaded for its
 * attachment URL, otherwise a placeholder shows while UploadHelper.download fetches it. The loaded
 * map, shared by all cells, records each URL so it is requested once, and a decoded download
 * redraws the grid. Each cell also lists the photo's labels, and in edit mode shows a check mark
 * that flips the attachment's selection.
 */
package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.helper.UploadHelper;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo grid: each photo, from its local file or read from the object storage, with its labels.
 * In edit mode each photo shows a check mark that picks it.
 */
public class PhotoModeAdapter extends LayoutListAdapter<PhotoModeAttachment> {
    private final boolean isMyImage;
    /**
     * Whether check marks show; it changes only through setEditMode, which redraws every cell.
     */
    private boolean editMode;
    /** The pictures read from the object storage by object name; null while one is on its way. */
    private final Map<String, Bitmap> loaded = new HashMap<>();

    public PhotoModeAdapter(Context context, List<PhotoModeAttachment> data, int layout, boolean isMyImage) {
        super(context, data, layout);
        this.isMyImage = isMyImage;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View view, final PhotoModeAttachment attachment, int position) {
        ImageView image = view.findViewById(R.id.iv_photo_mode_image);
        String local = attachment.getLocalPath();
        final String remote = attachment.getAttachmentUrl();
        image.setTag(remote);
        // The local path is checked to exist, so a missing file falls through to the remote copy.
        if (local != null && new File(local).exists()) {
            image.setImageBitmap(BitmapFactory.decodeFile(local));
        } else if (loaded.get(remote) != null) {
            image.setImageBitmap(loaded.get(remote));
        } else {
            image.setImageResource(R.drawable.ic_photo_placeholder);
            // containsKey, unlike get, sees the null entry, so a URL that is pending or done is
            // not requested again; three cells with the same URL start one download.
            if (remote != null && !loaded.containsKey(remote)) {
                // Putting null before the call marks the URL as pending for every later bind.
                loaded.put(remote, null);
                UploadHelper.download(remote, new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        byte[] bytes = (byte[]) data;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        // A download that does not decode is stored as null; the key stays, so the
                        // URL is not fetched again, and no redraw is made.
                        loaded.put(remote, bitmap);
                        if (bitmap != null) {
                            // Redraws the whole grid so every cell showing this URL rebinds and
                            // finds the bitmap in loaded.
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // The null entry stays after a failure, so this URL is not retried while
                        // the adapter lives.
                        LogUtil.warn(message);
                    }
                });
            }
        }
        StringBuilder labels = new StringBuilder();
        for (PhotoLabel label : attachment.getPhotoLabels()) {
            // Label names are joined by single spaces: "Left" and "X-ray" give "Left X-ray".
            labels.append(labels.length() == 0 ? "" : " ").append(label.getName());
        }
        ((TextView) view.findViewById(R.id.tv_photo_mode_label)).setText(labels);
        final ImageView check = view.findViewById(R.id.iv_photo_mode_check);
        // Visibility and icon are set on every bind because cells are recycled.
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setImageResource(attachment.isSelect() ? R.drawable.ic_photo_checked : R.drawable.ic_photo_unchecked);
        check.setOnClickListener(v -> {
            // The select flag lives on the attachment itself, so the selection is kept in the data
            // list; the redraw then updates the icon.
            attachment.setSelect(!attachment.isSelect());
            notifyDataSetChanged();
        });
    }
}
