/*
 * Pull-to-refresh header for a user's space page that shows a wallpaper, a user-info block and,
 * for another user's space, a send-flower button with a free-flower badge. The constructor fixes
 * the mode. isMine inflates the avatar, nick and account block, and any other case inflates the
 * gender, age and constellation block. isOther also creates the flower button and its badge.
 * setSpaceInfo must be called afterwards to fill the views, and in isOther mode it asks the server
 * for the free-flower count. FlowerClick then reads that count from the badge text to choose
 * between a free send and the paid gift screen.
 */
package com.valvitor.ui.Space;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.MessageState;
import com.valvitor.api.chat.WJChatManager;
import com.valvitor.api.chat.protocol.ContentMessage;
import com.valvitor.api.chat.protocol.content.ContentGift;
import com.valvitor.api.data.EventArticleInfo;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJSpaceInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.GiftFreeCountRequest;
import com.valvitor.api.http.request.GiftFreeSendRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.Gift.SendGiftFromSpace;
import com.valvitor.utils.BizUtils;
import com.valvitor.utils.HoroscopeUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.EventArticle;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.badge.BadgeWidget;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.pulltorefresh.BaseHeaderLayout;

import de.greenrobot.event.EventBus;

public class SpaceHeaderLayout extends BaseHeaderLayout {

	// 用户资料布局
	private LinearLayout llContent;

	/**
	 * Created only when isOther. Its text is the only record of the free-flower count, which
	 * FlowerClick parses and decrements.
	 */
	private BadgeWidget giftBadge;

	private MixedTextDrawView sendFollowerBtn;
	private Logger logger = new Logger(getClass().getSimpleName());

	

	/**
	 * isOther selects the flower button and the distance and time line. isMine selects the avatar
	 * block. With neither set, the page is the user's own detail view and shows the tappable
	 * authentication icon.
	 */
	private boolean isOther = false;
	private boolean isMine = false;
	private FlowerClick flowerClick = new FlowerClick();
	private WJSpaceInfo spaceInfo;

	public SpaceHeaderLayout(Context context, boolean isOther) {
		this(context, isOther, false);
	}

	public SpaceHeaderLayout(Context context, boolean _isOther, boolean isMine) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.space_header, this);
		measureView(this);
		// Content height is two fifths of the measured header, divided first: a measured 503 px
		// gives 503 / 5 = 100, times 2 = 200.
		setContentHeight(getMeasuredHeight() / 5 * 2);

		isOther = _isOther;
		this.isMine = isMine;

		// 用户资料部分
		setRotateImageView((ImageView) findViewById(R.id.iv_rotate));
		llContent = (LinearLayout) findViewById(R.id.space_content_layout);

		if (isMine) {
			LayoutInflater.from(context).inflate(
					R.layout.space_modular_avatar_user, llContent);
		} else {
			LayoutInflater.from(context).inflate(
					R.layout.space_modular_age_user, llContent);
		}

		// 送鲜花按钮
		if (isOther) {
			// Flower Button
			sendFollowerBtn = (MixedTextDrawView) findViewById(R.id.space_header_send_follower);
			sendFollowerBtn.setVisibility(View.VISIBLE);
			sendFollowerBtn.notifyBackground(false);

			if (giftBadge == null) {
				giftBadge = new BadgeWidget(context, sendFollowerBtn);
				giftBadge.setBadgeGravity(BadgeWidget.BadgeGravity.BADGE_CENTER);
				giftBadge.setBadgeBackgroundColor(getResources().getColor(
						R.color.color_ff4c48));
				giftBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				giftBadge.setBadgeMargin(30, 0, 0, 10);
			}
		}
	}

	@Override
	public void setScroll(int value) {
		super.setScroll(value);
		// Top padding equal to the scroll value pushes the content down as the header is pulled.
		setPadding(0, value, 0, 0);
	}

	public void pullToRefreshImpl() {
	}

	public void refreshingImpl() {
		super.refreshingImpl();
	}

	public void releaseToRefreshImpl() {
	}

	public void resetImpl() {
		super.resetImpl();
	}

	public void setSpaceInfo(final WJSpaceInfo spaceInfo) {
		this.spaceInfo = spaceInfo;

		// The wallpaper is loaded only for a non-empty path, so an empty one keeps the layout's
		// default image.
		if (spaceInfo.getUserInfo().getWallPaper().length() > 0) {
			NetImageView iv_wallpaper = (NetImageView) findViewById(R.id.iv_wallpaper);
			iv_wallpaper.loadImage(spaceInfo.getUserInfo().getWallPaper());
		}

		// 用户资料部分
		WJUserInfo userInfo = spaceInfo.getUserInfo();

		// The views looked up in each branch exist only in the module inflated for that mode in
		// the constructor.
		if (isMine) {
			NetImageView avatar = (NetImageView) llContent
					.findViewById(R.id.avatar);
			avatar.setRoundPx(5);
			avatar.load80X80Image(userInfo.getAvatar());

			EmojiTextView nick = (EmojiTextView) llContent
					.findViewById(R.id.nick);
			nick.setText(userInfo.getNick());

			// 微聚号
			TextView tvAccount = (TextView) llContent
					.findViewById(R.id.tv_account);
			tvAccount.setText(String.format("%s : %d", getContext()
					.getResources().getString(R.string.tv_weijuno), userInfo
					.getNum()));
			llContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					UIHelper.startUserSpaceDetails((Activity) getContext(),
							spaceInfo);
				}
			});
		} else {
			ImageView ivAuth = (ImageView) llContent.findViewById(R.id.iv_auth);

			GenderAgeWidget genderAge = (GenderAgeWidget) llContent
					.findViewById(R.id.gender_age);
			genderAge.setGender(userInfo.getGender());
			genderAge.setAge(userInfo.getAge());

			TextView tvTime = (TextView) llContent
					.findViewById(R.id.tv_time_distance);
			// 星座
			TextView tvConstellation = (TextView) llContent
					.findViewById(R.id.tv_constellation);
			tvConstellation.setText(HoroscopeUtils
					.birthdayConstellation(spaceInfo.getUserInfo()
							.getBirthday()));

			ImageView ivMineAuth = (ImageView) llContent
					.findViewById(R.id.iv_mine_auth);
			// 区分Auth图标
			if (isOther) {
				ivAuth.setVisibility(View.VISIBLE);
				tvTime.setVisibility(View.VISIBLE);
				ivMineAuth.setVisibility(View.GONE);

				ivAuth.setImageResource(userInfo.getAuthenticate() != 0 ? R.drawable.icon_authenticate
						: R.drawable.icon_not_authenticate);

				StringBuffer sb = new StringBuffer();
				// 距离
				if (userInfo.getDistance() > 0) {
					sb.append(ToolUtils.prettyDistance(userInfo.getDistance()));
				} else {
					int distance = (int) LBSUtils.sharedLBSService()
							.calcDistance(
									new Point(userInfo.getLat(), userInfo
											.getLng()));
					sb.append(ToolUtils.prettyDistance(distance));
				}
				sb.append(" | ");
				sb.append(ToolUtils.timeT4(userInfo.getLocationRefreshTime()));

				tvTime.setText(sb.toString());
			} else {
				ivAuth.setVisibility(View.GONE);
				tvTime.setVisibility(View.GONE);
				ivMineAuth.setVisibility(View.VISIBLE);
				ivMineAuth
						.setImageResource(userInfo.getAuthenticate() != 0 ? R.drawable.icon_auth_text
								: R.drawable.icon_not_auth_text);
				// Shown only on the user's own detail view; tapping it opens the web
				// authentication page for that user.
				ivMineAuth.setOnClickListener(new AuthUserListener(userInfo
						.getUserID()));
			}
		}

		// sendFollowerBtn and giftBadge exist only when isOther, so initFlower must stay behind
		// this check.
		if (isOther && this.spaceInfo != null) {
			initFlower();
		}
	}

	private class AuthUserListener implements View.OnClickListener {
		private long userID = 0;

		public AuthUserListener(long userID) {
			this.userID = userID;
		}

		@Override
		public void onClick(View view) {
			// Appends the user id to the authentication page address and opens it in the in-app
			// browser.
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.photo-space.example/m/auth/authenticate.html?platform=2&userID=");
			sb.append(userID);

			UIHelper.startWebWidgetBrowser(getContext(), sb.toString());
		}
	}

	// 获取送礼从用户信息
	private void initFlower() {
		// The free-count request is skipped when logged out, but the click listener is still
		// attached below so that a tap leads to login.
		if (WJSession.sharedWJSession().isLogin()) {
			GiftFreeCountRequest request = new GiftFreeCountRequest();
			request.setGift_item(1);
			request.setOnResponseListener(new OnResponseListener() {
				@Override
				public void onSuccess(BaseResponse response) {
					// The response data is taken as an Integer count; a count of 0 or less hides
					// the badge.
					int leftCount = (Integer) response.getData();
					if (leftCount > 0) {
						giftBadge.setText(String.valueOf(leftCount));
						giftBadge.show();
					} else {
						giftBadge.hide();
					}
				}

				@Override
				public void onStart(BaseResponse response) {

				}

				@Override
				public void onFailure(BaseResponse response) {
				}
			});
			request.execute();
		}
		// 设置监听
		sendFollowerBtn.setOnClickListener(flowerClick);
	}

	// 送鲜花
	private class FlowerClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 是否登录
			if (!WJSession.sharedWJSession().isLogin()) {
				UIHelper.startLoginActivity((Activity) getContext());
				return;
			}
			// 判断是否有
			int flowerCount = 0;
			// A badge with no number yet, such as before the count request returns, fails to
			// parse, is logged and counts as 0, which sends the user to the paid gift screen.
			try {
				flowerCount = Integer.parseInt(giftBadge.getText().toString()
						.trim());
			} catch (Exception e) {
				logger.w(e);
			}
			if (flowerCount > 0) {
				// 送鲜花请求
				final WJProgressDialog progressDialog = new WJProgressDialog(
						getContext());
				GiftFreeSendRequest request = new GiftFreeSendRequest();
				request.setGift_item(1);
				// The recipient is the space owner, which is why spaceInfo must be set before the
				// button can be used.
				request.setUser_id(spaceInfo.getUserInfo().getUserID());

				request.setOnResponseListener(new OnResponseListener() {

					@Override
					public void onSuccess(BaseResponse response) {
						progressDialog.dismiss();
						// Status 1 is success. Then the badge count drops by one, and at 0 the
						// badge is hidden, so later taps go to the paid gift screen.
						if (response.getStatus() == 1) {
							WJGiftInfo giftInfo = (WJGiftInfo) response
									.getData();
							UIHelper.ToastGoodMessage(getContext(),
									R.string.msg_give_success);
							int leftCount = Integer.parseInt(giftBadge
									.getText().toString()) - 1;
							if (leftCount > 0) {
								giftBadge.setText(Integer.toString(leftCount));
							} else {
								if(giftBadge != null) {
									giftBadge.hide();
								}
							}

							// With a conversation screen open, the gift is posted on EventBus for
							// that screen to handle; otherwise it is saved straight to local chat
							// storage as a sent, unread gift message from the current user.
							if (BizUtils.isOpenConversationActivity()) {
								EventBus.getDefault().post( giftInfo);
							} else {
								// 增加一条发送数据
								ContentGift content = new ContentGift();
								content.setGiftInfo(giftInfo);
								content.setSenderUserID(WJSession
										.sharedWJSession().getUserid());

								ContentMessage msg = ContentMessage
										.MessageWithContent(content);
								msg.setSid(WJSession.sharedWJSession()
										.getUserid());
								msg.setRid(giftInfo.getRid());

								msg.setContent(content);
								msg.setStatus(MessageState.MSG_SEND_UNREAD
										.ordinal());
								WJChatManager.shareInstance().saveMessage(msg);
							}
						} else if (response.getError_code() == 5004) {
							UIHelper.startSendGift(getContext(), spaceInfo
									.getUserInfo().getUserID(),
									new SendGiftFromSpace());
						} else {
							UIHelper.ToastMessage(getContext(), ErrorUtils
									.getErrorString(response.getError_code(),
											response.getError_msg()));
						}
					}

					@Override
					public void onStart(BaseResponse response) {
						progressDialog.setMsgText(R.string.msg_sending);
						progressDialog.show();
					}

					@Override
					public void onFailure(BaseResponse response) {
						progressDialog.dismiss();
						UIHelper.ToastErrorMessage(getContext(),
								R.string.msg_give_failure);
					}
				});
				request.execute();
			} else {
				//没有免费的鲜花， 送付费的
				UIHelper.startSendGift(getContext(), spaceInfo.getUserInfo()
						.getUserID(), new SendGiftFromSpace());
			}
		}
	};

	/**
	 * 活动展示
	 */
	private EventArticle event_article;

	/**
	 * Called separately from setSpaceInfo. It shows the event entry only while EventArticleInfo
	 * says so, and a tap opens the detail page of the user that EventArticleInfo names.
	 */
	public void eventArticleData() {
		event_article = (EventArticle) findViewById(R.id.event_article);
		if (EventArticleInfo.isShowEventArticle()) {
			event_article.setEventVisibility(View.VISIBLE);
			event_article.setEventTitle(EventArticleInfo.getEventTitle());
			event_article.setEventClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.startUserDetail(getContext(),
							EventArticleInfo.getUserID());
				}
			});
		} else {
			event_article.setEventVisibility(GONE);
		}
	}

}
