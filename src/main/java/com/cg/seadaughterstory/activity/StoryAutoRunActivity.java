/*
 * Reads the story hands-free. onCreate shows the start page taken from the intent, and onStart
 * arms a timer that advances one page through showPage every DELAY milliseconds. The tick after
 * the last page returns to the main screen. onStop cancels the timer and the sound, so a hidden
 * screen never keeps turning pages.
 */
package com.cg.seadaughterstory.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.cg.foxeatgrape.R;
import com.cg.seadaughterstory.bean.StoryState;
import com.cg.seadaughterstory.tools.MediaPlayerUtil;

import java.util.List;
import java.util.Map;

/****************************************************************
 * 本类为：自动翻页阅读界面
 * 类型继承：{@link BaseActivity}
 ****************************************************************/
@SuppressWarnings("unchecked")
public class StoryAutoRunActivity extends BaseActivity {
	/** 翻页间隔(毫秒) **/
	private static final int DELAY = 5000;
	/** 状态(语言、浏览方式) **/
	private StoryState state;
	/** 当前页 **/
	private int index;
	/** 故事页图片，文字图片 **/
	private ImageView imgBg, imgTxt;
	/**
	 * Created on the main thread, so turn runs where the views may be changed.
	 */
	private Handler handler = new Handler();
	/** 翻到下一页，最后一页之后回到主界面 **/
	private Runnable turn = new Runnable() {
		public void run() {
			// Example with 5 pages starting at 0: ticks at 5, 10, 15 and 20 s show pages 1 to 4,
			// and the tick at 25 s finds that 4+1 is not below 5, so it goes home.
			if (index + 1 < listMapStr.size()) {
				index++;
				showPage(index, state, imgBg, imgTxt);
				// Re-posting itself keeps the chain going; the toMain branch does not re-post,
				// which ends it.
				handler.postDelayed(this, DELAY);
			} else {
				toMain();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreenView(R.layout.auto);
		state = (StoryState) getIntent().getSerializableExtra("state");
		// Fills the inherited listMapStr from the extra; showPage reads that list, so this must
		// happen before the first showPage.
		listMapStr = (List<Map<String, String>>) getIntent().getSerializableExtra("listMapStr");
		index = getIntent().getIntExtra("index", 0);
		imgBg = findViewById(R.id.auto_bg);
		imgTxt = findViewById(R.id.auto_txt);
		showPage(index, state, imgBg, imgTxt);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The timer is armed again on every start, so after the screen returns the countdown
		// restarts from the current page.
		handler.postDelayed(turn, DELAY);
	}

	@Override
	public void onStop() {
		handler.removeCallbacks(turn);
		MediaPlayerUtil.stop();
		super.onStop();
	}
}
