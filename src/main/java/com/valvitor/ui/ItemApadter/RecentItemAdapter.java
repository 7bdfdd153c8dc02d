/*
 * Fills each row of a recent-contacts ListView from a RecentContactBean and draws it in one of
 * three ways, chosen by contact id and rtype: as a built-in system entry, as a group, or as a
 * user. Group and user details come from a cache. On a cache miss the row is blanked and a
 * background request is sent. The request's success only sets isUpdateUI, and the next
 * UpdateUIEvent on the main thread calls notifyDataSetChanged, so getView runs again and re-reads
 * the cache. Users whose cached status is above 1 are removed from both the list and ChatMsgStore
 * while the row is being drawn.
 */
package com.valvitor.ui.ItemApadter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.MessageState;
import com.valvitor.api.chat.UpdateUIManager;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.store.RecentContactBean;
import com.valvitor.api.data.WJGroupBaseInfo;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.GroupBasicInfoRequest;
import com.valvitor.api.http.request.UserBasicInfoRequest;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.HeadImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Rows for the recent-contacts list. Every item must be a RecentContactBean, because getItemId,
 * getView and removeGarbageAccountUser cast without checking. The constructor registers the
 * adapter on the default EventBus; the screen that made it unregisters it when destroyed, as the
 * bus's reference keeps finalize from ever running.
 */
public class RecentItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor stores the caller's list by reference, so removals made by
	 * removeGarbageAccountUser also change the caller's list.
	 */
	private ArrayList<Object> arrayList;
	private Logger logger = new Logger(getClass().getSimpleName());
	/**
	 * Holds the views of the row most recently bound; getView reassigns it on every call, and the
	 * helpers receive it as a parameter.
	 */
	private ViewHolder vh = null;
	/**
	 * Set by a request callback after a successful load and cleared once the next UpdateUIEvent
	 * has refreshed the list. Several loads that finish before one event produce a single refresh.
	 */
	private boolean isUpdateUI = false;

	public RecentItemAdapter(Context context, ArrayList<Object> arrayList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
		// 注册事件
		EventBus.getDefault().register(this);
	}

	@Override
	protected void finalize() throws Throwable {
		EventBus.getDefault().unregister(this);
		super.finalize();
	}

	/**
	 * EventBus delivers this on the main thread, so notifyDataSetChanged runs on the UI thread. An
	 * event that arrives with no successful load pending does nothing.
	 */
	public void onEventMainThread(UpdateUIManager.UpdateUIEvent event) {
		// 加载用户详情成功，刷新界面上数据
		if (this.isUpdateUI) {
			this.notifyDataSetChanged();
			this.isUpdateUI = false;
		}
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The contact uid also serves as the row id.
		return ((RecentContactBean) getItem(position)).getUid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RecentContactBean info;
		long contactUserID, createTime, rtype;
		String lastMsg;
		int status, unReadCount;
		// A new row inflates listitem_recent_user and keeps its child views in a ViewHolder stored
		// as the tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_recent_user, null);
			vh.hiv = (HeadImageView) convertView.findViewById(R.id.avatar);
			vh.tvUnreadNum = (TextView) convertView.findViewById(R.id.msg_unread_count);
			vh.ivUnreadCountNoNum = (ImageView) convertView.findViewById(R.id.msg_unread_count_no_num);
			vh.tvTime = (TextView) convertView.findViewById(R.id.msg_time);
			vh.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
			vh.ivStatus = (ImageView) convertView.findViewById(R.id.msg_status);
			vh.tvLastMsg = (EmojiTextView) convertView.findViewById(R.id.last_msg);
			vh.ivShield = (ImageView) convertView.findViewById(R.id.icon_shield);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		info = (RecentContactBean) getItem(position);
		contactUserID = info.getUid();
		lastMsg = info.getContent();
		createTime = info.getCreatetime();
		status = info.getStatus();
		unReadCount = info.getUnreadcount();
		rtype = info.getRtype();

		// Time and last message are written first for every row type. setViewData and
		// setGroupViewData read tvLastMsg back, so these lines must run before them.
		vh.tvTime.setText(ToolUtils.timeT5(createTime));
		vh.tvLastMsg.setText(lastMsg);
		// Records which contact this holder now shows; the helpers compare it with the loaded
		// info's id before writing anything.
		vh.setContactUserID(contactUserID);
		if (unReadCount > 0) {
			vh.tvUnreadNum.setText(String.valueOf(unReadCount));
			vh.tvUnreadNum.setVisibility(View.VISIBLE);
		} else {
			vh.tvUnreadNum.setVisibility(View.GONE);
		}

		// Ids up to 55, except 1, are drawn as system entries; for example id 4 gets
		// title_notice_gift and icon_chat_gift. Id 1 and ids above 55 go on to the group or user
		// path.
		if ((contactUserID <= 55 && contactUserID != 1)) {
			setSysViewData(vh, (int) contactUserID);
		} else if (rtype == 2) {
			WJGroupBaseInfo ginfo = GroupBasicInfoRequest.loadCache(contactUserID);
			if (ginfo != null) {
				setGroupViewData(vh, ginfo, unReadCount);
			} else {
				// Blanks the nick and avatar so a recycled row does not keep showing the previous
				// contact while the request runs.
				clearViewData(vh);
				GroupBasicInfoRequest gRequest = new GroupBasicInfoRequest();
				gRequest.setGroupID(contactUserID);
				gRequest.setOnResponseListener(new OnResponseListener.Default(context) {
					@Override
					public void onSuccess(BaseResponse response) {
						super.onSuccess(response);

						if (response.getStatus() == 1) { // 如果成功拿到数据,更新界面
							isUpdateUI = true;
						}
					}
				});
				gRequest.execute();
			}
		} else { // 启动拉取数据
			WJUserBaseInfo userinfo = UserBasicInfoRequest.loadCache(contactUserID);
			// A cached user with status 1 is drawn at once. A null entry or any other status sends
			// a fresh request.
			if (userinfo != null && userinfo.getStatus() == 1) {
				logger.test_i("Right User :", new StringBuilder(String.valueOf(userinfo.getNick())).append(" -----> ")
						.append(userinfo.getStatus()).toString());
				setViewData(vh, userinfo);
			} else { // 启动请求在做数据获取或者获取的是已经失效的用户
				if (userinfo != null && userinfo.getStatus() > 1) { // 垃圾数据
					logger.test_i("garbage User :", new StringBuilder(String.valueOf(userinfo.getNick())).append(" -----> ")
							.append(userinfo.getStatus()).toString());
					// For status above 1 the contact is deleted from the list and the store during
					// drawing, but this row is still blanked and a request is still sent below.
					removeGarbageAccountUser(position, contactUserID);
				}
				clearViewData(vh);
				UserBasicInfoRequest ur = new UserBasicInfoRequest();
				ur.setUserID(contactUserID);
				ur.setOnResponseListener(new OnResponseListener.Default(context) {
					@Override
					public void onSuccess(BaseResponse response) {
						super.onSuccess(response);

						if (response.getStatus() == 1) { // 如果成功拿到数据,更新界面
							isUpdateUI = true;
						}
					}
				});
				ur.execute();
			}
		}
		// The message-state icon is shown for every row type. If the resource is a frame animation
		// it is started here, because an AnimationDrawable does not start by itself.
		vh.ivStatus.setVisibility(View.VISIBLE);
		vh.ivStatus.setImageResource(MessageState.getStatusIcon(status));
		if (vh.ivStatus.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable frameAnimation = (AnimationDrawable) vh.ivStatus.getDrawable();
			frameAnimation.start();
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView ivStatus, ivShield, ivUnreadCountNoNum;
		private TextView tvTime, tvUnreadNum;
		private EmojiTextView tvNick, tvLastMsg;
		private HeadImageView hiv;
		private long contactUserID;

		public long getContactUserID() {
			return contactUserID;
		}

		public void setContactUserID(long contactUserID) {
			this.contactUserID = contactUserID;
		}

	}

	private void clearViewData(ViewHolder vh) {
		vh.tvNick.setText("");
		vh.hiv.clear();
	}

	private void setViewData(ViewHolder vh, WJUserBaseInfo info) {

		// Writes nothing unless the holder still shows this user's id.
		if (vh.getContactUserID() == info.getUserID()) {
			vh.tvNick.setText(info.getNick());
			vh.hiv.load160X160Image(info.getAvatar());
			vh.hiv.setAuth(info.getAuthenticate() != 0);
			String lastMsg = vh.tvLastMsg.getText().toString();
			Point taPoint = new Point(info.getLat(), info.getLng());

			int distance = LBSUtils.sharedLBSService().calcDistance(taPoint);
			String distanceStr = ToolUtils.prettyDistance(distance);

			// Puts the distance in front of the message getView just set, so "hi" becomes "[" +
			// distance text + "] hi". The prefix does not pile up on recycled rows because getView
			// resets the text before each bind.
			vh.tvLastMsg.setText("[" + distanceStr + "] " + lastMsg);
			vh.hiv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 启动用户详情
					UIHelper.startUserDetail(context, info.getUserID());
				}
			});
			// Hides the shield and the unread dot, which only group rows use, in case a recycled
			// group row left them showing.
			vh.ivShield.setVisibility(View.GONE);
			vh.ivUnreadCountNoNum.setVisibility(View.GONE);
		}

	}

	/**
	 * Titles and icons come from a fixed switch, and clicks are routed by the same ids: 50 opens
	 * dynamics, 4 and 5 open the notice screen with the id, 10 opens broadcast receive, 55 opens
	 * liked dynamics, and 54 opens tryst invitations.
	 */
	private void setSysViewData(ViewHolder vh, int contactUID) {
		vh.hiv.setAuth(false);
		switch (contactUID) {
		case 4:
			vh.tvNick.setText(R.string.title_notice_gift);
			vh.hiv.setImageResource(R.drawable.icon_chat_gift);
			break;
		case 5:
			vh.tvNick.setText(R.string.title_notice_follower);
			vh.hiv.setImageResource(R.drawable.icon_chat_fans);
			break;
		case 10:
			vh.tvNick.setText(R.string.msg_notification);
			vh.hiv.setImageResource(R.drawable.icon_chat_fans_receiver);
			break;
		case 50:
			vh.tvNick.setText(R.string.activity_dynamic);
			vh.hiv.setImageResource(R.drawable.icon_chat_act_namic);
			break;
		case 54:
			vh.tvNick.setText(R.string.tryst_invitation);
			vh.hiv.setImageResource(R.drawable.icon_chat_tryst_invitation);
			break;
		case 55:
			vh.tvNick.setText(R.string.title_like_dynamic);
			vh.hiv.setImageResource(R.drawable.icon_chat_like_dynamic);
			break;
		default:
			break;
		}

		vh.hiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (contactUID == 50)
					UIHelper.startActivityDynamic(view.getContext(), contactUID);
				else if (contactUID == 5 || contactUID == 4) {
					UIHelper.startNoticeActivity(view.getContext(), contactUID);
				} else if (contactUID == 10) {
					UIHelper.startBroadcastRecvActivity(view.getContext());
				} else if (contactUID == 55) {
					UIHelper.startLikeDynamicActivity(view.getContext());
				} else if (contactUID == 54) {
					UIHelper.startTrystInvitation((Activity) view.getContext());
				}
			}
		});
	}

	private void setGroupViewData(ViewHolder vh, final WJGroupBaseInfo info, int unReadCount) {
		if (vh.getContactUserID() == info.getGID()) {
			vh.tvNick.setText(info.getTitle());
			vh.hiv.load160X160Image(info.getAvatar());
			vh.hiv.setAuth(false);
			String lastMsg = vh.tvLastMsg.getText().toString();

			vh.tvLastMsg.setText(lastMsg);
			vh.hiv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 启动网聚空间
					UIHelper.startGroupSpace((Activity) context, info.getGID());
				}
			});

			// When notifications are off for the group, the shield is shown and unread messages
			// appear as a plain dot in place of the count getView may have set. For example, 3
			// unread shows the dot and hides the number.
			boolean isNotify = LocalStore.shareInstance().isGroupNotify(info.getGID());
			if (isNotify) {
				vh.ivShield.setVisibility(View.GONE);
			} else {
				vh.ivShield.setVisibility(View.VISIBLE);

				if (unReadCount > 0) { // 只有当,未读数大于0时,才显示红点
					vh.ivUnreadCountNoNum.setVisibility(View.VISIBLE);
					vh.tvUnreadNum.setVisibility(View.GONE);
				} else {
					vh.ivUnreadCountNoNum.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Removes only the first item whose uid matches, refreshes the list and deletes the contact
	 * from ChatMsgStore. It returns false for a uid of 0 or below, or when no item matches.
	 */
	private boolean removeGarbageAccountUser(int position, long uid) {

		if (uid > 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				RecentContactBean info = (RecentContactBean) getItem(i);
				if (info.getUid() == uid) {
					arrayList.remove(i);
					this.notifyDataSetChanged();
					ChatMsgStore.shareInstance().deleteRecentContact(info.getUid());
					return true;
				}
			}
		}

		return false;
	}

}
