// Stand-in, compile only: android.net.http.AndroidHttpClient is not in android-all (API 35).
// HttpManager names it only in its pre-API-9 branch, which never runs here (it takes the
// HurlStackProxy branch), so this class just lets that branch compile.
package android.net.http;

import org.apache.http.client.HttpClient;

public abstract class AndroidHttpClient implements HttpClient {

	/**
	 * Always throws; Android's newInstance returns a client.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		throw new UnsupportedOperationException("AndroidHttpClient stand-in: compile only");
	}
}
