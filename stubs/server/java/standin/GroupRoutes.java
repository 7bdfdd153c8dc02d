/*
 * Stand-in backend: groups, headlines, grades and invitations. GROUPS is the group table (members with their roles
 * 1 owner, 2 member, 3 admin; settings, photos, grades, headline bids); members(gid) is what the chat stand-in needs to
 * relay group messages. Join requests reach the owner and admins as sid-14 system messages (content type 1, as
 * GroupMsgStore keeps them), answers reach the applicant as sid-14 types 2 (joined) and 4 (removed); an invitation
 * reaches the invitee as a chat message from the inviter with content mtype 8. The group classes and the two system
 * grade sets are a small seed.
 */
package standin;

import static standin.ApiStandIn.LOOPBACK;
import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupRoutes {
    static final int MAX_OWNED = 3, MAX_MEMBERS = 100, MAX_ADMIN = 2, MAX_HEADLINES = 4, MIN_BID = 10, PAGE = 20;
    static final String[] CLASSES = {"Sports", "Music", "Food", "Travel", "Games", "Study"};

    /** A grade set: six level names, lowest first. */
    static final class Grades {
        final int id;
        final String title;
        final String[] levels;
        final long groupID; // 0 for a system set

        Grades(int id, String title, String[] levels, long groupID) {
            this.id = id;
            this.title = title;
            this.levels = levels;
            this.groupID = groupID;
        }
    }

    public static final class Group {
        public final long GID;
        public long num, createTime;
        public String title = "", synopsis = "", address = "", avatar = "";
        public int groupClass, lat, lng, type, interestID, gradesID = 1;
        /** member → role (1 owner, 2 member, 3 admin), in joining order */
        public final Map<Long, Integer> members = new LinkedHashMap<Long, Integer>();
        /** member → {isBanMsg, isNotifyMsg} */
        final Map<Long, int[]> settings = new LinkedHashMap<Long, int[]>();
        public final List<String> photos = new ArrayList<String>();
        /** applicant → request text */
        public final Map<Long, String> requests = new LinkedHashMap<Long, String>();
        public long headline; // gold of its headline bid, 0 when not a headline

        Group(long id) {
            GID = id;
            num = id;
        }

        public long owner() {
            for (Map.Entry<Long, Integer> e : members.entrySet()) {
                if (e.getValue() == 1) {
                    return e.getKey();
                }
            }
            return 0;
        }

        int role(State.User u) {
            Integer r = u == null ? null : members.get(u.userID);
            return r == null ? 0 : r;
        }
    }

    public static final Map<Long, Group> GROUPS = new LinkedHashMap<Long, Group>();
    static final Map<Integer, Grades> GRADES = new LinkedHashMap<Integer, Grades>();
    /** invite id → {group, invitee} */
    public static final Map<Integer, long[]> INVITES = new LinkedHashMap<Integer, long[]>();
    static int nextGrade = 1, nextInvite = 1;

    private GroupRoutes() {
    }

    /** The members of a group (empty for none), for the chat stand-in's group messages. */
    public static Set<Long> members(long gid) {
        synchronized (State.class) {
            Group g = GROUPS.get(gid);
            return g == null ? new LinkedHashSet<Long>() : new LinkedHashSet<Long>(g.members.keySet());
        }
    }

    /** A new group of the given owner, as /group/create makes it (of the first class, without photos). */
    public static Group create(String title, String synopsis, long owner, int lat, int lng) {
        Group g = new Group(State.nextId());
        g.title = title;
        g.synopsis = synopsis;
        g.groupClass = 1;
        g.lat = lat;
        g.lng = lng;
        g.createTime = System.currentTimeMillis() / 1000;
        g.members.put(owner, 1);
        GROUPS.put(g.GID, g);
        return g;
    }

    static JSONObject ok(Object... kv) throws Exception {
        JSONObject o = ApiStandIn.ok();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return o;
    }

    /** Registers a route for the groups here; groups the chat area made for itself keep its earlier route. */
    static void chatGroupsToo(String path, ApiStandIn.Route route) {
        ApiStandIn.Route earlier = ROUTES.get(path);
        ROUTES.put(path, req -> earlier != null && !ours(req) ? earlier.handle(req) : route.handle(req));
    }

    /** Whether the request names a group made here: by group_id, or among the ids of its params (id,ts,id,ts...). */
    static boolean ours(ApiStandIn.Req req) {
        String[] p = req.has("group_id") ? new String[] {req.str("group_id")} : req.str("params").split(",");
        for (int i = 0; i < p.length; i += 2) {
            if (!p[i].trim().isEmpty() && GROUPS.containsKey(Long.parseLong(p[i].trim()))) {
                return true;
            }
        }
        return false;
    }

    static Group group(ApiStandIn.Req req) {
        Group g = GROUPS.get(req.num("group_id"));
        if (g == null) {
            throw new ApiStandIn.Fail(1301, "no such group");
        }
        return g;
    }

    /** Fails unless the user holds one of the roles. */
    static void need(Group g, State.User u, int... roles) {
        int r = g.role(u);
        for (int ok : roles) {
            if (r == ok) {
                return;
            }
        }
        throw new ApiStandIn.Fail(1302, "not allowed");
    }

    static List<Long> ids(String csv) {
        List<Long> out = new ArrayList<Long>();
        for (String s : csv.split(",")) {
            if (s.trim().length() > 0) {
                out.add(Long.parseLong(s.trim()));
            }
        }
        return out;
    }

    /** An uploaded file id as its loopback URL; a URL stays as it is. */
    static String fileUrl(String fid) {
        return ApiStandIn.FILES.containsKey(fid) ? LOOPBACK + "/files/" + fid : fid;
    }

    static void photos(Group g, String list) {
        g.photos.clear();
        for (String p : list.split(";")) {
            if (p.trim().length() > 0) {
                g.photos.add(fileUrl(p.trim()));
            }
        }
        g.avatar = g.photos.isEmpty() ? "" : g.photos.get(0);
    }

    /** A sid-14 system message about a group. */
    static void notice(long to, Group g, int type, JSONObject content) throws Exception {
        content.put("type", type).put("groupID", g.GID);
        State.push(to, obj("sid", 14, "rid", to, "rtype", 2, "msgid", State.nextId(),
                "createtime", System.currentTimeMillis(), "content", content));
    }

    /** A group row as the lists show it (GroupNearByInfo). */
    static JSONObject row(Group g, State.User me, int lat, int lng) {
        State.User owner = State.USERS.get(g.owner());
        return obj("gid", g.GID, "title", g.title, "avatar", g.avatar, "memberCount", g.members.size(),
                "maxMembers", MAX_MEMBERS, "role", g.role(me), "distance", State.distance(lat, lng, g.lat, g.lng),
                "gender", owner == null ? 0 : owner.gender, "synopsis", g.synopsis);
    }

    static JSONObject rows(List<Group> list, State.User me, int lat, int lng) {
        JSONArray a = new JSONArray();
        for (Group g : list) {
            a.put(row(g, me, lat, lng));
        }
        return obj("groups", a);
    }

    static List<Group> headlines() {
        List<Group> list = new ArrayList<Group>();
        for (Group g : GROUPS.values()) {
            if (g.headline > 0) {
                list.add(g);
            }
        }
        list.sort((a, b) -> Long.compare(b.headline, a.headline));
        return list.size() > MAX_HEADLINES ? list.subList(0, MAX_HEADLINES) : list;
    }

    static int owned(State.User me) {
        int n = 0;
        for (Group g : GROUPS.values()) {
            n += g.role(me) == 1 ? 1 : 0;
        }
        return n;
    }

    static void title(String title, String synopsis) {
        if (title.trim().isEmpty() || title.trim().length() > 10 || synopsis.trim().isEmpty() || synopsis.length() > 200) {
            throw new ApiStandIn.Fail(1303, "name of 1-10 and introduction of 1-200 characters");
        }
    }

    static Grades grades(Group g) {
        Grades s = GRADES.get(g.gradesID);
        return s == null ? GRADES.get(1) : s;
    }

    static void register() {
        GRADES.put(nextGrade, new Grades(nextGrade++, "Classic", new String[] {"Newbie", "Member", "Regular", "Veteran", "Elder", "Chief"}, 0));
        GRADES.put(nextGrade, new Grades(nextGrade++, "Stars", new String[] {"Spark", "Comet", "Moon", "Planet", "Sun", "Galaxy"}, 0));
        ROUTES.put("/sys/constant", req -> {
            JSONArray a = new JSONArray();
            for (int i = 0; i < CLASSES.length; i++) {
                a.put(obj("id", i + 1, "name", CLASSES[i]));
            }
            return ok(req.str("name").toLowerCase(), a);
        });
        ROUTES.put("/group/create", req -> {
            State.User me = State.me(req);
            title(req.str("title"), req.str("synopsis"));
            if (req.num("group_class") < 1 || req.num("group_class") > CLASSES.length || !req.has("photos")) {
                throw new ApiStandIn.Fail(1304, "a class and a photo are needed");
            }
            if (owned(me) >= MAX_OWNED) {
                throw new ApiStandIn.Fail(1305, "no more groups");
            }
            Group g = create(req.str("title").trim(), req.str("synopsis").trim(), me.userID, (int) req.num("lat"), (int) req.num("lng"));
            g.groupClass = (int) req.num("group_class");
            g.address = req.has("address") && !"null".equals(req.str("address")) ? req.str("address") : "";
            g.type = (int) req.num("type");
            g.interestID = (int) req.num("interest_id");
            photos(g, req.str("photos"));
            return ok("GID", g.GID);
        });
        ROUTES.put("/group/nearby/list", req -> {
            State.User me = State.me(req);
            int lat = (int) req.num("lat"), lng = (int) req.num("lng");
            List<Group> all = new ArrayList<Group>(GROUPS.values());
            all.sort((a, b) -> Long.compare(State.distance(lat, lng, a.lat, a.lng), State.distance(lat, lng, b.lat, b.lng)));
            long start = req.num("start"), count = req.num("count") > 0 ? req.num("count") : PAGE;
            List<Group> page = all.subList((int) Math.min(start, all.size()), (int) Math.min(start + count, all.size()));
            JSONObject o = rows(page, me, lat, lng);
            return ok("groups", o.get("groups"), "more", start + count < all.size() ? 1 : 0,
                    "surplus", MAX_OWNED - owned(me), "caption",
                    String.format("Each user may own %d groups、a group holds %d members", MAX_OWNED, MAX_MEMBERS));
        });
        ApiStandIn.Route chatFind = ROUTES.get("/group/find");
        ROUTES.put("/group/find", req -> {
            State.User me = State.me(req);
            if (req.has("num")) { // the chat's look-up by group number
                for (Group g : GROUPS.values()) {
                    if (g.num == req.num("num")) {
                        return ok("GID", g.GID);
                    }
                }
                if (chatFind != null) { // groups the chat area made for itself
                    return chatFind.handle(req);
                }
                throw new ApiStandIn.Fail(1301, "no such group");
            }
            String word = req.str("keyword").trim().toLowerCase();
            List<Group> found = new ArrayList<Group>();
            for (Group g : GROUPS.values()) {
                if (word.length() > 0 && (g.title.toLowerCase().contains(word) || String.valueOf(g.num).equals(word))) {
                    found.add(g);
                }
            }
            int start = (int) Math.min(req.num("start"), found.size()), end = Math.min(start + PAGE, found.size());
            return ok("groups", rows(found.subList(start, end), me, me.lat, me.lng).get("groups"), "start", end,
                    "more", end < found.size() ? 1 : 0);
        });
        ROUTES.put("/group/headlines/list", req -> {
            State.User me = State.me(req);
            return ok("groups", rows(headlines(), me, me.lat, me.lng).get("groups"));
        });
        ROUTES.put("/group/canheadlines/list", req -> {
            State.User me = State.me(req);
            List<Group> mine = new ArrayList<Group>();
            for (Group g : GROUPS.values()) {
                if (g.role(me) == 1 && g.headline == 0) {
                    mine.add(g);
                }
            }
            return ok("groups", rows(mine, me, me.lat, me.lng).get("groups"));
        });
        ROUTES.put("/group/headlines/gold", req -> {
            State.User me = State.me(req);
            List<Group> top = headlines();
            long max = top.isEmpty() ? 0 : top.get(0).headline;
            long min = top.size() < MAX_HEADLINES ? MIN_BID : top.get(top.size() - 1).headline + MIN_BID;
            return ok("userGold", me.gold, "maxGold", max, "minGold", min, "currentLength", top.size());
        });
        ROUTES.put("/group/headlines/bidding", req -> {
            State.User me = State.me(req);
            Group g = group(req);
            need(g, me, 1);
            long gold = req.num("gold");
            List<Group> top = headlines();
            long min = top.size() < MAX_HEADLINES ? MIN_BID : top.get(top.size() - 1).headline + MIN_BID;
            if (gold < min) {
                throw new ApiStandIn.Fail(1306, "bid at least " + min);
            }
            if (gold > me.gold) {
                throw new ApiStandIn.Fail(1307, "not enough gold");
            }
            me.gold -= gold;
            g.headline += gold;
            return ok();
        });
        ROUTES.put("/group/join/list", req -> {
            State.User me = State.me(req);
            JSONArray a = new JSONArray();
            for (Group g : GROUPS.values()) {
                if (g.role(me) != 0) {
                    a.put(obj("GID", g.GID, "title", g.title, "role", g.role(me), "avatar", g.avatar,
                            "memberCount", g.members.size(), "maxMemberCount", MAX_MEMBERS, "info", g.synopsis,
                            "ownerUID", g.owner(), "type", g.type, "state", 1, "memberState", 1));
                }
            }
            return ok("activityGroups", a);
        });
        ROUTES.put("/group/detail", req -> {
            State.User me = State.me(req);
            Group g = group(req);
            State.User owner = State.user(g.owner());
            JSONArray album = new JSONArray(), users = new JSONArray();
            for (int i = 0; i < g.photos.size(); i++) {
                album.put(obj("photoID", i + 1, "path", g.photos.get(i)));
            }
            for (long uid : g.members.keySet()) {
                State.User u = State.user(uid);
                users.put(obj("userID", uid, "avatar", u.avatar, "authenticate", 0));
            }
            int[] set = g.settings.getOrDefault(me.userID, new int[] {0, 1});
            return ok("GID", g.GID, "num", g.num, "title", g.title, "role", g.role(me), "maxAdmin", MAX_ADMIN,
                    "groupClass", obj("id", g.groupClass, "name", CLASSES[g.groupClass - 1]),
                    "owner", obj("userID", owner.userID, "nick", owner.nick, "avatar", owner.avatar),
                    "isBanMsg", set[0], "isNotifyMsg", set[1], "type", g.type, "state", 1,
                    "memberState", g.role(me) == 0 ? 0 : 1, "avatar", g.avatar, "address", g.address,
                    "interestID", g.interestID, "synopsis", g.synopsis, "createTime", g.createTime, "album", album,
                    "lat", g.lat, "lng", g.lng, "maxMembers", MAX_MEMBERS, "memberCount", g.members.size(),
                    "users", users, "shareInfo", obj("title", g.title, "share", g.synopsis,
                            "url", LOOPBACK + "/share/group/" + g.GID, "imageUrl", g.avatar));
        });
        ROUTES.put("/group/user/speak/request", req -> {
            State.User me = State.me(req);
            Group g = group(req);
            if (g.role(me) != 0) {
                throw new ApiStandIn.Fail(1308, "already a member");
            }
            if (g.members.size() >= MAX_MEMBERS) {
                throw new ApiStandIn.Fail(1309, "the group is full");
            }
            g.requests.put(me.userID, req.str("text"));
            for (Map.Entry<Long, Integer> e : g.members.entrySet()) {
                if (e.getValue() != 2) {
                    notice(e.getKey(), g, 1, obj("userID", me.userID, "nick", me.nick, "avatar", me.avatar,
                            "age", me.age(), "gender", me.gender, "text", req.str("text")));
                }
            }
            return ok();
        });
        ROUTES.put("/group/user/speak/request/confirm", req -> {
            State.User me = State.me(req);
            Group g = group(req);
            need(g, me, 1, 3);
            long uid = req.num("user_id");
            if (g.requests.remove(uid) == null) {
                throw new ApiStandIn.Fail(1310, "no such request");
            }
            if (req.num("flag") == 1 && g.role(State.user(uid)) == 0) {
                g.members.put(uid, 2);
                notice(uid, g, 2, new JSONObject());
            }
            return ok();
        });
        ROUTES.put("/group/quit", req -> {
            State.User me = State.me(req);
            Group g = group(req);
            need(g, me, 1, 2, 3);
            if (g.role(me) == 1) { // the owner dissolves the group
                GROUPS.remove(g.GID);
                for (long uid : g.members.keySet()) {
                    if (uid != me.userID) {
                        notice(uid, g, 4, new JSONObject());
                    }
                }
            } else {
                g.members.remove(me.userID);
            }
            return ok();
        });
        ROUTES.put("/group/user/settings/update", req -> {
            State.User me = State.me(req);
            Group g = group(req);
            need(g, me, 1, 2, 3);
            g.settings.put(me.userID, new int[] {(int) req.num("isBanMsg"), (int) req.num("isNotifyMsg")});
            return ok();
        });
        ROUTES.put("/group/info/update", req -> {
            State.User me = State.me(req);
            Group g = group(req);
            need(g, me, 1);
            title(req.str("title"), req.str("synopsis"));
            if (req.num("group_class") >= 1 && req.num("group_class") <= CLASSES.length) {
                g.groupClass = (int) req.num("group_class");
            }
            g.title = req.str("title").trim();
            g.synopsis = req.str("synopsis").trim();
            photos(g, req.str("photos"));
            return ok();
        });
        ROUTES.put("/group/user/list", req -> {
            State.User me = State.me(req);
            Group g = group(req);
            List<Long> all = new ArrayList<Long>(g.members.keySet());
            long start = Math.min(req.num("start"), all.size()), count = req.num("count");
            long end = count > 0 ? Math.min(start + count, all.size()) : all.size();
            JSONArray a = new JSONArray();
            for (long uid : all.subList((int) start, (int) end)) {
                a.put(State.user(uid).json(me).put("role", g.members.get(uid)));
            }
            return ok("users", a);
        });
        ROUTES.put("/group/user/remove", req -> {
            State.User me = State.me(req);
            Group g = group(req);
            need(g, me, 1, 3);
            for (long uid : ids(req.str("user_ids"))) {
                Integer r = g.members.get(uid);
                if (r == null || r == 1 || (r == 3 && g.role(me) != 1)) {
                    throw new ApiStandIn.Fail(1302, "not allowed");
                }
            }
            for (long uid : ids(req.str("user_ids"))) {
                g.members.remove(uid);
                notice(uid, g, 4, new JSONObject());
            }
            return ok();
        });
        ROUTES.put("/group/admin/edit", req -> {
            State.User me = State.me(req);
            Group g = group(req);
            need(g, me, 1);
            List<Long> add = ids(req.str("user_ids")), drop = ids(req.str("remove_user_ids"));
            int admins = 0;
            for (long uid : g.members.keySet()) {
                int r = g.members.get(uid);
                admins += (r == 3 && !drop.contains(uid)) || (r == 2 && add.contains(uid)) ? 1 : 0;
            }
            for (long uid : add) {
                if (g.members.get(uid) == null || g.members.get(uid) == 1) {
                    throw new ApiStandIn.Fail(1311, "not a member");
                }
            }
            if (admins > MAX_ADMIN) {
                throw new ApiStandIn.Fail(1312, "at most " + MAX_ADMIN + " admins");
            }
            for (long uid : drop) {
                g.members.replace(uid, 3, 2);
            }
            for (long uid : add) {
                g.members.replace(uid, 2, 3);
            }
            return ok();
        });
        chatGroupsToo("/group/user/grade/title", req -> {
            State.me(req);
            Group g = group(req);
            String[] lv = grades(g).levels;
            JSONArray owner = new JSONArray(), admins = new JSONArray();
            for (Map.Entry<Long, Integer> e : g.members.entrySet()) {
                (e.getValue() == 1 ? owner : e.getValue() == 3 ? admins : new JSONArray()).put(e.getKey());
            }
            return ok("gradeTitles", new JSONArray().put(obj("grade", lv[5], "userIDs", owner))
                    .put(obj("grade", lv[4], "userIDs", admins)), "defaultGrade", lv[0], "ts", System.currentTimeMillis());
        });
        ROUTES.put("/group/grade/title/list", req -> {
            State.me(req);
            Group g = group(req);
            JSONArray a = new JSONArray();
            for (Grades s : GRADES.values()) {
                if (s.groupID == 0 || s.groupID == g.GID) {
                    a.put(obj("id", s.id, "title", s.title, "details", String.join(" ", s.levels),
                            "system", s.groupID == 0 ? 1 : 0, "used", grades(g) == s ? 1 : 0));
                }
            }
            return ok("gradeTitles", a);
        });
        ROUTES.put("/group/grade/title/selected", req -> {
            State.User me = State.me(req);
            Group g = group(req);
            need(g, me, 1, 3);
            Grades s = GRADES.get((int) req.num("grade_id"));
            if (s == null || (s.groupID != 0 && s.groupID != g.GID)) {
                throw new ApiStandIn.Fail(1313, "no such grade");
            }
            g.gradesID = s.id;
            return ok();
        });
        ROUTES.put("/group/grade/title/delete", req -> {
            State.User me = State.me(req);
            Grades s = GRADES.get((int) req.num("grade_id"));
            if (s == null || s.groupID == 0) {
                throw new ApiStandIn.Fail(1314, "system grades stay");
            }
            Group g = GROUPS.get(s.groupID);
            need(g, me, 1, 3);
            GRADES.remove(s.id);
            return ok();
        });
        ROUTES.put("/group/grade/title/add", req -> {
            State.User me = State.me(req);
            Group g = group(req);
            need(g, me, 1, 3);
            String[] lv = new String[6];
            for (int i = 0; i < 6; i++) {
                lv[i] = req.str("lv_" + (i + 1)).trim();
                if (lv[i].isEmpty() || lv[i].length() > 4) {
                    throw new ApiStandIn.Fail(1315, "grade names of 1-4 characters");
                }
            }
            GRADES.put(nextGrade, new Grades(nextGrade++, "Custom", lv, g.GID));
            return ok();
        });
        ROUTES.put("/group/member/invite/request", req -> {
            State.User me = State.me(req);
            Group g = group(req);
            need(g, me, 1, 2, 3);
            List<Long> to = ids(req.str("user_ids"));
            if (to.isEmpty()) {
                throw new ApiStandIn.Fail(1316, "nobody to invite");
            }
            for (long uid : to) {
                if (g.role(State.user(uid)) != 0) {
                    continue;
                }
                int id = nextInvite++;
                INVITES.put(id, new long[] {g.GID, uid});
                JSONObject content = obj("mtype", 8, "text", me.nick + " invites you to " + g.title, "avatar", g.avatar,
                        "title", g.title, "gid", g.GID, "inviteID", id, "admin", g.role(me) == 2 ? 0 : 1,
                        "senderUserID", me.userID);
                State.push(uid, obj("sid", me.userID, "rid", uid, "rtype", 1, "msgid", State.nextId(),
                        "createtime", System.currentTimeMillis(), "content", content));
            }
            return ok();
        });
        ROUTES.put("/group/member/invite/confirm", req -> {
            State.User me = State.me(req);
            long[] inv = INVITES.get((int) req.num("invite_id"));
            if (inv == null || inv[1] != me.userID || !GROUPS.containsKey(inv[0])) {
                throw new ApiStandIn.Fail(1317, "no such invitation");
            }
            INVITES.remove((int) req.num("invite_id"));
            Group g = GROUPS.get(inv[0]);
            if (req.num("status") == 1 && g.role(me) == 0) {
                g.members.put(me.userID, 2);
            }
            return ok();
        });
        chatGroupsToo("/group/basic/info", req -> {
            State.User me = State.me(req);
            JSONArray a = new JSONArray();
            String[] p = req.str("params").split(",");
            for (int i = 0; i < p.length; i += 2) {
                Group g = p[i].trim().isEmpty() ? null : GROUPS.get(Long.parseLong(p[i].trim()));
                if (g != null) {
                    a.put(obj("GID", g.GID, "ownerUID", g.owner(), "avatar", g.avatar, "memberCount", g.members.size(),
                            "role", g.role(me), "title", g.title, "type", g.type, "state", 1,
                            "memberState", g.role(me) == 0 ? 0 : 1, "ts", 1));
                }
            }
            return ok("groups", a);
        });
        // friends (both follow) and followers, for the invitation screen, where the chat area has not put them
        ROUTES.putIfAbsent("/friendship/friend/list", req -> friends(req, true));
        ROUTES.putIfAbsent("/friendship/follower/list", req -> friends(req, false));
    }

    static JSONObject friends(ApiStandIn.Req req, boolean mutual) throws Exception {
        State.User me = State.me(req), of = State.user(req.num("user_id"));
        JSONArray a = new JSONArray();
        for (State.User u : State.USERS.values()) {
            if (u.following.contains(of.userID) && (!mutual || of.following.contains(u.userID))) {
                a.put(u.json(me));
            }
        }
        return ok("users", a, "start", String.valueOf(a.length()), "more", 0);
    }
}
