/*
 * Lets the signed-in user edit their profile fields and photo wall, then saves everything in one
 * chain of server requests. onCreate loads the user info and photo list passed by the caller into
 * the static PhotoWall.photoList and binds edit dialogs to each row. Pressing Save validates the
 * fields, uploads each newly picked local photo one at a time, then posts the profile update, then
 * posts the final photo list. The three requests share this activity as listener and are told
 * apart by request type 1, 2 or 3 in onStart, onSuccess and onFailure.
 */
package com.valvitor.ui.Space;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJPhotoInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.app.Profession;
import com.valvitor.api.data.app.ProfessionBox;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.PhotoListUpdateRequest;
import com.valvitor.api.http.request.UserBasicInfoRequest;
import com.valvitor.api.http.request.UserInfoUpdateRequest;
import com.valvitor.api.http.request.upload.UploadImageRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.ui.Space.PhotoWall.OnAddPhotoClickListener;
import com.valvitor.ui.Space.PhotoWall.Unit;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJDatePickerDialogAdapter;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.popup.dialog.PopupInputDialogWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

public class MySpaceEditActivity extends WJBaseActivity implements OnAddPhotoClickListener{
	/**
	 * Collects the validated profile fields in validatePostParams and is posted once the upload
	 * queue has emptied (request type 1).
	 */
	private UserInfoUpdateRequest infoUpdateAdapter = new UserInfoUpdateRequest();
	/**
	 * Posted only after the profile update succeeds, carrying the ordered photo ids as one string
	 * (request type 2).
	 */
	private PhotoListUpdateRequest photoUpdateAdapter = new PhotoListUpdateRequest();
	private UploadImageRequest uploadFileAdapter = new UploadImageRequest(0);
	private PhotoWall photoWall;
	/**
	 * Local photos picked during this session and still waiting to be uploaded; the head leaves
	 * the queue only when its upload succeeds.
	 */
	private Queue<Unit> uploadPhotoQueue = new LinkedList<Unit>();
	/**
	 * The photo whose upload is in flight, so its server file id can be stored on it when the
	 * response arrives.
	 */
	private Unit currentUploadPhoto;
	private WJUserInfo userInfo;
	/**
	 * Request code for the profession picker; its result is handled in onActivityResult.
	 */
	private static final int SELECT_PROFESSION = 10; 
	private WJProgressDialog progressDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_space_edit);
		this.setTitleView(R.string.title_activity_my_space_edit);
		
		Intent intent = this.getIntent();
		userInfo = (WJUserInfo)intent.getSerializableExtra("userinfo");
		ArrayList<WJPhotoInfo> wjPhotos = (ArrayList<WJPhotoInfo>)intent.getSerializableExtra("photos");
		
		
		// The photo list is static and shared with PhotoWall, so it is emptied and refilled here
		// to hold exactly the photos passed in for this edit session.
		if(PhotoWall.photoList == null){
			PhotoWall.photoList = new ArrayList<Unit>();
		}else{
			PhotoWall.photoList.clear();
		}

		for(WJPhotoInfo wjp : wjPhotos){
			Unit pn = new Unit();
			pn.setId(wjp.getPhotoID());
			pn.setUrl(wjp.getPath());
			PhotoWall.photoList.add(pn);
		}

		// initEditData reads userInfo, and initPhotoWall hands PhotoWall.photoList to the grid, so
		// both must run after the extras are loaded above.
		initEditData();
		bindEvents();
		initPhotoWall();
		
		// The request types let the shared callbacks tell the profile update (1), photo list
		// update (2) and image upload (3) apart.
		infoUpdateAdapter.setRequestType(1);
		infoUpdateAdapter.setOnResponseListener(this);
		
		photoUpdateAdapter.setRequestType(2);
		photoUpdateAdapter.setOnResponseListener(this);
		
		uploadFileAdapter.setRequestType(3);
		uploadFileAdapter.setOnResponseListener(this);
		
		setTitleRightBtn(R.string.save, 0, new TitlebarSaveClick());
		progressDialog = new WJProgressDialog(this);
	}
	
	//监听用户返回上一级事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// 4 is the Android back key; it is consumed so the confirm dialog shows instead of the
		// activity closing straight away.
		if(keyCode == 4) {
			this.tipDlg();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	//显示是否保存资料弹框
	private void tipDlg() {
		PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setTitle(R.string.remind);
		popup.setMessage(R.string.msg_whether_edit);
		
		// Confirming closes the activity without sending anything, so all unsaved edits are
		// dropped.
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			
			@Override
			public void onEventClick(PopupObject obj) {
				MySpaceEditActivity.this.finish();
			}
		});
		popup.showPopupWindow();
	}

	/**
	 * 初始化页面控件
	 */
	private void initEditData() {
		TextView nickView = (TextView)this.findViewById(R.id.user_nick);
		nickView.setText(userInfo.getNick());
		
		TextView birthdayView = (TextView)this.findViewById(R.id.user_birthday);
		// The birthday is held as epoch milliseconds and shown as year-month-day in the device
		// locale.
		birthdayView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(userInfo.getBirthday())));
		
		TextView professionView = (TextView)this.findViewById(R.id.user_profession);
		Profession  profession = ProfessionBox.getProfession(userInfo.getProfession());
		// When the stored id is not in ProfessionBox the view keeps whatever text the layout gave
		// it.
		if(profession != null){
			professionView.setText(profession.getName());
		}
		
		TextView signatureView = (TextView)this.findViewById(R.id.user_signature);
		signatureView.setText(userInfo.getSignature());
		
		TextView hobbyView = (TextView)this.findViewById(R.id.user_hobby);
		hobbyView.setText(userInfo.getHobby());
		
		TextView companyView = (TextView)this.findViewById(R.id.user_company);
		companyView.setText(userInfo.getCompany());
		
		TextView schoolView = (TextView)this.findViewById(R.id.user_school);
		schoolView.setText(userInfo.getSchool());
		
		TextView descriptionlView = (TextView)this.findViewById(R.id.user_description);
		descriptionlView.setText(userInfo.getDescription());
		
		TextView locationView = (TextView)this.findViewById(R.id.user_regular_location);
		locationView.setText(userInfo.getRegularLocation());
	}
	
	/**
	 * 在页面绑定用户信息编辑控件事件
	 */
	private void bindEvents(){
		//绑定修改昵称事件
		RelativeLayout userNickLayout = (RelativeLayout)this.findViewById(R.id.layout_user_nick);
		userNickLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				PopupInputDialogWidget popup = new PopupInputDialogWidget(MySpaceEditActivity.this);
				popup.setTitle(R.string.modify_nick);
				popup.setInputText(userInfo.getNick());
				popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
				
					@Override
					public void onEventClick(PopupObject obj) {
						// Only the in-memory userInfo and the label change here; nothing reaches
						// the server until Save.
						userInfo.setNick(obj.getValue());
						TextView nickView = (TextView)MySpaceEditActivity.this.findViewById(R.id.user_nick);
						nickView.setText(obj.getValue());
					}
				});
				popup.showPopupWindow();
			}
		});
		//绑定修改生日事件
		RelativeLayout userBirthdayLayout = (RelativeLayout)this.findViewById(R.id.layout_user_birthday);
		userBirthdayLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Calendar birthCal = Calendar.getInstance();
				birthCal.setTime(new Date(userInfo.getBirthday()));
				
				int year = birthCal.get(Calendar.YEAR);
				// Calendar months start at zero, so March comes back as 2 and is passed to the
				// picker as 3.
				int month = birthCal.get(Calendar.MONTH) + 1;
				int date = birthCal.get(Calendar.DAY_OF_MONTH);
				final WJDatePickerDialogAdapter wjDialog = new WJDatePickerDialogAdapter(year, month, date);
				wjDialog.setMinYear(1920);
				wjDialog.setMaxYear(2010);
				View dialogView = wjDialog.getBodyView(MySpaceEditActivity.this);
				AlertDialog alertDialog = new AlertDialog.Builder(MySpaceEditActivity.this).create();  
				alertDialog.setView(dialogView);
				alertDialog.setTitle(MySpaceEditActivity.this.getResourcesData(R.string.modify_birth));
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, MySpaceEditActivity.this.getResourcesData(R.string.done), 
						new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						// The picked date replaces the stored birthday as milliseconds, keeping
						// the same form initEditData formats.
						userInfo.setBirthday(wjDialog.getDate().getTime());
						TextView birthdayView = (TextView)MySpaceEditActivity.this.findViewById(R.id.user_birthday);
						birthdayView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(wjDialog.getDate()));
					}});
				alertDialog.show();
			}
		});
		//绑定修改职业事件
		ViewGroup userProfessionViewGroup = (ViewGroup)this.findViewById(R.id.layout_user_profession);
		userProfessionViewGroup.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(MySpaceEditActivity.this, ProfessionEditActivity.class);//跳转到职业编辑画面
				Bundle bundle = new Bundle();
				// Falls back to profession id 1 when there is no user info to read from.
				int professionID = 1;
				if (userInfo != null) {
					professionID = userInfo.getProfession();
				}
				bundle.putInt("professionID", professionID);
				in.putExtras(bundle);
				startActivityForResult(in, SELECT_PROFESSION);
			}
		});
	}

	@Override
	public void onStart(BaseResponse response) {
		super.onStart(response);
		//上传图片时，弹出进度条
		if(response.getRequestType() == 3){
			progressDialog.setMsgText(R.string.msg_uploading_photo);
			progressDialog.show();
		}
	}

	@Override
	public void onFailure(BaseResponse response) {
		super.onFailure(response);
		// Re-enables Save, which onUserEditRequest disabled, so the user can try again after a
		// failed request.
		setTitleBarBtnEnabled(true);
		progressDialog.dismiss();
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		progressDialog.dismiss();
		if(response.getStatus() == 1){
			//编辑用户信息成功
			if(response.getRequestType() == 1){
				// Joins the photos in wall order with ";", using the server file id for freshly
				// uploaded photos and the photo id otherwise; for ids 5 and 9 with no file ids the
				// string is "5;9", and a unit whose id is -1 adds only its separator.
				List<Unit> updatePhotoList = PhotoWall.photoList;
				StringBuilder sb = new StringBuilder();
				for(int i=0;i<updatePhotoList.size();i++){
					if(i != 0){
						sb.append(";");
					}
					Unit photo = updatePhotoList.get(i);
					if(photo.getId() != -1L){
						if(photo.getFid() != null){
							sb.append(photo.getFid());
						}else{
							sb.append(photo.getId());
						}
					}
				}
				photoUpdateAdapter.setPhotos(sb.toString());
				Log.d("[Photo Update]", sb.toString());
				photoUpdateAdapter.executePost();
			}else 
			//编辑相片列表成功
			if(response.getRequestType() == 2){
				//清除缓存，使用户再次打开我的空间时，重新下载数据
				UserBasicInfoRequest.delCache(WJSession.sharedWJSession().getUserid());
				
				UIHelper.ToastGoodMessage(getBaseContext(), R.string.exit_success );
				// RESULT_OK tells the calling screen that the profile changed.
				setResult(RESULT_OK);
				this.finish();
			}else 
			//上传照片到文件服务器
			if(response.getRequestType() == 3){
				WJUploadInfo uploadInfo = (WJUploadInfo)response.getData();
				Log.d("Upload Finished", uploadInfo.getUrl());
				//保存上传到文件服务器的文件id
				if(currentUploadPhoto != null){
					// Storing the file id lets the photo list string built after the profile
					// update refer to this upload.
					currentUploadPhoto.setFid(uploadInfo.getFid());
					uploadPhotoQueue.remove(currentUploadPhoto);
				}
				//判断本地上传队列是否为空，若不空，弹出并继续上传，否则，提交资料变化。
				if(uploadPhotoQueue.isEmpty()){
					// With every upload done, the chain moves on to the profile update, whose
					// success then posts the photo list.
					infoUpdateAdapter.executePost();
				}else{
					exeuteUploadQueue();
				}
			}
		}else{
			// Any status other than 1 ends the chain here and shows the server's error code and
			// message as a toast.
			UIHelper.ToastMessage(getBaseContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
		}
	}

	 /**
	  * Save button in the title bar; it starts the whole save chain.
	  */
	 private class TitlebarSaveClick implements View.OnClickListener{
        public void onClick(View v) {
        	onUserEditRequest();
        }
	}
	
	private void onUserEditRequest(){
		 if(validatePostParams()){
			 // Save stays disabled while the chain runs so a second tap cannot start a parallel
			 // upload and update sequence.
			 setTitleBarBtnEnabled(false);
			 exeuteUploadQueue();
		 }
	}
	
	/**
	 * 本地上传队列一次弹出，并执行上传
	 */
	private void exeuteUploadQueue(){
		if(!uploadPhotoQueue.isEmpty()){
			// peek rather than poll keeps the photo queued until onSuccess removes it, so a failed
			// upload leaves it at the head for the next Save.
			currentUploadPhoto = uploadPhotoQueue.peek();
			uploadFileAdapter.setFilename(currentUploadPhoto.getLocalPath());
			uploadFileAdapter.executePost();
		}else{
			// Nothing to upload, so the profile update is posted straight away.
			infoUpdateAdapter.executePost();
		}
	}
	
	/**
	 * 先验证昵称，签名等，然后返回验证结果
	 * @return  验证结果
	 */
	private boolean validatePostParams(){
		// The nickname comes from userInfo, as edited through the popup, and must be 1 to 20
		// characters; the other text fields below are read from their views.
		String nick = userInfo.getNick();
		if(nick.length() <= 0){
			return errorMsg(getResourcesData(R.string.msg_not_nick));
		}else if(nick.length() > 20){
			return errorMsg(getResourcesData(R.string.msg_nick_max_length));
		}else{
			infoUpdateAdapter.setNick(nick);
		}
		
		infoUpdateAdapter.setBirthday(userInfo.getBirthday());
		infoUpdateAdapter.setProfession(userInfo.getProfession());
		
		TextView signatureView = (TextView)this.findViewById(R.id.user_signature);
		// Each free-text field is trimmed and may be at most 100 characters. The first field over
		// the limit stops validation with a toast, and fields already checked stay set on the
		// request.
		String signature = signatureView.getText().toString().trim();
		if(signature.length() > 100){
			return errorMsg(getResourcesData(R.string.msg_signture_max_length));
		}else{
			infoUpdateAdapter.setSignature(signature);
		}
		
		TextView hobbyView = (TextView)this.findViewById(R.id.user_hobby);
		String hobby = hobbyView.getText().toString().trim();
		if(hobby.length() > 100){
			return errorMsg(getResourcesData(R.string.msg_hobby_max_length));
		}else{
			infoUpdateAdapter.setHobby(hobby);
		}
		
		TextView companyView = (TextView)this.findViewById(R.id.user_company);
		String company = companyView.getText().toString().trim();
		if(company.length() > 100){
			return errorMsg(getResourcesData(R.string.msg_company_max_length));
		}else{
			infoUpdateAdapter.setCompany(company);
		}
		
		TextView schoolView = (TextView)this.findViewById(R.id.user_school);
		String school = schoolView.getText().toString().trim();
		if(school.length() > 100){
			return errorMsg(getResourcesData(R.string.msg_school_max_length));
		}else{
			infoUpdateAdapter.setSchool(school);
		}
		
		TextView descriptionlView = (TextView)this.findViewById(R.id.user_description);
		
		String desc = descriptionlView.getText().toString().trim();
		if(desc.length() > 100){
			return errorMsg(getResourcesData(R.string.msg_descrip_max_length));
		}else{
			infoUpdateAdapter.setDescription(desc);
		}
		
		TextView locationView = (TextView)this.findViewById(R.id.user_regular_location);
		String location = locationView.getText().toString().trim();
		if(location.length() > 100){
			return errorMsg(getResourcesData(R.string.msg_location_max_length));
		}else{
			infoUpdateAdapter.setRegular_location(location);
		}
		return true;
	}
	
	/**
	 * Shows the message as an error toast and returns false so callers can return its result
	 * directly.
	 */
	private boolean errorMsg(String msg){
		UIHelper.ToastErrorMessage(getBaseContext(), msg);
		return false;
	}
	
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        if(resultCode == RESULT_OK) {
                // Any successful result, including the profession picker's, is first passed to
                // CameraUtils, and a photo is added only when the returned path exists as a file.
                String cropPath = CameraUtils.onPickResultToCrop(resultCode, requestCode, data, this, null, true);
			    if(FileUtils.isExist(cropPath)){
	                Unit pn = new Unit();
	                pn.setLocalPath(cropPath);
	                photoWall.addPhoto(pn);
	                // The new photo appears on the wall at once but is uploaded only when Save
	                // runs the queue.
	                uploadPhotoQueue.add(pn);
			    }
			    if(requestCode == SELECT_PROFESSION){//选择职业返回处理
				    // A missing extra gives 0, and the label and userInfo change only when
				    // ProfessionBox knows the returned id.
				    int professionID = data.getIntExtra("professionID", 0);
				    Log.d("[Profession Result to Previous Activity] professionID:", String.valueOf(professionID));
				    Profession  profession = ProfessionBox.getProfession(professionID);
				    if(profession != null){
					    TextView professionView = (TextView)this.findViewById(R.id.user_profession);
					    professionView.setText(profession.getName());
					    userInfo.setProfession(professionID);
				    }
			    }
		  }	
    }
	
	@Override
	public void onAddPhotoClick() {
		// Opens the photo source menu; the chosen image comes back through onActivityResult.
		CameraUtils.showPhotoMenu(this, R.id.AppWidget);		
	}
	
	private void initPhotoWall() {
		GridView container = (GridView)findViewById(R.id.avatar_container);
		photoWall = new PhotoWall(this,container,this);
		// The grid shows the same static list that onSuccess later turns into the photo string.
		photoWall.setPhotos(PhotoWall.photoList, R.id.AppWidget);
	}
	
	@Override 
    protected void onDestroy() {
		super.onDestroy();
		Log.d("[Sumsung descroyed !!!]", "===============");
   }
}
