/*
 * Shows the signed-in user's own space as a pull-to-refresh list under a header and navigation
 * bar. Each refresh sends two requests that share this fragment as listener: the space data and
 * today's availability. onSuccess tells them apart by request type, 0 for the space data and 1 for
 * availability. The space data feeds both the header and the list adapter. The fragment also
 * listens for chat messages so it can refresh the header's article data.
 */
package com.valvitor.ui.Space;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJSpaceInfo;
import com.valvitor.api.data.available.UserAvailableInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.SpaceRequest;
import com.valvitor.api.http.request.available.TodayAvailableRequest;
import com.valvitor.ui.MainActivity.fragment.PageFragment;
import com.valvitor.utils.ListScrollStateUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;
import com.valvitor.widget.titlebar.NavigationBar;

public class MySpaceFragment extends PageFragment implements ChatObserverUtils.MessageObserver{
    private NavigationBar navigation_Bar;
    private PullToRefreshListView listView;
    private MineSpaceAdapter mSpaceAdapter;
    private WJSpaceInfo mSpaceInfo = null;
    private SpaceHeaderLayout spaceHeaderLayout;
    private TextView stateVerify;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_space,container,false);

        navigation_Bar = (NavigationBar) view.findViewById(R.id.navigation_Bar);
        navigation_Bar.setTitleBar(R.string.title_mine);
        navigation_Bar.setTitleFontShadow();
        navigation_Bar.setBackgroundResource(R.color.none);

        // Registered for chat messages here and removed again in onDestroy, so messages stop
        // arriving once the fragment is gone.
        ChatObserverUtils.addObserver(this);
        spaceHeaderLayout = new SpaceHeaderLayout(getActivity(),false,true);

        stateVerify = (TextView) view.findViewById(R.id.MySpaceAuditStateText);

        mSpaceAdapter = new MineSpaceAdapter(getActivity());
        // The adapter gets the audit state label so it can update that text itself.
        mSpaceAdapter.setLiteratureReviewText(stateVerify);

        listView = (PullToRefreshListView) view.findViewById(R.id.lvRefresh);
        listView.setHeaderView(spaceHeaderLayout);
        listView.setAdapter(mSpaceAdapter);
        // Only pulling down from the top triggers a refresh, which calls reload.
        listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                reload();
            }});

        //换背景
        NetImageView iv_wallpaper = (NetImageView) spaceHeaderLayout.findViewById(R.id.iv_wallpaper);
        // Tapping the header wallpaper opens the wallpaper editor.
        iv_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startWallPaperEditActivity(getActivity());
            }
        });

        // The navigation bar is transparent while the list's top is in view and takes its solid
        // background once the list scrolls past that point.
        new ListScrollStateUtils(listView, ListScrollStateUtils.StateMode.MODE_FIRST_VISIBLE, 1).setOnListScrollListener(new ListScrollStateUtils.OnListScrollListener() {
            @Override
            public void onScrollOut() {
                navigation_Bar.setBackgroundResource(R.color.nav_bar_bg);
            }

            @Override
            public void onScrollIn() {
                navigation_Bar.setBackgroundResource(R.color.none);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts a refresh as soon as the hosting activity exists, so the space loads without a
        // pull.
        listView.manualRefresh();
    }

    /**
     * Sends the space request and the availability request, marked type 1, which onSuccess tells
     * apart from the space data handled as type 0.
     */
    public void reload() {
        SpaceRequest request = new SpaceRequest();
        request.setOnResponseListener(this);
        request.execute();

        TodayAvailableRequest available = new TodayAvailableRequest();
        available.setUser_id(WJSession.sharedWJSession().getUserid());
        available.setRequestType(1);
        available.setOnResponseListener(this);
        available.executePost(false);
    }

    @Override
    public void onFailure(BaseResponse response) {
        // Ends the refresh spinner whichever of the two requests failed.
        listView.onRefreshComplete();
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);

        // Only the space data response ends the refresh; the availability response just updates
        // the adapter.
        if (response.getStatus() == 1) {
            switch (response.getRequestType()){
                case 0:{
                    listView.onRefreshComplete();
                    WJSpaceInfo spaceInfo = (WJSpaceInfo) response.getData();
                    setSpaceInfo(spaceInfo);
                }break;

                case 1:{
                    UserAvailableInfo info = (UserAvailableInfo) response.getData();
                    mSpaceAdapter.setAvailableInfo(info);
                }break;

                default:
                    break;
            }
        } else if (response.getRequestType() == 0) {
            // A failed status on the space request still has to end the refresh, or the spinner
            // would keep running.
            listView.onRefreshComplete();
        }
    }

    /**
     * The header and the adapter share one space info object so both show the same loaded data.
     */
    private void setSpaceInfo(WJSpaceInfo spaceInfo) {
        mSpaceInfo = spaceInfo;
        spaceHeaderLayout.setSpaceInfo(mSpaceInfo);
        mSpaceAdapter.setSpaceInfo(mSpaceInfo);
    }

    /**
     * Reloads the header's article data without a full refresh.
     */
    public void displayFilterReceiver(){
        Log.i("MySpaceActivity","displayFilterReceiver");
        spaceHeaderLayout.eventArticleData();
    }

    @Override
    public void onMessage(int type, Bundle bundle) {
        // Chat message type 8 triggers the same header article reload as displayFilterReceiver.
        if(type == 8){
            spaceHeaderLayout.eventArticleData();
        }
    }

    @Override
    public void onDestroy() {
        ChatObserverUtils.removeObserver(this);
        super.onDestroy();
    }
}
