/*
 * Shows the activity_win_test layout and does nothing else.
 */
package com.evlania.digitalcityny_md;

import android.app.Activity;
import android.os.Bundle;

public class Activity_win_test extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_win_test);
	}
}
