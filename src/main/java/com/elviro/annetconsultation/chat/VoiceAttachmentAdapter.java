/*
 * Lists voice attachments with their durations and plays them with one MediaPlayer shared by the
 * whole adapter. The adapter is also the item-click listener, so the list must register it. A
 * click releases any current player, then plays the clicked row unless that row was the one
 * playing, so a second click stops it. playingPosition marks the playing row and picks its icon;
 * completion, a failed start and release each reset it to -1.
 */
package com.elviro.annetconsultation.chat;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;

import java.io.IOException;
import java.util.List;

/** The voice attachments of a record; a click plays one, a second click on it stops it. */
public class VoiceAttachmentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final List<Attachment> items;
    private final int layout;
    private MediaPlayer player;
    /**
     * -1 means nothing is playing; it is set only after start returns without throwing.
     */
    private int playingPosition = -1;

    /** The rows are drawn with the inflater of the list that shows them, which lives in the activity. */
    public VoiceAttachmentAdapter(Activity activity, List<Attachment> items, int layout) {
        // The activity is not kept; getView inflates rows from the parent's context.
        this(items, layout);
    }

    /**
     * Lets subclasses build the adapter without an activity and override start.
     */
    protected VoiceAttachmentAdapter(List<Attachment> items, int layout) {
        this.items = items;
        this.layout = layout;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read before release, because release clears playingPosition.
        boolean same = position == playingPosition;
        release();
        if (!same) {
            play(position);
        }
        // Redraws so every row's icon matches the new playingPosition.
        notifyDataSetChanged();
    }

    private void play(final int position) {
        try {
            player = new MediaPlayer();
            // When playback ends the player is freed and the row returns to the play icon.
            player.setOnCompletionListener(mp -> {
                release();
                notifyDataSetChanged();
            });
            start(player, items.get(position));
            // Set only after start returns, so an exception leaves nothing marked as playing.
            playingPosition = position;
        } catch (Exception e) {
            LogUtil.error(getClass(), e);
            ToastUtil.show(StringUtil.getString(R.string.voice_play_failed));
            // Frees the half-built player and resets the position, so the next click starts fresh.
            release();
        }
    }

    /** Reads the recording from the server and plays it once it is ready. */
    protected void start(MediaPlayer player, Attachment attachment) throws IOException {
        // prepareAsync returns at once; the prepared listener calls start when the source is
        // ready, so an error during preparing does not reach the catch in play.
        player.setDataSource(HttpManager.rewriteUrl(attachment.getAttachmentUrl()));
        player.setOnPreparedListener(MediaPlayer::start);
        player.prepareAsync();
    }

    /** Stops and frees the player. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset even when there is no player, so no row keeps the playing icon after a release.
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
        // Below, the duration is the attachment's value followed by a ″ sign, and only the row at
        // playingPosition gets the playing icon.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(R.id.tv_voice_duration)).setText(items.get(position).getDuration() + "″");
        ((ImageView) view.findViewById(R.id.iv_voice_play)).setImageResource(position == playingPosition
                ? R.drawable.annet_voice_playing : R.drawable.annet_voice_play);
        return view;
    }
}
