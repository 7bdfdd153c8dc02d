/*
 * Stand-in for the app's chat server, which can't be had here: a TCP server on 127.0.0.1:7200 in the same process as
 * ApiStandIn, sharing its users and sessions (State). Frames are a 12-byte header of three big-endian ints (body
 * length, protocol id, version) and a UTF-8 JSON body. 21001 {_key} logs in (22001, or 23001 for an unknown key; an
 * older login of the same user gets 21006); 21002 → 22002; 21003 → 22003 {clientmsgid, msgid, rtype} to the sender
 * (23003 for an unknown recipient, a group the sender is not in, or a message without content) and the message as
 * 21004 to the recipient or each other group member, through State.INBOX, so it reaches them now or at their next
 * login; 22004 acks a delivered message; 21009 → 21010 to the peer; 21005 ends the session.
 */
package standin;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatStandIn {
    public static final int PORT = 7200;
    /** The open session of each logged-in user. */
    static final Map<Long, Conn> ONLINE = new LinkedHashMap<Long, Conn>();
    private static ServerSocket server;

    private ChatStandIn() {
    }

    /** Whether the user has a logged-in chat session (tests wait on it). */
    public static boolean online(long userID) {
        synchronized (State.class) {
            return ONLINE.containsKey(userID);
        }
    }

    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        State.onPush = ChatStandIn::deliverAll;
        daemon(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    Conn c = new Conn(s);
                    daemon(c::run);
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "chat-stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** Sends each online user the inbox messages not yet sent on its session. Called under State's lock. */
    static void deliverAll() {
        synchronized (State.class) {
            for (Conn c : new ArrayList<Conn>(ONLINE.values())) {
                c.deliver();
            }
        }
    }

    /** One client connection. */
    static final class Conn {
        final Socket socket;
        final DataOutputStream out;
        long userID;
        final Set<Long> sent = new HashSet<Long>();

        Conn(Socket s) throws IOException {
            socket = s;
            out = new DataOutputStream(s.getOutputStream());
        }

        void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int len = in.readInt(), id = in.readInt();
                    in.readInt();
                    byte[] body = new byte[len];
                    in.readFully(body);
                    String text = new String(body, StandardCharsets.UTF_8).trim();
                    synchronized (State.class) {
                        if (!handle(id, text.isEmpty() ? new JSONObject() : new JSONObject(text))) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // closed or a bad frame: the session ends
            }
            synchronized (State.class) {
                if (ONLINE.get(userID) == this) {
                    ONLINE.remove(userID);
                }
            }
            close();
        }

        boolean handle(int id, JSONObject body) throws Exception {
            switch (id) {
                case 21001: {
                    Long uid = State.SESSIONS.get(body.optString("_key"));
                    if (uid == null) {
                        send(23001, new JSONObject());
                        return true;
                    }
                    userID = uid;
                    Conn old = ONLINE.put(uid, this);
                    if (old != null && old != this) {
                        old.send(21006, ApiStandIn.obj("MSG", "Your account has logged in on another device"));
                    }
                    send(22001, new JSONObject());
                    deliver();
                    return true;
                }
                case 21002:
                    send(22002, new JSONObject());
                    return true;
                case 21005:
                    return false;
                default:
                    break;
            }
            if (userID == 0) {
                return true;
            }
            switch (id) {
                case 21003:
                    relay(body);
                    break;
                case 22004: {
                    List<JSONObject> box = State.INBOX.get(userID);
                    long msgid = body.optLong("msgid");
                    if (box != null) {
                        box.removeIf(m -> m.optLong("msgid") == msgid);
                    }
                    break;
                }
                case 21009: {
                    Conn peer = ONLINE.get(body.optLong("rid"));
                    if (peer != null && peer != this) {
                        peer.send(21010, ApiStandIn.obj("sid", userID, "rid", body.optLong("rid"),
                                "msgid", body.optLong("msgid")));
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
        }

        /** A sent message: answered with 22003/23003 and queued as 21004 for its recipients. */
        void relay(JSONObject m) throws Exception {
            int rtype = m.optInt("rtype", 1);
            long rid = m.optLong("rid");
            long msgid = State.nextId();
            JSONObject content = m.optJSONObject("content");
            List<Long> to = new ArrayList<Long>();
            if (rtype == 2) {
                ChatRoutes.Group g = ChatRoutes.GROUPS.get(rid);
                java.util.Set<Long> members = g != null ? new java.util.LinkedHashSet<Long>(g.members) : GroupRoutes.members(rid);
                if (members.contains(userID)) {
                    to.addAll(members);
                    to.remove(userID);
                }
            } else if (State.USERS.containsKey(rid) && rid != userID
                    && !State.USERS.get(rid).blacklist.contains(userID)) {
                to.add(rid);
            }
            boolean ok = content != null && !to.isEmpty();
            send(ok ? 22003 : 23003, ApiStandIn.obj("clientmsgid", m.optLong("msgid"), "msgid", msgid, "rtype", rtype));
            if (!ok) {
                return;
            }
            content.put("senderUserID", userID);
            for (long uid : to) {
                JSONObject d = ApiStandIn.obj("sid", rtype == 2 ? rid : userID, "rid", uid, "rtype", rtype,
                        "msgid", msgid, "createtime", System.currentTimeMillis(), "content", content);
                State.push(uid, d);
            }
        }

        /** Sends the inbox messages this session has not sent yet. */
        void deliver() {
            List<JSONObject> box = State.INBOX.get(userID);
            if (box == null) {
                return;
            }
            for (JSONObject m : box) {
                try {
                    if (m.optLong("msgid") == 0) {
                        m.put("msgid", State.nextId());
                    }
                    if (sent.add(m.optLong("msgid"))) {
                        send(21004, m);
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }

        void send(int id, JSONObject body) {
            byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
            try {
                synchronized (out) {
                    out.writeInt(b.length);
                    out.writeInt(id);
                    out.writeInt(0);
                    out.write(b);
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
