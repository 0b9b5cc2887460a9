/*
 * Reads the story with buttons. onCreate takes the state, the pages and the start index from the
 * intent, wires the previous, next and home buttons, and then draws the first page. Every turn
 * goes through turn, which keeps index inside the page list and redraws through showPage,
 * replaying the page sound in listen mode. onStop silences the sound.
 */
package com.cg.seadaughterstory.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.cg.foxeatgrape.R;
import com.cg.seadaughterstory.bean.StoryState;
import com.cg.seadaughterstory.tools.MediaPlayerUtil;

import java.util.List;
import java.util.Map;

/****************************************************************
 * 本类为：手动翻页阅读界面
 * 类型继承：{@link BaseActivity}
 ****************************************************************/
@SuppressWarnings("unchecked")
public class StoryPageActivity extends BaseActivity {
	/** 状态(语言、浏览方式) **/
	private StoryState state;
	/** 当前页 **/
	private int index;
	/** 故事页图片，文字图片 **/
	private ImageView imgBack, imgTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreenView(R.layout.detail);
		state = (StoryState) getIntent().getSerializableExtra("state");
		listMapStr = (List<Map<String, String>>) getIntent().getSerializableExtra("listMapStr");
		index = getIntent().getIntExtra("index", 0);
		imgBack = findViewById(R.id.detail_main_back);
		imgTxt = findViewById(R.id.detail_main_left);
		/** 上一页 **/
		findViewById(R.id.page_pre).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// index is read at click time, so each tap moves relative to the page currently
				// shown.
				turn(index - 1);
			}
		});
		/** 下一页 **/
		findViewById(R.id.page_next).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				turn(index + 1);
			}
		});
		/** 主界面 **/
		findViewById(R.id.page_home).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toMain();
			}
		});
		showPage(index, state, imgBack, imgTxt);
	}

	/**
	 * 翻到第 i 页，不超出第一页和最后一页
	 */
	private void turn(int i) {
		// Out-of-range targets are ignored: previous on page 0 asks for -1 and nothing changes,
		// and with 5 pages, next on page 4 asks for 5 and also stays put.
		if (i >= 0 && i < listMapStr.size()) {
			index = i;
			showPage(index, state, imgBack, imgTxt);
		}
	}

	@Override
	public void onStop() {
		// Stops the shared player so a page sound does not keep playing after the screen is left.
		MediaPlayerUtil.stop();
		super.onStop();
	}
}
