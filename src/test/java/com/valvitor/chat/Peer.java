/*
 * Connects one test user to the chat server over a socket. The constructor logs in; a daemon
 * thread then reads every frame into a queue, where callers either wait for a frame id or take one
 * already received. A frame is a big-endian int body length, an int id, an int written as 0 (read
 * and dropped), then the UTF-8 JSON body. Frames with id 21004 are acked at once with a 22004
 * frame that echoes their "msgid", before they are queued.
 */
package com.valvitor.chat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import standin.State;

/** The other user's chat client in tests: speaks the frame protocol to the chat stand-in and acks what it receives. */
final class Peer implements AutoCloseable {
    /** A received frame. */
    static final class Frame {
        /**
         * The frame id the server sent, such as 21004 for a message or 22003 or 23003 for the
         * reply to a send.
         */
        final int id;
        final JSONObject body;

        Frame(int id, JSONObject body) {
            this.id = id;
            this.body = body;
        }
    }

    final State.User user;
    private final Socket socket;
    private final DataOutputStream out;
    final LinkedBlockingQueue<Frame> frames = new LinkedBlockingQueue<Frame>();

    Peer(State.User user) throws Exception {
        this.user = user;
        String key;
        synchronized (State.class) {
            // The login key is taken under the State lock, like all State access in the tests.
            key = State.login(user);
        }
        socket = new Socket("127.0.0.1", 7200);
        out = new DataOutputStream(socket.getOutputStream());
        // The reader starts before the login frame goes out, so the 22001 answer is already being
        // queued when expect waits for it.
        Thread t = new Thread(this::read, "peer-" + user.nick);
        t.setDaemon(true);
        t.start();
        send(21001, new JSONObject().put("_key", key));
        expect(22001, 5000);
    }

    private void read() {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            // The loop ends only by an exception: closing the socket makes readInt throw, and the
            // catch ends the thread quietly.
            while (true) {
                // Fields are read in the order send writes them: length, id, then the third int,
                // which is skipped.
                int len = in.readInt(), id = in.readInt();
                in.readInt();
                byte[] b = new byte[len];
                in.readFully(b);
                JSONObject body = new JSONObject(new String(b, StandardCharsets.UTF_8));
                if (id == 21004) {
                    // The ack goes out from this reader thread; send is synchronized because test
                    // threads write to the same stream.
                    send(22004, new JSONObject().put("msgid", body.getLong("msgid")));
                }
                frames.add(new Frame(id, body));
            }
        } catch (Exception e) {
            // closed
        }
    }

    synchronized void send(int id, JSONObject body) throws Exception {
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.writeInt(id);
        out.writeInt(0);
        out.write(b);
        out.flush();
    }

    /** Sends a message with the given content to a user (rtype 1) or group (rtype 2); returns the server's reply. */
    Frame say(long rid, int rtype, JSONObject content) throws Exception {
        // nanoTime serves as this message's id. The server's reply must echo it as "clientmsgid",
        // which is checked below.
        long clientId = System.nanoTime();
        send(21003, new JSONObject().put("sid", user.userID).put("rid", rid).put("rtype", rtype).put("msgid", clientId)
                .put("createtime", System.currentTimeMillis()).put("content", content));
        // Either 22003 or 23003 counts as the reply. Frames of other ids taken while waiting are
        // dropped from the queue.
        Frame f = next(5000, 22003, 23003);
        if (f.body.getLong("clientmsgid") != clientId) {
            throw new AssertionError("reply for another message: " + f.body);
        }
        return f;
    }

    /** Takes the first frame with the given id received so far, or null. */
    Frame take(int id) {
        for (Frame f : frames) {
            // remove matches with equals; Frame doesn't override it, so only this very frame is
            // removed, and a frame already removed by another caller is skipped.
            if (f.id == id && frames.remove(f)) {
                return f;
            }
        }
        return null;
    }

    /** Waits for the next frame with the given id, skipping others. */
    Frame expect(int id, long timeoutMs) throws Exception {
        return next(timeoutMs, id);
    }

    private Frame next(long timeoutMs, int... ids) throws Exception {
        // Each poll waits the time left until end, but at least 1 ms. With a 5000 ms timeout and
        // 4990 ms gone, the wait is 10 ms. A poll that times out returns null, which ends the loop
        // with the AssertionError. Frames of other ids are consumed and lost.
        long end = System.currentTimeMillis() + timeoutMs;
        for (Frame f; (f = frames.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
            for (int id : ids) {
                if (f.id == id) {
                    return f;
                }
            }
        }
        throw new AssertionError(user.nick + " got no frame " + java.util.Arrays.toString(ids));
    }

    @Override
    public void close() throws Exception {
        // Closing the socket also ends the reader thread through its exception.
        socket.close();
    }
}
