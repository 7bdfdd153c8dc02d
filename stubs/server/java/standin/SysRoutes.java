/*
 * Stand-in backend: the server IP list and outer-IP checks the app's NetworkManager and NetRecordErrorManager ask for
 * (all answering with this machine), the version check with the app packages it serves, the open-screen ad with its
 * cover image, click statistics and the upload of network-error records.
 */
package standin;

import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;
import static standin.ApiStandIn.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SysRoutes {
    /** The newest release: version name, what's new, update type (1 optional, 2 forced) and its package's URL. */
    static String latestVersion = "";
    static String latestMessage = "";
    static int latestUpdateType;
    static String latestAddress = "";
    /** The open-screen ad: its cover image's URL, where a tap leads, and whether that link is an app to download. */
    static String adCover = "";
    static String adLink = "";
    static int adIsDownload;
    /** Clicks counted per device code. */
    public static final Map<String, Integer> CLICKS = new LinkedHashMap<String, Integer>();
    /** Error-record files uploaded, as text. */
    public static final List<String> ERROR_RECORDS = new ArrayList<String>();

    private SysRoutes() {
    }

    /** Publishes a release that clients older than it are offered. */
    public static synchronized void publish(String version, String message, int updateType, byte[] apk) {
        latestVersion = version;
        latestMessage = message;
        latestUpdateType = updateType;
        latestAddress = ApiStandIn.store("valvitor-" + version + ".apk", apk);
    }

    /** Puts up an open-screen ad with its cover image. */
    public static synchronized void advertise(byte[] cover, String link, int isDownload) {
        adCover = ApiStandIn.store("cover.png", cover);
        adLink = link;
        adIsDownload = isDownload;
    }

    /** The open-screen ad, asked for before sign-in (banner type 1). */
    static org.json.JSONObject openScreenAd() throws org.json.JSONException {
        return ok().put("url", adCover).put("link", adLink).put("isDownload", adIsDownload);
    }

    static void register() {
        ROUTES.put("/config/ipcheck", req -> obj("ip", "127.0.0.1"));
        ROUTES.put("/config/ips.conf", req -> obj("status", 1, "data", "[\"127.0.0.1\"]"));
        // the outer-IP lookup service NetRecordErrorManager asks (its host is pointed here by stubs/hosts)
        ROUTES.put("/service/getIpInfo2.php", req -> obj("code", 0, "data", obj("ip", "127.0.0.1")));
        ROUTES.put("/sys/version/check", req -> {
            boolean newer = latestVersion.length() > 0 && compare(latestVersion, req.str("app_version")) > 0;
            return ok().put("updateType", newer ? latestUpdateType : 0).put("newVersion", newer ? latestVersion : "")
                    .put("message", newer ? latestMessage : "").put("address", newer ? latestAddress : "");
        });
        ROUTES.put("/sys/click", req -> {
            String device = req.str("device_code");
            Integer n = CLICKS.get(device);
            CLICKS.put(device, n == null ? 1 : n + 1);
            return ok();
        });
        ROUTES.put("/wjerrlog/errlog/upload", req -> {
            byte[] file = req.files.get("file");
            if (file == null) {
                throw new ApiStandIn.Fail(101, "no file");
            }
            ERROR_RECORDS.add(new String(file, java.nio.charset.StandardCharsets.UTF_8));
            return ok();
        });
    }

    /** Compares dotted version names number by number. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
