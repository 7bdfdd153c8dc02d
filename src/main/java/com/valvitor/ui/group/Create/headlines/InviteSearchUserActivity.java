/*
 * Shows a candidate list passed in from the invite screen, filtered by nickname as the user types.
 * Users can check entries and post the checked IDs as an invite to the group. Only the filtered
 * subset is shown and toggled. The full list is only searched. On a successful invite it sets
 * result code 2 so the calling screen closes as well.
 */
package com.valvitor.ui.group.Create.headlines;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvitor.utils.StringUtils;

import com.valvitor.R;
import com.valvitor.api.data.group.headlines.InviteSearchInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.group.headlines.InviteNewMembersRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.ItemApadter.Group.headlines.InviteSearchUserListAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.SearchWidget;

import java.util.ArrayList;

/**
 * @ClassName: InviteSearchUserActivity
 * @Description: 头条邀请用户搜索功能
 */
public class InviteSearchUserActivity extends WJBaseActivity implements
        AdapterView.OnItemClickListener {
    private ListView lv;
    private Logger logger = new Logger(getClass().getSimpleName());
    private InviteSearchUserListAdapter adapter;

    /**
     * searchList is the full candidate list from the "arrayList" extra. arrayList is the filtered
     * subset that the adapter was built with, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<InviteSearchInfo> searchList;
    private ArrayList<InviteSearchInfo> arrayList = new ArrayList<InviteSearchInfo>();
    private long group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_navigation_list);
        setTitleView(R.string.title_invite_new_members);
        setTitleRightBtn(getResourcesData(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                inviteNewUser();
            }
        });

        lv = (ListView) findViewById(R.id.lvRefresh);

        // start to get data
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            searchList = bundle
                    .getParcelableArrayList("arrayList");
            group_id = bundle.getLong("group_id", 0);
        }

        // add search header
        SearchWidget sw = new SearchWidget(this);
        sw.setOnEditInputChangeListener(new SearchWidget.OnEditInputChangeListener() {
            @Override
            public void onEditInputChange(String value) {
                checkSearchUser(value);
            }
        });
        // The header is added before the adapter and takes position 0, so item positions are
        // shifted by one in onItemClick.
        lv.addHeaderView(sw);
        adapter = new InviteSearchUserListAdapter(this, arrayList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        if (response.getStatus() == 1) {
            UIHelper.ToastGoodMessage(this, R.string.invitation_success);

            // Result code 2 is checked in the caller's onActivityResult to close that screen too.
            setResult(2);
            finish();
        } else {
            UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(
                    response.getError_code(), response.getError_msg()));
        }
    }

    private void inviteNewUser() {
        String userIDs = getChangeItemUserID();
        if (StringUtils.isEmpty(userIDs)) {
            UIHelper.ToastErrorMessage(this, R.string.msg_choose_invite_user);
            return;
        }
        InviteNewMembersRequest request = new InviteNewMembersRequest();
        request.setOnResponseListener(this);
        request.setRequestType(1);
        request.setGroup_id(group_id);
        request.setUser_ids(userIDs);
        request.executePost();
    }

    /**
     * Joins the user IDs of entries whose flag is 1 with commas and no trailing separator; for
     * example, checked IDs 12 and 34 give "12,34". It returns an empty string when nothing is
     * checked, which blocks the invite.
     */
    private String getChangeItemUserID() {
        StringBuffer sb = new StringBuffer();

        for (InviteSearchInfo info : arrayList) {
            if (info.getCheckFlag() == 1) {
                if (sb.toString().length() == 0) {
                    sb.append(info.getUserID());
                } else {
                    sb.append(",").append(info.getUserID());
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // position 0 is the search header
        if (position < 1) {
            return;
        }
        // Subtracts one for the header to index into the filtered list. Entries flagged -1 are
        // locked and can't be toggled.
        InviteSearchInfo info = arrayList.get(position - 1);
        if (info.getCheckFlag() == -1) {
            return;
        }
        logger.test_i(
                "Choose Item click : ",
                position + " ** Flag : " + info.getCheckFlag());
        info.setCheckFlag(info.getCheckFlag() == 1 ? 0 : 1);
        logger.i("Info check Flag : " + info.getCheckFlag());
        arrayList.set(position - 1, info);
        adapter.notifyDataSetChanged();
    }

    private void checkSearchUser(String value) {
        // Empty input returns early, so clearing the search box leaves the previous results on
        // screen.
        if (StringUtils.isEmpty(value)) {
            return;
        }
        arrayList.clear();
        for (InviteSearchInfo info : searchList) {
            // Case-sensitive substring match on the nickname. Matching entries are the same
            // objects as in searchList, so their check flags carry over between searches.
            if (info.getNick().indexOf(value) > -1) {
                arrayList.add(info);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
