/*
 * Offers sort options in a popup list. formatListData fills arrayList with fixed labels and sort
 * keys for the given SortMode, and highlights the entry whose index equals sortId. SortListAdapter
 * draws each option as a plain TextView in either highlight or normal colors. A click hands
 * eventListener a PopupObject holding the row index and that row's sort key, then dismisses. For
 * example, Sort_Hot_Place_Mode with sortId 1 highlights "hot", and tapping row 2 sends what 2 with
 * value "expense_down".
 */
package com.valvitor.ui.LikeBa.Dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;

import java.util.ArrayList;

public class PopupSortWidget extends BaseEventPopup {

	private ListView lv;
	private ArrayList<SortInfo> arrayList;
	/**
	 * Text colors and backgrounds for normal and highlighted rows. They are read before setAdapter
	 * because the adapter's getView uses them.
	 */
	private int color,colorLight,bg,bgLight;

	public enum SortMode {
		/** 时间、距离、人气 */
		Sort_Like_Mode,
		/** 距离、人气、费用降序、费用升序 */
		Sort_Hot_Place_Mode,
		/** 人气、距离、费用降序、费用升序 */
		Sort_Hot_Place_Mode_User,
	}

	/**
	 * Uses Sort_Like_Mode, so sortId 0, 1 and 2 pick time, distance and popularity.
	 */
	public PopupSortWidget(Activity content, int sortId) {
		this(content, SortMode.Sort_Like_Mode, sortId);
	}

	public PopupSortWidget(Activity content, SortMode mode, int sortId) {
		super(content);
		lv = (ListView) popupView.findViewById(R.id.lvRefresh);
		// A sortId outside the mode's range leaves no row highlighted.
		formatListData(mode, sortId);

		color = content.getResources().getColor(R.color.font_title);
		colorLight = content.getResources().getColor(R.color.color_fe8352);
		bg = content.getResources().getColor(R.color.none);
		bgLight = content.getResources().getColor(R.color.white);

		lv.setAdapter(new SortListAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
					long arg3) {
				if (eventListener != null) {
					PopupObject obj = new PopupObject();
					obj.setWhat(i);
					// The sort key is read from arrayList by the clicked row index, matching the
					// order formatListData built.
					obj.setValue(arrayList.get(i).getSort());
					eventListener.onEventClick(obj);
				}
				dismiss();
			}
		});
	}

	@Override
	public View getView() {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.popup_sort_view, null);
	}

	@Override
	public void findTitleByID() {

	}

	@Override
	public void findMessageByID() {

	}

	@Override
	public void findEventByID() {

	}

	@Override
	public Animation loadAnim() {
		return getTranslateAnimation(500, -1000);
	}

	@Override
	public View getStartAnimViewGroup() {
		return lv;
	}

	/**
	 * name is the visible label, sort is the key sent on click, and flag marks the current choice.
	 */
	public class SortInfo {

		private String name;
		private String sort;
		private boolean flag;

		public SortInfo(String name, String sort, boolean flag) {
			this.name = name;
			this.sort = sort;
			this.flag = flag;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}
	}

	private class SortListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public SortInfo getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, since the option list is fixed once built.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			TextView viewTab = null;
			// Builds a new row only when no view is recycled: a 45dp-high TextView with 15sp text,
			// 20dp left padding and vertically centred text.
			if (view == null) {
				viewTab = new TextView(getContext());
				viewTab.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIHelper.dipToPx(getContext(), 45)));
				viewTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				viewTab.setPadding(UIHelper.dipToPx(getContext(), 20),0,0,0);
				viewTab.setGravity(Gravity.CENTER_VERTICAL);
				view = viewTab;
			} else {
				viewTab = (TextView) view;
			}

			SortInfo info = getItem(position);
			viewTab.setText(info.getName());
			// Both branches set the text color and background, so a recycled row that was
			// highlighted does not keep its highlight.
			if (info.isFlag()) {
				viewTab.setTextColor(colorLight);
				viewTab.setBackgroundColor(bgLight);
			} else {
				viewTab.setTextColor(color);
				viewTab.setBackgroundColor(bg);
			}
			return view;
		}
	}

	private void formatListData(SortMode sortMode, int sortId) {
		// arrayList has no initializer, so the first call creates it; clear lets any later call
		// rebuild from scratch.
		if (arrayList == null) {
			arrayList = new ArrayList<SortInfo>();
		}
		arrayList.clear();
		switch (sortMode) {
		case Sort_Like_Mode:
			arrayList.add(new SortInfo(getResourcesData(R.string.time),
					"add_time", (sortId == 0)));
			arrayList.add(new SortInfo(getResourcesData(R.string.distance),
					"distance", (sortId == 1)));
			arrayList.add(new SortInfo(getResourcesData(R.string.popularity),
					"hot", (sortId == 2)));
			break;
		case Sort_Hot_Place_Mode:
			arrayList.add(new SortInfo(getResourcesData(R.string.distance),
					"distance", (sortId == 0)));
			arrayList.add(new SortInfo(getResourcesData(R.string.popularity),
					"hot", (sortId == 1)));
			arrayList.add(new SortInfo(getResourcesData(R.string.cost_desc),
					"expense_down", (sortId == 2)));
			arrayList.add(new SortInfo(getResourcesData(R.string.cost_asc),
					"expense_up", (sortId == 3)));
			break;
		case Sort_Hot_Place_Mode_User:
			arrayList.add(new SortInfo(getResourcesData(R.string.popularity),
					"hot", (sortId == 0)));
			arrayList.add(new SortInfo(getResourcesData(R.string.distance),
					"distance", (sortId == 1)));
			arrayList.add(new SortInfo(getResourcesData(R.string.cost_desc),
					"expense_down", (sortId == 2)));
			arrayList.add(new SortInfo(getResourcesData(R.string.cost_asc),
					"expense_up", (sortId == 3)));
			break;

		default:
			break;
		}

	}

	/**
	 * Resolves a label string through the popup's context resources.
	 */
	public String getResourcesData(int res) {
		return getContext().getResources().getString(res);
	}

}
