/*
 * Shows plain text messages: the constructor finds meMsgText for the right side and otherMsgText
 * for the left. Each override casts the data to text data, passes its text through setEmojiText on
 * the matching view, and returns that view.
 */
package com.valvitor.widget.msglistview.adapter;

import android.view.View;

import com.valvitor.R;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.msglistview.data.MsgTextData;

public class MsgItemText extends MsgItemBase
{
    private EmojiTextView rightMsgText = null;
    private EmojiTextView leftMsgText = null;
    public MsgItemText(View msgContainer)
    {
        super(msgContainer);
        
        rightMsgText = (EmojiTextView)msgContainer.findViewById(R.id.meMsgText);
        leftMsgText = (EmojiTextView)msgContainer.findViewById(R.id.otherMsgText);
    }

    @Override
    protected View getRightMsgView(MsgBaseData msgData)
    {
        MsgTextData textItem = (MsgTextData)msgData;
        rightMsgText.setEmojiText(textItem.getMsgText());
        return rightMsgText;
    }

    @Override
    protected View getLeftMsgView(MsgBaseData msgData)
    {
        MsgTextData textItem = (MsgTextData)msgData;
        // Mirrors the right side, writing to the left view.
        leftMsgText.setEmojiText(textItem.getMsgText());
        return leftMsgText;
    }
    
}
