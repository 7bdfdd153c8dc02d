/*
 * Activity that answers a phone-exchange application, built from the JSON string passed in the
 * "content" intent extra, showing the applicant's avatar, nick and a colored time line. The user
 * refuses with a button or agrees by sliding, and each sends an ExchangePhoneReplyRequest whose
 * request type equals the chosen status (0 refuse, 1 agree). The activity is that request's
 * listener, so onSuccess branches on the type: a refusal finishes the screen, while an agreement
 * either finishes or offers to dial the applicant's phone. The back key is swallowed, so the
 * screen closes only through these paths or a data error.
 */
package com.valvitor.ui.Available;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.available.ApplyPhoneInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.available.ExchangePhoneReplyRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJActivity;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.BasePopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.slidingagree.SlidingAgreeWidget;

import org.json.JSONObject;

/**
 * 交换手机
 * 
 */
public class ApplyPhoneAvailableView extends WJActivity implements
		OnResponseListener {
	/**
	 * Parsed once in init and read later by the click listeners and onSuccess, which therefore
	 * rely on init having succeeded.
	 */
	private ApplyPhoneInfo info = null;
	private WJProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available_apply_phone_view);
		// Without extras, init is skipped, so no listeners are attached and no request can be
		// sent.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String content = bundle.getString("content");
			init(content);
		}
		// Used only by the request callbacks, which can fire only after a control wired in init
		// has been used.
		dialog = new WJProgressDialog(this);
	}

	private void init(String content) {
		try {
			// Any JSON parse failure or missing user info lands in the catch, which shows a
			// data-error toast and finishes before any view is bound.
			info = new ApplyPhoneInfo(new JSONObject(content));
			if (info == null || info.getUserInfo() == null)
				throw new Exception("");

		} catch (Exception e) {
			UIHelper.ToastErrorMessage(this, R.string.msg_data_error);
			finish();
			return;
		}

		HeadImageView hiv = (HeadImageView) findViewById(R.id.avatar);
		hiv.load80X80Image(info.getUserInfo().getAvatar());

		EmojiTextView nick = (EmojiTextView) findViewById(R.id.nick);
		nick.setText(info.getUserInfo().getNick());

		TextView tvTime = (TextView) findViewById(R.id.time);
		tvTime.setText(getSpannableTime(info.getDayName(), info.getPeriod()));

		findViewById(R.id.refuse_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						request(info.getFreeActivityID(), 0);
					}
				});

		SlidingAgreeWidget sliding = (SlidingAgreeWidget) findViewById(R.id.sliding_agree);
		sliding.setOnSlidingAgreeListener(new SlidingAgreeWidget.OnSlidingAgreeListener() {
			@Override
			public void slidingAgree() {
				request(info.getFreeActivityID(), 1);
			}
		});
	}

	private SpannableString getSpannableTime(String dayName, String period) {
		int day = dayName.length();
		// The two resource strings are joined first, and the joined text is then used as a format
		// pattern whose placeholders receive dayName and then period.
		String data = String.format("%s%s", getResourcesData(R.string.apply_phone_time),
				getResourcesData(R.string.apply_phone_time2));
		data = String.format(data, dayName, period);
		// The colored span starts 3 characters past the day name's length and ends 3 characters
		// before the end. For example, a 2-character day name in a 20-character result colors
		// indices 5 to 17. The offsets depend on the fixed text around the values, so editing
		// those strings shifts the range.
		int startNum = day + 3;
		int endNum = data.length() - 3;
		SpannableString msp = new SpannableString(data);
		msp.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.card_meal_blue_top)),
				startNum, endNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	private void request(int free_id, int status) {
		ExchangePhoneReplyRequest request = new ExchangePhoneReplyRequest();
		request.setOnResponseListener(this);
		// The request type mirrors the status so that onSuccess can tell a refusal (0) from an
		// agreement (1) using only the response.
		request.setRequestType(status);

		request.setFree_activity_id(free_id);
		request.setStatus(status);
		request.execute();
	}

	@Override
	public void onStart(BaseResponse response) {
		dialog.setMsgText(R.string.msg_handling);
		dialog.show();
	}

	@Override
	public void onFailure(BaseResponse response) {
		dialog.dismiss();
		UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(
				response.getError_code(), response.getError_msg()));
	}

	@Override
	public void onSuccess(BaseResponse response) {
		dialog.dismiss();
		// Only status 1 counts as accepted. Anything else shows the server error and leaves the
		// screen open for another try.
		if (response.getStatus() == 1) {
			switch (response.getRequestType()) {
			case 0:
				UIHelper.ToastGoodMessage(ApplyPhoneAvailableView.this,
						R.string.refuse_success_over);
				finish();
				break;
			case 1:
				findViewById(R.id.LayoutOne).setVisibility(View.GONE);
				// With no phone on record, the agreement ends with a toast. Otherwise, finishing
				// is deferred to the popup's dismissal.
				if (StringUtils.isEmpty(info.getPhone())) {
					UIHelper.ToastGoodMessage(this, R.string.tryst_comment_over);
					finish();
				} else {
					showPhoneCallDialog(info.getPhone());
				}
				break; 

			}

		} else {
			UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(
					response.getError_code(), response.getError_msg()));
		}
	}

	private void showPhoneCallDialog(final String phone) {
		PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setTitle(R.string.ta_phone);
		popup.setMessage(phone);
		popup.setEventText(R.string.dial);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				// ACTION_DIAL opens the dialer with the number filled in, and the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel://" + phone));
				startActivity(intent);
			}
		});
		// Any dismissal, whether or not dial was tapped, closes the activity.
		popup.setOnDismissPopupListener(new BasePopup.OnDismissPoppupListener() {

			@Override
			public void onDismissPopup() {
				finish();
			}
		});
		popup.showPopupWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back keeps the user from leaving without answering.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
