// Stand-in for the Alipay mobile payment SDK's AliPay (pay an order signed by the server). No
// Alipay client runs here: every order comes back unpaid (resultStatus 6001, success="false"),
// unless a test has called setPaidForTest(true), which makes orders come back paid (9000,
// success="true"). The result string has the client's shape:
// resultStatus={..};memo={..};result={<order info>&success="..."}
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	private static volatile boolean paidForTest;

	public AliPay(Activity activity, Handler handler) {
	}

	/** Tests only: whether the stand-in client reports the next orders as paid. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Blocking, like the client call; run it off the main thread. */
	public String pay(String orderInfo) {
		boolean paid = paidForTest;
		String order = orderInfo;
		int sign = order.indexOf("&sign=");
		if (sign >= 0) {
			order = order.substring(0, sign);
		}
		return "resultStatus={" + (paid ? "9000" : "6001") + "};memo={" + (paid ? "" : "unpaid") + "};result={"
				+ order + "&success=\"" + paid + "\"" + orderInfo.substring(sign >= 0 ? sign : orderInfo.length())
				+ "}";
	}
}
