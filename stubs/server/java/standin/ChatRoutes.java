/*
 * Stand-in backend: contacts, user and group lookups, chat backgrounds, chat uploads, activity-dynamic inboxes and
 * follower broadcasts. GROUPS is only what chat needs (title, owner, members, grade titles); the groups area keeps
 * the rest of a group's data.
 */
package standin;

import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatRoutes {
    /** A group as chat sees it. */
    public static final class Group {
        public final long GID;
        public long num, ownerUID;
        public String title = "", avatar = "";
        public final Set<Long> members = new LinkedHashSet<Long>();
        /** member → grade title shown in group chat */
        public final Map<Long, String> grades = new LinkedHashMap<Long, String>();

        Group(long id) {
            GID = id;
            num = id;
        }
    }

    public static final Map<Long, Group> GROUPS = new LinkedHashMap<Long, Group>();
    /** uploaded chat images: fid → url */
    public static final Map<String, String> FIDS = new LinkedHashMap<String, String>();
    /** activity dynamics per user: kind (comment, apply, invite, signin) → entries, newest last */
    static final Map<Long, Map<String, List<JSONObject>>> DYNAMICS = new LinkedHashMap<Long, Map<String, List<JSONObject>>>();
    /** follower broadcasts, oldest first: {user, text, image, createTime} plus "to" (the followers it reached) */
    static final List<JSONObject> BROADCASTS = new ArrayList<JSONObject>();
    /** users the service has let broadcast to their followers (/sys/user/constant's isFansRadioAuth) */
    public static final java.util.Set<Long> RADIO = new java.util.HashSet<Long>();
    static final JSONArray BACKGROUNDS = new JSONArray();

    private ChatRoutes() {
    }

    /** A group of the given owner and members, as the groups area would make it. */
    public static Group group(String title, State.User owner, State.User... members) {
        synchronized (State.class) {
            Group g = new Group(State.nextId());
            g.title = title;
            g.ownerUID = owner.userID;
            g.members.add(owner.userID);
            for (State.User m : members) {
                g.members.add(m.userID);
            }
            GROUPS.put(g.GID, g);
            return g;
        }
    }

    /** Adds an entry to a user's activity-dynamic inbox (kind: comment, apply, invite, signin), as activities do. */
    public static void dynamic(long uid, String kind, JSONObject entry) {
        synchronized (State.class) {
            DYNAMICS.computeIfAbsent(uid, k -> new LinkedHashMap<String, List<JSONObject>>())
                    .computeIfAbsent(kind, k -> new ArrayList<JSONObject>()).add(entry);
        }
    }

    static void register() {
        for (int i = 1; i <= 3; i++) {
            String url = ApiStandIn.store("chatbg" + i + ".png", png(0xFF000000 | (0x305070 * i)));
            BACKGROUNDS.put(obj("id", 1001 + i, "thumb", url, "image", url));
        }
        ROUTES.put("/friendship/count", req -> {
            State.User me = State.me(req);
            return ok("friendCount", friends(me).size(), "followingCount", me.following.size(),
                    "followerCount", followers(me).size());
        });
        ROUTES.put("/friendship/friend/list", req -> users(req, friends(State.user(req.num("user_id")))));
        ROUTES.put("/friendship/following/list", req -> users(req, new ArrayList<Long>(State.user(req.num("user_id")).following)));
        ROUTES.put("/friendship/follower/list", req -> users(req, followers(State.user(req.num("user_id")))));
        ROUTES.put("/user/search", req -> {
            State.me(req);
            for (State.User u : State.USERS.values()) {
                if (u.num == req.num("num")) {
                    return ok("userID", u.userID);
                }
            }
            throw new ApiStandIn.Fail(1011, "no such user");
        });
        ROUTES.put("/group/find", req -> {
            State.me(req);
            for (Group g : GROUPS.values()) {
                if (g.num == req.num("num")) {
                    return ok("GID", g.GID);
                }
            }
            throw new ApiStandIn.Fail(1301, "no such group");
        });
        ROUTES.put("/user/basic/info", req -> {
            State.User me = State.me(req);
            JSONArray users = new JSONArray();
            for (String p : req.str("params").split(";")) {
                State.User u = State.USERS.get(Long.parseLong("0" + p.split(",")[0].trim()));
                if (u != null) {
                    JSONObject o = u.json(me);
                    users.put(o.put("friendship", o.optInt("degree")).put("ts", 1).put("status", 1));
                }
            }
            return ok("users", users);
        });
        ROUTES.put("/group/basic/info", req -> {
            State.User me = State.me(req);
            JSONArray groups = new JSONArray();
            String[] p = req.str("params").split(",");
            for (int i = 0; i < p.length; i += 2) {
                Group g = GROUPS.get(Long.parseLong("0" + p[i].trim()));
                if (g != null) {
                    boolean in = g.members.contains(me.userID);
                    groups.put(obj("GID", g.GID, "ownerUID", g.ownerUID, "avatar", g.avatar, "memberCount", g.members.size(),
                            "role", g.ownerUID == me.userID ? 1 : in ? 2 : 0, "title", g.title, "type", 1, "state", 1,
                            "memberState", in ? 1 : 0, "ts", 1));
                }
            }
            return ok("groups", groups);
        });
        ROUTES.put("/group/user/grade/title", req -> {
            State.me(req);
            Group g = GROUPS.get(req.num("group_id"));
            JSONArray titles = new JSONArray();
            if (g != null) {
                Map<String, JSONArray> byTitle = new LinkedHashMap<String, JSONArray>();
                for (Map.Entry<Long, String> e : g.grades.entrySet()) {
                    byTitle.computeIfAbsent(e.getValue(), k -> new JSONArray()).put(e.getKey());
                }
                for (Map.Entry<String, JSONArray> e : byTitle.entrySet()) {
                    titles.put(obj("grade", e.getKey(), "userIDs", e.getValue()));
                }
            }
            return ok("gradeTitles", titles, "defaultGrade", "", "ts", 1);
        });
        ROUTES.put("/group/member/invite/confirm", req -> ok());
        ROUTES.put("/group/user/speak/request", req -> ok());
        ROUTES.put("/sys/chat/bg/list", req -> ok("images", BACKGROUNDS));
        ROUTES.put("/upload/image/chat_image", req -> upload(req, "chat.jpg"));
        ROUTES.put("/upload/audio/chat", req -> upload(req, "chat.mp3"));
        String[] kinds = {"comment", "dynamicComments", "apply", "dynamicApplys", "invite", "dynamicInvites",
                "signin", "dynamicSignIns"};
        for (int k = 0; k < kinds.length; k += 2) {
            String kind = kinds[k], key = kinds[k + 1];
            ROUTES.put("/activity/dynamic/" + kind, req -> {
                State.User me = State.me(req);
                List<JSONObject> all = DYNAMICS.getOrDefault(me.userID, new LinkedHashMap<String, List<JSONObject>>())
                        .getOrDefault(kind, new ArrayList<JSONObject>());
                List<JSONObject> newest = new ArrayList<JSONObject>();
                for (int i = all.size() - 1; i >= 0; i--) {
                    JSONObject e = new JSONObject(all.get(i).toString());
                    ActivityRoutes.Activity a = ActivityRoutes.ACTIVITIES.get(e.optLong("activityID"));
                    ActivityRoutes.Apply ap = a == null ? null : a.applies.get(e.getJSONObject("user").optLong("userID"));
                    if (kind.equals("apply") && ap != null) { // 1 waits for the owner, 2 is let in
                        e.put("dynamicType", ap.status == ActivityRoutes.CONFIRMED ? 2 : 1);
                    }
                    newest.add(e);
                }
                return page(req, newest, key);
            });
        }
        ApiStandIn.Route constant = ROUTES.get("/sys/user/constant");
        ROUTES.put("/sys/user/constant", req -> constant.handle(req).put("isFansRadioAuth", RADIO.contains(State.me(req).userID) ? 1 : 0));
        ROUTES.put("/message/broadcast/check", req -> {
            if (followers(State.me(req)).isEmpty()) {
                throw new ApiStandIn.Fail(1401, "you have no followers yet");
            }
            return ok();
        });
        ROUTES.put("/message/broadcast", req -> {
            State.User me = State.me(req);
            String url = FIDS.get(req.str("image"));
            if (url == null || req.str("text").trim().isEmpty()) {
                throw new ApiStandIn.Fail(1402, "text and photo are needed");
            }
            List<Long> to = followers(me);
            BROADCASTS.add(obj("user", me.json(null), "text", req.str("text"), "image", url,
                    "createTime", System.currentTimeMillis(), "to", new JSONArray(to)));
            for (long uid : to) {
                State.push(uid, obj("sid", 10, "rid", uid, "rtype", 1, "createtime", System.currentTimeMillis(),
                        "content", obj("mtype", 7, "text", me.nick + ": " + req.str("text"))));
            }
            return ok();
        });
        ROUTES.put("/message/broadcast/send/list", req -> broadcasts(req, true));
        ROUTES.put("/message/broadcast/recv/list", req -> broadcasts(req, false));
    }

    static JSONObject ok(Object... kv) throws Exception {
        JSONObject o = ApiStandIn.ok();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return o;
    }

    static List<Long> followers(State.User u) {
        List<Long> ids = new ArrayList<Long>();
        for (State.User o : State.USERS.values()) {
            if (o.following.contains(u.userID)) {
                ids.add(o.userID);
            }
        }
        return ids;
    }

    static List<Long> friends(State.User u) {
        List<Long> ids = followers(u);
        ids.retainAll(u.following);
        return ids;
    }

    /** One page of a list: start is the offset the app got back last time ("" or "null" for the first page). */
    static JSONObject page(ApiStandIn.Req req, List<?> all, String key) throws Exception {
        int start = (int) req.num("start"), count = (int) Math.max(1, req.num("count"));
        JSONArray items = new JSONArray();
        for (int i = start; i < Math.min(all.size(), start + count); i++) {
            items.put(all.get(i));
        }
        return ok(key, items, "start", start + items.length(), "more", start + items.length() < all.size() ? 1 : 0);
    }

    static JSONObject users(ApiStandIn.Req req, List<Long> ids) throws Exception {
        State.User me = State.me(req);
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (long id : ids) {
            all.add(State.user(id).json(me));
        }
        return page(req, all, "users");
    }

    static JSONObject broadcasts(ApiStandIn.Req req, boolean sent) throws Exception {
        State.User me = State.me(req);
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (int i = BROADCASTS.size() - 1; i >= 0; i--) {
            JSONObject b = BROADCASTS.get(i);
            boolean to = b.getJSONArray("to").toString().matches(".*\\b" + me.userID + "\\b.*");
            if (sent ? b.getJSONObject("user").getLong("userID") == me.userID : to) {
                mine.add(obj("user", b.get("user"), "text", b.get("text"), "image", b.get("image"),
                        "createTime", b.get("createTime")));
            }
        }
        return page(req, mine, "msgs");
    }

    static JSONObject upload(ApiStandIn.Req req, String name) throws Exception {
        if (req.files.isEmpty()) {
            throw new ApiStandIn.Fail(1501, "no file");
        }
        String url = ApiStandIn.store(name, req.files.values().iterator().next());
        String fid = String.valueOf(State.nextId());
        FIDS.put(fid, url);
        return ok("url", url, "fid", fid);
    }

    static byte[] png(int argb) {
        try {
            BufferedImage img = new BufferedImage(48, 80, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < 80; y++) {
                for (int x = 0; x < 48; x++) {
                    img.setRGB(x, y, argb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
