package com.lannetia.Gazella.synchronous;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvomex.newband.R;

import java.util.ArrayList;

/**
 * 同步界面的同步日期列表适配器
 */
public class HomeSynAdatpet extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mList;

	public HomeSynAdatpet(Context mContext, ArrayList<String> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	public void setList(ArrayList<String> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_syn_items, parent, false);
		}
		TextView text = (TextView) convertView
				.findViewById(R.id.home_syn_item_text);
		text.setText(mList.get(position));
		return convertView;
	}
}
