/*
 * Stand-in backend: the discover tab, rankings, shake and award tasks. Rankings are computed from the users' charm,
 * level and experience (charm received is also logged with its time, for the week and month lists); shake hands out
 * the users and activities within 20 km of the given position in turn, nearest first; the free ball (gift item 2)
 * gives the receiver charm; tasks follow from what the user has done (bound accounts, profile, recharge) and each
 * reward is drawn once.
 */
package standin;

import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HotRoutes {
    static final long DAY = 24L * 3600 * 1000;
    /** Free balls a user may throw a day, and what one gives the receiver and the thrower. */
    static final int FREE_BALLS = 3, BALL_CHARM = 1, BALL_EXPERIENCE = 1;
    /** Shake reaches this far (metres). */
    static final long SHAKE_RANGE = 20000;
    /** task_type → gold: 1 first recharge, 2 bind QQ, 3 bind Weibo, 4 bind phone, 5 profile complete, 8 bind WeChat */
    static final Map<Integer, Integer> TASK_GOLD = new HashMap<Integer, Integer>();
    /** Gold of the daily reward by days in a row (the last value holds from then on). */
    static final int[] DAILY_GOLD = {5, 10, 15, 20, 30};
    static final int SHARE_WEIBO_GOLD = 20, SHARE_QQ_GOLD = 20, SHARE_WECHAT_GOLD = 20, SHARE_SMS_GOLD = 10;
    /** Charm received: {userID, amount, time}. */
    static final List<long[]> CHARM_LOG = new ArrayList<long[]>();
    /** Per user: charm rank when last asked, task rewards drawn, daily draws, balls thrown, shake rounds. */
    static final Map<Long, Integer> LAST_RANK = new HashMap<Long, Integer>();
    static final Map<Long, Set<Integer>> DRAWN = new HashMap<Long, Set<Integer>>();
    static final Map<Long, long[]> DAILY = new HashMap<Long, long[]>(); // {day of last draw, days in a row}
    static final Map<Long, List<Long>> BALLS = new HashMap<Long, List<Long>>(); // times of throws
    static final Map<String, Set<Long>> SHAKEN = new HashMap<String, Set<Long>>(); // "u"/"a" + caller → handed out
    /** Users who have recharged (the recharge area adds them). */
    public static final Set<Long> RECHARGED = new HashSet<Long>();

    static {
        TASK_GOLD.put(1, 100);
        TASK_GOLD.put(2, 30);
        TASK_GOLD.put(3, 30);
        TASK_GOLD.put(4, 30);
        TASK_GOLD.put(5, 50);
        TASK_GOLD.put(8, 30);
    }

    private HotRoutes() {
    }

    static void register() {
        ROUTES.put("/rank/change", req -> {
            State.User me = State.me(req);
            int now = ranked(byCharm(0)).indexOf(me) + 1;
            Integer before = LAST_RANK.put(me.userID, now);
            return obj("status", 1, "charmRankChange", before == null ? 0 : before - now);
        });
        ROUTES.put("/rank/charm/week/list", req -> users(req, byCharm(7 * DAY), 7 * DAY));
        ROUTES.put("/rank/charm/month/list", req -> users(req, byCharm(30 * DAY), 30 * DAY));
        ROUTES.put("/rank/level/list", req -> {
            State.me(req);
            List<State.User> all = ranked(Comparator.comparingInt((State.User u) -> -u.level)
                    .thenComparingLong(u -> -u.experience));
            int start = (int) Math.min(req.num("start"), all.size());
            int count = req.num("count") > 0 ? (int) req.num("count") : 20;
            List<State.User> page = all.subList(start, Math.min(all.size(), start + count));
            return page(page, start + page.size() < all.size(), 0);
        });
        ROUTES.put("/rank/newhot/list", req -> {
            // the 30 newest users, most charming first
            State.me(req);
            List<State.User> all = ranked(Comparator.comparingLong((State.User u) -> -u.userID));
            List<State.User> newest = new ArrayList<State.User>(all.subList(0, Math.min(30, all.size())));
            newest.sort(byCharm(0));
            return page(newest, false, 0);
        });
        ROUTES.put("/shake/user", req -> {
            State.User me = State.me(req);
            List<State.User> near = new ArrayList<State.User>(State.USERS.values());
            near.remove(me);
            int lat = (int) req.num("lat"), lng = (int) req.num("lng");
            near.sort(Comparator.comparingLong(u -> State.distance(lat, lng, u.lat, u.lng)));
            List<Long> ids = new ArrayList<Long>();
            for (State.User u : near) {
                if (State.distance(lat, lng, u.lat, u.lng) <= SHAKE_RANGE) {
                    ids.add(u.userID);
                }
            }
            long id = next("u" + me.userID, ids);
            if (id == 0) {
                throw new ApiStandIn.Fail(104, "nobody shaking nearby");
            }
            return answer(State.user(id).json(me));
        });
        ROUTES.put("/shake/activity", req -> {
            State.User me = State.me(req);
            int lat = (int) req.num("lat"), lng = (int) req.num("lng");
            List<Long> ids = new ArrayList<Long>();
            for (ActivityRoutes.Activity a : ActivityRoutes.nearest(lat, lng, Integer.MAX_VALUE)) {
                if (a.owner != me.userID && State.distance(lat, lng, a.lat, a.lng) <= SHAKE_RANGE) {
                    ids.add(a.id);
                }
            }
            long id = next("a" + me.userID, ids);
            if (id == 0) {
                throw new ApiStandIn.Fail(104, "no activity nearby");
            }
            return answer(ActivityRoutes.json(ActivityRoutes.ACTIVITIES.get(id), me, lat, lng));
        });
        ROUTES.put("/gift/free/count", req -> obj("status", 1, "leftCount", ballsLeft(State.me(req))));
        ROUTES.put("/gift/free/send", req -> {
            State.User me = State.me(req);
            State.User to = State.user(req.num("user_id"));
            if (to == me) {
                throw new ApiStandIn.Fail(104, "you can't throw a ball to yourself");
            }
            if (ballsLeft(me) <= 0) {
                throw new ApiStandIn.Fail(104, "no free balls left today");
            }
            BALLS.get(me.userID).add(System.currentTimeMillis());
            addCharm(to, BALL_CHARM);
            SpaceRoutes.FLOWERS.merge(to.userID, 1, Integer::sum);
            me.experience += BALL_EXPERIENCE;
            return obj("status", 1, "giftInfo", obj("giftID", req.num("gift_item"), "name", "Ball", "icon", "",
                    "gold", 0, "charm", BALL_CHARM, "experience", BALL_EXPERIENCE, "giftType", req.num("gift_item"),
                    "amount", 1, "free", 1, "time", System.currentTimeMillis() / 1000));
        });
        ROUTES.put("/user/task/info", req -> {
            State.User me = State.me(req);
            long[] daily = daily(me);
            int next = DAILY_GOLD[(int) Math.min(DAILY_GOLD.length - 1, daily[0] == today() ? daily[1] - 1 : streak(daily))];
            JSONArray rules = new JSONArray();
            for (int i = 0; i < DAILY_GOLD.length; i++) {
                rules.put(obj("name", (i + 1) + (i == DAILY_GOLD.length - 1 ? "+" : "") + " days", "value", DAILY_GOLD[i] + " gold"));
            }
            return obj("status", 1, "dailyTaskGold", next, "dailyTaskCount", daily[0] >= today() - 1 ? daily[1] : 0,
                    "dailyTaskStatus", daily[0] == today() ? 2 : 1, "dailyTaskRules", rules,
                    "shareWeiboGold", SHARE_WEIBO_GOLD, "shareQQGold", SHARE_QQ_GOLD,
                    "shareWechatGold", SHARE_WECHAT_GOLD, "shareSmsGold", SHARE_SMS_GOLD,
                    "shareLink", "http://share.app.example/invite", "shareText", "Meet people near you on Valvitor.",
                    "chargeFirstGold", TASK_GOLD.get(1), "rechargeStatus", status(me, 1),
                    "bindQQGold", TASK_GOLD.get(2), "bindQQStatus", status(me, 2),
                    "bindWeiboGold", TASK_GOLD.get(3), "bindWeiboStatus", status(me, 3),
                    "bindPhoneGold", TASK_GOLD.get(4), "bindPhoneStatus", status(me, 4),
                    "bindWeiXinGold", TASK_GOLD.get(8), "bindWeiXinStatus", status(me, 8),
                    "userInfoCompleteGold", TASK_GOLD.get(5), "userInfoCompleteStatus", status(me, 5),
                    "userInfoCompleteRule", "Fill in your avatar, signature, birthday and profession.");
        });
        ROUTES.put("/user/task/draw", req -> {
            State.User me = State.me(req);
            int type = (int) req.num("task_type");
            int status = TASK_GOLD.containsKey(type) ? status(me, type) : -1;
            if (status != 1) {
                throw new ApiStandIn.Fail(104, status == 2 ? "this reward was drawn already" : "this task is not done yet");
            }
            drawn(me).add(type);
            me.gold += TASK_GOLD.get(type);
            return obj("status", 1, "taskGold", TASK_GOLD.get(type));
        });
        ROUTES.put("/user/task/daily/draw", req -> {
            State.User me = State.me(req);
            long[] daily = daily(me);
            if (daily[0] == today()) {
                throw new ApiStandIn.Fail(104, "today's reward was drawn already");
            }
            daily[1] = streak(daily) + 1;
            daily[0] = today();
            int gold = DAILY_GOLD[(int) Math.min(DAILY_GOLD.length, daily[1]) - 1];
            me.gold += gold;
            return obj("status", 1, "taskGold", gold);
        });
    }

    /** Adds charm to a user and logs it for the week and month rankings. */
    public static void addCharm(State.User to, long amount) {
        to.charm += amount;
        CHARM_LOG.add(new long[] {to.userID, amount, System.currentTimeMillis()});
    }

    /** Charm received within the last span ms (0: all charm). */
    static long charm(State.User u, long span) {
        if (span == 0) {
            return u.charm;
        }
        long sum = 0, since = System.currentTimeMillis() - span;
        for (long[] c : CHARM_LOG) {
            if (c[0] == u.userID && c[2] >= since) {
                sum += c[1];
            }
        }
        return sum;
    }

    static Comparator<State.User> byCharm(long span) {
        return Comparator.comparingLong((State.User u) -> -charm(u, span)).thenComparingLong(u -> -u.charm)
                .thenComparingLong(u -> u.userID);
    }

    static List<State.User> ranked(Comparator<State.User> order) {
        List<State.User> all = new ArrayList<State.User>(State.USERS.values());
        all.sort(order);
        return all;
    }

    /** A whole charm list: every user, each with the charm of the span. */
    static JSONObject users(ApiStandIn.Req req, Comparator<State.User> order, long span) throws Exception {
        State.me(req);
        return page(ranked(order), false, span);
    }

    static JSONObject page(List<State.User> users, boolean more, long span) throws Exception {
        JSONArray list = new JSONArray();
        for (State.User u : users) {
            list.put(u.json(null).put("charm", charm(u, span)));
        }
        return obj("status", 1, "more", more ? 1 : 0, "users", list);
    }

    /** The fields of one user or activity at the top level of the answer, as the app's parsers read them. */
    static JSONObject answer(JSONObject o) throws Exception {
        return o.put("status", 1).put("code", 0).put("msg", "");
    }

    /** The first of ids not yet handed out to this caller in this round; a new round when all were. 0 if none. */
    static long next(String caller, List<Long> ids) {
        Set<Long> given = SHAKEN.computeIfAbsent(caller, k -> new HashSet<Long>());
        given.retainAll(ids);
        if (given.size() == ids.size()) {
            given.clear();
        }
        for (Long id : ids) {
            if (given.add(id)) {
                return id;
            }
        }
        return 0;
    }

    static int ballsLeft(State.User u) {
        List<Long> thrown = BALLS.computeIfAbsent(u.userID, k -> new ArrayList<Long>());
        thrown.removeIf(t -> t / DAY != System.currentTimeMillis() / DAY);
        return FREE_BALLS - thrown.size();
    }

    static Set<Integer> drawn(State.User u) {
        return DRAWN.computeIfAbsent(u.userID, k -> new HashSet<Integer>());
    }

    /** 0 not done, 1 done and the reward not drawn, 2 drawn. */
    static int status(State.User u, int type) {
        if (drawn(u).contains(type)) {
            return 2;
        }
        boolean done;
        switch (type) {
            case 1:
                done = RECHARGED.contains(u.userID);
                break;
            case 4:
                done = u.phone.length() > 0;
                break;
            case 5:
                done = u.avatar.length() > 0 && u.signature.length() > 0 && u.birthday > 0 && u.profession > 0;
                break;
            default: // the bind tasks: QQ 2, Weibo 3, WeChat 8, bound as third-party types 2, 1, 3
                String prefix = (type == 2 ? 2 : type == 3 ? 1 : 3) + ":";
                done = false;
                for (String t : u.thirdParty) {
                    done |= t.startsWith(prefix);
                }
        }
        return done ? 1 : 0;
    }

    static long today() {
        return System.currentTimeMillis() / DAY;
    }

    static long[] daily(State.User u) {
        return DAILY.computeIfAbsent(u.userID, k -> new long[] {-2, 0});
    }

    /** Days in a row up to yesterday. */
    static long streak(long[] daily) {
        return daily[0] == today() - 1 ? daily[1] : 0;
    }
}
