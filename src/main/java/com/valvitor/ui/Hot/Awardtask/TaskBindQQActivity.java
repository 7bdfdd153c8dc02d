/*
 * Runs the QQ-binding reward task, using the bind-QQ status and gold from the cached UserTaskInfo
 * to set a tip and one button. While QQ is unbound, the button starts a QQ login through
 * QQService; its callback fills a ThirdparytyBindRequest with the openid and access token and
 * posts it. Once bound, the button posts a UserTaskDrawRequest to claim the reward. Both replies
 * reach onSuccess, told apart by request types 1 and 2, and a success triggers a TaskInfoManager
 * refresh that redraws the screen. onActivityResult forwards activity results to QQService.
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
import com.valvitor.api.manager.QQService;
import com.valvitor.api.manager.TaskInfoManager;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

import org.json.JSONObject;

/**
 * 任务 - 绑定QQ
 * 
 */
public class TaskBindQQActivity extends WJBaseActivity {

	/**
	 * Held for the activity's life, so the login started in setView and the results forwarded in
	 * onActivityResult go to the same instance.
	 */
	private QQService qqService = new QQService();

	private UserTaskDrawRequest drawRequest = new UserTaskDrawRequest();
	/**
	 * Filled only inside the login callback, then posted; request type 2 routes its reply.
	 */
	private ThirdparytyBindRequest thirdparytyBindRequest = new ThirdparytyBindRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_task_bind_qq);

		// 标题
		setTitleView(R.string.tv_task_bind_qq);

		// 请求
		drawRequest.setTask_type(TaskType.BIND_QQ.getValue());
		drawRequest.setOnResponseListener(this);
		drawRequest.setRequestType(1);

		thirdparytyBindRequest.setOnResponseListener(this);// 设置回调
		thirdparytyBindRequest.setRequestType(2);

		UserTaskInfo taskInfo = TaskInfoManager.getInstance().getTaskInfo();

		setView(taskInfo);

	}

	/**
	 * Same three-state layout as the phone screen, plus a background color: states 0 and 1 use the
	 * normal button color and stay enabled, and state 2 switches to the disabled color and
	 * disables the button. A null info leaves the view unchanged.
	 */
	private void setView(UserTaskInfo taskInfo) {
		if (taskInfo != null) {

			int gold = taskInfo.getBindQQGold();

			int status = taskInfo.getBindQQStatus();

			String tip = "";
			String btnText = "";
			Button button = (Button) findViewById(R.id.btn_task);
			TextView tipView = (TextView) findViewById(R.id.tv_task_tip);
			switch (status) {
			case 0:
				tip = String.format("%s%d%s。", getResources().getString(
						R.string.bind_qq_explain),
						gold,
						getResources().getString(R.string.tv_gold));
				btnText = getResources().getString(R.string.run_binding);
				button.setBackgroundResource(R.color.btn_comment_style);
				button.setEnabled(true);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The bind request is sent from the login callback, so nothing is posted
						// until QQService hands back the user JSON.
						qqService.login(TaskBindQQActivity.this,
								new QQService.CallBackLoginListener() {
									@Override
									public void callback(JSONObject joUser) {
										// optString turns a missing openid or access_token into an
										// empty string, so the request never carries null here.
										String thirdpartyID = joUser.optString(
												"openid", "");
										String thirdpartyToken = joUser
												.optString("access_token", "");
										// Third-party type 2 is the value this screen sends with
										// the QQ openid; the Weibo screen sends 1.
										thirdparytyBindRequest
												.setThird_party_type(2);
										thirdparytyBindRequest
												.setThird_party_id(thirdpartyID);
										thirdparytyBindRequest
												.setThird_party_token(thirdpartyToken);
										thirdparytyBindRequest
												.executePost(true);
									}
								});

					}
				});
				break;

			case 1:
				tip = String.format("%s%d%s！", getResources().getString(
						R.string.bind_qq_explain_success),
						gold,
						getResources().getString(R.string.tv_gold));
				btnText = getResources().getString(R.string.receive);
				button.setBackgroundResource(R.color.btn_comment_style);
				button.setEnabled(true);
				// Claims the reward; the reply arrives in onSuccess as request type 1.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						/* 领取 */
						drawRequest.executePost(true);

					}
				});

				break;
			case 2:
				tip = String.format("%s%d%s！", getResources().getString(
						R.string.bind_qq_explain_over),
						gold,
						getResources().getString(R.string.tv_gold));
				btnText = getResources().getString(R.string.receive_over);
				button.setBackgroundResource(R.color.btn_comment_disenable_style);
				button.setEnabled(false);
				break;
			default:
				break;
			}
			// Applied after the switch, so a status other than 0, 1 or 2 blanks both texts but
			// keeps the previous color and enabled state.
			tipView.setText(tip);
			button.setText(btnText);
		}

	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);

		// Request type 1 is the claim and 2 is the bind; a status of 1 is success, and any other
		// status shows the error text from ErrorUtils.
		switch (response.getRequestType()) {
		case 1: // 领取
			if (1 == response.getStatus()) {
				// The claim reply's data is cast to Integer and shown as the gold received.
				Integer gold = (Integer) response.getData();
				UIHelper.ToastGoodMessage(this, String.format("%s%d%s",
						getResources().getString(R.string.receive_success),
						gold, getResources().getString(R.string.tv_gold)));
				// 刷新任务
				TaskInfoManager.getInstance().refresh(
						new TaskInfoManager.OnRefreshListener() {
							@Override
							public void onRefreshFinished(
									UserTaskInfo userTaskInfo) {
								// Redraws with the refreshed status, so after a claim the button
								// shows the state the server now reports.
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
								// After a successful bind the refresh carries the new status,
								// which moves the button to the claim state when that status is 1.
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
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after the base class has handled the result, then hands it to QQService.
		qqService.onActivityResult(requestCode, resultCode, data);
	}
}
