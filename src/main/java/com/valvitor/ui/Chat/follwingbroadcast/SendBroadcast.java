/*
 * Composes a broadcast of text plus a required image and publishes it through two chained
 * requests. Publishing first uploads the chosen image as UPLOAD_IMAGE; the upload's success passes
 * the file id from WJUploadInfo to PostBroadcast, which sends the text and that id as
 * SEND_BROADCAST. Both requests report to this activity's onStart, onFailure and onSuccess, which
 * tell them apart by request type. The title button stays disabled while the chain runs and is
 * re-enabled on failure, on a non-1 status, or when the send response arrives. A successful send
 * sets result code 2 and finishes. imagePath is set by the picker result and cleared by a long
 * press on the preview.
 */
package com.valvitor.ui.Chat.follwingbroadcast;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.follwingbroadcast.SendBroadcastRequest;
import com.valvitor.api.http.request.upload.UploadImageRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.emoInput.FaceItem;
import com.valvitor.widget.emoInput.FaceManager;
import com.valvitor.widget.emoInput.FacePanelView;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

/**
 * 发送消息广播。
 */
public class SendBroadcast extends WJBaseActivity implements View.OnClickListener, FacePanelView.OnItemFaceClick, View.OnLongClickListener {

    private FacePanelView facePanelView;
    private ImageView ivPic;
    private TextView tvPrompt;
    private EditText etInput;


    /**
     * An empty string means no image has been chosen, and the publish button refuses to proceed in
     * that state.
     */
    private String imagePath = "";
    private SendBroadcastRequest sendBroadcastRequest = new SendBroadcastRequest();
    private UploadImageRequest uploadImageRequest = new UploadImageRequest(1);
    /**
     * These request types are set on each request and read back in the callbacks to tell the
     * upload from the send.
     */
    private final int UPLOAD_IMAGE = 1;
    private final int SEND_BROADCAST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_broadcast);

        setTitleView(getResources().getString(R.string.follwing_broadcast));

        findViewById(R.id.bt_face).setOnClickListener(this);

        ivPic = (ImageView) findViewById(R.id.ivPic);
        ivPic.setOnClickListener(this);
        ivPic.setOnLongClickListener(this);

        etInput = (EditText) findViewById(R.id.etInput);
        etInput.setOnClickListener(this);
        UIHelper.showInputMethod(etInput, 200);

        facePanelView = (FacePanelView) findViewById(R.id.facepanel);
        // Limits the face panel to the default faces.
        facePanelView.setOnlyDefaultFace(true);
        facePanelView.setOnItemFaceClick(this);


        setTitleRightBtn(R.string.publish, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UIHelper.hideInputMethod(v);
                // An image is mandatory: without an existing file, the user only gets an error
                // toast and no request is sent.
                if (FileUtils.isExist(imagePath)) {
                    uploadImageRequest.setFilename(imagePath);
                    uploadImageRequest.setRequestType(UPLOAD_IMAGE);
                    uploadImageRequest.setOnResponseListener(SendBroadcast.this);
                    uploadImageRequest.executePost();
                    // Disabling the button after the upload starts prevents a second tap from
                    // launching another chain until a callback re-enables it.
                    setTitleBarBtnEnabled(false);
                } else {
                    UIHelper.ToastErrorMessage(getBaseContext(), getResources().getString(R.string.msg_must_image));
                }

            }
        });


        tvPrompt = (TextView) findViewById(R.id.tv_prompt);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows 120 minus the current length, followed by the word string, so
                // 15 characters display "105" plus that word; past 120 characters the number goes
                // negative.
                tvPrompt.setText(String.format("%d%s", 120 - s.toString().length(), getResources().getString(R.string.word)));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // imagePath and the preview are replaced only when the result's file exists.
        String path = CameraUtils.onPickResultToNoneCrop(resultCode, requestCode, data, this, null, false);
        if (FileUtils.isExist(path)) {
            imagePath = path;
            ivPic.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etInput:
                // Tapping the input hides the face panel so the panel and the keyboard are not
                // both open.
                facePanelView.setVisibility(View.GONE);
                break;
            case R.id.ivPic:
                UIHelper.hideInputMethod(v);
                CameraUtils.showPhotoMenu(this, R.id.AppWidget);
                break;
            case R.id.bt_face:
                // The face button toggles between the panel and the keyboard, hiding one before
                // showing the other.
                if (facePanelView.getVisibility() == View.GONE) {
                    UIHelper.hideInputMethod(etInput);
                    facePanelView.setVisibility(View.VISIBLE);
                } else {
                    facePanelView.setVisibility(View.GONE);
                    UIHelper.showInputMethod(etInput);
                }
                break;
        }
    }

    private void PostBroadcast(String imgUrl) {
        sendBroadcastRequest.setRequestType(SEND_BROADCAST);
        sendBroadcastRequest.setImagePath(imgUrl);
        // The text is read when the upload succeeds, not when publish is tapped, so edits made
        // during the upload are included.
        sendBroadcastRequest.setContent(etInput.getText().toString());
        sendBroadcastRequest.setOnResponseListener(this);
        sendBroadcastRequest.executePost(true);
    }

    @Override
    public void onStart(BaseResponse response) {
        // The upload opens the progress dialog; the send step only changes the text of the dialog
        // that is already showing.
        switch (response.getRequestType()) {
            case UPLOAD_IMAGE:
                dialog.setMsgText(R.string.msg_uploading_image);
                dialog.show();
                break;
            case SEND_BROADCAST:
                dialog.setMsgText(R.string.msg_publishing_receiver);
                break;
        }
        super.onStart(response);
    }

    @Override
    public void onFailure(BaseResponse response) {
        super.onFailure(response);
        // A failure in either step gives the same toast and re-enables publishing.
        UIHelper.ToastErrorMessage(getBaseContext(), getResources().getString(R.string.msg_publish_failure));
        setTitleBarBtnEnabled(true);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        // A non-1 status from either request ends the chain with the server's error message.
        if (response.getStatus() != 1) {
            UIHelper.ToastErrorMessage(SendBroadcast.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
            setTitleBarBtnEnabled(true);
        } else {
            if (response.getRequestType() == UPLOAD_IMAGE) {
                WJUploadInfo info = (WJUploadInfo) response.getData();
                if (info != null) {
                    // The uploaded file's id, not the local path, is what gets sent as the image.
                    PostBroadcast(info.getFid());//上传图片成功。
                }
            }
            if (response.getRequestType() == SEND_BROADCAST) {
                setTitleBarBtnEnabled(true);
                if (response.getStatus() == 1) {
                    UIHelper.ToastGoodMessage(getBaseContext(), getResources().getString(R.string.publish_success));//发布广播成功
                    // Result code 2 is what BroadcastList checks to refresh its list.
                    setResult(2);
                    finish();
                } else
                    UIHelper.ToastErrorMessage(getBaseContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
            }
        }
    }

    @Override
    public void onItemClick(FaceItem faceItem) {
        // Only emoji-type items are inserted; other face types are ignored.
        if (faceItem.faceType == FaceItem.FACE_TYPE.TYPE_EMOJI) {
            etInput.append(faceItem.text);
            String text = etInput.getText().toString();
            Log.d("[Emoji Click]", text);
            // The raw text is appended first, then the whole text is reparsed so faces render at
            // 22 dp.
            int fwidth = UIHelper.dipToPx(getApplicationContext(), 22);
            etInput.setText(FaceManager.getInstance().parseText(etInput.getContext(), text, fwidth, 0));

            // setText resets the cursor, so it is moved back to the end.
            etInput.setSelection(etInput.length());
        }
    }

    @Override
    public boolean onLongClick(View v) {

        PopupDialogWidget popup = new PopupDialogWidget(this);
        popup.setMessage(R.string.msg_delete_photo);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                // Clearing imagePath means publishing will again require a new image.
                imagePath = "";
                ivPic.setImageResource(R.drawable.icon_report_camera);
            }
        });
        popup.showPopupWindow();
        // The long press is consumed, so releasing it does not also open the photo menu.
        return true;
    }
}
