/*
 * Runs one group's chat screen. On creation it reads the group id from the intent, builds the
 * message list, shows any cached group info while a request refreshes it, and fills the list page
 * by page from the local group store. Outgoing text, image, GIF and voice all pass through one
 * builder, which stamps sender, location and group, adds the message to the list as sending, saves
 * it, and leaves the push to the caller. Incoming packets and delivery changes arrive through the
 * observer callback and update the same list proxy, and the fill callback attaches sender
 * nicknames, avatars and distances. The input bar's visibility follows the group's state and the
 * user's membership.
 */
package com.valvitor.ui.Chat.Converation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.MessageState;
import com.valvitor.api.chat.WJChatManager;
import com.valvitor.api.chat.protocol.ContentMessage;
import com.valvitor.api.chat.protocol.content.ContentBase;
import com.valvitor.api.chat.protocol.content.ContentGifFace;
import com.valvitor.api.chat.protocol.content.ContentImage;
import com.valvitor.api.chat.protocol.content.ContentText;
import com.valvitor.api.chat.protocol.content.ContentVoice;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.store.GroupMsgStore;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJGroupBaseInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.GroupBasicInfoRequest;
import com.valvitor.api.http.request.UserBasicInfoRequest;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.Sound;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.ChatScoreWidget;
import com.valvitor.widget.ResizeLayout;
import com.valvitor.widget.album.AlbumPhotosApi;
import com.valvitor.widget.emoInput.FaceItem;
import com.valvitor.widget.gif.GifManager;
import com.valvitor.widget.msglistview.MessageListView;
import com.valvitor.widget.msglistview.MessageListViewBase;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.msglistview.data.MsgTextData;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * The activity is itself the listener for load-more, input bar events, resizes, its own handler,
 * chat observer events, the message menu and list filling. onCreate and initMessageList register
 * it for each of these.
 */
public class GroupConversationActivity extends WJBaseActivity implements MessageListViewBase.OnLoadMoreListener, InputBar.OnInputBarEvent,
        ResizeLayout.OnResizeListener, Handler.Callback, ChatObserverUtils.MessageObserver, MessageMenu.onMessageMenuItemClick,
        MessageListProxy.FillDataListener {
    private Logger logger = new Logger(this.getClass().getSimpleName());

    /**
     * Created in onCreate with this activity as callback. OnResize posts to it, so the panels are
     * hidden on a later turn of the message loop rather than inside the layout pass.
     */
    private Handler handler;

    /**
     * Used as the group info request with type 1, and this activity listens for the response.
     * onSuccess and onFailure single out that type.
     */
    private GroupBasicInfoRequest groupInfoAdapter = new GroupBasicInfoRequest();
    /**
     * Stays 0 when the intent carries no group id extra.
     */
    private long groupId = 0;
    /**
     * loadData asks the store for PAGE_SIZE + 1 rows, and the extra row only signals that another
     * page exists.
     */
    private static final int PAGE_SIZE = 20;

    private InputBar inputBar = null;
    /**
     * Null until the cache or the info request supplies it. hideOrShowInputbar does nothing while
     * it is null.
     */
    private WJGroupBaseInfo groupInfo = null;
    private MessageListProxy messageListProxy = null;
    /**
     * Paging cursor passed to the store. It starts at Long.MAX_VALUE so the first query is not
     * limited by it, and each loadData only lowers it to the smallest id the proxy reports.
     */
    private long lastId = Long.MAX_VALUE;

    /**
     * Status 1 carries a raw packet, status 2 a delivery change, and status 10 reveals the score
     * widget. Any other status is ignored.
     */
    @Override
    public void onMessage(int status, Bundle data) {
        if (status == 1) {
            byte[] byPacket = data.getByteArray("packet");
            ContentMessage msg = ContentMessage.MessageWithPacket(byPacket);
            long sid = msg.getSid();
            // Only packets whose sid matches this group are appended, and only for the listed
            // content types. Every other type is dropped silently.
            if (sid == groupId) {
                ContentBase contentBase = msg.getContent();
                switch (contentBase.getMtype()) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 7:
                    messageListProxy.addLast(msg, false, 0, 2);
                    break;
                default:
                    break;
                }
            } else if (sid == 14L) {
                hideOrShowInputbar();
            }
        } else if (status == 2) {
            int msgStatus = data.getInt("status");
            if (msgStatus == MessageState.MSG_SEND_UNREAD.ordinal()) {
                messageListProxy.changeMsgSendStatus(data.getLong("clientmsgid"), data.getLong("msgid"), data.getInt("status"));
            } else if (msgStatus == MessageState.MSG_SEND_READ.ordinal()) {
                messageListProxy.changeMsgReadStatus(data.getLong("sid"), data.getLong("lastmsgid"), data.getInt("status"));
            } else if (msgStatus == MessageState.MSG_SEND_FAIL.ordinal()) {
                messageListProxy.changeMsgSendStatus(data.getLong("clientmsgid"), data.getLong("msgid"), data.getInt("status"));
            }
        } else if (status == 10) {
            // onCreate hides this widget, so only a status 10 event makes its score layout appear.
            ChatScoreWidget mChatScore = (ChatScoreWidget) findViewById(R.id.conversation_chat_score);
            mChatScore.showScoreFormatLayout();
        }
    }

    /**
     * Order matters here. groupId must be read before initMessageList hands it to the proxy, and
     * the proxy must exist before loadData fills it. inputBar is created before the observer is
     * registered, so an early onMessage can safely call hideOrShowInputbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        groupId = getIntent().getLongExtra("key_group_id", 0l);

        initMessageList();
        // The cached info gives a title at once. The request result is applied later in onSuccess.
        groupInfo = GroupBasicInfoRequest.loadCache(groupId);
        groupInfoAdapter.setRequestType(1);
        groupInfoAdapter.setOnResponseListener(this);
        groupInfoAdapter.setGroupID(groupId);
        groupInfoAdapter.execute();

        if (groupInfo != null) {
            setTitleView(groupInfo.getTitle());
        }
        setTitleRightBtn(R.string.group_data, 0, new View.OnClickListener() {
            public void onClick(View v) {
                UIHelper.startGroupSpace(GroupConversationActivity.this, groupId, true);
            }
        });

        loadData();

        handler = new Handler(this);
        ((ResizeLayout) findViewById(R.id.rlPage)).setOnResizeListener(this);
        inputBar = new InputBar(findViewById(R.id.rlPage), 2);
        inputBar.setOnInputBarEvent(this);

        ChatObserverUtils.addObserver(this);
        GifManager.shareInstance().start();

        ChatScoreWidget mChatScore = ((ChatScoreWidget) findViewById(R.id.conversation_chat_score));
        mChatScore.setVisibility(View.GONE);

        // The banner appears only when the unread system message count is above zero. Tapping it
        // hides the banner and opens the group authorization page, for example showing "<label>
        // 3" for three unread.
        int unreadCount = GroupMsgStore.shareInstance().getSysMsgUnreadCount(groupId);
        if (unreadCount > 0) {
            TextView topNoticeBanner = (TextView) findViewById(R.id.top_notice_banner_text);
            topNoticeBanner.setText(String.format("%s  %d", getResources().getString(R.string.notify_new_apply), unreadCount));
            final ViewGroup noticeBannerView = (ViewGroup) findViewById(R.id.top_notice_banner);
            noticeBannerView.setVisibility(View.VISIBLE);
            noticeBannerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    noticeBannerView.setVisibility(View.GONE);
                    UIHelper.startGroupMessageAuth(GroupConversationActivity.this, groupId);
                }
            });
        }

    }

    /**
     * The background is reloaded on every resume, so a change made on another page shows when the
     * user returns. sendRead passes Long.MAX_VALUE as the message id bound.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ChatMsgStore.shareInstance().SetAsyncTaskState(false);
        ChatMsgStore.shareInstance().AsyncUpdateMsgRead(groupId);
        hideOrShowInputbar();
        WJChatManager.shareInstance().sendRead(groupId, Long.MAX_VALUE);
        addChatBgs();
    }

    /**
     * 加载聊天背景
     */
    private void addChatBgs() {
        // The per-user, per-group file is preferred over the per-user file. For user 42 in group
        // 7, chat_bg_42_7.jpg is tried first, then chat_bg_42.jpg, both in the temp path.
        RelativeLayout rlPage = (RelativeLayout) findViewById(R.id.AppWidget);
        // 聊天背景图片路径
        String path = new StringBuilder(String.valueOf(FileUtils.getTempPath())).append(
                String.format("chat_bg_%d_%d.jpg", WJSession.sharedWJSession().getUserid(), groupId)).toString();
        if (!FileUtils.isExist(path)) {
            path = new StringBuilder(String.valueOf(FileUtils.getTempPath()))
                    .append(String.format("chat_bg_%d.jpg", WJSession.sharedWJSession().getUserid()))
                    .toString();
        }
        logger.i("Bgs Image : " + path);
        // If neither file exists, or decoding returns null, the current background is left
        // unchanged.
        if (FileUtils.isExist(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                Drawable bd = new BitmapDrawable(bitmap);
                rlPage.setBackgroundDrawable(bd);
            }
        }
    }

    /**
     * The switch is on resultCode, not requestCode. 6 clears the list, 1001 reloads the
     * background, and any other code goes to CameraUtils, which turns a camera or album result
     * into a path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case 6:
            messageListProxy.clearAll(true);
            break;
        case 1001: {
            addChatBgs();
            break;
        }
        case 4:
            finish();
        default:
            // 检查拍照与相册处理
            String path = CameraUtils.onPickResultToNoneCrop(resultCode, requestCode, data, this, null, false);
            // An image is sent only when the returned path points to an existing file.
            if (FileUtils.isExist(path)) {
                sendImage(path);
            }
            break;
        }
    }

    /**
     * Album picks are read from AlbumPhotosApi when the activity restarts, and only the first
     * checked path is sent. The checked state is reset afterwards so the same pick is not sent
     * again on the next restart. Any exception is swallowed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            String[] paths = AlbumPhotosApi.getCheckedMoreImagesPaths();
            if (paths != null && paths.length > 0) {
                String path = paths[0];
                if (FileUtils.isExist(path)) {
                    sendImage(path);
                }
                AlbumPhotosApi.resetCheckedMoreDetailsData();
            }
        } catch (Exception e) {
        }

    }

    /**
     * The async task state is set true only here. onResume and onDestroy set it back to false.
     */
    @Override
    protected void onPause() {
        ChatMsgStore.shareInstance().SetAsyncTaskState(true);
        super.onPause();
    }

    /**
     * Undoes what onCreate started: the observer registration and the GIF manager. It also stops
     * voice playback and resets the current chat uid to 0.
     */
    @Override
    protected void onDestroy() {
        ChatMsgStore.shareInstance().SetAsyncTaskState(false);
        GifManager.shareInstance().stop();
        VoicePlayer.shareInstance().stop();
        ChatObserverUtils.removeObserver(this);
        WJApplication.setCurrentChatUid(0);
        super.onDestroy();
    }

    /**
     * The sender is the current user, and the distance is fixed at 0 with the device's current
     * lat/lng. The sid is the user id, the rid is the group, the rtype is 2 and the status is
     * sending. The message is added to the list with the sending flag and saved before the caller
     * pushes it, so the bubble shows even if the push fails. The send sound plays only when
     * message sounds are enabled in the remind settings.
     */
    private ContentMessage newMessageContent(ContentBase contentBase) {
        contentBase.setSenderUserID(WJSession.sharedWJSession().getUserid());
        contentBase.setDistance(0);
        contentBase.setLat(LBSUtils.sharedLBSService().getF_lat());
        contentBase.setLng(LBSUtils.sharedLBSService().getF_lng());
        ContentMessage msg = ContentMessage.MessageWithContent(contentBase);
        msg.setSid(WJSession.sharedWJSession().getUserid());
        msg.setRid(groupId);
        msg.setContent(contentBase);
        msg.setRtype(2);
        msg.setStatus(MessageState.MSG_SEND_ING.ordinal());
        messageListProxy.addLast(msg, true, msg.getStatus(), 2);
        if (WJApplication.getMsgRemind().isMsg_sound()) {
            // 播放声音
            Sound.playMsgSound(Sound.SoundPlayMode.PLAY_MSG_SEND);
        }
        WJChatManager.shareInstance().saveGroupMessage(msg);
        return msg;
    }

    /**
     * 发送文本
     * 
     * @param content
     *            - 文本内容
     */
    public void sendText(String content) {
        // An empty string sends nothing. A null content would throw on length().
        if (content.length() > 0) {
            ContentText contentText = new ContentText();
            contentText.setText(content);
            ContentMessage msg = newMessageContent(contentText);
            WJChatManager.shareInstance().pushContentMessage(msg);
        }
    }

    /**
     * 发送图片
     * 
     * @param localPath
     *            - 图片本地路径
     */
    public void sendImage(String localPath) {
        // Nothing is sent if the local file does not exist.
        if (FileUtils.isExist(localPath)) {
            ContentImage contentImage = new ContentImage();
            contentImage.setImage(localPath);
            ContentMessage msg = newMessageContent(contentImage);
            WJChatManager.shareInstance().pushMediaMessage(msg);
        }
    }

    /**
     * 发送Gif
     * 
     * @param faceItem
     *            - 表情数据
     */
    public void sendGif(FaceItem faceItem) {
        // Every face item field is copied into the GIF content. Unlike image and voice, no file
        // check is made before sending.
        ContentGifFace contentImage = new ContentGifFace();
        contentImage.setText(faceItem.face_name);
        contentImage.setThumb(faceItem.thumburl);
        contentImage.setUrl(faceItem.face_url);
        contentImage.setPackage_id(faceItem.package_id);
        contentImage.setPackage_name(faceItem.package_name);
        contentImage.setPackage_icon(faceItem.package_icon);
        contentImage.setGif(faceItem.gif);
        contentImage.setGif_path(faceItem.gif_path);
        contentImage.setThumb_path(faceItem.thumb_path);
        contentImage.setName(faceItem.name);
        ContentMessage msg = newMessageContent(contentImage);
        WJChatManager.shareInstance().pushContentMessage(msg);
    }

    /**
     * 发送语音
     * 
     * @param path
     * @param playTime
     */
    public void sendVoice(String path, long playTime) {
        // A voice clip is sent only if the recorded file exists. The play time is passed through
        // unchanged.
        if (FileUtils.isExist(path)) {
            ContentVoice contentVoice = new ContentVoice();
            contentVoice.setAudioUrl(path);
            contentVoice.setPlayTime(playTime);
            ContentMessage msg = newMessageContent(contentVoice);
            WJChatManager.shareInstance().pushMediaMessage(msg);
        }
    }

    /**
     * Key code 4 is the back key. It first dismisses the caution popup, then tries to close the
     * emoji panel, then the media panel. Because of the short-circuit, the media panel is only
     * checked when no emoji panel was open. Back falls to the default handling only when nothing
     * was closed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            if (mPopupCaution != null && mPopupCaution.isShowPopup()) {
                mPopupCaution.dismiss();
                return true;
            }
            if (inputBar.HideEomPannel() || inputBar.HideMediaPannel()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A height drop of more than 100 pixels is treated as the soft keyboard opening. For example,
     * 1200 to 700 gives 500 and posts message 1, while 1200 to 1150 gives 50 and posts nothing.
     */
    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        if (oldh - h > 100) {
            handler.sendEmptyMessage(1);
        }
        Log.d("[OnResize]", String.format("%d-%d-%d-%d", w, h, oldw, oldh));
    }

    /**
     * Ignores the message's what value and closes both panels for any message. Returning false
     * leaves the message unconsumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        inputBar.HideEomPannel();
        inputBar.HideMediaPannel();
        return false;
    }

    /**
     * Failures of the group info request are silent. All other failures go to the base handling.
     */
    @Override
    public void onFailure(BaseResponse response) {
        if (response.getRequestType() != 1) {
            super.onFailure(response);
        }
    }

    /**
     * On success the info is reread from the cache rather than from the response, then the title
     * and input bar are updated. If the cache is still empty, the input bar check runs against the
     * old groupInfo.
     */
    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        if (response.getRequestType() == 1 && response.getStatus() == 1) {
            WJGroupBaseInfo groupBaseInfo = GroupBasicInfoRequest.loadCache(groupId);
            if (groupBaseInfo != null) {
                groupInfo = groupBaseInfo;
                setTitleView(groupInfo.getTitle());
            }
            hideOrShowInputbar();
        }
    }

    /**
     * Tapping any list item hides the keyboard and both panels. The proxy gets the group id here,
     * so groupId must already be set.
     */
    private void initMessageList() {
        MessageListView lvMessage = (MessageListView) findViewById(R.id.lvMessage);
        messageListProxy = new MessageListProxy(lvMessage);
        messageListProxy.setMessageMenuItemClick(this);
        messageListProxy.setGroupID(groupId);
        lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                inputBar.HideInputMethod();
                inputBar.HideEomPannel();
                inputBar.HideMediaPannel();
            }
        });
        messageListProxy.setOnLoadMoreListener(this);
        messageListProxy.setFillDataListener(this);
    }

    /**
     * Fetches one row more than a page. With 21 rows back, the 21st is dropped, 20 are shown and
     * more is flagged. With 15 rows back, all 15 are shown and more is false. An empty or null
     * result changes nothing, not even the more flag.
     */
    private void loadData() {
        List<JSONObject> list = GroupMsgStore.shareInstance().getGroupChatMsgList(groupId, lastId, PAGE_SIZE + 1L);
        if (list != null && list.size() > 0) {
            boolean isMore = list.size() > PAGE_SIZE ? true : false;
            if (isMore) {
                // 说明还有更多数据，那么就应该去掉最后一条数据
                list = list.subList(0, list.size() - 1);
            }
            messageListProxy.setMoreData(isMore);
            // addMoreMessage returns the smallest id it added. The cursor only ever moves down, so
            // a page can't move it back up.
            long minid = messageListProxy.addMoreMessage(list, 2);
            if (lastId > minid) {
                lastId = minid;
            }
            messageListProxy.notifyDataSetChanged();
            // Selecting the count scrolls to the bottom. onLoadMore overrides this right
            // afterwards.
            messageListProxy.setSelection(messageListProxy.getCount());
        }
    }

    /**
     * loadData scrolls to the end, so the selection is then reset to the number of rows just
     * added. For example, 20 rows before and 40 after selects position 20.
     */
    @Override
    public void onLoadMore() {
        int oldSize = messageListProxy.getCount();
        loadData();
        messageListProxy.setSelection(messageListProxy.getCount() - oldSize);
        Log.i("onLoadMore", "onLoadMore");
    }

    @Override
    public void OnClickGift() {
    }

    @Override
    public void OnSendText(String content) {
        sendText(content);
    }

    @Override
    public void OnSendVoice(String path, long playTime) {
        sendVoice(path, playTime);
    }

    @Override
    public void OnSendGif(FaceItem faceItem) {
        sendGif(faceItem);
    }

    @Override
    public void OnSendGift(WJGiftInfo data) {
    }

    @Override
    public void OnClickCamera() {
        CameraUtils.fromCamera(this);
    }

    @Override
    public void OnClickAlbums() {
        CameraUtils.fromAlbumsPhotos(this, null, 1);
    }

    @Override
    public boolean OnClickVoice() {
        return true;
    }

    @Override
    public void OnClickChangeBgs() {
        UIHelper.startChatBgChangePage(this, WJSession.sharedWJSession().getUserid(), groupId);
    }

    /**
     * item_index is compared with MENU_ITEM ordinals. Delete removes the message from the store
     * under type 2 and from the list. Copy acts only on text items.
     */
    @Override
    public void onMessageItemClick(MsgBaseData msgBaseData, int item_index) {
        if (item_index == MessageMenu.MENU_ITEM.DELETE_MSG.ordinal()) { // 删除消息
            WJChatManager.shareInstance().removeContentMessage(msgBaseData.getMsgid(), 2);
            messageListProxy.removeMsg(msgBaseData.getMsgid());
        } else if (item_index == MessageMenu.MENU_ITEM.COPY_MSG.ordinal()) { // 复制消息
            if (msgBaseData instanceof MsgTextData) {
                MsgTextData msgTextData = (MsgTextData) msgBaseData;
                ToolUtils.copyToClipboard(msgTextData.getMsgText());
            }
        } else if (item_index == MessageMenu.MENU_ITEM.RESEND_MSG.ordinal()) { // 重发消息
            // Resend removes the old entry and rebuilds the message from its stored content
            // through newMessageContent. The new copy gets a fresh sending status and lands at the
            // end of the list. Types 2 and 5 go through pushMediaMessage, and every other type
            // through pushContentMessage.
            WJChatManager.shareInstance().removeContentMessage(msgBaseData.getMsgid(), 2);
            messageListProxy.removeMsg(msgBaseData.getMsgid());
            ContentMessage data = (ContentMessage) msgBaseData.getTag();
            ContentMessage msg = newMessageContent(data.getContent());
            switch (msg.getContent().getMtype()) {
            case 2:
            case 5:
                WJChatManager.shareInstance().pushMediaMessage(msg);
                break;
            default:
                WJChatManager.shareInstance().pushContentMessage(msg);
            }
        }
    }

    /**
     * The bar is shown only when both the group state and the member state equal 1, and hidden
     * otherwise.
     */
    private void hideOrShowInputbar() {
        if (groupInfo != null) {
            if (groupInfo.getState() != 1 || groupInfo.getMemberState() != 1) {
                inputBar.hide();
            } else {
                inputBar.show();
            }
        }
    }

    /**
     * 从ContentMessage填充MsgBaseData的内容(用户昵称)
     */
    @Override
    public void doFill(LinkedList<MsgBaseData> msgdata) {
        // Each item's sender id is read from its message JSON. Items with no tag, an id of zero or
        // less, or a JSON error are skipped. Cached users are filled at once, and the rest get a
        // placeholder nick and are collected for one info request.
        Set<Long> userIDs = new HashSet<Long>();
        for (MsgBaseData data : msgdata) {
            ContentMessage msg = (ContentMessage) data.getTag();
            if (null == msg) {
                continue;
            }

            long uid = 0;
            try {
                uid = msg.getJsonObj().optJSONObject("content").optLong("senderUserID");
                if (uid <= 0) {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            // The user id is stored on the item before the cache lookup, so the request callback
            // can look it up again.
            data.setUserId(uid);
            WJUserBaseInfo info = UserBasicInfoRequest.loadCache(uid);
            if (null != info) {
                // info 缓存侦测
                fillMsgBaseData(data, info);
            } else {
                data.setNick(getResources().getString(R.string.tv_usernick));
                userIDs.add(uid);
            }
        }

        UserBasicInfoRequest userInfoReq = new UserBasicInfoRequest();
        userInfoReq.setUserIDs(userIDs);
        // The empty onStart and onFailure skip the default handling, so a failed lookup leaves the
        // placeholder nicks in place.
        userInfoReq.setOnResponseListener(new OnResponseListener.Default(this) {

            @Override
            public void onStart(BaseResponse response) {
            }

            @Override
            public void onFailure(BaseResponse response) {
            }

            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                // After success, every item in the batch is refilled from the cache, including
                // ones filled earlier. The list is redrawn only when at least one id was
                // requested.
                for (MsgBaseData data : msgdata) {
                    WJUserBaseInfo info = UserBasicInfoRequest.loadCache(data.getUserId());
                    if (null != info) {
                        // info 缓存侦测
                        fillMsgBaseData(data, info);
                    }

                }

                if (!userIDs.isEmpty()) {
                    messageListProxy.notifyDataSetChanged();
                }
            }

        });
        userInfoReq.execute();
    }

    /**
     * The distance is computed from the lat/lng stored in the message content relative to the
     * current location. The nick becomes the name and the pretty distance joined by two spaces.
     * The item must carry a ContentMessage tag.
     */
    private void fillMsgBaseData(MsgBaseData dataR, WJUserBaseInfo info) {
        ContentMessage msg = (ContentMessage) dataR.getTag();
        dataR.setAvatarUrl(info.getAvatar());
        int lat = msg.getContent().getLat();
        int lng = msg.getContent().getLng();
        Point pointSrc = new Point(lat, lng);
        String distance = ToolUtils.prettyDistance(LBSUtils.sharedLBSService().calcDistance(pointSrc));
        dataR.setNick(String.format("%s  %s", info.getNick(), distance));
    }

    /**
     * Created only on the first focus change while the list is empty. The back key dismisses it
     * while it shows.
     */
    private PopupChatCautionWidget mPopupCaution;
    /**
     * Ensures the caution popup is shown at most once per activity instance. It is set as soon as
     * the list has any rows, or right after the popup is shown.
     */
    private boolean warnFlag;

    /**
     * A conversation with existing history never shows the popup. Popup option 1 opens the
     * keyboard and focuses the input field, while 0, 2 and 3 switch the input bar to the voice,
     * emoji and media modes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (messageListProxy.getCount() > 0) {
            warnFlag = true;
        }
        if (!warnFlag) {
            mPopupCaution = new PopupChatCautionWidget(GroupConversationActivity.this);
            mPopupCaution.showPopupWindow(navigation_Bar);
            warnFlag = true;
            mPopupCaution.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

                @Override
                public void onEventClick(PopupObject obj) {
                    switch (obj.getWhat()) {
                    case 0:// 语音
                        inputBar.showVoiceMode();
                        break;

                    case 1:
                        UIHelper.showInputMethod(GroupConversationActivity.this);
                        View v = GroupConversationActivity.this.findViewById(R.id.etInput);
                        if (v != null) {
                            v.setFocusable(true);
                            v.requestFocus();
                        }
                        break;
                    case 2:// 表情
                        inputBar.showEmojiMode();
                        break;
                    case 3:
                        inputBar.showMediaMode();
                        break;
                    default:
                        break;
                    }
                }
            });
        }

    }
}
