/*
 * Shows one activity's details, lets the viewer comment on it, apply to join it, manage it, report
 * it or share it to WeChat, and loads the comment list beneath the header. Every request object
 * gets a fixed request-type number and this screen as its listener, so onStart, onSuccess and
 * onFailure route each reply by that number. The detail reply fills activityInfo and userInfo, and
 * most later actions read those fields, so they assume the detail has loaded. The bottom apply
 * button stores an action code as its view tag, which is set in initMixedStyle and read in
 * onActDetailsBottomBarClick. Keyboard, emoji panel and bottom bar visibility are kept in step by
 * touch, resize, key and click handlers.
 */
package com.valvitor.ui.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.sdk.android.util.MD5;
import com.valvitor.R;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJCommetInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.activity.ActGroupInfo;
import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.data.constants.ActivityGiftMode;
import com.valvitor.api.data.constants.ComplaintType;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.HttpFile;
import com.valvitor.api.http.request.ActivityApplyDestroyRequest;
import com.valvitor.api.http.request.ActivityApplyRequest;
import com.valvitor.api.http.request.ActivityCommentCreateRequest;
import com.valvitor.api.http.request.ActivityCommentDestroyRequest;
import com.valvitor.api.http.request.ActivityCommentListRequest;
import com.valvitor.api.http.request.ActivityDestroyRequest;
import com.valvitor.api.http.request.ActivityDetailRequest;
import com.valvitor.api.http.request.ActivitySinginRequest;
import com.valvitor.api.http.request.ComplaintRequest;
import com.valvitor.api.manager.WeixinService;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.Gift.SendGiftFromPublish;
import com.valvitor.ui.ItemApadter.ActivityCommentItemAdapter;
import com.valvitor.ui.ItemApadter.WJArrayAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.ResizeLayout;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.emoInput.FaceItem;
import com.valvitor.widget.emoInput.FaceManager;
import com.valvitor.widget.emoInput.FacePanelView;
import com.valvitor.widget.picviwer.PictureViewerActivity;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 *
 */
public class ActivityDetailNewView extends WJBaseTableActivity implements
        View.OnClickListener, ResizeLayout.OnResizeListener, Handler.Callback,
        FacePanelView.OnItemFaceClick {

    /**
     * Id read from the launching intent's "activityID" extra; it stays 0 if the extra is absent,
     * and every request for this screen is built with it.
     */
    private long activityId;

    /**
     * Creator of the activity, taken from the detail reply; it stays null until that reply
     * arrives, which keeps the more-button click from doing anything before then.
     */
    private WJUserInfo userInfo;

    /**
     * Latest activity detail from the server, replaced on each detail reply; the apply, delete,
     * share and gift flows all read its id and fields from here.
     */
    private WJActivityInfo activityInfo;

    /**
     * Detail request, request type 1; it is re-executed by reload and refreshActivity to refresh
     * the header and the apply button state.
     */
    private ActivityDetailRequest actDetailAdapter = new ActivityDetailRequest();

    /**
     * Comment list request, request type 0, paged 10 at a time by reload and loadmore.
     */
    private ActivityCommentListRequest commentListRequest = new ActivityCommentListRequest();

    /**
     * Comment creation request, request type 2; its content and reply target are set per send in
     * sendComment.
     */
    private ActivityCommentCreateRequest commentCreateRequest = new ActivityCommentCreateRequest();

    /**
     * Apply request, request type 3; it is posted either directly (tag 2) or after the gift screen
     * returns, in onRestart.
     */
    private ActivityApplyRequest actApplyAdapter = new ActivityApplyRequest();

    /**
     * Cancel-application request, request type 4, posted for button tag 4.
     */
    private ActivityApplyDestroyRequest actApplyDestroyAdapter = new ActivityApplyDestroyRequest();

    /**
     * Sign-in request, request type 5; its success handler refreshes the detail.
     */
    private ActivitySinginRequest actSigninAdapter = new ActivitySinginRequest();

    /**
     * Activity deletion request, request type 6; success finishes this screen with result code 2.
     */
    private ActivityDestroyRequest actDestroyAdapter = new ActivityDestroyRequest();

    /**
     * Comment deletion request, request type 7; success reloads both comments and detail.
     */
    private ActivityCommentDestroyRequest commentDestroyRequest = new ActivityCommentDestroyRequest();

    /**
     * Complaint request, request type 8; onStart shows the handling dialog for this type.
     */
    private ComplaintRequest complaintRequest = new ComplaintRequest();

    /**
     * Comment being replied to: 0 sends a top-level comment, any other value is the replied-to
     * comment id; it is reset to 0 after a successful send and when the bottom comment button is
     * used.
     */
    private long refCommentID;

    /**
     * Send button, enabled only while the input has text, through textWatcher.
     */
    private Button btSend;

    private EditText etInput;

    private PullToRefreshListView listView;

    /**
     * Emoji panel; it is hidden whenever the keyboard opens, the list is touched, a comment is
     * sent or back is pressed.
     */
    private FacePanelView facePanelView;

    /**
     * Handler that calls back into handleMessage on the main thread; OnResize uses it to hide the
     * emoji panel once the keyboard has opened.
     */
    private Handler handler;

    /**
     * Bottom toolbar (apply, comment, share); it is hidden while the user is typing and shown
     * again when input ends.
     */
    private View rlBottomBar;

    /**
     * Apply/manage button whose Integer tag holds the action code: 0 none, 1 creator menu, 2
     * apply, 3 apply with a gift, 4 cancel application, 5 member menu.
     */
    private MixedTextDrawView mixedApply;

    // 微信分享
    private Bitmap shareBitmap;
    /**
     * Progress dialog shown while MakePicTask builds the share image; it is created at the end of
     * onCreate.
     */
    private WJProgressDialog progressDialog;
    /**
     * Index chosen in the share popup: 0 shares to WeChat friends, 1 to the friends circle;
     * onPostExecute reads it.
     */
    private int shareType;

    /**
     * 1 when the screen was opened from a forwarded post; it picks the header layout and whether
     * the forward text is shown.
     */
    private int transfer;

    /**
     * Forward text view, present only in the forwarded-post header layout, hence the null check
     * before use.
     */
    private EmojiTextView etv_transfer;

    /**
     * Reference to this activity, used by the forward click handler to start the next screen.
     */
    private Context context ;

    /**
     * Order here matters: eventBind must run before the detail reply arrives because
     * onResponseActDetail and createTopRightBtn use mixedApply and other views it binds, and every
     * request gets its type and listener before any is executed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_view_new);

        context = this ;

        Intent in = getIntent();
        if (in != null) {
            // Defaults to 0 when the extra is missing, which selects the normal header.
            transfer = in.getIntExtra("isTransfer", 0); // 1 是转发页面查看
            activityId = in.getLongExtra("activityID", 0);
        }

        listView = (PullToRefreshListView) findViewById(R.id.lvRefresh);

        LayoutInflater lf = LayoutInflater.from(this);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        /** 创建头部视图 */
        ViewGroup activityDetailView = (ViewGroup) lf.inflate(
                transfer == 1 ? R.layout.head_act_detail_transfer_view : R.layout.head_act_detail_view, listView, false);

        // The header holds all activity fields, so it scrolls above the comment rows added through
        // the base class list adapter.
        listView.addHeaderView(activityDetailView);

        // The comment adapter is bound to the base class's arrayList, which reload clears and the
        // comment replies fill.
        super.bindPullListViewControl(R.id.lvRefresh, new ActivityCommentItemAdapter(this, arrayList));

        eventBind();

        // The type numbers set below are the keys that onStart and onSuccess switch on, so each
        // one must stay unique and match those switches.
        commentListRequest.setRequestType(0);
        commentListRequest.setActivityID(activityId);
        commentListRequest.setOnResponseListener(this);

        actDetailAdapter.setRequestType(1);
        actDetailAdapter.setActivityID(activityId);
        actDetailAdapter.setOnResponseListener(this);

        commentCreateRequest.setRequestType(2);
        commentCreateRequest.setOnResponseListener(this);
        commentCreateRequest.setActivityID(activityId);

        actApplyAdapter.setRequestType(3);
        actApplyAdapter.setOnResponseListener(this);

        actApplyDestroyAdapter.setRequestType(4);
        actApplyDestroyAdapter.setOnResponseListener(this);

        actSigninAdapter.setRequestType(5);
        actSigninAdapter.setOnResponseListener(this);

        actDestroyAdapter.setRequestType(6);
        actDestroyAdapter.setOnResponseListener(this);

        commentDestroyRequest.setRequestType(7);
        commentDestroyRequest.setOnResponseListener(this);

        complaintRequest.setRequestType(8);
        complaintRequest.setOnResponseListener(this);

        // Starts loading the activity detail; the header is filled in onResponseActDetail when the
        // reply arrives.
        actDetailAdapter.execute();

        setTitleView(R.string.title_activity_detail);

        // Triggers the list's refresh, which begins loading the comment rows.
        listView.manualRefresh();
        progressDialog = new WJProgressDialog(this);
    }

    /**
     * Stops any voice playback started on this screen, then frees the native memory held by the
     * last share image.
     */
    @Override
    protected void onDestroy() {
        VoicePlayer.shareInstance().stop();
        super.onDestroy();
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
    }

    /**
     * 创建右上角按钮
     */
    private void createTopRightBtn() {
        if (activityInfo.getActivityJoinRole() == 1) {
            initMixedStyle(R.string.manager_empty, R.color.btn_comment_enable_style, 1);
        } else {
            switch (activityInfo.getActivityJoinStatus()) {
                case 1:// 加入(礼物报名 or 其他)
                    if (activityInfo.getGiftMode() == ActivityGiftMode.SendGift
                            .getValue()) {
                        initMixedStyle(R.string.gift_apply,
                                R.color.btn_comment_enable_style, 3);
                    } else {
                        initMixedStyle(R.string.signup_empty, R.color.btn_comment_enable_style, 2);
                    }
                    break;
                case 2:// 报不上
                    initMixedStyle(R.string.apply_end, R.color.none, 0);
                    break;
                case 3:// 已报名 -- 可取消
                    initMixedStyle(R.string.cancel_apply, R.color.btn_comment_disenable_style, 4);
                    break;
                case 4:// 成功
                    initMixedStyle(R.string.manager_empty, R.color.btn_comment_enable_style, 5);
                    break;
                case 5:// 失败
                    initMixedStyle(R.string.apply_failure, R.color.none, 0);
                    break;
                case 6:// 遗漏
                    initMixedStyle(R.string.manager_empty, R.color.btn_comment_enable_style, 5);
                    break;
                case 7:// 完成
                    initMixedStyle(R.string.manager_empty, R.color.btn_comment_enable_style, 5);
                    break;
                case 8:
                    initMixedStyle(R.string.manager_empty, R.color.btn_comment_enable_style, 5);
                    break;
                case 0:// 不显示详情按钮
                default:
                    break;
            }
        }
        // Applied after every branch, including those that change nothing.
        mixedApply.notifyBackground(false);
    }

    /**
     * Sets the button's look and stores tag as the action code read on click; tag 0 marks an
     * inactive button and gets grey text, any other tag gets white text.
     */
    @SuppressLint("ResourceAsColor")
    private void initMixedStyle(int textID, int background, int tag) {
        mixedApply.setText(textID);
        mixedApply.setBackgroundDissmissed(background);
        mixedApply.setTextColor(tag == 0 ? R.color.color_929292 : R.color.white);
        mixedApply.setTag(tag);
    }

    /**
     * Shows the blocking "handling" dialog only for user actions (types 3 to 8), so the detail
     * load (1), comment load (0) and comment send (2) run without it.
     */
    @Override
    public void onStart(BaseResponse response) {
        super.onStart(response);
        switch (response.getRequestType()) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                dialog.setMsgText(R.string.msg_handling);
                dialog.show();
                break;
        }
    }

    /**
     * The dialog is dismissed before base handling, so a failed action never leaves it on screen.
     */
    @Override
    public void onFailure(BaseResponse response) {
        dialog.dismiss();
        super.onFailure(response);
    }

    /**
     * 请求成功回调
     *
     * @param response
     */
    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);

        // Dismissed for every reply, including types that never showed the dialog.
        dialog.dismiss();

        if (response.getStatus() != 1) {
            UIHelper.ToastErrorMessage(getBaseContext(),
                    ErrorUtils.getErrorString(response.getError_code(),
                            response.getError_msg()));
            return;
        }

        switch (response.getRequestType()) {
            case 1:
                onResponseActDetail(response);
                break;
            case 2:
                onResponseSendComment(response);
                break;
            case 3:
                UIHelper.ToastGoodMessage(getBaseContext(),
                        getResources().getString(R.string.apply_success));
                refreshActivity();
                break;
            case 4:
                UIHelper.ToastGoodMessage(getBaseContext(),
                        getResources().getString(R.string.cancel_apply_success));
                refreshActivity();
                break;
            case 5:
                UIHelper.ToastGoodMessage(getBaseContext(),
                        getResources().getString(R.string.sign_success));
                refreshActivity();
                break;
            case 6:
                UIHelper.ToastGoodMessage(getBaseContext(),
                        getResources().getString(R.string.act_delete_success));
                // Result code 2 is passed back to the caller before this screen closes after the
                // activity is deleted.
                setResult(2);
                finish();
                break;
            case 7:
                UIHelper.ToastGoodMessage(getBaseContext(),
                        getResources().getString(R.string.comment_delete_success));
                // Reloads both the comment list and the detail so the counts match the deletion.
                reload();
                break;
        }
    }

    /**
     * Wires the input, emoji panel, resize listener, more button and bottom toolbar; it is called
     * once from onCreate before any request runs.
     */
    private void eventBind() {
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list ends input mode: keyboard and emoji panel close and the
                // toolbar returns; returning false lets the list still scroll and handle clicks.
                UIHelper.hideInputMethod(etInput);
                facePanelView.setVisibility(View.GONE);
                rlBottomBar.setVisibility(View.VISIBLE);
                return false;
            }
        });

        btSend = (Button) this.findViewById(R.id.bt_send);
        etInput = (EditText) this.findViewById(R.id.etInput);
        // Focus is given to the input first so later showInputMethod calls target it.
        etInput.requestFocus();
        etInput.addTextChangedListener(textWatcher);
        this.findViewById(R.id.ivEmoji).setOnClickListener(this);
        this.findViewById(R.id.bt_send).setOnClickListener(this);
        facePanelView = (FacePanelView) findViewById(R.id.facepanel);
        facePanelView.setOnlyDefaultFace(true);
        facePanelView.setOnItemFaceClick(this);
        // Messages sent to this handler arrive in handleMessage, which is implemented by this
        // activity.
        handler = new Handler(this);

        ((ResizeLayout) findViewById(R.id.rlPage)).setOnResizeListener(this);

        findViewById(R.id.rlPage).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                rlBottomBar.setVisibility(View.VISIBLE);
            }
        });

        // The more button offers reporting only when the creator has loaded and is not the
        // logged-in user; on the viewer's own activity it toasts that self-reporting is not
        // allowed.
        Button moreBtn = (Button) findViewById(R.id.act_details_menu_btn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null) {
                    if (userInfo.getUserID() != WJSession
                            .sharedWJSession().getUserid()) {
                        bindMoreBtn();
                    } else {
                        UIHelper.ToastGoodMessage(
                                ActivityDetailNewView.this,
                                getResourcesData(R.string.cannot_report_myself));
                    }
                }
            }
        });

        // 底部工具栏
        initBottomBar();
    }

    /**
     * Fills the whole header from the detail reply and then rebuilds the apply button. If the
     * reply has no creator it returns early, leaving the header and the apply button as they were.
     * It also runs again on each refresh, so every branch sets visibility both ways rather than
     * assuming the initial layout state.
     */
    private void onResponseActDetail(BaseResponse response) {
        activityInfo = (WJActivityInfo) response.getData();
        userInfo = activityInfo.getUserInfo();

        if (userInfo == null) {
            return;
        }

        // 用户头像
        HeadImageView avatar = (HeadImageView) findViewById(R.id.avatar);
        avatar.load80X80Image(userInfo.getAvatar());
        avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.startUserDetail(ActivityDetailNewView.this,
                        userInfo.getUserID());
            }
        });

        // 活动标题
        EmojiTextView actTitleLabel = (EmojiTextView) findViewById(R.id.tv_title);
        actTitleLabel.setText(activityInfo.getTitle());

        // 昵称
        TextView userNickLabel = (TextView) findViewById(R.id.nick);
        userNickLabel.setText(userInfo.getNick());

        // 年龄，性别
        GenderAgeWidget genderAge = (GenderAgeWidget) findViewById(R.id.gender_age);
        genderAge.setGender(userInfo.getGender());
        genderAge.setAge(userInfo.getAge());

        // 信任等级
        ImageView ivScore = (ImageView) findViewById(R.id.act_credit_score);
        CheckScoreInfo infoScore = userInfo.getScoreInfo();
        if (infoScore == null) {
            ivScore.setVisibility(View.GONE);
        } else {
            ivScore.setVisibility(View.VISIBLE);
            // Higher credit levels choose the drawables named with smaller numbers: -1 shows "six"
            // and 4 shows "one"; any other level leaves the image unchanged.
            switch (infoScore.getLevel()) {
                case -1:
                    ivScore.setImageResource(R.drawable.wj_credit_limit_six);
                    break;
                case 0:
                    ivScore.setImageResource(R.drawable.wj_credit_limit_five);
                    break;
                case 1:
                    ivScore.setImageResource(R.drawable.wj_credit_limit_four);
                    break;
                case 2:
                    ivScore.setImageResource(R.drawable.wj_credit_limit_three);
                    break;
                case 3:
                    ivScore.setImageResource(R.drawable.wj_credit_limit_two);
                    break;
                case 4:
                    ivScore.setImageResource(R.drawable.wj_credit_limit_one);
                    break;
            }
        }

        //转发活动内容
        etv_transfer = (EmojiTextView) findViewById(R.id.etv_transfer);
        if (etv_transfer != null) {
            // The forward text is shown only in forwarded view and only when there is text to
            // show.
            if (transfer == 1 && !StringUtils.isEmpty(activityInfo.getTransfersInfoStr())) {
                etv_transfer.setText(activityInfo.getTransfersInfoStr());
                etv_transfer.setVisibility(View.VISIBLE);
            } else {
                etv_transfer.setVisibility(View.GONE);
            }
        }


        // 活动审核模式
        TextView statusCheckModel = (TextView) findViewById(R.id.tv_status);
        // Only status 1 changes the label; other values keep whatever the layout had.
        if (activityInfo.getStatusCheck() == 1) {
            statusCheckModel.setText(getResources().getString(R.string.audit));
        }

        // 是否有礼物模式
        ImageView giftModelIv = (ImageView) findViewById(R.id.iv_gift);
        // Gift mode 3 is the only value that shows the gift icon.
        if (activityInfo.getGiftMode() == 3) {
            giftModelIv.setVisibility(View.VISIBLE);
        } else {
            giftModelIv.setVisibility(View.GONE);
        }

        // 活动离当前距离
        TextView distanceLabel = (TextView) findViewById(R.id.tv_activity_site);
        // Distance runs from the device's current location, held by the LBS service, to the
        // activity's coordinates, then is formatted for display.
        Point otherP = new Point(activityInfo.getLat(), activityInfo.getLng());
        distanceLabel.setText(ToolUtils.prettyDistance(LBSUtils
                .sharedLBSService().calcDistance(otherP)));

        // 活动类型子类型
        TextView actTypeView = (TextView) findViewById(R.id.sub_activity_type);
        // Mode 1 is the two-person date format: for example expense text "AA" with gender mode 1
        // gives "date·AA（female only）" from the resources; gender mode 0 adds nothing, and any
        // other non-zero value gives the male-only label.
        if (activityInfo.getActivityMode() == 1) {
            //约会模式
            String genderMode = null;
            if (activityInfo.getGenderMode() != 0) {
                if (activityInfo.getGenderMode() == 1)
                    genderMode = getResourcesData(R.string.limited_female);
                else
                    genderMode = getResourcesData(R.string.limited_male);
            }
            actTypeView.setText(String.format("%s·%s%s",
                    getResourcesData(R.string.two_people_date),
                    ActivityExpenseMode.getString(this,
                            activityInfo.getExpenseMode()),
                    (genderMode == null) ? "" : "（" + genderMode + "）"));
        } else {
            //party模式
            actTypeView.setText(String.format(
                    "%s·%s（%d%s）",
                    activityInfo.getActivityMode() == 0 ? getResourcesData(R.string.unknown) :
                            getResourcesData(R.string.party),
                    ActivityExpenseMode.getString(this,
                            activityInfo.getExpenseMode()),
                    activityInfo.getMaxLimitCount(),
                    getResourcesData(R.string.people)));
        }

        // 活动时间
        TextView actBeginTimeView = (TextView) findViewById(R.id.tv_activity_begintime);
        actBeginTimeView.setText(ToolUtils.timeT3(activityInfo.getBeginTime()));


        //电影链接
        TextView tvMovie = (TextView) findViewById(R.id.tv_activity_movie);
        // The movie link row appears only when a movie URL is present, and opens that URL in the
        // in-app browser.
        if (activityInfo.getMovieUrl().length() > 0) {
            tvMovie.setVisibility(View.VISIBLE);
            tvMovie.setText(activityInfo.getMovieTitle());
            tvMovie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startWebWidgetBrowser(ActivityDetailNewView.this, activityInfo.getMovieUrl());
                }
            });
        } else {
            tvMovie.setVisibility(View.GONE);
        }

        // 活动地址
        TextView actAddressView = (TextView) findViewById(R.id.tv_activity_address);
        actAddressView.setText(activityInfo.getAddress());
        logger.i(" ------------------------------------------------------------------------------------- ");
        logger.i("Address : " + activityInfo.getAddress());
        logger.i(" ------------------------------------------------------------------------------------- ");
        // A non-empty address URL turns the address into a link-coloured row that opens the URL
        // with the order UID for this activity appended; without one the text is greyed and has no
        // click handler.
        if (activityInfo.getAddressUrl().length() > 0) {

            logger.i(" ------------------------------------------------------------------------------------- ");
            logger.i("Address Url : " + activityInfo.getAddressUrl());
            logger.i(" ------------------------------------------------------------------------------------- ");
            actAddressView.setTextColor(getResources().getColor(
                    R.color.color_517fae));
            actAddressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startWebWidgetBrowser(ActivityDetailNewView.this,
                            activityInfo.getAddressUrl()
                                    + UIHelper.getOrderUID(activityInfo
                                    .getActivityID()));
                }
            });
        } else {
            actAddressView.setTextColor(getResources().getColor(
                    R.color.text_shallow));
        }

        // 活动详情描述
        TextView actDescView = (TextView) findViewById(R.id.tv_activity_detail);
        actDescView.setSingleLine(false);
        actDescView.setText(StringUtils.isEmpty(activityInfo.getDescription()) ? ""
                : activityInfo.getDescription());

        //浏览量
        TextView browseNum = (TextView) findViewById(R.id.tv_browse_num);
        browseNum.setText(String.valueOf(activityInfo.getReadCount()));

        //转发次数
        TextView tv_transfer = (TextView) findViewById(R.id.tv_transfer);
        // isTransfer 0 shows the plain "forward" label instead of a count.
        if (activityInfo.getIsTransfer() == 0) {
            tv_transfer.setText(R.string.transfer);
        } else {
            tv_transfer.setText("" + activityInfo.getTransferCount());
        }
        tv_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forward screen gets the activity image when it has one, otherwise the
                // creator's avatar.
                String photoUrl = userInfo.getAvatar();
                if (activityInfo.getImage() != null && !StringUtils.isEmpty(activityInfo.getImage())) {
                    photoUrl = activityInfo.getImage();
                }

                UIHelper.startMicroDynamicTransferTopicActivity(context, 1, activityInfo.getDynamicID(), photoUrl, String.format("在%s发布了一个活动", activityInfo.getAddress()), userInfo.getNick(),
                        activityInfo.getTransfersInfoList(), 0, "");
            }
        });

        // 评论数目
        TextView commentCount = (TextView) findViewById(R.id.tv_comment);
        commentCount.setText(String.valueOf(activityInfo.getCommentCount()));

        // 活动群聊
        final ActGroupInfo groupInfo = activityInfo.getActGroupInfo();
        // 15dp converted to pixels, used as the horizontal padding for both the group chat and the
        // applicants rows.
        int padding = UIHelper.dipToPx(this, 15);
        // Without a group the chat button and its image are hidden; with one, tapping opens that
        // group's space.
        if (groupInfo != null) {
            Button btnActTalk = (Button) findViewById(R.id.act_talk_btn);
            btnActTalk.setText(R.string.act_talk_group);
            btnActTalk.setPadding(padding, 0, padding, 0);

            NetImageView nivGroup = (NetImageView) findViewById(R.id.act_talk_image);
            nivGroup.setDefaultRes(R.drawable.wj_default_avatar);
            nivGroup.setRoundPx(5f);
            nivGroup.load80X80Image(groupInfo.getAvatar());
            btnActTalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    UIHelper.startGroupSpace(ActivityDetailNewView.this,
                            groupInfo.getGid(), false);
                }
            });
        } else {
            findViewById(R.id.act_talk_btn).setVisibility(View.GONE);
            findViewById(R.id.act_talk_image).setVisibility(View.GONE);
        }

        // 报名用户
        Button btnApplyUsers = (Button) findViewById(R.id.apply_users_btn);
        TextView applyUserCountView = (TextView) findViewById(R.id.tv_apply_count);
        // The visible count comes from getApplyCount, not from the size of the returned list, so
        // it can exceed the avatars shown.
        if (activityInfo.getApplyUsers().size() > 0) {
            btnApplyUsers.setVisibility(View.VISIBLE);
            applyUserCountView.setVisibility(View.VISIBLE);
            applyUserCountView.setText(String.format("%d%s",
                    activityInfo.getApplyCount(), getResources()
                            .getString(R.string.people)));
            btnApplyUsers.setText(R.string.apply_users_over);
            btnApplyUsers.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_listitem_arrow, 0);
            btnApplyUsers.setPadding(padding, 0, padding, 0);
            btnApplyUsers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    UIHelper.startActApplyUserList(
                            ActivityDetailNewView.this,
                            activityInfo.getActivityID());
                }
            });
            loadApplyUser(activityInfo.getApplyUsers());
        } else {
            btnApplyUsers.setVisibility(View.GONE);
            applyUserCountView.setVisibility(View.GONE);
        }

        // 活动图片
        NetImageView actImageView = (NetImageView) findViewById(R.id.iv_act_image);
        if (!StringUtils.isEmpty(activityInfo.getImage())) {
            actImageView.setDefaultRes(R.drawable.wj_default_avatar);
            actImageView.load160X160Image(activityInfo.getImage());
            actImageView.setVisibility(View.VISIBLE);
            actImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityDetailNewView.this,
                            PictureViewerActivity.class);
                    intent.putExtra("urlArray",
                            new String[]{activityInfo.getImage()});
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            });
        } else {
            actImageView.setVisibility(View.GONE);
        }

        // Run after activityInfo is set because it reads the join role and status.
        createTopRightBtn();

        // 礼物
        Button btnGift = (Button) findViewById(R.id.give_gift_btn);
        NetImageView nivGift = (NetImageView) findViewById(R.id.gift_image);
        // The gift row appears only when the activity carries at least one gift.
        if (activityInfo.getGiftAmount() > 0) {
            btnGift.setVisibility(View.VISIBLE);
            nivGift.setVisibility(View.VISIBLE);

            btnGift.setText(R.string.notify_gift);

            btnGift.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_listitem_arrow, 0);
            btnGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });

            if (!StringUtils.isEmpty(activityInfo.getGiftIcon()))
                nivGift.load80X80Image(activityInfo.getGiftIcon());

            TextView giftDetails = (TextView) findViewById(R.id.tv_gift_details);
            // Builds "name amount unit, charm-or-experience +value, total price gold"; for example
            // 3 gifts priced at 10 with charm 2 each give charm +6 and a total of 30. Gift type 1
            // adds charm; any other type adds experience.
            StringBuffer sb = new StringBuffer();
            sb.append(activityInfo.getGiftName());
            sb.append(activityInfo.getGiftAmount());
            sb.append(getResourcesData(R.string.tv_a)).append(",");
            if (activityInfo.getGiftType() == 1) {
                sb.append(getResources().getString(R.string.tv_charmval));
                sb.append("+");
                sb.append(activityInfo.getGiftCharm()
                        * activityInfo.getGiftAmount());
            } else {
                sb.append(getResources().getString(R.string.tv_experience));
                sb.append("+");
                sb.append(activityInfo.getGiftExperience()
                        * activityInfo.getGiftAmount());
            }
            sb.append(",");
            sb.append(getResources().getString(R.string.total_values));
            sb.append(activityInfo.getGiftAmount()
                    * activityInfo.getGiftPrice());
            sb.append(getResources().getString(R.string.tv_gold));
            giftDetails.setText(sb.toString());
        } else {
            btnGift.setVisibility(View.GONE);
            nivGift.setVisibility(View.GONE);
        }

        // 购买链接
        TextView tvBuy = (TextView) findViewById(R.id.tv_activity_buy);
        // Purchase link row, shown only with an order URL; like the address link it appends the
        // order UID for this activity.
        if (activityInfo.getOrderUrl().length() > 0) {
            tvBuy.setVisibility(View.VISIBLE);
            tvBuy.setText(activityInfo.getOrderTitle());
            tvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startWebWidgetBrowser(ActivityDetailNewView.this,
                            activityInfo.getOrderUrl()
                                    + UIHelper.getOrderUID(activityInfo
                                    .getActivityID()));
                }
            });
        } else {
            tvBuy.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the applicants' avatars in a grid; each avatar carries its user id as a Long tag that
     * the shared click listener reads to open that user's profile. An empty list leaves the grid's
     * adapter unchanged.
     */
    private void loadApplyUser(List<WJUserInfo> users) {
        GridView llVisitUsers = (GridView) findViewById(R.id.layout_apply_users);
        final View.OnClickListener clickEvent = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.startUserDetail(ActivityDetailNewView.this,
                        (Long) v.getTag());
            }
        };
        if (users.size() > 0) {
            llVisitUsers
                    .setAdapter(new WJArrayAdapter<WJUserInfo>(this,
                            R.layout.user_include_avatar_item, 0, users) {
                        @Override
                        public View getView(int position, View convertView,
                                            ViewGroup parent) {
                            ViewGroup vg = (ViewGroup) super.getView(position,
                                    convertView, parent);
                            WJUserInfo user = getItem(position);
                            // The item layout's first child is expected to be the HeadImageView.
                            HeadImageView iv = (HeadImageView) vg.getChildAt(0);
                            iv.load80X80Image(user.getAvatar());
                            iv.setAuth(user.getAuthenticate() != 0);
                            iv.setTag(user.getUserID());
                            iv.setOnClickListener(clickEvent);
                            return vg;
                        }
                    });
        }
    }

    /**
     * After a successful send, the hint and reply target are reset so the next send is a top-level
     * comment, and the list refresh shows the new comment.
     */
    private void onResponseSendComment(BaseResponse response) {
        if (response.getStatus() == 1) {
            UIHelper.ToastGoodMessage(getBaseContext(), getResources()
                    .getString(R.string.comment_success));
            etInput.setHint("");
            refCommentID = 0;
            rlBottomBar.setVisibility(View.VISIBLE);
            listView.manualRefresh();
        } else {
            UIHelper.ToastMessage(getBaseContext(),
                    ErrorUtils.getErrorString(response.getError_code(),
                            response.getError_msg()));
        }
    }

    /**
     * Long list of options for a tapped comment: reply is always item 0, and delete is added as
     * item 1 only when the viewer wrote the comment or created the activity, so popup index 1 can
     * occur only when delete is listed.
     */
    @Override
    public void OnItemClick(AdapterView<?> arg0, View arg1, final int position,
                            long arg3) {
        final WJCommetInfo commentInfo = (WJCommetInfo) arrayList
                .get(position);
        final WJUserBaseInfo userInfo = commentInfo.getUser();
        long meUserID = WJSession.sharedWJSession().getUserid();
        PopupListDialogWidget popup = new PopupListDialogWidget(this);
        popup.setTitle(R.string.prompt);
        List<String> menuList = new ArrayList<String>();
        menuList.add(getResources().getString(R.string.reply));
        if (userInfo.getUserID() == meUserID
                || (activityInfo != null && activityInfo.getUserInfo() != null && activityInfo
                .getUserInfo().getUserID() == meUserID)) {
            menuList.add(getResources().getString(R.string.delete));
        }
        popup.setAdapter(menuList.toArray(new String[]{}));
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                etInput.requestFocus();
                switch (obj.getWhat()) {
                    case 0: // 回复
                        // Replying requires login; otherwise the login screen opens and no reply
                        // target is set.
                        if (!WJSession.sharedWJSession().isLogin()) {
                            UIHelper.startLoginActivity(ActivityDetailNewView.this);
                        } else {
                            UIHelper.showInputMethod(ActivityDetailNewView.this);
                            etInput.setHint(String.format("%s：%s", getResources()
                                    .getString(R.string.reply), userInfo.getNick()));
                            // The send button later passes this id so the new comment becomes a
                            // reply.
                            refCommentID = commentInfo.getCommentID();
                            rlBottomBar.setVisibility(View.GONE);
                        }
                        break;

                    case 1: // 删除评论
                        promptDeleteReplyDialog(commentInfo);
                        break;
                }
            }
        });
        popup.showPopupWindow(R.id.rlPage);
    }

    /**
     * Confirmation before deleting a comment; on confirm it posts the comment deletion request
     * (type 7) for that comment's id.
     */
    private void promptDeleteReplyDialog(final WJCommetInfo commentInfo) {
        PopupDialogWidget popup = new PopupDialogWidget(this);
        popup.setTitle(R.string.prompt);
        popup.setMessage(R.string.msg_delete_comment);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                commentDestroyRequest.setCommentID(commentInfo.getCommentID());
                commentDestroyRequest.executePost(true);
            }
        });
        popup.showPopupWindow(R.id.rlPage);
    }

    /**
     * Finishes the gift-apply flow begun by tag 3: when the static gift flag is set on returning
     * from the gift screen, it posts the apply request with the chosen gift id and count, then
     * clears the flag so later restarts do nothing. Any exception, such as one from a missing
     * activityInfo, is logged and ignored.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if (SendGiftFromPublish.isGiftFromSpaceModel()) {
                int count = SendGiftFromPublish.getGiftCount();
                actApplyAdapter.setGiftID(SendGiftFromPublish.getGiftId());
                actApplyAdapter.setGiftAmount(count);
                actApplyAdapter.setActivityId(activityInfo.getActivityID());
                actApplyAdapter.executePost(true);
                SendGiftFromPublish.setGiftFromSpaceModel(false);
            }
        } catch (Exception e) {
            logger.w(e);
        }
    }

    /**
     * Posts the comment, then closes the keyboard and emoji panel; commentID 0 makes a top-level
     * comment, otherwise a reply.
     */
    private void sendComment(final String content, long commentID) {
        commentCreateRequest.setContent(content);
        commentCreateRequest.setCommentID(commentID);

        commentCreateRequest.executePost(true);
        UIHelper.hideInputMethod(etInput);
        facePanelView.setVisibility(View.GONE);
    }

    /**
     * Full refresh: clears the current rows, requests the first page of 10 comments from an empty
     * start marker, and re-fetches the detail.
     */
    @Override
    public void reload() {
        arrayList.clear();
        commentListRequest.setCount(10);
        commentListRequest.setStart("");
        commentListRequest.execute();

        actDetailAdapter.setRequestType(1);
        actDetailAdapter.setActivityID(activityId);
        actDetailAdapter.setOnResponseListener(this);
        actDetailAdapter.execute();
    }

    /**
     * Asks for the next 10 comments, keeping whatever start marker the request already holds.
     */
    @Override
    public void loadmore() {
        commentListRequest.setCount(10); // 设置单页条数
        commentListRequest.execute();
    }

    /**
     * Back first closes an open emoji panel and restores the toolbar, consuming the key; only when
     * the panel is already gone does back reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (facePanelView.getVisibility() != View.GONE) {
                facePanelView.setVisibility(View.GONE);
                rlBottomBar.setVisibility(View.VISIBLE);
                b = true;
            }
        }
        if (b) return b;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A drop in height of more than 100 pixels means the keyboard opened, so the emoji panel is
     * hidden through the handler. A rise of more than 100dp means it closed, and the toolbar
     * returns unless the emoji panel is open in its place.
     */
    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        if (oldh - h > 100) {
            handler.sendEmptyMessage(1);
        }
        if (oldh - h < -UIHelper.dipToPx(this, 100)) {
            if (facePanelView.getVisibility() == View.GONE) {
                rlBottomBar.setVisibility(View.VISIBLE);
            }
        }
        logger.i("[OnResize] : "
                + String.format("%d-%d-%d-%d", w, h, oldw, oldh));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivEmoji:
                // The emoji button toggles: with the panel open it brings the keyboard back;
                // otherwise it hides the keyboard and opens the panel.
                if (facePanelView.getVisibility() == View.VISIBLE) {
                    UIHelper.showInputMethod(etInput);
                } else {
                    UIHelper.hideInputMethod(etInput);
                    facePanelView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bt_send:
                // The input is cleared after sending, and refCommentID stays as it was until the
                // send succeeds.
                sendComment(etInput.getText().toString(), refCommentID);
                etInput.setText("");
                break;
        }
    }

    /**
     * Keeps the send button enabled only while the input holds at least one character.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                btSend.setEnabled(true);
            } else {
                btSend.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Only OnResize sends a message here, so any message just hides the emoji panel; returning
     * false leaves the message unhandled for the framework.
     */
    @Override
    public boolean handleMessage(Message msg) {
        facePanelView.setVisibility(View.GONE);
        return false;
    }

    /**
     * 刷新申请状态
     */
    private void refreshActivity() {
        actDetailAdapter.setActivityID(activityInfo.getActivityID());
        actDetailAdapter.execute();
    }

    /**
     * 申请管理弹窗
     */
    private void promptManagerDialog() {
        PopupListDialogWidget popup = new PopupListDialogWidget(this);
        popup.setTitle(R.string.act_manager);
        popup.setAdapter(new String[]{
                getResourcesData(R.string.apply_manager),
                getResourcesData(R.string.title_activity_joininfo),
                getResourcesData(R.string.delete_act)});
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

            @Override
            public void onEventClick(PopupObject obj) {
                switch (obj.getWhat()) {
                    case 0:
                        UIHelper.startActApplyUserList(
                                ActivityDetailNewView.this,
                                activityInfo.getActivityID());
                        break;
                    case 1:
                        UIHelper.startActivityJoinInfo(
                                ActivityDetailNewView.this,
                                activityInfo.getActivityID());
                        break;
                    case 2:
                        promptDeleteActDialog();
                        break;
                }
            }
        });
        popup.showPopupWindow(R.id.rlPage);
    }

    /**
     * 删除活动弹窗
     */
    private void promptDeleteActDialog() {
        PopupDialogWidget popup = new PopupDialogWidget(this);
        popup.setTitle(R.string.delete_act);
        popup.setMessage(R.string.msg_delete_act);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                actDestroyAdapter.setActivityId(activityInfo.getActivityID());
                actDestroyAdapter.executePost(true);
            }
        });
        popup.showPopupWindow(R.id.rlPage);
    }

    /**
     * 非创建者验证管理弹窗
     */
    private void promptBtnManageByOther() {
        PopupListDialogWidget popup = new PopupListDialogWidget(this);
        popup.setTitle(R.string.act_manager);
        popup.setAdapter(new String[]{
                getResourcesData(R.string.apply_manager),
                getResourcesData(R.string.title_activity_joininfo),});
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

            @Override
            public void onEventClick(PopupObject obj) {
                switch (obj.getWhat()) {
                    case 0:
                        UIHelper.startActApplyUserList(
                                ActivityDetailNewView.this,
                                activityInfo.getActivityID());
                        break;
                    case 1:
                        UIHelper.startActivityJoinInfo(
                                ActivityDetailNewView.this,
                                activityInfo.getActivityID());
                        break;
                }
            }
        });
        popup.showPopupWindow(R.id.rlPage);
    }

    /**
     * 举报
     */
    private void bindMoreBtn() {
        PopupListDialogWidget popup = new PopupListDialogWidget(this);
        popup.setTitle(R.string.prompt);
        popup.setAdapter(new String[]{getResourcesData(R.string.report),});
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                if (obj.getWhat() == 0) {
                    promptReportDialog();
                }
            }

        });
        popup.showPopupWindow(R.id.rlPage);
    }

    /**
     * 举报弹窗
     */
    private void promptReportDialog() {
        UIHelper.startComplainActivity(ActivityDetailNewView.this,
                ComplaintType.ACTIVITY.getValue(), activityInfo.getActivityID());
    }

    /**
     * Inserts an emoji at the cursor and re-renders the whole input so emoji codes show as 22dp
     * images. Re-setting the text moves the cursor, so it is put back after the inserted code:
     * with the cursor at 4 and a 3-character code it lands at 7. Non-emoji face types are ignored.
     */
    @Override
    public void onItemClick(FaceItem faceItem) {
        if (faceItem.faceType == FaceItem.FACE_TYPE.TYPE_EMOJI) {
            int selStart = etInput.getSelectionStart();
            etInput.getText().insert(selStart, faceItem.text);

            String text = etInput.getText().toString();
            // 增加表情标记
            int faceWidth = UIHelper.dipToPx(this, 22);
            etInput.setText(FaceManager.getInstance().parseText(
                    etInput.getContext(), text, faceWidth, 0));
            etInput.setSelection(faceItem.text.length() + selStart);
        }
    }

    /**
     * 点击底部工具栏按钮
     *
     * @param view
     */
    public void onActDetailsBottomBarClick(View view) {
        if (!WJSession.sharedWJSession().isLogin()) {
            UIHelper.startLoginActivity(this);
        } else {
            switch (view.getId()) {
                case R.id.bottom_bar_apply_btn:
                    // Reads the action code that initMixedStyle stored; tag 0 matches no case and
                    // does nothing.
                    Integer tag = (Integer) mixedApply.getTag();
                    switch (tag) {
                        case 1:
                            promptManagerDialog();
                            break;
                        case 2:
                            actApplyAdapter.setActivityId(activityInfo.getActivityID());
                            actApplyAdapter.setGiftID(0);
                            actApplyAdapter.setGiftAmount(0);
                            actApplyAdapter.executePost(true);
                            break;
                        // Gift application defers the request: the flag set here makes onRestart
                        // post the apply with the chosen gift after the gift screen returns.
                        case 3:
                            actApplyAdapter.setGiftID(0);
                            actApplyAdapter.setGiftAmount(0);
                            // 存缓存
                            SendGiftFromPublish.setGiftFromSpaceModel(true);
                            UIHelper.startSendGift(ActivityDetailNewView.this,
                                    0, new SendGiftFromPublish());
                            break;
                        case 4:
                            actApplyDestroyAdapter.setActivityId(activityInfo.getActivityID());
                            actApplyDestroyAdapter.executePost(true);
                            break;
                        case 5:
                            promptBtnManageByOther();
                            break;
                    }
                    break;
                // Starts a top-level comment: the reply target and hint are cleared and the
                // toolbar is hidden while the keyboard shows.
                case R.id.bottom_bar_comment_btn:
                    UIHelper.showInputMethod(etInput);
                    etInput.setHint("");
                    refCommentID = 0;
                    rlBottomBar.setVisibility(View.GONE);
                    break;
                case R.id.bottom_bar_share_btn:
                    bindShare();
                    break;
            }
        }
    }

    /**
     * 分享
     */
    private void bindShare() {
        PopupListDialogWidget popup = new PopupListDialogWidget(this);
        popup.setTitle(R.string.share_act);
        popup.setAdapter(new String[]{getResourcesData(R.string.wx_friends),
                getResourcesData(R.string.wx_friends_circle)});
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                shareType = obj.getWhat();
                new MakePicTask().execute(obj.getWhat());
            }
        });
        popup.showPopupWindow(R.id.rlPage);
    }

    /**
     * 初始化底部工具栏
     */
    private void initBottomBar() {
        rlBottomBar = findViewById(R.id.bottom_bar_layout);
        mixedApply = (MixedTextDrawView) findViewById(R.id.bottom_bar_apply_btn);
        mixedApply.setMixedMode(MixedTextDrawView.MixedMode.MIXED_MODE_NORMAL);
        mixedApply.setTag(0);
        MixedTextDrawView mixedComment = (MixedTextDrawView) findViewById(R.id.bottom_bar_comment_btn);
        mixedComment.notifyMixed(false);
        MixedTextDrawView mixedShare = (MixedTextDrawView) findViewById(R.id.bottom_bar_share_btn);
        mixedShare.notifyMixed(false);
    }

    /**
     * Builds the share thumbnail off the main thread, then hands it to WeChat on the main thread.
     */
    private class MakePicTask extends AsyncTask<Object, Integer, Bitmap> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        /**
         * 生成图片
         */
        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap bitmap = null;
            try {
                File sharePicFile = new File(FileUtils.getImageCachePath()
                        + MD5.hexdigest(String.valueOf(activityInfo.getActivityID()))
                        + ".jpeg");
                if (sharePicFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(sharePicFile
                            .getAbsolutePath());
                }
                if (bitmap == null) {
                    String imageUrl = activityInfo.getImage();
                    if (imageUrl == null || imageUrl.length() < 1) {
                        imageUrl = activityInfo.getUserInfo().getAvatar();
                    }
                    byte[] imageData = HttpFile.getNetFile(
                            String.format("%s_80x80.jpeg", imageUrl), null);
                    bitmap = BitmapFactory.decodeByteArray(imageData, 0,
                            imageData.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        /**
         * 调起微信SDK
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            if (activityInfo == null) {
                logger.i("--> activityInfo is null !!");
                return;
            }
            if (shareBitmap != null) {
                logger.i("--> clear ShareBitmap !!");
                shareBitmap.recycle();
            }
            shareBitmap = result;
            progressDialog.cancel();
            String shareTitle = String.format("%s%s", activityInfo.getUserInfo()
                    .getNick(), getResources().getString(R.string.is_act));
            logger.i("shareTitle : " + shareTitle);
            String shareText = "";
            if (activityInfo.getDescription() != null
                    && activityInfo.getDescription().length() > 0) {
                shareText = activityInfo.getDescription();
            }
            if (shareText.length() > 300) {
                shareText = shareText.substring(0, 150) + "...";
            }
            logger.i("shareText : " + shareText);
            logger.i("ShareType : " + shareType);
            switch (shareType) {
                case 0:
                    WeixinService.getInstance(ActivityDetailNewView.this).sendUrlBmp(
                            shareTitle, shareText, activityInfo.getShareUrl(), shareBitmap, false);
                    break;
                case 1:
                    WeixinService.getInstance(ActivityDetailNewView.this).sendUrlBmp(
                            shareText, shareText, activityInfo.getShareUrl(), shareBitmap, true);
                    break;
            }
        }
    }
}
