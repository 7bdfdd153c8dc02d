/*
 * Shows nearby users' dynamics in a pull-to-refresh list, backed by the base fragment's list and
 * pull control. onActivityCreated sets the request type to 3, makes this fragment the listener and
 * starts the first refresh, which calls reload. reload applies the gender filter saved for the
 * current user, asks the location service to update and requests the first page. loadmore posts
 * the same request again.
 */
package com.valvitor.ui.Hot.MicroDynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.timeline.ActivityContent;
import com.valvitor.api.data.timeline.MicroDynamicContentInfo;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.request.DynamicListRequest;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.ItemApadter.MicroDynamicAdapter;
import com.valvitor.ui.MainActivity.fragment.PageBaseFragment;
import com.valvitor.ui.Nearby.PopupNearByChangePeopleView;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class MicroDynamicNearByFragment extends PageBaseFragment {

    private DynamicListRequest timelineListReq = new DynamicListRequest();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rlPage = inflater.inflate(R.layout.activity_micro_dynamic_pager_list, container, false);
        super.bindPullListViewControl((PullToRefreshListView)
                        rlPage.findViewById(R.id.micro_dynamic_pager_list),
                new MicroDynamicAdapter(getActivity(), arrayList, 1,
                        3));
        return rlPage;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        timelineListReq.setType(3);
        timelineListReq.setOnResponseListener(this);
        listView.manualRefresh();
    }

    @Override
    public void OnItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        TimeLineContent content = (TimeLineContent) arrayList.get(position);
        MicroDynamicContentInfo mo = content.getContentInfo();
        // Same routing as the user's own timeline, except that an activity item not sent to the
        // browser always opens the activity detail, with no transfer check.
        switch (mo.getType()) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 7:
                UIHelper.startMicroDynamicDetailActivity(getActivity(), mo.getDynamicID(), false,
                        mo.getIsTransfer());
                break;
            case 2:
                ActivityContent actinfo = mo.getActInfo();
                if (actinfo.getActivityUnitInfoType() == 2) {
                    // 微聚吧活动跳转
                    UIHelper.startWeijubaWebBrowser(getActivity(), actinfo.getActivityUnitInfoUrl());
                    return;
                } else {
                    UIHelper.startActDetail(getActivity(), actinfo.getActivityID());
                }
        }
    }

    /**
     * Public entry for callers outside the fragment. It goes through the same pull refresh, so
     * reload reads the filter again.
     */
    public void refresh() {
        listView.manualRefresh();
    }

    @Override
    public void reload() {
        PopupNearByChangePeopleView.Filter filter = LocalStore.shareInstance().getPopupNearbyFilter(WJSession.sharedWJSession().getUserid());
        // With no saved filter, the request keeps whatever gender it was last given.
        if (filter != null) {
            timelineListReq.setGender(filter.gender);
        }
        // Triggers a location update on each full reload only, not on loadmore.
        LBSUtils.sharedLBSService().update();
        // An empty start requests the first page, as in the own-timeline fragment.
        timelineListReq.setStart("");
        timelineListReq.executePost();
    }

    @Override
    public void loadmore() {
        timelineListReq.executePost();
    }
}
