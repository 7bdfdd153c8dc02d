/*
 * Sign-up tab: a pull-to-refresh list of ApplyDynamic rows loaded 20 at a time, where a row can be
 * confirmed. A confirm posts a separate request tagged with request type 1. onSuccess routes
 * successful responses by that type: 0 goes to the base list handling and 1 updates the confirmed
 * row in place. currentPostion carries the row index from onConfirm to the confirm response.
 */
package com.valvitor.ui.Chat.Converation.ActivityDynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.activitydynamic.ApplyDynamic;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.ActivityApplyConfirmRequest;
import com.valvitor.api.http.request.activitydynamic.ApplyDynamicRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.ItemApadter.ActivityDynamic.ApplyItemAdapter;
import com.valvitor.ui.MainActivity.fragment.PageBaseFragment;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class ApplyTabFragment extends PageBaseFragment implements ApplyItemAdapter.ApplyConfirmListener{
	
	private PullToRefreshListView lvData;
	ApplyItemAdapter lvItemAdapter;
	/**
	 * Despite its name this is the list-loading request; its responses come back through
	 * onSuccess.
	 */
	private ApplyDynamicRequest adapter = new ApplyDynamicRequest();

	private ActivityApplyConfirmRequest applyConfirmRequest = new ActivityApplyConfirmRequest();
	/**
	 * Holds the row index of the latest confirm, so a second confirm before the first response
	 * arrives overwrites it.
	 */
	private int currentPostion;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		lvData = new PullToRefreshListView(getActivity());
		
		// request type 1 marks the confirm response in onSuccess
		applyConfirmRequest.setRequestType(1);
		applyConfirmRequest.setOnResponseListener(this);
		
		return lvData;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lvItemAdapter = new ApplyItemAdapter(getActivity(),arrayList);
		lvItemAdapter.setApplyConfirmListener(this);
		super.bindPullListViewControl(lvData, lvItemAdapter);
		

		lvData.setDivider(this.getResources().getDrawable(R.color.septal_line));
		lvData.setDividerHeight(UIHelper.dipToPx(getActivity(), 0.5f));
		
		// The listener is set before reload so the first page's response reaches onSuccess.
		adapter.setOnResponseListener(this);
		reload();
	}

	@Override
	public void onConfirm(ApplyDynamic applyInfo, int position) {
		currentPostion = position;
		applyConfirmRequest.setActivityID(applyInfo.getActivityID());
		applyConfirmRequest.setUserID(applyInfo.getUser().getUserID());
		// The result comes back asynchronously through onSuccess with request type 1.
		applyConfirmRequest.executePost();
	}

	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ApplyDynamic applyInfo = (ApplyDynamic) tableAdapter.getItem(arg2);
		// Type 3 rows open the join info screen and every other type opens the activity detail.
		if(applyInfo.getDynamicType() == 3){
			UIHelper.startActivityJoinInfo(getActivity(), applyInfo.getActivityID());
		}
		else{
			UIHelper.startActDetail(getActivity(), applyInfo.getActivityID());
		}
	}

	@Override
	public void reload() {
		adapter.setStart(0);
		adapter.setCount(20);
		adapter.execute();
	}

	@Override
	public void loadmore() {
		// Unlike reload, start is not reset here, so the request keeps whatever start value it
		// already holds.
		adapter.setCount(20);
		adapter.execute();
	}
	
	@Override
	public void onSuccess(BaseResponse baseResponse) {
		// Any status other than 1 shows an error toast, and the response is not routed.
		if (baseResponse.getStatus() != 1) {
			UIHelper.ToastMessage(getActivity(),ErrorUtils.getErrorString(baseResponse.getError_code(), baseResponse.getError_msg()));
		} else {
			// Only types 0 and 1 are handled, so any other successful response is ignored.
			switch (baseResponse.getRequestType()) {
			case 0:
				super.onSuccess(baseResponse);
				break;
			case 1:
				onResponseConfirm(baseResponse);
				break;
			}
		}
	}

	private void onResponseConfirm(BaseResponse baseResponse) {
		UIHelper.ToastGoodMessage(getActivity(),getResources().getString(R.string.done_success));
		ApplyDynamic applyInfo = (ApplyDynamic) lvItemAdapter.getItem(currentPostion);
		// For example, a confirmed row that was type 3 becomes type 2, so OnItemClick now opens
		// the activity detail instead of the join info screen.
		applyInfo.setDynamicType(2);
		arrayList.set(currentPostion, applyInfo);
		lvItemAdapter.notifyDataSetChanged();
	}

}
