/*
 * Shows thumbnails in which photo entries are mixed with drawable resource IDs. WJPhotoInfo
 * entries load their path with rounded corners and open a picture viewer when tapped. Integer
 * entries are shown as local resources. The constructor gathers the photo paths once into the
 * shared click listener. The viewer then receives the full path list together with the tapped
 * position as its start index.
 */
package com.valvitor.ui.ItemApadter.Space;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvitor.R;
import com.valvitor.api.data.WJPhotoInfo;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.picviwer.PictureViewerActivity;

import java.util.ArrayList;

public class SpacePhotosListAdapter extends BaseAdapter {

	private ArrayList<Object> arrayList;
	private Context context;
	private LayoutInflater inflater;
	private PhotoClick photoClick = new PhotoClick();

	public SpacePhotosListAdapter(Context context, ArrayList<Object> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		this.inflater = LayoutInflater.from(context);
		// Paths are gathered only when the first entry is a photo. The loop then casts every entry
		// to WJPhotoInfo, so in that case all entries must be photos.
		if (arrayList != null && arrayList.size() > 0) {
			Object obj = arrayList.get(0);
			if (obj instanceof WJPhotoInfo) {
				photoClick.urlList = new ArrayList<String>(arrayList.size());
				for (Object obj2 : arrayList) {
					WJPhotoInfo photo = (WJPhotoInfo) obj2;
					photoClick.urlList.add(photo.getPath());
				}
			}
		}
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
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.user_include_photos_item, null);
			vh.niv = (NetImageView) convertView.findViewById(R.id.avatar_imageview);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Entries are told apart by runtime type; any entry that is neither a photo nor an Integer
		// leaves the recycled view as it was.
		Object obj = getItem(position);
		if (obj instanceof WJPhotoInfo) {
			WJPhotoInfo photo = (WJPhotoInfo) obj;
			vh.niv.setRoundPx(5);
			vh.niv.load160X160Image(photo.getPath());
			vh.niv.setOnClickListener(photoClick);
			// The position is read back in PhotoClick as the viewer's start index. It matches the
			// path's index because urlList was built in the same order as the list.
			vh.niv.setTag(position);
		} else if (obj instanceof Integer) {
			Integer resId = (Integer) obj;
			vh.niv.setImageResource(resId);
		}
		return convertView;
	}

	private class PhotoClick implements View.OnClickListener {

		/**
		 * Built once in the constructor, so it holds the paths of the list as it was at that
		 * moment.
		 */
		public ArrayList<String> urlList;

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, PictureViewerActivity.class);
			// The viewer gets the whole path array under "urlArray" and the tapped position under
			// "index".
			intent.putExtra("urlArray", urlList.toArray(new String[0]));
			intent.putExtra("index", (Integer) v.getTag());
			context.startActivity(intent);
		}

	}

	private class ViewHolder {
		private NetImageView niv;
	}

}
