/*
 * Robolectric test of the help round trip. Tapping the help button on the main screen finishes it
 * and starts HelpActivity, which shows the help_cn image. Tapping that image then finishes the
 * help screen and starts MainActivity again.
 */
package com.cg.seadaughterstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.cg.foxeatgrape.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void helpShowsHelpPageAndTapReturnsHome() throws Exception {
		MainActivity main = MainActivityTest.startMain().get();
		main.findViewById(R.id.main_right_tohelp).performClick();
		assertTrue(main.isFinishing());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
		// The recorded intent is launched by hand, since Robolectric only records the started
		// activity and does not create it.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		ImageView bg = help.findViewById(R.id.help_bg);
		assertEquals(R.drawable.help_cn, MainActivityTest.resId(bg));
		bg.performClick();
		assertTrue(help.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
	}
}
