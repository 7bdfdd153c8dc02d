/*
 * Builds a new NetImageView per page that loads its FaceInfo image and reports taps with the
 * banner index. With infinite loop on, getCount claims Integer.MAX_VALUE pages and getPosition
 * maps any page to a banner by modulo, so the pager can keep scrolling without reaching an end.
 * Views are added in instantiateItem and removed in destroyItem, never reused.
 */
package com.valvitor.ui.face;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valvitor.R;
import com.valvitor.api.data.face.FaceInfo;
import com.valvitor.widget.NetImageView;

import java.util.List;

/**
 * Banner pages of the face store, one image per FaceInfo. With infinite loop the page count is
 * unbounded and positions wrap around the banners. Clicks report the banner index.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<FaceInfo> imageList;
	private boolean isInfiniteLoop = false;
	private AdapterView.OnItemClickListener onItemClickListener;

	public ImagePagerAdapter(Context context, List<FaceInfo> imageList) {
		this.context = context;
		this.imageList = imageList;
	}

	/**
	 * Returns this, so the call can be chained after the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : imageList.size();
	}

	private int getPosition(int position) {
		// With three banners, page 7 maps to 7 % 3 = 1, the second banner.
		return isInfiniteLoop ? position % imageList.size() : position;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final int realPosition = getPosition(position);
		NetImageView iv = new NetImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setDefaultRes(R.drawable.discover_pic);
		iv.loaderImage(imageList.get(realPosition).getImg());
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// Reports the banner index, not the page position, as both position and id,
					// with null in place of an AdapterView.
					onItemClickListener.onItemClick(null, v, realPosition, realPosition);
				}
			}
		});
		container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
