/*
 * Lets the user pick a city from a sectioned list and returns the choice by storing it as the
 * target city, then finishing with result code 3. The list mixes letter headers (single-character
 * strings) with city names. They appear under a fixed first row that holds the current located
 * city and a grid of hot cities. A letter index bar beside the list jumps to a section through the
 * selector map, which stores the adapter row of each letter header. Cached cities appear at once,
 * and the list is then refreshed through the cities request.
 */
package com.valvitor.ui.LikeBa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.likeba.CitiesRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.StoreOnlyFlag;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCityActivity extends WJBaseTableActivity {
	private CitiesRequest citiesRequest = new CitiesRequest();
	private LinearLayout layoutIndex;
	/**
	 * Maps an index letter to the adapter row of its header; "#" always maps to row 0, the fixed
	 * first row.
	 */
	private HashMap<String, Integer> selector = new HashMap<String, Integer>();
	private TextView tv_show;
	private ListViewAdapter adapter;
	
	private String[] indexStr = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N","O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	/**
	 * Pixel height of one index letter, computed once the index bar has been measured.
	 */
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);

		layoutIndex = (LinearLayout) findViewById(R.id.letter_index);
		layoutIndex.setBackgroundResource(R.color.color_00000000);
		tv_show = (TextView)findViewById(R.id.letter_float);
		tv_show.setVisibility(View.GONE);
		adapter = new ListViewAdapter(this,arrayList);
		
		super.bindPullListViewControl(R.id.listView, adapter);
		citiesRequest.setOnResponseListener(this);
		// A cached list fills the screen immediately; without one the timestamp is set to 0 so
		// that reload starts from an empty list.
		TableList tableList = citiesRequest.loadCache();
		arrayList.clear();
		if(tableList != null){
			setTitleView(String.format(getResourcesData(R.string.cureent_city_xx),StoreOnlyFlag.getInstance().getLBSCity()));
			ArrayList<Object> l = tableList.getArrayList();
			initSelector(l);
			arrayList.addAll(tableList.getArrayList());
			tableAdapter.notifyDataSetChanged();
		}else{
			citiesRequest.setTs(0);
		}
		listView.manualRefresh();
	}
	
	/**
	 * Ensures the index bar is built only once, even though window focus can change many times.
	 */
	private boolean flag = false;
	public void onWindowFocusChanged(boolean hasFocus) {

		// The measured height is only known after layout, which is why this runs on a focus
		// change; for example, a 540-pixel bar gives 540 / 27 = 20 pixels per letter.
		if(!flag){
			// 字母索引条的高度
			height = layoutIndex.getMeasuredHeight() / indexStr.length;
			getIndexView();
			flag = true;
		}
	}
	
	/**
	 * 获取索引View
	 */
	private void getIndexView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		for (int i = 0; i < indexStr.length; i++) {
			final TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);
			// The listener sits on the whole index bar, not on each letter, so the touched letter
			// is found from the Y coordinate alone.
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {


				public boolean onTouch(View v, MotionEvent event) {

					if (selector != null) {
						//当前的手按得起始Y值
						float y = event.getY();
						//获取选中的索引
						int index = (int) (y / height);
						// Example: with a height of 20, a touch at y = 65 gives index 3, which is
						// "C". Touches outside the bar fall outside the array and are ignored, as
						// are letters that have no section in the list.
						if (index > -1 && index < indexStr.length) {
							String keyStr = indexStr[index];
							// 判断map中是否存在该索引值
							if (selector.containsKey(keyStr)) {

								int pos = selector.get(keyStr);// 得到该实体类position
								// Header views added to the ListView shift the adapter rows, so
								// their count is added to the stored position.
								if (listView.getHeaderViewsCount() > 0) {
									// 设置选中项
									listView.setSelectionFromTop(listView.getHeaderViewsCount() + pos, 0);
								} else {
									listView.setSelectionFromTop(pos, 0);
								}
								tv_show.setVisibility(View.VISIBLE);
								tv_show.setText(indexStr[index]);
							}
						}

						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							layoutIndex
									.setBackgroundResource(R.color.color_11606060);
							break;
						case MotionEvent.ACTION_UP:
							layoutIndex
									.setBackgroundResource(R.color.color_00000000);
							tv_show.setVisibility(View.GONE);
							break;
						}
					}
					// Returning true consumes the whole gesture, so the move and up events keep
					// arriving here.
					return true;
				}
			});
		}
	}
	
	@Override
	public void OnItemClick(AdapterView<?> parent, View v, int position, long id) {
	}

	@Override
	public void reload() {
		long ts = citiesRequest.getTs();
		// A timestamp of 0 means a full load, so existing rows are cleared before onSuccess
		// appends the new ones.
		if(ts == 0) arrayList.clear();
		citiesRequest.setTs(ts);
		citiesRequest.executePost();
	}

	@Override
	public void loadmore() {
		citiesRequest.executePost();
	}
	
	@Override
	public void onSuccess(BaseResponse response) {
		// Status 1 means success: the rows are appended to arrayList and the selector is rebuilt
		// from a copy of the whole list. Any other status only ends the pull-down refresh and
		// shows the error text.
		if(response.getStatus() == 1){
			TableList tableList = (TableList)response.getData();
			ArrayList<Object> l = tableList.getArrayList();
			// 下拉刷新
			if(listView.getCurrentMode()==PullToRefreshListView.Mode.PULL_FROM_START)
				listView.onRefreshComplete();
			arrayList.addAll(l);
			initSelector(new ArrayList<Object>(arrayList));
			tableAdapter.notifyDataSetChanged();
		}else{
			if(listView.getCurrentMode()==PullToRefreshListView.Mode.PULL_FROM_START)
				listView.onRefreshComplete();
			UIHelper.ToastErrorMessage(this, 
					ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
		}
	}
	
	/**
	 * Only single-character entries count as letter headers. Each one is matched against indexStr
	 * from just after the last matched letter and mapped to i + 1, because adapter row 0 is the
	 * fixed first row. For ["A", "Aba", "B"], "A" maps to 1 and "B" maps to 3. A header whose
	 * letter comes before an already matched letter is not mapped, and a null or empty list leaves
	 * the map unchanged.
	 */
	private void initSelector(ArrayList<Object> l){
		if(l!=null&&l.size()>0){
			selector.clear();
			selector.put(indexStr[0], 0);
			int len = indexStr.length;
			int j = 0;
			for(int i=0,n = l.size();i<n;i++){
				if(l.get(i).toString().length()==1){
					for (int s = j; s < len; s++) {
						if(l.get(i).toString().equals(indexStr[s])){
							selector.put(indexStr[s], i + 1);
							j = s + 1;
						}
					}
					
				}
			}
		}
	}
	
	private class ViewHolderHeader{
		private View view;
		private TextView currentCity;
		private GridView hotCitis;
	}
	
	private class ViewHolderABC{
		private TextView indexTv;
	}
	
	private class ViewHolderText{
		private TextView itemTv;
	}
	
	/**
	 * Adapts the city list with one extra row at position 0 for the fixed first row, so every
	 * other row reads list index row - 1.
	 */
	public class ListViewAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context;
		private List<Object> list;
		private LayoutInflater inflater;
		private ViewHolderHeader vhHeader = null;
		private ViewHolderABC vhABC = null;
		private ViewHolderText vhText = null;
		public ListViewAdapter(Context context, List<Object> list) {
			this.context = context;
			this.list  = list;
			inflater = LayoutInflater.from(this.context);
		}
		
		public void setData(List<Object> list){
			this.list = list;
		}

		public int getCount() {
			// One more than the data size, to make room for the fixed first row.
			return list.size() + 1;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Rows 0 and 1 are always enabled; later rows that hold a single-character letter
			// header are disabled so they cannot be clicked.
			if(position>1){
				String fChar = list.get(position-1).toString();
				if(fChar.length()==1){
					return false;
				}
				return super.isEnabled(position-1);
			}else
				return true;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Type 0 is the fixed first row, 1 is a letter header and 2 is a city;
			// getViewTypeCount returns 3 to match, so recycled views always carry the right
			// holder.
			if(position == 0) return 0;
			String fChar = list.get(position-1).toString();
			if(fChar.length() == 1)
				return 1;
			else 
				return 2;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if(convertView == null){
				switch (type) {
				case 0:
					convertView = inflater.inflate(R.layout.select_city_listview_item_first,null);
					vhHeader = new ViewHolderHeader();
					vhHeader.view = convertView.findViewById(R.id.rl_city);
					vhHeader.currentCity = (TextView) convertView.findViewById(R.id.current_city);
					vhHeader.hotCitis = (GridView) convertView.findViewById(R.id.hot_city);
					convertView.setTag(vhHeader);
					break;
				case 1:
					convertView = inflater.inflate(R.layout.select_city_listview_index,null);
					vhABC = new ViewHolderABC();
					vhABC.indexTv = (TextView) convertView.findViewById(R.id.indexTv);
					convertView.setTag(vhABC);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.select_city_listview_item,null);
					vhText = new ViewHolderText();
					vhText.itemTv = (TextView) convertView.findViewById(R.id.itemTv);
					convertView.setTag(vhText);
					break;
				}
			}else{
				switch (type) {
				case 0:
					vhHeader = (ViewHolderHeader) convertView.getTag();
					break;
				case 1:
					vhABC = (ViewHolderABC) convertView.getTag();
					break;
				case 2:
					vhText = (ViewHolderText) convertView.getTag();
					break;
				}
			}
			
			String text = "";
			if(type != 0)
				text = list.get(position-1).toString();
			switch (type) {
			case 0:
				vhHeader.currentCity.setText(StoreOnlyFlag.getInstance().getLBSCity());
				vhHeader.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishActivity(vhHeader.currentCity.getText().toString());
					}
				});
				// A new hot-city adapter is set each time the first row is bound.
				vhHeader.hotCitis.setAdapter(new SelectCityHotCityListAdapter(context));
				break;
			case 1:
				vhABC.indexTv.setText(text);
				break;
			case 2:
				vhText.itemTv.setText(text);
				// The adapter itself handles city clicks, reading the name back through the row's
				// ViewHolderText tag.
				convertView.setOnClickListener(this);
				break;
			}
	
			return convertView;
		}

		@Override
		public void onClick(View v) {
			finishActivity(((ViewHolderText)v.getTag()).itemTv.getText().toString());
		}		
	}
	
	public class SelectCityHotCityListAdapter extends  BaseAdapter implements View.OnClickListener{
		private LayoutInflater infalter;
		
		public SelectCityHotCityListAdapter(Context c){
			infalter = LayoutInflater.from(c);
		}
		
		@Override
		public int getCount() {
			// Reads the hot cities from the request on every call; if there is no list yet, the
			// grid has zero cells.
			return citiesRequest.getHotCities()==null?0:citiesRequest.getHotCities().size();
		}

		@Override
		public Object getItem(int position) {
			return citiesRequest.getHotCities()==null?null:citiesRequest.getHotCities().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView item;
			if(convertView==null){
				convertView = infalter.inflate(R.layout.select_city_listview_item_first_hot_city_item,null);
				item = (TextView)convertView.findViewById(R.id.hot_city_item);
				// The tag is the TextView itself, so recycled cells need no holder class.
				convertView.setTag(item);
			}else{
				item = (TextView)convertView.getTag();
			}
			item.setText(citiesRequest.getHotCities().get(position));
			// The listener is on the TextView, which is why onClick can cast the clicked view
			// straight to TextView.
			item.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			finishActivity(((TextView)v).getText().toString());
		}
	}
	
	/**
	 * The chosen city travels through the StoreOnlyFlag singleton rather than as an Intent extra;
	 * the returned Intent is empty, and result code 3 signals that a city was selected.
	 */
	private void finishActivity(String cityName){
		Intent intent = new Intent();
		StoreOnlyFlag.getInstance().setTargetCity(cityName);
		this.setResult(3, intent);
		finish();
	}
}
