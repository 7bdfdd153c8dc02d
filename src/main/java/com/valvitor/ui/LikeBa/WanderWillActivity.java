/*
 * A pull-to-refresh list of places filtered by city, region, category and sort order, with the
 * same three-button filter menu in two places. One copy is a list header that scrolls with the
 * rows, and the other is a pinned overlay from the layout that appears once the header scrolls
 * away. The list, category and region requests all report to this activity. Their responses are
 * told apart by request type: 1 for categories and 2 for regions. reload restarts paging and also
 * refreshes both filter lists, while loadmore only posts the list request again. Each filter
 * choice updates the shared list request and triggers a manual refresh.
 */
package com.valvitor.ui.LikeBa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.likeba.RegionsInfo;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.likeba.CategoryListRequest;
import com.valvitor.api.http.request.likeba.RegionsListRequest;
import com.valvitor.api.http.request.likeba.WanderWillRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.ItemApadter.LikeBa.LikeBaListAdapter;
import com.valvitor.ui.LikeBa.Dialog.PopupCategoryWidget;
import com.valvitor.ui.LikeBa.Dialog.PopupRegionsWidget;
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

public class WanderWillActivity extends WJBaseTableActivity {

	private WanderWillRequest request = new WanderWillRequest();
	private CategoryListRequest categoryRequest = new CategoryListRequest();
	private RegionsListRequest regionsRequest = new RegionsListRequest();
	private LikeMenuView mLikeMenu;
	private LikeMenuView mLikeListMenu;
	/**
	 * Each list stays null until the cache or a server reply supplies a non-empty one. Its popup
	 * will not open while it is null.
	 */
	private ArrayList<Object> categoryList;
	private ArrayList<Object> regionsList;

	/**
	 * The index of the current sort choice, passed to the sort popup as its selection. It is reset
	 * to 0 when the city changes.
	 */
	private int chooseItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_hot_place_view);
		super.setTitleView(R.string.title_wander_will);
		listView = (PullToRefreshListView) super.findViewById(R.id.lvRefresh);
		mLikeMenu = (LikeMenuView) super.findViewById(R.id.like_menu);
		// This copy is added as the list header and scrolls with the rows. mLikeMenu is the pinned
		// copy from the layout.
		mLikeListMenu = new LikeMenuView(this);
		listView.addHeaderView(mLikeListMenu);
		super.bindPullListViewControl(R.id.lvRefresh, new LikeBaListAdapter(this, arrayList));
		initTitleRightBtn();
		new ListScrollStateUtils(listView, ListScrollStateUtils.StateMode.MODE_FIRST_VISIBLE, 1)
				.setOnListScrollListener(new ListScrollStateUtils.OnListScrollListener() {

					@Override
					public void onScrollOut() {
						// The pinned menu appears only when more than 5 rows are loaded. With 3
						// rows it stays hidden even after the header scrolls out.
						if (mLikeMenu.getVisibility() == View.GONE && WanderWillActivity.this.arrayList.size() > 5) {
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
		// Both menus get identical handling, so a tap on either opens the same popups.
		this.setListenerLikeMenu(mLikeMenu);
		this.setListenerLikeMenu(mLikeListMenu);
		// init setting ...
		this.requestWander();
		this.listView.manualRefresh();
		// init data...
		TableList tabList = this.categoryRequest.loadCache();
		if (tabList != null && tabList.getArrayList().size() > 0) {
			this.categoryList = tabList.getArrayList();
		}
		TableList tabRegionsList = this.regionsRequest.loadCache();
		if (tabRegionsList != null && tabRegionsList.getArrayList().size() > 0) {
			this.regionsList = tabRegionsList.getArrayList();
		}
	}

	private void initTitleRightBtn() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UIHelper.startSelectCityActivity(WanderWillActivity.this);
			}
		};
		// Shows the chosen target city, falling back to the city from location services when none
		// is set.
		String targetCity = LocalStore.shareInstance().getStoreOnlyFlag().getTargetCity();
		if (StringUtils.isEmpty(targetCity)) {
			targetCity = LocalStore.shareInstance().getStoreOnlyFlag().getLBSCity();
		}
		super.setTitleRightBtn(targetCity, R.drawable.icon_act_location, listener);
	}

	private void setListenerLikeMenu(LikeMenuView view) {
		view.setLikeMenuMore();
		// Entries 0, 1 and 2 of this array line up with the regions, category and sort cases in
		// the switch below.
		view.setAdapter(new int[] { R.string.title_activity_near_by, R.string.all_category, R.string.sort });
		view.setOnLikeMenuClickListener(new LikeMenuView.OnLikeMenuClickListener() {

			@Override
			public void onLikeMenuClick(View view, int position) {
				switch (position) {
				case 0:
					WanderWillActivity.this.showPopupRegions(view);
					break;
				case 1:
					WanderWillActivity.this.showPopupCategory(view);
					break;
				case 2:
					WanderWillActivity.this.showPopupSort(view);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		WJLikeBaInfo info = (WJLikeBaInfo) tableAdapter.getItem(position);
		if (info != null) {
			UIHelper.startLikeBa(this, info.getInterestID());
		}
	}

	private void requestWander() {
		request.setOnResponseListener(this);
		request.setCategory("");
		request.setCity(LocalStore.shareInstance().getStoreOnlyFlag().getTargetCity());
		request.setRegion(LocalStore.shareInstance().getStoreOnlyFlag().getRegions());
		// Initial filters are an empty category (all), the stored city and region, 20 rows per
		// page, and sorting by "distance".
		request.setCount(20);
		request.setSort("distance");
	}

	/** 加载全部标签 */
	private void requestCategory() {
		this.categoryRequest.setOnResponseListener(this);
		this.categoryRequest.setRequestType(1);
		this.categoryRequest.execute();
	}

	/** 加载行政区域 */
	private void requestRegions() {
		this.regionsRequest.setOnResponseListener(this);
		this.regionsRequest.setRequestType(2);
		this.regionsRequest.executePost();
	}

	@Override
	public void reload() {
		// Start "0" restarts paging from the first row. loadmore posts without resetting it.
		request.setStart("0");
		request.executePost();
		// The category and region lists are fetched again on every reload, not just once.
		this.requestCategory();
		this.requestRegions();
	}

	@Override
	public void loadmore() {
		request.executePost();
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		if (response.getStatus() == 1) {
			switch (response.getRequestType()) {
			case 1:
				TableList obj = (TableList) response.getData();
				// A null or empty reply keeps the previous list, so cached data survives a bad
				// response.
				if (obj != null && obj.getArrayList().size() > 0) {
					if (this.categoryList != null) {
						this.categoryList.clear();
					}
					this.categoryList = obj.getArrayList();
				}
				break;
			case 2:
				TableList objRegions = (TableList) response.getData();
				if (objRegions != null && objRegions.getArrayList().size() > 0) {
					if (this.regionsList != null) {
						this.regionsList.clear();
					}
					this.regionsList = objRegions.getArrayList();
				}
				break;
			default:
				break;
			}
		} else {
			// A status other than 1 from any of the three requests shows an error toast.
			UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The store's region is cleared before it is read back, so the request and the store both
		// hold "". Both menus return to the all-category label and the sort index goes back to 0
		// before the refresh.
		if (resultCode == 3) { // 选择城市
			this.initTitleRightBtn();
			request.setCity(LocalStore.shareInstance().getStoreOnlyFlag().getTargetCity());
			request.setCategory("");
			LocalStore.shareInstance().getStoreOnlyFlag().setRegions("");
			request.setRegion(LocalStore.shareInstance().getStoreOnlyFlag().getRegions());
			mLikeMenu.setCenterText(getResourcesData(R.string.all_category));
			mLikeListMenu.setCenterText(getResourcesData(R.string.all_category));
			chooseItem = 0;
			listView.manualRefresh();
		}
	}

	private void showPopupRegions(final View view) {
		if (this.regionsList == null) {
			// With no regions list, the stored regions timestamp is zeroed and no popup is shown.
			LocalStore.shareInstance().getStoreOnlyFlag().setRegionsListTs(0L);
			UIHelper.ToastMessage(this, R.string.msg_data_error);
		} else {
			PopupRegionsWidget popup = new PopupRegionsWidget(this, regionsList);
			popup.setOnRegionsItemClickListener(new PopupRegionsWidget.OnRegionsItemClickListener() {
				@Override
				public void onRegionsItemClick(String city, String region, RegionsInfo info, int position) {
					WanderWillActivity.this.logger.i("City : " + city + " Region : " + region);
					LocalStore.shareInstance().getStoreOnlyFlag().setRegions(region);
					// The picked info is written back into the list at its position, and the
					// region is saved to the store, so later popups and refreshes use the same
					// choice.
					WanderWillActivity.this.regionsList.set(position, info);
					request.setRegion(region);
					listView.manualRefresh();
				}
			});
			popup.setOnDismissPopupListener(new BasePopup.OnDismissPoppupListener() {
				@Override
				public void onDismissPopup() {
					((MixedTextDrawView) view).notifyMixed(false);
				}
			});
			popup.showPopupWindow(view);
		}
	}

	private void showPopupCategory(final View view) {
		if (this.categoryList == null) {
			UIHelper.ToastMessage(this, R.string.msg_data_error);
		} else {
			final MixedTextDrawView v = (MixedTextDrawView) view;
			PopupCategoryWidget popup = new PopupCategoryWidget(this, this.categoryList);
			popup.setOnPopupCategoryListener(new PopupCategoryWidget.OnPopupCategoryListener() {
				@Override
				public void onPopupCategory(String theme, String category) {
					// An empty category means all categories. The tapped menu and the pinned menu
					// show its label, and the request receives the empty string.
					if (!StringUtils.isEmpty(category)) {
						v.setText(category);
						mLikeMenu.setCenterText(category);
					} else {
						v.setText(R.string.all_category);
						mLikeMenu.setCenterText(getResourcesData(R.string.all_category));
					}
					request.setCategory(category);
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
	}

	private void showPopupSort(final View view) {
		PopupSortWidget popup = new PopupSortWidget(this, PopupSortWidget.SortMode.Sort_Hot_Place_Mode, chooseItem);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				// The popup object's value becomes the sort key, and its what value becomes the
				// new selection index.
				request.setSort(obj.getValue());
				chooseItem = obj.getWhat();
				listView.manualRefresh();
			}
		});
		popup.setOnDismissPopupListener(new BasePopup.OnDismissPoppupListener() {
			@Override
			public void onDismissPopup() {
				final MixedTextDrawView v = (MixedTextDrawView) view;
				v.notifyMixed();
			}
		});
		popup.showPopupWindow(view);
	}

}
