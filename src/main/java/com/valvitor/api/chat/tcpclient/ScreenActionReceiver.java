/*
 * Listens at runtime for screen-on, screen-off and user-present broadcasts and, on the first and
 * last, restarts the chat connection through SocketService when it is down and a session key
 * exists. The isRegistered flag pairs the register and unregister calls on the same instance.
 */
package com.valvitor.api.chat.tcpclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.valvitor.api.data.WJSession;

/**
 * 描述: 屏幕开关广播
 * When the screen comes back on and the chat socket has dropped meanwhile, it asks
 * SocketService to connect again (only with a signed-in session).
 */
public class ScreenActionReceiver extends BroadcastReceiver {
    /**
     * Guards against double registration and against unregistering a receiver that was never
     * registered, which Context rejects with IllegalArgumentException.
     */
    private boolean isRegistered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("ScreenActionReceiver", "action " + action);
        // Screen-off broadcasts are received but only logged.
        if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            if (!TcpClientSocket.shareInstance().isConnected()
                    && WJSession.sharedWJSession().getKey().length() > 0) {
                SocketService.CallService(context, 0);
            }
        }
    }

    public void registerScreenActionReceiver(Context context) {
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Registered in code, since screen-on broadcasts reach only receivers registered at
            // runtime.
            context.registerReceiver(this, filter);
            isRegistered = true;
        }
    }

    public void unRegisterScreenActionReceiver(Context context) {
        if (isRegistered) {
            context.unregisterReceiver(this);
            isRegistered = false;
        }
    }
}
