/*
 * Shows one user's activities on two swipeable pages with a tab strip above them. The user comes
 * from the "userID" extra and falls back to the session user when the extra is missing or 0.
 * initPager builds the created-activities page first and the applied-activities page second. The
 * adapter's TITLES array uses the same order, so each tab title matches its page by index.
 */
package com.valvitor.ui.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的活动页面包含两个子页
 */
public class ActivityByUser extends WJBaseActivity {

    //我参加的活动．我发起的活动
    private MyApplyActivityPage applyPage;
    /**
     * Both page objects are kept as fields; the pager itself only holds the views they return.
     */
    private MyCreateAcitivityPage createPage;

    private PagerSlidingTabStrip tabs;
    private ArrayList<View> viewList;
    // ViewPager
    private ViewPager vp;

    /**
     * 0 means no user was given, and onCreate then replaces it with the session user id.
     */
    long userID = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_by_user);
        userID = getIntent().getLongExtra("userID", 0);
        if (0 == userID) {
            userID = WJSession.sharedWJSession().getUserid();
        }
        initHeader();
        initPager(this);
    }

    /**
     * Initialize the specified content.
     */
    private void initHeader() {
        setTitleView(getResources().getString(R.string.tv_activityrecord));
    }

    /**
     * Initialize the specified pager.
     *
     * @param context the context
     */
    private void initPager(Context context) {
        vp = (ViewPager) findViewById(R.id.vpListView);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.TopTabs);
        // 设置PagerSlidingTabStrip的属性
        tabs.setTextColor(0xff000000);// 设置文字的颜色
        tabs.setShouldExpand(true);
        // Text size is given in pixels, so 16 dip is converted for the current screen density.
        tabs.setTextSize(UIHelper.dipToPx(context, 16));
        tabs.setIndicatorTextColor(true);
        tabs.setIndicatorColor(0xffff4c48);// 设置指标线的颜色
        tabs.setUnderlineHeight(2);
        // A color value of 0 is fully transparent ARGB, so the underline takes up its height
        // without being visible.
        tabs.setUnderlineColor(0);

        viewList = new ArrayList<View>();

        // The order these views are added decides the page positions: index 0 is the created page
        // and index 1 is the applied page, matching TITLES.
        createPage = new MyCreateAcitivityPage(context, userID);
        viewList.add(createPage.getView());
        applyPage = new MyApplyActivityPage(context, userID);
        viewList.add(applyPage.getView());
        // 在tab界面中添加ViewPager的适配器
        vp.setAdapter(new ViewPagerAdapter(viewList));

        // 为PagerSlidingTabStrip设置ViewPager
        tabs.setViewPager(vp);
        // Opens on index 0, the created-activities page.
        vp.setCurrentItem(0);
    }


    /**
     * Pages are views built once and kept in the list. instantiateItem attaches the stored view to
     * the pager, and destroyItem detaches it while leaving it in the list, so a page keeps its
     * state and can be re-added when the user swipes back.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        public List<View> mListViews;
        /**
         * getPageTitle indexes this array directly, so it needs at least as many entries as there
         * are views.
         */
        private final String[] TITLES = {getResources().getString(R.string.initiated), getResources().getString(R.string.registration)};

        public ViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是页卡列表
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));// 删除页卡
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);// 添加页卡
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key returned by instantiateItem is the page view itself, so identity comparison
            // is enough.
            return arg0 == arg1;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }

}
