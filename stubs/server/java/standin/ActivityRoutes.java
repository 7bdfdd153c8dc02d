/*
 * Stand-in backend: nearby lists, activities, applies, comments and sign-in, the hot-movie list, the refresh banner
 * and share statistics. Activities live in memory; lists are filtered, sorted by distance from the position each
 * request gives, and paged. An apply, a comment, a confirm or a sign-in queues the chat message (system sender
 * 3/11/7/8/9) that the app files under its activity-dynamics contact.
 */
package standin;

import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;
import static standin.ApiStandIn.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActivityRoutes {
    /** Applicant states: waiting for the owner, confirmed; sign-in: 1 not yet, 3 signed in, 4 confirmed. */
    static final int PENDING = 2, CONFIRMED = 3;

    public static final class Apply {
        public final long userID;
        public int status = PENDING, signIn = 1;
        public long giftID;
        public int giftAmount;

        Apply(long userID) {
            this.userID = userID;
        }
    }

    public static final class Comment {
        final long id = State.nextId(), userID, refUserID;
        final String content;
        final long time = System.currentTimeMillis();

        Comment(long userID, long refUserID, String content) {
            this.userID = userID;
            this.refUserID = refUserID;
            this.content = content;
        }
    }

    public static final class Activity {
        public final long id = State.nextId(), owner;
        public String title, description, address, image = "", kind;
        public long beginTime, createTime = System.currentTimeMillis();
        public int mode, genderMode, expenseMode, giftMode, giftID, giftAmount, maxLimit, type, movieID, interestID;
        public int lat, lng, readCount;
        public final Map<Long, Apply> applies = new LinkedHashMap<Long, Apply>();
        public final List<Comment> comments = new ArrayList<Comment>();

        public Activity(long owner) {
            this.owner = owner;
        }

        int confirmed() {
            int n = 0;
            for (Apply a : applies.values()) {
                n += a.status == CONFIRMED ? 1 : 0;
            }
            return n;
        }

        /** 1 applying, 2 applying closed (full), 3 under way, 4 over. */
        int phase() {
            long now = System.currentTimeMillis();
            if (now >= beginTime + 4 * 3600 * 1000L) {
                return 4;
            }
            if (now >= beginTime) {
                return 3;
            }
            return confirmed() >= Math.max(1, maxLimit) ? 2 : 1;
        }
    }

    public static final Map<Long, Activity> ACTIVITIES = new LinkedHashMap<Long, Activity>();
    /** Share statistics posted by the app: "flag/type/status" → count. */
    public static final Map<String, Integer> SHARES = new LinkedHashMap<String, Integer>();
    static final String[][] MOVIES = {{"1", "The Long Night", "8.1"}, {"2", "Summer Rain", "7.4"}, {"3", "City Lights", "9.0"}};
    static final String[] DEFAULT_TITLES = {"Dinner together", "See a movie", "Sing together", "Sport together", "Go out together", ""};

    private ActivityRoutes() {
    }

    /** The n activities (not yet over) nearest to the point, nearest first. */
    public static List<Activity> nearest(int lat, int lng, int n) {
        synchronized (State.class) {
            List<Activity> l = sorted(lat, lng);
            return new ArrayList<Activity>(l.subList(0, Math.min(n, l.size())));
        }
    }

    /** Ids of the last places the user's activities were at, newest first, distinct. */
    static List<Integer> placesUsedBy(long userID, int n) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        List<Activity> mine = new ArrayList<Activity>(ACTIVITIES.values());
        Collections.reverse(mine);
        for (Activity a : mine) {
            if (a.owner == userID && a.interestID > 0 && ids.size() < n) {
                ids.add(a.interestID);
            }
        }
        return new ArrayList<Integer>(ids);
    }

    static int countAt(int interestID) {
        int n = 0;
        for (Activity a : ACTIVITIES.values()) {
            n += a.interestID == interestID ? 1 : 0;
        }
        return n;
    }

    static List<Activity> sorted(final int lat, final int lng) {
        List<Activity> l = new ArrayList<Activity>();
        for (Activity a : ACTIVITIES.values()) {
            if (a.phase() < 4) {
                l.add(a);
            }
        }
        Collections.sort(l, new Comparator<Activity>() {
            @Override
            public int compare(Activity a, Activity b) {
                return Long.compare(State.distance(lat, lng, a.lat, a.lng), State.distance(lat, lng, b.lat, b.lng));
            }
        });
        return l;
    }

    static Activity act(ApiStandIn.Req req) {
        Activity a = ACTIVITIES.get(req.num("activity_id"));
        if (a == null) {
            throw new ApiStandIn.Fail(1031, "no such activity");
        }
        return a;
    }

    static Activity own(ApiStandIn.Req req, State.User me) {
        Activity a = act(req);
        if (a.owner != me.userID) {
            throw new ApiStandIn.Fail(1032, "not your activity");
        }
        return a;
    }

    /** Queues the chat message the app files under the activity-dynamics contact (50). */
    static void notify(long to, long from, int sysUser, String text) throws org.json.JSONException {
        if (to == from) {
            return;
        }
        State.User u = State.user(from);
        JSONObject content = obj("mtype", 7, "text", text, "senderUserID", from, "lat", u.lat, "lng", u.lng, "distance", 0);
        State.push(to, obj("msgid", State.nextId(), "sid", sysUser, "rid", to, "rtype", 1,
                "createtime", System.currentTimeMillis(), "content", content));
    }

    /** An entry of the owner's activity-news inbox (ChatRoutes' /activity/dynamic/...). */
    static JSONObject news(State.User from, Activity a, String content) throws org.json.JSONException {
        return obj("user", from.json(null), "activityID", a.id, "content", content, "createTime", System.currentTimeMillis());
    }

    /** The activity as WJActivityInfo reads it, seen by viewer at (lat, lng). */
    static JSONObject json(Activity a, State.User viewer, int lat, int lng) throws org.json.JSONException {
        JSONObject o = obj("activityID", a.id, "title", a.title, "description", a.description, "address", a.address,
                "image", a.image, "beginTime", a.beginTime, "createTime", a.createTime, "activityMode", a.mode,
                "genderMode", a.genderMode, "expenseMode", a.expenseMode, "giftMode", a.giftMode,
                "maxLimitCount", a.maxLimit, "lat", a.lat, "lng", a.lng, "distance", State.distance(lat, lng, a.lat, a.lng),
                "user", State.user(a.owner).json(viewer), "applyCount", a.applies.size(), "confirmCount", a.confirmed(),
                "commentCount", a.comments.size(), "readCount", a.readCount, "type", a.type, "statusCheck", 0,
                "activityPhase", a.phase(), "shareUrl", ApiStandIn.LOOPBACK + "/activity/share?activity_id=" + a.id,
                "activityUnitInfoType", 0);
        JSONArray applyUsers = new JSONArray(), signIn = new JSONArray();
        for (Apply ap : a.applies.values()) {
            applyUsers.put(State.user(ap.userID).json(viewer));
            if (ap.signIn >= 3) {
                signIn.put(State.user(ap.userID).json(viewer));
            }
        }
        o.put("applyUsers", applyUsers).put("signInUsers", signIn);
        if (a.giftMode == 3 && a.giftID > 0) {
            o.put("giftPublish", obj("amount", a.giftAmount, "gift", obj("giftID", a.giftID)));
        }
        JSONObject place = a.interestID > 0 ? InterestRoutes.place(a.interestID) : null;
        if (place != null && place.getJSONArray("deals").length() > 0) {
            o.put("order", obj("title", place.getJSONArray("deals").getJSONObject(0).getString("title"),
                    "url", InterestRoutes.url(place), "businessName", place.getString("name")));
        }
        for (String[] m : MOVIES) {
            if (Integer.parseInt(m[0]) == a.movieID) {
                o.put("movie", obj("title", m[1], "url", ApiStandIn.LOOPBACK + "/activity/movie?movie_id=" + m[0]));
            }
        }
        int role = 0, status = 0;
        if (viewer != null) {
            Apply mine = a.applies.get(viewer.userID);
            role = viewer.userID == a.owner ? 1 : mine != null ? 2 : 0;
            status = mine == null ? (a.phase() == 1 ? 1 : 2)
                    : mine.status == CONFIRMED ? 4 : a.phase() == 1 ? 3 : 5;
        }
        return o.put("activityJoinRole", role).put("activityJoinStatus", status);
    }

    static JSONObject list(List<Activity> l, State.User me, ApiStandIn.Req req) throws org.json.JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Activity a : l) {
            rows.add(json(a, me, req.has("lat") ? (int) req.num("lat") : me.lat, req.has("lng") ? (int) req.num("lng") : me.lng));
        }
        return InterestRoutes.page(rows, (int) req.num("start"), (int) req.num("count"), "activities");
    }

    static List<Activity> byUser(long userID, boolean created) {
        List<Activity> l = new ArrayList<Activity>();
        for (Activity a : ACTIVITIES.values()) {
            if (created ? a.owner == userID : a.applies.containsKey(userID)) {
                l.add(0, a);
            }
        }
        return l;
    }

    static JSONObject signInfo(Activity a, long userID, State.User viewer) throws org.json.JSONException {
        Apply ap = a.applies.get(userID);
        return obj("user", State.user(userID).json(viewer), "joinRole", userID == a.owner ? 1 : 2,
                "signInStatus", ap == null ? 2 : ap.signIn, "giftInfo", ap != null && ap.giftID > 0
                        ? "gift " + ap.giftID + " x" + ap.giftAmount : "");
    }

    private static String listBanner;

    /** The loopback URL of the lists' banner image, stored on first use. */
    static synchronized String listBanner() throws java.io.IOException {
        if (listBanner == null) {
            listBanner = ApiStandIn.store("banner.png",
                    java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/resources/banner.png")));
        }
        return listBanner;
    }

    /** Stores where the user is, unless the app sent no position. */
    static void locate(State.User me, int lat, int lng) {
        if (lat != 0 || lng != 0) {
            me.lat = lat;
            me.lng = lng;
            me.locationRefreshTime = System.currentTimeMillis();
        }
    }

    static void register() {
        ROUTES.put("/lbs/nearby_activity/list", req -> {
            State.User me = State.me(req);
            List<Activity> l = new ArrayList<Activity>();
            int mode = (int) req.num("limit_count"), gender = (int) req.num("gender");
            for (Activity a : sorted((int) req.num("lat"), (int) req.num("lng"))) {
                if ((gender == 0 || State.user(a.owner).gender == gender)
                        && (mode == 0 || (mode == 1 ? a.mode == 1 : a.mode == 2 && (mode == 2) == (a.maxLimit < 6)))
                        && (req.num("expense_mode") == 0 || req.num("expense_mode") == a.expenseMode)) {
                    l.add(a);
                }
            }
            return list(l, me, req);
        });
        ROUTES.put("/lbs/user/update", req -> {
            locate(State.me(req), (int) req.num("lat"), (int) req.num("lng"));
            return ok();
        });
        ROUTES.put("/lbs/nearby_user/list", req -> {
            final State.User me = State.me(req);
            final int lat = (int) req.num("lat"), lng = (int) req.num("lng");
            locate(me, lat, lng);
            String t = req.str("latest_time");
            long window = t.endsWith("m") ? 60000L : t.endsWith("h") ? 3600000L : 86400000L;
            window *= Math.max(1, t.length() > 1 ? Long.parseLong(t.substring(0, t.length() - 1).replaceAll("\\D", "0")) : 3);
            List<State.User> users = new ArrayList<State.User>();
            for (State.User u : State.USERS.values()) {
                if (u != me && (req.num("gender") == 0 || u.gender == req.num("gender"))
                        && System.currentTimeMillis() - u.locationRefreshTime <= window
                        && !u.blacklist.contains(me.userID)) {
                    users.add(u);
                }
            }
            Collections.sort(users, new Comparator<State.User>() {
                @Override
                public int compare(State.User a, State.User b) {
                    return Long.compare(State.distance(lat, lng, a.lat, a.lng), State.distance(lat, lng, b.lat, b.lng));
                }
            });
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (State.User u : users) {
                rows.add(u.json(me).put("distance", State.distance(lat, lng, u.lat, u.lng)));
            }
            return InterestRoutes.page(rows, (int) req.num("start"), (int) req.num("count"), "lbsInfos");
        });
        ROUTES.put("/sys/banner", req -> {
            if ("1".equals(req.str("type"))) {
                return SysRoutes.openScreenAd();
            }
            State.me(req);
            // the lists' banner: the image in stubs/server/resources/banner.png
            return ok().put("title", "Meet people nearby").put("imageUrl", "").put("showShareButton", 0)
                    .put("url", listBanner()).put("link", "").put("share", "").put("useWebTitle", 0);
        });
        ROUTES.put("/operations/share/statistics", req -> {
            State.me(req);
            String k = req.str("flag") + "/" + req.str("type") + "/" + req.str("status");
            SHARES.put(k, SHARES.containsKey(k) ? SHARES.get(k) + 1 : 1);
            return ok();
        });
        ROUTES.put("/activity/create/check", req -> {
            State.me(req);
            int cat = (int) req.num("cat_id");
            boolean places = cat >= 0 && cat < 5 || req.num("interest_id") > 0;
            return ok().put("publish", 1).put("publishInfo", "").put("attachImage", 1).put("attachImageInfo", "")
                    .put("orderSwitch", places ? 1 : 0).put("orderUID", places ? String.valueOf(State.nextId()) : "")
                    .put("defaultTitle", cat >= 0 && cat < DEFAULT_TITLES.length ? DEFAULT_TITLES[cat] : "");
        });
        ROUTES.put("/activity/create", req -> {
            State.User me = State.me(req);
            if (req.str("title").trim().isEmpty()) {
                throw new ApiStandIn.Fail(1033, "title is empty");
            }
            if (req.str("address").trim().isEmpty()) {
                throw new ApiStandIn.Fail(1034, "address is empty");
            }
            Activity a = new Activity(me.userID);
            a.title = req.str("title").trim();
            a.description = req.str("description");
            a.address = req.str("address");
            a.kind = req.str("kind");
            a.beginTime = req.num("begin_time");
            a.mode = (int) req.num("activity_mode");
            a.genderMode = (int) req.num("gender_mode");
            a.expenseMode = (int) req.num("expense_mode");
            a.giftMode = (int) req.num("gift_mode");
            a.giftID = (int) req.num("gift_id");
            a.giftAmount = (int) req.num("gift_amount");
            a.maxLimit = a.mode == 1 ? 1 : (int) req.num("max_limit_count");
            a.type = (int) req.num("type");
            a.movieID = (int) req.num("movie_id");
            a.interestID = (int) req.num("interest_id");
            JSONObject place = a.interestID > 0 ? InterestRoutes.place(a.interestID) : null;
            a.lat = place != null ? place.getInt("lat") : (int) req.num("lat");
            a.lng = place != null ? place.getInt("lng") : (int) req.num("lng");
            if (req.has("image")) {
                a.image = ApiStandIn.FILES.containsKey(req.str("image")) ? ApiStandIn.LOOPBACK + "/files/" + req.str("image")
                        : req.str("image");
            }
            ACTIVITIES.put(a.id, a);
            return ok().put("activityID", a.id).put("statusCheck", 0);
        });
        ROUTES.put("/activity/detail", req -> {
            State.User me = State.me(req);
            Activity a = act(req);
            a.readCount++;
            return json(a, me, me.lat, me.lng).put("status", 1).put("code", 0).put("msg", "");
        });
        ROUTES.put("/activity/comment/list", req -> {
            State.User me = State.me(req);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            List<Comment> l = new ArrayList<Comment>(act(req).comments);
            Collections.reverse(l);
            for (Comment c : l) {
                JSONObject o = obj("commentID", c.id, "content", c.content, "createTime", c.time, "user",
                        State.user(c.userID).json(me), "flag", 0);
                if (c.refUserID > 0) {
                    o.put("refUser", State.user(c.refUserID).json(me));
                }
                rows.add(o);
            }
            return InterestRoutes.page(rows, (int) req.num("start"), (int) req.num("count"), "comments");
        });
        ROUTES.put("/activity/comment/create", req -> {
            State.User me = State.me(req);
            Activity a = act(req);
            if (req.str("content").trim().isEmpty()) {
                throw new ApiStandIn.Fail(1035, "comment is empty");
            }
            long ref = 0;
            for (Comment c : a.comments) {
                ref = c.id == req.num("comment_id") ? c.userID : ref;
            }
            a.comments.add(new Comment(me.userID, ref, req.str("content")));
            notify(a.owner, me.userID, 11, me.nick + " commented on " + a.title + ": " + req.str("content"));
            ChatRoutes.dynamic(a.owner, "comment", news(me, a, req.str("content")).put("flag", 1));
            if (ref > 0 && ref != a.owner) {
                notify(ref, me.userID, 11, me.nick + " replied on " + a.title + ": " + req.str("content"));
            }
            return ok();
        });
        ROUTES.put("/activity/comment/destroy", req -> {
            State.User me = State.me(req);
            for (Activity a : ACTIVITIES.values()) {
                for (Comment c : a.comments) {
                    if (c.id == req.num("comment_id")) {
                        if (c.userID != me.userID && a.owner != me.userID) {
                            throw new ApiStandIn.Fail(1036, "not your comment");
                        }
                        a.comments.remove(c);
                        return ok();
                    }
                }
            }
            throw new ApiStandIn.Fail(1037, "no such comment");
        });
        ROUTES.put("/activity/apply", req -> {
            State.User me = State.me(req);
            Activity a = act(req);
            if (a.owner == me.userID || a.applies.containsKey(me.userID)) {
                throw new ApiStandIn.Fail(1038, "already in this activity");
            }
            if (a.phase() != 1) {
                throw new ApiStandIn.Fail(1039, "applying has closed");
            }
            if (a.genderMode != 0 && a.genderMode != me.gender) {
                throw new ApiStandIn.Fail(1040, "this activity is for the other gender");
            }
            if (a.giftMode == 3 && req.num("gift_id") <= 0) {
                throw new ApiStandIn.Fail(1041, "this activity asks for a gift");
            }
            Apply ap = new Apply(me.userID);
            ap.giftID = req.num("gift_id");
            ap.giftAmount = (int) req.num("gift_amount");
            a.applies.put(me.userID, ap);
            notify(a.owner, me.userID, 3, me.nick + " applied for " + a.title);
            ChatRoutes.dynamic(a.owner, "apply", news(me, a, a.title));
            return ok();
        });
        ROUTES.put("/activity/apply/destroy", req -> {
            State.User me = State.me(req);
            Activity a = act(req);
            Apply ap = a.applies.get(me.userID);
            if (ap == null || ap.status == CONFIRMED) {
                throw new ApiStandIn.Fail(1042, ap == null ? "not applied" : "already confirmed");
            }
            a.applies.remove(me.userID);
            notify(a.owner, me.userID, 4, me.nick + " cancelled the application for " + a.title);
            return ok();
        });
        ROUTES.put("/activity/apply/confirm", req -> {
            State.User me = State.me(req);
            Activity a = own(req, me);
            Apply ap = a.applies.get(req.num("user_id"));
            if (ap == null) {
                throw new ApiStandIn.Fail(1043, "no such applicant");
            }
            if (ap.status != CONFIRMED && a.confirmed() >= Math.max(1, a.maxLimit)) {
                throw new ApiStandIn.Fail(1044, "the activity is full");
            }
            ap.status = CONFIRMED;
            notify(ap.userID, me.userID, 7, me.nick + " accepted you for " + a.title);
            return ok();
        });
        ROUTES.put("/activity/apply/user_list", req -> {
            State.User me = State.me(req);
            Activity a = act(req);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (Apply ap : a.applies.values()) {
                rows.add(obj("user", State.user(ap.userID).json(me), "gift", obj("giftID", ap.giftID, "amount", ap.giftAmount),
                        "applyConfirmStatus", a.owner != me.userID ? 1 : ap.status));
            }
            return InterestRoutes.page(rows, (int) req.num("start"), (int) req.num("count"), "users");
        });
        ROUTES.put("/activity/destroy", req -> {
            State.User me = State.me(req);
            Activity a = own(req, me);
            ACTIVITIES.remove(a.id);
            for (Apply ap : a.applies.values()) {
                notify(ap.userID, me.userID, 4, a.title + " was cancelled");
            }
            return ok();
        });
        ROUTES.put("/activity/join/info", req -> {
            State.User me = State.me(req);
            Activity a = act(req);
            if (a.owner != me.userID && (a.applies.get(me.userID) == null || a.applies.get(me.userID).status != CONFIRMED)) {
                throw new ApiStandIn.Fail(1045, "not a member of this activity");
            }
            JSONArray others = new JSONArray();
            for (Long uid : members(a)) {
                if (uid != me.userID) {
                    others.put(signInfo(a, uid, me));
                }
            }
            return ok().put("activity", json(a, me, me.lat, me.lng)).put("meSignInfo", signInfo(a, me.userID, me))
                    .put("othersSignInfo", others);
        });
        ROUTES.put("/activity/signin", req -> {
            State.User me = State.me(req);
            Activity a = act(req);
            Apply ap = a.applies.get(me.userID);
            if (ap == null || ap.status != CONFIRMED || ap.signIn != 1) {
                throw new ApiStandIn.Fail(1046, "you can't sign in to this activity");
            }
            ap.signIn = 3;
            notify(a.owner, me.userID, 8, me.nick + " signed in at " + a.title);
            ChatRoutes.dynamic(a.owner, "signin", news(me, a, a.title));
            return ok();
        });
        ROUTES.put("/activity/signin/confirm", req -> {
            State.User me = State.me(req);
            Activity a = own(req, me);
            Apply ap = a.applies.get(req.num("user_id"));
            if (ap == null || ap.signIn != 3) {
                throw new ApiStandIn.Fail(1047, "this user has not signed in");
            }
            ap.signIn = 4;
            notify(ap.userID, me.userID, 9, me.nick + " confirmed your sign-in at " + a.title);
            return ok();
        });
        ROUTES.put("/activity/signin_user/list", req -> {
            State.User me = State.me(req);
            Activity a = act(req);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (Apply ap : a.applies.values()) {
                if (ap.signIn >= 3) {
                    rows.add(obj("user", State.user(ap.userID).json(me), "signInConfirmStatus", ap.signIn == 4 ? 1 : 0));
                }
            }
            return InterestRoutes.page(rows, (int) req.num("start"), (int) req.num("count"), "users");
        });
        ROUTES.put("/activity/create/list", req -> {
            State.User me = State.me(req);
            return list(byUser(req.num("user_id") == 0 ? me.userID : req.num("user_id"), true), me, req);
        });
        ROUTES.put("/activity/apply/by_user", req -> {
            State.User me = State.me(req);
            return list(byUser(req.num("user_id") == 0 ? me.userID : req.num("user_id"), false), me, req);
        });
        ROUTES.put("/activity/movie/list", req -> {
            State.me(req);
            JSONArray movies = new JSONArray();
            for (String[] m : MOVIES) {
                movies.put(obj("movieID", Integer.parseInt(m[0]), "title", m[1], "score", Double.parseDouble(m[2])));
            }
            return ok().put("movies", movies);
        });
        ROUTES.putIfAbsent("/upload/image/avatar", req -> {
            byte[] f = req.files.get("file");
            if (f == null || f.length == 0) {
                throw new ApiStandIn.Fail(1048, "no file");
            }
            String url = ApiStandIn.store("photo.jpg", f);
            return ok().put("fid", url.substring(url.lastIndexOf('/') + 1)).put("url", url);
        });
    }

    /** The owner and the confirmed applicants. */
    static List<Long> members(Activity a) {
        List<Long> l = new ArrayList<Long>();
        l.add(a.owner);
        for (Apply ap : a.applies.values()) {
            if (ap.status == CONFIRMED) {
                l.add(ap.userID);
            }
        }
        return l;
    }
}
