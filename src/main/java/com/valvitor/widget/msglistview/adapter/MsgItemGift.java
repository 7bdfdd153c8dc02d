/*
 * Fills one gift message row. Each side's override casts the message to gift data, writes the
 * gift's icon, name with amount, gold, and either charm or experience into that side's views, and
 * returns the side's container. The constructor looks up both the right (me) and left (other) view
 * sets once from the same container, so the overrides only rebind values and never search the view
 * tree again. Both sides use the same formatting rules and differ only in which views they write
 * to.
 */
package com.valvitor.widget.msglistview.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.ui.WJApplication;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.msglistview.data.MsgGiftData;

public class MsgItemGift extends MsgItemBase
{
    /**
     * Right-side views, bound by getRightMsgView; rl_me_gift is the container it returns.
     */
    private RelativeLayout rl_me_gift;
    private NetImageView   niv_me_gift_icon;
    private EmojiTextView  etv_me_gift_name_count;
    private TextView       tv_me_gold;
    private TextView       tv_me_charm;
    
    /**
     * Left-side views, mirroring the right set, bound by getLeftMsgView; rl_other_gift is the
     * container it returns.
     */
    private RelativeLayout rl_other_gift;
    private NetImageView   niv_other_gift_icon;
    private EmojiTextView  etv_other_gift_name_count;
    private TextView       tv_other_gold;
    private TextView       tv_other_charm;
    
    public MsgItemGift(View msgContainer)
    {
        super(msgContainer);
        
        rl_me_gift = (RelativeLayout)msgContainer.findViewById(R.id.rl_me_gift);
        niv_me_gift_icon = (NetImageView)msgContainer.findViewById(R.id.niv_me_gift_icon);
        etv_me_gift_name_count = (EmojiTextView)msgContainer.findViewById(R.id.etv_me_gift_name_count);
        tv_me_gold = (TextView)msgContainer.findViewById(R.id.tv_me_gold);
        tv_me_charm = (TextView)msgContainer.findViewById(R.id.tv_me_charm);
        
        rl_other_gift = (RelativeLayout)msgContainer.findViewById(R.id.rl_other_gift);
        niv_other_gift_icon = (NetImageView)msgContainer.findViewById(R.id.niv_other_gift_icon);
        etv_other_gift_name_count = (EmojiTextView)msgContainer.findViewById(R.id.etv_other_gift_name_count);
        tv_other_gold = (TextView)msgContainer.findViewById(R.id.tv_other_gold);
        tv_other_charm = (TextView)msgContainer.findViewById(R.id.tv_other_charm);
    }

    @Override
    protected View getRightMsgView(MsgBaseData msgData)
    {
        // The cast assumes only gift data reaches this item; any other MsgBaseData subtype throws
        // ClassCastException here.
        MsgGiftData giftItem = (MsgGiftData)msgData;
        WJGiftInfo giftInfo = giftItem.getGiftInfo();
        
        niv_me_gift_icon.load80X80Image(giftInfo.getIcon());
        // The label is the name, a space, x, then the amount, so a gift named Rose with amount 3
        // shows as Rose x3.
        etv_me_gift_name_count.setText(giftInfo.getName() +" x" + giftInfo.getAmount());
        // The gold number comes first, with the tv_gold string appended directly and no space
        // between them.
        tv_me_gold.setText(giftInfo.getGold() + WJApplication.getAppContext().getResources().getString(R.string.tv_gold));
        // A charm of zero or below switches the badge to experience text and background, so charm
        // 0 with experience 5 shows the tv_experience string followed by +5; a positive charm
        // shows the charm string and value instead.
        if(giftInfo.getCharm() <= 0)
        {
            tv_me_charm.setText(WJApplication.getAppContext().getResources()
                    .getString(R.string.tv_experience)+"+"+ giftInfo.getExperience());
            tv_me_charm.setBackgroundResource(R.drawable.msg_gift_name_experience);
        }
        else
        {
            tv_me_charm.setText(WJApplication.getAppContext().getResources()
                    .getString(R.string.tv_charmval)+"+"+ giftInfo.getCharm());
            tv_me_charm.setBackgroundResource(R.drawable.msg_gift_name_charm);
        }
        
        return rl_me_gift;
    }

    @Override
    protected View getLeftMsgView(MsgBaseData msgData)
    {
        MsgGiftData giftItem = (MsgGiftData)msgData;
        WJGiftInfo giftInfo = giftItem.getGiftInfo();
        
        
        niv_other_gift_icon.load80X80Image(giftInfo.getIcon());
        etv_other_gift_name_count.setText(giftInfo.getName() + " x"+ giftInfo.getAmount());
        tv_other_gold.setText(giftInfo.getGold() + WJApplication.getAppContext().getResources().getString(R.string.tv_gold));
        // Same charm-or-experience rule as the right side, including for zero and negative charm.
        if(giftInfo.getCharm() <= 0)
        {
            tv_other_charm.setText(WJApplication.getAppContext().getResources()
                    .getString(R.string.tv_experience)+"+"+ giftInfo.getExperience());
            tv_other_charm.setBackgroundResource(R.drawable.msg_gift_name_experience);
        }
        else
        {
            tv_other_charm.setText(WJApplication.getAppContext().getResources()
                    .getString(R.string.tv_charmval)+"+"+ giftInfo.getCharm());
            tv_other_charm.setBackgroundResource(R.drawable.msg_gift_name_charm);
        }
        return rl_other_gift;
    }
}
