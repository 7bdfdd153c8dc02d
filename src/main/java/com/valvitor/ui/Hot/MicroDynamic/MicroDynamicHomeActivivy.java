/*
 * Shows one user's micro-dynamic timeline in a pull-to-refresh list whose header carries that
 * user's wallpaper and avatar. onCreate builds a single request for the user ID from the intent
 * (20 items per page), attaches the header, binds the adapter and starts a manual refresh. The
 * base class then drives reload and loadmore, and processBeforeTable fills the header from the
 * response's "user" data. Only when the viewed user is the session user does the header get a
 * publish entry and the title bar get a message-list button. Item taps route by content type, and
 * picked or cropped photos open the publish screen.
 */
package com.valvitor.ui.Hot.MicroDynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.timeline.ActivityContent;
import com.valvitor.api.data.timeline.MicroDynamicContentInfo;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.request.timeline.TimeLineHomeListRequest;
import com.valvitor.ui.ItemApadter.MicroDynamicAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.album.AlbumPhotosApi;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

/***
 * 微动态首页，显示对方或自己最新发布的微动态 以及 接收到的赞、评论
 * 
 */
public class MicroDynamicHomeActivivy extends WJBaseTableActivity {
	/**
	 * One request object serves both the first page and later pages, so its start value decides
	 * which page the next execute fetches.
	 */
	private TimeLineHomeListRequest timelineListReq = new TimeLineHomeListRequest();
	private MicroDynamicHeaderLayout headerLayout;
	private boolean dynamicFlag;// true:自己

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_navigation_pulllist);
		setTitleView(R.string.title_ta_micro_dynamic);

		// A missing extra yields 0, so the list queries user 0, and dynamicFlag is true only if
		// the session user ID is also 0.
		final long userID = getIntent().getLongExtra("userID", 0);

		timelineListReq.setOnResponseListener(this);
		timelineListReq.setUserID(userID);
		timelineListReq.setCount(20);// 每页20条微动态

		listView = (PullToRefreshListView) findViewById(R.id.lvRefresh);

		headerLayout = new MicroDynamicHeaderLayout(this);
		dynamicFlag = userID == WJSession.sharedWJSession().getUserid();

		if (dynamicFlag) {
			headerLayout.setReleaseMicro(this); // the header's own camera menu
			// 微动态消息列表 入口
			setTitleRightBtn(R.string.data_list, 0, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.startMicroDynamicMsgListActivity(MicroDynamicHomeActivivy.this);
				}
			});
		}

		listView.setHeaderView(headerLayout);

		// 绑定PullToRefresh控件
		super.bindPullListViewControl(R.id.lvRefresh,
				new MicroDynamicAdapter(this, arrayList, 2, -1));
		listView.manualRefresh();

		// 绑定用户头像
		bindAvatarClick(userID);
	}

	private void bindAvatarClick(final long userID) {
		ImageView avatarView = (ImageView) headerLayout
				.findViewById(R.id.iv_avatar);
		avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping your own avatar does nothing; only another user's avatar opens their
				// profile.
				if (userID != WJSession.sharedWJSession().getUserid()) {
					UIHelper.startUserDetail(MicroDynamicHomeActivivy.this,
							userID);
				}
			}
		});
	}

	@Override
	protected void processBeforeTable(TableList tableList) {
		// 背景设置
		WJUserInfo userInfo = (WJUserInfo) tableList.getExtData("user");
		// If a response carries no "user" entry, the header keeps whatever images it already
		// shows.
		if (userInfo != null) {
			NetImageView wallpaperView = (NetImageView) headerLayout
					.findViewById(R.id.iv_wallpaper);
			wallpaperView.loadImage(userInfo.getWallPaper());

			NetImageView avatarView = (NetImageView) headerLayout
					.findViewById(R.id.iv_avatar);
			avatarView.setRoundPx(10.0F);
			avatarView.load80X80Image(userInfo.getAvatar());
		}
	}

	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TimeLineContent timeLineContent = (TimeLineContent) arrayList
				.get(position);
		MicroDynamicContentInfo contentInfo = timeLineContent.getContentInfo();

		// Types 1, 3, 4 and 5 open the dynamic's detail page, type 2 is an activity, and any other
		// type ignores the tap.
		switch (contentInfo.getType()) {
		case 1:
		case 3:
		case 4:
		case 5:
			UIHelper.startMicroDynamicDetailActivity(this,
					contentInfo.getDynamicID(), false);
			break;
		case 2:
			ActivityContent activityContent = contentInfo.getActInfo();
			// Activity unit info type 2 opens its URL in the web browser; every other value opens
			// the activity detail by ID.
			if (activityContent.getActivityUnitInfoType() == 2) {
				// 如果跳转路径为维聚吧URL
				UIHelper.startWeijubaWebBrowser(this,
						activityContent.getActivityUnitInfoUrl());
			} else {
				UIHelper.startActDetail(this, activityContent.getActivityID());
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code -2 from request code 1 reloads the list from its first page.
		if ((resultCode == -2) && (requestCode == 1)) {
			reload();
		} else if ((requestCode == CameraUtils.REQUEST_ALBUM)
				|| (requestCode == CameraUtils.REQUEST_CAMERA || requestCode == CameraUtils.REQUEST_CROP)) {
			String filePath = CameraUtils.onPickResultToCrop(resultCode,
					requestCode, data, this, null, false);
			// Only a non-empty path opens the publish screen; a null or empty path launches
			// nothing.
			if (filePath != null && filePath.length() > 0) {
				UIHelper.startMicroDynamicPublishActivity(this, filePath);
			}
		}
	}

	/**
	 * Multi-selected album images are picked up when the screen comes back into view. The
	 * selection is then reset so the next return does not publish them again, and any exception is
	 * swallowed.
	 */
	protected void onRestart() {
		super.onRestart();
		try {
			String[] imglist = AlbumPhotosApi.getCheckedMoreImagesPaths();

			if ((imglist != null) && (imglist.length > 0)) {
				UIHelper.startMicroDynamicPublishActivity(this, imglist);
			}
			AlbumPhotosApi.resetCheckedMoreDetailsData();
		} catch (Exception localException) {
		}
	}

	@Override
	public void reload() {
		// An empty start makes the next execute fetch from the first page, whereas loadmore keeps
		// the current start.
		timelineListReq.setStart("");
		timelineListReq.execute();
	}

	@Override
	public void loadmore() {
		timelineListReq.execute();
	}

	@Override
	protected void onDestroy() {
		// Stops the shared voice player so that audio started from this list does not keep playing
		// after the screen is destroyed.
		VoicePlayer.shareInstance().stop();
		super.onDestroy();
	}
}
