/*
 * Shows a group invitation as a chat row (avatar, description and a join button) and acts on it
 * when the button is tapped. setMsgCustomItemData binds a MsgInviteGroupData and registers the
 * click handler. onClick then branches on the data's admin flag: 1 sends an invite reply at once,
 * while any other value opens an input popup whose text is sent as a join application. Both
 * requests share one progress dialog, which is shown in onStart and dismissed in onSuccess or
 * onFailure, and both report the outcome by toast.
 */
package com.valvitor.widget.msglistview.adapter.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.group.GroupApplyRequest;
import com.valvitor.api.http.request.group.headlines.InviteMembersReplyRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.msglistview.data.MsgInviteGroupData;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupInputDialogWidget;

public class MsgItemInviteGroupDetails extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * Read by every click path. The click listener is registered only in setMsgCustomItemData, so
	 * this is already set when onClick runs.
	 */
	private MsgInviteGroupData customData;
	/**
	 * Shared by both requests; each one's callbacks show and dismiss it.
	 */
	protected WJProgressDialog dialog;
	private NetImageView niv;
	private TextView tv;
	private Button btn;

	public MsgItemInviteGroupDetails(Context context) {
		this(context, null);
	}

	public MsgItemInviteGroupDetails(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MsgItemInviteGroupDetails(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflates with this view as the root, so the findViewById calls below search the inflated
	 * children.
	 */
	private void init() {
		dialog = new WJProgressDialog(getContext());
		LayoutInflater.from(getContext()).inflate(
				R.layout.message_item_invite_group_details, this);
		niv = (NetImageView) findViewById(R.id.group_invite_iv);
		tv = (TextView) findViewById(R.id.group_invite_details_tv);
		btn = (Button) findViewById(R.id.group_invite_btn);
	}

	/**
	 * Rounds the avatar by 5 and loads it at 160x160. The button text is reset to the join-group
	 * string on each bind, so call setButtonText afterwards to override it.
	 */
	public void setMsgCustomItemData(MsgInviteGroupData data) {
		customData = data;
		niv.setRoundPx(5.0f);
		niv.load160X160Image(data.getAvatar());
		tv.setText(data.getText());
		btn.setText(R.string.tv_joingroup);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Admin flag 1 accepts the invitation with no input; any other value, for example 0, asks
		// the user for an application message first.
		if (customData.getAdmin() == 1) {
			// 接受邀请
			showJoinGroupReply();
		} else {
			// 提交申请
			showPopupAskApply();
		}
	}

	private void showJoinGroupReply() {
		inviteReply(1);
	}

	/**
	 * status is sent to the server and also picks the success toast: 1 shows the accept text and
	 * any other value shows the refuse text. Here it is only called with 1.
	 */
	private void inviteReply(final int status) {
		InviteMembersReplyRequest request = new InviteMembersReplyRequest();
		request.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onSuccess(BaseResponse baseResponse) {
				dialog.dismiss();
				// A response status of 1 counts as success; otherwise the error code and message
				// are turned into display text by ErrorUtils.
				if (baseResponse.getStatus() == 1) {
					UIHelper.ToastGoodMessage(
							getContext(),
							status == 1 ? R.string.accept_success_over
									: R.string.refuse_success_over);
				} else {
					UIHelper.ToastErrorMessage(
							getContext(),
							ErrorUtils.getErrorString(
									baseResponse.getError_code(),
									baseResponse.getError_msg()));
				}

			}

			@Override
			public void onStart(BaseResponse baseResponse) {
				dialog.show();
			}

			@Override
			public void onFailure(BaseResponse baseResponse) {
				dialog.dismiss();
				UIHelper.ToastErrorMessage(
						getContext(),
						ErrorUtils.getErrorString(baseResponse.getError_code(),
								baseResponse.getError_msg()));
			}
		});
		// The invite id comes from the bound data; the listener is attached before execute so
		// onStart can show the dialog.
		request.setInvite_id(customData.getInviteID());
		request.setStatus(status);
		request.execute();
	}

	/**
	 * 提交申请弹窗
	 */
	private void showPopupAskApply() {
		// The view's context is cast to Activity, so this row must be inflated with an Activity
		// context or the cast throws ClassCastException.
		PopupInputDialogWidget pidw = new PopupInputDialogWidget(
				(Activity) getContext());
		pidw.setTitle(R.string.join_group_apply);
		pidw.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject object) {
				// The text the user typed in the popup becomes the application message.
				String value = object.getValue();
				getApplyAddGroup(value);
			}
		});
		pidw.showPopupWindow();
	}

	/**
	 * Sends the group id and the message with executePost, whereas the invite reply uses execute.
	 */
	private void getApplyAddGroup(String apply) {
		GroupApplyRequest request = new GroupApplyRequest();
		request.setGroup_id(customData.getGid());
		request.setText(apply);
		request.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onSuccess(BaseResponse baseResponse) {
				dialog.dismiss();
				if (baseResponse.getStatus() == 1) {
					UIHelper.ToastGoodMessage(getContext(),
							R.string.msg_askfor_success);
				} else {
					// Unlike the invite reply, a non-1 status here shows the raw error_msg without
					// passing it through ErrorUtils.
					UIHelper.ToastErrorMessage(getContext(),
							baseResponse.getError_msg());
				}
			}

			@Override
			public void onStart(BaseResponse baseResponse) {
				// Sets an application-specific loading text before showing the shared dialog.
				dialog.setMsgText(R.string.msg_askfor_loading);
				dialog.show();
			}

			@Override
			public void onFailure(BaseResponse baseResponse) {
				dialog.dismiss();
				UIHelper.ToastErrorMessage(
						getContext(),
						ErrorUtils.getErrorString(baseResponse.getError_code(),
								baseResponse.getError_msg()));
			}
		});
		request.executePost();
	}

	/**
	 * Resolves a string resource id through this view's context.
	 */
	private String getResourcesData(int id) {
		return getContext().getResources().getString(id);
	}

	/**
	 * 设置图片url
	 */
	public void setImageUrl(String url) {
		niv.load160X160Image(url);
	}

	/**
	 * 设置邀请入群描述
	 */
	public void setDetailsText(String text) {
		tv.setText(text);
	}

	/**
	 * 设置按钮文字
	 */
	public void setButtonText(String text) {
		btn.setText(text);
	}

}
