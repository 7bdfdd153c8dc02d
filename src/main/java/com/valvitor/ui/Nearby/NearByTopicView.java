/*
 * Builds the topic page: a tab strip over an inner pager of three fragments (latest, hot and
 * nearby), served by a FragmentPagerAdapter on the host activity's support FragmentManager, so the
 * context must be a FragmentActivity. The start tab is nearby when no micro dynamic avatar is
 * stored and no dynamic is unread, and latest otherwise. Tab changes tell the owning fragment to
 * update its title button and stop any playing voice clip. The latest and nearby fragments are
 * exposed so the fragment's filter popups can refresh them, and TopicHot jumps to the hot tab.
 */
package com.valvitor.ui.Nearby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.valvitor.R;
import com.valvitor.api.chat.store.DynamicMsgStore;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicHotFragment;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicLatestFragment;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicNearByFragment;
import com.valvitor.ui.MainActivity.WJBaseTableBannerView;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.viewpager.PagerMixedTabStrip;

import java.util.ArrayList;

public class NearByTopicView extends WJBaseTableBannerView{
	private View llPage;
	private FragmentManager mFragmentManager;
	private PagerMixedTabStrip tabs;
	private CustomViewPager pager;
	private Context context;
	/**
	 * Fragments in tab order. The adapter's titles and icon arrays follow the same order: index 0
	 * latest, 1 hot, 2 nearby.
	 */
	private ArrayList<Fragment> arrayList;
	private ActivityDynamicFragmentAdapter adapterFragment;
	private MicroDynamicLatestFragment latestPage; 
	private MicroDynamicNearByFragment nearbyPage;
	private Logger logger = new Logger(getClass().getSimpleName());
	/**
	 * Set only after the constructor has returned, so it is still null while initPager runs.
	 */
	private NearByFragment.OnUpdateUiListener onUpdateUiListener;
	
	public interface OnUiListener{
		void onUi();
	}
	public NearByTopicView(Context mContext){
		super(mContext);
		this.context = mContext;
		llPage = LayoutInflater.from(mContext).inflate(R.layout.page_nearby_topic, null);
		initPager();
	} 
	
	public void setOnUpdateUiListener(NearByFragment.OnUpdateUiListener listener){
		this.onUpdateUiListener = listener;
	}

	private void initPager(){
		// The cast throws ClassCastException if the view was built with a context that is not a
		// FragmentActivity.
		mFragmentManager=((FragmentActivity)context).getSupportFragmentManager();
		// Example: an empty stored avatar with 0 unread makes flag true, so the pager starts on
		// tab 2; any stored avatar, or an unread count of 1, gives tab 0.
		String micro_avatar=LocalStore.shareInstance().getMicroDynamicAvatar();
		//本地无头像数据 且无未读动态
		boolean  flag= StringUtils.isEmpty(micro_avatar)&&DynamicMsgStore.shareInstance().getUnreadCount()<=0;
		
		tabs = (PagerMixedTabStrip) llPage.findViewById(R.id.top_taps);
		tabs.setIndicatorColorResource(R.color.color_ff4c48);
		tabs.setBackgroundColor(0xfff1f1f1);
		tabs.setShouldExpand(true);
		tabs.setIndicatorColor(0xfff1f1f1);
		tabs.setUnderLineFlag(true);
		
		pager = (CustomViewPager) llPage.findViewById(R.id.viewPager);
		arrayList=new ArrayList<Fragment>();
		latestPage = new MicroDynamicLatestFragment();
		arrayList.add(latestPage);
		
		MicroDynamicHotFragment hotPage=new MicroDynamicHotFragment();
		arrayList.add(hotPage);
		
		nearbyPage = new MicroDynamicNearByFragment();
		arrayList.add(nearbyPage);
		
		// Fragments are created once here and handed to the adapter, which returns the same
		// instance for each position.
		adapterFragment = new ActivityDynamicFragmentAdapter(mFragmentManager, arrayList);
		pager.setAdapter(adapterFragment);
		pager.setOffscreenPageLimit(0);
		pager.setScanScroll(false);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Null-checked, since the listener may not be set yet.
				if(onUpdateUiListener!=null){
					onUpdateUiListener.onUpdateUi();
				}
				// The stop runs on a background thread 500 ms after the change, so the UI thread
				// does not wait while the clip is cut off.
				if(VoicePlayer.shareInstance().isPlaying()){
					new Thread(new Runnable() {						
						@Override
						public void run() {
							SystemClock.sleep(500);
							VoicePlayer.shareInstance().stop();
						}
					}).start();
				}
			}			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		pager.setCurrentItem(flag?2:0);
		// Unlike onPageSelected, this callback uses onUpdateUiListener without a null check, so
		// the listener must be set by the time it fires. The fragment's handler moves the outer
		// pager to the activity page.
		pager.setOnUiListener(new OnUiListener() {		
			@Override
			public void onUi() {
				onUpdateUiListener.onUpdateTitle(1);
			}
		});
	}
	
	public int getCurrentItem(){
		return pager.getCurrentItem();
	}
	
	public MicroDynamicLatestFragment getLatestPage(){
		return latestPage;
	}
	
	public MicroDynamicNearByFragment getNearbyPage(){
		return nearbyPage;
	}

	@Override
	public View getView() {
		return llPage;
	}
	
	/**
	 * Selects the hot tab, index 1. The fragment calls this when its outer pager settles on the
	 * topic page.
	 */
	public void TopicHot(){
		pager.setCurrentItem(1);
	}
	
	private class ActivityDynamicFragmentAdapter extends FragmentPagerAdapter implements PagerMixedTabStrip.MixedTabProvider {
        private ArrayList<Fragment> arrayList;
        private String[] titles=new String[]{
        		context.getResources().getString(R.string.title_activity_latest),
        		context.getResources().getString(R.string.title_activity_hot),
        		context.getResources().getString(R.string.title_activity_near_by)};
        private int[] defaultDraw=new int[]{R.drawable.icon_topic_new_unselected,
        		R.drawable.icon_topic_hot_unselected,
        		R.drawable.icon_topic_nearby_unselected};
        private int[] lightDraw=new int[]{R.drawable.icon_topic_new_selected,
        		R.drawable.icon_topic_hot_selected,
        		R.drawable.icon_topic_nearby_selected};
        
        public ActivityDynamicFragmentAdapter(FragmentManager fm,ArrayList<Fragment> arrayList) {
            super(fm);
            this.arrayList=arrayList;
        }
        @Override
        public Fragment getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
        	return titles[position];
        }
        @SuppressLint("ResourceAsColor")
		@Override
		public MixedTextDrawView getPageMixedTabId(int position) {
        	// A new tab view is built on every call. It carries the title text, the normal and
        	// highlight colours, and the unselected and selected icons for that position, drawn to
        	// the left of the text.
        	MixedTextDrawView mixed= new MixedTextDrawView(context);
        	mixed.setText(titles[position]);
        	mixed.setTextColor(R.color.font_desc);
        	mixed.setLightTextColor(R.color.valvitor_red);
        	mixed.setGravity(Gravity.CENTER);
        	mixed.setTextSize(16.0F);
        	mixed.setMixedDismissed(defaultDraw[position]);
        	mixed.setMixedChecked(lightDraw[position]);
        	mixed.setDrawablePadding(10);
        	mixed.setMixedMode(MixedTextDrawView.MixedMode.MIXED_MODE_LEFT);
        	return mixed;
		}


    }

}
