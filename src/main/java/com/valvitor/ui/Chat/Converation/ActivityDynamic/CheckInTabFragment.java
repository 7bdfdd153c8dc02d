/*
 * Check-in tab: inflates a layout that holds the pull-to-refresh list and binds it to a
 * CheckinItemAdapter over the base fragment's list. It loads the first 20 rows once the activity
 * exists, and a row tap opens the join info screen for that row's id.
 */
package com.valvitor.ui.Chat.Converation.ActivityDynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.activitydynamic.CheckinDynamicRequest;
import com.valvitor.ui.ItemApadter.ActivityDynamic.CheckinItemAdapter;
import com.valvitor.ui.MainActivity.fragment.PageBaseFragment;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class CheckInTabFragment extends PageBaseFragment {

	private PullToRefreshListView lvData;
	CheckinItemAdapter lvItemAdapter;
	private CheckinDynamicRequest adapter = new CheckinDynamicRequest();
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rlPage = inflater.inflate(R.layout.fragment_list_stub, container,false);
		// The list is taken from the inflated stub layout, while the other tabs create it in code.
		lvData = (PullToRefreshListView) rlPage.findViewById(R.id.lvRefresh);
		return rlPage;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lvItemAdapter = new CheckinItemAdapter(getActivity(),arrayList);
		super.bindPullListViewControl(lvData, lvItemAdapter);
		adapter.setOnResponseListener(this);
		reload();
	}

	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The adapter's item id for the tapped position is passed on as the activity id.
		UIHelper.startActivityJoinInfo(getActivity(), lvItemAdapter.getItemId(arg2));
	}

	@Override
	public void reload() {
		adapter.setStart(0);
		adapter.setCount(20);
		adapter.execute();
	}

	@Override
	public void loadmore() {
		// Only the count is set; start keeps the request's current value.
		adapter.setCount(20);
		adapter.execute();
	}

	@Override
	public void onSuccess(BaseResponse state) {
		// Adds nothing to the base handling, which receives every response, including failed ones.
		super.onSuccess(state);
	}
}
