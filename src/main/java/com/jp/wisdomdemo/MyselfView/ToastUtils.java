/*
 * Shows toasts from any thread by posting the work onto the main looper, where one static toast is
 * reused for every message. For each overload, the call starts a short thread that only posts a
 * runnable, and that runnable updates and shows the toast under a lock. The two-argument overloads
 * default to LENGTH_SHORT, and the int overloads take a string resource id instead of text.
 */
package com.jp.wisdomdemo.MyselfView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread, whichever thread
     * called showMessage.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by all calls; it is created on the first message and reused afterward.
     */
    static Toast toast = null;
    //  同步锁, 保证对 toast 的操作互斥
    static Object synObj = new Object();

    //     这个方法供外部调用
    public static void showMessage(final Context act, final String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context act, final int msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    //  由于调用该方法的线程不一定是UI线程, 所以需要在本类中封装线程
    public static void showMessage(final Context act, final String msg, final int len) {
        // Each call posts from its own new thread, so calls made close together reach the main
        // thread in whichever order those threads run.
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                // Cancelling first hides the toast still on screen, so the new
                                // text and duration show at once instead of waiting for the old
                                // display to end.
                                toast.cancel();
                                toast.setText(msg);
                                toast.setDuration(len);
                            } else {
                                // The toast is made once, from the application behind the first
                                // call's context, so it keeps no screen alive. Later calls ignore
                                // their context.
                                toast = Toast.makeText(act.getApplicationContext(), msg, len);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Works like the String version, but msg is a string resource id that setText and makeText
     * resolve to text.
     */
    public static void showMessage(final Context act, final int msg, final int len) {
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                toast.cancel();
                                toast.setText(msg);
                                toast.setDuration(len);
                            } else {
                                toast = Toast.makeText(act.getApplicationContext(), msg, len);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }
}
