/*
 * Shows one dynamic post with its comments, likes and actions. onCreate reads the intent extras,
 * points the detail request and the comment-create request back at this activity, adds two list
 * headers (the post body, whose layout depends on `transfer`, and a like-users strip), then starts
 * a refresh. When the detail response reaches processBeforeTable, fillDetailInfo fills the header
 * and dispatches on the post's type to the format helpers, and fillLikeUsersInfo fills the
 * avatars. Responses from comment posting and deletion come back through
 * onStart/onSuccess/onFailure and are told apart by request type. Hashtag and nick highlighting
 * relies on the shared `indexOfNumberSign` list: getIndexOfNumberSign must fill it before
 * getHtmlStr reads it.
 */
package com.valvitor.ui.Hot.MicroDynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.data.constants.ComplaintType;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.data.timeline.ActivityContent;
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
import com.valvitor.widget.emoInput.FaceManager;
import com.valvitor.widget.emoInput.FacePanelView;
import com.valvitor.widget.image.library.rounded.RoundedImageView;
import com.valvitor.widget.picviwer.PictureViewerActivity;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.popup.dialog.PopupInputDialogWidget;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own callback target in several roles: response listener for its requests,
 * click listener for the emoji and send buttons, resize listener and Handler callback for closing
 * the face panel, face-click receiver and voice-player callback.
 */
public class MicroDynamicDetailActivity extends WJBaseTableActivity implements OnClickListener, ResizeLayout.OnResizeListener, Handler.Callback, FacePanelView.OnItemFaceClick, VoicePlayer.PlayerCallBack {

	/**
	 * Run by reload; its result arrives through the inherited table handling and
	 * processBeforeTable.
	 */
	private MicroDynamicDetailRequest detailReq = new MicroDynamicDetailRequest();
	/**
	 * onCreate gives it request type 1, so onSuccess can recognise a posted comment; its id is the
	 * dynamic being viewed.
	 */
	private DynamicCommentCreateRequest commentCreateReq = new DynamicCommentCreateRequest();
	//处理键盘output事件
	private FacePanelView facePanelView;
	private EditText etInput;
	private VoicePlayerView voicePlayer = null;
	private Handler handler;
	private Button btSend;
	/**
	 * Id of the comment being replied to; 0 means a top-level comment. commentOtherUser sets it,
	 * and it is reset to 0 after a successful post and when the comment count is tapped.
	 */
	private long refCommentID;
	private long dynamicID;//dynamicID
	private EmojiTextView tvDynamic;//文字内容部分
	private MediaContent mediaContent;
	private Context context;
	private EmojiTextView etv_transfer;
	private PhotoWall2 photoWall;
	private boolean commentFlag; //从评论点击过来自动输入焦点
	/**
	 * When true, formatLikeBaDetails hides the place card even if place data is present.
	 */
	private boolean leaveMsg; //从留言点击标识
	/**
	 * Card container shared by the place, group and offer views; each format helper shows exactly
	 * one of vDetails, vGroup or vAvailable and hides the other two.
	 */
	private View rlStubView;

	private View vDetails;
	private View vGroup;
	private View vAvailable;
	/**
	 * Nick of the transfer source user, kept for the transfer screen opened from the bottom bar.
	 */
	private String nick;

	private int transfer = 0; //0：普通  1：转发 2：转发活动
	private ViewGroup likeUsersLayout;
	/**
	 * Author's avatar URL, used as the picture for a transfer when the post has no image.
	 */
	private String avatar;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		context = this;
		setContentView(R.layout.activity_microdynamic_detail_media);
		setTitleView(R.string.title_dynamic_detail);
		Intent in = getIntent();
		// Missing extras fall back to 0 or false, so an absent dynamicID requests id 0.
		if(in != null){
			transfer = in.getIntExtra("transfer", 0);
			dynamicID = in.getLongExtra("dynamicID", 0);
			commentFlag = in.getBooleanExtra("clickComment", false);
			leaveMsg = in.getBooleanExtra("leaveMsg", false);
		}
		// Both requests report to this activity. Request type 1 on the comment request is what
		// onSuccess uses to recognise it.
		detailReq.setOnResponseListener(this);
		detailReq.setDynamicID(dynamicID);
		commentCreateReq.setOnResponseListener(this);
		commentCreateReq.setId(dynamicID);
		commentCreateReq.setRequestType(1);
		listView = (PullToRefreshListView) findViewById(R.id.lvRefresh);
		LayoutInflater lf = LayoutInflater.from(this);

		ViewGroup detailView = null;
		// Header layout by `transfer`: 0 is a plain post, 1 a forwarded post, 2 a forwarded
		// activity.
		if(transfer == 0){
			detailView = (ViewGroup) lf.inflate(R.layout.include_microdynamic_media, listView, false);
		}else if(transfer == 1){
			detailView = (ViewGroup) lf.inflate(R.layout.include_microdynamic_media_transfer, listView, false);
		}else if(transfer == 2){
			detailView = (ViewGroup) lf.inflate(R.layout.include_microdynamic_media_transfer_act, listView, false);
		}
		listView.addHeaderView(detailView);

		// Inflated with no parent because it is only ever used as a list header.
		ViewGroup likeUsersWrapper = (ViewGroup)getLayoutInflater().inflate(R.layout.include_microdynamic_like_users, null);
		listView.addHeaderView(likeUsersWrapper);
		likeUsersLayout = (ViewGroup)likeUsersWrapper.findViewById(R.id.rl_likeusers);

		super.bindPullListViewControl(R.id.lvRefresh, new MicroDynamicCommentItemAdapter(this, arrayList));
		// eventBind looks up etInput and the face panel. formatCommentBottom and the click
		// callbacks use these later, so eventBind has to run before the first load.
		eventBind();
		// Starts the first load; the post content is filled in later, when the response reaches
		// processBeforeTable.
		listView.manualRefresh();
	}

	@Override
	protected void processBeforeTable(TableList tableList) {
		super.processBeforeTable(tableList);
		// The post itself comes as extra data under "dynamic", alongside the comment rows. The
		// header is filled first, then the like users.
		MediaDetailContent mediaDetailContent = (MediaDetailContent) tableList.getExtData("dynamic");
		fillDetailInfo(mediaDetailContent.getMediaContent());
		fillLikeUsersInfo(mediaDetailContent.getLikeUsers());
	}

	private void fillDetailInfo(MediaContent mediaContent) {
		// Kept so the menu button can later check whether the viewer is the author.
		this.mediaContent = mediaContent;
		final WJUserInfo userInfo = mediaContent.getUser();
		// With no user, the header, the type-specific views and the bottom bar are all left
		// unfilled.
		if(userInfo != null){
			// The title-bar delete button is visible only when the viewer is the post's author.
			navigation_Bar.setTitleBarBtnVisible(userInfo.getUserID() == WJSession.sharedWJSession().getUserid() ? View.VISIBLE : View.GONE);
			((MicroDynamicCommentItemAdapter)tableAdapter).setUserID(userInfo.getUserID());
			HeadImageView iv_avatar = (HeadImageView) findViewById(R.id.avatar);
			avatar = userInfo.getAvatar();
			iv_avatar.load80X80Image(avatar);
			iv_avatar.setAuth(userInfo.getAuthenticate() != 0);
			iv_avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.startUserDetail(MicroDynamicDetailActivity.this, userInfo.getUserID());
				}
			});
			EmojiTextView tv_title = (EmojiTextView) findViewById(R.id.nick);
			tv_title.setText(userInfo.getNick());
			tv_title.setMaxWidth(UIHelper.dipToPx(this, 160));
			GenderAgeWidget genderAge = (GenderAgeWidget) findViewById(R.id.gender_age);
			genderAge.setGender(userInfo.getGender());
			genderAge.setAge(userInfo.getAge());
			
			final MicroDynamicContentInfo contentInfo = mediaContent.getContentInfo();
			WJUserInfo transferUserInfo = contentInfo.getTransferUserInfo();
			nick = transferUserInfo.getNick();
			
			TextView tv_time = (TextView) findViewById(R.id.tv_time);
			tv_time.setText(ToolUtils.timeT5(contentInfo.getCreateTime()));
			
			// Credit level maps to a badge: -1 shows "six" and so on down to 4, which shows "one".
			// Any other level leaves the view visible with its layout image.
			ImageView ivScore = (ImageView)findViewById(R.id.act_new_credit_score);
			CheckScoreInfo infoScore = userInfo.getScoreInfo();
			if (infoScore == null) {
				ivScore.setVisibility(View.GONE);
			} else {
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
					break;
				}
			}
			tvDynamic = (EmojiTextView) findViewById(R.id.dynamic_text);
			voicePlayer = (VoicePlayerView) findViewById(R.id.rl_voice_player);
			photoWall = (PhotoWall2) findViewById(R.id.photoWall);
			rlStubView = findViewById(R.id.stubView);
			vDetails = findViewById(R.id.likeba_details);
			vGroup = findViewById(R.id.likeba_group);
			vAvailable = findViewById(R.id.likeba_available);
			// For forwarded layouts, the transfer block shows the source info as links, and
			// tapping the block opens the source dynamic.
			if(transfer > 0){
				etv_transfer = (EmojiTextView) findViewById(R.id.etv_transfer);
				etv_transfer.setText(contentInfo.getTransfersInfoSpannableStr(context));
				etv_transfer.setMovementMethod(LinkMovementMethod.getInstance());
				findViewById(R.id.rl_transfer).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.startMicroDynamicDetailActivity((Activity)context, contentInfo.getTransferDynamicID(),false,0);
					}
				});
			}
			// Stays hidden unless there is non-empty text.
			tvDynamic.setVisibility(View.GONE);
			DynamicContentInfo info = contentInfo.getMediaInfo();
			String dynamicText;
			// The text comes from the media info when present, otherwise from the description.
			if(info == null) {
				dynamicText = contentInfo.getDesc();
			}else {
				dynamicText = info.getText();
			}
			SpannableString htmlText = new SpannableString("");
			if(!StringUtils.isEmpty(dynamicText)){
				// The forwarder's nick and "：" are prepended, then the indexes 0 and nick length
				// are inserted at the front so that the first pair covers the nick. Example: nick
				// "Ann", text "#a#". The string becomes "Ann：#a#", the hash indexes are [4,6], and
				// the list becomes [0,3,4,6]. The nick span then covers 0..4 ("Ann：") and the
				// topic span covers 4..7 with topic "a".
				if(contentInfo.getIsTransfer() == 1){				//转发
					dynamicText = transferUserInfo.getNick() +"："+ dynamicText;
					getIndexOfNumberSign(dynamicText);
					indexOfNumberSign.add(0,0);
					indexOfNumberSign.add(1,transferUserInfo.getNick().length());
					htmlText = getHtmlStr(dynamicText,transferUserInfo, contentInfo.getContentType());
				}else {											//原创
					getIndexOfNumberSign(dynamicText);
					htmlText = getHtmlStr(dynamicText, contentInfo.getContentType());
				}
				tvDynamic.setVisibility(View.VISIBLE);
			}
			
			tvDynamic.setText(htmlText);
			tvDynamic.setMovementMethod(LinkMovementMethod.getInstance());
			//发布类型
			switch (contentInfo.getType()) {
			case 1://瞬时
				formatCommentDynamic(contentInfo, contentInfo.getContentType(), userInfo);
				formatLikeBaDetails(contentInfo.getLikeBaInfo(), contentInfo.getDesc(), false);
				break;
			case 2://活动
				formatActInfo(contentInfo, contentInfo.getContentType(), userInfo);
				break;
			case 3://LikeBa
				formatLikeBaDetails(contentInfo.getLikeBaInfo(), contentInfo.getDesc(), true);
				break;
			case 4://组
				formatGroup(contentInfo.getGroupInfo(), contentInfo.getDesc());
				break;
			case 5: //优惠
				formatAvailable(contentInfo.getFreeInfo(), contentInfo.getDesc());
				break;
			case 7: //微论坛
				formatCommentDynamic(contentInfo, contentInfo.getContentType(), userInfo);
				break;
			default:
				break;
			}
			// The bottom bar is filled for every type, including unknown ones.
			formatCommentBottom(contentInfo);
		}
	}
	
	/**
	 * Bundle of the views used for an activity post; a new one is looked up on each call.
	 */
	private class ActHolder {
		private View rlStubView;
		private RoundedImageView iv;
		private TextView tvName;
		private TextView tvPlace;
		private TextView tvCategory;
		private TextView tvLikeNum;
		private LinearLayout llLabel;
		private TextView tvDistance;
		private EmojiTextView tvTitle;
		private RelativeLayout rl_transfer;
		private EmojiTextView etv_transfer;
		
		private NetImageView ivActImage;
		private TextView tvType;
		private TextView tvBeginTime;
		private TextView tvAddress;
		private TextView tvDetails;
	}
	/**
	 * The title view is the same dynamic_text view used by fillDetailInfo, so the activity title
	 * replaces the text set there. The card fields are looked up inside stubView.
	 */
	private void formatActInfo(final MicroDynamicContentInfo contentInfo, int contentType,final WJUserInfo userInfo) {
		ActHolder ah = new ActHolder();
		ah.tvTitle = (EmojiTextView) findViewById(R.id.dynamic_text);
		ah.ivActImage = (NetImageView) findViewById(R.id.iv_act_image);
		ah.tvType = (TextView) findViewById(R.id.sub_activity_type);
		ah.tvBeginTime = (TextView) findViewById(R.id.tv_activity_begintime);
		ah.tvAddress = (TextView) findViewById(R.id.tv_activity_address);
		ah.tvDetails = (TextView) findViewById(R.id.tv_activity_detail);
		ah.rl_transfer = (RelativeLayout) findViewById(R.id.rl_transfer);
		
		ah.rlStubView = findViewById(R.id.stubView);
		ah.iv = (RoundedImageView) ah.rlStubView.findViewById(R.id.avatar);
		ah.tvName = (TextView) ah.rlStubView.findViewById(R.id.title);
		ah.tvPlace = (TextView) ah.rlStubView.findViewById(R.id.place);
		ah.tvCategory = (TextView) ah.rlStubView.findViewById(R.id.category);
		ah.tvLikeNum = (TextView) ah.rlStubView.findViewById(R.id.tv_like_num);
		ah.llLabel = (LinearLayout) ah.rlStubView.findViewById(R.id.userlist_item_layout_badgeContainer);
		ah.tvDistance = (TextView) ah.rlStubView.findViewById(R.id.distance);
		ah.etv_transfer = (EmojiTextView) findViewById(R.id.etv_transfer);

		initActRow(ah, contentInfo, userInfo);
	}
	/**
	 * Does nothing when the post carries no activity.
	 */
	private void initActRow(ActHolder ah, final MicroDynamicContentInfo contentInfo, WJUserInfo userInfo) {
		final ActivityContent actInfo = contentInfo.getActInfo();
		if (actInfo != null) {
			// For a forwarded activity, the transfer block opens the activity detail. This
			// listener replaces the one fillDetailInfo set on the same view.
			if(contentInfo.getIsTransfer() == 1){
				ah.etv_transfer.setText(contentInfo.getTransfersInfoSpannableStr(context));
				ah.etv_transfer.setMovementMethod(LinkMovementMethod.getInstance());
				ah.rl_transfer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.startActDetail((Activity)context, contentInfo.getActInfo().getActivityID());
					}
				});
			}
			// For a forward, the author's nick is prepended and highlighted, and content type 0 is
			// passed so hashtags in the title are highlighted too. Otherwise the plain title text
			// is shown.
			String dynamicText = actInfo.getTitle();
			SpannableString htmlText = new SpannableString("");
			if(!StringUtils.isEmpty(dynamicText)){
				if(contentInfo.getIsTransfer() == 1){				//转发
					dynamicText = userInfo.getNick() +"："+ dynamicText;
					getIndexOfNumberSign(dynamicText);
					indexOfNumberSign.add(0,0);
					indexOfNumberSign.add(1,userInfo.getNick().length());
					htmlText = getHtmlStr(dynamicText,userInfo, 0);
					ah.tvTitle.setText(htmlText);
				}else {											//原创
					getIndexOfNumberSign(dynamicText);
					htmlText = getHtmlStr(dynamicText, 0);
					ah.tvTitle.setText(actInfo.getTitle());
				}
			}
			ah.tvTitle.setVisibility(View.VISIBLE);
			ah.tvTitle.getPaint().setFlags(0);
			ah.tvTitle.setMovementMethod(LinkMovementMethod.getInstance());

			// The image is shown only with a non-empty URL; a tap opens the picture viewer on a
			// one-element URL array at index 0.
			if (!StringUtils.isEmpty(actInfo.getImage())) {
				ah.ivActImage.setDefaultRes(R.drawable.wj_default_avatar);
				ah.ivActImage.load160X160Image(actInfo.getImage());
				ah.ivActImage.setVisibility(View.VISIBLE);
				ah.ivActImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,PictureViewerActivity.class);
						intent.putExtra("urlArray", new String[]{actInfo.getImage()});
						intent.putExtra("index", 0);
						context.startActivity(intent);
					}
				});
			} else {
				ah.ivActImage.setVisibility(View.GONE);
			}
			// Mode 1 gives "two-person date·expense", plus a gender limit in full-width brackets:
			// gender mode 1 means female, any other non-zero value means male, and 0 adds nothing.
			// Every other mode gives "unknown" for 0 or "party" otherwise, followed by the expense
			// and the size limit, e.g. "party·expense（10people）".
			if (actInfo.getActivityMode() == 1) { // 二人约会
				String genderMode = null;
				if (actInfo.getGenderMode() != 0) {
					if (actInfo.getGenderMode() == 1) {
						genderMode = getResourcesData(R.string.limited_female);
					} else {
						genderMode = getResourcesData(R.string.limited_male);
					}
				}
				ah.tvType.setText(String.format("%s·%s%s",
						getResourcesData(R.string.two_people_date), ActivityExpenseMode.getString(context,
								actInfo.getExpenseMode()), genderMode == null ? "" : "（" + genderMode + "）"));
			} else {
				ah.tvType.setText(String.format(
						"%s·%s（%d%s）",
						actInfo.getActivityMode() == 0 ? getResourcesData(R.string.unknown)
								: getResourcesData(R.string.party), ActivityExpenseMode.getString(context,
								actInfo.getExpenseMode()), actInfo.getMaxLimitCount(),getResourcesData(R.string.people)));
			}
			ah.tvBeginTime.setText(ToolUtils.smartTime(actInfo.getBeginTime(), true, true));
			ah.tvAddress.setText(actInfo.getAddress());
			ah.tvDetails.setText(actInfo.getDescription());
			
			//本吧，
			WJLikeBaInfo likeBaInfo = contentInfo.getLikeBaInfo();
			// Badges are cleared before being re-added, so refilling the header does not stack
			// duplicate icons.
			if (likeBaInfo != null) {
				ah.rlStubView.setVisibility(View.VISIBLE);
				ah.iv.loaderImage(likeBaInfo.getImage(), 8);
				ah.tvName.setText(likeBaInfo.getName());
				ah.tvPlace.setText(likeBaInfo.getRegion());
				ah.tvCategory.setText(likeBaInfo.getCategory());
				ah.tvLikeNum.setText(SpannableUtils.getLikeNumSpannable(context, likeBaInfo.getLikeCount(),
						R.string.people_like));
				ah.tvDistance.setText(likeBaInfo.getFormatDistance());
				ah.llLabel.removeAllViews();
				formatLableIcon(likeBaInfo.getHasActivity(), R.drawable.icon_likeba_act, ah.llLabel);
				formatLableIcon(likeBaInfo.getHasGroup(), R.drawable.icon_likeba_group, ah.llLabel);
				formatLableIcon(likeBaInfo.getHasDynamic(), R.drawable.icon_likeba_dynamic, ah.llLabel);
				formatLableIcon(likeBaInfo.getHasDeal(), R.drawable.icon_likeba_regiment, ah.llLabel);
			} else {
				ah.rlStubView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * `type` is the content type: 1 is text only, 2 adds images, 3 adds images and voice, and 5
	 * adds images plus voice only when the voice URL is non-empty. Both media views are hidden and
	 * the player is reset first, so nothing from an earlier fill lingers. With no media info,
	 * nothing is changed.
	 */
	private void formatCommentDynamic(MicroDynamicContentInfo contentInfo, int type, WJUserInfo userInfo) {
		DynamicContentInfo info = contentInfo.getMediaInfo();
		if (info != null) {
			voicePlayer.setVisibility(View.GONE);
			photoWall.setVisibility(View.GONE);
			initState(voicePlayer, "", 0);
			switch (type) {
			case 1:
				break;
			case 2:
				photoWall.setVisibility(View.VISIBLE);
				fillImageWall(photoWall, info.getImages());
				break;
			case 3:
				voicePlayer.setVisibility(View.VISIBLE);
				photoWall.setVisibility(View.VISIBLE);
				fillImageWall(photoWall, info.getImages());
				initState(voicePlayer, info.getVoice(), info.getVoiceTime());
				break;
			case 5:
				photoWall.setVisibility(View.VISIBLE);
				fillImageWall(photoWall, info.getImages());
				if (!StringUtils.isEmpty(info.getVoice())) {
					voicePlayer.setVisibility(View.VISIBLE);
					initState(voicePlayer, info.getVoice(), info.getVoiceTime());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * `flag` is true for place posts (type 3), which hide the media. For momentary posts (type 1)
	 * it is false, so media shown by formatCommentDynamic stays visible. The card is hidden when
	 * there is no place data or when leaveMsg is set.
	 */
	private void formatLikeBaDetails(final WJLikeBaInfo info, String text, boolean flag ) {
		if ((info != null) && (!leaveMsg)) {
			if (flag) {
				voicePlayer.setVisibility(View.GONE);
				photoWall.setVisibility(View.GONE);
			}
			rlStubView.setVisibility(View.VISIBLE);

			vDetails.setVisibility(View.VISIBLE);
			vGroup.setVisibility(View.GONE);
			vAvailable.setVisibility(View.GONE);

			// Listener flag 3 makes a tap open the place by its interest id.
			rlStubView.setOnClickListener(new StubViewListener(3, info.getInterestID(), 0));

			RoundedImageView iv = (RoundedImageView) vDetails.findViewById(R.id.avatar);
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
			tvLikeNum.setText(SpannableUtils.getLikeNumSpannable(this, info.getLikeCount(), R.string.people_like, 1.6f));
			tvDistance.setText(info.getFormatDistance());
			llLabel.removeAllViews();
			formatLableIcon(info.getHasActivity(), R.drawable.icon_likeba_act, llLabel);
			formatLableIcon(info.getHasGroup(), R.drawable.icon_likeba_group, llLabel);
			formatLableIcon(info.getHasDynamic(), R.drawable.icon_likeba_dynamic, llLabel);
			formatLableIcon(info.getHasDeal(), R.drawable.icon_likeba_regiment, llLabel);
		} else {
			rlStubView.setVisibility(View.GONE);
			rlStubView.setOnClickListener(null);
		}
	}
	
	/**
	 * 合作社
	 * @param info
	 */
	private void formatGroup(final GroupNearByInfo info, String text) {
		if (info != null) {
			voicePlayer.setVisibility(View.GONE);
			photoWall.setVisibility(View.GONE);
			rlStubView.setVisibility(View.VISIBLE);
			vDetails.setVisibility(View.GONE);
			vGroup.setVisibility(View.VISIBLE);
			vAvailable.setVisibility(View.GONE);
			rlStubView.setOnClickListener(new StubViewListener(4, 0, info.getGid()));
			
			NetImageView niv = (NetImageView) vGroup.findViewById(R.id.avatar);
			niv.load160X160Image(info.getAvatar());
			
			Button btnJoin = (Button) vGroup.findViewById(R.id.apply_join);
			if(info.getRole() == 0 ){
				btnJoin.setVisibility(View.VISIBLE);
				btnJoin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showPopupAskApply(info.getGid());
					}
				});
			}else {
				btnJoin.setVisibility(View.GONE);
			}
			
			TextView tvTitle = (TextView) vGroup.findViewById(R.id.title);
			tvTitle.setText(info.getTitle());
			TextView tvNum = (TextView) vGroup.findViewById(R.id.party);
			tvNum.setText(String.format("%d/%d", info.getMemberCount(), info.getMaxMembers()));
		} else {
			rlStubView.setVisibility(View.GONE);
			rlStubView.setOnClickListener(null);
		}
	}

	
	/**
	 * 优惠
	 * @param info
	 */
	private void formatAvailable(final DynamicAvailableInfo info, String text){
		if(info != null){
			voicePlayer.setVisibility(View.GONE);
			photoWall.setVisibility(View.GONE);
			rlStubView.setVisibility(View.VISIBLE);
			vDetails.setVisibility(View.GONE);
			vGroup.setVisibility(View.GONE);
			vAvailable.setVisibility(View.VISIBLE);
			// Flag 5 opens the viewer's offer list; no id is needed.
			rlStubView.setOnClickListener(new StubViewListener(5, 0, 0));
			
			TextView tvTitle = (TextView) vAvailable.findViewById(R.id.title);
			tvTitle.setText(info.getTitle());
			TextView tvNum = (TextView) vAvailable.findViewById(R.id.party);
			tvNum.setText(info.getText());
		} else {
			rlStubView.setVisibility(View.GONE);
			rlStubView.setOnClickListener(null);
		}
	}

	private void formatCommentBottom(final MicroDynamicContentInfo info) {
		TextView commentCountView = (TextView) findViewById(R.id.tv_commentcount);
		commentCountView.setText(String.valueOf(info.getCommentCount()));
		// Tapping the comment count opens the keyboard with an empty hint and refCommentID 0, so
		// the next send is a top-level comment.
		commentCountView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UIHelper.showInputMethod(etInput);
				etInput.setHint("");
				refCommentID = 0;
			}
		});
		final TextView tvLike = (TextView) findViewById(R.id.tv_likecount);
		tvLike.setText(String.valueOf(info.getLikeCount()));
		tvLike.setCompoundDrawablesWithIntrinsicBounds( info.getLike() == 1 ? R.drawable.icon_micro_dynamic_like : R.drawable.icon_micro_dynamic_unlike, 0, 0, 0);
		// Like toggle updates the screen first: it flips the local like state, adjusts the count
		// parsed from the label, swaps the icon and then posts flag 2 (unlike) or 1 (like).
		// Example: label 5 while liked gives 4 and flag 2. Nothing here reverts the change if the
		// request fails.
		tvLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DynamicLikeRequest dynamicLikeRequest = new DynamicLikeRequest();
				dynamicLikeRequest.setId(info.getDynamicID());
				int count = Integer.parseInt(tvLike.getText().toString());
				int d;
				if (1 == info.getLike()) {
					info.setLike(0);
					dynamicLikeRequest.setFlag(2);
					d = R.drawable.icon_micro_dynamic_unlike;
					count = count - 1;
				} else {
					info.setLike(1);
					dynamicLikeRequest.setFlag(1);
					d = R.drawable.icon_micro_dynamic_like;
					count = count + 1;
				}
				info.setLikeCount(count);
				tvLike.setCompoundDrawablesWithIntrinsicBounds(d, 0, 0, 0);
				// The stored count can go below zero, but the label is clamped to 0.
				if(count < 0){
					count = 0;
				}
				tvLike.setText(String.valueOf(count));
				dynamicLikeRequest.executePost();
			}
		});
		TextView tv_transfer = (TextView) findViewById(R.id.tv_transfer);
		
		// Non-forwarded posts show the "transfer" label instead of a count.
		if(info.getIsTransfer() ==0){
			tv_transfer.setText(R.string.transfer);
		}else {
			tv_transfer.setText(""+info.getTransferCount());
		}
		
		tv_transfer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The transfer screen gets the first image when content type is not 1 and images
				// exist, otherwise the author's avatar. It also gets the media text or the
				// description, and the voice length and path, or 0 and "" when there is no media.
				String photoUrl = avatar;
				int voiceTime = 0;
				String voicePath = "";
				if(info.getMediaInfo() != null){
					voiceTime = info.getMediaInfo().getVoiceTime();
					voicePath = info.getMediaInfo().getVoice();
				}
				if (info.getContentType() != 1 && info.getMediaInfo() != null && info.getMediaInfo().getImages() != null && info.getMediaInfo().getImages().size() > 0)
					photoUrl =  info.getMediaInfo().getImages().get(0);
				UIHelper.startMicroDynamicTransferTopicActivity(context, info.getContentType() ,info.getDynamicID(),photoUrl
						,info.getMediaInfo() == null ? info.getDesc():info.getMediaInfo().getText(),
						nick,info.getTransfersInfoList(),voiceTime,voicePath);
			}
		});
		
		TextView distanceLabel = (TextView) findViewById(R.id.tv_activity_site);
		// Latitude and longitude are cast to int before the Point is built, so any fractional part
		// is dropped before the distance is computed.
		Point otherP = new Point((int) info.getLat(), (int) info.getLng());
		distanceLabel.setText(ToolUtils.prettyDistance(LBSUtils.sharedLBSService().calcDistance(otherP)));

		findViewById(R.id.micro_details_menu_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mediaContent){
					// The author gets a delete item; everyone else gets a report item.
					promptMoreDialog(mediaContent.getUser().getUserID() == WJSession.sharedWJSession().getUserid());
				}
			}
		});
		// One-shot: the keyboard opens after the first fill, and the flag is cleared so later
		// refreshes do not reopen it.
		if (commentFlag) {
			UIHelper.showInputMethod(etInput);
			etInput.setHint("");
			refCommentID = 0;
			commentFlag = false;
		}

	}

	/**
	 * Only a value of 1 adds the badge; any other value adds nothing.
	 */
	private void formatLableIcon(int lable, int resources, ViewGroup container) {
		if (lable == 1) {
			addIcon(resources, container);
		}
	}

	/**
	 * Badge icon: wrap-content width, 14dp height, 2dp right padding, stretched to fit.
	 */
	private void addIcon(int resID, ViewGroup container) {
		ImageView iv = new ImageView(this);
		iv.setImageResource(resID);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UIHelper.dipToPx(
				this, 14)));
		iv.setPadding(0, 0, UIHelper.dipToPx(this, 2), 0);
		iv.setScaleType(ScaleType.FIT_XY);
		container.addView(iv);
	}
	
	private void showPopupAskApply(final long groupID) {
		// The text typed into the input popup becomes the apply message.
		PopupInputDialogWidget popup = new PopupInputDialogWidget(this);
		popup.setTitle(R.string.join_group_apply);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				getApplyAddGroup(groupID, obj.getValue());
			}
		});
		popup.showPopupWindow();
	}

	private void getApplyAddGroup(long groupID, String message) {
		GroupApplyRequest request = new GroupApplyRequest();
		request.setGroup_id(groupID);
		request.setText(message);
		// Uses its own listener rather than the activity's, so this response never reaches
		// onSuccess. On status 1 the join button is hidden; an empty error falls back to a generic
		// message.
		request.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onSuccess(BaseResponse response) {
				dialog.dismiss();
				if (response.getStatus() == 1) {
					UIHelper.ToastGoodMessage(MicroDynamicDetailActivity.this, R.string.msg_askfor_success);
					vGroup.findViewById(R.id.apply_join).setVisibility(View.GONE);
				} else {
					UIHelper.ToastErrorMessage(MicroDynamicDetailActivity.this, response.getError_msg());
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
				if(StringUtils.isEmpty(error)){
					error = getResourcesData(R.string.msg_error);
				}
				UIHelper.ToastErrorMessage(MicroDynamicDetailActivity.this, error);
			}
		});
		request.execute();
	}

	/**
	 * The view starts in the playing state only when the shared player's tag equals this URL, so a
	 * clip still playing is shown as playing. A tap either stops playback and clears the tag, or
	 * plays the URL, tags the player with it and registers this activity for onCompletion.
	 */
	private void initState(final VoicePlayerView voiceView, final String audioUrl, int playtime) {
		voiceView.setAudioUrl(audioUrl, playtime);
		voiceView.setState(false);
		if (VoicePlayer.shareInstance().getTag() != null && voiceView.getAudioUrl().equals(VoicePlayer.shareInstance().getTag())) {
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
					VoicePlayer.shareInstance().play(audioUrl, MicroDynamicDetailActivity.this);
					VoicePlayer.shareInstance().setTag(audioUrl);
					voiceView.setState(true);
				}
			}
		});
	}

	@Override
	public void onBeginning() {
	}

	/**
	 * Resets the main voice view and clears the shared tag once playback finishes.
	 */
	@Override
	public void onCompletion() {

		if (voicePlayer != null) {
			voicePlayer.setState(false);
			VoicePlayer.shareInstance().setTag(null);
		}
	}
	
	private void fillLikeUsersInfo(List<WJUserBaseInfo> likeUsers) {
		// With no likes the strip is hidden. Otherwise the gallery is cleared and rebuilt, and
		// each avatar opens that user's detail.
		if (likeUsers.isEmpty()) {
			likeUsersLayout.setVisibility(View.GONE);
		} else {
			likeUsersLayout.setVisibility(View.VISIBLE);
			LinearLayout gallery = (LinearLayout)likeUsersLayout.findViewById(R.id.gallery);
			gallery.removeAllViews();		
			for (final WJUserBaseInfo userInfo : likeUsers) {
				View view= insertPhoto(userInfo.getAvatar(), userInfo.getAuthenticate());
				gallery.addView(view);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.startUserDetail(MicroDynamicDetailActivity.this, userInfo.getUserID());
					}
				});
			}

		}
	}

	@Override
	public void OnItemClick(AdapterView<?> listView, View view, int position, long id) {

	}

	/**
	 * Sends the user to login when not logged in. Otherwise it sets the hint to "reply：nick",
	 * stores the comment id so the next send is a reply, and shows the keyboard, passing 200 to
	 * showInputMethod.
	 */
	public void commentOtherUser(MediaCommentInfo commentInfo) {
		WJUserBaseInfo userInfo = commentInfo.getUser();
		if (!WJSession.sharedWJSession().isLogin()) {
			UIHelper.startLoginActivity(this);
		} else {
			etInput.setHint(String.format("%s：%s", getResources().getString(R.string.reply), userInfo.getNick()));
			refCommentID = commentInfo.getCommentID();
			UIHelper.showInputMethod(etInput, 200);
		}
	}

	/**
	 * Reload only re-runs the detail request; loadmore is empty, so comments come in only through
	 * this.
	 */
	@Override
	public void reload() {
		detailReq.execute();
	}

	@Override
	public void loadmore() {
	}

	/**
	 * Any load error closes the screen with result code -2, the same code used after the post is
	 * deleted.
	 */
	@Override
	protected void processError(BaseResponse baseResponse) {
		UIHelper.ToastErrorMessage(this, R.string.msg_micro_details_error);
		this.setResult(-2);
		this.finish();
	}
	
	
	@Override
	public void onStart(BaseResponse response) {
		// The progress dialog is shown only for request types above 2; posting a comment (type 1)
		// shows none.
		if( response.getRequestType() > 2 ) {
			dialog.show();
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
		dialog.dismiss();
		// A non-success status only shows the error; super.onSuccess and the per-type handling are
		// skipped.
		if (response.getStatus() != 1) {
			UIHelper.ToastMessage(getBaseContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
		} else {
			super.onSuccess(response);
			switch (response.getRequestType()) {
			// After a comment is posted, the reply target is cleared and the list refreshed, so
			// the new comment and the header both reload.
			case 1: // 评论发布
				UIHelper.ToastGoodMessage(getBaseContext(), R.string.comment_success);
				etInput.setHint("");
				refCommentID = 0;
				listView.manualRefresh();
				break;
			case 2: //删除
				UIHelper.ToastGoodMessage(MicroDynamicDetailActivity.this, R.string.msg_delete_success);
				reload();
				break;
			// Type 3 comes from deleteMicroDynamic; the screen closes with result -2.
			case 3:
				UIHelper.ToastGoodMessage(MicroDynamicDetailActivity.this, R.string.msg_delete_success);
				setResult(-2,null);
				finish();
				break;
			case 4:
				UIHelper.ToastGoodMessage(this,getResourcesData(R.string.report_success));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The parameter shadows the field. The keyboard and face panel close right after the post is
	 * sent, without waiting for the response.
	 */
	private void sendComment(String comment, long refCommentID) {
		commentCreateReq.setText(comment);
		commentCreateReq.setCommentID(refCommentID);
		commentCreateReq.executePost();
		UIHelper.hideInputMethod(etInput);
		facePanelView.setVisibility(View.GONE);
	}

	private void deleteMicroDlg() {
		PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setTitle(R.string.remind);
		popup.setMessage(R.string.msg_delete_dynamic);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				deleteMicroDynamic();
			}
		});
		popup.showPopupWindow();
	}

	/**
	 * Wires the delete title button, the list touch handler, the input field and the face panel.
	 * The Handler created here with this activity as callback receives the message posted by
	 * OnResize.
	 */
	private void eventBind() {
		navigation_Bar.setTitleBarBtn(R.string.delete, 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMicroDlg();
			}
		});
		// Touching the list closes the keyboard and the face panel; returning false leaves
		// scrolling intact.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				UIHelper.hideInputMethod(etInput);
				facePanelView.setVisibility(View.GONE);
				return false;
			}
		});
		btSend = (Button) findViewById(R.id.bt_send);
		etInput = (EditText) findViewById(R.id.etInput);
		etInput.requestFocus();
		etInput.addTextChangedListener(textWatcher);
		findViewById(R.id.ivEmoji).setOnClickListener(this);
		findViewById(R.id.bt_send).setOnClickListener(this);
		facePanelView = (FacePanelView) findViewById(R.id.facepanel);
		facePanelView.setOnlyDefaultFace(true);
		facePanelView.setOnItemFaceClick(this);
		handler = new Handler(this);
		((ResizeLayout) findViewById(R.id.AppWidget)).setOnResizeListener(this);
	}

	/**
	 * The list has one item, so any pick means that item: report opens the complaint screen for
	 * this dynamic, and delete asks for confirmation first.
	 */
	private void promptMoreDialog(final boolean flag) {

		PopupListDialogWidget popup = new PopupListDialogWidget(this);
		popup.setTitle(R.string.operation);
		popup.setAdapter(flag?new String[] { getResourcesData(R.string.delete_dynamic)}: new String[] { getResourcesData(R.string.report)});
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			
			@Override
			public void onEventClick(PopupObject obj) {
				if(!flag){
					UIHelper.startComplainActivity(MicroDynamicDetailActivity.this, ComplaintType.DYNAMIC.getValue(), dynamicID);
				}else {
					promptDeleteOrReportDialog(flag);
				}
			}
		});
		popup.showPopupWindow(R.id.rlPage);
	}
	
	/**
	 * Only a true flag performs an action (the delete); otherwise confirming does nothing.
	 */
	private void promptDeleteOrReportDialog(final boolean flag) {

		PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setTitle(R.string.prompt);
		popup.setMessage(flag?R.string.msg_delete_dynamic : R.string.msg_report_dynamic);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			
			@Override
			public void onEventClick(PopupObject obj) {
				if(flag){
					deleteMicroDynamic();
				}
			}
		});
		popup.showPopupWindow(R.id.rlPage);
	}
	
	private void deleteMicroDynamic() {
		DynamicDestroyRequest destroyRequest = new DynamicDestroyRequest();
		destroyRequest.setId(dynamicID);
		// Request type 3 makes onSuccess close the screen after deletion.
		destroyRequest.setRequestType(3);
		destroyRequest.setOnResponseListener(this);
		destroyRequest.executePost();
	}

	/**
	 * Enables the send button only while the field has text; clearing the field after a send
	 * disables it again.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				btSend.setEnabled(true);
			} else {
				btSend.setEnabled(false);
			}
		}

		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With the panel open, tapping raises the keyboard; the panel is then hidden through
		// OnResize when the keyboard shrinks the layout. Otherwise the keyboard is hidden and the
		// panel shown.
		case R.id.ivEmoji:
			if (facePanelView.getVisibility() == View.VISIBLE) {
				UIHelper.showInputMethod(etInput);
			} else {
				UIHelper.hideInputMethod(etInput);
				facePanelView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bt_send:
			// Sends the current text as a reply to refCommentID (0 for top level), then clears the
			// field.
			sendComment(etInput.getText().toString(), refCommentID);
			etInput.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(FaceItem faceItem) {
		// Only emoji faces are handled. The face text is inserted at the cursor, the whole text is
		// re-parsed into 22dp face images, and the cursor is placed after the insert. Example:
		// cursor 3 with a 4-char face text gives selection 7.
		if (faceItem.faceType == FaceItem.FACE_TYPE.TYPE_EMOJI) {
			int selStart = etInput.getSelectionStart();
			etInput.getText().insert(selStart, faceItem.text);
			String text = etInput.getText().toString();
			int faceWidth = UIHelper.dipToPx(this, 22);
			etInput.setText(FaceManager.getInstance().parseText(etInput.getContext(), text, faceWidth, 0));
			etInput.setSelection(faceItem.text.length() + selStart);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		facePanelView.setVisibility(View.GONE);
		return false;
	}

	private void fillImageWall(PhotoWall2 photoWall, List<String> images) {
		// The wall is read-only. With images it is cleared, sized and refilled; with none it is
		// hidden.
		photoWall.setShowDialog(R.id.rlPage);
		photoWall.setReadOnly(true);
		if (images.size() > 0) {
			photoWall.removeAllPhoto();
			photoWall.setVisibility(View.VISIBLE);
			setPhotoWallWidth(photoWall, images.size());
			for (String url : images) {
				PhotoWall2.Unit un = new PhotoWall2.Unit();
				un.setUrl(url);
				photoWall.addPhoto(un);
			}

		} else {
			photoWall.setVisibility(View.GONE);
		}

	}

	/**
	 * Item width is a third of the screen width minus 73dp. Fewer than 4 images use one row of
	 * exactly that many columns; otherwise 3 columns. Example: a 1080px screen, with 73dp
	 * converting to 219px, gives 287px items, so 2 images make a 574px-wide, 2-column wall.
	 */
	private void setPhotoWallWidth(PhotoWall2 photoWall, int size) {
		int scw = UIHelper.getScreenPixWidth(photoWall.getContext());
		int margin = UIHelper.dipToPx(photoWall.getContext(), 73);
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
		// A height drop of more than 100px is taken as the keyboard opening. Posting message 1
		// hides the face panel so the two do not show together.
		int change = oldh - h;
		if (change > 100) {
			handler.sendEmptyMessage(1);
		}
		Log.d("[OnResize]", String.format("%d-%d-%d-%d", w, h, oldw, oldh));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open face panel and consumes the key; only then does it act
		// normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && facePanelView.getVisibility() != View.GONE) {
			facePanelView.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops shared playback and resets the main voice view.
		if (voicePlayer != null) {
			voicePlayer.setState(false);
			VoicePlayer.shareInstance().stop();
		}
	}

	/**
	 * Wrapper cell is 36dp plus 5dp wide and 36dp plus 20px tall, with the 36dp avatar centred
	 * inside.
	 */
	private View insertPhoto(String url, int auth) {
		final int AVATAR_SIZE = UIHelper.dipToPx(this, 36);
		final int width =  UIHelper.dipToPx(this, 5);

		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setLayoutParams(new ViewGroup.LayoutParams(AVATAR_SIZE + width,
				AVATAR_SIZE+20));
		layout.setGravity(Gravity.CENTER);

		HeadImageView imageView = new HeadImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(AVATAR_SIZE, AVATAR_SIZE));
		imageView.load80X80Image(url);
		imageView.setAuth(auth != 0);
		layout.addView(imageView);
		return layout;
	}

	/**
	 * Card tap target: flag 3 opens the place by interestID, 4 opens the group by gid, 5 opens the
	 * offer list; any other flag does nothing. Unused ids are passed as 0.
	 */
	private class StubViewListener implements OnClickListener {
		private int flag;
		private int interestID;
		private long gid;

		public StubViewListener(int flag,int interestID, long gid) {
			this.flag = flag;
			this.interestID = interestID;
			this.gid = gid;
		}

		@Override
		public void onClick(View arg0) {
			switch (flag) {
			case 3:
				UIHelper.startLikeBa(MicroDynamicDetailActivity.this, interestID);
				break;
			case 4:
				UIHelper.startGroupSpace(MicroDynamicDetailActivity.this, gid);
				break;
			case 5:
				UIHelper.startUserAvailable(MicroDynamicDetailActivity.this);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	 
	/**
	 * Absolute '#' positions, read in pairs as start/end of a highlighted range. Callers may
	 * insert a leading nick pair; getHtmlStr removes that pair once it has been used.
	 */
	private ArrayList<Integer> indexOfNumberSign = new ArrayList<Integer>();
	/**
	 * Finds up to 6 '#' positions by searching the rest of the string after each hit and adding up
	 * offsets. Example: "a#b#c" gives 1, then the rest is "b#c" with offset 2, so the next hash is
	 * at 3 and the result is [1,3].
	 */
	private void getIndexOfNumberSign(String totalStr){
		int startIndex = totalStr.indexOf("#");
		String hereStr = totalStr;
		indexOfNumberSign.clear();
		int allStrLength = 0;
		
		while(startIndex != -1){
			allStrLength += startIndex;
			indexOfNumberSign.add(allStrLength);
			// Stops at 6 positions, so at most three hashtag pairs are highlighted.
			if(indexOfNumberSign.size()>=6){
				break;
			}
			hereStr = hereStr.substring(startIndex+1);
			allStrLength++;
			startIndex = hereStr.indexOf("#");
		}
	}

	private SpannableString getHtmlStr(String dynamicText, int type){
		return getHtmlStr(dynamicText, null, type);
	}
	/**
	 * With a user and at least two indexes, the first pair becomes an un-underlined link to that
	 * user's profile, in a fixed colour. For content types other than 1, each remaining full pair
	 * is a topic, and a trailing unpaired '#' is ignored. Example: "#ab#" spans 0..4 with topic
	 * "ab". "##" spans 0..2, gets the grey colour and no link because its topic is empty.
	 */
	private SpannableString getHtmlStr(String dynamicText, final WJUserInfo userInfo, final int type) {
		SpannableString ss = new SpannableString(dynamicText);  
		if(userInfo != null && indexOfNumberSign.size() >1){
			int start = indexOfNumberSign.get(0);
			int end = indexOfNumberSign.get(1) + 1;
			ss.setSpan(new ClickableSpan() { 
				@Override  
				public void onClick(View widget) {
					UIHelper.startUserDetail(context, userInfo.getUserID());
				}
				 @Override
				 public void updateDrawState(TextPaint ds) {
				     super.updateDrawState(ds);
				     ds.setUnderlineText(false);
				 }
			}, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff2c5b77)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        
			// The nick pair is removed so the topic loop below starts at index 0 with the
			// hashtags.
			indexOfNumberSign.remove(0);
			indexOfNumberSign.remove(0);
		}
		if(type != 1){
			int num = indexOfNumberSign.size()/2;
			for (int i = 0; i < num; i++) {
				int start = indexOfNumberSign.get(i*2);
				int end = indexOfNumberSign.get(i*2+1) + 1;
				final String topic = dynamicText.substring(start+1 , end-1);
				if(!StringUtils.isEmpty(topic)){
					ss.setSpan(new ClickableSpan() { 
						@Override  
						public void onClick(View widget) {
							UIHelper.startMicroDynamicTopicActivity(context, topic);
						}
						 @Override
						 public void updateDrawState(TextPaint ds) {
						     super.updateDrawState(ds);
						     ds.setUnderlineText(false);
						 }
					}, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				ss.setSpan(new ForegroundColorSpan(end-start>2?context.getResources().getColor(R.color.color_fff8a38b) : context.getResources().getColor(R.color.color_999999)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        
			}
			
		}
		
		return ss;
	}

}
