/*
 * Builds the screen for inviting users into a group. It loads friends and followers through two
 * paged list requests, and loads recent chat contacts from the local chat store on a background
 * task. All three go into one shared InviteMembersInfo that the adapter renders. Responses are
 * routed by request type in onSuccess: 0 fills the friend list, 2 (set on the follower request)
 * fills the follower list, and 1 (set on the invite request) closes the screen. Rows carry a check
 * flag that clicks toggle between 0 and 1, while -1 locks a row. The done button posts the checked
 * IDs, and the header search opens a search screen whose result code 2 also closes this one.
 */
package com.valvitor.ui.group.Create.headlines;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.valvitor.utils.StringUtils;

import com.valvitor.R;
import com.valvitor.api.chat.SysUserRule;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.store.RecentContactBean;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.group.GroupMembersInfo;
import com.valvitor.api.data.group.headlines.InviteMembersInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.UserBasicInfoRequest;
import com.valvitor.api.http.request.UserListRequest;
import com.valvitor.api.http.request.group.headlines.InviteNewMembersRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.ItemApadter.Group.headlines.InviteMembersListAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.pulltorefresh.library.PullToRefreshBase;
import com.valvitor.widget.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: InviteNewMembersActivity
 * @Description: 头条邀请成员主页面
 */
public class InviteNewMembersActivity extends WJBaseActivity implements
        ExpandableListView.OnChildClickListener {
    private PullToRefreshExpandableListView elv;
    private InviteMembersListAdapter adapter;
    /**
     * Current group members from the "userLists" extra. Candidates already in this list are
     * dropped from the friend and recent-chat lists.
     */
    private ArrayList<GroupMembersInfo> userLists;
    private long group_id;
    private Logger logger = new Logger(getClass().getSimpleName());

    /**
     * Shared model for the adapter, the click handler, the search launch and the invite request.
     * Each response replaces one of its lists.
     */
    private InviteMembersInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_new_members);
        setTitleView(R.string.title_invite_new_members);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            group_id = bundle.getLong("group_id", 0);
            userLists = (ArrayList<GroupMembersInfo>) bundle
                    .getSerializable("userLists");
        }
        elv = (PullToRefreshExpandableListView) findViewById(R.id.expandable_lv);

        /** header */
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.header_invite_new_memeber, null);
        MixedTextDrawView mixedSearch = (MixedTextDrawView) headerView
                .findViewById(R.id.search_mixed);
        mixedSearch.notifyMixed(false);
        mixedSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads info at click time, so it is already created even though the listener is
                // attached before info is assigned.
                UIHelper.startInviteSearchMembers(
                        InviteNewMembersActivity.this, group_id,
                        info.formatSearchUserList());
            }
        });
        /** header */
        elv.getRefreshableView().addHeaderView(headerView);
        // Must exist before the adapter is given it and before reload() starts, because the
        // responses and the background task write into it.
        info = new InviteMembersInfo();

        ExpandableListView actualListView = elv.getRefreshableView();
        actualListView.setGroupIndicator(null); // 去掉列表左侧的箭头
        adapter = new InviteMembersListAdapter(this);
        adapter.setInviteMembersInfo(info);
        actualListView.setAdapter(adapter);
        actualListView
                .setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
        actualListView.setOnChildClickListener(this);
        elv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ExpandableListView> refreshView) {
                reload();
            }
        });
        // Initial load. Pull-to-refresh runs the same three loads again.
        reload();
        navigation_Bar.setTitleBarBtn(getResourcesData(R.string.done),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        inviteNewUser();
                    }
                });
    }

    /**
     * Starts three independent loads whose completions can arrive in any order. Each one updates
     * its own list in info and refreshes the adapter.
     */
    private void reload() {
        UserListRequest requestFriend = getUserListRequest();
        requestFriend.setListType(UserListRequest.USER_LIST_TYPE.USER_LIST_FRIEND);
        requestFriend.execute();

        UserListRequest requestFollower = getUserListRequest();
        requestFollower.setListType(UserListRequest.USER_LIST_TYPE.USER_LIST_FOLLOWER);
        // Request type 2 tags the follower response so onSuccess can tell it apart from the friend
        // response.
        requestFollower.setRequestType(2);
        requestFollower.execute();

        new AsyncRecentTask().execute();
    }

    /**
     * Common setup for both list requests: first page (empty start), 20 items, the logged-in
     * session user, and this activity as the response listener.
     */
    private UserListRequest getUserListRequest() {
        UserListRequest request = new UserListRequest();
        request.setOnResponseListener(this);
        request.setStart("");
        request.setCount(20);
        request.setUserID(WJSession.sharedWJSession().getUserid());
        return request;
    }

    /**
     * @Title: onChildClick
     * @Description: (Do Click item) toggles the check flag of the clicked user
     * @see android.widget.ExpandableListView.OnChildClickListener#onChildClick(android.widget.ExpandableListView,
     * android.view.View, int, int, long)
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Group 0 is backed by the recent-chat list, and every other group reads the friend list
        // by childPosition. A flag of -1 marks a locked row, so the click is ignored.
        if (groupPosition == 0) {
            WJUserBaseInfo infoUser = (WJUserBaseInfo) info.getArrayChatList().get(childPosition);
            if (infoUser.getCheckFlag() == -1) {
                return false;
            }
            infoUser.setCheckFlag(infoUser.getCheckFlag() == 0 ? 1 : 0);
            info.getArrayChatList().set(childPosition, infoUser);
        } else {
            WJUserInfo infoUser = (WJUserInfo) info.getArrayFriendList()
                    .get(childPosition);
            if (infoUser.getCheckFlag() == -1) {
                return false;
            }
            infoUser.setCheckFlag(infoUser.getCheckFlag() == 0 ? 1 : 0);
            info.getArrayFriendList().set(childPosition, infoUser);
        }
        // Returning false leaves the click unconsumed, so the list's default child-click handling
        // still runs.
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        // Stops the pull-to-refresh indicator on every successful callback, including the invite
        // response.
        elv.onRefreshComplete();
        if (response.getStatus() == 1) {
            switch (response.getRequestType()) {
                case 0:
                    TableList tabList = (TableList) response.getData();
                    // Starts from the last index so the backward walk can remove entries without
                    // shifting the ones still to be checked.
                    removeGroupMembers(tabList.getArrayList().size() - 1,
                            tabList.getArrayList());
                    info.setArrayFriendList(tabList.getArrayList());
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    TableList tabListFollower = (TableList) response.getData();
                    info.setArrayFollowerList(tabListFollower.getArrayList());

                    // Chat entries not already locked become selectable (0) only if their user ID
                    // is in the follower list; otherwise they are locked with -1. For example, a
                    // recent contact who is not a follower gets -1, and onChildClick then ignores
                    // it.
                    for (int i = 0; i < info.getArrayChatList().size(); i++) {
                        WJUserBaseInfo infoUser = (WJUserBaseInfo) info.getArrayChatList().get(i);
                        if (infoUser.getCheckFlag() != -1) {
                            infoUser.setCheckFlag(
                                    info.isAtFollowerList(infoUser.getUserID()) ? 0
                                            : -1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    UIHelper.ToastGoodMessage(this, R.string.invitation_success);
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(
                    response.getError_code(), response.getError_msg()));
        }
    }

    /**
     * Recursively walks the list from index down to 0, handling one entry per call, so recursion
     * depth equals the list size. User ID 1 is kept but locked with -1, and any other user already
     * in the group is removed. Example: with three entries and an existing member at index 1, the
     * calls visit 2, then 1 (removed), then 0. An empty list gives index -1 and nothing happens.
     */
    private void removeGroupMembers(int index, ArrayList<Object> arrayList) {
        if (index >= 0 && index < arrayList.size()) {
            WJUserInfo info = (WJUserInfo) arrayList.get(index);
            if (info.getUserID() == 1) {
                info.setCheckFlag(-1);
                arrayList.set(index, info);
            } else if (isAtGroupMembers(info.getUserID())) {
                arrayList.remove(index);
            }
            index = index - 1;
            if (index >= 0) {
                removeGroupMembers(index, arrayList);
            }
        }
    }

    /**
     * Linear scan of the members passed in the intent, comparing user IDs.
     */
    private boolean isAtGroupMembers(long userID) {
        for (GroupMembersInfo info : userLists) {
            if (info.getUserID() == userID) {
                return true;
            }
        }
        return false;
    }

    /**
     * @Title: inviteNewUser
     * @Description: (invite new user to the chat group)
     */
    private void inviteNewUser() {
        // Builds the ID string from the checked rows in info. If it is empty, nothing is sent and
        // a prompt to choose users is shown instead.
        String userIDs = info.getChangeItemUserID();
        if (StringUtils.isEmpty(userIDs)) {
            UIHelper.ToastErrorMessage(this, R.string.msg_choose_invite_user);
            return;
        }
        InviteNewMembersRequest request = new InviteNewMembersRequest();
        request.setOnResponseListener(this);
        // Request type 1 routes the response to the branch that shows the success toast and
        // finishes.
        request.setRequestType(1);
        request.setGroup_id(group_id);
        request.setUser_ids(userIDs);
        request.executePost();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is what InviteSearchUserActivity sets after its own invite succeeds, so both
        // screens close together.
        if (resultCode == 2) {
            finish();
        }
    }

    /**
     * Reads recent contacts off the UI thread. It keeps only chat users that have cached basic
     * info and are not already group members. Contacts with no cache entry are skipped rather than
     * fetched.
     */
    private class AsyncRecentTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... arg0) {
            List<RecentContactBean> list = ChatMsgStore.shareInstance()
                    .getRecentContacts();
            ArrayList<WJUserBaseInfo> arrayList = new ArrayList<WJUserBaseInfo>();
            for (RecentContactBean bean : list) {
                if (SysUserRule.isChatUser(bean.getUid())) {
                    WJUserBaseInfo userBaseInfo = UserBasicInfoRequest.loadCache(bean.getUid());
                    if(userBaseInfo != null) {
                        if (!isAtGroupMembers(userBaseInfo.getUserID())) {
                            arrayList.add(userBaseInfo);
                        }
                    }
                }
            }
            return arrayList;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so replacing the chat list and notifying the adapter is done
            // where the list view can be touched.
            info.setArrayChatList((ArrayList) result);
            adapter.notifyDataSetChanged();
        }
    }
}
