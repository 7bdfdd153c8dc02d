/*
 * Displays a user's space as a pull-to-refresh list, with a SpaceHeaderLayout as header and one
 * body row built by MineSpaceDetailsAdapter. The data comes from a serialized WJSpaceInfo in the
 * launching intent, which is drawn at once and then refetched, or from the list's manual refresh
 * when no extra is given. Each SpaceRequest success with status 1 passes the data to
 * refreshSpaceInfo, which updates the header, title, adapter and edit button. The activity is a
 * chat observer from onCreate until onDestroy. It also forwards activity results to QQ or Weibo
 * services held statically by SpaceThirdPartyListAdapter.
 */
package com.valvitor.ui.Space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJSpaceInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.SpaceRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.ItemApadter.SpaceThirdPartyListAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.ListScrollStateUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class MineSpaceDetailsActivity extends WJBaseActivity
        implements ChatObserverUtils.MessageObserver {

    private PullToRefreshListView listView;
    private MineSpaceDetailsAdapter mSpaceAdapter;
    private SpaceHeaderLayout spaceHeaderLayout;
    private WJSpaceInfo spaceInfo;

    /**
     * One request object serves every refresh; its response listener is this activity, set in
     * onCreate before the first execute.
     */
    private SpaceRequest space = new SpaceRequest();

    @Override
    public void onMessage(int what, Bundle data) {
        // 10: the user's score was updated, so scoring is no longer possible
        if (what == 10 && spaceInfo != null) {
            // Any exception from this getter chain, such as a missing user or score object, is
            // caught, and the flag is left unchanged.
            try {
                spaceInfo.getUserInfo().getScoreInfo().setCanScore(0);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_space);

        setTitleView(R.string.title_activity_my_space);

        // The bar starts transparent so the header shows through; the scroll listener below
        // switches it to opaque and back.
        navigation_Bar.setBackgroundResource(R.color.none);
        navigation_Bar.setTitleBarBtnBackground(R.color.none);
        navigation_Bar.setTitleFontShadow();
        navigation_Bar.setBtnFontShadow();
        // Paired with removeObserver in onDestroy so the observer list does not keep a finished
        // activity.
        ChatObserverUtils.addObserver(this);

        spaceHeaderLayout = new SpaceHeaderLayout(this, false);
        mSpaceAdapter = new MineSpaceDetailsAdapter(this);

        listView = (PullToRefreshListView) findViewById(R.id.lvRefresh);
        listView.setHeaderView(spaceHeaderLayout);
        listView.setAdapter(mSpaceAdapter);
        // Set a listener to be invoked when the list should be refreshed.
        listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down only refetches; the drawing happens in onSuccess.
                space.execute();
            }
        });

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null)
            spaceInfo = (WJSpaceInfo) mBundle.getSerializable("spaceInfo");

        space.setOnResponseListener(this);
        // With intent data the page renders immediately and refreshes in the background; without
        // it the page starts through the list's manual refresh instead of a direct fetch.
        if (spaceInfo != null) {
            refreshSpaceInfo(spaceInfo);
            space.execute();
        } else
            listView.manualRefresh();

        NetImageView iv_wallpaper = (NetImageView) spaceHeaderLayout.findViewById(R.id.iv_wallpaper);
        iv_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startWallPaperEditActivity(MineSpaceDetailsActivity.this);
            }
        });

        // Once the tracked first-visible position scrolls out, the bar becomes opaque with button
        // backgrounds; scrolling back restores the transparent look set above.
        ListScrollStateUtils lssu = new ListScrollStateUtils(listView, ListScrollStateUtils.StateMode.MODE_FIRST_VISIBLE ,1);
        lssu.setOnListScrollListener(new ListScrollStateUtils.OnListScrollListener() {

            @Override
            public void onScrollOut() {
                navigation_Bar.setBackgroundResource(R.color.nav_bar_bg);
                navigation_Bar.setTitleBarBtnBackground(R.drawable.nav_btn);
            }

            @Override
            public void onScrollIn() {
                navigation_Bar.setBackgroundResource(R.color.none);
                navigation_Bar.setTitleBarBtnBackground(R.color.none);
            }
        });
    }

    /**
     * Public entry point that reloads through the same manual refresh used at start-up.
     */
    public void refresh() {
        listView.manualRefresh();
    }

    @Override
    protected void onDestroy() {
        ChatObserverUtils.removeObserver(this);
        super.onDestroy();
    }

    /**
     * The parameter shadows the field, and the edit listener captures this parameter, so a click
     * edits the snapshot passed here, not a later value of the field.
     */
    private void refreshSpaceInfo(final WJSpaceInfo spaceInfo) {
        spaceHeaderLayout.setSpaceInfo(spaceInfo);

        setTitleView(spaceInfo.getUserInfo().getNick());
        mSpaceAdapter.setSpaceInfo(spaceInfo);

        // The button is re-created on every refresh; the login check runs at click time, so a user
        // who logs in later gets the editor without a reload.
        setTitleRightBtn(R.string.edit, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!WJSession.sharedWJSession().isLogin())
                    UIHelper.startLoginActivity(MineSpaceDetailsActivity.this);
                else if (spaceInfo != null) {
                    UIHelper.startUserEdit(MineSpaceDetailsActivity.this, spaceInfo.getUserInfo(), spaceInfo.getPhotos());
                }
            }
        });

    }

    @Override
    public void onFailure(BaseResponse response) {
        super.onFailure(response);
        // Ending the refresh state on failure lets the user pull again.
        listView.onRefreshComplete();
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        spaceInfo = (WJSpaceInfo) response.getData();
        // Only status 1 redraws the page; any other status shows a toast built from the response's
        // error code and message, and the old content stays.
        if (response.getStatus() == 1) {
            refreshSpaceInfo(spaceInfo);
        } else {
            UIHelper.ToastErrorMessage(MineSpaceDetailsActivity.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        }
        listView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any started activity that returns RESULT_OK triggers a full reload, whatever the request
        // code.
        if (resultCode == Activity.RESULT_OK)
            listView.manualRefresh();

        // A pending third-party login service receives the result once and is then cleared, so
        // later results are not routed to it again.
        if (SpaceThirdPartyListAdapter.qqService != null) {
            SpaceThirdPartyListAdapter.qqService.onActivityResult(requestCode, resultCode, data);
            SpaceThirdPartyListAdapter.qqService = null;
        }
        if (SpaceThirdPartyListAdapter.weiboService != null) {
            SpaceThirdPartyListAdapter.weiboService.onActivityResult(requestCode, resultCode, data);
            SpaceThirdPartyListAdapter.weiboService = null;
        }
    }
}
