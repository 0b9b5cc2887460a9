/*
 * Drives the start screen of a picture-story app. onCreate scales a reel image and four buttons
 * from a 1024x768 reference layout and shows a spinner. It then posts a message whose handler
 * loads the story records and page data from the database and plays the tip sound for the current
 * language. One StoryState object belongs to the activity and is shared by every click listener:
 * the page-hand button flips its auto/manual mode through putState, and the listen and read
 * buttons later read that mode to choose the reader screen. The reader and help buttons pack the
 * state and the loaded lists into a Bundle, start the next screen and finish this one.
 */
package com.cg.seadaughterstory.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageView;

import com.cg.foxeatgrape.R;
import com.cg.seadaughterstory.bean.StoryState;
import com.cg.seadaughterstory.biz.StoryInfoBiz;
import com.cg.seadaughterstory.biz.StoryPageDetailBiz;
import com.cg.seadaughterstory.dao.base.DBHelper;
import com.cg.seadaughterstory.tools.Fromant;
import com.cg.seadaughterstory.tools.MediaPlayerUtil;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/****************************************************************
 * 本类为：主类:
 * 类型继承：{@link BaseActivity} 
 * 实现监听、点击、对话框事件 
 ****************************************************************/
@SuppressWarnings( { "rawtypes", "unchecked" })
public class MainActivity extends BaseActivity {
	/** 播放音乐 **/
	public static MediaPlayer player;
	/** 等待数据加载 */
	private static ProgressDialog progressDialog;
	/** 状态(语言、浏览方式)状态对象封装类 **/
	private StoryState state;
	/** 组件 **/
	private ImageView imgSelf, imgforMe, imgHelp, imgPageHand, imgReel;
	/** 意图对象 **/
	private Intent intent;
	/** 档案打开动画播放 **/
	AnimationDrawable animation;
	// Tells each reel click which animation to play: false plays spread, true plays shrink, and
	// the click then inverts it.
	public boolean isopen = false;
	/** 宽度，高度 **/
	public int basewidth, baseHeight;
	public MediaPlayerUtil util;

	/**
	 * 创建界面：全屏显示，获取组件和屏幕尺寸，初始化界面并设置点击监听
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		// 设置最小堆内存
		VMRuntime.getRuntime().setMinimumHeapSize(20 * 1024 * 1024);
		// 设置Target的堆利用百分比
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		/** 组件 **/
		imgSelf = findViewById(R.id.main_right_reader);
		imgforMe = findViewById(R.id.main_right_listener);
		imgHelp = findViewById(R.id.main_right_tohelp);
		imgPageHand = findViewById(R.id.main_buttom_page_hander);
		imgReel = findViewById(R.id.main_reel);
		// 获取当前的屏幕的宽度，高度
		Map<String, Integer> map = getCurrMetrics();
		// getCurrMetrics is inherited and returns the current screen size under "curr_width" and
		// "curr_height"; every layout value in initView is scaled from these two numbers.
		basewidth = map.get("curr_width");
		baseHeight = map.get("curr_height");
		// initView must run before change, because it creates state, and HelpOnClickListener
		// captures that reference when change builds it.
		initView();
		change();
	}

	/**
	 * 初始化界面,设置第一次进程序的初始状态，显示界面<br>
	 * 初始化参数：播放动画，数据库操作，播放音乐
	 */

	protected void initView() {
		// The state is created once here; putState later reuses and mutates this same instance
		// rather than replacing it.
		if (state == null) {
			state = new StoryState();
		}
		/** 档案 **/
		LayoutParams param_imgreel = (LayoutParams) imgReel.getLayoutParams();
		// Each coordinate is the design value times the current width or height, divided by the
		// 1024x768 reference. On a 1280x800 screen the reel gets x=85, y=83, width=610 and
		// height=615.
		param_imgreel.x = Math.round(basewidth * 68 / 1024f);
		param_imgreel.y = Math.round(baseHeight * 80 / 768f);
		param_imgreel.width = Math.round(basewidth * 488 / 1024f);
		param_imgreel.height = Math.round(baseHeight * 590 / 768f);
		imgReel.setLayoutParams(param_imgreel);
		imgReel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isopen) {
					imgReel.setBackgroundResource(R.anim.shrink);
					animation = (AnimationDrawable) imgReel.getBackground();
				} else {
					imgReel.setBackgroundResource(R.anim.spread);
					animation = (AnimationDrawable) imgReel.getBackground();
				}
				imgReel.setVisibility(View.VISIBLE);
				// The background is replaced on every click, so the drawable is fetched again each
				// time; stopping a running one before start lets the one-shot animation replay
				// from its first frame.
				animation.setOneShot(true);
				if (animation.isRunning()) {
					animation.stop();
				}
				animation.start();
				isopen = !isopen;
			}
		});
		getMapStr(listInfoStr, state);
		/** 自己听 **/
		LayoutParams param_imgforMe = (LayoutParams) imgforMe.getLayoutParams();
		param_imgforMe.width = Math.round(basewidth * 132 / 1024f);
		param_imgforMe.height = Math.round(baseHeight * 50 / 768f);
		param_imgforMe.x = Math.round(basewidth * 700 / 1024f);
		param_imgforMe.y = Math.round(baseHeight * 418 / 768f);
		imgforMe.setLayoutParams(param_imgforMe);
		/** 自己看 **/
		LayoutParams param_imgSelf = (LayoutParams) imgSelf.getLayoutParams();
		param_imgSelf.width = Math.round(basewidth * 132 / 1024f);
		param_imgSelf.height = Math.round(baseHeight * 50 / 768f);
		param_imgSelf.x = Math.round(basewidth * 700 / 1024f);
		param_imgSelf.y = Math.round(baseHeight * 340 / 768f);
		imgSelf.setLayoutParams(param_imgSelf);
		/** 帮助 **/
		LayoutParams param_imgHelp = (LayoutParams) imgHelp.getLayoutParams();
		param_imgHelp.width = Math.round(basewidth * 40 / 1024f);
		param_imgHelp.height = Math.round(baseHeight * 40 / 768f);
		// The help button stays 80 pixels from the right edge and 30 from the top on any screen;
		// only its size scales, for example to 50x52 on 1280x800.
		param_imgHelp.x = basewidth - 80;
		param_imgHelp.y = 30;
		imgHelp.setLayoutParams(param_imgHelp);
		/** 翻页 **/
		LayoutParams param_imgPageHand = (LayoutParams) imgPageHand
				.getLayoutParams();
		param_imgPageHand.width = Math.round(basewidth * 80 / 1024f);
		param_imgPageHand.height = Math.round(baseHeight * 45 / 768f);
		param_imgPageHand.x = Math.round(basewidth * 730 / 1024f);
		param_imgPageHand.y = Math.round(baseHeight * 495 / 768f);
		imgPageHand.setLayoutParams(param_imgPageHand);

		// 序列数据准备
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage("数据加载中...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// 启个新线程，发消息让主线程读取图片
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * 为各按钮设置点击监听
	 */

	protected void change() {

		/** 翻页 **/
		imgPageHand.setOnClickListener(new MainListener(this, null, "hand", intent));
		/** 自己听 **/
		imgforMe.setOnClickListener(new ReadOnclickListener(this, intent, "listen"));
		/**自己看**/
		imgSelf.setOnClickListener(new ReadOnclickListener(this, intent, "read"));
		/** 帮助 **/
		imgHelp.setOnClickListener(new HelpOnClickListener(this, intent, state));

	}

	/**
	 * 更改状态封装类
	 */

	public StoryState putState(String langType, String isAuto, String isRead) {
		// Only non-null, non-empty arguments overwrite fields, so putState(null, "auto", null)
		// changes the browsing mode alone. The activity's own state object is returned, so every
		// listener that edits or stores the result shares the change.
		if (state == null) {
			state = new StoryState();
		}
		if (langType != null && !"".equals(langType)) {
			state.setLangType(langType);
		}

		if (isAuto != null && !"".equals(isAuto)) {
			state.setIsAuto(isAuto);
		}
		if (isRead != null && !"".equals(isRead)) {
			state.setIsRead(isRead);
		}
		return state;
	}

	// Toggles between automatic and manual page turning. It is built with the activity's intent
	// field, which nothing in this class assigns, so the first click creates a private Intent that
	// then carries the state bundle between clicks.
	public class MainListener implements OnClickListener {
		private Context context;
		private Intent intent;
		private String langType, isAuto;
		private Bundle bd;

		public MainListener(Context context, String langType, String isAuto,
				Intent intent) {
			this.context = context;
			this.langType = langType;
			this.isAuto = isAuto;
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			StoryState state = null;
			if (intent != null) {
				bd = intent.getExtras();
				if (bd != null) {
					state = (StoryState) bd.getSerializable("state");
				}
			}
			// The Intent and Bundle created here stay in the listener's fields, so the next click
			// can read back the state saved at the end of this one.
			if (intent == null) {
				intent = new Intent();
			}
			if (bd == null) {
				bd = new Bundle();
			}
			if (state == null) {
				state = new StoryState();
			}
			// The flip reads the state stored in the intent by the previous click. On the first
			// click nothing is stored, so a new state's "auto" makes the mode "hand".
			if ("hand".equals(state.getIsAuto())) {
				isAuto = "auto";
			} else {
				isAuto = "hand";
			}
			// langType is null for the instance built in change, so only isAuto changes. The new
			// mode lands on the activity's state, which ReadOnclickListener reads when a reader
			// button is pressed.
			state = putState(langType, isAuto, null);
			bd.putSerializable("state", state);
			bd.putSerializable("listMapStr", (Serializable) listMapStr);
			bd.putSerializable("listInfoStr", (Serializable) listInfoStr);
			intent.putExtras(bd);
			// The button image follows the activity's state that putState has just updated,
			// showing the auto or manual picture for the new mode.
			if ("auto".equals(MainActivity.this.state.getIsAuto())) {
				imgPageHand.setImageResource(R.drawable.auto_cn_a);

			}
			if ("hand".equals(MainActivity.this.state.getIsAuto())) {
				imgPageHand.setImageResource(R.drawable.manual_cn_a);

			}
		}

	}

	// Opens the reader in "listen" or "read" mode. The auto/manual choice comes from the
	// activity's state, not from this listener's own intent.
	public class ReadOnclickListener implements OnClickListener {
		private Context context;
		private String isRead;
		private Intent intent;
		private Bundle bd;

		public ReadOnclickListener(Context context, Intent intent,
				String isRead) {
			this.context = context;
			this.intent = intent;
			this.isRead = isRead;
		}

		public void onClick(View v) {
			StoryState state = null;
			if (intent != null) {
				bd = intent.getExtras();
				if (bd != null) {
					state = (StoryState) bd.getSerializable("state");
				}
			}
			if (intent == null) {
				intent = new Intent();
			}
			if (bd == null) {
				bd = new Bundle();
			}
			if (state == null) {
				state = new StoryState();
			}
			// putState writes isRead onto the activity's state and returns it, replacing the state
			// read from the intent above.
			state = putState(null, null, isRead);
			if ("listen".equals(isRead)) {
				state.setIsRead("listen");
			}
			if ("read".equals(isRead)) {
				state.setIsRead("read");
			}
			/** 进入检测是否自动阅读 **/
			if ("hand".equals(MainActivity.this.state.getIsAuto())) {
				state.setIsAuto("hand");
				intent.putExtras(bd);
				intent.setClass(context, StoryPageActivity.class);
			}
			if ("auto".equals(MainActivity.this.state.getIsAuto())) {
				state.setIsAuto("auto");
				intent.putExtras(bd);
				intent.setClass(context, StoryAutoRunActivity.class);
			}
			// putExtras copies the bundle's entries at the moment it is called, so the later
			// putExtras is what carries the state, both lists, star 0 and index 0 to the next
			// screen.
			bd.putSerializable("state", state);
			bd.putSerializable("listMapStr", (Serializable) listMapStr);
			bd.putSerializable("listInfoStr", (Serializable) listInfoStr);
			/** star 参数默认为 0 **/
			bd.putInt("star", 0);
			/**默认翻页到第一页**/
			bd.putInt("index", 0);
			intent.putExtras(bd);
			// Finishing right after starting the reader leaves the reader in place of this screen.
			context.startActivity(intent);
			finish();
		}

	}

	/****************************************************************
	 * 类{@link HelpOnClickListener}为：点击帮助时系统的响应事件<br>
	 * 类型继承：{@link OnClickListener} 
	 * 实现"?"，换到帮助界面 
	 ****************************************************************/
	public class HelpOnClickListener implements OnClickListener {
		private Context context;
		private StoryState state;
		private Intent intent;

		public HelpOnClickListener(Context context, Intent intent,
				StoryState state) {
			this.context = context;
			this.intent = intent;
			this.state = state;
		}

		@Override
		public void onClick(View v) {
			// Each click builds a fresh Bundle with the state captured by change, both story lists
			// and index 0, then the help screen replaces this one.
			Bundle bd = new Bundle();
			if (state == null) {
				state.setLangType("en");
				state.setSpId(0);
				state.setIsRead("listen");
			}
			if (intent == null) {
				intent = new Intent();
			}
			bd.putSerializable("state", state);
			bd.putSerializable("listMapStr", (Serializable) listMapStr);
			bd.putSerializable("listInfoStr", (Serializable) listInfoStr);
			bd.putInt("index", 0);
			intent.putExtras(bd);
			intent.setClass(context, HelpActivity.class);
			context.startActivity(intent);
			finish();
		}
	}

	/*****************************************************************
	 * 返回键：弹出退出确认对话框<br>
	 * 
	 *****************************************************************/

	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle("退出应用程序")
				.setMessage("您确定要退出？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Killing the app's own process ends it at once, without
									// running activity callbacks such as onStop.
									android.os.Process.killProcess(android.os.Process.myPid());
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						}).show();
	}

	/**
	 * 停止时释放音乐播放器<br>
	 */
	public void onStop() {
		// The static player is released whenever this screen stops, so the tip sound does not go
		// on playing after another screen opens.
		releaseMediaPlayer();
		super.onStop();
	}

	/**
	 * 停止播放音乐
	 */
	private void releaseMediaPlayer() {
		// The player is stopped only if it is playing, then released and set to null so the
		// handler can create a new one. A call when no player exists does nothing.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	/**
	 * 获取与当前语言对应的故事信息
	 * 
	 * @param listInfoStr
	 *            全部故事信息
	 * @param state
	 *            状态封装类{@link StoryState}
	 * @return 语言匹配的信息，无匹配时为最后一条，无数据时为null
	 */
	public Map<String, String> getMapStr(List<Map<String, String>> listInfoStr,
			StoryState state) {
		// Returns the first entry whose si_langtype equals the state's language. If none matches,
		// the loop ends with map holding the last entry: entries zh and en with language fr give
		// the en entry. A null list or state, or an empty list, gives null.
		Map<String, String> map = null;
		if (state != null && listInfoStr != null) {
			for (int i = 0; i < listInfoStr.size(); i++) {
				map = listInfoStr.get(i);
				String lang = map.get("si_langtype");
				if (lang.equals(state.getLangType())) {
					break;
				}
			}
		}
		return map;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here by showing the same exit dialog as onBackPressed. Returning
		// true marks the key as handled; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("退出应用程序")
					.setMessage("您确定要退出？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										android.os.Process.killProcess(android.os.Process.myPid());
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}

							}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The callbacks of the inherited main and title objects are cleared before destruction, so
		// they no longer point back at this activity.
		if (main != null) {
			main.setCallback(null);
		}
		if(title!=null){
			title.setCallback(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Each time this screen comes back to the front, the stored "index" in the settionInfo
		// preferences is reset to 0, matching the index 0 that the reader and help buttons pass
		// on.
		getSharedPreferences("settionInfo", Context.MODE_PRIVATE).edit()
				.putInt("index", 0).commit();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 加载数据库数据并播放提示音
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					// createDataBase prepares the database before both biz classes query it.
					DBHelper dbHelper = new DBHelper(MainActivity.this);
					dbHelper.createDataBase();
					StoryInfoBiz infobiz = new StoryInfoBiz();
					// The raw story records and page data are turned by Fromant into listInfoStr
					// and listMapStr, the lists that every listener puts into its bundle.
					listInfoMap = infobiz.getListInfoMap(MainActivity.this);
					listInfoStr = Fromant.createInfos(MainActivity.this,
							listInfoMap);
					StoryPageDetailBiz biz = new StoryPageDetailBiz();
					listMap = biz.listAllBytes(MainActivity.this);
					listMapStr = Fromant.createImages(MainActivity.this,
							listMap);
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					// The tip sound path comes from the story entry chosen by getMapStr for the
					// current language. An empty path, or a path that is not an existing file,
					// skips playback.
					String filepath = getMapStr(listInfoStr, state).get(
							"si_tipsound");
					if (filepath != null && !"".equals(filepath)) {
						File sound = new File(filepath);
						if (sound.exists() && sound.isFile()) {
							// Any earlier player is released first, so the null check below always
							// passes and a new player is built for this sound.
							releaseMediaPlayer();
							if (player == null) {
								player = new MediaPlayer();
								FileInputStream in = new FileInputStream(sound);
								player.setDataSource(in.getFD());
								// The stream can be closed once setDataSource has returned,
								// because the player no longer needs the caller's descriptor after
								// that call.
								in.close();
								player.prepare();
								player.start();
							}
						}
					}

				}
			} catch (Exception e) {
				// Any failure while loading or playing is only logged, and the rest of this
				// message's work is skipped.
				Log.e("Handler-Exception", e.getMessage());
			}
		}
	};

}
