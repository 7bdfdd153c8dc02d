/*
 * Shows nearby activities in a pull-to-refresh list, with a banner item fetched alongside. reload
 * sends two requests with this view as listener: type 1 asks for the first 7 activities at the
 * current location under the saved filter, and type 2 asks for the banner. loadmore asks for the
 * next 20 activities. onSuccess sorts the replies by request type, replacing the list on a pull
 * from the start and appending otherwise. Item clicks open either a web page or the activity
 * detail screen.
 */
package com.valvitor.ui.Nearby;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.RefreshBannerInfo;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.NearbyActivityRequest;
import com.valvitor.api.http.request.RefreshBannerRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.ItemApadter.ActivityItemBannerAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableBannerView;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class NearByActivityView extends WJBaseTableBannerView{
	private View llPage;
	
	public interface  UpdateUiListener{
		void onUpdate();
	}
	private Logger logger = new Logger(getClass().getSimpleName());
	NearbyActivityRequest  nearbyRequest = new NearbyActivityRequest();
	RefreshBannerRequest nearbyBannerRequest =new RefreshBannerRequest();

	public NearByActivityView(Context mContext){
		super(mContext);
		llPage = LayoutInflater.from(mContext).inflate(R.layout.activity_comment_pulllist, null);
		ActivityItemBannerAdapter tempAdapter = new ActivityItemBannerAdapter(getContext(), arrayList);
		// The adapter can ask for a fresh load through this listener, which reruns the pull-down
		// refresh on the list.
		tempAdapter.setUpdateUiListener(new UpdateUiListener() {
			@Override
			public void onUpdate() {
				listView.manualRefresh();	
			}
		});
		super.bindPullListViewControl(R.id.lvRefresh, tempAdapter);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		// Only the activity request gets its listener here; the banner request gets its listener
		// in reload, before its first post.
		nearbyRequest.setOnResponseListener(this);
		
		//重新加载数据
		listView.manualRefresh();
	} 

	@Override
	public View getView() {
		return llPage;
	}

	@Override
	public void reload() {
		// The fragment's activity popup stores this filter per user id. With none saved, the
		// request keeps the gender, limit and expense values it already has.
		PopupNearByChangePartysView.Filter f = LocalStore.shareInstance().getPopupNearByAcitivityFilter(WJSession.sharedWJSession().getUserid());
		if(f != null){
			nearbyRequest.setGender(f.gender);
			nearbyRequest.setActivity_Limit_Count(f.limitCount);
			nearbyRequest.setExpense_mode(f.expenseMode);
		}
		// Reload always restarts at offset 0 with a page of 7. Type 1 is how onSuccess tells this
		// reply apart from the banner's type 2.
		nearbyRequest.setStart(0);
		nearbyRequest.setLat(LBSUtils.sharedLBSService().getF_lat());
		nearbyRequest.setLng(LBSUtils.sharedLBSService().getF_lng());
	   nearbyRequest.setRequestType(1);
	   nearbyRequest.setCount(7);
	   nearbyRequest.execute();
	    //更新位置信息
	   LBSUtils.sharedLBSService().update();
	   
	   //获取广告Item
	   nearbyBannerRequest.setRequestType(2);
	   nearbyBannerRequest.setOnResponseListener(this);
       nearbyBannerRequest.executePost();
	}

	@Override
	public void loadmore() {
		// Asks from the first activity the list does not hold yet; a banner at the top is no activity.
		boolean banner = arrayList.size() > 0 && arrayList.get(0) instanceof RefreshBannerInfo;
		// Example: [banner, a1, a2] has size 3, so start is 2; without the banner, [a1, a2] also
		// gives 2.
		nearbyRequest.setStart(banner ? arrayList.size() - 1 : arrayList.size());
		nearbyRequest.setCount(20);
		nearbyRequest.execute();
	}
	

	@Override
	public void OnItemClick(AdapterView<?> parent, View view, 
			int position,long id) {	
		Object o = tableAdapter.getItem(position);
		if(o instanceof WJActivityInfo){
			WJActivityInfo actInfo = (WJActivityInfo)o;
			// Type 2 items link out and open in the in-app browser with their URL. Every other
			// type opens the detail screen by activity id, which needs the view's context to be an
			// Activity.
			if(actInfo.getActivityUnitInfoType() == 2){// 外链活动
				UIHelper.startWeijubaWebBrowser(llPage.getContext(), actInfo.getActivityUnitInfoUrl());
			}
			else{
				Activity activity = (Activity)getContext();
				UIHelper.startActDetail(activity, actInfo.getActivityID());
			}
		}	
	}
	
	/**
	 * The arguments are not read. reload takes the filter values from LocalStore, where the
	 * fragment saves them before calling this.
	 */
	public void refresh(int gender,int limitCount,int expenseMode){
		listView.manualRefresh();	
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		if(response.getStatus() == 1) {
			switch (response.getRequestType()) {
			case 2:
				RefreshBannerInfo bannerInfo = (RefreshBannerInfo)response.getData();
				logger.i("near by act info : " + bannerInfo.toString());
				addRefreshBannerItem(bannerInfo);
				tableAdapter.notifyDataSetChanged();
				break;
			case 1:
				TableList tableList = (TableList) response.getData();
				boolean hasMore = tableList.getHasMore();
				// Only a pull from the start replaces the list; a load-more reply is appended
				// after the items already shown.
				if (listView.getCurrentMode() == PullToRefreshListView.Mode.PULL_FROM_START) {
					clearArrayList();
					listView.onRefreshComplete();
				}
				listView.setHasMore(hasMore);
				arrayList.addAll(tableList.getArrayList());
				tableAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		} else {
			// Any status other than 1, from either request, ends the pull and shows an error toast.
			listView.onRefreshComplete();
			UIHelper.ToastErrorMessage(getContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
		}
	}
}
