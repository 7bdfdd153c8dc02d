/*
 * Binds UserAvailableInfo rows showing time, place or categories and a status button, and runs the
 * booking flow from a free row. Tapping the button of a status-0 row calls checkTrystRequest,
 * which posts a CheckTrystTaModeRequest for that free ID behind a progress dialog. If the check
 * passes with publish 1, a list of the row's comma-separated categories opens. Picking one maps
 * the name to a category code and starts SeletePartyPlaceView for a result. Error code 1018 opens
 * a phone popup whose event runs the same check again.
 */
package com.valvitor.ui.ItemApadter.Available;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.available.CheckTrystTaInfo;
import com.valvitor.api.data.available.UserAvailableInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.available.CheckTrystTaModeRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.Activity.Comment.SeletePartyPlaceView;
import com.valvitor.ui.Available.Dialog.PopupVerifiPhoneWidget;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.CircleImageView;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 小记时间适配器
 */
public class TaAvailableListAdapter extends BaseAdapter {	
	private LayoutInflater inflater;
	/**
	 * Kept as an Activity rather than a plain Context because skipSeleteAddress needs
	 * startActivityForResult.
	 */
	private Activity context;
	/**
	 * Each element is cast to UserAvailableInfo in getView, so any other element type throws
	 * ClassCastException when its row is bound.
	 */
	private ArrayList<Object> arrayList;
	/**
	 * Resolved once in the constructor so getView does not look up the colors for every row.
	 */
	private int colorTrystTa, colorTrystOver;
	private Logger logger = new Logger(getClass().getSimpleName());
	
	public TaAvailableListAdapter(Activity context, ArrayList<Object> arrayList){
		this.context = context;
		this.arrayList = arrayList;
		this.inflater = LayoutInflater.from(context);
		this.colorTrystTa = context.getResources().getColor(R.color.selete_place_near_click);
		this.colorTrystOver = context.getResources().getColor(R.color.font_title);
	}

	@Override
	public int getCount() {
		return this.arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_ta_available_view, null);
			vh.iv = (CircleImageView) convertView.findViewById(R.id.available_head);
			vh.tvTime = (TextView) convertView.findViewById(R.id.available_time);
			vh.tvTheme = (TextView) convertView.findViewById(R.id.available_theme);
			vh.btn = (Button) convertView.findViewById(R.id.available_tryst_btn);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		final UserAvailableInfo info = (UserAvailableInfo) getItem(position);
		// Resets the avatar and click handler before the status switch so a recycled row that was
		// free does not keep them. Each case turns on only what it needs.
		vh.iv.setVisibility(View.GONE);
		vh.btn.setOnClickListener(null);
		// Status 0 gets a tappable booking button with a gender placeholder image. Status 1 shows
		// the other user's avatar and a plain label. Status 3 shows a plain finished label.
		switch(info.getStatus()){
			case 0:  //空闲，可约
				vh.btn.setText(R.string.tryst_ta);
				vh.btn.setTextColor(this.colorTrystTa);
				vh.btn.setTextSize(14f);
				vh.btn.setBackgroundResource(R.color.ta_available_tryst_btn);
				vh.btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击约会按钮
						checkTrystRequest(info.getFreeID(), info.getCategorys());
					}
				});
				vh.iv.setVisibility(View.VISIBLE);
				// Gender 0, 1 and 2 select the unlimited, female and male placeholder drawables.
				switch(info.getGender()){
				case 0:
					vh.iv.setImageResource(R.drawable.available_tryst_big_unlimited);
					break;
				case 1:
					vh.iv.setImageResource(R.drawable.available_tryst_big_female);
					break;
				case 2:
					vh.iv.setImageResource(R.drawable.available_tryst_big_male);
					break;
				}
				break;
			case 1:
				vh.iv.setVisibility(View.VISIBLE);
				vh.iv.load80X80Image(info.getAvatar());
				logger.i("Avatar : " + info.getAvatar());
				vh.btn.setText(R.string.already_has_tryst);
				vh.btn.setTextColor(this.colorTrystOver);
				vh.btn.setPadding(0, 0, 0, 0);
				vh.btn.setTextSize(16f);
				vh.btn.setBackgroundResource(R.color.none);
				vh.btn.setOnClickListener(null);
				vh.tvTheme.setCompoundDrawables(null, null, null, null);
				break;
			case 3:
				vh.iv.setVisibility(View.VISIBLE);
				vh.btn.setText(R.string.tryst_over);
				vh.btn.setTextColor(this.colorTrystOver);
				vh.btn.setPadding(0, 0, 0, 0);
				vh.btn.setTextSize(16f);
				vh.btn.setBackgroundResource(R.color.none);
				vh.btn.setOnClickListener(null);
				vh.tvTheme.setCompoundDrawables(null, null, null, null);
				break;
		}
		// For example, the formatted begin time, then day name, then period, joined by single
		// spaces.
		vh.tvTime.setText(getTimeData(info.getBegin_time(), info.getDayName(), info.getPeriod()));
		// A non-empty address wins. Otherwise the categories are shown with commas swapped for a
		// middle dot, so "a,b" becomes "a·b". getAddress must not return null here.
		if(info.getAddress().length() > 0){
			vh.tvTheme.setText(info.getAddress());
		}else{
			vh.tvTheme.setText(info.getCategorys().replaceAll(",", "·"));
		}
		return convertView;
	}
	
	private class ViewHolder{
		private CircleImageView iv;
		private TextView tvTime, tvTheme;
		private Button btn;
	}
	
	/**
	 * Formats begin_time, taken as epoch milliseconds, with the pattern stored in
	 * R.string.format_available_ta. It then appends the day name and the period, each after a
	 * space.
	 */
	private String getTimeData(long begin_time, String dayName, String perioed){
		Date d = new Date(begin_time);
		SimpleDateFormat sdf = new SimpleDateFormat(this.context.getResources()
				.getString(R.string.format_available_ta));
		StringBuffer sb = new StringBuffer();
		sb.append(sdf.format(d)).append(" ").append(dayName).append(" ").append(perioed);
		return sb.toString();
	}
	
	/**
	 * The progress dialog opens in onStart and is dismissed first in both onSuccess and onFailure,
	 * so it never outlives the request. free_id and category are captured so the phone popup can
	 * retry with the same values.
	 */
	private void checkTrystRequest(final int free_id, final String category){
		final WJProgressDialog progressDialog = new WJProgressDialog(context);
		final CheckTrystTaModeRequest request = new CheckTrystTaModeRequest();
		request.setFree_id(free_id);
		request.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onSuccess(BaseResponse response) {
				progressDialog.dismiss();
				// Only status 1 reads the data. Publish 0 toasts the server's reason and publish 1
				// opens the category list. A null info or any other publish value does nothing.
				if(response.getStatus() == 1){
					CheckTrystTaInfo info = (CheckTrystTaInfo) response.getData();
					if(info != null){
						if(info.getPublish() == 0){  //不可发布，提示原因
							UIHelper.ToastErrorMessage(context, info.getPublishInfo());
						}else if(info.getPublish() == 1){  //可发布，选择品类
							showSeleteCategory(free_id, info.getOrderUID(), category);
						}
					}
				}else{
					// Code 1018 leads to the phone popup. Every other code is toasted through
					// ErrorUtils, the same handling that onFailure uses.
					if(response.getError_code() == 1018){
						showPopupVerifiPhone(free_id, category);
					}else{
						UIHelper.ToastErrorMessage(context, 
								ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
					}
				}
			}
			
			@Override
			public void onStart(BaseResponse response) {
				progressDialog.setMsgText(R.string.msg_tryst_check);
				progressDialog.show();
			}
			
			@Override
			public void onFailure(BaseResponse response) {
				progressDialog.dismiss();
				if(response.getError_code() == 1018){
					showPopupVerifiPhone(free_id, category);
				}else{
					UIHelper.ToastErrorMessage(context, 
							ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
				}
			}
		});
		request.executePost();
	}
	
	/**
	 * 展示Popup列表
	 * @param free_id
	 * @param orderUID
	 * @param category	品类
	 */
	private void showSeleteCategory(final int free_id, final String orderUID, final String category){
		// An empty category string gives no choices to show, so a data-error toast appears instead
		// of the popup.
		if(!StringUtils.isEmpty(category)){
			final String[] arrays = category.split(",");
			PopupListDialogWidget popup = new PopupListDialogWidget(this.context);
			popup.setTitle(R.string.selete_category);
			popup.setAdapter(arrays);
			popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
				@Override
				public void onEventClick(PopupObject obj) {
					// obj.getWhat() is used as the index into arrays, the tapped row. Both the
					// mapped code and the shown name are passed on.
					skipSeleteAddress(free_id, orderUID, checkCategory(arrays[obj.getWhat()]), arrays[obj.getWhat()]);
				}
			});
			popup.showPopupWindow();
		}else{
			UIHelper.ToastErrorMessage(this.context, R.string.msg_data_error);
		}
	}

	/**
	 * 跳转到添加地址页面
	 * @param free_id
	 * @param orderUID
	 * @param category
	 * @param categoryName
	 */
	private void skipSeleteAddress(int free_id, String orderUID, String category, String categoryName){
		// The four extras carry the chosen category, its name, the free ID and the order UID.
		// Request code 2 lets the Activity's onActivityResult tell this result apart from others.
		Bundle b = new Bundle();
		b.putString("category", category);
		b.putString("categoryName", categoryName);
		b.putInt("freeID", free_id);
		b.putString("orderUID", orderUID);
		Intent intent = new Intent(this.context, SeletePartyPlaceView.class);
		intent.putExtras(b);
		this.context.startActivityForResult(intent, 2);
	}
	
	/**
	 * 根据名字获取品类代码
	 * @param categoryName
	 * @return
	 */
	private String checkCategory(String categoryName){
		// Matches the localized display name against string resources and returns the matching
		// category-code resource. The shopping name is passed through unchanged, and an unmatched
		// name yields "".
		String categoryData = "";
		if(categoryName.equals(this.getResourcesData(R.string.dinner_party))){
			categoryData = this.getResourcesData(R.string.category_food);
		}else if(categoryName.equals(this.getResourcesData(R.string.k_song))){
			categoryData = this.getResourcesData(R.string.category_ktv);
		}else if(categoryName.equals(this.getResourcesData(R.string.see_movie))){
			categoryData = this.getResourcesData(R.string.category_movie);
		}else if(categoryName.equals(this.getResourcesData(R.string.sport))){
			categoryData = this.getResourcesData(R.string.category_sport);
		}else if(categoryName.equals(this.getResourcesData(R.string.category_shoping))){
			categoryData = categoryName;
		}
		return categoryData;
	}
	
	private String getResourcesData(int resources){
		return this.context.getResources().getString(resources);
	}
	
	/**
	 * Each popup event reruns checkTrystRequest with the same free ID and category, so the whole
	 * check repeats after the user acts.
	 */
	private void showPopupVerifiPhone(final int free_id, final String category){
		PopupVerifiPhoneWidget popup = new PopupVerifiPhoneWidget(this.context);
		popup.setTitle(R.string.your_not_bind_phone);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				checkTrystRequest(free_id, category);
			}
		});
		popup.showPopupWindow();
	}
}
