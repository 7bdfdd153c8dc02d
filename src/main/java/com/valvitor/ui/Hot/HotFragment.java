package com.valvitor.ui.Hot;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.store.DynamicMsgStore;
import com.valvitor.api.data.EventArticleInfo;
import com.valvitor.api.data.RefreshBannerInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.sixspace.SixSpaceUserTypeInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.RankChangeRequest;
import com.valvitor.api.http.request.sixspace.SixSpaceUserTypeRequest;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.Hot.TopList.CharmTopActivity;
import com.valvitor.ui.MainActivity.MainActivity;
import com.valvitor.ui.MainActivity.fragment.PageFragment;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EventArticle;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.badge.BadgeWidget;
import com.valvitor.widget.titlebar.NavigationBar;

/**
 * Discover tab page with a list of entry buttons. Its badges and rows are refreshed from chat
 * observer messages and from the responses to two requests.
 */
public class HotFragment extends PageFragment implements ChatObserverUtils.MessageObserver, View.OnClickListener {
    private NavigationBar navigation_Bar;
    private EventArticle event_article;
    private BadgeWidget badgeMicro;
    private View vHot;
    private View vSixSpace, vGames;
    private View lineSixSpace, lineGanmes;
    private SixSpaceUserTypeInfo infoUserType;

    @Override
    public void onMessage(int what, Bundle data) {
        // Code 0 refreshes both the unread badge and the avatar preview. Codes 6 and 7 refresh
        // only one of them, 8 refreshes the event article and 9 updates the cached six-space
        // flags.
        if (what == 6 || what == 0) {
            reloadDynamicNewMsg();
        }
        if (what == 7 || what == 0) {
            reloadDynamicNew();
        }
        if (what == 8) {
            eventArticleData();
        }

        if (what == 9) {
            if (infoUserType != null) {
                // Only one flag changes per message, and the phone flag wins when both keys are
                // present. Without a cached infoUserType the message is dropped.
                if (data.containsKey("VerificationPhone")) {
                    infoUserType.setIsAuthPhone(1);
                } else if (data.containsKey("OpenMailList")) {
                    infoUserType.setIsUploadAddressList(1);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vHot = inflater.inflate(R.layout.activity_hot, container, false);
        navigation_Bar = (NavigationBar) vHot.findViewById(R.id.navigation_Bar);
        event_article = (EventArticle) vHot.findViewById(R.id.event_article);
        initFormatHot(vHot, R.id.hot_charm_top, R.drawable.icon_hot_charm_top, R.string.tv_charmtoplist);
        initFormatHot(vHot, R.id.hot_micro_dynamic, R.drawable.icon_hot_micro_dynamic, R.string.tv_microdynamic);
        initFormatHot(vHot, R.id.hot_six_space, R.drawable.icon_hot_six_space, R.string.tv_six_space);
        initFormatHot(vHot, R.id.hot_nearby_group, R.drawable.icon_hot_nearby_group, R.string.tv_near_by_group);
        initFormatHot(vHot, R.id.hot_shake, R.drawable.icon_hot_shake, R.string.tv_shake);
        initFormatHot(vHot, R.id.hot_games, R.drawable.icon_hot_games, R.string.tv_games);
        initFormatHot(vHot, R.id.hot_award_tesk, R.drawable.icon_hot_daily, R.string.tv_task);

        vSixSpace = vHot.findViewById(R.id.hot_six_space);
        vGames = vHot.findViewById(R.id.hot_games);
        lineSixSpace = vHot.findViewById(R.id.ControlsFive);
        lineGanmes = vHot.findViewById(R.id.ControlsEight);
        // Builds badgeMicro, which reloadDynamicNewMsg uses, so this must run after the layout is
        // inflated.
        setBadgerView(vHot, R.id.hot_micro_dynamic);
        return vHot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RankChangeRequest adapter = new RankChangeRequest();
        adapter.setOnResponseListener(this);
        // The request type tags the response. onSuccess routes 1 to rank change and 2 to six-space
        // info, so these values must match there. Rank change is fetched only when the user is
        // logged in.
        adapter.setRequestType(1);
        if (WJSession.sharedWJSession().isLogin()) {
            adapter.execute();
        }

        SixSpaceUserTypeRequest request = new SixSpaceUserTypeRequest();
        request.setOnResponseListener(this);
        request.setRequestType(2);
        request.execute();
        navigation_Bar.setTitleBar(getResourcesData(R.string.title_activity_discover));
        // Registered here and removed in onDestroy, so messages arrive for this whole span.
        ChatObserverUtils.addObserver(this);
        // Both rows stay hidden until a type 2 response decides their visibility.
        setVisibSixSpace(View.GONE);
        setVisibGames(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hot_charm_top: {
                getActivity().startActivity(new Intent(getActivity(), CharmTopActivity.class));
            }
            break;
            case R.id.hot_micro_dynamic: {
                if (WJSession.sharedWJSession().isLogin())
                    UIHelper.startMicroDynamicActivity(getActivity());
                else {
                    UIHelper.startLoginActivity(getActivity());
                }
            }
            break;
            case R.id.hot_nearby_group: {
                if (WJSession.sharedWJSession().isLogin())
                    UIHelper.startGroupNearByList(getActivity());
                else {
                    UIHelper.startLoginActivity(getActivity());
                }
            }
            break;
            case R.id.hot_six_space: {
                // Until the type 2 response arrives, or while the address list is not uploaded
                // (flag 0), the user is sent to the mail list screen instead of pairing.
                if (infoUserType == null)
                    UIHelper.startOpenMailList(getActivity());
                else {
                    if (infoUserType.getIsUploadAddressList() == 0)
                        UIHelper.startOpenMailList(getActivity());
                    else
                        UIHelper.startSixSpacePair(getActivity());
                }
            }
            break;
            case R.id.hot_shake:
                UIHelper.startShakeActivity(getActivity());
                break;
            case R.id.hot_games:
                boolean bflag = LocalStore.shareInstance().getHotGames();
                if (!bflag)
                    LocalStore.shareInstance().setHotGames(true);
                ImageView ivNew = (ImageView) vHot.findViewById(R.id.stubView);
                ivNew.setVisibility(View.GONE);
                // The games row starts hidden, and onSuccess shows it only after a type 2 response
                // with non-null games info. So infoUserType and its info are set whenever this row
                // can be clicked.
                SixSpaceUserTypeInfo.GamesInfo infoGames = infoUserType.getInfo();
                UIHelper.startWebWidgetBrowser(getActivity(), infoGames.getInfo(), null);
                break;
            case R.id.hot_award_tesk: {
                if (WJSession.sharedWJSession().isLogin())
                    UIHelper.startAwardTaskActivity(getActivity());
                else {
                    UIHelper.startLoginActivity(getActivity());
                }
            }
            break;
        }
    }

    public void reloadDynamicNewMsg() {
        int unread = DynamicMsgStore.shareInstance().getUnreadCount();
        // A count of zero or less hides the badge. The same count is passed to the main tab, so
        // the host activity must be a MainActivity.
        if (unread > 0) {
            badgeMicro.setText(String.valueOf(unread));
            badgeMicro.show();
        } else
            badgeMicro.hide();

        ((MainActivity) getActivity()).getMainTab().setHotBadgeValue(unread);
    }

    private void setBadgerView(View view, int resId) {
        badgeMicro = new BadgeWidget(getActivity(), view.findViewById(resId));
        badgeMicro.setBadgeGravity(BadgeWidget.BadgeGravity.BADGE_LEF_CENTER);
        badgeMicro.setBadgeBackgroundColor(getResources().getColor(R.color.color_ff4c48));
        badgeMicro.setBadgeMargin(130, 0, 0, 0);
        badgeMicro.setRoundedSize(4);
        badgeMicro.setTextSize(2, 12.0f);
    }

    public void reloadDynamicNew() {
        ViewGroup view = (ViewGroup) vHot.findViewById(R.id.fl_dynamic_new);
        String avatar = LocalStore.shareInstance().getMicroDynamicAvatar();
        // A null or empty stored avatar hides the preview container.
        if (avatar != null && avatar.length() > 0) {
            NetImageView tvDynamicAvatarView = (NetImageView) vHot.findViewById(R.id.iv_dynamic_avatar);
            tvDynamicAvatarView.setRoundPx(10);
            tvDynamicAvatarView.load80X80Image(avatar);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        if (response.getRequestType() == 1) {
            // Type 1 responses carry the rank change as a Long. Zero and above read as a rise. A
            // negative value shows the fall icon and its magnitude, so -3 gives your_down, then
            // "3", then bit.
            long nChange = (Long) response.getData();
            TextView tvCharmRankChange = (TextView) vHot.findViewById(R.id.tvCharmRankChange);
            StringBuffer sb = new StringBuffer();
            if(nChange>-1){
                sb.setLength(0);
                sb.append( getResourcesData(R.string.your_up));
                sb.append(nChange);
                sb.append(getResourcesData( R.string.bit));
                tvCharmRankChange.setText( sb.toString() );
            }else{
                tvCharmRankChange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hot_icon_fall, 0, 0, 0);
                sb.setLength(0);
                sb.append(getResourcesData(R.string.your_down));
                sb.append(-nChange);
                sb.append(getResourcesData(R.string.bit));
                tvCharmRankChange.setText(sb.toString());
            }
        }
        if (response.getRequestType() == 2) {
            infoUserType = (SixSpaceUserTypeInfo) response.getData();
            // Only the value 1 shows the six-space row; any other value hides it.
            if (infoUserType.getShowSixDegreesOfSeparation() == 1)
                setVisibSixSpace(View.VISIBLE);
            else
                setVisibSixSpace(View.GONE);

            SixSpaceUserTypeInfo.GamesInfo infoGames = infoUserType.getInfo();
            if (infoGames != null) {
                RefreshBannerInfo infoBanner = infoGames.getInfo();
                // A non-empty URL is what makes the games row visible; the row's text comes from
                // the banner title.
                if (infoBanner.getUrl() != null && infoBanner.getUrl().length() > 0) {
                    setVisibGames(View.VISIBLE);
                    int storeFlag = LocalStore.shareInstance().getHotGamesFlag();
                    TextView tvGames = (TextView) vHot.findViewById(R.id.hot_games);
                    tvGames.setText(infoBanner.getTitle());
                    ImageView ivNew = (ImageView) vHot.findViewById(R.id.stubView);
                    ivNew.setVisibility(infoGames.getFlag() == 1 ? View.VISIBLE : View.GONE);
                    // A remote icon replaces the built-in left drawable with an empty placeholder
                    // and is loaded into a separate image view.
                    if (!StringUtils.isEmpty(infoGames.getIcon())) {
                        tvGames.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hot_games_empty, 0, R.drawable.ic_listitem_arrow, 0);
                        NetImageView ivGames = (NetImageView) vHot.findViewById(R.id.hot_games_image);
                        ivGames.setVisibility(View.VISIBLE);
                        ivGames.loadImage(infoGames.getIcon());
                    } else {
                        tvGames.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hot_games, 0, R.drawable.ic_listitem_arrow, 0);
                    }
                    // A changed server flag is stored and the local seen state is reset to false.
                    // Clicking the games row sets it back to true.
                    if (infoGames.getFlag() != storeFlag) {
                        LocalStore.shareInstance().setHotGamesFlag(infoGames.getFlag());
                        LocalStore.shareInstance().setHotGames(false);
                    }
                    // Returns so that the hide at the end of this branch is skipped.
                    return;
                }
            }
            // Reached when the games info is null or its banner URL is null or empty.
            setVisibGames(View.GONE);
        }
    }

    public void displayFilterReceiver() {
        Log.i("HotTabPage", "displayFilterReceiver");
        eventArticleData();
    }

    private void eventArticleData() {
        if (EventArticleInfo.isShowEventArticle()) {
            event_article.setEventVisibility(View.VISIBLE);
            event_article.setEventTitle(EventArticleInfo.getEventTitle());
            event_article.setEventClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user ID is read when the banner is clicked, not when the listener is
                    // set.
                    UIHelper.startUserDetail(getActivity(), EventArticleInfo.getUserID());
                }
            });
        } else {
            event_article.setEventVisibility(View.GONE);
        }
    }

    private void setVisibSixSpace(int nVisibly) {
        vSixSpace.setVisibility(nVisibly);
        lineSixSpace.setVisibility(nVisibly);
    }

    private void setVisibGames(int nVisibly) {
        vGames.setVisibility(nVisibly);
        lineGanmes.setVisibility(nVisibly);
    }

    @Override
    public void onDestroy() {
        ChatObserverUtils.removeObserver(this);
        super.onDestroy();
    }

    /**
     * Returns an empty string when the fragment has no activity, so a response that arrives after
     * detach builds its text without the resource strings.
     */
    public String getResourcesData(int stringId) {
        if (getActivity() == null || getActivity().getResources() == null)
            return "";
        return getActivity().getResources().getString(stringId);
    }

    /**
     * Every entry button shares this fragment as its click listener and gets the list arrow on the
     * right. onClick dispatches on the button id.
     */
    private void initFormatHot(View v, int btnID, int imgLeft, int textID) {
        Button btn = (Button) v.findViewById(btnID);
        btn.setOnClickListener(this);
        btn.setText(textID);
        btn.setCompoundDrawablesWithIntrinsicBounds(imgLeft, 0, R.drawable.ic_listitem_arrow, 0);
    }
}
