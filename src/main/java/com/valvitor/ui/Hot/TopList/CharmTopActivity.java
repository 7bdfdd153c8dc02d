/*
 * Hosts four ranking tabs in a ViewPager under a sliding tab strip: level, two charm rankings
 * built with indexes 0 and 1, and a new-user grid. onCreate reads the starting tab from the
 * intent, styles the strip and sets the title bar with a shop button. It then builds every page up
 * front, and only after that links the strip and selects the tab. The shop button sends users who
 * are not logged in to the login screen instead of the mall.
 */
package com.valvitor.ui.Hot.TopList;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.ui.Mall.MallIndex;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;
import com.valvitor.widget.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 魅力人气排行的页面
 */
public class CharmTopActivity extends WJBaseActivity {

	private ArrayList<View> viewList;
	private PagerSlidingTabStrip tabs;
	private ViewPager vp;
	/**
	 * Defaults to 1, the first charm tab, when the intent has no extras or no index key.
	 */
	private int currIndex = 1;// 当前页卡编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charm_top);
		Bundle bundle = getIntent().getExtras();
		// 跳转到哪个Page
		if (bundle != null) {
			// Values map to pages in initPager order: 0 level, 1 and 2 charm, 3 new users.
			currIndex = bundle.getInt("index", 1);
		}
		vp = (ViewPager) findViewById(R.id.vpListView);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.TopTabs);
		tabs.setTextColorResource(R.color.font_desc);
		tabs.setLightTextColorResource(R.color.valvitor_red);
		tabs.setShouldExpand(true);
		// Text size is given in pixels converted from 14 dp.
		tabs.setTextSize(UIHelper.dipToPx(this, 14));
		tabs.setIndicatorTextColor(true);
		tabs.setIndicatorColorResource(R.color.valvitor_red);
		tabs.setUnderlineHeight(2);
		tabs.setUnderlineColorResource(R.color.color_bfbfbf);
		initTitle();
		initPager();
		// Runs after initPager so the pager already has its adapter when the strip reads it;
		// setCurrentItem comes last for the same reason.
		tabs.setViewPager(vp);
		vp.setCurrentItem(currIndex);
	}

	private void initPager() {
		viewList = new ArrayList<View>();
		// Order here fixes tab positions and must match TITLES in ViewPagerAdapter; each page
		// object is used only for the view it returns.
		viewList.add(initListViewAttrs(new LevelRankTabPage(this).getView()));

		viewList.add(initListViewAttrs(new CharmRankTabPage(this, 0).getView()));
		viewList.add(initListViewAttrs(new CharmRankTabPage(this, 1).getView()));
		viewList.add(initListViewAttrs(new NewStarGridTabPage(this).getView()));

		vp.setAdapter(new ViewPagerAdapter(viewList));
	}

	/**
	 * Clears the dividers and calls manualRefresh on every page view at creation, rather than when
	 * its tab is first shown.
	 */
	private View initListViewAttrs(View v) {
		PullToRefreshListView lv = (PullToRefreshListView) v;
		lv.setDividerHeight(0);
		lv.manualRefresh();
		return v;
	}

	private void initTitle() {
		this.setTitleView(R.string.title_charm_list);
		this.setTitleRightBtn(R.string.charm_shop, R.drawable.nav_bar_icon_store,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Login state is checked at tap time, so a login made elsewhere takes
						// effect without rebuilding the title.
						boolean login = WJSession.sharedWJSession().isLogin();
						if (!login) {
							UIHelper.startLoginActivity(CharmTopActivity.this);
						} else {
							startActivity(new Intent(CharmTopActivity.this,
									MallIndex.class));
						}

					}
				});
	}

	/**
	 * ViewPager适配器
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		/**
		 * Four titles resolved when the adapter is built, one per page in initPager order and read
		 * by position.
		 */
		private final String[] TITLES = {
				getResources().getString(R.string.title_chare_one),
				getResources().getString(R.string.title_chare_two),
				getResources().getString(R.string.title_chare_three),
				getResources().getString(R.string.title_chare_four) };

		public List<View> mListViews;

		public ViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removes the page's view from the pager; the view stays in mListViews and is added back
		 * by instantiateItem.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {

			((ViewPager) arg0).removeView(mListViews.get(arg1));

		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Inserts the stored view at child index 0 and returns the view itself as the page key,
		 * which is why isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);

			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return TITLES[position];
		}

	}

}
