/*
 * Backs a list of group members, building each row from a GroupUserInfo with a role header,
 * avatar, grade, age and gender badge, distance and signature, plus a select icon whose state
 * depends on the current mode. The host activity switches modes with setStatus and the manager
 * flags, and fills or reads the add and remove id lists. requestRemoveUser and requestSetManager
 * send those lists as comma-joined strings. The adapter is its own response listener: it shows a
 * shared progress dialog on start and, on success, reloads the host, which must be a
 * GroupUsersListActivity because the context is cast to it.
 */
package com.valvitor.ui.ItemApadter.Group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.constants.ComplaintType;
import com.valvitor.api.data.group.GroupUserInfo;
import com.valvitor.api.data.group.headlines.GroupGradeInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.group.GroupRemoveUsersRequest;
import com.valvitor.api.http.request.group.GroupSetManagerRequest;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.LocationUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.group.GroupUsersListActivity;
import com.valvitor.utils.DrawableUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.dialog.WJProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupUsersListAdapter extends BaseAdapter implements OnResponseListener {
	/**
	 * Shared holder slot; every getView call reassigns it before touching any view, so it never
	 * carries state between rows.
	 */
	private ViewHolder vh = null;
	private LayoutInflater inflater;
	private Activity context;
	private List<Object> arrayList;
	private WJProgressDialog progressDialog;
	private long groupID;
	private int role;

	/**
	 * Read only inside getView, so a mode change shows up only when rows are rendered again.
	 */
	private int status = 0; // 0表示正常模式，1表示设置成员或移除成员， 2表示设置管理员或者移除管理员
	/**
	 * Keyed by list position and filled lazily in getView, only for rows actually rendered, and
	 * never cleared; entries survive data changes.
	 */
	private Map<Integer, Long> managerId = new HashMap<Integer, Long>();
	/**
	 * In mode 2 holds ordinary members to promote; the getters return this live list, so caller
	 * edits are seen directly.
	 */
	private List<Long> selectedAddIdList = new ArrayList<Long>();
	/**
	 * In mode 1 marks members to remove; in mode 2 holds managers to demote.
	 */
	private List<Long> selectedRemoveIdList = new ArrayList<Long>();
	private String defaultGrade;
	private ArrayList<Object> groupGradeList = new ArrayList<Object>();
	
	/**
	 * Every list item must be a GroupGradeInfo, since getUserGrade casts each one; grade is the
	 * fallback text when no entry matches.
	 */
	public void setGroupGradeList(ArrayList<Object> list,String grade) {
		this.groupGradeList = list;
		this.defaultGrade = grade;
	} 
	
	/**
	 * Both flags affect only which select icons getView hides.
	 */
	private boolean settingManagerOrRemove = false,isFirstClickInSettingManagerMode = false;
	public GroupUsersListAdapter(Activity ctx, List<Object> items, long gid, int role) {
		context = ctx;
		groupID = gid;
		arrayList = items;
		inflater = LayoutInflater.from(ctx);
		this.role = role;
		// One dialog is created here and reused for every request this adapter sends.
		progressDialog = new WJProgressDialog(ctx);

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_item_group_users_list, null);
			vh.rlRoleLayout = (RelativeLayout) convertView.findViewById(R.id.adapter_group_users_list_layout);
			vh.tvRole = (TextView) convertView.findViewById(R.id.group_users_role_text);
			vh.iv = (HeadImageView) convertView.findViewById(R.id.iv_avatar);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
			vh.tvAge = (TextView) convertView.findViewById(R.id.tv_age_gender);
			vh.tvDetails = (TextView) convertView.findViewById(R.id.tv_details);
			vh.tvSign = (TextView) convertView.findViewById(R.id.tv_signature);
			vh.llManager = (LinearLayout) convertView.findViewById(R.id.adapter_users_manager_layout);
			vh.btnReport = (Button) convertView.findViewById(R.id.users_manager_report_btn);
			vh.btnRemove = (Button) convertView.findViewById(R.id.users_manager_remove_btn);
			vh.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}


		// Assumes every item is a GroupUserInfo; any other type throws ClassCastException.
		final GroupUserInfo info = (GroupUserInfo) getItem(position);
		// 记录管理员所在的位置
		if (info.getRole() == 3) {
			managerId.put(position, info.getUserID());
		}


		// 角色: 1 群主, 3 管理员, 2 普通成员
		if(info.getRole()== 1) {
			vh.rlRoleLayout.setVisibility(View.VISIBLE);
			vh.tvRole.setText(R.string.group_main);
		}else if(info.getRole()==3 && position > 0 && ((GroupUserInfo) getItem(position-1)).getRole() == 1) {
			vh.rlRoleLayout.setVisibility(View.VISIBLE);
			vh.tvRole.setText(R.string.group_manager);
		}else if(info.getRole()==2 && position > 0 && ((GroupUserInfo) getItem(position-1)).getRole() != 2) {
			vh.rlRoleLayout.setVisibility(View.VISIBLE);
			vh.tvRole.setText(R.string.group_user);
		}else{
			vh.rlRoleLayout.setVisibility(View.GONE);
		}

		vh.iv.load80X80Image(info.getAvatar());
		vh.iv.setAuth(info.getAuthenticate() != 0);
		vh.tvName.setText(info.getNick());


		// Scans the whole grade list for each row; the first matching entry wins, else
		// defaultGrade, which stays null until setGroupGradeList is called.
		vh.tvRank.setText(getUserGrade(info.getUserID()));

		vh.tvAge.setText(String.valueOf(info.getAge()));
		// Gender 1 keeps the female icon and background; every other value, including 0, switches
		// both to male.
		int imgID = R.drawable.user_female; // 默认女性
		if (info.getGender() == 1) {
			// 女
			vh.tvAge.setBackgroundResource(R.drawable.bg_gender_female);
		} else {
			// 男
			vh.tvAge.setBackgroundResource(R.drawable.bg_gender_male);
			imgID = R.drawable.user_male;
		}
		DrawableUtils.setDrawableDirection(vh.tvAge, imgID);

		// The distance is formatted as value / 1000.0 with km appended, so 1234 displays as
		// "1.23km" followed by the pretty location time.
		int distance = LocationUtils.calculateDistance(new Point(info.getLat(), info.getLng()),
				new Point(LBSUtils.sharedLBSService().getF_lat(), LBSUtils.sharedLBSService().getF_lng()));
		vh.tvDetails.setText(String.format("%skm | %s", String.format("%.2f", distance / 1000.0),
				ToolUtils.prettyTime(info.getLocationRefreshTime())));
		vh.tvSign.setText(info.getSignature());

		// The report and remove bar is shown per row from the member's own flag, not from the
		// adapter mode.
		vh.llManager.setVisibility(info.isFlagManager() ? View.VISIBLE : View.GONE);

		// Mode 1 checks any row in the remove list. Mode 2 checks managers found in the remove
		// list and ordinary members found in the add list. Mode 0 never checks.
		boolean isChecked = false;
		if (status == 1) {
			isChecked = selectedRemoveIdList.contains(info.getUserID());
		} else if (status == 2) {
			if (info.getRole() == 3 && selectedRemoveIdList.contains(info.getUserID())
					|| info.getRole() == 2 && selectedAddIdList.contains(info.getUserID())) {
				isChecked = true;
			} else {
				isChecked = false;
			}

		}
		// Hidden in mode 0, always for the owner, and for managers unless the viewer's role is 1.
		// With the first-click flag set, adding managers hides manager icons and removing hides
		// member icons.
		boolean isHideCheckIcon = false;
		if (status == 0) {
			isHideCheckIcon = true;
		} else {
			if (info.getRole() == 1) {
				isHideCheckIcon = true;
			} else if (info.getRole() == 3) {
				if (role != 1) {
					isHideCheckIcon = true;
				}
			}
			// 设置或者移除管理员 ,更好的解决勾选图标显示问题
			if (isFirstClickInSettingManagerMode) {
				if (settingManagerOrRemove) {
					if (info.getRole() == 3) {
						isHideCheckIcon = true;
					}
				} else {
					if (info.getRole() == 2) {
						isHideCheckIcon = true;
					}
				}
			}

		}

		// INVISIBLE rather than GONE keeps the icon's space, so row layouts do not shift between
		// modes.
		vh.ivSelect.setVisibility(isHideCheckIcon ? View.INVISIBLE : View.VISIBLE);
		vh.ivSelect.setImageResource(isChecked ? R.drawable.icon_group_user_select : R.drawable.icon_group_user_unselect);

		// Listeners are set again on every call so a recycled row acts on its current member, not
		// the one it was first built for.
		vh.btnReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				requestReportUser(info.getUserID());
			}
		});

		vh.btnRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				requestRemoveUser(groupID, info.getUserID());

			}
		});

		vh.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (info != null) {
					UIHelper.startUserDetail(context, info.getUserID());
				}
			}

		});

		return convertView;
	}
	
	private String getUserGrade(Long userID) {
		String userGrade = defaultGrade;
		for (int j = 0; j < groupGradeList.size(); j++) {
			GroupGradeInfo groupGradeInfo = (GroupGradeInfo)groupGradeList.get(j);
			if(groupGradeInfo.isAtGroupGrade(userID)){
				userGrade = groupGradeInfo.getGrade();
				break;
			}
		}
		return userGrade;
	}

	/**
	 * Single-member removal from the row button; it uses request type 1, so success reloads just
	 * like a bulk removal.
	 */
	private void requestRemoveUser(long groupID, long userID) {
		GroupRemoveUsersRequest request = new GroupRemoveUsersRequest();
		request.setGroupID(groupID);
		request.setUserIDs(userID);
		request.setOnResponseListener(this);
		request.setRequestType(1);
		request.execute();
	}

	/**
	 * 移除成员请求
	 */
	public void requestRemoveUser() {
		// 如果移除的id列表不为0，则执行移除成员功能
		if (selectedRemoveIdList.size() > 0) {
			// Skipped when nothing is selected, so no dialog or reload happens.
			GroupRemoveUsersRequest request = new GroupRemoveUsersRequest();
			request.setGroupID(groupID);
			request.setUserIDs(getStringFromList(selectedRemoveIdList));
			request.setOnResponseListener(this);
			request.setRequestType(1);
			request.execute();
		}
	}

	/**
	 * 设置管理员请求
	 */
	public void requestSetManager() {

		// Sent when either list has ids; the other list then goes as an empty string.
		if (selectedAddIdList.size() > 0 || selectedRemoveIdList.size() > 0) {
			GroupSetManagerRequest req = new GroupSetManagerRequest();
			req.setGroupID(groupID);
			req.setUserIDs(getStringFromList(selectedAddIdList));
			req.setRemoveUserIDs(getStringFromList(selectedRemoveIdList));
			req.setOnResponseListener(this);
			// The request type comes back on the response, letting onSuccess tell which action
			// finished.
			req.setRequestType(2);
			req.execute();
		}
	}

	public void requstManagerMember() {
	}

	/***
	 * 获取需要添加的管理员列表
	 */
	public List<Long> getSelectedAddIdList() {
		return selectedAddIdList;
	}

	/***
	 * 获取需要移除的管理员列表
	 */
	public List<Long> getSelectedRemoveIdList() {
		return selectedRemoveIdList;
	}

	/*
	 * 获取逗号相隔的字符串
	 */
	private String getStringFromList(List<Long> dataList) {
		// Joins ids with commas and no trailing comma: [5,8,13] gives "5,8,13", an empty list
		// gives "".
		String str = "";
		int len = dataList.size();
		if (len > 0) {
			for (int i = 0; i < len - 1; i++) {
				str += dataList.get(i) + ",";
			}
			str += dataList.get(len - 1);
		}
		return str;
	}

	private void requestReportUser(long userID) {
		// Opens the complaint screen directly; no request is sent, so the response callbacks are
		// not involved.
		UIHelper.startComplainActivity(context, ComplaintType.USER.getValue(), userID);
	}

	@Override
	public void onStart(BaseResponse response) {
		progressDialog.setMsgText(R.string.msg_handling);
		progressDialog.show();
	}

	@Override
	public void onFailure(BaseResponse response) {
		progressDialog.dismiss();
		UIHelper.ToastErrorMessage(context, response.getError_msg());
	}

	@Override
	public void onSuccess(BaseResponse response) {
		progressDialog.dismiss();
		// Status 1 means the server accepted it; types 1 and 2 both reload the host, any other
		// type does nothing, and any other status shows the server's message.
		if (response.getStatus() == 1) {
			switch (response.getRequestType()) {
			case 1:
			case 2:
				((GroupUsersListActivity) context).reload();
				break;
			default:
				break;
			}
		} else {
			UIHelper.ToastErrorMessage(context, response.getError_msg());
		}
	}

	public int getStatus() {
		return status;
	}

	/*
	 * 设置模式
	 * 
	 * @param status 0表示正常模式，1表示设置成员或移除成员， 2表示俱乐部管理设置管理员
	 */
	public void setStatus(int status) {
		// Selections are not cleared here, so both id lists carry over between modes.
		this.status = status;
	}

	/*
	 * 获取管理员人数
	 */
	public int getManagerNum() {
		// Counts managers whose rows have been rendered so far, not managers in the data.
		return managerId.size();
	}

	/*
	 * 设置添加管理员
	 */
	public void setSelectedAddIdList(List<Long> l) {
		this.selectedAddIdList = l;
	}

	/*
	 * 设置移除管理员
	 */
	public void setSelectedRemoveIdList(List<Long> l) {
		this.selectedRemoveIdList = l;
	}

	private class ViewHolder {
		public RelativeLayout rlRoleLayout;
		public TextView tvRole;
		public HeadImageView iv;
		public TextView tvRank;
		public TextView tvName;
		public TextView tvAge;
		public TextView tvDetails;
		public TextView tvSign;
		public Button btnReport;
		public Button btnRemove;
		public LinearLayout llManager;
		public ImageView ivSelect;
	}

	/**
	 * true为设置管理员，false为移除管理员
	 */
	public boolean isSettingManagerOrRemove() {
		return settingManagerOrRemove;
	}

	public void setSettingManagerOrRemove(boolean settingManagerOrRemove) {
		this.settingManagerOrRemove = settingManagerOrRemove;
	}

	/**
	 * 是否隐藏勾选图标
	 */
	public boolean isFirstClickInSettingManagerMode() {
		return isFirstClickInSettingManagerMode;
	}

	/**
	 * Sets the first-click flag that getView uses to hide one role's icons in manager mode.
	 */
	public void setFirstClickInSettingManagerMode(boolean hasHiddenCheckIcon) {
		this.isFirstClickInSettingManagerMode = hasHiddenCheckIcon;
	}

}
