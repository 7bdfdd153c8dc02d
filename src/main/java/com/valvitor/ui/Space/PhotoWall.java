/*
 * Manages an editable photo grid that is backed by the caller's list, which is stored as given and
 * changed in place. While the list holds fewer than 8 entries, refreshPhotos appends an "add
 * photo" tile (id -1) as the last entry; addPhoto fills that slot with a new photo. Tapping a
 * photo opens the picture viewer over all photo paths, and a long press offers moving it to the
 * first slot or deleting it. setPhotos must be called first, because it creates the grid adapter
 * that the other methods notify.
 */
package com.valvitor.ui.Space;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.valvitor.R;
import com.valvitor.api.utils.ImageUtils;
import com.valvitor.ui.ItemApadter.WJArrayAdapter;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.picviwer.PictureViewerActivity;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoWall {

	public interface OnAddPhotoClickListener {
		void onAddPhotoClick();
	}

	public static final long ADD_PHOTO_DEFAULT = -1L;
	public static List<Unit> photoList;
	private List<Unit> photos;
	private WJArrayAdapter<Unit> photosAdapter;

	private GridView photoContainer;
	private Activity context;
	/**
	 * Value passed on to the long-press popup's showPopupWindow call; it is set by setPhotos.
	 */
	private int resources;
	private OnAddPhotoClickListener addPhotoClickListener;

	public PhotoWall(Activity context, GridView photoContainer, OnAddPhotoClickListener addPhotoClickListener) {
		this.context = context;
		this.photoContainer = photoContainer;
		this.addPhotoClickListener = addPhotoClickListener;
	}

	public void setPhotos(List<Unit> photos, int resources) {
		this.photos = photos;
		this.resources = resources;
		initPhotos();
		refreshPhotos();
	}

	/**
	 * Replaces the last entry, which is normally the add tile, then refreshPhotos adds a new tile
	 * if room remains. Example: 3 photos plus the tile are 4 entries; after the call there are 4
	 * photos, and a tile is added to make 5.
	 */
	public void addPhoto(Unit photo) {
		int lastIndex = 0;
		if (photos.size() > 0) {
			lastIndex = photos.size() - 1;
		}
		photos.set(lastIndex, photo);
		refreshPhotos();
	}

	public void refreshPhotos() {
		// Adds the add-photo tile to a list under 8 entries whose last entry is not
		// already the tile. For example, 3 photos become 4 entries, while 8 entries get no tile.
		if (photos.size() < 8 && (photos.isEmpty() || photos.get(photos.size() - 1).getId() != ADD_PHOTO_DEFAULT)) {
			Unit unit = new Unit();
			unit.setId(ADD_PHOTO_DEFAULT);
			photos.add(unit);
		}
		photosAdapter.notifyDataSetChanged();
	}

	public List<Unit> getPhotos() {
		return photos;
	}

	private void onClickPhoto(View v) {

		// Each photo uses its URL if it has one and its local path otherwise; the add tile has
		// neither and is skipped. So, with the tile last, the tapped position still points at the
		// right image.
		List<String> paths = new ArrayList<String>();
		for (Unit photo : photos) {
			if (photo.getUrl() != null) {
				paths.add(photo.getUrl());
			} else if (photo.getLocalPath() != null) {
				paths.add(photo.getLocalPath());
			}
		}

		Intent intent = new Intent(context, PictureViewerActivity.class);
		intent.putExtra("urlArray", paths.toArray(new String[0]));
		// The tag is the grid position set in getView.
		intent.putExtra("index", (Integer) v.getTag());
		context.startActivity(intent);

	}

	private void onLongClickPhoto(final View v) {
		final int index = (Integer) v.getTag();
		// 弹出功能
		final PopupListDialogWidget popup = new PopupListDialogWidget(context);
		popup.setTitle(R.string.choose_operation);
		popup.setAdapter(new String[] { getResourcesData(R.string.set_head), getResourcesData(R.string.delete_image) });
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				switch (obj.getWhat()) {
				case 0:// 设置为头像
					Unit newAvatar = photos.get(index);
					// Set as avatar means the chosen photo swaps places with the entry at index 0.
					Unit oldAvatar = photos.get(0);
					photos.set(0, newAvatar);
					photos.set(index, oldAvatar);
					break;
				case 1:// 删除图片
					// Deletion is refused at 2 entries or fewer, e.g. one photo plus the add tile.
					// Removing from a full list of 8 photos leaves 7, so refreshPhotos adds the
					// tile back.
					if (photos.size() <= 2) {
						UIHelper.ToastErrorMessage(context, R.string.msg_must_one_image);
						popup.dismiss();
						return;
					} else {
						photos.remove(index);
						refreshPhotos();
					}
					break;
				}
				photosAdapter.notifyDataSetChanged();
			}
		});
		popup.showPopupWindow(resources);
	}

	private void initPhotos() {
		photosAdapter = new WJArrayAdapter<Unit>(context, R.layout.user_include_photos_item, 0, photos) {

			public View getView(int position, View convertView, ViewGroup parent) {
				ViewGroup vg = (ViewGroup) super.getView(position, convertView, parent);
				Unit photo = getItem(position);
				NetImageView iv = (NetImageView) vg.findViewById(R.id.avatar_imageview);
				iv.setDefaultRes(R.drawable.wj_default_avatar);
				iv.setTag(position);
				// The add tile clears any earlier image and long-click listener, because a
				// recycled view may still carry a photo's bitmap and handlers.
				if (photo.getId() == ADD_PHOTO_DEFAULT) {
					iv.clearImage();
					iv.setImageResource(R.drawable.add_photos_icon);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addPhotoClickListener.onAddPhotoClick();
						}
					});
					iv.setOnLongClickListener(null);
				} else {

					if (photo.getUrl() != null) {
						iv.setRoundPx(5.0F);
						iv.load160X160Image(photo.getUrl());
					} else if (photo.getLocalPath() != null) {
						File imgFile = new File(photo.getLocalPath());
						if (imgFile.exists()) {

							// Photos not yet uploaded are decoded from disk, scaled to 160x160 and
							// given rounded corners. The original bitmap is recycled only if
							// scaling returned a new object, since createScaledBitmap may return
							// its input.
							Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

							Bitmap newBitMap = Bitmap.createScaledBitmap(myBitmap, 160, 160, true);
							if (newBitMap != myBitmap) myBitmap.recycle();

							Bitmap roundBitmap = ImageUtils.getRoundedCornerBitmap(newBitMap, 5.0F);
							// Safe to free here because the rounded copy is what the view
							// displays.
							newBitMap.recycle();

							iv.setImageBitmap(roundBitmap);

						}
					}

					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onClickPhoto(v);
						}
					});

					iv.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							onLongClickPhoto(v);
							return true;
						}
					});
				}
				return vg;
			}

		};
		photoContainer.setAdapter(photosAdapter);
	}

	private String getResourcesData(int resources) {
		return context.getResources().getString(resources);
	}

	public static class Unit {
		/**
		 * Set to ADD_PHOTO_DEFAULT (-1) to mark the add-photo tile instead of a real photo.
		 */
		private long id;
		private String fid;
		private String url;
		/** 未上传之前的图片路径 */
		private String localPath;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getFid() {
			return fid;
		}

		public void setFid(String fid) {
			this.fid = fid;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getLocalPath() {
			return localPath;
		}

		public void setLocalPath(String localPath) {
			this.localPath = localPath;
		}
	}
}
