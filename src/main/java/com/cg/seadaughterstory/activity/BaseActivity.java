/*
 * Base screen for the story activities: it holds the story data lists passed between screens and
 * offers helpers that the subclasses call. setFullScreenView must be the first UI call in
 * onCreate. showPage draws one page from listMapStr and, in listen mode, plays its sound through
 * the shared MediaPlayerUtil. toMain replaces the current screen with MainActivity.
 */
package com.cg.seadaughterstory.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cg.seadaughterstory.bean.StoryState;
import com.cg.seadaughterstory.tools.MediaPlayerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****************************************************************
 * 本类为：各界面的基类，保存故事数据和屏幕尺寸
 ****************************************************************/
public class BaseActivity extends Activity {
	/** 故事信息、故事页：数据库的原始数据 **/
	protected List<Map<String, Object>> listInfoMap, listMap;
	/** 故事信息、故事页：声音和图片为文件路径 **/
	protected List<Map<String, String>> listInfoStr, listMapStr;
	/** 背景图 **/
	protected Drawable main, title;

	/**
	 * 获取当前的屏幕的宽度，高度
	 */
	public Map<String, Integer> getCurrMetrics() {
		// Sizes are in pixels, not dp, as reported by the current resources; callers must read
		// them by the exact keys curr_width and curr_height.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("curr_width", dm.widthPixels);
		map.put("curr_height", dm.heightPixels);
		return map;
	}

	/**
	 * 全屏显示布局
	 */
	protected void setFullScreenView(int layoutResID) {
		// requestWindowFeature only works before any content is set, so this call must come before
		// setContentView; calling it after content exists throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(layoutResID);
	}

	/**
	 * 显示第 index 页的图片和文字图片，"listen" 时播放本页声音
	 */
	protected void showPage(int index, StoryState state, ImageView imgBack, ImageView imgTxt) {
		// listMapStr must already hold file paths, as Fromant produces them, and index must be in
		// 0..size-1, or get throws IndexOutOfBoundsException.
		Map<String, String> page = listMapStr.get(index);
		imgBack.setImageBitmap(BitmapFactory.decodeFile(page.get("sp_img")));
		imgTxt.setImageBitmap(BitmapFactory.decodeFile(page.get("spdi_img")));
		// The literal comes first, so a null isRead simply means silent reading; play also stops
		// the previous page's sound before starting this one.
		if ("listen".equals(state.getIsRead())) {
			MediaPlayerUtil.play(page.get("spds_sound"));
		}
	}

	/**
	 * 回到主界面
	 */
	protected void toMain() {
		// finish removes this screen, so going home leaves no reading or help screen behind it on
		// the back stack.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
