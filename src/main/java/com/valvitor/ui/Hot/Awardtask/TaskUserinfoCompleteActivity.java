/*
 * Shows the profile-completion reward task and lets the user either go complete the profile or
 * claim the reward. onCreate sets the request's task type and listener, then renders from the task
 * info held by TaskInfoManager. setView turns the task status into message, button text, button
 * style and click action. A successful claim toasts the gold amount, then refreshes the task info
 * and renders again through setView.
 */
package com.valvitor.ui.Hot.Awardtask;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.UserTaskInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.constants.TaskType;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.UserTaskDrawRequest;
import com.valvitor.api.manager.TaskInfoManager;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

/**
 * 奖励任务--完善资料
 */
public class TaskUserinfoCompleteActivity extends WJBaseActivity {
    /**
     * Claim request for this task; its type is set once in onCreate and its result comes back to
     * onSuccess.
     */
    private UserTaskDrawRequest drawRequest = new UserTaskDrawRequest();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_task_userinfo);
        setTitleView(R.string.tv_task_userinfo_complete);
        drawRequest.setTask_type(TaskType.USER_INFO_COMPLETE.getValue());
        drawRequest.setOnResponseListener(this);
        UserTaskInfo taskInfo = TaskInfoManager.getInstance().getTaskInfo();
        setView(taskInfo);
    }
    
    /**
     * A null task info leaves the layout as inflated; a status outside 0 to 2 leaves message and
     * button text empty while the rule text is still set.
     */
    private void setView(UserTaskInfo taskInfo) {
    	if (taskInfo != null) {
    		int gold = taskInfo.getUserInfoCompleteGold();
        	int status = taskInfo.getUserInfoCompleteStatus();
        	String ruleStr = taskInfo.getUserInfoCompleteRule();
        	String msg = "";
        	String btnText = "";
        	Button btn = (Button)findViewById(R.id.btn_task);
        	TextView textV1 = (TextView)findViewById(R.id.tv_task_tip);
        	TextView textV2 = (TextView)findViewById(R.id.tv_task_rule);
        	// 0 未完善，1 可领取，2 已领取
        	switch (status) {
        		case 0: {
        			// E.g. with 50 gold: perfect_data_explain + "50" + tv_gold + "。".
        			msg = String.format("%s%d%s。",getResources().getString(R.string.perfect_data_explain), gold, getResources().getString(R.string.tv_gold));
        			btnText = getResources().getString(R.string.tv_task_userinfo_complete);
        			btn.setBackgroundResource(R.color.btn_comment_style); 
        			btn.setEnabled(true);
        			btn.setOnClickListener(new View.OnClickListener() {
        	            @Override
        	            public void onClick(View v) { 
        	            	// Sends the user to their own detail page to complete the profile.
        	            	UIHelper.startUserDetail(TaskUserinfoCompleteActivity.this, WJSession.sharedWJSession().getUserid());
        	            }
        	        });
        			break;
        		}
        		case 1: {
        			// Claimable state; message and button invite the user to receive the gold.
        			msg = String.format("%s%d%s！",getResources().getString(R.string.perfect_data_explain_finish), gold, getResources().getString(R.string.tv_gold));
        			btnText = getResources().getString(R.string.receive);
        			btn.setBackgroundResource(R.color.btn_comment_style); 
        			btn.setEnabled(true);
        			btn.setOnClickListener(new View.OnClickListener() {
        	            @Override
        	            public void onClick(View v) { 
        	            	// Posts the claim; the outcome is handled in onSuccess.
        	            	drawRequest.executePost(true);      	            	
        	            }
        	        });
        			break;
        		}
        		case 2: {
        			msg = String.format("%s%d%s！",getResources().getString(R.string.perfect_data_explain_over), gold, getResources().getString(R.string.tv_gold));
        			btnText = getResources().getString(R.string.receive_over);
        			btn.setBackgroundResource(R.color.btn_comment_disenable_style); 
        			// Already claimed, so the button is disabled and greyed and gets no click
        			// handler.
        			btn.setEnabled(false);
        			break;
        		}
        	}
        	textV1.setText(msg);
			btn.setText(btnText);
			textV2.setText(ruleStr);
    	}
	}
    
	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		if (1 == response.getStatus()) {
			// On success the response data is the amount of gold granted.
			Integer gold = (Integer)response.getData();
			UIHelper.ToastGoodMessage(this, String.format("%s%d%s", getResources().getString(R.string.receive_success), gold, getResources().getString(R.string.tv_gold)));
			// Refreshes task info from the server and re-renders, so the status moves on and the
			// button reflects the claim.
			TaskInfoManager.getInstance().refresh(new TaskInfoManager.OnRefreshListener() {
				
				@Override
				public void onRefreshFinished(UserTaskInfo taksInfo) {
					setView(taksInfo);
					
				}
			});
		} else {
			// Failed claims show a message built from the error code and error text.
			UIHelper.ToastErrorMessage(getBaseContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
		}
	}

}
