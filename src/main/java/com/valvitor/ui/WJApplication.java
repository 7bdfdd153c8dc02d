/*
 * Holds process-wide static state: the application context, message-reminder settings, the current
 * chat user id, a cached market ID and a home-to-main flag. onCreate initializes the Baidu map
 * SDK, logging any failure so startup continues. It then prepares sound, loads reminder settings
 * from LocalStore or creates defaults, enables log writing, starts DownFaceService and sets up the
 * image loader. getApplicationInfo and getPackageManager are overridden to set the app_name label
 * on the objects they return.
 */
package com.valvitor.ui;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.baidu.mapapi.SDKInitializer;
import com.valvitor.R;
import com.valvitor.api.cache.ImageLoaderCache;
import com.valvitor.api.data.WJMsgRemind;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.service.DownFaceService;
import com.valvitor.utils.Logger;
import com.valvitor.utils.Sound;

import java.util.List;

public class WJApplication extends Application {
    public final static String TAG = "valvitor";
    /**
     * Null until onCreate runs, so getAppContext should only be called after the application has
     * been created.
     */
    private static Context context;
    public static boolean DEBUG = false;
    public final static boolean DEVELOPER_MODE = false;

    /**
     * The singleton for WJMsgRemind.
     */
    private static WJMsgRemind msgRemind = null;

    /**
     * An empty value means not yet loaded; getMarketID then reads it from LocalStore.
     */
    private static String marketID = "";
    private Logger logger = new Logger(this.getClass().getSimpleName());
    /**
     * 0 until setCurrentChatUid is called.
     */
    private static long CurrentChatUid = 0L;
    private static boolean flagHomeToMain = true;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
        // Set first, because starting the service and the image loader below both use this
        // context.
        context = getApplicationContext();

        try {
            SDKInitializer.initialize(this);
        } catch (Exception e) {
            logger.e("error: bidu sdk initialize:" + e.toString());
        }

        Sound.Init();
        msgRemind = LocalStore.shareInstance().getMsgRemind();
        // Falls back to a fresh WJMsgRemind when nothing is stored, so getMsgRemind never returns
        // null after onCreate.
        if (msgRemind == null) {
            msgRemind = new WJMsgRemind();
        }

        Logger.setCanWriteLog(true);

        DownFaceService.start(context);
        // 初始化UIL
        ImageLoaderCache.getInstance().initImageLoader(context);

    }

    public static Context getAppContext() {
        return context;
    }

    public static WJMsgRemind getMsgRemind() {
        return msgRemind;
    }

    public static long getCurrentChatUid() {
        return CurrentChatUid;
    }

    public static void setCurrentChatUid(long currentChatUid) {
        CurrentChatUid = currentChatUid;
    }

    /**
     * 获取marketID
     */
    public static String getMarketID() {
        String marketID = "";
        // When the cache is null or empty, the value is read from LocalStore and stored in the
        // cache. For example, with an empty cache and "abc" stored, the cache becomes "abc". If
        // the store also returns an empty value, the cache stays empty and every call reads
        // LocalStore again.
        if (WJApplication.marketID == null || WJApplication.marketID.length() == 0) {
            marketID = LocalStore.shareInstance().getmarketID();
            setMarketID(marketID);
        } else {
            marketID = WJApplication.marketID;
        }
        return marketID;
    }

    /**
     * 设置marketID
     */
    public static void setMarketID(String marketID) {
        WJApplication.marketID = marketID;
        // Writes to LocalStore only for a non-empty value that differs from the stored one, so
        // re-caching a value just read from the store does not rewrite it.
        if (marketID != null && marketID.length() > 0
                && !marketID.equals(LocalStore.shareInstance().getmarketID())) {
            LocalStore.shareInstance().setMarketID(marketID);
        }
    }

    /**
     * 修改app中的获取的应用程序的名称 ApplicationInfo
     */
    @Override
    public ApplicationInfo getApplicationInfo() {
        // Sets labelRes and name to app_name on the object returned by the superclass before
        // returning it.
        ApplicationInfo oriApplicationInfo = super.getApplicationInfo();
        int labelRes = R.string.app_name;
        oriApplicationInfo.labelRes = labelRes;
        oriApplicationInfo.name = getResources().getString(R.string.app_name);
        return oriApplicationInfo;
    }

    /**
     * 修改app中的获取的应用程序的名称 PackageManager
     */
    @Override
    public PackageManager getPackageManager() {
        PackageManager oriPackageManager = super.getPackageManager();
        Intent oIntent = new Intent(Intent.ACTION_MAIN, null);
        oIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Queries the launcher activities on every call and sets labelRes to app_name on each
        // returned entry, skipping null entries.
        List<ResolveInfo> appList = oriPackageManager.queryIntentActivities(
                oIntent, 0);
        for (ResolveInfo info : appList) {
            if (info != null) {
                info.labelRes = R.string.app_name;
            }
        }
        return oriPackageManager;
    }

    /**
     * Starts as true and changes only through setFlagHomeToMain.
     */
    public static boolean isFlagHomeToMain() {
        return flagHomeToMain;
    }

    public static void setFlagHomeToMain(boolean flagHomeToMain) {
        WJApplication.flagHomeToMain = flagHomeToMain;
    }

}
