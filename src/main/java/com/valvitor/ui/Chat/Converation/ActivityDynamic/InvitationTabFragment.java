/*
 * Invitation tab: a pull-to-refresh list over the base fragment's list, loaded 20 rows at a time
 * by InviteDynamicRequest once the activity exists. A row tap opens the activity detail for that
 * row's id.
 */
package com.valvitor.ui.Chat.Converation.ActivityDynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valvitor.api.http.request.activitydynamic.InviteDynamicRequest;
import com.valvitor.ui.ItemApadter.ActivityDynamic.InviteItemAdapter;
import com.valvitor.ui.MainActivity.fragment.PageBaseFragment;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class InvitationTabFragment extends PageBaseFragment {

	private PullToRefreshListView lvData;
	InviteItemAdapter lvItemAdapter;
	private InviteDynamicRequest adapter = new InviteDynamicRequest();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		lvData = new PullToRefreshListView(getActivity());

		return lvData;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lvItemAdapter = new InviteItemAdapter(getActivity(),arrayList);
		super.bindPullListViewControl(lvData, lvItemAdapter);
		// The listener is set before reload so the first response reaches the base handling.
		adapter.setOnResponseListener(this);
		reload();
	}

	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The adapter's item id for the tapped position is passed on as the activity id.
		UIHelper.startActDetail(getActivity(), lvItemAdapter.getItemId(arg2));

	}

	@Override
	public void reload() {
		adapter.setStart(0);
		adapter.setCount(20);
		adapter.execute();
	}

	@Override
	public void loadmore() {
		// start is left as it is, unlike reload, which sets it to 0.
		adapter.setCount(20);
		adapter.execute();
	}
}
