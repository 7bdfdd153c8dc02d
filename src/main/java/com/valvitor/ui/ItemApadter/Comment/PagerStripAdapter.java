/*
 * Serves a fixed list of ready-built views as pager pages, titled from a parallel array. Each page
 * object is its own view, so instantiateItem adds that view to the container, destroyItem removes
 * it, and isViewFromObject compares by identity.
 */
package com.valvitor.ui.ItemApadter.Comment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views, titled for a PagerSlidingTabStrip.
 */
public class PagerStripAdapter extends PagerAdapter {

	private List<View> views;
	/**
	 * Read by the same index as views, so it needs at least as many entries as views has.
	 */
	private String[] titles;

	public PagerStripAdapter(List<View> views, String[] titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
