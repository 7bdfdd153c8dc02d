/*
 * Shows the first-recharge award task with three states from the shared task info: not recharged,
 * recharged but unclaimed, and claimed. setView sets the tip and button. Before recharging the
 * button opens the recharge screen; afterwards it posts a draw request for the RECHARGE task type.
 * The reply returns to onSuccess, which toasts the award or the error and refreshes the task info
 * so setView redraws. Cached info is rendered only in onCreate, and the screen is not refetched on
 * resume.
 */
package com.valvitor.ui.Hot.Awardtask;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.UserTaskInfo;
import com.valvitor.api.data.constants.TaskType;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.UserTaskDrawRequest;
import com.valvitor.api.manager.TaskInfoManager;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

/**
 * 首次充值任务
 */
public class TaskRechargeActivity extends WJBaseActivity {
    /**
     * Draw request tagged with the recharge task type in onCreate. No request type is set because
     * onSuccess handles every reply as a draw.
     */
    private UserTaskDrawRequest drawRequest = new UserTaskDrawRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_task_recharge);
        setTitleView(R.string.tv_task_recharge);

        drawRequest.setTask_type(TaskType.RECHARGE.getValue());
        drawRequest.setOnResponseListener(this);

        // If the cached info is null, setView does nothing and the layout defaults stay until a
        // successful draw triggers a refresh.
        UserTaskInfo taskInfo = TaskInfoManager.getInstance().getTaskInfo();
        setView(taskInfo);
    }

    /**
     * Looks up the views on each call, so repeated calls after refreshes work. Statuses other than
     * 0 to 2 leave empty texts and keep the button's previous state.
     */
    private void setView(UserTaskInfo taskInfo) {
        if (taskInfo != null) {
            int chargeGold = taskInfo.getChargeFirstGold();
            int rechargeStatus = taskInfo.getRechargeStatus();

            String text = "";
            String btnText = "";
            Button button = (Button) findViewById(R.id.btn_task);
            TextView tv_task_tip = (TextView) findViewById(R.id.tv_task_tip);

            switch (rechargeStatus) {
                case 0:
                    // 未充值
                    text = String.format("%s%d%s。", getResources().getString(R.string.recharge_explain), chargeGold, getResources().getString(R.string.tv_gold));
                    btnText = getResources().getString(R.string.go_recharge);
                    button.setBackgroundResource(R.color.btn_comment_style);
                    button.setEnabled(true);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setView runs only from onCreate and onSuccess, so coming back to
                            // this screen does not redraw the status.
                            UIHelper.startRechargeActivity(TaskRechargeActivity.this);
                        }
                    });
                    break;
                case 1:
                    // 已充值未领取
                    text = String.format("%s%d%s！", getResources().getString(R.string.recharge_explain_finish), chargeGold, getResources().getString(R.string.tv_gold));
                    btnText = getResources().getString(R.string.receive);
                    button.setBackgroundResource(R.color.btn_comment_style);
                    button.setEnabled(true);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is ignored once a claim succeeds only because the
                            // refreshed info redraws the button as disabled.
                            drawRequest.executePost(true);
                        }
                    });
                    break;
                case 2:
                    // 已领取
                    text = String.format("%s%d%s！", getResources().getString(R.string.recharge_explain_over), chargeGold, getResources().getString(R.string.tv_gold));
                    btnText = getResources().getString(R.string.receive_over);
                    button.setBackgroundResource(R.color.btn_comment_disenable_style);
                    button.setEnabled(false);
                    break;
            }
            tv_task_tip.setText(text);
            button.setText(btnText);
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);

        // Status 1 is success, with the awarded gold as an Integer in the data. Other statuses
        // toast an error built from the reply's code and message using the base context.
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
}
