/*
 * Stand-in backend: settings, blacklist, report, help and the main screen's requests. Tables: each user's settings
 * (name -> value, as /sys/settings/update sets them), the school-mode activation codes not yet used, the reports
 * received, the event notice.
 */
package standin;

import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;
import static standin.ApiStandIn.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SettingsRoutes {
    /** Topics by time, newest first: the publish menu shows the first few. */
    /** School-mode activation codes not yet used. */
    public static final Set<String> CODES = new LinkedHashSet<String>();
    /** Reports as /sys/complaint received them, with the reporter's id as "from". */
    public static final List<JSONObject> COMPLAINTS = new ArrayList<JSONObject>();
    /** Settings per user id: SCHOOL_MODE, NOTIFY_NO_TIME, NOTIFY_USER_MSG, ... */
    public static final Map<Long, Map<String, String>> SETTINGS = new LinkedHashMap<Long, Map<String, String>>();
    /** Users whose school mode is activated. */
    public static final Set<Long> SCHOOL = new LinkedHashSet<Long>();
    /** The web page for publishing activities, when the server offers one (push type 1). */
    public static volatile String activityPushUrl = "";
    /** The event notice /sys/notice gives (display 0: none). */
    static volatile JSONObject eventNotice = obj("status", 1, "display", 0);
    /** Experience a user's first chat login of the day draws. */
    static final int DAY_EXPERIENCE = 5;
    private static final Map<Long, String> DRAWN = new LinkedHashMap<Long, String>();

    private SettingsRoutes() {
    }

    /** Puts up an event notice naming a user, shown for ttl seconds. */
    public static void announce(long userID, String text, int ttl) {
        eventNotice = obj("status", 1, "userID", userID, "text", text, "ttl", ttl, "display", 1);
    }

    static Map<String, String> settings(State.User u) {
        Map<String, String> s = SETTINGS.get(u.userID);
        if (s == null) {
            s = new LinkedHashMap<String, String>();
            SETTINGS.put(u.userID, s);
        }
        return s;
    }

    /** The schoolMode object the login answers carry ({activated: 2 when activated, enabled}). */
    public static JSONObject schoolMode(State.User u) {
        return obj("activated", SCHOOL.contains(u.userID) ? 2 : 1, "enabled", "1".equals(settings(u).get("SCHOOL_MODE")) ? 1 : 0);
    }

    static void register() {
        ROUTES.put("/sys/user/constant", req -> {
            State.User me = State.me(req);
            return obj("status", 1, "lat", me.lat, "lng", me.lng, "isAuthPhone", me.phone.isEmpty() ? 0 : 1,
                    "activityPushType", activityPushUrl.isEmpty() ? 0 : 1, "activityPushUrl", activityPushUrl);
        });
        ROUTES.put("/user/experience/draw", req -> {
            State.User me = State.me(req);
            String today = java.time.LocalDate.now().toString();
            int got = today.equals(DRAWN.put(me.userID, today)) ? 0 : DAY_EXPERIENCE;
            me.experience += got;
            return obj("status", 1, "experience", got);
        });
        ROUTES.put("/sys/notice", req -> {
            State.me(req);
            return eventNotice;
        });
        ROUTES.put("/user/passwd/update", req -> {
            State.User me = State.me(req);
            if (!me.password.equalsIgnoreCase(req.str("password"))) {
                throw new ApiStandIn.Fail(1005, "wrong password");
            }
            me.password = req.str("new_password");
            return ok();
        });
        ROUTES.put("/friendship/black", req -> {
            State.User me = State.me(req);
            State.User other = State.user(req.num("user_id"));
            me.blacklist.add(other.userID);
            me.following.remove(other.userID);
            return ok();
        });
        ROUTES.put("/friendship/black/destroy", req -> {
            State.User me = State.me(req);
            for (String id : req.str("user_ids").split(",")) {
                me.blacklist.remove(Long.valueOf(id.trim()));
            }
            return ok();
        });
        ROUTES.put("/blacklist/list", req -> {
            State.User me = State.me(req);
            List<Long> ids = new ArrayList<Long>(me.blacklist);
            int start = (int) req.num("start"), count = (int) Math.max(1, req.num("count"));
            JSONArray users = new JSONArray();
            for (int i = start; i < ids.size() && i < start + count; i++) {
                users.put(State.user(ids.get(i)).json(me));
            }
            int next = Math.min(ids.size(), start + count);
            return obj("status", 1, "users", users, "start", String.valueOf(next), "more", next < ids.size() ? 1 : 0);
        });
        ROUTES.put("/sys/settings/update", req -> {
            State.User me = State.me(req);
            String name = req.str("name");
            if (name.isEmpty()) {
                throw new ApiStandIn.Fail(1002, "no setting");
            }
            if (name.equals("SCHOOL_MODE") && req.str("value").equals("1") && !SCHOOL.contains(me.userID)) {
                throw new ApiStandIn.Fail(104, "school mode not activated");
            }
            settings(me).put(name, req.str("value"));
            return ok();
        });
        ROUTES.put("/sys/code/activate", req -> {
            State.User me = State.me(req);
            if (!CODES.remove(req.str("code").trim())) {
                throw new ApiStandIn.Fail(104, "invalid activation code");
            }
            SCHOOL.add(me.userID);
            settings(me).put("SCHOOL_MODE", "1");
            return ok();
        });
        ROUTES.put("/sys/complaint", req -> {
            State.User me = State.me(req);
            if (req.str("content").isEmpty() && req.str("image").isEmpty()) {
                throw new ApiStandIn.Fail(1002, "empty report");
            }
            COMPLAINTS.add(obj("from", me.userID, "flag", (int) req.num("flag"), "id", req.num("id"),
                    "content", req.str("content"), "image", req.str("image")));
            return ok();
        });
        // a minimal chat-image upload, used only while AccountRoutes (registered first) has none
        ROUTES.putIfAbsent("/upload/image/chat_image", req -> {
            byte[] file = req.files.isEmpty() ? null : req.files.values().iterator().next();
            if (file == null || file.length == 0) {
                throw new ApiStandIn.Fail(1002, "no file");
            }
            String url = ApiStandIn.store("chat.jpg", file);
            return obj("status", 1, "fid", url.substring(url.lastIndexOf('/') + 1), "url", url);
        });
    }
}
