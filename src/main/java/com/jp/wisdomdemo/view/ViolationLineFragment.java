/*
 * Shows a line chart built by LineContorller and redraws it when a local broadcast with action
 * "com.NETOK.violation" and TAG "ok_violation" arrives. The chart is first drawn with a count of
 * 0, and on each matching broadcast it is redrawn with the size of MessageController.linArr, or 0
 * when that list is null. All draws use the same RGB color. The receiver is registered in
 * onCreateView and unregistered in onDestroyView.
 */
package com.jp.wisdomdemo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.controller.LineContorller;
import com.jp.wisdomdemo.controller.MessageController;

public class ViolationLineFragment extends Fragment {

	private LineChart mLineChart;
	private LineContorller lineController;
	private LocalBroadcastManager localBroadcastManager;// 本地广播
	private IntentFilter intentFilter;// 本地广播的意图过滤器
	private LocalReceiver localReceiver;// 本地广播的接收器(内部类)
	private String ReceiverTag;// 广播携带的TAG

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.line_fragment, container, false);
		// A new controller is created each time the view is created, and the receiver uses this
		// instance.
		lineController =new LineContorller();
		mLineChart = (LineChart) root.findViewById(R.id.chart);
		// 注册广播
		intentFilter = new IntentFilter("com.NETOK.violation");
		localBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		localReceiver = new LocalReceiver();
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
		// Draws an initial chart with a count of 0 before any broadcast arrives.
		LineData mLineData = lineController.getLineData(0);
		lineController.showChart(mLineChart, mLineData,Color.rgb(24, 195, 187));
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 注销广播
		localBroadcastManager.unregisterReceiver(localReceiver);
	}

	public class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The last non-null TAG is kept, so a broadcast without one repeats the previous
			// decision.
			if (arg1.getStringExtra("TAG") != null) {
				ReceiverTag = arg1.getStringExtra("TAG");
			}
			if ("ok_violation".equals(ReceiverTag)) {
				if (MessageController.linArr!=null) {
					// The count passed is the number of entries in the shared list; for example, 5
					// entries give getLineData(5).
					LineData mLineData = lineController.getLineData(MessageController.linArr.size());
					lineController.showChart(mLineChart, mLineData,Color.rgb(24, 195, 187));
				} else {
					LineData mLineData = lineController.getLineData(0);
					lineController.showChart(mLineChart, mLineData,Color.rgb(24, 195, 187));
				}
			}
		}
	}
}
