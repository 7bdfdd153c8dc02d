/*
 * Shows a group's space as a pull-to-refresh list and offers actions that depend on the user's
 * role. onCreate reads the group id and a flag from the intent and starts a refresh. The refresh
 * requests the group details, and a successful reply fills the adapter, sets the title and calls
 * initRole to set up the apply/chat bar and the title button. Exit and dissolve both send the same
 * exit request, whose response goes to the activity's own callbacks. The join application uses its
 * own listener and the progress dialog inherited from the base activity. Result codes from child
 * screens either close this screen or refresh it, and back returns 6 when the adapter reports that
 * messages were cleared.
 */
package com.valvitor.ui.group;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.group.GroupSpaceDetailsInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.group.GroupApplyRequest;
import com.valvitor.api.http.request.group.GroupExitRequest;
import com.valvitor.api.http.request.group.GroupSpaceDetailsRequest;
import com.valvitor.ui.ItemApadter.Group.GroupSpaceAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupInputDialogWidget;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

/**
 * @ClassName: GroupSpaceActivity
 * @Description: 群空间界面
 */
public class GroupSpaceActivity extends WJBaseActivity {
    private PullToRefreshListView listView;
    private Logger logger = new Logger(this.getClass().getSimpleName());

    /**
     * The group to show, read from the "groupID" extra; reload sends it with every details
     * request.
     */
    private long groupID;
    /**
     * When set, a member (any non-zero role) gets no apply/chat bar.
     */
    private boolean flag;
    private GroupSpaceDetailsInfo info;
    /**
     * One details request object is reused for every refresh; reload resets its group id and
     * listener each time.
     */
    private GroupSpaceDetailsRequest request = new GroupSpaceDetailsRequest();
    private GroupSpaceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_space);
        setTitleView(R.string.title_group_space);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupID = bundle.getLong("groupID");
            flag = bundle.getBoolean("flag");
        } else {
            finish();
        }

        listView = (PullToRefreshListView) findViewById(R.id.group_space_list);
        adapter = new GroupSpaceAdapter(this);
        listView.setAdapter(adapter);
        // Only pull-down refresh is enabled, so the list never loads more pages.
        listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        // The first load goes through the same refresh path as a user pull, so the spinner is
        // stopped in the usual callbacks.
        listView.manualRefresh();
    }

    /**
     * The role decides the available actions. 0 may apply to join, any other role may open the
     * group chat, 1 also gets the edit/dissolve menu, and any other non-zero role gets an exit button.
     * This runs again after every reload, so the title button is replaced each time.
     */
    private void initRole(final int role) {
        logger.i("Space Role : " + role);
        View view = findViewById(R.id.group_space_layout);
        // For example, flag true with role 2 hides the bar, while role 0 always shows it whatever
        // the flag is.
        if (flag && role != 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (role == 0) {
                        showPopupAskApply();
                    } else {
                        UIHelper.startGroupChat(GroupSpaceActivity.this, groupID);
                    }
                }
            });
        }
        // Join Group Chat Button
        if (role != 0) {
            // setCompoundDrawables uses the drawable's bounds as given, so without setBounds the
            // icon would draw with zero size.
            Drawable drawable = getResources().getDrawable(R.drawable.group_space_chat);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            TextView tv = (TextView) findViewById(R.id.group_space_apply_text);
            tv.setText(R.string.join_group_chat);
            tv.setCompoundDrawables(drawable, null, null, null);
        }
        // Set GroupSpace More Enable
        if (role == 1) {
            setTitleRightBtn(R.drawable.icon_nav_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info != null) {
                        showMoreChooseDialog();
                    }
                }
            });
        } else if (role != 0) {
            setTitleRightBtn(R.string.exit_group2, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info != null) {
                        initGroupExit();
                    }
                }
            });
        }

    }

    private void showMoreChooseDialog() {
        PopupListDialogWidget popup = new PopupListDialogWidget(this);
        popup.setTitle(R.string.remind);
        final Resources res = getResources();
        popup.setAdapter(new String[]{
                res.getString(R.string.title_edit_group),
                res.getString(R.string.dissolution_group2)
        });
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                // Positions follow the adapter array: 0 is edit and 1 is dissolve. Dissolve sends
                // the same exit request a member uses to leave.
                switch (obj.getWhat()) {
                    case 0:
                        // The edit screen returns result code 5 after a successful save, and
                        // onActivityResult then refreshes this list.
                        UIHelper.startGroupSetEdit(GroupSpaceActivity.this, info);
                        break;
                    case 1:
                        initGroupExit();
                        break;
                }
            }
        });
        popup.showPopupWindow();
    }

    private void initGroupExit() {
        GroupExitRequest requestExit = new GroupExitRequest();
        requestExit.setGroup_id(info.getGid());
        requestExit.setOnResponseListener(this);
        // This class does not override the activity callbacks, so the exit response is handled by
        // those inherited from the base activity.
        requestExit.setRequestType(2);
        requestExit.executePost(true);
    }

    private void reload() {
        request.setGroup_id(groupID);
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onStart(BaseResponse response) {
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // The refresh spinner is stopped on both success and failure, so the list can be
                // pulled again either way.
                listView.onRefreshComplete();
                if (response.getStatus() == 1) {
                    info = (GroupSpaceDetailsInfo) response.getData();
                    setTitleView(info.getTitle());
                    adapter.setGroupSpaceDetailsInfo(info);
                    adapter.notifyDataSetChanged();
                    initRole(info.getRole());
                } else {
                    UIHelper.ToastErrorMessage(GroupSpaceActivity.this, response.getError_msg());
                    finish();
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                listView.onRefreshComplete();
                UIHelper.ToastErrorMessage(GroupSpaceActivity.this, R.string.msg_error);
            }
        });
        request.execute();
    }

    // 弹出效验输入框
    private void showPopupAskApply() {
        PopupInputDialogWidget popup = new PopupInputDialogWidget(this);
        popup.setTitle(R.string.join_group_apply);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                // The value is the message the user typed, which is sent as the application text.
                getApplyAddGroup(obj.getValue());
            }
        });
        popup.showPopupWindow();
    }

    // 发送入群申请
    private void getApplyAddGroup(String message) {
        GroupApplyRequest request = new GroupApplyRequest();
        request.setGroup_id(groupID);
        request.setText(message);
        request.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onStart(BaseResponse response) {
                dialog.setMsgText(R.string.msg_askfor_loading);
                dialog.show();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                dialog.dismiss();
                if (response.getStatus() == 1) {
                    UIHelper.ToastGoodMessage(GroupSpaceActivity.this, R.string.msg_askfor_success);
                    // Hiding the bar stops a second application from this view until a later
                    // refresh runs initRole again.
                    findViewById(R.id.group_space_layout).setVisibility(View.GONE);
                } else {
                    UIHelper.ToastErrorMessage(GroupSpaceActivity.this, response.getError_msg());
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                dialog.dismiss();
                String error = response.getError_msg();
                // An empty error, a null error or the literal text "null" falls back to the
                // generic error string.
                if (error == null || error.length() == 0 || error.equalsIgnoreCase("null")) {
                    error = getResources().getString(R.string.msg_error);
                }
                UIHelper.ToastErrorMessage(GroupSpaceActivity.this, error);
            }
        });
        request.executePost();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.i("Group Space ResultCode : " + resultCode);
        // Code 4 closes this screen and passes 4 on to its caller; code 5 reloads the details.
        switch (resultCode) {
            case 4:
                setResult(4);
                finish();
                break;
            case 5:
                listView.manualRefresh();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns 6 only when the adapter reports cleared messages; otherwise the default
            // back handling runs.
            if (adapter.isClearMsg()) {
                setResult(6);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
