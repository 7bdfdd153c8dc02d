/*
 * Shows order rows whose items are OrderInfo objects, though the list is typed as Object. The
 * WJArrayAdapter base supplies the row view. getView fills in the product icon and name, the order
 * number, a formatted order time and two free-form message fields.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.OrderInfo;
import com.valvitor.widget.NetImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderItemAdapter extends WJArrayAdapter<Object> {
	/**
	 * Built once in the constructor from the format_date resource and the default locale, then
	 * reused for every row.
	 */
	private SimpleDateFormat format;
	public OrderItemAdapter(Context context, List<Object> objects) {
		super(context, R.layout.listitem_order, 0, objects);
		format = new SimpleDateFormat(context.getResources().getString(R.string.format_date), Locale.getDefault());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup view = (ViewGroup) super.getView(position, convertView, parent);
		// Every item must be an OrderInfo, or this cast throws.
		final OrderInfo orderInfo = (OrderInfo) getItem(position);
		NetImageView ivProduct = (NetImageView) view.findViewById(R.id.ivProduct);
		TextView tvProductName = (TextView) view.findViewById(R.id.tvProductName);
		TextView tvOrderNo = (TextView) view.findViewById(R.id.tvOrderNo);
		TextView tvOrderTime = (TextView) view.findViewById(R.id.tvOrderTime);
		TextView tvOrderBankOrCompany = (TextView) view.findViewById(R.id.tvOrderBankOrCompany);
		TextView tvMoneyOrExpressNumber = (TextView) view.findViewById(R.id.tvMoneyOrExpressNumber);
		ivProduct.load160X160Image(orderInfo.getIcon());
		tvProductName.setText(orderInfo.getName());
		tvOrderNo.setText(getContext().getResources().getString(R.string.order_num) + "：" + orderInfo.getOrderID());
		// The order time is passed to Date, which reads it as epoch milliseconds.
		tvOrderTime.setText(format.format(new Date(orderInfo.getOrderTime())));
		
		// msg1 and msg2 are shown verbatim in the bank-or-company and money-or-express-number
		// fields.
		tvOrderBankOrCompany.setText(orderInfo.getMsg1());
		tvMoneyOrExpressNumber.setText(orderInfo.getMsg2());
		
		return view;
	}
	

	
}
