/*
 * Keeps a horizontal row of tab views in step with a ViewPager. setViewPager installs a
 * PageListener on the pager and builds one tab per page through createTab; clicking a tab sets the
 * pager's current item. The listener records the page and scroll offset, scrolls the strip to keep
 * the current tab in view and redraws; onDraw then blends the indicator between the current and
 * next tab and hands the span to drawUnderline and drawIndicator, which subclasses override.
 * Another page listener can be added with setOnPageChangeListener, as the pager's own listener
 * slot is taken by this strip.
 */
package com.valvitor.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.utils.UIHelper;

/**
 * Row of page titles for a ViewPager, with an indicator under the current page that follows the
 * scrolling, and a thin underline along the whole strip. Clicking a title selects its page.
 * Sizes given to the setters are in pixels.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds one child per page, in page order; subclasses read it by index.
	 */
	protected LinearLayout tabsContainer;
	protected ViewPager pager;
	/**
	 * Page count at the last rebuild; drawing uses it instead of asking the adapter.
	 */
	protected int tabCount;
	/** Page the indicator starts from and how far (0..1) it has moved toward the next one. */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/**
	 * Page last reported as selected; it drives title styling, while currentPosition drives the
	 * indicator.
	 */
	protected int selectedPosition = 0;

	/**
	 * Receives every pager event after this strip has handled it.
	 */
	private ViewPager.OnPageChangeListener delegatePageListener;

	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	protected int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	protected int textColor = 0xFF666666;
	private int lightTextColor = 0;
	/**
	 * When true, updateTabStyles colours the selected title; off by default.
	 */
	private boolean indicatorTextColor = false;
	/**
	 * When true each tab gets weight 1 and so an equal share of the width; otherwise tabs wrap
	 * their content.
	 */
	private boolean shouldExpand = false;

	protected int indicatorHeight;
	protected int underlineHeight = 1;
	private int tabPadding;
	private int textSize;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container when the tabs are narrower than the strip;
		// setWillNotDraw(false) is needed because onDraw paints the indicator.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = UIHelper.dipToPx(context, 2);
		tabPadding = UIHelper.dipToPx(context, 12);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener already on the pager; setOnPageChangeListener adds one alongside.
		pager.setOnPageChangeListener(new PageListener());
		// Must follow setting pager, since notifyDataSetChanged reads its adapter.
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	/**
	 * Rebuilds all tabs from the adapter after the page count or titles change; needs setViewPager
	 * first.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			// Copied to a final so each click listener keeps its own page.
			final int position = i;
			View tab = createTab(i);
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, i, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Puts the indicator on the pager's current page with no offset.
		currentPosition = selectedPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles();
		invalidate();
	}

	/** Builds the view of one tab: by default a TextView with the page title. */
	protected View createTab(int position) {
		TextView tab = new TextView(getContext());
		CharSequence title = pager.getAdapter().getPageTitle(position);
		tab.setText(title == null ? "" : title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		return tab;
	}

	/** Colours the titles: the selected one in the light colour when indicatorTextColor is on. */
	protected void updateTabStyles() {
		// A light colour of 0 means unset, so the indicator colour is used.
		int light = lightTextColor != 0 ? lightTextColor : indicatorColor;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				tab.setTextColor(indicatorTextColor && i == selectedPosition ? light : textColor);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		View child = tabsContainer.getChildAt(position);
		if (tabCount == 0 || child == null) {
			return;
		}
		// Keeps the current tab roughly in the middle of a strip wider than the screen.
		int newScrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
		// A 200 px tab at left 600 in a 400 px strip scrolls to 600 - 100 = 500;
		// HorizontalScrollView clamps values past either end.
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing to draw before tabs exist, nor in the layout editor.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		View current = tabsContainer.getChildAt(currentPosition);
		if (current == null) {
			return;
		}
		float left = current.getLeft();
		float right = current.getRight();
		// Between two pages the indicator is drawn part way toward the next tab.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend: offset 0.25 between tabs whose left edges are 0 and 100 puts the left
			// edge at 25.
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		// The underline goes first so the indicator paints over it.
		drawUnderline(canvas);
		drawIndicator(canvas, left, right, getHeight());
	}

	protected void drawUnderline(Canvas canvas) {
		paint.setColor(underlineColor);
		// Spans the whole container, so it scrolls with the tabs and covers the part off screen.
		canvas.drawRect(0, getHeight() - underlineHeight, tabsContainer.getWidth(), getHeight(), paint);
	}

	protected void drawIndicator(Canvas canvas, float left, float right, int height) {
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page at the left of the viewport; the offset runs from 0 to 1 toward
			// position + 1.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View child = tabsContainer.getChildAt(position);
			if (child != null) {
				// The strip scroll follows the fraction of the tab width already passed.
				scrollToChild(position, (int) (positionOffset * child.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// At rest the strip is re-centred on the settled page with no offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			// A selection during a drag leaves the indicator to onPageScrolled, so it does not
			// jump ahead of the scroll.
			if (currentPositionOffset == 0f) {
				currentPosition = position;
			}
			updateTabStyles();
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		updateTabStyles();
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		setIndicatorColor(getResources().getColor(resId));
	}

	/** When on, the selected title takes the light text colour (or the indicator colour). */
	public void setIndicatorTextColor(boolean indicatorTextColor) {
		this.indicatorTextColor = indicatorTextColor;
		updateTabStyles();
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		setUnderlineColor(getResources().getColor(resId));
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Tabs are rebuilt only once a pager is set; otherwise the flag is used by setViewPager.
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	public void setTextSize(int textSizePx) {
		// In pixels; applied to TextView tabs only.
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		setTextColor(getResources().getColor(resId));
	}

	public void setLightTextColorResource(int resId) {
		// A nonzero value replaces the indicator colour for the selected title.
		this.lightTextColor = getResources().getColor(resId);
		updateTabStyles();
	}
}
