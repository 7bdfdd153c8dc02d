/*
 * Hosts a two-page pager of business lists, discounts first and all businesses second, from which
 * the user picks a party place. Typed search text, the search button and a category picked in the
 * filter popup each push the same string into both pages' initRequest, so both lists reload with
 * one filter. A category screen request runs at startup, and its success fills listScreen, which
 * the screen button needs before it can open the PlaceScreenTypeWidget popup. The activity ends
 * with result code 2, either from a page's row tap or from the custom address button wired by
 * setAddCustomAddressLayout.
 */
package com.valvitor.ui.Activity.Comment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valvitor.R;
import com.valvitor.api.data.comment.CategoryScreenInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.comment.CategoryScreenRequest;
import com.valvitor.ui.ItemApadter.Comment.PagerStripAdapter;
import com.valvitor.ui.MainActivity.WJActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ChangePartyPlaceView extends WJActivity implements
		View.OnClickListener, OnResponseListener {
	private DiscountBusinessesView mDiscountPager;
	private AllBusinessesView mAllPager;
	private Logger logger = new Logger(getClass().getSimpleName());

	private ViewPager vp;
	private PagerSlidingTabStrip tabs;
	private String[] titles;
	/**
	 * Page views in pager order: index 0 is the discount page and index 1 the all-businesses page,
	 * matching the order of titles.
	 */
	private List<View> arrayList = new ArrayList<View>();

	private CategoryScreenRequest request = new CategoryScreenRequest();
	/**
	 * Stays null until onSuccess receives status 1; while null, the screen button only shows an
	 * error toast.
	 */
	private List<CategoryScreenInfo> listScreen;
	private RelativeLayout rlSearch;
	private EditText edtSearch;
	private Button btnScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_party_place);
		btnScreen = (Button) findViewById(R.id.party_place_screen_btn);
		rlSearch = (RelativeLayout) findViewById(R.id.party_place_search_layout);
		edtSearch = (EditText) findViewById(R.id.party_place_edit);
		vp = (ViewPager) findViewById(R.id.party_place_view_pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.party_place_tab_strip);

		btnScreen.setOnClickListener(this);
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				logger.i("OnTextChanged : " + s.toString());
				String searchChar = s.toString();
				// Only non-empty text reloads, so clearing the box leaves both lists on their last
				// filter; each keystroke starts two requests.
				if (searchChar.length() > 0) {
					mDiscountPager.initRequest(searchChar);
					mAllPager.initRequest(searchChar);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				logger.i("BeforeTextChanged : " + s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				logger.i("AfterTextChanged : " + s.toString());
			}
		});
		findViewById(R.id.party_place_search_btn).setOnClickListener(this);
		findViewById(R.id.party_place_search_edit_btn).setOnClickListener(this);

		// Optional "category" extra; when it is absent both pages start with a null category.
		String category = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			category = bundle.getString("category");
		}

		titles = new String[] { getResources().getString(R.string.sale_busin),
				getResources().getString(R.string.all_busin) };
		initTabs(category);
	}

	private void initTabs(String category) {
		tabs.setTextColor(0x7F56A7E4);// 设置Tab的文本颜色
		tabs.setShouldExpand(true);// 设置是否扩展
		tabs.setTextSize(UIHelper.dipToPx(this, 16));// 设置Tab文本的大小
		tabs.setIndicatorTextColor(true);// 设置下拉条颜色是否与文本相同
		tabs.setIndicatorColor(0xFF66AAE3);

		tabs.setUnderlineHeight(2);
		tabs.setUnderlineColor(0xFFACACAC);

		// Both pages are built only here, so the text watcher and click handlers registered
		// earlier depend on initTabs having run.
		mDiscountPager = new DiscountBusinessesView(this, category);
		arrayList.add(mDiscountPager.getView());

		mAllPager = new AllBusinessesView(this, category);
		arrayList.add(mAllPager.getView());
		vp.setAdapter(new PagerStripAdapter(arrayList, titles));
		tabs.setViewPager(vp);
		vp.setCurrentItem(0);
		// Loads the screen categories; the result arrives in onSuccess below.
		initRequest();
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public void initRequest() {
		request.setOnResponseListener(this);
		request.executeComment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.party_place_screen_btn:
			// Opening the filter hides the search bar, which also makes setAddCustomAddressLayout
			// do nothing until search is reopened.
			if (rlSearch.getVisibility() == View.VISIBLE) {
				rlSearch.setVisibility(View.GONE);
			}
			if (listScreen == null) {
				UIHelper.ToastErrorMessage(this,
						getResources().getString(R.string.msg_error));
				return;
			}

			Button btn = (Button) findViewById(R.id.party_place_screen_btn);
			// setCompoundDrawables uses the drawable's bounds as given, so they are set to its
			// minimum size first; the arrow points up while the popup is open and back down in
			// onDismiss.
			Drawable drw = getResources().getDrawable(R.drawable.place_up_arrow);
			drw.setBounds(0, 0, drw.getMinimumWidth(), drw.getMinimumHeight());
			btn.setCompoundDrawables(null, null, drw, null);

			PlaceScreenTypeWidget popup = new PlaceScreenTypeWidget(this,
					listScreen);
			popup.showAsDropDown(v);
			popup.setOnPlaceScreenModelListener(new PlaceScreenTypeWidget.OnPlaceScreenModelListener() {

				@Override
				public void onPlaceScreenModel(String model) {
					// A null model, sent for the popup's first detail row, clears the category on
					// both pages.
					mDiscountPager.initRequest(model);
					mAllPager.initRequest(model);
				}

				@Override
				public void onDismiss() {
					Button btn = (Button) findViewById(R.id.party_place_screen_btn);
					Drawable drw = getResources().getDrawable(
							R.drawable.place_down_arrow);
					drw.setBounds(0, 0, drw.getMinimumWidth(),
							drw.getMinimumHeight());
					btn.setCompoundDrawables(null, null, drw, null);
				}
			});
			break;

		case R.id.party_place_search_btn:
			if (rlSearch.getVisibility() == View.GONE) {
				rlSearch.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.party_place_search_edit_btn:
			String search = edtSearch.getText().toString();
			if (search.length() > 0) {
				mDiscountPager.initRequest(search);
				mAllPager.initRequest(search);
			} else {
				UIHelper.ToastErrorMessage(this,
						getResources().getString(R.string.msg_input_search));
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onStart(BaseResponse response) {

	}

	@Override
	public void onFailure(BaseResponse response) {
	}

	@Override
	public void onSuccess(BaseResponse response) {
		// Any other status leaves listScreen as it was, possibly still null.
		if (response.getStatus() == 1) {
			listScreen = (List<CategoryScreenInfo>) response.getData();
		}
	}

	/**
	 * Does nothing while the search bar is GONE; View.VISIBLE shows the custom address row and
	 * wires its button, and any other value hides the row.
	 */
	public void setAddCustomAddressLayout(int visibily) {
		if (rlSearch.getVisibility() != View.GONE) {
			RelativeLayout rlCustom = (RelativeLayout) findViewById(R.id.party_place_add_custom_address_layout);
			if (visibily == View.VISIBLE) {
				rlCustom.setVisibility(View.VISIBLE);
				Button btn = (Button) findViewById(R.id.party_place_add_custom_address_btn);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The trimmed text becomes the custom address; blank text only shows a
						// toast and keeps the activity open.
						String search = edtSearch.getText().toString().trim();
						if (search.length() == 0) {
							UIHelper.ToastErrorMessage(
									ChangePartyPlaceView.this,
									getResources().getString(
											R.string.msg_input_place));
						} else {
							// flag true marks a typed address, while the pages send flag false
							// with a business under ChangePlace, both using result code 2.
							Bundle b = new Bundle();
							b.putBoolean("flag", true);
							b.putString("customAddress", search);
							Intent intent = new Intent();
							intent.putExtras(b);
							setResult(2, intent);
							finish();
						}
					}
				});
			} else {
				rlCustom.setVisibility(View.GONE);
			}
		}
	}
}
