/*
 * Renders each GroupPurchaseInfo in the list as a row showing an image, a title, the current price
 * and a struck-through list price. Items are held as Object and cast in getView, so the list may
 * contain only GroupPurchaseInfo or binding throws ClassCastException. A ViewHolder stored in the
 * row's tag lets recycled rows skip the findViewById lookups.
 */
package com.valvitor.ui.ItemApadter.Comment;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.comment.GroupPurchaseInfo;
import com.valvitor.widget.NetImageView;

import java.util.List;

public class ActivityBuyDiscountActAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, so later changes to it show once
	 * notifyDataSetChanged is called.
	 */
	private List<Object> list;

	public ActivityBuyDiscountActAdapter(Context context, List<Object> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, so ids do not stay with an item when the list changes.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_item_buy_discount_act, null);
			vh.iv = (NetImageView) convertView.findViewById(R.id.adapter_buy_discount_img);
			vh.tvName = (TextView) convertView.findViewById(R.id.adapter_buy_discount_name_text);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.adapter_buy_discount_price_text);
			vh.tvOrigPrice = (TextView) convertView.findViewById(R.id.adapter_buy_discount_orig_price_text);
			// The strike-through is set once at inflation; it lives on the TextView's paint, so
			// recycled rows keep it.
			vh.tvOrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		GroupPurchaseInfo info = (GroupPurchaseInfo) getItem(position);
		// The placeholder is reset on every bind, before the new image load starts.
		vh.iv.setDefaultRes(R.drawable.wj_default_avatar);
		Log.i("DiscountAdapter", String.valueOf(info.getLimit_imgurl()));
		vh.iv.loadImage(info.getLimit_imgurl());
		vh.tvName.setText(info.getTitle());
		// The price is inserted with %s, so its string form is printed after a fixed prefix
		// character.
		vh.tvPrice.setText(String.format("\uffe5%s", info.getCurrent_price()));
		vh.tvOrigPrice.setText(String.format("\uffe5%s", info.getList_price()));
		return convertView;
	}

	private class ViewHolder {
		public NetImageView iv;
		public TextView tvName;
		public TextView tvPrice;
		public TextView tvOrigPrice;
	}

}
