/*
 * Drop-down popup with two lists: screen category types on one side and, for the selected type,
 * its detail entries on the other. The selected type is the one whose flag is set; tapping a type
 * moves the flag to it and refills the detail list. Tapping a detail row reports a name, or null
 * for the first row, to the registered listener and dismisses the popup, and every dismiss is also
 * forwarded to that listener.
 */
package com.valvitor.ui.Activity.Comment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valvitor.R;
import com.valvitor.api.data.comment.CategoryDetailsInfo;
import com.valvitor.api.data.comment.CategoryScreenInfo;
import com.valvitor.ui.ItemApadter.Comment.PopupPlaceScreenDetailsAdapter;
import com.valvitor.ui.ItemApadter.Comment.PopupPlaceScreenTypeAdapter;
import com.valvitor.widget.popup.BasePopup;

import java.util.List;

public class PlaceScreenTypeWidget extends BasePopup implements
		android.widget.AdapterView.OnItemClickListener {
	private View rlPage;
	private List<CategoryScreenInfo> list;
	private ListView lvType;
	private ListView lvDetails;
	private PopupPlaceScreenTypeAdapter adapterType;
	private OnPlaceScreenModelListener listener;

	public PlaceScreenTypeWidget(Activity context, List<CategoryScreenInfo> list) {

		super(context);

		this.list = list;
		logger.setTag(getClass().getSimpleName());

		// rlPage must be non-null at this point, and it is assigned only in getView.
		lvType = (ListView) rlPage
				.findViewById(R.id.popup_place_screen_type_list);
		lvDetails = (ListView) rlPage
				.findViewById(R.id.popup_place_screen_details_list);
		adapterType = new PopupPlaceScreenTypeAdapter(context, list);
		lvType.setAdapter(adapterType);
		lvType.setOnItemClickListener(this);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
		// Opens on the first flagged type, or on the first type when none is flagged; an empty
		// list leaves the details list without an adapter.
		for (int i = 0; i < list.size(); i++) {
			CategoryScreenInfo info = list.get(i);
			if (info.isFlag()) {
				lvType.setSelection(i);
				initListDetails(info.getArrayList());
				return;
			}
		}
		if (list.size() > 0) {
			initListDetails(list.get(0).getArrayList());
		}
	}

	@Override
	public View getView() {
		rlPage = LayoutInflater.from(getContext()).inflate(
				R.layout.popup_place_screen_type_view, null);
		return rlPage;
	}

	public void showAsDropDown(View v) {
		try {
			popup.showAsDropDown(v);
		} catch (Exception e) {
			logger.w(e);
		}
	}

	/**
	 * The no-argument form does nothing; this class is shown with showAsDropDown(View).
	 */
	@Override
	public void showAsDropDown() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CategoryScreenInfo info = (CategoryScreenInfo) adapterType.getItem(position);
		if (info != null) {
			// Clears only the first flagged entry, so with at most one flag set beforehand exactly
			// one is set afterwards, e.g. flag on 2 then tapping 4 leaves only 4 set.
			for (int i = 0; i < list.size(); i++) {
				CategoryScreenInfo data = list.get(i);
				if (data.isFlag()) {
					data.setFlag(false);
					list.set(i, data);
					break;
				}
			}
			info.setFlag(true);
			list.set(position, info);
			adapterType.notifyDataSetChanged();
			initListDetails(info.getArrayList());
		}

	}

	private void initListDetails(List<CategoryDetailsInfo> list) {
		// A null or empty detail list keeps the previous adapter and click listener in place.
		if (list != null && list.size() > 0) {
			lvDetails.setAdapter(new PopupPlaceScreenDetailsAdapter(
					getContext(), list));
			lvDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row 0 reports null instead of a name; every tap dismisses the popup, even
					// when the looked-up info is null.
					if (position == 0) {
						if (listener != null) {
							listener.onPlaceScreenModel(null);
						}
					} else {
						CategoryDetailsInfo info = (CategoryDetailsInfo) lvDetails
								.getAdapter().getItem(position);
						if (info != null) {
							if (listener != null) {
								listener.onPlaceScreenModel(info.getName());
							}
						}
					}
					dismiss();
				}
			});
		}
	}

	public interface OnPlaceScreenModelListener {
		public void onPlaceScreenModel(String model);

		public void onDismiss();
	}

	public void setOnPlaceScreenModelListener(
			OnPlaceScreenModelListener listener) {
		this.listener = listener;
	}
}
