/*
 * Runs the app end to end for a person at the console. main reads the two lines and hands them on
 * as system properties, starts a map service and points fenvalio.service.url at it. It then runs
 * this class through JUnitCore so run executes inside Robolectric, stops the service and exits
 * with the result. run builds each activity from the intent the previous one started. At the login
 * it types the properties in and clicks before taking the next intent. show draws each screen to a
 * numbered PNG and print_texts walks the view tree for its visible texts.
 */
package com.evlania.digitalcityny_md;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvalio.stub.MapService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app in Robolectric from its launcher Activity_main as a device launches it,
 * follows each activity started, saves a PNG of each screen under target/screens and prints its
 * texts. The login's account and password are read as typed input. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Counts every show call, giving each PNG its order prefix, e.g. 1_Activity_main.png then
	 * 2_Activity_login.png.
	 */
	static int screen = 0;

	public static void main(String[] args) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		System.out.print("账号: ");
		System.out.flush();
		// Robolectric loads this class again in its sandbox, so the input is handed on as properties.
		String line = in.readLine();
		// End of input (null) is stored as "", because System.setProperty throws on a null value.
		System.setProperty("start.account", line == null ? "" : line);
		System.out.print("密码: ");
		System.out.flush();
		line = in.readLine();
		System.setProperty("start.password", line == null ? "" : line);
		MapService service = MapService.start(MapService.DATA_FILE, 0);
		System.setProperty("fenvalio.service.url", service.getBaseUrl());
		// Run through JUnitCore so the RobolectricTestRunner sets up the sandbox that run needs.
		boolean ok = JUnitCore.runClasses(Start.class).wasSuccessful();
		service.stop();
		// Status 0 when run passed and 1 otherwise.
		System.exit(ok ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(Activity_main.class, launch).setup().get();
		// Stops at the first activity that starts nothing, e.g. a login that rejected the input.
		while (activity != null) {
			ShadowLooper.idleMainLooper();
			show(activity);
			// For the login this is read before typing and then replaced, so only the activity
			// started by the click is followed.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (activity instanceof Activity_login) {
				((EditText) activity.findViewById(R.id.value_account)).setText(System.getProperty("start.account"));
				((EditText) activity.findViewById(R.id.value_password)).setText(System.getProperty("start.password"));
				((Button) activity.findViewById(R.id.btn_login)).performClick();
				// A second picture of the login, showing any hint the click left.
				show(activity);
				next = shadowOf(activity).getNextStartedActivity();
			}
			// Builds the next activity from the class named in the intent and passes that intent
			// on, so its extras arrive; earlier activities are left running.
			activity = next == null ? null : (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	/** Saves the window as target/screens/N_name.png and prints the texts it shows. */
	static void show(Activity activity) throws Exception {
		// Lets posted layout or text changes land before drawing.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		// Re-measures at the window's current size so the draw uses up-to-date layout.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		// Math.max(1, …) because createBitmap rejects a zero width or height, which a window not
		// yet laid out can have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Pre-increment, so numbering starts at 1.
		File png = new File(dir, (++screen) + "_" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + activity.getClass().getSimpleName() + " -> " + png.getPath());
		print_texts(root);
	}

	static void print_texts(View view) {
		// A view that is not VISIBLE hides its whole subtree, so INVISIBLE and GONE branches print
		// nothing.
		if (view.getVisibility() != View.VISIBLE) return;
		// EditTexts and Buttons print too, being TextViews; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print_texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
