/*
 * Success callback for gifts sent from the publish screen; it keeps the chosen gift in static
 * fields that outlive the activity until resetSendGifFromPulish clears them. redirect turns
 * publish mode on, records the activity's checked item and the sent gift's count and id, posts the
 * gift on the default EventBus and finishes the activity. Since all of this state is static, every
 * instance shares it.
 */
package com.valvitor.ui.Gift;

import com.valvitor.api.data.WJGiftInfo;

import de.greenrobot.event.EventBus;

/**
 * 处理从发布页面赠送礼物的返回回调，将礼物存的复存起来。
 */
public class SendGiftFromPublish implements SendSuccessCallback {
	
	/**
	 * Returns everything to its defaults: count 0, mode off, id 0 and no kept gift;
	 * SendGiftActivity calls this on Back.
	 */
	public static void resetSendGifFromPulish(){
		setGiftCount(0);
		setGiftFromSpaceModel(false);
		setGiftId(0);
		setmGiftFormSpaceInfo(null);
	}
	
	/**
	 * Enters publish mode and keeps the activity's checked item, with the sent gift's count and id
	 * in the static fields the publish screens read.
	 */
	@Override
	public void redirect(SendGiftActivity context, WJGiftInfo giftInfo) {
		setGiftFromSpaceModel(true);
		setmGiftFormSpaceInfo(context.getCheckItemInfo());
		setGiftCount(giftInfo.getAmount());
		setGiftId(giftInfo.getGiftID());
		// Writes back the values just stored, so the posted gift keeps the same amount and id.
		giftInfo.setAmount(giftCount);
		giftInfo.setGiftID(giftId);
		EventBus.getDefault().post(giftInfo);
		context.finish();

	}
	
	private static final long serialVersionUID = 4908303921761103543L;
	private static long giftId;
	private static int giftCount;
	
	public static long getGiftId() {
		return giftId;
	}
	public static void setGiftId(long giftId) {
		SendGiftFromPublish.giftId = giftId;
	}
	
	public static int getGiftCount() {
		return giftCount;
	}
	public static void setGiftCount(int giftCount) {
		SendGiftFromPublish.giftCount = giftCount;
	}
	
	
	private static boolean giftFromSpaceModel = false;

	public static boolean isGiftFromSpaceModel() {
		return giftFromSpaceModel;
	}
	public static void setGiftFromSpaceModel(boolean giftFromSpaceModel) {
		SendGiftFromPublish.giftFromSpaceModel = giftFromSpaceModel;
	}
	
	
	private static WJGiftInfo mGiftFormSpaceInfo;

	public static WJGiftInfo getmGiftFormSpaceInfo() {
		return mGiftFormSpaceInfo;
	}
	public static void setmGiftFormSpaceInfo(WJGiftInfo mGiftFormSpaceInfo) {
		SendGiftFromPublish.mGiftFormSpaceInfo = mGiftFormSpaceInfo;
	}

	

}
