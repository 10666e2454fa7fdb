/*
 * Shows a line chart built by LineContorller and redraws it when a local broadcast on action
 * "com.NETOK.fault" carries TAG "ok_fault". The chart is first drawn with getLineData(0); on the
 * broadcast it is rebuilt with the current size of MessageController.linArr, or 0 when that list
 * is null. The receiver is registered in onCreateView and unregistered in onDestroyView.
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

public class FaultLineFragment extends Fragment {

	private LineChart mLineChart;
	private LineContorller lineController;
	
	private  LocalBroadcastManager localBroadcastManager;
	private LocalReceiver localReceiver;
	private IntentFilter intentFilter;
	
	private String ReceiverTag;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View root = null;
		root = inflater.inflate(R.layout.line_fragment, container,false);
		lineController = new LineContorller();
		mLineChart = (LineChart) root.findViewById(R.id.chart);
		intentFilter=new IntentFilter("com.NETOK.fault");
		localBroadcastManager=LocalBroadcastManager.getInstance(getActivity());
		localReceiver=new LocalReceiver();
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
		
		// Draws an initial chart with 0 before any broadcast arrives.
		LineData mLineData = lineController.getLineData(0);
		lineController.showChart(mLineChart, mLineData, Color.rgb(24, 195, 187));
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
			// A null TAG keeps the earlier value, so a broadcast without a TAG after "ok_fault"
			// redraws the chart again.
			if (intent.getStringExtra("TAG")!=null) {
				ReceiverTag=intent.getStringExtra("TAG");
			}
			if ("ok_fault".equals(ReceiverTag)) {
				// For example, a linArr of 12 entries passes 12, and a null linArr falls back to
				// 0, the same value as the first drawing.
				if (MessageController.linArr!=null) {
					LineData	mLineData = lineController.getLineData(MessageController.linArr.size());
					lineController.showChart(mLineChart, mLineData, Color.rgb(24, 195, 187));
				}else {
					LineData	mLineData = lineController.getLineData(0);
					lineController.showChart(mLineChart, mLineData, Color.rgb(24, 195, 187));
				}
				
			}	
		}
	}
}
