/*
 * Runs a daemon Timer that, every 30 s, first checks the shared TcpClientSocket for a live
 * connection and a recent receive time, then sends a heartbeat packet through WJChatManager. The
 * receive time is stamped by the netty handler on connect and on every packet, so any traffic
 * keeps the link alive. startHeart and stopHeart are synchronized and share the single timer
 * field, and the failure event is posted from the timer thread.
 */
package com.valvitor.api.chat;

import java.util.Timer;
import java.util.TimerTask;

import android.util.Log;

import com.valvitor.api.chat.protocol.HeartMessage;
import com.valvitor.api.chat.tcpclient.TcpClientSocket;

import de.greenrobot.event.EventBus;

/**
 * 描述: 心跳管理
 * Sends a 21002 heartbeat every HEART_INTERVAL. When the socket is closed, or nothing (not even
 * a 22002 reply) has arrived for HEART_TIMEOUT, it stops and posts HeartFialedEvent, upon which
 * SocketService reconnects.
 */
public class HeartManager {
	private static final long HEART_INTERVAL = 30 * 1000;
	private static final long HEART_TIMEOUT = 3 * HEART_INTERVAL;

	private Timer timer = null;

	/** Posted on the EventBus when the heartbeat finds the connection dead. */
	public static class HeartFialedEvent {
	}

	public synchronized void startHeart() {
		// Cancels any earlier timer first, so at most one heartbeat runs.
		stopHeart();
		// A baseline for the timeout, so a receive time left from a previous connection can't fail
		// the first checks.
		final long startTime = System.currentTimeMillis();
		timer = new Timer("HeartManager", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				TcpClientSocket socket = TcpClientSocket.shareInstance();
				long lastRecv = Math.max(startTime, socket.getLastRecvPacketTime());
				// The first check runs 30 s after start and then every 30 s, so a silence longer
				// than 90 s is caught 90 to 120 s after the last packet.
				if (!socket.isConnected() || System.currentTimeMillis() - lastRecv > HEART_TIMEOUT) {
					Log.i("HeartManager", "heart failed");
					// Cancelling from inside the task stops any further runs of this timer.
					stopHeart();
					EventBus.getDefault().post(new HeartFialedEvent());
					return;
				}
				WJChatManager.shareInstance().sendPacket(HeartMessage.message());
			}
		}, HEART_INTERVAL, HEART_INTERVAL);
	}

	public synchronized void stopHeart() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
