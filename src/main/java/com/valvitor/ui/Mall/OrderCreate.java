/*
 * Collects delivery details for one mall product, passed in the intent extra "info", and posts
 * them as an order. Products costing 2000 or more vouchers show a radio group. It switches between
 * receiving the goods, which needs city and address, and a discount, which needs bank name and
 * card. onClick validates the form, fills the request and posts it. onSuccess then returns result
 * 1 or 2 and closes.
 */
package com.valvitor.ui.Mall;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.MallProductInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.OrderCreateRequest;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;

public class OrderCreate extends WJBaseActivity implements View.OnClickListener {
	private RadioGroup rgConvertWay;//兑换方式
	private ViewGroup llReceiveProduct,llDiscounting;//领取商品和打折
	private MallProductInfo productInfo;//商品信息
	private EditText edtName,edtCity,edtDeliveryAddress,edtMobilePhoneNumber,edtBankName,edtBankCard;//表单数据
	
	/**
	 * Gets the product guid in onCreate; delivery fields are set only when every check in onClick
	 * passes.
	 */
	private OrderCreateRequest adapter = new OrderCreateRequest();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_create);
		this.productInfo = (MallProductInfo) getIntent().getSerializableExtra("info");
		this.adapter.setProduct_guid(this.productInfo.getGuid());
		this.adapter.setOnResponseListener(this);
		this.llReceiveProduct = (ViewGroup) findViewById(R.id.llReceiveProduct);//领取商品区域
		this.llDiscounting = (ViewGroup) findViewById(R.id.llDiscounting);//打折区域
		this.rgConvertWay = (RadioGroup) findViewById(R.id.rgConvertWay);//兑换方式
		
		// For the product whose name matches this resource, the cost is forced to 1999, just under
		// the 2000 threshold in initData and initEvent, so it never gets the discount option or
		// text.
		if(this.productInfo.getName().equals(this.getResources().getString(R.string.xm_not_discount))) {
			this.productInfo.setTicket(1999);
		}
		this.setTitleView(R.string.title_exchange_goods);
		this.initData();
		this.initEvent();
		this.rgConvertWay.requestFocus();
	}
	
	private void initData() {
		((NetImageView)this.findViewById(R.id.ivProduct)).load160X160Image(this.productInfo.getIcon());
		((TextView)this.findViewById(R.id.tvProductName)).setText(this.productInfo.getName());
		((TextView)this.findViewById(R.id.tvTicket)).setText(this.productInfo.getTicket() + this.getResources().getString(R.string.coupon));
		// E.g. a cost of 2500 shows the cash discount line; 1999 leaves it unset.
		if(this.productInfo.getTicket() >= 2000) {
			((TextView)this.findViewById(R.id.tvDiscounting)).setText(this.getResources().getString(R.string.discount) + ":" + this.productInfo.getCash() + this.getResources().getString(R.string.yuan));
		}
		this.edtName = (EditText)this.findViewById(R.id.edtName);
		this.edtBankName = (EditText)this.findViewById(R.id.edtBankName);
		this.edtBankCard = (EditText)this.findViewById(R.id.edtBankCard);
		this.edtCity = (EditText)this.findViewById(R.id.edtCity);
		this.edtDeliveryAddress = (EditText)this.findViewById(R.id.edtDeliveryAddress);
		this.edtMobilePhoneNumber = (EditText)this.findViewById(R.id.edtMobilePhoneNumber);
	}
	
	private void initEvent() {
		this.findViewById(R.id.btnDone).setOnClickListener(this);
		// Only here is the choice made visible, so below 2000 the radio group keeps its layout
		// state.
		if(this.productInfo.getTicket() >= 2000) {
			((View)this.rgConvertWay.getParent()).setVisibility(View.VISIBLE);
			
			this.rgConvertWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					Log.e("checked", checkedId + "");
					switch (checkedId) {
					// Receiving shows the address area; any other checked id shows the bank area.
					case R.id.rbReceiveProduct:
						llReceiveProduct.setVisibility(View.VISIBLE);
						llDiscounting.setVisibility(View.GONE);
						break;
					default:
						llReceiveProduct.setVisibility(View.GONE);
						llDiscounting.setVisibility(View.VISIBLE);
						break;
					}
				}
				
			});
		}
	}

	
	@Override
	public void onClick(View v) {
		// The mode is read from the radio group even when it is hidden, so for cheaper products
		// its layout default decides.
		boolean isReceive = rgConvertWay.getCheckedRadioButtonId() == R.id.rbReceiveProduct;
		// checkText short-circuits, so only the first empty field is focused and reported. Later
		// checks can only clear passSubmint, and one tap may show several toasts.
		boolean passSubmint = checkText(edtName) && checkText(edtMobilePhoneNumber);
		if(!StringUtils.validNumber(edtMobilePhoneNumber.getText().toString().trim())) {
			UIHelper.ToastErrorMessage(OrderCreate.this, R.string.msg_must_phone_num);
			passSubmint = false;
		}
		
		if(!isReceive) {//领取奖品,打折的银行卡号码是必填的
			if(!StringUtils.validNumber(edtBankCard.getText().toString().trim())) {
				UIHelper.ToastErrorMessage(OrderCreate.this, R.string.msg_must_bankcart_num);
				passSubmint = false;
			}
		}
		
		
		// Mode-specific fields are checked only if the shared ones passed, again stopping at the
		// first empty one.
		if(passSubmint) {
			if(isReceive) {
				passSubmint = checkText(edtCity) && checkText(edtDeliveryAddress);
			} else {
				passSubmint = checkText(edtBankName) && checkText(edtBankCard);
			}
		}
		
		if(passSubmint) {
			// 2 means deliver the goods and 3 the bank discount; the mall's direct exchange uses
			// 1.
			adapter.setDelivery_type(isReceive?2:3);
			adapter.setDelivery_tel(edtMobilePhoneNumber.getText().toString().trim());
			adapter.setDelivery_person(edtName.getText().toString().trim());
			if(isReceive) {
				adapter.setDelivery_city(edtCity.getText().toString().trim());
				adapter.setDelivery_address(edtDeliveryAddress.getText().toString().trim());
			} else {
				adapter.setDelivery_bank_name(edtBankName.getText().toString().trim());
				adapter.setDelivery_bank_num(edtBankCard.getText().toString().trim());
			}
			adapter.executePost();
		}
		
	}
	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		// Status 1 becomes result 1 and anything else 2, which MallIndex's onActivityResult turns
		// into the success or failure toast.
		this.setResult(1==response.getStatus()?1:2);
		this.finish();
	}
	
	
	private boolean checkText(EditText edt) {
		boolean passSubmint = true;
		// Whitespace-only input counts as empty; focusing the field puts the user on it.
		if( edt.getText().toString().trim().equals("")) {
			edt.requestFocus();
			UIHelper.ToastErrorMessage(OrderCreate.this, R.string.msg_not_info);
			return false;
		}
		return passSubmint;
	}

}
