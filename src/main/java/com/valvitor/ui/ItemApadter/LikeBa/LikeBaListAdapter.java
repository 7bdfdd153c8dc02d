/*
 * Fills a list of venue rows from a shared list of WJLikeBaInfo objects, reusing inflated rows
 * through a ViewHolder stored as the row's tag. Each getView call rebinds image, name, region,
 * category, like count and distance. It then rebuilds a strip of small badge icons from four flag
 * fields through formatLableIcon and addIcon. The list is held by reference, so the caller changes
 * it and calls notifyDataSetChanged to refresh the rows.
 */
package com.valvitor.ui.ItemApadter.LikeBa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.utils.SpannableUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.image.library.rounded.RoundedImageView;

import java.util.ArrayList;

/**
 * 喜欢吧列表Adapter
 */
public class LikeBaListAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Declared as Object, but getItem casts every entry to WJLikeBaInfo, so any other element type
	 * fails with ClassCastException when its row is drawn.
	 */
	private ArrayList<Object> arrayList;
	private LayoutInflater inflater;
	
	public LikeBaListAdapter(Context context, ArrayList<Object> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public WJLikeBaInfo getItem(int position) {
		return (WJLikeBaInfo) arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder vh;
		
		// Rows are inflated only once; recycled rows already carry their ViewHolder in the tag,
		// which skips the findViewById lookups.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_item_likeba_view, null);
			vh.iv = (RoundedImageView) convertView.findViewById(R.id.avatar);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.title);
			vh.tvPlace = (TextView) convertView.findViewById(R.id.place);
			vh.tvCategory = (TextView) convertView.findViewById(R.id.category);
			vh.tvLikeNum = (TextView) convertView.findViewById(R.id.tv_like_num);
			vh.llLabel = (LinearLayout) convertView.findViewById(R.id.userlist_item_layout_badgeContainer);
			vh.tvDistance = (TextView) convertView.findViewById(R.id.distance);
			
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		WJLikeBaInfo info = getItem(position);
		
		vh.iv.loaderImage(info.getImage(), 8);

		vh.tvTitle.setText(info.getName());
		
		vh.tvPlace.setText(info.getRegion());
		
		vh.tvCategory.setText(info.getCategory());
		
		vh.tvLikeNum.setText(SpannableUtils.getLikeNumSpannable(context, info.getLikeCount(), R.string.people_like, 1.6f));
		
		vh.tvDistance.setText(info.getFormatDistance());
		
		// A recycled row still holds the badges of the item it showed before, so the container
		// must be emptied before new icons are added, or badges would pile up.
		vh.llLabel.removeAllViews();
		
		// 已邀约
		formatLableIcon(info.getHasActivity(), R.drawable.icon_likeba_act, vh.llLabel);
		
		// 已有圈子
		formatLableIcon(info.getHasGroup(), R.drawable.icon_likeba_group, vh.llLabel);
		
		// 有动态
		formatLableIcon(info.getHasDynamic(), R.drawable.icon_likeba_dynamic, vh.llLabel);
		
		// 团购
		formatLableIcon(info.getHasDeal(), R.drawable.icon_likeba_regiment, vh.llLabel);
		
		return convertView;
	}
	
	
	/**
	 * Only the value 1 adds an icon; 0 or any other value leaves the strip unchanged. The calls in
	 * getView run in a fixed order, so badges appear left to right as activity, group, dynamic,
	 * deal.
	 */
	private void formatLableIcon(int lable,int resources, ViewGroup container){
		if (lable == 1) {
			addIcon(resources, container);
		}
	}
	
	 private void addIcon(int resID, ViewGroup container) 
	 {
		 	ImageView iv = new ImageView(context);
	        iv.setImageResource(resID);
	        // Width wraps the drawable and height is fixed at 14dp; the 2dp right padding spaces
	        // consecutive badges.
	        iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIHelper.dipToPx(context, 14f)));
	        iv.setPadding(0, 0, UIHelper.dipToPx(context, 2f), 0);
	        iv.setScaleType(ImageView.ScaleType.FIT_XY);
	        container.addView(iv);
	    }
	
	private class ViewHolder {
		private RoundedImageView iv;
		private TextView tvTitle;
		private TextView tvPlace;
		private TextView tvCategory;
		private TextView tvDistance;
		private TextView tvLikeNum;
		private LinearLayout llLabel;
	}
	
}
