// Stand-in for the WeChat SDK's SendAuth (sign-in request and its answer).
package com.tencent.mm.sdk.openapi;

public final class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}
	}

	public static class Resp extends BaseResp {
		public String token;
		public String state;

		public Resp() {
			type = ConstantsAPI.COMMAND_SENDAUTH;
		}
	}
}
