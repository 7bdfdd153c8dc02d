/*
 * Shows each RegionsInfo as a PopupChoiceListAdapter row, with the district name as text and
 * isChecked, not a flag, deciding whether the row gets the chosen colours.
 */
package com.valvitor.ui.ItemApadter.LikeBa;

import android.app.Activity;
import android.widget.TextView;

import com.valvitor.api.data.likeba.RegionsInfo;
import com.valvitor.ui.ItemApadter.PopupChoiceListAdapter;

import java.util.List;

/**
 * Left column of the regions popup: the districts. The chosen row is white and highlighted; the others are grey.
 */
public class PopupRegionsListAdapter extends PopupChoiceListAdapter {

	public PopupRegionsListAdapter(Activity context, List<Object> arrayList) {
		super(context, arrayList);
	}

	@Override
	protected void bind(TextView row, Object item) {
		// Every item must be a RegionsInfo or this cast throws.
		RegionsInfo info = (RegionsInfo) item;
		row.setText(info.getDistrictName());
		showChosen(row, info.isChecked());
	}
}
