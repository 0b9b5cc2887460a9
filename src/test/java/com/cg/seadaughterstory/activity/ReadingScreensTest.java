/*
 * End-to-end Robolectric tests of both reading screens, started from the main screen's buttons.
 * Each test taps buttons on a freshly loaded main screen and replays the started intent into
 * StoryPageActivity or StoryAutoRunActivity. It then checks which page files are shown and which
 * sound plays, comparing them against the paths in the main screen's listMapStr.
 */
package com.cg.seadaughterstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cg.foxeatgrape.R;
import com.cg.seadaughterstory.tools.MediaPlayerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReadingScreensTest {
	private MainActivity main;

	/** 在主界面依次点击这些按钮，返回打开的阅读界面的意图 **/
	private Intent tap(int... ids) throws Exception {
		// Keeps main so that page can read the same file paths that were sent to the reading
		// screen.
		main = MainActivityTest.startMain().get();
		for (int id : ids) {
			main.findViewById(id).performClick();
		}
		assertTrue(main.isFinishing());
		return shadowOf(main).getNextStartedActivity();
	}

	private String page(int index, String key) {
		return main.listMapStr.get(index).get(key);
	}

	private String shown(BaseActivity activity, int id) {
		// The path the shown bitmap was decoded from, which showPage takes from the page map.
		return shadowOf(((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap()).getCreatedFromPath();
	}

	private void assertPlaying(int index) {
		assertTrue(MediaPlayerUtil.player.isPlaying());
		// The shadow player keeps the data source it was given, so this proves the page's own
		// sound file is the one playing.
		assertEquals(DataSource.toDataSource(page(index, "spds_sound")), shadowOf(MediaPlayerUtil.player).getDataSource());
	}

	@Test
	public void handReadTurnsWithinPagesAndReturnsHome() throws Exception {
		// Tapping the page-turn button first switches from the default auto to hand, so the reader
		// button then opens the manual screen.
		Intent intent = tap(R.id.main_buttom_page_hander, R.id.main_right_reader);
		StoryPageActivity activity = Robolectric.buildActivity(StoryPageActivity.class, intent).setup().get();
		assertEquals(page(0, "sp_img"), shown(activity, R.id.detail_main_back));
		assertEquals(page(0, "spdi_img"), shown(activity, R.id.detail_main_left));
		// Read mode plays nothing, so the shared player stays null.
		assertNull(MediaPlayerUtil.player);
		activity.findViewById(R.id.page_pre).performClick();
		assertEquals(page(0, "sp_img"), shown(activity, R.id.detail_main_back));
		activity.findViewById(R.id.page_next).performClick();
		assertEquals(page(1, "spdi_img"), shown(activity, R.id.detail_main_left));
		// Five more next taps from page 1 would reach 6, but turn stops at the last page, index 4.
		for (int i = 0; i < 5; i++) {
			activity.findViewById(R.id.page_next).performClick();
		}
		assertEquals(page(4, "sp_img"), shown(activity, R.id.detail_main_back));
		assertNull(MediaPlayerUtil.player);
		activity.findViewById(R.id.page_home).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void handListenPlaysEachPageSound() throws Exception {
		Intent intent = tap(R.id.main_buttom_page_hander, R.id.main_right_listener);
		StoryPageActivity activity = Robolectric.buildActivity(StoryPageActivity.class, intent).setup().get();
		assertPlaying(0);
		activity.findViewById(R.id.page_next).performClick();
		assertPlaying(1);
	}

	@Test
	public void autoListenTurnsPagesByTimeThenReturnsHome() throws Exception {
		// Left in the default auto mode, so the listen button opens the timed screen.
		Intent intent = tap(R.id.main_right_listener);
		StoryAutoRunActivity activity = Robolectric.buildActivity(StoryAutoRunActivity.class, intent).setup().get();
		assertEquals(page(0, "sp_img"), shown(activity, R.id.auto_bg));
		assertPlaying(0);
		for (int i = 1; i < 5; i++) {
			// Five seconds of looper time fires exactly one DELAY tick and turns exactly one page.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals(page(i, "spdi_img"), shown(activity, R.id.auto_txt));
			assertPlaying(i);
		}
		// The tick after page 4 finds no next page and goes home.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
