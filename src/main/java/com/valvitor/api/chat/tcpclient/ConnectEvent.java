package com.valvitor.api.chat.tcpclient;

/**
 * 描述: 连接事件
 */
public class ConnectEvent  {


}
