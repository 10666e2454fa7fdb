/*
 * Opens the system wireless settings; the new-task flag lets this start from a context that is not
 * an activity.
 */
package com.jp.wisdomdemo.common;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class NetUtils {
    /**
     * 打开系统网络设置界面
     */
    public static void startToSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
