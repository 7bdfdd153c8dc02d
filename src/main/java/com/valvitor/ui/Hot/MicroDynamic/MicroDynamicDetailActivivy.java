/*
 * Shows a single micro-dynamic post with its comments, and lets the user like it, comment on it,
 * reply to a comment, delete the post if it is their own, or report it. onCreate reads the post ID
 * and two flags from the Intent, binds the detail request and the comment-create request to this
 * activity, adds two header views to the pull-to-refresh list and starts a refresh. reload runs
 * the detail request, and processBeforeTable fills both headers from the response's "dynamic"
 * extra. All requests bound to the activity report to the same onStart, onSuccess and onFailure
 * methods, which tell them apart by request type. The input box, the emoji panel and the soft
 * keyboard share etInput, facePanelView and refCommentID, and refCommentID decides whether a sent
 * comment is a reply.
 */
package com.valvitor.ui.Hot.MicroDynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.api.data.constants.ComplaintType;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.data.timeline.DynamicAvailableInfo;
import com.valvitor.api.data.timeline.DynamicContentInfo;
import com.valvitor.api.data.timeline.MediaCommentInfo;
import com.valvitor.api.data.timeline.MediaContent;
import com.valvitor.api.data.timeline.MediaDetailContent;
import com.valvitor.api.data.timeline.MicroDynamicContentInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.DynamicCommentCreateRequest;
import com.valvitor.api.http.request.DynamicDestroyRequest;
import com.valvitor.api.http.request.DynamicLikeRequest;
import com.valvitor.api.http.request.group.GroupApplyRequest;
import com.valvitor.api.http.request.timeline.MicroDynamicDetailRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.ItemApadter.MicroDynamicCommentItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.ui.Space.PhotoWall2;
import com.valvitor.ui.Space.PhotoWall2.Unit;
import com.valvitor.utils.SpannableUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.ResizeLayout;
import com.valvitor.widget.VoicePlayerView;
import com.valvitor.widget.emoInput.FaceItem;
import com.valvitor.widget.emoInput.FaceItem.FACE_TYPE;
import com.valvitor.widget.emoInput.FaceManager;
import com.valvitor.widget.emoInput.FacePanelView;
import com.valvitor.widget.emoInput.FacePanelView.OnItemFaceClick;
import com.valvitor.widget.image.library.rounded.RoundedImageView;
import com.valvitor.widget.popup.BaseEventPopup.onEventClickListener;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.popup.dialog.PopupInputDialogWidget;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * Listens for its own HTTP requests through the base class, for size changes of the page layout,
 * for Handler messages, for emoji picks and for the end of voice playback, so most callbacks below
 * come from those sources and not from direct calls.
 */
public class MicroDynamicDetailActivivy extends WJBaseTableActivity implements OnClickListener, ResizeLayout.OnResizeListener, Handler.Callback,
        OnItemFaceClick, VoicePlayer.PlayerCallBack {

    /**
     * Taken from the "dynamicID" extra, and 0 when that extra is absent; the detail request, the
     * comment request and the complaint screen all use it.
     */
    private long dynamicID;
    /**
     * When true, the first formatCommentBottom opens the keyboard for a top-level comment and then
     * clears the flag, so later refreshes leave the keyboard alone.
     */
    private boolean commentFlag;
    /**
     * When true, formatLikeBaDetails hides the like-ba card, even when the content has like-ba
     * info.
     */
    private boolean leaveMsg;

    private Button btSend;
    private EditText etInput;
    /**
     * Created in eventBind with this activity as its Callback, so a message sent from OnResize
     * ends up in handleMessage.
     */
    private Handler handler;
    private FacePanelView facePanelView;
    private TextView tvDynamic;
    private PhotoWall2 photoWall;
    /**
     * Stays null until the first fillDetailInfo, which is why onCompletion and onPause check it
     * before use.
     */
    private VoicePlayerView voicePlayer = null;
    /**
     * Holds the three cards vDetails, vGroup and vAvailable; each format method shows at most one
     * of them and gives the holder its click target.
     */
    private View rlStubView;
    private View vDetails;
    private View vGroup;
    private View vAvailable;
    private ViewGroup likeUsersLayout;

    /**
     * 详情接口请求类
     */
    private MicroDynamicDetailRequest detailReq = new MicroDynamicDetailRequest();
    /**
     * Null until the first detail response arrives; the menu button checks it before reading the
     * author.
     */
    private MediaContent mediaContent;
    /**
     * A value of 0 posts a comment on the dynamic itself, and any other value posts a reply to
     * that comment. commentOtherUser sets it; tapping the comment count, the commentFlag path and
     * a successful comment all reset it to 0.
     */
    private long refCommentID;
    /**
     * One instance is reused for every send. Its request type is 1, so a successful response
     * reaches case 1 of onSuccess.
     */
    private DynamicCommentCreateRequest commentCreateReq = new DynamicCommentCreateRequest();

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_microdynamic_detail_media);

        this.setTitleView(R.string.title_dynamic_detail);

        Intent in = this.getIntent();

        // Missing extras fall back to ID 0 and to false for both flags.
        this.dynamicID = in.getLongExtra("dynamicID", 0);
        this.commentFlag = in.getBooleanExtra("clickComment", false);
        this.leaveMsg = in.getBooleanExtra("leaveMsg", false);

        // 绑定详情页接口请求类
        this.detailReq.setOnResponseListener(this);
        this.detailReq.setDynamicID(this.dynamicID);

        // 绑定创建评论接口请求类
        this.commentCreateReq.setOnResponseListener(this);
        this.commentCreateReq.setId(this.dynamicID);
        // Type 1 marks this request so that onSuccess shows the comment toast, clears the reply
        // target and refreshes the list.
        this.commentCreateReq.setRequestType(1);

        this.listView = (PullToRefreshListView) this.findViewById(R.id.lvRefresh);

        LayoutInflater lf = LayoutInflater.from(this);
        // The list is given as parent with attachToRoot false, so layout params are built for the
        // list while addHeaderView does the actual attaching.
        ViewGroup detailView = (ViewGroup) lf.inflate(
                R.layout.include_microdynamic_media, this.listView, false);
        this.listView.addHeaderView(detailView);

        //点赞用户的头像列表
        ViewGroup likeUsersWrapper = (ViewGroup) getLayoutInflater().inflate(R.layout.include_microdynamic_like_users, null);
        // Headers are added in this order, so the post detail sits above the row of liker avatars.
        this.listView.addHeaderView(likeUsersWrapper);
        this.likeUsersLayout = (ViewGroup)likeUsersWrapper.findViewById(R.id.rl_likeusers);

        // 绑定评论列表样式解析
        super.bindPullListViewControl(R.id.lvRefresh, new MicroDynamicCommentItemAdapter(this, super.arrayList));

        // eventBind assigns etInput, btSend and facePanelView, which the fill and send steps use,
        // so it runs before the first refresh starts.
        this.eventBind();

        this.listView.manualRefresh();
    }

    @Override
    protected void processBeforeTable(TableList tableList) {
        // The base class handles the table first. The "dynamic" extra is then cast to
        // MediaDetailContent and used without a null check, so every successful detail response
        // must carry it.
        super.processBeforeTable(tableList);
        // 解析详细信息和点赞头像
        MediaDetailContent mediaDetailContent = (MediaDetailContent)tableList.getExtData("dynamic");
        this.fillDetailInfo(mediaDetailContent.getMediaContent());
        fillLikeUsersInfo(mediaDetailContent.getLikeUsers());
    }

    /**
     * media详情界面信息填充
     */
    private void fillDetailInfo(MediaContent tmp) {

        // 将内容信息提取出来类便于处理
        this.mediaContent = tmp;
        // 拿出user信息
        final WJUserInfo user = tmp.getUser();
        // When the content has no user, nothing in the header is filled, not even the comment and
        // like bar.
        if (user != null) {

            // 头像
            HeadImageView iv_avatar = (HeadImageView) this.findViewById(R.id.avatar);
            iv_avatar.load80X80Image(user.getAvatar());
            // Any non-zero authenticate value shows the verified mark on the avatar.
            iv_avatar.setAuth((user.getAuthenticate() != 0) ? true : false);
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UIHelper.startUserDetail(MicroDynamicDetailActivivy.this, user.getUserID());
                }
            });


            // 昵称
            EmojiTextView tv_title = (EmojiTextView) this.findViewById(R.id.nick);
            tv_title.setText(user.getNick());
            // The nickname is capped at 160 dp, converted to pixels for this screen.
            tv_title.setMaxWidth(UIHelper.dipToPx(this, 160));

            // 性别年龄
            GenderAgeWidget genderAge = (GenderAgeWidget) this.findViewById(R.id.gender_age);
            genderAge.setGender(user.getGender());
            genderAge.setAge(user.getAge());

            // The content info is read inside the user check and used without a null check of its
            // own.
            final MicroDynamicContentInfo contentInfo = tmp.getContentInfo();
            // 时间
            TextView timeView = (TextView) this.findViewById(R.id.tv_time);
            timeView.setText(ToolUtils.timeT5(contentInfo.getCreateTime()));

            ImageView ivScore = (ImageView) this.findViewById(R.id.act_new_credit_score);
            final CheckScoreInfo infoScore = user.getScoreInfo();
            // The score badge is hidden when there is no score info. Levels -1 to 4 each pick a
            // drawable; any other level leaves the badge visible with whatever image it already
            // had.
            if(infoScore == null){
                ivScore.setVisibility(View.GONE);
            }else{
                ivScore.setVisibility(View.VISIBLE);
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
                    default:
                }
            }

            // These views are looked up again on every fill; the format methods called below
            // depend on them being assigned first.
            tvDynamic = (TextView) this.findViewById(R.id.dynamic_text);
            voicePlayer = (VoicePlayerView) this.findViewById(R.id.rl_voice_player);
            photoWall = (PhotoWall2) this.findViewById(R.id.photoWall);
            rlStubView = findViewById(R.id.stubView);
            vDetails = this.findViewById(R.id.likeba_details);
            vGroup = this.findViewById(R.id.likeba_group);
            vAvailable = this.findViewById(R.id.likeba_available);

            // Type 1 shows the media body and then the like-ba card without replacing the body.
            // Type 3 shows only the like-ba card, with the description as text. Type 4 shows the
            // group card and type 5 the availability card. Any other type leaves the body and card
            // views as they were.
            switch(contentInfo.getType()){
                case 1:
                    formatCommentDynamic(contentInfo.getMediaInfo(), contentInfo.getContentType());
                    formatLikeBaDetails(contentInfo.getLikeBaInfo(), contentInfo.getDesc(), false);
                    break;
                case 3:
                    formatLikeBaDetails(contentInfo.getLikeBaInfo(), contentInfo.getDesc(), true);
                    break;
                case 4:
                    formatGroup(contentInfo.getGroupInfo(), contentInfo.getDesc());
                    break;
                case 5:
                    formatAvailable(contentInfo.getFreeInfo(), contentInfo.getDesc());
                    break;
            }

            // The comment and like bar is filled for every content type, as long as the user is
            // present.
            formatCommentBottom(contentInfo);
        }
    }

    /**
     * Hides text, voice and images first and then shows them again by content type: 1 shows text
     * only, 2 shows text and images, and 3 shows voice and images with no text. Nothing happens
     * when info is null.
     */
    private void formatCommentDynamic(DynamicContentInfo info, int contentType){
        if (info != null) {
            tvDynamic.setVisibility(View.GONE);
            voicePlayer.setVisibility(View.GONE);
            photoWall.setVisibility(View.GONE);

            // Resets the voice view to an empty URL so that no earlier URL stays on it. Case 3
            // calls initState again with the real voice URL, which replaces the click listener set
            // here.
            initState(voicePlayer, "", 0);
            switch (contentType) {
                case 1:
                    tvDynamic.setVisibility(View.VISIBLE);
                    tvDynamic.setText(info.getText());
                    break;
                case 2:
                    tvDynamic.setVisibility(View.VISIBLE); // 文本也要显示
                    photoWall.setVisibility(View.VISIBLE);
                    tvDynamic.setText(info.getText());
                    this.fillImageWall(photoWall, info.getImages());
                    break;
                case 3:
                    voicePlayer.setVisibility(View.VISIBLE);
                    photoWall.setVisibility(View.VISIBLE);
                    this.fillImageWall(photoWall, info.getImages());
                    initState(voicePlayer, info.getVoice(), info.getVoiceTime());
                    break;
            }
        }
    }

    /**
     * With flag true the card replaces the media body, so voice and images are hidden and the
     * description shows only when it is not empty. With flag false the body set by
     * formatCommentDynamic is left as it is.
     */
    private void formatLikeBaDetails(WJLikeBaInfo info, String text, boolean flag) {
        if (info != null && !leaveMsg) {
            if (flag) {
                voicePlayer.setVisibility(View.GONE);
                photoWall.setVisibility(View.GONE);
                if(!StringUtils.isEmpty(text)){
                    tvDynamic.setVisibility(View.VISIBLE);
                    tvDynamic.setText(text);
                }else{
                    tvDynamic.setVisibility(View.GONE);
                }
            }
            rlStubView.setVisibility(View.VISIBLE);
            vDetails.setVisibility(View.VISIBLE);
            vGroup.setVisibility(View.GONE);
            vAvailable.setVisibility(View.GONE);

            // A tap on the card opens the like-ba screen by interest ID; the group ID is not used
            // for this kind of card.
            rlStubView.setOnClickListener(new StubViewListener(
                    3, info.getInterestID(), 0));

            RoundedImageView iv =  (RoundedImageView) vDetails.findViewById(R.id.avatar);
            TextView tvTitle = (TextView) vDetails.findViewById(R.id.title);
            TextView tvPlace = (TextView) vDetails.findViewById(R.id.place);
            TextView tvCategory = (TextView) vDetails.findViewById(R.id.category);
            TextView tvLikeNum = (TextView) vDetails.findViewById(R.id.tv_like_num);
            LinearLayout llLabel = (LinearLayout) vDetails.findViewById(R.id.userlist_item_layout_badgeContainer);
            TextView tvDistance = (TextView) vDetails.findViewById(R.id.distance);

            iv.loaderImage(info.getImage(), 8);
            tvTitle.setText(info.getName());
            tvPlace.setText(info.getRegion());
            tvCategory.setText(info.getCategory());
            tvLikeNum.setText(SpannableUtils.getLikeNumSpannable(this,
                    info.getLikeCount(), R.string.people_like, 1.6f));
            tvDistance.setText(info.getFormatDistance());
            // The badge row is cleared before icons are added, so a reload does not show the same
            // badges twice.
            llLabel.removeAllViews();
            // Each of the four flags adds its icon only when it equals 1. Icons keep this order:
            // activity, group, dynamic, deal.
            formatLableIcon(info.getHasActivity(), R.drawable.icon_likeba_act,
                    llLabel);
            formatLableIcon(info.getHasGroup(), R.drawable.icon_likeba_group,
                    llLabel);
            formatLableIcon(info.getHasDynamic(),
                    R.drawable.icon_likeba_dynamic, llLabel);
            formatLableIcon(info.getHasDeal(), R.drawable.icon_likeba_regiment,
                    llLabel);

        } else {
            // With no card to show, the holder is hidden and its click listener removed, so a
            // listener from an earlier fill cannot fire.
            rlStubView.setVisibility(View.GONE);
            rlStubView.setOnClickListener(null);
        }
    }

    /**
     * Shows the group card in place of the media body, with the description as text when it is not
     * empty. A tap on the card opens the group space by group ID.
     */
    private void formatGroup(final GroupNearByInfo info, String text) {
        if (info != null) {
            voicePlayer.setVisibility(View.GONE);
            photoWall.setVisibility(View.GONE);
            rlStubView.setVisibility(View.VISIBLE);
            vDetails.setVisibility(View.GONE);
            vGroup.setVisibility(View.VISIBLE);
            vAvailable.setVisibility(View.GONE);

            if(!StringUtils.isEmpty(text)){
                tvDynamic.setVisibility(View.VISIBLE);
                tvDynamic.setText(text);
            }else{
                tvDynamic.setVisibility(View.GONE);
            }

            rlStubView.setOnClickListener(new StubViewListener(
                    4, 0, info.getGid()));

            NetImageView niv = (NetImageView) vGroup.findViewById(R.id.avatar);
            niv.load160X160Image(info.getAvatar());
            Button btnJoin = (Button) vGroup.findViewById(R.id.apply_join);
            // A join button appears only when the role is 0. Tapping it asks for a message and
            // then sends the join application; any other role hides the button.
            if(info.getRole() == 0){
                btnJoin.setVisibility(View.VISIBLE);
                btnJoin.setOnClickListener(new OnClickListener(){

                    @Override
                    public void onClick(View arg0) {
                        showPopupAskApply(info.getGid());
                    }
                });
            }else{
                btnJoin.setVisibility(View.GONE);
            }

            TextView tvTitle = (TextView) vGroup.findViewById(R.id.title);
            tvTitle.setText(info.getTitle());
            TextView tvNum = (TextView) vGroup.findViewById(R.id.party);
            // Shows the member count against the limit; for example, 3 members in a group of 10
            // shows "3/10".
            tvNum.setText(String.format("%d/%d",
                    info.getMemberCount(), info.getMaxMembers()));
        } else {
            rlStubView.setVisibility(View.GONE);
            rlStubView.setOnClickListener(null);
        }
    }

    /**
     * Shows the availability card in place of the media body. Its click target needs no ID, so the
     * listener gets 0 for both ID fields.
     */
    private void formatAvailable(DynamicAvailableInfo info, String text) {
        if (info != null) {
            voicePlayer.setVisibility(View.GONE);
            photoWall.setVisibility(View.GONE);
            rlStubView.setVisibility(View.VISIBLE);
            vDetails.setVisibility(View.GONE);
            vGroup.setVisibility(View.GONE);
            vAvailable.setVisibility(View.VISIBLE);

            if(!StringUtils.isEmpty(text)){
                tvDynamic.setVisibility(View.VISIBLE);
                tvDynamic.setText(text);
            }else{
                tvDynamic.setVisibility(View.GONE);
            }
            rlStubView.setOnClickListener(new StubViewListener(
                    5, 0, 0));

            TextView tvTitle = (TextView) vAvailable.findViewById(R.id.title);
            tvTitle.setText(info.getTitle());
            TextView tvNum = (TextView) vAvailable.findViewById(R.id.party);
            tvNum.setText(info.getText());
        } else {
            rlStubView.setVisibility(View.GONE);
            rlStubView.setOnClickListener(null);
        }
    }

    /**
     * Sets up the comment count, the like toggle, the distance and the menu button. It runs on
     * every detail fill, and each run replaces the earlier listeners.
     */
    private void formatCommentBottom(final MicroDynamicContentInfo info) {
        // 评论 和 赞 信息
        TextView commentCountView = (TextView) this
                .findViewById(R.id.tv_commentcount);
        commentCountView.setText(String.valueOf(info.getCommentCount()));
        // Tapping the comment count opens the keyboard for a top-level comment and clears any
        // reply target left from commentOtherUser.
        commentCountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示输入框
                UIHelper.showInputMethod(etInput);
                etInput.setHint("");
                refCommentID = 0;
            }
        });
        final TextView tvLike = (TextView) findViewById(R.id.tv_likecount);
        tvLike.setText(String.valueOf(info.getLikeCount()));
        tvLike.setCompoundDrawablesWithIntrinsicBounds(
                (info.getLike() == 1) ? R.drawable.icon_micro_dynamic_like
                        : R.drawable.icon_micro_dynamic_unlike, 0, 0, 0);
        // The like is toggled on screen before the request is sent, and no response listener is
        // set on the request. For example, if the count shows 5 and the user has not liked the
        // post, the flag becomes 1, the icon changes to liked and the count shows 6.
        tvLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicLikeRequest dynamicLikeRequest = new DynamicLikeRequest();
                dynamicLikeRequest.setId(info.getDynamicID());

                // The count is parsed from the displayed text, not from info; that text is always
                // set by String.valueOf, so it parses as an integer.
                int count = Integer.parseInt(tvLike.getText().toString());
                int d;
                if (1 == info.getLike()) {
                    // 点赞->取消赞
                    info.setLike(0);
                    dynamicLikeRequest.setFlag(2);
                    d = R.drawable.icon_micro_dynamic_unlike;
                    count -= 1;
                } else {
                    info.setLike(1);
                    dynamicLikeRequest.setFlag(1);
                    d = R.drawable.icon_micro_dynamic_like;
                    count += 1;
                }
                // The model gets the count before the clamp, while the display is clamped at zero.
                // For example, unliking while the text shows 0 stores -1 in info but still shows
                // 0.
                info.setLikeCount(count);
                tvLike.setCompoundDrawablesWithIntrinsicBounds(d, 0, 0, 0);
                if (count < 0) {
                    count = 0;
                }
                tvLike.setText(String.valueOf(count));
                dynamicLikeRequest.executePost();
            }
        });

        TextView distanceLabel = (TextView) this.findViewById(R.id.tv_activity_site);
        // Latitude and longitude are cast to int to build the point, and calcDistance measures
        // from that point; prettyDistance formats the result for the label.
        Point otherP = new Point((int) info.getLat(), (int) info.getLng());
        distanceLabel.setText(ToolUtils.prettyDistance(LBSUtils.sharedLBSService().calcDistance(otherP)));

        findViewById(R.id.micro_details_menu_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mediaContent != null) {
                    // The author sees a delete option, and everyone else sees a report option;
                    // nothing happens before the detail has loaded.
                    promptMoreDialog(mediaContent.getUser().getUserID() == WJSession.sharedWJSession().getUserid());
                }
            }
        });

        // The flag is used once: it is cleared here, so later reloads do not open the keyboard
        // again.
        if(commentFlag){
            UIHelper.showInputMethod(etInput);
            etInput.setHint("");
            refCommentID = 0;
            commentFlag = false;
        }
    }

    /**
     * Adds the icon only when the flag equals 1; any other value, 0 included, adds nothing.
     */
    private void formatLableIcon(int lable, int resources, ViewGroup container){
        if(lable == 1){
            addIcon(resources, container);
        }
    }

    /**
     * Each badge is 14 dp high, with its width wrapped to the image, 2 dp of right padding and
     * FIT_XY scaling, and it is appended to the end of the container.
     */
    private void addIcon(int resID, ViewGroup container) {
        ImageView iv = new ImageView(this);
        iv.setImageResource(resID);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                UIHelper.dipToPx(this, 14));
        iv.setLayoutParams(llp);
        iv.setPadding(0, 0, UIHelper.dipToPx(this, 2), 0);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(iv);
    }
    /**
     * Opens an input dialog; the text typed into it becomes the message sent with the join
     * application.
     */
    private void showPopupAskApply(final long groupID){
        PopupInputDialogWidget popup = new PopupInputDialogWidget(this);
        popup.setTitle(R.string.join_group_apply);
        popup.setOnEventClickListener(new onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                getApplyAddGroup(groupID, obj.getValue());
            }
        });
        popup.showPopupWindow();
    }

    /**
     * This request has its own listener, so its results skip the activity's onSuccess but use the
     * same progress dialog. On status 1 the join button is hidden, so the same group cannot be
     * applied to twice from this view.
     */
    private void getApplyAddGroup(long groupID, String message){
        GroupApplyRequest request = new GroupApplyRequest();
        request.setGroup_id(groupID);
        request.setText(message);
        request.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onSuccess(BaseResponse response) {
                dialog.dismiss();
                if (response.getStatus() == 1) {
                    UIHelper.ToastGoodMessage(MicroDynamicDetailActivivy.this, R.string.msg_askfor_success);
                    vGroup.findViewById(R.id.apply_join).setVisibility(View.GONE);
                } else {
                    UIHelper.ToastErrorMessage(
                            MicroDynamicDetailActivivy.this,
                            response.getError_msg());
                }
            }

            @Override
            public void onStart(BaseResponse response) {
                dialog.setMsgText(R.string.msg_askfor_loading);
                dialog.show();
            }

            @Override
            public void onFailure(BaseResponse response) {
                dialog.dismiss();
                String error = response.getError_msg();
                // If the server gives no error text, a generic error string is shown instead.
                if (StringUtils.isEmpty(error)) {

                    error = MicroDynamicDetailActivivy.this.getResourcesData(R.string.msg_error);
                }
                UIHelper.ToastErrorMessage(MicroDynamicDetailActivivy.this, error);
            }
        });
        request.execute();
    }

    /**
     * Links a voice view to the shared player. The player's tag holds the URL now playing, so a
     * view showing that URL starts in the playing state. A tap either stops playback and clears
     * the tag, or plays this URL and records it as the tag, with this activity getting the
     * completion callback.
     */
    private void initState(final VoicePlayerView voiceView, final String audioUrl, final int playtime) {
        voiceView.setAudioUrl(audioUrl, playtime);
        voiceView.setState(false);
        if(VoicePlayer.shareInstance().getTag() != null &&
                voiceView.getAudioUrl().equals(VoicePlayer.shareInstance().getTag())){
            voiceView.setState(true);
        }
        voiceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceView.isState()) {
                    voiceView.setState(false);
                    VoicePlayer.shareInstance().setTag(null);
                    VoicePlayer.shareInstance().stop();
                } else {
                    VoicePlayer.shareInstance().play(audioUrl,
                            MicroDynamicDetailActivivy.this);
                    VoicePlayer.shareInstance().setTag(audioUrl);
                    voiceView.setState(true);
                }
            }
        });
    }

    /**
     * Nothing needs to change when playback starts, because the click handler has already set the
     * playing state.
     */
    @Override
    public void onBeginning() {
    }

    /**
     * When playback ends, the view goes back to not-playing and the tag is cleared, so initState
     * will not show it as playing on the next fill.
     */
    @Override
    public void onCompletion() {
        if (voicePlayer != null) {
            voicePlayer.setState(false);
            VoicePlayer.shareInstance().setTag(null);
        }
    }

    /**
     * An empty list hides the whole avatar row. Otherwise one avatar is added per liker, and each
     * one opens that user's detail screen. The list is used without a null check.
     */
    private void fillLikeUsersInfo(List<WJUserBaseInfo> likeUsers) {
        if (likeUsers.isEmpty()) {
            this.likeUsersLayout.setVisibility(View.GONE);
        } else {
            this.likeUsersLayout.setVisibility(View.VISIBLE);
            //得到gallery容器，循环加头像
            LinearLayout gallery = (LinearLayout) likeUsersLayout.findViewById(R.id.gallery);
            // Old avatars are removed first, so a reload shows each liker once.
            gallery.removeAllViews();
            for (final WJUserBaseInfo userInfo : likeUsers) {
                View view = this.insertPhoto(userInfo.getAvatar(), userInfo.getAuthenticate());
                gallery.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        UIHelper.startUserDetail(MicroDynamicDetailActivivy.this, userInfo.getUserID());
                    }
                });
            }//for
        }
    }

    /**
     * Row clicks in the list do nothing here.
     */
    @Override
    public void OnItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
    }

    /**
     * A logged-out user is sent to login, and the reply target stays as it was. Otherwise the hint
     * becomes the reply label and the nickname joined by a full-width colon, refCommentID is set
     * to the comment being answered, and the keyboard opens with a delay of 200.
     */
    public void commentOtherUser(MediaCommentInfo commentInfo) {
        WJUserBaseInfo userInfo = commentInfo.getUser();
        if (!WJSession.sharedWJSession().isLogin()) {
            UIHelper.startLoginActivity(this);
        } else {
            etInput.setHint(String.format(
                    "%s：%s",
                    this.getResources().getString(R.string.reply), userInfo
                            .getNick()));
            refCommentID = commentInfo.getCommentID();
            // 显示输入框
            UIHelper.showInputMethod(etInput, 200);
        }
    }

    /**
     * Reloading runs only the detail request; it is also called after a comment is deleted.
     */
    @Override
    public void reload() {
        detailReq.execute();
    }

    /**
     * Comments are not paged here, so loading more does nothing.
     */
    @Override
    public void loadmore() {
    }

    /**
     * When loading fails, the screen closes with result -2, the same code used after the post is
     * deleted.
     */
    @Override
    protected void processError(BaseResponse response) {
        UIHelper.ToastErrorMessage(MicroDynamicDetailActivivy.this, R.string.msg_micro_details_error);
        setResult(-2);
        finish();
    }

    @Override
    public void onStart(BaseResponse response) {
        // The blocking dialog shows only for request types above 2, such as the delete request
        // with type 3; the comment request, type 1, posts without it.
        if (response.getRequestType() > 2) {
            this.dialog.show();
        }
        super.onStart(response);
    }

    @Override
    public void onFailure(BaseResponse response) {
        dialog.dismiss();
        super.onFailure(response);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        this.dialog.dismiss();
        // A status other than 1 shows an error built from the code and message. super.onSuccess is
        // skipped in that case, so the list is not updated.
        if (response.getStatus() != 1) {
            UIHelper.ToastMessage(getBaseContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        } else {
            super.onSuccess(response);

            // 1 is a new comment, 2 a deleted comment, 3 the deleted post and 4 a report; any
            // other type gets no extra handling after the base class.
            switch (response.getRequestType()) {
                case 1:
                    // 评论成功
                    UIHelper.ToastGoodMessage(this.getBaseContext(), R.string.comment_success);
                    etInput.setHint("");
                    refCommentID = 0;
                    // 刷新评论列表
                    this.listView.manualRefresh();
                    break;
                case 2:
                    // 删除评论
                    UIHelper.ToastGoodMessage(this, R.string.msg_delete_success);
                    reload();
                    break;
                case 3:
                    // 删除微动态
                    UIHelper.ToastGoodMessage(this, R.string.msg_delete_success);
                    // The screen closes with result -2 because the post no longer exists.
                    setResult(-2, null);
                    finish();
                    break;
                case 4:
                    UIHelper.ToastGoodMessage(this, getResourcesData(R.string.report_success));
                    break;
            }
        }
    }

    /**
     * 发送评论
     */
    private void sendComment(String content, long commentID) {
        // 评论文本
        this.commentCreateReq.setText(content);
        // A comment ID of 0 posts on the dynamic; any other value posts a reply to that comment.
        this.commentCreateReq.setCommentID(commentID);
        // The keyboard and the emoji panel are hidden right after the post is sent, without
        // waiting for the response; the caller clears the text field after this returns.
        this.commentCreateReq.executePost();
        UIHelper.hideInputMethod(etInput);
        facePanelView.setVisibility(View.GONE);
    }

    private void eventBind() {
        // Any touch on the list hides the keyboard and the emoji panel. Returning false lets the
        // list still scroll and handle the touch.
        listView.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            UIHelper.hideInputMethod(etInput);
                                            facePanelView.setVisibility(View.GONE);
                                            return false;
                                        }
                                    }
        );

        btSend = (Button) this.findViewById(R.id.bt_send);

        etInput = (EditText) this.findViewById(R.id.etInput);
        etInput.requestFocus();
        // The watcher enables the send button only while the text is not empty.
        etInput.addTextChangedListener(textWatcher);
        this.findViewById(R.id.ivEmoji).setOnClickListener(this);
        this.findViewById(R.id.bt_send).setOnClickListener(this);

        facePanelView = (FacePanelView) this.findViewById(R.id.facepanel);
        // Only the default face set is offered, and picks come back through onItemClick.
        facePanelView.setOnlyDefaultFace(true);
        facePanelView.setOnItemFaceClick(this);

        handler = new Handler(this);
        ResizeLayout rlPage = (ResizeLayout) this.findViewById(R.id.rlPage);
        // Layout size changes reach OnResize, which detects the keyboard opening.
        rlPage.setOnResizeListener(this);
    }

    /**
     * The menu holds one item: delete for the author, report for everyone else. Report opens the
     * complaint screen for this dynamic ID right away, while delete first asks for confirmation.
     */
    private void promptMoreDialog(final boolean flag) {
        PopupListDialogWidget popup = new PopupListDialogWidget(this);
        popup.setTitle(R.string.operation);
        popup.setAdapter(flag ? (new String[]{getResourcesData(R.string.delete_dynamic)})
                : (new String[]{getResourcesData(R.string.report)}));
        popup.setOnEventClickListener(new onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                if (!flag) {
                    UIHelper.startComplainActivity(
                            MicroDynamicDetailActivivy.this, ComplaintType.DYNAMIC.getValue(), dynamicID);
                } else {
                    promptDeleteOrReportDialog(flag);
                }
            }
        });
        popup.showPopupWindow(R.id.rlPage);
    }

    /**
     * Only the delete path sends anything. The destroy request takes its ID from mediaContent and
     * has type 3, so a successful response closes the screen through onSuccess.
     */
    private void promptDeleteOrReportDialog(final boolean flag) {
        PopupDialogWidget popup = new PopupDialogWidget(this);
        popup.setTitle(R.string.prompt);
        popup.setMessage(flag ? R.string.msg_delete_dynamic
                : R.string.msg_report_dynamic);
        popup.setOnEventClickListener(new onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                if (flag) {
                    DynamicDestroyRequest destroyRequest = new DynamicDestroyRequest();
                    destroyRequest.setId(mediaContent.getContentInfo().getDynamicID());
                    destroyRequest.setRequestType(3);
                    destroyRequest.setOnResponseListener(MicroDynamicDetailActivivy.this);
                    destroyRequest.executePost();
                }
            }
        });
        popup.showPopupWindow(R.id.rlPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivEmoji:
                // The emoji button toggles. If the panel is open, the keyboard is shown, and the
                // resize check hides the panel once the layout shrinks. If it is closed, the
                // keyboard is hidden and the panel shown.
                if (facePanelView.getVisibility() == View.VISIBLE) {
                    UIHelper.showInputMethod(etInput);
                } else {
                    UIHelper.hideInputMethod(etInput);
                    facePanelView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.bt_send:
                // Sends the current text with the current reply target. Clearing the field
                // afterwards makes the watcher disable the send button.
                this.sendComment(etInput.getText().toString(), refCommentID);
                etInput.setText("");
                break;
        }

    }

    @Override
    public void onItemClick(FaceItem faceItem) {
        if (faceItem.faceType == FACE_TYPE.TYPE_EMOJI) {
            int selStart = etInput.getSelectionStart();

            etInput.getText().insert(selStart, faceItem.text);

            String text = etInput.getText().toString();
            int faceWidth = UIHelper.dipToPx(this, 22);
            etInput.setText(FaceManager.getInstance().parseText(etInput.getContext(), text, faceWidth, 0));
            etInput.setSelection(faceItem.text.length() + selStart);
        }
    }

    /**
     * Every message sent from OnResize hides the emoji panel. Returning false means the message is
     * not marked as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        facePanelView.setVisibility(View.GONE);
        return false;
    }

    /**
     * The wall is read-only and is hidden for an empty list. Otherwise it is cleared, sized for
     * the image count and given one unit per URL, in list order.
     */
    private void fillImageWall(PhotoWall2 photoWall, List<String> images) {
        photoWall.setShowDialog(R.id.rlPage);
        photoWall.setReadOnly(true);
        if (images.size() > 0) {
            photoWall.removeAllPhoto();
            photoWall.setVisibility(View.VISIBLE);
            setPhotoWallWidth(photoWall, images.size());
            for (String url : images) {
                Unit un = new Unit();
                un.setUrl(url);
                photoWall.addPhoto(un);
            }
        }else {
            photoWall.setVisibility(View.GONE);
        }
    }

    /**
     * Each cell is a third of the screen width minus 73 dp. For example, on a 1080 px screen at
     * density 3 the margin is 219 px and a cell is 287 px, so 2 images give a width of 574 px with
     * 2 columns. 5 images give 861 px, 3 columns and a maximum of 5 photos.
     */
    private void setPhotoWallWidth(PhotoWall2 photoWall, int size) {
        int scw = UIHelper.getScreenPixWidth(photoWall.getContext());
        int margin = UIHelper.dipToPx(photoWall.getContext(), (5 + 36 + 12 + 20));
        int nitemW = (scw - margin) / 3;
        if (size < 4) {
            photoWall.getLayoutParams().width = nitemW * size;
            photoWall.setMaxPhotoNum(size);
            photoWall.setNumColumns(size);
        } else {
            photoWall.getLayoutParams().width = nitemW * 3;
            photoWall.setMaxPhotoNum(size);
            photoWall.setNumColumns(3);
        }

    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // 高度明显变小时（软键盘弹出）隐藏表情面板
        if (oldh - h > 100) {
            // For example, a drop in height from 1800 to 1000 is 800, more than 100, so a message
            // is sent and handleMessage hides the panel.
            handler.sendEmptyMessage(1);
        }
        Log.d("[OnResize]", String.format("%d-%d-%d-%d", w, h, oldw, oldh));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first Back press only closes an open emoji panel and is consumed; the next one
            // goes to the default handling.
            if (facePanelView.getVisibility() != View.GONE) {
                facePanelView.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created with the activity object, but attached only in eventBind, after btSend has been
     * assigned.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the shared player and resets the view, so audio does not keep
        // playing in the background.
        if (voicePlayer != null) {
            voicePlayer.setState(false);
            VoicePlayer.shareInstance().stop();
        }
    }

    private View insertPhoto(String url, int auth) {
        // Each liker cell is the avatar size plus 5 dp wide and the avatar size plus 20 pixels
        // high, with the avatar centered in it.
        int AVATAR_SIZE = UIHelper.dipToPx(this, 36);
        int width = UIHelper.dipToPx(this, 5);

        LinearLayout layout = new LinearLayout(
                getApplicationContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(AVATAR_SIZE + width,
                AVATAR_SIZE + 20));
        layout.setGravity(Gravity.CENTER);

        HeadImageView imageView = new HeadImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(AVATAR_SIZE,
                AVATAR_SIZE));
        imageView.load80X80Image(url);
        // Any non-zero authenticate value shows the verified mark, as on the main avatar.
        imageView.setAuth((auth != 0)?true:false);
        layout.addView(imageView);

        return layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The flag picks where a tap on the card goes: 3 opens the like-ba by interest ID, 4 opens the
     * group space by group ID, and 5 opens the availability screen with no ID. Callers pass 0 for
     * the IDs a flag does not use.
     */
    private class StubViewListener implements OnClickListener {
        private int flag;
        private int interestID;
        private long gid; // group id

        public StubViewListener(int flag, int interestID, long gid) {
            this.flag = flag;
            this.interestID = interestID;
            this.gid = gid;
        }

        @Override
        public void onClick(View arg0) {
            switch (this.flag) {
                case 3:
                    UIHelper.startLikeBa(MicroDynamicDetailActivivy.this, this.interestID);
                    break;
                case 4:
                    UIHelper.startGroupSpace(MicroDynamicDetailActivivy.this, this.gid);
                    break;
                case 5:
                    UIHelper.startUserAvailable(MicroDynamicDetailActivivy.this);
                    break;
            }

        }
    }

}
