/*
 * Builds the "hot" tab page: the constructor inflates the layout, wires the tile click handlers,
 * registers for chat messages and fires two requests whose results come back through onSuccess.
 * The two results are told apart by request type: 1 is the charm rank change, sent only when
 * logged in, and 2 is the six-space user type with games info. The type-2 result is cached in
 * infoUserType, where it decides which optional tiles show and where a six-space tap leads, and
 * onMessage can update its flags. LocalStore keeps "seen" flags so the new-markers persist, and
 * OnDestory must run to unregister the observer.
 */
package com.valvitor.ui.Hot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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
import com.valvitor.ui.MainActivity.WJBaseView;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EventArticle;
import com.valvitor.widget.NavigationBar;
import com.valvitor.widget.NetImageView;

public class HotTabPage extends WJBaseView implements ChatObserverUtils.MessageObserver, View.OnClickListener
{
    /**
     * Kept as an Activity so startActivity calls and resource lookups can run from click handlers
     * and response callbacks.
     */
    private Activity context = null;
    private View llPage;
    private NavigationBar navigation_Bar;
    private EventArticle event_article;
    private Logger logger = new Logger(getClass().getSimpleName());
    /**
     * Stays null until the type-2 response arrives; onClick and onMessage both read it, and
     * onMessage skips its update while it is null.
     */
    private SixSpaceUserTypeInfo infoUserType;

    public HotTabPage(Activity context)
    {
        super(context);
        this.context = context;
        // The request type is the tag onSuccess checks, because this page is the response listener
        // for both requests.
        RankChangeRequest request = new RankChangeRequest();
        request.setOnResponseListener(this);
        request.setRequestType(1);

        // The rank change is only requested for a logged-in session, while the type-2 request
        // below is always sent.
        if (WJSession.sharedWJSession().isLogin())
        {
            request.execute();
        }

        SixSpaceUserTypeRequest typeRequest = new SixSpaceUserTypeRequest();
        typeRequest.setOnResponseListener(this);
        typeRequest.setRequestType(2);
        typeRequest.execute();

        // Inflated with no parent; getView hands this tree to the host, and every later
        // findViewById searches it.
        llPage = LayoutInflater.from(context).inflate(R.layout.activity_hot, null);
        navigation_Bar = (NavigationBar) llPage.findViewById(R.id.navigation_Bar);
        navigation_Bar.setTitleBar(context.getResources().getString(R.string.title_activity_hot));

        event_article = (EventArticle)llPage.findViewById(R.id.event_article);

        ChatObserverUtils.addObserver(this);
        llPage.findViewById(R.id.rlCharmTop).setOnClickListener(this);
        llPage.findViewById(R.id.rlShake).setOnClickListener(this);
        llPage.findViewById(R.id.rlGruop).setOnClickListener(this);
        llPage.findViewById(R.id.rlMicroDynamic).setOnClickListener(this);
        llPage.findViewById(R.id.rlSixSpace).setOnClickListener(this);
        llPage.findViewById(R.id.rlNearByGroup).setOnClickListener(this);
        llPage.findViewById(R.id.rlTask).setOnClickListener(this);
        llPage.findViewById(R.id.rlGames).setOnClickListener(this);
        ChatObserverUtils.addObserver(this);

        // A false flag means the six-space entry has never been opened, so setDrawableText adds
        // the "new" marker next to its icon.
        boolean sixSpaceFlag = LocalStore.shareInstance().getSixSpaceClick();
        setDrawableText(sixSpaceFlag, llPage.findViewById(R.id.hot_six_space), R.drawable.hot_six_space_icon);

        // Both optional sections start hidden and are only revealed by the type-2 branch of
        // onSuccess.
        setVisibSixSpace(View.GONE);
        setVisibGames(View.GONE);
    }

    @Override
    public void onMessage(int action, Bundle bundle)
    {
        // 0 refreshes everything, 6/7 dynamic messages and avatar, 8 event article, 9 user info
        if (action == 6 || action == 0)
        {
            reloadDynamicNewMsg();
        }

        if (action == 7 || action == 0) {
            reloadDynamicNew();
        }

        if (action == 8) {
            eventArticleData();
        }

        // Updates the cached flags so the next six-space tap moves further down its chain. For
        // example, once a VerificationPhone key arrives, isAuthPhone becomes 1, and a tap then
        // goes to the mail-list screen if the address list is still not uploaded.
        if ((action == 9) && infoUserType != null) {
            if (bundle.containsKey("VerificationPhone")) {
                infoUserType.setIsAuthPhone(1);
            } else if (bundle.containsKey("OpenMailList")) {
                infoUserType.setIsUploadAddressList(1);
            }
        }
    }

    /**
     * Puts the given icon on the left, and the wj_space_new marker on the right only when flag is
     * false. Bounds are set from each drawable's minimum size because setCompoundDrawables draws
     * with the bounds exactly as given.
     */
    private void setDrawableText(boolean flag, View v, int res) {
        TextView tv = (TextView) v;
        Drawable drawable = context.getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable nDrawable = context.getResources().getDrawable(R.drawable.wj_space_new);
        nDrawable.setBounds(0, 0, nDrawable.getMinimumWidth(), nDrawable.getMinimumHeight());
        if (!flag) {
            tv.setCompoundDrawables(drawable, null, nDrawable, null);
        } else {
            tv.setCompoundDrawables(drawable, null, null, null);
        }
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rlCharmTop:
                context.startActivity(new Intent(context, CharmTopActivity.class));
                break;

            case R.id.rlMicroDynamic:
                if (WJSession.sharedWJSession().isLogin())
                {
                    UIHelper.startMicroDynamicActivity(context);
                } else {
                    UIHelper.startLoginActivity(context);
                }
                break;

            // First records the entry as opened and redraws without the marker, so it stays gone
            // on later launches.
            case R.id.rlSixSpace: {
                boolean sixSpaceFlag = LocalStore.shareInstance().getSixSpaceClick();
                if (!sixSpaceFlag) {
                    LocalStore.shareInstance().setSixSpaceClick(true);
                }
                setDrawableText(true, llPage.findViewById(R.id.hot_six_space), R.drawable.hot_six_space_icon);

                // Routes to the first unmet step: with no user-type info or an unauthenticated
                // phone, it opens six-space. With the address list not uploaded, it opens the
                // mail-list screen. Otherwise it opens pairing.
                if (infoUserType == null) {
                    UIHelper.startSixSpace(context);
                } else if (infoUserType.getIsAuthPhone() == 0) {
                    UIHelper.startSixSpace(context);
                } else if (infoUserType.getIsUploadAddressList() == 0) {
                    UIHelper.startOpenMailList(context);
                } else {
                    UIHelper.startSixSpacePair(context);
                }
                break;
            }

            case R.id.rlGruop:
                if (WJSession.sharedWJSession().isLogin())
                {
                    UIHelper.startGroupNearByList(context);
                } else
                {
                    UIHelper.startLoginActivity(context);
                }
                break;
            case R.id.rlShake:
                UIHelper.startShakeActivity(context);
                break;

            // Persists the games "seen" flag and clears all compound drawables from the games
            // label before opening the banner info in the web browser.
            case R.id.rlGames: {
                boolean gamesFlag = LocalStore.shareInstance().getHotGames();
                if (!gamesFlag) {
                    LocalStore.shareInstance().setHotGames(true);
                }
                TextView hot_games = (TextView) llPage.findViewById(R.id.hot_games);
                hot_games.setCompoundDrawables(null, null, null, null);
                SixSpaceUserTypeInfo.GamesInfo infoGames = infoUserType.getInfo();
                UIHelper.startWebWidgetBrowser(context, infoGames.getInfo(), null);

                break;
            }

            case R.id.rlTask:
                if (WJSession.sharedWJSession().isLogin())
                {
                    UIHelper.startAwardTaskActivity(context);
                } else {
                    UIHelper.startLoginActivity(context);
                }
                break;

        }

    }

    /**
     * Shows the in-page badge only for a count above zero. It still passes the count to the main
     * page's tab badge, zero included.
     */
    public void reloadDynamicNewMsg()
    {
        int dynamicUnreadCount = DynamicMsgStore.shareInstance().getUnreadCount();
        TextView unreadTextView = (TextView) llPage.findViewById(R.id.msg_unread_count);

        if (dynamicUnreadCount > 0)
        {
            unreadTextView.setText(String.valueOf(dynamicUnreadCount));
            unreadTextView.setVisibility(View.VISIBLE);
        } else
        {
            unreadTextView.setVisibility(View.GONE);
        }

        getMainPage().setTabHotBadgeValue(dynamicUnreadCount);
    }

    /**
     * The avatar frame is shown only when a non-empty avatar is stored. The avatar is then loaded
     * with rounded corners at 80x80.
     */
    public void reloadDynamicNew()
    {
    	ViewGroup view = (ViewGroup) llPage.findViewById(R.id.fl_dynamic_new);
    	
        String avatar = LocalStore.shareInstance().getMicroDynamicAvatar();
        if (avatar != null && avatar.length() > 0) {
        	NetImageView tvDynamicAvatarView = (NetImageView) llPage.findViewById(R.id.iv_dynamic_avatar);
        	tvDynamicAvatarView.setRoundPx(10.0F);
        	tvDynamicAvatarView.load80X80Image(avatar);

            view.setVisibility(android.view.View.VISIBLE);
        } else {
        	view.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void onSuccess(BaseResponse reponse) {
        super.onSuccess(reponse);
    	// The type-1 payload is a Long. Zero or more reads as a rise, as your_up + num + bit. A
    	// negative value swaps in the fall icon and prints its absolute value, so -3 becomes
    	// your_down + 3 + bit.
    	if (reponse.getRequestType() == 1) {
            long num = (Long)reponse.getData();
            TextView tvCharmRankChange = (TextView) llPage.findViewById(R.id.tvCharmRankChange);
            StringBuffer sb = new StringBuffer();
            if (num > -1) {
                sb.setLength(0);
                sb.append(context.getResources().getString(R.string.your_up)).append(num).append(context.getResources().getString(R.string.bit));
                tvCharmRankChange.setText(sb.toString());
            } else {
                tvCharmRankChange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hot_icon_fall, 0, 0, 0);
                sb.setLength(0);
                sb.append(context.getResources().getString(R.string.your_down)).append(-num).append(context.getResources().getString(R.string.bit));
                tvCharmRankChange.setText(sb.toString());
            }
    	}
        // The type-2 payload replaces infoUserType, which later clicks and messages depend on.
        if (reponse.getRequestType() == 2) {
            infoUserType = (SixSpaceUserTypeInfo) reponse.getData();

            // The six-space tile and its separator are shown only when the server flag is exactly
            // 1.
            if (infoUserType.getShowSixDegreesOfSeparation() == 1) {
                setVisibSixSpace(View.VISIBLE);
            } else {
                setVisibSixSpace(View.GONE);
            }
            SixSpaceUserTypeInfo.GamesInfo infoGames = infoUserType.getInfo();
            if (infoGames != null) {
                RefreshBannerInfo infoBanner = infoGames.getInfo();
                // The games tile is shown only for a non-empty banner URL. A missing games info
                // also hides it.
                if ((infoBanner.getUrl() != null) && (infoBanner.getUrl().length() > 0)) {
                    setVisibGames(View.VISIBLE);
                    int storeFlag = LocalStore.shareInstance().getHotGamesFlag();
                    TextView tvGames = (TextView) llPage.findViewById(R.id.hot_games);
                    tvGames.setText(infoBanner.getTitle());
                    logger.i("Games Info : " + infoGames.toString());
                    logger.i("Store Flag : " + storeFlag + " Info Flag : " + infoGames.getFlag());
                    NetImageView ivGames = (NetImageView) llPage.findViewById(R.id.hot_games_image);
                    // The icon is loaded only when non-empty, so an empty value leaves the image
                    // view as it was.
                    if ((infoGames.getIcon() != null) && (infoGames.getIcon().length() > 0)) {
                        ivGames.load80X80Image(infoGames.getIcon());
                    }

                    // When the server flag differs from the stored one, the new flag is saved and
                    // the games "seen" flag is reset to false. That flag is the one the games
                    // click later sets to true.
                    if (infoGames.getFlag() != storeFlag) {
                        LocalStore.shareInstance().setHotGamesFlag(infoGames.getFlag());
                        LocalStore.shareInstance().setHotGames(false);
                    }
                } else {
                    setVisibGames(View.GONE);
                }
            } else {
                setVisibGames(View.GONE);
            }
        }
    }

    @Override
    public View getView()
    {
        return llPage;
    }

    /**
     * Re-evaluates the event article section from the static EventArticleInfo state.
     */
    public void displayFilterReceiver() {
        Log.i("HotTabPage", "displayFilterReceiver");
        eventArticleData();
    }

    /**
     * Unregisters from chat messages before the base teardown, so no messages reach this page
     * afterwards.
     */
    @Override
    public void OnDestory()
    {
        ChatObserverUtils.removeObserver(this);
        super.OnDestory();
    }

    /**
     * Shows the event title and makes a tap open the event's user detail. A new listener replaces
     * the old one on each call, and the section is hidden when no article should show.
     */
    private void eventArticleData() {
        if (EventArticleInfo.isShowEventArticle()) {
            event_article.setEventVisibility(View.VISIBLE);
            event_article.setEventTitle(EventArticleInfo.getEventTitle());
            event_article.setEventClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startUserDetail(getContext(), EventArticleInfo.getUserID());
                }
            });
        } else {
            event_article.setEventVisibility(View.GONE);
        }
    }

    /**
     * Toggles the tile together with its separator view, so no stray divider remains when hidden.
     */
    private void setVisibSixSpace(int flag) {
        llPage.findViewById(R.id.rlSixSpace).setVisibility(flag);
        llPage.findViewById(R.id.rlSixSpaceView).setVisibility(flag);
    }

    /**
     * The shake tile gets the bottom-card background when the games tile is hidden and the
     * middle-card one otherwise. Padding of 8dp horizontally and 10dp vertically is reapplied
     * afterwards, because setting a background resource can replace the view's padding with the
     * drawable's.
     */
    private void setVisibGames(int flag) {
        llPage.findViewById(R.id.rlGames).setVisibility(flag);
        llPage.findViewById(R.id.rlGamesView).setVisibility(flag);

        RelativeLayout rlShake = (RelativeLayout) llPage.findViewById(R.id.rlShake);
        if (flag == View.GONE) {
            rlShake.setBackgroundResource(R.drawable.bg_card_bottom);
        } else {
            rlShake.setBackgroundResource(R.drawable.bg_card_middle);
        }
        int padding_w = UIHelper.dipToPx(context, 8);
        int padding_h = UIHelper.dipToPx(context, 10);
        rlShake.setPadding(padding_w, padding_h, padding_w, padding_h);
    }
}
