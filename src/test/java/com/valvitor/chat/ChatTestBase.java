package com.valvitor.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import com.valvitor.AppTest;
import com.valvitor.api.chat.tcpclient.SocketService;
import com.valvitor.api.chat.tcpclient.TcpClientSocket;

/** Chat tests: runs the chat service the app starts (Robolectric only records startService) while settling. */
public abstract class ChatTestBase extends AppTest {
    private ServiceController<SocketService> service;

    /** Settles for about the given time, handing each started SocketService command to the service. */
    protected void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            settle(20);
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(SocketService.class.getName())) {
                    if (service == null) {
                        service = Robolectric.buildService(SocketService.class).create();
                    }
                    service.withIntent(i).startCommand(0, 0);
                }
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Pumps until the condition holds, or fails after the timeout. */
    protected void until(String what, long timeoutMs, java.util.function.BooleanSupplier cond) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pump(50);
        }
    }

    /** Starts the app as the user and waits until its chat client has logged in to the chat stand-in. */
    protected Activity startChatAs(standin.State.User u) throws Exception {
        Activity main = startAs(u);
        until(u.nick + " online", 15000, () -> {
            synchronized (standin.State.class) {
                return standin.ChatStandIn.online(u.userID);
            }
        });
        return main;
    }

    @After
    public void stopChat() {
        if (service != null) {
            service.destroy();
        }
        TcpClientSocket.shareInstance().disconnect();
    }
}
