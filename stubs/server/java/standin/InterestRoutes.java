/*
 * Stand-in backend: interest places, cities, regions and categories. The places, cities (with their districts) and
 * categories come from the small data file stubs/server/resources/interest.json; distances, filters, sorting and
 * paging are computed here. Written for the activity pickers (issue 11); the place pages (issue 13) add theirs here.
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
import java.util.List;
import java.util.TreeSet;

public final class InterestRoutes {
    static JSONObject data;
    static long ts;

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
        ROUTES.put("/interest/random/list", req -> {
            State.me(req);
            final int lat = (int) req.num("lat"), lng = (int) req.num("lng");
            String keyword = req.str("keyword").toLowerCase();
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject p : list("places")) {
                if ((req.has("city") && !req.str("city").equals(p.getString("city")))
                        || (req.has("region") && !req.str("region").equals(p.getString("region")))
                        || (req.has("category") && !req.str("category").equals(p.getString("category"))
                        && !req.str("category").equals(p.getString("subCategory")))
                        || !p.getString("name").toLowerCase().contains(keyword)) {
                    continue;
                }
                found.add(place(p, lat, lng));
            }
            final boolean byDistance = !req.has("sort") || "distance".equals(req.str("sort"));
            Collections.sort(found, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return byDistance ? Integer.compare(a.optInt("distance"), b.optInt("distance"))
                            : Integer.compare(b.optInt("hasActivity"), a.optInt("hasActivity"));
                }
            });
            return page(found, (int) req.num("start"), (int) req.num("count"), "datas");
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
                datas.put(obj("interestID", id, "name", place(id).getString("name")));
            }
            return ok().put("datas", datas);
        });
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
                "category", p.getString("category"), "likeCount", 0,
                "distance", State.distance(lat, lng, p.getInt("lat"), p.getInt("lng")),
                "hasActivity", ActivityRoutes.countAt(id) > 0 ? 1 : 0, "hasGroup", 0, "hasDynamic", 0,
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
