/*
 * Fills one pre-inflated group detail page and hands it back as the only row of a list. The page
 * shows the group number, the address or distance, the category, the owner, up to ten member
 * avatars, a photo grid, and switches for banning messages and for notifications.
 * setGroupSpaceDetailsInfo must run before getView fills anything. Each getView call binds every
 * view and listener again from info onto the same rlPage. Both switch states are posted together
 * through one reused GroupUpdateSetRequest. The click handlers cast context to Activity or
 * GroupSpaceActivity, so the adapter needs a GroupSpaceActivity as its context.
 */
package com.valvitor.ui.ItemApadter.Group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.store.GroupMsgStore;
import com.valvitor.api.data.WJPhotoInfo;
import com.valvitor.api.data.group.GroupMembersInfo;
import com.valvitor.api.data.group.GroupSpaceDetailsInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.group.GroupApplyRequest;
import com.valvitor.api.http.request.group.GroupUpdateSetRequest;
import com.valvitor.api.manager.WeixinService;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.LocationUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.ui.ItemApadter.WJArrayAdapter;
import com.valvitor.ui.group.GroupSpaceActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.GridViewNotScroll;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.picviwer.PictureViewerActivity;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.popup.dialog.PopupInputDialogWidget;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * getCount always returns 1, so a hosting list shows exactly one row: the rlPage layout.
 */
public class GroupSpaceAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private GroupSpaceDetailsInfo info;
    /**
     * Inflated once in the constructor with no parent and returned for every position, whatever
     * convertView is passed in.
     */
    private View rlPage;
    /**
     * One request object is shared by both switches; its group ID is set in initAdapter and again
     * before each post.
     */
    private GroupUpdateSetRequest groupUpdateSetRequest = new GroupUpdateSetRequest();
    private ImageView ivBanMessage;
    private ImageView ivNewMessageNotify;
    private RelativeLayout rlNewMessageNotify;
    private RelativeLayout rlBanMessage;
    /**
     * Local copies of the server flags; a click flips them, and a click is the only thing that
     * sends them.
     */
    private boolean bNewMessageNotify;
    private boolean bBanMessage;
    /**
     * The image view bound most recently by the photo grid's adapter, used as the bitmap source
     * for sharing; it stays null until the grid has drawn a cell.
     */
    private ImageView groupAvatar;
    /**
     * A single listener shared by every photo cell; it tells cells apart by the position stored in
     * each view's tag.
     */
    private PhotoClick photoClick = new PhotoClick();
    /**
     * Set to true once the user confirms clearing the chat; read back through isClearMsg().
     */
    private boolean isClearMsg = false;
    /**
     * Opens the member list with the group ID, the viewer's role and the admin limit, so that
     * screen can decide what the viewer is allowed to do.
     */
    private OnClickListener GroupUsersListener = new OnClickListener()
    {

        @Override
        public void onClick(View arg0)
        {
            UIHelper.startGroupUsersList((Activity) context, info.getGid(), info.getRole(), info.getMaxAdmin());
        }

    };

    public GroupSpaceAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rlPage = inflater.inflate(R.layout.group_space_body, null);
    }

    /**
     * A flag value of 1 means on and any other value means off. No views are refreshed here; they
     * change only on the next getView call.
     */
    public void setGroupSpaceDetailsInfo(GroupSpaceDetailsInfo info)
    {
        this.info = info;
        this.bNewMessageNotify = (info.getIsNotifiMsg() == 1);
        this.bBanMessage = (info.getIsBanMsg() == 1);
    }

    @Override
    public int getCount()
    {
        return 1;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Position and convertView are ignored. While info is null the layout comes back empty. An
     * empty photo list gets a single default-avatar cell, so a share bitmap can still be taken.
     * getPhotosList must not return null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup arg2)
    {
        if (this.info != null)
        {
            initAdapter();
            if (this.info.getPhotosList().size() == 0)
                loadOnePhotoDefault();
            else
                loadPhotos();
        }
        return this.rlPage;
    }

    @SuppressWarnings("rawtypes")
    private void initAdapter()
    {
        TextView tvGid = (TextView) rlPage.findViewById(R.id.group_space_gid);
        tvGid.setText(String.valueOf(info.getNum()));

        RelativeLayout rlGroupDistance = (RelativeLayout) rlPage.findViewById(R.id.rl_group_distance);
        RelativeLayout rlGroupAddress = (RelativeLayout) rlPage.findViewById(R.id.rl_group_address);
        // A positive interest ID shows a tappable address row as "address | 1.23km". Otherwise
        // only the distance row is shown.
        if (info.getInterestID() > 0)
        {
            rlGroupDistance.setVisibility(View.GONE);
            rlGroupAddress.setVisibility(View.VISIBLE);
            TextView tvAddress = (TextView) rlPage.findViewById(R.id.tv_group_address);
            tvAddress.setText(info.getAddress() + " | " + getDistance());
            rlGroupAddress.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    UIHelper.startLikeBa((GroupSpaceActivity) context, info.getInterestID());
                }
            });
        } else
        {
            rlGroupDistance.setVisibility(View.VISIBLE);
            rlGroupAddress.setVisibility(View.GONE);
            TextView tvDistance = (TextView) rlPage.findViewById(R.id.group_space_distance);
            tvDistance.setText(getDistance());
        }

        TextView tvCategory = (TextView) rlPage.findViewById(R.id.group_space_category);
        String Categroup = info.getGroupClassInfo().getName();
        // A name that is null, blank or the literal "null" leaves the text view as it was.
        if (Categroup != null && !Categroup.trim().equals("") && !Categroup.equalsIgnoreCase("null"))
        {
            tvCategory.setText(Categroup);
        }
        TextView tvInroduction = (TextView) rlPage.findViewById(R.id.group_space_introduction);
        tvInroduction.setText(info.getSynopsis());

        NetImageView ivOwner = (NetImageView) rlPage.findViewById(R.id.group_space_owner_header);
        ivOwner.setRoundPx(5.0f);
        ivOwner.load80X80Image(info.getOwnerInfo().getAvatar());
        ivOwner.setOnClickListener(new LookOwnerListener(info.getOwnerInfo().getUserID()));

        TextView tvOwner = (TextView) rlPage.findViewById(R.id.group_space_owner);
        tvOwner.setText(info.getOwnerInfo().getNick());
        tvOwner.setOnClickListener(new LookOwnerListener(info.getOwnerInfo().getUserID()));

        TextView tvMembers = (TextView) rlPage.findViewById(R.id.Controls16);
        // Puts the label above the count, e.g. label, newline, "(12/50)" for 12 members out of 50.
        tvMembers.setText(String.format("%s\n(%d/%d)", context.getResources().getString(R.string.group_user),
            info.getMemberCount(), info.getMaxMembers()));

        GridViewNotScroll gvUsers = (GridViewNotScroll) rlPage.findViewById(R.id.llVisitUsers);
        List<GroupMembersInfo> arrUsers;
        // At most ten avatars are shown. subList returns a view backed by the full member list,
        // not a copy.
        if (info.getUsersList().size() > 10)
        {
            arrUsers = info.getUsersList().subList(0, 10);
        } else
        {
            arrUsers = info.getUsersList();
        }
        gvUsers.setAdapter(new WJArrayAdapter<GroupMembersInfo>(rlPage.getContext(),
            R.layout.user_include_avatar_item, 0, arrUsers)
        {

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ViewGroup vg = (ViewGroup) super.getView(position, convertView, parent);
                final GroupMembersInfo user = getItem(position);

                HeadImageView iv = (HeadImageView) vg.getChildAt(0);
                iv.load80X80Image(user.getAvatar());
                iv.setAuth(user.getAuthenticate() != 0);

                // The tag holds the user ID, but the click handler uses the captured user object
                // instead.
                iv.setTag(user.getUserID());

                iv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        UIHelper.startUserDetail(context, user.getUserID());
                    }
                });
                return vg;
            }

        });

        rlPage.findViewById(R.id.group_user_layout).setOnClickListener(GroupUsersListener);

        rlPage.findViewById(R.id.invite_new_member).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showInviteNewMemberDialog();
            }
        });

        View rlMemberRank = rlPage.findViewById(R.id.member_rank);
        rlMemberRank.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                UIHelper.startHonorGrade((Activity) context, info.getGid());
            }

        });

        rlPage.findViewById(R.id.rl_verify_message).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                UIHelper.startGroupMessageAuth((GroupSpaceActivity) context, info.getGid());
            }

        });

        // Set here so the request already carries the group ID before any switch is toggled.
        groupUpdateSetRequest.setGroupID(info.getGid());
        rlBanMessage = (RelativeLayout) rlPage.findViewById(R.id.rl_ban_message);
        ivBanMessage = (ImageView) rlPage.findViewById(R.id.iv_ban_message);
        ivBanMessage
            .setImageResource(bBanMessage ? R.drawable.icon_register_license_ok : R.drawable.icon_register_license_ok_no);
        rlBanMessage.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Flips the local flag, swaps the icon at once and posts both flags, so each
                // request carries the full current state of the two settings.
                bBanMessage = !bBanMessage;
                ivBanMessage.setImageResource(bBanMessage ? R.drawable.icon_register_license_ok
                    : R.drawable.icon_register_license_ok_no);
                groupUpdateSetRequest();
            }
        });

        rlNewMessageNotify = (RelativeLayout) rlPage.findViewById(R.id.rl_new_message_notify);
        ivNewMessageNotify = (ImageView) rlPage.findViewById(R.id.iv_new_message_notify);
        ivNewMessageNotify
            .setImageResource(bNewMessageNotify ? R.drawable.icon_register_license_ok
                : R.drawable.icon_register_license_ok_no);
        rlNewMessageNotify.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                bNewMessageNotify = !bNewMessageNotify;
                ivNewMessageNotify.setImageResource(bNewMessageNotify ? R.drawable.icon_register_license_ok
                    : R.drawable.icon_register_license_ok_no);
                groupUpdateSetRequest();
            }
        });

        rlPage.findViewById(R.id.clear_message).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                clearMsg();
            }
        });

        View rlMemberRankLine = rlPage.findViewById(R.id.line_rl_member_rank);
        View rlVerifyMessage = rlPage.findViewById(R.id.rl_verify_message);
        Button bottomButton = (Button) rlPage.findViewById(R.id.group_type_btn);
        bottomButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Role 0 is treated as not a member: the button asks to join. Any other role opens
                // the group chat.
                if (info.getRole() == 0)
                {
                    showPopupAskApply();
                } else
                {
                    UIHelper.startGroupChat((GroupSpaceActivity) context, info.getGid());
                }
            }
        });
        int intText = R.string.join_group_chat;
        // Roles 1 and 3 show the verify-message and rank rows; roles 0 and 2 hide the rank row.
        // The verify row is never hidden here, so for roles 0, 2 or any other value it keeps the
        // visibility it already had. An unknown role keeps the join-chat text.
        switch (info.getRole())
        {
        case 0:// 成员属性
            intText = R.string.apply_group;
            rlMemberRank.setVisibility(View.GONE);
            rlMemberRankLine.setVisibility(View.GONE);
            break;
        case 1:
            intText = R.string.join_group_chat;
            rlVerifyMessage.setVisibility(View.VISIBLE);
            rlMemberRank.setVisibility(View.VISIBLE);
            rlMemberRankLine.setVisibility(View.VISIBLE);
            break;
        case 2:
            intText = R.string.join_group_chat;
            rlMemberRank.setVisibility(View.GONE);
            rlMemberRankLine.setVisibility(View.GONE);
            break;
        case 3:
            intText = R.string.join_group_chat;
            rlVerifyMessage.setVisibility(View.VISIBLE);
            rlMemberRank.setVisibility(View.VISIBLE);
            rlMemberRankLine.setVisibility(View.VISIBLE);
            break;
        }
        bottomButton.setText(context.getResources().getString(intText));
        bottomButton.setVisibility(View.VISIBLE);
        // The settings section is hidden for role 0, the same role that gets the apply button.
        rlPage.findViewById(R.id.LayoutThree).setVisibility(info.getRole() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * No response listener is attached, so a failed post leaves the icon showing a state the
     * server does not have.
     */
    private void groupUpdateSetRequest()
    {
        groupUpdateSetRequest.setGroupID(info.getGid());
        groupUpdateSetRequest.setIsBanMsg(bBanMessage ? 1 : 0);
        groupUpdateSetRequest.setIsNotifyMsg(bNewMessageNotify ? 1 : 0);
        groupUpdateSetRequest.executePost();
    }

    private void showInviteNewMemberDialog()
    {
        PopupListDialogWidget popup = new PopupListDialogWidget((GroupSpaceActivity) context);
        popup.setTitle(R.string.remind);
        Resources res = context.getResources();
        // The order of these items fixes obj.getWhat(): 0 invites members and 1 shares to the
        // friend circle.
        popup.setAdapter(new String[]
            { res.getString(R.string.group_invite_new_member), res.getString(R.string.share_friend_circle) });
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener()
        {

            @Override
            public void onEventClick(PopupObject obj)
            {
                switch (obj.getWhat())
                {
                case 0:
                    UIHelper.startInvitNewMembers((Activity) context, info.getGid(), info.getUsersList());
                    break;
                case 1:
                    // Two string resources are joined into one format string and filled with the
                    // group title and number, so the combined text needs a string placeholder and
                    // then an integer placeholder.
                    String title = String.format((new StringBuilder(String.valueOf(context.getResources().getString(
                        R.string.msg_share_group_info)))).append(
                        context.getResources().getString(R.string.msg_share_group_info2)).toString(), info.getTitle(),
                        Integer.valueOf(info.getNum()));
                    // The drawing cache is switched on only to grab the current avatar bitmap for
                    // the share call, and switched off afterwards. This assumes the photo grid has
                    // already drawn a cell; otherwise groupAvatar is null.
                    groupAvatar.setDrawingCacheEnabled(true);
                    Bitmap bmp = groupAvatar.getDrawingCache();
                    WeixinService.getInstance(context).sendUrlBmp(title,
                            "", info.getShareUrl(), bmp, true);
                    groupAvatar.setDrawingCacheEnabled(false);
                    break;
                }
            }
        });
        popup.showPopupWindow();
    }

    private void clearMsg()
    {
        PopupDialogWidget popup = new PopupDialogWidget((GroupSpaceActivity) context);
        popup.setTitle(R.string.prompt);
        popup.setMessage(R.string.msg_clear_group_chat);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener()
        {
            @Override
            public void onEventClick(PopupObject obj)
            {
                // Marks the chat summary as cleared, deletes the stored group messages, then sends
                // observer event 17 with the group ID so listeners can refresh. The success flag
                // and toast follow even when info is null.
                if (info != null)
                {
                    ChatMsgStore.shareInstance().updateClearGroupMessage(info.getGid());
                    GroupMsgStore.shareInstance().deleteMsgs(info.getGid());
                    Bundle b = new Bundle();
                    b.putLong("groupID", info.getGid());
                    ChatObserverUtils.sendToObserver(17, b);
                }
                isClearMsg = true;
                UIHelper.ToastGoodMessage(context, context.getResources().getString(R.string.msg_clear_success));
            }
        });

        popup.showPopupWindow();
    }

    /**
     * Lets the hosting screen find out whether history was cleared while this page was open.
     */
    public boolean isClearMsg()
    {
        return isClearMsg;
    }

    private void showPopupAskApply()
    {
        PopupInputDialogWidget popup = new PopupInputDialogWidget((GroupSpaceActivity) context);
        popup.setTitle(R.string.join_group_apply);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener()
        {
            @Override
            public void onEventClick(PopupObject obj)
            {
                // The text typed into the dialog is sent as the join request message.
                getApplyAddGroup(obj.getValue());
            }
        });

        popup.showPopupWindow();
    }

    /**
     * The progress dialog is shown in onStart and dismissed in both onSuccess and onFailure, so it
     * closes on every outcome.
     */
    private void getApplyAddGroup(String str)
    {
        final GroupApplyRequest request = new GroupApplyRequest();
        final WJProgressDialog dialog = new WJProgressDialog(context);
        request.setGroup_id(info.getGid());
        request.setText(str);

        request.setOnResponseListener(new OnResponseListener()
        {

            @Override
            public void onSuccess(BaseResponse response)
            {
                dialog.dismiss();

                // A response can still arrive through onSuccess with a status other than 1; the
                // server's error message is then shown.
                if (response.getStatus() == 1)
                {
                    UIHelper.ToastGoodMessage(context, R.string.msg_askfor_success);
                } else
                {

                    UIHelper.ToastErrorMessage(context, response.getError_msg());
                }
            }

            @Override
            public void onStart(BaseResponse response)
            {
                dialog.setMsgText(R.string.msg_askfor_loading);
                dialog.show();
            }

            @Override
            public void onFailure(BaseResponse response)
            {
                dialog.dismiss();

                String error = response.getError_msg();
                // Falls back to the generic error text when the message is null, empty or the
                // literal "null".
                if (error == null || error.length() == 0 || error.equalsIgnoreCase("null"))
                {
                    error = context.getResources().getString(R.string.msg_error);
                }
                UIHelper.ToastErrorMessage(context, error);
            }
        });
        request.executePost();
    }

    private void loadOnePhotoDefault()
    {
        // The grid is given a single default-avatar cell, and that cell becomes groupAvatar so
        // sharing always has an image to capture.
        GridView avatar_container = (GridView) rlPage.findViewById(R.id.avatar_container);
        ArrayList<Integer> photos = new ArrayList<Integer>();
        photos.add(R.drawable.wj_default_avatar);

        avatar_container.setAdapter(new WJArrayAdapter<Integer>(rlPage.getContext(), R.layout.user_include_photos_item,
            0, photos)
        {

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ViewGroup vg = (ViewGroup) super.getView(position, convertView, parent);
                NetImageView iv = (NetImageView) vg.findViewById(R.id.avatar_imageview);
                Integer resId = getItem(position);
                iv.setImageResource(resId);
                groupAvatar = iv;
                return vg;
            }

        });
    }

    private void loadPhotos()
    {
        GridView avatar_container = (GridView) rlPage.findViewById(R.id.avatar_container);
        ArrayList<WJPhotoInfo> photos = info.getPhotosList();
        // The URL list is rebuilt in the same order as the grid, so a cell's position tag indexes
        // the matching entry in urlArray.
        photoClick.urlList = new ArrayList<String>(photos.size());
        for (WJPhotoInfo photo : photos)
        {
            photoClick.urlList.add(photo.getPath());
        }

        avatar_container.setAdapter(new WJArrayAdapter<WJPhotoInfo>(rlPage.getContext(),
            R.layout.user_include_photos_item, 0, photos)
        {

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ViewGroup vg = (ViewGroup) super.getView(position, convertView, parent);
                WJPhotoInfo photo = getItem(position);
                NetImageView iv = (NetImageView) vg.findViewById(R.id.avatar_imageview);
                iv.setDefaultRes(R.drawable.wj_default_avatar);
                iv.setRoundPx(5.0f);
                iv.load160X160Image(photo.getPath());

                iv.setOnClickListener(photoClick);
                // PhotoClick reads this tag back as an Integer to choose the starting picture.
                iv.setTag(position);
                groupAvatar = iv;
                return vg;
            }
        });
    }

    /**
     * The integer from calculateDistance is divided by 1000 and labelled km, so it is treated as
     * metres. For example, 1234 becomes 1.234 and is shown as "1.23km". String.format uses the
     * default locale, which may print a comma as the decimal separator.
     */
    private String getDistance()
    {
        Point p1 = new Point(info.getLat(), info.getLng());
        Point p2 = new Point(LBSUtils.sharedLBSService().getF_lat(), LBSUtils.sharedLBSService().getF_lng());
        int distance = LocationUtils.calculateDistance(p1, p2);
        double dou = distance / 1000.0;
        return String.format("%skm", String.format("%.2f", dou));
    }

    /**
     * Opens the profile for the user ID captured when the listener was built. Both the owner's
     * avatar and nick share this behaviour.
     */
    public class LookOwnerListener implements OnClickListener
    {
        long ownerUserID;

        public LookOwnerListener(long ownerUserID)
        {
            this.ownerUserID = ownerUserID;
        }

        @Override
        public void onClick(View arg0)
        {
            UIHelper.startUserDetail(context, ownerUserID);

        }
    }

    /**
     * Launches the picture viewer with every group photo URL and the index of the tapped cell, so
     * the viewer can swipe across all photos.
     */
    private class PhotoClick implements OnClickListener
    {
        public ArrayList<String> urlList;

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(rlPage.getContext(), PictureViewerActivity.class);
            intent.putExtra("urlArray", urlList.toArray(new String[1]));
            intent.putExtra("index", (Integer) v.getTag());
            rlPage.getContext().startActivity(intent);
        }
    }

}
