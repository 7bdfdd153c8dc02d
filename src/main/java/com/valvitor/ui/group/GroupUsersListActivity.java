/*
 * Lists a group's members in a pull-to-refresh list. For viewers whose role extra is 1 or 3, a
 * bottom bar switches the adapter into a selection mode: removal (status 1) or, for role 1 only,
 * the set-manager mode (status 2). Every pull refresh first fetches the group's grade list, seeded
 * from the request's loadData result, and only then runs the member request. Item clicks maintain
 * two id lists, selectedAddIdList and selectedRemoveIdList, that are handed to the adapter after
 * each click. The confirm button makes the adapter send the matching request and resets status to
 * 0, while Back and the title cancel button leave the mode and clear both lists.
 */
package com.valvitor.ui.group;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.group.GroupUserInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.group.GroupUserListRequest;
import com.valvitor.api.http.request.group.headlines.GroupChatGradeListRequest;
import com.valvitor.ui.ItemApadter.Group.GroupUsersListAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员界面
 */
public class GroupUsersListActivity extends WJBaseTableActivity {

    /**
     * Upper limit checked in OnItemClick before another member can be marked in status 2.
     */
    private int maxAdmin;
    private GroupUsersListAdapter adapter;
    private GroupUserListRequest request = new GroupUserListRequest();
    private long groupID;
    /**
     * The viewer's own role. It decides the title, whether the bottom bar and the set-manager
     * entry appear, and which rows can be clicked.
     */
    private int role;


    private LinearLayout llRemoveMember; // 移除群员
    private LinearLayout llSetManager; // 添加管理员
    private TextView tvOkOperate; // 操作完成

    private View vLine;
    /**
     * In status 2, holds role-2 members marked to be promoted.
     */
    private List<Long> selectedAddIdList = new ArrayList<Long>(); // 保存添加管理对象ID
    /**
     * In status 1, holds members picked for removal. In status 2, holds role-3 members that have
     * been unmarked.
     */
    private List<Long> selectedRemoveIdList = new ArrayList<Long>(); // 保存移除对象ID
    private ArrayList<Object> groupGradeList = new ArrayList<Object>();
    /**
     * Default grade taken from the grade list's ext data and passed to the adapter with the list.
     */
    private String defaultGrade;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_users_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupID = bundle.getLong("groupID");
            role = bundle.getInt("role");
            maxAdmin = bundle.getInt("maxAdmin");
        } else {
            finish();
        }

        // Role 1 gets a different title from everyone else.
        setTitleView(role == 1 ? R.string.title_activity_joininfo :R.string.group_user); // 设置成员标题显示内容
        // The adapter shares arrayList with the base table activity, so OnItemClick positions
        // index the same rows the adapter shows.
        adapter = new GroupUsersListAdapter(this, arrayList, groupID, role);
        super.bindPullListViewControl(R.id.group_users_list,
                adapter);
        listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
        // Request type 0 marks the member request, and onSuccess uses it to tell member responses
        // apart.
        request.setRequestType(0);
        request.setGroup_id(groupID);
        request.setOnResponseListener(this);
        listView.setDivider(getResources().getDrawable(R.color.group_type_list_line));
        listView.setDividerHeight(1);
        // This refresh goes through reload(), which fetches the grade list first. The member list
        // is requested only after that completes.
        listView.manualRefresh();
    }

    // isShow为true时进入选择模式，显示确认按钮和取消按钮
    private void showOperateBtn(boolean isShow) {
        if (isShow) {
            llRemoveMember.setVisibility(View.GONE);
            llSetManager.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            tvOkOperate.setVisibility(View.VISIBLE);
            setTitleRightBtnVisible(View.VISIBLE);
        } else {
            llSetManager.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            llRemoveMember.setVisibility(View.VISIBLE);
            tvOkOperate.setVisibility(View.GONE);
            setTitleRightBtnVisible(View.GONE);
            if (role == 1) {
                llSetManager.setVisibility(View.VISIBLE);
                vLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs after every successful member response, so views are looked up and listeners are
     * reattached each time. It must run before the bar can be used, since showOperateBtn relies on
     * these fields.
     */
    private void initUi() {
        vLine = findViewById(R.id.v_line);
        llRemoveMember = (LinearLayout) findViewById(R.id.ll_remove_member);
        llSetManager = (LinearLayout) findViewById(R.id.ll_set_manager);
        tvOkOperate = (TextView) findViewById(R.id.tv_ok_operate);
        setTitleRightBtnVisible(View.GONE);
        if (role == 1 || role == 3) {
            findViewById(R.id.bottom_button).setVisibility(View.VISIBLE);
            showOperateBtn(false);
        } else {
            findViewById(R.id.bottom_button).setVisibility(View.GONE);
        }
        llRemoveMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperateBtn(true);
                tvOkOperate.setText(R.string.remove);
                // Status 1 turns on removal selection in the adapter.
                adapter.setStatus(1);
                adapter.notifyDataSetChanged();
            }
        });
        llSetManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperateBtn(true);
                adapter.setStatus(2);
                tvOkOperate.setText(R.string.group_setting_admin);
                // The first-click flag starts false, so the first row clicked in this mode fixes
                // whether the session adds or removes managers.
                adapter.setFirstClickInSettingManagerMode(false);
                adapter.notifyDataSetChanged();
            }
        });
        tvOkOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter status is read after the bar is reset but before it is set back to
                // 0, so the matching request is still chosen.
                showOperateBtn(false);
                switch (adapter.getStatus()) {
                    case 1:
                        adapter.requestRemoveUser();
                        break;
                    case 2:
                        adapter.requestSetManager();
                        break;
                }
                adapter.setStatus(0);
                adapter.setFirstClickInSettingManagerMode(false);
                adapter.notifyDataSetChanged();
            }
        });

        setTitleRightBtn(R.string.cancel, 0, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               cancelSettingMemeber();
            }
        });
    }

    /**
     * 取消移除或设置管理员操作
     */
    private void cancelSettingMemeber() {
        // Clears both id lists so the next mode starts with no selection.
        showOperateBtn(false);
        selectedAddIdList.clear();
        selectedRemoveIdList.clear();
        adapter.setStatus(0);
        adapter.setFirstClickInSettingManagerMode(false);
        adapter.notifyDataSetChanged();
    }

    private void groupChatGradeListRequest() {
        GroupChatGradeListRequest gradeListRequest = new GroupChatGradeListRequest();
        // ts is 0 unless the cached list carries a parsable ts. A missing value becomes the text
        // "null" through String.valueOf, fails to parse, and falls back to 0.
        long ts = 0;
        // Any TableList from loadData is applied to the adapter before the network call, and its
        // ts is sent with that call.
        TableList tabList = gradeListRequest.loadData();
        if (tabList != null) {
            groupGradeList.clear();
            defaultGrade = "";
            groupGradeList.addAll(tabList.getArrayList());
            defaultGrade = String.valueOf(tabList.getExtData("defaultGrade"));
            try {
                ts = Long.parseLong(String.valueOf(tabList.getExtData("ts")));
            } catch (NumberFormatException e) {
                ts = 0;
            }
            adapter.setGroupGradeList(groupGradeList, defaultGrade);
        }
        gradeListRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onStart(BaseResponse response) {

            }

            @Override
            public void onFailure(BaseResponse response) {
                // The member list still loads when the grade request fails.
                request.execute(); // 成员列表请求在等级列表请求完成之后进行
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // Grades are replaced only on status 1 with data, but the member request runs in
                // every outcome.
                if (response.getStatus() == 1) {
                    TableList tabList = (TableList) response.getData();
                    if (tabList != null) {
                        groupGradeList.clear();
                        groupGradeList.addAll(tabList.getArrayList());
                        defaultGrade = String.valueOf(tabList.getExtData("defaultGrade"));
                        adapter.setGroupGradeList(groupGradeList, defaultGrade);
                    }
                }
                request.execute(); // 成员列表请求在等级列表请求完成之后进行
            }
        });
        gradeListRequest.setRequestType(1);
        gradeListRequest.setGroup_id(groupID);
        gradeListRequest.setTs(ts);
        gradeListRequest.execute();
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        // Only a successful member response resets both selections and rebuilds the bar. This
        // includes load-more pages, since they use the same request.
        if (response.getStatus() == 1 && response.getRequestType() == 0) {
            selectedAddIdList.clear();
            selectedRemoveIdList.clear();
            initUi();
        }
    }

    @Override
    public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupUserInfo info = (GroupUserInfo) arrayList.get(position);

        // Rows are ignored when no mode is active, for role-1 members, and for role-3 members
        // unless the viewer is role 1.
        if (adapter.getStatus() == 0 || info.getRole() == 1 || (info.getRole() == 3 && role != 1)) {
            return; // 判断是否可点击
        }

        // Once the first click fixes the direction, rows of the other kind are skipped: role-3
        // rows in add mode and role-2 rows in remove mode.
        if (adapter.isFirstClickInSettingManagerMode()) {
            boolean noNeedToWorkForRemoveOrSetting = adapter.isSettingManagerOrRemove() ?
                    info.getRole() == 3 : info.getRole() == 2;
            if (noNeedToWorkForRemoveOrSetting) { // 判断成员状态是否和第一次点击时一样
                return;
            }
        }

        // The first click in status 2 picks the direction. A role-2 row starts add mode and a
        // role-3 row starts remove mode, and the confirm text changes to match.
        if (adapter.getStatus() == 2 && !adapter.isFirstClickInSettingManagerMode()) { // 一开始选择为管理员或移除
            adapter.setFirstClickInSettingManagerMode(true);
            if (info.getRole() == 2) {
                adapter.setSettingManagerOrRemove(true);
                tvOkOperate.setText(R.string.group_setting_admin);
            } else if (info.getRole() == 3) {
                adapter.setSettingManagerOrRemove(false);
                tvOkOperate.setText(R.string.group_remove_admin);
            }
        }

        boolean isChecked = false;
        if (adapter.getStatus() == 1) {
            isChecked = selectedRemoveIdList.contains(info.getUserID());
        } else if (adapter.getStatus() == 2) {
            // In status 2 a row counts as checked if it is a role-3 member not in the remove list,
            // or a role-2 member in the add list. That is its state after confirming.
            if (info.getRole() == 3 && !selectedRemoveIdList.contains(info.getUserID())
                    || (info.getRole() == 2 && selectedAddIdList.contains(info.getUserID()))){
                isChecked = true;
            }
        }

        switch (adapter.getStatus()) {
            case 1:
                if (isChecked) {
                    selectedRemoveIdList.remove(info.getUserID());
                } else {
                    selectedRemoveIdList.add(info.getUserID());
                }
                break;
            case 2:
                if (isChecked) { // 如果已经标记则取消标记
                    if (info.getRole() == 3) {
                        // Unchecking a role-3 member records it for removal.
                        selectedRemoveIdList.add(info.getUserID());
                    } else {
                        if (selectedAddIdList.contains(info.getUserID())) {
                            selectedAddIdList.remove(info.getUserID());
                        }
                    }
                } else { // 没有标记则标记
                    // Projected count after confirming: current managers, minus those unmarked,
                    // plus those marked. For example, 3 managers, 1 unmarked and 1 marked with
                    // maxAdmin 3 gives 3, so a further mark is refused. Unchecking never reaches
                    // this cap check.
                    int selectedNum = adapter.getManagerNum() - selectedRemoveIdList.size() + selectedAddIdList.size();
                    if (selectedNum >= maxAdmin) { // 判断是否已到达人数上限
                        UIHelper.ToastErrorMessage(this, String.format(getResources()
                               .getString(R.string.group_tip_max_manager), maxAdmin));
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    if (info.getRole() == 3) {
                        if (selectedRemoveIdList.contains(info.getUserID())) {
                            selectedRemoveIdList.remove(info.getUserID());
                        }
                    } else {
                        selectedAddIdList.add(info.getUserID());
                    }
                }
                break;
        }

        // Both lists are passed after every handled click so the adapter can redraw the checks.
        adapter.setSelectedAddIdList(selectedAddIdList);
        adapter.setSelectedRemoveIdList(selectedRemoveIdList);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void reload() {
       // Pull refresh goes through the grade request, which chains the member request.
       groupChatGradeListRequest();
    }

    @Override
    public void loadmore() {
        // Loading more calls the member request directly, without refetching grades.
        request.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in a selection mode only cancels that mode and keeps the activity open.
        if (keyCode == KeyEvent.KEYCODE_BACK && adapter.getStatus() != 0) {
            cancelSettingMemeber();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
