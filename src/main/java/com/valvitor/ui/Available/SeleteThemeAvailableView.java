/*
 * Lets the user pick up to three themes for a free-time slot from a fixed resource list shown in a
 * grid, where the last list entry acts as an exclusive catch-all. The incoming comma-separated
 * categories pre-check matching entries. Each tap toggles one entry under the cap and the
 * catch-all rule, and the adapter redraws from the same list. The title button joins the checked
 * names back into a comma-separated string and returns it under "category" with result code 2.
 */
package com.valvitor.ui.Available;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.available.SeleteThemeInfo;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SeleteThemeAvailableView extends WJBaseActivity {

	private Logger logger = new Logger(getClass().getSimpleName());
	private GridView gv;
	private ArrayList<SeleteThemeInfo> arrayList;
	private SeleteThemeGridAdapter adapter;
	
	private String categorys;
	private int defaultColor;
	private int lightColor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available_selete_theme_view);
		setTitleView(R.string.available_theme);
		setTitleRightBtn(R.string.done, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("category", getCategorys());
				Intent i = new Intent();
				i.putExtras(b);
				setResult(2, i);//参数：resultCode和返回的数据
				finish();
			}
		});
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// If the intent has no extras, categorys stays null and nothing is pre-checked.
			categorys = bundle.getString("categorys");
			logger.i("Categorys : " + categorys);
		}
		defaultColor = getResources().getColor(R.color.black);
		lightColor = getResources().getColor(R.color.white);
		init();
	}

	private void init() {
		// Keyed by position but only searched by value, so it acts as a set of previously chosen
		// names; names not in the resource list are dropped.
		HashMap<Integer,String> oldArrays = new HashMap<Integer,String>();
		if(!StringUtils.isEmpty(categorys)){
			String[] categoryArrays = categorys.split(",");
			for(int k = 0; k < categoryArrays.length; k++){
				oldArrays.put(k, categoryArrays[k]);
			}
		}
		logger.i("SparseArray Size : " + oldArrays.size());
		String[] themeArrays = getResources().getStringArray(R.array.available_selete_theme);
		arrayList = new ArrayList<SeleteThemeInfo>();
		for(String value : themeArrays){
			SeleteThemeInfo info = new SeleteThemeInfo(value);

			// This is an exact string match, so an incoming name written differently from the
			// resource entry stays unchecked.
			boolean flag = oldArrays.containsValue(value);
			logger.i("Index Of Value : " + flag);
			info.setChecked(flag);
			
			arrayList.add(info);
		}
		
		gv = (GridView)findViewById(R.id.selete_theme_gv);
		adapter = new SeleteThemeGridAdapter();
		gv.setAdapter(adapter);
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Counts every checked entry, including the catch-all.
				int chooseNum = 0;
				for(SeleteThemeInfo s : arrayList){
					if(s.isChecked()){
						chooseNum++;
					}
				}
				SeleteThemeInfo info = arrayList.get(position);
				// With three entries already checked, tapping any unchecked entry is refused, even
				// the catch-all, while tapping a checked one unchecks it.
				if(chooseNum >= 3 && !info.isChecked()){
					UIHelper.ToastErrorMessage(SeleteThemeAvailableView.this, R.string.max_selete_three);
				}else{
					info.setChecked(!info.isChecked());
					arrayList.set(position, info);
					
					SeleteThemeInfo infoEnd = arrayList.get(arrayList.size() - 1);
					// Checking the last entry clears all the others, and checking any other entry
					// clears the last one, so the catch-all never stays checked alongside specific
					// themes.
					if(infoEnd.isChecked() && position == arrayList.size() - 1){//选中最后一条"不限"一条
						for(int i = 0 ; i < arrayList.size() - 1; i++){
							SeleteThemeInfo infoTheme = arrayList.get(i);
							infoTheme.setChecked(false);
							arrayList.set(i, infoTheme);
						}
					}else if(infoEnd.isChecked() && position != (arrayList.size() - 1)){//最后一条“不限”设置为未选中
						infoEnd.setChecked(false);
						arrayList.set(arrayList.size() - 1, infoEnd);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private class SeleteThemeGridAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Recycled views keep their holder in the tag, so only new views are inflated.
			if(convertView == null){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(SeleteThemeAvailableView.this).inflate(R.layout.listitem_selete_theme_available,null);
				vh.tv = (TextView)convertView.findViewById(R.id.tv);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			SeleteThemeInfo info = arrayList.get(position);
			vh.tv.setText(info.getName());
			
			// Checked entries get the highlight background with the white text colour read in
			// onCreate, and unchecked ones a plain background with black text.
			if(info.isChecked()){//checked
				vh.tv.setBackgroundResource(R.color.btn_comment_style);
				vh.tv.setTextColor(lightColor);
			}else{//none
				vh.tv.setBackgroundResource(R.color.none);
				vh.tv.setTextColor(defaultColor);
			}
			return convertView;
		}	
		private class ViewHolder{
			private TextView tv;
		}
	}	

	private String getCategorys(){
	
		String data ;
		SeleteThemeInfo infoEnd = arrayList.get(arrayList.size() - 1);
		// Checked "A" and "B" build "A,B,", and the trailing comma is cut to give "A,B"; with
		// nothing checked the result is an empty string.
		if(!infoEnd.isChecked()){
			StringBuffer sb = new StringBuffer();
			for(SeleteThemeInfo info : arrayList){
				if(info.isChecked()){
					sb.append(info.getName());
					sb.append(",");
				}
			}
			data = sb.toString().trim();
			if(data.length() > 0){
				data = data.substring(0, data.length() - 1);
			}
		}else{
			// When the catch-all is checked, the answer is the unlimited-theme text rather than
			// the entry's own name.
			data = getResourcesData(R.string.theme_unlimited);
		}

		return data;
	}
}
