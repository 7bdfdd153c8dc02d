/*
 * Lets the user change the space wallpaper, either with a preset from a pull-to-refresh list or
 * with a cropped photo. List responses come back to this activity's onSuccess, which marks the
 * current wallpaper. saveWallpaper is the single save path: a pending photo is uploaded first and
 * its file id is sent with flag 1; otherwise the selected preset id is sent with flag 0. A
 * successful update returns RESULT_OK and closes the screen.
 */
package com.valvitor.ui.Space;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.WallpaperListRequest;
import com.valvitor.api.http.request.WallpaperUpdateRequest;
import com.valvitor.api.http.request.upload.UploadImageRequest;
import com.valvitor.ui.ItemApadter.WallpaperItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;

public class WallPaperEditActivity extends WJBaseTableActivity {

	private WallpaperListRequest wallpaperListRequest = new WallpaperListRequest();
	private WallpaperItemAdapter wallpaperItemAdapter = null;
	private WallpaperUpdateRequest wallpaperUpdateRequest;
	/**
	 * Path of a cropped photo still waiting to be uploaded; null when the next save should use the
	 * selected preset.
	 */
	private String customFilePath;
	private WJProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_navigation_pulllist);
		setTitleView(R.string.title_theme);
		progressDialog = new WJProgressDialog(this);
		setTitleRightBtn(R.string.custom, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CameraUtils.showPhotoMenu(WallPaperEditActivity.this, R.id.AppWidget);
			}
		});

		wallpaperItemAdapter = new WallpaperItemAdapter(this, arrayList);
		super.bindPullListViewControl(R.id.lvRefresh, wallpaperItemAdapter);
		wallpaperListRequest.setOnResponseListener(this);
		listView.manualRefresh();
	}

	private void saveWallpaper() {
		// Built once with its listener and reused, so an id stored on it survives across calls
		// until a failure clears it.
		if (wallpaperUpdateRequest == null) {
			wallpaperUpdateRequest = new WallpaperUpdateRequest();
			wallpaperUpdateRequest.setOnResponseListener(new OnResponseListener.Default(this) {
				@Override
				public void onStart(BaseResponse response) {
					progressDialog.setMsgText(R.string.msg_updating_theme);
					progressDialog.show();
				}

				@Override
				public void onFailure(BaseResponse response) {
					progressDialog.dismiss();
					// Clearing the id makes the next save fall back to the selected preset with
					// flag 0.
					wallpaperUpdateRequest.setId(null);
					UIHelper.ToastErrorMessage(WallPaperEditActivity.this, R.string.msg_update_theme_failure);
				}
				
				@Override
				public void onSuccess(BaseResponse response) {
					super.onSuccess(response);
					progressDialog.dismiss();
					UIHelper.ToastGoodMessage(WallPaperEditActivity.this, R.string.msg_update_theme_success);
					WallPaperEditActivity.this.setResult(RESULT_OK);
					WallPaperEditActivity.this.finish();
				}
			});
		}
		
		// Example: after a crop, customFilePath is set, so this branch uploads it. On success the
		// path is cleared and the returned fid is stored on the update request. The recursive call
		// then takes the else branch with a non-null id and sends flag 1.
		if (customFilePath != null) {
			UploadImageRequest uploadFileAdapter = new UploadImageRequest(0);
			uploadFileAdapter.setFilename(customFilePath);
			uploadFileAdapter.setOnResponseListener(new OnResponseListener.Default(WJApplication.getAppContext()) {
				@Override
				public void onStart(BaseResponse response) {
					progressDialog.setMsgText(R.string.msg_upload_custom_theme);
					progressDialog.show();
				}
				
				@Override
				public void onFailure(BaseResponse response) {
					// customFilePath is kept on failure, so a later save retries the upload unless
					// a preset click clears it first.
					progressDialog.dismiss();
				}
				
				@Override
				public void onSuccess(BaseResponse response) {
					super.onSuccess(response);
					progressDialog.dismiss();
					customFilePath = null; // 清除避免再次上传
					
					WJUploadInfo uploadInfo = (WJUploadInfo) response.getData();
					// Without upload info the chain stops here and no wallpaper update is sent.
					if (uploadInfo != null) {
						wallpaperUpdateRequest.setId(uploadInfo.getFid());
						saveWallpaper();
					}
				}
			});
			uploadFileAdapter.executePost();
		}
		else {
			// Example: tapping a preset whose tag is 3 leaves the id null, so flag 0 and id "3"
			// are sent.
			if (wallpaperUpdateRequest.getId() == null) {
				wallpaperUpdateRequest.setFlag(0);
				wallpaperUpdateRequest.setId(String.valueOf(wallpaperItemAdapter.getSelectedId()));
			}
			else {
				wallpaperUpdateRequest.setFlag(1);
			}
			wallpaperUpdateRequest.execute();
		}
	}
	
	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the item view's tag holding the wallpaper id as an Integer; any other tag type
		// fails the cast.
		Integer wallpaper_id = (Integer) view.getTag();
		wallpaperItemAdapter.setSelectedId(wallpaper_id);
		wallpaperItemAdapter.notifyDataSetChanged();
		// Dropping any pending photo makes saveWallpaper take the preset branch.
		customFilePath = null;
		saveWallpaper();
	}

	@Override
	public void reload() {
		wallpaperListRequest.setStart("");
		wallpaperListRequest.setCount(20);
		wallpaperListRequest.execute();
	}

	@Override
	public void loadmore() {
		// Sends the same request again without resetting start or count as reload does.
		wallpaperListRequest.execute();
	}

	@Override
	public void onSuccess(BaseResponse response) {
		// A selected id of 0 falls back to marking wallpaper 1.
		if (response.getRequestType() == 0) {
            wallpaperItemAdapter.setSelectedId(wallpaperListRequest.getSelectedID());
            if(wallpaperListRequest.getSelectedID() == 0){
            	wallpaperItemAdapter.setSelectedId(1);
            }
		}
		super.onSuccess(response);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// photo picker request codes
		if (requestCode == CameraUtils.REQUEST_ALBUM 
				|| requestCode == CameraUtils.REQUEST_CAMERA
				|| requestCode == CameraUtils.REQUEST_CROP) {
			String path = CameraUtils.onPickResultToCrop(resultCode, requestCode, data, this, null, true);
			// Only a non-empty result path starts a save; a null or empty one leaves
			// customFilePath unchanged.
			if(path != null && path.length() > 0) {
				customFilePath = path;
				saveWallpaper();
			}
		}
	}
	
}
