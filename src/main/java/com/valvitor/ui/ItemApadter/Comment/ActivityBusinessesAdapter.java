/*
 * List adapter for business places. Each row shows the name and address of a CommentBusinessInfo
 * item, plus an image that is visible only when the adapter was built with model 1. Rows are
 * recycled through a ViewHolder kept in the view tag, so the findViewById lookups run only when a
 * new row is inflated.
 */
package com.valvitor.ui.ItemApadter.Comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.comment.CommentBusinessInfo;

import java.util.List;

/**
 * 营业点adapter
 * 
 */
public class ActivityBusinessesAdapter extends BaseAdapter {
	private List<Object> arrayList;
	private LayoutInflater inflater;
	private int model;

	public ActivityBusinessesAdapter(Context context, List<Object> arrayList,
			int model) {

		this.model = model;
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);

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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();

			convertView = inflater.inflate(R.layout.adapter_item_change_place,
					null);
			vh.iv = (ImageView)convertView.findViewById(R.id.adapter_change_place_img);
			vh.tvName = (TextView)convertView
					.findViewById(R.id.adapter_change_place_name_text);
			vh.tvAddress = (TextView)convertView
					.findViewById(R.id.adapter_change_place_address_text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Items are cast to CommentBusinessInfo, so the list must hold only that type despite its
		// Object element type.
		CommentBusinessInfo info = (CommentBusinessInfo) getItem(position);

		vh.tvName.setText(info.getName());
		vh.tvAddress.setText(info.getAddress());

		// Visibility is set on every call because a recycled row keeps the state its previous item
		// left.
		if (model == 1) {
			vh.iv.setVisibility(View.VISIBLE);
		} else {
			vh.iv.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView iv;
		public TextView tvName;
		public TextView tvAddress;
	}

}
