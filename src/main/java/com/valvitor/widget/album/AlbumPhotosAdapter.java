/*
 * Supplies grid cells for the photo list shown by AlbumPhotosActivity, taken when the adapter is
 * built. Each cell's overlay and checkbox follow the item's selected flag. Thumbnails load through
 * AsyncAlbumManager only while the grid is not flinging; during a fling a placeholder image is
 * set. The constructor installs a scroll listener that records the fling state in AlbumPhotoUtils
 * and redraws when scrolling stops, so the placeholders are replaced by real images.
 */
package com.valvitor.widget.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.widget.album.async.AsyncAlbumManager;
import com.valvitor.widget.album.manager.AlbumPhotoUtils;
import com.valvitor.widget.album.manager.EncapsSdcardInfo;

import java.util.List;

public class AlbumPhotosAdapter extends BaseAdapter{
	
	private List<EncapsSdcardInfo> list; //数据集合
	private LayoutInflater inflater; //行
	/**
	 * Shared field that getView resets on every call, so it carries nothing from one call to the
	 * next.
	 */
	private ViewHolder vh = null; //类
	
	
	public AlbumPhotosAdapter(AlbumPhotosActivity context) {
		this.list = context.getTotalPhotosDetailsList();
		this.inflater = context.getLayoutInflater();
		
		// Replaces any earlier scroll listener on the grid, so only the newest adapter controls
		// the scroll state.
		context.getGridView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState) {
					case SCROLL_STATE_IDLE: //空闲状态
						AlbumPhotoUtils.setScrollModelType(false);
						// Redraws after scrolling stops, so cells given the placeholder during a
						// fling now load their images.
						notifyDataSetChanged();
						break;
					case SCROLL_STATE_TOUCH_SCROLL: //触摸后滚动
						AlbumPhotoUtils.setScrollModelType(false);
						break;
					case SCROLL_STATE_FLING: //滚动中
						
						AlbumPhotoUtils.setScrollModelType(true);
						break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position, not the item; code that needs the data reads the shown list
		// directly.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_album_photo_item_view, null);
			vh.iv = (ImageView) convertView.findViewById(R.id.AdapterAlbumPhotoImage);
			vh.ivOptions = (ImageView) convertView.findViewById(R.id.AdapterAlbumPhotoCheckBox);
			vh.tv = (TextView) convertView.findViewById(R.id.AdapterAblumPhotoLightBg);
			// The overlay and the image are both sized to the same square item length, so the
			// highlight exactly covers the thumbnail.
			vh.tv.setLayoutParams(new RelativeLayout.LayoutParams(AlbumPhotoUtils.getGridItemLength(),
					AlbumPhotoUtils.getGridItemLength()));
			vh.iv.setLayoutParams(new RelativeLayout.LayoutParams(AlbumPhotoUtils.getGridItemLength(),
					AlbumPhotoUtils.getGridItemLength()));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		EncapsSdcardInfo info = list.get(position);
		if(info.isOptions()) { //已选中状态
			vh.tv.setVisibility(View.VISIBLE);
			vh.ivOptions.setImageResource(R.drawable.camera_photo_checkbox_click);
		} else {
			vh.tv.setVisibility(View.GONE);
			vh.ivOptions.setImageResource(R.drawable.camera_photo_checkbox_normal);
		}
		
		if(AlbumPhotoUtils.isScrollModelType()) { //滚动状态
			vh.iv.setImageResource(R.drawable.camera_photo_normal_image);
		} else {
			AsyncAlbumManager.getAlbumPhotosLoaderExecutor(vh.iv, info.getFilePath());
		}
		
		return convertView;
	}
	
	public class ViewHolder { //复用类
		public ImageView iv;
		public ImageView ivOptions;
		public TextView tv;
	}
	
}
