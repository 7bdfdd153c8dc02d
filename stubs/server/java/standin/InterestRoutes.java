/*
 * Stand-in backend: interest places, cities, regions and categories. The places, cities (with their districts) and
 * categories come from the small data file stubs/server/resources/interest.json; distances, filters, sorting and
 * paging are computed here. Likes and the messages left at places are kept here; activities at a place are the
 * activity table's, groups the groups area's (see groupsAt).
 */
package standin;

import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;
import static standin.ApiStandIn.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class InterestRoutes {
    static JSONObject data;
    static long ts;
    /** place → who likes it; the messages left at places (as the place's timeline rows, with "interestID", "user") */
    public static final Map<Integer, Set<Long>> LIKES = new LinkedHashMap<Integer, Set<Long>>();
    public static final List<JSONObject> MESSAGES = new ArrayList<JSONObject>();
    static final JSONObject GROUP_LIMITS = new JSONObject();

    private InterestRoutes() {
    }

    static void register() {
        load();
        ROUTES.put("/interest/categories", req -> ok().put("ts", ts).put("categories", data.getJSONArray("categories")));
        ROUTES.put("/interest/regions", req -> {
            JSONObject city = city(req.str("target_city"));
            if (city == null) {
                city = city(req.str("current_city"));
            }
            if (city == null) {
                city = nearestCity((int) req.num("lat"), (int) req.num("lng"));
            }
            return ok().put("ts", ts).put("districts", city.getJSONArray("districts"));
        });
        ROUTES.put("/interest/cities", req -> {
            JSONArray hot = new JSONArray(), all = new JSONArray();
            TreeSet<String> names = new TreeSet<String>();
            for (JSONObject c : list("cities")) {
                names.add(c.getString("name"));
                if (c.optInt("hot") == 1) {
                    hot.put(c.getString("name"));
                }
            }
            String letter = "";
            for (String n : names) {
                if (!n.substring(0, 1).equals(letter)) {
                    letter = n.substring(0, 1);
                    all.put(letter);
                }
                all.put(n);
            }
            String here = nearestCity((int) req.num("lat"), (int) req.num("lng")).getString("name");
            return ok().put("city", here).put("ts", ts).put("hotCities", hot).put("cities", all);
        });
        ROUTES.put("/interest/random/list", req -> search(req, list("places")));
        ROUTES.put("/interest/hot/list", req -> search(req, list("places")));
        ROUTES.put("/interest/by/user/list", req -> {
            State.user(req.num("user_id"));
            List<JSONObject> liked = new ArrayList<JSONObject>();
            for (Map.Entry<Integer, Set<Long>> e : LIKES.entrySet()) {
                if (e.getValue().contains(req.num("user_id"))) {
                    liked.add(0, place(e.getKey()));
                }
            }
            return search(req, liked);
        });
        ROUTES.put("/interest/bar/detail", req -> {
            State.User me = State.me(req);
            int id = (int) req.num("interest_id");
            JSONArray users = new JSONArray();
            for (long uid : likers(id)) {
                if (users.length() < 8) {
                    users.put(State.user(uid).json(me));
                }
            }
            return ok().put("interest", place(known(id), me.lat, me.lng)).put("likeStatus", likers(id).contains(me.userID) ? 1 : 0)
                    .put("groupCount", groupsAt(id, req).size()).put("activityCount", ActivityRoutes.countAt(id))
                    .put("dynamicCount", messagesAt(id).size()).put("likeUsers", users);
        });
        ROUTES.put("/interest/like", req -> {
            State.User me = State.me(req);
            known((int) req.num("interest_id"));
            Set<Long> users = likers((int) req.num("interest_id"));
            users.remove(me.userID);
            if (req.num("opt") == 1) {
                users.add(me.userID);
            }
            return ok();
        });
        ROUTES.put("/interest/like/user/list", req -> {
            State.User me = State.me(req);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (long uid : likers((int) req.num("interest_id"))) {
                State.User u = State.user(uid);
                if (req.num("gender") == 0 || req.num("gender") == u.gender) {
                    rows.add(0, u.json(me));
                }
            }
            return page(rows, (int) req.num("start"), (int) req.num("count"), "users");
        });
        ROUTES.put("/interest/dynamic/list", req -> {
            State.User me = State.me(req);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject m : messagesAt((int) req.num("interest_id"))) {
                rows.add(0, new JSONObject(m.toString()).put("user", State.user(m.getLong("user")).json(me)));
            }
            return page(rows, (int) req.num("start"), (int) req.num("count"), "timelines");
        });
        // A message left at a place is a dynamic with its interest id: the micro-dynamics area's /dynamic/create (where
        // this build has one) keeps the dynamic, and the place keeps its message here.
        final ApiStandIn.Route publish = ROUTES.get("/dynamic/create");
        ROUTES.put("/dynamic/create", req -> {
            State.User me = State.me(req);
            JSONObject answer = publish != null ? publish.handle(req) : ok();
            if (answer.optInt("status") == 1 && req.num("interest_id") > 0) {
                JSONArray images = new JSONArray();
                for (String fid : req.str("images").split(",")) {
                    if (!fid.isEmpty()) {
                        images.put(ApiStandIn.LOOPBACK + "/files/" + fid);
                    }
                }
                MESSAGES.add(obj("interestID", req.num("interest_id"), "user", me.userID, "content", obj("type", 1,
                        "contentType", req.has("voice") ? 3 : images.length() > 0 ? 2 : 1, "dynamicID", State.nextId(),
                        "createTime", System.currentTimeMillis(), "lat", me.lat, "lng", me.lng,
                        "mediaInfo", obj("text", req.str("text"), "images", images, "voice", req.has("voice")
                                ? ApiStandIn.LOOPBACK + "/files/" + req.str("voice") : "", "voiceTime", req.num("voice_time")))));
            }
            return answer;
        });
        ROUTES.put("/interest/activity/list", req -> {
            State.User me = State.me(req);
            List<ActivityRoutes.Activity> at = new ArrayList<ActivityRoutes.Activity>();
            for (ActivityRoutes.Activity a : ActivityRoutes.ACTIVITIES.values()) {
                if (a.interestID == req.num("interest_id")) {
                    at.add(0, a);
                }
            }
            return ActivityRoutes.list(at, me, req);
        });
        ROUTES.put("/interest/group/list", req -> {
            State.me(req);
            GROUP_LIMITS.put("surplus", 0).put("caption", "");
            JSONObject p = page(groupsAt((int) req.num("interest_id"), req), (int) req.num("start"), (int) req.num("count"), "groups");
            return p.put("surplus", GROUP_LIMITS.getInt("surplus")).put("caption", GROUP_LIMITS.getString("caption"));
        });
        ROUTES.put("/interest/deals", req -> {
            JSONObject p = place((int) req.num("interest_id"));
            if (p == null) {
                throw new ApiStandIn.Fail(1021, "no such place");
            }
            JSONArray deals = new JSONArray();
            for (int i = 0; i < p.getJSONArray("deals").length(); i++) {
                JSONObject d = new JSONObject(p.getJSONArray("deals").getJSONObject(i).toString());
                deals.put(d.put("business_url", url(p)).put("limit_imgurl", ""));
            }
            return ok().put("deals", deals);
        });
        ROUTES.put("/interest/by/user/simple/list", req -> {
            JSONArray datas = new JSONArray();
            for (int id : ActivityRoutes.placesUsedBy(State.me(req).userID, 3)) {
                datas.put(obj("interestID", id, "name", place(id).getString("name"), "category", place(id).getString("category")));
            }
            return ok().put("datas", datas);
        });
    }

    /** Places filtered by the request's city, region, category and keyword, sorted as it asks, one page of "datas". */
    static JSONObject search(ApiStandIn.Req req, List<JSONObject> places) throws org.json.JSONException {
        State.User me = State.me(req);
        final int lat = req.has("lat") ? (int) req.num("lat") : me.lat, lng = req.has("lng") ? (int) req.num("lng") : me.lng;
        String keyword = req.str("keyword").toLowerCase();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : places) {
            if ((req.has("city") && !req.str("city").equals(p.getString("city")))
                    || (req.has("region") && !req.str("region").equals(p.getString("region")))
                    || (req.has("category") && !req.str("category").equals(p.getString("category"))
                    && !req.str("category").equals(p.getString("subCategory")))
                    || !p.getString("name").toLowerCase().contains(keyword)) {
                continue;
            }
            found.add(place(p, lat, lng).put("expense", expense(p)));
        }
        final String sort = req.has("sort") ? req.str("sort") : "distance";
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                switch (sort) {
                case "distance":
                    return Integer.compare(a.optInt("distance"), b.optInt("distance"));
                case "hot":
                    return Integer.compare(b.optInt("likeCount") + b.optInt("hasActivity"), a.optInt("likeCount") + a.optInt("hasActivity"));
                case "expense_up":
                    return Integer.compare(a.optInt("expense"), b.optInt("expense"));
                case "expense_down":
                    return Integer.compare(b.optInt("expense"), a.optInt("expense"));
                default: // add_time: as given
                    return 0;
                }
            }
        });
        return page(found, (int) req.num("start"), (int) req.num("count"), "datas");
    }

    /** The lowest price among the place's deals, 0 for none. */
    static int expense(JSONObject p) throws org.json.JSONException {
        int low = 0;
        for (int i = 0; i < p.getJSONArray("deals").length(); i++) {
            int price = Integer.parseInt(p.getJSONArray("deals").getJSONObject(i).getString("current_price"));
            low = low == 0 ? price : Math.min(low, price);
        }
        return low;
    }

    /** The place, or a failure the app shows. */
    static JSONObject known(int interestID) throws org.json.JSONException {
        JSONObject p = place(interestID);
        if (p == null) {
            throw new ApiStandIn.Fail(1021, "no such place");
        }
        return p;
    }

    /** The places the user likes, as a space lists them. */
    static JSONArray likedBy(long userID) throws org.json.JSONException {
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, Set<Long>> e : LIKES.entrySet()) {
            if (e.getValue().contains(userID)) {
                a.put(obj("interestID", e.getKey(), "name", place(e.getKey()).getString("name")));
            }
        }
        return a;
    }

    /** Who likes the place, in the order they liked it. */
    static Set<Long> likers(int interestID) {
        Set<Long> s = LIKES.get(interestID);
        if (s == null) {
            s = new LinkedHashSet<Long>();
            LIKES.put(interestID, s);
        }
        return s;
    }

    static List<JSONObject> messagesAt(int interestID) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject m : MESSAGES) {
            if (m.optInt("interestID") == interestID) {
                l.add(m);
            }
        }
        return l;
    }

    /**
     * The groups made at a place, as the groups area lists them (its /group/nearby/list around the place, each checked
     * by its /group/detail); its "surplus" and "caption" go in GROUP_LIMITS. None where this build has no groups area.
     */
    static List<JSONObject> groupsAt(int interestID, ApiStandIn.Req req) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        ApiStandIn.Route near = ROUTES.get("/group/nearby/list"), detail = ROUTES.get("/group/detail");
        if (near == null || detail == null) {
            return rows;
        }
        JSONObject p = known(interestID);
        ApiStandIn.Req q = new ApiStandIn.Req();
        q.params.put("_key", req.str("_key"));
        q.params.put("lat", p.getString("lat"));
        q.params.put("lng", p.getString("lng"));
        q.params.put("count", "1000");
        JSONObject all = near.handle(q);
        GROUP_LIMITS.put("surplus", all.optInt("surplus")).put("caption", all.optString("caption"));
        for (int i = 0; i < all.getJSONArray("groups").length(); i++) {
            JSONObject g = all.getJSONArray("groups").getJSONObject(i);
            q.params.put("group_id", g.optString("gid"));
            if (detail.handle(q).optInt("interestID") == interestID) {
                rows.add(g);
            }
        }
        return rows;
    }

    static synchronized void load() {
        if (data != null) {
            return;
        }
        try {
            File f = new File("stubs/server/resources/interest.json");
            data = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            ts = f.lastModified() / 1000;
        } catch (Exception e) {
            throw new IllegalStateException("interest data", e);
        }
    }

    static List<JSONObject> list(String name) throws org.json.JSONException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        JSONArray a = data.getJSONArray(name);
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    /** The place's data-file entry, or null. */
    public static JSONObject place(int interestID) throws org.json.JSONException {
        for (JSONObject p : list("places")) {
            if (p.getInt("interestID") == interestID) {
                return p;
            }
        }
        return null;
    }

    static String url(JSONObject p) {
        return ApiStandIn.LOOPBACK + "/interest/page?interest_id=" + p.optInt("interestID");
    }

    /** A place as WJLikeBaInfo reads it, with its distance from the given point. */
    static JSONObject place(JSONObject p, int lat, int lng) throws org.json.JSONException {
        int id = p.getInt("interestID");
        return obj("interestID", id, "name", p.getString("name"), "image", "", "region", p.getString("region"),
                "category", p.getString("category"), "likeCount", likers(id).size(),
                "distance", State.distance(lat, lng, p.getInt("lat"), p.getInt("lng")),
                "hasActivity", ActivityRoutes.countAt(id) > 0 ? 1 : 0, "hasGroup", 0, "hasDynamic", messagesAt(id).isEmpty() ? 0 : 1,
                "hasDeal", p.getJSONArray("deals").length() > 0 ? 1 : 0, "url", url(p));
    }

    static JSONObject city(String name) throws org.json.JSONException {
        for (JSONObject c : list("cities")) {
            if (c.getString("name").equals(name)) {
                return c;
            }
        }
        return null;
    }

    static JSONObject nearestCity(int lat, int lng) throws org.json.JSONException {
        JSONObject best = null;
        for (JSONObject c : list("cities")) {
            if (best == null || State.distance(lat, lng, c.getInt("lat"), c.getInt("lng"))
                    < State.distance(lat, lng, best.getInt("lat"), best.getInt("lng"))) {
                best = c;
            }
        }
        return best;
    }

    /** One page of rows: {more, start (of the next page), key: rows}. */
    static JSONObject page(List<JSONObject> rows, int start, int count, String key) throws org.json.JSONException {
        count = count <= 0 ? 20 : count;
        JSONArray a = new JSONArray();
        for (int i = Math.max(0, start); i < rows.size() && i < start + count; i++) {
            a.put(rows.get(i));
        }
        int next = Math.max(0, start) + a.length();
        return ok().put("more", next < rows.size() ? 1 : 0).put("start", String.valueOf(next)).put(key, a);
    }
}
