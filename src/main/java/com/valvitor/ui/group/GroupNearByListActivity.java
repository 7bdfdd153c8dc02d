/*
 * Lists nearby groups under a header that holds a search box and a strip of pinned groups. Each
 * reload first fetches the pinned groups, then always calls groupNearByRequest, which sends either
 * the location-based request (type 0) or the keyword search (type 1), depending on isSearching.
 * Both responses reach onSuccess, which replaces arrayList on pull-down or appends to it on
 * pull-up, and then rebuilds the header in initTopView. Starting a search backs up the nearby rows
 * into groupNearbyList and empties the list; cancelling, or pressing Back while searching, puts
 * them back.
 */
package com.valvitor.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.group.GroupHeadlinesRequest;
import com.valvitor.api.http.request.group.GroupNearByRequest;
import com.valvitor.api.http.request.group.GroupSearchNewRequest;
import com.valvitor.api.http.request.group.headlines.HeadlinesGroupListRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.ui.ItemApadter.Group.GroupNearByListAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.ListScrollStateUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.CircleImageView;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 附近社群列表
 *
 */
public class GroupNearByListActivity extends WJBaseTableActivity
{
	private Logger logger = new Logger(getClass().getSimpleName());
	
	private GroupNearByRequest request = new GroupNearByRequest();
	private GroupSearchNewRequest groupSearchNewRequest = new GroupSearchNewRequest();
	private GroupNearByListAdapter adapter;
	private RelativeLayout rlTopGroup, rlSearch;
	private View topView;
	private WJProgressDialog progressDialog;
	
	/**
	 * This field hides the base class's arrayList; the adapter, onSuccess and the search backup in
	 * this class all use this one.
	 */
	private ArrayList<Object> arrayList = new ArrayList<Object>();
	/**
	 * Holds the nearby rows between the start of a search and its cancel, so they can be restored
	 * without a new request.
	 */
	private ArrayList<Object> groupNearbyList = new ArrayList<Object>();
	/**
	 * Pinned groups, replaced by each successful headlines response and rendered by addTopGroup.
	 */
	private ArrayList<Object> topGroupList = new ArrayList<Object>();
	
	// 记录是否处于搜索状态
	private boolean isSearching = false;
	/**
	 * Once true, onSuccess stops applying its first-load 50dp offset; it is also set when the
	 * header scrolls back into view.
	 */
	private boolean isShowSearchEdit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_group_join_list);
		
		setTitleView(getResources().getString(R.string.tv_near_by_group));
		setTitleRightBtn(R.string.create, 0, new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// A zero surplus together with an empty caption is treated as "nothing loaded
				// yet", so creating is refused with a refresh hint.
				if(request.getSurplus() == 0 && request.getCaption().length() == 0)
				{
					UIHelper.ToastMessage(GroupNearByListActivity.this, getResources().getString(R.string.msg_refresh_load));
				}
				else
				{
					UIHelper.startGroupCreateModel(GroupNearByListActivity.this
								, request.getSurplus(), request.getCaption(), 0, 0);
				}
			}
		});
		
		progressDialog = new WJProgressDialog(this);
		
		// 任务获取附近的社群
		request.setRequestType(0);
		request.setOnResponseListener(this);
		
		// 搜索社群
		groupSearchNewRequest.setRequestType(1);
		groupSearchNewRequest.setOnResponseListener(this);
		
		adapter = new GroupNearByListAdapter(this, arrayList);
		
		listView = (PullToRefreshListView)findViewById(R.id.group_join_list);
		
		super.bindPullListViewControl(R.id.group_join_list, adapter);
		topView = LayoutInflater.from(this).inflate(R.layout.adapter_group_list_search_item_view, null);
		// The search/pinned header is added first, and the adapter is then set again so the list
		// shows it.
		listView.addHeaderView(topView);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setDividerHeight(1);

		// Pull-down runs reload (pinned groups, then the list), and pull-up runs loadmore.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2()
		{
			@Override
			public void onPullUpToRefresh()
			{
				loadmore();
			}

			@Override
			public void onPullDownToRefresh()
			{
				reload();
			}
		});
		
		// Watches the first visible item; when the header scrolls back in, isShowSearchEdit is set
		// so later responses do not offset the list again.
		ListScrollStateUtils utils = new ListScrollStateUtils(listView, ListScrollStateUtils.StateMode.MODE_FIRST_VISIBLE, 1);
		utils.setOnListScrollListener(new ListScrollStateUtils.OnListScrollListener()
		{
			@Override
			public void onScrollOut()
			{
			}
			
			@Override
			public void onScrollIn()
			{
				isShowSearchEdit = true;
			}
		});
		
		listView.manualRefresh();
	}
	
	/**
	 * 是否有置顶社群
	 * @return
	 */
	private boolean hasGroupHeadlineInfo()
	{
		return topGroupList != null && topGroupList.size() > 0;
	}
	
	/**
	 * Runs after every successful response. It looks up the header views again, sets the
	 * pinned-strip visibility from topGroupList and isSearching, reattaches every listener and
	 * rebuilds the pinned items.
	 */
	private void initTopView()
	{
		rlTopGroup = (RelativeLayout)topView.findViewById(R.id.rl_top_group);
		
		final EditText etSearch = (EditText)topView.findViewById(R.id.et_search);
		
		final TextView tvCancel = (TextView)topView.findViewById(R.id.tv_cancel);
		
		ImageView ivJoinTopGroup = (ImageView)topView.findViewById(R.id.iv_join_top_group);
		final ImageView ivJoinTopGroupSmall = (ImageView)findViewById(R.id.iv_join_top_group_small);
		
		topView.findViewById(R.id.AppWidget).setVisibility(View.VISIBLE); // 始终显示
		
		// Pinned groups present: show the full strip and hide the small join button; none: the
		// reverse. Search mode then hides both.
		if(hasGroupHeadlineInfo())
		{
			rlTopGroup.setVisibility(View.VISIBLE);
			ivJoinTopGroupSmall.setVisibility(View.GONE);
		}
		else
		{
			rlTopGroup.setVisibility(View.GONE);
			ivJoinTopGroupSmall.setVisibility(View.VISIBLE);
		}
		
		// 处于搜索模式时，隐藏置顶数据
		if(isSearching)
		{
			rlTopGroup.setVisibility(View.GONE);
			ivJoinTopGroupSmall.setVisibility(View.GONE);
		}
		
		ivJoinTopGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				joinTopGroup();
			}
		});
		
		ivJoinTopGroupSmall.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				joinTopGroup();
			}
		});
		
		// Fires on every touch, but the backup is taken only while groupNearbyList is empty, so
		// repeated touches do not duplicate rows. Returning false lets the EditText still take
		// focus.
		etSearch.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				tvCancel.setVisibility(View.VISIBLE);
				rlTopGroup.setVisibility(View.GONE);
				
				UIHelper.showInputMethod(v);
				
				isSearching = true;
				
				// 获取到数据后，备份保存至groupNearbyList，清除arrayList，因为在arrayList中有数据，并更新adapter
				if(groupNearbyList.size() <= 0)
				{
					groupNearbyList.addAll(arrayList);
				}
				
				listView.setFooterTextViewVisibility(View.INVISIBLE);
				arrayList.clear();
				adapter.notifyDataSetChanged();

				return false;
			}
		});
		
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Rows are restored only when a backup exists; otherwise arrayList keeps its
				// current contents.
				isSearching = false;
				
				// 恢复搜索前备份的附近社群数据
				if(groupNearbyList.size() > 0)
				{
					arrayList.clear();
					arrayList.addAll(groupNearbyList);
					groupNearbyList.clear();
				}
				
				listView.setFooterTextViewVisibility(View.VISIBLE);
				
				// 恢复置顶数据，先初始化状态
				rlTopGroup.setVisibility(hasGroupHeadlineInfo() ? View.VISIBLE : View.GONE);
				
				tvCancel.setVisibility(View.GONE);
				etSearch.setText(""); // 清空内容
				
				// The pinned item views are rebuilt because the strip may be shown again.
				addTopGroup();
				UIHelper.hideInputMethod(etSearch);
				adapter.notifyDataSetChanged();
			}
		});
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean groupSearchResult = false;
				
				// Only the IME search action is handled; true is returned only when a non-empty
				// keyword was sent, which consumes the action.
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					String content = v.getText().toString();
					
					if(content.length() == 0)
					{
						UIHelper.ToastErrorMessage(GroupNearByListActivity.this, R.string.msg_please_enter_info);
					}
					else
					{
						progressDialog.setMsgText(R.string.msg_searching2);
						progressDialog.show();
						
						groupSearchNewRequest.setKeyword(content);
						// Each new keyword starts from offset 0; loadmore later re-posts the same
						// request without touching start.
						groupSearchNewRequest.setStart(0L);
						groupSearchNewRequest.executePost();
						
						listView.setFooterTextViewVisibility(View.VISIBLE);
						
						UIHelper.hideInputMethod(etSearch);
						groupSearchResult = true;
					}
				}
				
				return groupSearchResult;
			}
		});
		
		addTopGroup();
	}
	
	private void groupHeadlinesRequest()
	{
		// A fresh request is built on every reload, and its callback chains into the list request.
		GroupHeadlinesRequest req = new GroupHeadlinesRequest();
		req.setOnResponseListener(new OnResponseListener()
		
		{	
			@Override
			public void onStart(BaseResponse response){}
			
			@Override
			public void onSuccess(BaseResponse response)
			{
				// Nearby or search data loads after the pinned groups request finishes.
				// Any other status shows a toast and still loads the list, as onFailure does.
				if(response.getStatus() == 1)
				{
					// topGroupList is cleared before the add, so repeated reloads replace the
					// pinned set instead of growing it.
					TableList tableList = (TableList)response.getData();
	
					topGroupList.clear();
					topGroupList.addAll(tableList.getArrayList());
					
					groupNearByRequest();
				}
				else
				{
					UIHelper.ToastErrorMessage(GroupNearByListActivity.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
					groupNearByRequest();
				}
			}
			
			@Override
			public void onFailure(BaseResponse response)
			{
				groupNearByRequest();
			}
		});
		req.execute();
	}
	
	/**
	 * 添加置顶社群view
	 */
	private void addTopGroup()
	{
		LinearLayout llTopGroup = (LinearLayout)topView.findViewById(R.id.top_group);
		// Cleared first because addTopGroup runs after every response and on cancel.
		llTopGroup.removeAllViews();
		
		if(hasGroupHeadlineInfo())
		{
			int size = topGroupList.size();
			for(int i = 0; i < size; i++)
			{
				final GroupNearByInfo info = (GroupNearByInfo)topGroupList.get(i);
				View topGroupItem = LayoutInflater.from(this).inflate(R.layout.adapter_group_list_top_group_item_view, null);
				
				CircleImageView ivAvatar = (CircleImageView)topGroupItem.findViewById(R.id.iv_avatar);
				TextView tvName = (TextView)topGroupItem.findViewById(R.id.tv_name);
				TextView tvMemberNum = (TextView)topGroupItem.findViewById(R.id.tv_member_num);
				
				ivAvatar.load160X160Image(info.getAvatar());
				
				String name = info.getTitle();
				// Titles longer than four characters are cut to four plus "...", e.g. "Mountain"
				// becomes "Moun...".
				if(name.length() > 4)
				{
					name = name.substring(0, 4) + "...";
				}
				tvName.setText(name);
				// Shows members as current/maximum, e.g. 12 of 50 renders "12/50".
				tvMemberNum.setText(String.format("%d/%d", info.getMemberCount(), info.getMaxMembers()));
				
				topGroupItem.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						UIHelper.startGroupSpace(GroupNearByListActivity.this, info.getGid());
					}
				});
				
				llTopGroup.addView(topGroupItem);
			}
		}
	}
	
	/**
	 * Looks up the user's groups eligible for the headline list. An empty result shows a
	 * create-group tip, any other result opens the bid screen, and a failure does nothing.
	 */
	private void joinTopGroup()
	{
		HeadlinesGroupListRequest groupListRequest = new HeadlinesGroupListRequest();
		groupListRequest.setOnResponseListener(new OnResponseListener()
		{	
			@Override
			public void onStart(BaseResponse response){}
			
			@Override
			public void onSuccess(BaseResponse response)
			{
				TableList tableList = (TableList)response.getData();
				
				if(tableList.getArrayList().size() <= 0) // 无社群可置顶，提示创建社群
				{
					UIHelper.ToastErrorMessage(GroupNearByListActivity.this, R.string.msg_guide_create_group_tip);
				}
				else
				{
					UIHelper.startHeadlinesBid(GroupNearByListActivity.this);
				}
			}
			
			@Override
			public void onFailure(BaseResponse response){}
		});
		groupListRequest.execute();
	}
	
	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		GroupNearByInfo info = (GroupNearByInfo)arrayList.get(position);
		if (info == null) return ;
		
		logger.i("GID : " + info.getGid() + " ** " + info.getRole());
		
		UIHelper.startGroupSpace(this, info.getGid());
	}
	
	@Override
	public void reload()
	{
		// A reload always goes through the pinned-groups request first, so the header and the list
		// refresh together.
		groupHeadlinesRequest();
	}
	
	/**
	 * 附近的社群
	 */
	public void groupNearByRequest()
	{
		if(isSearching)
		{
			groupSearchNewRequest.setStart(0L);
			groupSearchNewRequest.executePost();
		}
		else
		{
			request.setStart(0);
			
			request.setLat(LBSUtils.sharedLBSService().getF_lat());
			request.setLng(LBSUtils.sharedLBSService().getF_lng());
			
			request.setCount(20);
			request.execute();
		}
	}
	
	@Override
	public void loadmore()
	{
		if(isSearching)
		{
			groupSearchNewRequest.executePost();
		}
		else
		{
			// The next page starts after the rows already shown, e.g. with 20 rows loaded, start
			// becomes 20.
			request.setStart(arrayList.size());
			request.execute();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result 3 from a started screen triggers a full reload.
		if(resultCode == 3)
		{
			listView.manualRefresh();
		}
	}
	
	@Override
	public void onSuccess(BaseResponse response)
	{
		if(response.getStatus() == 1)
		{
			TableList tableList = (TableList)response.getData();
			boolean hasMore = tableList.getHasMore();
			
			processBeforeTable(tableList);
			
			// The pull mode decides between refresh and load-more: pull-from-start clears the list
			// and ends the refresh, while any other mode appends.
			if(listView.getCurrentMode() == PullToRefreshListView.Mode.PULL_FROM_START) // 下拉，刷新
			{
				arrayList.clear();
				listView.onRefreshComplete();
			}
			listView.setHasMore(hasMore);
			arrayList.addAll(tableList.getArrayList());
			
			// 数据添加完成后的处理
			processAfterTable(tableList);
			
			switch (response.getRequestType())
			{
			// On the first nearby load, the list is scrolled up by 50dp so the top of the header
			// starts hidden.
			case 0:
				
				// 首次加载时将列表向上偏移 50dp
				if(!isShowSearchEdit)
				{
					int y = UIHelper.dipToPx(this, 50.0F);
					listView.setSelectionFromTop(0, -y);
					
					isShowSearchEdit = true;
				}
			
				break;
			// A search result closes the progress dialog and hides the pinned strip; initTopView
			// keeps it hidden while isSearching holds.
			case 1:
				progressDialog.dismiss();
				rlTopGroup.setVisibility(View.GONE);
				
				break;
			default:
				break;
			}
			
			// The header is rebuilt only after the list data is in place, because its visibility
			// depends on topGroupList and isSearching.
			initTopView();
		}
		else
		{
			// On any non-1 status, the dialog and the refresh indicator are both stopped, so
			// neither stays on screen.
			progressDialog.dismiss();
			listView.onRefreshComplete();
			UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		
		// 处理搜索时按返回键
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearching)
		{
			topView.findViewById(R.id.tv_cancel).performClick();
			flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}
}
