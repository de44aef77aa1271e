package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

@SuppressLint({ "NewApi", "SdCardPath" })
public class Activity_leader_map extends ActivityGroup  
{
    // Static handle to the leader screen. All four opacity listeners reach the map through it
    // rather than through this instance. init_layout_layer_top never sets it, so it must be
    // assigned before any opacity bar moves.
    public static Activity_leader_map       main_leader = null;                 //leader界面

    // Map driven by both the left and the right 1 selectors and by every opacity bar. It starts
    // null, and each of those handlers dereferences it without a check.
    public Activity_leader_map_main         main_lead_map_main = null;          //左屏地图主界面
    // Map driven only by the right 2 selector. It starts null, and those clicks dereference it
    // without a check.
    public Activity_leader_map_subs         main_lead_map_subs = null;          //右屏地图从屏界面
    
    public Button                           btn_left_seminar1_selected = null;  //左屏图层选择
    
    public Button                           btn_left_seminar1_tc_sltc = null;   //左屏图层选择：矢量图
    public Button                           btn_left_seminar1_tc_yxtc = null;   //左屏图层选择：影像图
    public Button                           btn_left_seminar1_tc_tdxz = null;   //左屏图层选择：土地现状
    public Button                           btn_left_seminar1_tc_tdgh = null;   //左屏图层选择：土地规划
   
    public Button                           btn_right_seminar1_selected = null; //右1屏图层选择
    
    public Button                           btn_right_seminar1_tc_sltc = null;  //右1屏图层选择：矢量图
    public Button                           btn_right_seminar1_tc_yxtc = null;  //右1屏图层选择：影像图
    public Button                           btn_right_seminar1_tc_tdxz = null;  //右1屏图层选择：土地现状
    public Button                           btn_right_seminar1_tc_tdgh = null;  //右1屏图层选择：土地规划
    
    public Button                           btn_right_seminar2_selected = null; //右2屏图层选择
    
    public Button                           btn_right_seminar2_tc_sltc = null;  //右2屏图层选择：矢量图
    public Button                           btn_right_seminar2_tc_yxtc = null;  //右2屏图层选择：影像图
    public Button                           btn_right_seminar2_tc_tdxz = null;  //右2屏图层选择：土地现状
    public Button                           btn_right_seminar2_tc_tdgh = null;  //右2屏图层选择：土地规划
    
    public LinearLayout                     layout_left_seminar1 = null;        //左1屏图层的可视面板
    public LinearLayout                     layout_left_seminar1_0 = null;      //左1屏图层选择的可视面板
    public LinearLayout                     layout_left_seminar1_1 = null;      //左1屏图层透明度设置的可视面板
    
    public LinearLayout                     layout_right_seminar1 = null;       //右1屏图层的可视面板
    public LinearLayout                     layout_right_seminar1_0 = null;     //右1屏图层选择的可视面板
    public LinearLayout                     layout_right_seminar1_1 = null;     //右1屏图层透明度设置的可视面板
    
    public LinearLayout                     layout_right_seminar2 = null;       //右2屏图层的可视面板
    public LinearLayout                     layout_right_seminar2_0 = null;     //右2屏图层选择的可视面板
    public LinearLayout                     layout_right_seminar2_1 = null;     //右2屏图层透明度设置的可视面板
   
    // Looks up the layer panels, selector buttons and opacity bars, sets their starting visibility
    // and wires their listeners. It must run after the content view holding these ids is set.
    // Every lookup is cast and used without a null check, so a missing id fails at the first
    // setVisibility call below.
    public void init_layout_layer_top(){ 
    	//左1屏图层的可视面板
    	layout_left_seminar1 = (LinearLayout)findViewById(R.id.layout_left_seminar1);       
    	
    	//左屏图层选择的可视面板
        layout_left_seminar1_0 = (LinearLayout)findViewById(R.id.layout_left_seminar1_0);   
        
        //左屏图层透明度设置的可视面板
        layout_left_seminar1_1 = (LinearLayout)findViewById(R.id.layout_left_seminar1_1);   
        
        //右1屏图层的可视面板
        layout_right_seminar1 = (LinearLayout)findViewById(R.id.layout_right_seminar1);    
        
        //右1屏图层选择的可视面板
        layout_right_seminar1_0 = (LinearLayout)findViewById(R.id.layout_right_seminar1_0);    
        
        //右1屏图层透明度设置的可视面板
        layout_right_seminar1_1 = (LinearLayout)findViewById(R.id.layout_right_seminar1_1); 
        
        //右2屏图层的可视面板
        layout_right_seminar2 = (LinearLayout)findViewById(R.id.layout_right_seminar2);       
        
        //右2屏图层选择的可视面板
        layout_right_seminar2_0 = (LinearLayout)findViewById(R.id.layout_right_seminar2_0);   
        
        //右2屏图层透明度设置的可视面板
        layout_right_seminar2_1 = (LinearLayout)findViewById(R.id.layout_right_seminar2_1); 
        
        //左屏图层选择
        btn_left_seminar1_selected = (Button)findViewById(R.id.btn_left_seminar1_selected);  
        
        btn_left_seminar1_tc_sltc = (Button)findViewById(R.id.btn_left_seminar1_tc_sltc);
        btn_left_seminar1_tc_yxtc = (Button)findViewById(R.id.btn_left_seminar1_tc_yxtc);
        btn_left_seminar1_tc_tdxz = (Button)findViewById(R.id.btn_left_seminar1_tc_tdxz);
        btn_left_seminar1_tc_tdgh = (Button)findViewById(R.id.btn_left_seminar1_tc_tdgh);
        
        //右1屏图层选择
        btn_right_seminar1_selected = (Button)findViewById(R.id.btn_right_seminar1_selected);  
        
        btn_right_seminar1_tc_sltc = (Button)findViewById(R.id.btn_right_seminar1_tc_sltc);
        btn_right_seminar1_tc_yxtc = (Button)findViewById(R.id.btn_right_seminar1_tc_yxtc);
        btn_right_seminar1_tc_tdxz = (Button)findViewById(R.id.btn_right_seminar1_tc_tdxz);
        btn_right_seminar1_tc_tdgh = (Button)findViewById(R.id.btn_right_seminar1_tc_tdgh);
        
        //右2屏图层选择
        btn_right_seminar2_selected = (Button)findViewById(R.id.btn_right_seminar2_selected);  
        
        btn_right_seminar2_tc_sltc = (Button)findViewById(R.id.btn_right_seminar2_tc_sltc);
        btn_right_seminar2_tc_yxtc = (Button)findViewById(R.id.btn_right_seminar2_tc_yxtc);
        btn_right_seminar2_tc_tdxz = (Button)findViewById(R.id.btn_right_seminar2_tc_tdxz);
        btn_right_seminar2_tc_tdgh = (Button)findViewById(R.id.btn_right_seminar2_tc_tdgh);
        
        // Starting state: the left panel and the whole right 2 panel are hidden, the right 1 panel
        // stays visible, and every drop-down list starts closed. The right 1 opacity panel is not
        // hidden here.
        layout_left_seminar1.setVisibility(View.GONE);   
        layout_left_seminar1_0.setVisibility(View.GONE);  
        layout_right_seminar1_0.setVisibility(View.GONE);   
        layout_right_seminar2.setVisibility(View.GONE);   
        layout_right_seminar2_0.setVisibility(View.GONE);    
        // The land status and land planning entries are hidden in all three lists. At start only
        // the vector and image layers can be picked from a list, though their opacity bars are
        // still wired below.
        btn_left_seminar1_tc_tdxz.setVisibility(View.GONE);   
        btn_left_seminar1_tc_tdgh.setVisibility(View.GONE);   
        btn_right_seminar1_tc_tdxz.setVisibility(View.GONE);   
        btn_right_seminar1_tc_tdgh.setVisibility(View.GONE);    
        btn_right_seminar2_tc_tdxz.setVisibility(View.GONE);   
        btn_right_seminar2_tc_tdgh.setVisibility(View.GONE);   
        
        btn_left_seminar1_selected.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				// Only GONE counts as closed. A list left INVISIBLE elsewhere would be set to GONE
				// by the first tap rather than opened.
				if(View.GONE == layout_left_seminar1_0.getVisibility()){
					layout_left_seminar1_0.setVisibility(View.VISIBLE); 
				}
				else{
				    layout_left_seminar1_0.setVisibility(View.GONE); 
				}				
			}
        });
        
        btn_left_seminar1_tc_sltc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				// The list closes and both labels change before the map call. They update even if
				// that call throws.
				layout_left_seminar1_0.setVisibility(View.GONE); 
				btn_left_seminar1_selected.setText("矢量图"); 
				btn_right_seminar1_selected.setText("矢量图");
				
				// The left and right 1 selectors both call main_lead_map_main and both relabel the
				// two selected buttons. This keeps the left and right 1 buttons showing the same
				// layer, whichever list was used.
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_vector); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_sltc);
				// setCompoundDrawables draws nothing for a drawable without bounds. So the bounds
				// are set first, from its minimum size.
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				// The one drawable object is attached to both selected buttons, so both show the
				// same icon.
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);			
			}
        });
        
        btn_left_seminar1_tc_yxtc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				// The picked entry closes only the list it came from. The right 1 list keeps its
				// current state.
				layout_left_seminar1_0.setVisibility(View.GONE);     
				btn_left_seminar1_selected.setText("影像图");
				btn_right_seminar1_selected.setText("影像图");
				
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_image); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_yxtc);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);				
			}
        });
        
        btn_left_seminar1_tc_tdxz.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_left_seminar1_0.setVisibility(View.GONE);   
				btn_left_seminar1_selected.setText("土地现状");
				btn_right_seminar1_selected.setText("土地现状");
				
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_landnow); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_tdxz);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);				
			}
        });
        
        btn_left_seminar1_tc_tdgh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_left_seminar1_0.setVisibility(View.GONE);   
				btn_left_seminar1_selected.setText("土地规划");
				btn_right_seminar1_selected.setText("土地规划");
				
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_landplanning); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_tdgh);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
			}
        });
        
        // Toggles the right 1 list the same way the left selected button toggles its own list.
        // Only GONE opens it.
        btn_right_seminar1_selected.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				if(View.GONE == layout_right_seminar1_0.getVisibility()){
					layout_right_seminar1_0.setVisibility(View.VISIBLE); 
				}
				else{
				    layout_right_seminar1_0.setVisibility(View.GONE); 
				}				
			}
        });
        
        btn_right_seminar1_tc_sltc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar1_0.setVisibility(View.GONE); 
				btn_left_seminar1_selected.setText("矢量图"); 
				btn_right_seminar1_selected.setText("矢量图");
				
                // Same effect as the matching left entry. Both lists switch main_lead_map_main and
                // update both labels.
                main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_vector);
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_sltc);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);			
			}
        });
        
        btn_right_seminar1_tc_yxtc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				// Closes only the right 1 list. The left list is left as it was.
				layout_right_seminar1_0.setVisibility(View.GONE);    
				btn_left_seminar1_selected.setText("影像图");
				btn_right_seminar1_selected.setText("影像图");
				
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_image);
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_yxtc);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);				
			}
        });
        
        btn_right_seminar1_tc_tdxz.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar1_0.setVisibility(View.GONE);  
				btn_left_seminar1_selected.setText("土地现状");
				btn_right_seminar1_selected.setText("土地现状");
				
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_landnow); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_tdxz);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);				
			}
        });
        
        btn_right_seminar1_tc_tdgh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar1_0.setVisibility(View.GONE);    
				btn_left_seminar1_selected.setText("土地规划");
				btn_right_seminar1_selected.setText("土地规划");
				
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_landplanning); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_tdgh);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
			}
        });
        
        // Toggles the right 2 list. The right 2 panel itself starts hidden, so this button cannot
        // be tapped until that panel is shown.
        btn_right_seminar2_selected.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(View.GONE == layout_right_seminar2_0.getVisibility()){
					layout_right_seminar2_0.setVisibility(View.VISIBLE); 
				}
				else{
				    layout_right_seminar2_0.setVisibility(View.GONE); 
				}				
			}
        });
        
        btn_right_seminar2_tc_sltc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar2_0.setVisibility(View.GONE); 
				btn_right_seminar2_selected.setText("矢量图"); 
				// The right 2 list updates only its own button and calls only main_lead_map_subs.
				// It never changes the left or right 1 labels.
				main_lead_map_subs.dealwith_MenuItemSelected(R.id.menu_layer_vector); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_sltc);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_right_seminar2_selected.setCompoundDrawables(null, tc_drawable, null, null);			
			}
        });
        
        btn_right_seminar2_tc_yxtc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				// Picking an entry closes the right 2 list first, then switches the right 2 map.
				layout_right_seminar2_0.setVisibility(View.GONE);    
				btn_right_seminar2_selected.setText("影像图"); 
				main_lead_map_subs.dealwith_MenuItemSelected(R.id.menu_layer_image); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_yxtc);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_right_seminar2_selected.setCompoundDrawables(null, tc_drawable, null, null);				
			}
        });
        
        btn_right_seminar2_tc_tdxz.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar2_0.setVisibility(View.GONE);  
				btn_right_seminar2_selected.setText("土地现状");
				main_lead_map_subs.dealwith_MenuItemSelected(R.id.menu_layer_landnow); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_tdxz);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_right_seminar2_selected.setCompoundDrawables(null, tc_drawable, null, null);				
			}
        });
        
        btn_right_seminar2_tc_tdgh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar2_0.setVisibility(View.GONE);   
				btn_right_seminar2_selected.setText("土地规划");
				main_lead_map_subs.dealwith_MenuItemSelected(R.id.menu_layer_landplanning); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_tdgh);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_right_seminar2_selected.setCompoundDrawables(null, tc_drawable, null, null);
			}
        }); 
        
        // All four bars act on main_lead_map_main only. None reaches main_lead_map_subs, so the
        // right 2 map gets no opacity changes from here.
        SeekBar sb_layer_opacity_sltc = (SeekBar)findViewById(R.id.sb_layer_opacity_sltc);
        SeekBar sb_layer_opacity_yxtc = (SeekBar)findViewById(R.id.sb_layer_opacity_yxtc);
        SeekBar sb_layer_opacity_tdxz = (SeekBar)findViewById(R.id.sb_layer_opacity_tdxz);
        SeekBar sb_layer_opacity_tdgh = (SeekBar)findViewById(R.id.sb_layer_opacity_tdgh);
        
        // This listener calls through the static main_leader, not this instance. If main_leader is
        // still null, the first progress change throws a NullPointerException.
        sb_layer_opacity_sltc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {			
				// fromUser is ignored, so progress set from code also reaches the map. The raw
				// progress value is passed on unchanged, so its range is whatever max the bar has.
				String info = "vectorLyr"; 
				main_leader.main_lead_map_main.dealwith_setlayer_opacity(info, progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {					
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
				
			}
		});
        
        sb_layer_opacity_yxtc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {			
				String info = "mz_image"; 
				main_leader.main_lead_map_main.dealwith_setlayer_opacity(info, progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {					
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
				
			}
		});
        
        sb_layer_opacity_tdxz.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {			
				String info = "xzdt"; 
				main_leader.main_lead_map_main.dealwith_setlayer_opacity(info, progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {					
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
				
			}
		});
        
        sb_layer_opacity_tdgh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {			
				String info = "tdgh"; 
				main_leader.main_lead_map_main.dealwith_setlayer_opacity(info, progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {					
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
				
			}
		});
    }
}
