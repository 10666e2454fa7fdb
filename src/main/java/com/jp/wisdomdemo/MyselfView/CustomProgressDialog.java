/*
 * A loading dialog. createDialog builds it with the CustomProgressDialog theme and the
 * progress_item layout, centred in its window. Each change of window focus, gained or lost, starts
 * the loading image's rotation animation again, and setMessage writes the text below it.
 */
package com.jp.wisdomdemo.MyselfView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jp.wisdomdemo.R;

/**
 * 加载对话框: a turning image above a message.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * setMessage can only find its text view once setContentView has run, so build the dialog
     * through this factory and not the public constructor; otherwise the null check in setMessage
     * skips the text.
     */
    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.progress_item);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
        imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
    }

    public CustomProgressDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        return this;
    }
}
