package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.chat.LayoutListAdapter;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;

import java.util.List;

/** The images attached to a consultation request; each shows once its file has arrived. */
public class AttachmentImageAdapter extends LayoutListAdapter<Attachment> {

    /** The consultation id names whose images these are; the images carry it themselves. */
    public AttachmentImageAdapter(Context context, List<Attachment> images, int layout, String consultationId) {
        super(context, images, layout);
    }

    @Override
    protected void bind(View view, Attachment attachment, int position) {
        ImageView image = view.findViewById(R.id.iv_photo_mode_image);
        String local = attachment.getAttachmentLocal();
        if (StringUtil.isEmpty(local)) {
            image.setImageResource(R.drawable.ic_photo_placeholder);
        } else {
            image.setImageBitmap(BitmapFactory.decodeFile(local));
        }
    }
}
