/*
 * Shows one candidate user at a time from a paged list and lets the user judge each one, either by
 * tapping like or dislike buttons or by dragging a snapshot of the card sideways. A network
 * request fills info, currentIndex walks through its list, and initPairData renders the entry at
 * an index. Touch handling on ivMove copies the card into a bitmap and moves it, posting Bundle
 * messages to myHandler, which sets mSpacePair and overlays a like or dislike badge. On release
 * that state picks the judgement. Each judgement posts a like-type request and advances the index,
 * showing the empty layout once the list runs out.
 */
package com.valvitor.ui.Hot.SixSpace;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.sixspace.LikePairTypeInfo;
import com.valvitor.api.data.sixspace.PairUserInfo;
import com.valvitor.api.data.sixspace.SpacePairInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.sixspace.LikeTypeRequest;
import com.valvitor.api.http.request.sixspace.SixSpacePairRequest;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class SixSpacePairView extends WJBaseActivity implements
		View.OnClickListener {

	private Logger logger = new Logger(this.getClass().getSimpleName());

	private RelativeLayout rlPage;
	private NetImageView ivLight;
	private RelativeLayout rlLight;
	private ImageView ivMove;
	/**
	 * Current drag verdict. It is set by myHandler from the horizontal offset during a drag and
	 * read on ACTION_UP.
	 */
	private SpacePair mSpacePair = SpacePair.Normal;
	/**
	 * True when a press lands inside the photo area, so a release without movement opens the
	 * picture wall instead of judging.
	 */
	private boolean changeLightFlag;
	/**
	 * Top-left of ivMove in its initial layout, 40dp by 20dp. It is also the origin of the photo
	 * hit-test box.
	 */
	private Point ivMoveLeft; // 初始左上角坐标
	/**
	 * Centre of ivMove, updated as it is dragged. Its x minus half the screen width gives the
	 * swipe offset.
	 */
	private Point ivMoveCircle; // 中心点坐标
	/**
	 * Set once a drag passes 5px. While true, dispatchTouchEvent routes every event straight to
	 * the drag listener.
	 */
	private boolean moveFlag;
	private Bitmap bmDislike;
	private Bitmap bmLike;
	/**
	 * Width and height of ivMove. A third of the width is the swipe threshold.
	 */
	private Point ivMoveLenPoint;// 初始长宽数据
	private Point screenPoint;
	/**
	 * Snapshot of rlLight shown on ivMove during a press or the fly-away animation; null clears
	 * the image.
	 */
	private Bitmap bitmap;
	/**
	 * Only while this is true does a page request show or dismiss the loading dialog, or replace
	 * the page with the empty layout on failure.
	 */
	private boolean firstRequestFlag = true;
	/**
	 * Null until a non-empty first page arrives; later pages are appended to its list.
	 */
	private SpacePairInfo info;
	private int currentIndex = 0;
	private int ivLightLength;
	private int ivLightPadding;

	public enum SpacePair {
		Dislike, Like, Normal;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_six_space_pair);
		setTitleView(R.string.title_six_space);
		setTitleRightBtn(R.drawable.six_space_pair_icon,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						UIHelper.startSixSpacePairList(SixSpacePairView.this);
					}
				});
		init();
	}

	/**
	 * screenPoint must be set before the size helpers run, and initIvLight must run before
	 * initIvMove because the move height uses ivLightLength.
	 */
	private void init() {
		rlPage = (RelativeLayout) findViewById(R.id.custom_space_layout);
		rlLight = (RelativeLayout) findViewById(R.id.custom_space_widget_light_layout);
		ivLight = (NetImageView) findViewById(R.id.space_light_img);
		ivMove = (ImageView) findViewById(R.id.space_light_move_img);
		ivMove.setOnTouchListener(mMovePictureListener);
		findViewById(R.id.pair_dislike_ibtn).setOnClickListener(this);
		findViewById(R.id.pair_see_data_ibtn).setOnClickListener(this);
		findViewById(R.id.pair_like_ibtn).setOnClickListener(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenPoint = new Point(dm.widthPixels, dm.heightPixels);
		initIvLight();
		initIvMove();
		initBitmapType();
		initRequest("0");
	}

	private void initIvLight() {
		// The photo is square, screen width minus 100dp. For example, a 1080px screen at 3x
		// density gives 1080 - 300 = 780px per side.
		ivLightLength = screenPoint.x - UIHelper.dipToPx(this, 100);
		ViewGroup.LayoutParams lpLightImg = ivLight.getLayoutParams();
		lpLightImg.width = ivLightLength;
		lpLightImg.height = ivLightLength;
		ivLight.setLayoutParams(lpLightImg);
		ivLight.setFocusable(false);
		rlPage.setOnClickListener(this);
		// bitmap is still null here, so ivMove stays empty until a touch.
		pictureMoveBitmap(bitmap);
	}

	private void initIvMove() {
		int moveWidth = screenPoint.x - UIHelper.dipToPx(this, 80);
		// The move view is 80dp narrower than the screen and 93dp taller than the photo. At 3x
		// density on a 1080px screen that is 840 by 780 + 279 = 1059px.
		int moveHeight = ivLightLength + UIHelper.dipToPx(this, 93);
		ivMoveLenPoint = new Point(moveWidth, moveHeight);
		ViewGroup.LayoutParams lpIvMove = ivMove.getLayoutParams();
		lpIvMove.width = moveWidth;
		lpIvMove.height = moveHeight;
		ivMove.setLayoutParams(lpIvMove);
		ivMoveLeft = new Point(UIHelper.dipToPx(this, 40),
				UIHelper.dipToPx(this, 20));
		// Initial centre: horizontally mid-screen, vertically 35dp plus half the move height.
		ivMoveCircle = new Point(screenPoint.x / 2, UIHelper.dipToPx(this, 35)
				+ (moveHeight / 2));
		// Inset that shrinks the photo hit-test box on each side.
		ivLightPadding = UIHelper.dipToPx(this, 15);
	}

	private void initBitmapType() {
		bmDislike = BitmapFactory.decodeResource(getResources(),
				R.drawable.six_space_picture_dislike);
		bmLike = BitmapFactory.decodeResource(getResources(),
				R.drawable.six_space_picture_like);
	}



	/**
	 * Fetches a page from the given cursor. "0" asks for the first page; later calls pass the
	 * cursor stored from the previous response.
	 */
	private void initRequest(String start) {
		SixSpacePairRequest request = new SixSpacePairRequest();
		request.setStart(start);
		request.setRequestType(1);
		request.setOnResponseListener(new OnResponseListener() {
			
			@Override
			public void onSuccess(BaseResponse response) {
				if (firstRequestFlag){
					dialog.dismiss();
				}
				firstRequestFlag = false;
				SpacePairInfo infoData = (SpacePairInfo) response.getData();
				// On the first arrival an empty list swaps the card page for the empty layout;
				// otherwise the list is kept and index 0 is shown.
				if (info == null){
					if (infoData.getArrayList().size() == 0){
						logger.i(" --- Space Pair Info is Null --- ");
						findViewById(R.id.six_space_pair_fate_layout).setVisibility(View.VISIBLE);
						rlPage.setVisibility(View.GONE);
					}else{
						info = infoData;
						currentIndex = 0;
						initPairData(currentIndex);
					}
				}
				else if(infoData != null){
					// Later pages are appended and the cursor advanced, so currentIndex keeps
					// pointing at the same entry.
					info.getArrayList().addAll(infoData.getArrayList());
					info.setStart(infoData.getStart());
				}
			}
			
			@Override
			public void onStart(BaseResponse response) {
				if (firstRequestFlag){
					dialog.setMsgText(R.string.msg_loading);
					dialog.show();
				}
				
			}
			
			@Override
			public void onFailure(BaseResponse response) {
				// Failures after the first page leave the current list as it is.
				if (firstRequestFlag){
					dialog.dismiss();
					findViewById(R.id.six_space_pair_fate_layout).setVisibility(View.VISIBLE);
					rlPage.setVisibility(View.GONE);
				}
			}
		});
		request.execute();
	}

	/**
	 * Renders entry num, or blank fields with the default image when num is past the end. Dragging
	 * also calls it with currentIndex + 1 to preview the next entry.
	 */
	private void initPairData(int num) {
		ArrayList<PairUserInfo> arrayList = info.getArrayList();
		if (arrayList.size() > num){
			PairUserInfo infoUser = arrayList.get(num);
			ivLight.setDefaultRes(R.drawable.select_photo_default_item);
			ivLight.loadImage(infoUser.getAvatar());
			TextView tvName = (TextView) findViewById(R.id.space_light_user_text);
			tvName.setText(infoUser.getNick());
			TextView tvAge = (TextView) findViewById(R.id.space_light_user_age_text);
			tvAge.setText(String.valueOf(infoUser.getAge()));
			tvAge.setVisibility(View.VISIBLE);
			// Gender 1 gets a pink age badge; any other value gets blue.
			if (infoUser.getGender() == 1){
				tvAge.setBackgroundColor(Color.parseColor("#ffa4b9"));
			}else{
				tvAge.setBackgroundColor(Color.parseColor("#8bc6fe"));
			}
			TextView tvObtain = (TextView) findViewById(R.id.space_light_user_obtain_text);
			tvObtain.setText(infoUser.getSignature());
		}else{
			ivLight.setImageResource(R.drawable.select_photo_default_item);
			TextView tvName = (TextView) findViewById(R.id.space_light_user_text);
			tvName.setText("");
			TextView tvAge = (TextView) findViewById(R.id.space_light_user_age_text);
			tvAge.setText(String.valueOf(0));
			tvAge.setVisibility(View.GONE);
			TextView tvObtain = (TextView) findViewById(R.id.space_light_user_obtain_text);
			tvObtain.setText("");
		}
		// Prefetch check. With 42 entries, showing index 22 (22 > 20 and 42 - 22 = 20) requests
		// the next page from info.getStart().
		if (num > 20)
			if (arrayList.size() - num == 20){
				initRequest(info.getStart());
			}
	}

	/**
	 * Dereferences info, so it assumes a non-empty first page has arrived. Past the end of the
	 * list it does nothing.
	 */
	private void setHeadPictureClick() {
		ArrayList<PairUserInfo> arrayPair = info.getArrayList();
		if (arrayPair.size() > currentIndex){
			UIHelper.startSixSpacePictureWall(this, arrayPair.get(currentIndex));
		}
	}

	/**
	 * Sends type 1 for the current entry, then advances. model is true for button taps, which play
	 * the fly-away animation, and false for drag releases.
	 */
	private void setUserLikeClick(boolean model) {
		ArrayList<PairUserInfo> arrayPair = info.getArrayList();
		logger.i("SetUserLikeClick CurrentIndex : " + currentIndex + " ArrayPair Size : " + arrayPair.size());
		logger.i(" ---> " + ((currentIndex > 0) ? currentIndex - 1 : 0));
		if (arrayPair.size() > currentIndex){
			PairUserInfo infoUser = arrayPair.get(currentIndex);
			initLikeRequest(infoUser.getUserID(), 1);
		}
		setNextCurrent(arrayPair, model);
	}

	/**
	 * Same flow as the like path, but sends type 0.
	 */
	private void setUserDislikeClick(boolean model) {
		ArrayList<PairUserInfo> arrayPair = info.getArrayList();
		logger.i("SetUserDislikeClick CurrentIndex : " + currentIndex + " ArrayPair Size : " + arrayPair.size());
		logger.i(" ---> " + ((currentIndex > 0) ? currentIndex - 1 : 0));
		if (arrayPair.size() > currentIndex){
			PairUserInfo infoUser = arrayPair.get(currentIndex);
			initLikeRequest(infoUser.getUserID(), 0);
		}
		setNextCurrent(arrayPair, model);
	}
	
	/**
	 * Advances the index. Reaching the end replaces the card page with the empty layout; otherwise
	 * the next entry is rendered beneath ivMove's snapshot.
	 */
	private void setNextCurrent(ArrayList<PairUserInfo> arrayPair, boolean model){
		++ currentIndex;
		if (arrayPair.size() <= currentIndex){
			findViewById(R.id.six_space_pair_fate_layout).setVisibility(View.VISIBLE);
			rlPage.setVisibility(View.GONE);
		}else{
			initPairData(currentIndex);
		}
		if (model) {
			AnimationSet animSet = SixSpaceAnimUtils.getSpacePairAnimSet();
			animSet.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// Clearing the snapshot after the animation reveals the card that was rendered
					// underneath.
					bitmap = null;
					pictureMoveBitmap(bitmap);
					ivMove.clearAnimation();
				}
			});
			ivMove.startAnimation(animSet);
		}
	}

	/**
	 * A drag released in the neutral zone re-renders the current entry, replacing the preview of
	 * the next one shown when the drag began.
	 */
	private void setUserNormalClick() {
		initPairData(currentIndex);
	}

	

	/**
	 * A response whose type is 1 shows the match popup. The start and failure callbacks do
	 * nothing.
	 */
	private void initLikeRequest(long user_id, int type) {
		LikeTypeRequest request = new LikeTypeRequest();
		request.setType(type);
		request.setUser_id(user_id);
		request.setRequestType(2);
		request.setOnResponseListener(new OnResponseListener() {
			
			@Override
			public void onSuccess(BaseResponse response) {
				LikePairTypeInfo infoLike = (LikePairTypeInfo) response.getData();
				if (infoLike.getType() == 1){
					PopupPairSuccessWidget popup = new PopupPairSuccessWidget(SixSpacePairView.this, infoLike);
					popup.showPopupWindow();
				}
			}
			
			@Override
			public void onStart(BaseResponse response) {
				
			}
			
			@Override
			public void onFailure(BaseResponse response) {
				
			}
		});
		request.execute();
	}

	@Override
	public void onClick(View arg0) {
		// The background and the see-data button both open the picture wall. Like and dislike
		// snapshot the card, stamp a badge on it, then judge with animation.
		switch (arg0.getId()) {
		case R.id.custom_space_layout:
			setHeadPictureClick();
			break;
		case R.id.pair_dislike_ibtn:
			bitmap = productBitmap(rlLight);
			// The badge x offset is the move width minus the badge width minus 50px, which puts it
			// near the right edge. The like badge sits at 50,50 on the left.
			pictureMoveBitmap(addBitmapWatermark(bitmap, bmDislike,
					ivMoveLenPoint.x - bmLike.getWidth() - 50, 50));
			setUserDislikeClick(true);
			break;
		case R.id.pair_see_data_ibtn:
			setHeadPictureClick();
			break;
		case R.id.pair_like_ibtn:
			bitmap = productBitmap(rlLight);
			pictureMoveBitmap(addBitmapWatermark(bitmap, bmLike, 50, 50));
			setUserLikeClick(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from a started screen advances past the current entry without sending a
		// verdict.
		if (resultCode == 2){
			++ currentIndex;
			initPairData(currentIndex);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener mMovePictureListener = new View.OnTouchListener() {

		// Raw screen coordinates of the last applied position; reset to -1 on release.
		private int lastX = -1;
		private int lastY = -1;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
				lastY = (int) event.getRawY();
				// Every press snapshots rlLight, so the drag shows a copy while the real card
				// beneath can change.
				bitmap = productBitmap(rlLight);
				pictureMoveBitmap(bitmap);
				// The hit box starts at ivMoveLeft, spans the square photo length, and is inset by
				// ivLightPadding on every side.
				if (lastX > ivMoveLeft.x + ivLightPadding
						&& lastX < ivMoveLeft.x + ivLightLength
								- ivLightPadding
						&& lastY > ivMoveLeft.y + ivLightPadding
						&& lastY < ivMoveLeft.y + ivLightLength
								- ivLightPadding)
					changeLightFlag = true;
				break;
			case MotionEvent.ACTION_UP:
				lastX = -1;
				lastY = -1;
				// A tap on the photo takes priority. Otherwise a finished drag applies the verdict
				// in mSpacePair without animation.
				if (changeLightFlag) {
					changeLightFlag = false;
					setHeadPictureClick();
				} else if(moveFlag){
					moveFlag = false;
					switch (mSpacePair) {
					case Dislike:
						setUserDislikeClick(false);
						break;
					case Like:
						setUserLikeClick(false);
						break;
					case Normal:
						setUserNormalClick();
						break;
					}
				}
				bitmap = null;
				pictureMoveBitmap(bitmap);
				break;
			case MotionEvent.ACTION_MOVE:
				// Offsets are measured from the last applied raw position, not from the press
				// point.
				int dx = (int) event.getRawX() - lastX;// 得到x轴的偏移量
				int dy = (int) event.getRawY() - lastY;// 得到y轴的偏移量
				/* 移动的时候，则取消点击图片的操作 */
				if (dx > 5 || dx < -5 || dy > 5 || dy < -5) {
					changeLightFlag = false;
					// The first move beyond 5px previews the next entry under the dragged copy;
					// moveFlag stops this repeating within one drag.
					if (!moveFlag){
						moveFlag = true;
						Bundle b = new Bundle();
						b.putBoolean("nextUserDetails", true);
						sendMsgHandler(b);
					}
				}
				int left = v.getLeft() + dx;// 根据偏移量更新ImageView的左右上下距离父布局的距离
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;

				// The view is laid out again only when both left and top differ from the start
				// corner. lastX, lastY and the centre update only in that case.
				if (ivMoveLeft.x != left && ivMoveLeft.y != top) {
					v.layout(left, top, right, bottom);// 将更新好的范围传给图片进行重绘
					logger.i("position : " + left + ", " + top + ", " + right
							+ ", " + bottom);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					ivMoveCircle.x = (left + right) / 2;
					ivMoveCircle.y = (top + bottom) / 2;
				}
				// With width 840 the threshold is 280: offsets below -280 post dislike, above 280
				// post like, and values strictly between post normal. Each message is posted only
				// when it would change mSpacePair. At exactly ±280 no branch fires and the state
				// is kept.
				int moveLength = ivMoveCircle.x - screenPoint.x / 2;
				if (moveLength < -(ivMoveLenPoint.x / 3)
						&& mSpacePair != SpacePair.Dislike) {
					logger.i("Dislike : " + moveLength + " --> " + mSpacePair);
					Bundle bDislike = new Bundle();
					bDislike.putBoolean("DislikePair", true);
					sendMsgHandler(bDislike);
				} else if (moveLength > (ivMoveLenPoint.x / 3)
						&& mSpacePair != SpacePair.Like) {
					logger.i("Like : " + moveLength + " --> " + mSpacePair);
					Bundle bLike = new Bundle();
					bLike.putBoolean("LikePair", true);
					sendMsgHandler(bLike);
				} else if (moveLength < (ivMoveLenPoint.x / 3)
						&& moveLength > -(ivMoveLenPoint.x / 3)
						&& mSpacePair != SpacePair.Normal) {
					logger.i("Normal : " + moveLength + " --> " + mSpacePair);
					Bundle bNormal = new Bundle();
					bNormal.putBoolean("NormalPair", true);
					sendMsgHandler(bNormal);
				}
				break;
			}
			return true;
		}

	};

	/**
	 * During a drag, every touch goes to the listener, so the drag continues even when the finger
	 * leaves ivMove.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return moveFlag ? mMovePictureListener.onTouch(ivMove, ev) : super
				.dispatchTouchEvent(ev);
	}

	/**
	 * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
	 * laid out, because createBitmap rejects zero width or height.
	 */
	private Bitmap productBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	private void pictureMoveBitmap(Bitmap bm) {
		ivMove.setImageBitmap(bm);
	}

	/**
	 * Returns a new bitmap the size of saveBm with watermarkBm drawn at (x, y) in pixels; saveBm
	 * itself is only read.
	 */
	private Bitmap addBitmapWatermark(Bitmap saveBm, Bitmap watermarkBm,
			int x, int y) {
		int width = saveBm.getWidth();
		int height = saveBm.getHeight();
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawBitmap(saveBm, 0, 0, null); // 直接画源图即可
		/* 绘制水印图片 */
		canvas.drawBitmap(watermarkBm, x, y, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bm;
	}

	/**
	 * Runs on the main looper. The key in each message's Bundle picks the action, and any
	 * exception, such as a badge drawn on a null bitmap, is logged and dropped.
	 */
	private Handler myHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				Bundle bundle = msg.getData();
				if (bundle.containsKey("nextUserDetails")) {
					logger.i("Next User Details click handler !!"); 
					initPairData(currentIndex + 1);// 进入下一个界面
				} else if (bundle.containsKey("DislikePair")) {
					mSpacePair = SpacePair.Dislike;
					pictureMoveBitmap(addBitmapWatermark(bitmap, bmDislike,
							ivMoveLenPoint.x - bmLike.getWidth() - 50, 50));
				} else if (bundle.containsKey("LikePair")) {
					mSpacePair = SpacePair.Like;
					pictureMoveBitmap(addBitmapWatermark(bitmap, bmLike, 50, 50));
				} else if (bundle.containsKey("NormalPair")) {
					mSpacePair = SpacePair.Normal;
					pictureMoveBitmap(bitmap);
				}
			} catch (Exception e) {
				logger.w(e);
			}
		}
	};

	public SpacePair getmSpacePair() {
		return mSpacePair;
	}

	public void setmSpacePair(SpacePair mSpacePair) {
		this.mSpacePair = mSpacePair;
	}

	/**
	 * Messages are queued, so the state change and badge redraw happen after the current touch
	 * event has returned.
	 */
	private void sendMsgHandler(Bundle bundle) {
		Message msg = myHandler.obtainMessage();
		msg.setData(bundle);
		myHandler.sendMessage(msg);
	}


}
