package com.elviro.annetconsultation.chat;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;

import java.util.List;

/** The voice attachments of a consultation; a click plays the recording on the device, a second click stops it. */
public class AttachmentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final List<Attachment> items;
    private MediaPlayer player;
    private int playingPosition = -1;

    public AttachmentAdapter(List<Attachment> items) {
        this.items = items;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean same = position == playingPosition;
        stop();
        if (!same) {
            String local = items.get(position).getAttachmentLocal();
            if (StringUtil.isEmpty(local)) {
                ToastUtil.show(StringUtil.getString(R.string.voice_play_failed));
            } else {
                try {
                    player = new MediaPlayer();
                    player.setDataSource(local);
                    player.setOnCompletionListener(mp -> {
                        stop();
                        notifyDataSetChanged();
                    });
                    player.prepare();
                    player.start();
                    playingPosition = position;
                } catch (Exception e) {
                    LogUtil.error(AttachmentAdapter.class, e);
                    ToastUtil.show(StringUtil.getString(R.string.voice_play_failed));
                    stop();
                }
            }
        }
        notifyDataSetChanged();
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingPosition = -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attachment_voece_new, parent, false);
        ((TextView) view.findViewById(R.id.tv_voice_duration)).setText(items.get(position).getDuration() + "″");
        ((ImageView) view.findViewById(R.id.iv_voice_play)).setImageResource(position == playingPosition
                ? R.drawable.annet_voice_playing : R.drawable.annet_voice_play);
        return view;
    }
}
