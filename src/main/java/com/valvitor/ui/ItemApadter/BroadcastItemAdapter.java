/*
 * Binds received broadcast posts to rows of listitem_broadcast. Each row shows the author's
 * avatar, nick, gender/age, text, time, image and distance from the current location. Tapping the
 * avatar opens the author's profile, and tapping the image opens a picture viewer through a
 * viewImage listener that holds that post's URL. Every element must be a BroadcastRecvInfo,
 * because getView casts it without checking.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.BroadcastRecvInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.picviwer.PictureViewerActivity;

import java.util.ArrayList;

public class BroadcastItemAdapter extends ArrayAdapter<Object> {
    public BroadcastItemAdapter(Context context, ArrayList<Object> objects) {
        // ArrayAdapter writes the item's toString into tvUserNick, and getView replaces it with
        // the nick.
        super(context, R.layout.listitem_broadcast, R.id.tvUserNick, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        
        BroadcastRecvInfo obj = (BroadcastRecvInfo) getItem(position);

        HeadImageView avatar = (HeadImageView)view.findViewById(R.id.avatar);
        avatar.load80X80Image(obj.getUser().getAvatar());
        avatar.setAuth(obj.getUser().getAuthenticate() != 0);

        EmojiTextView tvUserNick = (EmojiTextView)view.findViewById(R.id.tvUserNick);
        tvUserNick.setText(obj.getUser().getNick());
        
        GenderAgeWidget genderAge = (GenderAgeWidget)view.findViewById(R.id.gender_age);
        genderAge.setGender(obj.getUser().getGender());
        genderAge.setAge(obj.getUser().getAge());
        
        EmojiTextView tv_content = (EmojiTextView)view.findViewById(R.id.tv_content);
        tv_content.setText(obj.getText());
        
        TextView tvTime = (TextView)view.findViewById(R.id.tvTime);
        tvTime.setText(ToolUtils.timeT1(obj.getCreateTime()));
        
        NetImageView iv_content = (NetImageView)view.findViewById(R.id.iv_content);
        iv_content.setDefaultRes(R.drawable.wj_default_avatar);
        iv_content.load160X160Image(obj.getImage());
        // A fresh listener is created on each bind and captures this item's URL, so a recycled row
        // opens the right picture.
        iv_content.setOnClickListener(new viewImage(view.getContext(), obj.getImage()));
        // Copied to a final local so the anonymous listener can use it.
        final long userId = obj.getUser().getUserID();
        avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.startUserDetail(view.getContext(), userId);
			}
		});

        String location;
        TextView tvLocation = (TextView)view.findViewById(R.id.tvLocation);
        // The current user's own posts show a fixed "0.0km" without calling the location service.
        // Other authors' distances are computed from their stored lat/lng.
        if (obj.getUser().getUserID() == WJSession.sharedWJSession().getUserid()) {
            location = "0.0km";
        } else {
            location = ToolUtils.prettyDistance(LBSUtils.sharedLBSService().calcDistance(
                    new Point(obj.getUser().getLat(), obj.getUser().getLng())));
        }
        tvLocation.setText(location);
        
        return view;
    }
    /**
     * Opens PictureViewerActivity with a single-URL array and index 0, using the context it was
     * given.
     */
    private class viewImage implements View.OnClickListener{
    	private Context context;
    	private String url;
    	public viewImage(Context context,String url){
    		this.context = context;
    		this.url = url;
    	}

		@Override
		public void onClick(View v) {
            Intent intent = new Intent(context, PictureViewerActivity.class);
            String[] array = new String[]{url};
            intent.putExtra("urlArray", array);
            intent.putExtra("index", 0);

            context.startActivity(intent);
		}
    	
    }
}
