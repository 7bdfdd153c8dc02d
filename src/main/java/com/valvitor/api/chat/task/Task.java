/*
 * Holds one outgoing ContentMessage with a send timestamp and a retry counter; TaskQueue stores
 * these and matches them by the message's msgid.
 */
package com.valvitor.api.chat.task;

import com.valvitor.api.chat.protocol.ContentMessage;

public class Task
{
    private ContentMessage data;
    private long sendTime;
    private int retry = 0;

    public Task(ContentMessage msg)
    {
        this.setData(msg);
        this.sendTime = 0;
    }

    /**
     * Returns the count after incrementing, so the first retry returns 1. sendTime goes back to 0,
     * the value the constructor gives it.
     */
    public int retry()
    {
        this.sendTime = 0; // 重置发送时间
        this.retry++;
        return this.retry;
    }

    public long getSendTime()
    {
        return sendTime;
    }

    public void setSendTime(long sendTime)
    {
        this.sendTime = sendTime;
    }

    public ContentMessage getData()
    {
        return data;
    }

    public void setData(ContentMessage data)
    {
        this.data = data;
    }
}
