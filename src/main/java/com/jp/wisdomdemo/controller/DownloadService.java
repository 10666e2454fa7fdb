/*
 * A started service that downloads the package from Utils.url on a background thread into a fixed
 * file in the app's external files directory, posting each change of whole percent to one
 * notification. On success the notification gets a tap-to-install intent and the installer is also
 * started at once; on any exception the notification shows failure instead. Either way the service
 * stops itself, and it is not restarted if it is killed.
 */
package com.jp.wisdomdemo.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包: downloads the package at Utils.url, shows its progress in a notification and,
 * when done, hands it to the system installer.
 */
public class DownloadService extends Service {
	private static final int NOTIFY_ID = 1;
	private NotificationManager mManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		final String url = Utils.url;
		new Thread() {
			@Override
			public void run() {
				// The same file name is reused, so each download overwrites the last one.
				File file = new File(getExternalFilesDir(null), "wisdomdemo.apk");
				try {
					download(url, file);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Progress 100 comes with the install intent; because the notification id is
					// shared, this replaces the progress notification.
					showProgress("下载完成,点击安装", 100, PendingIntent.getActivity(DownloadService.this, 0, install, 0));
					startActivity(install);
				} catch (Exception e) {
					showProgress("下载失败", 0, null);
				}
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(60000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		// getContentLength returns -1 when the length is unknown, and then percent stays 0
		// throughout.
		int total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int read, done = 0, shown = -1;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
			done += read;
			// The long product avoids int overflow: 30000000 bytes times 100 exceeds the int
			// range, while 15000000 done of 30000000 safely gives 50.
			int percent = total > 0 ? (int) (done * 100L / total) : 0;
			// Only changes are posted, so a file read in hundreds of chunks causes one update per
			// percent value.
			if (percent != shown) {
				shown = percent;
				showProgress("正在下载: " + percent + "%", percent, null);
			}
		}
		out.close();
		in.close();
	}

	private void showProgress(String text, int progress, PendingIntent intent) {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.monitor)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(text)
				.setProgress(100, progress, false)
				.setAutoCancel(true);
		if (intent != null) {
			builder.setContentIntent(intent);
		}
		mManager.notify(NOTIFY_ID, builder.build());
	}
}
