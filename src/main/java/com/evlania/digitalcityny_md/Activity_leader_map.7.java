package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

// Builds the seminar and interest map popups, wires their click handlers, and fills the
// seminar details text from the selected item.
@SuppressLint({"NewApi", "SdCardPath"})
public class Activity_leader_map extends ActivityGroup {
	// Static handle that the seminar close handler reaches the map WebView through.
	public static Activity_leader_map main_leader = null;
	public Activity_leader_map_main main_lead_map_main = null;

	public PopupWindow pop_view_periphery_search = null;
	// Stays -1 until the periphery search popup is opened from the interest panel, which sets it
	// to 2.
	public int periphery_search_type = -1;

	public PopupWindow pop_window_inner_map_seminar_more = null;
	public View pop_inner_map_seminar = null;
	public ImageView btn_pop_a_inner_map_seminar_close = null;
	public ImageView btn_pop_a_inner_map_seminar_more = null;

	public View pop_inner_map_interest = null;
	public ImageView btn_pop_a_inner_map_interest_close = null;
	public ImageView btn_pop_a_inner_map_interest_more = null;

	// Builds the seminar panel as a child of the given WebView, hidden until shown, and creates
	// the details popup it opens.
	public void init_pop_window_inner_map_seminar(final WebView webview) {
		// Inflated with no parent; the WebView becomes its parent at the end of this method.
		pop_inner_map_seminar = super.getLayoutInflater().inflate(R.layout.pop_a_inner_map_seminar, null);
		pop_inner_map_seminar.setVisibility(View.GONE);
		btn_pop_a_inner_map_seminar_close = (ImageView) pop_inner_map_seminar.findViewById(R.id.btn_pop_a_inner_map_seminar_close);
		btn_pop_a_inner_map_seminar_more = (ImageView) pop_inner_map_seminar.findViewById(R.id.btn_pop_a_inner_map_seminar_more);
		TextView txt_pic_camera = (TextView) pop_inner_map_seminar.findViewById(R.id.txt_pic_camera);
		TextView txt_raw_filename = (TextView) pop_inner_map_seminar.findViewById(R.id.txt_raw_filename);

		btn_pop_a_inner_map_seminar_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hiding the panel also clears the tags on it and both buttons, so no stale item
				// stays attached.
				pop_inner_map_seminar.setVisibility(View.GONE);
				pop_inner_map_seminar.setTag(null);
				btn_pop_a_inner_map_seminar_close.setTag(null);
				btn_pop_a_inner_map_seminar_more.setTag(null);
				// Resets the map page's styling through the static main_leader rather than the
				// webview parameter, so main_leader and its main_lead_map_main must be set before
				// close is clicked.
				main_leader.main_lead_map_main.webview.loadUrl("javascript:defaultStyle()");
			}
		});

		btn_pop_a_inner_map_seminar_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The item comes from this button's tag. The close handler sets that tag to null,
				// so this cast yields whatever was stored last.
				data_seminar_sjgz data_sjgz = (data_seminar_sjgz) btn_pop_a_inner_map_seminar_more.getTag();

				// The popup is built by init_pop_window_inner_map_seminar_more(), which
				// init_pop_window_inner_map_seminar calls after wiring this handler, so it exists
				// by the time a click arrives.
				View view = pop_window_inner_map_seminar_more.getContentView();
				TextView txt_YSDM = (TextView) view.findViewById(R.id.txt_YSDM);
				TextView txt_XMDKBH = (TextView) view.findViewById(R.id.txt_XMDKBH);
				TextView txt_XZQDM = (TextView) view.findViewById(R.id.txt_XZQDM);
				TextView txt_JHGZNF = (TextView) view.findViewById(R.id.txt_JHGZNF);
				TextView txt_GZLX = (TextView) view.findViewById(R.id.txt_GZLX);
				TextView txt_ZLDWMC = (TextView) view.findViewById(R.id.txt_ZLDWMC);
				TextView txt_QSDWMC = (TextView) view.findViewById(R.id.txt_QSDWMC);
				TextView txt_YDMJ = (TextView) view.findViewById(R.id.txt_YDMJ);
				TextView txt_GYMJ = (TextView) view.findViewById(R.id.txt_GYMJ);
				TextView txt_JTMJ = (TextView) view.findViewById(R.id.txt_JTMJ);
				TextView txt_NYDMJ = (TextView) view.findViewById(R.id.txt_NYDMJ);
				TextView txt_HFYDMJ = (TextView) view.findViewById(R.id.txt_HFYDMJ);
				TextView txt_TDYT = (TextView) view.findViewById(R.id.txt_TDYT);
				TextView txt_GHYT = (TextView) view.findViewById(R.id.txt_GHYT);
				TextView txt_NGZYT = (TextView) view.findViewById(R.id.txt_NGZYT);
				TextView txt_SFBZGH = (TextView) view.findViewById(R.id.txt_SFBZGH);

				txt_YSDM.setText("要素代码: "+data_sjgz.properties_YSDM);
				txt_XMDKBH.setText("图斑编号: "+data_sjgz.properties_XMDKBH);
				txt_XZQDM.setText("行政区划代码: "+data_sjgz.properties_XZQDM);
				txt_JHGZNF.setText("计划改造年份: "+data_sjgz.properties_JHGZNF);
				txt_GZLX.setText("改造类型: "+data_sjgz.properties_GZLX);
				txt_ZLDWMC.setText("座落单位名称: "+data_sjgz.properties_ZLDWMC);
				txt_QSDWMC.setText("权属单位名称: "+data_sjgz.properties_QSDWMC);
				// Area fields are shown in square metres.
				txt_YDMJ.setText("用地面积: "+data_sjgz.properties_YDMJ+" 平方米");
				txt_GYMJ.setText("其中国有面积: "+data_sjgz.properties_GYMJ+" 平方米");
				txt_JTMJ.setText("其中集体面积: "+data_sjgz.properties_JTMJ+" 平方米");
				txt_NYDMJ.setText("其中农用地面积: "+data_sjgz.properties_NYDMJ+" 平方米");
				txt_HFYDMJ.setText("其中合法用地面积: "+data_sjgz.properties_HFYDMJ+" 平方米");
				txt_TDYT.setText("现状用途: "+data_sjgz.properties_TDYT);
				txt_GHYT.setText("规划用途: "+data_sjgz.properties_GHYT);
				txt_NGZYT.setText("拟改造土地用途: "+data_sjgz.properties_NGZYT);
				txt_SFBZGH.setText("是否编制规划: "+data_sjgz.properties_SFBZGH);

				if(pop_window_inner_map_seminar_more != null){
					pop_window_inner_map_seminar_more.showAtLocation(Activity_leader_map.this
							.findViewById(R.id.layout_center_map_parent), Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});

		txt_pic_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(Activity_leader_map.this, "未关联照片", Toast.LENGTH_SHORT).show();
			}
		});

		txt_raw_filename.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(Activity_leader_map.this, "未关联本地文件", Toast.LENGTH_SHORT).show();
			}
		});

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		webview.addView(pop_inner_map_seminar, layout);

		// Must run once per panel build, because the more handler reads this popup's content view.
		init_pop_window_inner_map_seminar_more();
	}

	// Creates the non-anchored details popup that the seminar panel's more button fills and shows.
	public void init_pop_window_inner_map_seminar_more() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_leader_seminar_sjgz_more, null);
		pop_window_inner_map_seminar_more = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,false);
		// A background drawable lets the popup be dismissed by touches outside it.
		pop_window_inner_map_seminar_more.setBackgroundDrawable(new BitmapDrawable());
		pop_window_inner_map_seminar_more.setOutsideTouchable(true);
		pop_window_inner_map_seminar_more.setFocusable(true);
	}

	// Builds the interest panel the same way as the seminar panel, with a toggle for the periphery
	// search popup.
	public void init_pop_window_inner_map_interest(final WebView webview) {
		pop_inner_map_interest = super.getLayoutInflater().inflate(R.layout.pop_a_inner_map_interest, null);
		pop_inner_map_interest.setVisibility(View.GONE);
		btn_pop_a_inner_map_interest_close = (ImageView) pop_inner_map_interest.findViewById(R.id.btn_pop_a_inner_map_interest_close);
		btn_pop_a_inner_map_interest_more = (ImageView) pop_inner_map_interest.findViewById(R.id.btn_pop_a_inner_map_interest_more);
		TextView txt_pic_camera = (TextView) pop_inner_map_interest.findViewById(R.id.txt_pic_camera);
		TextView txt_raw_filename = (TextView) pop_inner_map_interest.findViewById(R.id.txt_raw_filename);
		TextView txt_periphery = (TextView) pop_inner_map_interest.findViewById(R.id.txt_periphery);

		btn_pop_a_inner_map_interest_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop_inner_map_interest.setVisibility(View.GONE);
				pop_inner_map_interest.setTag(null);
				btn_pop_a_inner_map_interest_close.setTag(null);
				btn_pop_a_inner_map_interest_more.setTag(null);
			}
		});

		btn_pop_a_inner_map_interest_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The more button here does the same as close: it hides the panel and clears the
				// three tags.
				pop_inner_map_interest.setVisibility(View.GONE);
				pop_inner_map_interest.setTag(null);
				btn_pop_a_inner_map_interest_close.setTag(null);
				btn_pop_a_inner_map_interest_more.setTag(null);
			}
		});

		txt_pic_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(Activity_leader_map.this, "未关联照片", Toast.LENGTH_SHORT).show();
			}
		});

		txt_raw_filename.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(Activity_leader_map.this, "未关联本地文件", Toast.LENGTH_SHORT).show();
			}
		});

		txt_periphery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the popup; pop_view_periphery_search must be assigned before this is
				// clicked.
				if(pop_view_periphery_search.isShowing()){
					pop_view_periphery_search.dismiss();
				}else{
					pop_view_periphery_search.showAtLocation(Activity_leader_map.this
							.findViewById(R.id.layout_center_map_parent), Gravity.CENTER_HORIZONTAL, 0, 0);
					// Set only when opening; dismissing leaves the value unchanged.
					periphery_search_type = 2;
				}
			}
		});

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		webview.addView(pop_inner_map_interest, layout);
	}
}
