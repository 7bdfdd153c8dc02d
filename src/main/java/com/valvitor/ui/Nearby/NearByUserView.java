/*
 * Shows a pull-to-refresh list of nearby users mixed with banner items. The constructor binds a
 * UserBannerItemAdapter to the inherited list view, fills the shared arrayList from the request's
 * cache, then calls manualRefresh. reload builds a first-page user query from two sources: the
 * per-user filter record that PopupNearByChangePeopleView also reads, and the current location. It
 * separately posts a banner request. Both responses come back to onSuccess, which routes them by
 * request type: 1 for users, 2 for the banner. loadmore re-executes the user request with whatever
 * parameters are already on it.
 */
package com.valvitor.ui.Nearby;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.RefreshBannerInfo;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.NearbyUserRequest;
import com.valvitor.api.http.request.RefreshBannerRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.ItemApadter.UserBannerItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableBannerView;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class NearByUserView extends WJBaseTableBannerView {
    private View llPage;
    private Logger logger = new Logger(this.getClass().getSimpleName());

    /**
     * One request object is reused by reload and loadmore, so parameters set in reload stay on it
     * for later calls.
     */
    private NearbyUserRequest nearbyUserRequest = new NearbyUserRequest();
    private RefreshBannerRequest bannerRequest = new RefreshBannerRequest();
    public NearByUserView(Context context) {
        super(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        llPage = inflate.inflate(R.layout.activity_comment_pulllist, null);

        UserBannerItemAdapter adapter = new UserBannerItemAdapter(getContext(), arrayList);
        // The adapter can ask for a fresh load through this listener, which maps to a manual
        // refresh of the list view.
        adapter.setUpdateUiListener(new UpdateUiListener() {
            @Override
            public void onUpdate() {
                listView.manualRefresh();
            }
        });
        super.bindPullListViewControl(R.id.lvRefresh, adapter);
        nearbyUserRequest.setOnResponseListener(this);

        // Cached results from an earlier user request are shown at once, before the network
        // request runs; with no cache the list is left untouched.
        TableList tableList = nearbyUserRequest.loadCache();
        if (tableList != null) {
            clearArrayList();
            arrayList.addAll(tableList.getArrayList());
            tableAdapter.notifyDataSetChanged();
        }
        listView.manualRefresh();
    }

    @Override
    public View getView() {
        return llPage;
    }

    @Override
    public void reload() {
        // The filter is keyed by the session user id and is the same record
        // PopupNearByChangePeopleView reads for type 0.
        PopupNearByChangePeopleView.Filter filter = LocalStore.shareInstance().getPopupNearByUserFilter(WJSession.sharedWJSession().getUserid());
        if (filter != null) {
            nearbyUserRequest.setGender(filter.gender);
            // The time value "free" is not sent as a time but becomes a three-day window with the
            // free flag set to 1. For example, a stored filter of gender 2 and time "free" sends
            // gender 2, "3d" and free 1.
            if (filter.time.equals("free")) {
                nearbyUserRequest.setLatestTime("3d");
                nearbyUserRequest.setFree(1);
            } else {
                nearbyUserRequest.setLatestTime(filter.time);
                nearbyUserRequest.setFree(0);
            }
        } else {
            // Without a stored filter the request uses gender 1 and a three-day window; the free
            // flag is not set in this branch.
            nearbyUserRequest.setGender(1);
            nearbyUserRequest.setLatestTime("3d");
        }
        // Start 0 makes this a first-page query. Request type 1 tags the response so onSuccess
        // treats it as a user list, asking for 30 items.
        nearbyUserRequest.setStart(0);
        nearbyUserRequest.setLat(LBSUtils.sharedLBSService().getF_lat());
        nearbyUserRequest.setLng(LBSUtils.sharedLBSService().getF_lng());
        nearbyUserRequest.setRequestType(1);
        nearbyUserRequest.setCount(30);
        nearbyUserRequest.execute();

        // The coordinates were read before this update call, so this request carries the
        // previously known location.
        LBSUtils.sharedLBSService().update();
        bannerRequest.setOnResponseListener(this);
        // Type 2 sends the response to the banner branch of onSuccess.
        bannerRequest.setRequestType(2);
        bannerRequest.executePost();
    }

    @Override
    public void loadmore() {
        // Start and the other parameters are not touched here, so they remain as the last reload
        // or earlier call left them.
        nearbyUserRequest.execute();
    }

    @Override
    public void OnItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Banner items share the adapter, so only WJUserInfo entries open the user detail screen;
        // other items are ignored.
        Object obj = tableAdapter.getItem(position);
        logger.i("item click position : " + position);
        if (obj instanceof WJUserInfo) {
            WJUserInfo userInfo = (WJUserInfo)obj;

            Bundle exBundle = new Bundle();
            exBundle.putString("nick", userInfo.getNick());
            exBundle.putString("signature", userInfo.getSignature());
            exBundle.putInt("age", userInfo.getAge());
            exBundle.putInt("gender", userInfo.getGender());
            exBundle.putString("avatar", userInfo.getAvatar());
            UIHelper.startUserDetail(getContext(), userInfo.getUserID(), exBundle);
        }
    }

    public void refresh(int gender, String time) {
        listView.manualRefresh();
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        // Status 1 is the success path. Any other status ends the refresh indicator and shows a
        // toast built from the error code and message.
        if (response.getStatus() == 1) {
            switch (response.getRequestType()) {
                case 1:
                    TableList tableList = (TableList)response.getData();
                    boolean hasMore = tableList.getHasMore();
                    // A pull from the start replaces the list: old rows are cleared before the new
                    // page is appended. In any other mode the page is appended to the existing
                    // rows.
                    if (listView.getCurrentMode() == PullToRefreshListView.Mode.PULL_FROM_START) {
                        clearArrayList();
                        listView.onRefreshComplete();
                    }
                    listView.setHasMore(hasMore);
                    arrayList.addAll(tableList.getArrayList());
                    tableAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    RefreshBannerInfo infoBanner = (RefreshBannerInfo)response.getData();
                    logger.i("near by user info : " + infoBanner.toString());
                    // The banner item goes into the same list as the users, and the adapter is
                    // then told to redraw.
                    addRefreshBannerItem(infoBanner);
                    tableAdapter.notifyDataSetChanged();
                    break;
            }

        } else {
            listView.onRefreshComplete();
            UIHelper.ToastErrorMessage(getContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        }
    }

    /**
     * Callback registered on the adapter; here it triggers a manual refresh of the list view.
     */
    public interface UpdateUiListener {
        void onUpdate();
    }
}
