/*
 * Shows the daily activity task and lets the user claim its gold once the task is complete.
 * setView turns the shared task info's status, gold and count into a tip and a button, and the
 * button is enabled only in the completed-but-unclaimed state. Clicking posts the daily draw
 * request. Its reply comes back to onSuccess, which on success toasts the award and refreshes the
 * task info so setView redraws. The cached info is rendered once in onCreate, and there is no
 * refresh on resume.
 */
package com.valvitor.ui.Hot.Awardtask;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.UserTaskInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.UserTaskDailyDrawRequest;
import com.valvitor.api.manager.TaskInfoManager;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

/**
 * 日常活动任务
 */
public class TaskDailyActivity extends WJBaseActivity {
    /**
     * No task type or request type is set on this request; onSuccess treats every reply as the
     * reply to this draw.
     */
    private UserTaskDailyDrawRequest dailyDrawRequest = new UserTaskDailyDrawRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_task_daily);
        setTitleView(R.string.title_activity_award_task_daily);

        dailyDrawRequest.setOnResponseListener(this);

        // Null cached info leaves the screen at its layout defaults, since setView ignores null.
        UserTaskInfo taskInfo = TaskInfoManager.getInstance().getTaskInfo();
        setView(taskInfo);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);

        // Status 1 means the claim succeeded and the data holds the awarded gold as an Integer.
        if (1 == response.getStatus()) {
            Integer award = (Integer) response.getData();
            UIHelper.ToastGoodMessage(this, String.format("%s%d%s", getResources().getString(R.string.receive_success), award, getResources().getString(R.string.tv_gold)));
            TaskInfoManager.getInstance().refresh(new TaskInfoManager.OnRefreshListener() {
                @Override
                public void onRefreshFinished(UserTaskInfo userTaskInfo) {
                    setView(userTaskInfo);
                }
            });
        } else {
            UIHelper.ToastErrorMessage(getBaseContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        }
    }

    /**
     * Re-binds the button on each call. Status 0 shows the tip with the button disabled, 1 enables
     * it with a claim listener, and 2 disables it again. Any other status leaves both texts empty
     * and the button as it was.
     */
    private void setView(UserTaskInfo taskInfo) {
        if (taskInfo != null) {
            int dailyTaskGold = taskInfo.getDailyTaskGold();
            int dailyTaskStatus = taskInfo.getDailyTaskStatus();
            int dailyTaskCount = taskInfo.getDailyTaskCount();

            String text = "";
            String btnText = "";
            Button button = (Button) findViewById(R.id.btn_task_daily);
            TextView tv_task_daily_tip = (TextView) findViewById(R.id.tv_task_daily_tip);

            switch (dailyTaskStatus) {
                case 0:
                    //未完成
                    if (dailyTaskCount <= 0) {
                        text = String.format("%s%d%s。", getResources().getString(R.string.day_task_unfinish), dailyTaskGold, getResources().getString(R.string.tv_gold));
                    } else {
                        text = String.format("%s%d%s%d%s。", getResources().getString(R.string.day_task_unfinish), dailyTaskGold, getResources().getString(R.string.day_task_unfinish2), dailyTaskCount, getResources().getString(R.string.day_task_unfinish3));
                    }
                    btnText = getResources().getString(R.string.receive);
                    button.setBackgroundResource(R.color.btn_comment_disenable_style);
                    button.setEnabled(false);
                    break;
                case 1:
                    //已完成未领取
                    if (dailyTaskCount <= 0) {
                        text = String.format("%s%d%s！", getResources().getString(R.string.day_task_finish), dailyTaskGold, getResources().getString(R.string.tv_gold));
                    } else {
                        text = String.format("%s%d%s%d%s。", getResources().getString(R.string.day_task_finish), dailyTaskGold, getResources().getString(R.string.day_task_unfinish2), dailyTaskCount, getResources().getString(R.string.day_task_unfinish3));
                    }
                    btnText = getResources().getString(R.string.receive);
                    button.setBackgroundResource(R.color.btn_comment_style);
                    button.setEnabled(true);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dailyDrawRequest.executePost(true);
                        }
                    });
                    break;
                case 2:
                    //已完成已领取
                    text = String.format("%s%d%s！", getResources().getString(R.string.day_task_over), dailyTaskCount, getResources().getString(R.string.day_task_over2));
                    btnText = getResources().getString(R.string.receive_over);
                    button.setBackgroundResource(R.color.btn_comment_disenable_style);
                    button.setEnabled(false);
                    break;
            }
            // Both texts are applied after the switch, so every branch only has to fill the two
            // strings.
            tv_task_daily_tip.setText(text);
            button.setText(btnText);
        }
    }
}
