/*
 * A RelativeLayout whose size can be pinned: while is_measure is false it measures normally, and
 * once it is true it takes the mWidth by mHeight stored by set_min_size or set_spec_size.
 */
package com.evlania.digitalcityny_md;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class View_leader_map_subs extends RelativeLayout {

	public int mWidth = 0;
	public int mHeight = 0;
	public boolean is_measure = false;
	
	public View_leader_map_subs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void set_min_size(int w,int h){
		setMinimumHeight(h);
		setMinimumWidth(w);
		mWidth = w;
		mHeight = h;
	}
	public void set_spec_size(int w,int h){
		mWidth = w;
		mHeight = h;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(!is_measure){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}else{
			setMeasuredDimension(mWidth, mHeight);
			// EXACTLY specs make the children measure against the stored size, and RelativeLayout
			// then records that size as its own.
			super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
		}
	}
}
