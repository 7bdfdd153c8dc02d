/*
 * Stand-in backend: availability slots and tryst invitations. A user's slots (a period on a day, themes, the gender
 * asked for, weekly repeat) and the invitations others send into them live in memory. A user's list is the next seven
 * days, each with its slot (a weekly slot shows again on its weekday) and the date taken in it; another user sees only
 * the days with a slot, and the ones they have invited into. An invitation queues the chat message the app files as a tryst invitation (system sender 17);
 * a phone-exchange request queues sender 16 with what the app's exchange screen reads. Setting a slot or inviting
 * needs a phone on the account (1018). Places come from InterestRoutes.
 */
package standin;

import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;
import static standin.ApiStandIn.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FreeRoutes {
    /** Invitation states as the card reads them; phone states: 0 none, 2 asked, 1 exchanged, 3 refused. */
    public static final int WAITING = 1, ACCEPTED = 2, REFUSED = 3, CANCELLED = -1;

    public static final class Slot {
        public final int id = (int) State.nextId();
        public final long owner;
        public String categorys;
        public long begin, end;
        public int gender, repeat;

        Slot(long owner) {
            this.owner = owner;
        }
    }

    public static final class Invite {
        public final int id = (int) State.nextId();
        public long from, to, phoneAsker;
        public int slot, interestID, expenseMode, status = WAITING, phoneStatus;
        public String category = "", postscript = "", reply = "", address = "", addressUrl = "";
        public final long createTime = System.currentTimeMillis();
    }

    public static final Map<Integer, Slot> SLOTS = new LinkedHashMap<Integer, Slot>();
    public static final Map<Integer, Invite> INVITES = new LinkedHashMap<Integer, Invite>();

    private FreeRoutes() {
    }

    static void register() {
        ROUTES.put("/free/list", req -> {
            State.User me = State.me(req);
            return ok().put("more", 0).put("frees", days(State.user(req.num("user_id")), me));
        });
        ROUTES.put("/free/today", req -> {
            State.User me = State.me(req);
            return ok().put("free", days(State.user(req.has("user_id") ? req.num("user_id") : me.userID), me).optJSONObject(0));
        });
        ROUTES.put("/free/create", req -> save(req, new Slot(State.me(req).userID)));
        ROUTES.put("/free/update", req -> save(req, mine(req)));
        ROUTES.put("/free/delete", req -> {
            Slot s = mine(req);
            SLOTS.remove(s.id);
            for (Invite i : INVITES.values()) {
                if (i.slot == s.id && i.status == WAITING) {
                    i.status = CANCELLED;
                }
            }
            return ok();
        });
        ROUTES.put("/free/activity/create/check", req -> {
            State.User me = State.me(req);
            needPhone(me);
            String why = req.num("free_id") > 0 ? refusal(me, slot((int) req.num("free_id")))
                    : State.user(req.num("user_id")) == me ? "You can't invite yourself" : null;
            return ok().put("publish", why == null ? 1 : 0).put("publishInfo", why == null ? "" : why)
                    .put("orderUID", "").put("orderSwitch", 0);
        });
        ROUTES.put("/free/activity/create", req -> {
            State.User me = State.me(req), to = State.user(req.num("user_id"));
            needPhone(me);
            Invite i = new Invite();
            if (req.num("free_id") > 0) {
                Slot s = slot((int) req.num("free_id"));
                String why = s.owner != to.userID ? "Not that user's slot" : refusal(me, s);
                if (why != null) {
                    throw new ApiStandIn.Fail(1051, why);
                }
                i.slot = s.id;
            } else if (to == me) {
                throw new ApiStandIn.Fail(1051, "You can't invite yourself");
            }
            if (req.str("postscript").trim().isEmpty()) {
                throw new ApiStandIn.Fail(1052, "A postscript is needed");
            }
            i.from = me.userID;
            i.to = to.userID;
            i.interestID = (int) req.num("interest_id");
            JSONObject p = i.interestID > 0 ? InterestRoutes.place(i.interestID) : null;
            if (p != null) {
                i.address = p.getString("name");
                i.addressUrl = InterestRoutes.url(p);
            }
            i.category = req.str("category");
            i.postscript = req.str("postscript").trim();
            i.expenseMode = (int) req.num("expense_mode");
            INVITES.put(i.id, i);
            State.push(to.userID, obj("msgid", State.nextId(), "sid", 17, "rid", to.userID, "rtype", 1,
                    "createtime", System.currentTimeMillis(), "content", card(i, to)));
            return ok();
        });
        ROUTES.put("/free/activity/detail", req -> {
            State.User me = State.me(req);
            Invite i = invite(req, me);
            State.User from = State.user(i.from), to = State.user(i.to);
            State.User other = me.userID == i.from ? to : from;
            JSONObject o = ok().put("inviterFreeActivityInfo", obj("freeInviteUser", from.json(me),
                    "activityType", i.slot > 0 ? 1 : 2, "interestID", i.interestID, "freeID", i.slot,
                    "type", "Food".equals(i.category) ? 1 : "Movie".equals(i.category) ? 2 : 0,
                    "time", desc(i), "address", i.address, "addressUrl", i.addressUrl, "postscript", i.postscript,
                    "phoneStatus", i.phoneStatus, "phone", i.phoneStatus == 1 ? other.phone : "",
                    "inviteStatus", i.status));
            return i.status == ACCEPTED || i.reply.length() > 0
                    ? o.put("ownerFreeActivityInfo", obj("freeOwnerUser", to.json(me), "postscriptReply", i.reply)) : o;
        });
        ROUTES.put("/free/activity/answer", req -> {
            State.User me = State.me(req);
            Invite i = invite(req, me);
            int status = (int) req.num("status");
            if (i.to != me.userID || i.status != WAITING || (status != 3 && status != 4)) {
                throw new ApiStandIn.Fail(1053, "This invitation can't be answered");
            }
            if (status == 3 && i.slot > 0) {
                for (Invite o : INVITES.values()) {
                    if (o != i && o.slot == i.slot && o.status == WAITING) {
                        o.status = REFUSED;
                    }
                }
            }
            i.status = status == 3 ? ACCEPTED : REFUSED;
            i.reply = req.str("content").trim();
            return ok();
        });
        ROUTES.put("/free/activity/cancel", req -> {
            State.User me = State.me(req);
            Invite i = invite(req, me);
            if (i.status != ACCEPTED && i.status != WAITING) {
                throw new ApiStandIn.Fail(1054, "Nothing to cancel");
            }
            i.status = CANCELLED;
            return ok();
        });
        ROUTES.put("/free/exchange/phone/request", req -> {
            State.User me = State.me(req);
            Invite i = invite(req, me);
            if (i.status != ACCEPTED || i.phoneStatus != 0) {
                throw new ApiStandIn.Fail(1055, "Phones can't be exchanged now");
            }
            needPhone(me);
            i.phoneStatus = 2;
            i.phoneAsker = me.userID;
            long other = me.userID == i.from ? i.to : i.from;
            Slot s = SLOTS.get(i.slot);
            JSONObject day = s == null ? null : entry(s, s.begin, State.user(s.owner));
            State.push(other, obj("msgid", State.nextId(), "sid", 16, "rid", other, "rtype", 1,
                    "createtime", System.currentTimeMillis(), "content", obj("user", me.json(State.user(other)),
                            "freeActivityID", i.id, "dayName", day == null ? "" : day.getString("dayName"),
                            "period", day == null ? "" : day.getString("period"), "phone", me.phone)));
            return ok();
        });
        ROUTES.put("/free/exchange/phone/answer", req -> {
            State.User me = State.me(req);
            Invite i = invite(req, me);
            if (i.phoneStatus != 2 || i.phoneAsker == me.userID) {
                throw new ApiStandIn.Fail(1056, "No phone request to answer");
            }
            if (req.num("status") == 1) {
                needPhone(me);
            }
            i.phoneStatus = req.num("status") == 1 ? 1 : 3;
            return ok();
        });
        ROUTES.put("/free/basic/info", req -> {
            State.User me = State.me(req), u = State.user(req.num("user_id"));
            List<Invite> l = between(me, u);
            JSONObject free = new JSONObject();
            if (!l.isEmpty()) {
                Invite i = l.get(0);
                free = obj("type", i.interestID > 0 ? 2 : 1, "interestID", i.interestID, "freeActivityID", i.id,
                        "freeID", i.slot, "avatar", u.avatar, "userID", u.userID, "content", i.postscript,
                        "address", i.address, "addressUrl", i.addressUrl, "status", i.status);
            }
            return ok().put("free", free).put("more", l.size() > 1 ? 1 : 0);
        });
        ROUTES.put("/free/basic/info/list", req -> {
            State.User me = State.me(req);
            JSONArray a = new JSONArray();
            for (Invite i : between(me, State.user(req.num("user_id")))) {
                a.put(card(i, me));
            }
            return ok().put("invites", a);
        });
    }

    static void needPhone(State.User u) {
        if (u.phone == null || u.phone.isEmpty()) {
            throw new ApiStandIn.Fail(1018, "Bind a phone first");
        }
    }

    static Slot slot(int id) {
        Slot s = SLOTS.get(id);
        if (s == null) {
            throw new ApiStandIn.Fail(1050, "No such slot");
        }
        return s;
    }

    static Slot mine(ApiStandIn.Req req) {
        Slot s = slot((int) req.num("free_id"));
        if (s.owner != State.me(req).userID) {
            throw new ApiStandIn.Fail(1050, "Not your slot");
        }
        return s;
    }

    /** The invitation named by free_activity_id, if the user is one of its two sides. */
    static Invite invite(ApiStandIn.Req req, State.User me) {
        Invite i = INVITES.get((int) req.num("free_activity_id"));
        if (i == null || (i.from != me.userID && i.to != me.userID)) {
            throw new ApiStandIn.Fail(1050, "No such invitation");
        }
        return i;
    }

    static JSONObject save(ApiStandIn.Req req, Slot s) throws Exception {
        State.User me = State.me(req);
        long begin = req.num("begin_time"), end = req.num("end_time");
        if (req.str("categorys").trim().isEmpty()) {
            throw new ApiStandIn.Fail(1057, "Choose a theme");
        }
        if (begin <= 0 || end <= begin) {
            throw new ApiStandIn.Fail(1058, "The period must end after it begins");
        }
        needPhone(me);
        for (Slot o : SLOTS.values()) {
            if (o != s && o.owner == me.userID && on(o, begin) != 0) {
                throw new ApiStandIn.Fail(1059, "That day has a slot already");
            }
        }
        s.categorys = req.str("categorys").trim();
        s.begin = begin;
        s.end = end;
        s.gender = (int) req.num("gender");
        s.repeat = (int) req.num("repeat");
        SLOTS.put(s.id, s);
        return ok();
    }

    /** Why the user can't invite into the slot, or null. */
    static String refusal(State.User me, Slot s) {
        if (s.owner == me.userID) {
            return "You can't invite yourself";
        }
        if (s.gender != 0 && s.gender != me.gender) {
            return s.gender == 1 ? "Only women may invite" : "Only men may invite";
        }
        for (Invite i : INVITES.values()) {
            if (i.slot == s.id && (i.status == ACCEPTED || (i.status == WAITING && i.from == me.userID))) {
                return i.status == ACCEPTED ? "This slot is taken" : "You have invited already";
            }
        }
        return null;
    }

    /** The start of the slot on the given day (its own day or, weekly, a later same weekday), else 0. */
    static long on(Slot s, long day) {
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.setTimeInMillis(s.begin);
        b.setTimeInMillis(day);
        boolean same = a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
        if (!same && !(s.repeat == 1 && day > s.begin && a.get(Calendar.DAY_OF_WEEK) == b.get(Calendar.DAY_OF_WEEK))) {
            return 0;
        }
        b.set(Calendar.HOUR_OF_DAY, a.get(Calendar.HOUR_OF_DAY));
        b.set(Calendar.MINUTE, a.get(Calendar.MINUTE));
        b.set(Calendar.SECOND, 0);
        b.set(Calendar.MILLISECOND, 0);
        return b.getTimeInMillis();
    }

    /** The owner's next seven days as UserAvailableInfo reads them; for another viewer only those with a slot. */
    static JSONArray days(State.User owner, State.User viewer) throws Exception {
        JSONArray a = new JSONArray();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        for (int d = 0; d < 7; d++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            Slot slot = null;
            for (Slot s : SLOTS.values()) {
                if (s.owner == owner.userID && on(s, c.getTimeInMillis()) != 0) {
                    slot = s;
                }
            }
            JSONObject e = slot == null ? entry(null, c.getTimeInMillis(), owner) : entry(slot, on(slot, c.getTimeInMillis()), owner);
            e.put("dayName", d == 0 ? "Today" : d == 1 ? "Tomorrow" : e.getString("dayName"));
            e.put("today", d == 0 ? 1 : 0).put("special", d == 0 ? 1 : 0);
            Invite taken = null, asked = null;
            for (Invite i : INVITES.values()) {
                if (slot != null && i.slot == slot.id && i.status == ACCEPTED) {
                    taken = i;
                } else if (slot != null && i.slot == slot.id && i.status == WAITING && i.from == viewer.userID) {
                    asked = i;
                }
            }
            Invite shown = taken != null ? taken : asked;
            if (shown != null) {
                State.User from = State.user(shown.from);
                e.put("status", taken != null ? 1 : 3).put("freeActivityID", shown.id)
                        .put("avatar", from.avatar).put("address", shown.address).put("addressUrl", shown.addressUrl);
                if (viewer == owner) {
                    e.put("userID", from.userID);
                }
            }
            if (slot != null || viewer == owner) {
                a.put(e);
            }
        }
        return a;
    }

    /** A day with the slot on it (status 0) or without one (status 2). */
    static JSONObject entry(Slot s, long begin, State.User owner) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(begin);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        long end = s == null ? begin : begin + (s.end - s.begin);
        return obj("freeID", s == null ? 0 : s.id, "month", c.get(Calendar.MONTH) + 1, "day", c.get(Calendar.DAY_OF_MONTH),
                "dayName", new SimpleDateFormat("EEE").format(new Date(begin)), "weekday", (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1,
                "period", s == null ? "" : hm.format(new Date(begin)) + "-" + hm.format(new Date(end)),
                "beginTime", begin, "endTime", end, "categorys", s == null ? "" : s.categorys,
                "gender", s == null ? 0 : s.gender, "repeat", s == null ? 0 : s.repeat, "status", s == null ? 2 : 0,
                "userID", 0, "avatar", "", "address", "", "addressUrl", "");
    }

    /** When the invitation is for: the slot's day and period, or nothing for a place invitation. */
    static String desc(Invite i) throws Exception {
        Slot s = SLOTS.get(i.slot);
        if (s == null) {
            return "";
        }
        JSONObject e = entry(s, s.begin, State.user(s.owner));
        return e.getString("dayName") + " " + e.getInt("month") + "/" + e.getInt("day") + " " + e.getString("period");
    }

    /** The invitation as the invitation inbox and card list read it, seen by viewer. */
    static JSONObject card(Invite i, State.User viewer) throws Exception {
        State.User other = State.user(viewer.userID == i.from ? i.to : i.from);
        JSONObject p = i.interestID > 0 ? InterestRoutes.place(i.interestID) : null;
        return obj("freeActivityID", i.id, "interestID", i.interestID, "freeID", i.slot, "nick", other.nick,
                "avatar", other.avatar, "userID", other.userID, "content", i.postscript, "address", i.address,
                "addressUrl", i.addressUrl, "status", i.status, "expenseMode", i.expenseMode, "type", p != null ? 2 : 1,
                "createTime", i.createTime / 1000, "desc", (desc(i) + " " + i.category).trim(),
                "InterestInfo", p == null ? JSONObject.NULL : InterestRoutes.place(p, viewer.lat, viewer.lng));
    }

    /** The live invitations between two users, newest first. */
    static List<Invite> between(State.User a, State.User b) {
        List<Invite> l = new ArrayList<Invite>();
        for (Invite i : INVITES.values()) {
            if ((i.status == WAITING || i.status == ACCEPTED) && ((i.from == a.userID && i.to == b.userID)
                    || (i.from == b.userID && i.to == a.userID))) {
                l.add(0, i);
            }
        }
        return l;
    }
}
