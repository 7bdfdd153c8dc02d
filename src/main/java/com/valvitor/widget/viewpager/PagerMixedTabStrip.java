/*
 * Lets the pager's adapter supply each tab as a MixedTextDrawView and marks the selected tab
 * through notifyMixed, in place of the base strip's text colours. Badges are kept per tab index in
 * a sparse array, created on first use and dropped whenever the tabs are rebuilt; updateTabStyles
 * hides the badge of the page that becomes selected. The base strip's underline is drawn only
 * while the underline flag is set.
 */
package com.valvitor.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.badge.BadgeWidget;

/**
 * Tab strip whose tabs are MixedTextDrawViews made by the pager's adapter (a MixedTabProvider).
 * The selected tab is drawn checked. Each tab can carry an unread-count badge, hidden once its
 * page is selected. The underline is drawn only when the underline flag is on.
 */
public class PagerMixedTabStrip extends PagerSlidingTabStrip {

	/**
	 * The pager's adapter must implement this, since createTab casts it without a check.
	 */
	public interface MixedTabProvider {
		MixedTextDrawView getPageMixedTabId(int position);
	}

	private boolean badgeFlag = false;
	private boolean underLineFlag = false;
	/**
	 * Badge per tab index; each is built on its tab view, which a rebuild replaces, so the map is
	 * cleared with the tabs.
	 */
	private SparseArray<BadgeWidget> badges = new SparseArray<BadgeWidget>();

	public PagerMixedTabStrip(Context context) {
		this(context, null);
	}

	public PagerMixedTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBadgeFlag(boolean badgeFlag) {
		this.badgeFlag = badgeFlag;
	}

	public void setUnderLineFlag(boolean underLineFlag) {
		this.underLineFlag = underLineFlag;
		invalidate();
	}

	/**
	 * Shows num on the badge of tab index, placed at its top right with the given dp margins. A
	 * num of 0 or less hides it. Needs setBadgeFlag(true) and the tabs made by setViewPager.
	 */
	public void setBadgePosition(int index, int num, int left, int top, int right, int bottom) {
		View tab = tabsContainer.getChildAt(index);
		if (!badgeFlag || tab == null) {
			return;
		}
		BadgeWidget badge = badges.get(index);
		if (badge == null) {
			badge = new BadgeWidget(getContext(), tab);
			// The badge takes the indicator colour at creation; later indicator changes do not
			// reach it.
			badge.setBadgeBackgroundColor(indicatorColor);
			badge.setTextSize(12);
			badge.setRoundedSize(8);
			badges.put(index, badge);
		}
		badge.setBadgeMargin(left, top, right, bottom);
		// The selected tab never shows a count: num 3 on the selected index still hides the badge.
		if (num > 0 && index != selectedPosition) {
			badge.setText(String.valueOf(num));
			badge.show();
		} else {
			badge.hide();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		badges.clear();
		// Also clears whatever the badges left in the container's overlay before the tabs are
		// rebuilt.
		tabsContainer.getOverlay().clear();
		super.notifyDataSetChanged();
	}

	@Override
	protected View createTab(int position) {
		return ((MixedTabProvider) pager.getAdapter()).getPageMixedTabId(position);
	}

	@Override
	protected void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof MixedTextDrawView) {
				((MixedTextDrawView) v).notifyMixed(i == selectedPosition);
			}
		}
		// The page just selected loses its badge; other tabs keep theirs.
		BadgeWidget badge = badges.get(selectedPosition);
		if (badge != null) {
			badge.hide();
		}
	}

	@Override
	protected void drawUnderline(Canvas canvas) {
		if (underLineFlag) {
			super.drawUnderline(canvas);
		}
	}
}
