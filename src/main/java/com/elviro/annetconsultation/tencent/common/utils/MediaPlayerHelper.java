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
		// Each call replaces player with a new instance built from the uri, so the instance made
		// in the constructor is dropped on the first call.
		player = MediaPlayer.create(CCPApplication.initPatchListener(), Uri.parse(uri));
		return player.getDuration();
	}
}
