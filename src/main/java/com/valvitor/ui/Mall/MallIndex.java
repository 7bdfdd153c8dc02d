/*
 * Shows the charm mall as a grid of products, with counters for vouchers and charm. reload fetches
 * the list through productListRequest, and onSuccess refills the shared data list and both
 * counters. Tapping a product checks its voucher cost against the shown count. It then either
 * confirms and posts an order through orderAdapter, or opens the order form. The title button
 * opens ticket drawing. Successful results from the other screens call reload again.
 */
package com.valvitor.ui.Mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.MallProductInfo;
import com.valvitor.api.data.TableList;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.OrderCreateRequest;
import com.valvitor.api.http.request.ProductListRequest;
import com.valvitor.ui.ItemApadter.ProductItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

import java.util.ArrayList;

public class MallIndex extends WJBaseActivity {
	private GridView plvPrize;
	private ProductItemAdapter productAdapter;
	private TextView tvAvailableCharm;//可用的魅力值
	private TextView tvTicket;//可用的抵用券
	/**
	 * Shared with productAdapter; onSuccess clears and refills this same list in place, so the
	 * adapter keeps seeing the current items.
	 */
	private ArrayList<Object> data = new ArrayList<Object>();
	private ProductListRequest productListRequest = new ProductListRequest();
	/**
	 * Posts direct exchanges from the confirmation dialog; its responses go to the listener set in
	 * initOrderResponse, not to this activity's onSuccess, which treats data as a product
	 * TableList.
	 */
	private OrderCreateRequest orderAdapter = new OrderCreateRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_mall_index);
	    this.initTitle();
	    this.initData();
	    this.initOrderResponse();
	}
	
	private void initData() {
		tvAvailableCharm = (TextView) findViewById(R.id.tvAvailableCharm);
		tvTicket = (TextView) findViewById(R.id.tvTicket);
		findViewById(R.id.mygift).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MallIndex.this,OrderList.class));
			}
		});
		productListRequest.setOnResponseListener(this);
		plvPrize = (GridView) findViewById(R.id.plvPrize);
		productAdapter = new ProductItemAdapter(this, data);
		plvPrize.setAdapter(productAdapter);
		plvPrize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Relies on each item view's tag holding its MallProductInfo. The voucher count is
				// parsed from tvTicket, so it is whatever the last list response wrote there; e.g.
				// a cost of 30 against a shown 20 gives the not-enough-vouchers toast.
				final MallProductInfo info = (MallProductInfo)v.getTag();
				int myTicket = Integer.valueOf(tvTicket.getText().toString());
				if(info.getTicket() > myTicket) {
					UIHelper.ToastErrorMessage(MallIndex.this, R.string.msg_not_shop_vouch);
				} else {
					if(1 == info.getType()) {//不需要填写信息，直接兑换
						promptBuyDialog(info);
					} else {
						// Other types need delivery details, so they go to the order form instead
						// of posting here.
						UIHelper.startOrderCreate(MallIndex.this, info, 2);
					}
					
				}
			}
		});

		this.reload();
	}
	

	private void promptBuyDialog(final MallProductInfo info) {
		PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setTitle(R.string.remind);
		popup.setMessage(R.string.msg_whether_exchange);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener(){
			@Override
			public void onEventClick(PopupObject obj) {
				orderAdapter.setProduct_guid(info.getGuid());
				// Delivery type 1 marks a direct exchange with no details; the order form sends 2
				// or 3.
				orderAdapter.setDelivery_type(1);
				orderAdapter.executePost();
				
			}
			
		});
		popup.showPopupWindow();
	}
	
	private void initTitle() {
		this.setTitleView(R.string.CharmMall);
		this.setTitleRightBtn(R.string.title_activity_ticket_draw,R.drawable.nav_bar_icon_ticket,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Charm is read from the request object, which holds the value set by the last
				// list response.
				if(productListRequest.getAvailableCharm() == 0) {
					UIHelper.ToastErrorMessage(MallIndex.this, R.string.msg_not_exchange_charm);
				} else {
					startActivityForResult(new Intent(MallIndex.this,com.valvitor.ui.Mall.TicketDraw.class),1);
				}
			}
		});
	}
	
	private void initOrderResponse() {
		this.orderAdapter.setOnResponseListener(new OnResponseListener.Default(this){
			@Override
			public void onSuccess(BaseResponse response) {
				super.onSuccess(response);
				// Only status 1 counts as success; reloading then refreshes the counters after the
				// exchange.
				if(1 == response.getStatus()) {
					UIHelper.ToastGoodMessage(MallIndex.this, R.string.exchange_success);
					MallIndex.this.reload();
				} else {
					UIHelper.ToastErrorMessage(MallIndex.this, R.string.exchange_failure);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is the ticket draw started from the title button. For code 2, results 1 and 2
		// match what the order form sets from its response status. Other result codes show
		// nothing.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 1:
				UIHelper.ToastGoodMessage(this, R.string.receive_success);
				this.reload();
				break;
			case 2:
				UIHelper.ToastErrorMessage(this, R.string.receive_failure);
				break;
			}
			break;
		case 2:
			switch (resultCode) {
			case 1:
				UIHelper.ToastGoodMessage(this, R.string.exchange_success);
				this.reload();
				break;
			case 2:
				UIHelper.ToastErrorMessage(this, R.string.exchange_failure);
				break;
			}
			break;	
		}
		
	}
	
	public void reload() {
		// Always fetches the first 50 products from offset 0, replacing the grid rather than
		// paging.
		this.productListRequest.setCount(50);
		this.productListRequest.setStart(0);
		this.productListRequest.execute(true);
	}
	
	
	@Override
	public void onFailure(BaseResponse response) {
		super.onFailure(response);
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		TableList tablelist = (TableList) response.getData();
		data.clear();
		data.addAll(tablelist.getArrayList());
		productAdapter.notifyDataSetChanged();
		// Both counters come from getters on the request, not from the table data.
		tvTicket.setText(Integer.toString(this.productListRequest.getTicket()));
		tvAvailableCharm.setText(Integer.toString(this.productListRequest.getAvailableCharm()));
	}
	
	
}
