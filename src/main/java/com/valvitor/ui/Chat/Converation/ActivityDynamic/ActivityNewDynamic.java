/*
 * Shows activity-related system messages in a four-tab pager: comments, sign-ups, invitations and
 * check-ins, each a list fragment. tabMap ties each pager position to the message type codes for
 * that tab. onCreate builds the pager, then sets each tab's badge from the unread count of its
 * types, then asynchronously marks messages for the intent's uid as read. Selecting a page marks
 * that tab's types read. onDestroy clears the application's current chat uid.
 */
package com.valvitor.ui.Chat.Converation.ActivityDynamic;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;

import com.valvitor.R;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.ui.MainActivity.fragment.WJBaseFragmentActivity;
import com.valvitor.ui.WJApplication;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.viewpager.PagerMixedTabStrip;

import java.util.ArrayList;

public class ActivityNewDynamic extends WJBaseFragmentActivity {
	
	// tab position -> system message types shown on that tab
	private static SparseArray<int[]> tabMap = new SparseArray<int[]>();
	static {
		// Keys 0 to 3 must follow the order in which initViewPager adds the fragments, because
		// onPageSelected and initTabEvent both look up types by pager index.
		tabMap.put(0, new int[]{11});
		tabMap.put(1, new int[]{3, 4, 7});
		tabMap.put(2, new int[]{5});
		tabMap.put(3, new int[]{8, 9});
	}
	
	private FragmentManager mFragmentManager;
	private ViewPager pager;
	private ArrayList<Fragment> arrayList;
	private ActivityDynamicFragmentAdapter adapterFragment;
	private PagerMixedTabStrip tabs;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dynamic);
        setTitleView(getResourcesData(R.string.activity_dynamic));
        // initViewPager must run first because it assigns tabs, which initTabEvent writes badges
        // onto.
        initViewPager();
        initTabEvent();
        // With no "uid" extra this is 0, and 0 is still passed on to AsyncUpdateMsgRead.
        long uid = getIntent().getLongExtra("uid", 0);
        ChatMsgStore.shareInstance().AsyncUpdateMsgRead(uid);
    }
    
    private void initViewPager() {
		mFragmentManager = getSupportFragmentManager();
		tabs = (PagerMixedTabStrip) findViewById(R.id.MixedTab);
		tabs.setIndicatorColorResource(R.color.color_ff4c48);
		tabs.setBackgroundColor(Color.WHITE);
		tabs.setShouldExpand(true);
		tabs.setBadgeFlag(true);
		pager = (ViewPager) findViewById(R.id.viewPager);
		arrayList = new ArrayList<Fragment>();
		arrayList.add(new CommentTabFragment());
		arrayList.add(new ApplyTabFragment());
		arrayList.add(new InvitationTabFragment());
		arrayList.add(new CheckInTabFragment());
		
		// The fragment list is shared by reference with the adapter, so list index and page
		// position are the same number.
		adapterFragment = new ActivityDynamicFragmentAdapter(mFragmentManager, arrayList);
		pager.setAdapter(adapterFragment);
		tabs.setViewPager(pager);
		pager.setCurrentItem(0);
		
		// The listener is set on the tab strip bound to this pager, and each selected position
		// marks only the types mapped to it as read.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// tabMap.get returns null for a position with no entry; positions 0 to 3 all have
				// entries.
				ChatMsgStore.shareInstance().updateMsgRead(tabMap.get(arg0));
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// do nothing
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// do nothing
			}
		});
	}
    
	@Override
	protected void onDestroy() {
		// Resets the application-wide current chat uid to 0 before the base teardown runs.
		WJApplication.setCurrentChatUid(0);
		super.onDestroy();
	}
	
	
	/**
	 * Pages come from the list it is given, but titles is a fixed array of four, so getPageTitle
	 * and getPageMixedTabId only work for positions 0 to 3.
	 */
	private class ActivityDynamicFragmentAdapter extends FragmentPagerAdapter implements PagerMixedTabStrip.MixedTabProvider{

		/**
		 * Filled when the adapter is constructed, through the outer activity's getResourcesData.
		 */
		private String[] titles = { 
				getResourcesData(R.string.comment), 
				getResourcesData(R.string.signup), 
				getResourcesData(R.string.invite), 
				getResourcesData(R.string.checkin) 
			};
		private ArrayList<Fragment> arrayList;
		
		public ActivityDynamicFragmentAdapter(FragmentManager fm, ArrayList<Fragment> arrayList) {
			super(fm);
			this.arrayList = arrayList;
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
		
		@Override
		@SuppressLint("ResourceAsColor")
		public MixedTextDrawView getPageMixedTabId(int position) {
			// Builds a new tab view on each call, with one colour for normal text and one for
			// highlighted text.
			MixedTextDrawView mdv = new MixedTextDrawView(ActivityNewDynamic.this);
			mdv.setText(titles[position]);
			mdv.setTextColor(R.color.font_desc);
			mdv.setLightTextColor(R.color.valvitor_red);
			mdv.setGravity(Gravity.CENTER);
			mdv.setTextSize(16);
			return mdv;
		}
	}
    
	private void initTabEvent() {
		// The loop uses 0 to size minus 1 as keys, which works because tabMap's keys run from 0
		// with no gaps.
		int tabCount = tabMap.size();
		for(int i = 0; i < tabCount; i++){
			int num = ChatMsgStore.shareInstance().getSidAndRidUnReadCount(tabMap.get(i));
			tabs.setBadgePosition(i, num, 20, 0, 0, 10);
		}
	}

}
