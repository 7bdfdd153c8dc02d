/*
 * Shows a non-scrolling grid of photo thumbnails that can end in an "add" placeholder cell, which
 * stays there while the wall holds fewer than maxPhotoNum entries. Every cell is an entry of the
 * photos list, which also backs photosAdapter, and every change to the list goes through
 * refreshPhotos so that the placeholder is re-appended and the grid redrawn. Tapping the
 * placeholder calls the add-photo listener, and the caller then passes the chosen picture to
 * addPhoto. Tapping a real photo opens the picture viewer over all photos. A long press offers
 * deletion unless readOnly is set.
 */
package com.valvitor.ui.Space;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valvitor.R;
import com.valvitor.api.utils.ImageUtils;
import com.valvitor.widget.GridViewNotScroll;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.picviwer.PictureViewerActivity;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoWall2 extends GridViewNotScroll {
	/**
	 * Marks the placeholder cell; a real photo carrying this id would be drawn as the add button
	 * and would stop refreshPhotos from appending a new placeholder.
	 */
	public static final long ADD_PHOTO_DEFAULT = -1;

	public interface OnAddPhotoClickListener {
		public void onAddPhotoClick();
	}

	public static class Unit {
		private long id;
		private String fid;
		private String url;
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

	/**
	 * This is the same list returned by getPhotos, placeholder included, so callers see and can
	 * change what the grid shows.
	 */
	private List<Unit> photos;
	private Context context;
	private ArrayAdapter<Unit> photosAdapter;

	/**
	 * Passed to showPopupWindow for the delete dialog; stays 0 until setShowDialog is called.
	 */
	private int resources;
	private OnAddPhotoClickListener addPhotoClickListener;

	public PhotoWall2(Context context) {
		super(context);
		init(context);
	}

	public PhotoWall2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Field initializers run before the constructor body, so init sees 1 here; a later
	 * setMaxPhotoNum takes effect only at the next refreshPhotos.
	 */
	private int maxPhotoNum = 1;

	private boolean readOnly = false;

	private void init(Context context) {
		this.context = context;
		photos = new ArrayList<Unit>();
		// The adapter must exist before refreshPhotos, which calls notifyDataSetChanged on it.
		initPhotos();
		refreshPhotos();
	}

	public void setShowDialog(int resources) {
		this.resources = resources;
	}

	/**
	 * Overwrites the last slot, which is the placeholder whenever one is present, and the refresh
	 * then appends a new placeholder if there is still room; on a full wall the last real photo is
	 * the one replaced.
	 */
	public void addPhoto(Unit photo) {
		int lastIndex = 0;
		if (photos.size() > 0) {
			lastIndex = photos.size() - 1;
		}
		photos.set(lastIndex, photo);
		refreshPhotos();
	}

	public void removeAllPhoto() {
		photos.clear();
		refreshPhotos();
	}

	/**
	 * Example with maxPhotoNum 3: [A, B] gets a placeholder appended to become [A, B, +]; [A, +]
	 * is left as is because its last entry is already the placeholder; [A, B, +] has size 3, so
	 * nothing is added.
	 */
	public void refreshPhotos() {
		if (photos.size() < maxPhotoNum) {
			boolean addThePhoto = false;
			if (photos.size() == 0) {
				addThePhoto = true;
			} else {
				Unit lastPhoto = photos.get(photos.size() - 1);
				if (lastPhoto.getId() != ADD_PHOTO_DEFAULT) {
					addThePhoto = true;
				}
			}
			if (addThePhoto) {
				Unit newPhoto = new Unit();
				newPhoto.setId(ADD_PHOTO_DEFAULT);
				photos.add(newPhoto);
			}
		}
		photosAdapter.notifyDataSetChanged();
	}

	public List<Unit> getPhotos() {
		return this.photos;
	}

	private void onClickPhoto(View v) {
		// The placeholder has neither a url nor a local path, so it is skipped; because it sits
		// last, the grid positions of real photos still match indexes in this list.
		List<String> paths = new ArrayList<String>();
		for (Unit unit : photos) {
			if (unit.getUrl() != null) {
				paths.add(unit.getUrl());
			} else if (unit.getLocalPath() != null) {
				paths.add(unit.getLocalPath());
			}
		}

		Intent intent = new Intent(context, PictureViewerActivity.class);
		intent.putExtra("urlArray", paths.toArray(new String[0]));
		// The tag is the grid position set in getView, so the viewer opens at the tapped photo.
		intent.putExtra("index", (Integer) v.getTag());
		context.startActivity(intent);
	}

	private void onLongClickPhoto(View v) {
		// The context is cast to Activity here, so the wall must be created with an Activity
		// context for deletion to work.
		final int index = (Integer) v.getTag();
		PopupListDialogWidget dialog = new PopupListDialogWidget(
				(Activity) context);
		dialog.setTitle(R.string.choose_operation);
		dialog.setAdapter(new String[] { context.getResources().getString(
				R.string.delete_image) });
		dialog.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				switch ((Integer) obj.getWhat()) {
				case 0:
					// Removes by grid position; refreshPhotos then restores a placeholder if the
					// removal left room for one.
					photos.remove(index);
					refreshPhotos();
					break;
				}
			}
		});
		dialog.showPopupWindow(resources);
	}

	private void initPhotos() {
		photosAdapter = new ArrayAdapter<Unit>(context,
				R.layout.include_photos_item, R.id.tv_id, photos) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// ArrayAdapter inflates or reuses include_photos_item and fills tv_id with the
				// item's toString before the image is set below.
				ViewGroup vg = (ViewGroup) super.getView(position,
						convertView, parent);
				Unit photo = getItem(position);

				NetImageView iv = (NetImageView) vg
						.findViewById(R.id.avatar_imageview);
				iv.setDefaultRes(R.drawable.discover_pic);
				// Read back as the index by onClickPhoto and onLongClickPhoto.
				iv.setTag(position);

				if (photo.getId() == ADD_PHOTO_DEFAULT) {
					// Clearing first drops any network image left in a recycled cell.
					iv.clearImage();
					iv.setImageResource(R.drawable.icon_add_image);

					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (addPhotoClickListener != null) {
								addPhotoClickListener.onAddPhotoClick();
							}
						}
					});
					// Removing the long-click listener from a recycled cell keeps the placeholder
					// from being deleted.
					iv.setOnLongClickListener(null);
				} else {
					if (photo.getUrl() != null) {
						iv.load160X160Image(photo.getUrl());
					} else if (photo.getLocalPath() != null) {
						File imgFile = new File(photo.getLocalPath());
						if (imgFile.exists()) {
							Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
									.getAbsolutePath());
							// Decoded at full size, then scaled to 160x160 and rounded with radius
							// 5; each intermediate bitmap is recycled once it is no longer needed,
							// and the original only if scaling produced a new bitmap.
							Bitmap newBitMap = Bitmap.createScaledBitmap(
									myBitmap, 160, 160, true);
							if (newBitMap != myBitmap) myBitmap.recycle();
							Bitmap roundBitmap = ImageUtils
									.getRoundedCornerBitmap(newBitMap, 5);
							newBitMap.recycle();
							iv.setImageBitmap(roundBitmap);
						}
					}
					// Listeners are reassigned on every call because cells are recycled across
					// positions.
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							onClickPhoto(v);
						}
					});
					iv.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							if (!readOnly) {
								onLongClickPhoto(view);
							}
							// Returns true even when readOnly is set, so the long press is
							// consumed and no click follows it.
							return true;
						}
					});
				}

				return vg;
			}
		};
		setAdapter(photosAdapter);
	}

	public OnAddPhotoClickListener getAddPhotoClickListener() {
		return addPhotoClickListener;
	}

	public void setAddPhotoClickListener(
			OnAddPhotoClickListener addPhotoClickListener) {
		this.addPhotoClickListener = addPhotoClickListener;
	}

	public int getMaxPhotoNum() {
		return maxPhotoNum;
	}

	public void setMaxPhotoNum(int maxPhotoNum) {
		this.maxPhotoNum = maxPhotoNum;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

}
