/*
 * Shows the bind-WeChat award task and moves it through three states read from the shared task
 * info: unbound, bound but unclaimed, and claimed. setView maps the status to a tip and a button.
 * Depending on the state, the button either starts a WeChat login chain that posts a bind request,
 * or posts a draw request. Both requests report to this activity's onSuccess, which tells them
 * apart by the request type set in onCreate, toasts the outcome and refreshes the task info so
 * setView redraws. The screen is also refreshed on every resume.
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
import com.valvitor.api.manager.WeixinService;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

/**
 * 绑定微信任务
 */
public class TaskBindWeixinActivity extends WJBaseActivity {

    /**
     * Draw request for claiming this task's gold. It is configured once in onCreate and posted
     * from the button in the bound-but-unclaimed state.
     */
    private UserTaskDrawRequest drawRequest = new UserTaskDrawRequest();
    /**
     * Bind request whose third-party fields are filled inside the WeChat access callback right
     * before each post.
     */
    private ThirdparytyBindRequest thirdparytyBindRequest = new ThirdparytyBindRequest();
    /**
     * Task info last shown. It is taken from the manager's cache in onCreate and replaced whenever
     * the resume refresh finishes.
     */
    private UserTaskInfo taskInfo = null;
    private WeixinService weixinService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_task_bind_weixin);
        setTitleView(R.string.tv_task_bind_weixin);

        // Request type 1 must match case 1 in onSuccess, and type 2 below must match case 2. If
        // either side changes, that reply falls to the default branch and is ignored.
        drawRequest.setTask_type(TaskType.BIND_WEIXIN.getValue());
        drawRequest.setOnResponseListener(this);
        drawRequest.setRequestType(1);

        thirdparytyBindRequest.setOnResponseListener(this);
        thirdparytyBindRequest.setRequestType(2);

        // The cached info may be null. setView then does nothing and the layout keeps its defaults
        // until a refresh delivers data.
        taskInfo = TaskInfoManager.getInstance().getTaskInfo();

        setView(taskInfo);

        // Obtained after the first setView. This is enough because the service is only used inside
        // click listeners.
        weixinService = WeixinService.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches on every resume so the status is current whenever this screen returns to the
        // foreground. The callback stores the fresh info in the field before redrawing.
        TaskInfoManager.getInstance().refresh(new TaskInfoManager.OnRefreshListener() {
            @Override
            public void onRefreshFinished(UserTaskInfo taskInfo) {
                TaskBindWeixinActivity.this.taskInfo = taskInfo;
                setView(taskInfo);
            }
        });
    }

    /**
     * Looks up the views and re-sets text, background, enabled flag and listener on each call, so
     * it can run repeatedly as the status changes. A status outside 0 to 2 leaves both texts
     * empty, and the button keeps its previous enabled state and listener.
     */
    private void setView(UserTaskInfo taskInfo) {
        if (taskInfo != null) {
            int bindWeixinGold = taskInfo.getBindWeixinGold();
            int bindWeixinStatus = taskInfo.getBindWeixinStatus();

            String text = "";
            String btnText = "";
            Button button = (Button) findViewById(R.id.btn_task);
            TextView tv_task_tip = (TextView) findViewById(R.id.tv_task_tip);

            switch (bindWeixinStatus) {
                case 0:
                    // 未绑定
                    text = String.format("%s%d%s。", getResources().getString(R.string.bind_weixin_explain), bindWeixinGold, getResources().getString(R.string.tv_gold));
                    btnText = getResources().getString(R.string.run_binding);
                    button.setBackgroundResource(R.color.btn_comment_style);
                    button.setEnabled(true);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeixinService.setOptState(3);
                            // Two nested callbacks: the login bundle's token is exchanged for
                            // access data, and only the second callback fills and posts the bind
                            // request. The bind is therefore sent only after both steps have
                            // called back.
                            weixinService.login(new WeixinService.CallBackWXLoginListener() {
                                @Override
                                public void callback(Bundle bundle) {
                                    weixinService.getWXGetAccessToken(bundle.getString("token"), new WeixinService.CallBackWXLoginListener() {
                                        @Override
                                        public void callback(Bundle bundle) {
                                            String unionid = bundle.getString("unionid");
                                            String access_token = bundle.getString("access_token");
                                            String open_id = bundle.getString("open_id");

                                            // The fields are overwritten on every click, so a
                                            // repeated bind sends the latest values; the union id
                                            // goes in as the third-party id.
                                            thirdparytyBindRequest.setThird_party_type(3);
                                            thirdparytyBindRequest.setThird_party_id(unionid);
                                            thirdparytyBindRequest.setThird_party_token(access_token);
                                            thirdparytyBindRequest.setThird_party_open_id(open_id);
                                            thirdparytyBindRequest.executePost(true);
                                        }
                                    });
                                }
                            });
                        }
                    });
                    break;
                case 1:
                    // 已绑定未领取
                    text = String.format("%s%d%s！", getResources().getString(R.string.bind_weixin_explain_success), bindWeixinGold, getResources().getString(R.string.tv_gold));
                    btnText = getResources().getString(R.string.receive);
                    button.setBackgroundResource(R.color.btn_comment_style);
                    button.setEnabled(true);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawRequest.executePost(true);
                        }
                    });
                    break;
                case 2:
                    // 已领取
                    text = String.format("%s%d%s！", getResources().getString(R.string.bind_weixin_explain_over), bindWeixinGold, getResources().getString(R.string.tv_gold));
                    btnText = getResources().getString(R.string.receive_over);
                    button.setBackgroundResource(R.color.btn_comment_disenable_style);
                    button.setEnabled(false);
                    break;
            }
            tv_task_tip.setText(text);
            button.setText(btnText);
        }
    }

    /**
     * Runs after the base class's handling. Status 1 is success; any other status shows the error
     * text built from the reply's code and message.
     */
    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        switch (response.getRequestType()) {
            case 1://提取金币
                if (1 == response.getStatus()) {
                    // A successful draw carries the awarded gold as an Integer in its data. The
                    // toast reads the receive_success text, the amount and then the gold unit.
                    Integer award = (Integer) response.getData();

                    UIHelper.ToastGoodMessage(this, String.format("%s%d%s", getResources().getString(R.string.receive_success), award, getResources().getString(R.string.tv_gold)));

                    // Redraws from refetched info so the button reflects the claim. Unlike
                    // onResume, this callback does not update the taskInfo field.
                    TaskInfoManager.getInstance().refresh(new TaskInfoManager.OnRefreshListener() {
                        @Override
                        public void onRefreshFinished(UserTaskInfo userTaskInfo) {
                            setView(userTaskInfo);
                        }
                    });
                } else {
                    UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
                }
                break;
            case 2://绑定
                if (1 == response.getStatus()) {
                    UIHelper.ToastGoodMessage(this, R.string.bind_success);
                    // Refetches after binding so setView can switch the button to whatever the new
                    // status requires.
                    TaskInfoManager.getInstance().refresh(new TaskInfoManager.OnRefreshListener() {
                        @Override
                        public void onRefreshFinished(UserTaskInfo userTaskInfo) {
                            setView(userTaskInfo);
                        }
                    });
                } else {
                    UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
