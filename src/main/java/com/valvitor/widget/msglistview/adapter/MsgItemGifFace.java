/*
 * Holder for animated face messages. It configures one of two FaceGifView instances, own side or
 * other side, with the message's package id, local path and URL. It then starts loading and sets
 * the default bitmap the adapter supplies.
 */
package com.valvitor.widget.msglistview.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.valvitor.R;
import com.valvitor.widget.gif.FaceGifView;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.msglistview.data.MsgGifData;

/**
 * 表情消息
 * 
 * 
 */
public class MsgItemGifFace extends MsgItemBase {

	private FaceGifView meMsgFaceView = null;
	private FaceGifView otherMsgFaceView = null;
	/**
	 * Holds whichever side's view was configured last; only the two getters below write it.
	 */
	private FaceGifView currMsgFaceView = null;
	private Bitmap defaultBitmap = null;

	public MsgItemGifFace(View view) {
		super(view);
		meMsgFaceView = (FaceGifView) view.findViewById(R.id.meMsgImage);
		otherMsgFaceView = (FaceGifView) view.findViewById(R.id.otherMsgImage);
	}

	/**
	 * The adapter calls this right after construction and before the first setMsgData, so the
	 * bitmap is in place by the first bind.
	 */
	public void setDefaultBitmap(Bitmap b) {
		this.defaultBitmap = b;
	}

	@Override
	public View getRightMsgView(MsgBaseData item) {
		MsgGifData data = (MsgGifData) item;
		currMsgFaceView = meMsgFaceView;
		currMsgFaceView.setAutoSize(true);
		currMsgFaceView.setPackateID(data.getPackageID());
		currMsgFaceView.setGifPath(data.getGifPath());
		currMsgFaceView.setGifUrl(data.getGifUrl());
		currMsgFaceView.loadGif();
		currMsgFaceView.setDefaultImage(defaultBitmap);
		return meMsgFaceView;
	}

	@Override
	public View getLeftMsgView(MsgBaseData item) {
		MsgGifData data = (MsgGifData) item;
		currMsgFaceView = otherMsgFaceView;
		currMsgFaceView.setAutoSize(true);
		currMsgFaceView.setPackateID(data.getPackageID());
		currMsgFaceView.setGifPath(data.getGifPath());
		currMsgFaceView.setGifUrl(data.getGifUrl());
		currMsgFaceView.loadGif();
		currMsgFaceView.setDefaultImage(defaultBitmap);
		return otherMsgFaceView;
	}

}
