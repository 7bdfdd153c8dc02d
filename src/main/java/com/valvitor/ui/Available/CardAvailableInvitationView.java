/*
 * Activity showing the details of one free-activity invitation in a pull-to-refresh list, with the
 * activity id and the other user's id taken from intent extras. A single reused
 * AvailableDetailsRequest loads the list on each refresh. Results with request type 0 are treated
 * as that load, and they set up the title menu and the chat entry from the first list item. The
 * menu offers cancelling the tryst (type 1) when the invite status is 2, and otherwise reporting
 * or blacklisting (type 3). Every request reports back to this activity, which picks the branch by
 * request type.
 */
package com.valvitor.ui.Available;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.available.AvailableDetailsInfo;
import com.valvitor.api.data.constants.ComplaintType;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.BlackRequest;
import com.valvitor.api.http.request.available.AvailableDetailsRequest;
import com.valvitor.api.http.request.available.CancelTrystRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.ItemApadter.Available.CardAvailableInvitaListAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class CardAvailableInvitationView extends WJBaseTableActivity {
	private AvailableDetailsRequest request = new AvailableDetailsRequest();
	/**
	 * Target of both the complaint screen and the blacklist request.
	 */
	private long userID;
	private int interestID;
	private int freeID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available_card_invitation_view);
		setTitleView(R.string.title_invita_card);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			request.setFree_activity_id(bundle.getInt("freeActivityID"));
			userID = bundle.getLong("userID");
			interestID = bundle.getInt("interestID");
			freeID = bundle.getInt("freeID");
		} else {
			UIHelper.ToastErrorMessage(this, R.string.msg_data_error);
			finish();
		}
		super.bindPullListViewControl(R.id.lvRefresh,
				new CardAvailableInvitaListAdapter(this, arrayList,
						request.getFree_activity_id()), false);
		// Only pull-from-start is enabled, matching the empty loadmore.
		listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
		// Triggers the initial load without a user pull.
		listView.manualRefresh();
	}

	public void refresh() {
		listView.manualRefresh();
	}

	private void showCancelTrystDialog() {
		PopupListDialogWidget popup = new PopupListDialogWidget(this);
		String[] adapter = { getResourcesData(R.string.cancel_tryst) };
		popup.setAdapter(adapter);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				// Index 0 is the only entry, "cancel tryst".
				if (obj.getWhat() == 0) {
					cencalTryst();
				}
			}
		});
		popup.showPopupWindow();
	}

	private void showReportDialog() {
		PopupListDialogWidget popup = new PopupListDialogWidget(this);
		String[] adapter = { getResourcesData(R.string.report),
				getResourcesData(R.string.pullblack) };
		popup.setAdapter(adapter);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				// Positions follow the array order above: 0 opens the complaint screen and 1
				// blacklists.
				switch (obj.getWhat()) {
				case 0:
					complaint();
					break;
				case 1:
					black();
					break;
				}
			}
		});
		popup.showPopupWindow();
	}

	private void cencalTryst() {
		CancelTrystRequest cancelRequest = new CancelTrystRequest();
		cancelRequest.setOnResponseListener(this);
		// Type 1 routes the result to the cancel branch in onSuccess and makes onStart show the
		// progress dialog.
		cancelRequest.setRequestType(1);
		cancelRequest.setFree_activity_id(request.getFree_activity_id());
		cancelRequest.execute();
	}

	private void complaint() {
		UIHelper.startComplainActivity(CardAvailableInvitationView.this,
				ComplaintType.USER.getValue(), userID);
	}

	private void black() {
		BlackRequest blackRequest = new BlackRequest();
		blackRequest.setUserID(userID);
		// Type 3 selects the blacklist branch, where the response data is read as a Boolean.
		blackRequest.setRequestType(3);
		blackRequest.setOnResponseListener(this);
		blackRequest.execute();
	}

	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void reload() {
		// The same request object is reused for every reload, and its listener is set again each
		// time.
		request.setOnResponseListener(this);
		request.execute(true);
	}

	@Override
	public void loadmore() {

	}

	@Override
	public void onStart(BaseResponse response) {
		super.onStart(response);
		// Only actions with a type above 0 show the progress dialog, so list loads of type 0 show
		// none.
		if (response.getRequestType() > 0) {
			dialog.setMsgText(R.string.msg_handling);
			dialog.show();
		}
	}

	@Override
	public void onFailure(BaseResponse response) {
		super.onFailure(response);
		// The dialog is dismissed even when onStart never showed it, as happens for a failed list
		// load.
		dialog.dismiss();
		UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(
				response.getError_code(), response.getError_msg()));
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		dialog.dismiss();
		if (response.getStatus() == 1) {
			switch (response.getRequestType()) {
			case 0:
				// The title button is reset after every successful load. It reads the first item
				// when clicked, so after a cancel and refresh it reflects the new invite status.
				// With an empty list, a click does nothing.
				setTitleRightBtn(R.drawable.icon_three_point,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (arrayList.size() > 0) {
									AvailableDetailsInfo info = (AvailableDetailsInfo) arrayList
											.get(0);
									if (info != null
											&& info.getInviteStatus() == 2) {
										showCancelTrystDialog();
									} else {
										showReportDialog();
									}
								}
							}
						});
				if (arrayList.size() > 0) {
					final AvailableDetailsInfo info = (AvailableDetailsInfo) arrayList.get(0);
					// The chat entry appears only when the first item carries a non-zero user id,
					// and it opens chat with the item captured from this load.
					if (info != null && info.getUserID() != 0) {
						MixedTextDrawView mtv = (MixedTextDrawView) findViewById(R.id.chat);
						mtv.setVisibility(View.VISIBLE);
						mtv.notifyMixed(false);
						mtv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								UIHelper.startChatActivity(
										CardAvailableInvitationView.this,
										info.getUserID(), "");
							}
						});
					}
				}
				break;

			case 1:
				UIHelper.ToastGoodMessage(this, R.string.msg_cancel_tryst_success);
				// Refreshing after a cancel reruns the type 0 branch, which rebuilds the menu from
				// the updated item.
				listView.manualRefresh();
				break;
			case 3:
				// A true result confirms the blacklist, and a false one reports failure even
				// though the call succeeded.
				if ((Boolean) response.getData()) {
					UIHelper.ToastGoodMessage(this,
							R.string.msg_pullblack_success);
				} else {
					UIHelper.ToastErrorMessage(this,
							R.string.msg_pullblack_failure);
				}
				break;
			}

		} else {

			UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(
					response.getError_code(), response.getError_msg()));
		}

	}
}
