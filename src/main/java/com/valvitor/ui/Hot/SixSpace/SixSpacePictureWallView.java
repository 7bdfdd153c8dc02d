/*
 * Shows the photos and profile of a paired user, passed in the launching intent as a serializable
 * "pairUserInfo" extra, and lets the viewer send a like or a dislike. The photos go into a square
 * picture browser that does not autoplay. Either button builds a LikeTypeRequest whose progress
 * callbacks come back to this activity. On success or failure the activity dismisses the inherited
 * loading dialog, sets result code 0x02 and closes, so the caller gets the same code either way.
 */
package com.valvitor.ui.Hot.SixSpace;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.sixspace.PairUserInfo;
import com.valvitor.api.data.sixspace.PhotoItemInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.sixspace.LikeTypeRequest;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.picturebrows.PictureBrowsWiget;

import java.util.ArrayList;

public class SixSpacePictureWallView extends WJBaseActivity implements View.OnClickListener, PictureBrowsWiget.OnBannerItemClickListener{

	private PairUserInfo info;
	private PictureBrowsWiget mPictureBrows;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_six_space_picture_wall);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			info = (PairUserInfo) bundle.getSerializable("pairUserInfo");
		}
		// The return is needed because finish() does not stop onCreate; without it init() would
		// run and dereference the null info.
		if(info==null){
			UIHelper.ToastErrorMessage(this,R.string.msg_data_error);
			finish();
			return;
		}
		
		setTitleView(R.string.title_six_space);
		
		init();
	}
	
	private void init(){
		mPictureBrows = (PictureBrowsWiget) findViewById(R.id.photo_wall_picture_brows);
		findViewById(R.id.photo_wall_like_ibtn).setOnClickListener(this);
		findViewById(R.id.photo_wall_dislike_ibtn).setOnClickListener(this);
		
		// Flattens the photo list into an array of path strings in the same order, which is what
		// the browser adapter takes; an empty photo list gives an empty array.
		ArrayList<PhotoItemInfo> photosArray = info.getPhotos();
		String[] photos = new String[photosArray.size()];
		for (int i = 0; i < photosArray.size(); i++) {
			PhotoItemInfo infoPhoto = photosArray.get(i);
			photos[i] = infoPhoto.getPath();
		}
		
		// Width and height are both the screen width, making the browser a full-width square;
		// FIT_XY then stretches each picture to fill that square.
		int length = UIHelper.getScreenPixWidth(this);
		mPictureBrows.setLayoutParams(length, length);
		mPictureBrows.setAutoPlaying(false);
		mPictureBrows.setAdapter(photos);
		mPictureBrows.setPictureType(PictureBrowsWiget.PictureType.FIT_XY);
		mPictureBrows.setOnBannerItemClickListener(this);
		
		TextView tvName = (TextView) findViewById(R.id.photo_wall_user_text);
		tvName.setText(info.getNick());
		TextView tvAge = (TextView) findViewById(R.id.photo_wall_user_age_text);
		tvAge.setText(String.valueOf(info.getAge()));
		TextView tvObtain = (TextView) findViewById(R.id.photo_wall_obtain_text);
		tvObtain.setText(info.getSignature());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_wall_dislike_ibtn:
			// Dislike sends type 0 and like sends type 1.
			initLikeType(0);
			break;
		case R.id.photo_wall_like_ibtn:
			initLikeType(1);
			break;
		default:
			break;
		}
	} 

	/**
	 * Sends the chosen type with the paired user's ID; because the listener is this activity, the
	 * onStart, onFailure and onSuccess overrides below handle the reply.
	 */
	private void initLikeType(int type){
		LikeTypeRequest mReq = new LikeTypeRequest();
		mReq.setType(type);
		mReq.setUser_id(info.getUserID());
		mReq.setOnResponseListener(this);
		mReq.execute();
	}
	@Override
	public void onItemClick(int position, View view) {
	}
	
	@Override
	public void onStart(BaseResponse response){
		super.onStart(response);
		dialog.setMsgText(R.string.msg_loading);
		dialog.show();
	}
	
	@Override
	public void onFailure(BaseResponse response){
		super.onFailure(response);
		dialog.dismiss();
		String error = response.getError_msg();
		// Falls back to the generic message when the server text is null, empty, or the literal
		// string "null" in any case.
		if (error == null || error.length() == 0 || error.equalsIgnoreCase("null")) {
			error = getResources().getString(R.string.msg_error);
		}
		UIHelper.ToastErrorMessage(this, error);
		// The failure path sets the same result code as success, so the caller cannot tell the two
		// apart from the result alone.
		setResult(0x02);
		finish();
	}
	
	@Override
	public void onSuccess(BaseResponse response){
		super.onSuccess(response);
		dialog.dismiss();
		setResult(0x02);
		finish();
	}
}
