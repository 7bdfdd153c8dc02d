/*
 * Android service that runs the chat socket lifecycle from intents. Other code calls CallService
 * or CallServiceSend, which start this service with a "type" extra, and onStartCommand dispatches
 * 0 to connect, 1 to disconnect and 2 to send the "PACKET" bytes. Socket work is handed to
 * ThreadPool. Between onCreate and onDestroy the service listens on the EventBus: a ConnectEvent
 * sends the login packet and starts the heartbeat, and a heartbeat failure triggers a fresh
 * connect.
 */
package com.valvitor.api.chat.tcpclient;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.HeartManager;
import com.valvitor.api.chat.protocol.BaseMessage;
import com.valvitor.api.chat.protocol.LoginMessage;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.ThreadPool;

import de.greenrobot.event.EventBus;

/**
 * 描述: socket服务.处理socket逻辑
 */
public class SocketService  extends Service {
    /**
     * Static so that the static startService and stopService register and unregister the same
     * receiver.
     */
    private static ScreenActionReceiver screenActionReceiver = new ScreenActionReceiver();
    private HeartManager heartManager = null;

    public SocketService() {
        this.heartManager = new HeartManager();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no type, so nothing is dispatched.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        int type = intent.getIntExtra("type", -1);
        switch (type) {
            case 0://0连接 1断开 2数据
                connect();
                break;
            case 1:
                disconnect();
                break;
            case 2:
                final byte[] data = intent.getByteArrayExtra("PACKET");
                send(data);
                break;
            default: break;
        }


        return super.onStartCommand(intent, flags, startId);
    }


    private void send(final byte[] data) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                TcpClientSocket.shareInstance().send(data);
            }
        });
    }

    /**
     * The heartbeat is stopped while the socket is replaced. On failure the task waits one second
     * and calls connect again, which queues another attempt, and this repeats until connect
     * returns true.
     */
    private void connect() {
        //停止心跳
        this.heartManager.stopHeart();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //断开上次连接
                TcpClientSocket.shareInstance().disconnect();
                //连接
                Log.i("SocketService", "connect");
                boolean isConn = TcpClientSocket.shareInstance().connect();
                SystemClock.sleep(1000);
                //如果连接失败，重新连接
                if(!isConn) connect();
            }
        });
    }

    private void disconnect() {
        heartManager.stopHeart();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                TcpClientSocket.shareInstance().disconnect();

                Bundle bundle = new Bundle();
                // Notifies observers with code 5 after the socket is closed; the bundle is empty.
                ChatObserverUtils.sendToObserver(5, bundle);
            }
        });
    }





    private static Intent newIntnet(Context context) {
        Intent intent = new Intent(context, SocketService.class);
        return intent;
    }

    /**
     * Registers the screen receiver on the given context, so stopService is needed later to
     * unregister it.
     */
    public static void startService(Context context) {
        Log.i("IMService", "start");
        Intent intent = newIntnet(context);
        context.startService(intent);
        screenActionReceiver.registerScreenActionReceiver(context);
    }



    public static void CallService(Context context, int type) {
        Intent intent = newIntnet(context);
        intent.putExtra("type", type);
        context.startService(intent);
    }

    public static void CallServiceSend(Context context, byte[] packet) {
        Intent intent = newIntnet(context);
        intent.putExtra("type", 2);
        intent.putExtra("PACKET", packet);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        Log.i("IMService", "stop");
        Intent intent = newIntnet(context);
        context.stopService(intent);
        screenActionReceiver.unRegisterScreenActionReceiver(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * The login packet is queued to ThreadPool like any other send, and then the heartbeat starts.
     */
    public void onEvent(ConnectEvent evt){
        sendLoginPacket();
        this.heartManager.startHeart();
        Log.i("连接成功","连接成功");
    }

    public void onEvent(DisConnectEvent evt){
        Log.i("断开连接","断开连接");
    }

    private void sendLoginPacket() {
        // The session key from WJSession is wrapped into a login message and serialized with
        // getMessageData.
        BaseMessage msg = LoginMessage.messageWithKey(WJSession.sharedWJSession().getKey());
        this.send(msg.getMessageData());
        Log.i("发登陆包","sendLoginPacket");
    }


    /**
     * A heartbeat failure goes through the same connect path, which closes the old socket first.
     */
    public void onEvent(HeartManager.HeartFialedEvent evt){
        connect();
    }
}
