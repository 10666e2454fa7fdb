/*
 * Reacts only to connectivity-change broadcasts. It reads the active network and posts a NetEvent
 * that is true only when a network exists and is connected, so having no active network reads as
 * offline. Subscribers on the default EventBus receive the event.
 */
package com.jp.wisdomdemo.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.greenrobot.event.EventBus;

/**
 * 网络变更广播: posts a NetEvent with the new state to the screens on EventBus.
 */
public class NetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            EventBus.getDefault().post(new NetEvent(info != null && info.isConnected()));
        }
    }
}
