/*
 * Adapter that renders a fixed warning row above the messages in MessageListView's list, which it
 * shares by reference. Each row's data type picks a layout and a MsgItemBase holder. The holder is
 * stored in the view's tag and rebound with the current data and the list's event listener on
 * every getView call.
 */
package com.valvitor.widget.msglistview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvitor.R;
import com.valvitor.widget.msglistview.MessageListView;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.msglistview.data.MsgWarningData;

import java.util.LinkedList;

/**
 * 消息Adapter
 * 
 * 
 */
public class MsgAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private LinkedList<MsgBaseData> messageList = null;
	private MsgWarningData topWarning = null;
	private MessageListView list;
	private Bitmap gifDefaultBitmap;

	public MsgAdapter(Context context, MessageListView list) {
		this.list = list;
		messageList = list.getMessagelist();
		mInflater = LayoutInflater.from(context);
		topWarning = new MsgWarningData();
		topWarning.setWarningText(context.getResources().getString(R.string.chat_warning_msg));
		gifDefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gif_default_bitmap);
	}

	/**
	 * 添加一消息在头部
	 * 
	 */
	public void addFirst(MsgBaseData item) {
		// Inserts at the head of the shared list without notifying; the screen only changes once
		// notifyDataSetChanged is called.
		messageList.addFirst(item);
	}

	@Override
	public int getCount() {
		return messageList.size() + 1; // 增加头部的警告消息,固定的
	}

	@Override
	public MsgBaseData getItem(int position) {
		// Row 0 is the warning and the rest shift by one, so with 3 messages getCount is 4 and
		// position 2 returns messageList.get(1).
		if (position == 0) {
			return topWarning;
		} else {
			return messageList.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		MsgBaseData item = getItem(position);
		return item.getType();
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed every value getItemViewType returns; the largest one handled here is 101.
		return 102;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgItemBase msgItem = null;
		View rtnConvertView;
		MsgBaseData item = getItem(position);

		// A fresh view gets a layout and holder chosen by type. A recycled one already matches the
		// type, because ListView recycles per view type, so its holder is taken from the tag.
		if (convertView == null) {
			int type = getItemViewType(position);
			switch (type) {
			case 1:
				convertView = mInflater.inflate(R.layout.message_item_text, null);
				msgItem = new MsgItemText(convertView);
				break;

			case 2:
				convertView = mInflater.inflate(R.layout.message_item_image, null);
				msgItem = new MsgItemImage(convertView);
				break;

			case 3:
				convertView = mInflater.inflate(R.layout.message_item_voice, null);
				msgItem = new MsgItemVoice(convertView);
				break;

			case 4:
				convertView = mInflater.inflate(R.layout.message_item_ball, null);
				msgItem = new MsgItemBall(convertView);
				break;
			case 7:
				convertView = mInflater.inflate(R.layout.message_item_gift, null);
				msgItem = new MsgItemGift(convertView);
				break;

			case 5:
				convertView = mInflater.inflate(R.layout.message_item_gifface, null);
				msgItem = new MsgItemGifFace(convertView);
				((MsgItemGifFace) msgItem).setDefaultBitmap(gifDefaultBitmap);
				break;

			case 8:
				convertView = mInflater.inflate(R.layout.message_item_invite_group, null);
				msgItem = new MsgItemGroupiew(convertView);
				break;

			case 100:
				convertView = mInflater.inflate(R.layout.message_item_warning, null);
				msgItem = new MsgItemWarning(convertView);
				break;

			case 101:
				convertView = mInflater.inflate(R.layout.message_item_prompt, null);
				msgItem = new MsgItemPrompt(convertView);
				break;
			}
			rtnConvertView = convertView;

			if (rtnConvertView != null) {
				rtnConvertView.setTag(msgItem);
			}
		} else {
			rtnConvertView = convertView;
			msgItem = (MsgItemBase) convertView.getTag();
		}

		if (msgItem != null) {
			// Set on every bind, so a listener installed on the list after rows exist takes effect
			// as those rows are rebound.
			msgItem.setMessageEventListener(list.getMessageEventListener());
			msgItem.setMsgData(item);
		}

		return rtnConvertView;
	}

}
