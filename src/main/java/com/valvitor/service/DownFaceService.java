/*
 * Runs as a background service for expression-pack downloads and reports download progress by
 * broadcast. Each start stores this instance in the static AppUtils.downService field. The static
 * start and stop helpers address the service by action within this app's package. download
 * registers the task in DownloadQueue, which replaces any earlier task with the same package id
 * and type, and then starts a Downloader for it.
 */
package com.valvitor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valvitor.api.data.face.DownTaskInfo;
import com.valvitor.utils.AppUtils;
import com.valvitor.utils.Downloader;

/**
 * 下载表情包的后台服务
 */
public class DownFaceService extends Service {

    /**
     * A single intent is reused for every broadcast, so each call overwrites the previous progress
     * and packageId extras before sending.
     */
    private Intent intent = new Intent("com.valvitor.service.RECEIVER");

    public void sendBroadCast(int progress, String packageId) {
        intent.putExtra("progress", progress);
        intent.putExtra("packageId", packageId);
        sendBroadcast(intent);
    }

    /**
     * Reassigned on every start command, so AppUtils.downService always points at the instance
     * that received the latest start.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.downService = this;

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void start(Context context) {
        Intent intent = new Intent("com.valvitor.service.MSG_ACTION").setPackage(context.getPackageName());
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent("com.valvitor.service.MSG_ACTION").setPackage(context.getPackageName());
        context.stopService(intent);
    }

    /**
     * 添加下载任务到队列，并开始下载任务
     */
    public void download(DownTaskInfo downTaskInfo) {
        // The queue holds this same object, so the task assigned on the next line can also be
        // reached through DownloadQueue lookups.
        DownloadQueue.add(downTaskInfo);
        downTaskInfo.task = new Downloader(downTaskInfo);
        downTaskInfo.task.download();

    }


}
