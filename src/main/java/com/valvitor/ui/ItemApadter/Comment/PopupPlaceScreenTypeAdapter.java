/*
 * Shows each CategoryScreenInfo as a one-line PopupChoiceListAdapter row, with the name as text
 * and the flag choosing the chosen or plain colours through showChosen.
 */
package com.valvitor.ui.ItemApadter.Comment;

import android.app.Activity;
import android.widget.TextView;

import com.valvitor.api.data.comment.CategoryScreenInfo;
import com.valvitor.ui.ItemApadter.PopupChoiceListAdapter;

import java.util.List;

/**
 * Left column of the place screen popup: the categories. The chosen row is white and highlighted; the others are grey.
 */
public class PopupPlaceScreenTypeAdapter extends PopupChoiceListAdapter {

	public PopupPlaceScreenTypeAdapter(Activity context, List<CategoryScreenInfo> arrayList) {
		super(context, arrayList);
	}

	@Override
	protected void bind(TextView row, Object item) {
		// Every item must be a CategoryScreenInfo; anything else fails this cast.
		CategoryScreenInfo info = (CategoryScreenInfo) item;
		row.setText(info.getName());
		showChosen(row, info.isFlag());
	}
}
