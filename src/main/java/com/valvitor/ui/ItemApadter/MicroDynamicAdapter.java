/*
 * Binds a list of timeline entries (posts and activities, each either original or reposted) into
 * ListView rows using the view-holder pattern. getItemViewType picks one of four layouts from the
 * entry's type and repost flag. getView then inflates or reuses the row, fills its holder and
 * hands it to initMediaRow or initActRow. Those methods fill the text, media, attached cards and
 * bottom actions, write like toggles straight into the shared model objects and fire requests.
 * Topic highlighting uses indexOfNumberSign, a scratch list that getIndexOfNumberSign must fill
 * just before getHtmlStr reads it, while voice playback state is tracked through the shared
 * VoicePlayer's tag.
 */
package com.valvitor.ui.ItemApadter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.data.timeline.ActivityContent;
import com.valvitor.api.data.timeline.DynamicAvailableInfo;
import com.valvitor.api.data.timeline.DynamicContentInfo;
import com.valvitor.api.data.timeline.MicroDynamicContentInfo;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.DynamicLikeRequest;
import com.valvitor.api.http.request.group.GroupApplyRequest;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.Space.PhotoWall2;
import com.valvitor.utils.Logger;
import com.valvitor.utils.SpannableUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.VoicePlayerView;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.image.library.rounded.RoundedImageView;
import com.valvitor.widget.picviwer.PictureViewerActivity;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupInputDialogWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动、动态列表适配器
 */
public class MicroDynamicAdapter extends BaseAdapter implements VoicePlayer.PlayerCallBack {
    /**
     * Logger tagged with the runtime class's simple name; only the two group-apply methods use it,
     * to trace the group ID.
     */
    private Logger logger = new Logger(getClass().getSimpleName());
    /**
     * The host activity serves as the Context for inflation and resources, and also provides
     * runOnUiThread in onCompletion and startActivity for the image viewer tap.
     */
    private Activity context;

    private LayoutInflater mInflater;
    /**
     * Backing list held by reference from the constructor, not copied, so changes made by the
     * caller or by getApplyAddGroup appear after notifyDataSetChanged. Every element must be a
     * TimeLineContent, since getItem casts to it.
     */
    private ArrayList<Object> data;
    /**
     * Chooses where an avatar tap goes: 1 opens the poster's dynamic home, 2 opens the user detail
     * screen, and any other value makes the tap do nothing.
     */
    private int type;
    /**
     * mh, tah, tmh and ah hold the holder of the row getView is binding right now; each call
     * overwrites the one for its view type before passing it on, so they carry no meaning between
     * calls.
     */
    private MicroHolder mh;
    private TransferActHolder tah;
    private TransferMicroHolder tmh;
    private ActHolder ah;
    /**
     * Shared by both row binders. getIndexOfNumberSign clears and refills it, the repost branches
     * prepend the nickname bounds, and getHtmlStr reads it and removes the nickname pair, so these
     * steps must run back to back for each text.
     */
    private ArrayList<Integer> indexOfNumberSign = new ArrayList<Integer>();      //该条动态中#符号的位置的列表
    /**
     * Progress dialog shown while a join-group request is in flight and dismissed on success or
     * failure.
     */
    protected WJProgressDialog dialog;
    /**
     * When 1, the distance label on both row kinds is set INVISIBLE, which keeps its space; any
     * other value computes and shows the distance.
     */
    private int classType;


    /**
     * The progress dialog is built once here against the same activity and reused for every group
     * request.
     */
    public MicroDynamicAdapter(Activity context, ArrayList<Object> dy, int type, int classType){
        this.type = type;
        this.classType = classType;
        this.context = context;
        this.data = dy;
        this.mInflater = LayoutInflater.from(context);
        dialog = new WJProgressDialog(context);
    }

    /**
     * A null convertView gets the layout for its view type and a fresh holder stored as its tag; a
     * recycled view returns its holder from the tag. The casts hold because the list only recycles
     * a view into a position of the same view type. Types 3 and 4 reuse initMicroHolder and
     * initActHolder because the repost holders subclass the plain ones. Inflating with a null
     * parent means the layout_ attributes on each row root are ignored.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entry is fetched before the view type so both refer to the same position.
        final TimeLineContent timeLineContent = getItem(position);
        int contentType = getItemViewType(position);
        if (convertView == null) {
            switch (contentType) {
                case 1:
                    convertView = mInflater.inflate(R.layout.listitem_microdynamic_media, null);
                    mh = new MicroHolder();
                    initMicroHolder(mh, convertView);
                    convertView.setTag(mh);
                    break;

                case 2:
                    convertView = mInflater.inflate(R.layout.adapter_item_micro_act, null);
                    ah = new ActHolder();
                    initActHolder(ah, convertView);
                    convertView.setTag(ah);
                    break;

                case 3:  //转发的动态
                    convertView = mInflater.inflate(R.layout.listitem_microdynamic_media_transfer, null);
                    tmh = new TransferMicroHolder();
                    initMicroHolder(tmh, convertView);
                    convertView.setTag(tmh);
                    break;

                case 4: //转发的活动
                    convertView = mInflater.inflate(R.layout.adapter_item_micro_act_transfer, null);
                    tah = new TransferActHolder();
                    initActHolder(tah, convertView);
                    convertView.setTag(tah);
                    break;
            }
        } else {
            switch (contentType) {
                case 1:
                    mh = (MicroHolder) convertView.getTag();
                    break;
                case 2:
                    ah = (ActHolder) convertView.getTag();
                    break;
                case 3:
                    tmh = (TransferMicroHolder) convertView.getTag();
                    break;

                case 4:
                    tah = (TransferActHolder) convertView.getTag();
                    break;
            }
        }

        // This bind step runs for new and recycled rows alike, so every view a row shows has to be
        // set here on each pass, or it keeps the previous entry's value.
        switch (contentType) {
            case 1:
                initMediaRow(mh, timeLineContent, position);
                break;

            case 2:
                initActRow(ah, timeLineContent);
                break;

            case 3:
                initMediaRow(tmh, timeLineContent, position);
                break;

            case 4:
                initActRow(tah, timeLineContent);
                break;
        }
        return convertView;
    }

    /**
     * Looks up every view an activity row uses, for both the plain and the repost activity
     * layouts.
     */
    private void initActHolder(ActHolder ah, View convertView) {
        ah.avatar = (HeadImageView) convertView.findViewById(R.id.avatar);
        ah.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        ah.tvTitle = (EmojiTextView) convertView.findViewById(R.id.tv_title);
        ah.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
        ah.ivGift = (ImageView) convertView.findViewById(R.id.iv_gift);
        ah.genderAge = (GenderAgeWidget) convertView.findViewById(R.id.gender_age);
        ah.ivScore = (ImageView) convertView.findViewById(R.id.act_credit_score);
        ah.ivActImage = (NetImageView) convertView.findViewById(R.id.iv_act_image);
        ah.tvType = (TextView) convertView.findViewById(R.id.sub_activity_type);
        ah.tvBeginTime = (TextView) convertView.findViewById(R.id.tv_activity_begintime);
        ah.tvAddress = (TextView) convertView.findViewById(R.id.tv_activity_address);
        ah.tvDetails = (TextView) convertView.findViewById(R.id.tv_activity_detail);
        ah.tvLocation = (TextView) convertView.findViewById(R.id.tv_activity_site);
        ah.tv_transfer = (TextView) convertView.findViewById(R.id.tv_transfer);
        ah.rl_transfer = (RelativeLayout) convertView.findViewById(R.id.rl_transfer);
        ah.tvBrowseNum = (TextView) convertView.findViewById(R.id.tv_browse_num);
        ah.tvApplyCount = (TextView) convertView.findViewById(R.id.tv_applycount);
        ah.tv_likecount = (TextView) convertView.findViewById(R.id.tv_likecount);
        ah.tvComment = (TextView) convertView.findViewById(R.id.tv_commentcount);

        // The interest-card views are searched inside stubView so these lookups cannot match
        // row-level views that share the same ids, such as avatar and title.
        ah.rlStubView = convertView.findViewById(R.id.stubView);
        ah.iv = (RoundedImageView) ah.rlStubView.findViewById(R.id.avatar);// 头像
        ah.tvName = (TextView) ah.rlStubView.findViewById(R.id.title);// 名字
        ah.tvPlace = (TextView) ah.rlStubView.findViewById(R.id.place);// 地区
        ah.tvCategory = (TextView) ah.rlStubView.findViewById(R.id.category);// 种类
        ah.tvLikeNum = (TextView) ah.rlStubView.findViewById(R.id.tv_like_num);// 喜欢人数
        ah.llLabel = (LinearLayout) ah.rlStubView.findViewById(R.id.userlist_item_layout_badgeContainer);// 标签
        ah.tvDistance = (TextView) ah.rlStubView.findViewById(R.id.distance);// 距离
        ah.etv_transfer = (EmojiTextView) convertView.findViewById(R.id.etv_transfer);
    }

    /**
     * Collects the views of a post row. A single stub container holds three alternative cards
     * (interest details, group, available), and the format methods switch between them by
     * visibility.
     */
    private void initMicroHolder(MicroHolder mh, View convertView) {
        mh.avatar = (HeadImageView) convertView.findViewById(R.id.avatar);
        mh.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
        mh.genderAge = (GenderAgeWidget) convertView.findViewById(R.id.gender_age);
        mh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        mh.tvDynamic = (EmojiTextView) convertView.findViewById(R.id.dynamic_text);
        mh.voicePlayer = (VoicePlayerView) convertView.findViewById(R.id.rl_voice_player);
        mh.photoWall = (PhotoWall2) convertView.findViewById(R.id.photoWall);
        mh.tvLocation = (TextView) convertView.findViewById(R.id.tv_activity_site);
        mh.tv_transfer = (TextView) convertView.findViewById(R.id.tv_transfer);
        mh.rl_transfer = (RelativeLayout) convertView.findViewById(R.id.rl_transfer);
        mh.tvLike = (TextView) convertView.findViewById(R.id.tv_likecount);
        mh.tvComment = (TextView) convertView.findViewById(R.id.tv_commentcount);

        mh.rlStubView = (RelativeLayout) convertView.findViewById(R.id.stubView);
        mh.vDetails = convertView.findViewById(R.id.likeba_details);//detail
        mh.vGroup = convertView.findViewById(R.id.likeba_group);//group
        mh.vAvailable = convertView.findViewById(R.id.likeba_available);//available
        mh.etv_transfer = (EmojiTextView) convertView.findViewById(R.id.etv_transfer);
    }

    /**
     * Fills a post row and returns early, touching nothing, when the entry has no user. Otherwise
     * it binds the header, the repost banner, the text with topic spans, the type-specific body
     * and finally the bottom actions, and formatCommentBottom runs for every entry that has a
     * user.
     */
    private void initMediaRow(final MicroHolder holder, TimeLineContent timeLineContent, final int position) {
        final WJUserInfo userInfo = timeLineContent.getUser();
        if (userInfo == null) {
            return;
        }

        holder.avatar.load80X80Image(userInfo.getAvatar());
        holder.avatar.setAuth(userInfo.getAuthenticate()!= 0);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user whose activityUnitUserInfoType is 2 opens their URL in the in-app web
                // browser instead of a profile; other users go by the adapter's type field.
                if(userInfo.getactivityUnitUserInfoType()==2){
                    UIHelper.startWeijubaWebBrowser(context, userInfo.getactivityUnitUserInfoUrl());
                }else{
                    switch (type) {
                        case 1:
                            UIHelper.startMicroDynamicHomeActivity(context, userInfo.getUserID(), true);
                            break;
                        case 2:
                            UIHelper.startUserDetail(context, userInfo.getUserID(), null, true);
                            break;
                    }
                }

            }
        });
        holder.tvNick.setText(userInfo.getNick());
        holder.genderAge.setGender(userInfo.getGender());
        holder.genderAge.setAge(userInfo.getAge());

        final MicroDynamicContentInfo contentInfo = timeLineContent.getContentInfo();
        // Read only for reposts, both for the text prefix and for the nick handed to
        // formatCommentBottom.
        final WJUserInfo transferUserInfo = contentInfo.getTransferUserInfo();  //转发动态的用户信息
        holder.tvTime.setText(ToolUtils.timeT5(contentInfo.getCreateTime()));
        // Only reposts set the banner text and its tap, which opens the original post by
        // getTransferDynamicID rather than this entry's ID.
        if (contentInfo.getIsTransfer() == 1) {  //转发
            holder.etv_transfer.setText(contentInfo.getTransfersInfoSpannableStr(context));
            holder.rl_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startMicroDynamicDetailActivity(context, contentInfo.getTransferDynamicID(), false, 0);
                }
            });
        }
        // The text view starts hidden and htmlText starts empty, so an entry without text shows
        // nothing, even on a recycled row.
        holder.tvDynamic.setVisibility(View.GONE);
        DynamicContentInfo info = contentInfo.getMediaInfo();

        String dynamicText;
        // Posts without media info fall back to the description as their text.
        if (info == null) {
            dynamicText = contentInfo.getDesc();
        }else {
            dynamicText = info.getText();
        }
        Spanned htmlText = new SpannableString("");
        if (!StringUtils.isEmpty(dynamicText)) {

            // For a repost, the original author's nick and a full-width colon are prefixed, and
            // the '#' scan runs on the prefixed string, so its positions already include the
            // prefix. Then 0 and the nick length are pushed to the front as the first pair, so
            // getHtmlStr links the nick. For nick "Ann" and text "#run#", the text becomes
            // "Ann：#run#", the scan gives [4, 8], and the list becomes [0, 3, 4, 8].
            if(contentInfo.getIsTransfer() == 1){
                dynamicText = transferUserInfo.getNick() + "：" + dynamicText;
                getIndexOfNumberSign(dynamicText);
                indexOfNumberSign.add(0, 0);
                indexOfNumberSign.add(1, transferUserInfo.getNick().length());
                htmlText = getHtmlStr(dynamicText, transferUserInfo, contentInfo.getContentType());
            }else {
                getIndexOfNumberSign(dynamicText);
                htmlText = getHtmlStr(dynamicText, contentInfo.getContentType());
            }

            holder.tvDynamic.setVisibility(View.VISIBLE);
        }
        holder.tvDynamic.setText(htmlText);

        // Body by entry type: types 1 and 7 show media and then the interest card, 3 shows only
        // the interest card with media hidden, 4 a group card and 5 an available card. Other types
        // bind no body.
        switch (contentInfo.getType()) {
            case 1:
                formatCommentDynamic(holder, contentInfo, userInfo);
                formatLikeBaDetails(holder, contentInfo.getLikeBaInfo(), contentInfo.getDesc(), false);
                break;
            case 3:
                formatLikeBaDetails(holder, contentInfo.getLikeBaInfo(), contentInfo.getDesc(), true);
                break;
            case 4:
                formatGroup(holder, contentInfo.getGroupInfo(), contentInfo.getDesc(), position);
                break;
            case 5:
                formatAvailable(holder, contentInfo.getFreeInfo(), contentInfo.getDesc());
                break;
            case 7:
                formatCommentDynamic(holder, contentInfo, userInfo);
                formatLikeBaDetails(holder, contentInfo.getLikeBaInfo(), contentInfo.getDesc(), false);
                break;
        }
        // The nick passed on to the repost screen is the original author's for reposts and the
        // poster's otherwise, while the avatar is always the poster's.
        formatCommentBottom(holder, contentInfo, contentInfo.getIsTransfer() == 1 ? transferUserInfo.getNick() : userInfo.getNick(), userInfo.getAvatar());
    }


    /**
     * 获取字符串中#符号的位置（最多6个）
     */
    private void getIndexOfNumberSign(String s) {
        // Stores the absolute indices of '#' in s, stopping after six, which gives at most three
        // pairs. Each pass cuts the string just after the '#' it found, so beforeCount adds the
        // local index plus one for the removed character. For "a#b#c" it finds 1, then in "b#c"
        // the local index 1, giving 1 + 1 + 1 = 3, so the list ends as [1, 3].
        String s1 = s;
        int index = s1.indexOf("#");
        int beforeCount = 0;
        indexOfNumberSign.clear();

        while (index != -1) {
            beforeCount += index;
            indexOfNumberSign.add(beforeCount);
            if (indexOfNumberSign.size() >= 6) {
                break;
            }
            s1 = s1.substring(index + 1);
            index = s1.indexOf("#");
            beforeCount += 1;
        }
    }

    /**
     * 处理#的内容变色以及点击事件
     */
    private SpannableString getHtmlStr(String s, int contentType) {
        // Topic-only variant: with no user, no nickname link is added.
        return getHtmlStr(s, null, contentType);
    }

    /**
     * Reads indexOfNumberSign as (start, end) pairs of '#' indices and sets spans over them. With
     * a user and at least two entries, the first pair spans the nickname plus the colon after it
     * (end is nick length + 1). That range links to the user's detail screen and is drawn in
     * color_ff2c5b77 without underline. The pair is then removed from the shared list, so a second
     * call on the same scan gives different spans.
     */
    private SpannableString getHtmlStr(String s, WJUserInfo userInfo, int contentType) {

        SpannableString ss = new SpannableString(s);
        if (userInfo != null) {
            if (indexOfNumberSign.size() > 1) {
                final int start = indexOfNumberSign.get(0);
                final int end = indexOfNumberSign.get(1) + 1;
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        UIHelper.startUserDetail(context, userInfo.getUserID());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff2c5b77));
                ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                indexOfNumberSign.remove(0);
                indexOfNumberSign.remove(0);
            }
        }


        //contentType 为 1 时不增加话题内容点击事件
        if (contentType != 1) {
            // With contentType 1 this whole block is skipped, so topics get neither color nor
            // click. Entries are taken two at a time, and integer division drops an unpaired
            // trailing '#'. For "#run# ok" the list [0, 4] gives a span from 0 to 5 over "#run#"
            // and the topic "run". A "##" pair has end - start = 2 and an empty topic, so it gets
            // no click and color_999999 instead of color_fff8a38b.
            int size = indexOfNumberSign.size() / 2;
            for (int i = 0; i < size; i++) {
                final int start = indexOfNumberSign.get(i * 2);
                final int end = indexOfNumberSign.get(i * 2 + 1) + 1;
                final String topic = s.substring(start + 1, end - 1);

                if (!StringUtils.isEmpty(topic)) {
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            UIHelper.startMicroDynamicTopicActivity(context, topic);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);//去掉下划线
                        }
                    }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                int color = end - start > 2 ? R.color.color_fff8a38b : R.color.color_999999;
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(color));
                ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * 填充动态内容
     */
    private void formatCommentDynamic(MicroHolder holder, MicroDynamicContentInfo contentInfo, WJUserInfo userInfo) {
        // First resets the voice player and photo wall to hidden with an empty URL, so a recycled
        // row never keeps another post's media. Then it shows media by contentType: 2 shows
        // images, 3 images and voice, and 5 images plus voice only when a voice URL exists. Other
        // content types, or a null media info, leave both hidden.
        final DynamicContentInfo info = contentInfo.getMediaInfo();
        holder.voicePlayer.setVisibility(View.GONE);
        holder.photoWall.setVisibility(View.GONE);
        initState(holder.voicePlayer, "", 0);
        if (info == null) {
            return;
        }
        switch (contentInfo.getContentType()) {
            //图文动态
            case 2:
                holder.photoWall.setVisibility(View.VISIBLE);
                fillImageWall(holder.photoWall, info.getImages());
                break;
            case 3:
                holder.voicePlayer.setVisibility(View.VISIBLE);
                holder.photoWall.setVisibility(View.VISIBLE);
                fillImageWall(holder.photoWall, info.getImages());
                initState(holder.voicePlayer, info.getVoice(), info.getVoiceTime());
                break;
            case 5:
                //图文
                holder.photoWall.setVisibility(View.VISIBLE);
                fillImageWall(holder.photoWall, info.getImages());
                //声音
                if (!StringUtils.isEmpty(info.getVoice())) {
                    holder.voicePlayer.setVisibility(View.VISIBLE);
                    initState(holder.voicePlayer, info.getVoice(), info.getVoiceTime());
                }
                break;
        }
    }

    /**
     * 格式化喜欢吧的详情
     */
    private void formatLikeBaDetails(MicroHolder holder, WJLikeBaInfo info, String text, boolean isLike) {
        // Shows the interest card in the stub and hides the group and available cards. isLike is
        // true only for type 3, which has no media of its own, so voice and photos are hidden; for
        // types 1 and 7 the media bound by formatCommentDynamic stays. A null info hides the stub
        // and clears its tap.
        if (info != null) {
            if (isLike) {
                holder.voicePlayer.setVisibility(View.GONE);
                holder.photoWall.setVisibility(View.GONE);
            }
            holder.rlStubView.setVisibility(View.VISIBLE);
            holder.vDetails.setVisibility(View.VISIBLE);
            holder.vGroup.setVisibility(View.GONE);
            holder.vAvailable.setVisibility(View.GONE);
            holder.rlStubView.setOnClickListener(new StubViewListener(3, info.getInterestID(), 0));
            // details 绑定元素
            RoundedImageView iv = (RoundedImageView) holder.vDetails.findViewById(R.id.avatar);// 头像
            TextView tvName = (TextView) holder.vDetails.findViewById(R.id.title);// 名字
            TextView tvPlace = (TextView) holder.vDetails.findViewById(R.id.place);// 地区
            TextView tvCategory = (TextView) holder.vDetails.findViewById(R.id.category);// 种类
            TextView tvLikeNum = (TextView) holder.vDetails.findViewById(R.id.tv_like_num);// 喜欢人数
            LinearLayout llLabel = (LinearLayout) holder.vDetails.findViewById(R.id.userlist_item_layout_badgeContainer);// 标签
            TextView tvDistance = (TextView) holder.vDetails.findViewById(R.id.distance);// 距离

            // These views are found inside vDetails rather than the row, since ids such as avatar
            // and title also appear at row level.
            iv.loaderImage(info.getImage(), 8);
            tvName.setText(info.getName());
            tvPlace.setText(info.getRegion());
            tvCategory.setText(info.getCategory());
            tvLikeNum.setText(SpannableUtils.getLikeNumSpannable(context, info.getLikeCount(), R.string.people_like, 1.6f));
            tvDistance.setText(info.getFormatDistance());

            // Labels are cleared before adding because the row may be recycled; each has-flag
            // equal to 1 adds one icon, in the order activity, group, dynamic, deal.
            llLabel.removeAllViews();
            formatLableIcon(info.getHasActivity(), R.drawable.icon_likeba_act, llLabel);
            formatLableIcon(info.getHasGroup(), R.drawable.icon_likeba_group, llLabel);
            formatLableIcon(info.getHasDynamic(), R.drawable.icon_likeba_dynamic, llLabel);
            formatLableIcon(info.getHasDeal(), R.drawable.icon_likeba_regiment, llLabel);
        } else {
            holder.rlStubView.setVisibility(View.GONE);
            holder.rlStubView.setOnClickListener(null);
        }
    }

    /**
     * 格式化群组
     */
    private void formatGroup(MicroHolder holder, GroupNearByInfo info, String text, final int position) {
        // Shows the group card in place of media. The join button appears only when getRole() is
        // 0, and its tap opens the apply dialog with this row's position so a successful request
        // can update this entry. The member text reads like "3/10" from the member count and the
        // maximum.
        if (info != null) {
            holder.voicePlayer.setVisibility(View.GONE);
            holder.photoWall.setVisibility(View.GONE);

            holder.rlStubView.setVisibility(View.VISIBLE);
            holder.vDetails.setVisibility(View.GONE);
            holder.vGroup.setVisibility(View.VISIBLE);
            holder.vAvailable.setVisibility(View.GONE);
            holder.rlStubView.setOnClickListener(new StubViewListener(4, 0, info.getGid()));
            //赋值
            NetImageView niv = (NetImageView) holder.vGroup.findViewById(R.id.avatar);
            niv.setRoundPx(5f);
            niv.load160X160Image(info.getAvatar());
            final Button btnJoin = (Button) holder.vGroup.findViewById(R.id.apply_join);
            if (info.getRole() == 0) {
                btnJoin.setVisibility(View.VISIBLE);
                btnJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        showPopupAskApply(position, info.getGid());
                    }
                });
            } else {
                btnJoin.setVisibility(View.GONE);
            }

            TextView tvTitle = (TextView) holder.vGroup.findViewById(R.id.title);
            tvTitle.setText(info.getTitle());

            TextView tvNum = (TextView) holder.vGroup.findViewById(R.id.party);
            tvNum.setText(String.format("%d/%d", info.getMemberCount(), info.getMaxMembers()));
        } else {
            holder.rlStubView.setVisibility(View.GONE);
            holder.rlStubView.setOnClickListener(null);
        }
    }

    /**
     * 格式化闲置
     */
    private void formatAvailable(MicroHolder holder, DynamicAvailableInfo info, String text) {
        // Shows the available card in place of media, with its title and text. The stub tap goes
        // through StubViewListener flag 5, which calls UIHelper.startUserAvailable with no IDs.
        if (info != null) {
            holder.voicePlayer.setVisibility(View.GONE);
            holder.photoWall.setVisibility(View.GONE);
            holder.rlStubView.setVisibility(View.VISIBLE);
            holder.vDetails.setVisibility(View.GONE);
            holder.vGroup.setVisibility(View.GONE);
            holder.vAvailable.setVisibility(View.VISIBLE);
            holder.rlStubView.setOnClickListener(new StubViewListener(5, 0, 0));

            TextView tvTitle = (TextView) holder.vAvailable.findViewById(R.id.title);
            tvTitle.setText(info.getTitle());

            TextView tvNum = (TextView) holder.vAvailable.findViewById(R.id.party);
            tvNum.setText(info.getText());
        } else {
            holder.rlStubView.setVisibility(View.GONE);
            holder.rlStubView.setOnClickListener(null);
        }
    }

    /**
     * Binds the comment and like counters, the distance, the repost control and their taps for a
     * post row. The like tap changes the model's like flag at once and sends the request without
     * waiting for a reply.
     */
    private void formatCommentBottom(final MicroHolder holder, final MicroDynamicContentInfo info, final String nick, final String avatar) {

        holder.tvComment.setText(String.valueOf(info.getCommentCount()));
        holder.tvLike.setText(String.valueOf(info.getLikeCount()));
        holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(info.getLike() == 1 ? R.drawable.icon_micro_dynamic_like : R.drawable.icon_micro_dynamic_unlike, 0, 0, 0);

        //点赞事件
        holder.tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点赞接口
                DynamicLikeRequest dynamicLikeRequest = new DynamicLikeRequest();
                dynamicLikeRequest.setId(info.getDynamicID());
                int d;
                // The new count comes from the number currently displayed, not from the model, so
                // tvLike must always hold a plain integer for parseInt. Flag 2 is sent to unlike
                // and 1 to like. If "5" is shown and the post is liked, a tap stores like 0, sends
                // flag 2 and shows 4. The model gets the count before clamping, so an unlike from
                // "0" stores -1 but displays 0.
                int count = Integer.parseInt(holder.tvLike.getText().toString());
                if (1 == info.getLike()) {
                    info.setLike(0);
                    dynamicLikeRequest.setFlag(2);
                    count -= 1;
                    d = R.drawable.icon_micro_dynamic_unlike;
                } else {
                    info.setLike(1);
                    dynamicLikeRequest.setFlag(1);
                    count += 1;
                    d = R.drawable.icon_micro_dynamic_like;
                }

                info.setLikeCount(count);
                holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(d, 0, 0, 0);
                if (count < 0) {
                    count = 0;
                }
                holder.tvLike.setText(String.valueOf(count));
                // 点赞接口
                dynamicLikeRequest.executePost();
            }
        });

        if (classType == 1) {
            holder.tvLocation.setVisibility(View.INVISIBLE);
        } else {
            holder.tvLocation.setVisibility(View.VISIBLE);
            // Builds a Point from the entry's coordinates, each cast to int, and shows the shared
            // location service's distance to it formatted by ToolUtils.prettyDistance.
            Point otherP = new Point((int) info.getLat(), (int) info.getLng());
            holder.tvLocation.setText(ToolUtils.prettyDistance(LBSUtils.sharedLBSService().calcDistance(otherP)));
        }

        // An original post shows the repost label, while a repost shows its repost count as a
        // number, even when that count is 0.
        if(info.getIsTransfer() == 0){  //判断是否转发
            holder.tv_transfer.setText(R.string.transfer);
        } else{
            holder.tv_transfer.setText("" + info.getTransferCount());
        }
        holder.tv_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repost screen gets the first image as its picture when the content type is
                // not 1 and images exist, and otherwise the poster's avatar. Voice data and text
                // come from the media info, and the text falls back to the description when there
                // is none.
                String photoUrl = avatar;
                int voiceTime = 0;
                String voicePath = "";
                if(info.getMediaInfo() != null){
                    voiceTime = info.getMediaInfo().getVoiceTime();
                    voicePath = info.getMediaInfo().getVoice();
                }
                if(info.getContentType() != 1 &&
                        info.getMediaInfo() != null &&
                        info.getMediaInfo().getImages() != null && info.getMediaInfo().getImages().size() > 0)
                    photoUrl = info.getMediaInfo().getImages().get(0);
                UIHelper.startMicroDynamicTransferTopicActivity(context, info.getContentType(), info.getDynamicID(), photoUrl,
                        info.getMediaInfo() == null ? info.getDesc() : info.getMediaInfo().getText(),
                        nick, info.getTransfersInfoList(), voiceTime, voicePath);
            }
        });

        // Opens the post detail with the comment flag set to true and passes this entry's repost
        // flag along.
        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startMicroDynamicDetailActivity(context, info.getDynamicID(), true, info.getIsTransfer());
            }
        });
    }

    /**
     * Fills an activity row. It returns at once when the user is missing, and after binding only
     * the avatar when the activity info is missing. Gender and age are hidden for
     * activityUnitInfoType 2, and the gift icon shows only for gift mode 3.
     */
    private void initActRow(ActHolder ah, TimeLineContent timeLineContent) {

        final WJUserInfo userInfo = timeLineContent.getUser();
        if (userInfo == null) {
            return;
        }

        ah.avatar.load80X80Image(userInfo.getAvatar());
        ah.avatar.setAuth(userInfo.getAuthenticate()!= 0);

        ah.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        UIHelper.startMicroDynamicHomeActivity(context, userInfo.getUserID(), true);
                        break;
                    case 2:
                        UIHelper.startUserDetail(context, userInfo.getUserID(), null, true);
                        break;
                }
            }
        });

        final MicroDynamicContentInfo contentInfo = timeLineContent.getContentInfo();
        final ActivityContent actInfo = contentInfo.getActInfo();
        if (actInfo == null) {
            return;
        }

        ah.tvTime.setText(ToolUtils.timeT5(contentInfo.getCreateTime()));
        ah.tvNick.setText(userInfo.getNick());
        if (actInfo.getActivityUnitInfoType() != 2) {
            ah.genderAge.setGender(userInfo.getGender());
            ah.genderAge.setAge(userInfo.getAge());
        } else {
            ah.genderAge.setVisibility(View.GONE);
        }

        ah.ivGift.setVisibility(actInfo.getGiftMode() == 3 ? View.VISIBLE : View.GONE);

        // Credit badge: levels 1 to 4 map to wj_credit_limit_four down to wj_credit_limit_one, so
        // the level and the drawable suffix run in opposite directions. A null score or any other
        // level hides the badge.
        CheckScoreInfo infoScore = userInfo.getScoreInfo();
        if (infoScore == null) {
            ah.ivScore.setVisibility(View.GONE);
        } else {
            ah.ivScore.setVisibility(View.VISIBLE);
            switch (infoScore.getLevel()) {
                case 1:
                    ah.ivScore.setImageResource(R.drawable.wj_credit_limit_four);
                    break;

                case 2:
                    ah.ivScore.setImageResource(R.drawable.wj_credit_limit_three);
                    break;

                case 3:
                    ah.ivScore.setImageResource(R.drawable.wj_credit_limit_two);
                    break;

                case 4:
                    ah.ivScore.setImageResource(R.drawable.wj_credit_limit_one);
                    break;

                default:
                    ah.ivScore.setVisibility(View.GONE);
            }
        }

        // For a reposted activity, the banner tap opens the activity detail by activity ID,
        // whereas post rows open the original post.
        if (contentInfo.getIsTransfer() == 1) {
            ah.etv_transfer.setText(contentInfo.getTransfersInfoSpannableStr(context));
            ah.rl_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startActDetail(context, contentInfo.getActInfo().getActivityID());
                }
            });
        }

        DynamicContentInfo info = contentInfo.getMediaInfo();

        String dynamicText;
        dynamicText = actInfo.getTitle();
        Spanned htmlText = new SpannableString("");
        if (!StringUtils.isEmpty(dynamicText)) {
            // Uses the same nickname-prefix scheme as post rows, but links this row's poster and
            // passes content type 0, so topics are linked. Without a repost the spans are built,
            // but the title view gets the raw title, so plain activity rows show no topic links.
            if(contentInfo.getIsTransfer() == 1){
                dynamicText = userInfo.getNick() + "：" + dynamicText;
                getIndexOfNumberSign(dynamicText);
                indexOfNumberSign.add(0, 0);
                indexOfNumberSign.add(1, userInfo.getNick().length());
                htmlText = getHtmlStr(dynamicText, userInfo, 0);
                ah.tvTitle.setText(htmlText);
            }else {
                getIndexOfNumberSign(dynamicText);
                htmlText = getHtmlStr(dynamicText, 0);
                ah.tvTitle.setText(actInfo.getTitle());
            }
        }

        // Clears every paint flag on the title, including anti-alias and any underline or
        // strike-through.
        ah.tvTitle.getPaint().setFlags(0);
        // The activity image shows only when a URL exists; a tap opens PictureViewerActivity with
        // a one-element urlArray and index 0.
        if (!StringUtils.isEmpty(actInfo.getImage())) {
            ah.ivActImage.setDefaultRes(R.drawable.wj_default_avatar);
            ah.ivActImage.load160X160Image(actInfo.getImage());
            ah.ivActImage.setVisibility(View.VISIBLE);

            ah.ivActImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PictureViewerActivity.class);
                    String[] urls = new String[] { actInfo.getImage() };
                    intent.putExtra("urlArray", urls);
                    intent.putExtra("index", 0);
                    context.startActivity(intent);
                }
            });
        } else {
            ah.ivActImage.setVisibility(View.GONE);
        }

        // Mode 1 is a two-person date, shown as "two_people_date·expense" plus a gender limit in
        // full-width brackets when genderMode is non-zero, where 1 means limited_female and any
        // other non-zero value means limited_male. Other modes read "party·expense（N people）", or
        // "unknown" in place of party for mode 0, with N from getMaxLimitCount.
        if (actInfo.getActivityMode() == 1) {
            String genderMode = null;
            if (actInfo.getGenderMode() != 0) {
                if (actInfo.getGenderMode() == 1) {
                    genderMode = getResourcesData(R.string.limited_female);
                } else {
                    genderMode = getResourcesData(R.string.limited_male);
                }
            }
            ah.tvType.setText(String.format("%s·%s%s", getResourcesData(R.string.two_people_date),
                    ActivityExpenseMode.getString(context, actInfo.getExpenseMode()),
                    genderMode == null ? "" : "（" + genderMode + "）"));
        } else {
            ah.tvType.setText(String.format("%s·%s（%d%s）", actInfo.getActivityMode() == 0
                            ? getResourcesData(R.string.unknown) : getResourcesData(R.string.party),
                    ActivityExpenseMode.getString(context, actInfo.getExpenseMode()),
                    actInfo.getMaxLimitCount(), getResourcesData(R.string.people)));
        }

        // The begin time is formatted by ToolUtils.smartTime with both flags set to true.
        ah.tvBeginTime.setText(ToolUtils.smartTime(actInfo.getBeginTime(), true, true));

        ah.tvAddress.setText(actInfo.getAddress());
        ah.tvDetails.setText(actInfo.getDescription());
        ah.tvComment.setText(String.valueOf(actInfo.getCommentCount()));
        // The null checks let a layout without these views share this method, since findViewById
        // returns null for an id it does not find.
        if (ah.tvApplyCount != null) {
            ah.tvApplyCount.setText(String.valueOf(actInfo.getApplyCount()));
        }


        if (ah.tv_likecount != null) {
            ah.tv_likecount.setText(String.valueOf(contentInfo.getLikeCount()));
            //判断是否显示喜欢图标
            ah.tv_likecount.setCompoundDrawablesWithIntrinsicBounds(contentInfo.getLike() == 1 ? R.drawable.icon_micro_dynamic_like :
                    R.drawable.icon_micro_dynamic_unlike, 0, 0, 0);
            // 点赞事件
            ah.tv_likecount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点赞接口
                    DynamicLikeRequest dynamicLikeRequest = new DynamicLikeRequest();
                    dynamicLikeRequest.setId(contentInfo.getDynamicID());
                    int d;
                    // Works like the post-row toggle: the current count is read from the displayed
                    // text, the model gets the unclamped value, and only the shown value is
                    // clamped at 0.
                    int count = Integer.parseInt(ah.tv_likecount.getText().toString());
                    if (1 == contentInfo.getLike()){
                        contentInfo.setLike(0);
                        dynamicLikeRequest.setFlag(2);
                        count -= 1;
                        d = R.drawable.icon_micro_dynamic_unlike;
                    } else{
                        contentInfo.setLike(1);
                        dynamicLikeRequest.setFlag(1);
                        count += 1;
                        d = R.drawable.icon_micro_dynamic_like;
                    }
                    contentInfo.setLikeCount(count);
                    ah.tv_likecount.setCompoundDrawablesWithIntrinsicBounds(d, 0, 0, 0);
                    if (count < 0) {
                        count = 0;
                    }
                    ah.tv_likecount.setText(String.valueOf(count));
                    // 点赞接口
                    dynamicLikeRequest.executePost();
                }
            });
        }

        // Original activities show their read count. Reposted ones instead show the repost count,
        // or the repost label when the count is 0 or less, and get a repost tap.
        if (contentInfo.getIsTransfer() == 0) {   //判断是否转发，点赞或转发数量
            ah.tvBrowseNum.setText(String.valueOf(actInfo.getReadCount()));
        }else {
            if (contentInfo.getTransferCount() <= 0)
                ah.tv_transfer.setText(R.string.transfer);
            else
                ah.tv_transfer.setText("" + contentInfo.getTransferCount());
            ah.tv_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prefers the activity image over the poster's avatar and passes content type
                    // 1, a fixed description built from the activity address, and no voice.
                    String photoUrl = userInfo.getAvatar();
                    if(actInfo.getImage() != null && !StringUtils.isEmpty(actInfo.getImage())){
                        photoUrl = actInfo.getImage();
                    }
                    UIHelper.startMicroDynamicTransferTopicActivity(context, 1, contentInfo.getDynamicID(), photoUrl, String.format("在%s发布了一个活动", actInfo.getAddress()),
                            userInfo.getNick(), contentInfo.getTransfersInfoList(), 0, "");
                }
            });
        }

        if (classType == 1) {
            ah.tvLocation.setVisibility(View.INVISIBLE);
        } else {
            // Same distance display as post rows, computed from the activity's coordinates.
            ah.tvLocation.setVisibility(View.VISIBLE);
            Point otherP = new Point((int) actInfo.getLat(), (int) actInfo.getLng());
            ah.tvLocation.setText(ToolUtils.prettyDistance(LBSUtils.sharedLBSService().calcDistance(otherP)));
        }

        // Activity rows fill the interest card directly through holder fields rather than through
        // formatLikeBaDetails, and no tap is attached to the card here.
        WJLikeBaInfo lInfo = contentInfo.getLikeBaInfo();
        if (lInfo != null) {
            ah.rlStubView.setVisibility(View.VISIBLE);
            ah.iv.loaderImage(lInfo.getImage(), 8);
            ah.tvName.setText(lInfo.getName());
            ah.tvPlace.setText(lInfo.getRegion());
            ah.tvCategory.setText(lInfo.getCategory());
            ah.tvLikeNum.setText(SpannableUtils.getLikeNumSpannable(context, lInfo.getLikeCount(), R.string.people_like));
            ah.tvDistance.setText(lInfo.getFormatDistance());

            ah.llLabel.removeAllViews();
            formatLableIcon(lInfo.getHasActivity(), R.drawable.icon_likeba_act, ah.llLabel);
            formatLableIcon(lInfo.getHasGroup(), R.drawable.icon_likeba_group, ah.llLabel);
            formatLableIcon(lInfo.getHasDynamic(), R.drawable.icon_likeba_dynamic, ah.llLabel);
            formatLableIcon(lInfo.getHasDeal(), R.drawable.icon_likeba_regiment, ah.llLabel);

        } else {
            ah.rlStubView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the wall read-only and replaces its photos with the given URLs; an empty list hides
     * it. The wall is rebuilt on every bind because rows are recycled.
     */
    private void fillImageWall(PhotoWall2 photoWall, List<String> images) {
        photoWall.setShowDialog(R.id.rlPage);
        photoWall.setReadOnly(true);
        if (images.size() > 0) {
            photoWall.removeAllPhoto();
            photoWall.setVisibility(View.VISIBLE);
            setPhotoWallWidth(photoWall, images.size());
            for (String url : images) {
                PhotoWall2.Unit un = new PhotoWall2.Unit();
                un.setUrl(url);
                photoWall.addPhoto(un);
            }
        } else {
            photoWall.setVisibility(View.GONE);
        }
    }

    /**
     * Each cell is a third of the screen width minus 73dp. Fewer than four images use one column
     * per image, and four or more use three columns with as many rows as needed. On a 1080px
     * screen at density 3 the margin is 219px and a cell is 287px, so two images give width 574
     * with 2 columns and five give 861 with 3 columns and max 5.
     */
    private void setPhotoWallWidth(PhotoWall2 photoWall, int num) {
        final int scw = UIHelper.getScreenPixWidth(photoWall.getContext());
        final int margin = UIHelper.dipToPx(photoWall.getContext(), 73);
        final int nitemW = (scw - margin) / 3;

        if (num < 4) {
            photoWall.getLayoutParams().width = nitemW * num;
            photoWall.setMaxPhotoNum(num);
            photoWall.setNumColumns(num);
        } else {
            photoWall.getLayoutParams().width = nitemW * 3;
            photoWall.setMaxPhotoNum(num);
            photoWall.setNumColumns(3);
        }
    }

    /**
     * The count tracks the backing list directly, so the caller must call notifyDataSetChanged
     * after changing that list.
     */
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TimeLineContent getItem(int i) {
        // Throws ClassCastException if the list holds anything other than TimeLineContent.
        return (TimeLineContent) data.get(i);
    }

    /**
     * The position doubles as the ID, so IDs do not stay with an entry when the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Type 2 entries are activities, and everything else counts as a post. Repost flag 1 picks the
     * repost layout, giving plain post 1, plain activity 2, reposted post 3 and reposted activity
     * 4.
     */
    @Override
    public int getItemViewType(int position) {
        MicroDynamicContentInfo item = getItem(position).getContentInfo();

        if (item.getType() == 2) {   //活动
            return (item.getIsTransfer() == 1 ? 4 : 2);
        }else {   //动态
            return (item.getIsTransfer() == 1 ? 3 : 1);
        }
    }

    /**
     * Android requires every getItemViewType value to lie in [0, getViewTypeCount()); the values
     * returned here are 1 to 4, all below 5.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Binds one voice view to a URL. The shared VoicePlayer's tag holds the URL now playing, so a
     * recycled view whose URL matches it shows the playing state. A tap on a playing view stops
     * playback and clears the tag; otherwise it starts this URL with the adapter as callback and
     * records the tag. notifyDataSetChanged then redraws all rows, so any other view that showed
     * playing resets.
     */
    private void initState(VoicePlayerView voiceView, String audioUrl, int playtime) {
        voiceView.setAudioUrl(audioUrl, playtime);
        voiceView.setState(false);
        if (VoicePlayer.shareInstance().getTag() != null && voiceView.getAudioUrl().equals(VoicePlayer.shareInstance().getTag())) {
            voiceView.setState(true);
        }
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件
                if (voiceView.isState()) {
                    voiceView.setState(false);
                    VoicePlayer.shareInstance().setTag(null);
                    VoicePlayer.shareInstance().stop();

                } else {
                    VoicePlayer.shareInstance().play(audioUrl, MicroDynamicAdapter.this);
                    VoicePlayer.shareInstance().setTag(audioUrl);
                    voiceView.setState(true);

                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Nothing to do when playback starts, since the tap handler already set the state and the tag.
     */
    @Override
    public void onBeginning() {

    }

    /**
     * When a clip ends, the tag is cleared and the list refresh is posted to the UI thread,
     * whichever thread the player reports from, so the playing view returns to idle.
     */
    @Override
    public void onCompletion() {
        VoicePlayer.shareInstance().setTag(null);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds the icon only for a flag of exactly 1; other values add nothing.
     */
    private void formatLableIcon(int flg, int resId, ViewGroup viewGroup) {
        if (flg == 1) {// 显示标签
            addIcon(resId, viewGroup);
        }
    }

    /**
     * Each icon is 14dp high with its width taken from the image, scaled with FIT_XY, and 2dp of
     * right padding spaces it from the next one.
     */
    private void addIcon(int resId, ViewGroup viewGroup) {
        ImageView iv = new ImageView(context);
        iv.setImageResource(resId);
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                UIHelper.dipToPx(context, 14)));
        iv.setPadding(0, 0, UIHelper.dipToPx(context, 2), 0);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        viewGroup.addView(iv);
    }

    /**
     * Resolves a string resource through the host activity.
     */
    private String getResourcesData(int res_id) {
        return context.getResources().getString(res_id);
    }

    /**
     * 申请加群dialog
     */
    private void showPopupAskApply(final int position, long groupID) {
        // Asks for an apply message in an input popup; confirming passes the entered value to
        // getApplyAddGroup together with the row position and the group ID.
        logger.test_i("Show Popup Ask Apply Add Group GroupID : ", String.valueOf(groupID));
        PopupInputDialogWidget popup = new PopupInputDialogWidget(context);
        popup.setTitle(R.string.join_group_apply);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                getApplyAddGroup(position, groupID, obj.getValue());
            }
        });
        popup.showPopupWindow();
    }

    /***
     * 申请加群接口
     *
     * @param position 列表下标
     * @param groupID  群ID
     * @param message  加群申请消息
     */
    private void getApplyAddGroup(final int position, long groupID, String message) {
        // Sends the join request, and onStart shows the progress dialog. A reply with status 1
        // sets the entry's group role to 2, which hides the join button on the next bind because
        // formatGroup shows it only for role 0. Any other status, or a failure, shows the server's
        // message, and a failure falls back to msg_error when that message is empty. The entry is
        // located by the position captured at bind time.
        logger.test_i("getApplyAddGroup GroupID : ", String.valueOf(groupID));
        GroupApplyRequest request = new GroupApplyRequest();
        request.setGroup_id(groupID);
        request.setText(message);
        request.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                dialog.dismiss();
                if (baseResponse.getStatus() == 1) {
                    UIHelper.ToastGoodMessage(context, R.string.msg_askfor_success);
                    TimeLineContent info = getItem(position);
                    info.getContentInfo().getGroupInfo().setRole(2);
                    // The same object is written back to its own slot, and notifyDataSetChanged
                    // then rebinds the row with the new role.
                    data.set(position, info);
                    // 刷新页面
                    notifyDataSetChanged();
                } else {
                    UIHelper.ToastErrorMessage(context, baseResponse.getError_msg());
                }
            }

            @Override
            public void onStart(BaseResponse baseResponse) {
                dialog.setMsgText(R.string.msg_askfor_loading);
                dialog.show();
            }


            @Override
            public void onFailure(BaseResponse baseResponse) {
                dialog.dismiss();
                String msg = baseResponse.getError_msg();
                if (StringUtils.isEmpty(msg)) {
                    msg = getResourcesData(R.string.msg_error);
                }
                UIHelper.ToastErrorMessage(context, msg);
            }
        });
        request.execute();
    }


    /**
     * View references for a post row, filled once by initMicroHolder and kept as the row's tag.
     */
    private class MicroHolder {
        private HeadImageView avatar;
        private EmojiTextView tvNick;
        private GenderAgeWidget genderAge;
        private TextView tvTime;
        private EmojiTextView tvDynamic;
        private VoicePlayerView voicePlayer;
        private PhotoWall2 photoWall;

        private TextView tvLocation;
        private TextView tvLike;
        private TextView tvComment;
        private TextView tv_transfer;
        private RelativeLayout rl_transfer;

        /**
         * The stub container whose three child cards below are switched by visibility.
         */
        private RelativeLayout rlStubView;
        private View vDetails;
        private View vGroup;
        private View vAvailable;
        private EmojiTextView etv_transfer;
    }

    /**
     * View references for an activity row, filled once by initActHolder; the fields from
     * rlStubView down to tvDistance belong to the interest card inside the stub.
     */
    private class ActHolder {
        private HeadImageView avatar;
        private TextView tvTime;
        private EmojiTextView tvTitle;
        private EmojiTextView tvNick;
        private ImageView ivGift;
        private GenderAgeWidget genderAge;
        private ImageView ivScore;
        private NetImageView ivActImage;
        private TextView tvType;
        private TextView tvBeginTime;
        private TextView tvAddress;
        private TextView tvDetails;

        private TextView tvLocation;
        private TextView tvComment;
        private TextView tvBrowseNum;
        private TextView tvApplyCount;
        private TextView tv_transfer;
        private RelativeLayout rl_transfer;
        private TextView tv_likecount;

        private View rlStubView;
        private RoundedImageView iv;// 头像
        private TextView tvName;// 名字
        private TextView tvPlace;// 地区
        private TextView tvCategory;// 种类
        private TextView tvLikeNum;// 喜欢人数
        private LinearLayout llLabel;// 标签
        private TextView tvDistance;// 距离
        private EmojiTextView etv_transfer;
    }

    /**
     * Adds no fields; the separate type keeps repost-post rows' tags distinct from plain ones, so
     * each cast in getView matches the layout that was inflated.
     */
    private class TransferMicroHolder extends MicroHolder {

    }

    /**
     * Repost-activity holder, distinct from ActHolder only by type, as with TransferMicroHolder.
     */
    private class TransferActHolder extends ActHolder {

    }

    /**
     * 喜欢吧、群组、闲置卡片的点击事件
     */
    private class StubViewListener implements View.OnClickListener {
        /**
         * Flag 3 opens an interest page by interestID, 4 a group space by gid, and 5 the available
         * screen; the ID a flag does not use is passed as 0.
         */
        private int flag;
        private int interestID;
        private long gid;

        public StubViewListener(int flag, int interestID, long gid) {
            this.flag = flag;
            this.interestID = interestID;
            this.gid = gid;
        }

        /**
         * Flags other than 3, 4 and 5 make the tap do nothing.
         */
        @Override
        public void onClick(View arg0) {
            switch (flag) {
                case 3:
                    UIHelper.startLikeBa(context, interestID);
                    break;

                case 4:
                    UIHelper.startGroupSpace(context, gid);
                    break;

                case 5:
                    UIHelper.startUserAvailable(context);
                    break;
            }
        }
    }
}
