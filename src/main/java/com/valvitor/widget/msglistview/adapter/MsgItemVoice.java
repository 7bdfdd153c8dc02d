/*
 * Binds voice messages. Each override first makes that side's voice container the current one,
 * writes the play time into its first child, and stores the side's still image and animation
 * resource in resIds. It then calls SetPlayState to show the stopped or playing icon in the second
 * child. curMSgVoice and resIds are shared fields, so SetPlayState relies on the override setting
 * both first and only acts on the side just chosen.
 */
package com.valvitor.widget.msglistview.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.msglistview.data.MsgVoiceData;

public class MsgItemVoice extends MsgItemBase
{
    private ViewGroup meMsgVoice = null;
    private ViewGroup otherMsgVoice = null;
    
    private ViewGroup curMSgVoice = null;
    /**
     * Index 0 holds the still image shown when stopped; index 1 holds the animation resource shown
     * while playing.
     */
    private int[] resIds = new int[2];
    public MsgItemVoice(View msgContainer)
    {
        super(msgContainer);

        meMsgVoice = (ViewGroup)msgContainer.findViewById(R.id.meMsgVoice);
        otherMsgVoice = (ViewGroup)msgContainer.findViewById(R.id.otherMsgVoice);
    }
    
    /**
     * Stopping halts any running AnimationDrawable before swapping in the still image. Any state
     * other than STOP loads resIds[1] and casts the resulting drawable to AnimationDrawable, so
     * that resource must inflate to one.
     */
    private void SetPlayState(MsgVoiceData.PLAY_STATE playState)
    {
        ImageView iv = (ImageView)curMSgVoice.getChildAt(1);
        if(playState == MsgVoiceData.PLAY_STATE.STOP)
        {
            Drawable drawable = iv.getDrawable();   
            if(drawable instanceof AnimationDrawable)
            {
                AnimationDrawable animator = (AnimationDrawable)drawable;
                animator.stop();
            } 
            
            iv.setImageResource(resIds[0]);
        }
        else
        {
            iv.setImageResource(resIds[1]);
            AnimationDrawable animator = (AnimationDrawable)iv
                    .getDrawable();
            animator.start();
        }
    }
    
    @Override
    protected View getRightMsgView(MsgBaseData msgData)
    {
        MsgVoiceData voiceItem = (MsgVoiceData)msgData;
        
        curMSgVoice = meMsgVoice;
        TextView voiceTime = (TextView)curMSgVoice.getChildAt(0);
        // The play time gets a trailing double quote, so 12 shows as 12".
        voiceTime.setText(Long.toString(voiceItem.getPlayTime())+"\"");

        resIds[0] = R.drawable.sender_voice_playing4;
        resIds[1] = R.anim.sender_voice_playing;
        SetPlayState(voiceItem.getPlayState());

        return meMsgVoice;
    }

    @Override
    protected View getLeftMsgView(MsgBaseData msgData)
    {
        MsgVoiceData voiceItem = (MsgVoiceData)msgData;
        
        curMSgVoice = otherMsgVoice;
        TextView voiceTime = (TextView)curMSgVoice.getChildAt(0);
        voiceTime.setText(Long.toString(voiceItem.getPlayTime())+"\"");
        
        resIds[0] = R.drawable.receiver_voice_playing4;
        resIds[1] = R.anim.receiver_voice_playing;
        SetPlayState(voiceItem.getPlayState());

        return otherMsgVoice;
    }
}
