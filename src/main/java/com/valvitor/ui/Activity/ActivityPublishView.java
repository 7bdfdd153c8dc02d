/*
 * A screen for publishing an activity. On creation it asks the server whether the user may publish
 * in the category id taken from the intent. It then gathers title, mode, expense mode, start time,
 * address, description, gift choice and an optional image into one shared ActivityPostRequest. The
 * publish button runs validatePostParams; if that passes, the request is posted at once, or only
 * after an image upload whose returned file id is attached first. Replies to the post arrive in
 * this class's onSuccess because the activity is the request's listener. A picked photo comes back
 * through onActivityResult, and a chosen gift comes back through static SendGiftFromPublish state
 * that onRestart reads.
 */
package com.valvitor.ui.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.data.constants.ActivityGiftMode;
import com.valvitor.api.data.constants.ActivityMode;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.ActivityCreateCheckRequest;
import com.valvitor.api.http.request.ActivityPostRequest;
import com.valvitor.api.http.request.upload.UploadImageRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.Gift.SendGiftFromPublish;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.dialog.DateTimePickDialogUtil;
import com.valvitor.widget.dialog.PersonChooseDialogAdapter;
import com.valvitor.widget.dialog.WJProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 发布活动
 */
public class ActivityPublishView extends WJBaseActivity {

	/**
	 * Set from the permission check's response. While it is 0, which includes the time before the
	 * check returns, the image entry shows attachImageInfo as a toast instead of opening the photo
	 * menu.
	 */
	protected int attachImage;
	protected String attachImageInfo;
	/**
	 * Created in check and reused by the image upload listener, so check must have run before any
	 * upload uses it.
	 */
	private WJProgressDialog progressDialog;
	private Logger logger = new Logger(getClass().getSimpleName());

	/**
	 * 时间选择对话框
	 */
	private DateTimePickDialogUtil dateTimePicKDialog;

	/**
	 * 人数选择对话框
	 */
	private PersonChooseDialogAdapter npaPersonNumber;

	/**
	 * 发布活动需要的一整套参数
	 */
	private ActivityPostRequest actPostAdapter = new ActivityPostRequest();

	/**
	 * The permission check is sent before the views are wired, and its response fills the title
	 * hint and image permission later, asynchronously.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_act_publish_view);
		setTitleView(R.string.title_activity_act_publish);

		// Falls back to category 0 when the intent carries no "cat_id" extra.
		final int cat_id = getIntent().getIntExtra("cat_id", 0);

		// 检查用户是否有权限发布活动
		check(cat_id);

		// 给发布活动一个OnResponseListener。
		actPostAdapter.setOnResponseListener(this);

		bindDateTimePicker();

		// 绑定发布按钮的点击事件
		Button postBtn = (Button) findViewById(R.id.act_publish_btn);
		postBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onPostActivity();
			}
		});
		
		// 设置活动默认开始时间为明天的18:00
		Calendar cal = Calendar.getInstance();
		// For example, at 14:30 today this gives tomorrow at 18:00:00; milliseconds are left as
		// they were but never shown, because the pattern stops at minutes.
		cal.add(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 18);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);

		/**
		 * 给选择时间绑定一个监听事件。默认时间为明天的18:00.
		 */
		final TextView actBeginTimeView = (TextView) findViewById(R.id.act_begintime);
		dateTimePicKDialog = new DateTimePickDialogUtil(ActivityPublishView.this, format, actBeginTimeView);
		// Uses the same pattern as the format field, so the text written here can be parsed back
		// by format in the click listener and in validatePostParams.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		String initEndDateTime = sdf.format(cal.getTime());
		
		/**
		 * 设置初始化的时间
		 */
		actBeginTimeView.setText(initEndDateTime);
		actBeginTimeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the text does not parse, the stack trace is printed and cal keeps the current
				// time, so the picker opens on now.
				Calendar cal = Calendar.getInstance();
				try {
					cal.setTime(format.parse(actBeginTimeView.getText().toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dateTimePicKDialog.dateTimePicKDialog(cal);
			}

		});

		// 人数对话框的显示 Chooser
		RadioGroup actModeView = (RadioGroup) findViewById(R.id.act_mode);

		actModeView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

				// Only choosing party builds the person-count dialog on that radio button; each
				// new selection replaces the previous adapter, and validatePostParams reads its
				// number when party is checked.
				case R.id.act_mode_party:
					RadioButton modePartyRadioBtn = (RadioButton) findViewById(
							R.id.act_mode_party);

					final PersonChooseDialogAdapter.DialogRes res = new PersonChooseDialogAdapter.DialogRes();
					res.icon = R.drawable.dialog_icon;
					res.buttonText = R.string.done;
					res.background = R.color.dialog_back;

					res.addRes = R.drawable.dp_add;
					res.addBackground = R.drawable.dp_add_bg;

					res.textBackround = R.drawable.dp_dig_bg;

					res.subRes = R.drawable.dp_sub;
					res.subBackground = R.drawable.dp_sub_bg;

					npaPersonNumber = new PersonChooseDialogAdapter(modePartyRadioBtn) {
						@Override
						public PersonChooseDialogAdapter.DialogRes getResouce() {
							return res;
						}
					};
					break;
				}
			}
		});

		// 礼物视图
		final RelativeLayout giftLayout = (RelativeLayout) findViewById(R.id.ActThrowGiftLayout);
		
		RadioGroup actGiftView = (RadioGroup) findViewById(R.id.act_gift);
		actGiftView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.act_gift_none:
					giftLayout.setVisibility(View.GONE);
					break;

				// Clears any earlier gift id and amount on the request and raises the static flag,
				// so that onRestart fills in the chosen gift when the user returns from the gift
				// screen; until then the gift layout keeps its current visibility.
				case R.id.act_gift_send:
					actPostAdapter.setGift_id(0L);
					actPostAdapter.setGift_amount(0);
					SendGiftFromPublish.setGiftFromSpaceModel(true);
					UIHelper.startSendGift(ActivityPublishView.this, 0L, new SendGiftFromPublish());
					break;
					
				case R.id.act_gift_get:
					giftLayout.setVisibility(View.GONE);
					break;
				}
			}
		});
	}

	private void check(int cat_id) {
		// One dialog serves both the check here and a later image upload.
		progressDialog = new WJProgressDialog(this);

		ActivityCreateCheckRequest checkRequest = new ActivityCreateCheckRequest();
		checkRequest.setCat_id(cat_id);

		// The listener shows progress on start and dismisses it on failure and on success.
		checkRequest.setOnResponseListener(new OnResponseListener.Default(this) {
			public void onStart(BaseResponse response) {
				progressDialog.setMsgText(getResources().getString(
						R.string.msg_publish_check));
				progressDialog.show();
			}

			public void onFailure(BaseResponse response) {
				progressDialog.dismiss();
			}

			public void onSuccess(BaseResponse response) {
				super.onSuccess(response);

				progressDialog.dismiss();

				JSONObject obj = (JSONObject) response.getData();

				// A missing "publish" key counts as 0, so the screen is closed with publishInfo
				// shown; the statements after finish still run and set the image fields and the
				// hint.
				int publish = obj.optInt("publish", 0);
				String publishInfo = obj.optString("publishInfo", "");

				if (publish == 0) {
					UIHelper.ToastMessage(ActivityPublishView.this,
							publishInfo);
					ActivityPublishView.this.finish();
				}

				attachImage = obj.optInt("attachImage", 0);
				attachImageInfo = obj.optString("attachImageInfo", "");

				// 设置 Title
				final String defaultTitle = obj.optString("defaultTitle", "");
				EditText actTitleView = (EditText) findViewById(R.id.act_title);
				actTitleView.setHint(defaultTitle);
			}
		});

		checkRequest.execute();
	}

	/**
	 * Receives the reply to the post request, because onCreate registered this activity as its
	 * listener. Status 1 shows the audit message and closes the screen, status 0 shows success and
	 * closes it, and any other status shows the server error and stays open so the user can post
	 * again.
	 */
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);

		logger.i("publicsh type ： " + response.getData());

		if (response.getStatus() == 1) {

			UIHelper.ToastGoodMessage(getBaseContext(), getResources().getString(R.string.msg_audit_act));
			ActivityPublishView.this.finish();
		} else if (response.getStatus() == 0) {
			UIHelper.ToastGoodMessage(getBaseContext(), getResources().getString(R.string.publish_success));
			ActivityPublishView.this.finish();
		} else {

			UIHelper.ToastErrorMessage(getBaseContext(),
					ErrorUtils.getErrorString(response.getError_code(),
							response.getError_msg()));
		}
	}

	/**
	 * 点击发布按钮时，执行这个方法。
	 * 
	 * 它会验证每一个输入框的数据是否正确，并把发布活动界面的所有数据设置到发布请求中
	 */
	private boolean validatePostParams() {
		// 活动标题
		EditText actTitleView = (EditText) findViewById(R.id.act_title);

		// After trimming, a title of only spaces counts as empty and is replaced by the hint text.
		String actTitle = actTitleView.getText().toString().trim();

		if (actTitle.length() <= 0) {
			actTitle = actTitleView.getHint().toString();
		}
		actPostAdapter.setTitle(actTitle);

		// 活动模式
		RadioGroup actModeView = (RadioGroup) findViewById(R.id.act_mode);
		// getCheckedRadioButtonId returns -1 when nothing is checked; then no case matches and the
		// request keeps whatever mode it held before.
		int actModeCheckedId = actModeView.getCheckedRadioButtonId();

		// 选择聚会模式时，同时设置人数上限
		switch (actModeCheckedId) {
		case R.id.act_mode_date:
			actPostAdapter.setActivity_mode(ActivityMode.Tryst.getValue());
			break;

		case R.id.act_mode_party:
			actPostAdapter.setActivity_mode(ActivityMode.Party.getValue());
			actPostAdapter.setMax_limit_count(npaPersonNumber.getNumber());
			break;
		}

		// 花销方式.
		RadioGroup actExpenseView = (RadioGroup) findViewById(R.id.act_expense);
		int actExpenseCheckedId = actExpenseView.getCheckedRadioButtonId();

		switch (actExpenseCheckedId) {
		case R.id.act_expense_i_pay:
			actPostAdapter.setExpense_mode(ActivityExpenseMode.MinePayment.getValue());
			break;
		case R.id.act_expense_you_pay:
			actPostAdapter.setExpense_mode(ActivityExpenseMode.PlaceTreat.getValue());
			break;
		case R.id.act_expense_aa:
			actPostAdapter.setExpense_mode(ActivityExpenseMode.AA.getValue());
			break;
		}

		// 活动开始时间
		TextView actBeginTimeView = (TextView) findViewById(R.id.act_begintime);
		// Each field is written onto the shared request as it is checked, so a later failure
		// leaves the earlier fields set until the next attempt overwrites them.
		try {
			Date actBenginTime = format.parse(actBeginTimeView.getText()
					.toString());
			
			// 保存时间给到服务器
			actPostAdapter.setBegin_time(actBenginTime.getTime());
			
			// 2 * 60 * 60 * 1000 is 7,200,000 ms, two hours. At 17:00, a start of 18:30 the same
			// day is 5,400,000 ms ahead and is rejected. The begin time has already been stored on
			// the request before this test.
			if (actBenginTime.getTime() - System.currentTimeMillis() < 2 * 60 * 60 * 1000) {
				return errorMsg(getResources().getString(R.string.msg_publish_act_error));
			}
		} catch (ParseException e) {
			// Reached only if the start-time text cannot be parsed with the shared pattern.
			return errorMsg(getResources().getString(R.string.msg_act_time_error));
		}

		// 活动地址
		TextView actAddressView = (TextView) findViewById(R.id.act_address);
		String actAddress = actAddressView.getText().toString().trim();
		
		// An address made only of spaces trims to empty and stops publishing.
		if (actAddress.length() <= 0) {
			return errorMsg(getResources().getString(R.string.msg_not_place_error));
		}
		
		actPostAdapter.setAddress(actAddress);
		
		// 活动描述
		TextView actDescriptionView = (TextView) findViewById(R.id.act_description);
		// The description is neither trimmed nor required, so it may be empty.
		String actDescription = actDescriptionView.getText().toString();
		actPostAdapter.setDescription(actDescription);
		
		// 赠送礼物
		RadioGroup actGiftView = (RadioGroup) findViewById(R.id.act_gift);
		int actGiftCheckedId = actGiftView.getCheckedRadioButtonId();
		
		// The "send" radio maps to GiveGift and the "get" radio maps to SendGift.
		switch (actGiftCheckedId) {
		case R.id.act_gift_none:
			actPostAdapter.setGift_mode(ActivityGiftMode.NoGift.getValue());
			break;

		case R.id.act_gift_send:
			actPostAdapter.setGift_mode(ActivityGiftMode.GiveGift.getValue());
			break;

		case R.id.act_gift_get:
			actPostAdapter.setGift_mode(ActivityGiftMode.SendGift.getValue());
			break;
		}

		return true;
	}

	/**
	 * The image path is set only by onActivityResult, so without a picked photo the post goes out
	 * directly.
	 */
	private void onPostActivity() {

		// 提交活动
		if (validatePostParams()) {
			
			// 没有图片时直接发布，否则先上传图片
			if (actPostAdapter.getImagePath() == null || actPostAdapter.getImagePath().length() == 0) {
				actPostAdapter.executePost();
				return;
			}

			logger.i("Images Path : " + actPostAdapter.getImagePath());
			// Status 1 dismisses progress, stores the returned file id as the request's images and
			// then posts. Any other status shows an upload error and posts nothing.
			UploadImageRequest uploadImageRequest = new UploadImageRequest(0);
			uploadImageRequest.setFilename(actPostAdapter.getImagePath());
			uploadImageRequest.setOnResponseListener(new OnResponseListener() {
				@Override
				public void onSuccess(BaseResponse response) {
					int status = response.getStatus();
					if(status == 1){
						progressDialog.dismiss();
						
						WJUploadInfo uploadInfo = (WJUploadInfo)response.getData();
						actPostAdapter.setImages(uploadInfo.getFid());
						logger.i("Fid : " + uploadInfo.getFid());
						logger.i("上传图片成功！！");
						actPostAdapter.executePost();
						
					}else{
						progressDialog.dismiss();
						logger.i("上传图片失败");
						UIHelper.ToastErrorMessage(ActivityPublishView.this, getResources().getString(R.string.msg_upload_image_failure));
					}
				}

				@Override
				public void onStart(BaseResponse response) {
					// Any exception from showing the dialog is swallowed, so the upload goes on
					// without progress shown.
					try {
						progressDialog.setMsgText(getResources().getString(R.string.msg_uploading_image));
						progressDialog.show();
						logger.i("正在上传图片...");
					} catch (Exception e) {
					}
				}

				@Override
				public void onFailure(BaseResponse response) {
					progressDialog.dismiss();
				}
			});
			uploadImageRequest.executePost();
		}
	}

	/**
	 * As a field initializer this runs when the object is constructed, before onCreate, so it is
	 * ready when the listeners set up there use it.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

	private void bindDateTimePicker() {
	}

	/**
	 * 错误提示。
	 * 
	 * @param msg
	 * @return 一直为false
	 */
	private boolean errorMsg(String msg) {
		// Returning false lets validatePostParams stop with a single return errorMsg(...)
		// statement.
		UIHelper.ToastErrorMessage(getBaseContext(), msg);
		return false;
	}
	
	/**
	 * Gated by attachImage from the permission check, so an image can only be attached once the
	 * server has allowed it.
	 */
	public void getActDescriptionImageEnter(View view) {
		if (attachImage == 0) {
			UIHelper.ToastMessage(this, attachImageInfo);
		}else{
			CameraUtils.showPhotoMenu(this);
		}
	}
	
	private ImageView ivDescription;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Album, camera and crop results all pass through CameraUtils.onPickResultToCrop, which
		// gives back a path for the image.
		if ((requestCode == CameraUtils.REQUEST_ALBUM ||
				requestCode == CameraUtils.REQUEST_CAMERA) ||
				(requestCode == CameraUtils.REQUEST_CROP)) {
			String sourcePath = CameraUtils.onPickResultToCrop(resultCode, requestCode, data, this, null, false);
			
			// A null or empty path leaves the request and the preview unchanged.
			if (sourcePath == null || sourcePath.length() <= 0) {
				return;
			}
			
			// Storing the path makes onPostActivity upload the image before posting. The whole
			// file is decoded at full size for the preview.
			actPostAdapter.setImagePath(sourcePath);
			ivDescription = (ImageView) findViewById(R.id.ActDescriptionImage);
			Bitmap bmp = BitmapFactory.decodeFile(sourcePath);
			ivDescription.setImageBitmap(bmp);
		}
	}

	
	/**
	 * Runs when the user comes back from another screen. It acts only when the gift flag set in
	 * onCreate is on and gift info exists: it copies the gift id and count into the request and
	 * fills the gift layout. Any exception is swallowed.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		logger.i("ActivityPublishView onRestart !!");
		try {
			if(SendGiftFromPublish.isGiftFromSpaceModel())
			{
				if (SendGiftFromPublish.getmGiftFormSpaceInfo() != null) {
					
					int count = SendGiftFromPublish.getGiftCount();
					WJGiftInfo info = SendGiftFromPublish.getmGiftFormSpaceInfo();
					
					actPostAdapter.setGift_id(SendGiftFromPublish.getGiftId());
					actPostAdapter.setGift_amount(count);
					
					RelativeLayout relayout = (RelativeLayout) findViewById(R.id.ActThrowGiftLayout);
					relayout.setVisibility(View.VISIBLE);
					
					NetImageView iv = (NetImageView)findViewById(R.id.ActThrowGiftImage);
					iv.load80X80Image(info.getIcon());
					
					TextView tvName = (TextView) findViewById(R.id.ActThrowGiftNameText);
					tvName.setText(info.getName());
					
					TextView tvDetails = (TextView) findViewById(R.id.NearDetailsGiftStatisticalText);
					// Gift type 1 shows charm times count, and any other type shows experience
					// times count; with charm 5 and count 3 the text ends in "+15".
					if (info.getGiftType() == 1) {
						tvDetails.setText(String.format("%s: +%d", getResources().getString(R.string.tv_charmval), info.getCharm() * count));
					}else{
						tvDetails.setText(String.format("%s: +%d", getResources().getString(R.string.tv_experience), info.getExperience() * count));
					}

					TextView tvGift1 = (TextView) findViewById(R.id.NearDetailsGiftNumText);
					tvGift1.setText(String.format("%s: %d%s",getResources().getString(R.string.tv_num),
							SendGiftFromPublish.getGiftCount(),getResources().getString(R.string.tv_a)));
					
					TextView tvGift2 = (TextView) findViewById(R.id.NearDetailsGiftTotalPriceText);
					// The total is count times the gift's gold; for example, 3 gifts at 20 gold
					// give 60.
					tvGift2.setText(String.format("%s: %d%s",getResources().getString(R.string.total_values),
							count * info.getGold(),getResources().getString(R.string.tv_gold)));
					
					// Clearing the flag means later restarts do not apply the same gift again.
					SendGiftFromPublish.setGiftFromSpaceModel(false);
				}
			}
		} catch (Exception e) {
		}
	}
	
}
