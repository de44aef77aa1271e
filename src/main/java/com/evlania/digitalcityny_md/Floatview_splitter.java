/*
 * Lets the user drag an image splitter inside layout_parent and reports the resulting split to the
 * static Activity_leader_map.main_leader. onTouchEvent converts raw screen coordinates into
 * parent-relative ones in x and y, arms dragging on press, and calls updateViewPosition on each
 * move. updateViewPosition locks the view to one axis by screen orientation and posts the space
 * left to its right and below to init_scrool_scr. On release, init_scroll_two_scr_map is requested
 * when is_show_map_tow_scr is set. layout_parent must be assigned before the first touch.
 */
package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class Floatview_splitter extends ImageView{

	/**
	 * Subtracted from the touch point later so the point that was grabbed stays under the finger.
	 */
	private float mTouchStartX;// 按下时在控件内的位置  
    private float mTouchStartY;// 按下时在控件内的位置  
    /**
     * Latest touch point relative to layout_parent, written by onTouchEvent and read by
     * updateViewPosition.
     */
    private float x;  
    private float y;  
    public View layout_parent=null;
    /**
     * Set on press and cleared on release, so moves are applied only between a down and an up on
     * this view.
     */
    public boolean is_enable_move=false;
    
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view.
     */
    public Handler ownHandler = new Handler();
    
	public Floatview_splitter(Context context) {
		super(context);
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {
		int[] location = new int[2];
		this.layout_parent.getLocationOnScreen(location);

		 // A touch at raw x 700 with the parent at screen x 200 gives x = 500.
		 x = event.getRawX()-location[0];  
	     y = event.getRawY()-location[1];  

         switch (event.getAction()) {  
             case MotionEvent.ACTION_DOWN:  
            	 mTouchStartX = event.getX();     
                 mTouchStartY = event.getY();  
                 is_enable_move=true;
                 break;  
             case MotionEvent.ACTION_MOVE: 
            	 if(this.is_enable_move==true)
            		 this.updateViewPosition();     
                 break;  
             case MotionEvent.ACTION_UP:  
            	 is_enable_move=false;
            	 mTouchStartX = mTouchStartY = 0;
            	 
            	 // A worker thread posts init_scroll_two_scr_map back to ownHandler, so that call
            	 // itself runs on the handler's thread.
            	 this.ownHandler.post(new Runnable() {//主线程
     				public void run() {
     					if(Activity_leader_map.main_leader.is_show_map_tow_scr)
     					{
     						new Thread(){//子线程
         						public void run (){
         							try{
         								ownHandler.post(new Runnable(){
         									public void run(){
         										Activity_leader_map.main_leader.init_scroll_two_scr_map();
        									     }
        									});
         							     }catch(Exception ex){
         								Log.e("error onConfigurationChanged",ex.toString());
        						              }
        						      }
        				       }.start();	
     					}
     					
     						
     					   }
     					});
            	 
                 break;  
        }  
        // Consuming every event, the down included, keeps the following move and up events coming
        // to this view.
        return true;  
    }  
	
	/** 
     * 更新分隔条位置 
     */  
	@SuppressLint("NewApi")
    private void updateViewPosition() {  
		int[] location = new int[2];
		this.layout_parent.getLocationOnScreen(location);

		int orient=Activity_leader_map.main_leader.getScreenOrientation();
		
		float setx=x-mTouchStartX;
        float sety=y-mTouchStartY;
		
        // In landscape the splitter moves only horizontally and stays vertically centered; in
        // portrait it moves only vertically. For example, portrait with parent width 1000 and
        // drawable width 20 gives setx = 490.
        if(orient==Configuration.ORIENTATION_LANDSCAPE)
        {
        	sety=this.layout_parent.getHeight()/2.0f-this.getDrawable().getBounds().height()/2.0f;
        }
        else
        {
        	setx=this.layout_parent.getWidth()/2.0f-this.getDrawable().getBounds().width()/2.0f;	
        }
    	// A move that would put any edge of the drawable outside the parent is dropped whole, so
    	// the splitter stays at its last valid place.
    	if(sety<0)return;
    	if(sety+this.getDrawable().getBounds().height()>this.layout_parent.getHeight())return;

    	if(setx<0)return;
    	if(setx+this.getDrawable().getBounds().width()>this.layout_parent.getWidth())return;
    	
    	this.setX(setx);
    	this.setY(sety);
						
		this.ownHandler.post(new Runnable() {
			public void run() {
				// Space to the right of and below the splitter: with parent width 1000, x 490 and
				// drawable width 20, xx = 1000 - 510 = 490.
				float xx=Floatview_splitter.this.getX()+Floatview_splitter.this.getDrawable().getBounds().width();
    			float yy=Floatview_splitter.this.getY()+Floatview_splitter.this.getDrawable().getBounds().height();
    			xx=Floatview_splitter.this.layout_parent.getWidth()-xx;
				yy=Floatview_splitter.this.layout_parent.getHeight()-yy;
				Activity_leader_map.main_leader.init_scrool_scr((int)xx,(int) yy);
				   }
			});
    	
    }  


	
	     
}
