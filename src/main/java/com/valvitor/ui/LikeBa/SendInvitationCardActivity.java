/*
 * A screen where the user writes a short postscript and sends an invitation. onCreate copies the
 * category, interest id and user id from the intent extras into one invitation request that is
 * kept for the whole screen. It also prefills the postscript from local storage. The first time
 * the window gains focus, a check request runs behind a progress dialog. A rejection or failure
 * shows a toast and closes the screen; an approval puts the returned order UID into the invitation
 * request. The post button validates the postscript and sends the invitation, with this activity
 * as the listener.
 */
package com.valvitor.ui.LikeBa;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valvitor.R;
import com.valvitor.api.data.available.CheckTrystTaInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.available.CheckTrystTaModeRequest;
import com.valvitor.api.http.request.available.TrystInvitationRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;

public class SendInvitationCardActivity extends WJBaseActivity {
	private String categoryName;
	private int interest_id;
	private long user_id;
	/**
	 * Filled in three stages: extras in onCreate, the order UID in the check callback, and the
	 * postscript on send. With no extras bundle its category, user and interest fields are never
	 * set.
	 */
	private TrystInvitationRequest invitationrequest = new TrystInvitationRequest();
	/**
	 * Set after the first check so that later focus changes do not repeat it.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_send_invitation_card_view);
		super.setTitleView(R.string.title_send_invitation_card);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.categoryName = bundle.getString("Category");
			this.interest_id = bundle.getInt("InterestId");
			this.user_id = bundle.getLong("UserID");
			// The free id is fixed at 0 here and in the check request.
			invitationrequest.setFree_id(0);
			invitationrequest.setCategory(this.categoryName);
			invitationrequest.setUser_id(this.user_id);
			invitationrequest.setInterest_id(this.interest_id);
		}
		EditText edtPost = (EditText) super.findViewById(R.id.edit_postscript);
		String lastTrystPostscript = LocalStore.shareInstance().getTrystPostscript();
		if (lastTrystPostscript != null && lastTrystPostscript.length() > 0) {
			edtPost.setText(lastTrystPostscript);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can change many times, for example when the progress dialog closes or the user
		// returns to the screen, so the check runs only on the first gain.
		if (flag == false) {
			this.checkInvitationRequest(this.categoryName);
			flag = true;
		}
	}

	private void checkInvitationRequest(String categoryName) {
		final WJProgressDialog progressDialog = new WJProgressDialog(this);
		CheckTrystTaModeRequest request = new CheckTrystTaModeRequest();
		request.setFree_id(0);
		request.setInterest_id(this.interest_id);
		request.setUser_id(this.user_id);
		request.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onSuccess(BaseResponse response) {
				progressDialog.dismiss();
				// Status 1 means success. publish 0 shows the server's publishInfo text and closes
				// the screen, and publish 1 stores the order UID. A null info or any other publish
				// value leaves the screen open with no order UID set.
				if (response.getStatus() == 1) {
					CheckTrystTaInfo info = (CheckTrystTaInfo) response.getData();
					if (info != null) {
						if (info.getPublish() == 0) {
							UIHelper.ToastErrorMessage(SendInvitationCardActivity.this, info.getPublishInfo());
							SendInvitationCardActivity.this.finish();
						} else if (info.getPublish() == 1) {
							invitationrequest.setOrder_uid(info.getOrderUID());
							// 可以进行OrderUID的约
						}
					}
				} else {
					UIHelper.ToastErrorMessage(SendInvitationCardActivity.this,
												ErrorUtils.getErrorString(response.getError_code(),
																			response.getError_msg()));
					SendInvitationCardActivity.this.finish();
				}

			}

			@Override
			public void onStart(BaseResponse response) {
				progressDialog.setMsgText(R.string.msg_invitation_check);
				progressDialog.show();
			}

			@Override
			public void onFailure(BaseResponse response) {
				progressDialog.dismiss();
				UIHelper.ToastErrorMessage(SendInvitationCardActivity.this,
											ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
				SendInvitationCardActivity.this.finish();
			}
		});
		request.executePost();
	}

	public void onClickPostscript(View view) {
		switch (view.getId()) {
		case R.id.post_btn: {
			this.sendInvitationRequest();
		}
			break;
		default:
			break;
		}
	}

	private void sendInvitationRequest() {
		// The text is trimmed before both checks, so "  hi  " counts as 2 characters. A
		// 31-character postscript is rejected, while one of 30 is accepted.
		String edtPost = ((EditText) super.findViewById(R.id.edit_postscript)).getText().toString().trim();
		if (StringUtils.isEmpty(edtPost)) {
			UIHelper.ToastErrorMessage(this, R.string.please_input_postscript);
		} else if (edtPost.length() > 30) {
			UIHelper.ToastErrorMessage(this, R.string.msg_postscript_max_size);
		} else {
			// Saved only after it passes validation, so the next visit prefills it even if this
			// send later fails.
			LocalStore.shareInstance().setTrystPostscript(edtPost);
			invitationrequest.setPostscript(edtPost);
			// Callbacks come back to the onStart and onSuccess overrides below.
			invitationrequest.setOnResponseListener(this);
			invitationrequest.executePost(true);
		}
	}

	@Override
	public void onStart(BaseResponse response) {
		// The shared dialog's message is set before delegating, so the base handling works with
		// the loading text.
		dialog.setMsgText(R.string.msg_loading);
		super.onStart(response);
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		if (response.getStatus() == 1) {
			UIHelper.ToastGoodMessage(this, R.string.msg_send_invitation_success);
			// The caller receives result code 3. A status other than 1 leaves the screen open so
			// the user can try again.
			this.setResult(3);
			super.finish();
		} else {
			UIHelper.ToastErrorMessage(this,
										ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
		}
	}

}
