/*
 * Collects a name, an introduction and a photo to complete a group-creation request whose class,
 * address, coordinates and interest id arrive as intent extras. onActivityResult stores the
 * cropped image path picked through CameraUtils. getExamineEnter validates the fields and uploads
 * that image. Only a successful upload puts the returned file id into the shared
 * GroupCreateRequest and posts it, with this activity as listener. onSuccess then reads the new
 * group id and shows a one-button popup that sets result 0x03 and finishes, the code
 * GroupCreateModelActivity's onActivityResult reacts to.
 */
package com.valvitor.ui.group.Create;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvitor.R;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.group.GroupCreateRequest;
import com.valvitor.api.http.request.upload.UploadImageRequest;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

/**
 * 创建群组-详情界面
 */
public class GroupCreateDetailsActivity extends WJBaseActivity {

    private Logger logger = new Logger(getClass().getSimpleName());
    /**
     * Local path of the picked image. It stays null until onActivityResult gets a non-empty path,
     * and getExamineEnter refuses to submit while it is null or empty.
     */
    private String photos;

    private WJProgressDialog progressDialog;

    /**
     * Filled in stages: intent extras in onCreate, then title and synopsis in getExamineEnter,
     * then the uploaded photo id in the upload callback. It is posted only after that last step.
     */
    private GroupCreateRequest request = new GroupCreateRequest();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create_details);
        setTitleView(R.string.title_group_details);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle getInt and getString return 0 or null for a missing key, so absent extras
            // become zero coordinates or a null address rather than an error.
            request.setGroup_class(bundle.getInt("type"));
            request.setAddress(bundle.getString("address"));
            request.setLat(bundle.getInt("lat"));
            request.setLng(bundle.getInt("lng"));
            request.setInterestId(bundle.getInt("interestId"));
        } else {
            finish();
        }

        findViewById(R.id.group_details_change_photo_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen or captured image comes back through onActivityResult below.
                CameraUtils.showPhotoMenu(GroupCreateDetailsActivity.this,
                        R.id.AppWidget);
            }
        });

        progressDialog = new WJProgressDialog(this);
    }

    /**
     * Public with a View parameter so it can serve as a click target. Checks run in the order
     * name, introduction, photo, and the first failure shows a toast and returns before any
     * request. For example, a trimmed name of 11 characters fails the 10-character limit, while an
     * introduction of exactly 200 characters passes.
     */
    public void getExamineEnter(View v) {
        EditText edtName = (EditText) findViewById(R.id.groud_details_name);
        EditText edtIntrod = (EditText) findViewById(R.id.groud_details_introduction);

        final String name = edtName.getText().toString().trim();
        if (name.length() == 0) {
            UIHelper.ToastErrorMessage(this, R.string.msg_group_name);
            return;
        } else if (name.length() > 10) {
            UIHelper.ToastErrorMessage(this, R.string.msg_group_name_max);
            return;
        }

        final String introduction = edtIntrod.getText().toString().trim();
        if (introduction.length() == 0) {
            UIHelper.ToastErrorMessage(this, R.string.msg_input_group_intro);
            return;
        } else if (introduction.length() > 200) {
            UIHelper.ToastErrorMessage(this, R.string.msg_group_max_intro);
            return;
        }

        if (photos == null || photos.length() == 0) {
            UIHelper.ToastErrorMessage(this, R.string.msg_choose_photo);
            return;
        }

        request.setType(1);
        request.setTitle(name);
        request.setSynopsis(introduction);
        // The image upload runs first, and the group request is posted only from its success
        // callback.
        UploadImageRequest uploadImageRequest = new UploadImageRequest(0);
        uploadImageRequest.setFilename(photos);
        uploadImageRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Status 1 counts as success. The progress dialog is dismissed in both branches
                // before continuing.
                if (response.getStatus() == 1) {
                    progressDialog.dismiss();
                    WJUploadInfo uploadInfo = (WJUploadInfo) response.getData();
                    request.setPhotos(uploadInfo.getFid());
                    logger.i("Fid : " + uploadInfo.getFid());
                    logger.i("上传图片成功！！");
                    // The activity itself becomes the listener, so the create result arrives in
                    // onSuccess and onFailure below.
                    request.setOnResponseListener(GroupCreateDetailsActivity.this);
                    request.executePost(true);
                } else {
                    progressDialog.dismiss();
                    logger.i("上传图片失败");
                    UIHelper.ToastErrorMessage(GroupCreateDetailsActivity.this,
                            R.string.msg_upload_image_failure);
                }
            }

            @Override
            public void onStart(BaseResponse response) {
                // Any exception from setting or showing the progress dialog is swallowed, so
                // onStart never throws.
                try {
                    progressDialog.setMsgText(R.string.msg_uploading_image);
                    progressDialog.show();
                    logger.i("正在上传图片...");
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                progressDialog.dismiss();
            }
        });
        uploadImageRequest.executePost();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only album, camera and crop results are handled. onPickResultToCrop turns them into a
        // file path, and only a non-empty path replaces photos.
        if (requestCode == CameraUtils.REQUEST_ALBUM || requestCode ==
                CameraUtils.REQUEST_CAMERA || requestCode == CameraUtils.REQUEST_CROP) {

            String path = CameraUtils.onPickResultToCrop(resultCode, requestCode, data, this, null, true);

            if (path != null && path.length() > 0) {
                this.photos = path;
                // The avatar view is made visible and shows the file decoded straight from the
                // stored path.
                ImageView iv = (ImageView) findViewById(R.id.group_details_avatar);
                iv.setVisibility(View.VISIBLE);

                // 显示图片
                iv.setImageBitmap(BitmapFactory.decodeFile(photos));
            }
        }
    }

    @Override
    public void onFailure(BaseResponse response) {
        super.onFailure(response);

    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);

        if (response.getStatus() == 1) {
            // On status 1 the response data is the new group id boxed as a Long. Any other status
            // shows the server's error message instead.
            long gid = (Long) response.getData();
            showOptimalDislog(gid);
        } else {
            UIHelper.ToastErrorMessage(
                    GroupCreateDetailsActivity.this,
                    response.getError_msg());
        }
    }

    /**
     * The popup hides its cancel option, so its event click, which sets result 0x03 and finishes,
     * is the only action it offers.
     */
    private void showOptimalDislog(final long gid) {
        final PopupDialogWidget popup = new PopupDialogWidget(this);
        popup.setTitle(R.string.examine_submit);
        popup.setMessage(R.string.examine_submit_intro);
        popup.setMessageGravity(Gravity.CENTER);
        popup.setHiddenCancel(true);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                setResult(0x03);
                finish();
            }
        });
        popup.showPopupWindow();
    }

}
