package com.valvitor.ui.Hot.MicroDynamic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.store.DynamicMsgStore;
import com.valvitor.api.data.McroDynamicMsgInfo;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.timeline.ActivityContent;
import com.valvitor.api.data.timeline.MediaContent;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.timeline.TimeLineListRequest;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.ItemApadter.MicroDynamicAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableView;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Page of the user's own timeline (request type 0). It registers as a chat observer in its
 * constructor, so OnDestory must be called to unregister it.
 */
public class MyMicroDynamicPager extends WJBaseTableView implements ChatObserverUtils.MessageObserver
{
	private Logger logger = new Logger(getClass().getSimpleName());

	private TimeLineListRequest timelineListReq;

	private View rlPage;

	private MicroDynamicHeaderLayout headerLayout;

	private ViewGroup newMsgCardView;

	public MyMicroDynamicPager(Context context)
	{
		super(context);
		timelineListReq = new TimeLineListRequest();

		rlPage = LayoutInflater.from(context).inflate(R.layout.activity_micro_dynamic_pager_list, null);

		timelineListReq.setType(0);// 0自己
		timelineListReq.setOnResponseListener(this);

		// listView is looked up here so the header and the @card can be attached before the
		// adapter is bound.
		listView = (PullToRefreshListView) rlPage.findViewById(R.id.micro_dynamic_pager_list);
		headerLayout = new MicroDynamicHeaderLayout(context);
		listView.setHeaderView(headerLayout);

		// 加上@Card
		ViewGroup newMsgCardViewWrapper = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.microdynamic_newmsg_header, null);
		listView.addHeaderView(newMsgCardViewWrapper);
		// Only the inner card is shown or hidden. The wrapper stays in the list as a header.
		newMsgCardView = (ViewGroup) newMsgCardViewWrapper.findViewById(R.id.ll_newmsg_card);

		super.bindPullListViewControl(R.id.micro_dynamic_pager_list,
				new MicroDynamicAdapter((MicroDynamicView) context, arrayList, 1, -1));
		listView.manualRefresh();

		this.bindAvatarClick();
		this.refreshNewMsgCard();

		// The observer is registered before message 7 is sent below, so this pager receives its
		// own broadcast; on 7 it only logs.
		ChatObserverUtils.addObserver(this);

		// 清除记录
		LocalStore.shareInstance().delMicroDynamicAvatar();

		ChatObserverUtils.sendToObserver(7, null);

	}

	@Override
	public void onMessage(int msgID, Bundle data)
	{
		// Messages 0 and 6 refresh the new-message card. Any other ID is ignored.
		switch (msgID)
		{
		case 6:
		case 0:
				refreshNewMsgCard();
			break;
		case 7:
				logger.i("新微动态！！");
			break;
		}
	}

	@Override
	public View getView()
	{
		return rlPage;
	}

	@Override
	public void OnDestory()
	{
		ChatObserverUtils.removeObserver(this);
		super.OnDestory();
	}

	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		TimeLineContent timeLineContent = (TimeLineContent) arrayList.get(position);
		switch (timeLineContent.getContentType())
		{
		case 1:
		{
			MediaContent mediaContent = (MediaContent) timeLineContent.getContent();
			UIHelper.startMicroDynamicDetailActivity((MicroDynamicView) getContext(), mediaContent.getDynamicID(),
					false);
		}
			break;
		case 2:
		{
			ActivityContent activityContent = (ActivityContent) timeLineContent.getContent();
			UIHelper.startActDetail(getContext(), activityContent.getActivityID());
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void reload()
	{
		timelineListReq.setStart("");
		timelineListReq.execute();
	}

	@Override
	public void loadmore()
	{
		timelineListReq.execute();
	}

	private void bindAvatarClick()
	{
		ImageView avatarView = (ImageView) headerLayout.findViewById(R.id.iv_avatar);
		avatarView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The user ID is read at click time, so it follows the current session.
				long userID = WJSession.sharedWJSession().getUserid();
				UIHelper.startMicroDynamicHomeActivity(getContext(), userID, false);
			}
		});
	}

	/**
	 * The card shows only when the first entry of getDynamicMsgList(0, 1) has a non-empty avatar
	 * and the unread count is above zero. For example, 3 unread formats micro_news with 3. An
	 * empty list leaves the avatar empty, which hides the card.
	 */
	private void refreshNewMsgCard()
	{
		String avatar = "";
		ArrayList<McroDynamicMsgInfo> dynamicList = DynamicMsgStore.shareInstance()
				.getDynamicMsgList(0, 1);
		if (!dynamicList.isEmpty())
		{
			avatar = dynamicList.get(0).getUser().getAvatar();
		}
		int unreadCount = DynamicMsgStore.shareInstance().getUnreadCount();

		// 当有微动态更新且有未读数
		if (avatar.length() > 0 && unreadCount > 0)
		{
			{
				newMsgCardView.setVisibility(View.VISIBLE);
				NetImageView iv_avatar = (NetImageView) rlPage.findViewById(R.id.iv_avatar_icon);
				iv_avatar.setRoundPx(5);
				iv_avatar.load80X80Image(avatar);
				TextView tvNewCount = (TextView) rlPage.findViewById(R.id.tv_msg);
				tvNewCount.setText(String.format(getContext().getResources().getString(R.string.micro_news),
						unreadCount));
				newMsgCardView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						UIHelper.startMicroDynamicMsgListActivity(getContext());
					}
				});
			}
		}
		else
		{
			newMsgCardView.setVisibility(View.GONE);
		}
	}

	/**
	 * The base class handles the list first. The extra "user" data then refreshes the header
	 * wallpaper and avatar. When that data is absent, the header stays as it was.
	 */
	@Override
	public void onSuccess(BaseResponse response)
	{
		super.onSuccess(response);
		WJUserInfo userInfo = (WJUserInfo) ((TableList) response.getData()).getExtData("user");
		if (userInfo != null)
		{
			NetImageView wallpaperView = (NetImageView) headerLayout.findViewById(R.id.iv_wallpaper);
			wallpaperView.loadImage(userInfo.getWallPaper());

			NetImageView avatarView = (NetImageView) headerLayout.findViewById(R.id.iv_avatar);
			avatarView.setRoundPx(10);
			avatarView.load80X80Image(userInfo.getAvatar());
		}
	}
}
