/*
 * Lists paired users. Each row shows the user's avatar, auth state, nickname and formatted
 * last-login time, plus a button that opens a chat with that user. Rows are recycled through a
 * ViewHolder stored in the view tag. The list is typed as Object, but getView casts every entry to
 * PairUserInfo.
 */
package com.valvitor.ui.ItemApadter.SixSpace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.sixspace.PairUserInfo;
import com.valvitor.api.utils.DateUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.HeadImageView;

import java.util.List;

public class SixSpacePairListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Every entry must be a PairUserInfo, because getView casts to that type and throws
	 * ClassCastException on anything else.
	 */
	private List<Object> arrayList;

	public SixSpacePairListAdapter(Context context, List<Object> arrayList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
	}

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
		ViewHolder vh = null;
		// Inflating and looking up child views happens only when no recycled row is supplied. A
		// recycled row carries its ViewHolder in the tag set below.
		if (convertView == null) {
			vh = new ViewHolder();

			convertView = inflater.inflate(R.layout.adapter_item_six_space_pair_list, null);
			vh.iv = (HeadImageView) convertView.findViewById(R.id.adapter_pair_list_img);
			vh.tvName = (TextView) convertView.findViewById(R.id.adapter_pair_list_user);
			vh.tvDate = (TextView) convertView.findViewById(R.id.adapter_pair_list_date);
			vh.btn = (Button) convertView.findViewById(R.id.adapter_pair_list_chat);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below captures the user bound to this row.
		final PairUserInfo info = (PairUserInfo) getItem(position);
		vh.iv.load80X80Image(info.getAvatar());
		// Any non-zero authenticate value counts as authenticated.
		vh.iv.setAuth(info.getAuthenticate() != 0 ? true : false);
		vh.tvName.setText(info.getNick());
		vh.tvDate.setText(DateUtils.toFormatDate(info.getLastLoginTime()));

		// A new listener replaces the one left on a recycled row, so the button always chats with
		// the user currently shown.
		vh.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startChatActivity(context, info.getUserID(), info.getNick());
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	public class ViewHolder {
		public HeadImageView iv;
		public TextView tvName;
		public TextView tvDate;
		public Button btn;
	}
}
