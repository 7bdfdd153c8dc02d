/*
 * Builds the face input panel in code and keeps three views in step: a ViewPager holding every
 * page of every tab in one flat list, a dot indicator for the current tab's pages, and the
 * FacePanelTabs strip. build fills pages and sectionStart together, so tab s owns pages
 * sectionStart[s] to sectionStart[s+1] - 1, and sectionOf maps a page back to its tab. A tab click
 * jumps to that tab's first page, and a swipe into another tab selects that tab. Both redraw the
 * indicator, and every face click reaches OnItemFaceClick through fireClick.
 */
package com.valvitor.widget.emoInput;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvitor.R;
import com.valvitor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Face input panel: paged faces above a page indicator and the FacePanelTabs strip. Tab 0 holds
 * the bracket-tag faces (EmojiGrid), tab 1 the Unicode emoji, then one tab per downloaded face
 * pack, and finally the "my faces" and "face store" buttons. With setOnlyDefaultFace(true) only
 * the first two tabs are shown.
 */
public class FacePanelView extends LinearLayout {

	/** Sizes and colours shared with FaceGrid and FacePanelTabs; set when a panel is created. */
	public static int bgColor;
	/**
	 * Every new panel overwrites these statics, so all readers see the values from the most recent
	 * constructor.
	 */
	public static int bottomColor;
	public static int bottomTabsHeight;
	public static int bottomButtonWidth;
	public static int faceViewHeight;
	public static int dp_5;

	/**
	 * 20 emoji plus the delete key make 21 cells, which is three full rows of the seven columns
	 * used for emoji pages.
	 */
	private static final int EMOJI_PAGE_SIZE = 20;
	private static final int GIF_COLUMNS = 4;
	/**
	 * Pack faces go four across and two rows deep, so a page holds 8.
	 */
	private static final int GIF_PAGE_SIZE = GIF_COLUMNS * 2;

	private ViewPager viewPager;
	private LinearLayout indicator;
	private FacePanelTabs tabs;

	private List<View> pages = new ArrayList<View>();
	/** first page of each tab, plus the page count at the end */
	private List<Integer> sectionStart = new ArrayList<Integer>();
	/**
	 * -1 means no tab is shown yet; showIndicator sets the real value.
	 */
	private int currentSection = -1;

	private boolean onlyDefaultFace = false;
	private OnItemFaceClick onItemFaceClick;

	public interface OnItemFaceClick {
		void onItemClick(FaceItem faceItem);
	}

	public FacePanelView(Context context) {
		this(context, null);
	}

	public FacePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgColor = getResources().getColor(R.color.color_f5f5f5);
		bottomColor = getResources().getColor(R.color.white);
		bottomTabsHeight = UIHelper.dipToPx(context, 40);
		bottomButtonWidth = UIHelper.dipToPx(context, 60);
		faceViewHeight = UIHelper.dipToPx(context, 180);
		dp_5 = UIHelper.dipToPx(context, 5);

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(bgColor);

		viewPager = new ViewPager(context);
		addView(viewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, faceViewHeight));

		indicator = new LinearLayout(context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setPadding(0, dp_5, 0, dp_5);
		addView(indicator, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		tabs = new FacePanelTabs(context);
		addView(tabs, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		tabs.setOnTabChangeListener(new FacePanelTabs.OnTabChangeListener() {
			@Override
			public void onTabChange(View v, int index) {
				// a tab picked by swiping into its pages keeps the page
				if (sectionOf(viewPager.getCurrentItem()) != index) {
					// Jumps to the tab's first page without animation.
					viewPager.setCurrentItem(sectionStart.get(index), false);
				}
				showIndicator(index);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int section = sectionOf(position);
				// Only a change of tab is pushed to the strip. If setCurrentTab calls back into
				// onTabChange, the page already belongs to that tab, so the check there keeps the
				// swiped page.
				if (section != currentSection) {
					tabs.setCurrentTab(section);
				}
				showIndicator(section);
			}
		});

		// Runs after viewPager, indicator and tabs exist, because build fills all three.
		build();
	}

	public void setOnItemFaceClick(OnItemFaceClick onItemFaceClick) {
		this.onItemFaceClick = onItemFaceClick;
	}

	/**
	 * Only the built-in faces and emoji, without packs and store buttons.
	 */
	public void setOnlyDefaultFace(boolean onlyDefaultFace) {
		// Rebuilds only on a real change, since build also resets the panel to the first tab.
		if (this.onlyDefaultFace != onlyDefaultFace) {
			this.onlyDefaultFace = onlyDefaultFace;
			build();
		}
	}

	/**
	 * Reloads the face packs (one may have been downloaded or removed) and shows the first tab.
	 */
	public void reset() {
		build();
	}

	private void build() {
		Context context = getContext();
		// Everything from the previous build is cleared first, so build can run again for reset
		// and setOnlyDefaultFace.
		tabs.clearButtonsAndData();
		pages.clear();
		sectionStart.clear();
		currentSection = -1;

		// tab 0: bracket-tag faces
		sectionStart.add(pages.size());
		EmojiGrid emojiGrid = new EmojiGrid(context);
		emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String tag = (String) parent.getItemAtPosition(position);
				// Tab 0 items are created at click time from the tag text and the resource
				// FaceManager gives for it.
				fireClick(FacePanelData.newEmojiItem(tag, FaceManager.getInstance().tagToResId(tag)));
			}
		});
		for (int i = 0; i < emojiGrid.getPageCount(); i++) {
			pages.add(emojiGrid.getView(i));
		}

		// tab 1: Unicode emoji, each page ending with the delete key
		sectionStart.add(pages.size());
		List<FaceItem> emoji = FacePanelData.getInstance().getEmojiItems();
		for (int i = 0; i < emoji.size(); i += EMOJI_PAGE_SIZE) {
			int end = Math.min(emoji.size(), i + EMOJI_PAGE_SIZE);
			// One extra slot holds the delete key, so a full page has 21 items and a last page
			// with 5 emoji has 6.
			FaceItem[] page = new FaceItem[end - i + 1];
			for (int k = i; k < end; k++) {
				page[k - i] = emoji.get(k);
			}
			page[end - i] = FacePanelData.newDeleteItem();
			pages.add(newFaceGrid(page, 7));
		}
		tabs.initDefaultButton();

		if (!onlyDefaultFace) {
			for (FacePanelData.FacePack pack : FacePanelData.getInstance().getDyanFaceListData()) {
				sectionStart.add(pages.size());
				for (int i = 0; i < pack.faces.size(); i += GIF_PAGE_SIZE) {
					// The sublist is copied into an array, so each grid holds its own fixed set of
					// faces.
					List<FaceItem> sub = pack.faces.subList(i, Math.min(pack.faces.size(), i + GIF_PAGE_SIZE));
					pages.add(newFaceGrid(sub.toArray(new FaceItem[sub.size()]), GIF_COLUMNS));
				}
				// Adding one button per pack, in the same order as its section, keeps each tab
				// index equal to its section index.
				tabs.appendButton(0, pack.icon);
			}
			// FacePanelTabs opens my faces and the store from the last two buttons
			tabs.appendButton(R.drawable.emoji_setting, null, true);
			tabs.appendButton(R.drawable.emoji_add, null, true);
		}
		// The closing entry equals the total page count, so showIndicator can read
		// sectionStart[section + 1] for every tab. The two store buttons get no section.
		sectionStart.add(pages.size());

		viewPager.setAdapter(new PagesAdapter(pages));
		viewPager.setCurrentItem(0, false);
		currentSection = 0;
		tabs.setCurrentTab(0);
		showIndicator(0);
	}

	private FaceGrid newFaceGrid(FaceItem[] data, int columns) {
		FaceGrid grid = new FaceGrid(getContext(), data);
		grid.setNumColumns(columns);
		grid.setPadding(dp_5, dp_5, dp_5, dp_5);
		grid.setVerticalScrollBarEnabled(false);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fireClick((FaceItem) parent.getItemAtPosition(position));
			}
		});
		return grid;
	}

	private void fireClick(FaceItem item) {
		if (onItemFaceClick != null) {
			onItemFaceClick.onItemClick(item);
		}
	}

	private int sectionOf(int page) {
		// Starts at size - 2 because the last entry is the end marker, and returns the highest tab
		// whose first page is at or before page. With starts [0, 3, 8, 10, 12], page 9 gives tab
		// 2.
		for (int s = sectionStart.size() - 2; s >= 0; s--) {
			if (page >= sectionStart.get(s)) {
				return s;
			}
		}
		return 0;
	}

	/**
	 * One dot per page of the section, the current page highlighted.
	 */
	private void showIndicator(int section) {
		currentSection = section;
		indicator.removeAllViews();
		int first = sectionStart.get(section);
		int count = sectionStart.get(section + 1) - first;
		int current = viewPager.getCurrentItem() - first;
		// A tab with a single page shows no dots. With count 3 and current 1, the middle dot is
		// highlighted.
		for (int i = 0; count > 1 && i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(i == current ? R.drawable.face_indicator_current : R.drawable.face_indicator);
			dot.setPadding(dp_5, 0, dp_5, 0);
			indicator.addView(dot);
		}
	}

	/**
	 * The pages are prebuilt views that this adapter only adds and removes. It copies the list, so
	 * build clearing pages does not affect the adapter.
	 */
	private static class PagesAdapter extends PagerAdapter {
		private List<View> views;

		PagesAdapter(List<View> views) {
			this.views = new ArrayList<View>(views);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
