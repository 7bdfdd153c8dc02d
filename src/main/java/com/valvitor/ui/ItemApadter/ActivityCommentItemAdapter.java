/*
 * Binds comment rows for a list view: each item is cast to a comment, whose author avatar, nick,
 * time and text fill a recycled row, and voice comments show a play button instead of text. Voice
 * playback goes through the shared player, and each comment's last play state is kept in a map so
 * a recycled row can show the right icon again. Player callbacks update the map first, then the
 * row only if it still shows the same comment.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJCommetInfo;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityCommentItemAdapter extends BaseAdapter {

	private static final int PLAYSTOP = 1;

	private static final int PLAYING = 2;

	/**
	 * Index 0 is the still icon used when stopped, index 1 the animation started while playing;
	 * setPlayState relies on this order.
	 */
	private static final int[] resIds = { R.drawable.receiver_voice_playing4,
			R.anim.receiver_voice_playing };

	private class ViewHolder {

		private HeadImageView hiv;

		private EmojiTextView tvNick;
		private TextView tvTime;
		private EmojiTextView tvContent;
		private View rlVoicePlay;
		private TextView tvPlayTime;
		private ImageView ivPlay;
	}

	/**
	 * Reassigned on every getView call, so anything that runs later must capture its own copy
	 * rather than read this field.
	 */
	private ViewHolder vh = null;
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Object> arrayList;
	/**
	 * Keyed by comment object; entries are only ever set to PLAYING or PLAYSTOP and are never
	 * removed.
	 */
	private final HashMap<WJCommetInfo, Integer> playStates = new HashMap<WJCommetInfo, Integer>();

	public ActivityCommentItemAdapter(Context context,
			ArrayList<Object> arrayList) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
	}

	private String getResourcesData(int resources) {
		return context.getResources().getString(resources);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row finds its child views once and stores them in the tag; a recycled row reuses
		// that holder.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_activity_comment,
					null);
			vh.hiv = (HeadImageView) convertView.findViewById(R.id.avatar);
			vh.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tvContent = (EmojiTextView) convertView
					.findViewById(R.id.tv_content);
			vh.rlVoicePlay = convertView.findViewById(R.id.rlvoiceplay);
			vh.tvPlayTime = (TextView) convertView.findViewById(R.id.playtime);
			vh.ivPlay = (ImageView) convertView.findViewById(R.id.voiceplay);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final WJCommetInfo commentInfo = (WJCommetInfo) getItem(position);

		final WJUserBaseInfo userInfo = commentInfo.getUser();
		vh.hiv.load80X80Image(userInfo.getAvatar());
		// Any nonzero authenticate value shows the verified mark.
		vh.hiv.setAuth(userInfo.getAuthenticate() != 0 ? true : false);
		vh.hiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startUserDetail(context, userInfo.getUserID());
			}
		});

		vh.tvTime.setText(ToolUtils.timeT5(commentInfo.getCreateTime()));
		vh.tvNick.setText(userInfo.getNick());


		WJUserBaseInfo refUserInfo = commentInfo.getRefUser();
		String content = "";

		// Only flag 1 rows start with their text; other flags start empty unless a referenced user
		// is present below.
		if(commentInfo.getFlag() ==1 )
		{
			content = commentInfo.getContent();
		}

		// A reply is prefixed with the reply label and the referenced nick, e.g. a referenced nick
		// "Ann" and content "hi" give the label followed by "Ann：hi"; voice replies (flag 2) drop
		// the content part.
		if (refUserInfo != null) {
			content = String.format("%s%s：%s", getResourcesData(R.string.reply),
					 refUserInfo.getNick(),
					commentInfo.getContent());
			if(commentInfo.getFlag() ==2 ){
				content = String.format("%s%s：", getResourcesData(R.string.reply),
						 refUserInfo.getNick());
			}
		}
		vh.tvContent.setEmojiText(content);

		if (commentInfo.getFlag() == 2) {

			vh.rlVoicePlay.setVisibility(View.VISIBLE);
			vh.tvContent.setVisibility(View.GONE);
			// The duration is followed by a double quote mark, so 12 shows as 12".
			vh.tvPlayTime.setText(Integer.toString(commentInfo.getVoiceTime())
					+ "\"");
			// The tag holds the comment shown by this row; its last playback state is kept per
			// comment, and a comment without one shows the stopped icon.
			vh.rlVoicePlay.setTag(commentInfo);
			Integer state = playStates.get(commentInfo);
			setPlayState(vh.ivPlay, state != null ? state : PLAYSTOP);

			final String voiceUrl = commentInfo.getVoice();
			// keep the holder of this row so playback updates the row that was tapped
			final ViewHolder holder = vh;
			vh.rlVoicePlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Both callbacks write the map even when the row has since been reused, so the
					// state is right once the comment scrolls back into view.
					VoicePlayer.shareInstance().play(voiceUrl,
							new VoicePlayer.PlayerCallBack() {
								@Override
								public void onBeginning() {
									playStates.put(commentInfo, PLAYING);
									// Identity check against the row's current comment keeps a
									// reused row from showing another comment's playback.
									if (holder.rlVoicePlay.getTag() == commentInfo) {
										setPlayState(holder.ivPlay, PLAYING);
									}
								}

								@Override
								public void onCompletion() {
									playStates.put(commentInfo, PLAYSTOP);
									if (holder.rlVoicePlay.getTag() == commentInfo) {
										setPlayState(holder.ivPlay, PLAYSTOP);
									}
								}
							});

				}
			});

		} else {
			// Visibility is reset both ways because a recycled row may come from a voice comment.
			vh.rlVoicePlay.setVisibility(View.GONE);
			vh.tvContent.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Stopping halts any running animation before swapping in the still icon; any other state
	 * loads the animation and starts it, which assumes resIds[1] yields an AnimationDrawable.
	 */
	private void setPlayState(ImageView iv, int state) {
		if (state == PLAYSTOP) {
			Drawable drawable = iv.getDrawable();
			if (drawable instanceof AnimationDrawable) {
				AnimationDrawable animator = (AnimationDrawable) drawable;
				animator.stop();
			}
			iv.setImageResource(resIds[0]);
		} else {
			iv.setImageResource(resIds[1]);
			AnimationDrawable animator = (AnimationDrawable) iv
					.getDrawable();
			animator.start();

		}
	}

}
