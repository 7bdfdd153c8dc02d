package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.HeadImageView;

import java.util.ArrayList;

/**
 * Lists ranking entries from the fourth one on; the first three entries of data are skipped.
 */
public class CharmTopItemAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<Object> data;

	public CharmTopItemAdapter(Context context, ArrayList<Object> arrayList) {
		this.context = context;
		this.data = arrayList;
		mInflater = LayoutInflater.from(context);
	}
	
	private String getResourcesData(int resources){
		return context.getResources().getString(resources);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// List position 0 reads data index 3, and the row shows rank 4 (number + 1).
		int number = position + 3;
		WJUserInfo info = (WJUserInfo) getItem(number);
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.listitem_charmtop_other, null);
		}
		initRow(convertView, info, number);
		return convertView;
	}
	
	private void initRow(View row, WJUserInfo info, int number){
		EmojiTextView tv = (EmojiTextView)row.findViewById(R.id.tvUserNick);
		tv.setText(info.getNick());
		setText(row.findViewById(R.id.tvRankNumber),String.valueOf(number+1));
		// The tag holds the user ID, not a ViewHolder.
		row.setTag(info.getUserID());
		HeadImageView iv = (HeadImageView)row.findViewById(R.id.avatar);
		iv.load80X80Image(info.getAvatar());
		iv.setAuth(info.getAuthenticate() != 0);


	}
	
	/**
	 * Does nothing if the layout lacks the view.
	 */
	private void setText(View view, String text)
	{
		TextView tv = (TextView)view;
		if(tv != null)
			tv.setText(text);
	}

	/**
	 * With more than three entries, the count excludes the first three, matching the offset in
	 * getView.
	 */
	@Override
	public int getCount() {
		if(data.size() > 3 ){
			return data.size() - 3;
		}
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Takes a data index, not a list position; getView passes the index already shifted by 3.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
