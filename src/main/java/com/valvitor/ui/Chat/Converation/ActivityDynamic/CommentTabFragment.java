/*
 * Comment tab: a pull-to-refresh list over the base fragment's list, loaded 20 rows at a time by
 * CommentDynamicRequest. A row tap opens the activity detail for that row's id.
 */
package com.valvitor.ui.Chat.Converation.ActivityDynamic;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valvitor.api.http.request.activitydynamic.CommentDynamicRequest;
import com.valvitor.ui.ItemApadter.ActivityDynamic.CommentItemAdapter;
import com.valvitor.ui.MainActivity.fragment.PageBaseFragment;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class CommentTabFragment extends PageBaseFragment {

	private PullToRefreshListView lvData;
	private CommentItemAdapter lvItemAdapter;
	private CommentDynamicRequest adapter = new CommentDynamicRequest();
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		lvData = new PullToRefreshListView(getActivity());
		return lvData;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lvItemAdapter = new CommentItemAdapter(getActivity(),arrayList);
		super.bindPullListViewControl(lvData, lvItemAdapter);
		adapter.setOnResponseListener(this);
		// A fully transparent drawable, so pressed rows show no highlight.
		lvData.setSelector(new ColorDrawable(0x00));
		// The first load starts through the list's manual refresh, not by calling reload directly
		// as the other tabs do.
		lvData.manualRefresh();
	}

	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// Uses the base tableAdapter's id for the tapped position as the activity id.
		UIHelper.startActDetail(getActivity(), tableAdapter.getItemId(arg2));
	}

	@Override
	public void reload() {
		adapter.setStart(0);
		adapter.setCount(20);
		adapter.execute();
	}

	@Override
	public void loadmore() {
		// start is not reset, so the request continues from whatever start it holds.
		adapter.setCount(20);
		adapter.execute();
	}
}
