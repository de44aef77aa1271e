/*
 * Drives Activity_login under Robolectric and checks what each typed account and password pair
 * does. The login is opened from the intent that the launcher Activity_main starts. The login
 * helper keeps one login activity in a field across calls, so a test that wants a fresh screen
 * sets that field to null first. Each call returns the next activity the login started, or null
 * when it started none. One test checks the opened leader map and its flag for each account; the
 * other checks the hint shown for blank or wrong entries.
 */
package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login the launcher opens: its hints, and the leader map it opens for each account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LoginTest {

	/**
	 * Shared between calls of login within one test; null means the next call builds a new login.
	 */
	private Activity_login login;

	/** Opens the login as the launcher does, types the pair and taps the login button. */
	private Intent login(String account, String password) {
		if (login == null) {
			// The login is the activity Screens.collect's launcher started, so building from that
			// intent gives it whatever extras the launcher set.
			Intent intent = shadowOf(Screens.collect()).getNextStartedActivity();
			login = Robolectric.buildActivity(Activity_login.class, intent).setup().get();
		}
		((EditText) login.findViewById(R.id.value_account)).setText(account);
		((EditText) login.findViewById(R.id.value_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Null when the click started nothing; the hint test relies on this.
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void eachAccount_opensLeaderMap_withItsFlag() {
		// ds (flag 2) takes the leader map's branch that kf takes; ld has its own
		String[][] accounts = { { "kf", "789", "0" }, { "ld", "456", "1" } };
		for (String[] account : accounts) {
			// Each account gets its own login and its own queue of started activities; without the
			// reset, the second account would type into the screen the first one already left.
			login = null;
			Intent opened = login(account[0], account[1]);
			assertEquals(Activity_leader_map.class.getName(), opened.getComponent().getClassName());
			// account_flag is static on Activity_leader_map, so the login sets it before the map
			// starts; it is compared with the third column, e.g. "ld" expects 1.
			assertEquals(Integer.parseInt(account[2]), Activity_leader_map.account_flag);
			// Once an account is accepted, the login's controls layout is hidden.
			assertEquals(View.GONE, login.layout_controls.getVisibility());
			// What init_account_flag hides: the system title for all but flag 1, the collect and
			// hand search tools for all
			Activity_leader_map leader = Robolectric.buildActivity(Activity_leader_map.class, opened).setup().get();
			assertEquals(account[0].equals("ld") ? View.VISIBLE : View.GONE, leader.findViewById(R.id.txt_title_system).getVisibility());
			assertEquals(View.GONE, leader.findViewById(R.id.layout_right_tools_item_collect).getVisibility());
			assertEquals(View.GONE, leader.findViewById(R.id.layout_right_tools_item_handsearch).getVisibility());
		}
	}

	@Test
	public void blankOrWrongEntries_showTheirHint_andOpenNothing() {
		TextView hint;
		// An account of one space counts as empty: nothing opens and txt_hint shows the first
		// message.
		assertNull(login(" ", "123"));
		hint = login.txt_hint;
		assertEquals("请输入用户名", hint.getText().toString());
		// login is not reset here, so hint still reads the same TextView; a password of one space
		// is blank too, and the password field is emptied (checked just below).
		assertNull(login("ds", " "));
		assertEquals("请输入密码", hint.getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.value_password)).getText().toString());
		// "456" is the password of "ld" in the other test, so "ds" with it is a wrong pair and
		// gets the third message.
		assertNull(login("ds", "456"));
		assertEquals("用户名或密码不正确!", hint.getText().toString());
	}
}
