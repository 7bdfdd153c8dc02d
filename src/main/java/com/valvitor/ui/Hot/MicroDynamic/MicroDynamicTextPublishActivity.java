/*
 * Lets the user type a text dynamic and submit it with a DynamicPublishRequest. The interest_id
 * extra picks the title and is sent with the request. The publish button posts the trimmed text,
 * and the request listener drives a progress dialog. On status 1 it shows a success toast, deletes
 * the checked-images folder, sets result -2 and finishes. Any other status, or a failure, shows an
 * error toast and keeps the screen open.
 */
package com.valvitor.ui.Hot.MicroDynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.DynamicPublishRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.album.AlbumPhotosApi;

/**
 * 发表文字动态
 *
 */
public class MicroDynamicTextPublishActivity extends WJBaseActivity {
	
	private EditText edt = null;
	
	/**
	 * Defaults to 0 when the extra is absent; 0 gives the public-post title and any other value
	 * the leave-message title.
	 */
	private int interest_id = 0;//领域

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_microdynamic_text_publish);
		edt = (EditText)findViewById(R.id.microdynamic_text_publish_edt);
		interest_id = getIntent().getIntExtra("interest_id", 0);
		setTitleView(interest_id == 0 ? R.string.title_public_micro : R.string.title_leave_message);
		setTitleRightBtn(R.string.publish, 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming means input that is only whitespace gets the input-content toast
				// instead of a request.
				String inputData = edt.getText().toString().trim();
				if(inputData.length() > 0){
					publishMirco(inputData);
				}else {
					UIHelper.ToastErrorMessage(MicroDynamicTextPublishActivity.this, R.string.msg_input_content);
				}
			}
		});
	}
	
	/**
	 * 文字微动态发布
	 * @param inputText
	 */
	private void publishMirco(String inputText){
		DynamicPublishRequest req=new DynamicPublishRequest();
		req.setInterest_id(interest_id);
		req.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onSuccess(BaseResponse response) {
				// The inherited dialog is shown in onStart and dismissed in both onSuccess and
				// onFailure, so it cannot stay on screen.
				dialog.dismiss();
				// A delivered response still fails unless its status is 1; the error text is then
				// built from both the error code and the message.
				if (1 == response.getStatus()) {
					UIHelper.ToastGoodMessage(getBaseContext(), R.string.publish_success);
					AlbumPhotosApi.deleteCheckedMoreImagesFolder();
					// -2 tells the calling feed screen to reload; no data is attached.
					setResult(-2, null);
					finish();
				} else {
					UIHelper.ToastMessage(MicroDynamicTextPublishActivity.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
				}
			}
			@Override
			public void onStart(BaseResponse response) {
				dialog.setMsgText(R.string.msg_publishing_micro);
				dialog.show();
			}
			
			@Override
			public void onFailure(BaseResponse response) {
				dialog.dismiss();
				// Falls back to the generic error string when the response, its message, or the
				// message text is missing.
				if (response == null || response.getError_msg() == null || response.getError_msg().length() == 0) {
					UIHelper.ToastErrorMessage(MicroDynamicTextPublishActivity.this, R.string.msg_error);
				} else {
					UIHelper.ToastErrorMessage(MicroDynamicTextPublishActivity.this,response.getError_msg());
				}
			}
		});
		// The listener and interest id are set before executePost so that every callback is in
		// place when the post starts.
		req.setText(inputText);
		req.executePost();
	}
}
