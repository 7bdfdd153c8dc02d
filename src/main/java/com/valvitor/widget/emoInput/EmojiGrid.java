/*
 * Splits the emoji tag list from FaceManager into pages of PAGE_SIZE and builds one 7-column
 * GridView per page. Each page has its own adapter that views a window of the same shared tag
 * list, starting at page * PAGE_SIZE. Callers read getPageCount, fetch each page with
 * getView(page), and use setOnItemClickListener to put one listener on every page grid.
 */
package com.valvitor.widget.emoInput;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.valvitor.utils.UIHelper;

import java.util.List;

/**
 * 表情
 * 
 */
public class EmojiGrid {
	public final static int PAGE_SIZE = 21;

	private FaceManager fm = FaceManager.getInstance();
	private List<String> tagList = fm.getTags();

	private int pageCount;
	private GridView[] grids;

	private EmojiAdapter[] adapters;

	public EmojiGrid(Context context) {

		int size = tagList == null ? 0 : tagList.size();

		// Ceiling division: the 83 panel tags give 83 / 21 = 3 with remainder 20, so pageCount
		// becomes 4 and the last page holds 20 items; an empty or null list gives zero pages.
		pageCount = size / PAGE_SIZE;
		if (size % PAGE_SIZE > 0) {
			pageCount++;
		}

		grids = new GridView[pageCount];
		adapters = new EmojiAdapter[pageCount];

		for (int i = 0; i < grids.length; i++) {
			grids[i] = new GridView(context);
			grids[i].setNumColumns(7);
			// Pads each grid by 10dp on every side.
			int dp_5 = UIHelper.dipToPx(context, 10);
			grids[i].setPadding(dp_5, dp_5, dp_5, dp_5);
			grids[i].setVerticalScrollBarEnabled(false);
			grids[i].setVerticalFadingEdgeEnabled(false);

			adapters[i] = new EmojiAdapter(fm);
			adapters[i].setData(i * PAGE_SIZE, tagList);
			grids[i].setAdapter(adapters[i]);
			// The page index is stored as the grid's tag, so a shared click listener can tell
			// which page was clicked.
			grids[i].setTag(i);
		}

	}

	public int getPageCount() {
		return pageCount;
	}

	public View getView(int page) {
		return grids[page];
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		for (GridView grid : grids) {
			grid.setOnItemClickListener(l);
		}
	}

	private static class EmojiAdapter extends BaseAdapter {
		private FaceManager fm;
		private int startIndex;
		private List<String> data;

		EmojiAdapter(FaceManager fm) {
			this.fm = fm;
		}

		public void setData(int startIndex, List<String> data) {
			this.startIndex = startIndex;
			this.data = data;
		}

		@Override
		public int getCount() {
			// Clamps the count to what remains after startIndex, at most PAGE_SIZE: with 83 tags,
			// start 63 gives 20, start 21 gives 21, and a start past the end gives 0.
			int size = data == null ? 0 : data.size();

			if (size > 0) {
				size = size - startIndex;
				if (size > 0) {
					size = size > PAGE_SIZE ? PAGE_SIZE : size;
				} else {
					size = 0;
				}
			} else {
				size = 0;
			}
			return size;
		}

		@Override
		public String getItem(int position) {
			// Positions are page-relative, so they are offset by startIndex into the shared list.
			return data.get(startIndex + position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new square ImageView is built only when there is no recycled view; a recycled view
			// only has its image replaced.
			if (convertView == null) {
				ImageView iv = new ImageView(parent.getContext());

				int dp_5 = UIHelper.dipToPx(parent.getContext(), 6);
				iv.setPadding(dp_5, dp_5, dp_5, dp_5
						);
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				int scrw = UIHelper.getScreenPixWidth(parent.getContext());
				// Cell side is (screen width - 2 * padding) / 7, which gives square cells for the
				// 7 columns.
				int columnW = (scrw - dp_5 * 2) / 7;
				iv.setLayoutParams(new AbsListView.LayoutParams(columnW, columnW));

				convertView = iv;
			}

			ImageView iv = (ImageView) convertView;
			// Unknown tags resolve to resource id 0 through ExpressionParser.tagToResId.
			iv.setImageResource(fm.tagToResId(getItem(position)));

			return convertView;
		}
	}

}
