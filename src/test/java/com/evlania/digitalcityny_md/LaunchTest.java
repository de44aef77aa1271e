/*
 * Launches the collect screen once and checks what it sets up: its static main reference, the main
 * map, its three child activities looked up by id, and the main layout. It then checks that the
 * first activity it starts is the login, with flag 1.
 */
package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher shows its collect screen with its four child screens, and the login on top. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LaunchTest {

	@Test
	public void launcher_showsCollectScreen_withLoginOnTop() {
		Activity_main main = Screens.collect();
		// The static field holds the instance just created.
		assertSame(main, Activity_main.main);
		assertNotNull(main.phonegap_main);
		assertNotNull(main.getLocalActivityManager().getActivity("Phonegap_sub"));
		assertNotNull(main.getLocalActivityManager().getActivity("tianditu"));
		assertNotNull(main.getLocalActivityManager().getActivity("seminar_details"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main).getVisibility());
		// The login is the first activity started, so the collect screen sits under it.
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_login.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("flag", 0));
	}
}
