/*
 * Shows one interest board (喜吧): a header with its details, like state, liker avatars and group,
 * activity and post counts, above a pull-to-refresh list of timeline posts. One message-list
 * request lives as long as the activity and is executed again for reload and load-more. Each
 * reload also sends a new details request. Every request reports back to this activity, which
 * tells them apart by request type: list results are handled under 0, details under 1 and
 * like/cancel under 2. A successful like change triggers a refresh, which runs the details request
 * again and rebuilds the header.
 */
package com.valvitor.ui.LikeBa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.data.likeba.LikeBaDetailsInfo;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.data.timeline.ActivityContent;
import com.valvitor.api.data.timeline.MicroDynamicContentInfo;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.likeba.LeaveMsgListRequest;
import com.valvitor.api.http.request.likeba.LikeBaDetailsRequest;
import com.valvitor.api.http.request.likeba.LikeOrCancelRequest;
import com.valvitor.api.manager.WeixinService;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.ui.ItemApadter.MicroDynamicAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.SpannableUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.CircleImageView;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.image.library.rounded.RoundedImageView;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

/**
 * 喜吧详情
 */
public class LikeBaActivity extends WJBaseTableActivity implements OnClickListener {

	/**
	 * Created once in the constructor and reused: reload resets its start to "0", and load-more
	 * executes it again with whatever start it already holds.
	 */
	private LeaveMsgListRequest request;
	private int interestID;
	private String avatar;
	private String addressName;
	private long userID;

	/**
	 * True when the extras' bannerFlag was set; only then are avatar and userID read and the
	 * invitation banner shown in the header.
	 */
	private boolean flag;

	private View headerView;

	public LikeBaActivity() {
		request = new LeaveMsgListRequest();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_navigation_pulllist);
		setTitleView(R.string.title_likeba);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, interestID keeps its default 0, and every request is sent for
			// interest 0.
			interestID = bundle.getInt("interestID", 0);
			flag = bundle.getBoolean("bannerFlag", false);
			if (flag) {
				avatar = bundle.getString("avatar");
				userID = bundle.getLong("userID", 0);
			}
		}

		// 显示header布局view
		listView = (PullToRefreshListView) findViewById(R.id.lvRefresh);
		headerView = LayoutInflater.from(this).inflate(R.layout.header_likeba_view, null);
		// The header is only inflated and attached here; fillHeaderView fills it later from the
		// details response.
		listView.addHeaderView(headerView);
		super.bindPullListViewControl(R.id.lvRefresh, new MicroDynamicAdapter(this, arrayList, 1, -1));
		// 加载留言板数据
		requestLeaveMsg();
		// requestLeaveMsg has already set the listener, interest id and page size of 20 on the
		// shared request, so any later execute carries them.
		listView.manualRefresh();
	}

	/**
	 * 设置留言板数据请求
	 */
	private void requestLeaveMsg() {
		request.setOnResponseListener(this);
		request.setInterest_id(interestID);
		request.setCount(20);
	}

	/**
	 * A new details request is built on each call and tagged type 1, so onSuccess routes its data
	 * to fillHeaderView.
	 */
	private void requestDetails() {
		LikeBaDetailsRequest request = new LikeBaDetailsRequest();
		request.setInterest_id(interestID);
		request.setOnResponseListener(this);
		request.setRequestType(1);
		request.execute();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
		TimeLineContent info = (TimeLineContent) arrayList.get(position);
		MicroDynamicContentInfo contentInfo = info.getContentInfo();
		// Content types 1, 3, 4 and 5 open the post detail. Type 2 is an activity: it opens in a
		// browser when its unit type is 2 and as an activity detail otherwise. Any other type does
		// nothing.
		switch (contentInfo.getType()) {
		case 1:
		case 3:
		case 4:
		case 5:
			UIHelper.startMicroDynamicDetailActivity(this, contentInfo.getDynamicID(), false, true,
					contentInfo.getIsTransfer());
			break;
		case 2: {
			ActivityContent actInfo = contentInfo.getActInfo();
			int type = actInfo.getActivityUnitInfoType();
			if (type == 2) {
				UIHelper.startWeijubaWebBrowser(this, actInfo.getActivityUnitInfoUrl());
			} else {
				UIHelper.startActDetail(this, actInfo.getActivityID());
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void reload() {
		// Resetting start to "0" makes the list begin again at the first page, and the details
		// request sent alongside keeps the header current.
		request.setStart("0");
		request.execute();

		// likeBa 详情请求
		requestDetails();

	}

	@Override
	public void loadmore() {
		// Unlike reload, this leaves start untouched, so which page comes next depends on the
		// start value the request already holds.
		request.execute();
	}

	@Override
	public void onStart(BaseResponse request) {
		super.onStart(request);
		// Only like/cancel requests (type 2) show the progress dialog; list and details loads do
		// not.
		if (request.getRequestType() == 2) {
			dialog.setMsgText(R.string.msg_handling);
			dialog.show();
		}
	}

	@Override
	public void onFailure(BaseResponse request) {
		super.onFailure(request);
		// List and details failures get no toast here, only whatever the superclass does.
		if (request.getRequestType() == 2) {
			dialog.dismiss();
			UIHelper.ToastErrorMessage(this, R.string.msg_change_error);
		}
	}

	@Override
	public void onSuccess(BaseResponse request) {
		super.onSuccess(request);
		// The dialog is dismissed on every successful response, including types 0 and 1, which
		// never showed it.
		dialog.dismiss();
		if (request.getStatus() != 1) {
			ErrorUtils.getErrorString(request.getError_code(), request.getError_msg());
		} else {
			switch (request.getRequestType()) {
			case 0:
				// Each successful list page installs the title button again. Its click passes
				// addressName, which stays null until a details response has filled the header.
				setTitleRightBtn(R.string.title_leave_message, 0, new OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						UIHelper.startLeaveMsgPublishActivity(LikeBaActivity.this, interestID, addressName);
					}

				});
				// Long-pressing the same title button opens the text-post publisher instead.
				navigation_Bar.getTitleBarBtn().setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						UIHelper.startMicroDynamicTextPublishActivity(LikeBaActivity.this, interestID);
						return true;
					}
				});
				break;
			case 1:
				LikeBaDetailsInfo info = (LikeBaDetailsInfo) request.getData();
				fillHeaderView(info);
				break;
			case 2:
				UIHelper.ToastGoodMessage(this, R.string.operation_success);
				// The refresh reloads the list and the details, so the like button is rebuilt with
				// the new status and with a listener aimed at the opposite status.
				listView.manualRefresh();
				break;
			}
		}
	}

	/**
	 * 显示喜吧详情
	 */
	private void fillHeaderView(final LikeBaDetailsInfo info) {

		// The details and banner views are looked up on the activity, while the rest of the header
		// is looked up on headerView.
		findViewById(R.id.likeba_details_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.startWebWidgetBrowser(LikeBaActivity.this, info.getLikeBaInfo().getUrl());
			}
		});
		View likeView = findViewById(R.id.likeba_banner_layout);
		if (flag) {
			likeView.setVisibility(View.VISIBLE);
			CircleImageView like_avatar_other = (CircleImageView) findViewById(R.id.avatar_other);
			like_avatar_other.load80X80Image(avatar);
			likeView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The invitation uses interestID and userID from the extras and the category
					// from this details response.
					UIHelper.startSendInvitationCardActivity(LikeBaActivity.this, interestID, userID, info
							.getLikeBaInfo().getCategory());
				}
			});
		} else {
			likeView.setVisibility(View.GONE);
		}

		RoundedImageView iv = (RoundedImageView) headerView.findViewById(R.id.avatar);

		TextView title = (TextView) headerView.findViewById(R.id.title);
		TextView place = (TextView) headerView.findViewById(R.id.place);
		TextView category = (TextView) headerView.findViewById(R.id.category);

		TextView likeNum = (TextView) headerView.findViewById(R.id.tv_like_num);
		TextView tvDistance = (TextView) headerView.findViewById(R.id.distance);

		// 加载头像
		WJLikeBaInfo likeBaInfo = info.getLikeBaInfo();
		// Kept for the title button and for the local-activity list opened by the act button.
		addressName = likeBaInfo.getName();
		iv.loaderImage(likeBaInfo.getImage(), 8);

		setTitleView(likeBaInfo.getName() + getResourcesData(R.string.ba));

		title.setText(likeBaInfo.getName());
		place.setText(likeBaInfo.getRegion());
		category.setText(likeBaInfo.getCategory());
		tvDistance.setText(likeBaInfo.getFormatDistance());

		// 喜欢 取消喜欢 赞btn
		likeNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Status 1 means already liked, so the button offers cancel, with no icon and a muted
		// colour. Any other value shows like, with its icon.
		if (info.getLikeStatus() == 1) {
			likeNum.setBackgroundResource(R.color.likeba_like_cancel_btn_style);
			likeNum.setText(R.string.cancel_like);
			likeNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			likeNum.setTextColor(getResources().getColor(R.color.font_desc));
		} else {
			likeNum.setBackgroundResource(R.color.likeba_like_btn_style);
			likeNum.setText(R.string.like);
			likeNum.setCompoundDrawablePadding(UIHelper.dipToPx(this, 3));
			likeNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_likeba_like, 0, 0, 0);
			likeNum.setTextColor(getResources().getColor(R.color.color_ff8f71));
		}
		// The listener carries the target status: liked (1) sends 0, and anything else sends 1.
		// Each time the header is refilled, a new listener replaces the old one.
		LikeOrCancelListener listener = new LikeOrCancelListener(likeBaInfo.getInterestID(), info.getLikeStatus() == 1 ? 0 : 1);
		likeNum.setOnClickListener(listener);

		findViewById(R.id.ControlsFive).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.startLikePersonsActivity(LikeBaActivity.this, interestID);
			}
		});

		// The text is the like count, a newline, then the people-like label.
		final StringBuffer sb = new StringBuffer();

		sb.append(likeBaInfo.getLikeCount());
		sb.append("\n");

		sb.append(getResourcesData(R.string.people_like));
		TextView tvLikeNum = (TextView) headerView.findViewById(R.id.like_num);
		// The span runs from 0 to three characters before the end. For example, count 12 with a
		// five-character label gives length 8 and span 0..5, which covers the count, the newline
		// and the first two label characters.
		tvLikeNum.setText(SpannableUtils.formatSpannable(sb.toString(), 0, sb.toString().length() - 3, getResources()
				.getColor(R.color.color_ffc529), 2));
		tvLikeNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.startLikePersonsActivity(LikeBaActivity.this, interestID);
			}
		});

		LinearLayout gallery = (LinearLayout) headerView.findViewById(R.id.gallery);
		// The gallery is cleared first, so a refresh replaces the liker avatars instead of adding
		// to them.
		gallery.removeAllViews();
		// Each liker avatar opens that user's profile. Clicks on the gallery outside an avatar
		// open the likers list.
		for (final WJUserBaseInfo userInfo : info.getLikeUsers()) {
			View view = insertPhoto(userInfo.getAvatar(), userInfo.getAuthenticate());
			gallery.addView(view);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.startUserDetail(LikeBaActivity.this, userInfo.getUserID());
				}
			});
		}
		gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.startLikePersonsActivity(LikeBaActivity.this, interestID);
			}
		});

		//小组 活动 统计显示
		Button group = (Button) headerView.findViewById(R.id.likeba_group);
		// The group and activity buttons read "label (count)" with a right arrow, and this
		// activity's onClick handles them.
		initFormatHead(group,R.string.local_group,info.getGroupCount());
		group.setOnClickListener(this);
		
		Button act = (Button) headerView.findViewById(R.id.likeba_act);
		initFormatHead(act,R.string.running_act,info.getActivityCount());
		act.setOnClickListener(this);
		
		// 动态数量显示
		Button leaveMsg = (Button) headerView.findViewById(R.id.likeba_leave_msg);
		leaveMsg.setBackgroundResource(R.color.none);
		// The post-count button gets the same "label (count)" text but no arrow and no click
		// listener here.
		leaveMsg.setText(String.format("%s (%d)", getResourcesData(R.string.tv_microdynamic), info.getDynamicCount()));
		leaveMsg.setPadding(UIHelper.dipToPx(this, 15), 0, UIHelper.dipToPx(this, 10), 0);
		leaveMsg.setTextColor(getResources().getColor(R.color.font_desc));
		leaveMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	/**
	 * Adds the icon only when the label is 1; every other value leaves the container unchanged.
	 */
	private void formatLableIcon(int lable, int resources, ViewGroup container) {
		switch (lable) {
		case 1:
			addIcon(resources, container);
			break;
		}
	}

	/**
	 * The icon is 14dp tall, its width follows the image, it is scaled FIT_XY and it leaves a 2dp
	 * gap on its right before the next view.
	 */
	private void addIcon(int resID, ViewGroup container) {
		ImageView iv = new ImageView(this);
		iv.setImageResource(resID);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UIHelper.dipToPx(this, 14)));
		iv.setPadding(0, 0, UIHelper.dipToPx(this, 2), 0);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(iv);
	}
	
	/**
	 * With count 3 this gives "label (3)", with 15dp left padding, 10dp right padding and a
	 * trailing arrow drawable.
	 */
	private void initFormatHead(Button btn,int textID,int count){
		StringBuffer sb = new StringBuffer();
		sb.append(getResourcesData(textID));
		sb.append(" (");
		sb.append(count);
		sb.append(")");
		btn.setText(sb.toString());
		btn.setPadding(UIHelper.dipToPx(this, 15), 0,
				UIHelper.dipToPx(this, 10), 0);
		btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_listitem_arrow, 0);
	}

	private View insertPhoto(String url, int auth) {
		// The avatar is 36dp. The wrapper adds 10 raw pixels of width and 20 of height around it
		// and keeps it centred.
		final int AVATAR_SIZE = UIHelper.dipToPx(this, 36);
		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setLayoutParams(new ViewGroup.LayoutParams(AVATAR_SIZE + 10, AVATAR_SIZE + 20));
		layout.setGravity(Gravity.CENTER);

		HeadImageView imageView = new HeadImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(AVATAR_SIZE, AVATAR_SIZE));
		imageView.load80X80Image(url);
		// Any non-zero auth value marks the avatar as authenticated.
		imageView.setAuth(auth != 0);
		layout.addView(imageView);

		return layout;
	}

	@Override
	public void onClick(View v) {
		// Only the group and activity header buttons are registered with this listener.
		switch(v.getId()){
		case R.id.likeba_group:
			UIHelper.startLocalGroupListActivity(this, interestID);
			break;
		case R.id.likeba_act:
			UIHelper.startLocalActivityListActivity(this, interestID, addressName);
			break;
		}
	}

	/**
	 * Sends one like or cancel-like request per click. The request is tagged type 2, so onStart
	 * shows the dialog and onSuccess refreshes.
	 */
	private class LikeOrCancelListener implements OnClickListener {
		private int interest_id;
		private int likeStatus;

		public LikeOrCancelListener(int interest_id, int status) {
			this.interest_id = interest_id;
			this.likeStatus = status;
		}

		@Override
		public void onClick(View v) {
			LikeOrCancelRequest request = new LikeOrCancelRequest();
			request.setOnResponseListener(LikeBaActivity.this);
			request.setRequestType(2);
			request.setInterest_id(interest_id);
			request.setStatus(likeStatus);
			request.execute();
		}

	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logger.test_i("RequestCode And ResultCode : ", "requestCode : " + requestCode + " ** ResultCode : " + resultCode);
		// For resultCode -2 with request 1 and data present, a share of the returned image and
		// text is offered only if the extras bundle exists, and then the list is refreshed.
		if (resultCode == -2) {
			if (requestCode == 1 && data != null) {
				Bundle b = data.getExtras();
				if (b != null)
					promptShareFriendCircle(b.getString("imagePath"), b.getString("text"));
				listView.manualRefresh();
			}
		}
		// For resultCode 2, only request 2 triggers a refresh.
		if (resultCode == 2) {
			if (requestCode == 2) {
				listView.manualRefresh();
			}
		}
	}

	private void promptShareFriendCircle(final String imagePath, final String text) {
		PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setMessage(R.string.msg_is_share_friend_circle);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				// On the popup's event click, the image file is decoded and handed to
				// WeixinService, with text passed as both of the first two arguments. If the file
				// is missing, only an error toast appears.
				if (FileUtils.isExist(imagePath)) {
					// 找到 bitmaps 然后通过Wechat分享到朋友圈
					Bitmap bm = BitmapFactory.decodeFile(imagePath);
					WeixinService.getInstance(LikeBaActivity.this).sendImageBmp(text, text, imagePath, bm, true);
				} else
					UIHelper.ToastErrorMessage(LikeBaActivity.this, "图片不存在");
			}
		});
		popup.showPopupWindow();
	}

}
