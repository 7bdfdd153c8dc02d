/*
 * Shows the signed-in user's timeline in a pull-to-refresh list, topped by a profile header and a
 * card that announces unread dynamic messages. onCreateView builds both headers and registers the
 * fragment with the chat observer hub. onActivityCreated sets up the timeline request, starts the
 * first refresh and fills the card. The base fragment's pull control calls reload or loadmore,
 * which post the request, and onSuccess then fills the header's wallpaper and avatar from the
 * reply. Codes 0 and 6 from the hub redraw the card, and onDestroy unregisters the observer.
 */
package com.valvitor.ui.Hot.MicroDynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.store.DynamicMsgStore;
import com.valvitor.api.data.McroDynamicMsgInfo;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.timeline.ActivityContent;
import com.valvitor.api.data.timeline.MicroDynamicContentInfo;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.timeline.TimeLineListRequest;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.ItemApadter.MicroDynamicAdapter;
import com.valvitor.ui.MainActivity.fragment.PageBaseFragment;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class MicroDynamicMineFragment extends PageBaseFragment implements ChatObserverUtils.MessageObserver {
    private Logger logger = new Logger(getClass().getSimpleName());
    private MicroDynamicHeaderLayout headerLayout;
    private TimeLineListRequest timelineListReq = new TimeLineListRequest();
    /**
     * Holds the view with id ll_newmsg_card inside the inflated card wrapper. refreshNewMsgCard
     * reads its children and toggles its visibility, so it must be set in onCreateView before the
     * first refresh.
     */
    private ViewGroup newMsgCardView;

    @Override
    public void onMessage(int msgType, Bundle bundle) {
        // Codes 0 and 6 both mean the stored messages or their unread count may have changed. The
        // message list screen sends 6 after marking everything read, which hides the card here.
        // Code 7 is only logged.
        if (msgType == 6
                || msgType == 0) {
            // 刷新新消息卡片
            refreshNewMsgCard();
        } else if (msgType == 7) {
            logger.i("新微动态！！");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rlPage = inflater.inflate(R.layout.activity_micro_dynamic_pager_list, container, false);
        listView = (PullToRefreshListView) rlPage.findViewById(R.id.micro_dynamic_pager_list);

        // The profile header is set first through setHeaderView and the card wrapper is added
        // second, so the card sits below the wallpaper and avatar.
        headerLayout = new MicroDynamicHeaderLayout(getActivity());
        listView.setHeaderView(headerLayout);
        ViewGroup newMsgCardViewWrapper = (ViewGroup) LayoutInflater.from(getActivity())
                .inflate(R.layout.microdynamic_newmsg_header, null);
        listView.addHeaderView(newMsgCardViewWrapper);
        newMsgCardView = (ViewGroup) newMsgCardViewWrapper.findViewById(R.id.ll_newmsg_card);
        super.bindPullListViewControl(listView, new MicroDynamicAdapter(getActivity(), arrayList,
                1, -1));
        // Paired with removeObserver in onDestroy. Without that removal the hub would keep calling
        // a destroyed fragment.
        ChatObserverUtils.addObserver(this);
        return rlPage;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The type and listener must be set before manualRefresh, because the refresh ends in
        // reload, which posts this request.
        timelineListReq.setType(0);
        timelineListReq.setOnResponseListener(this);
        listView.manualRefresh();
        bindAvatarClick();
        refreshNewMsgCard();
        // Clears the stored dynamic avatar, then broadcasts code 7, which this fragment's own
        // onMessage only logs.
        LocalStore.shareInstance().delMicroDynamicAvatar();
        ChatObserverUtils.sendToObserver(7, null);
    }

    @Override
    public void OnItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        TimeLineContent content = (TimeLineContent) arrayList.get(position);
        MicroDynamicContentInfo mo = content.getContentInfo();
        // Types 1, 3, 4, 5 and 7 open the dynamic detail and pass the item's transfer flag. Type 2
        // is an activity item. Any other type does nothing.
        switch (mo.getType()) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 7:
                UIHelper.startMicroDynamicDetailActivity(getActivity(), mo.getDynamicID(),
                        false, mo.getIsTransfer());
                break;
            case 2:
                ActivityContent actinfo = mo.getActInfo();
                // Unit info type 2 opens the activity URL in the in-app browser. Otherwise an item
                // with transfer flag 0 opens the activity detail, and a transferred item opens the
                // dynamic detail with flag 2.
                if (actinfo.getActivityUnitInfoType() == 2) {
                    // 微聚吧活动跳转
                    UIHelper.startWeijubaWebBrowser(getActivity(),
                            actinfo.getActivityUnitInfoUrl());
                    return;
                } else {
                    if (mo.getIsTransfer() == 0) {
                        // 跳到活动详情
                        UIHelper.startActDetail(getActivity(), actinfo.getActivityID());
                    } else
                        UIHelper.startMicroDynamicDetailActivity(getActivity(), mo
                                        .getDynamicID(), false,
                                2);
                }
        }
    }


    @Override
    public void reload() {
        // An empty start asks for the first page. loadmore leaves the start as the request holds
        // it, so this reset is the only difference between the two.
        timelineListReq.setStart("");
        timelineListReq.executePost();
    }

    @Override
    public void loadmore() {
        timelineListReq.executePost();
    }

    @Override
    public void onDestroy() {
        ChatObserverUtils.removeObserver(this);
        super.onDestroy();
    }

    private void bindAvatarClick() {
        ImageView avatarView = (ImageView) headerLayout.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final long userID = WJSession.sharedWJSession().getUserid();
                UIHelper.startMicroDynamicHomeActivity(getActivity(), userID, false);
            }
        });
    }

    /**
     * Reads only the newest stored message (offset 0, count 1) for its avatar. The card is shown
     * when that avatar is non-empty and the unread count is above zero. For example, an avatar
     * with 3 unread shows the card with 3 formatted into micro_news, while an empty store or 0
     * unread hides it.
     */
    private void refreshNewMsgCard() {
        String avatar = "";
        ArrayList<McroDynamicMsgInfo> dynamicList = DynamicMsgStore.shareInstance()
                .getDynamicMsgList(0, 1);
        if (!dynamicList.isEmpty()) {
            avatar = dynamicList.get(0).getUser().getAvatar();
        }
        int unreadCount = DynamicMsgStore.shareInstance().getUnreadCount();
        // newMsgCardView itself has id ll_newmsg_card, and View.findViewById matches the view
        // itself first, so this returns that same view.
        LinearLayout llMsgCard = (LinearLayout) newMsgCardView.findViewById(R.id.ll_newmsg_card);
        if (avatar.length() > 0 && unreadCount > 0) {
            llMsgCard.setVisibility(View.VISIBLE);
            NetImageView iv_avatar = (NetImageView) newMsgCardView.findViewById(R.id.iv_avatar_icon);
            iv_avatar.setRoundPx(5.0F);    // 用于设置圆角
            iv_avatar.load80X80Image(avatar);
            TextView tvNewCount = (TextView) newMsgCardView.findViewById(R.id.tv_msg);
            tvNewCount.setText(String.format(getResourcesString(R.string.micro_news), unreadCount));
            // 点击进入消息列表
            newMsgCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startMicroDynamicMsgListActivity(getActivity());
                }
            });
        } else {
            llMsgCard.setVisibility(View.GONE);
        }
    }

    private String getResourcesString(int resId) {
        // When the fragment is detached, getActivity is null and an empty format string comes
        // back, so the card text becomes empty instead of throwing.
        if (getActivity() != null && getActivity().getResources() != null) {
            return getActivity().getResources().getString(R.string.micro_news);
        }
        return "";
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        // The base handler has already processed the page. The user record comes in the list's
        // extra data under "user", and if it is absent the header keeps its previous images.
        WJUserInfo userInfo = (WJUserInfo) ((TableList) response.getData())
                .getExtData("user");
        // 微社区自己的封面和头像
        if (userInfo != null) {
            NetImageView wall = (NetImageView) headerLayout.findViewById(R.id.iv_wallpaper);
            wall.loadImage(userInfo.getWallPaper());
            NetImageView ivAvatar = (NetImageView) headerLayout.findViewById(R.id.iv_avatar);
            ivAvatar.setRoundPx(10.0F);    // 用于设置圆角
            ivAvatar.load80X80Image(userInfo.getAvatar());
        }

    }
}
