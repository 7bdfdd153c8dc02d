/*
 * Shows a two-pane popup: the left list holds CategoryInfo entries and the right list holds the
 * sub-items of the chosen category. The constructor opens the first flagged category, or else the
 * first entry. Each left-list click reopens the right pane through initListDetails. The flag on
 * each CategoryInfo in the shared arrayList marks the open category. Only a tap on a right-list
 * item reports through the listener and closes the popup.
 */
package com.valvitor.ui.LikeBa.Dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvitor.R;
import com.valvitor.api.data.likeba.CategoryDetailsInfo;
import com.valvitor.api.data.likeba.CategoryInfo;
import com.valvitor.ui.ItemApadter.LikeBa.PopupCategoryDetailsAdapter;
import com.valvitor.ui.ItemApadter.LikeBa.PopupCategoryListAdapter;
import com.valvitor.widget.popup.BasePopup;

import java.util.ArrayList;

/**
 * 分类类别
 */
public class PopupCategoryWidget extends BasePopup implements AdapterView.OnItemClickListener{
	
	/**
	 * Only getView assigns this, yet the constructor reads it right after super, so it relies on
	 * getView having run by then. Because the field has no initializer, that value is not reset
	 * when field initializers run.
	 */
	private View rlPage;
	private boolean isCheckItem = false;
	private ListView lvCategory;
	private ListView lvDetails;
	
	private ArrayList<Object> arrayList;
	private PopupCategoryListAdapter adapterType;
	
	private String categoryTheme;
	
	private OnPopupCategoryListener listener;
	
	/**
	 * Every element must be a CategoryInfo, and the list must not be empty because the fallback
	 * reads index 0.
	 */
	public PopupCategoryWidget(Activity context,ArrayList<Object> arrayList){
		super(context);
		this.arrayList = arrayList;
		
		lvCategory = (ListView) rlPage.findViewById(R.id.area_place_list);
		lvDetails = (ListView) rlPage.findViewById(R.id.area_details_list);
		
		adapterType = new PopupCategoryListAdapter(context,arrayList);
		lvCategory.setAdapter(adapterType);
		lvCategory.setOnItemClickListener(this);
		setCancelPopupListener(rlPage.findViewById(R.id.ControlsOne));
		
		for(int i=0;i<arrayList.size();i++){
			CategoryInfo info = (CategoryInfo)arrayList.get(i);
			if(info.isFlag()){
				isCheckItem = true;
				lvCategory.setSelection(i);
				initListDetails(info,i);
				adapterType.notifyDataSetChanged();
				break;
			}
		}
		// With no flagged entry the first one is opened; if its sub-list is empty the right pane
		// stays blank.
		if(!isCheckItem){
			initListDetails((CategoryInfo)arrayList.get(0), 0);
			adapterType.notifyDataSetChanged();
		}
	}
	
	/**
	 * Does nothing when the category has no sub-items, so the flags and the right pane keep their
	 * previous state.
	 */
	private void initListDetails(final CategoryInfo info,final int position){
		if(info.getArrayList() != null && info.getArrayList().size() > 0){
			categoryTheme = info.getCategory();
			chooseListItem(position);
			PopupCategoryDetailsAdapter adapter = new PopupCategoryDetailsAdapter(getContext(),info);
			lvDetails.setAdapter(adapter);
			lvDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index,
						long id) {
					info.setChooseItem(index);
					if(listener != null){
						CategoryDetailsInfo infoData = (CategoryDetailsInfo) lvDetails.getAdapter().getItem(index);
						// The first category always reports an empty detail. Elsewhere, row 0
						// reports the category name itself and other rows report their own name:
						// for category 2 named X, row 0 gives (X, X) and row 3 gives (X, name of
						// row 3).
						if(position == 0)
							listener.onPopupCategory(categoryTheme,"");
						else{
							if(index == 0) listener.onPopupCategory(categoryTheme,info.getCategory());
							else listener.onPopupCategory(categoryTheme,infoData.getName());
						}
					}
					dismiss();
				}
			});
		}
	}
	
	@Override
	public View getView() {
		rlPage = LayoutInflater.from(getContext()).inflate(R.layout.popup_place_near_by_view, null);
		return rlPage;
	}

	@Override
	public Animation loadAnim() {
		return getTranslateAnimation(500, -1000);
	}

	@Override
	public View getStartAnimViewGroup() {
		return rlPage.findViewById(R.id.LayoutOne);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,long id) {
		CategoryInfo info = adapterType.getItem(index);
		if(info != null){
			initListDetails(info,index);
			adapterType.notifyDataSetChanged();
		}
	}
	
	/**
	 * Clears the flag on every other entry and sets it on position, so at most one category stays
	 * flagged.
	 */
	private void chooseListItem(int position){
		for(int i=0;i<arrayList.size();i++){
			CategoryInfo data = (CategoryInfo)arrayList.get(i);
			if(i != position && data.isFlag()){
				data.setFlag(false);
				arrayList.set(i, data);
			}else if(i == position && !data.isFlag()){
				data.setFlag(true);
				arrayList.set(i, data);
			}
		}
	}
	
	public void setOnPopupCategoryListener(OnPopupCategoryListener listener){
		this.listener = listener;
	}
	
	public interface OnPopupCategoryListener{
		public void onPopupCategory(String theme,String detailName);
	}

}
