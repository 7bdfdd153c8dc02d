/*
 * Files a report against an item identified by the id and flag from the intent, with optional text
 * and one optional photo. The done button either compresses and uploads the photo first or calls
 * Report directly. This activity listens to both requests, so the request types UPLOAD_IMAGE and
 * REPORT tell onStart, onSuccess and onFailure which step answered. A successful upload chains
 * into Report with the returned file id. The reporting flag blocks the back key from the accepted
 * submit until a result or failure arrives.
 */
package com.valvitor.ui.complaint;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.ComplaintRequest;
import com.valvitor.api.http.request.upload.UploadImageRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.ImageUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.album.manager.AlbumCompressUtils;
import com.valvitor.widget.album.manager.MD5Utils;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

import java.io.File;

public class ComplaintActivity extends WJBaseActivity implements View.OnClickListener, View.OnLongClickListener {

	public static final String KEY_FLAG = "key_flag";
	public static final String KEY_ID = "key_id";
	
	private EditText etInput;
	private ImageView ivPic;
	private TextView tvPrompt;
	
	private String imagePath = "";
	/**
	 * File id returned by the image upload; it stays empty when no photo was uploaded, so Report
	 * then sends an empty image.
	 */
	private String imageFid = "";
	private long id;
	private int flag;
	/**
	 * Created once and reused for every photo upload attempt.
	 */
	private UploadImageRequest uploadImageRequest = new UploadImageRequest(1);
	private final int UPLOAD_IMAGE = 1;
	private final int REPORT = 2;
	private boolean reporting = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		setTitleView(R.string.report);
		
		Intent intent = getIntent();
		if(intent != null)
		{
			id = intent.getLongExtra(KEY_ID, -1);
			flag = intent.getIntExtra(KEY_FLAG, -1);
		}
		// A missing extra leaves its value at -1, so the user is told and the screen closes,
		// though finish lets the rest of onCreate still run.
		if(id == -1 || flag == -1)
		{
			UIHelper.ToastErrorMessage(this, R.string.msg_report_error);
			finish();
		}
		
		setTitleRightBtn(R.string.done, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission needs either non-blank text or an existing photo file; otherwise only
				// an error toast appears.
				if(etInput.getText().toString().trim().length() <= 0 && !FileUtils.isExist(imagePath))
				{
					UIHelper.ToastErrorMessage(ComplaintActivity.this, R.string.msg_cannot_empty);
				}
				else
				{
					reporting = true;
					UIHelper.hideInputMethod(v);
					if(FileUtils.isExist(imagePath))
					{
						/* 压缩图片 */
						File outfile = new File(AlbumCompressUtils.IMAGESCOMPRESSMODELPATH, MD5Utils.getMD5String(imagePath));
						ImageUtils.compresssImage(imagePath, outfile, 600, 600);
						uploadImageRequest.setFilename(outfile.getAbsolutePath());
						uploadImageRequest.setRequestType(UPLOAD_IMAGE);
						uploadImageRequest.setOnResponseListener(ComplaintActivity.this);
						uploadImageRequest.executePost();
						// The button is disabled only on the upload path. It is re-enabled on
						// failure, on a status other than 1, or when the report answer arrives.
						setTitleBarBtnEnabled(false);
					}
					else
						Report();
				}
			}
		});
		
		ivPic = (ImageView)findViewById(R.id.ivPic);
		ivPic.setOnClickListener(this);
		ivPic.setOnLongClickListener(this);
		etInput = (EditText)findViewById(R.id.etInput);
		etInput.setOnClickListener(this);
		UIHelper.showInputMethod(etInput, 200);
		tvPrompt = (TextView)findViewById(R.id.tv_prompt);
		etInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows how many of 120 characters remain, e.g. 15 typed characters give 105
				// followed by the word string.
				tvPrompt.setText(String.format("%d%s", 120 - s.toString().length(), 
						getResources().getString(R.string.word)));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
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
		String path = CameraUtils.onPickResultToNoneCrop(resultCode, requestCode, data, 
				this, null, false);
		if(FileUtils.isExist(path))
		{
			imagePath = path;
			ivPic.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		/* 删除图片 */
		PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setMessage(R.string.msg_delete_photo);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				// Clearing the path makes FileUtils.isExist false, so the next submit uploads no
				// photo.
				imagePath = "";
				ivPic.setImageResource(R.drawable.icon_report_camera);
			}
		});
		popup.showPopupWindow();
		// The long press is consumed, so releasing it does not also open the photo menu.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivPic:
			UIHelper.hideInputMethod(v);
			CameraUtils.showPhotoMenu(this, R.id.AppWidget);
			break;
		}
	}
	
	private void Report()
	{
		// A new request per call, carrying the trimmed text and whatever imageFid holds at that
		// moment.
		ComplaintRequest complaintRequest = new ComplaintRequest();
		complaintRequest.setRequestType(REPORT);
		complaintRequest.setFlag(flag);
		complaintRequest.setId(id);
		complaintRequest.setImage(imageFid);
		complaintRequest.setContent(etInput.getText().toString().trim());
		complaintRequest.setOnResponseListener(this);
		complaintRequest.executePost(true);
	}
	
	@Override
	public void onStart(BaseResponse response) {
		// The inherited dialog gets its message from the request type and is shown for every
		// request this activity starts.
		switch (response.getRequestType()) {
		case UPLOAD_IMAGE:
			dialog.setMsgText(R.string.msg_uploading_image);
			break;
		case REPORT:
			dialog.setMsgText(R.string.msg_report);
			break;
		}
		dialog.show();
	}
	
	@Override
	public void onFailure(BaseResponse response) {
		super.onFailure(response);
		UIHelper.ToastErrorMessage(getBaseContext(), getResources().getString(R.string.msg_publish_failure));
		setTitleBarBtnEnabled(true);
		reporting = false;
	}
	
	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		if (response.getStatus() == 1){
			if(response.getRequestType() == UPLOAD_IMAGE) {
				// The upload data is taken as WJUploadInfo, so the report goes out only after a
				// successful upload and carries its fid.
				imageFid = ((WJUploadInfo) response.getData()).getFid();
				Report();
			}
			if(response.getRequestType() == REPORT)
			{
				setTitleBarBtnEnabled(true);
				// A report with status 1 still fails unless its data is Boolean true. Either way
				// the button is re-enabled, and only true closes the screen.
				if((Boolean)response.getData())
				{
					UIHelper.ToastGoodMessage(this, R.string.report_success);
					finish();
				}
				else
					UIHelper.ToastErrorMessage(this, R.string.report_failure);
				reporting = false;
			}
		}
		else
		{
			// A status other than 1 shows the error text from ErrorUtils and unlocks the screen
			// for another try.
			UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
			setTitleBarBtnEnabled(true);
			reporting = false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the back key only while a report is in progress; other keys, and back at other
		// times, go to the base class.
		if( reporting && keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

}
