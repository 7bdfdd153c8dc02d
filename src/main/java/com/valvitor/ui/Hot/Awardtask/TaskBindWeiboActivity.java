/*
 * Runs the Weibo-binding reward task, using the bind-Weibo status and gold from the cached
 * UserTaskInfo to set a tip and one button. While Weibo is unbound, the button starts a Weibo
 * login through WeiboService; its Bundle callback supplies uid and access_token to a
 * ThirdparytyBindRequest that is then posted. Once bound, the button posts a UserTaskDrawRequest
 * to claim the reward. Replies come back to onSuccess, split by request types 1 and 2, and each
 * success refreshes TaskInfoManager and redraws. onActivityResult forwards results to
 * WeiboService.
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
import com.valvitor.api.manager.WeiboService;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

/**
 * 任务中心 - 绑定微博
 * 
 */
public class TaskBindWeiboActivity extends WJBaseActivity {

	/**
	 * One instance per activity, so the login started in setView and the results forwarded in
	 * onActivityResult reach the same service.
	 */
	private WeiboService weiboService = new WeiboService();

	private UserTaskDrawRequest drawRequest = new UserTaskDrawRequest();
	/**
	 * Configured in onCreate with request type 2, and filled with the Weibo credentials only when
	 * the login callback runs.
	 */
	private ThirdparytyBindRequest thirdparytyBindRequest = new ThirdparytyBindRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_task_bind_weibo);

		// 标题
		setTitleView(R.string.tv_task_bind_weibo);

		// 请求
		drawRequest.setTask_type(TaskType.BIND_WEIBO.getValue());
		drawRequest.setOnResponseListener(this);
		drawRequest.setRequestType(1);

		thirdparytyBindRequest.setOnResponseListener(this);// 设置回调
		thirdparytyBindRequest.setRequestType(2);

		UserTaskInfo taskInfo = TaskInfoManager.getInstance().getTaskInfo();

		setView(taskInfo);
	}

	/**
	 * Three-state layout: status 0 offers binding through the Weibo login, 1 offers a claim that
	 * posts drawRequest, and 2 disables the button with the disabled color. Each tip embeds the
	 * gold amount between the explain text and the gold unit. A null info leaves the screen
	 * unchanged.
	 */
	private void setView(UserTaskInfo taskInfo) {
		// 绑定微博
		if (taskInfo != null) {

			int gold = taskInfo.getBindWeiboGold();

			int status = taskInfo.getBindWeiboStatus();

			String tip = "";
			String btnText = "";
			Button button = (Button) findViewById(R.id.btn_task);
			TextView tipView = (TextView) findViewById(R.id.tv_task_tip);
			switch (status) {
			case 0:
				tip = String.format("%s%d%s。", getResources().getString(
						R.string.bind_weibo_explain),
						gold,
						getResources().getString(R.string.tv_gold));
				btnText = getResources().getString(R.string.run_binding);
				button.setBackgroundResource(R.color.btn_comment_style);
				button.setEnabled(true);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// The bind request is posted only from inside the callback, after the
						// login returns its values.
						weiboService.login(TaskBindWeiboActivity.this,
								new WeiboService.CallBackListener() {

									@Override
									public void callback(Bundle values) {
										// 绑定
										String thirdpartyID = values
												.getString("uid");
										String thirdpartyToken = values
												.getString("access_token");
										// Third-party type 1 goes with the Weibo uid; the QQ
										// screen sends 2.
										thirdparytyBindRequest
												.setThird_party_type(1);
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
						R.string.bind_weibo_explain_success),
						gold,
						getResources().getString(R.string.tv_gold));
				btnText = getResources().getString(R.string.receive);
				button.setBackgroundResource(R.color.btn_comment_style);
				button.setEnabled(true);
				// Claims the reward; the reply arrives in onSuccess as request type 1.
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
						R.string.bind_weibo_explain_over),
						gold,
						getResources().getString(R.string.tv_gold));
				btnText = getResources().getString(R.string.receive_over);
				button.setBackgroundResource(R.color.btn_comment_disenable_style);
				button.setEnabled(false);
				break;
			default:
				break;
			}
			// Set after the switch, so an unknown status empties both texts but leaves the
			// previous color and enabled state.
			tipView.setText(tip);
			button.setText(btnText);
		}

	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);

		// Request type 1 is the claim and 2 is the bind; a status of 1 is success, and any other
		// status toasts the ErrorUtils text.
		switch (response.getRequestType()) {
		case 1: // 领取
			if (1 == response.getStatus()) {
				// The claim reply's data is cast to Integer and shown after the success text,
				// followed by the gold unit.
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
								// Redraws from the refreshed info so the button reflects the
								// status after the claim.
								setView(userTaskInfo);

							}
						});

			} else {
				// 错误信息
				UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(
						response.getError_code(), response.getError_msg()));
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
								// After a bind succeeds, the refreshed status moves the button to
								// the claim state when it reads 1.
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
		// Runs after the base class has handled the result, then hands it to WeiboService.
		weiboService.onActivityResult(requestCode, resultCode, data);
	}
}
