/*
 * Lists HotMovieInfo items as rows of a title plus a check icon. When the score is positive,
 * initSpannableText appends the score in colour and a smaller suffix character. The icon only
 * mirrors each item's flag; this adapter never changes flags, so whoever toggles them must call
 * notifyDataSetChanged to redraw.
 */
package com.valvitor.ui.ItemApadter.Comment;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.comment.HotMovieInfo;

import java.util.ArrayList;

public class ChangeHotMovieAdapter extends BaseAdapter {
	private ArrayList<Object> arrayList;
	private LayoutInflater infalter;

	public ChangeHotMovieAdapter(Context context, ArrayList<Object> arrayList) {
		this.arrayList = arrayList;
		this.infalter = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.arrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.arrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = infalter.inflate(R.layout.adapter_item_change_hot_movie, null);
			vh.iv = (ImageView) convertView.findViewById(R.id.adapter_movie_change_check);
			vh.tv = (TextView) convertView.findViewById(R.id.adapter_movie_name_text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		HotMovieInfo info = (HotMovieInfo) getItem(position);
		// A score of zero or below shows the bare title with no score part.
		if (info.getScore() > 0) {
			vh.tv.setText(initSpannableText(info.getTitle(), info.getScore()));
		} else {
			vh.tv.setText(info.getTitle());
		}
		if (info.isFlag()) {
			vh.iv.setImageResource(R.drawable.check_movie_click);
		} else {
			vh.iv.setImageResource(R.drawable.check_movie_normal);
		}
		return convertView;
	}

	/**
	 * Builds "name score suffix" with spans; for example "Up" with 8.5 gives "Up 8.5 X" of length
	 * 8, where the colour covers indices 3 to 7 ("8.5 ") and the size span covers the last
	 * character. StringBuffer.append(double) uses Double.toString, so 8 prints as "8.0".
	 */
	private SpannableString initSpannableText(String name, double score) {
		StringBuffer sb = new StringBuffer();
		sb.append(name);
		sb.append(" ");
		sb.append(score);
		sb.append(" \u5206");
		String data = sb.toString();
		int dataLeng = data.length();
		SpannableString msp = new SpannableString(data);
		// Only the final suffix character is shrunk to 60%, since the suffix is one character
		// long.
		msp.setSpan(new RelativeSizeSpan(0.6f), dataLeng - 1, dataLeng, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Starting at name.length() + 1 skips the name and its separating space.
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#E37D3B")), name.length() + 1, dataLeng - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	private class ViewHolder {
		private ImageView iv;
		private TextView tv;
	}
}
