package com.valvitor.ui.Hot.MicroDynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.timeline.ActivityContent;
import com.valvitor.api.data.timeline.MicroDynamicContentInfo;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.DynamicListRequest;
import com.valvitor.api.http.request.DynamicTopicListRequest;
import com.valvitor.ui.ItemApadter.MicroDynamicAdapter;
import com.valvitor.ui.MainActivity.fragment.PageBaseFragment;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 热门微动态
 */
public class MicroDynamicHotFragment extends PageBaseFragment {
	private Context context;
	
	// view holder
	private class HeaderViewHolder {
		View headerView;
		//热门动态推荐话题
		TextView tv_recommend_topic_0, tv_recommend_topic_1, tv_recommend_topic_2, tv_recommend_topic_3;
	}
	private HeaderViewHolder headerViewHolder;
	private DynamicListRequest timelineListReq = new DynamicListRequest();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = getActivity();
		View rlPage = inflater.inflate(
				R.layout.activity_micro_dynamic_pager_list, container, false);
		listView = (PullToRefreshListView) rlPage
				.findViewById(R.id.micro_dynamic_pager_list);
		
		// The topic header is attached and its request started while the view is created,
		// separately from the list refresh.
		listView.addHeaderView(getHeaderView());
		updateHeaderView();
		
		super.bindPullListViewControl(
				(PullToRefreshListView) rlPage
						.findViewById(R.id.micro_dynamic_pager_list),
				new MicroDynamicAdapter(getActivity(), arrayList, 1, 2));
		return rlPage;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Type 2 is the hot list; no page count is set here.
		timelineListReq.setType(2);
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
	
	@Override
	public void reload() {
		timelineListReq.setStart("");
		timelineListReq.executePost();
	}

	@Override
	public void loadmore() {
		timelineListReq.executePost();
	}

	@SuppressLint("InflateParams")
	private View getHeaderView() {
		headerViewHolder = new HeaderViewHolder();
		// Inflated with a null root, so no parent layout params are applied; this is the
		// InflateParams warning being suppressed.
		headerViewHolder.headerView = LayoutInflater.from(context).inflate(R.layout.activity_topic_hot_hearder, null);
		headerViewHolder.tv_recommend_topic_0 = (TextView) headerViewHolder.headerView.findViewById(R.id.tv_recommend_topic_0);
		headerViewHolder.tv_recommend_topic_1 = (TextView) headerViewHolder.headerView.findViewById(R.id.tv_recommend_topic_1);
		headerViewHolder.tv_recommend_topic_2 = (TextView) headerViewHolder.headerView.findViewById(R.id.tv_recommend_topic_2);
		headerViewHolder.tv_recommend_topic_3 = (TextView) headerViewHolder.headerView.findViewById(R.id.tv_recommend_topic_3);
		
		return headerViewHolder.headerView;
	}
	
	private void updateHeaderView() {
		final DynamicTopicListRequest req = new DynamicTopicListRequest();
		req.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onStart(BaseResponse response) {
			}

			@Override
			public void onFailure(BaseResponse response) {
				UIHelper.ToastErrorMessage(context,
						response.getError_msg());
			}

			@Override
			public void onSuccess(BaseResponse response) {
				// Only status 1 fills the header; any other status shows the server's error
				// message.
				if (response.getStatus() == 1) {
					// The header views are changed through runOnUiThread, because this callback
					// may not run on the UI thread.
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ArrayList<String> topicsHotList = req.getTopicsHotList();
							final int size = topicsHotList.size();
							// Fewer than two topics hide the whole header.
							if (size == 0 || size == 1) { // 话题列表不取值
								setTextViewVisibility(View.GONE, View.GONE);
								headerViewHolder.headerView.setVisibility(View.GONE);	
								return;
							}
							headerViewHolder.headerView.setVisibility(View.VISIBLE);

							// Two topics fill only the first row.
							if (size == 2) { // 只显示第一行
								setTextViewVisibility(View.VISIBLE,
										View.GONE);
								headerViewHolder.tv_recommend_topic_0.setText(topicsHotList.get(0));
								headerViewHolder.tv_recommend_topic_1.setText(topicsHotList
										.get(1));
							} else if (size == 3 || size == 4) {  //显示两行
								setTextViewVisibility(View.VISIBLE, View.VISIBLE);
								headerViewHolder.tv_recommend_topic_0.setText(topicsHotList.get(0));
								headerViewHolder.tv_recommend_topic_1.setText(topicsHotList
										.get(1));
								headerViewHolder.tv_recommend_topic_2.setText(topicsHotList
										.get(2));
								// With three topics the fourth slot shows the "more topic" label;
								// with four it shows the fourth topic.
								headerViewHolder.tv_recommend_topic_3
										.setText(size == 3 ? context
												.getResources().getString(
														R.string.more_topic)
												: topicsHotList.get(3));
							}
							
							View.OnClickListener listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Only the fourth view, and only when there are three topics,
									// is the "more" entry.
									if (v.getId() == R.id.tv_recommend_topic_3 && size == 3) {
										UIHelper.startMicroDynamicMoreTopicActivity(context, 0);
									} else {
										String topic = ((TextView) v).getText().toString();
										// The first and last characters of the shown text are
										// dropped, e.g. "[abc]" becomes "abc"; texts shorter than
										// two characters would throw.
										UIHelper.startMicroDynamicTopicActivity(context, topic.substring(1, topic.length() - 1));
									}
								}
							};
							
							headerViewHolder.tv_recommend_topic_0.setOnClickListener(listener);
							headerViewHolder.tv_recommend_topic_1.setOnClickListener(listener);
							headerViewHolder.tv_recommend_topic_2.setOnClickListener(listener);
							headerViewHolder.tv_recommend_topic_3.setOnClickListener(listener);
						}
					});

				} else {
					UIHelper.ToastErrorMessage(context,
							response.getError_msg());
				}
			}
		});
		req.execute();
	}
	
	/**
	 * The first value applies to topics 0 and 1 (row one), the second to topics 2 and 3 (row two).
	 */
	private void setTextViewVisibility(int tv_0_1, int tv_2_3) {
		headerViewHolder.tv_recommend_topic_0.setVisibility(tv_0_1);
		headerViewHolder.tv_recommend_topic_1.setVisibility(tv_0_1);
		headerViewHolder.tv_recommend_topic_2.setVisibility(tv_2_3);
		headerViewHolder.tv_recommend_topic_3.setVisibility(tv_2_3);
	}

}
