/*
 * Binds CommentDynamic entries to comment rows. Each row shows the commenter's avatar with its
 * auth mark, the nickname, the time, the comment text and the referenced content. Views are
 * recycled through a ViewHolder kept in the tag. Only the avatar reacts to clicks, opening the
 * commenter's detail screen.
 */
package com.valvitor.ui.ItemApadter.ActivityDynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.activitydynamic.CommentDynamic;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.HeadImageView;

import java.util.ArrayList;

public class CommentItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Elements must be CommentDynamic; getItemId and getView cast each one.
	 */
	private ArrayList<Object> arrayList;
	private LayoutInflater inflater;

	public CommentItemAdapter(Context context, ArrayList<Object> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		this.inflater = LayoutInflater.from(context);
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
		// The row id is the activity ID, so comments on the same activity report equal ids.
		return ((CommentDynamic)getItem(position)).getActivityID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_comment_dynamic, null);

			vh.hiv = (HeadImageView) convertView.findViewById(R.id.avatar);
			vh.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
			vh.tvTime = (TextView) convertView.findViewById(R.id.msg_time);
			vh.tvComment = (EmojiTextView) convertView.findViewById(R.id.comment);
			vh.tvReply = (EmojiTextView) convertView.findViewById(R.id.reply);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final CommentDynamic obj = (CommentDynamic) getItem(position);
		vh.hiv.load80X80Image(obj.getUser().getAvatar());
		vh.hiv.setAuth(obj.getUser().getAuthenticate() != 0);
		// Re-set on every bind; obj.getUser() is read when the click happens, from the entry
		// captured at this bind.
		vh.hiv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UIHelper.startUserDetail(context, obj.getUser().getUserID());
			}
		});
		vh.tvNick.setText(obj.getUser().getNick());
		vh.tvTime.setText(ToolUtils.smartTime(obj.getCreateTime()));
		vh.tvComment.setText(obj.getContent());
		// The referenced content is set on every bind with no visibility check, so a recycled row
		// never keeps the previous row's reply text.
		vh.tvReply.setText(obj.getRefContent());

		return convertView;
	}

	private class ViewHolder {
		private HeadImageView hiv;
		private EmojiTextView tvNick;
		private TextView tvTime;
		private EmojiTextView tvComment;
		private EmojiTextView tvReply;
	}
}
