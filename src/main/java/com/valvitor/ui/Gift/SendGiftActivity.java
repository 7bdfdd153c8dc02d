/*
 * Shows the gift catalogue and the gold balance for sending a gift to the user id from the intent,
 * then hands the result to the SendSuccessCallback passed in the intent. The list request reports
 * to this activity's onSuccess, which builds the grid. onSendGiftClick, called with a chosen gift,
 * asks for a quantity and, unless publish mode is on, for confirmation before sendGift runs.
 * sendGift uses its own one-off request and listener, so its replies never reach onSuccess here.
 */
package com.valvitor.ui.Gift;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.GiftListRequest;
import com.valvitor.api.http.request.GiftSendRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.ItemApadter.GiftItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.popup.wheel.PopupEventWheelWidget;

import java.util.ArrayList;

public class SendGiftActivity extends WJBaseActivity {

	private Logger logger = new Logger(this.getClass().getSimpleName());

	private long userID;
	private GiftListRequest adapter;
	
	public long getUserID() {
		return userID;
	}
	/**
	 * Read from the "callback" extra; the interface extends Serializable so it can travel in an
	 * intent.
	 */
	private SendSuccessCallback callback;
	public SendSuccessCallback getCallback() {
		return callback;
	}
	/**
	 * Copied onto the sent gift as its from value before the callback runs.
	 */
	private int from;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_gift);

		userID = getIntent().getLongExtra("userID", 0);
		from = getIntent().getIntExtra("from", 0);
		callback = (SendSuccessCallback) getIntent().getSerializableExtra("callback");
		
		adapter = new GiftListRequest();
		// One page of up to 100 gifts starting at 0; no later pages are requested here.
		adapter.setCount(100);
		adapter.setStart(0);
		adapter.setOnResponseListener(this);
		adapter.execute(true);

		this.setTitleView(getResources().getString(R.string.notify_gift));
		setTitleRightBtn(R.string.title_recharge, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.startRechargeActivity(SendGiftActivity.this);
					}
				});
		
	}
	
	public void onSendGiftClick(final WJGiftInfo giftInfo) {
		logger.i("onSendGiftClick");

		// The wheel's selected index picks an entry from this array, so every entry must be an
		// integer string for parseInt.
		final String[]  arrays =  getResources().getStringArray(R.array.send_gift_nums);
		PopupEventWheelWidget popup = new PopupEventWheelWidget(this);
		popup.setTitle(R.string.msg_choose_num);
		popup.setTextObtain(R.string.tv_a);
		popup.setAdapter(arrays);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				String num = arrays[obj.getWhat()];  
				giftInfo.setAmount(Integer.parseInt(num));
				if (num == null) {
					UIHelper.ToastErrorMessage(SendGiftActivity.this, SendGiftActivity.this.getResources()
							.getString(R.string.msg_choose_num));
				} else {
					// In publish mode the confirmation dialog is skipped and the gift is sent at
					// once.
					if (SendGiftFromPublish.isGiftFromSpaceModel()) {
						dialog.dismiss();
						sendGift(giftInfo);
					} else {
						PopupDialogWidget popup = new PopupDialogWidget(SendGiftActivity.this);
						popup.setTitle(R.string.notify_gift);
						// For a gift named Rose with amount 3, the prompt is the gift text
						// resource followed by “Rose” x 3？
						popup.setMessage(String.format("%s“%s” x %d？", getResources().getString(R.string.gift_enter),
								giftInfo.getName(), giftInfo.getAmount()));
						popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
							@Override
							public void onEventClick(PopupObject obj) {
								sendGift(giftInfo);
							}
						});
						popup.showPopupWindow();
					}
				}
			}
		});
		popup.showPopupWindow();
	}

	private void sendGift(final WJGiftInfo giftInfo) {
		GiftSendRequest adp = new GiftSendRequest();
		adp.setGiftID(giftInfo.getGiftID());
		adp.setGiftAmount(giftInfo.getAmount());
		// The recipient is this activity's userID, which is 0 when the intent had none.
		adp.setUserID(getUserID());

		adp.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onStart(BaseResponse response) {

			}

			@Override
			public void onFailure(BaseResponse response) {
				UIHelper.ToastErrorMessage(SendGiftActivity.this,
						SendGiftActivity.this.getResources()
								.getString(R.string.msg_give_failure));
			}

			@Override
			public void onSuccess(BaseResponse response) {

				if (response.getStatus() == 1) {
					// The gift returned by the server is handed on, not the one passed in, after
					// its recipient id and origin are stamped on it.
					final WJGiftInfo giftInfo = (WJGiftInfo) response.getData();
					giftInfo.setRid(getUserID());
					giftInfo.setFrom(from);
					getCallback().redirect(SendGiftActivity.this, giftInfo);
				} else {
					// The response's error code and message are turned into the toast text.
					UIHelper.ToastErrorMessage(
							SendGiftActivity.this,
							ErrorUtils.getErrorString(
									response.getError_code(),
									response.getError_msg()));
				}
			}

		});

		adp.execute();
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);

        // Only the gift list request reports here, so its data is cast to TableList.
        ArrayList<Object> data = ((TableList)response.getData()).getArrayList();

        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.tv_gold_banlance));
		// The balance is wrapped in a red font tag and rendered through Html.fromHtml.
		sb.append("<font color=\"red\">");
        sb.append(adapter.getGold());
		sb.append("</font>");
		sb.append(getResources().getString(R.string.tv_gold));
        GridView gv = (GridView) findViewById(R.id.gvGifts);
		((TextView)findViewById(R.id.tvOverage)).setText(Html.fromHtml(sb.toString()));
        gv.setAdapter(new GiftItemAdapter(this, R.layout.girditem_gift,
                       R.id.tvPrice, data));
	}

	/**
	 * Nothing in this class sets it; SendGiftFromPublish.redirect reads it as the gift to keep.
	 */
	private WJGiftInfo checkItemInfo;
	public WJGiftInfo getCheckItemInfo() {
		return checkItemInfo;
	}
	public void setCheckItemInfo(WJGiftInfo checkItemInfo) {
		this.checkItemInfo = checkItemInfo;
	}
	/**
	 * 监听物理键盘
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bret = false;
		// Back also clears the static publish-mode state so a later send starts in normal mode,
		// then finishes without calling super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (SendGiftFromPublish.isGiftFromSpaceModel()) {
				SendGiftFromPublish.resetSendGifFromPulish();
			}
			finish();
			bret = true;
		}else {
			bret = super.onKeyDown(keyCode, event);
		}
		return bret;
	}
	
}
