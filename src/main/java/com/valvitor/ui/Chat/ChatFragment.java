/*
 * Shows the recent-conversation list from ChatMsgStore and keeps it and the chat tab badge
 * current. Store messages from ChatObserverUtils only set the isUpdateUI flag. The actual reload
 * happens on the next UpdateUIEvent delivered through EventBus on the main thread, so several
 * messages collapse into one refresh. Taps route each entry to group chat, one of several fixed-ID
 * pages or a private chat. Long presses and the sliding menu delete or mark conversations read,
 * then reload. The fragment registers with EventBus in onCreateView and unregisters in
 * onDestroyView. It adds itself as an observer in onActivityCreated and removes itself in
 * onDestroy. The host activity must be a MainActivity and must contain the event article view.
 */
package com.valvitor.ui.Chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.UpdateUIManager;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.store.GroupMsgStore;
import com.valvitor.api.chat.store.RecentContactBean;
import com.valvitor.api.data.EventArticleInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.http.request.UserBasicInfoRequest;
import com.valvitor.ui.ItemApadter.RecentItemAdapter;
import com.valvitor.ui.MainActivity.MainActivity;
import com.valvitor.ui.MainActivity.fragment.PageFragment;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EventArticle;
import com.valvitor.widget.SlidingLayer;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;
import com.valvitor.widget.titlebar.NavigationBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Chat Fragment
 */
public class ChatFragment extends PageFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ChatObserverUtils.MessageObserver, View.OnClickListener {

    /**
     * reload clears and refills this list in place rather than replacing it, then notifies the
     * adapter built on it. Click handlers index it by list position, so each item is a
     * RecentContactBean.
     */
    protected ArrayList<Object> arrayList = new ArrayList<Object>();
    protected RecentItemAdapter tableAdapter;

    protected ListView listView;    //消息列表
    private View vChat;
    private NavigationBar navigation_Bar;    //标题栏
    private SlidingLayer mSlidingMenu;
    private View notDataView;
    private EventArticle event_article;

    /**
     * Set by onMessage and cleared by onEventMainThread once a reload has run.
     */
    private boolean isUpdateUI = false;

    @Override
    public void onMessage(int msgtype, Bundle bundle) {
        // These types only mark the list as stale. Redrawing waits for the next UpdateUIEvent
        // instead of running inside this callback.
        if (msgtype == 1 ||
                msgtype == 0 ||
                msgtype == 12 ||
                msgtype == 3 ||
                msgtype == 2 ||
                msgtype == 14 ||
                msgtype == 16 ||
                msgtype == 15
                ) {

            isUpdateUI = true;
        }

        // Type 8 refreshes the event banner at once, with no reload.
        if (msgtype == 8) {
            eventArticleData();
        }

        if (msgtype == 17) {
            // The bundle must carry "groupID"; a missing key makes getLong return 0, which matches
            // no positive ID.
            clearGroupMsg(bundle.getLong("groupID"));
        }

    }

    /**
     * Called by EventBus on the main thread. The flag check means an event with no pending change
     * does nothing, and resetting the flag after reload lets the next message mark it again.
     */
    public void onEventMainThread(UpdateUIManager.UpdateUIEvent event) {
        if (isUpdateUI) {
            reload();
            isUpdateUI = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated before formatNotData, which looks up the placeholder views inside vChat.
        vChat = inflater.inflate(R.layout.activity_chat, container, false);

        navigation_Bar = (NavigationBar) vChat.findViewById(R.id.navigation_Bar);
        listView = (ListView) vChat.findViewById(R.id.lvRefresh);
        mSlidingMenu = (SlidingLayer) vChat.findViewById(R.id.slidingLayer_chatpage_menu);
        formatNotData(View.GONE);
        EventBus.getDefault().register(this);
        return vChat;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(tableAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        navigation_Bar.setTitleBar(getResourcesData(R.string.title_activity_chat));
        // Looked up in the activity's layout, not the fragment's, so eventArticleData relies on
        // the host layout having this view.
        event_article = (EventArticle) getActivity().findViewById(R.id.event_article);
        tableAdapter = new RecentItemAdapter(getActivity(), arrayList);
        listView.setAdapter(tableAdapter);
        listView.setOnItemClickListener(this);

        // Messages can arrive from here on; they only set the flag until an UpdateUIEvent calls
        // reload with the adapter already built.
        ChatObserverUtils.addObserver(this);

        //Init 侧拉菜单
        mSlidingMenu.setStickTo(-4);

        // The cast needs the sliding layer's parent to be a RelativeLayout. The rule places the
        // menu under the navigation bar, sized to its content.
        RelativeLayout.LayoutParams rlp_nu = (RelativeLayout.LayoutParams) mSlidingMenu.getLayoutParams();
        rlp_nu.addRule(RelativeLayout.BELOW, R.id.navigation_Bar);
        rlp_nu.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlp_nu.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mSlidingMenu.setLayoutParams(rlp_nu);

        // The button toggles the menu: it opens the menu when closed and closes it when open, with
        // animation either way.
        navigation_Bar.setTitleBarBtn(R.drawable.icon_nav_more, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mSlidingMenu.isOpened()) {
                    mSlidingMenu.openLayer(true);
                } else {
                    mSlidingMenu.closeLayer(true);
                }
            }
        });

        navigation_Bar.setTitleBarMoreBtn(R.drawable.nav_bar_icon_friends, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setClass(getActivity(), ContactActivity.class);
                getActivity().startActivity(in);
            }
        });

        //绑定侧拉菜单点击事件
        bindMenu();

        //listView 点击事件
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    public void displayFilterReceiver() {
        eventArticleData();
    }

    public void reload() {
        // An empty store shows the placeholder. The list contents and the unread badge are
        // updated either way, so deleted contacts leave the list.
        if (ChatMsgStore.shareInstance().getRecentContacts().size() <= 0) {

            formatNotData(View.VISIBLE);
        } else {
            formatNotData(View.GONE);
        }
        arrayList.clear();
        arrayList.addAll(ChatMsgStore.shareInstance().getRecentContacts());
        tableAdapter.notifyDataSetChanged();

        // The badge is the store's unread total, recomputed on every reload; the cast below needs
        // the host to be MainActivity.
        int unReadCount = ChatMsgStore.shareInstance().getAllUnReadCount();

        ((MainActivity) getActivity()).getMainTab().setChatBadgeValue(unReadCount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        RecentContactBean contactUserInfo = (RecentContactBean) arrayList.get(position);
        long uid = contactUserInfo.getUid();
        // Checked before any ID tests, so a group whose ID is 50 or 10 still opens group chat.
        if (contactUserInfo.getRtype() == 2L) {
            UIHelper.startGroupChat(getActivity(), contactUserInfo.getUid());
        } else if (uid == 50L) {
            UIHelper.startActivityDynamic(getActivity(), uid);
        } else if (uid == 5L || uid == 4L) {
            UIHelper.startNoticeActivity(getActivity(), uid);
        } else if (uid == 10L) {
            UIHelper.startBroadcastRecvActivity(getActivity());
        } else if (uid == 55L) {
            UIHelper.startLikeDynamicActivity(getActivity());
        } else if (uid == 54L) {
            UIHelper.startTrystInvitation(getActivity());
        } else {
            // The chat title uses the cached nickname, or the generic conversation label when the
            // cache has no entry for this uid.
            WJUserBaseInfo uInfo = UserBasicInfoRequest.loadCache(uid);
            String s;
            if (uInfo != null)
                s = uInfo.getNick();
            else
                s = getResourcesData(R.string.conversation);

            UIHelper.startChatActivity(getActivity(), uid, s);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        final RecentContactBean contactUserInfo = (RecentContactBean) arrayList.get(position);
        final long uid = contactUserInfo.getUid();
        PopupListDialogWidget popup = new PopupListDialogWidget(getActivity());
        popup.setTitle(R.string.msg_delete_chat);
        popup.setAdapter(new String[]{getResourcesData(R.string.empty), getResourcesData(R.string.disempty)});
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                switch (obj.getWhat()) {
                    case 0:
                        ChatMsgStore.shareInstance().deleteRecentContact(uid);

                        // Option 0 removes the entry and its messages. Group messages are deleted
                        // from GroupMsgStore, and private ones are scoped to the signed-in user's
                        // ID.
                        if (contactUserInfo.getRtype() == 2L) {
                            GroupMsgStore.shareInstance().deleteMsgs(uid);
                        } else {
                            ChatMsgStore.shareInstance().deleteMessageByUID(uid, WJSession.sharedWJSession().getUserid());
                        }
                        reload();
                        break;
                    case 1:
                        // Option 1 removes the entry but keeps the messages, marking them read
                        // asynchronously, so unread counts drop without losing history.
                        ChatMsgStore.shareInstance().deleteRecentContact(uid);
                        ChatMsgStore.shareInstance().AsyncUpdateMsgRead(uid);
                        reload();
                        break;

                }
            }
        });

        popup.showPopupWindow(R.id.AppWidget);

        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    private void bindMenu() {
        TextView btnDelete = (TextView) mSlidingMenu.findViewById(R.id.btn_menu_delete);
        TextView btnIgnore = (TextView) mSlidingMenu.findViewById(R.id.btn_menu_ignore);

        // Both popups are built once when the menu is bound and reused on each tap.
        final PopupListDialogWidget popupDelete = new PopupListDialogWidget(getActivity());
        popupDelete.setTitle(R.string.msg_delete_all_contast);
        popupDelete.setAdapter(new String[]{getResourcesData(R.string.all_delete), getResourcesData(R.string.eliminate), getResourcesData(R.string.diseliminate)});
        popupDelete.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                switch (obj.getWhat()) {
                    // Only indexes 0 and 1 have actions; the third label has no case and just
                    // closes with no change.
                    case 0:
                        ChatMsgStore.shareInstance().deleteAllRecentContact(true);
                        reload();
                        break;
                    case 1:
                        // Passes false instead of true, then marks every message read; each branch
                        // reloads so the list and badge reflect the store.
                        ChatMsgStore.shareInstance().deleteAllRecentContact(false);
                        ChatMsgStore.shareInstance().updateMsgAllRead();
                        reload();
                        break;

                }
            }
        });

        final PopupDialogWidget popupIgnore = new PopupDialogWidget(getActivity());
        popupIgnore.setTitle(R.string.tv_chat_ignore_unread);
        popupIgnore.setMessage(R.string.msg_clear_bubble);
        popupIgnore.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                // The handler does not inspect obj, so every event this dialog reports marks all
                // messages read.
                ChatMsgStore.shareInstance().updateMsgAllRead();
                reload();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu before the popup appears, so the two are never shown together.
                mSlidingMenu.closeLayer(true);
                popupDelete.showPopupWindow();
            }
        });

        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlidingMenu.closeLayer(true);
                popupIgnore.showPopupWindow();

            }
        });
    }

    private void eventArticleData() {
        if (EventArticleInfo.isShowEventArticle()) {
            event_article.setEventVisibility(View.VISIBLE);
            event_article.setEventTitle(EventArticleInfo.getEventTitle());

            // The listener is reset on every refresh. It reads EventArticleInfo.getUserID() at
            // click time, so it opens whichever user is current when tapped.
            event_article.setEventClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startUserDetail(getActivity(), EventArticleInfo.getUserID());
                }
            });
        } else {
            event_article.setEventVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public String getResourcesData(int resources) {
        // Needs the fragment to be attached, since getActivity() supplies the resources.
        return getActivity().getResources().getString(resources);
    }

    @Override
    public void onDestroy() {
        // Pairs with addObserver in onActivityCreated, so a destroyed fragment gets no more
        // messages.
        ChatObserverUtils.removeObserver(this);
        super.onDestroy();
    }

    private void formatNotData(int visibility) {
        // Runs its setup once: the first call finds the placeholder, sets its logo and text and
        // hides its button. Later calls only change visibility.
        if (notDataView == null) {
            notDataView = vChat.findViewById(R.id.stubView);
            ImageView ivLogo = (ImageView) vChat.findViewById(R.id.ControlsOne);
            ivLogo.setImageResource(R.drawable.wj_nodata_logo);
            TextView tvDesc = (TextView) vChat.findViewById(R.id.nearby_hot_place_desc);
            vChat.findViewById(R.id.nearby_hot_place_btn).setVisibility(View.GONE);
            tvDesc.setText(R.string.not_chat_message);
        }
        notDataView.setVisibility(visibility);
    }

    private void clearGroupMsg(long groupID) {
        for (int i = 0; i < arrayList.size(); i++) {
            RecentContactBean info = (RecentContactBean) arrayList.get(i);
            // Matches on uid alone and stops at the first hit. Only the listed object's preview is
            // blanked, and the next reload refills arrayList from the store.
            if (info.getUid() == groupID) {

                info.setContent("");
                arrayList.set(i, info);
                tableAdapter.notifyDataSetChanged();
                break;
            }
        }

    }
}
