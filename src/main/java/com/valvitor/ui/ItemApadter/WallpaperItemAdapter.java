/*
 * Shows WallpaperInfo items in a list built on ArrayAdapter, which inflates and recycles
 * listitem_wallpaper rows. getView then overwrites the text with the wallpaper ID, tags the row
 * with that ID and loads the image URL. A check mark appears on the row whose ID equals
 * selectedId. setSelectedId only stores the new value, so rows change only when getView runs for
 * them again.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WallpaperInfo;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class WallpaperItemAdapter extends ArrayAdapter<Object> {
	/**
	 * Starts at 0, so no row is marked unless a wallpaper's ID is 0.
	 */
	private int selectedId = 0;

	public WallpaperItemAdapter(Context context, ArrayList<Object> objects) {
		super(context, R.layout.listitem_wallpaper, R.id.tv_id, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// ArrayAdapter recycles or inflates the row and fills tv_id with the item's toString()
		// before it is overwritten below.
		View view = super.getView(position, convertView, parent);

		WallpaperInfo obj = (WallpaperInfo) getItem(position);

		TextView tv_id = (TextView) view.findViewById(R.id.tv_id);
		tv_id.setText(Integer.toString(obj.getWallpaperID()));

		// The tag holds the wallpaper ID as an Integer, so code that receives the row view can
		// read which wallpaper it shows.
		view.setTag(obj.getWallpaperID());
		NetImageView imageView = (NetImageView) view
				.findViewById(R.id.iv_wallpaper);
		imageView.setDefaultRes(R.drawable.wj_default_avatar);
		imageView.loadImage(obj.getUrl());

		ImageView wallpaper_selected = (ImageView) view
				.findViewById(R.id.wallpaper_selected);
		if (selectedId == obj.getWallpaperID()) {
			wallpaper_selected.setVisibility(View.VISIBLE);
		} else {
			wallpaper_selected.setVisibility(View.GONE);
		}

		return view;
	}

	public int getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}

}
