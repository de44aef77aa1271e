/*
 * Opens the file picker from a favorite's edit screen and walks it. The test checks the start
 * folder's listing, goes into a subfolder, comes back up and chooses a file. The file's absolute
 * path must land in the edit screen's file field, and the picker must finish. names reads the row
 * labels after idling the looper, and tap clicks a row by its position.
 */
package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The file picker, started as the edit screens start it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FileDialogTest {

	private static File file(File dir, String name) throws Exception {
		// Parent folders are made first, so a file can go into a folder that does not exist yet.
		dir.mkdirs();
		File file = new File(dir, name);
		file.createNewFile();
		return file;
	}

	private static List<String> names(Activity_filedialog dialog) {
		// Idle first so the list has its rows before they are read.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) dialog.findViewById(R.id.lv_event_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.filedialogitem_name)).getText().toString());
		}
		return names;
	}

	private static void tap(Activity_filedialog dialog, int row) {
		ListView list = (ListView) dialog.findViewById(R.id.lv_event_list);
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void listsStartFolder_goesIntoFolder_returnsChosenPath() throws Exception {
		Activity_main main = Screens.collect();
		// The data folder gets b.txt and a photos folder holding p.jpg; the listing shows photos
		// before b.txt, so folders come ahead of files.
		File data = new File(main.db_data_path);
		file(data, "b.txt");
		File photo = file(new File(data, "photos"), "p.jpg");
		main.favorites_puttable = new data_interest();
		Activity_favorites_puttable edit = Robolectric.buildActivity(Activity_favorites_puttable.class,
				new Intent(main, Activity_favorites_puttable.class).putExtra("flag", 1)).setup().get();
		edit.findViewById(R.id.btn_raw_fileaname).performClick();

		// The picker is built from the intent the edit screen's button started, so it opens on the
		// folder that intent names.
		Activity_filedialog dialog = Robolectric.buildActivity(Activity_filedialog.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		assertEquals(List.of("photos", "b.txt"), names(dialog));
		tap(dialog, 0);
		// Inside a subfolder the first row is .., which goes up.
		assertEquals(List.of("..", "p.jpg"), names(dialog));
		// Up again: the start folder has no row above it
		tap(dialog, 0);
		assertEquals(List.of("photos", "b.txt"), names(dialog));
		// Into photos again, then row 1, p.jpg; choosing a file returns its path.
		tap(dialog, 0);
		tap(dialog, 1);
		assertEquals(photo.getAbsolutePath(), ((EditText) edit.findViewById(R.id.value_raw_fileaname)).getText().toString());
		assertTrue(dialog.isFinishing());
	}
}
