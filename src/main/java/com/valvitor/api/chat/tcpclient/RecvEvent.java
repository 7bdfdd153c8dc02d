/*
 * Wraps a received packet and reads its protocol id from bytes 4 to 7, the second header int.
 */
package com.valvitor.api.chat.tcpclient;

import com.valvitor.api.chat.protocol.BaseMessage;

/**
 * 描述: 接收数据事件
 */
public class RecvEvent  {
    public RecvEvent(byte[] packet) {
        this.ProtocolId = BaseMessage.bytesToInt(packet, 4);
        this.packet = packet;
    }

    private int ProtocolId;
    private byte[] packet;

    public byte[] getPacket() {
        return packet;
    }


    public int getProtocolId() {
        return ProtocolId;
    }
}
