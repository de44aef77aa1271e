/*
 * Lets the user browse folders from a start folder passed in the launching intent and pick one
 * file, whose path is returned through the static callback. onCreate fixes root_dir as the
 * absolute start folder, and load_dir rebuilds the adapter each time a folder is entered. The
 * adapter's parent field decides whether row 0 is an up row, and when it is, every other row
 * shifts by one. Taps are turned back into files through get_value_of_index.
 */
package com.evlania.digitalcityny_md;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File picker. It lists the folders and then the files of its start folder "init_dir", goes into a
 * folder or up one on a tap, and hands the full path of a tapped file to the static callback under
 * "path", then closes. It never goes above the start folder: every caller passes "changeroot"
 * "false", and "suffix" "" for all files.
 */
public class Activity_filedialog extends Activity {
	/**
	 * Set by the caller before each start; the last caller wins.
	 */
	public static handler_callback callback = null;
	
	/**
	 * Absolute form of init_dir; load_dir compares against it with equals, so both sides must be
	 * absolute paths built the same way.
	 */
	public String root_dir = "";
	
	public ListView lv_event_list = null;
	public adapter_file_list adapter_file = new adapter_file_list();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filedialog);
		
		Bundle extras = getIntent().getExtras();
		// The intent must carry init_dir; a relative path is resolved against the working
		// directory before it becomes the root.
		root_dir = new File(extras.getString("init_dir")).getAbsolutePath();
		
		lv_event_list = (ListView) findViewById(R.id.lv_event_list);
		lv_event_list.setAdapter(adapter_file);
		lv_event_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Null only for a position outside the rows, which is then ignored.
				File file = adapter_file.get_value_of_index(arg2);
				if (file == null) {
					return;
				}
				if (file.isDirectory()) {
					// Both the ".." row and folder rows land here, because the parent is itself a
					// directory.
					load_dir(file.getAbsolutePath());
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("path", file.getAbsolutePath());
					// If no callback is set, the dialog still closes and the choice is lost.
					if (callback != null) {
						callback.callback(bundle);
					}
					Activity_filedialog.this.finish();
				}
			}
		});
		
		load_dir(root_dir);
	}
	
	/**
	 * Lists path: first a row for the folder above (unless it is the start folder), then the
	 * folders and the files, each by name.
	 */
	public void load_dir(String path) {
		setTitle(path);
		
		List<File> list = new ArrayList<File>();
		File dir = new File(path);
		
		// listFiles returns null when path is unreadable or not a folder, which leaves an empty
		// list (still with the up row below the root).
		File[] files = dir.listFiles();
		if (files != null) {
			// Sorted once by path name, so both passes keep that order among folders and among
			// files.
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) {
					list.add(file);
				}
			}
			// Entries that are neither folders nor plain files are left out.
			for (File file : files) {
				if (file.isFile()) {
					list.add(file);
				}
			}
		}
		// At the root, or when the folder has no parent, passing null removes the up row.
		adapter_file.set_list(path.equals(root_dir) ? null : dir.getParentFile(), list);
		adapter_file.notifyDataSetChanged();
	}
	
	public class adapter_file_list extends BaseAdapter {
		// The folder above, shown as the first row "..", or null.
		private File parent = null;
		private List<File> listFile = new ArrayList<File>();
		
		public void set_list(File parent, List<File> list) {
			this.parent = parent;
			listFile = list;
		}
		
		public File get_value_of_index(int position) {
			// With an up row, position 0 is the parent and the list index is position minus one,
			// so position 3 maps to listFile index 2.
			if (parent != null) {
				if (position == 0) {
					return parent;
				}
				position--;
			}
			if (position >= 0 && position < listFile.size()) {
				return listFile.get(position);
			}
			return null;
		}
		
		@Override
		public int getCount() {
			// Five entries plus an up row make 6 rows.
			return listFile.size() + (parent != null ? 1 : 0);
		}
		
		@Override
		public Object getItem(int position) {
			return get_value_of_index(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup group) {
			if (view == null) {
				view = LayoutInflater.from(Activity_filedialog.this).inflate(R.layout.activity_filedialogitem, null);
			}
			ImageView img = (ImageView) view.findViewById(R.id.filedialogitem_img);
			TextView name = (TextView) view.findViewById(R.id.filedialogitem_name);
			TextView path = (TextView) view.findViewById(R.id.filedialogitem_path);
			
			File file = get_value_of_index(position);
			// Tested on position rather than on file, so the up row shows ".." while its path line
			// shows the parent's full path.
			if (parent != null && position == 0) {
				img.setImageResource(R.drawable.filedialog_folder_up);
				name.setText("..");
			} else {
				img.setImageResource(file.isDirectory() ? R.drawable.filedialog_folder : R.drawable.filedialog_file);
				name.setText(file.getName());
			}
			path.setText(file.getAbsolutePath());
			return view;
		}
	}
}
