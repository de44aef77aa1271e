/*
 * Shows the attributes of one record, taken from the static data_sjgz, as labelled text lines
 * grouped into five collapsible panels. The caller must assign data_sjgz and put an int "flag"
 * into the intent extras before starting this activity. Each radio button shows or hides its own
 * panel; all panels start hidden and the base-attributes panel opens at the end of onCreate. A
 * flag of 3 hides the cancel button, and the record's key is copied into a static field.
 */
package com.evlania.digitalcityny_md;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class Activity_leader_seminar_sjgz extends Activity {
	
	public final static int flag_camera_pic = 16;
	
	/**
	 * Read only once in onCreate, so assigning a new record later does not refresh the texts on
	 * screen.
	 */
	public static data_seminar_sjgz data_sjgz  = null;
	/**
	 * Static, so it outlives this activity and keeps the previous record's key when data_sjgz is
	 * null.
	 */
	public static String key = "";
	
	/**
	 * Stays -1 until onCreate reads the "flag" extra; only the value 3 changes behaviour here.
	 */
	public int collect_puttable_flag = -1;
	public Handler ownHandler = new Handler();
	
	public RadioButton chb_details_bases = null;
	public RadioButton chb_details_files = null;
	public RadioButton chb_details_photos = null;
	public RadioButton chb_details_chronicleevents = null;
	public RadioButton chb_details_lastinfos = null;

	public LinearLayout layout_details_bases = null;
	public LinearLayout layout_details_files = null;
	public LinearLayout layout_details_photos = null;
	public LinearLayout layout_details_chronicleevents = null;
	public LinearLayout layout_details_lastinfos = null;

	public EditText value_name = null;
	public Button btn_cancel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader_seminar_sjgz);
		
		Bundle extras_01 = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so the starting intent must carry
		// them; if the bundle exists but lacks "flag", getInt yields 0.
		collect_puttable_flag = extras_01.getInt("flag");
		
		chb_details_bases = (RadioButton)findViewById(R.id.chb_details_bases);
		chb_details_files = (RadioButton)findViewById(R.id.chb_details_files);
		chb_details_photos = (RadioButton)findViewById(R.id.chb_details_photos);
		chb_details_chronicleevents = (RadioButton)findViewById(R.id.chb_details_chronicleevents);
		chb_details_lastinfos = (RadioButton)findViewById(R.id.chb_details_lastinfos);
		
		layout_details_bases = (LinearLayout)findViewById(R.id.layout_details_bases);
		layout_details_files = (LinearLayout)findViewById(R.id.layout_details_files);
		layout_details_photos = (LinearLayout)findViewById(R.id.layout_details_photos);
		layout_details_chronicleevents = (LinearLayout) this.findViewById(R.id.layout_details_chronicleevents);
		layout_details_lastinfos = (LinearLayout) this.findViewById(R.id.layout_details_lastinfos);
		
		// All five panels start hidden; the base panel becomes visible only when the last
		// statement of onCreate checks its button, which works because the listeners are attached
		// before that.
		layout_details_bases.setVisibility(View.GONE);
		layout_details_files.setVisibility(View.GONE);
		layout_details_photos.setVisibility(View.GONE);
		layout_details_chronicleevents.setVisibility(View.GONE);
		layout_details_lastinfos.setVisibility(View.GONE);
		// Each listener touches only its own panel: checked shows it and unchecked hides it, so
		// every panel follows its button's state.
		chb_details_bases.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){ 
	        @Override 
	      	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
	      		if(isChecked) {
	      			layout_details_bases.setVisibility(View.VISIBLE);
	      		}
	      		else {
	      			layout_details_bases.setVisibility(View.GONE);
	      		}
	      	} 
		}); 
		chb_details_files.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){ 
	        @Override 
	      	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
	      		if(isChecked) {
	      			layout_details_files.setVisibility(View.VISIBLE);
	      		}
	      		else {
	      			layout_details_files.setVisibility(View.GONE);
	      		}
	      	} 
		}); 
		
		chb_details_photos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){ 
	        @Override 
	      	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
	      		if(isChecked) {
	      			layout_details_photos.setVisibility(View.VISIBLE);
	      		}
	      		else {
	      			layout_details_photos.setVisibility(View.GONE);
	      		}
	      	} 
		}); 
		chb_details_chronicleevents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){ 
	        @Override 
	      	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
	      		if(isChecked) {
	      			layout_details_chronicleevents.setVisibility(View.VISIBLE);
	      		}
	      		else {
	      			layout_details_chronicleevents.setVisibility(View.GONE);
	      		}
	      	} 
		}); 
		chb_details_lastinfos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){ 
	        @Override 
	      	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
	      		if(isChecked) {
	      			layout_details_lastinfos.setVisibility(View.VISIBLE);
	      		}
	      		else {
	      			layout_details_lastinfos.setVisibility(View.GONE);
	      		}
	      	} 
		});
		btn_cancel = (Button)findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// Closing returns to the previous screen without producing a result.
				Activity_leader_seminar_sjgz.this.finish();
			}
		});
		// With flag 3 the cancel button is gone, so the screen can only be left by other means
		// such as the back key.
		if(3==collect_puttable_flag)
		{
			//隐藏放弃按钮
			btn_cancel.setVisibility(View.GONE);
		}

		//属性
		TextView txt_YSDM = (TextView)findViewById(R.id.txt_YSDM);
		TextView txt_XMDKBH = (TextView)findViewById(R.id.txt_XMDKBH);
		TextView txt_XZQDM = (TextView)findViewById(R.id.txt_XZQDM);
		TextView txt_JHGZNF = (TextView)findViewById(R.id.txt_JHGZNF);
		TextView txt_GZLX = (TextView)findViewById(R.id.txt_GZLX);
		TextView txt_ZLDWMC = (TextView)findViewById(R.id.txt_ZLDWMC);
		TextView txt_QSDWMC = (TextView)findViewById(R.id.txt_QSDWMC);
		TextView txt_YDMJ = (TextView)findViewById(R.id.txt_YDMJ);
		TextView txt_GYMJ = (TextView)findViewById(R.id.txt_GYMJ);
		TextView txt_JTMJ = (TextView)findViewById(R.id.txt_JTMJ);
		TextView txt_NYDMJ = (TextView)findViewById(R.id.txt_NYDMJ);
		TextView txt_HFYDMJ = (TextView)findViewById(R.id.txt_HFYDMJ);
		TextView txt_TDYT = (TextView)findViewById(R.id.txt_TDYT);
		TextView txt_GHYT = (TextView)findViewById(R.id.txt_GHYT);
		TextView txt_NGZYT = (TextView)findViewById(R.id.txt_NGZYT);
		TextView txt_SFBZGH = (TextView)findViewById(R.id.txt_SFBZGH);

		// Without a record the text views keep their layout text and key is left unchanged.
		if(null!=data_sjgz)
		{
			txt_YSDM.setText("要素代码: "+data_sjgz.properties_YSDM);
			txt_XMDKBH.setText("图斑编号: "+data_sjgz.properties_XMDKBH);
			txt_XZQDM.setText("行政区划代码: "+data_sjgz.properties_XZQDM);
			txt_JHGZNF.setText("计划改造年份: "+data_sjgz.properties_JHGZNF);
			txt_GZLX.setText("改造类型: "+data_sjgz.properties_GZLX);
			txt_ZLDWMC.setText("座落单位名称: "+data_sjgz.properties_ZLDWMC);
			txt_QSDWMC.setText("权属单位名称: "+data_sjgz.properties_QSDWMC);
			// Area fields show the raw value with a square-metre unit appended, with no formatting
			// or rounding.
			txt_YDMJ.setText("用地面积: "+data_sjgz.properties_YDMJ+" 平方米");
			txt_GYMJ.setText("其中国有面积: "+data_sjgz.properties_GYMJ+" 平方米");
			txt_JTMJ.setText("其中集体面积: "+data_sjgz.properties_JTMJ+" 平方米");
			txt_NYDMJ.setText("其中农用地面积: "+data_sjgz.properties_NYDMJ+" 平方米");
			txt_HFYDMJ.setText("其中合法用地面积: "+data_sjgz.properties_HFYDMJ+" 平方米");
			txt_TDYT.setText("现状用途: "+data_sjgz.properties_TDYT);
			txt_GHYT.setText("规划用途: "+data_sjgz.properties_GHYT);
			txt_NGZYT.setText("拟改造土地用途: "+data_sjgz.properties_NGZYT);
			txt_SFBZGH.setText("是否编制规划: "+data_sjgz.properties_SFBZGH);

			// Copies the record key into the static field, where it remains after this screen
			// closes.
			key = data_sjgz.key;
			// Logged at error level under the tag "data_sjgz", pairing the key with the record
			// number for tracing.
			Log.e("data_sjgz","key:"+data_sjgz.key+", 图斑编号:"+data_sjgz.properties_XMDKBH);
		}
		//初始化选项卡
		chb_details_bases.setChecked(true);
		
	}

}
