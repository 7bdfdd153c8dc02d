/*
 * Shows the blacklisted users in a pull-to-refresh list built on WJBaseTableActivity. The list is
 * fetched through one BlackListRequest, which reload resets and loadmore runs again. A tap opens
 * the user's detail page. A long press opens a three-item menu that opens the detail page, starts
 * a user complaint, or sends a BlackDestroyRequest; the row leaves arrayList only after the server
 * answers with status 1.
 */
package com.valvitor.ui.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.constants.ComplaintType;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.BlackDestroyRequest;
import com.valvitor.api.http.request.BlackListRequest;
import com.valvitor.ui.ItemApadter.UserItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;

/**
 * 黑名单列表
 */
public class BlacklistActivity extends WJBaseTableActivity implements AdapterView.OnItemLongClickListener {

	/**
	 * One list request is reused for every page, and this activity is set as its response listener
	 * in onCreate.
	 */
	private BlackListRequest adapter = new BlackListRequest();
	private UserItemAdapter<Object> lvAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_navigation_pulllist);
		setTitleView(R.string.blacklist);
		// The adapter is built over the inherited arrayList, so rows disappear by removing them
		// from arrayList and calling notifyDataSetChanged.
		lvAdapter = new UserItemAdapter<Object>(this,arrayList);
		
		super.bindPullListViewControl(R.id.lvRefresh, lvAdapter);
		// Long presses are routed to onItemLongClick in this class.
		this.listView.setOnItemLongClickListener(this);
		adapter.setOnResponseListener(this);
		// Starts the first load as soon as the screen is created, through the list view's own
		// refresh.
		this.listView.manualRefresh();
	}
	@Override
	public void reload() {
		// Resets paging to a first page of 20 before running, so a refresh always starts from the
		// top.
		adapter.setCount(20);
		adapter.setStart("0");
		adapter.execute();
	}

	@Override
	public void loadmore() {
		// Runs the same request again without touching count or start, so the page fetched depends
		// on the state the request object carries after the previous call.
		adapter.execute();
	}
	
	private void promptMenusDialog(final long userID,final long pos){
		PopupListDialogWidget popup = new PopupListDialogWidget(this);
		popup.setTitle(R.string.choose_operation);
		
		// Order matters here: obj.getWhat() in the listener is matched to these indexes (0
		// profile, 1 report, 2 remove from blacklist), so reordering the array means changing the
		// cases too.
		String[] action;
		action = new String[]{
				getResourcesData(R.string.menu_look_space),
				getResourcesData(R.string.menu_report_user),
				getResourcesData(R.string.menu_cancel_black_list)
		};
		popup.setAdapter(action);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				switch (obj.getWhat()) {
				case 0:
					UIHelper.startUserDetail(BlacklistActivity.this, userID);
					break;
				case 1:
					complaint(userID);
					break;
				case 2:
					destoryBlack(pos,userID);
					break;
				default:
					break;
				}
			}
		});
		popup.showPopupWindow();
	}


	
	private void complaint(long userid) {
		// Files a complaint of type ComplaintType.USER against the given user id.
		UIHelper.startComplainActivity(this, ComplaintType.USER.getValue(),userid);
	}
	private void destoryBlack(final long position,long userid) {
		// A fresh request is built for each removal, separate from the list request field, so the
		// list's paging state is not disturbed.
		BlackDestroyRequest adapter = new BlackDestroyRequest();
		adapter.setUser_ids(Long.toString(userid));
		adapter.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onSuccess(BaseResponse response) {
				// Only status 1 counts as success; any other status leaves the row in place and
				// shows the failure toast.
				if(response.getStatus() == 1){
					// The int cast selects List.remove(int), which removes by index; a long
					// argument would be boxed and call remove(Object), which looks for an equal
					// element instead.
					arrayList.remove((int)position);
					lvAdapter.notifyDataSetChanged();
					UIHelper.ToastGoodMessage(BlacklistActivity.this, R.string.cancel_success);
				}else{
					UIHelper.ToastErrorMessage(BlacklistActivity.this, R.string.cancel_failure);
				}
			}
			
			@Override
			public void onStart(BaseResponse response) {	}
			@Override
			public void onFailure(BaseResponse response) {
				UIHelper.ToastErrorMessage(BlacklistActivity.this, R.string.cancel_failure);
			}
		});
		adapter.execute();
	}
	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast assumes every row item is a WJUserInfo.
		WJUserInfo userInfo = (WJUserInfo) tableAdapter.getItem(position);
		UIHelper.startUserDetail(this,  userInfo.getUserID());
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// An id of -1 means the row has no valid id, so no menu is shown.
		if(-1 != id){
			// The row id, not the position, is used as the item index, and it is also the value
			// later used as the index removed from arrayList.
			WJUserInfo userInfo = (WJUserInfo) tableAdapter.getItem((int)id);
			promptMenusDialog(userInfo.getUserID(),id);
		}
		// Returning true consumes the long press, so the regular item click does not also fire.
		return true;
	}
}
