/*
 * Process-wide singleton that owns one Netty client channel to the chat server. connect picks a
 * host from NetworkManager, builds a fresh NioEventLoopGroup and Bootstrap, and blocks until the
 * channel is connected. disconnect shuts that group down and waits for it. isConnected, send,
 * connect and disconnect are synchronized on the instance, so calls from ThreadPool tasks run one
 * at a time.
 */
package com.valvitor.api.chat.tcpclient;

import com.valvitor.api.NetOptimize.NetworkManager;
import com.valvitor.api.NetRecordError.NetRecordErrorManager;
import com.valvitor.api.utils.NetworkUtils;
import com.valvitor.ui.WJApplication;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

public class TcpClientSocket
{
    private static TcpClientSocket instance = new TcpClientSocket();

    //连接端口
    private int WJCHAT_PORT = 7200;
    private EventLoopGroup group = null;
    private Channel ch = null;
    /**
     * Only read and written through its accessors here; callers supply the timestamp.
     */
    private long lastRecvPacketTime = 0;

    private TcpClientSocket()
    {}

    public static TcpClientSocket shareInstance()
    {
        return instance;
    }

    private Bootstrap configureBootstrap(String host)
    {
        Bootstrap boot = new Bootstrap();
        // The group is kept in a field because disconnect needs it to shut down the event loop
        // threads; each call creates a new group.
        group = new NioEventLoopGroup();
        boot.group(group)
                .channel(NioSocketChannel.class)
                .remoteAddress(host, WJCHAT_PORT)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new TcpClientInitializer());

        return boot;
    }

    //基本的一些操作
    public synchronized boolean isConnected()
    {
        if (NetworkUtils.isNetworkConnected(WJApplication.getAppContext()))
        {
            if (ch != null && ch.isOpen())
                return true;
        }

        return false;
    }

    public synchronized boolean send(byte[] data)
    {
        if (isConnected())
        {
            // writeAndFlush is not awaited, so true means the data was handed to the channel, not
            // that it reached the server.
            ch.writeAndFlush(data);
            return true;
        }
        else
        {
            return false;
        }
    }
    //基本的一些操作--end

    //连接
    public synchronized boolean connect()
    {
        // Without device network no attempt is made and false is returned.
        String host = "";
        boolean connectState = false;
        if (NetworkUtils.isNetworkConnected(WJApplication.getAppContext()))
        {
            host = NetworkManager.shareInstance().getFastIP();

            // 连接Chat服务器
            try
            {
                // sync() blocks until the connect completes and rethrows its failure. Any
                // exception is logged and recorded with NetRecordErrorManager, and connectState
                // stays false.
                ch = configureBootstrap(host).connect().sync().channel();
                connectState = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                NetRecordErrorManager.shareInstance().recordException(e);
            }
        }

        return connectState;
    }

    //断开
    public synchronized void disconnect()
    {
        try
        {
            if (group != null)
            {
                // Blocks until the event loop group has finished shutting down; before any
                // connect, group is null and nothing happens.
                group.shutdownGracefully().sync();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // 测试方法
    public void test() throws Exception
    {

        ByteProtocol msg = new ByteProtocol();

        msg.setContent("test");

        send(msg.getMessageData());


        msg.setContent("test121212");

        for (int i = 0; i < 5; ++i)
        {
            send(msg.getMessageData());
        }

        msg.setContent("test121212aa");

        send(msg.getMessageData());


        System.out.println("Main "
                + Thread.currentThread().getId());
        System.out.println("exit Main");
    }
    // 测试方法--end


    public long getLastRecvPacketTime() {
        return lastRecvPacketTime;
    }

    public void setLastRecvPacketTime(long lastRecvPacketTime) {
        this.lastRecvPacketTime = lastRecvPacketTime;
    }
}
