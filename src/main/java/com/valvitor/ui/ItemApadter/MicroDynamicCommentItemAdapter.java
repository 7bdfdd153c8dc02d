/*
 * Shows the comments on a micro-dynamic post as list rows with avatar, nickname, time and text,
 * and prefixes replies with the nickname of the user replied to. Tapping a row calls
 * MicroDynamicDetailActivity to reply, tapping the avatar opens the author's profile, and a long
 * press may open a delete confirmation. That confirmation posts a destroy request whose response
 * also goes to the activity. The host context must therefore be a MicroDynamicDetailActivity, and
 * setUserID lets the post owner delete comments written by others.
 */
package com.valvitor.ui.ItemApadter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.data.timeline.MediaCommentInfo;
import com.valvitor.api.http.request.DynamicCommentDestroyRequest;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicDetailActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

import java.util.ArrayList;

public class MicroDynamicCommentItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Object> arrayList;
    /**
     * Owner id checked by promptDeleteDialog; it stays 0 until setUserID is called.
     */
    private long userID;

    public MicroDynamicCommentItemAdapter(Context context, ArrayList<Object> arrayList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Each row is inflated once and its child views are cached in a ViewHolder tag, so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_dynamic_comment, null);
            vh.avatar = (HeadImageView) convertView.findViewById(R.id.avatar);
            vh.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            vh.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
            vh.tvContent = (EmojiTextView) convertView.findViewById(R.id.tv_comment_content);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Only the first row shows the leading icon. Other rows use INVISIBLE rather than GONE so
        // their content keeps the same offset, and a row recycled from position 0 is reset here.
        if (position == 0) {
            vh.ivIcon.setVisibility(View.VISIBLE);
        } else {
            vh.ivIcon.setVisibility(View.INVISIBLE);
        }
        final MediaCommentInfo commentInfo = (MediaCommentInfo) getItem(position);
        final WJUserBaseInfo userInfo = commentInfo.getUser();
        vh.avatar.load80X80Image(userInfo.getAvatar());
        vh.avatar.setAuth(userInfo.getAuthenticate() != 0);
        vh.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startUserDetail(context, userInfo.getUserID());
            }
        });
        vh.tvTime.setText(ToolUtils.timeT5(commentInfo.getCreateTime()));
        vh.tvNick.setText(userInfo.getNick());
        WJUserBaseInfo refUserInfo = commentInfo.getRefUser();
        String content;
        if (refUserInfo == null) {
            content = commentInfo.getText();
        } else {
            // A reply reads as the reply label, a space, the target's nickname, a full-width
            // colon, then the text; target Bob with text hi ends in Bob：hi.
            content = String.format("%s %s：%s", context.getResources().getString(R.string.reply), refUserInfo.getNick(), commentInfo.getText());
        }
        vh.tvContent.setEmojiText(content);
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // The press is consumed only when promptDeleteDialog actually shows a prompt;
                // otherwise false is returned.
                return promptDeleteDialog(commentInfo);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((MicroDynamicDetailActivity) context).commentOtherUser(commentInfo);
            }
        });

        return convertView;
    }

    /**
     * Offers deletion only when the session user is the owner set through setUserID or the
     * comment's author, and returns true only when the dialog is shown. Confirming posts a type 2
     * destroy request for the comment id and leaves updating the list to the activity's response
     * handler.
     */
    private boolean promptDeleteDialog(final MediaCommentInfo commentInfo) {
        commentInfo.getUser();
        final long meUserID = WJSession.sharedWJSession().getUserid();
        if (userID == meUserID || commentInfo.getUser().getUserID() == meUserID) {
            PopupDialogWidget popup = new PopupDialogWidget((Activity) context);
            popup.setTitle(R.string.prompt);
            popup.setMessage(R.string.msg_delete_comment);
            popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
                @Override
                public void onEventClick(PopupObject obj) {
                    DynamicCommentDestroyRequest commentDestroyRequest = new DynamicCommentDestroyRequest();
                    commentDestroyRequest.setId(commentInfo.getCommentID());
                    commentDestroyRequest.setRequestType(2);
                    commentDestroyRequest.setOnResponseListener((MicroDynamicDetailActivity) context);
                    commentDestroyRequest.executePost();
                }
            });
            popup.showPopupWindow(R.id.rlPage);
            return true;
        } else {
            return false;
        }
    }

    private class ViewHolder {
        private HeadImageView avatar;
        private EmojiTextView tvNick, tvContent;
        private TextView tvTime;
        private ImageView ivIcon;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }
}
