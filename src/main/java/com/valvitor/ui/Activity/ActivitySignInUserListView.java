/*
 * Shows the users who signed in to one activity, taken from the "activityID" intent extra, in a
 * pull-to-refresh list. onCreate binds an adapter over the shared arrayList, registers this screen
 * as the request's response listener, then starts a refresh. reload sets the first-page parameters
 * and sends the request; loadmore resends it unchanged. Tapping a row opens that user's detail
 * screen.
 */
package com.valvitor.ui.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.WJSignInUserInfo;
import com.valvitor.api.http.request.ActivitySignInListRequest;
import com.valvitor.ui.ItemApadter.SignInUserItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;

public class ActivitySignInUserListView extends WJBaseTableActivity {
    /**
     * Read once in onCreate; stays 0 when the intent carries no "activityID" extra.
     */
    private long activityID;

    /**
     * One request object serves both reload and loadmore, so parameters set in reload carry over
     * into every later loadmore call.
     */
    private ActivitySignInListRequest signUserListAdapter = new
            ActivitySignInListRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_navigation_pulllist);
        setTitleView(R.string.title_activity_signin_users);
        activityID = getIntent().getLongExtra("activityID", 0);

        // The adapter gets the activity ID as well as the shared list.
        SignInUserItemAdapter adapter = new SignInUserItemAdapter(this, arrayList,
                activityID);
        bindPullListViewControl((R.id.lvRefresh), adapter);
        // Must be registered before the refresh starts, or the first response has no listener to
        // receive it.
        signUserListAdapter.setOnResponseListener(this);

        listView.manualRefresh();
    }

    @Override
    public void OnItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        WJSignInUserInfo info = (WJSignInUserInfo) tableAdapter.getItem(position);
        UIHelper.startUserDetail(this, info.getUserInfo().getUserID());
    }

    @Override
    public void reload() {
        // A first page is an empty start marker with a page size of 20.
        signUserListAdapter.setStart("");
        signUserListAdapter.setCount(20);
        signUserListAdapter.setActivityID(activityID);
        signUserListAdapter.execute();
    }

    @Override
    public void loadmore() {
        // No parameter changes here, so the next page depends on whatever state the request object
        // itself keeps.
        signUserListAdapter.execute();
    }
}
