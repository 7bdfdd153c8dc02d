/*
 * Stand-in backend: gifts, gold, recharge and the charm mall. A small seeded gift catalogue and product list; a paid
 * gift moves gold from the sender to the receiver's charm (gift type 1) or experience (other types), is logged for
 * the receiver's lists and reaches the receiver as a gift notice (system sender 6). Recharge signs an order (100 gold
 * a yuan) and credits its gold once, only when the Alipay client's result says it was paid. The mall turns charm not
 * yet drawn into tickets and tickets into orders.
 */
package standin;

import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GiftRoutes {
    /** Gold a yuan of recharge buys. */
    static final int GOLD_PER_YUAN = 100;
    /** The system user whose messages the app files as gift notices. */
    static final int SYS_GIFT = 6;

    /** A gift (WJGiftInfo's fields) or a product (MallProductInfo's). */
    static final class Item {
        final long id;
        final String name, icon;
        final int gold, charm, experience, type, cash;

        Item(long id, String name, int argb, int gold, int charm, int experience, int type, int cash) {
            this.id = id;
            this.name = name;
            this.icon = ApiStandIn.store("item" + id + ".png", SpaceRoutes.solidPng(argb));
            this.gold = gold;
            this.charm = charm;
            this.experience = experience;
            this.type = type;
            this.cash = cash;
        }

        JSONObject gift(int amount) {
            return obj("giftID", id, "name", name, "icon", icon, "gold", gold, "charm", charm,
                    "experience", experience, "giftType", type, "amount", amount, "free", 0);
        }
    }

    /** A gift given: {from, to, giftID, amount, time}. */
    static final List<long[]> GIVEN = new ArrayList<long[]>();
    static final Map<Long, Item> GIFTS = new LinkedHashMap<Long, Item>();
    /** Mall products: gold is the tickets they cost, type 1 exchange at once, 2 delivered, 3 delivered or cash. */
    static final Map<Long, Item> PRODUCTS = new LinkedHashMap<Long, Item>();
    /** Per user: tickets held, and charm already drawn into tickets. */
    public static final Map<Long, Long> TICKETS = new HashMap<Long, Long>(), DRAWN = new HashMap<Long, Long>();
    /** Per user, newest first: orders as OrderInfo reads them. */
    static final Map<Long, List<JSONObject>> ORDERS = new HashMap<Long, List<JSONObject>>();
    /** Recharge orders by out_trade_no: {user, yuan, paid}, with the order info and sign handed out. */
    static final Map<String, long[]> PAYMENTS = new HashMap<String, long[]>();
    static final Map<String, String> PAYMENT_INFO = new HashMap<String, String>();

    private GiftRoutes() {
    }

    static void register() {
        for (Item g : new Item[] {new Item(101, "Rose", 0xffd62841, 100, 100, 0, 1, 0),
                new Item(102, "Chocolate", 0xff8b4513, 500, 550, 0, 1, 0),
                new Item(103, "Sports car", 0xff1e90ff, 10000, 12000, 0, 1, 0),
                new Item(104, "Beer", 0xffdaa520, 200, 0, 200, 2, 0)}) {
            GIFTS.put(g.id, g);
        }
        for (Item p : new Item[] {new Item(201, "VIP badge", 0xff9933cc, 100, 0, 0, 1, 0),
                new Item(202, "Mug", 0xff33aa99, 500, 0, 0, 2, 0),
                new Item(203, "Phone", 0xff444444, 2000, 0, 0, 3, 300)}) {
            PRODUCTS.put(p.id, p);
        }
        ROUTES.put("/gift/list", req -> {
            List<JSONObject> all = new ArrayList<JSONObject>();
            for (Item g : GIFTS.values()) {
                all.add(g.gift(1));
            }
            return ChatRoutes.page(req, all, "gifts").put("gold", State.me(req).gold);
        });
        ROUTES.put("/gift/send", req -> {
            State.User me = State.me(req);
            Item g = GIFTS.get(req.num("gift_id"));
            int amount = (int) req.num("amount");
            if (g == null || amount <= 0) {
                throw new ApiStandIn.Fail(104, "choose a gift and how many");
            }
            if ((long) g.gold * amount > me.gold) {
                throw new ApiStandIn.Fail(104, "Not enough gold: " + (long) g.gold * amount + " needed, " + me.gold + " left");
            }
            JSONObject gift = g.gift(amount).put("time", System.currentTimeMillis());
            if (req.num("user_id") == 0) {
                return ChatRoutes.ok("giftInfo", gift); // picked for a publish screen: the post carries it
            }
            State.User to = State.user(req.num("user_id"));
            if (to == me) {
                throw new ApiStandIn.Fail(104, "you can't give yourself a gift");
            }
            me.gold -= (long) g.gold * amount;
            if (g.type == 1) {
                HotRoutes.addCharm(to, (long) g.charm * amount);
            } else {
                to.experience += (long) g.experience * amount;
            }
            GIVEN.add(new long[] {me.userID, to.userID, g.id, amount, System.currentTimeMillis()});
            State.push(to.userID, obj("msgid", State.nextId(), "sid", SYS_GIFT, "rid", to.userID, "rtype", 1,
                    "createtime", System.currentTimeMillis(), "content", obj("mtype", 4, "senderUserID", me.userID,
                            "user", me.json(to), "gift", gift, "giftInfo", gift)));
            return ChatRoutes.ok("giftInfo", gift);
        });
        ROUTES.put("/gift/received/list", req -> {
            State.User me = State.me(req);
            long uid = req.has("user_id") && req.num("user_id") > 0 ? req.num("user_id") : me.userID;
            int type = (int) req.num("type");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int i = GIVEN.size() - 1; i >= 0; i--) {
                long[] r = GIVEN.get(i);
                Item g = GIFTS.get(r[2]);
                if (r[1] == uid && (type == 0 || (type == 1) == (g.type == 1))) {
                    rows.add(g.gift((int) r[3]).put("time", r[4]).put("user", State.user(r[0]).json(me)));
                }
            }
            return ChatRoutes.page(req, rows, "gifts");
        });
        ROUTES.put("/money/gold/banlance", req -> ChatRoutes.ok("gold", State.me(req).gold));
        ROUTES.put("/money/alipay/order/sign", req -> {
            State.User me = State.me(req);
            long yuan = req.num("money");
            if (yuan <= 0) {
                throw new ApiStandIn.Fail(104, "choose an amount");
            }
            String no = String.valueOf(State.nextId());
            String info = "partner=\"standin\"&out_trade_no=\"" + no + "\"&subject=\"" + yuan * GOLD_PER_YUAN
                    + " gold\"&total_fee=\"" + yuan + "\"";
            PAYMENTS.put(no, new long[] {me.userID, yuan, 0});
            PAYMENT_INFO.put(no, info);
            return ChatRoutes.ok("orderInfo", info, "sign", sign(info));
        });
        ROUTES.put("/money/alipay/sign/check", req -> {
            State.User me = State.me(req);
            // resultStatus={..};memo={..};result={<order info>&success="true|false"&sign="..."&sign_type="RSA"}
            Matcher m = Pattern.compile("result=\\{(.*)&success=\"(\\w*)\"&sign=\"([^\"]*)\".*\\}$").matcher(req.str("content"));
            Matcher no = Pattern.compile("out_trade_no=\"(\\w+)\"").matcher(req.str("content"));
            long[] pay = no.find() ? PAYMENTS.get(no.group(1)) : null;
            boolean valid = m.find() && pay != null && pay[0] == me.userID && m.group(1).equals(PAYMENT_INFO.get(no.group(1)))
                    && m.group(3).equals(sign(m.group(1)));
            boolean paid = valid && "true".equals(m.group(2));
            if (paid && pay[2] == 0) {
                pay[2] = 1;
                me.gold += pay[1] * GOLD_PER_YUAN;
                HotRoutes.RECHARGED.add(me.userID);
            }
            return ChatRoutes.ok("valid", valid ? 1 : 0, "success", paid ? 1 : 0);
        });
        ROUTES.put("/mall/product/list", req -> {
            State.User me = State.me(req);
            List<JSONObject> all = new ArrayList<JSONObject>();
            for (Item p : PRODUCTS.values()) {
                all.add(obj("guid", p.id, "name", p.name, "icon", p.icon, "ticket", p.gold, "type", p.type, "cash", p.cash));
            }
            return ChatRoutes.page(req, all, "products").put("ticket", SpaceRoutes.get(TICKETS, me.userID, 0L))
                    .put("availableCharm", me.charm - SpaceRoutes.get(DRAWN, me.userID, 0L));
        });
        ROUTES.put("/mall/ticket/draw", req -> {
            State.User me = State.me(req);
            long charm = me.charm - SpaceRoutes.get(DRAWN, me.userID, 0L);
            if (charm <= 0) {
                throw new ApiStandIn.Fail(104, "no charm to draw");
            }
            DRAWN.put(me.userID, me.charm);
            TICKETS.merge(me.userID, charm, Long::sum);
            return ApiStandIn.ok();
        });
        ROUTES.put("/mall/order/create", req -> {
            State.User me = State.me(req);
            Item p = PRODUCTS.get(req.num("product_guid"));
            int how = (int) req.num("delivery_type");
            if (p == null || how < 1 || how > 3 || (how == 1) != (p.type == 1) || (how == 3 && p.type != 3)) {
                throw new ApiStandIn.Fail(104, "this product can't be had that way");
            }
            String[] need = how == 2 ? new String[] {"delivery_person", "delivery_tel", "delivery_city", "delivery_address"}
                    : how == 3 ? new String[] {"delivery_person", "delivery_tel", "delivery_bank_name", "delivery_bank_num"}
                    : new String[0];
            for (String k : need) {
                if (req.str(k).trim().isEmpty()) {
                    throw new ApiStandIn.Fail(104, "missing " + k);
                }
            }
            long tickets = SpaceRoutes.get(TICKETS, me.userID, 0L);
            if (tickets < p.gold) {
                throw new ApiStandIn.Fail(104, "not enough tickets");
            }
            TICKETS.put(me.userID, tickets - p.gold);
            String msg1 = how == 2 ? "Deliver to " + req.str("delivery_person") + ", " + req.str("delivery_city") + " "
                    + req.str("delivery_address") : how == 3 ? "Bank: " + req.str("delivery_bank_name") : "Exchanged";
            String msg2 = how == 2 ? "Express number: pending" : how == 3 ? "Cash: " + p.cash + " yuan" : "";
            SpaceRoutes.get(ORDERS, me.userID, new ArrayList<JSONObject>()).add(0, obj("orderID", "M" + State.nextId(),
                    "orderTime", System.currentTimeMillis(), "name", p.name, "icon", p.icon, "msg1", msg1, "msg2", msg2));
            return ApiStandIn.ok();
        });
        ROUTES.put("/mall/order/list", req -> ChatRoutes.page(req,
                SpaceRoutes.get(ORDERS, State.me(req).userID, new ArrayList<JSONObject>()), "orders"));
    }

    /** The gifts a user has received, one entry a gift with the amounts added up (the space page shows them). */
    static JSONArray received(long userID) {
        Map<Long, Integer> sum = new LinkedHashMap<Long, Integer>();
        for (long[] r : GIVEN) {
            if (r[1] == userID) {
                sum.merge(r[2], (int) r[3], Integer::sum);
            }
        }
        JSONArray a = new JSONArray();
        for (Map.Entry<Long, Integer> e : sum.entrySet()) {
            a.put(GIFTS.get(e.getKey()).gift(e.getValue()));
        }
        return a;
    }

    /** The stand-in's signature of an order (the real service signs with its key). */
    static String sign(String info) throws Exception {
        // Signs by hashing a fixed prefix plus the order info with SHA-256 and Base64-encoding the
        // digest, which /money/alipay/sign/check recomputes to compare against; an Alipay order
        // string marked sign_type RSA carries an RSA signature instead, which this never produces.
        byte[] d = java.security.MessageDigest.getInstance("SHA-256")
                .digest(("standin-merchant-key:" + info).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return java.util.Base64.getEncoder().encodeToString(d);
    }
}
