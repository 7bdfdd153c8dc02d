/*
 * Shows group summaries (GroupNearByInfo, stored as Object) as list rows: a rounded avatar, the
 * name, a member count with an optional distance, a gender icon and the synopsis. Each inflated
 * row keeps its child views in a ViewHolder tag, so recycled rows skip the lookups.
 */
package com.valvitor.ui.ItemApadter.Group.headlines;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.utils.DrawableUtils;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class HeadlinesGroupListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Object> arrayList;
	
	public HeadlinesGroupListAdapter(Context context,ArrayList<Object> arrayList){
		this.arrayList=arrayList;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (view==null) {
			viewHolder=new ViewHolder();
			view=inflater.inflate(R.layout.adapter_group_list_item_view, null);
			viewHolder.iv=(NetImageView)view.findViewById(R.id.avatar);
			viewHolder.tvName=(TextView)view.findViewById(R.id.group_name);
			viewHolder.tvAttr=(TextView)view.findViewById(R.id.group_attribute);
			viewHolder.tvSign=(TextView)view.findViewById(R.id.group_signature);
			view.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) view.getTag();
		}
		// Every element must be a GroupNearByInfo, or this cast throws ClassCastException.
		GroupNearByInfo info=(GroupNearByInfo) getItem(position);
		viewHolder.iv.setRoundPx(5.0f);
		viewHolder.iv.load160X160Image(info.getAvatar());
		viewHolder.tvName.setText(info.getTitle());
		// Members over capacity, e.g. 12 of 50 gives "12/50".
		String text=String.format("%d/%d", info.getMemberCount(),info.getMaxMembers());
		// A distance of -1 means none is known and nothing is added. Otherwise metres are cast to
		// double before dividing, giving kilometres with two decimals: 1534 becomes "12/50 |
		// 1.53km". The default locale may use a comma as the decimal mark.
		if (info.getDistance()!=-1) {
			text+=String.format(" | %skm", String.format("%.2f",(double)info.getDistance()/1000));
		}
		viewHolder.tvAttr.setText(text);
		// A gender value of 1 picks the female icon; any other value, including unknown ones,
		// picks the male icon.
		DrawableUtils.setDrawableDirection(viewHolder.tvAttr, info.getGender()==1 ? R.drawable.group_owner_gender_female : R.drawable.group_owner_gender_male);
		viewHolder.tvSign.setText(info.getSynopsis());
		return view;
	}
	
	private class ViewHolder{
		public NetImageView iv;
		public TextView tvName;
		public TextView tvAttr;
		public TextView tvSign;
	}

}
