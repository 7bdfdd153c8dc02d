/*
 * Stand-in backend: the six-degree space (contacts, pairing). A user verifies a phone by SMS code (the phone is then
 * theirs), uploads the address book, and is shown the users whose phones are in that book or whose books hold the
 * user's phone, each once; liking both ways makes a match. /sys/user/constant gets the six-space flags added.
 */
package standin;

import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;
import static standin.ApiStandIn.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SixSpaceRoutes {
    /** Cards a page of /contacts/user/list holds. */
    static final int PAGE = 30;
    /** Uploaded address books: user → phones in it. */
    public static final Map<Long, Set<String>> BOOKS = new HashMap<Long, Set<String>>();
    /** Judgements: user → (other user → 1 like / 0 dislike), in the order given. */
    public static final Map<Long, Map<Long, Integer>> LIKES = new HashMap<Long, Map<Long, Integer>>();
    /** When each user last used the six-degree space (ms). */
    static final Map<Long, Long> SEEN = new HashMap<Long, Long>();

    private SixSpaceRoutes() {
    }

    /** The code last sent to a phone (null if none), as the SMS shows it; the account area sends the codes. */
    public static String phoneCode(String phone) {
        return AccountRoutes.phoneCode(phone);
    }

    /** Records what a user did on another device: uploaded a book, liked or disliked someone. */
    public static void book(State.User u, String... phones) {
        BOOKS.computeIfAbsent(u.userID, k -> new LinkedHashSet<String>()).addAll(java.util.Arrays.asList(phones));
    }

    public static void like(State.User u, State.User other, int type) {
        LIKES.computeIfAbsent(u.userID, k -> new LinkedHashMap<Long, Integer>()).put(other.userID, type);
    }

    static boolean likes(long a, long b) {
        Map<Long, Integer> m = LIKES.get(a);
        return m != null && Integer.valueOf(1).equals(m.get(b));
    }

    static State.User me(ApiStandIn.Req req) {
        State.User me = State.me(req);
        SEEN.put(me.userID, System.currentTimeMillis());
        return me;
    }

    /** A user as PairUserInfo reads it, with the photos of the user's space. */
    static JSONObject pairUser(State.User u, State.User viewer) throws Exception {
        JSONArray photos = new JSONArray();
        for (Object[] p : SpaceRoutes.get(SpaceRoutes.PHOTOS, u.userID, new ArrayList<Object[]>())) {
            photos.put(obj("photoID", p[0], "path", p[1]));
        }
        Long seen = SEEN.get(u.userID);
        return u.json(viewer).put("photos", photos).put("lastLoginTime", seen == null ? "" : String.valueOf(seen));
    }

    static void register() {
        ApiStandIn.Route constant = ROUTES.get("/sys/user/constant");
        ROUTES.put("/sys/user/constant", req -> {
            JSONObject o = constant != null ? constant.handle(req) : obj("status", 1);
            State.User me = State.me(req);
            return o.put("showSixDegreesOfSeparation", 1).put("isAuthPhone", me.phone.isEmpty() ? 0 : 1)
                    .put("isUploadAddressList", BOOKS.containsKey(me.userID) ? 1 : 0);
        });
        ROUTES.put("/contacts/phone/code/verify", req -> {
            State.User me = me(req), owner = State.find(req.str("phone"));
            String code = phoneCode(req.str("phone"));
            if (code == null || !code.equals(req.str("code"))) {
                throw new ApiStandIn.Fail(1013, "wrong code");
            }
            if (owner != null && owner != me) {
                throw new ApiStandIn.Fail(1014, "phone already bound");
            }
            me.phone = req.str("phone");
            return ok();
        });
        ROUTES.put("/contacts/addressbook/upload", req -> {
            State.User me = me(req);
            JSONArray list = new JSONArray(req.str("address_list"));
            Set<String> book = new LinkedHashSet<String>();
            for (int i = 0; i < list.length(); i++) {
                book.add(list.getJSONObject(i).getString("phone"));
            }
            BOOKS.put(me.userID, book);
            return ok();
        });
        ROUTES.put("/contacts/user/list", req -> {
            State.User me = me(req);
            long after = req.num("start");
            Set<String> mine = BOOKS.getOrDefault(me.userID, new LinkedHashSet<String>());
            Map<Long, Integer> judged = LIKES.getOrDefault(me.userID, new HashMap<Long, Integer>());
            JSONArray users = new JSONArray();
            for (State.User u : State.USERS.values()) {
                if (u == me || u.userID <= after || judged.containsKey(u.userID) || users.length() == PAGE) {
                    continue;
                }
                Set<String> theirs = BOOKS.getOrDefault(u.userID, new LinkedHashSet<String>());
                if (!u.phone.isEmpty() && mine.contains(u.phone) || !me.phone.isEmpty() && theirs.contains(me.phone)) {
                    users.put(pairUser(u, me));
                    after = u.userID;
                }
            }
            return obj("status", 1, "start", String.valueOf(after), "users", users);
        });
        ROUTES.put("/contacts/user/like", req -> {
            State.User me = me(req), other = State.user(req.num("user_id"));
            like(me, other, req.num("type") == 1 ? 1 : 0);
            boolean match = likes(me.userID, other.userID) && likes(other.userID, me.userID);
            return obj("status", 1, "type", match ? 1 : 0, "me", obj("userID", me.userID, "avatar", me.avatar),
                    "other", obj("userID", other.userID, "avatar", other.avatar));
        });
        ROUTES.put("/contacts/mate/list", req -> {
            State.User me = me(req);
            JSONArray users = new JSONArray();
            for (Long id : LIKES.getOrDefault(me.userID, new HashMap<Long, Integer>()).keySet()) {
                if (likes(me.userID, id) && likes(id, me.userID)) {
                    users.put(pairUser(State.user(id), me));
                }
            }
            return obj("status", 1, "users", users);
        });
    }
}
