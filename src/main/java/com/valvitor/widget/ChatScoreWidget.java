/*
 * Chat panel that shows another user's rating level, lets the viewer pick and submit a score from
 * a grid, and floats a large or small card for that user's available invitation. setUser_id stores
 * the id and starts two requests, the score check and the invitation basics. All three request
 * kinds report back to this class, and onSuccess chooses a branch by the request type constant.
 * The four rating views are shown one at a time by the show* methods, driven by clicks and by
 * responses. The floating card is set up only when initFree gets data, and that also sets showFree
 * so the scroll listener from setListScroll starts switching between the large and small card.
 */
package com.valvitor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.data.available.BasicAvailableInfo;
import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.available.AvailableBasicInfoRequest;
import com.valvitor.api.http.request.comment.CheckScoreRequest;
import com.valvitor.api.http.request.comment.GiveUserRatingRequest;
import com.valvitor.ui.ItemApadter.Comment.ScoreAdapter;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.msglistview.MessageListView;
import com.valvitor.widget.msglistview.MessageListViewBase;

public class ChatScoreWidget extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, OnResponseListener {

	private Logger logger = new Logger(getClass().getSimpleName());
	
	/**
	 * This button and the three layouts below are the four rating states; each show* method makes
	 * exactly one of them visible.
	 */
	private ImageView ibtnScore;
	private RelativeLayout rlNormalScore;
	private RelativeLayout rlClickScore;
	private RelativeLayout rlChangeScore;
	private GridView gvChange;
	/**
	 * Holds the score picked in the grid; giveUserRatingRequest treats a score of 0 as no choice.
	 */
	private ScoreAdapter adapterChange;
	
	//玫瑰之心抽奖转动的太阳
	private ImageView ivSun;
	private ImageView ivLight;
	private AnimationDrawable loadingAnimation;
	
	/**
	 * Used by all three requests; it stays 0 until setUser_id is called.
	 */
	private long user_id;
	
	/**
	 * Each request carries one of these types, and the response returns it so onSuccess can tell
	 * the replies apart.
	 */
	private final int REQUEST_SCORE = 1;
	private final int REQUEST_CREDIT = 2;
	private final int AVAILABLE_TRYST = 3;
	
	public ChatScoreWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ChatScoreWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		logger.i("ChatScoreWidget init !!");
		LayoutInflater.from(context).inflate(R.layout.widget_chat_score, this);
		ibtnScore = (ImageView) findViewById(R.id.widget_chat_score_ibtn);
		rlNormalScore = (RelativeLayout) findViewById(R.id.widget_chat_score_not_layout);
		rlClickScore = (RelativeLayout) findViewById(R.id.widget_chat_score_win_layout);
		rlChangeScore = (RelativeLayout) findViewById(R.id.widget_chat_score_change_layout);
		
		ivSun = (ImageView) findViewById(R.id.widget_chat_score_win_sun_img);
		ivLight = (ImageView) findViewById(R.id.widget_chat_score_win_light_img);
		
		gvChange = (GridView) findViewById(R.id.widget_chat_score_change_gv);
		adapterChange = new ScoreAdapter(context, 1);
		gvChange.setAdapter(adapterChange);
		gvChange.setOnItemClickListener(this);
		
		ibtnScore.setOnClickListener(this);
		rlNormalScore.setOnClickListener(this);
		rlClickScore.setOnClickListener(this);
		
		findViewById(R.id.widget_chat_score_change_btn).setOnClickListener(this);
		findViewById(R.id.widget_chat_score_change_close).setOnClickListener(this);
		
		// The light image's background must be an AnimationDrawable or this cast fails; it starts
		// running as soon as the widget is built.
		loadingAnimation = (AnimationDrawable) ivLight.getBackground();
		loadingAnimation.start();
		
		Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.chat_score_sun_playing); 	
		ivSun.startAnimation(rotateAnim);
	}
	
	/**
	 * 星级评分请求，查询当前用户的星级评分情况，以及是否能够评分
	 */
	private void checkScoreRequest(){
		CheckScoreRequest request = new CheckScoreRequest();
		request.setUser_id(user_id);
		request.setOnResponseListener(this);
		request.setRequestType(REQUEST_SCORE);
		request.execute();
	}
	
	/**
	 * 星级评分，提交对该用户星级点评的结果。返回当前用户的星级情况，以及是否能够继续评分
	 */
	private void giveUserRatingRequest(){
		int changeScore = adapterChange.getChangeScore();
		// With no score picked, only an error toast is shown and no request is sent.
		if (changeScore == 0){
			UIHelper.ToastErrorMessage(getContext(), R.string.msg_choose_score);
		}else{
			GiveUserRatingRequest request = new GiveUserRatingRequest();
			request.setType(changeScore);
			request.setUser_id(user_id);
			request.setOnResponseListener(this);
			request.setRequestType(REQUEST_CREDIT);
			request.execute();
		}
	}
	
	/**
	 * 获取最近约，免费赠送
	 */
	private void getTrystBasicData(){
		AvailableBasicInfoRequest request = new AvailableBasicInfoRequest();
		request.setOnResponseListener(this);
		request.setRequestType(AVAILABLE_TRYST);
		request.setUser_id(user_id);
		request.execute();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Tapping the round button opens the normal layout and tapping that returns to the button;
		// tapping the win layout opens the grid, whose close button goes back to the win layout
		// and whose confirm button submits the score.
		switch(v.getId())
		{
		case R.id.widget_chat_score_ibtn:
			showScoreNormalLayout();
			break;
		case R.id.widget_chat_score_not_layout:
			showScoreFormatLayout();
			break;
		case R.id.widget_chat_score_win_layout:
			showScoreChangeLayout();
			break;
		case R.id.widget_chat_score_change_close:
			showScoreEnterLayout();
			break;
		case R.id.widget_chat_score_change_btn:
			giveUserRatingRequest();
			break;
		}
	}

	/**
	 * gridview的item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position goes to the adapter, which records the choice and refreshes the
		// grid.
		adapterChange.notifyDataSetChanged(position);
	}


	@Override
	public void onStart(BaseResponse response) {
		logger.i("Request OnStart Type : " + response.getRequestType());
	}

	@Override
	public void onFailure(BaseResponse response) {
		// Failures are only logged, so the layout shown when the request started stays on screen.
		logger.i("Request OnFailure Type : " + response.getRequestType());
	}

	@Override
	public void onSuccess(BaseResponse response) {
		logger.i("Request OnSuccess Type : " + response.getRequestType());
		switch (response.getRequestType())
		{
		// No data shows the plain button; otherwise the level image is set and canScore 1 opens
		// the win layout, while any other value falls back to the plain button.
		case REQUEST_SCORE:
			CheckScoreInfo infoScore = (CheckScoreInfo) response.getData(); 
			if (infoScore == null)
			{
				showScoreFormatLayout();
			}else{
				setFormatLevelState(infoScore.getLevel());
				if (infoScore.getCanScore() == 1){
					showScoreEnterLayout();
				}else{
					showScoreFormatLayout();
				}
			}
			break;
		case REQUEST_CREDIT:
			// Status 1 counts as success; any other status shows the server's error message and
			// returns to the plain button.
			if (response.getStatus() == 1){
				CheckScoreInfo infoCredit = (CheckScoreInfo) response.getData();
				setFormatLevelState(infoCredit.getLevel());
				if (infoCredit.getCanScore() == 1){
					showScoreEnterLayout();
				}else{
					showScoreFormatLayout();
				}
				// The notification to chat observers is sent only after a successful rating.
				ChatObserverUtils.sendToObserver(10, null);
			}else{
				UIHelper.ToastErrorMessage(getContext(), response.getError_msg());
				showScoreFormatLayout();
			}
			break;
		case AVAILABLE_TRYST:
			// Null data is passed through as well; initFree then does nothing.
			initFree((BasicAvailableInfo) response.getData());
			break;
		}

	}

	/**
	 * Every call starts both requests again; their results arrive later through onSuccess.
	 */
	public void setUser_id(long user_id) {
		this.user_id = user_id;
		checkScoreRequest();
		getTrystBasicData();
	}
	
	/**
	 * 显示默认页面
	 */
	public void showScoreFormatLayout(){
		ibtnScore.setVisibility(View.VISIBLE);
		rlNormalScore.setVisibility(View.GONE);
		rlClickScore.setVisibility(View.GONE);
		rlChangeScore.setVisibility(View.GONE);
	}
	/**
	 * 显示抽奖页面
	 */
	private void showScoreNormalLayout(){
		ibtnScore.setVisibility(View.GONE);
		rlNormalScore.setVisibility(View.VISIBLE);
		rlClickScore.setVisibility(View.GONE);
		rlChangeScore.setVisibility(View.GONE);
	}
	/**
	 * 显示点击抽奖页面
	 */
	private void showScoreEnterLayout(){
		ibtnScore.setVisibility(View.GONE);
		rlNormalScore.setVisibility(View.GONE);
		rlClickScore.setVisibility(View.VISIBLE);
		rlChangeScore.setVisibility(View.GONE);
	}
	/**
	 * 显示兑换页面
	 */
	private void showScoreChangeLayout(){
		ibtnScore.setVisibility(View.GONE);
		rlNormalScore.setVisibility(View.GONE);
		rlClickScore.setVisibility(View.GONE);
		rlChangeScore.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置等级背景
	 * @param level
	 */
	private void setFormatLevelState(int level){
		// The same level drawable goes to the round button and to the image in the normal layout,
		// so both states show the same level.
		int drawable = getScoreDrawable(level);
		ibtnScore.setImageResource(drawable);
		ImageView iv = (ImageView) findViewById(R.id.widget_chat_score_not_img);
		iv.setImageResource(drawable);
	}
	/**
	 * 获取等级图片
	 * @param level
	 * @return
	 */
	private int getScoreDrawable(int level){
		// Levels 0 to 4 map to five down to one, and any other value, such as 5 or -1, keeps the
		// default six; level 2, for example, gives wj_credit_three.
		int i = R.drawable.wj_credit_six;
		switch (level)
		{
		case 0:
			i = R.drawable.wj_credit_five;
			break;
		case 1:
			i = R.drawable.wj_credit_four;
			break;
		case 2:
			i = R.drawable.wj_credit_three;
			break;
		case 3:
			i = R.drawable.wj_credit_two;
			break;
		case 4:
			i = R.drawable.wj_credit_one;
			break;
		}
		return i;
	}
	
	/**
	 * These layouts stay null until initFree runs with data, which is why the scroll listener
	 * checks showFree before showing either card.
	 */
	private RelativeLayout rlBigFree;
	private RelativeLayout rlSmallFree;
	private boolean showFree;
	
	/**
	 * 初始化漂浮框
	 */
	public void initFree(final BasicAvailableInfo info) {
		// Null info leaves the card unset and showFree false, so scrolling changes nothing.
		if (info != null) {
			rlBigFree = (RelativeLayout) findViewById(R.id.chat_free_big_layout);
			rlSmallFree = (RelativeLayout) findViewById(R.id.chat_free_small_layout); 
			HeadImageView nivBigFree = (HeadImageView) findViewById(R.id.chat_free_big_head);
			TextView tvBigTryst = (TextView) findViewById(R.id.chat_free_big_details);
			TextView tvBigAddress = (TextView) findViewById(R.id.chat_free_big_address);
			
			HeadImageView nivSmallFree = (HeadImageView) findViewById(R.id.chat_free_small_head);
			TextView tvSmallTryst = (TextView) findViewById(R.id.chat_free_small_details);
			
			// Both card sizes open the same target for this info.
			rlBigFree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chatAvailableListener(info);
				}
			}); 
			rlSmallFree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chatAvailableListener(info);
				}
			});
			
			
			// Only when an avatar URL exists are both heads set to the default image and then
			// given the URL to load.
			if (!StringUtils.isEmpty(info.getAvatar())) {
				nivBigFree.setImageResource(R.drawable.wj_default_avatar);
				nivSmallFree.setImageResource(R.drawable.wj_default_avatar);

				nivBigFree.load80X80Image(info.getAvatar());
				nivSmallFree.load80X80Image(info.getAvatar());
			}
			if (!StringUtils.isEmpty(info.getContent())) {
				tvBigTryst.setText(info.getContent());
				tvSmallTryst.setText(info.getContent());
			}
			// The address is shown on the large card only.
			if (!StringUtils.isEmpty(info.getAddress())) {
				tvBigAddress.setText(info.getAddress());
			}
			// Each call with data starts with the large card showing.
			showBigFree();
			showFree = true;
		}
	}
	/**
	 * 有更多时打开约卡列表，否则打开议约卡
	 * @param info
	 */
	private void chatAvailableListener(BasicAvailableInfo info){
		// getContext() is cast to Activity, so this widget must be inflated with an Activity
		// context. isMore opens the user's card list; otherwise one card is opened from the IDs in
		// info.
		if (info.isMore())
		{
			UIHelper.startInviteCardList((Activity) getContext(), info.getUserID());
		}else{
			UIHelper.startAvailableInviteCard((Activity) this.getContext(), info.getFreeActivityID(), info.getUserID(), 
					info.getInterestID(), info.getFreeID());
		}
	}
	
	
	
	/**
	 * lvIndext holds the last visible list position when a touch scroll began; scrollHight is the
	 * number of rows the list must move before the card changes.
	 */
	private int lvIndext;
	private final int scrollHight = 1;
	/**
	 * 列表上下滚动事件
	 * @param lvMessage
	 */
	public void setListScroll(MessageListView lvMessage){
		lvMessage.setOnMessageListOnScrollListener(new MessageListViewBase.OnMessageListOnScrollListener() {
			
			@Override
			public void onMessageScrollStateChanged(AbsListView view, int scrollState) {
				// Nothing happens until initFree has received data, because the card layouts are
				// null before that.
				if( showFree){
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
						// 滚动停止 
						int scrolled = view.getLastVisiblePosition();
						// If a touch scroll starts with last visible position 20 and stops at 23,
						// diff is 3 and the small card shows; stopping at 18 gives -2 and the
						// large card shows; 19 to 21 leave the card as it is.
						int diff = scrolled - lvIndext;
						logger.i("DownScroll : scolled : " + scrolled
							+ " lvIndex : " + lvIndext + " Diff : " + diff);
						if (diff > scrollHight){
							showSmallFree();
						}else if (diff < -scrollHight){
							showBigFree();
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						// 开始滑动，记录起始位置
						lvIndext = view.getLastVisiblePosition();
						break;
					}
				}
			}
			
			@Override
			public void onMessageScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * Needs rlBigFree and rlSmallFree to be set, which happens only in initFree.
	 */
	private void showBigFree(){
		rlBigFree.setVisibility(View.VISIBLE);
		rlSmallFree.setVisibility(View.GONE);
	}
	private void showSmallFree(){
		rlBigFree.setVisibility(View.GONE);
		rlSmallFree.setVisibility(View.VISIBLE);
	}
	
	
}
