package com.valvitor.ui.Hot.MicroDynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.timeline.ActivityContent;
import com.valvitor.api.data.timeline.MediaContent;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.request.timeline.TimeLineListRequest;
import com.valvitor.ui.ItemApadter.MicroDynamicAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableView;
import com.valvitor.utils.UIHelper;

/**
 * Page of the nearby timeline (request type 1). The constructor casts the context to
 * MicroDynamicView, so it must be created from that activity.
 */
public class NearByMicroDynamicPager extends WJBaseTableView
{

	private TimeLineListRequest timelineListReq;
	private View rlPage;

	public NearByMicroDynamicPager(Context context)
	{
		super(context);
		timelineListReq = new TimeLineListRequest();

		rlPage = LayoutInflater.from(context).inflate(R.layout.activity_micro_dynamic_pager_list, null);

		timelineListReq.setType(1);// 附近
		timelineListReq.setOnResponseListener(this);
		super.bindPullListViewControl(R.id.micro_dynamic_pager_list,
				new MicroDynamicAdapter((MicroDynamicView) context, arrayList, 1, -1));
		listView.manualRefresh();
	}

	@Override
	public View getView()
	{
		return rlPage;
	}

	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		// The position indexes arrayList directly. Type 1 opens the dynamic detail and 2 opens the
		// activity detail; other types are ignored.
		TimeLineContent timeLineContent = (TimeLineContent) arrayList.get(position);
		switch (timeLineContent.getContentType())
		{
		case 1:
		{
			MediaContent mediaContent = (MediaContent) timeLineContent.getContent();
			UIHelper.startMicroDynamicDetailActivity((MicroDynamicView) getContext(), mediaContent.getDynamicID(),
					false);
		}
			break;
		case 2:
		{
			ActivityContent activityContent = (ActivityContent) timeLineContent.getContent();
			UIHelper.startActDetail(getContext(), activityContent.getActivityID());
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void reload()
	{
		// An empty start restarts from the first page. loadmore keeps whatever start the request
		// already holds.
		timelineListReq.setStart("");
		timelineListReq.execute();
	}

	@Override
	public void loadmore()
	{
		timelineListReq.execute();
	}
}
