/*
 * Drives a chat input bar with text entry, emoji, a voice-record button and a media panel, and
 * reports user actions to one OnInputBarEvent listener. updataState stores the bar's mode as the
 * Integer tag of the root view. The text watcher switches between text and send modes as the field
 * fills or empties, and the voice button toggles voice mode. Holding the record button records an
 * MP3 to a temp file, and the release position decides whether that file is sent or deleted. The
 * draft for the current peer is restored through ConversationCacheUtils and cleared after sending.
 */
package com.valvitor.ui.Chat.Converation;

import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.valvitor.R;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.recordMp3.RecMicToMp3;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.utils.ConversationCacheUtils;
import com.valvitor.utils.Sound;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.emoInput.FaceItem;
import com.valvitor.widget.emoInput.FaceManager;
import com.valvitor.widget.emoInput.FacePanelView;

/**
 * 输入条
 */
public class InputBar implements View.OnClickListener,	AdapterView.OnItemClickListener,View.OnTouchListener,		
		FacePanelView.OnItemFaceClick{

	
	//输入条状态
	private final static int SEND_TEXT = 1;
	/**
	 * These mode values are also the tag written on llInputBar, which showVoiceMode reads back.
	 */
	private final static int TEXT_INPUT = 2;
	private final static int VOICE_INPUT = 3;
	
	private View llInputBar;
	private Button bt_record;
	private Button bt_send;
	private ImageButton bt_voice;
	private ViewPager vpMedia;
	private View vLine;
	private EditText etInput;
	private FacePanelView vpFacePanelView;
	private MediaAdapter mAdapter;	
	/**
	 * Passed on to MediaAdapter, where 1 gives four media items including gift and 2 gives three;
	 * onItemClick relies on the same numbering.
	 */
	private int type;
	private long otherUserID;
	
	//初始化
	public InputBar(View llInputBar ,int type) {
		this.llInputBar = llInputBar;
		this.type = type;
		bt_record = (Button) llInputBar.findViewById(R.id.bt_record);
		bt_send = (Button) llInputBar.findViewById(R.id.bt_send);
		bt_voice = (ImageButton) llInputBar.findViewById(R.id.bt_voice);
		etInput = (EditText) llInputBar.findViewById(R.id.etInput);
		etInput.addTextChangedListener(textWatcher);
		llInputBar.findViewById(R.id.ivMedia).setOnClickListener(this);
		llInputBar.findViewById(R.id.ivEmoji).setOnClickListener(this);
		bt_send.setOnClickListener(this);
		bt_voice.setOnClickListener(this);
		vpFacePanelView = (FacePanelView) llInputBar.findViewById(R.id.facepanel);
		vpFacePanelView.setOnItemFaceClick(this);
		vLine = llInputBar.findViewById(R.id.vpMediaLine);
		vpMedia = (ViewPager) llInputBar.findViewById(R.id.vpMedia);
		mAdapter = new MediaAdapter(vpMedia ,type);
		mAdapter.setOnItemClickListener(this);
		vpMedia.setAdapter(mAdapter);
		recordDialog = new WJRecordVoiceDialog(llInputBar.getContext());
		bt_record.setOnTouchListener(this);
		// Runs before any listener can be set, so the voice gate is skipped and the root tag
		// always starts as TEXT_INPUT, which showVoiceMode needs in order to unbox it.
		updataState(TEXT_INPUT);//默认啊文本输入
	}

	/** The peer whose draft the bar restores now and clears on send. */
	public void setOtherUserID(long otherUserID) {
		this.otherUserID = otherUserID;
		// setText also fires textWatcher, so a restored non-empty draft shows the send button at
		// once.
		etInput.setText(ConversationCacheUtils.getInstace().getChatOtherCache(otherUserID));//恢复缓存的输入内容
	}
	
	/**
	 * 使输入条不可见
	 * 
	 */
	public void hide(){		
		llInputBar.findViewById(R.id.inlcude_inputbar).setVisibility(View.GONE);	
	}
	
	/**
	 * 使输入条可见
	 * 
	 */
	public void show (){
		llInputBar.findViewById(R.id.inlcude_inputbar).setVisibility(View.VISIBLE);	
	}
	
	/**
	 * 隐藏表情面板
	 * @return 当前是显示状态并且本次控制为隐藏，则返回true，其余情况返回false
	 */
	public boolean HideEomPannel() {
		if (vpFacePanelView.getVisibility() != View.GONE) {
			vpFacePanelView.setVisibility(View.GONE);			
			return true;
		}
		return false;

	}
	
	/**
	 * 隐藏多媒体面板
	 * @return 当前是显示状态并且本次控制为隐藏，则返回true，其余情况返回false
	 */
	public boolean HideMediaPannel() {
		if (vpMedia.getVisibility() != View.GONE) {
			vpMedia.setVisibility(View.GONE);					
			return true;
		}	
		return false;
	}
	
	/**
	 *复位输入状态
	 * 
	 */
	public void reset(){
		if (vpFacePanelView != null) {
			vpFacePanelView.reset();
		}
		
	}
	
	/**
	 *隐藏输入软键盘
	 * 
	 */
	public void HideInputMethod(){
		UIHelper.hideInputMethod(etInput);	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.bt_voice:
		{
			showVoiceMode();
		}
			break;
		
		case R.id.ivEmoji:
		{
			showEmojiMode();
		}
			break;
			
		case R.id.ivMedia:
		{
			showMediaMode();
		}
			break;
			
		case R.id.bt_send:
		{		
			if (onInputBarEvent != null) {
				onInputBarEvent.OnSendText(etInput.getText().toString());				
			}
			// Clearing the field fires textWatcher, which returns the bar to TEXT_INPUT mode; the
			// stored draft for this peer is dropped afterwards.
			etInput.setText("");
			ConversationCacheUtils.getInstace().removeChatOtherCache(otherUserID);//清楚缓存内容
		}
			break;
		}
	}

	private void updataState(int type){	
		// Entering voice mode asks the listener first; a false answer leaves the views and tag
		// untouched, so the bar keeps its current mode. With no listener set, voice mode is always
		// entered.
		if (VOICE_INPUT == type) {
			if (onInputBarEvent != null) {
				//判断控制是否开关录音
				boolean isvoice =onInputBarEvent.OnClickVoice();
				if(!isvoice)
					return;
			}
		}
		switch (type) {
		// SEND_TEXT only reveals the send button; every other view keeps its text-mode state.
		case SEND_TEXT:
			bt_send.setText(R.string.send);
			bt_send.setTag(SEND_TEXT);
			bt_send.setVisibility(View.VISIBLE);
			break;
		case TEXT_INPUT:
			bt_voice.setImageResource(R.drawable.chat_record_btn);
			bt_voice.setVisibility(View.VISIBLE);
			bt_send.setVisibility(View.GONE);
			bt_record.setVisibility(View.GONE);
			etInput.setVisibility(View.VISIBLE);
			llInputBar.findViewById(R.id.ivEmoji).setVisibility(View.VISIBLE);
			break;
		case VOICE_INPUT:
			bt_voice.setVisibility(View.VISIBLE);
			bt_voice.setImageResource(R.drawable.chat_keyboard_btn);
			bt_send.setVisibility(View.GONE);
			bt_record.setVisibility(View.VISIBLE);
			etInput.setVisibility(View.GONE);
			llInputBar.findViewById(R.id.ivEmoji).setVisibility(View.GONE);			
			// Voice mode closes the emoji panel, the soft keyboard and the media panel, so only
			// the record button remains.
			HideEomPannel();
			HideInputMethod();
			HideMediaPannel();
			break;
		}
			// The tag is written for every type passed in and is the only record of the current
			// mode.
			llInputBar.setTag(type);
	}
	
	/**
	 * 显示语音模式
	 * 
	 */
	public void showVoiceMode(){
		// Once text has been typed the tag is SEND_TEXT rather than VOICE_INPUT, so a click from
		// that state enters voice mode.
		Integer tag = (Integer) llInputBar.getTag();
		if (tag == VOICE_INPUT) {
			updataState(TEXT_INPUT);
		}
		else{
			updataState(VOICE_INPUT);
		}
	}
	
	/**
	 * 显示表情模式
	 * 
	 */
	public void showEmojiMode(){
		// A second tap while the panel is open brings the keyboard back and leaves the panel
		// showing.
		if (vpFacePanelView.getVisibility() == View.VISIBLE) {
			UIHelper.showInputMethod(etInput);
		}
		else{	
			vpMedia.setVisibility(View.GONE);
			vLine.setVisibility(View.GONE);
			UIHelper.hideInputMethod(etInput);
			vpFacePanelView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示多媒体模式
	 * 
	 */
	public void showMediaMode(){
		if (vpMedia.getVisibility() == View.VISIBLE) {
			UIHelper.showInputMethod(etInput);
		}
		else{
			vpFacePanelView.setVisibility(View.GONE);
			// The media pager is moved back to its single page each time it opens.
			vpMedia.setCurrentItem(0);
			vpMedia.setVisibility(View.VISIBLE);
			vLine.setVisibility(View.VISIBLE);
			UIHelper.hideInputMethod(etInput);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		if (onInputBarEvent == null) 
			return;		
		// Positions follow MediaAdapter's icon order: photo, camera, then gift and backgrounds for
		// type 1, or backgrounds alone for type 2. Position 3 therefore exists only for type 1.
		switch (position) {
		case 0:
			onInputBarEvent.OnClickAlbums();
			break;
		case 1:
			onInputBarEvent.OnClickCamera();
			break;
		case 2:
			if (type == 1) {
				onInputBarEvent.OnClickGift();
			}
			else{
				onInputBarEvent.OnClickChangeBgs();
			}
			break;
		case 3:
			onInputBarEvent.OnClickChangeBgs();
			break;		
		}
	}
	
	
	/**
	 * 监听文本变化
	 */
	private final TextWatcher textWatcher = new TextWatcher()
    {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
        	// Every edit re-evaluates the mode: non-empty text shows the send button and empty
        	// text returns to text mode.
        	if (s.length() > 0) {
				updataState(SEND_TEXT);
			} else {
				updataState(TEXT_INPUT);
			}
        }

        public void afterTextChanged(Editable s)
        {
        }
    };
    
   private OnInputBarEvent onInputBarEvent = null;

	/**
	 * 输入条按钮事件
	 * 
	 *
	 */
	public interface OnInputBarEvent {
		/** 控制语音开关 */
		public boolean OnClickVoice();
		
		/** 点击相册事件 */
		public void OnClickAlbums();
		
		/** 点击照相事件 */
		public void OnClickCamera();
		
		/** 点击切换背景事件 */
		public void OnClickChangeBgs();

		/** 点击礼物事件 */
		public void OnClickGift();
		
		/** 发送礼物 */
		public void OnSendGift(WJGiftInfo giftInfo);
				
		/** 发送文本 */
		public void OnSendText(String msg);
		
		/** 发送gif */
		public void OnSendGif(FaceItem faceItem);
		
		/** 发送语音 */
		public void OnSendVoice(String filepath, long playLength);
	}
	
	public OnInputBarEvent getOnInputBarEvent() {
		return onInputBarEvent;
	}
	
	public void setOnInputBarEvent(OnInputBarEvent onInputBarEvent) {
		this.onInputBarEvent = onInputBarEvent;
	}


	//发语音
	private WJRecordVoiceDialog recordDialog;
	private String voicePath = FileUtils.getTempFileName();
	private RecMicToMp3 recMicToMp3 = null;

    //开始录音
	private  void startRecordVoice(){
		/* 播放提示音 */
		Sound.playMsgSound(Sound.SoundPlayMode.PLAY_START_RECORD);
		/* 设置文字 */
		bt_record.setText(llInputBar.getResources().getString(
				R.string.loosen_end));
		bt_record.setBackgroundResource(R.drawable.voice_button_pressed);
		/* 开始录音 */
		voicePath = FileUtils.getTempFileName();
		// Each press records into a fresh temp file, and voicePath keeps that path until the
		// release decides its fate.
		recMicToMp3 = new RecMicToMp3(voicePath, 8000);
		recMicToMp3.start();

		
		/* 显示dialog */
		recordDialog.setState(1);
		// When the dialog's timer ends, recording stops as if released at y = 10. That is above
		// the cancel line, so the clip is sent whenever its play time is positive.
		recordDialog.setOnTimerListener(new WJRecordVoiceDialog.OnTimerListener() {
			@Override
			public void onTimerEnd() {
				stopRecordVoice(10);
			}
		});
		recordDialog.show();
		Log.i("OnTouch", "ACTION_DOWN");
	}
	
	private  void stopRecordVoice(float y){
		// recMicToMp3 is null when no recording is running, so a second stop does nothing, such as
		// a release after the timer has already stopped it.
		if (recMicToMp3 != null) {
			/* 停止录音 */
			recMicToMp3.stop();
			long playTime = recMicToMp3.getPlayTime();
			recMicToMp3 = null;
			/* 取消dialog */
			recordDialog.dismiss();
			/* 恢复文字 */
			bt_record.setText(llInputBar.getResources().getString(R.string.pressvoice));
			// y is the touch position relative to the record button. A release more than 50 pixels
			// above its top, or a clip with zero play time, deletes the file instead of sending
			// it. For example, y = -80 cancels and y = 20 sends.
			if (y > -50 && playTime > 0) {
				if (onInputBarEvent != null) {
					onInputBarEvent.OnSendVoice(voicePath, playTime);
				}
				Log.i("AudioVoice", "发送");
			} else {
				FileUtils.deleteFile(voicePath);
				Log.i("AudioVoice", llInputBar.getResources().getString(R.string.cancel_send));
			}
			Log.i("OnTouch", "ACTION_UP");
		}
	}
	
	public void cancelRecordVoice(float y){
		// Uses the same -50 line as stopRecordVoice, so the dialog's cancel state matches what a
		// release at that point would do.
		if (y < -50) {                                                                      
			recordDialog.setState(2);//取消录音
		} else {
			recordDialog.setState(1);//录音中
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecordVoice();
			break;
		case MotionEvent.ACTION_UP:
			stopRecordVoice(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			cancelRecordVoice(event.getY());
			break;
		}
		
		// Returning true consumes the DOWN event, so the button keeps receiving the MOVE and UP
		// events of the same gesture.
		return true;
	}
	@Override
	public void onItemClick(FaceItem faceItem) {
		if (faceItem.faceType == FaceItem.FACE_TYPE.TYPE_EMOJI) {
			if (faceItem.text.equals("[删除]")) {
				inputGoBack();
			}
			else {
				// The emoji code is inserted at the cursor, then the whole text is parsed again
				// into 22dp face images, and the cursor lands just after the inserted code.
				int selStart = etInput.getSelectionStart();
				etInput.getText().insert(selStart, faceItem.text);
				String text = etInput.getText().toString();
				
				int faceWidth = UIHelper.dipToPx(llInputBar.getContext(), 22);
				etInput.setText(FaceManager.getInstance().parseText(etInput.getContext(), text, faceWidth, 0));
				etInput.setSelection(selStart + faceItem.text.length());
			}
		}
		else { // 发送大表情
			// Any face that is not an emoji is sent at once as a gif, leaving the typed text
			// untouched.
			if (onInputBarEvent != null) {
				onInputBarEvent.OnSendGif(faceItem);				
			}
		}
	}
	private void inputGoBack() {
		// Trimming first means trailing spaces disappear together with the removed token or
		// character.
		String inputData = etInput.getText().toString().trim();
		if (!StringUtils.isEmpty(inputData)) {
			int lastIndexLeft = inputData.lastIndexOf("[");
			int lastIndexRight = inputData.lastIndexOf("]");
			// A trailing bracket token is removed whole, so "hi[ab]" becomes "hi". Otherwise one
			// character (one emoji, not half of its surrogate pair) goes, so "hi" becomes "h".
			if (lastIndexLeft != -1 && lastIndexLeft < lastIndexRight && lastIndexRight == inputData.length() - 1)
				inputData = inputData.substring(0, lastIndexLeft);
			else {
				inputData = inputData.substring(0, inputData.offsetByCodePoints(inputData.length(), -1));
			}

			int faceWidth = UIHelper.dipToPx(llInputBar.getContext(), 22);
			etInput.setText(FaceManager.getInstance().parseText(etInput.getContext(), inputData, faceWidth, 0));
			etInput.setSelection(inputData.length());
		}
	}
	
}
