/*
 * Shows a two-pane popup: a left list of RegionsInfo entries and a right list of the chosen
 * region's details. Tapping a detail sends the stored LBS city and the region to
 * OnRegionsItemClickListener, then dismisses. The constructor opens the first checked region, or
 * else region 0. Left clicks uncheck the other regions and then open the new one through
 * initAreaDetailsList, which only sets a flag, so clearing the others is up to the caller.
 */
package com.valvitor.ui.LikeBa.Dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvitor.R;
import com.valvitor.api.data.likeba.RegionsInfo;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.ItemApadter.LikeBa.PopupRegionsDetailsListAdapter;
import com.valvitor.ui.ItemApadter.LikeBa.PopupRegionsListAdapter;
import com.valvitor.utils.Logger;
import com.valvitor.widget.popup.BasePopup;

import java.util.ArrayList;

/**
 * 区域位置
 */
public class PopupRegionsWidget extends BasePopup implements
		AdapterView.OnItemClickListener {

	/**
	 * Only getView assigns this, and the constructor reads it right after super; with no
	 * initializer, a value set during the superclass constructor is not reset.
	 */
	private View rlPage;
	private boolean isCheckItem = false;
	private ListView lvArea;
	private ListView lvDetails;

	private ArrayList<Object> arrayList;
	private PopupRegionsListAdapter adapterArea;

	private OnRegionsItemClickListener listener;
	
	private  Logger logger = new Logger(this.getClass().getSimpleName());

	/**
	 * Elements must be RegionsInfo, and the list must be non-empty for the index-0 fallback.
	 */
	public PopupRegionsWidget(Activity context, ArrayList<Object> arrayList) {
		super(context);
		this.arrayList = arrayList;

		lvArea = (ListView) rlPage.findViewById(R.id.area_place_list);
		lvDetails = (ListView) rlPage.findViewById(R.id.area_details_list);

		adapterArea = new PopupRegionsListAdapter(context, arrayList);
		lvArea.setAdapter(adapterArea);
		lvArea.setOnItemClickListener(this);
		setCancelPopupListener(rlPage.findViewById(R.id.ControlsOne));

		for (int i = 0; i < arrayList.size(); i++) {
			RegionsInfo data = (RegionsInfo) arrayList.get(i);
			if (data.isChecked()) {
				isCheckItem = true;
				initAreaDetailsList(i);
				break;
			}
		}
		// 未选择, 那么默认选中第一个
		if (!isCheckItem) {
			initAreaDetailsList(0);
		}
	}

	/**
	 * Marks position checked without unchecking any other region. It then rebuilds the right pane
	 * with a listener that captures this region and its index.
	 */
	private void initAreaDetailsList(final int position) {
		final RegionsInfo info = (RegionsInfo) arrayList.get(position);
		info.setChecked(true);
		arrayList.set(position, info);
		adapterArea.notifyDataSetChanged();

		final PopupRegionsDetailsListAdapter adapterDetails = new PopupRegionsDetailsListAdapter(
				getContext(), info);
		lvDetails.setAdapter(adapterDetails);
		lvDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				logger.i("List Details click : "+i);
				info.setChooseItem(i);
				if (listener != null) {
					String city = LocalStore.shareInstance().getStoreOnlyFlag().getLBSCity();
					// Drops a trailing 市 or 县 only when the name is longer than two characters, so
					// a three-character name shrinks to two while a two-character name stays
					// whole.
					if(city.length() > 2 && (city.endsWith("市") || city.endsWith("县"))) {
						city = city.substring(0,city.length()-1);
					}
					// position goes out as cityPos, the region's index in arrayList.
					listener.onRegionsItemClick(city, info.getDistrictName(),info,position);
				}
				dismiss();
			}
		});
	}

	@Override
	public View getView() {
		rlPage = LayoutInflater.from(getContext()).inflate(
				R.layout.popup_place_near_by_view, null);
		return rlPage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		RegionsInfo info = (RegionsInfo) arrayList.get(index);
		// Clicking the region that is already checked does nothing.
		if (!info.isChecked()) {
			// A single pass unchecks every other region, refreshing the adapter on each change,
			// and opens the clicked region when the loop reaches it; afterwards only index is
			// checked.
			for (int i = 0; i < arrayList.size(); i++) {
				RegionsInfo data = (RegionsInfo) arrayList.get(i);
				if (data.isChecked() && i != index) {
					data.setChecked(false);
					arrayList.set(i, data);
					adapterArea.notifyDataSetChanged();
				} else if (i == index && !data.isChecked()) {
					initAreaDetailsList(index);
				}
			}
		}
	}

	public void setOnRegionsItemClickListener(
			OnRegionsItemClickListener listener) {
		this.listener = listener;

	}

	@Override
	public Animation loadAnim() {
		return getTranslateAnimation(500, -1000);
	}

	@Override
	public View getStartAnimViewGroup() {
		return rlPage.findViewById(R.id.LayoutOne);
	}

	public interface OnRegionsItemClickListener {
		public void onRegionsItemClick(String cityName, String regionsName,RegionsInfo info, int cityPos);

	}

}
