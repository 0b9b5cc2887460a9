/*
 * Checks the data path from raw resources through DBHelper and Fromant to the main screen. After
 * startMain, the info and page lists hold file paths whose contents equal the raw resources, page
 * ids come back as strings, and the tip sound plays. A second start leaves the database at one
 * info row and five page rows.
 */
package com.cg.seadaughterstory.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cg.foxeatgrape.R;
import com.cg.seadaughterstory.biz.StoryInfoBiz;
import com.cg.seadaughterstory.biz.StoryPageDetailBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StoryDataTest {

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	private static byte[] raw(Context context, int id) throws Exception {
		return context.getResources().openRawResource(id).readAllBytes();
	}

	@Test
	public void startLoadsStoryOnceAndPlaysTipSound() throws Exception {
		MainActivity activity = MainActivityTest.startMain().get();
		// No dialog is left visible once the data has loaded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, activity.listInfoStr.size());
		Map<String, String> info = activity.getMapStr(activity.listInfoStr, activity.putState(null, null, null));
		assertEquals("cn", info.get("si_langtype"));
		assertArrayEquals(raw(activity, R.raw.info_title_1_cn_mp3),
				bytes(info.get("si_tipsound")));
		assertTrue(MainActivity.player.isPlaying());
		// R.java numbers each kind of raw file by page
		assertEquals(5, activity.listMapStr.size());
		for (int i = 0; i < 5; i++) {
			Map<String, String> page = activity.listMapStr.get(i);
			// query returns columns that are not BLOBs as text, hence the string comparison.
			assertEquals(String.valueOf(i + 1), page.get("sp_id"));
			assertArrayEquals(raw(activity, R.raw.sp_1_png + i), bytes(page.get("sp_img")));
			assertArrayEquals(raw(activity, R.raw.spdi_1_1_cn_png + i), bytes(page.get("spdi_img")));
			assertArrayEquals(raw(activity, R.raw.spds_1_1_cn_mp3 + i), bytes(page.get("spds_sound")));
		}
		// A second start must not insert the rows again, because onCreate only runs for a new
		// database file.
		MainActivityTest.startMain();
		assertEquals(1, new StoryInfoBiz().getListInfoMap(activity).size());
		assertEquals(5, new StoryPageDetailBiz().listAllBytes(activity).size());
	}
}
