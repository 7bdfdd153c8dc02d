/*
 * Shows the phone-binding reward task as a tip line and one button, whose text, enabled state and
 * action depend on the bind-phone status in the cached UserTaskInfo. Two requests share this
 * activity as their response listener and are told apart in onSuccess by the request type set in
 * onCreate: 1 for claiming the reward and 2 for binding. A successful reply shows a toast, asks
 * TaskInfoManager to refresh, and redraws the screen from the new info.
 */
package com.valvitor.ui.Hot.Awardtask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.UserTaskInfo;
import com.valvitor.api.data.constants.TaskType;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.ThirdparytyBindRequest;
import com.valvitor.api.http.request.UserTaskDrawRequest;
import com.valvitor.api.manager.TaskInfoManager;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

/**
 * UserTaskInfo 任务中心 - 绑定手机号
 * 
 */
public class TaskBindPhoneActivity extends WJBaseActivity {

	/**
	 * Claim request; request type 1 routes its reply in onSuccess, and its task type is set once
	 * in onCreate.
	 */
	private UserTaskDrawRequest drawRequest = new UserTaskDrawRequest();
	/**
	 * Binding request; request type 2 routes its reply in onSuccess.
	 */
	private ThirdparytyBindRequest thirdparytyBindRequest = new ThirdparytyBindRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_task_bind_phone);

		// 标题
		setTitleView(R.string.tv_task_bind_phone);

		// 请求
		drawRequest.setTask_type(TaskType.BIND_PHONE.getValue());
		drawRequest.setOnResponseListener(this);
		drawRequest.setRequestType(1);

		thirdparytyBindRequest.setOnResponseListener(this);// 设置回调
		thirdparytyBindRequest.setRequestType(2);

		UserTaskInfo taskInfo = TaskInfoManager.getInstance().getTaskInfo();

		setView(taskInfo);

	}

	/**
	 * Builds the tip and the button from the status. 0 shows the explain text and the binding
	 * label, 1 shows the success text and a claim button that posts drawRequest, 2 shows the
	 * finished text and disables the button. A null info changes nothing.
	 */
	private void setView(UserTaskInfo taskInfo) {
		if (taskInfo != null) {

			int gold = taskInfo.getBindPhoneGold();

			int status = taskInfo.getBindPhoneStatus();

			String tip = "";
			String btnText = "";
			Button button = (Button) findViewById(R.id.btn_task);
			TextView tipView = (TextView) findViewById(R.id.tv_task_tip);
			switch (status) {
			case 0:
				// The tip embeds the reward, e.g. explain text, then 30, then the gold unit, then
				// a full stop.
				tip = String.format("%s%d%s。", getResources().getString(
						R.string.bind_phone_explain),
						gold,
						getResources().getString(R.string.tv_gold));
				btnText = getResources().getString(R.string.run_binding);
				button.setEnabled(true);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
				break;

			case 1:
				tip = String.format("%s%d%s！", getResources().getString(
						R.string.bind_phone_explain_success),
						gold,
						getResources().getString(R.string.tv_gold));
				btnText = getResources().getString(R.string.receive);
				button.setEnabled(true);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 领取
						drawRequest.executePost(true);
					}
				});

				break;
			case 2:
				tip = String.format("%s%d%s！", getResources().getString(
						R.string.bind_phone_explain_over),
						gold,
						getResources().getString(R.string.tv_gold));
				btnText = getResources().getString(R.string.receive_over);
				button.setEnabled(false);
				break;
			default:
				break;
			}
			// Set after the switch so every branch overwrites the old text; an unknown status
			// blanks both views, because tip and btnText start empty.
			tipView.setText(tip);
			button.setText(btnText);
		}

	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);

		// Routes the reply by the request type set in onCreate; a status of 1 counts as success,
		// and anything else shows the error text ErrorUtils builds from the code and message.
		switch (response.getRequestType()) {
		case 1: // 领取
			if (1 == response.getStatus()) {
				// The claim reply carries the awarded gold as an Integer, which goes into the
				// toast after the success text.
				Integer gold = (Integer) response.getData();
				UIHelper.ToastGoodMessage(this, String.format("%s%d%s",
						getResources().getString(R.string.receive_success),
						gold, getResources().getString(R.string.tv_gold)));
				// 刷新任务
				TaskInfoManager.getInstance().refresh(
						new TaskInfoManager.OnRefreshListener() {
							// Redraws from the refreshed info so the button follows the new
							// status.
							@Override
							public void onRefreshFinished(
									UserTaskInfo userTaskInfo) {
								setView(userTaskInfo);

							}
						});

			} else {
				// 错误信息
				UIHelper.ToastErrorMessage(getBaseContext(), ErrorUtils
						.getErrorString(response.getError_code(),
								response.getError_msg()));
			}
			break;
		case 2: // 绑定
			if (1 == response.getStatus()) {

				UIHelper.ToastGoodMessage(this, R.string.bind_success);
				// 刷新任务
				TaskInfoManager.getInstance().refresh(
						new TaskInfoManager.OnRefreshListener() {
							@Override
							public void onRefreshFinished(
									UserTaskInfo userTaskInfo) {
								// After a bind succeeds, the refreshed status decides which of the
								// three button states is drawn.
								setView(userTaskInfo);

							}
						});

			} else {
				// 错误信息
				UIHelper.ToastErrorMessage(this,
						ErrorUtils.getErrorString(response.getError_code(),
								response.getError_msg()));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only passes the result to the base class.
		super.onActivityResult(requestCode, resultCode, data);

	}
}
