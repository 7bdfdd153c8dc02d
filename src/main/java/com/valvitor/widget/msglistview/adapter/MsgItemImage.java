/*
 * Shows image messages: each side's override casts the data to image data, asks that side's
 * network image view to load the URL at the 160x160 size, and returns the image view itself as the
 * message view.
 */
package com.valvitor.widget.msglistview.adapter;

import android.view.View;

import com.valvitor.R;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.msglistview.data.MsgImageData;

public class MsgItemImage extends MsgItemBase
{
    private NetImageView meMsgImage    = null;
    private NetImageView otherMsgImage = null;
    
    public MsgItemImage(View msgContainer)
    {
        super(msgContainer);
        
        meMsgImage = (NetImageView)msgContainer.findViewById(R.id.meMsgImage);
        otherMsgImage = (NetImageView)msgContainer.findViewById(R.id.otherMsgImage);
    }

    @Override
    protected View getRightMsgView(MsgBaseData msgData)
    {
        MsgImageData imgItem = (MsgImageData)msgData;
        // The constructor only finds the view, so loading on each bind is what puts this message's
        // image into it.
        meMsgImage.load160X160Image(imgItem.getImgUrl());
        return meMsgImage;
    }

    @Override
    protected View getLeftMsgView(MsgBaseData msgData)
    {
        MsgImageData imgItem = (MsgImageData)msgData;
        otherMsgImage.load160X160Image(imgItem.getImgUrl());
        return otherMsgImage;
    }
}
