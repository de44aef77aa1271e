/*
 * Edits one location label held by the main activity. onCreate fills the form from the shared
 * label object, the buttons attach a local file or a photo, and OK copies the form back into that
 * same object. Attachment paths come from the file-picker activity, through a static callback
 * stored on it, or from the camera, whose result is saved as a JPEG in onActivityResult. On OK the
 * label is passed to the main activity's list adapter, its phonegap_main and its XML file before
 * the screen closes. The integer "flag" extra decides whether the form is editable and whether OK
 * inserts or only updates.
 */
package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Activity_labellocation_puttable extends Activity {
	/**
	 * Not a copy: this is the same object Activity_main.main exposes, so OK writes the user's
	 * edits straight into it.
	 */
	public data_labellocation labellocation_puttable = null;
	/**
	 * Read from the "flag" extra. Below 1 the form is read-only, 1 inserts a new label, and larger
	 * values only update.
	 */
	public int labellocation_flag = -1;

	public EditText value_name = null;
	public EditText value_adress = null;
	public EditText value_raw_fileaname = null;
	public EditText value_pic_fileaname = null;
	public ImageButton btn_raw_fileaname = null;
	public ImageButton btn_raw_camera = null;
	public ImageButton btn_pic_fileaname = null;
	public ImageButton btn_pic_camera = null;
	public Button btn_ok = null;
	public Button btn_cancel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_labellocation_puttable);

		// Throws if the starting intent carries no extras, so callers must always pass "flag".
		labellocation_flag = getIntent().getExtras().getInt("flag");
		labellocation_puttable = Activity_main.main.labellocation_puttable;

		value_name = (EditText) findViewById(R.id.value_name);
		value_adress = (EditText) findViewById(R.id.value_adress);
		value_raw_fileaname = (EditText) findViewById(R.id.value_raw_fileaname);
		value_pic_fileaname = (EditText) findViewById(R.id.value_pic_fileaname);
		btn_raw_fileaname = (ImageButton) findViewById(R.id.btn_raw_fileaname);
		btn_raw_camera = (ImageButton) findViewById(R.id.btn_raw_camera);
		// Hidden and given no listener, so raw files can be attached only through the picker.
		btn_raw_camera.setVisibility(View.INVISIBLE);
		
		btn_pic_fileaname = (ImageButton) findViewById(R.id.btn_pic_fileaname);
		btn_pic_camera = (ImageButton) findViewById(R.id.btn_pic_camera);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		
		// Both buttons start blank; an icon or thumbnail is set below only when the label already
		// names a file.
		btn_raw_fileaname.setImageBitmap(null);
		btn_pic_fileaname.setImageBitmap(null);

		if (null != labellocation_puttable) {
			value_name.setText(labellocation_puttable.name);
			value_adress.setText(labellocation_puttable.address);
			value_raw_fileaname.setText(labellocation_puttable.filename_other);
			value_pic_fileaname.setText(labellocation_puttable.filename_pic);

			// Paths are never typed by hand; they change only through the picker, the camera or
			// the long-press unlink.
			value_raw_fileaname.setEnabled(false);
			value_pic_fileaname.setEnabled(false);
			
			// Assumes filename_other and filename_pic are non-null; an empty string means no
			// attachment.
			if (labellocation_puttable.filename_other.length() > 0) {
				btn_raw_fileaname.setImageDrawable(getResources().getDrawable(
						R.drawable.raw_file));
			}
			if (labellocation_puttable.filename_pic.length() > 0) {
				btn_pic_fileaname
						.setImageBitmap(getImageThumbnail(labellocation_puttable.filename_pic));
			}
		}

		// With no label, OK would dereference null, so it is disabled along with every attach
		// button. A flag of 0 or -1 likewise gives a view-only form.
		if (null == labellocation_puttable || labellocation_flag < 1) {
			btn_ok.setEnabled(false);
			btn_raw_fileaname.setEnabled(false);
			btn_raw_camera.setEnabled(false);
			btn_pic_fileaname.setEnabled(false);
			btn_pic_camera.setEnabled(false);
		}
		
		btn_raw_fileaname.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The dialog appears only when a path is set; confirming blanks the field, which
				// OK later saves as no attachment.
				String temp = value_raw_fileaname.getText().toString().trim(); 
				if (!temp.equals("")) {
					AlertDialog ad = new AlertDialog.Builder(Activity_labellocation_puttable.this)
							.setMessage("是否要取消关联本地文件？")
							.setPositiveButton(getString(R.string.hy_Yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									value_raw_fileaname.setText("");
									btn_raw_fileaname.setImageBitmap(null);
								}
							})
							.setNegativeButton(
									getString(R.string.hy_No),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).create();
					ad.show();
				}
				
				// Returning true consumes the long press, so the normal click, which opens the
				// picker, does not fire as well.
				return true;
			}
		});
		
		btn_pic_fileaname.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String temp = value_pic_fileaname.getText().toString().trim(); 
				if (!temp.equals("")) {
					AlertDialog ad = new AlertDialog.Builder(Activity_labellocation_puttable.this)
							.setMessage("是否要取消关联现场照片？")
							.setPositiveButton(getString(R.string.hy_Yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									value_pic_fileaname.setText("");
									btn_pic_fileaname.setImageBitmap(null);
								}
							})
							.setNegativeButton(
									getString(R.string.hy_No),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).create();
					ad.show();
				}
				
				return true;
			}
		});
	
		btn_raw_fileaname.setOnClickListener(new btn_raw_fileaname_Click());
		btn_pic_fileaname.setOnClickListener(new btn_pic_fileaname_Click());

		btn_pic_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent cameraintent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Without an output URI the camera returns only a small bitmap in the result's
				// "data" extra, which onActivityResult saves.
				startActivityForResult(cameraintent, flag_camera_pic);
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are trimmed, so an entry of only spaces is stored as an empty string.
				labellocation_puttable.name = value_name.getText().toString().trim(); 
				labellocation_puttable.address = value_adress.getText().toString().trim(); 
				
				labellocation_puttable.filename_other = value_raw_fileaname.getText().toString().trim(); 
				labellocation_puttable.filename_pic = value_pic_fileaname.getText().toString().trim(); 
				
				if (1 == labellocation_flag) {
					// Only flag 1 adds the object to the adapter, at position 0; any other enabled
					// flag relies on the object already being listed.
					Activity_main.main.adapter_labellocation.insert_list_hasmap(0, labellocation_puttable);
					
					Toast.makeText(Activity_labellocation_puttable.this,"添加位置标签",Toast.LENGTH_SHORT).show();
				}else				
					Toast.makeText(Activity_labellocation_puttable.this,"修改位置标签",Toast.LENGTH_SHORT).show();
				
				// Removing by uuid and then adding lets one pair of calls serve both a new and an
				// edited label.
				Activity_main.main.phonegap_main.dealwith_labellocation_delete(labellocation_puttable.uuid);
				Activity_main.main.phonegap_main.dealwith_labellocation_add(labellocation_puttable);
				
				// Runs after the in-memory updates so the written file reflects the edited object.
				Activity_main.main.write_labellocation_xml();
				// The list is told, so a new row shows and an edited one (the list's own entry) shows its edit.
				Activity_main.main.adapter_labellocation.notifyDataSetChanged();
				
				Activity_labellocation_puttable.this.finish();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_labellocation_puttable.this.finish();
			}
		});
	}
	
	private final class btn_raw_fileaname_Click implements
	android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The callback is a static field on the picker and is replaced on every click, so only
			// the latest launch's callback is kept.
			Activity_filedialog.callback = new handler_callback() {
				@Override
				public void callback(Bundle bundle) {
					String filename_full = bundle.getString("path");
					File file_path = new File(filename_full);

					// A path that no longer exists clears the attachment instead of keeping a
					// stale name.
					if (!file_path.exists()) {
						value_raw_fileaname.setText("");
						btn_raw_fileaname.setImageBitmap(null);
					} else {
						value_raw_fileaname.setText(filename_full);
						btn_raw_fileaname.setImageDrawable(getResources().getDrawable(
								R.drawable.raw_file));
					}
				}
			};

			Intent intent = new Intent(Activity_labellocation_puttable.this,
					Activity_filedialog.class);

			// Browsing starts in the app's data directory, with an empty "suffix" and "changeroot"
			// set to "false".
			intent.putExtra("init_dir", Activity_main.main.db_data_path);
			intent.putExtra("suffix", "");
			intent.putExtra("changeroot", "false");
			startActivity(intent);
		}
	}
	
	private final class btn_pic_fileaname_Click implements
	android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			Activity_filedialog.callback = new handler_callback() {
				@Override
				public void callback(Bundle bundle) {
					String filename_full = bundle.getString("path");
					File file_path = new File(filename_full);

					if (!file_path.exists()) {
						value_pic_fileaname.setText("");
						btn_pic_fileaname.setImageBitmap(null);
					} else {
						value_pic_fileaname.setText(filename_full);
						btn_pic_fileaname.setImageBitmap(getImageThumbnail(filename_full));
					}
				}
			};

			Intent intent = new Intent(Activity_labellocation_puttable.this,
					Activity_filedialog.class);

			intent.putExtra("init_dir", Activity_main.main.db_data_path);
			intent.putExtra("suffix", "");
			intent.putExtra("changeroot", "false");
			startActivity(intent);
		}
	}
	
	/**
	 * Returns a 60x60 center-cropped thumbnail, or null when decoding throws.
	 */
	public static Bitmap getImageThumbnail(String imagePath) {
		Bitmap bitmap = null;

		try {
			int width = 60;
			int height = 60;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the image size, without allocating pixels.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(imagePath, options);
			options.inJustDecodeBounds = false;

			// 计算缩放比
			int h = options.outHeight;
			int w = options.outWidth;
			// Example: a 3000x2000 photo gives beWidth 50 and beHeight 33. The smaller value, 33,
			// keeps both sides at least 60 after sampling. BitmapFactory rounds it down to the
			// power of two 32, giving about 93x62 before cropping.
			int beWidth = w / width;
			int beHeight = h / height;
			int be = 0;

			if (beWidth < beHeight) {
				be = beWidth;
			} else {
				be = beHeight;
			}

			// An image smaller than 60 on either side gives 0, which becomes 1, so it decodes at
			// full resolution.
			if (be <= 0)
				be = 1;

			options.inSampleSize = be;

			bitmap = BitmapFactory.decodeFile(imagePath, options);
			// Scales and crops the center to exactly 60x60, and recycles the sampled bitmap.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (Exception exception) {
			bitmap = null;
			Log.e("error", exception.toString());
		}

		return bitmap;
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		FileOutputStream outStream = null;

		// Cancelled captures and other request codes are ignored.
		if (requestCode == flag_camera_pic && resultCode == RESULT_OK) {
			try {
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
				// The name is the current time to the second plus ".jpg"; the file is saved under
				// db_data_path at JPEG quality 100.
				String filename = sdf.format(new Date()) + ".jpg";
				String filename_full = Activity_main.main.db_data_path
						+ "/" + filename;
				outStream = new FileOutputStream(filename_full);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();

				Toast.makeText(Activity_main.main, "保存位置:" + filename_full,Toast.LENGTH_SHORT).show();

				if (requestCode == flag_camera_pic) {
					// The saved file is shown as the photo attachment here but reaches the label
					// only when OK is pressed.
					value_pic_fileaname.setText(filename_full);
					btn_pic_fileaname.setImageBitmap(getImageThumbnail(filename_full));
				}
				
			} catch (Exception exception) {
				Log.e("error", exception.toString());
			} finally {
				try {
					outStream.close();
				} catch (Exception exception) {
					Log.e("error", exception.toString());
				}
			}
		}
	}
	
	/**
	 * Request code that onActivityResult matches to pick out camera results.
	 */
	public static final int flag_camera_pic = 16;
}
