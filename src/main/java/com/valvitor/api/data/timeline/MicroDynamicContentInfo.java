/*
 * Parses one dynamic of the time line: the shared scalar fields first, then the forward chain,
 * then one optional sub-object per kind of dynamic. Each sub-object is built only when its key
 * holds a non-null value, so the field for a kind the JSON did not carry stays null and readers
 * must null-check the one matching type before use. getTransfersInfoSpannableStr turns the parsed
 * forward chain into tappable display text.
 */
package com.valvitor.api.data.timeline;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valvitor.api.data.TransfersInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.utils.UIHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One dynamic of the time line. type: 1 moment, 2 activity, 3 like-ba, 4 group, 5 free time, 7 forum.
 * contentType: 1 text, 2 images, 3 images and voice.
 */
public class MicroDynamicContentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private int contentType;
	private long dynamicID;
	private String desc;
	private long createTime;
	private double lat;
	private double lng;
	private int like;
	private int likeCount;
	private int commentCount;
	private int transferCount;
	private int isTransfer;
	private long transferDynamicID;
	private WJUserInfo transferUserInfo;
	/**
	 * Initialised at declaration, so the list is never null after construction even when no
	 * "transfers" key arrives; only setTransfersInfoList can replace it.
	 */
	private ArrayList<TransfersInfo> transfersInfoList = new ArrayList<TransfersInfo>();
	private DynamicContentInfo mediaInfo;
	private ActivityContent actInfo;
	private WJLikeBaInfo likeBaInfo;
	private GroupNearByInfo groupInfo;
	private DynamicAvailableInfo freeInfo;

	/**
	 * Scalars use opt lookups and default to 0 or ""; lat and lng pass an explicit 0 because
	 * optDouble would otherwise give NaN.
	 */
	public MicroDynamicContentInfo(JSONObject json) throws JSONException {
		type = json.optInt("type");
		contentType = json.optInt("contentType");
		dynamicID = json.optLong("dynamicID");
		desc = json.optString("desc", "");
		createTime = json.optLong("createTime");
		lat = json.optDouble("lat", 0);
		lng = json.optDouble("lng", 0);
		like = json.optInt("like");
		likeCount = json.optInt("likeCount");
		commentCount = json.optInt("commentCount");
		transferCount = json.optInt("transferCount");
		isTransfer = json.optInt("isTransfer");
		transferDynamicID = json.optLong("transferDynamicID");
		// transferUserInfo is set only when "transferUser" is present and non-null; otherwise
		// getTransferUserInfo returns null.
		if (!json.isNull("transferUser"))
			transferUserInfo = new WJUserInfo(json.optJSONObject("transferUser"));
		JSONArray transfers = json.optJSONArray("transfers");
		if (transfers != null) {
			// getJSONObject throws JSONException on a non-object entry, aborting the whole
			// constructor; entries keep the server's order, which getTransfersInfoSpannableStr
			// relies on.
			for (int i = 0; i < transfers.length(); i++)
				transfersInfoList.add(new TransfersInfo(transfers.getJSONObject(i)));
		}
		// These five checks are independent of type: the JSON may carry several sub-objects at
		// once, and each present one is parsed.
		if (!json.isNull("mediaInfo"))
			mediaInfo = new DynamicContentInfo(json.optJSONObject("mediaInfo"));
		if (!json.isNull("actInfo"))
			actInfo = new ActivityContent(json.optJSONObject("actInfo"));
		if (!json.isNull("likeBaInfo"))
			likeBaInfo = new WJLikeBaInfo(json.optJSONObject("likeBaInfo"));
		if (!json.isNull("groupInfo"))
			groupInfo = new GroupNearByInfo(json.optJSONObject("groupInfo"));
		if (!json.isNull("freeInfo"))
			freeInfo = new DynamicAvailableInfo(json.optJSONObject("freeInfo"));
	}

	/**
	 * The forward chain as text: the first entry's text, then "//" + nick + "：" + text for each later
	 * one; each nick opens that user's space when tapped.
	 */
	public CharSequence getTransfersInfoSpannableStr(final Context context) {
		// Example: entries (nick A, "hi"), (nick B, "ok"), (nick C, "yo") give "hi//B：ok//C：yo",
		// with only B and C clickable; an empty list gives an empty result.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		for (int i = 0; i < transfersInfoList.size(); i++) {
			final TransfersInfo info = transfersInfoList.get(i);
			// The first entry contributes only its text, with no nick or separator.
			if (i > 0) {
				ssb.append("//");
				// start is taken after "//" is appended, so the span covers just the nick
				// characters.
				int start = ssb.length();
				ssb.append(info.getNick());
				ssb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// The span holds context and info for as long as the returned text is
						// kept.
						UIHelper.startUserDetail(context, info.getUserID());
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						// Sets a fixed link colour with no underline, replacing ClickableSpan's
						// default of the theme link colour with underline.
						ds.setColor(Color.rgb(0x3b, 0x7d, 0xc4));
						ds.setUnderlineText(false);
					}
				}, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append("：");
			}
			ssb.append(info.getText());
		}
		// Taps reach onClick only when the showing TextView uses a movement method that dispatches
		// to ClickableSpan, such as LinkMovementMethod.
		return ssb;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public long getDynamicID() {
		return dynamicID;
	}

	public void setDynamicID(long dynamicID) {
		this.dynamicID = dynamicID;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getTransferCount() {
		return transferCount;
	}

	public void setTransferCount(int transferCount) {
		this.transferCount = transferCount;
	}

	public int getIsTransfer() {
		return isTransfer;
	}

	public void setIsTransfer(int isTransfer) {
		this.isTransfer = isTransfer;
	}

	public long getTransferDynamicID() {
		return transferDynamicID;
	}

	public void setTransferDynamicID(long transferDynamicID) {
		this.transferDynamicID = transferDynamicID;
	}

	public WJUserInfo getTransferUserInfo() {
		return transferUserInfo;
	}

	public void setTransferUserInfo(WJUserInfo transferUserInfo) {
		this.transferUserInfo = transferUserInfo;
	}

	public ArrayList<TransfersInfo> getTransfersInfoList() {
		return transfersInfoList;
	}

	public void setTransfersInfoList(ArrayList<TransfersInfo> transfersInfoList) {
		this.transfersInfoList = transfersInfoList;
	}

	public DynamicContentInfo getMediaInfo() {
		return mediaInfo;
	}

	public void setMediaInfo(DynamicContentInfo mediaInfo) {
		this.mediaInfo = mediaInfo;
	}

	public ActivityContent getActInfo() {
		return actInfo;
	}

	public void setActInfo(ActivityContent actInfo) {
		this.actInfo = actInfo;
	}

	public WJLikeBaInfo getLikeBaInfo() {
		return likeBaInfo;
	}

	public void setLikeBaInfo(WJLikeBaInfo likeBaInfo) {
		this.likeBaInfo = likeBaInfo;
	}

	public GroupNearByInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupNearByInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public DynamicAvailableInfo getFreeInfo() {
		return freeInfo;
	}

	public void setFreeInfo(DynamicAvailableInfo freeInfo) {
		this.freeInfo = freeInfo;
	}
}
