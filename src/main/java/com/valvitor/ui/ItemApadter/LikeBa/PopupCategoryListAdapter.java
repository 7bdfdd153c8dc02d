/*
 * Shows each CategoryInfo as a PopupChoiceListAdapter row, with the category text and the flag
 * choosing the chosen or plain colours.
 */
package com.valvitor.ui.ItemApadter.LikeBa;

import android.app.Activity;
import android.widget.TextView;

import com.valvitor.api.data.likeba.CategoryInfo;
import com.valvitor.ui.ItemApadter.PopupChoiceListAdapter;

import java.util.List;

/**
 * Left column of the category popup: the categories. The chosen row is white and highlighted; the others are grey.
 */
public class PopupCategoryListAdapter extends PopupChoiceListAdapter {

	public PopupCategoryListAdapter(Activity context, List<Object> arrayList) {
		super(context, arrayList);
	}

	/**
	 * Narrows the type so callers get a CategoryInfo without a cast; it throws if the list holds
	 * anything else.
	 */
	@Override
	public CategoryInfo getItem(int position) {
		return (CategoryInfo) super.getItem(position);
	}

	@Override
	protected void bind(TextView row, Object item) {
		CategoryInfo info = (CategoryInfo) item;
		row.setText(info.getCategory());
		showChosen(row, info.isFlag());
	}
}
