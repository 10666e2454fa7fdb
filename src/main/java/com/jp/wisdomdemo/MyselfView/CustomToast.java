package com.jp.wisdomdemo.MyselfView;

import android.content.Context;

/**
 * The app's toast: hands on to ToastUtils, which shows it from any thread.
 */
public class CustomToast {
    public static void showToast(Context context, String text, int duration) {
        ToastUtils.showMessage(context, text, duration);
    }
}
