/*
 * Builds a full-screen popup that lists the album's folders and lets the user pick one. The rows
 * come from the activity's own folder-details list. The constructor inflates the layout and wires
 * a close button and the list, with its adapter, scroll listener and item-click listener, then
 * wraps the view in a focusable PopupWindow. A click moves the single flag to the tapped entry,
 * refreshes the rows, asks the activity to load that folder's photos and dismisses the popup. The
 * scroll listener flips AlbumPhotoUtils' scroll-mode switch, which getView reads to choose between
 * a placeholder icon and an asynchronous thumbnail.
 */
package com.valvitor.widget.album;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.widget.album.async.AsyncAlbumManager;
import com.valvitor.widget.album.manager.AlbumPhotoUtils;
import com.valvitor.widget.album.manager.EncapsSdcardInfo;

import java.util.List;

/**
 * 相册PopupCameraFolderDetailsView对象
 */
public class CameraFolderDetailsView {

	private AlbumPhotosActivity context;
	private Button btnNormal;
	private View view;
	private ListView lv;
	private List<EncapsSdcardInfo> list;
	private CameraFolderDetailsAdapter adapter;
	private PopupWindow popup;
	
	public CameraFolderDetailsView(AlbumPhotosActivity context) {
		this.context = context;
		// This is the activity's own list object, so flag changes made by the item listener are
		// visible to the activity, and getCount reads its current size on every call.
		list = context.getFoldersDetailsList();
		view = LayoutInflater.from(context).inflate(R.layout.popup_camera_folder_details_view, null);
		view.setFocusableInTouchMode(true);
		
		btnNormal = (Button) view.findViewById(R.id.PopupCameraFolderNormalBtn);
		btnNormal.setOnClickListener(new ClosePopupWindowListener());
		
		lv = (ListView) view.findViewById(R.id.PopupCameraFolderDetailsList);
		lv.setOnScrollListener(new FolderDetailsListScrollListener());
		adapter = new CameraFolderDetailsAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new CameraFolderDetailsListItemListener());
		
		popup = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// PopupWindow only handles outside-touch dismissal when it has a background, so an empty
		// BitmapDrawable is set even though nothing visible is drawn.
		popup.setBackgroundDrawable(new BitmapDrawable());  
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
	}
	
	public void showAsDropDown() {
		try {
			// Any exception from showing is dropped, so a failed show leaves the popup hidden and
			// reports nothing.
			popup.showAtLocation((View) context.findViewById(R.id.AppWidget), Gravity.RIGHT, 0, 0);
		} catch (Exception e) { }
	}
	
	public void dismiss() {
		try {
			popup.dismiss();
		} catch (Exception e) { }
	}
	
	/**
	 * Only reports whether the popup is currently visible; it does not show anything.
	 */
	public boolean showPopupView() {
		return popup.isShowing();
	}
	
	private class CameraFolderDetailsAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		
		public CameraFolderDetailsAdapter() {
			this.inflater = LayoutInflater.from(context); 
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position itself rather than the list entry, and null for an index
			// past the end.
			return position >= getCount() ? null : position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Rows are recycled: a new row caches its three child views in a ViewHolder tag, and a
			// recycled row reuses them, so every field must be reset below.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_camera_folder_details_list_item_view, null);
				vh.ivImage = (ImageView) convertView.findViewById(R.id.AdapterPopupCameraFolderDetailsListImage);
				vh.ivRight = (ImageView) convertView.findViewById(R.id.AdapterPopupCameraFolderDetailsRevertImage);
				vh.tvName = (TextView) convertView.findViewById(R.id.AdapterPopupCameraFolderDetailsListText);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			EncapsSdcardInfo info = list.get(position);
			vh.tvName.setText(info.getParentName());
			
			// Only the flagged entry shows the check image; clearing the bitmap is needed,
			// otherwise a recycled row would keep the previous row's mark.
			if (info.isFlag()) {
				vh.ivRight.setImageResource(R.drawable.popup_camera_folder_details_right);
			} else {
				vh.ivRight.setImageBitmap(null);
			}
			
			// During a fling each row gets a static folder icon and no load is queued; the
			// thumbnail is loaded by the entry's file path once scrolling settles.
			if (AlbumPhotoUtils.isScrollModelType()) {
				vh.ivImage.setImageResource(R.drawable.camera_photo_normal_folder);
			} else {
				AsyncAlbumManager.getAlbumPhotosLoaderExecutor(vh.ivImage, info.getFilePath());
			}
			
			return convertView;
		}
	
		private class ViewHolder {
			public TextView tvName;
			public ImageView ivRight;
			public ImageView ivImage;
		}
	}
	
	/**
	 * <pre>关闭PopupWindow监听类
	 * */
	private class ClosePopupWindowListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
		}
		
	}
	
	private class FolderDetailsListScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			 switch (scrollState) {  
	            // Clearing the switch and calling notifyDataSetChanged re-binds the visible rows,
	            // so rows drawn with the placeholder during a fling now start their thumbnail
	            // loads.
	            case OnScrollListener.SCROLL_STATE_IDLE:   // 当屏幕停止滚动时  
	            	AlbumPhotoUtils.setScrollModelType(false);
	            	adapter.notifyDataSetChanged();
	                break;    
	            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  // 手指拖着滚动时  
	            	// A finger drag keeps thumbnail loading on; only the fling state suppresses
	            	// it.
	            	AlbumPhotoUtils.setScrollModelType(false);
	                break;  
	            case OnScrollListener.SCROLL_STATE_FLING:    // 当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时  
	            	AlbumPhotoUtils.setScrollModelType(true);
	            	break;  
	            default:  
	                break;  
	            } 
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
		
	}
	
	/**
	 * 相册详细Item监听事件
	 */
	private class CameraFolderDetailsListItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Walks every entry so that exactly one flag stays set: the tapped entry gains it and
			// any other flagged entry loses it; entries whose flag is already correct are left
			// alone.
			for (int i = 0; i < list.size(); i++) {
				EncapsSdcardInfo info = list.get(i);
				if (i == position && info.isFlag() == false) {
					info.setFlag(true);
					list.set(i, info);
				} else if (i != position && info.isFlag()) {
					info.setFlag(false);
					list.set(i, info);
				}
			}
			adapter.notifyDataSetChanged();
			// Row 0 is the entry AlbumFolderInitializeDetailsThread builds under the all_photos
			// string, so true is passed only for it.
			if (position == 0) {
				context.getFolderPhotosList(list.get(position).getParentName(), true);
			} else {
				context.getFolderPhotosList(list.get(position).getParentName(), false);
			}
			dismiss();
		}
		
	}
}
