/*
 * A pull-to-refresh list of the activities a given user created. It inflates its own layout, binds
 * an adapter over the shared arrayList, and starts a refresh in the constructor. Paging uses a
 * first page of 8 and later pages of 20. Tapping a row opens either a web page or the activity's
 * detail screen.
 */
package com.valvitor.ui.Activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.http.request.ActivityCreateListRequest;
import com.valvitor.ui.ItemApadter.ActivityItemNewAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableView;
import com.valvitor.utils.UIHelper;

/**
 * The Context passed in must be an Activity, because OnItemClick casts getContext() to Activity.
 */
public class MyCreateAcitivityPage extends WJBaseTableView {
    private View llPage;
    private ActivityCreateListRequest p = new ActivityCreateListRequest();
    private long userid;

    public MyCreateAcitivityPage(Context context, long userid) {
        super(context);
        llPage = LayoutInflater.from(context).inflate(R.layout.activity_comment_pulllist, null);
        this.userid = userid;

        super.bindPullListViewControl((R.id.lvRefresh), new ActivityItemNewAdapter(getContext(), arrayList));
        p.setOnResponseListener(this);
        listView.manualRefresh();
    }

    @Override
    public View getView() {
        return llPage;
    }

    @Override
    public void reload() {
        p.setStart(0);
        // The first page is smaller (8) than later pages (20). loadmore depends on that size when
        // it works out the next offset.
        p.setCount(8);
        p.setUserID(userid);
        p.execute();
    }

    @Override
    public void loadmore() {
        // The offset moves by the size of the previous page, so it goes 0, 8, 28, 48 over
        // successive calls.
        int i = p.getStart() + (p.getStart() == 0 ? 8 : 20);
        p.setStart(i);
        p.setCount(20);
        p.execute();
    }

    @Override
    public void OnItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        WJActivityInfo actInfo = (WJActivityInfo) tableAdapter.getItem(position);
        // Type 2 rows carry a URL to open in the web browser. All other types open the native
        // activity detail screen.
        if (actInfo.getActivityUnitInfoType() == 2) {
            UIHelper.startWeijubaWebBrowser(this.getContext(), actInfo.getActivityUnitInfoUrl());
        } else {
            UIHelper.startActDetail((Activity) getContext(), actInfo.getActivityID());
        }
    }
}
