/*
 * Shows the task-center list, where each task row is a Button with a label, a left icon and a
 * right arrow, next to a TextView showing its gold reward. onCreate styles every row with default
 * icons and then fills them from the UserTaskInfo cached in TaskInfoManager. onResume asks the
 * manager for a refresh and redraws from the result. The activity listens for clicks on every row,
 * and onClick opens the matching task page through UIHelper. The daily, profile, binding and
 * recharge rows are ignored until task info has loaded; the four share rows open at any time.
 */
package com.valvitor.ui.Hot.Awardtask;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.UserTaskInfo;
import com.valvitor.api.manager.TaskInfoManager;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

/**
 * 任务中心
 * 
 */
public class AwardTaskActivity extends WJBaseActivity implements
		View.OnClickListener {

	/**
	 * Last task info seen, either from the cache in onCreate or from each refresh in onResume;
	 * onClick reads it to decide whether the gated rows may open, and it is null until some info
	 * has arrived.
	 */
	private UserTaskInfo taskInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_task);

		// 标题
		setTitleView(R.string.tv_task);

		// Styling every row before any data gives each button its label, icons and click listener
		// even when the cached info is null and setView does nothing; the status-driven rows start
		// with their gray icons.
		initFormatTask(R.id.task_daily, R.drawable.icon_task_daily,
				R.string.tv_daytask);

		initFormatTask(R.id.task_weibo, R.drawable.icon_task_weibo,
				R.string.tv_weiboshare);

		initFormatTask(R.id.task_weixin, R.drawable.icon_task_weixin,
				R.string.tv_weixinshare);

		initFormatTask(R.id.task_sms, R.drawable.icon_task_sms,
				R.string.tv_smshare);

		initFormatTask(R.id.task_qq, R.drawable.icon_task_qq,
				R.string.tv_qqshare);

		initFormatTask(R.id.task_userinfo_complete,
				R.drawable.icon_task_info_complete_gray,
				R.string.tv_task_userinfo_complete);

		initFormatTask(R.id.task_bind_weibo,
				R.drawable.icon_task_weibo_gray,
				R.string.tv_task_bind_weibo);

		initFormatTask(R.id.task_bind_qq,
				R.drawable.icon_task_qq_gray,
				R.string.tv_task_bind_qq);

		initFormatTask(R.id.task_bind_weixin,
				R.drawable.icon_task_weixin_gray,
				R.string.tv_task_bind_weixin);
		initFormatTask(R.id.task_recharge,
				R.drawable.icon_task_recharge_gray,
				R.string.tv_task_recharge);

		// The cached value may be null here; onResume, which runs after onCreate, fetches a fresh
		// copy anyway.
		taskInfo = TaskInfoManager.getInstance().getTaskInfo();

		setView(taskInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so statuses and rewards changed on a task page
		// appear once the callback fires.
		TaskInfoManager.getInstance().refresh(
				new TaskInfoManager.OnRefreshListener() {

					@Override
					public void onRefreshFinished(UserTaskInfo userTaskInfo) {

						// Storing the refreshed info lets onClick open the gated rows once data
						// has loaded.
						taskInfo = userTaskInfo;

						setView(userTaskInfo);
					}
				});
	}

	/**
	 * Redraws every row from the given info. For the five status-driven rows, a status above 0
	 * picks the colored icon and 0 or below keeps the gray one. A null argument leaves the screen
	 * as it is.
	 */
	private void setView(UserTaskInfo taskInfo) {
		if (taskInfo != null) {

			initFormatTask(R.id.task_daily, R.drawable.icon_task_daily,
					R.string.tv_daytask);

			// Each reward TextView sits beside its button and is filled by initGold, e.g. a daily
			// gold of 10 shows 10 followed by the gold unit.
			initGold(R.id.task_daily_gold, taskInfo.getDailyTaskGold());

			initFormatTask(R.id.task_weibo, R.drawable.icon_task_weibo,
					R.string.tv_weiboshare);

			initGold(R.id.task_weibo_gold, taskInfo.getShareWeiboGold());

			initFormatTask(R.id.task_weixin, R.drawable.icon_task_weixin,
					R.string.tv_weixinshare);

			initGold(R.id.task_weixin_gold, taskInfo.getShareWechatGold());

			initFormatTask(R.id.task_sms, R.drawable.icon_task_sms,
					R.string.tv_smshare);

			initGold(R.id.task_sms_gold, taskInfo.getShareSmsGold());

			initFormatTask(R.id.task_qq, R.drawable.icon_task_qq,
					R.string.tv_qqshare);

			initGold(R.id.task_qq_gold, taskInfo.getShareQQGold());

			initFormatTask(R.id.task_userinfo_complete,
					taskInfo.getUserInfoCompleteStatus() > 0 ? R.drawable.icon_task_info_complete
							: R.drawable.icon_task_info_complete_gray,
					R.string.tv_task_userinfo_complete);

			initGold(R.id.task_userinfo_complete_gold,
					taskInfo.getUserInfoCompleteGold());

			initFormatTask(R.id.task_bind_weibo,
					taskInfo.getBindWeiboStatus() > 0 ? R.drawable.icon_task_weibo
							: R.drawable.icon_task_weibo_gray,
					R.string.tv_task_bind_weibo);


			initGold(R.id.task_bind_weibo_gold,
					taskInfo.getBindWeiboGold());

			initFormatTask(R.id.task_bind_qq,
					taskInfo.getBindQQStatus() > 0 ? R.drawable.icon_task_qq
							:R.drawable.icon_task_qq_gray
					,
					R.string.tv_task_bind_qq);

			initGold(R.id.task_bind_qq_gold,
					taskInfo.getBindQQGold());

			// The test is written the other way round from its neighbours but gives the same
			// mapping for ints: status 0 or below is gray, 1 or above is colored.
			initFormatTask(R.id.task_bind_weixin,
					taskInfo.getBindWeixinStatus() <1 ? R.drawable.icon_task_weixin_gray
							:R.drawable.icon_task_weixin,
					R.string.tv_task_bind_weixin);

			initGold(R.id.task_bind_weixin_gold,
					taskInfo.getBindWeixinGold());

			initFormatTask(R.id.task_recharge,
					taskInfo.getRechargeStatus() > 0 ? R.drawable.icon_task_recharge
							: R.drawable.icon_task_recharge_gray,
					R.string.tv_task_recharge);

			initGold(R.id.task_recharge_gold,
					taskInfo.getChargeFirstGold());
		}
	}

	@Override
	public void onClick(View arg0) {
		// Share rows pass a fixed numeric argument to startTaskSharePage; every other task row
		// returns at once while taskInfo is null, so taps before the first load do nothing.
		switch (arg0.getId()) {
		case R.id.task_daily:
			if (taskInfo != null) {
				UIHelper.startTaskDailyPage(this);
			}else {
				return;
			}
			break;
		case R.id.task_weibo:
			UIHelper.startTaskSharePage(this, 1);
			break;
		case R.id.task_weixin:
			UIHelper.startTaskSharePage(this, 2);
			break;
		case R.id.task_sms:
			UIHelper.startTaskSharePage(this, 4);
			break;
		case R.id.task_qq:
			UIHelper.startTaskSharePage(this, 3);
			break;
		case R.id.task_userinfo_complete:
			if (taskInfo != null) {
				UIHelper.startTaskUserinfoCompletePage(this);
			}else {
				return;
			}
			break;
		case R.id.task_bind_weibo:
			if (taskInfo != null) {
				UIHelper.startTaskBindWeiboPage(this);
			}else {
				return;
			}
			break;
		case R.id.task_bind_qq:
			if (taskInfo != null) {
				UIHelper.startTaskBindQQPage(this);
			}else {
				return;
			}
			break;
		case R.id.task_bind_weixin:
			if (taskInfo != null) {
				UIHelper.startTaskBindWeixinPage(this);
			}else {
				return;
			}
			break;
		case R.id.task_recharge:
			if (taskInfo != null) {
				UIHelper.startTaskRechargePage(this);
			}else {
				return;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the Button by id and sets its text, its left icon and the fixed right arrow, with 0
	 * for no top or bottom drawable. Calling it again on the same row only swaps these and
	 * registers the same listener again.
	 */
	private void initFormatTask(int resourcesID, int drawLeft, int textID) {
		Button btn = (Button) findViewById(resourcesID);
		btn.setOnClickListener(this);
		btn.setText(textID);
		btn.setCompoundDrawablesWithIntrinsicBounds(drawLeft, 0,
				R.drawable.ic_listitem_arrow, 0);
	}

	/**
	 * Formats the reward as the number followed by the gold unit string; %d needs an int, e.g. 25
	 * becomes "25" plus the unit text.
	 */
	private void initGold(int resourcesID, int gold) {
		TextView tv = (TextView) findViewById(resourcesID);
		tv.setText(String.format("%d%s", gold, getResources().getString(
				R.string.tv_gold)));
	}
}
