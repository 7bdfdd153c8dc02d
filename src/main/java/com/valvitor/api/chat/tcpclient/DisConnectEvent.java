/*
 * Empty marker posted on the EventBus; SocketService only logs it.
 */
package com.valvitor.api.chat.tcpclient;

public class DisConnectEvent {
}
