/*
 * Shows a prompt line that looks the same on both sides. There is only one TextView, tv_prompt,
 * and both overrides cast the data to prompt data, put its text in that view and return it, so the
 * right or left choice makes no difference to the result.
 */
package com.valvitor.widget.msglistview.adapter;

import android.view.View;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.msglistview.data.MsgPromptData;

public class MsgItemPrompt extends MsgItemBase
{
    private TextView promptText = null;
    
    public MsgItemPrompt(View msgContainer)
    {
        super(msgContainer);
        
        promptText = (TextView)msgContainer.findViewById(R.id.tv_prompt);
    }

    @Override
    protected View getRightMsgView(MsgBaseData msgData)
    {
        MsgPromptData promptItem = (MsgPromptData)msgData;
        promptText.setText(promptItem.getPromptText());
        return promptText;
    }

    @Override
    protected View getLeftMsgView(MsgBaseData msgData)
    {
        MsgPromptData promptItem = (MsgPromptData)msgData;
        promptText.setText(promptItem.getPromptText());
        return promptText;
    }
}
