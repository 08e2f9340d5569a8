package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;

import java.util.List;

/** The images attached to a consultation request; each shows once its file has arrived. */
public class AttachmentImageAdapter extends BaseAdapter {
    private final Context context;
    private final List<Attachment> images;
    private final int layout;

    /** The consultation id names whose images these are; the images carry it themselves. */
    public AttachmentImageAdapter(Context context, List<Attachment> images, int layout, String consultationId) {
        this.context = context;
        this.images = images;
        this.layout = layout;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        ImageView image = view.findViewById(R.id.iv_photo_mode_image);
        String local = images.get(position).getAttachmentLocal();
        if (StringUtil.isEmpty(local)) {
            image.setImageResource(R.drawable.ic_photo_placeholder);
        } else {
            image.setImageBitmap(BitmapFactory.decodeFile(local));
        }
        return view;
    }
}
