/*
 * Binds group invitation messages by handing the whole data object to one of two custom detail
 * views found in the container: meCustomView for the right side and otherCustomView for the left.
 * Each override returns that custom view itself, so all layout of the invitation happens inside it
 * rather than here.
 */
package com.valvitor.widget.msglistview.adapter;

import android.view.View;

import com.valvitor.R;
import com.valvitor.widget.msglistview.adapter.custom.MsgItemInviteGroupDetails;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.msglistview.data.MsgInviteGroupData;

public class MsgItemGroupiew extends MsgItemBase
{
    private MsgItemInviteGroupDetails rightView = null;
    private MsgItemInviteGroupDetails leftView = null;
    public MsgItemGroupiew(View msgContainer)
    {
        super(msgContainer);
        
        leftView = (MsgItemInviteGroupDetails)msgContainer.findViewById(R.id.otherCustomView);
        rightView = (MsgItemInviteGroupDetails)msgContainer.findViewById(R.id.meCustomView);
    }
    
    @Override
    protected View getRightMsgView(MsgBaseData msgData)
    {
        MsgInviteGroupData customItem = (MsgInviteGroupData)msgData;
        rightView.setMsgCustomItemData(customItem);
        return rightView;
    }

    @Override
    protected View getLeftMsgView(MsgBaseData msgData)
    {
        MsgInviteGroupData customItem = (MsgInviteGroupData)msgData;
        leftView.setMsgCustomItemData(customItem);
        return leftView;
    }
}
