/*
 * Stand-in backend: user spaces, profiles, photo walls, wallpapers, follows, remarks, invites, blacklists and credit
 * scores. A viewer's remark for a user replaces that user's nick in what the viewer gets; follows give the space's
 * friendship; every rating moves the rated user's score and level once per rater. The system wallpapers are a small
 * seed of solid-colour pictures made at start. Routes other areas own (uploads, third-party bind, free flowers,
 * blacklist) are put only where that area has not registered them.
 */
package standin;

import static standin.ApiStandIn.LOOPBACK;
import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;
import static standin.ApiStandIn.ok;
import static standin.ApiStandIn.store;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SpaceRoutes {
    /** Profile fields beyond State.User, per user: company, school, hobby, regularLocation, description. */
    public static final Map<Long, Map<String, String>> PROFILE = new HashMap<Long, Map<String, String>>();
    /** Photo wall per user, in order: {photoID, path}. */
    public static final Map<Long, List<Object[]>> PHOTOS = new HashMap<Long, List<Object[]>>();
    /** Visitors per user, latest last. */
    public static final Map<Long, LinkedHashSet<Long>> VISITORS = new HashMap<Long, LinkedHashSet<Long>>();
    /** Remarks per viewer: user → remark. */
    public static final Map<Long, Map<Long, String>> REMARKS = new HashMap<Long, Map<Long, String>>();
    /** Credit score per user and the raters who scored them. */
    public static final Map<Long, Integer> SCORES = new HashMap<Long, Integer>();
    static final Map<Long, Set<Long>> RATERS = new HashMap<Long, Set<Long>>();
    static final Map<Long, Set<Long>> INVITED = new HashMap<Long, Set<Long>>();
    /** System wallpapers: id → URL; the id each user chose (0 for an own photo). */
    static final Map<Integer, String> WALLPAPERS = new LinkedHashMap<Integer, String>();
    static final Map<Long, Integer> SELECTED = new HashMap<Long, Integer>();
    /** Free flowers a user sent today and received in all. */
    /** Free gifts (flowers, balls) each user has received; HotRoutes counts them. */
    public static final Map<Long, Integer> FLOWERS = new HashMap<Long, Integer>();

    private SpaceRoutes() {
    }


    static <K, V> V get(Map<K, V> map, K key, V empty) {
        V v = map.get(key);
        if (v == null) {
            map.put(key, v = empty);
        }
        return v;
    }

    /** A user as viewer sees them, with profile, score and the viewer's remark for a nick. */
    static JSONObject user(State.User u, State.User viewer) throws Exception {
        JSONObject o = u.json(viewer);
        for (Map.Entry<String, String> e : get(PROFILE, u.userID, new HashMap<String, String>()).entrySet()) {
            o.put(e.getKey(), e.getValue());
        }
        String remark = viewer == null ? null : get(REMARKS, viewer.userID, new HashMap<Long, String>()).get(u.userID);
        if (remark != null) {
            o.put("nick", remark);
        }
        int score = get(SCORES, u.userID, 0);
        boolean canScore = viewer != null && viewer != u && !get(RATERS, u.userID, new LinkedHashSet<Long>()).contains(viewer.userID);
        o.put("scoreInfo", obj("score", score, "level", Math.max(-1, Math.min(4, score / 5)), "canScore", canScore ? 1 : 0,
                "scoreInfoUrl", LOOPBACK + "/score?user_id=" + u.userID));
        o.put("thirdparties", thirdParties(u));
        if (u == viewer) {
            int filled = get(PHOTOS, u.userID, new ArrayList<Object[]>()).isEmpty() ? 0 : 1;
            for (String k : new String[] {"nick", "signature", "hobby", "company", "school", "description", "regularLocation"}) {
                filled += o.optString(k).length() > 0 ? 1 : 0;
            }
            filled += (u.birthday != 0 ? 1 : 0) + (u.profession != 0 ? 1 : 0);
            o.put("degree", filled * 10);
        }
        return o;
    }

    static JSONArray thirdParties(State.User u) {
        JSONArray a = new JSONArray();
        for (String t : u.thirdParty) {
            int colon = t.indexOf(':');
            a.put(obj("thirdPartyType", Integer.parseInt(t.substring(0, colon)), "thirdPartyID", t.substring(colon + 1)));
        }
        return a;
    }

    /** The space of u as viewer sees it (WJSpaceInfo's fields). */
    static JSONObject space(State.User u, State.User viewer) throws Exception {
        JSONArray photos = new JSONArray(), visitors = new JSONArray();
        for (Object[] p : get(PHOTOS, u.userID, new ArrayList<Object[]>())) {
            photos.put(obj("photoID", p[0], "path", p[1]));
        }
        List<Long> seen = new ArrayList<Long>(get(VISITORS, u.userID, new LinkedHashSet<Long>()));
        for (int i = seen.size() - 1; i >= 0; i--) {
            visitors.put(user(State.user(seen.get(i)), viewer));
        }
        List<ActivityRoutes.Activity> acts = ActivityRoutes.byUser(u.userID, true);
        return ok("user", user(u, viewer), "photos", photos, "viewUsers", visitors, "thirdparties", thirdParties(u),
                "friendship", viewer != null && viewer.following.contains(u.userID) ? 1 : 0,
                "flowersCount", get(FLOWERS, u.userID, 0), "phoneBind", u.phone.length() > 0 ? 1 : 0,
                "gifts", GiftRoutes.received(u.userID))
                .put("interestInfos", InterestRoutes.likedBy(u.userID)).put("interestCount", InterestRoutes.likedBy(u.userID).length())
                .put("activity", acts.isEmpty() ? null : ActivityRoutes.json(acts.get(0), viewer, viewer.lat, viewer.lng))
                .put("activityCount", acts.size());
    }

    /** The loopback URL of an uploaded file, by the fid its upload answered. */
    static String fileUrl(String fid) {
        return ApiStandIn.FILES.containsKey(fid) ? LOOPBACK + "/files/" + fid : fid.startsWith("http") ? fid : null;
    }

    static void register() {
        byte[][] seed = {solidPng(0xff3366cc), solidPng(0xff33aa66), solidPng(0xffcc6633)};
        for (int i = 0; i < seed.length; i++) {
            WALLPAPERS.put(i + 1, store("wallpaper" + (i + 1) + ".png", seed[i]));
        }
        ROUTES.put("/user/me/detail", req -> space(State.me(req), State.me(req)));
        ROUTES.put("/user/detail", req -> {
            State.User me = State.me(req), u = State.user(req.num("user_id"));
            if (me != u) {
                LinkedHashSet<Long> v = get(VISITORS, u.userID, new LinkedHashSet<Long>());
                v.remove(me.userID);
                v.add(me.userID);
            }
            return space(u, me);
        });
        ROUTES.put("/user/basic/info", req -> {
            State.User me = State.me(req);
            JSONArray users = new JSONArray();
            for (String p : req.str("params").split(";")) {
                if (p.length() == 0) {
                    continue;
                }
                State.User u = State.user(Long.parseLong(p.split(",")[0]));
                JSONObject o = user(u, me);
                o.put("friendship", (me.following.contains(u.userID) ? 1 : 0) + (u.following.contains(me.userID) ? 2 : 0)).put("ts", System.currentTimeMillis() / 1000).put("APILevel", 2);
                users.put(o);
            }
            return ok("users", users);
        });
        ROUTES.put("/user/info/update", req -> {
            State.User me = State.me(req);
            if (req.str("nick").trim().length() == 0) {
                throw new ApiStandIn.Fail(1020, "nick required");
            }
            me.nick = req.str("nick");
            me.signature = req.str("signature");
            me.profession = (int) req.num("profession");
            me.birthday = req.num("birthday") > 100000000000L ? req.num("birthday") / 1000 : req.num("birthday");
            Map<String, String> p = get(PROFILE, me.userID, new HashMap<String, String>());
            for (String k : new String[] {"company", "school", "hobby", "description"}) {
                p.put(k, req.str(k));
            }
            p.put("regularLocation", req.str("regular_location"));
            return ok();
        });
        ROUTES.put("/photo/list/update", req -> {
            State.User me = State.me(req);
            List<Object[]> old = get(PHOTOS, me.userID, new ArrayList<Object[]>()), now = new ArrayList<Object[]>();
            for (String t : req.str("photos").split(";")) {
                for (Object[] p : old) {
                    if (String.valueOf(p[0]).equals(t)) {
                        now.add(p);
                    }
                }
                String url = t.matches("\\d+") ? null : fileUrl(t);
                if (url != null) {
                    now.add(new Object[] {State.nextId(), url});
                }
            }
            if (now.isEmpty()) {
                throw new ApiStandIn.Fail(1021, "at least one photo");
            }
            PHOTOS.put(me.userID, now);
            me.avatar = (String) now.get(0)[1];
            return ok();
        });
        ROUTES.put("/user/wallpaper/list", req -> {
            State.User me = State.me(req);
            int start = (int) req.num("start"), count = (int) Math.max(1, req.num("count"));
            List<Integer> ids = new ArrayList<Integer>(WALLPAPERS.keySet());
            JSONArray list = new JSONArray();
            for (int i = start; i < Math.min(ids.size(), start + count); i++) {
                list.put(obj("id", ids.get(i), "url", WALLPAPERS.get(ids.get(i))));
            }
            return ok("wallpapers", list, "start", String.valueOf(start + list.length()),
                    "more", start + list.length() < ids.size() ? 1 : 0, "selectedID", get(SELECTED, me.userID, 0));
        });
        ROUTES.put("/user/wallpaper/update", req -> {
            State.User me = State.me(req);
            String url = req.num("flag") == 0 ? WALLPAPERS.get((int) req.num("id")) : fileUrl(req.str("id"));
            if (url == null) {
                throw new ApiStandIn.Fail(1022, "no such wallpaper");
            }
            me.wallPaper = url;
            SELECTED.put(me.userID, req.num("flag") == 0 ? (int) req.num("id") : 0);
            return ok();
        });
        ROUTES.put("/friendship/follow", req -> {
            State.User me = State.me(req), u = State.user(req.num("user_id"));
            if (u == me || u.blacklist.contains(me.userID)) {
                throw new ApiStandIn.Fail(1030, "can't follow");
            }
            me.following.add(u.userID);
            return ok();
        });
        ROUTES.put("/friendship/unfollow", req -> {
            if (!State.me(req).following.remove(req.num("user_id"))) {
                throw new ApiStandIn.Fail(1031, "not following");
            }
            return ok();
        });
        ROUTES.put("/friendship/remark", req -> {
            State.User me = State.me(req), u = State.user(req.num("user_id"));
            if (req.str("remark").trim().length() == 0) {
                throw new ApiStandIn.Fail(1032, "remark required");
            }
            get(REMARKS, me.userID, new HashMap<Long, String>()).put(u.userID, req.str("remark").trim());
            return ok();
        });
        ROUTES.put("/user/invite", req -> {
            State.User me = State.me(req), u = State.user(req.num("user_id"));
            if (u == me || u.blacklist.contains(me.userID) || !get(INVITED, me.userID, new LinkedHashSet<Long>()).add(u.userID)) {
                throw new ApiStandIn.Fail(1033, "can't invite");
            }
            return ok();
        });
        ROUTES.putIfAbsent("/friendship/black", req -> {
            State.User me = State.me(req), u = State.user(req.num("user_id"));
            me.blacklist.add(u.userID);
            me.following.remove(u.userID);
            u.following.remove(me.userID);
            return ok();
        });
        ROUTES.put("/user/score/info", req -> ok(user(State.user(req.num("user_id")), State.me(req)).getJSONObject("scoreInfo")));
        ROUTES.put("/user/score/update", req -> {
            State.User me = State.me(req), u = State.user(req.num("user_id"));
            int type = (int) req.num("type");
            if (u == me || type < 1 || type > 3 || !get(RATERS, u.userID, new LinkedHashSet<Long>()).add(me.userID)) {
                throw new ApiStandIn.Fail(1034, "can't score");
            }
            SCORES.put(u.userID, get(SCORES, u.userID, 0) + 2 - type);
            JSONObject s = user(u, me).getJSONObject("scoreInfo");
            return ok("level", s.get("level"), "score", s.get("score"), "canScore", 0, "scoreInfoUrl", s.get("scoreInfoUrl"));
        });
        ROUTES.putIfAbsent("/account/bind_thirdparty", req -> {
            State.User me = State.me(req);
            me.thirdParty.add(req.num("third_party_type") + ":" + req.str("third_party_id"));
            return ok();
        });
        ROUTES.put("/account/unbind_thirdparty", req -> {
            State.User me = State.me(req);
            if (!me.thirdParty.removeIf(t -> t.startsWith(req.num("third_party_type") + ":"))) {
                throw new ApiStandIn.Fail(1035, "not bound");
            }
            return ok();
        });
        ROUTES.putIfAbsent("/upload/image/avatar", req -> {
            byte[] f = req.files.get("file");
            if (f == null || f.length == 0) {
                throw new ApiStandIn.Fail(1040, "no file");
            }
            String url = store("photo.jpg", f);
            String fid = url.substring(url.lastIndexOf('/') + 1);
            return ok("fid", fid, "url", url);
        });
    }

    /** A small PNG of one colour. */
    static byte[] solidPng(int argb) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    img.setRGB(x, y, argb);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
