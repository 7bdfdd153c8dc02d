/*
 * Runs a one-to-one chat screen with the user given by the "uid" extra. Stored messages are read
 * from ChatMsgStore one page at a time into a MessageListProxy. Incoming packets and send or read
 * status changes arrive through onMessage, because the activity is registered as a chat observer.
 * Each outgoing text, image, gif face, voice or gift is built by newMessageContent, which stamps
 * the sender and location, appends the message to the list and saves it; every type except gifts
 * is then pushed through WJChatManager. The peer's profile is loaded from cache and refreshed by a
 * request whose success updates the title and the score widget.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.MessageState;
import com.valvitor.api.chat.WJChatManager;
import com.valvitor.api.chat.protocol.ContentMessage;
import com.valvitor.api.chat.protocol.content.ContentBase;
import com.valvitor.api.chat.protocol.content.ContentGifFace;
import com.valvitor.api.chat.protocol.content.ContentGift;
import com.valvitor.api.chat.protocol.content.ContentImage;
import com.valvitor.api.chat.protocol.content.ContentText;
import com.valvitor.api.chat.protocol.content.ContentVoice;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.UserBasicInfoRequest;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.Hot.ShakeView;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.BizUtils;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.ConversationCacheUtils;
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

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ConversationActivity extends WJBaseActivity implements
        MessageListViewBase.OnLoadMoreListener, InputBar.OnInputBarEvent, ResizeLayout.OnResizeListener,
        Handler.Callback,
        ChatObserverUtils.MessageObserver, MessageMenu.onMessageMenuItemClick, MessageListProxy.FillDataListener {
    /**
     * Messages per page. loadData asks for one extra row only to learn whether an older page
     * exists.
     */
    private final static int PAGE_SIZE = 20;
    private Handler handler;
    /**
     * Request for the peer's basic info, sent once in onCreate with request type 1 so that
     * onSuccess and onFailure can tell its response apart from others.
     */
    private UserBasicInfoRequest userInfoAdapter = new UserBasicInfoRequest();
    private long userId = 0;
    private InputBar inputBar = null;
    private WJUserBaseInfo otherUInfo = null;
    private com.valvitor.ui.Chat.Converation.MessageListProxy messageListProxy = null;
    /**
     * Upper bound for the next page query. It starts at Long.MAX_VALUE, and loadData only ever
     * lowers it to the smallest id returned, so it never moves back up.
     */
    private long lastId = Long.MAX_VALUE;
    private ChatScoreWidget mChatScore;
    /**
     * Becomes true once the caution popup has been shown or found unneeded, and is never reset, so
     * the popup appears at most once per activity.
     */
    private boolean warnFlag;
    /**
     * Stays null until onWindowFocusChanged first creates it, which is why every use checks for
     * null.
     */
    private PopupChatCautionWidget mPopupCaution;

    @Override
    public void onMessage(int cmd, Bundle messageBundle) {
        // cmd 1 carries an incoming packet. Only messages whose sender is the open peer are
        // handled, and only content types 1 to 5 are added to the list.
        if (cmd == 1) {
            byte[] plaindata = messageBundle.getByteArray("packet");
            ContentMessage message = ContentMessage.MessageWithPacket(plaindata);
            long sid = message.getSid();
            if (sid == userId) {
                ContentBase content = message.getContent();
                switch (content.getMtype()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        messageListProxy.addLast(message, false, 0, 1);
                        break;
                }
                // The read receipt is skipped while UIHelper reports the app in the background, so
                // such messages are not acknowledged here.
                if (!UIHelper.isApplicationBroughtToBackground(this))
                    WJChatManager.shareInstance().sendRead(sid, message.getMsgid());
            }
        } else if (cmd == 2) {
            // cmd 2 reports a status change. Unread and fail results update one message by client
            // and server id, a read status updates by sender and last message id, and any other
            // status is ignored.
            int status = messageBundle.getInt("status");
            if (status == MessageState.MSG_SEND_UNREAD.ordinal()) {
                messageListProxy.changeMsgSendStatus(messageBundle.getLong("clientmsgid"), messageBundle.getLong("msgid"), messageBundle.getInt("status"));
            } else if (status == MessageState.MSG_SEND_READ.ordinal()) {
                messageListProxy.changeMsgReadStatus(messageBundle.getLong("sid"), messageBundle.getLong("lastmsgid"), messageBundle.getInt("status"));
            } else if (status == MessageState.MSG_SEND_FAIL.ordinal()) {
                messageListProxy.changeMsgSendStatus(messageBundle.getLong("clientmsgid"), messageBundle.getLong("msgid"), messageBundle.getInt("status"));
            }
        } else if (cmd == 10) {
            mChatScore.showScoreFormatLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        mChatScore = (ChatScoreWidget) findViewById(R.id.conversation_chat_score);
        // Needs mChatScore, found just above, because it hands the list to setListScroll. It must
        // also run before loadData and the observer callbacks, which all use messageListProxy.
        this.initMessageList();
        userId = this.getIntent().getLongExtra("uid", 0);

        // The cached profile sets the title at once. The request below refreshes it, and onSuccess
        // re-reads the same cache.
        otherUInfo = UserBasicInfoRequest.loadCache(userId);
        userInfoAdapter.setRequestType(1);
        userInfoAdapter.setOnResponseListener(this);
        userInfoAdapter.setUserID(userId);
        userInfoAdapter.execute();

        if (otherUInfo != null)
            setTitleView(otherUInfo.getNick());

        setTitleRightBtn(R.string.ta_data, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startUserDetail(ConversationActivity.this, userId);
            }
        });

        loadData();
        handler = new Handler(this);
        ResizeLayout rlayout = (ResizeLayout) findViewById(R.id.rlPage);
        rlayout.setOnResizeListener(this);
        inputBar = new InputBar(findViewById(R.id.rlPage), 1);
        inputBar.setOtherUserID(userId);
        inputBar.setOnInputBarEvent(this);

        // From here on, onMessage receives chat events until onDestroy removes the observer.
        ChatObserverUtils.addObserver(this);
        GifManager.shareInstance().start();
        // Sends a read receipt with Long.MAX_VALUE as the message id, the same call that onResume
        // makes.
        WJChatManager.shareInstance().sendRead(userId, Long.MAX_VALUE);

        if (otherUInfo != null) {
            mChatScore.setUser_id(otherUInfo.getUserID());
        }


        // Registers onEventMainThread(WJGiftInfo), so gifts posted on the bus are sent into this
        // chat on the main thread.
        EventBus.getDefault().register(this);
        BizUtils.openConversationActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //激活同步消息线程
        ChatMsgStore.shareInstance().SetAsyncTaskState(false);
        // Paired with onPause, which sets the store's async state to true; it is false again here
        // and in onDestroy.
        ChatMsgStore.shareInstance().AsyncUpdateMsgRead(userId);
        WJChatManager.shareInstance().sendRead(userId, Long.MAX_VALUE);
        // Marks this peer as the open chat for the app; onDestroy resets the value to 0.
        WJApplication.setCurrentChatUid(userId);

        addChatBgs();
    }

    public void onEventMainThread(WJGiftInfo info) {
        sendGift(info);
    }

    /**
     * Tries a per-peer background named with both user ids, then the user's general chat
     * background. If neither file exists or decoding fails, the current background stays. Example:
     * user 7 chatting with 42 tries chat_bg_7_42.jpg, then chat_bg_7.jpg.
     */
    private void addChatBgs() {
        RelativeLayout rlPage = (RelativeLayout) findViewById(R.id.AppWidget);
        String path = FileUtils.getTempPath() +
                String.format("chat_bg_%d_%d.jpg", WJSession.sharedWJSession().getUserid(), userId);
        if (!FileUtils.isExist(path)) {
            path = FileUtils.getTempPath() +
                    String.format("chat_bg_%d.jpg", WJSession.sharedWJSession().getUserid());
        }

        if (FileUtils.isExist(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (null != bitmap) {
                Drawable db = new BitmapDrawable(bitmap);
                rlPage.setBackgroundDrawable(db);
            }
        }

        if (null != inputBar) {
            inputBar.reset();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode. 1001 reloads the background after the
        // background page returns. Any other result is treated as a camera or album pick, and the
        // image is sent only if the resulting file exists.
        switch (resultCode) {
            case 1001:
                addChatBgs();
                break;
            default:
                String path = CameraUtils.onPickResultToNoneCrop(resultCode, requestCode, data, this, null, false);
                if (FileUtils.isExist(path)) {
                    sendImage(path);
                }
                break;
        }
    }

    protected void onRestart() {
        super.onRestart();
        try {
            // Album picks are read when the activity restarts. Only the first checked photo is
            // sent, and the selection is then cleared so it is not sent again on the next restart.
            // Exceptions are swallowed.
            String[] paths = AlbumPhotosApi.getCheckedMoreImagesPaths();
            if (paths != null && paths.length > 0) {
                String photo = paths[0];
                if (FileUtils.isExist(photo))
                    sendImage(photo);
                AlbumPhotosApi.resetCheckedMoreDetailsData();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        ChatMsgStore.shareInstance().SetAsyncTaskState(true);
        super.onPause();
    }

    protected void onDestroy() {
        // Undoes what onCreate and onResume set up: the EventBus registration, the async state,
        // the gif manager, voice playback, the chat observer and the current chat uid.
        BizUtils.destroyConversationActivity();
        EventBus.getDefault().unregister(this);
        ChatMsgStore.shareInstance().SetAsyncTaskState(false);
        GifManager.shareInstance().stop();
        VoicePlayer.shareInstance().stop();
        ChatObserverUtils.removeObserver(this);
        WJApplication.setCurrentChatUid(0);
        super.onDestroy();
    }

    private ContentMessage newMessageContent(ContentBase content) {
        return newMessageContent(content, MessageState.MSG_SEND_ING.ordinal());
    }

    /**
     * Builds, shows and saves the outgoing message but does not send it; callers push it
     * themselves. Distance is measured to the peer's cached location, or to point (0, 0) when the
     * profile has not loaded yet.
     */
    private ContentMessage newMessageContent(ContentBase content, int status) {
        Point taPoint = new Point(0, 0);

        if (otherUInfo != null)
            taPoint = new Point(otherUInfo.getLat(), otherUInfo.getLng());

        content.setSenderUserID(WJSession.sharedWJSession().getUserid());
        content.setDistance(LBSUtils.sharedLBSService().calcDistance(taPoint));
        content.setLat(LBSUtils.sharedLBSService().getF_lat());
        content.setLng(LBSUtils.sharedLBSService().getF_lng());
        ContentMessage msg = ContentMessage.MessageWithContent(content);
        msg.setSid(WJSession.sharedWJSession().getUserid());
        msg.setRid(userId);
        msg.setContent(content);
        msg.setStatus(status);
        messageListProxy.addLast(msg, true, msg.getStatus(), 1);
        // The send sound plays only when the message-sound setting is on.
        if (WJApplication.getMsgRemind().isMsg_sound())
            Sound.playMsgSound(Sound.SoundPlayMode.PLAY_MSG_SEND);
        WJChatManager.shareInstance().saveMessage(msg);
        return msg;
    }

    public void sendText(String content) {
        // Empty text is ignored, so no blank message is shown or saved.
        if (content.length() > 0) {
            ContentText contentText = new ContentText();
            contentText.setText(content);
            ContentMessage msg = newMessageContent(contentText);
            WJChatManager.shareInstance().pushContentMessage(msg);
        }
    }

    public void sendImage(final String file) {
        // A missing file is dropped without feedback. Images and voice go through
        // pushMediaMessage, while text and gif faces use pushContentMessage.
        if (FileUtils.isExist(file)) {
            ContentImage contentImage = new ContentImage();
            contentImage.setImage(file);
            ContentMessage msg = newMessageContent(contentImage);
            WJChatManager.shareInstance().pushMediaMessage(msg);
        }
    }

    public void sendGift(WJGiftInfo info) {
        ContentGift contentGift = new ContentGift();
        contentGift.setGiftInfo(info);
        // Gifts start as MSG_SEND_UNREAD instead of MSG_SEND_ING. They are only shown and saved
        // here, never pushed.
        newMessageContent(contentGift, MessageState.MSG_SEND_UNREAD.ordinal());
    }

    public void sendGif(FaceItem data) {
        ContentGifFace contentGifFace = new ContentGifFace();
        contentGifFace.setText(data.face_name);
        contentGifFace.setThumb(data.thumburl);
        contentGifFace.setUrl(data.face_url);
        contentGifFace.setPackage_id(data.package_id);
        contentGifFace.setPackage_name(data.package_name);
        contentGifFace.setPackage_icon(data.package_icon);
        contentGifFace.setGif(data.gif);
        contentGifFace.setGif_path(data.gif_path);
        contentGifFace.setThumb_path(data.thumb_path);
        contentGifFace.setName(data.name);

        ContentMessage msg = newMessageContent(contentGifFace);
        WJChatManager.shareInstance().pushContentMessage(msg);
    }

    public void sendVoice(String voice, long second) {
        if (FileUtils.isExist(voice)) {
            ContentVoice contentVoice = new ContentVoice();
            contentVoice.setAudioUrl(voice);
            contentVoice.setPlayTime(second);
            ContentMessage msg = newMessageContent(contentVoice);
            WJChatManager.shareInstance().pushMediaMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;

        //判断当前显示隐藏
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first dismisses the caution popup, but that alone does not consume the key. If
            // the emoji or media panel was open, it is closed and the key is consumed. Only when
            // neither panel was open is the draft text cached for this peer and default back
            // handling run.
            if (mPopupCaution != null && mPopupCaution.isShowPopup()) {
                mPopupCaution.dismiss();
            }

            if (inputBar.HideEomPannel())
                return flag;

            if (inputBar.HideMediaPannel())
                return flag;

            EditText editText = (EditText) findViewById(R.id.etInput);
            ConversationCacheUtils.getInstace().setChatOtherCache(userId, editText.getText().toString());

        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void OnResize(int l, int t, int oldl, int oldt) {
        // Posts message 1 when the second value drops by more than 100 from its old value, so
        // handleMessage hides the panels later on the handler's thread. Example: 800 to 500 gives
        // 300 and posts; 800 to 750 gives 50 and does nothing.
        if (oldt - t > 100) {
            handler.sendEmptyMessage(1);
        }
        Log.d("[OnResize]", String.format("%d-%d-%d-%d", l, t, oldl, oldt));
    }

    @Override
    public boolean handleMessage(Message msg) {
        inputBar.HideEomPannel();
        inputBar.HideMediaPannel();
        return false;
    }

    @Override
    public void onFailure(BaseResponse response) {
        // Failures of the profile request (type 1) are silent; all other failures go to the base
        // handler.
        if (response.getRequestType() != 1) {
            super.onFailure(response);
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        // Only a type-1 response with status 1 refreshes the profile, and it is re-read from the
        // cache rather than from the response. Friendship 3 also closes the caution popup.
        if (response.getRequestType() == 1 && response.getStatus() == 1) {
            WJUserBaseInfo userBaseInfo = UserBasicInfoRequest.loadCache(userId);
            if (userBaseInfo != null) {
                otherUInfo = userBaseInfo;
                setTitleView(otherUInfo.getNick());
                mChatScore.setUser_id(otherUInfo.getUserID());
                if (otherUInfo.getFriendship() == 3) {
                    dismissPopupCaution();
                }
            }
        }
    }

    private void dismissPopupCaution() {
        if (mPopupCaution != null && mPopupCaution.isShowPopup()) {
            mPopupCaution.dismiss();
        }
    }

    private void initMessageList() {
        MessageListView listView = (MessageListView) findViewById(R.id.lvMessage);
        messageListProxy = new MessageListProxy(listView);
        messageListProxy.setMessageMenuItemClick(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inputBar.HideInputMethod();
                inputBar.HideEomPannel();
                inputBar.HideMediaPannel();
            }
        });
        messageListProxy.setOnLoadMoreListener(this);
        messageListProxy.setFillDataListener(this);// 填充基本数据
        mChatScore.setListScroll(listView);
    }

    private void loadData() {
        // Asks for PAGE_SIZE + 1 rows below lastId, and the extra row is dropped after it signals
        // more data. Example: 21 rows gives has_more true with 20 shown; 15 rows gives has_more
        // false with all 15 shown.
        List<JSONObject> data = ChatMsgStore.shareInstance().getSidAndRidMsg(WJSession.sharedWJSession().getUserid(), userId, lastId, PAGE_SIZE + 1);
        boolean has_more = data.size() > PAGE_SIZE;
        if (has_more)
            data = data.subList(0, data.size() - 1);

        messageListProxy.setMoreData(has_more);
        long minid = messageListProxy.addMoreMessage(data, 1);
        // lastId takes minid only when minid is lower, so repeated or empty loads cannot raise the
        // bound.
        if (lastId > minid)
            lastId = minid;
        messageListProxy.notifyDataSetChanged();
        // Selects position getCount(), the end of the list. onLoadMore overrides this right after.
        messageListProxy.setSelection(messageListProxy.getCount());
    }

    @Override//下拉更多
    public void onLoadMore() {
        // Counts rows before the load, so the new selection equals the number of rows just added.
        // Example: 20 rows before and 40 after gives selection 20.
        int oldSize = messageListProxy.getCount();
        loadData();
        messageListProxy.setSelection(messageListProxy.getCount() - oldSize);
        Log.i("onLoadMore", "onLoadMore");
    }

    @Override
    public void OnClickGift() {//语聊选择礼物
        UIHelper.startSendGift(this, userId, new ShakeView.SendGiftView());
    }

    @Override
    public void OnSendText(String msg) {
        sendText(msg);
    }

    @Override
    public void OnSendVoice(String audioVoice, long second) {
        sendVoice(audioVoice, second);
    }

    @Override
    public void OnSendGif(FaceItem data) {
        sendGif(data);
    }

    @Override
    public void OnSendGift(WJGiftInfo data) {
        sendGift(data);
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
        UIHelper.startChatBgChangePage(this, WJSession.sharedWJSession().getUserid(), userId);
    }

    @Override
    public void onMessageItemClick(MsgBaseData msgData, int type) {
        // Delete removes the message from both the chat store and the list. Copy acts only on text
        // messages.
        if (type == MessageMenu.MENU_ITEM.DELETE_MSG.ordinal()) {
            WJChatManager.shareInstance().removeContentMessage(msgData.getMsgid(), 1);
            messageListProxy.removeMsg(msgData.getMsgid());
        } else if (type == MessageMenu.MENU_ITEM.COPY_MSG.ordinal()) {
            if (msgData instanceof MsgTextData) {
                MsgTextData msgTextData = (MsgTextData) msgData;
                ToolUtils.copyToClipboard(msgTextData.getMsgText());
            }

        } else if (type == MessageMenu.MENU_ITEM.RESEND_MSG.ordinal()) {
            // Resend removes the old entry first, then sends its content again as a brand-new
            // message, shown at the end with status MSG_SEND_ING.
            WJChatManager.shareInstance().removeContentMessage(msgData.getMsgid(), 1);
            messageListProxy.removeMsg(msgData.getMsgid());

            // The item's tag holds the original ContentMessage. Types 2 and 5 go through
            // pushMediaMessage, and every other type through pushContentMessage.
            ContentMessage data = (ContentMessage) msgData.getTag();
            ContentMessage msg = newMessageContent(data.getContent());
            switch (msg.getContent().getMtype()) {
                case 2:
                case 5:
                    WJChatManager.shareInstance().pushMediaMessage(msg);
                    break;
                default:
                    WJChatManager.shareInstance().pushContentMessage(msg);
                    break;
            }
        }
    }

    @Override
    public void doFill(LinkedList<MsgBaseData> msgdata) {
        Set<Long> userIDs = new HashSet<Long>();
        for (MsgBaseData data : msgdata) {
            ContentMessage contentMessage = (ContentMessage) data.getTag();

            if (contentMessage != null) {
                long userId = contentMessage.getSid();
                if (userId > 0) {
                    data.setUserId(userId);
                    //匹配信息
                    WJUserBaseInfo userInfo = UserBasicInfoRequest.loadCache(userId);
                    if (userInfo != null) {
                        fillMsgBaseData(data, userInfo);
                    } else {
                        userIDs.add(userId);
                    }
                }
            }
        }
        //匹配信息
        UserBasicInfoRequest userInfoReq = new UserBasicInfoRequest();
        userInfoReq.setUserIDs(userIDs);
        // onStart and onFailure are overridden with empty bodies and no super call, so the default
        // listener's versions are not run for this request.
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
                for (MsgBaseData data : msgdata) {
                    WJUserBaseInfo userInfo = UserBasicInfoRequest.loadCache(data.getUserId());
                    if (userInfo != null) {
                        fillMsgBaseData(data, userInfo);
                    }
                }
                if (!userIDs.isEmpty())
                    messageListProxy.notifyDataSetChanged();
            }
        });
        userInfoReq.execute();
    }

    private void fillMsgBaseData(MsgBaseData msgData, WJUserBaseInfo userInfo) {
        msgData.setAvatarUrl(userInfo.getAvatar());
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The caution popup is needed only when the list is empty and the peer's friendship is not
        // 3. Once warnFlag is true it stays true, so the popup shows on the first focus change
        // that finds it needed and never again.
        if (messageListProxy.getCount() > 0 ||
                (otherUInfo != null && otherUInfo.getFriendship() == 3)) {
            warnFlag = true;
        }

        if (!warnFlag) {
            mPopupCaution = new PopupChatCautionWidget(this);
            mPopupCaution.showPopupWindow(navigation_Bar);
            mPopupCaution.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

                @Override
                public void onEventClick(PopupObject obj) {
                    // Popup choices 0 to 3 switch the input bar to voice, keyboard with focus on
                    // the text field, emoji or media mode; other values do nothing.
                    switch (obj.getWhat()) {
                        case 0:
                            inputBar.showVoiceMode();
                            break;
                        case 1:
                            UIHelper.showInputMethod(ConversationActivity.this);
                            View view = findViewById(R.id.etInput);
                            if (view != null) {
                                view.setFocusable(true);
                                view.requestFocus();
                            }
                            break;
                        case 2:
                            inputBar.showEmojiMode();
                            break;
                        case 3:
                            inputBar.showMediaMode();
                            break;
                    }
                }
            });
            warnFlag = true;
        }
    }

}
