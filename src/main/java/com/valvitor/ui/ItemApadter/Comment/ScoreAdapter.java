/*
 * Backs a fixed three-option rating picker, built by initData in the constructor, that keeps a
 * single selection. notifyDataSetChanged(int) marks only the tapped position as selected and
 * clears the others. getChangeScore then reads the chosen option's image code, or 0 when nothing
 * is chosen. The model value picks white or black text and matching check icons; MODEL_WHITE and
 * MODEL_GREEN equal the literals 1 and 2 compared in getView.
 */
package com.valvitor.ui.ItemApadter.Comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.comment.ScoreInfo;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends BaseAdapter {
	public final static int MODEL_WHITE = 1;
	public final static int MODEL_GREEN = 2;
	private Context context;
	private int model;
	private LayoutInflater inflater;
	/**
	 * The adapter owns this list; only initData fills it, so it always holds the three options.
	 */
	private List<ScoreInfo> arrayList = new ArrayList<ScoreInfo>();
	private int whiteColor;
	private int blackColor;

	public ScoreAdapter(Context context, int model) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.model = model;
		// Both colours are resolved once here, not on every bind.
		this.whiteColor = context.getResources().getColor(R.color.white);
		this.blackColor = context.getResources().getColor(R.color.black);
		initData();
	}

	private String getResourcesData(int resources) {
		return this.context.getResources().getString(resources);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arrayList.get(arg0);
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
			convertView = inflater.inflate(R.layout.adapter_item_other_credit_score, null);
			vh.iv = (ImageView) convertView.findViewById(R.id.adapter_other_score_img);
			vh.ivCheck = (ImageView) convertView.findViewById(R.id.adapter_other_score_check);
			vh.tv = (TextView) convertView.findViewById(R.id.adapter_other_score_text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ScoreInfo info = arrayList.get(position);

		switch (info.getImage()) {
		case 1:
			vh.iv.setImageResource(R.drawable.wj_score_good);
			break;
		case 2:
			vh.iv.setImageResource(R.drawable.wj_score_center);
			break;
		case 3:
			vh.iv.setImageResource(R.drawable.wj_score_worst);
			break;
		}
		// 修改背景色后需要。跟换文字颜色
		if (info.isFlag() && model == 1) {
			vh.tv.setTextColor(whiteColor);
			vh.ivCheck.setImageResource(R.drawable.wj_score_check_white_click);
		} else if (info.isFlag() == false && model == 1) {
			vh.tv.setTextColor(whiteColor);
			vh.ivCheck.setImageResource(R.drawable.wj_score_check_white_normal);
		} else if (info.isFlag() && model == 2) {
			vh.tv.setTextColor(blackColor);
			vh.ivCheck.setImageResource(R.drawable.wj_score_check_click);
		} else {
			vh.tv.setTextColor(blackColor);
			vh.ivCheck.setImageResource(R.drawable.wj_score_check_normal);
		}
		vh.tv.setText(info.getType());
		return convertView;
	}

	/**
	 * Returns the image code of the first flagged item, not its position. For example, after
	 * notifyDataSetChanged(1) it returns 2, and with no selection it returns 0.
	 */
	public int getChangeScore() {
		int index = 0;
		for (ScoreInfo info : arrayList) {
			if (info.isFlag()) {
				index = info.getImage();
				break;
			}
		}
		return index;
	}

	/**
	 * The add order fixes the positions: 0 is praise with image 1, 1 is moderate with image 2, and
	 * 2 is badreview with image 3.
	 */
	private void initData() {
		arrayList.clear();
		ScoreInfo infoNeative = new ScoreInfo();
		infoNeative.setFlag(false);
		infoNeative.setImage(1);
		infoNeative.setType(getResourcesData(R.string.praise));
		arrayList.add(infoNeative);
		ScoreInfo infoCenterEval = new ScoreInfo();
		infoCenterEval.setFlag(false);
		infoCenterEval.setImage(2);
		infoCenterEval.setType(getResourcesData(R.string.moderate));
		arrayList.add(infoCenterEval);
		ScoreInfo infoGreatEval = new ScoreInfo();
		infoGreatEval.setFlag(false);
		infoGreatEval.setImage(3);
		infoGreatEval.setType(getResourcesData(R.string.badreview));
		arrayList.add(infoGreatEval);
	}

	/**
	 * Moves the single selection to position. For example, with 0 selected, calling it with 2
	 * clears 0 and sets 2. Tapping the selected row keeps it selected, and a position outside 0–2
	 * clears every flag.
	 */
	public void notifyDataSetChanged(int position) {
		for (int i = 0; i < arrayList.size(); i++) {
			ScoreInfo infoNeative = arrayList.get(i);
			if (infoNeative.isFlag() && i != position) {
				infoNeative.setFlag(false);
				arrayList.set(i, infoNeative);
			} else if (infoNeative.isFlag() == false && i == position) {
				infoNeative.setFlag(true);
				arrayList.set(i, infoNeative);
			}
		}
		// Calls the base notifyDataSetChanged so the list redraws the new check icons.
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		public ImageView iv;
		public ImageView ivCheck;
		public TextView tv;
	}
}
