/*
 * Keeps pending Tasks in insertion order in a synchronized LinkedList and tracks which one is in
 * progress. getNextTask marks the head as current without removing it, so a task stays queued
 * until finishTask drops it or removeTask deletes it by msgid. toString and loadString turn the
 * whole queue into a JSON array of message objects and back.
 */
package com.valvitor.api.chat.task;

import com.valvitor.api.chat.protocol.ContentMessage;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskQueue
{
    private List<Task> taskQueue;
    private Task curTask;

    public TaskQueue()
    {
        taskQueue = Collections.synchronizedList(new LinkedList<Task>());
        curTask = null;
    }

    public synchronized void addTask(Task task)
    {
        if (task == null)
            return;

        taskQueue.add(task);
    }

    public synchronized void finishTask()
    {
        if (curTask != null)
        {
            taskQueue.remove(curTask);
            curTask = null;
        }
    }

    public synchronized Task getCurrentTask()
    {
        return curTask;
    }

    public synchronized Task getNextTask()
    {
        Iterator<Task> iter = taskQueue.iterator();

        // Cleared first, so an empty queue leaves no current task and the method returns null.
        curTask = null;
        if (iter.hasNext())
        {
            curTask = iter.next();
            return curTask;
        }

        return null;
    }

    public synchronized void removeTask(long msgid)
    {
        // Iterating a synchronizedList needs a lock on the list itself, because the method lock on
        // this queue does not cover it. Every entry with a matching msgid is removed, not just the
        // first.
        synchronized (taskQueue)
        {
            ListIterator<Task> iter = taskQueue.listIterator();

            while (iter.hasNext())
            {
                if (iter.next().getData().getMsgid() == msgid)
                {
                    iter.remove();
                }
            }
        }

        if (curTask != null && curTask.getData().getMsgid() == msgid)
        {
            curTask = null;
        }
    }

    @Override
    public String toString()
    {
        JSONArray obj = new JSONArray();

        synchronized (taskQueue)
        {
            ListIterator<Task> iter = taskQueue.listIterator();
            while (iter.hasNext())
            {
                Task task = iter.next();

                obj.put(task.getData().getJsonObj());
            }
        }

        return obj.toString();
    }

    public void loadString(String content)
    {
        try
        {
            // Loading replaces the existing contents. A JSONException is caught after the clear,
            // so malformed input can leave the queue empty or partly filled.
            taskQueue.clear();

            JSONArray arr = new JSONArray(content);
            for (int i = 0; i < arr.length(); i++)
            {
                JSONObject obj = arr.optJSONObject(i);
                taskQueue.add(new Task(ContentMessage.MessageWithJSONObject(obj)));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
