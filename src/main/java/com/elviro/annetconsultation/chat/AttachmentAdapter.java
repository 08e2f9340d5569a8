package com.elviro.annetconsultation.chat;

import android.media.MediaPlayer;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;

import java.io.IOException;
import java.util.List;

/** The voice attachments of a consultation; a click plays the recording on the device, a second click stops it. */
public class AttachmentAdapter extends VoiceAttachmentAdapter {

    public AttachmentAdapter(List<Attachment> items) {
        super(items, R.layout.item_attachment_voece_new);
    }

    /** Plays the recording from its file on the device. */
    @Override
    protected void start(MediaPlayer player, Attachment attachment) throws IOException {
        String local = attachment.getAttachmentLocal();
        if (StringUtil.isEmpty(local)) {
            throw new IOException("The recording has no file on the device");
        }
        player.setDataSource(local);
        player.prepare();
        player.start();
    }
}
