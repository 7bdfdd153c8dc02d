/*
 * Shows a fixed warning line: both overrides ignore the message data and return the same
 * tv_warning view unchanged, so nothing about the message affects what it shows; the text is
 * whatever the view already holds.
 */
package com.valvitor.widget.msglistview.adapter;

import android.view.View;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.widget.msglistview.data.MsgBaseData;

public class MsgItemWarning extends MsgItemBase
{
    private TextView warningText = null;
    
    public MsgItemWarning(View msgContainer)
    {
        super(msgContainer);
        
        warningText = (TextView)msgContainer.findViewById(R.id.tv_warning);
    }

    @Override
    protected View getRightMsgView(MsgBaseData msgData)
    {
        return warningText;
    }

    @Override
    protected View getLeftMsgView(MsgBaseData msgData)
    {
        return warningText;
    }

}
