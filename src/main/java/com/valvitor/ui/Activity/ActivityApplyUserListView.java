/*
 * Pull-to-refresh list of the users who applied to one activity. The activity is given by the
 * "activityID" long extra and is 0 when the extra is absent. The list shares the base class's
 * arrayList with ApplyUserItemAdapter, and this screen registers itself as the request's response
 * listener. Tapping a row opens that user's detail page.
 */
package com.valvitor.ui.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.WJApplyUserInfo;
import com.valvitor.api.http.request.ActivityApplyUserListRequest;
import com.valvitor.ui.ItemApadter.ApplyUserItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;

public class ActivityApplyUserListView extends WJBaseTableActivity {

    private Logger logger = new Logger(this.getClass().getSimpleName());
    private long activityID;

    /**
     * A single request object serves both reload and loadmore, so the parameters set in reload
     * stay in effect for later loadmore calls.
     */
    private ActivityApplyUserListRequest applyUserListAdapter = new ActivityApplyUserListRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_navigation_pulllist);
        setTitleView(R.string.title_activity_apply_users);
        activityID = getIntent().getLongExtra("activityID", 0);
        // The adapter gets the activity id as well as the base class's arrayList, which the list
        // rows are drawn from.
        ApplyUserItemAdapter adapter = new ApplyUserItemAdapter(this, arrayList, activityID);
        bindPullListViewControl(R.id.lvRefresh, adapter);

        applyUserListAdapter.setOnResponseListener(this);
        // 立即加载数据
        listView.manualRefresh();
    }

    public void OnItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        logger.i("Activity Apply User List Item Click : " + position);
        // The clicked position is passed straight to the table adapter, and the item is cast to
        // WJApplyUserInfo to get the user id to open.
        WJApplyUserInfo user = (WJApplyUserInfo) tableAdapter.getItem(position);
        UIHelper.startUserDetail(this, user.getUserInfo().getUserID());
    }

    @Override
    public void reload() {
        // reload sets start, count (20) and activity id every time; loadmore only calls execute,
        // so it reuses whatever values were last set here.
        applyUserListAdapter.setStart("");
        applyUserListAdapter.setCount(20);
        applyUserListAdapter.setActivityID(activityID);
        applyUserListAdapter.execute();

    }

    @Override
    public void loadmore() {
        applyUserListAdapter.execute();
    }

}
