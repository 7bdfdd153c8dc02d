package com.valvitor.ui.Hot.MicroDynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.store.DynamicMsgStore;
import com.valvitor.api.data.McroDynamicMsgInfo;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.timeline.ActivityContent;
import com.valvitor.api.data.timeline.MicroDynamicContentInfo;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.DynamicListRequest;
import com.valvitor.ui.ItemApadter.MicroDynamicAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.album.AlbumPhotosApi;
import com.valvitor.widget.badge.BadgeWidget;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Shows one user's micro-dynamic timeline; the posting entry and the message bell are added only
 * when it is the signed-in user's own.
 */
public class MicroDynamicHomeActivity extends WJBaseTableActivity implements ChatObserverUtils.MessageObserver{
    private Context context;
	private boolean dynamicFlag;
	
	// 头部元素
	private MicroDynamicHeaderLayout headerLayout;
	
	// 未读条数
    public BadgeWidget unReadActCountView;
    
	private DynamicListRequest timelineListReq = new DynamicListRequest();
	
    // 消息监听回调
 	@Override
 	public void onMessage(int what, Bundle data) {
 		switch (what) {
 		// Only message code 6 refreshes the badge; all other codes are ignored.
 		case 6:
 			// 刷新新消息
 			refreshNewMsgCard();
 			break;
 		}
 	}
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.activity_comment_navigation_pulllist);
		
		// 是否是自己
		Intent intent = getIntent();
		long old_user_id = intent.getLongExtra("userID",0);	
		// A missing "userID" extra reads as 0, which is compared with the session user like any
		// other id.
		dynamicFlag = (old_user_id == WJSession.sharedWJSession().getUserid());
				
		// 基本设置
		setTitleView(dynamicFlag ? R.string.title_main_micro_dynamic : R.string.title_ta_micro_dynamic);
		
		// 请求数据对象
		timelineListReq.setUser_id(old_user_id);
		// Type 4 requests this user's timeline, 20 items per page.
		timelineListReq.setType(4);
		timelineListReq.setOnResponseListener(this);
		timelineListReq.setCount(20);
		
		// 设置微动态消息
		unReadActCountView = new BadgeWidget(this, navigation_Bar.getRightBtn());
        unReadActCountView.setBadgeMargin(0, 6, 0, 0);
        unReadActCountView.setBadgeBackgroundColor(getResources().getColor(R.color.color_ff4c48));
        unReadActCountView.setRoundedSize(4);
        unReadActCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // This must come after the badge is set up, because refreshNewMsgCard shows or hides
        // unReadActCountView.
        refreshNewMsgCard();
		
		// 设置listview控件
		listView = (PullToRefreshListView) findViewById(R.id.lvRefresh);
		
		// 设置头部元素
		headerLayout = new MicroDynamicHeaderLayout(this);
		// The posting entry and the bell button exist only on the user's own timeline.
		if(dynamicFlag) {
			headerLayout.setReleaseMicro(context);
			
			// 设置右键
			setTitleRightBtn(null, R.drawable.ic_bell_msg, new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// 进入消息列表
					unReadActCountView.setText("");
		            unReadActCountView.hide();
					UIHelper.startMicroDynamicMsgListActivity(MicroDynamicHomeActivity.this);
				}
			});
		}
        
        // The header is created before the first refresh, because processBeforeTable and onSuccess
        // write into it.
        listView.setHeaderView(headerLayout);
		
		// 绑定到listview控件
		super.bindPullListViewControl(R.id.lvRefresh, new MicroDynamicAdapter(this, arrayList, 2, -1));
		
		// 手动刷新
		listView.manualRefresh();
		
		// This runs after headerLayout exists, since the avatar view is looked up inside it.
		bindAvatarClick(old_user_id);
	}
	
	private void bindAvatarClick(final long userID) {
		ImageView iv_avatar = (ImageView) headerLayout.findViewById(R.id.iv_avatar);
		iv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// 非自己，点击头像前往详情
				if(userID != WJSession.sharedWJSession().getUserid()) {
					UIHelper.startUserDetail(MicroDynamicHomeActivity.this, userID);
				}
			}
		});
	}

	@Override
	protected void processBeforeTable(TableList tableList) {
		// 解析用户信息
		WJUserInfo userInfo = (WJUserInfo) tableList.getExtData("user");
		if(userInfo != null) {
			// 背景板
			NetImageView iv_wallpaper = (NetImageView) headerLayout.findViewById(R.id.iv_wallpaper);
			// Unlike setUserInfo, this loads the wallpaper even when the string is empty.
			iv_wallpaper.loadImage(userInfo.getWallPaper());
			
			// 头像
			NetImageView iv_avatar = (NetImageView) headerLayout.findViewById(R.id.iv_avatar);
			iv_avatar.setRoundPx(10);
			iv_avatar.load80X80Image(userInfo.getAvatar());
		}
	}
	
	@Override
	public void OnItemClick(AdapterView<?> a, View v, int position, long id) {
		TimeLineContent tlc = (TimeLineContent) arrayList.get(position);
		MicroDynamicContentInfo contentInfo = tlc.getContentInfo();
		
		int type = contentInfo.getType();
		// Types 1, 3, 4, 5 and 7 open the dynamic detail; type 2 is an activity; any other type
		// does nothing.
		switch(type) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 7:
			// 点击普通的微动态跳转跳转
			UIHelper.startMicroDynamicDetailActivity(this, contentInfo.getDynamicID(), false, contentInfo.getIsTransfer());
			break;
		case 2:
			// 解析活动信息
			ActivityContent activityContent = contentInfo.getActInfo();
			// Unit type 2 opens a web page instead of the activity detail.
			if(activityContent.getActivityUnitInfoType() == 2) {
				UIHelper.startWeijubaWebBrowser(this, activityContent.getActivityUnitInfoUrl());
			} else {
				// 点击活动微动态，若果非转发的动态，跳转type活动详情，若是转发的，则跳转转发的动态详情
				if(contentInfo.getIsTransfer() == 0) {
					UIHelper.startActDetail(this, activityContent.getActivityID());
				} else {
					// A forwarded activity passes a fixed 2 as the last argument instead of
					// getIsTransfer().
					UIHelper.startMicroDynamicDetailActivity(this, contentInfo.getDynamicID(), false, 2);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result -2 for request 1 reloads the timeline from the start.
		if (resultCode == -2 && requestCode == 1) {
			reload();
		}
		// 拍照以及相册图片回调
		else if (requestCode == CameraUtils.REQUEST_ALBUM
				|| requestCode == CameraUtils.REQUEST_CAMERA
				|| requestCode == CameraUtils.REQUEST_CROP) {
			// 照片路径-带参数的赋值，回调数据
			String imgPath = CameraUtils.onPickResultToCrop(resultCode,
					requestCode, data, this, null, false);

			// 路径有效，需要显示图片，选择图片或拍照
			if (imgPath != null && imgPath.length() > 0) {
				UIHelper.startMicroDynamicPublishActivity(MicroDynamicHomeActivity.this, imgPath);
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			// Album multi-select picks are read on return, and the selection is always cleared
			// afterwards so it is not published again on the next restart.
			String[] selectImg = AlbumPhotosApi.getCheckedMoreImagesPaths();
			
			if(selectImg != null && selectImg.length > 0) {
				UIHelper.startMicroDynamicPublishActivity(MicroDynamicHomeActivity.this, selectImg);
			}
			
			// 清除
			AlbumPhotosApi.resetCheckedMoreDetailsData();
		}catch(Exception ex) {}
	}
	
	@Override
	public void reload() {
		// An empty start loads from the first page; loadmore posts again with whatever start the
		// request currently holds.
		timelineListReq.setStart("");
		timelineListReq.executePost();
	}

	@Override
	public void loadmore() {
		timelineListReq.executePost();
	}
	
	@Override
	protected void onDestroy() {
		// 停止播放
		VoicePlayer.shareInstance().stop();
		super.onDestroy();
	}
	
	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		WJUserInfo userInfo = (WJUserInfo) ((TableList) response.getData()).getExtData("user");
		if(userInfo != null) {
			// 背景板
			NetImageView iv_wallpaper = (NetImageView) headerLayout.findViewById(R.id.iv_wallpaper);
			iv_wallpaper.loadImage(userInfo.getWallPaper());
			
			// 头像
			NetImageView iv_avatar = (NetImageView) headerLayout.findViewById(R.id.iv_avatar);
			iv_avatar.setRoundPx(10);
			iv_avatar.load80X80Image(userInfo.getAvatar());
		}
	}
	
	/**
	 * 刷新渲染新消息卡片相关信息,并且显示未读消息卡片，总共两种情况：
	 */
	private void refreshNewMsgCard() {
		// step1: 取出docker列表中最新的一条消息
		String url = "";
		// Only the newest stored message (offset 0, count 1) is read, to get its sender's avatar.
		ArrayList<McroDynamicMsgInfo> list = DynamicMsgStore.shareInstance().getDynamicMsgList(0, 1);
		if(!list.isEmpty()) {
			url = list.get(0).getUser().getAvatar();
		}
		
		// step2: 显示未读消息卡片，同时显示未读条数
		int unreadCount = DynamicMsgStore.shareInstance().getUnreadCount();
		// The badge shows only if that avatar is non-empty and there are unread messages, e.g. 3
		// unread gives "3"; otherwise it is hidden.
		if(url.length() > 0 && unreadCount > 0) {
			unReadActCountView.setText(unreadCount + "");
            unReadActCountView.show();
		} else {
            unReadActCountView.hide();
        }
	}
}
