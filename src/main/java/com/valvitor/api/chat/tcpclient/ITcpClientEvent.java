/*
 * Callback contract for connection, disconnection and raw received bytes.
 */
package com.valvitor.api.chat.tcpclient;

public interface ITcpClientEvent
{
    void onConnect();

    void onDisConnect();

    void onRecv(byte[] data);
}
