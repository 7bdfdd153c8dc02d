/*
 * Lets the user pick a place from a paged, filterable list and returns the choice to the calling
 * screen through setResult. onCreate reads the caller's extras, builds the list with a search
 * header and two copies of the filter menu, and starts a refresh. reload fires three requests
 * whose replies onSuccess routes by request type: 1 for regions, 2 for categories, 3 for list
 * rows. The region, category and sort popups change the shared WanderWillRequest and refresh, so a
 * filter stays in force for later reloads and paging. A tapped row, a search result or a custom
 * address ends the activity with result code 2.
 */
package com.valvitor.ui.Activity.Comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.ItemApadter.LikeBa.LikeBaListAdapter;
import com.valvitor.ui.LikeBa.Dialog.PopupCategoryWidget;
import com.valvitor.ui.LikeBa.Dialog.PopupRegionsWidget;
import com.valvitor.ui.LikeBa.Dialog.PopupSortWidget;
import com.valvitor.ui.LikeBa.LikeMenuView;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.ListScrollStateUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.BasePopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class SeletePartyPlaceView extends WJBaseTableActivity {
    private Logger logger = new Logger(getClass().getSimpleName());

    /**
     * Category from the caller's extras. The category popup changes only the request, so
     * resultPlace always hands back this original value.
     */
    private String category = null;

    private String categoryName;

    private WanderWillRequest request = new WanderWillRequest();

    private CategoryListRequest categoryRequest = new CategoryListRequest();

    private RegionsListRequest regionsRequest = new RegionsListRequest();

    private LikeMenuView mLikeMenu;

    private LikeMenuView mLikeListMenu;

    /**
     * Stays null until the cache or a reply supplies a non-empty list; while it is null, the
     * category popup shows an error toast instead of opening.
     */
    private ArrayList<Object> categoryList;

    /**
     * Follows the same null rule as categoryList, but for the regions popup.
     */
    private ArrayList<Object> regionsList;

    /**
     * Defaults to 0 when the extra is missing, and is passed back in both kinds of result.
     */
    private int freeID;

    /**
     * Index of the last sort choice. It is given to PopupSortWidget so the popup can mark the
     * current pick.
     */
    private int chooseItem = 0;

    /**
     * When non-empty, a custom address from the search screen is refused in onActivityResult.
     */
    private String orderUID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_place_view);

        // Without extras there is nothing to return to the caller, so an error toast is shown and
        // the activity is finished.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            category = extras.getString("category");
            categoryName = extras.getString("categoryName");
            freeID = extras.getInt("freeID", 0);
            orderUID = extras.getString("orderUID");
            logger.i("FreeID : " + freeID + " OrderUID : " + orderUID);
            logger.i(" Content : " + category + " name : " + categoryName);
        } else {
            UIHelper.ToastErrorMessage(this, R.string.msg_data_error);
            this.finish();
        }
        setTitleView(R.string.title_change_place);
        /**
         * init TitleBar
         */
        initTitleRightBtn();

        request.setCategory(category);
        // Distance is the sort until the sort popup picks another; reloads keep the pick.
        request.setSort("distance");

        // Headers stack in the order they are added: the search bar first, then the in-list copy
        // of the filter menu.
        listView = (PullToRefreshListView) findViewById(R.id.lvRefresh);
        mLikeMenu = (LikeMenuView) findViewById(R.id.like_menu);

        View headerView = LayoutInflater.from(this).inflate(R.layout.include_selete_place_search_header, null);
        listView.addHeaderView(headerView);
        mLikeListMenu = new LikeMenuView(this);
        listView.addHeaderView(mLikeListMenu);
        // The base class owns arrayList and tableAdapter, and onSuccess fills them.
        super.bindPullListViewControl(R.id.lvRefresh, new LikeBaListAdapter(SeletePartyPlaceView.this, arrayList));

        // The fixed menu appears on scroll-out only when more than 5 rows are loaded (6 rows shows
        // it, 5 does not). It is hidden again on scroll-in.
        new ListScrollStateUtils(listView, ListScrollStateUtils.StateMode.MODE_FIRST_VISIBLE, 2)
                .setOnListScrollListener(new ListScrollStateUtils.OnListScrollListener() {

                    @Override
                    public void onScrollOut() {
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
        // Both menus get the same handler, so either copy opens the same popups and edits the same
        // request.
        setListenerLikeMenu(mLikeMenu);
        setListenerLikeMenu(mLikeListMenu);
        listView.manualRefresh();

        // Cached lists let the popups work before the network replies. An empty cache leaves the
        // lists null.
        TableList tabList = categoryRequest.loadCache();
        if (tabList != null && tabList.getArrayList().size() > 0) {
            categoryList = tabList.getArrayList();
        }

        TableList tabRegionsList = regionsRequest.loadCache();
        if (tabRegionsList != null && tabRegionsList.getArrayList().size() > 0) {
            regionsList = tabRegionsList.getArrayList();
        }

        findViewById(R.id.select_search_place_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeletePartyPlaceView.this, SearchPartyPlaceView.class);
                // onActivityResult switches on the result code, not this request code 2.
                startActivityForResult(intent, 2);
            }
        });
    }

    private void setListenerLikeMenu(LikeMenuView view) {
        view.setLikeMenuMore();
        // Label order must match the switch below: 0 opens regions, 1 categories, 2 sort.
        view.setAdapter(new int[] {R.string.title_activity_near_by, R.string.all_category, R.string.sort });

        view.setOnLikeMenuClickListener(new LikeMenuView.OnLikeMenuClickListener() {

            @Override
            public void onLikeMenuClick(View view, int position) {
                switch (position) {
                case 0:
                    showPopupRegions(view);
                    break;
                case 1:
                    showPopupCategory(view);
                    break;
                case 2:
                    showPopupSort(view);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Also called again after a city change (result 3) so the request and the title pick up the
     * new city.
     */
    private void initTitleRightBtn() {
        View.OnClickListener onClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.startSelectCityActivity(SeletePartyPlaceView.this);
            }
        };
        String targetCity = LocalStore.shareInstance().getStoreOnlyFlag().getTargetCity();
        // The request gets the target city before the fallback. An empty target city is sent as
        // is, while the title shows the LBS city.
        request.setCity(targetCity);
        if (StringUtils.isEmpty(targetCity)) {
            targetCity = LocalStore.shareInstance().getStoreOnlyFlag().getLBSCity();
        }
        this.setTitleRightBtn(targetCity, R.drawable.icon_act_location, onClick);
    }

    private void showPopupRegions(View view) {
        // With no region list, the stored regions timestamp is set to 0 and an error toast is
        // shown instead of a popup.
        if (regionsList == null) {
            LocalStore.shareInstance().getStoreOnlyFlag().setRegionsListTs(0L);
            UIHelper.ToastMessage(this, R.string.msg_data_error);
        } else {
            PopupRegionsWidget popup = new PopupRegionsWidget(this, regionsList);
            popup.setOnRegionsItemClickListener(new PopupRegionsWidget.OnRegionsItemClickListener() {

                @Override
                public void onRegionsItemClick(String city, String region, RegionsInfo info, int position) {
                    logger.i("City : " + city + " Region : " + region);
                    LocalStore.shareInstance().getStoreOnlyFlag().setRegions(region);
                    // The picked entry in the shared list is replaced by the returned info, so the
                    // next popup built from regionsList shows it.
                    regionsList.set(position, info);
                    request.setRegion(region);
                    listView.manualRefresh();

                }
            });
            // Resets the menu item's mixed state when the popup closes. The same is done for
            // categories and sort.
            popup.setOnDismissPopupListener(new BasePopup.OnDismissPoppupListener() {

                @Override
                public void onDismissPopup() {
                    ((MixedTextDrawView) view).notifyMixed(false);
                }
            });
            popup.showPopupWindow(view);
        }
    }

    private void showPopupCategory(View view) {
        if (categoryList == null) {
            UIHelper.ToastMessage(this, R.string.msg_data_error);
        } else {
            final MixedTextDrawView v = (MixedTextDrawView) view;
            PopupCategoryWidget popup = new PopupCategoryWidget(this, categoryList);
            popup.setOnPopupCategoryListener(new PopupCategoryWidget.OnPopupCategoryListener() {

                @Override
                public void onPopupCategory(String theme, String category) {
                    // The menu text shows the pick, and the next load filters by it.
                    v.setText(category);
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

    private void requestRegions() {
        // Request types 1, 2 and 3 tag the replies so onSuccess can tell them apart.
        regionsRequest.setOnResponseListener(this);
        regionsRequest.setRequestType(1);
        regionsRequest.executePost();
    }

    private void requestCategory() {
        categoryRequest.setOnResponseListener(this);
        categoryRequest.setRequestType(2);
        categoryRequest.execute();
    }

    /**
     * 请求内容
     */
    private void requestContent() {
        // First page: start "0", 40 rows, type 3. loadmore reuses this request object, so it
        // relies on the listener, count and type set here.
        request.setOnResponseListener(this);
        request.setStart("0");
        request.setCount(40);
        request.setRequestType(3);
        request.executePost();
    }

    @Override
    public void reload() {
        // Every reload also refetches regions and categories, so the popup lists stay current.
        requestContent();
        requestRegions();
        requestCategory();
    }

    public void loadmore() {
        // The offset is the number of rows already loaded. For example, after 40 rows the next
        // page starts at "40".
        request.setStart(String.valueOf(arrayList.size()));
        request.executePost();
    }

    @Override
    public void onStart(BaseResponse response) {
        super.onStart(response);
    }

    @Override
    public void onFailure(BaseResponse response) {
        super.onFailure(response);
        UIHelper.ToastErrorMessage(this, response.getError_msg());
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        switch (response.getRequestType()) {
        case 1:
            TableList tabList = (TableList) response.getData();
            // A reply with no entries leaves the current list as it is. A non-empty reply replaces
            // it.
            if (tabList != null && tabList.getArrayList().size() > 0) {
                if (regionsList != null) {
                    regionsList.clear();
                }
                regionsList = tabList.getArrayList();
            }
            break;
        case 2:
            TableList obj = (TableList) response.getData();
            if (obj != null && obj.getArrayList().size() > 0) {
                if (categoryList != null) {
                    categoryList.clear();
                }
                categoryList = obj.getArrayList();
            }
            break;
        case 3:
            TableList tableList = (TableList) response.getData();
            // A pull-from-start refresh clears the old rows before the new page is added. Any
            // other mode appends the page, as paging does.
            boolean hasMore = tableList.getHasMore();
            this.processBeforeTable(tableList);
            if (listView.getCurrentMode() == PullToRefreshListView.Mode.PULL_FROM_START) {
                arrayList.clear();
                listView.onRefreshComplete();
            }
            listView.setHasMore(hasMore);
            arrayList.addAll(tableList.getArrayList());
            tableAdapter.notifyDataSetChanged();
            break;
        }
    }

    public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's place is returned at once through resultPlace.
        WJLikeBaInfo info = (WJLikeBaInfo) tableAdapter.getItem(position);
        resultPlace(info);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Result codes from child screens: 1 is a place found by search, 2 is a custom
            // address, 3 is a changed city.
            switch (resultCode) {
            case 1:
                resultPlace((WJLikeBaInfo) data.getExtras().getSerializable("searchBusinessData"));
                break;
            case 2:
                // A custom address is refused when an orderUID was given. The screen then stays
                // open.
                if (!StringUtils.isEmpty(orderUID)) {
                    UIHelper.ToastMessage(this, R.string.msg_tryst_not_costom_place);
                } else {
                    Bundle b = new Bundle();
                    // flag true marks a custom address, where resultPlace sets false for a chosen
                    // place. Both use result code 2.
                    b.putBoolean("flag", true);
                    b.putString("customAddress", data.getExtras().getString("searchCustomData"));
                    // The invitation screen reads the slot and theme from either result.
                    b.putInt("freeID", freeID);
                    b.putString("categoryName", categoryName);
                    Intent intent = new Intent();
                    intent.putExtras(b);
                    setResult(2, intent);
                    finish();
                }
                break;
            case 3:
                // Re-reads the city into the request and the title, then reloads the list for it.
                initTitleRightBtn();
                listView.manualRefresh();
                break;
            }
        }
    }

    private void resultPlace(WJLikeBaInfo info) {
        // A null place is ignored and the activity stays open.
        if (info != null) {
            Bundle b = new Bundle();
            b.putBoolean("flag", false);
            b.putSerializable("ChangePlace", info);
            b.putString("categoryName", categoryName);
            b.putInt("freeID", freeID);
            b.putString("category", category);
            b.putString("orderUID", orderUID);
            Intent intent = new Intent();
            intent.putExtras(b);
            setResult(2, intent);
            finish();
        }
    }

    private void showPopupSort(View view) {
        // chooseItem lets the popup show the current sort. A pick stores its value as the sort key
        // and its index for next time.
        PopupSortWidget popup = new PopupSortWidget(this, PopupSortWidget.SortMode.Sort_Hot_Place_Mode, chooseItem);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                request.setSort(obj.getValue());
                chooseItem = obj.getWhat();
                listView.manualRefresh();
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
