/*
 * Shows a login form and, when the button is pressed, checks the trimmed account and password
 * against three fixed pairs, writing a red hint for an empty field or a mismatch. A match turns
 * the account into a numeric flag (ld gives 1, kf gives 0, ds gives 2) and stores it in a static
 * field of Activity_leader_map. It then starts that screen and closes this one. onActivityResult
 * only logs the codes it receives.
 */
package com.evlania.digitalcityny_md;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Activity_login extends Activity {
	/**
	 * Request code passed to startActivityForResult in enter_system, which onActivityResult then
	 * logs back.
	 */
	public  static int EXIT_SYSTEM = 0x88;
	
	public Handler ownHandler = new Handler();
	
	public LinearLayout layout_login = null;
	public LinearLayout layout_controls = null;
	public TextView      txt_hint = null;
	public Button        btn = null;

	public boolean islogin = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTheme(R.style.AppTheme);
		setContentView(R.layout.activity_login);
		
		layout_login = (LinearLayout) findViewById(R.id.layout_login);
		layout_controls = (LinearLayout) findViewById(R.id.layout_controls);
		btn = (Button) findViewById(R.id.btn_login);
		final EditText value_account = (EditText) findViewById(R.id.value_account);
		final EditText value_password = (EditText) findViewById(R.id.value_password);
		txt_hint = (TextView) findViewById(R.id.txt_hint);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The old hint is cleared before each check so it cannot stay over a new result,
				// and the colour is red for every message set below.
				txt_hint.setText("");
				txt_hint.setTextColor(Color.RED);
				String str_account = value_account.getText().toString().trim();
				String str_password = value_password.getText().toString().trim();
				// The account is tested first, so with both fields empty only the account hint
				// appears; resetting the field removes input made only of spaces.
				if (str_account.equals("")) {
					value_account.setText("");
					txt_hint.setText("请输入用户名");
				} else if (str_password.equals("")) {
					value_password.setText("");
					txt_hint.setText("请输入密码");
				} else if ((str_account.equals("ds") && str_password.equals("123"))
						|| (str_account.equals("ld") && str_password.equals("456"))
						|| (str_account.equals("kf") && str_password.equals("789"))) {
					islogin = true;
					// Default 2 covers "ds"; for example "kf" skips the ld test and ends as 0.
					int account_flag = 2;
					if (str_account.equals("ld")) account_flag = 1;
					else if (str_account.equals("kf")) account_flag = 0;
					enter_system(account_flag);
				} else {
					txt_hint.setText("用户名或密码不正确!");
				}
			}
		});
	}

	public void enter_system(int account_flag) {
		// Set before the Intent is started so the map screen can read the flag when it is created.
		Activity_leader_map.account_flag = account_flag;
		Intent intent = new Intent(Activity_login.this, Activity_leader_map.class);
		int flag = 0x01;
		intent.putExtra("flag", flag);
		startActivityForResult(intent, EXIT_SYSTEM);

		// The background is switched and the controls hidden before finish() closes this screen.
		layout_login.setBackgroundResource(R.drawable.bg_guangdong);
		layout_controls.setVisibility(View.GONE);
		finish();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Logged at error level so the request and result codes show in the log.
        Log.e("onActivityResult", "requestCode:" + requestCode + ", resultCode:" + resultCode);
        
    }
}
