/*
 * Builds a binary frame: a 12-byte header of three big-endian ints (body length, protocol id,
 * version) followed by the content string's bytes. intToBytes and bytesToInt are the matching
 * big-endian encoder and decoder.
 */
package com.valvitor.api.chat.tcpclient;

public class ByteProtocol {
    private int PacketLen;
    private int ProtocolId;
    private int Version;
    private String content;
    public static final int PACKET_HEAD_LENGTH = 12;

    public ByteProtocol()
    {

    }

    public byte[] getMessageData()
    {
        // Uses the platform default charset.
        byte[] data = content.getBytes();
        // For content "test", data has 4 bytes, so the packet is 16 bytes and the first header int
        // is 4; the length field does not count the header.
        int PacketSize = data.length + PACKET_HEAD_LENGTH;
        PacketLen = data.length;

        byte[] packet = new byte[PacketSize];

        intToBytes(PacketLen, packet, 0);
        intToBytes(ProtocolId, packet, 4);
        intToBytes(Version, packet, 8);
        System.arraycopy(data, 0, packet, PACKET_HEAD_LENGTH, data.length);

        return packet;
    }

    public static void intToBytes(int n, byte[] array, int offset) {
        array[offset + 3] = (byte) (n & 0xff);
        array[offset + 2] = (byte) (n >> 8 & 0xff);
        array[offset + 1] = (byte) (n >> 16 & 0xff);
        array[offset + 0] = (byte) (n >> 24 & 0xff);
    }

    public static int bytesToInt(byte[] array, int offset) {
        int ret = 0;
        // Masking with 0xff stops a negative byte from sign-extending over the higher bits; bytes
        // 01 02 03 04 give 0x01020304.
        ret |= (array[offset + 0] & 0xff) << 24;
        ret |= (array[offset + 1] & 0xff) << 16;
        ret |= (array[offset + 2] & 0xff) << 8;
        ret |= (array[offset + 3] & 0xff) << 0;
        return ret;
    }

    public int getPacketLen() {
        return PacketLen;
    }

    public void setPacketLen(int packetLen) {
        PacketLen = packetLen;
    }

    public int getProtocolId() {
        return ProtocolId;
    }

    public void setProtocolId(int protocolId) {
        ProtocolId = protocolId;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
