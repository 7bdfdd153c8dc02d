/*
 * Shows another user's space page: a pull-to-refresh list with a profile header, plus a bottom bar
 * and a "more" menu for gifts, chat, follow, unfollow, invite, remarks, report and block. The page
 * data is loaded from the request cache first, then refreshed from the server, and the activity
 * itself receives those responses in onSuccess/onFailure. Each load goes through refreshSpaceInfo,
 * which fills the header and adapter and sets the bottom bar through changeFollowState.
 * Follow-related requests update the shared spaceInfo's friendship value, which later decides
 * which buttons and menu items appear.
 */
package com.valvitor.ui.Space;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJSpaceInfo;
import com.valvitor.api.data.constants.ComplaintType;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.BlackRequest;
import com.valvitor.api.http.request.InviteUserRequest;
import com.valvitor.api.http.request.OtherSpaceRequest;
import com.valvitor.api.http.request.UserFollowRequest;
import com.valvitor.api.http.request.UserUnFollowRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.Gift.SendGiftFromSpace;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.ListScrollStateUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class OtherSpaceActivity extends WJBaseActivity implements ChatObserverUtils.MessageObserver {
	/**
	 * Target user's ID from the "userid" extra; it is 0 when the extra is missing.
	 */
	private long userID;
	/**
	 * Latest page data, or null before any load; several actions check it before reading it.
	 */
	private WJSpaceInfo spaceInfo;

	private OtherSpaceRequest space = new OtherSpaceRequest();
	private PullToRefreshListView listView;
	private OtherSpaceAdapter mSpaceAdapter;
	private SpaceHeaderLayout spaceHeaderLayout;

	@Override
	public void onMessage(int eventCode, Bundle params) {
		// For event code 10 the cached score info gets its can-score value set to 0; any exception
		// from the getter chain is swallowed, so missing user or score info is ignored.
		if(eventCode == 10){
			if(spaceInfo != null){
				try{
					spaceInfo.getUserInfo().getScoreInfo().setCanScore(0);
				}catch(Exception ex){}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_space);

		setTitleView(R.string.title_activity_my_space);
		navigation_Bar.setBackgroundResource(R.color.none);
		navigation_Bar.setTitleBarBtnBackground(R.color.none);
		navigation_Bar.setTitleFontShadow();
		navigation_Bar.setBtnFontShadow();

		// Registered here and removed in onDestroy so the observer list doesn't keep the activity
		// after it is gone.
		ChatObserverUtils.addObserver(this);

		userID = getIntent().getLongExtra("userid", 0L);

		initBottom();
		spaceHeaderLayout = new SpaceHeaderLayout(this, true);
		mSpaceAdapter = new OtherSpaceAdapter(this);
		listView = (PullToRefreshListView) findViewById(R.id.lvRefresh);
		listView.setHeaderView(spaceHeaderLayout);
		listView.setAdapter(mSpaceAdapter);
		listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				space.execute();
			}
		});

		// The activity handles this request's responses in its own onSuccess/onFailure overrides
		// below.
		space.setOnResponseListener(this);
		// Set before the cache load and any execute call, so both requests are for this user.
		space.setUserID(userID);

		// With cached data the page is drawn at once and refreshed quietly in the background;
		// without it the list's visible refresh is started instead.
		spaceInfo = space.loadCache();
		if (spaceInfo != null) {
			refreshSpaceInfo(spaceInfo);
			space.execute();
		} else {
			listView.manualRefresh();
		}
		// Makes the navigation bar opaque once the list scrolls past the first-visible threshold
		// and transparent again when it scrolls back.
		ListScrollStateUtils cssv = new ListScrollStateUtils(listView, ListScrollStateUtils.StateMode.MODE_FIRST_VISIBLE, 1);
		cssv.setOnListScrollListener(new ListScrollStateUtils.OnListScrollListener() {

			@Override
			public void onScrollOut() {
				navigation_Bar.setBackgroundResource(R.color.nav_bar_bg);
				navigation_Bar.setTitleBarBtnBackground(R.drawable.nav_btn);
			}

			@Override
			public void onScrollIn() {
				navigation_Bar.setBackgroundResource(R.color.none);
				navigation_Bar.setTitleBarBtnBackground(R.color.none);
			}
		});

	}

	@Override
	protected void onDestroy() {
		ChatObserverUtils.removeObserver(this);
		super.onDestroy();
	}

	private MixedTextDrawView mixedSendGift;
	private MixedTextDrawView mixedChat;
	private MixedTextDrawView mixedAtten;
	private MixedTextDrawView mixedReportBlack;

	/**
	 * 初始化底部菜单
	 */
	private void initBottom() {
		mixedSendGift = (MixedTextDrawView) findViewById(R.id.other_space_send_gift);
		mixedSendGift.notifyMixed(false);
		mixedChat = (MixedTextDrawView) findViewById(R.id.other_space_chat);
		mixedChat.notifyMixed(false);
		mixedAtten = (MixedTextDrawView) findViewById(R.id.other_space_follow);
		mixedAtten.notifyMixed(false);
		// Although bound to the "invite" view ID, this button opens the report/block menu (see
		// onClickOtherSpace) and is hidden together with the follow button.
		mixedReportBlack = (MixedTextDrawView) findViewById(R.id.other_space_invite);
		mixedReportBlack.notifyMixed(false);
	}

	/**
	 * 拉黑
	 */
	private void black() {
		BlackRequest adapter = new BlackRequest();
		adapter.setUserID(userID);
		adapter.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onSuccess(BaseResponse response) {
				// Only a true result counts as success; false shows the same failure toast as a
				// failed request.
				if ((Boolean) response.getData() == true) {
					UIHelper.ToastGoodMessage(OtherSpaceActivity.this, R.string.msg_pullblack_success);
				} else {
					UIHelper.ToastErrorMessage(OtherSpaceActivity.this, R.string.msg_pullblack_failure);
				}
			}

			@Override
			public void onStart(BaseResponse response) {
			}

			@Override
			public void onFailure(BaseResponse response) {
				UIHelper.ToastErrorMessage(OtherSpaceActivity.this, R.string.msg_pullblack_failure);
			}
		});
		adapter.execute();
	}

	/**
	 * 投诉
	 */
	private void complaint() {
		UIHelper.startComplainActivity(this, ComplaintType.USER.getValue(), userID);
	}

	/**
	 * 关注
	 */
	private void follow() {
		UserFollowRequest adapter = new UserFollowRequest();
		adapter.setUserID(userID);
		adapter.setOnResponseListener(new OnResponseListener.Default(this) {

			@Override
			public void onSuccess(BaseResponse response) {
				super.onSuccess(response);
				if ((Boolean) response.getData() == true) {
					// Friendship 1 hides the follow and report/block buttons right away, without
					// reloading the page.
					changeFollowState(1);
					UIHelper.ToastGoodMessage(OtherSpaceActivity.this, R.string.attention_success);
				} else {
					UIHelper.ToastErrorMessage(OtherSpaceActivity.this, R.string.attention_failure);
				}
			}

			@Override
			public void onFailure(BaseResponse response) {
				super.onFailure(response);
				UIHelper.ToastErrorMessage(OtherSpaceActivity.this, R.string.attention_failure);
			}

		});
		adapter.executePost();
	}

	/**
	 * 取消关注
	 */
	private void unfollow() {
		// Nothing is sent until the user confirms in this dialog; the unfollow request is built
		// inside the click callback.
		PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setTitle(R.string.remind);
		popup.setMessage(R.string.msg_whether_attention);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				UserUnFollowRequest adapter = new UserUnFollowRequest();
				adapter.setUserID(userID);
				adapter.setOnResponseListener(new OnResponseListener.Default(OtherSpaceActivity.this) {

					@Override
					public void onSuccess(BaseResponse response) {
						super.onSuccess(response);
						if ((Boolean) response.getData() == true) {
							// Friendship 0 shows the follow and report/block buttons again.
							changeFollowState(0);
							UIHelper.ToastGoodMessage(OtherSpaceActivity.this, R.string.cancel_attention_success);
						} else {
							UIHelper.ToastErrorMessage(OtherSpaceActivity.this, R.string.cancel_attention_failure);
						}
					}

					@Override
					public void onFailure(BaseResponse response) {
						super.onFailure(response);
						UIHelper.ToastErrorMessage(OtherSpaceActivity.this, R.string.cancel_attention_failure);
					}

				});
				adapter.executePost();
			}

		});
		popup.showPopupWindow();
	}

	/**
	 * 邀请参与
	 */
	private void invite() {
		InviteUserRequest adapter = new InviteUserRequest();
		adapter.setUserID(userID);
		adapter.setOnResponseListener(new OnResponseListener.Default(this) {

			@Override
			public void onSuccess(BaseResponse response) {
				super.onSuccess(response);
				if ((Boolean) response.getData() == true) {
					// Reapplies the current friendship value, which only redraws the bottom bar;
					// the invite itself doesn't change it.
					changeFollowState(spaceInfo.getFriendship());
					UIHelper.ToastGoodMessage(OtherSpaceActivity.this, R.string.invitation_success);
				} else {
					UIHelper.ToastErrorMessage(OtherSpaceActivity.this, R.string.msg_not_invitation_act);
				}
			}

			@Override
			public void onFailure(BaseResponse response) {
				super.onFailure(response);
				UIHelper.ToastErrorMessage(OtherSpaceActivity.this, R.string.msg_not_invitation_act);
			}

		});
		adapter.execute(true);
	}

	/**
	 * 变更关注状态
	 * 
	 * @param friendship
	 *            状态标志
	 */
	private void changeFollowState(final int friendship) {
		// Writes into the shared spaceInfo, so the "more" menu later reads the updated value.
		// Example: after follow() succeeds, friendship is 1, the follow and report/block buttons
		// are hidden and the gift/chat separator line is shown; any other value does the reverse.
		spaceInfo.setFriendship(friendship);
		View vGiftChatLine = findViewById(R.id.gift_chat_line);
		if (friendship == 1) {
			mixedAtten.setVisibility(View.GONE);
			mixedReportBlack.setVisibility(View.GONE);
			vGiftChatLine.setVisibility(View.VISIBLE);
		} else {
			mixedAtten.setVisibility(View.VISIBLE);
			mixedReportBlack.setVisibility(View.VISIBLE);
			vGiftChatLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshSpaceInfo(final WJSpaceInfo spaceInfo) {
		spaceHeaderLayout.setSpaceInfo(spaceInfo);
		setTitleView(spaceInfo.getUserInfo().getNick());
		mSpaceAdapter.setSpaceInfo(spaceInfo);

		changeFollowState(spaceInfo.getFriendship());

		// The click listener captures this same spaceInfo object, and changeFollowState also
		// writes to it, so the friendship value is read when the menu is opened, not when the
		// listener was set. Users who aren't logged in are sent to login instead.
		setTitleRightBtn(R.string.more, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!WJSession.sharedWJSession().isLogin()) {
					UIHelper.startLoginActivity(OtherSpaceActivity.this);
				} else {
					showMoreChoose(spaceInfo.getFriendship());
				}
			}
		});
	}

	/**
	 * 显示更多功能
	 */
	private void showMoreChoose(int friendShip) {
		PopupListDialogWidget popup = new PopupListDialogWidget(this);
		popup.setTitle(R.string.remind);
		String[] arrays;
		// Friends (friendship 1) get five items; others get only invite and add-remark, so cases 2
		// to 4 below can only be reached by friends.
		if (friendShip == 1) {
			arrays = new String[] { getResourcesData(R.string.invite_act), getResourcesData(R.string.add_remark), getResourcesData(R.string.cancel_attention),
					getResourcesData(R.string.report), getResourcesData(R.string.pullblack) };
		} else {
			arrays = new String[] { getResourcesData(R.string.invite_act), getResourcesData(R.string.add_remark) };
		}
		popup.setAdapter(arrays);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				switch (obj.getWhat()) {
				case 0:
					invite();
					break;
				case 1:
					Intent intent1 = new Intent(OtherSpaceActivity.this, ModifyRemarksActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("OtherUserID", spaceInfo.getUserInfo().getUserID());
					bundle.putString("OtherUserNick", spaceInfo.getUserInfo().getNick());
					intent1.putExtras(bundle);
					// The result is handled in onActivityResult, which checks the result code 2,
					// not this request code.
					startActivityForResult(intent1, 2);
					break;
				case 2:
					unfollow();
					break;
				case 3:
					complaint();
					break;
				case 4:
					promptPullBlackDialog();
					break;
				}
			}

		});
		popup.showPopupWindow();
	}

	@Override
	public void onFailure(BaseResponse response) {
		super.onFailure(response);
		listView.onRefreshComplete();
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		// The field is overwritten even when the data is null; in that case neither a refresh nor
		// a toast happens, and only the spinner is stopped.
		spaceInfo = (WJSpaceInfo) response.getData();
		if (spaceInfo != null) {
			// Status 1 means the data is applied; any other status shows the server's error text
			// and leaves the old view in place.
			if (response.getStatus() == 1) {
				refreshSpaceInfo(spaceInfo);
			} else {
				UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
			}
		}
		// Called on every success path as well as in onFailure, so the pull-to-refresh indicator
		// always stops.
		listView.onRefreshComplete();
	}

	/**
	 * 私聊
	 */
	public void toChat() {
		// Does nothing until page data has loaded, because the chat needs the user's ID and nick
		// from it.
		if (spaceInfo != null) {
			UIHelper.startChatActivity(this, spaceInfo.getUserInfo().getUserID(), spaceInfo.getUserInfo().getNick());
		}
	}

	/**
	 * 用户空间页面底部的功能按钮的单击事件
	 */
	public void onClickOtherSpace(View view) {
		// Every bottom-bar action first needs a logged-in session; otherwise the login screen
		// opens and the click is dropped.
		if (!WJSession.sharedWJSession().isLogin()) {
			UIHelper.startLoginActivity(this);
		} else {
			switch (view.getId()) {
			case R.id.other_space_send_gift:
				// 发送礼物
				UIHelper.startSendGift(this, userID, new SendGiftFromSpace());
				break;
			case R.id.other_space_chat:
				// 聊天
				toChat();
				break;
			case R.id.other_space_follow:
				// Guarded because a successful follow calls changeFollowState, which writes into
				// spaceInfo.
				if (spaceInfo != null) {
					follow();
				}
				break;
			case R.id.other_space_invite:
				menuReportBlackDialog();
				break;
			}
		}
	}

	private void menuReportBlackDialog() {
		PopupListDialogWidget popup = new PopupListDialogWidget(this);
		popup.setTitle(R.string.pullblack_report);
		popup.setAdapter(new String[] { getResourcesData(R.string.report), getResourcesData(R.string.pullblack) });
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				// Index 0 is "report"; any other index goes to the block confirmation.
				if (obj.getWhat() == 0) {
					complaint();
				} else {
					promptPullBlackDialog();
				}
			}

		});
		popup.showPopupWindow();
	}

	/**
	 * 拉黑提示
	 */
	private void promptPullBlackDialog() {
		PopupDialogWidget promptDialog = new PopupDialogWidget(this);
		// The prompt text is built by joining three string resources.
		promptDialog.setMessage(getResourcesData(R.string.confirmation) + getResourcesData(R.string.pullblack) + getResourcesData(R.string.is_user));
		promptDialog.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject popObj) {
				black();
			}
		});
		promptDialog.showPopupWindow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 2 from the remarks screen reloads the page so the new remark appears.
		if (resultCode == 2) {
			listView.manualRefresh();
		}
	}
}
