/*
 * Builds the page that shows the user's own space and keeps it filled from the server. The
 * constructor inflates the layout, wires the navigation bar and a pull-to-refresh list (with
 * SpaceHeaderLayout as its header), registers this object as a chat message observer, and starts a
 * first refresh. Each refresh sends a SpaceRequest with this object as the response listener.
 * onSuccess or onFailure ends the refresh spinner. A response with status 1 goes through
 * setSpaceInfo, which hands the same WJSpaceInfo to the header and the adapter. OnDestory must run
 * to unregister the observer that the constructor added.
 */
package com.valvitor.ui.Space;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.data.EventArticleInfo;
import com.valvitor.api.data.WJSpaceInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.SpaceRequest;
import com.valvitor.ui.MainActivity.WJBaseView;
import com.valvitor.ui.Settings.SettingsActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EventArticle;
import com.valvitor.widget.NavigationBar;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

@SuppressLint("Instantiatable")
public class MySpaceActivity extends WJBaseView implements ChatObserverUtils.MessageObserver {
    /**
     * Stays null until the first response with status 1. While it is null, getView starts another
     * refresh and right button 2 does nothing.
     */
    private WJSpaceInfo mSpaceInfo = null;
    // UI
    private Activity mainActivity;

    private View llPage;
    private NavigationBar navigation_Bar;
    private PullToRefreshListView listView;
    private SpaceAdapter mSpaceAdapter;
    private TextView stateVerify;
    private SpaceHeaderLayout spaceHeaderLayout;
    private EventArticle event_article;

    public MySpaceActivity(Activity context) {
        super(context);

        this.mainActivity = context;

        llPage = LayoutInflater.from(context).inflate(R.layout.activity_my_space, null);

        navigation_Bar = (NavigationBar) llPage.findViewById(R.id.navigation_Bar);
        navigation_Bar.setTitleBar(R.string.title_activity_my_space);
        
        event_article = (EventArticle) llPage.findViewById(R.id.event_article);
        // Registers this object so onMessage receives chat messages. OnDestory removes it again;
        // if that is skipped, the observer list keeps referring to this page.
        ChatObserverUtils.addObserver(this);

        // Setup Space Header
        spaceHeaderLayout = new SpaceHeaderLayout(context, false);

        // ListView
        stateVerify = (TextView) llPage.findViewById(R.id.MySpaceAuditStateText);
        mSpaceAdapter = new SpaceAdapter(context, false);
        mSpaceAdapter.setLiteratureReviewText(stateVerify);
        listView = (PullToRefreshListView) llPage.findViewById(R.id.listViewData);
        listView.setHeaderView(spaceHeaderLayout);
        listView.setAdapter(mSpaceAdapter);
        // Only a pull from the top of the list triggers onRefresh. Each pull calls reload and
        // sends one new request.
        listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reload();
            }
        });

        NetImageView iv_wallpaper = (NetImageView) spaceHeaderLayout.findViewById(R.id.iv_wallpaper);
        iv_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startWallPaperEditActivity(mainActivity);
            }
        });

        // NavigationBar shows a right button only when it gets a non-null click listener, so
        // initHeader makes both right buttons visible.
        initHeader();

        // 手动刷新 — Manual refresh
        listView.manualRefresh();
    }

    /**
     * Right button 1 opens SettingsActivity and right button 2 opens the user editor. Their texts
     * are set to "" so that only the icons show.
     */
    private void initHeader() {
        navigation_Bar.setRightBtn_1_OnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setClass(mainActivity, SettingsActivity.class);
                mainActivity.startActivity(in);
            }
        });
        navigation_Bar.setRightBtn_1_Text("");
        navigation_Bar.setRightBtn_1_Icon(R.drawable.icon_nav_settings);

        navigation_Bar.setRightBtn_2_OnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static PhotoWall.photoList is cleared on every tap, even when no space info
                // has loaded yet.
                PhotoWall.photoList = null;

                if (mSpaceInfo != null) {
                    UIHelper.startUserEdit(mainActivity, mSpaceInfo.getUserInfo(), mSpaceInfo.getPhotos());
                }
            }
        });
        navigation_Bar.setRightBtn_2_Text("");
        navigation_Bar.setRightBtn_2_Icon(R.drawable.nav_bar_icon_add);
    }

    public void reload() {
        SpaceRequest space = new SpaceRequest();
        space.setOnResponseListener(this);
        space.execute();
    }

    @Override
    public void onFailure(BaseResponse response) {
        // On failure only the spinner stops. mSpaceInfo keeps its previous value, so the page goes
        // on showing the last loaded data.
        listView.onRefreshComplete();
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);

        listView.onRefreshComplete();

        WJSpaceInfo spaceInfo = (WJSpaceInfo) response.getData();

        // Only status 1 replaces the data. For example, a response with status 0 stops the spinner
        // but leaves the header, the adapter and mSpaceInfo as they were.
        if (response.getStatus() == 1) {
            setSpaceInfo(spaceInfo);
        }

    }

    /**
     * Stores the info and passes the same object to the header and the list adapter, so both
     * always show the same load.
     */
    private void setSpaceInfo(WJSpaceInfo spaceInfo) {
        mSpaceInfo = spaceInfo;
        spaceHeaderLayout.setSpaceInfo(mSpaceInfo);
        mSpaceAdapter.setSpaceInfo(mSpaceInfo);
    }

    @Override
    public View getView() {
        // If no load has succeeded yet, for example because the first request failed, each call to
        // getView retries by starting a manual refresh.
        if (mSpaceInfo == null) {
           listView.manualRefresh();
        }
        return llPage;
    }

    public void displayFilterReceiver() {
        Log.i(MySpaceActivity.class.getSimpleName(), "displayFilterReceiver" );
    	eventArticleData();
    }

    @Override
    public void OnDestory() {
    	ChatObserverUtils.removeObserver(this);
        super.OnDestory();
        Log.d("[MySpace Destroyed !!!]", "=======================");
    }

	@Override
	public void onMessage(int type, Bundle bundle) {
		// Only message type 8 is handled; it re-evaluates the event banner. Every other type is
		// ignored.
		switch (type) {
		case 8:
			eventArticleData();
			break;
		default:
			break;
		}
		
	}
	
	private void eventArticleData() {
		// Reads the static flag on each call, so the banner matches EventArticleInfo at the moment
		// of the call. A new click listener replaces the old one each time. It reads getUserID
		// only when clicked, so it uses the current ID, not the one present when the listener was
		// set.
		if (EventArticleInfo.isShowEventArticle()) {
			// 运营活动首页 控制显示
			event_article.setEventVisibility(View.VISIBLE);
			event_article.setEventTitle(EventArticleInfo.getEventTitle());
			event_article.setEventClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.startUserDetail(getContext(), EventArticleInfo.getUserID());
				}
			});		

		} else {
			// 活动文章 隐藏
			event_article.setEventVisibility(View.GONE);
		}
	}

}
