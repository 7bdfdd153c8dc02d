/*
 * Builds the long-press option list for one chat row and turns a tapped option into a MENU_ITEM
 * ordinal for the listener. setMsgData must come first. setAdapter reads the row's tagged message,
 * sets msgType and installs a click handler that reads msgType back.
 */
package com.valvitor.ui.Chat.Converation;

import android.app.Activity;

import com.valvitor.R;
import com.valvitor.api.chat.MessageState;
import com.valvitor.api.chat.protocol.ContentMessage;
import com.valvitor.api.chat.protocol.content.ContentGifFace;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;

import java.util.ArrayList;
import java.util.List;

public class MessageMenu extends PopupListDialogWidget {

	/**
	 * The ordinals of these values are what onMessageItemClick receives.
	 */
	public enum MENU_ITEM {

		DELETE_MSG, COPY_MSG, RESEND_MSG

	};

	private onMessageMenuItemClick messageMenuItemClick;

	private MsgBaseData msgData;
	
	private int msgType;
	
	public MessageMenu(Activity activity) {
		super(activity);
	}

	public void setAdapter() {

		List<String> menuList = new ArrayList<String>();
		ContentMessage msg = (ContentMessage) msgData.getTag();
		if (msg != null) {
			// Gif faces are forced to 100 whatever their mtype, matching the list's own gif
			// handling.
			msgType = msg.getContent().getMtype();
			if(msg.getContent() instanceof ContentGifFace){
				msgType = 100;				
			}
			
			// Text (1) offers copy then delete, and gif and mtypes 2 to 5 offer delete only. Other
			// types get no options.
			switch (msgType) {
			case 1:
				menuList.add(getContext().getResources().getString(
						R.string.msg_item_copy));
				menuList.add(getContext().getResources().getString(
						R.string.msg_item_delete_news));
				break;
			case 100:			
			case 3:
			case 2:
			case 5:
			case 4:
				menuList.add(getContext().getResources().getString(
						R.string.msg_item_delete_news));
				break;
			default:
				break;
			}
			// Resend is appended only for sent messages in the send-failure state. For example, a
			// failed text gives copy, delete and resend at positions 0, 1 and 2.
			if (msg.getSent() && msg.getStatus() == MessageState.MSG_SEND_FAIL.ordinal()) {
				menuList.add(getContext().getResources().getString(
						R.string.msg_item_resend));
			}

			setAdapter(menuList.toArray(new String[menuList.size()]));

			this.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

				@Override
				public void onEventClick(PopupObject obj) {
					
					Integer menuItem;
					menuItem = -1;

					switch (msgType) {
					case 1:
						// Position 2 exists only for a failed text, so it means resend; 0 is copy
						// and 1 is delete.
						if(obj.getWhat()==2){
							menuItem = MENU_ITEM.RESEND_MSG.ordinal();;
						}else{
							menuItem = (obj.getWhat()==0)?MENU_ITEM.COPY_MSG
							.ordinal() : MENU_ITEM.DELETE_MSG.ordinal();
						}
						break;
					case 3:
					case 100:
					case 2:
					case 5:
					case 4:
						logger.i("Type Gifface : ");
						// For delete-only types, 0 is delete and any later position is the
						// appended resend.
						menuItem = (obj.getWhat()==0) ? MENU_ITEM.DELETE_MSG.ordinal() : MENU_ITEM.RESEND_MSG.ordinal();
						break;
					default:
						break;
					}
					// Types with no options leave menuItem at -1, so the listener is not called
					// for them.
					if (messageMenuItemClick != null && menuItem>-1) {						
						messageMenuItemClick.onMessageItemClick(msgData, menuItem);
					}
				}
			});
		}
	}

	public MsgBaseData getMsgData() {
		return msgData;
	}

	public void setMsgData(MsgBaseData msgData) {
		this.msgData = msgData;
	}

	public interface onMessageMenuItemClick {
		void onMessageItemClick(MsgBaseData data, int menuiItem);
	}

	public onMessageMenuItemClick getMessageMenuItemClick() {
		return messageMenuItemClick;
	}

	public void setMessageMenuItemClick(
			onMessageMenuItemClick messageMenuItemClick) {
		this.messageMenuItemClick = messageMenuItemClick;
	}
}
