/*
 * Lists the interest groups that either the current user or another user (the "mineOrOther" extra)
 * has joined. It shows category and sort menus in two places, as a list header and as a floating
 * bar that appears once the header scrolls away. onCreate reads the extras, builds the headers,
 * configures the shared list request and starts a refresh. onSuccess handles both list responses
 * and category responses, telling them apart by request type. When another user's list is empty,
 * the empty-state button fetches the current user's saved addresses, then offers a quick pick or a
 * place picker before opening the invitation screen.
 */
package com.valvitor.ui.LikeBa;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.likeba.ShortcutAddressInfo;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.likeba.CategoryListRequest;
import com.valvitor.api.http.request.likeba.MineOrOtherLikeRequest;
import com.valvitor.api.http.request.likeba.ShortcutAddressListRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.Activity.Comment.SeletePartyPlaceView;
import com.valvitor.ui.ItemApadter.LikeBa.LikeBaListAdapter;
import com.valvitor.ui.LikeBa.Dialog.PopupCategoryWidget;
import com.valvitor.ui.LikeBa.Dialog.PopupSortWidget;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.ListScrollStateUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.BasePopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的/他的兴趣吧
 */
public class MineOrOtherLikeActivity extends WJBaseTableActivity {
	private MineOrOtherLikeRequest request = new MineOrOtherLikeRequest(); // 请求服务
	/**
	 * Loads the categories offered by the category popup; its responses carry request type 1.
	 */
	private CategoryListRequest categoryRequest = new CategoryListRequest();
	/**
	 * Floating menu from the layout, kept GONE until the in-list copy scrolls out.
	 */
	private LikeMenuView mLikeMenu;
	/**
	 * Menu copy added as a list header; both copies share the same handlers.
	 */
	private LikeMenuView mLikeListMenu;
	// 传递参数
	private long userID;
	private boolean mineOrOther;
	private String avatar;
	/**
	 * Becomes true after the first category choice; after that, an empty result no longer shows
	 * the empty-state view.
	 */
	private boolean isVisibFirst = false;
	private View notDataView;
	/**
	 * Filled from the cache in onCreate or from a non-empty category response; the category popup
	 * refuses to open while it is null or empty.
	 */
	private ArrayList<Object> categoryList;
	/**
	 * Index of the last chosen sort row, handed back to the sort popup so it can mark it.
	 */
	private int chooseItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_other_like_view);
		// 传递参数过来
		Bundle bunde = this.getIntent().getExtras();
		if (bunde != null) {
			userID = bunde.getLong("userID");
			mineOrOther = bunde.getBoolean("mineOrOther", false);
			if (!mineOrOther) {
				avatar = bunde.getString("avatar");
			}
		} else {
			UIHelper.ToastErrorMessage(this, R.string.msg_data_error);
			finish();
		}

		listView = (PullToRefreshListView) findViewById(R.id.lvRefresh);
		mLikeMenu = (LikeMenuView) findViewById(R.id.like_menu);

		if (mineOrOther) {
			setTitleView(R.string.mine_like);
			View headerView = LayoutInflater.from(this).inflate(
					R.layout.header_mine_like_view, null);
			listView.addHeaderView(headerView);
		} else {
			setTitleView(R.string.ta_like);
		}
		mLikeListMenu = new LikeMenuView(this);
		listView.addHeaderView(mLikeListMenu);

		super.bindPullListViewControl(R.id.lvRefresh, new LikeBaListAdapter(
				this, arrayList));

		// The threshold matches the header count (two headers in mine mode, one otherwise), so the
		// floating menu tracks the in-list menu; it only appears when more than 5 items are
		// loaded.
		new ListScrollStateUtils(listView, ListScrollStateUtils.StateMode.MODE_FIRST_VISIBLE,
				mineOrOther ? 2 : 1)
				.setOnListScrollListener(new ListScrollStateUtils.OnListScrollListener() {

					@Override
					public void onScrollOut() {
						if (mLikeMenu.getVisibility() == View.GONE
								&& arrayList.size() > 5) {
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

		setTitleRightBtn(R.string.title_available, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mineOrOther) {
					UIHelper.startUserAvailable(MineOrOtherLikeActivity.this);
				} else {
					UIHelper.startTaAvailableList(MineOrOtherLikeActivity.this,
							userID);
				}

			}
		});

		initRequest();
		listView.manualRefresh();

		if (mineOrOther) {
			initHeader();
		}

		setListenerLikeMenu(mLikeMenu);
		setListenerLikeMenu(mLikeListMenu);

		// The cached categories let the category popup open before any network reply arrives.
		TableList tabList = categoryRequest.loadCache();
		if (tabList != null && tabList.getArrayList().size() > 0) {
			categoryList = tabList.getArrayList();
		}

		formatNotData(View.GONE);
	}

	/**
	 * Both menu copies get the same two labels; position 0 opens the category popup and position 1
	 * opens the sort popup.
	 */
	private void setListenerLikeMenu(LikeMenuView menu) {
		menu.setAdapter(new String[] { getResourcesData(R.string.category),
				getResourcesData(R.string.sort) });

		menu.setOnLikeMenuClickListener(new LikeMenuView.OnLikeMenuClickListener() {
			@Override
			public void onLikeMenuClick(View v, int position) {
				switch (position) {
				case 0:
					showPopupCategory(v);
					break;
				case 1:
					showPopupSort(v);
					break;
				}
			}
		});
	}

	/**
	 * 初始化请求参数
	 */
	private void initRequest() {
		request.setUser_id(userID);
		request.setOnResponseListener(this);
		// Start is sent as a string, and the default sort is "distance" with 40 items per page.
		request.setStart("0");
		request.setSort("distance");
		request.setCount(40);
	}

	private void requestCategory() {
		categoryRequest.setOnResponseListener(this);
		// Type 1 routes this reply to the category branch of onSuccess.
		categoryRequest.setRequestType(1);
		categoryRequest.execute();
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		if (response.getStatus() == 1) {
			switch (response.getRequestType()) {
			case 0:
				if (arrayList.size() > 0) {
					formatNotData(View.GONE);
				} else {// 数据为空
					// With no rows, the empty-state view shows only while no category filter has
					// been picked.
					formatNotData(!isVisibFirst ? View.VISIBLE : View.GONE);
				}

				break;
			case 1:
				TableList obj = (TableList) response.getData();
				// An empty or missing reply keeps the previous categories rather than leaving the
				// popup with nothing.
				if (obj != null && obj.getArrayList().size() > 0) {
					if (categoryList != null)
						categoryList.clear();

					categoryList = obj.getArrayList();
				}
				break;
			}

		} else {
			// 请求失败
			UIHelper.ToastErrorMessage(this,
					ErrorUtils.getErrorString(response.getError_code(),
							response.getError_msg()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 点击以后界面跳转
	 */
	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WJLikeBaInfo info = (WJLikeBaInfo) tableAdapter.getItem(position);
		if (info != null) {
			if (mineOrOther) {
				// Mine mode passes only the group id; the other-user path also passes that user's
				// avatar and id.
				UIHelper.startLikeBa(this, info.getInterestID());
			} else {
				UIHelper.startLikeBa(this, info.getInterestID(), avatar,
						userID, true);
			}
		}
	}

	@Override
	public void reload() {
		// Resets paging to the first page and also refreshes the category list on every reload.
		request.setStart("0");
		request.executePost();

		requestCategory();

	}

	@Override
	public void loadmore() {
		// Unlike reload, the start value is not reset here.
		request.executePost();
	}

	/**
	 * 初始化
	 */
	private void initHeader() {

		MixedTextDrawView mixedHot = (MixedTextDrawView) findViewById(R.id.mine_nearby_hot_mixed);
		MixedTextDrawView mixedWander = (MixedTextDrawView) findViewById(R.id.mine_wander_will_mixed);

		mixedHot.notifyMixed(false);
		mixedWander.notifyMixed(false);

		mixedHot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.startHotPlace(MineOrOtherLikeActivity.this, false);
			}
		});

		mixedWander.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.startWanderWill(MineOrOtherLikeActivity.this);
			}
		});

	}

	/**
	 * 分类
	 */
	private void showPopupCategory(View v) {
		// Without categories, no popup opens; instead the stored category timestamp is set to 0
		// and an error toast is shown.
		if (categoryList == null || categoryList.size() == 0) {
			LocalStore.shareInstance().getStoreOnlyFlag()
					.setCategoryListTs(0L);
			UIHelper.ToastMessage(this, R.string.msg_data_error);
		} else {
			final MixedTextDrawView v1 = (MixedTextDrawView) v;

			PopupCategoryWidget popup = new PopupCategoryWidget(this,
					categoryList);
			popup.setOnPopupCategoryListener(new PopupCategoryWidget.OnPopupCategoryListener() {

				@Override
				public void onPopupCategory(String theme, String category) {
					isVisibFirst = true;

					v1.setText(category);

					// Only the category text goes into the request; the theme argument is not
					// used.
					request.setCategory(category);
					listView.manualRefresh();
				}
			});

			popup.setOnDismissPopupListener(new BasePopup.OnDismissPoppupListener() {

				@Override
				public void onDismissPopup() {
					v1.notifyMixed(false);
				}
			});

			popup.showPopupWindow(v);
		}
	}

	/**
	 * 排序
	 */
	private void showPopupSort(final View v) {
		// chooseItem lets the popup mark the previously selected sort row.
		PopupSortWidget popup = new PopupSortWidget(this, chooseItem);

		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				// The popup item's value becomes the sort key, replacing the "distance" default
				// set in initRequest.
				request.setSort(obj.getValue());
				chooseItem = obj.getWhat();
				listView.manualRefresh();
			}

		});

		popup.setOnDismissPopupListener(new BasePopup.OnDismissPoppupListener() {

			@Override
			public void onDismissPopup() {
				MixedTextDrawView v1 = (MixedTextDrawView) v;
				v1.notifyMixed();
			}
		});

		popup.showPopupWindow(v);
	}

	/**
	 * 当前布局数据
	 */
	private void formatNotData(int visib) {
		// Text, colours and click handler are set up only on the first call; later calls only
		// adjust margin and visibility.
		if (notDataView == null) {
			notDataView = findViewById(R.id.stubView);
			TextView text = (TextView) findViewById(R.id.nearby_hot_place_desc);
			Button btn = (Button) findViewById(R.id.nearby_hot_place_btn);

			if (mineOrOther) {
				text.setText(R.string.you_not_like_some_there);

				btn.setText(R.string.look_nearby_hot_place);
				btn.setTextColor(getResources().getColor(R.color.btn_bg));
				btn.setBackgroundResource(R.color.likeba_group_apply_join_btn_style);
			} else {
				text.setText(R.string.ta_not_like_some_there);

				btn.setText(R.string.tryst_ta);
				btn.setTextColor(getResources().getColor(R.color.white));
				btn.setBackgroundResource(R.color.btn_comment_style);
			}

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mineOrOther) {
						UIHelper.startHotPlace(MineOrOtherLikeActivity.this,
								false);
					} else {
						requestShortcutAddress();
					}
				}
			});
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) notDataView
				.getLayoutParams();
		// Mine mode uses a larger top offset (106dp against 46dp) and is the mode that adds the
		// extra header view.
		if (mineOrOther) {
			params.setMargins(0, UIHelper.dipToPx(this, 106.0F), 0, 0);
		} else {
			params.setMargins(0, UIHelper.dipToPx(this, 46.0F), 0, 0);
		}

		notDataView.setLayoutParams(params);
		notDataView.setVisibility(visib);
	}

	/**
	 * Opens the place picker with an empty category and the "custom" name; onActivityResult
	 * handles the reply by checking resultCode 2.
	 */
	private void SendInvitationCardActivity() {
		Intent intent = new Intent(this, SeletePartyPlaceView.class);
		Bundle bunde = new Bundle();
		bunde.putString("category", "");
		bunde.putString("categoryName", getResourcesData(R.string.custom));
		intent.putExtras(bunde);
		startActivityForResult(intent, 2);
	}

	private void requestShortcutAddress() {
		final WJProgressDialog progressDialog = new WJProgressDialog(this);
		// A separate request with its own listener, so the list request and this activity's
		// onSuccess are not involved.
		ShortcutAddressListRequest request = new ShortcutAddressListRequest();
		request.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onSuccess(BaseResponse response) {
				progressDialog.dismiss();

				if (response.getStatus() == 1) {
					TableList list = (TableList) response.getData();

					// The quick-pick popup needs exactly three addresses; any other count,
					// including none, goes straight to the place picker.
					if (list != null && list.getArrayList() != null
							&& list.getArrayList().size() == 3) {
						showShortcutAddress(list.getArrayList());
					} else {// 当为空的时候也要能选择新的地址
						SendInvitationCardActivity();
					}
				} else {
					UIHelper.ToastErrorMessage(MineOrOtherLikeActivity.this,
							ErrorUtils.getErrorString(response.getError_code(),
									response.getError_msg()));
				}
			}

			@Override
			public void onStart(BaseResponse response) {
				progressDialog.setMsgText(R.string.msg_requst_address);
				progressDialog.show();
			}

			@Override
			public void onFailure(BaseResponse response) {
				progressDialog.dismiss();

				UIHelper.ToastErrorMessage(MineOrOtherLikeActivity.this,
						ErrorUtils.getErrorString(response.getError_code(),
								response.getError_msg()));
			}
		});
		request.execute();
	}

	private void showShortcutAddress(final ArrayList<Object> info) {
		PopupListDialogWidget popup = new PopupListDialogWidget(this);
		popup.setTitle(R.string.select_date_address);

		Resources res = getResources();
		// Row 0 opens the picker, and rows 1 to 3 stand for addresses 0 to 2.
		String strAry[] = {
				res.getString(R.string.select_new_address),
				((ShortcutAddressInfo) info.get(0)).getName(),
				((ShortcutAddressInfo) info.get(1)).getName(),
				((ShortcutAddressInfo) info.get(2)).getName() };
		popup.setAdapter(strAry);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				switch (obj.getWhat()) {
				case 0:
					SendInvitationCardActivity();
					break;
				case 1:
				case 2:
				case 3:
					// The row index minus one selects the address; for example, row 2 uses
					// info.get(1) for both its interest id and its category.
					UIHelper.startSendInvitationCardActivity(
							MineOrOtherLikeActivity.this,
							((ShortcutAddressInfo) info.get(obj.getWhat() - 1))
									.getInterestID(),
							userID,
							((ShortcutAddressInfo) info.get(obj.getWhat() - 1))
									.getCategory());
					break;
				}
			}
		});

		popup.showPopupWindow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is told apart by resultCode; it expects the "ChangePlace" info and a
		// "categoryName" string in the extras.
		if (resultCode == 2) {
			Bundle bundle = data.getExtras();

			WJLikeBaInfo info = (WJLikeBaInfo) bundle
					.getSerializable("ChangePlace");

			if (info != null) {
				String categoryName = bundle.getString("categoryName");
				UIHelper.startSendInvitationCardActivity(this,
						info.getInterestID(), userID, categoryName);
			} else {
				UIHelper.ToastErrorMessage(this, R.string.msg_data_error);
			}
		}
	}
}
