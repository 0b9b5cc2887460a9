/*
 * Robolectric tests of MainActivity as seen from outside: its layout on a fixed screen, the reel
 * animation, the page-turn toggle, the exit dialog, the preference reset on resume, the player
 * release on stop, and the helpers putState and getMapStr. startMain is shared with the other test
 * classes, because the main screen only becomes usable once its tip sound has started.
 */
package com.cg.seadaughterstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.cg.foxeatgrape.R;
import com.cg.seadaughterstory.bean.StoryState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** 启动主界面，等待它的线程发来消息，加载完数据并播放提示音 **/
	static ActivityController<MainActivity> startMain() throws InterruptedException {
		// Gives every data source a 1000 ms duration so the shadow player can prepare and start
		// any file path.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The static player would otherwise carry over from an earlier test and end the wait below
		// at once.
		MainActivity.player = null;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Polls for up to 20 s: each round sleeps 10 ms, then runs the queued main-thread
		// messages, and the loop ends as soon as the tip sound plays. On timeout it returns
		// anyway, and the later assertions fail instead.
		long end = System.currentTimeMillis() + 20000;
		while ((MainActivity.player == null || !MainActivity.player.isPlaying())
				&& System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return controller;
	}

	static int resId(ImageView view) {
		// The drawable resource id from which the view's image was created.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-mdpi")
	public void startPlacesViewsFullScreenScaledFromDesign() throws Exception {
		MainActivity activity = startMain().get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		AbsoluteLayout.LayoutParams reel = (AbsoluteLayout.LayoutParams) activity.findViewById(R.id.main_reel).getLayoutParams();
		assertEquals(85, reel.x);
		assertEquals(83, reel.y);
		assertEquals(610, reel.width);
		assertEquals(615, reel.height);
		AbsoluteLayout.LayoutParams hand = (AbsoluteLayout.LayoutParams) activity.findViewById(R.id.main_buttom_page_hander).getLayoutParams();
		assertEquals(100, hand.width);
		assertEquals(47, hand.height);
		AbsoluteLayout.LayoutParams help = (AbsoluteLayout.LayoutParams) activity.findViewById(R.id.main_right_tohelp).getLayoutParams();
		assertEquals(1200, help.x);
		assertEquals(30, help.y);
	}

	@Test
	public void reelTapsAlternateSpreadAndShrink() throws Exception {
		MainActivity activity = startMain().get();
		ImageView reel = activity.findViewById(R.id.main_reel);
		reel.performClick();
		// The first tap starts an animation beginning at hlcpt_1, the second switches to one
		// beginning at hlcpt_4, and the third goes back to the first.
		AnimationDrawable spread = (AnimationDrawable) reel.getBackground();
		assertEquals(R.drawable.hlcpt_1, shadowOf(spread.getFrame(0)).getCreatedFromResId());
		assertTrue(spread.isRunning());
		reel.performClick();
		AnimationDrawable shrink = (AnimationDrawable) reel.getBackground();
		assertEquals(R.drawable.hlcpt_4, shadowOf(shrink.getFrame(0)).getCreatedFromResId());
		reel.performClick();
		assertEquals(R.drawable.hlcpt_1, shadowOf(((AnimationDrawable) reel.getBackground()).getFrame(0)).getCreatedFromResId());
	}

	@Test
	public void pageTurnButtonAlternatesHandAndAuto() throws Exception {
		MainActivity activity = startMain().get();
		ImageView hand = activity.findViewById(R.id.main_buttom_page_hander);
		// The default state is auto, shown by the auto image.
		assertEquals(R.drawable.auto_cn_a, resId(hand));
		hand.performClick();
		// putState with all nulls changes nothing and only returns the current state.
		assertEquals("hand", activity.putState(null, null, null).getIsAuto());
		assertEquals(R.drawable.manual_cn_a, resId(hand));
		hand.performClick();
		assertEquals("auto", activity.putState(null, null, null).getIsAuto());
		assertEquals(R.drawable.auto_cn_a, resId(hand));
	}

	@Test
	public void backShowsOneDialogThatCancelsOrEndsTheApp() throws Exception {
		MainActivity activity = startMain().get();
		int shown = ShadowDialog.getShownDialogs().size();
		// A full down-and-up back press is sent, so the key is handled as it would be on a device.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Exactly one new dialog appears, showing that a single press does not open two.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button keeps the app: the activity does not finish and the process is not
		// killed.
		dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Back does not finish the activity; the latest dialog's positive button then ends the
		// process.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void resumeResetsIndexAndStopReleasesPlayer() throws Exception {
		ActivityController<MainActivity> controller = startMain();
		MainActivity activity = controller.get();
		// Writes a non-zero index so that the resume can be seen resetting it to 0.
		activity.getSharedPreferences("settionInfo", Context.MODE_PRIVATE).edit().putInt("index", 3).commit();
		controller.pause().resume();
		assertEquals(0, activity.getSharedPreferences("settionInfo", Context.MODE_PRIVATE).getInt("index", -1));
		assertTrue(MainActivity.player != null);
		// Stopping releases the static player and clears it to null.
		controller.pause().stop();
		assertNull(MainActivity.player);
	}

	@Test
	public void putStateLeavesFieldsForNullAndEmptyArguments() throws Exception {
		MainActivity activity = startMain().get();
		activity.putState("cn", "hand", "read");
		// Null and empty arguments leave each field as it was set before, so "" for isAuto keeps
		// "hand".
		StoryState state = activity.putState(null, "", null);
		assertEquals("cn", state.getLangType());
		assertEquals("hand", state.getIsAuto());
		assertEquals("read", state.getIsRead());
	}

	@Test
	public void getMapStrPicksLanguageElseLastElseNull() throws Exception {
		MainActivity activity = startMain().get();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String lang : new String[] { "en", "cn", "fr" }) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("si_langtype", lang);
			rows.add(row);
		}
		StoryState state = new StoryState();
		// Rows en, cn, fr: language cn matches the second row; de matches none, so the last row,
		// fr, is returned; an empty list or a null state gives null.
		assertEquals("cn", activity.getMapStr(rows, state).get("si_langtype"));
		state.setLangType("de");
		assertEquals("fr", activity.getMapStr(rows, state).get("si_langtype"));
		assertNull(activity.getMapStr(new ArrayList<Map<String, String>>(), state));
		assertNull(activity.getMapStr(rows, null));
	}
}
