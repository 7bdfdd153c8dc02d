package com.valvitor.ui.Hot.MicroDynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.timeline.ActivityContent;
import com.valvitor.api.data.timeline.MicroDynamicContentInfo;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.request.DynamicListRequest;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.ItemApadter.MicroDynamicAdapter;
import com.valvitor.ui.MainActivity.fragment.PageBaseFragment;
import com.valvitor.ui.Nearby.PopupNearByChangePeopleView;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

/**
 * 最新微动态
 */
public class MicroDynamicLatestFragment extends PageBaseFragment {
	private DynamicListRequest timelineListReq = new DynamicListRequest();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rlPage = inflater.inflate(
				R.layout.activity_micro_dynamic_pager_list, container, false);

		super.bindPullListViewControl(
				(PullToRefreshListView) rlPage
						.findViewById(R.id.micro_dynamic_pager_list),
				new MicroDynamicAdapter(getActivity(), arrayList, 1, 1));
		return rlPage;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Type 1 is the latest list.
		timelineListReq.setType(1);
		timelineListReq.setOnResponseListener(this);

		listView.manualRefresh();
	}

	@Override
	public void OnItemClick(AdapterView<?> a, View v, int position, long id) {
		TimeLineContent tlc = (TimeLineContent) arrayList.get(position);
		MicroDynamicContentInfo contentInfo = tlc.getContentInfo();
		
		int type = contentInfo.getType();
		switch(type) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 7:
			// 点击普通的微动态跳转跳转
			UIHelper.startMicroDynamicDetailActivity(getActivity(), contentInfo.getDynamicID(), false, contentInfo.getIsTransfer());
			break;
		case 2:
			// 解析活动信息
			ActivityContent activityContent = contentInfo.getActInfo();
			if(activityContent.getActivityUnitInfoType() == 2) {
				// 外链
				UIHelper.startWeijubaWebBrowser(getActivity(), activityContent.getActivityUnitInfoUrl());
			} else {
				// 活动详情
				UIHelper.startActDetail(getActivity(), activityContent.getActivityID());
			}
			break;
		default:
			break;
		}
	}
	
	// 刷新
	public void refresh() {
		listView.manualRefresh();
	}

	@Override
	public void reload() {
	    // 读取筛选条件中的性别
        PopupNearByChangePeopleView.Filter filter = LocalStore.shareInstance().getPopupLatestFilter(WJSession.sharedWJSession().getUserid());
        // The gender is changed only when a filter is stored for the current user; otherwise the
        // request keeps its previous gender.
        if(filter != null) {
            timelineListReq.setGender(filter.gender);
        }
	    
        // 更新位置
        LBSUtils.sharedLBSService().update();

		// 从头加载
		timelineListReq.setStart("");
		// The start is reset so the gender filter applies from the first page.
		timelineListReq.executePost();
	}

	@Override
	public void loadmore() {
		// 加载更多
		timelineListReq.executePost();
	}

}
