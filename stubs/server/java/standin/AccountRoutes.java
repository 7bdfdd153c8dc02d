/*
 * Stand-in backend: accounts and sessions (register, log in by password or third-party identity, phone codes,
 * password reset/update, third-party binding) and the generic uploads (avatar, chat image, chat voice). Passwords are
 * kept as the MD5 the app sends. A phone code is made per phone and read back with phoneCode(), as a user reads an
 * SMS; a reset password is read back with sentPassword(), as the user reads the mail or SMS.
 */
package standin;

import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;
import static standin.ApiStandIn.ok;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import standin.ApiStandIn.Fail;
import standin.ApiStandIn.Req;
import standin.State.User;

public final class AccountRoutes {
    /** Server setting: accounts must have a bound phone (register check answers 1, password login 1018 without). */
    public static volatile boolean requirePhone;
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> SENT = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> FIDS = new ConcurrentHashMap<String, String>();
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    /** The code last sent to a phone (null if none), as the SMS shows it. */
    public static String phoneCode(String phone) {
        return CODES.get(phone);
    }

    /** The new password last sent to an email or phone by a reset (null if none). */
    public static String sentPassword(String to) {
        return SENT.get(to);
    }

    /** The loopback URL of an uploaded file id ("" if none). */
    public static String fileUrl(String fid) {
        String url = FIDS.get(fid);
        return url == null ? "" : url;
    }

    static void register() {
        ROUTES.put("/account/register/check", req -> obj("status", 1, "check", requirePhone ? 1 : 0));
        ROUTES.put("/account/email/check", req -> obj("status", 1, "valid", State.find(req.str("email")) == null ? 1 : 0));
        ROUTES.put("/account/phone/code/ask", AccountRoutes::askCode);
        ROUTES.put("/account/phone/code/verify", req -> {
            checkCode(req.str("phone"), req.str("code"));
            if (req.num("flag") == 1) {
                bindPhone(State.me(req), req.str("phone"));
            }
            return ok();
        });
        ROUTES.put("/account/register", AccountRoutes::register);
        ROUTES.put("/account/login", AccountRoutes::login);
        ROUTES.put("/account/login_by_thirdparty", req -> {
            String id = identity(req);
            for (User u : State.USERS.values()) {
                if (u.thirdParty.contains(id)) {
                    return session(1, u);
                }
            }
            throw new Fail(1004, "third-party account not registered");
        });
        ROUTES.put("/account/bind_thirdparty", req -> {
            User me = State.me(req);
            String id = identity(req);
            for (User u : State.USERS.values()) {
                if (u != me && u.thirdParty.contains(id)) {
                    throw new Fail(1015, "third-party account bound to another user");
                }
            }
            me.thirdParty.add(id);
            return ok();
        });
        ROUTES.put("/account/passwd/reset", req -> {
            String to = req.str("email");
            User u = State.find(to);
            if (u == null) {
                throw new Fail(1002, "no such account");
            }
            String pwd = String.valueOf(100000 + RANDOM.nextInt(900000));
            u.password = md5(pwd);
            SENT.put(to, pwd);
            return ok();
        });
        ROUTES.put("/user/passwd/update", req -> {
            User me = State.me(req);
            if (!me.password.equals(req.str("password"))) {
                throw new Fail(1003, "wrong password");
            }
            me.password = req.str("new_password");
            return ok();
        });
        ROUTES.put("/upload/image/avatar", req -> upload(req, "avatar.jpg"));
        ROUTES.put("/upload/image/chat_image", req -> upload(req, "chat.jpg"));
        ROUTES.put("/upload/audio/chat", req -> upload(req, "chat.amr"));
    }

    private static JSONObject askCode(Req req) {
        String phone = req.str("phone");
        if (!phone.matches("\\d{11}")) {
            throw new Fail(1012, "not a phone number");
        }
        User owner = State.find(phone);
        if (req.num("flag") > 0 && owner != null && !Long.valueOf(owner.userID).equals(State.SESSIONS.get(req.str("_key")))) {
            throw new Fail(1014, "phone already bound");
        }
        CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return ok();
    }

    private static void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(CODES.get(phone))) {
            throw new Fail(1013, "wrong code");
        }
    }

    private static void bindPhone(User u, String phone) {
        User owner = State.find(phone);
        if (owner != null && owner != u) {
            throw new Fail(1014, "phone already bound");
        }
        u.phone = phone;
    }

    private static JSONObject login(Req req) {
        User u = State.find(req.str("account"));
        if (u == null) {
            throw new Fail(1002, "no such account");
        }
        if (!u.password.equals(req.str("password"))) {
            throw new Fail(1003, "wrong password");
        }
        if (requirePhone && u.phone.isEmpty()) {
            if (!req.has("phone")) {
                throw new Fail(1018, "bind a phone to log in");
            }
            checkCode(req.str("phone"), req.str("code"));
            bindPhone(u, req.str("phone"));
            CODES.remove(u.phone);
        }
        return session(u.gender == 0 ? 2 : 1, u);
    }

    /** flag 0 makes an account; flag 1 completes the account (email) that login answered status 2 for. */
    private static JSONObject register(Req req) {
        String account = req.str("account");
        boolean byPhone = account.matches("\\d{11}");
        if (byPhone) {
            checkCode(account, req.str("code"));
        }
        User u;
        if (req.num("flag") == 1) {
            u = State.find(req.has("email") ? req.str("email") : account);
            if (u == null || !u.password.equals(req.str("password"))) {
                throw new Fail(1003, "wrong account or password");
            }
        } else {
            if (State.find(account) != null) {
                throw new Fail(1016, "account taken");
            }
            u = State.newUser();
            u.account = account;
            u.password = req.str("password");
            if (!byPhone) {
                u.email = account;
            }
        }
        if (byPhone) {
            bindPhone(u, account);
            CODES.remove(account);
        }
        u.nick = req.str("nick");
        u.gender = (int) req.num("gender");
        u.birthday = req.num("birthday") / 1000;
        u.avatar = fileUrl(req.str("avatar_fid"));
        u.lat = (int) req.num("lat");
        u.lng = (int) req.num("lng");
        return session(1, u);
    }

    private static JSONObject session(int status, User u) {
        return obj("status", status, "code", 0, "msg", "", "_key", State.login(u), "user", u.json(null));
    }

    private static String identity(Req req) {
        if (!req.has("third_party_id") || !req.has("third_party_token")) {
            throw new Fail(1004, "third-party account not signed in");
        }
        return req.num("third_party_type") + ":" + req.str("third_party_id");
    }

    private static JSONObject upload(Req req, String name) {
        byte[] data = req.files.get("file");
        if (data == null || data.length == 0) {
            throw new Fail(101, "no file");
        }
        String url = ApiStandIn.store(name, data);
        String fid = url.substring(url.lastIndexOf('/') + 1);
        FIDS.put(fid, url);
        return obj("status", 1, "code", 0, "msg", "", "fid", fid, "url", url);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
