/*
 * Reads a user's task and reward summary from one JSON object into plain fields, most of them int
 * gold amounts and statuses. The constructor does all the parsing in one pass. It turns each
 * element of the rules array into a DailyTaskRulesInfo and an optional award object into an
 * AwardPrizesInfo. After construction the setters only overwrite single fields, and nothing is
 * written back to JSON.
 */
package com.valvitor.api.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTaskInfo {
	/**
	 * Gold, count and status ints are all read with optInt, so a missing key, or one that cannot
	 * be read as a number, gives 0.
	 */
	private int dailyTaskGold;
	private int dailyTaskCount;
	private int dailyTaskStatus;
	private int shareWeiboGold;
	private int shareQQGold;
	private int shareWechatGold;
	private int shareSmsGold;
	
	private int chargeFirstGold;
	private int bindQQGold;
	private int bindWeiboGold;
	private int bindPhoneGold;
	private int bindWeixinGold;
	
	/**
	 * Status ints are kept as received; the code does not check their range.
	 */
	private int rechargeStatus;
	private int bindQQStatus;
	private int bindWeiboStatus;
	private int bindPhoneStatus;
	private int bindWeixinStatus;
	private int userInfoCompleteGold;
	private int userInfoCompleteStatus;
	private String userInfoCompleteRule;
	
	private String shareLink;
	private String shareText;
	/**
	 * Starts empty rather than null, so when the response has no dailyTaskRules array the getter
	 * still returns an empty list.
	 */
	private List<DailyTaskRulesInfo> dailyTaskRules = new ArrayList<UserTaskInfo.DailyTaskRulesInfo>();
	private AwardPrizesInfo awardInfo;
	
	/**
	 * Each key is read on its own, so the order of keys in the JSON does not matter.
	 */
	public UserTaskInfo(JSONObject json) throws JSONException{
		dailyTaskGold = json.optInt("dailyTaskGold");
		dailyTaskCount = json.optInt("dailyTaskCount");
		dailyTaskStatus = json.optInt("dailyTaskStatus");
		
		// Rules are added in array order; an element that is not a JSON object makes getJSONObject
		// throw, which ends the constructor with a JSONException.
		JSONArray arrays = json.optJSONArray("dailyTaskRules");
		if(arrays != null){
			for(int i=0;i<arrays.length();i++){
				DailyTaskRulesInfo taskRuleInfo = new DailyTaskRulesInfo(arrays.getJSONObject(i));
				dailyTaskRules.add(taskRuleInfo);
			}
		}
		
		shareWeiboGold = json.optInt("shareWeiboGold");
		shareQQGold = json.optInt("shareQQGold");
		shareWechatGold = json.optInt("shareWechatGold");
		shareSmsGold = json.optInt("shareSmsGold");
		
		// optString without a fallback returns the empty string for a missing key, so these fields
		// are not null after parsing.
		shareLink = json.optString("shareLink");
		shareText = json.optString("shareText");
		
		chargeFirstGold = json.optInt("chargeFirstGold");
		bindQQGold = json.optInt("bindQQGold");
		bindWeiboGold = json.optInt("bindWeiboGold");
		bindPhoneGold = json.optInt("bindPhoneGold");
		// The JSON key spells WeiXin with a capital X, unlike the field; a key spelled
		// bindWeixinGold would not be found, and the field would be 0.
		bindWeixinGold = json.optInt("bindWeiXinGold");
		
		rechargeStatus = json.optInt("rechargeStatus");
		bindQQStatus = json.optInt("bindQQStatus");
		bindWeiboStatus = json.optInt("bindWeiboStatus");
		bindPhoneStatus = json.optInt("bindPhoneStatus");
		// Uses the same capital-X spelling as bindWeiXinGold.
		bindWeixinStatus = json.optInt("bindWeiXinStatus");
		
		userInfoCompleteGold = json.optInt("userInfoCompleteGold");
		userInfoCompleteStatus = json.optInt("userInfoCompleteStatus");
		userInfoCompleteRule = json.optString("userInfoCompleteRule");
		
		// isNull is true both for a missing key and for an explicit JSON null, so awardInfo stays
		// null in either case and getAwardInfo must be null-checked.
		if(!json.isNull("awardPrizes")){
			awardInfo=new AwardPrizesInfo(json.optJSONObject("awardPrizes"));
		}
		
	}

	public int getDailyTaskGold() {
		return dailyTaskGold;
	}

	public void setDailyTaskGold(int dailyTaskGold) {
		this.dailyTaskGold = dailyTaskGold;
	}

	public int getDailyTaskCount() {
		return dailyTaskCount;
	}

	public void setDailyTaskCount(int dailyTaskCount) {
		this.dailyTaskCount = dailyTaskCount;
	}

	public int getDailyTaskStatus() {
		return dailyTaskStatus;
	}

	public void setDailyTaskStatus(int dailyTaskStatus) {
		this.dailyTaskStatus = dailyTaskStatus;
	}

	/**
	 * Returns the list itself, not a copy, so adding to it changes this object.
	 */
	public List<DailyTaskRulesInfo> getDailyTaskRules() {
		return dailyTaskRules;
	}

	/**
	 * Replaces the list reference; passing null here makes getDailyTaskRules return null.
	 */
	public void setDailyTaskRules(List<DailyTaskRulesInfo> dailyTaskRules) {
		this.dailyTaskRules = dailyTaskRules;
	}

	public int getShareWeiboGold() {
		return shareWeiboGold;
	}

	public void setShareWeiboGold(int shareWeiboGold) {
		this.shareWeiboGold = shareWeiboGold;
	}

	public int getShareQQGold() {
		return shareQQGold;
	}

	public void setShareQQGold(int shareQQGold) {
		this.shareQQGold = shareQQGold;
	}

	public int getShareWechatGold() {
		return shareWechatGold;
	}

	public void setShareWechatGold(int shareWechatGold) {
		this.shareWechatGold = shareWechatGold;
	}

	public int getShareSmsGold() {
		return shareSmsGold;
	}

	public void setShareSmsGold(int shareSmsGold) {
		this.shareSmsGold = shareSmsGold;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public int getChargeFirstGold() {
		return chargeFirstGold;
	}

	public void setChargeFirstGold(int chargeFirstGold) {
		this.chargeFirstGold = chargeFirstGold;
	}

	public int getBindQQGold() {
		return bindQQGold;
	}

	public void setBindQQGold(int bindQQGold) {
		this.bindQQGold = bindQQGold;
	}

	public int getBindWeiboGold() {
		return bindWeiboGold;
	}

	public void setBindWeiboGold(int bindWeiboGold) {
		this.bindWeiboGold = bindWeiboGold;
	}

	public int getBindWeixinGold() {
		return bindWeixinGold;
	}

	public void setBindWeixinGold(int bindWeixinGold) {
		this.bindWeixinGold = bindWeixinGold;
	}

	public int getBindPhoneGold() {
		return bindPhoneGold;
	}

	public void setBindPhoneGold(int bindPhoneGold) {
		this.bindPhoneGold = bindPhoneGold;
	}

	public int getRechargeStatus() {
		return rechargeStatus;
	}

	public void setRechargeStatus(int rechargeStatus) {
		this.rechargeStatus = rechargeStatus;
	}

	public int getBindQQStatus() {
		return bindQQStatus;
	}

	public void setBindQQStatus(int bindQQStatus) {
		this.bindQQStatus = bindQQStatus;
	}

	public int getBindWeiboStatus() {
		return bindWeiboStatus;
	}

	public void setBindWeiboStatus(int bindWeiboStatus) {
		this.bindWeiboStatus = bindWeiboStatus;
	}

	public int getBindWeixinStatus() {
		return bindWeixinStatus;
	}

	public void setBindWeixinStatus(int bindWeixinStatus) {
		this.bindWeixinStatus = bindWeixinStatus;
	}

	public int getBindPhoneStatus() {
		return bindPhoneStatus;
	}

	public void setBindPhoneStatus(int bindPhoneStatus) {
		this.bindPhoneStatus = bindPhoneStatus;
	}

	public int getUserInfoCompleteGold() {
		return userInfoCompleteGold;
	}

	public void setUserInfoCompleteGold(int userInfoCompleteGold) {
		this.userInfoCompleteGold = userInfoCompleteGold;
	}

	public int getUserInfoCompleteStatus() {
		return userInfoCompleteStatus;
	}

	public void setUserInfoCompleteStatus(int userInfoCompleteStatus) {
		this.userInfoCompleteStatus = userInfoCompleteStatus;
	}

	public String getUserInfoCompleteRule() {
		return userInfoCompleteRule;
	}

	public void setUserInfoCompleteRule(String userInfoCompleteRule) {
		this.userInfoCompleteRule = userInfoCompleteRule;
	}

	public AwardPrizesInfo getAwardInfo() {
		return awardInfo;
	}

	public void setAwardInfo(AwardPrizesInfo awardInfo) {
		this.awardInfo = awardInfo;
	}


	/**
	 * Static nested, so it can be built without a UserTaskInfo; each instance holds one rule's
	 * name and value strings.
	 */
	public static  class DailyTaskRulesInfo{
		private String name;
		private String value;
		
		/**
		 * Missing name or value keys become the empty string.
		 */
		public DailyTaskRulesInfo(JSONObject json)throws JSONException {
			setName(json.optString("name"));
			setValue(json.optString("value"));
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
	/**
	 * An inner class, so creating one outside the constructor needs an enclosing instance, as in
	 * task.new AwardPrizesInfo(json).
	 */
	public class AwardPrizesInfo{
		private String title;
		private String share;
		private int showShareButton;
		private int useWebTitle;
		private String imageUrl;
		private String url;
		/**
		 * Reads the same six keys, with the same defaults, as RefreshBannerInfo's JSON
		 * constructor, without link or status.
		 */
		public AwardPrizesInfo(JSONObject json)throws JSONException{
			this.title=json.optString("title","");
			this.share=json.optString("share","");
			this.showShareButton=json.optInt("showShareButton",0);
			this.useWebTitle=json.optInt("useWebTitle",0);
			this.imageUrl=json.optString("imageUrl","");
			this.url=json.optString("url","");
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getShare() {
			return share;
		}
		public void setShare(String share) {
			this.share = share;
		}
		public int getShowShareButton() {
			return showShareButton;
		}
		public void setShowShareButton(int showShareButton) {
			this.showShareButton = showShareButton;
		}
		public int getUseWebTitle() {
			return useWebTitle;
		}
		public void setUseWebTitle(int useWebTitle) {
			this.useWebTitle = useWebTitle;
		}
		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
}
