/*
 * Group settings screen, opened with a GroupSpaceDetailsInfo under the "GroupSpaceDetails" extra;
 * it closes at once if there are no extras. Role 1 gets the dissolve button plus the edit and
 * verification rows, and other roles get exit and report. getGroupSetEnter routes each button by
 * view id. Muting flips a per-group flag in LocalStore and notifies chat observers, clearing
 * deletes the stored messages, and exiting posts GroupExitRequest and returns result 4. Back after
 * a clear returns result 6, and a result 5 from a child screen is passed up.
 */
package com.valvitor.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.store.GroupMsgStore;
import com.valvitor.api.data.constants.ComplaintType;
import com.valvitor.api.data.group.GroupSpaceDetailsInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.group.GroupExitRequest;
import com.valvitor.api.http.request.group.GroupUpdateSetRequest;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.DrawableUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

/**
 * 社群设置
 */
public class GroupSetActivity extends WJBaseActivity
{
	private Button btnShield;
	private GroupSpaceDetailsInfo mSpaceInfo;
	private GroupUpdateSetRequest request = new GroupUpdateSetRequest();
	
	/**
	 * Becomes true after a confirmed clear, so Back reports result 6 to the caller instead of the
	 * default behaviour.
	 */
	private boolean isClearMsg = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_group_set);
		
		setTitleView(getResources().getString(R.string.title_group_set));
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			mSpaceInfo = (GroupSpaceDetailsInfo)bundle.getSerializable("GroupSpaceDetails");
		}
		else
		{
			// Without extras there is no group to configure; the return keeps onCreate from using
			// mSpaceInfo.
			finish();
			return;
		}
		
		request.setGroupID(mSpaceInfo.getGid());
		
		init();
	}
	
	private void init()
	{
		Button btn = (Button)findViewById(R.id.group_set_btn);
		
		// Role 1 hides report and shows dissolve; any other role hides the verification and edit
		// rows and shows exit.
		if (mSpaceInfo.getRole() == 1)
		{
			findViewById(R.id.group_set_report_btn).setVisibility(View.GONE);
			btn.setText(getResources().getString(R.string.dissolution_group));
		}
		else
		{
			findViewById(R.id.group_set_verifi_chat_layout).setVisibility(View.GONE);
			findViewById(R.id.group_set_edit_btn).setVisibility(View.GONE);
			btn.setText(getResources().getString(R.string.exit_group));
		}
		
		btnShield = (Button)findViewById(R.id.group_set_shield_chat_btn);
		
		// 设置按钮显示状态
		boolean notify = LocalStore.shareInstance().isGroupNotify(mSpaceInfo.getGid());
		int resourcesID;
		if(notify)
		{
			resourcesID = R.drawable.group_set_normal;
		}
		else
		{
			resourcesID = R.drawable.group_set_click;
		}

		DrawableUtils.setDrawableDirection(btnShield, resourcesID, DrawableUtils.DirectionEnum.DrawableRight);
	}
	
	/**
	 * Dispatches on the clicked view's id; ids not listed do nothing.
	 */
	public void getGroupSetEnter(View view)
	{
		switch (view.getId())
		{
			case R.id.group_set_verifi_btn:
				// 群聊验证
				UIHelper.startGroupMessageAuth(this, mSpaceInfo.getGid());
				break;
			case R.id.group_set_edit_btn:
				// 编辑资料
				if(mSpaceInfo != null)
				{
					UIHelper.startGroupSetEdit(GroupSetActivity.this, mSpaceInfo);
				}
				break;
			case R.id.group_set_shield_chat_btn:
				// 屏蔽群聊
				setShieldDrawable();
				break;
			case R.id.group_set_clear_chat_btn:
				// 清空聊天记录
				clearMsg();
				break;
			case R.id.group_set_report_btn:
				// 举报
				UIHelper.startComplainActivity(this, ComplaintType.GROUP.getValue(), mSpaceInfo.getGid());
				break;
			case R.id.group_set_btn:
				// 解散或退出群聊
				showExitAskDialog();
				break;
		}
	}
	
	/**
	 * 设置屏蔽群聊按钮是否被选中
	 */
	private void setShieldDrawable()
	{
		// Reads the current flag, shows the icon for the opposite state, then stores the inverted
		// flag, so each tap flips it. For example, with notify on, the icon becomes
		// group_set_click and false is stored.
		boolean isNotity = LocalStore.shareInstance().isGroupNotify(mSpaceInfo.getGid());
		int res = R.drawable.group_set_normal;
		if(isNotity)
		{
			res = R.drawable.group_set_click;
		}
		
		LocalStore.shareInstance().setGroupNotify(mSpaceInfo.getGid(), !isNotity);
		
		DrawableUtils.setDrawableDirection(btnShield, res, DrawableUtils.DirectionEnum.DrawableRight);
		
		// Event 2, with an empty bundle, is sent to chat observers after every toggle.
		ChatObserverUtils.sendToObserver(2, new Bundle());
	}
	
	/**
	 * 显示退群提醒
	 */
	private void showExitAskDialog()
	{
		PopupDialogWidget popup = new PopupDialogWidget(this);
		
		if (mSpaceInfo.getRole() == 1)
			popup.setMessage(R.string.msg_dissolution_group);
		else
			popup.setMessage(R.string.msg_exit_group);
		
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener()
		{
			@Override
			public void onEventClick(PopupObject obj)
			{
				initGroupExit();
			}
		});
		
		popup.showPopupWindow();
	}
	
	private void initGroupExit()
	{
		GroupExitRequest requestExit = new GroupExitRequest();
		
		requestExit.setGroup_id(mSpaceInfo.getGid());
		requestExit.setOnResponseListener(this);
		// Type 2 lets onSuccess recognise the exit response.
		requestExit.setRequestType(2);
		requestExit.executePost(true);
	}
	
	@Override
	public void onSuccess(BaseResponse response)
	{
		// The base class handles the response first; any non-1 status shows the server message and
		// stops.
		super.onSuccess(response);
		
		if (response.getStatus() != 1)
		{
			UIHelper.ToastErrorMessage(this, response.getError_msg());
			return;
		}
		
		switch (response.getRequestType())
		{
			case 2: // 退群
				if (mSpaceInfo.getRole() == 1)
				{
					UIHelper.ToastGoodMessage(this, getResources().getString(R.string.msg_disolution_group_success));
				}
				else
				{
					UIHelper.ToastGoodMessage(this, getResources().getString(R.string.msg_exit_group_success));
				}
				
				// Result 4 tells the caller the user has left the group; the joined-groups list
				// refreshes when it receives it.
				setResult(4);
				
				this.finish();
				break;
			
			default:
				break;
		}
	}
	
	private void clearMsg()
	{
		PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setTitle(R.string.prompt);
		popup.setMessage(R.string.msg_clear_group_chat);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener()
		{
			@Override
			public void onEventClick(PopupObject obj)
			{
				if(mSpaceInfo != null)
				{
					GroupMsgStore.shareInstance().deleteMsgs(mSpaceInfo.getGid());
				}
				// Records the clear so that Back returns result 6.
				isClearMsg = true;
				
				UIHelper.ToastGoodMessage(GroupSetActivity.this, getResources().getString(R.string.msg_clear_success));
			}
		});
		popup.showPopupWindow();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result 5 from a child screen is passed straight up, and this screen closes with it.
		if(resultCode == 5)
		{
			setResult(5);
			this.finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		
		// After a clear, Back finishes with result 6 and consumes the key; otherwise the base
		// class handles it.
		if(keyCode == KeyEvent.KEYCODE_BACK && isClearMsg)
		{
			setResult(6);
			this.finish();
			flag = isClearMsg;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}
}
