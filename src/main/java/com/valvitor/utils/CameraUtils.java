/*
 * Drives a two-step picture flow. showMenu routes the user's choice to fromCamera, fromAlbums or
 * fromAlbumsPhotos; the caller then passes every onActivityResult to onPickResultToCrop or
 * onPickResultToNoneCrop, which find the picked file through getPickedPath and either return it or
 * start a second screen with request 258. A crop or compress therefore takes two calls: the first
 * returns null and starts the screen, and the second returns the output path. cameraPath is static
 * state shared by fromCamera and getPickedPath, so only the latest camera launch can be resolved.
 */
package com.valvitor.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valvitor.R;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.widget.album.AlbumPhotosApi;
import com.valvitor.widget.compressImage.CompressImageActivity;
import com.valvitor.widget.cropper.CropImageActivity;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;

import java.io.File;

/**
 * Picture picking: a camera / album menu, the camera and gallery intents, and the crop or compress
 * step. Results come back to the caller's onActivityResult as request codes 256 (camera), 257
 * (gallery) and 258 (crop / compress done); the onPickResult* methods turn them into a file path.
 * The multi-select album (AlbumPhotosActivity) answers through AlbumPhotosApi instead, read by
 * the callers in onRestart.
 */
public class CameraUtils {
	private static Logger logger = new Logger("CameraUtils");

	/**
	 * These codes arrive in the caller's own onActivityResult, so they must not clash with any
	 * request codes that activity already uses.
	 */
	public static final int REQUEST_CAMERA = 256;
	public static final int REQUEST_ALBUM = 257;
	public static final int REQUEST_CROP = 258;

	/** Most pictures a dynamic may carry; the album subtracts those already chosen. */
	private static final int MAX_ALBUM_PHOTOS = 9;

	/** Output side of a cropped picture. */
	private static final int OUTPUT_SIZE = 600;

	/** Where the camera writes; kept static as the caller may be recreated while the camera runs. */
	private static String cameraPath;

	/** Camera or single gallery picture, shown over the whole window. */
	public static void showPhotoMenu(Activity activity) {
		showMenu(activity, 0, false, null);
	}

	/** Camera or single gallery picture, shown over the view with this id. */
	public static void showPhotoMenu(Activity activity, int parentViewId) {
		showMenu(activity, parentViewId, false, null);
	}

	/** Camera or multi-select album; pictures are the ones already chosen (may be null). */
	public static void showPhotoMenu(Activity activity, String[] pictures) {
		showMenu(activity, 0, true, pictures);
	}

	public static void showPhotoMenu(Activity activity, int parentViewId, String[] pictures) {
		showMenu(activity, parentViewId, true, pictures);
	}

	private static void showMenu(final Activity activity, int parentViewId, final boolean multiple,
			final String[] pictures) {
		PopupListDialogWidget popup = new PopupListDialogWidget(activity);
		popup.setTitle(R.string.add_photo);
		popup.setAdapter(new String[] { activity.getResources().getString(R.string.photo_menu_camera),
				activity.getResources().getString(R.string.photo_menu_album) });
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				// What 0 opens the camera, matching the first adapter entry; every other value
				// opens an album, and it is the multi-select one when the menu came from an
				// overload that takes pictures.
				if (obj.getWhat() == 0) {
					fromCamera(activity);
				} else if (multiple) {
					fromAlbumsPhotos(activity, pictures, MAX_ALBUM_PHOTOS);
				} else {
					fromAlbums(activity);
				}
			}
		});
		// 0 means there is no anchor, so the popup covers the whole window; any other value is
		// passed on as the id of the anchor view.
		if (parentViewId == 0) {
			popup.showPopupWindow();
		} else {
			popup.showPopupWindow(parentViewId);
		}
	}

	/** Takes a picture into a new file; answers REQUEST_CAMERA. */
	public static void fromCamera(Activity activity) {
		// The path is stored before the launch because a camera result is not read from its
		// intent; getPickedPath later checks this file. A second launch overwrites the path, so
		// only the latest capture is found.
		File file = newImageFile("camera_");
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** Picks one picture from the gallery; answers REQUEST_ALBUM. */
	public static void fromAlbums(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * Opens the multi-select album. pictures are those already chosen (they count against max);
	 * the chosen paths are read back with AlbumPhotosApi.getCheckedMoreImagesPaths().
	 */
	public static void fromAlbumsPhotos(Activity activity, String[] pictures, int max) {
		// The limit goes through AlbumPhotosApi's static setter rather than the intent, so it must
		// be set before the screen starts.
		AlbumPhotosApi.setMaxChoosePhotos(max);
		Intent intent = new Intent(activity, AlbumPhotosApi.getAlbumPhotosClass());
		if (pictures != null) {
			intent.putExtra("pictureArrays", pictures);
		}
		activity.startActivity(intent);
	}

	/**
	 * For a camera or gallery result, opens CropImageActivity and returns null; for the crop
	 * result, returns the cropped file. outputPath may be null for a new file; fixedAspectRatio
	 * keeps the crop square. Null when cancelled or for other request codes.
	 */
	public static String onPickResultToCrop(int resultCode, int requestCode, Intent data, Activity activity,
			String outputPath, boolean fixedAspectRatio) {
		// Any result other than OK ends the flow with null, whatever the request code, so a
		// cancelled crop returns null just like a cancelled pick.
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
		case REQUEST_ALBUM:
			// This is null when the camera file is missing or the gallery URI can't be resolved;
			// in that case no crop screen opens.
			String fromPath = getPickedPath(requestCode, data, activity);
			if (fromPath == null) {
				return null;
			}
			Intent intent = new Intent(activity, CropImageActivity.class);
			intent.putExtra("fromPath", fromPath);
			// Without a caller path, each crop gets a new timestamped file in the temp directory.
			intent.putExtra("outputPath", outputPath != null ? outputPath : newImageFile("crop_").getAbsolutePath());
			intent.putExtra("outputX", OUTPUT_SIZE);
			intent.putExtra("outputY", OUTPUT_SIZE);
			intent.putExtra("fixedAspectRatio", fixedAspectRatio);
			activity.startActivityForResult(intent, REQUEST_CROP);
			// Null here means the path is still to come: it arrives with the REQUEST_CROP result,
			// which the caller passes through this method again.
			return null;
		case REQUEST_CROP:
			// The final path is read from the result's outputPath extra; a result that carries no
			// data gives null.
			return data == null ? null : data.getStringExtra("outputPath");
		default:
			return null;
		}
	}

	/**
	 * Returns the camera or gallery file as it is. With compress, opens CompressImageActivity first
	 * (null now, the chosen copy on its result); outputPath may be null for a new file.
	 */
	public static String onPickResultToNoneCrop(int resultCode, int requestCode, Intent data, Activity activity,
			String outputPath, boolean compress) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
		case REQUEST_ALBUM:
			String fromPath = getPickedPath(requestCode, data, activity);
			// Without compress, the picked file is final on this first call; a null path starts
			// nothing more.
			if (fromPath == null || !compress) {
				return fromPath;
			}
			Intent intent = new Intent(activity, CompressImageActivity.class);
			intent.putExtra("fromPath", fromPath);
			intent.putExtra("outputPath", outputPath != null ? outputPath : newImageFile("compress_").getAbsolutePath());
			// The compress screen reuses REQUEST_CROP, so the REQUEST_CROP case below serves crop
			// and compress alike.
			activity.startActivityForResult(intent, REQUEST_CROP);
			return null;
		case REQUEST_CROP:
			return data == null ? null : data.getStringExtra("outputPath");
		default:
			return null;
		}
	}

	private static String getPickedPath(int requestCode, Intent data, Activity activity) {
		if (requestCode == REQUEST_CAMERA) {
			// For the camera only the stored path matters: it counts only if the camera actually
			// wrote the file.
			return FileUtils.isExist(cameraPath) ? cameraPath : null;
		}
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		// A file URI already holds the path; any other scheme is resolved through the DATA column
		// of the content resolver.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// The DATA path is column 0 of the first row; an empty cursor gives null, and the
			// finally block closes the cursor on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			logger.w(e);
			return null;
		} finally {
			cursor.close();
		}
	}

	private static File newImageFile(String prefix) {
		File dir = new File(FileUtils.getTempPath());
		// The result of mkdirs is ignored, so the file name, for example camera_<millis>.jpg, is
		// built whether or not the directory could be made.
		dir.mkdirs();
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}
}
