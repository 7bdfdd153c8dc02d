/*
 * Shows the groups the user has joined in a pull-to-refresh list. onCreate binds the list to the
 * inherited arrayList through GroupJoinListAdapter and starts a manual refresh. reload and
 * loadmore both re-run one shared GroupJoinListRequest with this activity as listener. onSuccess
 * lets the base class handle the data and then stops the refresh indicator, and tapping a row
 * opens that group's chat.
 */
package com.valvitor.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.group.GroupJoinInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.group.GroupJoinListRequest;
import com.valvitor.ui.ItemApadter.Group.GroupJoinListAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

/**
 * 已参与社群列表
 *
 */
public class GroupJoinListActivity extends WJBaseTableActivity
{
	private Logger logger = new Logger(getClass().getSimpleName());
	private GroupJoinListRequest request = new GroupJoinListRequest();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_group_join_list);
		
		setTitleView(getResources().getString(R.string.title_my_group));
		
		super.bindPullListViewControl(R.id.group_join_list, new GroupJoinListAdapter(this, arrayList));
		// Only pull-from-start is enabled, so the list is refreshed by pulling down from the top.
		listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
		listView.setDivider(null);
		listView.setDividerHeight(1);
		
		listView.manualRefresh();
	}
	
	private void initRequest()
	{
		// 已加入社群列表
		request.setOnResponseListener(this);
		// The same request object serves both reload and loadmore, so each call sends whatever
		// parameters it already holds; no paging offset is set here.
		request.execute();
	}
	
	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		GroupJoinInfo info = (GroupJoinInfo)arrayList.get(position);
		// position indexes arrayList directly; a null entry is ignored.
		if (info == null) return ;
		
		logger.i(info.toString());
		
		UIHelper.startGroupChat(this, info.getGid());
	}

	@Override
	public void reload()
	{
		initRequest();
	}

	@Override
	public void loadmore()
	{
		initRequest();
	}
	
	@Override
	public void onSuccess(BaseResponse response)
	{
		// The base class processes the response first; the refresh indicator is then stopped
		// whatever the status was.
		super.onSuccess(response);
		
		listView.onRefreshComplete();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result 4 is what GroupSetActivity returns after a successful exit or dissolution, so the
		// joined list is fetched again.
		if(resultCode == 4)
		{
			listView.manualRefresh();
		}
	}
}
