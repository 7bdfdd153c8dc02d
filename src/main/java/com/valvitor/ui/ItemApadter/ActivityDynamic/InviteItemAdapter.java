/*
 * A list adapter that turns a list of InviteDynamic entries into rows showing the sender's avatar,
 * nick, gender and age, the entry's content and time, and the sender's distance with their
 * location refresh time. getView inflates the row layout only when no recycled view is given and
 * caches its child views in a ViewHolder stored as the view's tag, so later calls just rebind
 * data. getItemId and getView cast each element to InviteDynamic, so the list must hold only that
 * type despite its Object element type. Tapping the avatar opens the sender's user detail screen.
 */
package com.valvitor.ui.ItemApadter.ActivityDynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.activitydynamic.InviteDynamic;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.HeadImageView;

import java.util.ArrayList;

public class InviteItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference, so changes the caller makes to this list show up on the next getCount or
	 * getView call.
	 */
	private ArrayList<Object> arrayList;
	
	public InviteItemAdapter(Context context,ArrayList<Object> arrayList){
		this.context = context;
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The activity ID is the row ID, so a row is identified by its activity rather than its
		// position.
		return ((InviteDynamic)getItem(position)).getActivityID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // A null convertView means nothing can be recycled, so a row is inflated and its child
        // views are looked up once and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_notice_common_2, null);
            holder.hiv = (HeadImageView) convertView.findViewById(R.id.avatar);
            holder.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
            holder.tvTime = (TextView) convertView.findViewById(R.id.msg_time);
            holder.genderAge = (GenderAgeWidget) convertView.findViewById(R.id.gender_age);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_time_distance);
            holder.tvSingture = (TextView) convertView.findViewById(R.id.signature);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InviteDynamic obj = (InviteDynamic) getItem(position);
        // Captured as final so the click listener below can read the user after getView returns.
        final WJUserInfo userInfo = obj.getUser();
    	holder.hiv.load80X80Image(obj.getUser().getAvatar());
    	holder.hiv.setAuth(obj.getUser().getAuthenticate() != 0);
    	// A new listener is set on every bind, replacing the one from the row's previous use, so a
    	// recycled avatar opens the user now shown.
    	holder.hiv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UIHelper.startUserDetail(context, userInfo.getUserID());
				
			}});
    	
    	holder.tvTime.setText(ToolUtils.smartTime(obj.getCreateTime()));
    	holder.tvNick.setText(obj.getUser().getNick());
    	holder.tvSingture.setText(obj.getContent());
    	
    	holder.genderAge.setGender(userInfo.getGender());
    	holder.genderAge.setAge(userInfo.getAge());
    	Point mePoint = new Point(userInfo.getLat(), userInfo.getLng());
        // The user's stored coordinates go to the shared LBS service, which returns the distance
        // as an int for prettyDistance to format.
        int distance = LBSUtils.sharedLBSService().calcDistance(mePoint);
        // Produces text of the form "<distance> | <refresh time>".
        holder.tvDistance.setText(String.format("%s | %s",
        		ToolUtils.prettyDistance(distance), 
        		ToolUtils.prettyTime(userInfo.getLocationRefreshTime())));
		return convertView;
	}
	private class ViewHolder{
		private HeadImageView hiv;
		private EmojiTextView tvNick;//名字
		private TextView tvTime;//时间
		private GenderAgeWidget genderAge;//性别年龄
		private TextView tvDistance;//距离 时间
		private TextView tvSingture;//内容
	}
}
