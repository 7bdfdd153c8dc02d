/*
 * Builds the netty pipeline for the chat socket: inbound bytes are cut into whole packets, turned
 * into byte arrays and passed to TcpClientHandler, while outbound byte arrays go straight to the
 * wire. The handler stamps the receive time that HeartManager checks and reports connect,
 * disconnect and each packet on the EventBus.
 */
package com.valvitor.api.chat.tcpclient;

import com.valvitor.api.chat.protocol.BaseMessage;

import de.greenrobot.event.EventBus;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.bytes.ByteArrayDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;

/**
 * 描述: socket管道初始化
 * Frames are cut by the body length in the first header int; the 12-byte header stays in each
 * frame, because RecvEvent reads the protocol id at offset 4.
 */
public class TcpClientInitializer extends ChannelInitializer<SocketChannel>
{
    /**
     * A longer frame makes the decoder throw, which reaches exceptionCaught and closes the
     * channel.
     */
    private static final int MAX_FRAME_LENGTH = 1024 * 1024;

    @Override
    protected void initChannel(SocketChannel ch) throws Exception
    {
        ChannelPipeline pipeline = ch.pipeline();
        // length field at 0, 4 bytes long, followed by the other 8 header bytes, nothing stripped
        pipeline.addLast("frameDecoder", new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, 0, 4,
                BaseMessage.PACKET_HEAD_LENGTH - 4, 0));
        // Decoders run in order on inbound data; the encoder acts only on outbound writes, so its
        // place among them does not matter.
        pipeline.addLast("bytesDecoder", new ByteArrayDecoder());
        pipeline.addLast("bytesEncoder", new ByteArrayEncoder());
        pipeline.addLast("handler", new TcpClientHandler());
    }

    /**
     * Turns channel activity into EventBus events; EventBus calls the subscribers on this netty
     * thread.
     */
    private static class TcpClientHandler extends SimpleChannelInboundHandler<byte[]>
    {
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception
        {
            super.channelActive(ctx);
            // Stamping at connect keeps HeartManager from timing out on the age of a previous
            // connection.
            TcpClientSocket.shareInstance().setLastRecvPacketTime(System.currentTimeMillis());
            EventBus.getDefault().post(new ConnectEvent());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception
        {
            super.channelInactive(ctx);
            EventBus.getDefault().post(new DisConnectEvent());
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, byte[] packet) throws Exception
        {
            // Every packet, heartbeat replies included, refreshes the time HeartManager compares
            // against.
            TcpClientSocket.shareInstance().setLastRecvPacketTime(System.currentTimeMillis());
            EventBus.getDefault().post(new RecvEvent(packet));
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception
        {
            cause.printStackTrace();
            // Closing leads to channelInactive, so a failure still ends in a DisConnectEvent.
            ctx.close();
        }
    }
}
