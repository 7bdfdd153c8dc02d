/*
 * Broadcast receiver whose onReceive reads the incoming intent's extras and takes no further
 * action.
 */
package com.valvitor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        intent.getExtras();


    }

}
