/*
 * Draws the history-alarm line chart. It shows the chart with a count of 0 when its view is
 * created, then redraws whenever the host activity broadcasts "com.NETOK.history_alarm" with the
 * ok_history tag. The redraw takes its point count from the size of MessageController.linArr, or 0
 * when that list is null.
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

public class HistoryAlarmLineFragment extends Fragment {
	private LineChart mLineChart;
	private IntentFilter intentFilter;
	/**
	 * Registered on every onCreateView; onDestroyView unregisters it.
	 */
	private LocalReceiver localReceiver;
	private LocalBroadcastManager localBroadcastManager;
    private LineContorller lineController;
    private String ReceiverTag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.line_fragment, container,
				false);
		lineController = new LineContorller();
		mLineChart = (LineChart) root.findViewById(R.id.chart);
		//注册接收广播
	    intentFilter = new IntentFilter("com.NETOK.history_alarm");
	    localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
	    localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
		// Count 0 is used before any fetch has finished.
		LineData mLineData = lineController.getLineData(0);
		lineController.showChart(mLineChart, mLineData, Color.rgb(24,195,187));
		return root;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		localBroadcastManager.unregisterReceiver(localReceiver);
	}
	public class LocalReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// ReceiverTag keeps the last non-null TAG, so a broadcast without one is handled under
			// the previous tag.
			if (intent.getStringExtra("TAG")!=null ) {
				ReceiverTag = intent.getStringExtra("TAG");
            }
			if ("ok_history".equals(ReceiverTag)) {
				// linArr is null after the host's onPause, so the redraw falls back to a count of
				// 0.
				if (MessageController.linArr!=null) {
					LineData mLineData = lineController.getLineData(MessageController.linArr.size());
					lineController.showChart(mLineChart, mLineData, Color.rgb(24,195,187));
				}else {
					LineData mLineData = lineController.getLineData(0);
					lineController.showChart(mLineChart, mLineData, Color.rgb(24,195,187));
				}			
			}
	    	
		}
		
	}

}
