/*
 * Builds an expandable list for picking people to invite. Group 0 holds chat contacts
 * (WJUserBaseInfo) and every other group holds friends (WJUserInfo). Both lists come from an
 * InviteMembersInfo that must be set with setInviteMembersInfo before the list is shown, since the
 * group and child methods read it without a null check. Group headers show an expand indicator, a
 * title resolved from a string resource and a people count. Child rows show an avatar, an
 * authentication badge, a nickname and a check icon picked from the entry's check flag.
 */
package com.valvitor.ui.ItemApadter.Group.headlines;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.group.headlines.InviteMembersInfo;
import com.valvitor.widget.HeadImageView;

public class InviteMembersListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private InviteMembersInfo info;
	private LayoutInflater inflater;

	public InviteMembersListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getGroup(int groupPosition) {
		// getTitiles yields a string resource id, and this resolves it to the header text.
		return getResourcesData(info.getTitiles(groupPosition));
	}

	@Override
	public int getGroupCount() {
		// The group count comes from InviteMembersInfo, not from the two lists; any index other
		// than 0 maps to the friend list.
		return info.getCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The id is the size of the group's child list, not a unique id. getGroupView prints it as
		// the member count.
		return groupPosition == 0 ? info.getArrayChatList().size() : info
				.getArrayFriendList().size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroupHolder groupHolder = null;
		if (convertView == null) {
			groupHolder = new ViewGroupHolder();
			convertView = inflater.inflate(
					R.layout.adapter_invite_members_group, null);
			groupHolder.iv = (ImageView) convertView
					.findViewById(R.id.avatar);
			groupHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.nick);
			groupHolder.tvNum = (TextView) convertView
					.findViewById(R.id.members_num);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ViewGroupHolder) convertView.getTag();
		}
		// The indicator's tag caches the last expansion state, so the image is reset only when the
		// state changes; a fresh view has a null tag, which forces the first set.
		Boolean flag = (Boolean) groupHolder.iv.getTag();
		if (flag == null || flag.booleanValue() != isExpanded) {
			if (isExpanded) {
				groupHolder.iv.setImageResource(R.drawable.skin_indicator_expanded);
			} else {
				groupHolder.iv
						.setImageResource(R.drawable.skin_indicator_unexpanded);
			}
			groupHolder.iv.setTag(isExpanded);
		}
		groupHolder.tvTitle.setText(String.valueOf(getGroup(groupPosition)));
		// The count is followed by the people string with no space, e.g. 8 gives "8" plus that
		// word.
		groupHolder.tvNum.setText(String.format("%d%s", getGroupId(groupPosition),getResourcesData(R.string.people)));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Mirrors getGroupId: the chat list for group 0, the friend list for every other group.
		return groupPosition == 0 ? info.getArrayChatList().size() : info
				.getArrayFriendList().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupPosition == 0 ? info.getArrayChatList().get(childPosition)
				: info.getArrayFriendList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are user IDs. Each group's list must hold the type cast here, or
		// ClassCastException is thrown.
		long id = 0;
		if (groupPosition == 0) {
			WJUserBaseInfo baseInfo = (WJUserBaseInfo) info.getArrayChatList()
					.get(childPosition);
			id = baseInfo.getUserID();
		} else {
			WJUserInfo baseInfo = (WJUserInfo) info.getArrayFriendList().get(
					childPosition);
			id = baseInfo.getUserID();
		}
		return id;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder childHolder = null;
		if (convertView == null) {
			childHolder = new ViewChildHolder();
			convertView = inflater.inflate(
					R.layout.adapter_invite_members_children, null);
			childHolder.hiv = (HeadImageView) convertView
					.findViewById(R.id.avatar);
			childHolder.tvNick = (TextView) convertView
					.findViewById(R.id.nick);
			childHolder.iv = (ImageView) convertView
					.findViewById(R.id.check_image);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ViewChildHolder) convertView.getTag();
		}
		// The two entry types expose the same getters but share no type here, so their values are
		// read separately and passed to one formatter.
		if (groupPosition==0) {
			WJUserBaseInfo baseInfo=(WJUserBaseInfo) getChild(groupPosition, childPosition);
			formatChildView(childHolder, baseInfo.getAvatar(), baseInfo.getAuthenticate(), baseInfo.getNick(), baseInfo.getCheckFlag());
		}else {
			WJUserInfo baseInfo=(WJUserInfo) getChild(groupPosition, childPosition);
			formatChildView(childHolder, baseInfo.getAvatar(), baseInfo.getAuthenticate(), baseInfo.getNick(), baseInfo.getCheckFlag());
		}
		return convertView;
	}

	private void formatChildView(ViewChildHolder childHolder,String urlAvatar,int auth,String nick,int flag){
		childHolder.hiv.load80X80Image(urlAvatar);
		// Any nonzero authenticate value shows the badge.
		childHolder.hiv.setAuth(auth != 0);
		childHolder.tvNick.setText(nick);

		// A flag of -1 shows the grey pass icon, 0 the normal green icon and 1 the clicked green
		// icon; any other value falls back to the normal icon.
		int resources=R.drawable.icon_check_green_normal;
		switch (flag) {
		case -1:
			resources=R.drawable.icon_check_gray_pass;
			break;
		case 0:
			resources=R.drawable.icon_check_green_normal;
			break;
		case 1:
			resources=R.drawable.icon_check_green_click;
			break;
		}
		childHolder.iv.setImageResource(resources);
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Resolves a string resource through the constructor's context.
	 */
	private String getResourcesData(int resources) {
		return context.getResources().getString(resources);
	}

	public void setInviteMembersInfo(InviteMembersInfo inviteMemberInfo) {
		this.info = inviteMemberInfo;
	}

	private class ViewGroupHolder {
		private ImageView iv;
		private TextView tvTitle;
		private TextView tvNum;
	}

	private class ViewChildHolder {
		private HeadImageView hiv;
		private TextView tvNick;
		private ImageView iv;
	}
}
