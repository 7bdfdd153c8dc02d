/*
 * Shows a pull-to-refresh list of interest places in the stored LBS city. Category and sort menus
 * appear both as a list header and as a floating copy pinned at the top. The floating copy appears
 * once the header scrolls away and more than five items are loaded. The intent's "flag" extra
 * picks the mode: true adds a wander header, sorts by "hot" and uses the user sort popup; false
 * sorts by "distance". Each reload resets the start offset, posts the place request and re-fetches
 * categories, which arrive in onSuccess under request type 1. Picking a category or sort updates
 * the request and refreshes the list.
 */
package com.valvitor.ui.LikeBa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.likeba.CategoryListRequest;
import com.valvitor.api.http.request.likeba.HotPlaceRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.ItemApadter.LikeBa.LikeBaListAdapter;
import com.valvitor.ui.LikeBa.Dialog.PopupCategoryWidget;
import com.valvitor.ui.LikeBa.Dialog.PopupSortWidget;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.ListScrollStateUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.BasePopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 热门场
 *
 */
public class HotPlaceActivity extends WJBaseTableActivity {

	private HotPlaceRequest request;
	private CategoryListRequest categoryRequest;
	private ArrayList<Object> categoryList;
	/**
	 * Defaults to false when the extra is absent.
	 */
	private boolean flag;// true:心有四方
	private LikeMenuView mLikeMenu, mLikeListMenu;
	/**
	 * Index of the last chosen sort option, handed to the sort popup each time it opens.
	 */
	private int chooseItem = 0;

	public HotPlaceActivity() {
		request = new HotPlaceRequest();
		categoryRequest = new CategoryListRequest();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_place_view);
		setTitleView(R.string.title_hot_place);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getBoolean("flag", false);
		} else {
			// finish() does not end onCreate, so the setup below still runs with flag left false.
			UIHelper.ToastErrorMessage(this, R.string.msg_data_error);
			this.finish();
		}
		this.listView = (PullToRefreshListView) findViewById(R.id.lvRefresh);
		mLikeMenu = (LikeMenuView) findViewById(R.id.like_menu); // 顶部悬浮排序
		if (flag) { // 心有四方
			View wanderWill = LayoutInflater.from(this).inflate(R.layout.header_hot_place_wander_view, null);
			wanderWill.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					UIHelper.startWanderWill(HotPlaceActivity.this);
				}
			});
			this.listView.addHeaderView(wanderWill);
		}

		// listview+ListHeaderview铺面拉动, 浏览排序
		mLikeListMenu = new LikeMenuView(this);
		this.listView.addHeaderView(mLikeListMenu);
		super.bindPullListViewControl(R.id.lvRefresh, new LikeBaListAdapter(this, arrayList));
		// The third argument matches the number of headers added above: 2 with the wander header,
		// 1 without.
		new ListScrollStateUtils(listView, ListScrollStateUtils.StateMode.MODE_FIRST_VISIBLE, flag ? 2 : 1)
				.setOnListScrollListener(new ListScrollStateUtils.OnListScrollListener() {
					@Override
					public void onScrollOut() {
						// The floating menu appears only when more than five items are loaded;
						// with exactly five it stays hidden.
						if (mLikeMenu.getVisibility() == View.GONE && arrayList.size() > 5) {
							mLikeMenu.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onScrollIn() {
						if (mLikeMenu.getVisibility() == View.VISIBLE) {
							mLikeMenu.setVisibility(View.GONE);
						}
					}
				});

		// 设置监听事件
		setListenerLikeMenu(mLikeMenu);
		// Both menus get identical listeners, so either one opens the same popups and changes the
		// same request.
		setListenerLikeMenu(mLikeListMenu);
		// The request is configured before the first refresh starts.
		initRequest();
		listView.manualRefresh();
		// Cached categories, if present, let the category popup open before the network fetch
		// returns.
		TableList tabList = categoryRequest.loadCache();
		if (tabList != null && tabList.getArrayList().size() > 0) {
			categoryList = tabList.getArrayList();
		}
	}

	private void setListenerLikeMenu(LikeMenuView likeMenu) {
		// The switch below treats tag 0 as category and tag 1 as sort, in the same order as these
		// labels.
		likeMenu.setAdapter(new String[] { getResourcesData(R.string.category), getResourcesData(R.string.sort) });
		likeMenu.setOnLikeMenuClickListener(new LikeMenuView.OnLikeMenuClickListener() {
			@Override
			public void onLikeMenuClick(View view, int tag) {
				switch (tag) {
				case 0:
					showPopupAllCategory(view);
					return;
				case 1:
					showSortPopup(view);
					return;
				}
			}
		});
	}

	/**
	 * 处理请求
	 */
	private void initRequest() {
		request.setOnResponseListener(this);
		request.setCity(LocalStore.shareInstance().getStoreOnlyFlag().getLBSCity());
		request.setCategory("");
		request.setSort(flag ? "hot" : "distance");
		// Each page asks for 40 items.
		request.setCount(40);

	}

	/**
	 * 加载分类
	 */
	private void requestCategory() {
		categoryRequest.setOnResponseListener(this);
		// Type 1 is the value onSuccess checks to treat a response as the category list.
		categoryRequest.setRequestType(1);
		categoryRequest.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void OnItemClick(AdapterView<?> arg0, View convertView, int position, long arg3) {
		WJLikeBaInfo info = (WJLikeBaInfo) tableAdapter.getItem(position);
		if (info != null) {
			UIHelper.startLikeBa(this, info.getInterestID());
		}
	}

	@Override
	public void reload() {
		// Resetting start to "0" begins paging again; loadmore posts without touching the offset.
		request.setStart("0");
		request.executePost();
		// Categories are fetched again on every reload, including reloads triggered by a sort
		// choice.
		requestCategory();
	}

	@Override
	public void loadmore() {
		request.executePost();
	}

	@Override
	public void onSuccess(BaseResponse res) {
		super.onSuccess(res);
		// Any status other than 1 is shown as an error toast.
		if (res.getStatus() != 1) { // failed
			UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(res.getError_code(), res.getError_msg()));
		} else { // success
			// Responses of other request types get no handling here beyond super.onSuccess.
			switch (res.getRequestType()) {
			case 1:// 拉取分类
				TableList obj = (TableList) res.getData();
				// A null or empty result keeps the current category list.
				if (obj != null && obj.getArrayList().size() > 0) {
					if (null != categoryList) {
						categoryList.clear();
					}
					categoryList = obj.getArrayList();
				}
				break;
			}
		}
	}

	/**
	 * 类别分类popup控件
	 */
	private void showPopupAllCategory(View view) {
		// With no categories loaded, the popup is not shown; the stored category timestamp is set
		// to 0 and an error toast is shown instead.
		if (categoryList == null || categoryList.size() == 0) {
			LocalStore.shareInstance().getStoreOnlyFlag().setCategoryListTs(0);
			UIHelper.ToastMessage(this, R.string.msg_data_error);
			return;
		}
		// The menu item passed in must be a MixedTextDrawView, or this cast throws.
		final MixedTextDrawView v = (MixedTextDrawView) view;
		PopupCategoryWidget popup = new PopupCategoryWidget(this, categoryList);
		popup.setOnPopupCategoryListener(new PopupCategoryWidget.OnPopupCategoryListener() {
			@Override
			public void onPopupCategory(String item_uid, String item_title) {
				if (!StringUtils.isEmpty(item_title)) {
					v.setText(item_title);
				} else {
					v.setText(R.string.all_category);
				}
				// The title, not the uid, goes into the request. An empty title shows the
				// all-category label and sends the empty value.
				request.setCategory(item_title);
				listView.manualRefresh();
			}
		});
		popup.setOnDismissPopupListener(new BasePopup.OnDismissPoppupListener() {
			@Override
			public void onDismissPopup() {
				v.notifyMixed(false);
			}
		});
		popup.showPopupWindow(view);
	}

	/**
	 * 排序Sort popup控件
	 */
	private void showSortPopup(final View view) {
		// flag selects the user sort mode, and chooseItem makes the popup reopen with the last
		// choice.
		PopupSortWidget popup = new PopupSortWidget(this, flag ? PopupSortWidget.SortMode.Sort_Hot_Place_Mode_User
				: PopupSortWidget.SortMode.Sort_Hot_Place_Mode, chooseItem);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject item) {
				listView.manualRefresh();
				// The chosen option's value becomes the sort, and its index is kept for the next
				// popup. reload then posts again from offset 0.
				request.setSort(item.getValue());
				chooseItem = item.getWhat();
				reload();
			}
		});
		popup.setOnDismissPopupListener(new BasePopup.OnDismissPoppupListener() {
			@Override
			public void onDismissPopup() {
				MixedTextDrawView v = (MixedTextDrawView) view;
				v.notifyMixed();
			}
		});
		popup.showPopupWindow(view);
	}
}
