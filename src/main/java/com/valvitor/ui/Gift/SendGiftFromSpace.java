/*
 * Success callback for gifts sent from a space page. It shows a success toast and, when a
 * conversation screen is open, posts the gift on the EventBus for that screen; otherwise it saves
 * a gift chat message directly. The activity is finished in both cases.
 */
package com.valvitor.ui.Gift;

import com.valvitor.api.chat.MessageState;
import com.valvitor.api.chat.WJChatManager;
import com.valvitor.api.chat.protocol.ContentMessage;
import com.valvitor.api.chat.protocol.content.ContentGift;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.utils.BizUtils;
import com.valvitor.utils.UIHelper;

import de.greenrobot.event.EventBus;

/**
 * 从队长的空间页面送礼物成功的回调接口。
 */
public class SendGiftFromSpace implements SendSuccessCallback {

	@Override
	public void redirect(SendGiftActivity context, WJGiftInfo giftInfo) {
		UIHelper.ToastGoodMessage(context, "礼物赠送成功");
		if (BizUtils.isOpenConversationActivity()) {
			EventBus.getDefault().post(giftInfo);
		} else {
			// The saved message has the session user as sender, the gift's rid set by
			// SendGiftActivity as receiver, and the sent-unread status.
			ContentGift content = new ContentGift();
			content.setGiftInfo(giftInfo);
			content.setSenderUserID(WJSession.sharedWJSession().getUserid());
			ContentMessage msg = ContentMessage.MessageWithContent(content);
			msg.setSid(WJSession.sharedWJSession().getUserid());
			msg.setRid(giftInfo.getRid());
			msg.setContent(content);
			msg.setStatus(MessageState.MSG_SEND_UNREAD.ordinal());
			WJChatManager.shareInstance().saveMessage(msg);
		}
		context.finish();
	}

	private static final long serialVersionUID = -2871576905264536172L;

}
