/*
 * Shows a fixed grid of four square image cells, sized from the screen width. Cells that have a
 * matching entry in the photo list load that photo's path. The remaining cells show the default
 * pair image.
 */
package com.valvitor.ui.ItemApadter.SixSpace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valvitor.R;
import com.valvitor.api.data.WJPhotoInfo;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class SelectPhotoGridAdapter extends BaseAdapter
{
	private Context context;
	private int itemLength;
	private ArrayList<WJPhotoInfo>list;

	public SelectPhotoGridAdapter(Context context, ArrayList<WJPhotoInfo>list) {
		this.context = context;
		// The cell side is half of the screen width minus 110dp. For example, a 1080px screen at
		// density 3 gives (1080 - 330) / 2 = 375px.
		itemLength=(UIHelper.getScreenPixWidth(context)-UIHelper.dipToPx(context, 110.0F))/2;
		this.list=list;
	}

	@Override
	public int getCount() {
		// The grid has four cells no matter how many photos the list holds. Positions past the end
		// of the list fall back to the default image in getView.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a photo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call, so convertView is never reused.
		NetImageView iv = new NetImageView(context);
		iv.setLayoutParams(new AbsListView.LayoutParams(itemLength, itemLength));
		iv.setDefaultRes(R.drawable.six_space_pair_default);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (list.size()>position) {
			WJPhotoInfo info=list.get(position);
			iv.loadImage(info.getPath());
		}else {
			iv.setImageResource(R.drawable.six_space_pair_default);
		}
		return iv;
	}
}
