/*
 * Edits a group's name, introduction, category and photo wall, then saves them with one update
 * request. onCreate loads the group details passed in the intent into the static
 * PhotoWall.photoList and fills the form. Newly picked photos are added to the wall and queued.
 * Saving checks the text, then uploads the queued photos one at a time; each upload that succeeds
 * stores the returned fid and calls the save method again. Once the queue is empty, the update is
 * sent with a semicolon-joined photo list. Request type 1 (update) and type 2 (upload) let the
 * shared response callbacks tell the two requests apart.
 */
package com.valvitor.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJPhotoInfo;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.data.group.GroupSpaceDetailsInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.group.GroupUpdateDataRequest;
import com.valvitor.api.http.request.upload.UploadImageRequest;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.ui.Space.PhotoWall;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * @ClassName: GroupSetEditActivity 
 * @Description: 群编辑设置界面
 */
public class GroupSetEditActivity extends WJBaseActivity implements PhotoWall.OnAddPhotoClickListener {

	private Logger logger = new Logger(this.getClass().getSimpleName());
	
	private PhotoWall photoWall;
	private GroupSpaceDetailsInfo mSpaceInfo;
	private WJProgressDialog progressDialog;
	
	private EditText edtName;
	private EditText edtIntrod;
	
	/**
	 * Photos picked on the device but not yet uploaded, in pick order; the update cannot be sent
	 * until this queue is empty.
	 */
	private Queue<PhotoWall.Unit> uploadPhotoQueue = new LinkedList<PhotoWall.Unit>();
	private UploadImageRequest uploadFileAdapter 	= new UploadImageRequest(0);
	/**
	 * The head of the upload queue while its upload runs, so onSuccess knows which unit receives
	 * the returned fid.
	 */
	private PhotoWall.Unit currentUploadPhoto;
	private GroupUpdateDataRequest mGroupUpdate		= new GroupUpdateDataRequest();
	
	/**
	 * The selected category id; it stays -1 until the server details carry a usable category name
	 * or the category picker returns one.
	 */
	private int typeID = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_set_edit);
		setTitleView(R.string.title_edit_group);
		setTitleRightBtn(R.string.save, 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Save Group Edit Details Data
				saveEditDetilsData();
			}
		});
		// The details must arrive under the "GroupSpaceDetails" key; without extras the screen
		// closes before any view is touched.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			mSpaceInfo = (GroupSpaceDetailsInfo)bundle.getSerializable("GroupSpaceDetails");
		}else{
			finish();
			return;
		}
		progressDialog = new WJProgressDialog(this);
		// PhotoWall.photoList is static, so it is shared across instances; any list left from an
		// earlier screen is dropped before this group's photos are loaded.
		if(PhotoWall.photoList != null)
		{
			PhotoWall.photoList.clear();
			PhotoWall.photoList = null;
		}
		//Photo Wall
		ArrayList<WJPhotoInfo> wjPhotos = mSpaceInfo.getPhotosList();
		if(PhotoWall.photoList == null)
		{
			PhotoWall.photoList = new ArrayList<PhotoWall.Unit>();
			// Server photos get an id and a url but no local path, and they are never queued for
			// upload.
			for(WJPhotoInfo wjp : wjPhotos)
			{
				logger.i(wjp.toString());
				PhotoWall.Unit pn = new PhotoWall.Unit();
				pn.setId(wjp.getPhotoID());
				pn.setUrl(wjp.getPath());
				PhotoWall.photoList.add(pn);
			}
		}
		logger.i("Photos Size : "+PhotoWall.photoList.size());
		initPhotoData();
		initEditData();
	}

	private void initEditData() {
		TextView tvCategory = (TextView)findViewById(R.id.group_set_edit_category);
		String category = mSpaceInfo.getGroupClassInfo().getName();
		// A blank name or the literal text "null" counts as no category, which leaves typeID at -1
		// and the label unchanged.
		if(category != null && !category.trim().equals("") && !category.equalsIgnoreCase("null"))
		{
			typeID = mSpaceInfo.getGroupClassInfo().getId();
			tvCategory.setText(category);
		}
		edtName = (EditText)findViewById(R.id.group_set_edit_name);
		edtIntrod = (EditText)findViewById(R.id.group_set_edit_introduction);
		
		edtName.setText(mSpaceInfo.getTitle());
		edtIntrod.setText(mSpaceInfo.getSynopsis());
		
		//网络请求
		mGroupUpdate.setRequestType(1);
		mGroupUpdate.setOnResponseListener(this);
		
		uploadFileAdapter.setRequestType(2);
		uploadFileAdapter.setOnResponseListener(this);
		
		// The update starts with the server's category id, so saving without picking a new
		// category keeps the current one.
		mGroupUpdate.setGroupClass(mSpaceInfo.getGroupClassInfo().getId());
		mGroupUpdate.setGroupID(mSpaceInfo.getGid());
	}
	
	private void initPhotoData()
	{
		GridView container = (GridView) findViewById(R.id.avatar_container);
		photoWall = new PhotoWall(this, container, this);
		photoWall.setPhotos(PhotoWall.photoList, R.id.AppWidget);
	}
	
	@Override
	public void onAddPhotoClick() {
		CameraUtils.showPhotoMenu(this, R.id.AppWidget);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 carries the chosen category's name and id in the extras; the new id goes
		// straight into the update request.
		if(resultCode==1)
		{
			Bundle extras = data.getExtras();
			if(extras == null) return; 
			TextView btn = (TextView)findViewById(R.id.group_set_edit_category);
			btn.setText(extras.getString("name"));
			typeID = extras.getInt("id");
			mGroupUpdate.setGroupClass(typeID);
		}
		// Only a crop file that exists on disk is added to the wall and queued; the actual upload
		// waits until save.
		if(resultCode == RESULT_OK)
		{
			//IMAGE
			String cropPath = CameraUtils.onPickResultToCrop(resultCode , requestCode, data, this , null , true);
			if(FileUtils.isExist(cropPath))
			{
				PhotoWall.Unit pn = new PhotoWall.Unit();
				pn.setLocalPath(cropPath);
				photoWall.addPhoto(pn);
				uploadPhotoQueue.add(pn);
			}
		}
	}
	
	/**
	 * Runs once per queued photo plus once more. For example, two new photos mean two uploads,
	 * each ending in a call back here, and the third call sends the update.
	 */
	private void saveEditDetilsData()
	{
		String name = edtName.getText().toString().trim();
		if(name.length() == 0)
		{
			UIHelper.ToastErrorMessage(this, R.string.msg_input_group_name);
			return;
		}else{
			String introd = edtIntrod.getText().toString().trim();
			if(introd.length() == 0)
			{
				UIHelper.ToastErrorMessage(this, R.string.msg_input_group_intro);
				return;
			}else if(introd.length() > 200){
				UIHelper.ToastErrorMessage(this, R.string.msg_group_max_intro);
				return;
			}else{
				mGroupUpdate.setTitle(name);
				mGroupUpdate.setSynopsis(introd);
			}
		}
		if(uploadPhotoQueue.isEmpty())
		{
			List<PhotoWall.Unit> updatePhotoList = photoWall.getPhotos();
			StringBuilder sb = new StringBuilder();
			for(int i = 0 ; i < updatePhotoList.size() ; i++)
			{
				if(i != 0)sb.append(";");
				PhotoWall.Unit photo = updatePhotoList.get(i);
				// For each kept unit, the fid from an upload wins over the url, and the url wins
				// over the plain id.
				if(photo.getId() != -1)
				{
					if(photo.getFid() != null)
					{
						logger.i("Photos " + i + " Fid--> "+photo.getFid());
						sb.append(photo.getFid());
					}else if(photo.getUrl() != null){
						logger.i("Photos " + i + " Url--> "+photo.getUrl());
						sb.append(photo.getUrl());
					}else{
						logger.i("Photos " + i + " id--> "+photo.getId());
						sb.append(photo.getId());
					}
				}
			}
			mGroupUpdate.setPhotos(sb.toString());
			mGroupUpdate.executePost(true);
		}else{
			// The photo stays at the head of the queue until onSuccess stores its fid, removes it
			// and calls back here for the next one.
			currentUploadPhoto = uploadPhotoQueue.peek();
			uploadFileAdapter.setFilename(currentUploadPhoto.getLocalPath());
			uploadFileAdapter.executePost();
		}
	}
	
	/**
	 * Opens the category picker and passes the current typeID, which is -1 when no category is
	 * set.
	 */
	public void selectCategoryEnter(View view)
	{
		UIHelper.startGroupCreateType(this , typeID);
	}
	
	// ProgressDialog 监听
	@Override
	public void onStart(BaseResponse response) {
		super.onStart(response);
		switch(response.getRequestType())
		{
		case 2:
			progressDialog.setMsgText(R.string.msg_uploading_image);
			progressDialog.show();
			break;
		}
	}

	@Override
	public void onFailure(BaseResponse response) {
		// A failed upload leaves its photo at the head of the queue, so the next save retries that
		// same photo first.
		super.onFailure(response);
		if(response.getRequestType() == 2) progressDialog.dismiss();
		//title 提示操作失败
		UIHelper.ToastErrorMessage(this, R.string.msg_error);
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		if(response.getStatus() == 1)
		{
			switch(response.getRequestType())
			{
			case 1:
				UIHelper.ToastGoodMessage(getBaseContext(), R.string.exit_success);
				// Result code 5 tells the calling group space screen to refresh its list.
				setResult(5);
				finish();
				break;
			case 2:
				progressDialog.dismiss();
				WJUploadInfo uploadInfo = (WJUploadInfo)response.getData();
				logger.i("Upload Finished : "+uploadInfo.getUrl());
				// The fid is set on the same unit object the wall holds, so the final photo string
				// picks it up.
				if(currentUploadPhoto != null)
				{
					currentUploadPhoto.setFid(uploadInfo.getFid());
				}
				// The photo is removed only after its fid is stored; the save then continues with
				// the next queued photo or sends the update.
				uploadPhotoQueue.poll();
				saveEditDetilsData();
				break;
			}
		}else{
			logger.i("RequestType Error : "+response.getRequestType());
			if(response.getRequestType() == 2) progressDialog.dismiss();
			UIHelper.ToastErrorMessage(this, response.getError_msg());
		}
	}
}
