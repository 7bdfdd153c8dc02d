/*
 * Abstract view holder for one chat row, shared by every message kind. The constructor looks up
 * the avatar, status, nick, grade and side frames by common ids. setMsgData shows the right frame
 * for own messages and the left one for others; for any other direction it only sets up the left
 * content view. Subclasses fill the content through getRightMsgView and getLeftMsgView, and clicks
 * reach the MessageEventListener the adapter sets, carrying the data bound last.
 */
package com.valvitor.widget.msglistview.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.utils.StringUtils;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.msglistview.event.MessageEventListener;

/**
 * 消息Item基础类
 * 
 * 
 */
public abstract class MsgItemBase {
	protected View view = null;

	// 右边消息
	protected ImageView rightMsgStatus = null;
	protected NetImageView rightMsgAvatar = null;

	// 左边消息
	protected NetImageView leftMsgAvatar = null;

	protected View frameRight = null;
	protected View frameLeft = null;
	protected EmojiTextView leftNick = null;
	protected TextView leftGrade = null;
	protected MsgBaseData msgData = null;// 消息对象
	private MessageEventListener messageEventListener = null;// 消息事件监听

	private AvatarOnClick avatarOnClick = null;
	private MsgOnClick msgOnClick = null;
	private MsgOnLongClick msgOnLongClick = null;

	public MsgItemBase(View view) {
		this.view = view;

		rightMsgStatus = (ImageView) view.findViewById(R.id.meMsgStatus);
		rightMsgAvatar = (NetImageView) view.findViewById(R.id.meMsgAvatar);

		leftMsgAvatar = (NetImageView) view.findViewById(R.id.otherMsgAvatar);

		frameRight = view.findViewById(R.id.frameMe);
		frameLeft = view.findViewById(R.id.frameOther);
		leftNick = (EmojiTextView) view.findViewById(R.id.otherNickText);
		leftGrade = (TextView) view.findViewById(R.id.otherGradeText);
		// The three handlers are made once per holder and read msgData and the listener at click
		// time, so rebinding a recycled row redirects them without creating new objects.
		avatarOnClick = new AvatarOnClick(this);
		msgOnClick = new MsgOnClick(this);
		msgOnLongClick = new MsgOnLongClick(this);
	}

	/**
	 * 设置消息数据和控件
	 * 
	 * @param item
	 */
	public void setMsgData(MsgBaseData item) {
		msgData = item;

		if (item.getDirection() == MsgBaseData.MsgDirection.MSG_RIGHT) {
			// 说明是我的消息
			frameRight.setVisibility(View.VISIBLE);
			frameLeft.setVisibility(View.GONE);

			// Click handlers go on the view the subclass returns, not on the whole row, so only
			// the message content reacts.
			View v = getRightMsgView(item);
			v.setOnClickListener(msgOnClick);
			v.setOnLongClickListener(msgOnLongClick);

			rightMsgAvatar.setRoundPx(5);
			// A null URL falls back to the default avatar, so a recycled row does not keep the
			// previous sender's image.
			if (item.getAvatarUrl() != null) {
				rightMsgAvatar.load80X80Image(item.getAvatarUrl());
			} else {
				rightMsgAvatar.setImageResource(R.drawable.wj_default_avatar);
			}
			rightMsgAvatar.setOnClickListener(avatarOnClick);

			// If the state resource is an AnimationDrawable it does not run by itself, so it is
			// started here.
			rightMsgStatus.setImageResource(item.getStateResid());
			if (rightMsgStatus.getDrawable() instanceof AnimationDrawable) {
				final AnimationDrawable anim = (AnimationDrawable) rightMsgStatus.getDrawable();
				anim.start();
			}

		} else if (item.getDirection() == MsgBaseData.MsgDirection.MSG_LEFT) {
			// 说明是对方消息
			frameRight.setVisibility(View.GONE);
			frameLeft.setVisibility(View.VISIBLE);
			View v = getLeftMsgView(item);
			v.setOnClickListener(msgOnClick);
			v.setOnLongClickListener(msgOnLongClick);

			leftMsgAvatar.setRoundPx(5);
			if (item.getAvatarUrl() != null) {
				leftMsgAvatar.load80X80Image(item.getAvatarUrl());
			} else {
				leftMsgAvatar.setImageResource(R.drawable.wj_default_avatar);

			}
			// Nick is hidden only when null, whereas grade is hidden whenever StringUtils.isEmpty
			// reports it empty.
			if (item.getNick() != null) {
				leftNick.setText(item.getNick());
				leftNick.setVisibility(View.VISIBLE);
			} else {
				leftNick.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(item.getGrade())) {
				leftGrade.setVisibility(View.VISIBLE);
				leftGrade.setText(item.getGrade());
			} else {
				leftGrade.setVisibility(View.GONE);
			}
			leftMsgAvatar.setOnClickListener(avatarOnClick);

		} else {
			// 提示信息
			View v = getLeftMsgView(item);
			v.setOnClickListener(msgOnClick);

		}

	}

	/**
	 * 获得消息事件监听
	 * 
	 * @return
	 */
	public MessageEventListener getMessageEventListener() {
		return messageEventListener;
	}

	/**
	 * 设置消息监听
	 * 
	 * @param messageEventListener
	 */
	public void setMessageEventListener(MessageEventListener messageEventListener) {
		this.messageEventListener = messageEventListener;
	}

	/**
	 * Must fill and return the content view for the given side; setMsgData attaches listeners to
	 * the result, so it must not be null.
	 */
	protected abstract View getRightMsgView(MsgBaseData item);

	protected abstract View getLeftMsgView(MsgBaseData item);

	/**
	 * 头像监听
	 * 
	 */
	private static class AvatarOnClick implements View.OnClickListener {
		private MsgItemBase msgItem;

		public AvatarOnClick(MsgItemBase msgItem) {
			this.msgItem = msgItem;
		}

		@Override
		public void onClick(View v) {
			// Each handler skips silently when no listener is set, so rows work without one.
			if (msgItem.getMessageEventListener() != null) {
				msgItem.getMessageEventListener().onClickAvatar(msgItem.msgData);
			}
		}
	}

	/**
	 * 点击消息监听
	 * 
	 */
	private static class MsgOnClick implements View.OnClickListener {
		private MsgItemBase msgItem;

		public MsgOnClick(MsgItemBase msgItem) {
			this.msgItem = msgItem;
		}

		@Override
		public void onClick(View v) {
			if (msgItem.getMessageEventListener() != null) {
				msgItem.getMessageEventListener().onClickMessage(msgItem.msgData);
			}

		}

	}

	/**
	 * 长按消息监听
	 * 
	 */
	private static class MsgOnLongClick implements View.OnLongClickListener {
		private MsgItemBase msgItem;

		public MsgOnLongClick(MsgItemBase msgItem) {
			this.msgItem = msgItem;
		}

		@Override
		public boolean onLongClick(View v) {
			if (msgItem.getMessageEventListener() != null) {
				msgItem.getMessageEventListener().onLongClickMessage(msgItem.msgData);
			}
			// Returning true consumes the long press, so releasing it does not also deliver a
			// normal click.
			return true;
		}

	}

}
