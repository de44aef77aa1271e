/*
 * Supplies list rows for a string list. Each row is inflated from stat_textview, or reused when a
 * recycled view is passed in, and its TextView with id textid shows the string at that index, with
 * one color style for the first three rows and another for the rest.
 */
package com.evlania.digitalcityny_md;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class StatAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;
	private LayoutInflater inflater;
	private int textid;
	public StatAdapter(Context context, ArrayList<String> list ,int textid)
	{
		this.context = context;
		this.list = list;
		this.textid=textid;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the string, so callers read list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		if(view == null)
		{
			view = inflater.inflate(R.layout.stat_textview, null);
		}
		
		view.setBackgroundColor(Color.WHITE);
		
		// textid must name a TextView inside stat_textview, or text is null.
		TextView text = (TextView)view.findViewById(this.textid);
		
		text.setText(list.get(index));
		
		// 前三行使用绿色样式
		if(index ==0||index ==1||index ==2)
		{
			text.setTextColor(Color.rgb(34, 139, 34));
			view.setBackgroundColor(Color.rgb(144, 238, 144));
		}else
		{
			text.setTextColor(Color.rgb(0, 0, 0));
			view.setBackgroundColor(Color.rgb(72,209,204));
		}
		return view;
	}
}
