/*
 * Action run after a gift is sent; it is Serializable so it can travel in an intent.
 */
package com.valvitor.ui.Gift;

import com.valvitor.api.data.WJGiftInfo;

import java.io.Serializable;

public interface SendSuccessCallback extends Serializable {
	public void redirect(SendGiftActivity giftActivity,WJGiftInfo giftInfo);
}
