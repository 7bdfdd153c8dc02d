/*
 * Turns a list of PairUserInfo into card views for an AdapterView. The constructor keeps the
 * caller's list reference and works out one square image edge from the screen width. getView
 * inflates a card and caches its child views in a ViewHolder only when no recycled view is given,
 * then rebinds avatar, nick, age and signature on every call. Callers that change the list must
 * call notifyDataSetChanged themselves.
 */
package com.valvitor.ui.Hot.SixSpace.New;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.sixspace.PairUserInfo;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class SixSpaceNewPairListAdapter extends BaseAdapter {
    
    private ArrayList<PairUserInfo> list;
    private LayoutInflater inflater;
    /**
     * Computed once in the constructor as the screen width minus dipToPx(100). For example, a
     * 1080px-wide screen where dipToPx returns 300 gives 780, so every card image is 780 by 780
     * pixels.
     */
    private int ivWidth;
    
    public SixSpaceNewPairListAdapter(Context context, ArrayList<PairUserInfo> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ivWidth = dm.widthPixels - UIHelper.dipToPx(context, 100.0F);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after the head item is removed every remaining item's id
        // shifts down by one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder vh = null;
        
        // The findViewById lookups and the image sizing run only for a freshly inflated view.
        // Recycled views get their holder back from the tag set below.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.adapter_six_space_pair_item, null);
            vh.iv = (NetImageView) convertView.findViewById(R.id.space_light_img);
            vh.tvName = (TextView) convertView.findViewById(R.id.space_light_user_text);
            vh.tvAge = (TextView) convertView.findViewById(R.id.space_light_user_age_text);
            vh.tvSignture = (TextView) convertView.findViewById(R.id.space_light_user_obtain_text);
            
            // square image sized to the screen width minus margins
            ViewGroup.LayoutParams lpLightImg = vh.iv.getLayoutParams();
            lpLightImg.width = ivWidth;
            lpLightImg.height = ivWidth;
            vh.iv.setLayoutParams(lpLightImg);
            
            vh.iv.setFocusable(false);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        
        // The holder's views may still show an earlier row, so every field is overwritten here.
        PairUserInfo info = (PairUserInfo) getItem(position);
        
        vh.iv.setDefaultRes(R.drawable.select_photo_default_item);
        vh.iv.loadImage(info.getAvatar());
        vh.tvName.setText(info.getNick());
        vh.tvAge.setText(String.valueOf(info.getAge()));
        vh.tvSignture.setText(info.getSignature());
        
        // Set on every bind, so any hidden state left on a recycled view is cleared.
        vh.tvAge.setVisibility(View.VISIBLE);
        // Only a gender value of exactly 1 gets the first colour; 0 and every other value get the
        // second.
        if (info.getGender() == 1) {
            vh.tvAge.setBackgroundColor(Color.parseColor("#ffa4b9"));
        } else {
            vh.tvAge.setBackgroundColor(Color.parseColor("#8bc6fe"));
        } 

        return convertView;
    }
    
    public class ViewHolder {
        public NetImageView iv;
        private TextView tvName;
        private TextView tvAge;
        private TextView tvSignture;
    }

}
