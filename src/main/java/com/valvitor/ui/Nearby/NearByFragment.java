/*
 * Hosts the nearby screen: an outer pager with three pages (topics, activities and users) tied to
 * the navigation bar, opening on activities. The bar's right button opens a filter popup chosen by
 * the outer page and, on the topic page, by the inner tab. Each popup saves its choice in
 * LocalStore under the session user id, then refreshes the matching list. The fragment registers
 * for chat messages in onActivityCreated and unregisters in onDestroy; message type 8 redraws the
 * event article strip. onCreateView must run first, since onActivityCreated uses the views it
 * finds.
 */
package com.valvitor.ui.Nearby;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.data.EventArticleInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.MainActivity.fragment.PageFragment;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EventArticle;
import com.valvitor.widget.titlebar.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class NearByFragment extends PageFragment implements ChatObserverUtils.MessageObserver{

	private EventArticle event_article;
	private NavigationBar navigation_Bar;
	/**
	 * Outer pager. Index 0 is the topic view, 1 the activity list and 2 the user list, matching
	 * the click and page switches below and the adapter's titles.
	 */
	private CustomViewPager vp;	
	//存放页面控件的集合
	private ArrayList<View> viewList;
	private NearByUserView nearyByUser;
	private NearByActivityView nearyByActivity;
	private NearByTopicView nearByTopic;
	private Logger logger=new Logger(getClass().getSimpleName());
	
	public interface OnUpdateUiListener{
		void onUpdateUi();
		void onUpdateTitle(int position);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vNearBy = inflater.inflate(R.layout.activity_near_by, container, false);
		
		navigation_Bar = (NavigationBar)vNearBy.findViewById(R.id.navigation_Bar);
		event_article = (EventArticle)vNearBy.findViewById(R.id.event_article);
		vp = (CustomViewPager)vNearBy.findViewById(R.id.vpListView);  
				
		return vNearBy;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The observer is added only after the views exist, since onMessage writes to
		// event_article.
		ChatObserverUtils.addObserver(this);
		initHeader(getActivity());
		initPager(getActivity());
	}
	
	private void initPager(Context mContext) {
		//分页面tab选择
		viewList = new ArrayList<View>();
		nearByTopic = new NearByTopicView(mContext);
		
		// Keeps the right button disabled and grey while the topic page shows its inner tab 1, the
		// tab that has no filter popup in initHeader.
		nearByTopic.setOnUpdateUiListener(new OnUpdateUiListener() {
			
			@Override
			public void onUpdateUi() {
				if(nearByTopic.getCurrentItem() == 1){
					navigation_Bar.getRightBtn().setEnabled(false);
					navigation_Bar.getRightBtn().setTextColor(0xff888888);
				}else{
					navigation_Bar.getRightBtn().setEnabled(true);
					navigation_Bar.getRightBtn().setTextColor(Color.WHITE);
				}
			}
			
			@Override
			public void onUpdateTitle(int position) {
				vp.setCurrentItem(1);
			}
		});
		viewList.add(nearByTopic.getView());
		
		nearyByActivity = new NearByActivityView(mContext);
		viewList.add(nearyByActivity.getView());
		
		nearyByUser = new NearByUserView(mContext);
		viewList.add(nearyByUser.getView());
		//绑定适配器
		 vp.setAdapter(new ViewPagerAdapter(viewList));
		 navigation_Bar.setViewPager(vp);
		 vp.setScanScroll(true);
		 
		 //监听页面滑动切换按钮
		 navigation_Bar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
        	public void onPageSelected(int position) {
				// Page 0 follows the same rule as onUpdateUi. Pages 1 and 2 both have filters, so
				// the button is always enabled there.
				switch (position) {
				case 0:
					if(nearByTopic.getCurrentItem() == 1){
						navigation_Bar.getRightBtn().setEnabled(false);
						navigation_Bar.getRightBtn().setTextColor(0xff888888);
					}else{
						navigation_Bar.getRightBtn().setEnabled(true);
						navigation_Bar.getRightBtn().setTextColor(Color.WHITE);
					}
					break;
				case 1:
				case 2:
					navigation_Bar.getRightBtn().setEnabled(true);
					navigation_Bar.getRightBtn().setTextColor(Color.WHITE);
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int state) {
				// When the outer pager is settling with page 0 as current, the topic view switches
				// its inner pager to the hot tab.
				if(vp.getCurrentItem() == 0 && state == ViewPager.SCROLL_STATE_SETTLING){
					nearByTopic.TopicHot();
				}
			}
		});
		 
		// The screen opens on the activity page.
		vp.setCurrentItem(1);
	}
	//初始化顶部设置参数
	private void initHeader(final Activity context){
	    navigation_Bar.setTitleBarBtn(R.string.screen, 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Inner topic tab 1 falls through with no popup, and so does any outer page
				// outside 0 to 2.
				switch (vp.getCurrentItem()) {
				case 0:
					switch (nearByTopic.getCurrentItem()) {
					case 0:
						initPopupFilterLatest(context,v);
						break;

					case 2:
						initPopupFilterNearby(context,v);
						break;
					}
					
					break;
				case 1:
					initPopupFilterAct(context,v);
					break;
				case 2:
					initPopupFilterUser(context,v);
					break;
				}
			}
		});
	    navigation_Bar.setTitleBar(R.string.title_activity_near_by1);
	}
	
    //选人弹窗、最新动态弹窗
	private void initPopupFilterLatest(Activity context,View v){
		PopupNearByChangePeopleView pPeople = new PopupNearByChangePeopleView(context);
		// Type 1 is used for the latest tab, 2 for the nearby tab and 0 for the user page; only
		// the user popup keeps its time picker.
		pPeople.setType(1);
		pPeople.hideTimeView();
		pPeople.showPopupWindow(v);
		pPeople.setOnEnterClickListener(new PopupNearByChangePeopleView.OnEnterClickListener() {
			
			@Override
			public void onClick(View mView, int gender, String genderStr,
					String time, String timeStr,int type) {
				
				// Only gender is kept, and the filter is saved before the latest page is
				// refreshed.
				PopupNearByChangePeopleView.Filter f = new PopupNearByChangePeopleView.Filter();
				f.gender = gender;
				LocalStore.shareInstance().setPopupLatestFilter(WJSession.sharedWJSession().getUserid(), f);
				
				nearByTopic.getLatestPage().refresh();
			}
		});
	}
	//选人弹窗、附近人、动态弹窗
	private void initPopupFilterNearby(Activity context,View v){
		PopupNearByChangePeopleView pPeople = new PopupNearByChangePeopleView(context);
		pPeople.setType(2);
		pPeople.hideTimeView();
		pPeople.showPopupWindow(v);
		pPeople.setOnEnterClickListener(new PopupNearByChangePeopleView.OnEnterClickListener() {
			
			@Override
			public void onClick(View mView, int gender, String genderStr,
					String time, String timeStr,int type) {
				
				PopupNearByChangePeopleView.Filter f = new PopupNearByChangePeopleView.Filter();
				f.gender = gender;
				LocalStore.shareInstance().setPopupNearbyFilter(WJSession.sharedWJSession().getUserid(), f);
				
				nearByTopic.getNearbyPage().refresh();
			}
		});
	}
	//选人弹窗、附近人、人弹窗
	private void initPopupFilterUser(Activity context,View v){
		PopupNearByChangePeopleView pPeople = new PopupNearByChangePeopleView(context);
		pPeople.setType(0);
		pPeople.showPopupWindow(v);
		pPeople.setOnEnterClickListener(new PopupNearByChangePeopleView.OnEnterClickListener() {
			@Override
			public void onClick(View mView, int gender, String genderStr,
					String time, String timeStr,int type) {
				// The user filter keeps both gender and time, and both are also passed straight to
				// the user list's refresh.
				PopupNearByChangePeopleView.Filter f = new PopupNearByChangePeopleView.Filter();
				f.gender = gender;
				f.time = time;
				LocalStore.shareInstance().setPopupNearByUserFilter(WJSession.sharedWJSession().getUserid(), f);
				
				nearyByUser.refresh(gender, time);
			}
		});
	}
	//选人弹窗、附近人、活动弹窗
	private void initPopupFilterAct(Activity context,View v){
		PopupNearByChangePartysView pPartys = new PopupNearByChangePartysView(context);
		pPartys.showPopupWindow(v);
		pPartys.setOnActivityClickListener(new PopupNearByChangePartysView.OnActivityClickListener() {
			@Override
			public void onClick(View mView, int gender, String genderStr,
					int limitCount, String limitCountStr, int expenseMode) {
				
				// All three activity filter values are saved first. NearByActivityView.refresh
				// ignores its arguments, and its reload reads this stored filter.
				PopupNearByChangePartysView.Filter f = new PopupNearByChangePartysView.Filter();
				f.gender = gender;
				f.limitCount = limitCount;
				f.expenseMode = expenseMode;
				LocalStore.shareInstance().setPopupNearbyActivityFilter(WJSession.sharedWJSession().getUserid(), f);
				
				nearyByActivity.refresh(gender, limitCount, expenseMode);
			}
		});
	}
	
	

	public void refreshNearByUserAvailable(){
		PopupNearByChangePeopleView.Filter f = LocalStore.shareInstance().getPopupNearByUserFilter(WJSession.sharedWJSession().getUserid());
		// With no saved user filter, gender 1 and time "3d" are used.
		nearyByUser.refresh(f == null ? 1 : f.gender, f == null ? "3d" : f.time);
	}
	
	/**
	 * Redraws the event article strip from EventArticleInfo's current state.
	 */
	public void displayFilterReceiver(){
		Log.i("NearByTablePage", "displayFilterReceiver");
		eventArticleData();
	}
	
	@Override
	public void onDestroy() {
		// Undoes the addObserver from onActivityCreated before the fragment goes away.
		ChatObserverUtils.removeObserver(this);
		super.onDestroy();
	}

	@Override
	public void onMessage(int type, Bundle data) {
		switch (type) {
		case 8:
			eventArticleData();
			break;
		}
	}
	
	private void eventArticleData(){
		// When an event is to be shown, the strip gets the event title and opens the event's user
		// on tap. Otherwise it is hidden with GONE, so it takes no layout space.
		if (EventArticleInfo.isShowEventArticle()) {
			event_article.setEventVisibility(View.VISIBLE);
			event_article.setEventTitle(EventArticleInfo.getEventTitle());
			event_article.setEventClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.startUserDetail(getActivity(),EventArticleInfo.getUserID());
				}
			});
		}else {
			event_article.setEventVisibility(View.GONE);
		}
	}
	

	//viewPage
	private class ViewPagerAdapter extends PagerAdapter{  
	        public List<View> mListViews;  
	        /**
	         * Titles are read through getActivity() when the adapter is built, so the adapter must
	         * be built while the fragment is attached, as in onActivityCreated.
	         */
	        private final String[] TITLES = new String[]{
	        		getActivity().getResources().getString(R.string.topic),
	        		getActivity().getResources().getString(R.string.title_act),
	        		getActivity().getResources().getString(R.string.person)  };
	          
	        public ViewPagerAdapter(List<View> mListViews) {  
	            this.mListViews = mListViews;  
	        }  
	          
	        /**
	         * Removes the view from the pager but not from mListViews, so instantiateItem can add
	         * the same view back later.
	         */
	        @Override  
	        public void destroyItem(View arg0, int arg1, Object arg2) {  
	            ((ViewPager) arg0).removeView(mListViews.get(arg1));  
	        }  
	  
	        @Override  
	        public int getCount() {  
	            return  mListViews.size();  
	        }  
	          
	          
	        /**
	         * Each page is the stored view itself, added at index 0. Returning that view as the
	         * key lets isViewFromObject match by identity.
	         */
	        @Override  
	        public Object instantiateItem(View arg0, int arg1){  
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
