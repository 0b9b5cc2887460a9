/*
 * One static player shared by all the reading screens, so at most one page sound plays at a time.
 */
package com.cg.seadaughterstory.tools;

import android.media.MediaPlayer;
import android.util.Log;

/****************************************************************
 * 本类为：阅读界面共用的播放器
 ****************************************************************/
public class MediaPlayerUtil {
	public static MediaPlayer player;

	/**
	 * 播放声音文件，先停止上一个
	 */
	public static void play(String filepath) {
		stop();
		try {
			player = new MediaPlayer();
			player.setDataSource(filepath);
			player.prepare();
			player.start();
		} catch (Exception e) {
			// A failure is only logged; player stays set even if it never started, and the next
			// stop releases it.
			Log.e("MediaPlayerUtil", "" + e.getMessage());
		}
	}

	/**
	 * 停止并释放播放器
	 */
	public static void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
