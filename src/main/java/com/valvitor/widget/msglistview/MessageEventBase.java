/*
 * Handles taps and long presses on chat message rows and drives voice playback for them. Its
 * context and adapter come from the MessageListView given at construction. onClickMessage
 * dispatches by data class to one private handler per message kind. Voice clicks use the shared
 * VoicePlayer, whose tag holds the MsgVoiceData now playing, and the player reports back through
 * onBeginning and onCompletion because play receives this object as its callback.
 */
package com.valvitor.widget.msglistview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.msglistview.data.MsgGifData;
import com.valvitor.widget.msglistview.data.MsgImageData;
import com.valvitor.widget.msglistview.data.MsgInviteGroupData;
import com.valvitor.widget.msglistview.data.MsgVoiceData;
import com.valvitor.widget.msglistview.event.MessageEventListener;
import com.valvitor.widget.picviwer.PictureViewerActivity;

/**
 * 消息类事件响应基础类
 * 
 * 
 */
public class MessageEventBase implements MessageEventListener, VoicePlayer.PlayerCallBack {
	private MessageListView messageListView = null;

	public MessageEventBase(MessageListView messageListView) {
		this.messageListView = messageListView;
	}

	/**
	 * 单击头像
	 * 
	 */
	@Override
	public void onClickAvatar(MsgBaseData data) {
		Log.i("MessageEventBase", "onClickAvatar");

	}

	/**
	 * 单击消息
	 * 
	 */
	@Override
	public void onClickMessage(MsgBaseData data) {
		// Each check is independent rather than else-if; data of none of these four classes is
		// ignored.
		if (data instanceof MsgVoiceData) {
			clickMsgVoice((MsgVoiceData) data);
		}
		if (data instanceof MsgImageData) {
			clickMsgImage((MsgImageData) data);
		}

		if (data instanceof MsgGifData) {
			clickMsgFace((MsgGifData) data);
		}

		if (data instanceof MsgInviteGroupData) {
			clickGroupInvite((MsgInviteGroupData) data);
		}
	}

	/**
	 * 单击图片消息
	 * 
	 * @param data
	 */
	private void clickMsgImage(MsgImageData data) {
		// An empty URL opens nothing; otherwise the URL becomes a one-element array and index 0
		// picks it in the viewer.
		if (!StringUtils.isEmpty(data.getImgUrl())) {
			Context context = messageListView.getContext();
			Intent intent = new Intent(context, PictureViewerActivity.class);
			String[] urls = new String[] { data.getImgUrl() };
			intent.putExtra("urlArray", urls);
			intent.putExtra("index", 0);
			context.startActivity(intent);
		}
	}

	/**
	 * 单击语音消息
	 * 
	 * @param data
	 */
	private void clickMsgVoice(MsgVoiceData data) {
		// The tag works as a toggle: with A playing, clicking A stops it without replaying, while
		// clicking B stops A, tags B and plays B.
		MsgVoiceData curData = (MsgVoiceData) VoicePlayer.shareInstance().getTag();
		if (curData != null) {
			VoicePlayer.shareInstance().stop();
		}
		if (curData != data) {
			VoicePlayer.shareInstance().setTag(data);
			VoicePlayer.shareInstance().play(data.getVoiceUrl(), this);
		}
	}

	/**
	 * 单击表情消息
	 * 
	 * @param data
	 */
	private void clickMsgFace(MsgGifData data) {
		Context context = messageListView.getContext();
		UIHelper.startFaceProfileActivity(context, data.getPackageID(), data.getPackageName(), data.getPackageIcon(),
				data.getGifPath(), data.getGifUrl());
	}

	/**
	 * 我点击群组邀请消息
	 * 
	 * @param data
	 */
	private void clickGroupInvite(MsgInviteGroupData data) {
		Context context = messageListView.getContext();
		// The list's context is cast to Activity, so this path needs the list to be hosted by an
		// activity.
		UIHelper.startGroupSpace((Activity) context, data.getGid());
	}

	@Override
	public void onBeginning() {
		MsgVoiceData curData = (MsgVoiceData) VoicePlayer.shareInstance().getTag();
		if (curData != null) {
			curData.setPlayState(MsgVoiceData.PLAY_STATE.PLAYING);
			// Redrawing the whole list lets the tagged message's row show its new play state.
			messageListView.getMsgAdapter().notifyDataSetChanged();
		}

	}

	@Override
	public void onCompletion() {
		MsgVoiceData curData = (MsgVoiceData) VoicePlayer.shareInstance().getTag();
		if (curData != null) {
			curData.setPlayState(MsgVoiceData.PLAY_STATE.STOP);
			messageListView.getMsgAdapter().notifyDataSetChanged();
			// With the tag cleared, the next click on this message finds no current data and plays
			// it again.
			VoicePlayer.shareInstance().setTag(null);
		}

	}

	/**
	 * 长按消息
	 * 
	 */
	@Override
	public void onLongClickMessage(MsgBaseData data) {
		Log.i("onLongClickMessage", data.toString());

	}
}
