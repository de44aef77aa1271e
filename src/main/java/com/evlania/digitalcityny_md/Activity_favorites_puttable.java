/*
 * Lets the user view and edit one favorite entry that Activity_main.main shares with this screen:
 * its name, address, a linked file path and a photo path. onCreate copies the entry into the
 * fields, and turns off saving and the file and camera buttons when there is no entry or the
 * "flag" extra is below 1. The file buttons store a callback in the static
 * Activity_filedialog.callback and then open that dialog, which hands the chosen path back. The
 * camera button's result comes back through onActivityResult, which saves a JPEG under
 * db_data_path and shows its thumbnail. OK writes the fields into the shared entry, replaces it by
 * uuid through phonegap_main, rewrites the XML and refreshes the list adapter.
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

//手工修改收藏的图例
public class Activity_favorites_puttable extends Activity{

	/**
	 * Holds the same object reference as Activity_main.main.favorites_puttable, so OK edits that
	 * entry in place rather than a copy.
	 */
	public data_interest favorites_puttable=null;  //从主界面传递过来
	/**
	 * Stays -1 until onCreate reads the "flag" extra; any value below 1 makes the screen
	 * read-only, and 1 or above allows saving.
	 */
	public int favorites_flag=-1;
	
	public EditText value_name=null;
	public EditText value_adress=null;
	/**
	 * When an entry is shown this field is disabled, so its text changes only through the picker,
	 * the camera or a long-press clear.
	 */
	public EditText value_raw_fileaname=null; //其他格式绑定文件名称
	public EditText value_pic_fileaname=null; //照片路径
	
	public ImageButton btn_raw_fileaname=null;
	public ImageButton btn_raw_camera=null;
	
	public ImageButton btn_pic_fileaname=null;
	public ImageButton btn_pic_camera=null;
	
	
	public Button btn_ok=null;
	public Button btn_cancel=null;
	
	/**
	 * Request code given to startActivityForResult and checked in onActivityResult to recognise
	 * the camera's reply.
	 */
	public static final int flag_camera_pic=16;
	
    @Override      
	 protected void onCreate(Bundle savedInstanceState) {      
	  super.onCreate(savedInstanceState);      
	  setContentView(R.layout.activity_favorites_puttable);
	  
	  // Expects the launching intent to carry a "flag" int extra.
	  this.favorites_flag=this.getIntent().getExtras().getInt("flag");
	  
	  this.favorites_puttable=Activity_main.main.favorites_puttable;
	   
	  //获取界面控件
	  this.value_name=(EditText) this.findViewById(R.id.value_name);
	  this.value_adress=(EditText) this.findViewById(R.id.value_adress);
	  
	  this.value_raw_fileaname=(EditText) this.findViewById(R.id.value_raw_fileaname); 
	  this.value_pic_fileaname=(EditText) this.findViewById(R.id.value_pic_fileaname); //照片路径
	  
	  this.btn_raw_fileaname=(ImageButton) this.findViewById(R.id.btn_raw_fileaname); 
	  this.btn_raw_camera=(ImageButton) this.findViewById(R.id.btn_raw_camera); 
	  // The linked file gets no camera option; only the photo can come from the camera.
	  this.btn_raw_camera.setVisibility(View.INVISIBLE);
	  
	  this.btn_pic_fileaname=(ImageButton) this.findViewById(R.id.btn_pic_fileaname); 
	  this.btn_pic_camera=(ImageButton) this.findViewById(R.id.btn_pic_camera); 
	  
	  this.btn_ok=(Button) this.findViewById(R.id.btn_ok);
	  this.btn_cancel=(Button) this.findViewById(R.id.btn_cancel);
	  
	  // Both buttons start with no image; an icon or thumbnail is set below only when the entry
	  // has a non-empty path.
	  this.btn_raw_fileaname.setImageBitmap(null);
	  this.btn_pic_fileaname.setImageBitmap(null);
	  
	  if (this.favorites_puttable!=null){
		  value_name.setText(this.favorites_puttable.name);
		  value_adress.setText(this.favorites_puttable.address);
		  
		  this.value_raw_fileaname.setText(this.favorites_puttable.filename_other);
		  this.value_pic_fileaname.setText(this.favorites_puttable.filename_pic);
		  
		  this.value_raw_fileaname.setEnabled(false);
		  this.value_pic_fileaname.setEnabled(false);
		  
		  // A linked file shows a fixed file icon, while the photo on the next line shows a 60x60
		  // thumbnail decoded from the file itself.
		  if (this.favorites_puttable.filename_other.length()>0) this.btn_raw_fileaname.setImageDrawable(this.getResources().getDrawable(R.drawable.raw_file));
		  if (this.favorites_puttable.filename_pic.length()>0) this.btn_pic_fileaname.setImageBitmap(Activity_favorites_puttable.getImageThumbnail(this.favorites_puttable.filename_pic));
	  }
	  
	  if (this.favorites_puttable==null || (this.favorites_flag<1)){ //flag小于1时禁止修改
		  this.btn_ok.setEnabled(false); 
		  this.btn_raw_fileaname.setEnabled(false); 
		  this.btn_raw_camera.setEnabled(false); 
		  this.btn_pic_fileaname.setEnabled(false); 
		  this.btn_pic_camera.setEnabled(false); 
	  }
	  
	  // Asks for a yes/no confirmation and clears the linked path only when the field is not
	  // blank. Returning true consumes the long press, so the short-click picker does not open as
	  // well.
	  this.btn_raw_fileaname.setOnLongClickListener(new View.OnLongClickListener() {
		  public boolean onLongClick(View v) {
			  if (!Activity_favorites_puttable.this.value_raw_fileaname.getText().toString().trim().equals("")){
				  AlertDialog ad=new AlertDialog.Builder(Activity_favorites_puttable.this)     
					.setMessage("是否要取消关联本地文件？")     
					.setPositiveButton(Activity_favorites_puttable.this.getString(R.string.hy_Yes), new DialogInterface.OnClickListener() {      
		                 public void onClick(DialogInterface dialog, int id) {      
		                   //取消对话框      
		                   dialog.dismiss();    
		                   Activity_favorites_puttable.this.value_raw_fileaname.setText("");
		                   Activity_favorites_puttable.this.btn_raw_fileaname.setImageBitmap(null);
		                 }      
		             }).setNegativeButton(Activity_favorites_puttable.this.getString(R.string.hy_No), new DialogInterface.OnClickListener() {      
		                public void onClick(DialogInterface dialog, int id) {      
		                  dialog.dismiss();      
		                   
		                }      
		             }).create();     
					ad.show(); 
			  }
			  return true;
		  }
	  });
	  
	  // Same confirm-then-clear flow for the photo path; only the field text and thumbnail are
	  // cleared, and this code does not delete the file on disk.
	  this.btn_pic_fileaname.setOnLongClickListener(new View.OnLongClickListener() {
		  public boolean onLongClick(View v) {
			  if (!Activity_favorites_puttable.this.value_pic_fileaname.getText().toString().trim().equals("")){
				  AlertDialog ad=new AlertDialog.Builder(Activity_favorites_puttable.this)     
					.setMessage("是否要取消关联现场照片？")     
					.setPositiveButton(Activity_favorites_puttable.this.getString(R.string.hy_Yes), new DialogInterface.OnClickListener() {      
		                 public void onClick(DialogInterface dialog, int id) {      
		                   //取消对话框      
		                   dialog.dismiss();    
		                   Activity_favorites_puttable.this.value_pic_fileaname.setText("");
		                   Activity_favorites_puttable.this.btn_pic_fileaname.setImageBitmap(null);
		                 }      
		             }).setNegativeButton(Activity_favorites_puttable.this.getString(R.string.hy_No), new DialogInterface.OnClickListener() {      
		                public void onClick(DialogInterface dialog, int id) {      
		                  dialog.dismiss();      
		                   
		                }      
		             }).create();     
					ad.show(); 
			  }
			  return true;
		  }
	  });
	  
	  this.btn_raw_fileaname.setOnClickListener(new btn_raw_fileaname_Click()); //选择raw文件
	  this.btn_pic_fileaname.setOnClickListener(new btn_pic_fileaname_Click()); //选择照片文件
	  // No output URI is given to the camera, so the picture comes back as a small bitmap in the
	  // "data" extra, which onActivityResult reads.
	  this.btn_pic_camera.setOnClickListener(new View.OnClickListener() { //使用相机照片
			
		public void onClick(View v) {
			//启动相机程序
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, Activity_favorites_puttable.flag_camera_pic);
		}
	  });

	this.btn_ok.setOnClickListener(new View.OnClickListener(){ //确定按键 
		 public void onClick(View v) { 
			 
			 // Trimmed field values overwrite the shared entry, but its uuid is left alone, which
			 // is what lets the delete-then-add below replace the same entry.
			 Activity_favorites_puttable.this.favorites_puttable.name=Activity_favorites_puttable.this.value_name.getText().toString().trim();
			 Activity_favorites_puttable.this.favorites_puttable.address=Activity_favorites_puttable.this.value_adress.getText().toString().trim();
			
			 Activity_favorites_puttable.this.favorites_puttable.filename_other=Activity_favorites_puttable.this.value_raw_fileaname.getText().toString().trim();
			 Activity_favorites_puttable.this.favorites_puttable.filename_pic=Activity_favorites_puttable.this.value_pic_fileaname.getText().toString().trim();
			 
			 // OK is only enabled for flag 1 or above, so every save shows this toast.
			 if (1<=Activity_favorites_puttable.this.favorites_flag){
				 Toast.makeText(Activity_favorites_puttable.this, "修改收藏夹", Toast.LENGTH_SHORT).show();
			 }
			 
				Activity_main.main.phonegap_main.dealwith_favorites_delete(Activity_favorites_puttable.this.favorites_puttable.uuid);
				Activity_main.main.phonegap_main.dealwith_favorites_add(Activity_favorites_puttable.this.favorites_puttable); //先删除再新增，即更新已有的数据
				
				// The XML is written after the delete and add, so the file holds the edited entry.
				Activity_main.main.write_favorites_xml(); //把所有list存入XML文件
				// The entry is the list's own, so its row shows the edit once the list is told.
				Activity_main.main.adapter_favorites.notifyDataSetChanged();
			 
			 // Nothing is returned as a result; the change lives in the shared entry, the list and
			 // the XML file.
			 Activity_favorites_puttable.this.finish(); 
		 } 
	});
	
	this.btn_cancel.setOnClickListener(new View.OnClickListener(){ //取消按健 
		 public void onClick(View v) { 
			 Activity_favorites_puttable.this.finish(); 
		 } 
	});

	 } 
    
    /**
     * Decodes the file twice: first its bounds only, then with a sample size taken from the
     * smaller of the width/60 and height/60 ratios. It then crops and scales the result to exactly
     * 60x60 and recycles the intermediate bitmap. For example, for 3000x2000 the ratios are 50 and
     * 33, so 33 is requested and the short side stays about 60 or more before the crop. Any
     * exception returns null, which callers pass straight to setImageBitmap to show no image.
     */
    public static Bitmap getImageThumbnail(String imagePath) {
    	Bitmap bitmap=null;           
    	try{
    		int width=60;
    		int height=60;
    		
    		// 获取这个图片的宽和高
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 设置为true,只解析图片尺寸，不分配像素内存
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            options.inJustDecodeBounds = false; // 设置为false

            // 计算缩放比
            int h = options.outHeight;
            int w = options.outWidth;
            int beWidth = w / width;
            int beHeight = h / height;
            int be=(beWidth<beHeight?beWidth:beHeight);
            // An image under 60 pixels on its smaller ratio side gives 0, and 1 decodes it at full
            // size.
            if (be <= 0) {
                be = 1;
            }
            options.inSampleSize = be;
            
    	    bitmap = BitmapFactory.decodeFile(imagePath, options);
    	    bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    	}
    	catch(Exception ex){
    		bitmap=null;
    		Log.e("error", ex.toString());
    	}
    	return bitmap;  
    }
    
	@SuppressLint("SimpleDateFormat")
	@Override    
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
	    super.onActivityResult(requestCode, resultCode, data);      
	    // Only a successful capture for this request code is handled; a cancelled capture leaves
	    // the photo field as it was.
	    if (requestCode == Activity_favorites_puttable.flag_camera_pic && resultCode == RESULT_OK) {    
	    	
			FileOutputStream fos = null;
			try{					
			   // 获取相机返回的数据，并转换为Bitmap图片格式    
			   Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			   
			   // The file name comes from the current time to the second, and the file is placed
			   // in db_data_path.
			   SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
			   String filename=formatter.format(new Date())+".jpg";
			   
			   String filename_full=Activity_main.main.db_data_path+"/"+filename;
			   
			   fos = new FileOutputStream(filename_full);  
				  
		       // Quality 100 re-encodes the camera's small returned bitmap as JPEG at the highest
		       // quality.
		       bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
		       fos.flush();
		       
			   Toast.makeText(Activity_main.main, "保存位置:"+filename_full, Toast.LENGTH_SHORT).show();
			   if (requestCode==Activity_favorites_puttable.flag_camera_pic){
				   this.value_pic_fileaname.setText(filename_full);
				   // The thumbnail is decoded back from the file just written, not from the bitmap
				   // in memory.
				   this.btn_pic_fileaname.setImageBitmap(Activity_favorites_puttable.getImageThumbnail(filename_full));
			   }
		   }catch(Exception ex){
				Log.e("error",ex.toString());
		   }finally{
			   try{fos.close();}catch(Exception ex){Log.e("error", ex.toString());} 
		   }
	    }
	 } 
	
	/**
	 * Stores the callback in Activity_filedialog's static field before starting the dialog, so the
	 * dialog can hand its chosen path back to this instance.
	 */
	private final class btn_raw_fileaname_Click implements View.OnClickListener{
		public void onClick(View v) {
			
			Activity_filedialog.callback=new handler_callback() {
			      @Override
			      public void callback(Bundle bundle) {
			    	  String filename_full=bundle.getString("path");
			    	  File file_path= new File(filename_full);
			    	  // A path that does not exist clears the field and icon instead of keeping
			    	  // the previous value.
			    	  if (!file_path.exists()) {
			    		  Activity_favorites_puttable.this.value_raw_fileaname.setText("");  
			    		  Activity_favorites_puttable.this.btn_raw_fileaname.setImageBitmap(null);
			    	  }else{
			    		  Activity_favorites_puttable.this.value_raw_fileaname.setText(filename_full);  
			    		  Activity_favorites_puttable.this.btn_raw_fileaname.setImageDrawable(Activity_favorites_puttable.this.getResources().getDrawable(R.drawable.raw_file));
			    	  }
			      }
			};
			Intent intent = new Intent(Activity_favorites_puttable.this, Activity_filedialog.class);	//文件选择界面
			intent.putExtra("init_dir", Activity_main.main.db_data_path); //起始目录
			intent.putExtra("suffix", "");
			intent.putExtra("changeroot", "false"); // 不可变更根目录
			startActivity(intent);
		}
	}
	
	/**
	 * Same picker flow as the linked-file button, but a chosen file that exists gets a decoded
	 * thumbnail instead of a fixed icon.
	 */
	private final class btn_pic_fileaname_Click implements View.OnClickListener{
		public void onClick(View v) {
			
			Activity_filedialog.callback=new handler_callback() {
			      @Override
			      public void callback(Bundle bundle) {
			    	  String filename_full=bundle.getString("path");
			    	  File file_path= new File(filename_full);
			    	  if (!file_path.exists()) {
			    		  Activity_favorites_puttable.this.value_pic_fileaname.setText("");  
			    		  Activity_favorites_puttable.this.btn_pic_fileaname.setImageBitmap(null);
			    	  }else{
			    		  Activity_favorites_puttable.this.value_pic_fileaname.setText(filename_full);  
			    		  Activity_favorites_puttable.this.btn_pic_fileaname.setImageBitmap(Activity_favorites_puttable.getImageThumbnail(filename_full));
			    	  }
			      }
			};
			Intent intent = new Intent(Activity_favorites_puttable.this, Activity_filedialog.class);	//文件选择界面
			intent.putExtra("init_dir", Activity_main.main.db_data_path); //起始目录
			intent.putExtra("suffix", "");
			intent.putExtra("changeroot", "false"); // 不可变更根目录	    	
			startActivity(intent);
			
		}
	}
	
}
