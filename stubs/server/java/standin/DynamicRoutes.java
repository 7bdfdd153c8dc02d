/*
 * Stand-in backend: micro-dynamics, topics, likes and comments. Dynamics live in memory; each row is sent as
 * {user, content} the way the app's TimeLineContent / MicroDynamicContentInfo read it. A like or comment on
 * another user's dynamic reaches its author as a sid-12 chat message (what DynamicMsgStore keeps).
 */
package standin;

import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class DynamicRoutes {
    /** A dynamic; a forward keeps the original's id in transferOf and its own comment chain in transfers. */
    public static final class Dyn {
        public long id, author, transferOf, createTime;
        public String text = "", voice = "";
        public int voiceTime, lat, lng, interestID, transferCount;
        public final List<String> images = new ArrayList<String>();
        public final List<String> topics = new ArrayList<String>();
        public JSONArray transfers = new JSONArray();
        public final Set<Long> likes = new LinkedHashSet<Long>();
        public final List<Comment> comments = new ArrayList<Comment>();
        public boolean deleted;
    }

    public static final class Comment {
        public long id, user, refUser, createTime;
        public String text;
    }

    public static final Map<Long, Dyn> DYNAMICS = new LinkedHashMap<Long, Dyn>();

    private DynamicRoutes() {
    }

    static void register() {
        ROUTES.put("/timeline/list", req -> {
            State.User me = State.me(req);
            // type 0: mine and those I follow; 1: nearby; 2: hot (the older pagers)
            long type = req.num("type");
            List<Dyn> rows = select(d -> type != 0 || d.author == me.userID || me.following.contains(d.author));
            sort(rows, (int) (type == 1 ? 3 : type == 2 ? 2 : 1), me.lat, me.lng);
            return page(req, rows, me, me);
        });
        ROUTES.put("/dynamic/list", req -> {
            State.User me = State.me(req);
            int type = (int) req.num("type"), gender = (int) req.num("gender");
            long uid = req.num("user_id");
            String topic = "#" + req.str("topic") + "#";
            List<Dyn> rows = select(d -> (type != 4 || d.author == uid) && (type != 5 || d.topics.contains(topic))
                    && (gender == 0 || State.user(d.author).gender == gender));
            sort(rows, type, (int) req.num("lat"), (int) req.num("lng"));
            return page(req, rows, me, type == 4 ? State.user(uid) : me);
        });
        ROUTES.put("/dynamic/topic/list", req -> {
            State.me(req);
            // topicsNew: newest first; topicsHot / topicsMore: by how many dynamics use them
            Map<String, Integer> uses = new LinkedHashMap<String, Integer>();
            List<Dyn> all = select(d -> true);
            sort(all, 1, 0, 0);
            for (Dyn d : all) {
                for (String t : d.topics) {
                    uses.merge(t.substring(1, t.length() - 1), 1, Integer::sum);
                }
            }
            List<String> byUse = new ArrayList<String>(uses.keySet());
            byUse.sort(Comparator.comparing(uses::get).reversed());
            return obj("status", 1, "code", 0, "msg", "", "topicsNew", new JSONArray(uses.keySet()),
                    "topicsMore", new JSONArray(byUse), "topicsHot", new JSONArray(byUse.subList(0, Math.min(4, byUse.size()))));
        });
        ROUTES.put("/dynamic/detail", req -> {
            State.User me = State.me(req);
            Dyn d = find(req.num("id"));
            JSONArray likes = new JSONArray(), comments = new JSONArray();
            for (long uid : d.likes) {
                likes.put(State.user(uid).json(me));
            }
            for (Comment c : d.comments) {
                comments.put(obj("commentID", c.id, "text", c.text, "createTime", c.createTime, "user",
                        State.user(c.user).json(me), "refUser", c.refUser == 0 ? JSONObject.NULL : State.user(c.refUser).json(me)));
            }
            return obj("status", 1, "code", 0, "msg", "", "dynamic", row(d, me), "likeUsers", likes, "commentList", comments);
        });
        ROUTES.put("/dynamic/create", req -> {
            State.User me = State.me(req);
            if (!req.has("text") && !req.has("images") && !req.has("voice")) {
                throw new ApiStandIn.Fail(1201, "empty dynamic");
            }
            Dyn d = create(me, req);
            d.text = req.str("text");
            d.voice = req.has("voice") ? ChatRoutes.FIDS.getOrDefault(req.str("voice"), ApiStandIn.LOOPBACK + "/files/" + req.str("voice")) : "";
            d.voiceTime = (int) req.num("voice_time");
            d.interestID = (int) req.num("interest_id");
            for (String fid : req.str("images").split(",")) {
                if (!fid.isEmpty()) {
                    d.images.add(ChatRoutes.FIDS.getOrDefault(fid, ApiStandIn.LOOPBACK + "/files/" + fid)); // the chat uploads' fids
                }
            }
            // the topics sent, else those written in the text ("#name#")
            String tags = req.has("topics") ? req.str("topics") : d.text;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("#[^#]+#").matcher(tags);
            while (m.find() && d.topics.size() < 3) {
                d.topics.add(m.group());
            }
            return ApiStandIn.ok();
        });
        ROUTES.put("/dynamic/transfer", req -> {
            State.User me = State.me(req);
            Dyn of = find(req.num("id"));
            Dyn orig = of.transferOf == 0 ? of : DYNAMICS.get(of.transferOf);
            Dyn d = create(me, req);
            d.transferOf = orig.id;
            d.text = req.str("text");
            d.transfers = new JSONArray().put(obj("nick", me.nick, "userID", me.userID, "text", d.text));
            JSONArray chain = req.has("transfers") ? new JSONArray(req.str("transfers")) : new JSONArray();
            for (int i = 0; i < chain.length(); i++) {
                d.transfers.put(chain.getJSONObject(i));
            }
            orig.transferCount++;
            if (of != orig) {
                of.transferCount++;
            }
            notify(of, me, 3, d.text, d.id);
            return ApiStandIn.ok();
        });
        ROUTES.put("/dynamic/like", req -> {
            State.User me = State.me(req);
            Dyn d = find(req.num("id"));
            if (req.num("flag") == 1) {
                if (d.likes.add(me.userID)) {
                    notify(d, me, 1, "", 0);
                }
            } else if (req.num("flag") == 2) {
                d.likes.remove(me.userID);
            } else {
                throw new ApiStandIn.Fail(1202, "bad flag");
            }
            return ApiStandIn.ok();
        });
        ROUTES.put("/dynamic/comment/create", req -> {
            State.User me = State.me(req);
            Dyn d = find(req.num("id"));
            if (req.str("text").trim().isEmpty()) {
                throw new ApiStandIn.Fail(1203, "empty comment");
            }
            Comment c = new Comment();
            c.id = State.nextId();
            c.user = me.userID;
            c.text = req.str("text");
            c.createTime = System.currentTimeMillis();
            for (Comment ref : d.comments) {
                if (ref.id == req.num("comment_id")) {
                    c.refUser = ref.user;
                }
            }
            d.comments.add(c);
            notify(d, me, 2, c.text, c.id);
            if (c.refUser != 0 && c.refUser != d.author && c.refUser != me.userID) {
                push(State.user(c.refUser), d, me, 2, c.text, c.id);
            }
            return ApiStandIn.ok();
        });
        ROUTES.put("/dynamic/comment/destroy", req -> {
            State.User me = State.me(req);
            for (Dyn d : DYNAMICS.values()) {
                for (Comment c : d.comments) {
                    if (c.id == req.num("comment_id")) {
                        if (c.user != me.userID && d.author != me.userID) {
                            throw new ApiStandIn.Fail(1204, "not your comment");
                        }
                        d.comments.remove(c);
                        return ApiStandIn.ok();
                    }
                }
            }
            throw new ApiStandIn.Fail(1205, "no such comment");
        });
        ROUTES.put("/dynamic/destroy", req -> {
            State.User me = State.me(req);
            Dyn d = find(req.num("id"));
            if (d.author != me.userID) {
                throw new ApiStandIn.Fail(1204, "not your dynamic");
            }
            d.deleted = true;
            return ApiStandIn.ok();
        });
        // minimal uploads (fid = the stored file's id), used only while AccountRoutes (registered first) has none
        for (String path : new String[] {"/upload/image/chat_image", "/upload/audio/chat"}) {
            ROUTES.putIfAbsent(path, req -> {
                byte[] file = req.files.get("file");
                if (file == null || file.length == 0) {
                    throw new ApiStandIn.Fail(101, "no file");
                }
                String url = ApiStandIn.store(path.endsWith("chat") ? "chat.mp3" : "chat.jpg", file);
                return obj("status", 1, "code", 0, "msg", "", "fid", url.substring(url.lastIndexOf('/') + 1), "url", url);
            });
        }
    }

    private static Dyn create(State.User me, ApiStandIn.Req req) {
        Dyn d = new Dyn();
        d.id = State.nextId();
        d.author = me.userID;
        d.lat = req.has("lat") ? (int) req.num("lat") : me.lat;
        d.lng = req.has("lng") ? (int) req.num("lng") : me.lng;
        d.createTime = System.currentTimeMillis();
        DYNAMICS.put(d.id, d);
        return d;
    }

    private static Dyn find(long id) {
        Dyn d = DYNAMICS.get(id);
        if (d == null || d.deleted) {
            throw new ApiStandIn.Fail(1206, "no such dynamic");
        }
        return d;
    }

    static List<Dyn> select(Predicate<Dyn> keep) {
        List<Dyn> rows = new ArrayList<Dyn>();
        for (Dyn d : DYNAMICS.values()) {
            if (!d.deleted && keep.test(d)) {
                rows.add(d);
            }
        }
        return rows;
    }

    /** type 2: most liked and commented first; 3: nearest to (lat, lng) first; else newest first. */
    private static void sort(List<Dyn> rows, int type, int lat, int lng) {
        Comparator<Dyn> newest = Comparator.<Dyn>comparingLong(d -> -d.createTime).thenComparingLong(d -> -d.id);
        if (type == 2) {
            rows.sort(Comparator.<Dyn>comparingInt(d -> -(d.likes.size() + d.comments.size())).thenComparing(newest));
        } else if (type == 3) {
            rows.sort(Comparator.<Dyn>comparingLong(d -> State.distance(lat, lng, d.lat, d.lng)).thenComparing(newest));
        } else {
            rows.sort(newest);
        }
    }

    /** One page from the offset in "start" (count 20 when none is asked), with the next start and more. */
    private static JSONObject page(ApiStandIn.Req req, List<Dyn> rows, State.User me, State.User owner) {
        int from = (int) Math.min(req.num("start"), rows.size());
        int count = req.num("count") > 0 ? (int) req.num("count") : 20;
        int to = Math.min(rows.size(), from + count);
        JSONArray list = new JSONArray();
        for (Dyn d : rows.subList(from, to)) {
            list.put(row(d, me));
        }
        return obj("status", 1, "code", 0, "msg", "", "more", to < rows.size() ? 1 : 0, "start", String.valueOf(to),
                "shareLink", "", "timelines", list, "user", owner.json(me));
    }

    /** A dynamic as the viewer sees it: {user, content}; a forward shows its original's media and author. */
    static JSONObject row(Dyn d, State.User viewer) {
        Dyn media = d.transferOf == 0 ? d : DYNAMICS.get(d.transferOf);
        int contentType = !media.voice.isEmpty() ? 3 : media.images.isEmpty() ? 1 : 2;
        JSONObject content = obj("type", 1, "contentType", contentType, "dynamicID", d.id, "desc", "",
                "createTime", d.createTime, "lat", d.lat, "lng", d.lng, "like", d.likes.contains(viewer.userID) ? 1 : 0,
                "likeCount", d.likes.size(), "commentCount", d.comments.size(), "transferCount", d.transferCount,
                "isTransfer", d.transferOf == 0 ? 0 : 1, "transferDynamicID", d.transferOf,
                "transferUser", State.user(media.author).json(viewer), "transfers", d.transfers,
                "mediaInfo", obj("text", media.text, "images", new JSONArray(media.images), "voice", media.voice,
                        "voiceTime", media.voiceTime));
        return obj("user", State.user(d.author).json(viewer), "content", content);
    }

    /** Tells the dynamic's author (when another user acted) as a sid-12 chat message. */
    private static void notify(Dyn d, State.User from, int type, String text, long replyID) {
        if (d.author != from.userID) {
            push(State.user(d.author), d, from, type, text, replyID);
        }
    }

    /** type 1 like, 2 comment, 3 forward; the body DynamicMsgStore.saveDynamicMsg keeps. */
    private static void push(State.User to, Dyn d, State.User from, int type, String text, long replyID) {
        Dyn media = d.transferOf == 0 ? d : DYNAMICS.get(d.transferOf);
        long now = System.currentTimeMillis();
        State.push(to.userID, obj("msgid", State.nextId(), "sid", 12, "rid", to.userID, "rtype", 1, "createtime", now,
                "content", obj("replyID", replyID, "type", type, "content", text, "createTime", now,
                        "user", from.json(to), "dynamic", obj("dynamicID", d.id, "text", media.text,
                                "images", new JSONArray(media.images)))));
    }
}
