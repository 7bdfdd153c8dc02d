/*
 * Shows mall products as grid cells. The ArrayAdapter base provides the cell, and initCellView
 * fills in the icon, name and ticket price, then tags the cell with its product.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.MallProductInfo;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class ProductItemAdapter extends ArrayAdapter<Object> {
	public ProductItemAdapter(Context context, ArrayList<Object> arrayList) {
		// The base adapter first writes each item's toString into the name view; initCellView
		// replaces it.
		super(context, R.layout.listitem_prize_grid_cell, R.id.tvPrizename, arrayList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup view = (ViewGroup) super.getView(position, convertView, parent);
		MallProductInfo data = (MallProductInfo) getItem(position);
		initCellView(view, data);
		return view;
	}

	/**
	 * Forces the cell visible and uses the ticket icon until the product image loads.
	 */
	protected void initCellView(View cellView, MallProductInfo mpInfo) {
		cellView.setVisibility(View.VISIBLE);
		NetImageView ivProduct = (NetImageView) cellView.findViewById(R.id.ivProduct);
		TextView tvPrizename = (TextView) cellView.findViewById(R.id.tvPrizename);
		TextView tvTicket = (TextView) cellView.findViewById(R.id.tvTicket);
		ivProduct.setDefaultRes(R.drawable.wj_ticket_icon);
		ivProduct.load160X160Image(mpInfo.getIcon());
		tvPrizename.setText(mpInfo.getName());
		// The ticket count is wrapped in a red font tag and rendered through Html.fromHtml, then
		// the coupon text follows. E.g. 50 shows a red "50" plus the coupon label.
		tvTicket.setText(Html.fromHtml("<font color='#D62841'>"+ mpInfo.getTicket() + "</font>" + getContext().getResources().getString(R.string.coupon)));
		cellView.setTag(mpInfo);
	}
}
