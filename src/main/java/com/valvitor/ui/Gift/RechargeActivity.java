/*
 * Lets the user pick a top-up price, gets a signed order from the server, hands it to the mobile
 * secure payer, and sends the payer's result back to the server to be checked. Three requests
 * share this activity as listener, and onSuccess tells them apart by request type: 1 is the gold
 * balance, 2 the signed order, 3 the result check. The payer reports through mHandler, which calls
 * checkResult, and a confirmed payment re-runs the balance request. mProgress holds at most one
 * progress dialog, which is closed before each new one is shown.
 */
package com.valvitor.ui.Gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.AlipayOrderSignRequest;
import com.valvitor.api.http.request.AlipaySignCheckRequest;
import com.valvitor.api.http.request.GoldBanlanceRequest;
import com.valvitor.api.pay.BaseHelper;
import com.valvitor.api.pay.MobileSecurePayHelper;
import com.valvitor.api.pay.MobileSecurePayer;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RechargeActivity extends WJBaseActivity {

	/**
	 * Each request object is created once and re-executed, so the listener and type set in
	 * onCreate hold for every payment.
	 */
	AlipayOrderSignRequest placeOrderAdapter = new AlipayOrderSignRequest();
	GoldBanlanceRequest goldBanlanceRequest = new GoldBanlanceRequest();
	AlipaySignCheckRequest signCheckAdapter = new AlipaySignCheckRequest();

	/**
	 * 当前所选择的充值价格按钮
	 */
	private Button selectedPriceBtn;
	/**
	 * closeProgress nulls this after dismissing, so a second close does nothing.
	 */
	private ProgressDialog mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);

		this.setTitleView(getResources().getString(R.string.title_recharge));
		bindPriceSelectEvent();

		bindPayButton();

		// The balance query runs at once; the order and check requests are only wired up here and
		// run on user action.
		goldBanlanceRequest.setOnResponseListener(this);
		goldBanlanceRequest.setRequestType(1);
		goldBanlanceRequest.execute();

		placeOrderAdapter.setOnResponseListener(this);
		placeOrderAdapter.setRequestType(2);

		signCheckAdapter.setOnResponseListener(this);
		signCheckAdapter.setRequestType(3);
	}

	/**
	 * 绑定支付按钮
	 */
	private void bindPayButton() {
		Button payButton = (Button) findViewById(R.id.btn_submit);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检查支付环境是否准备好
				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
						RechargeActivity.this);
				// When this check returns false nothing is ordered and the button stays enabled.
				boolean isMobile_spExist = mspHelper.detectMobile_sp();
				if (isMobile_spExist) {

					// 提交订单
					String tag = (String) selectedPriceBtn.getTag();
					// The tag has the form "money,gold"; only the money part is sent with the
					// order.
					placeOrderAdapter.setMoney(tag.split(",")[0]);
					placeOrderAdapter.execute();
					// The button stays disabled until the type 2 response reaches onSuccess or
					// onFailure.
					disableRechargeButton();

					closeProgress();
					mProgress = BaseHelper.showProgress(RechargeActivity.this,
							null, getResources().getString(R.string.msg_ready_order),
							false, true);
				}
			}
		});
	}

	
	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);

		switch (response.getRequestType()) {
		case 1: /* 金币余额 */

			if (response.getStatus() == 1) {
				TextView goldBanlanceView = (TextView) findViewById(R.id.tv_mybalance);
				// The data is cast to Integer, so the balance response must carry an Integer.
				goldBanlanceView.setText(((Integer) response.getData())
						+ getResources().getString(R.string.tv_gold));
			} else {
				UIHelper.ToastErrorMessage(this, getResources()
						.getString(R.string.msg_obtain_gold_error));
			}
			break;

		case 2: /* 订单获取请求 */

			if (response.getStatus() == 1) {
				
				JSONObject data = (JSONObject) response.getData();
				String orderInfo = data.optString("orderInfo");
				String sign = data.optString("sign");
				recharge(orderInfo, sign);
				
			} else {
				
				UIHelper.ToastErrorMessage(this, getResources()
						.getString(R.string.msg_format_order_error));
			}

			// Re-enabled whether or not a usable order came back, so the user can try again.
			enableRechargeButton();

			break;

		case 3: /* 充值结果请求 */

			if (response.getStatus() == 1) {
				closeProgress();
				
				JSONObject data = (JSONObject) response.getData();
				
				// optInt gives 0 for a missing key, so a missing valid is reported as a risk and a
				// missing success as a failed payment.
				int valid = data.optInt("valid");
				if (valid == 1) {
					int success = data.optInt("success");
					if (success == 1) {
						UIHelper.ToastGoodMessage(this, getResources().getString(
								R.string.msg_payment_success));
						// A confirmed payment refreshes the shown balance through request type 1.
						goldBanlanceRequest.execute();
					} else {
						UIHelper.ToastErrorMessage(this, getResources().getString(
								R.string.msg_payment_failure));
					}
					
				}else{
					
					UIHelper.ToastErrorMessage(this, getResources().getString(
							R.string.msg_payment_risk));
				}
				
			} else {
				UIHelper.ToastErrorMessage(this, getResources().getString(
						R.string.msg_order_verifi_failure));
			}

			break;

		}

	}
	
	@Override
	public void onFailure(BaseResponse response) {
		super.onFailure(response);
		
		switch (response.getRequestType()) {
		// Only an order failure needs local cleanup; other request types are left to the base
		// class.
		case 2:
			closeProgress();
			enableRechargeButton();
			break;
		}
		
	}

	private void recharge(String orderInfo, String sign) {
		try {
			// 完整的符合支付宝参数规范的订单信息
			final String info = orderInfo + "&sign=\"" + sign + "\"" + "&"
					+ getSignType();

			Log.v("orderInfo:", info);
			MobileSecurePayer msp = new MobileSecurePayer();
			// The 1 passed here is the message code mHandler switches on; when pay returns true, a
			// payment-in-progress dialog replaces the order dialog.
			boolean bRet = msp.pay(info, mHandler, 1, this);

			if (bRet) {
				closeProgress();
				mProgress = BaseHelper
						.showProgress(RechargeActivity.this, null,
								getResources().getString(R.string.msg_paaymenting), false, true);
			}

		} catch (Exception e) {
			UIHelper.ToastErrorMessage(this, getResources()
					.getString(R.string.msg_error_remote_service));
		}
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	public void checkResult(String strRet) {
		// The payer's raw result string is posted as the body, and the reply comes back as request
		// type 3.
		signCheckAdapter.setContent(strRet);
		signCheckAdapter.executePost();
	}

	/**
	 * 接收支付结果，并提交服务器校验
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				BaseHelper.log("[Pay Response]", strRet);
				// Only code 1, the one recharge passes to the payer, triggers the server check;
				// every message is logged above.
				switch (msg.what) {
				case 1: {
					closeProgress();
					checkResult(strRet);

				}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * 绑定充值价格按钮选择事件和监听器
	 */
	private void bindPriceSelectEvent() {

		ViewGroup priceContainer = (ViewGroup) findViewById(R.id.layout_payprice_container);
		final TextView priceTipTextView = (TextView) findViewById(R.id.tv_paybody);
		
		List<Button> priceButtons = new ArrayList<Button>();
		fillAllPriceButtons(priceContainer,priceButtons);
		
		for (Button button : priceButtons) {
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Button button = (Button) v;

					// Clicking the button that is already selected does nothing, so the highlight
					// and tip are rebuilt only on a change.
					if (button != selectedPriceBtn) {
						if (selectedPriceBtn != null) {
							selectedPriceBtn
									.setBackgroundResource(R.drawable.btn_big_normal_normal);
						}

						button.setBackgroundResource(R.drawable.btn_big_normal_selected);
						selectedPriceBtn = button;
						
						// For a tag such as "10,100" the tip reads the recharge title, 10, the
						// yuan text, ", ", the get text, 100 and the gold text.
						Object[] arrTags = ((String)button.getTag()).split(",");
						StringBuffer sb = new StringBuffer();
						sb.append(getResources().getString(R.string.title_recharge));
						sb.append(arrTags[0]);
						sb.append(getResources().getString(R.string.yuan));
						sb.append(", ");
						sb.append(getResources().getString(R.string.get));
						sb.append(arrTags[1]);
						sb.append(getResources().getString(R.string.tv_gold));
						priceTipTextView.setText(sb.toString());
					}
				}
			});
		}

		//默认选择25块
		Button buttonPrice25 = (Button) findViewById(R.id.btn_price_2500);
		// This simulated click runs the listener above, setting selectedPriceBtn and the tip
		// before any user input.
		buttonPrice25.performClick();
	}
	
    private void fillAllPriceButtons(ViewGroup viewGroup,List<Button> buttons) {
   	   	// Walks the view tree depth-first, collecting Buttons at any depth in layout order; nested
   	   	// groups are searched but never added.
   	   	for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if(view instanceof ViewGroup){
				fillAllPriceButtons((ViewGroup)view, buttons);
				
			}else if(view instanceof Button){
				buttons.add((Button) view);
			}
		}
	}
	
	void closeProgress() {
		// Any exception from dismiss is printed and swallowed, and mProgress then keeps its old
		// value.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			// Cancelling the dialog acts as a Back key press on the given activity, with a null
			// event.
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/**
	 * 禁用充值按钮
	 */
	private void disableRechargeButton() {
		Button payButton = (Button) findViewById(R.id.btn_submit);
		// The changed label marks the pending order; enableRechargeButton restores the recharge
		// title.
		payButton.setText(getResources().getString(R.string.msg_waiting));
		payButton.setEnabled(false);
	}
	
	/**
	 * 启用充值按钮
	 */
	private void enableRechargeButton() {
		Button payButton = (Button) findViewById(R.id.btn_submit);
		payButton.setText(getResources().getString(R.string.title_recharge));
		payButton.setEnabled(true);
	}

}
