/*
 * Stand-in backend state, kept in memory for the life of the process (see ApiStandIn): users, sessions, follows and
 * the chat messages waiting for each user. Each area keeps its own tables in its Routes class and uses these.
 */
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class State {
    private static final AtomicLong IDS = new AtomicLong(1000);

    /** A user as the app's WJUserInfo reads it. Positions are micro-degrees, like the app's Point. */
    public static final class User {
        public final long userID;
        public long num;
        public String account = "", email = "", phone = "", password = "";
        public String nick = "", avatar = "", signature = "", wallPaper = "";
        public int gender, lat, lng, profession, level = 1;
        public long birthday, gold, charm, experience, locationRefreshTime;
        /** third-party identities: "type:id" (type as the app sends it) */
        public final Set<String> thirdParty = new LinkedHashSet<String>();
        public final Set<Long> following = new LinkedHashSet<Long>();
        public final Set<Long> blacklist = new LinkedHashSet<Long>();

        User(long id) {
            userID = id;
            num = id;
        }

        public int age() {
            if (birthday <= 0) {
                return 0;
            }
            java.util.Calendar b = java.util.Calendar.getInstance();
            b.setTimeInMillis(birthday * 1000);
            java.util.Calendar now = java.util.Calendar.getInstance();
            int age = now.get(java.util.Calendar.YEAR) - b.get(java.util.Calendar.YEAR);
            return now.get(java.util.Calendar.DAY_OF_YEAR) < b.get(java.util.Calendar.DAY_OF_YEAR) ? age - 1 : age;
        }

        /** The fields the app's WJUserInfo parses, as seen by viewer (null for none). */
        public JSONObject json(User viewer) {
            JSONObject o = ApiStandIn.obj("userID", userID, "num", num, "nick", nick, "avatar", avatar, "gender", gender,
                    "birthday", birthday, "age", age(), "signature", signature, "lat", lat, "lng", lng,
                    "profession", profession, "level", level, "gold", gold, "charm", charm, "experience", experience,
                    "wallPaper", wallPaper, "locationRefreshTime", locationRefreshTime);
            if (viewer != null) {
                try {
                    o.put("distance", distance(viewer.lat, viewer.lng, lat, lng));
                    o.put("degree", (viewer.following.contains(userID) ? 1 : 0) + (following.contains(viewer.userID) ? 2 : 0));
                } catch (org.json.JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            return o;
        }
    }

    public static final Map<Long, User> USERS = new LinkedHashMap<Long, User>();
    public static final Map<String, Long> SESSIONS = new LinkedHashMap<String, Long>();
    /** Chat messages (protocol 21004 bodies) not yet delivered, per user; the chat stand-in sends them. */
    public static final Map<Long, List<JSONObject>> INBOX = new LinkedHashMap<Long, List<JSONObject>>();
    /** Called when a message is queued for a user, so an online user gets it at once. */
    public static volatile Runnable onPush;

    private State() {
    }

    public static long nextId() {
        return IDS.incrementAndGet();
    }

    public static User newUser() {
        User u = new User(nextId());
        USERS.put(u.userID, u);
        return u;
    }

    public static User find(String accountOrPhone) {
        for (User u : USERS.values()) {
            if (accountOrPhone.length() > 0 && (accountOrPhone.equals(u.account) || accountOrPhone.equals(u.email)
                    || accountOrPhone.equals(u.phone) || accountOrPhone.equals(String.valueOf(u.num)))) {
                return u;
            }
        }
        return null;
    }

    /** A new session key for the user. */
    public static String login(User u) {
        String key = java.util.UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(key, u.userID);
        return key;
    }

    /** The user whose session key the request carries, or a failure the app shows as "not logged in". */
    public static User me(ApiStandIn.Req req) {
        Long id = SESSIONS.get(req.str("_key"));
        if (id == null) {
            throw new ApiStandIn.Fail(1001, "not logged in");
        }
        return USERS.get(id);
    }

    public static User user(long id) {
        User u = USERS.get(id);
        if (u == null) {
            throw new ApiStandIn.Fail(1011, "no such user");
        }
        return u;
    }

    /** Queues a chat message for a user; the chat stand-in delivers it now or at the user's next login. */
    public static void push(long toUser, JSONObject message) {
        List<JSONObject> box = INBOX.get(toUser);
        if (box == null) {
            box = new ArrayList<JSONObject>();
            INBOX.put(toUser, box);
        }
        box.add(message);
        Runnable r = onPush;
        if (r != null) {
            r.run();
        }
    }

    /** Metres between two points given in micro-degrees. */
    public static long distance(int lat1, int lng1, int lat2, int lng2) {
        double p1 = Math.toRadians(lat1 / 1e6), p2 = Math.toRadians(lat2 / 1e6);
        double dp = p2 - p1, dl = Math.toRadians((lng2 - lng1) / 1e6);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
