/*
 * Builds the nearby screen: a two-page ViewPager holding activities at index 0 and users at index
 * 1, under a navigation bar. The bar's right buttons open a publish popup and a filter popup.
 * Which filter popup opens depends on the current page. A confirmed filter is saved per user id in
 * LocalStore and passed to that page's refresh. The page registers as a chat message observer in
 * its constructor and redraws the event-article banner on type 8 messages. OnDestory must be
 * called to unregister it.
 */
package com.valvitor.ui.Nearby;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.data.EventArticleInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.MainActivity.WJBaseView;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EventArticle;
import com.valvitor.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 就我附近
 * 
 */
public class NearByTablePage extends WJBaseView implements
		ChatObserverUtils.MessageObserver{
	private Logger logger = new Logger(getClass().getSimpleName());
	private NavigationBar navigation_Bar;
	private ViewPager vp;
	private ArrayList<View> viewList;
	private NearByUserView nearyByUser;
	private NearByActivityView nearyByActivity;
	private View llPage;
	private EventArticle event_article;

	public NearByTablePage(Activity context) {
		super(context);
		llPage = (View) LayoutInflater.from(context).inflate(
				R.layout.activity_near_by, null);  
		navigation_Bar = (NavigationBar) llPage
				.findViewById(R.id.navigation_Bar);
		event_article = (EventArticle) llPage.findViewById(R.id.event_article);
		
		// Paired with the removeObserver call in OnDestory.
		ChatObserverUtils.addObserver(this);
		
		// initPager runs after navigation_Bar is found because it links the bar to the pager.
		initPager(context);
		initHeader(context);
	}

	private void initPager(Context context) {
		vp = (ViewPager) llPage.findViewById(R.id.vpListView);
		viewList = new ArrayList<View>();

		nearyByActivity = new NearByActivityView(context);
		// The order of these adds fixes the page indices that the filter button and TITLES rely
		// on: 0 for activities, 1 for users.
		viewList.add(nearyByActivity.getView());
		nearyByUser = new NearByUserView(context);
		viewList.add(nearyByUser.getView());

		vp.setAdapter(new ViewPagerAdapter(viewList));
		navigation_Bar.setViewPager(vp);

		// The screen opens on the user page, index 1.
		vp.setCurrentItem(1);

	}

	/**
	 * 初始化顶部导航
	 */
	private void initHeader(final Activity context) {
		navigation_Bar.setRightBtn_1_OnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupNearByHairPartyView pnbp = new PopupNearByHairPartyView(
						context);
				pnbp.showAsDropDown(v);
			}
		});

		navigation_Bar.setRightBtn_1_Text("");
		navigation_Bar.setRightBtn_1_Icon(R.drawable.icon_activity_publish);

		navigation_Bar.setRightBtn_2_OnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page 0 gets the activity filter, and every other index gets the user filter.
				if (vp.getCurrentItem() == 0) {
					initPopupFilterAct(context, v);
				} else {
					initPopupFilterUser(context, v);
				}
			}
		});

		navigation_Bar.setRightBtn_2_Text("");
		navigation_Bar.setRightBtn_2_Icon(R.drawable.icon_nearby_filter);

		navigation_Bar.setTitleBar(R.string.title_activity_near_by);
	}

	private void initPopupFilterUser(final Activity context, View v) {
		PopupNearByChangePeopleView pPeople = new PopupNearByChangePeopleView(context);
		pPeople.showAsDropDown(v);
		
		pPeople.setOnEnterClickListener(new PopupNearByChangePeopleView.OnEnterClickListener() {
			@Override
			public void onClick(View v, int gender, String genderStr,
					String time, String timeStr, int type) {
				PopupNearByChangePeopleView.Filter filter = new PopupNearByChangePeopleView.Filter();
				filter.gender = gender;
				filter.time = time;
				
				// Only gender and time are stored; the display strings and the type argument are
				// dropped.
				LocalStore.shareInstance().setPopupNearByUserFilter(WJSession.sharedWJSession().getUserid(), filter);
				
				nearyByUser.refresh(gender, time);
			}
		});
	}

	private void initPopupFilterAct(final Activity context, View v) {
		PopupNearByChangePartysView pPartys = new PopupNearByChangePartysView(context);
		pPartys.showAsDropDown(v);
		
		pPartys.setOnActivityClickListener(new PopupNearByChangePartysView.OnActivityClickListener() {
			
			@Override
			public void onClick(View v, int gender, String genderStr,
					int limitCount, String limitCountStr, int expenseMode) {
				
				logger.i("活动筛选: Gender --> " + gender + " LimitCount --> " +
							limitCount + " ExpenseMode --> " + expenseMode);
				
				PopupNearByChangePartysView.Filter filter = new PopupNearByChangePartysView.Filter();
				filter.gender = gender;
				filter.limitCount = limitCount;
				filter.expenseMode = expenseMode;
				
				// The filter is saved under the current user id, then the activity list is
				// refreshed with the same three values.
				LocalStore.shareInstance().setPopupNearbyActivityFilter(WJSession.sharedWJSession().getUserid(), filter);
				
				nearyByActivity.refresh(gender, limitCount, expenseMode);
			}
		});
	}
 
	@Override
	public View getView() {

		return llPage;
	}

	/**
	 * Only redraws the event-article banner and leaves the filters untouched.
	 */
	public void displayFilterReceiver() {
		
		Log.i("NearByTablePage", "displayFilterReceiver");
		
		eventArticleData();
	}
	
	@Override
	public void OnDestory() {
		// Unregisters before the base teardown, undoing the addObserver call in the constructor.
		ChatObserverUtils.removeObserver(this);
		super.OnDestory();
	}
	
	@Override
	public void onMessage(int type, Bundle bundle) {
		// 8: 活动帖子消息
		if (type == 8) {
			eventArticleData();
		}
	}
	
	/*
	 * 活动帖子
	 */
	private void eventArticleData() {
		// Each call sets the banner state both ways, so a later call also hides a banner that is
		// no longer wanted. When shown, a tap opens the detail page of the user EventArticleInfo
		// names.
		if (EventArticleInfo.isShowEventArticle()) {
			event_article.setEventVisibility(View.VISIBLE);
			event_article.setEventTitle(EventArticleInfo.getEventTitle());
			event_article.setEventClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.startUserDetail(getContext(), EventArticleInfo.getUserID());
				}
			});
		}
		else {
			event_article.setEventVisibility(View.GONE);
		}
	}

	/**
	 * Pager adapter over a fixed list of prebuilt views. instantiateItem inserts the view itself
	 * and returns it as the page key. So isViewFromObject is an identity check, and destroyItem
	 * removes that same view.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Titles are indexed in step with viewList, date first and person second. getPageTitle
		 * reads by index, so this array must grow with any page added.
		 */
		private final String[] TITLES = {
				getContext().getResources().getString(R.string.title_date),
				getContext().getResources().getString(R.string.title_person) };
		public List<View> mListViews;

		public ViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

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
