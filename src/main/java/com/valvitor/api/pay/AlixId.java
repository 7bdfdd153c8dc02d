/*
 * Integer message ids for payment requests, each offset from one base.
 */
package com.valvitor.api.pay;

final public class AlixId {
	public final static int BASE_ID = 0;
	public final static int RQF_PAY = BASE_ID + 1;
	public final static int RQF_INSTALL_CHECK = BASE_ID + 2;
}
