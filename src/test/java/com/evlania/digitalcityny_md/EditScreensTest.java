/*
 * Runs the same steps on both edit screens, the favorite's and the new location label's, which
 * screens() opens the way the app would. pick answers the file picker by checking the intent a
 * button started and then calling Activity_filedialog.callback with a path. file creates empty
 * files in the main screen's data folder for it to choose. Each test checks what the picker, the
 * camera or a long press puts into or clears from the photo and file fields.
 */
package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The two edit screens, the favorite's (opened by its row's edit button) and the new location
 * label's (opened by 填表): the photo and the file linked with the file picker, by camera, and
 * unlinked by a long press.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class EditScreensTest {

	/**
	 * Set by screens(); file and pick both use its data folder.
	 */
	Activity_main main;

	/** The favorite's edit screen and the new label's, each opened as the app opens it. */
	private Activity[] screens() throws Exception {
		// The collect screen opens with one saved favorite; the login started at launch is taken
		// off the started queue, so the next read gets the label screen.
		main = Screens.collect(Screens.favorite("图书馆", "江南路", ""));
		shadowOf(main).getNextStartedActivity();
		// The favorite to edit is put on main before its screen is built from an intent with flag
		// 1.
		main.favorites_puttable = main.adapter_favorites.get_value_of_index(0);
		Intent favorite = new Intent(main, Activity_favorites_puttable.class).putExtra("flag", 1);
		// The page reports a saved drawing, 1|116.1,24.3, and that starts the new label's edit
		// screen, whose intent is read next.
		Screens.page(Screens.web(main.phonegap_main), "save_draw", "draw_save", "1|116.1,24.3");
		Intent label = shadowOf(main).getNextStartedActivity();
		return new Activity[] { Robolectric.buildActivity(Activity_favorites_puttable.class, favorite).setup().get(),
				Robolectric.buildActivity(Activity_labellocation_puttable.class, label).setup().get() };
	}

	private String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	private File file(String name) throws Exception {
		File file = new File(main.db_data_path, name);
		file.createNewFile();
		return file;
	}

	/** Picks path in the file picker that a click on button opened. */
	private void pick(Activity screen, int button, String path) {
		screen.findViewById(button).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_filedialog.class.getName(), picker.getComponent().getClassName());
		assertEquals(main.db_data_path, picker.getStringExtra("init_dir"));
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		// The picker's answer goes through the static callback with a bundle whose path key holds
		// the file, so no picker screen is built here.
		Activity_filedialog.callback.callback(bundle);
	}

	@Test
	public void picker_linksPhotoAndFile_savedOnOk() throws Exception {
		for (Activity screen : screens()) {
			String pic = file("a.jpg").getPath(), pdf = file("b.pdf").getPath();
			pick(screen, R.id.btn_pic_fileaname, pic);
			pick(screen, R.id.btn_raw_fileaname, pdf);
			assertEquals(pic, text(screen, R.id.value_pic_fileaname));
			assertEquals(pdf, text(screen, R.id.value_raw_fileaname));
			// Both screens save on OK, but only the favorite is read back, from the favorites
			// file, where its photo is a.jpg in the data folder.
			screen.findViewById(R.id.btn_ok).performClick();
		}
		data_interest favorite = data_interest.read_from_file(main.db_path, main.db_file_favorites_xml).get(0);
		assertEquals(main.db_data_path + "/a.jpg", favorite.filename_pic);
	}

	@Test
	public void camera_savesThePictureUnderTheDataFolder() throws Exception {
		for (Activity screen : screens()) {
			screen.findViewById(R.id.btn_pic_camera).performClick();
			// The camera is started for a result with the capture action; a 40 by 30 bitmap
			// returned in the data extra is written by the screen as a non-empty file in the data
			// folder and linked.
			Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Bitmap preview = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", preview));
			File saved = new File(text(screen, R.id.value_pic_fileaname));
			assertEquals(main.db_data_path, saved.getParent());
			assertTrue(saved.isFile() && saved.length() > 0);
		}
	}

	@Test
	public void longPress_unlinksAfterConfirming() throws Exception {
		for (Activity screen : screens()) {
			pick(screen, R.id.btn_pic_fileaname, file("a.jpg").getPath());
			pick(screen, R.id.btn_raw_fileaname, file("b.pdf").getPath());
			for (int button : new int[] { R.id.btn_pic_fileaname, R.id.btn_raw_fileaname }) {
				// Each long press asks first; only the positive button clears that field, and the
				// idle lets the dialog's handling run.
				screen.findViewById(button).performLongClick();
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				ShadowLooper.idleMainLooper();
			}
			assertEquals("", text(screen, R.id.value_pic_fileaname));
			assertEquals("", text(screen, R.id.value_raw_fileaname));
		}
	}

	@Test
	public void picker_fileGone_unlinks() throws Exception {
		for (Activity screen : screens()) {
			pick(screen, R.id.btn_pic_fileaname, file("a.jpg").getPath());
			// Picking a path that does not exist clears the photo picked just before instead of
			// linking the new one.
			pick(screen, R.id.btn_pic_fileaname, main.db_data_path + "/gone.jpg");
			assertEquals("", text(screen, R.id.value_pic_fileaname));
		}
	}
}
