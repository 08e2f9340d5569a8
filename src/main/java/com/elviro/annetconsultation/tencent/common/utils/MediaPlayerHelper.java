package com.elviro.annetconsultation.tencent.common.utils;

import android.media.MediaPlayer;
import android.net.Uri;

import com.elviro.annetconsultation.CCPApplication;

/**
 * 
 * 语音时长辅助类
 * 
 */
public class MediaPlayerHelper {
	private static MediaPlayerHelper instance = new MediaPlayerHelper();
	private MediaPlayer player;

	private MediaPlayerHelper() {
		player = new MediaPlayer();
	}

	public static MediaPlayerHelper getInstance() {
		return instance;
	}

	/**
	 * 获取音频文件的时长
	 * @param uri       文件uri
	 * @return          音频时长（毫秒）
	 */
	public long getAudioDuration(String uri) {
		// Each call releases the player made in the constructor or by the last call, then builds
		// one from the uri and releases it once the duration is read.
		if (player != null) {
			player.release();
		}
		player = MediaPlayer.create(CCPApplication.initPatchListener(), Uri.parse(uri));
		long duration = player.getDuration();
		player.release();
		return duration;
	}
}
