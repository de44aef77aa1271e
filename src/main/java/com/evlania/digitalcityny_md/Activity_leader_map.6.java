package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Hosts the map activities and wires three toolbars: hand drawing, collecting and measuring. Each
 * init_layout_ method looks views up by id, so it must run after the layout holding those ids is
 * set. The handlers dereference main_lead_map_main (or main_lead_map_tianditu) when fired, so
 * those must be assigned before the user can touch a toolbar.
 */
@SuppressLint({"NewApi", "SdCardPath"})
public class Activity_leader_map extends ActivityGroup
{
	// Static handle to the instance; the email toast, the table button and the route buttons go
	// through it rather than through this.
	public static Activity_leader_map main_leader=null;
	public  Activity_leader_map_main main_lead_map_main = null;
	public  Activity_leader_map_tianditu main_lead_map_tianditu = null;
	
	// Starting color for hand drawing, and the initial selection shown by the color dialog.
	public  int draw_color = Color.BLACK;
	public  LinearLayout layout_top_draw_tools =null;
	public  RadioButton chb_top_draw_tools_size1 =null;
	public  RadioButton chb_top_draw_tools_size2 =null;
	public  RadioButton chb_top_draw_tools_size3 =null;
	public  RadioButton chb_top_draw_tools_size4 =null;
	public  Button chb_top_draw_tools_color =null;
	public  Button chb_top_draw_tools_undo =null;
	public  Button chb_top_draw_tools_redo =null;
	public  Button chb_top_draw_tools_camera =null;
	public  Button chb_top_draw_tools_email =null;
	public  TextView txt_top_draw_tools_color =null;
	
	public  LinearLayout layout_top_collect_tools =null;
	public  RadioButton chb_top_collect_tools_point =null;
	public  RadioButton chb_top_collect_tools_line =null;
	public  RadioButton chb_top_collect_tools_area =null;
	public  Button chb_top_collect_tools_undo =null;
	public  Button chb_top_collect_tools_redo =null;
	public  Button chb_top_collect_tools_puttable =null;
	public  Button chb_top_collect_tools_reset =null;
	
	public  LinearLayout layout_top_measure_tools =null;
	public  RadioButton chb_top_measure_tools_line =null;
	public  RadioButton chb_top_measure_tools_area =null;
	public  Button chb_top_measure_tools_result =null;
	public  TextView txt_top_measure_tools_result =null;
	public  TextView txt_top_measure_tools_unit =null;
	public  Button chb_top_measure_tools_undo =null;
	public  Button chb_top_measure_tools_redo =null;
	public  Button chb_top_measure_tools_reset =null;
	
	// Built once during field initialization from db_path, so a later change to db_path does not
	// move where screenshots are saved.
	public  String db_data_path =db_path+"/data";
	
	public void init_layout_drawhand()
	{
		layout_top_draw_tools=(LinearLayout) findViewById(R.id.layout_top_draw_tools);
		chb_top_draw_tools_size1=(RadioButton) findViewById(R.id.chb_top_draw_tools_size1);
		chb_top_draw_tools_size2=(RadioButton) findViewById(R.id.chb_top_draw_tools_size2);
		chb_top_draw_tools_size3=(RadioButton) findViewById(R.id.chb_top_draw_tools_size3);
		chb_top_draw_tools_size4=(RadioButton) findViewById(R.id.chb_top_draw_tools_size4);
		chb_top_draw_tools_color=(Button) findViewById(R.id.chb_top_draw_tools_color);
		chb_top_draw_tools_undo=(Button) findViewById(R.id.chb_top_draw_tools_undo);
		chb_top_draw_tools_redo=(Button) findViewById(R.id.chb_top_draw_tools_redo);
		chb_top_draw_tools_camera=(Button) findViewById(R.id.chb_top_draw_tools_camera);
		chb_top_draw_tools_email=(Button) findViewById(R.id.chb_top_draw_tools_email);
		txt_top_draw_tools_color=(TextView) findViewById(R.id.txt_top_draw_tools_color);
		
		layout_top_draw_tools.setVisibility(View.GONE);
		// Tapping the toolbar background re-syncs undo and redo with the drawing state: undo needs
		// at least one line drawn, redo at least one line undone.
		layout_top_draw_tools.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean suc=false;
				if(main_lead_map_main.handdraw.lines_size()>0)
				{
					suc=true;
				}else
				{
					suc=false;
				}
				chb_top_draw_tools_undo.setEnabled(suc);
				
				if(main_lead_map_main.handdraw.lines_pop_size()>0)
				{
					suc=true;
				}else
				{
					suc=false;
				}
				chb_top_draw_tools_redo.setEnabled(suc);
			}
		});
		
		// The four size buttons exclude each other by hand. Unchecking the others calls their
		// listeners with isChecked false, which is ignored, so only the newly checked button sets
		// the width. Widths are 2, 4, 6 and 8.
		chb_top_draw_tools_size1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_draw_tools_size2.setChecked(false);
					chb_top_draw_tools_size3.setChecked(false);
					chb_top_draw_tools_size4.setChecked(false);
					main_lead_map_main.handdraw.set_linewidth(2);
				}
			}
		});
		
		chb_top_draw_tools_size2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_draw_tools_size1.setChecked(false);
					chb_top_draw_tools_size3.setChecked(false);
					chb_top_draw_tools_size4.setChecked(false);
					main_lead_map_main.handdraw.set_linewidth(4);
				}
			}
		});
		
		chb_top_draw_tools_size3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_draw_tools_size1.setChecked(false);
					chb_top_draw_tools_size2.setChecked(false);
					chb_top_draw_tools_size4.setChecked(false);
					main_lead_map_main.handdraw.set_linewidth(6);
				}
			}
		});
		
		chb_top_draw_tools_size4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_draw_tools_size1.setChecked(false);
					chb_top_draw_tools_size2.setChecked(false);
					chb_top_draw_tools_size3.setChecked(false);
					main_lead_map_main.handdraw.set_linewidth(8);
				}
			}
		});
		
		chb_top_draw_tools_color.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On a pick, the field, the drawing pen and the swatch beside the button are all
				// updated so they stay in step.
				Activity_colordialog sDlg = new Activity_colordialog(Activity_leader_map.this, draw_color, "颜色选择器",
	                new Activity_colordialog.OnColorChangedListener() {
	                    @Override
	                    public void colorChanged(int color) {
	                    	draw_color=color;
	                    	main_lead_map_main.handdraw.set_color(draw_color);
	                    	txt_top_draw_tools_color.setBackgroundColor(draw_color);
	                    }
	                });
	        	sDlg.show();
			}
		});
		
		chb_top_draw_tools_undo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The undo button follows undo_draw's own result, and redo is enabled once
				// anything sits on the undone stack.
				boolean suc=main_lead_map_main.handdraw.undo_draw();
				chb_top_draw_tools_undo.setEnabled(suc);
				if(main_lead_map_main.handdraw.lines_pop_size()>0)
				{
					suc=true;
				}else
				{
					suc=false;
				}
				chb_top_draw_tools_redo.setEnabled(suc);
			}
		});
		
		chb_top_draw_tools_redo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of undo: redo follows redo_draw's result, and undo is enabled while any
				// line remains drawn.
				boolean suc=main_lead_map_main.handdraw.redo_draw();
				chb_top_draw_tools_redo.setEnabled(suc);
				if(main_lead_map_main.handdraw.lines_size()>0)
				{
					suc=true;
				}else
				{
					suc=false;
				}
				chb_top_draw_tools_undo.setEnabled(suc);
			}
		});
    	
		// Saves a screenshot of the window as a JPEG in db_data_path
		chb_top_draw_tools_camera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 FileOutputStream fos=null;
				    try {  
				        View view = getWindow().getDecorView();
				        // The bitmap takes the decor view's current size; if the window has not
				        // been laid out yet the width or height is 0, createBitmap throws, and the
				        // exception is only logged.
				        Bitmap source = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				        Canvas canvas = new Canvas(source);
				        view.draw(canvas);
				        
				        // Names have one-second resolution, so two captures in the same second
				        // write the same path and the second replaces the first.
				        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
				        String filename = df.format(new Date())+ ".jpg";
				        
				        String filename_full =db_data_path +"/"+ filename;
				        fos = new FileOutputStream(filename_full);
				        // Quality 100 is the highest JPEG setting; JPEG keeps no alpha channel.
				        source.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				        fos.flush();
				        Toast.makeText(Activity_leader_map.this,"保存位置:"+ filename_full, Toast.LENGTH_SHORT).show();
				    } catch (Exception e) {
				         Log.e("error", e.toString());
				    } finally {
				        try { 
				            fos.close();
				        } catch (Exception e) {
				             Log.e("error", e.toString());
				        }  
				    }
			}
		});
		
		chb_top_draw_tools_email.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  Toast.makeText(main_leader, "未实现", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void init_layout_collect()
	{
		layout_top_collect_tools=(LinearLayout) findViewById(R.id.layout_top_collect_tools);
    	chb_top_collect_tools_point=(RadioButton) findViewById(R.id.chb_top_collect_tools_point);
    	chb_top_collect_tools_line=(RadioButton) findViewById(R.id.chb_top_collect_tools_line);
    	chb_top_collect_tools_area=(RadioButton) findViewById(R.id.chb_top_collect_tools_area);
		chb_top_collect_tools_undo=(Button) findViewById(R.id.chb_top_collect_tools_undo);
		chb_top_collect_tools_redo=(Button) findViewById(R.id.chb_top_collect_tools_redo);
		chb_top_collect_tools_puttable=(Button) findViewById(R.id.chb_top_collect_tools_puttable);
		chb_top_collect_tools_reset=(Button) findViewById(R.id.chb_top_collect_tools_reset);
		Button chb_top_collect_tools_driving=(Button) findViewById(R.id.chb_top_collect_tools_driving);
		Button chb_top_collect_tools_transit=(Button) findViewById(R.id.chb_top_collect_tools_transit);
		Button chb_top_collect_tools_walking=(Button) findViewById(R.id.chb_top_collect_tools_walking);
		layout_top_collect_tools.setVisibility(View.GONE);
		chb_top_collect_tools_point.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_collect_tools_line.setChecked(false);
					chb_top_collect_tools_area.setChecked(false);
					// The layer is cleared before the new draw mode starts, so a mode switch never
					// keeps shapes from the previous mode.
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawpoint);
					
					// Only point mode disables undo, redo and reset; line and area modes leave
					// those buttons as they were.
					chb_top_collect_tools_undo.setEnabled(false);
					chb_top_collect_tools_redo.setEnabled(false);
					chb_top_collect_tools_reset.setEnabled(false);
				}
			}
		});
		chb_top_collect_tools_line.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_collect_tools_point.setChecked(false);
					chb_top_collect_tools_area.setChecked(false);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawline);
				}
			}
		});
		chb_top_collect_tools_area.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_collect_tools_point.setChecked(false);
					chb_top_collect_tools_line.setChecked(false);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawarea);
				}
			}
		});
		chb_top_collect_tools_undo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_cancelLayer);
			}
		});
    	
		chb_top_collect_tools_redo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_recoverLayer);
			}
		});
		
		chb_top_collect_tools_puttable.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				main_leader.main_lead_map_main.dealwith_draw("puttableLayer",0);
			}
		});
		
		chb_top_collect_tools_reset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
				// Reset clears the layer and then re-enters whichever mode is checked; with none
				// checked it only clears.
				if(chb_top_collect_tools_point.isChecked())
			      {
				      main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawpoint);
			      }else if(chb_top_collect_tools_line.isChecked())
			      {
			    	  main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawline);
			      }else if(chb_top_collect_tools_area.isChecked())
			      {
			    	  main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawarea);
			      }
			}
		});
		
		chb_top_collect_tools_driving.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three route buttons pass the same fixed coordinates; only the mode letter
				// differs: "d", "r" and "w".
				main_leader.main_lead_map_tianditu.dealwith_getcurrentlocal_collect(108.23522,22.84288,"d");
			}
		});
		chb_top_collect_tools_transit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_leader.main_lead_map_tianditu.dealwith_getcurrentlocal_collect(108.23522,22.84288,"r");
			}
		});
		chb_top_collect_tools_walking.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_leader.main_lead_map_tianditu.dealwith_getcurrentlocal_collect(108.23522,22.84288,"w");
			}
		});
	}
	
	 
	public void init_layout_measure()
	{
		layout_top_measure_tools=(LinearLayout) findViewById(R.id.layout_top_measure_tools);
    	chb_top_measure_tools_line=(RadioButton) findViewById(R.id.chb_top_measure_tools_line);
    	chb_top_measure_tools_area=(RadioButton) findViewById(R.id.chb_top_measure_tools_area);
    	chb_top_measure_tools_result=(Button) findViewById(R.id.chb_top_measure_tools_result);
    	txt_top_measure_tools_result=(TextView) findViewById(R.id.txt_top_measure_tools_result);
		txt_top_measure_tools_unit=(TextView) findViewById(R.id.txt_top_measure_tools_unit);
		chb_top_measure_tools_undo=(Button) findViewById(R.id.chb_top_measure_tools_undo);
		chb_top_measure_tools_redo=(Button) findViewById(R.id.chb_top_measure_tools_redo);
		chb_top_measure_tools_reset=(Button) findViewById(R.id.chb_top_measure_tools_reset);
		
		layout_top_measure_tools.setVisibility(View.GONE);
		txt_top_measure_tools_result.setText("0.000");
		// Line measuring reports in meters, area measuring in square meters; each mode switch and
		// each reset rewrites the unit and zeroes the result.
		txt_top_measure_tools_unit.setText("米");
		            
		chb_top_measure_tools_line.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked)
				{
					chb_top_measure_tools_area.setChecked(false);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawline);
					txt_top_measure_tools_result.setText("0.00");
					txt_top_measure_tools_unit.setText("米");
				}
			}
		});
        // Unlike line mode, the result and unit are reset here before the draw mode starts.
        chb_top_measure_tools_area.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked)
				{
					chb_top_measure_tools_line.setChecked(false);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					txt_top_measure_tools_result.setText("0.00");
					txt_top_measure_tools_unit.setText("平方米");
				    main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawarea);
				   
				}
			}
		});
        
        chb_top_measure_tools_result.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        
        chb_top_measure_tools_undo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Measuring shares the collect toolbar's cancel and recover menu actions on the
				// same layer.
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_cancelLayer);
			}
		});
        
        chb_top_measure_tools_redo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_recoverLayer);
			}
		});
        
        chb_top_measure_tools_reset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
				txt_top_measure_tools_result.setText("0.00");
				// Any state other than line checked falls to area, including neither button
				// checked.
				if(chb_top_measure_tools_line.isChecked())
				{
					txt_top_measure_tools_unit.setText("米");
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawline);
				}else
				{
					txt_top_measure_tools_unit.setText("平方米");
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawarea);
				}
			}
		});
	}

}
