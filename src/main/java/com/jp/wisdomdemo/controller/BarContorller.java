/*
 * Builds and styles a two-bar comparison of a total count against an online count read from
 * MonitorContorller.ChartMap. getBarData turns the map's "allcount" and "onlinecount" strings into
 * one BarData, and falls back to a single zero bar when the map is absent or parsing fails.
 * showBarChart applies that data to a BarChart with axes hidden, touch off and a 2.5-second
 * animation. The result is also kept in the barData field, which each call overwrites.
 */
package com.jp.wisdomdemo.controller;

import android.graphics.Color;
import android.util.Log;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class BarContorller {
	BarData barData;
	/**
	 * 初始化一些基本属性,不显示坐标轴
	 */
	public void showBarChart(BarChart barChart, BarData barData) {
		barChart.setDescription("");// 数据描述
		barChart.setNoDataTextDescription("");
		barChart.setDrawGridBackground(false); // 是否显示表格颜色
		// Masking with 0x00FFFFFF clears the alpha byte, giving fully transparent white.
		barChart.setGridBackgroundColor(Color.WHITE & 0x00FFFFFF); // 表格的的颜色，在这里是是给颜色设置一个透明度
		barChart.setTouchEnabled(false); // 不可触摸
		barChart.setDragEnabled(false); // 不可拖拽
		barChart.setScaleEnabled(false); // 不可缩放
		barChart.setPinchZoom(false);
		barChart.setDrawBarShadow(false);
		barChart.setData(barData);
		// 图例
		Legend mLegend = barChart.getLegend();
		mLegend.setForm(Legend.LegendForm.LINE); // 样式
		mLegend.setFormSize(8f);
		mLegend.setTextColor(Color.BLACK);// 字体颜色
		// X轴设定
		XAxis xAxis = barChart.getXAxis();
		YAxis yAxis = barChart.getAxisLeft();
		YAxis yrAxis = barChart.getAxisRight();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextSize(12f);
		// 设置y轴最小值
		yAxis.setAxisMinValue(0f);
		yrAxis.setAxisMinValue(0f);
		xAxis.setAvoidFirstLastClipping(true);
		
		xAxis.setEnabled(false); // 隐藏x轴
		xAxis.setDrawAxisLine(false); // 隐藏x轴轴线
		xAxis.setDrawGridLines(false);
		xAxis.setDrawLabels(false);// 隐藏x轴文字
		
		yAxis.setEnabled(false); // 隐藏y轴
		yAxis.setDrawAxisLine(false); // 隐藏y轴轴线
		yAxis.setDrawGridLines(false); // 隐藏y轴纵座标线
		yAxis.setDrawLabels(false);
		
		yrAxis.setEnabled(false); // 隐藏y轴
		yrAxis.setDrawAxisLine(false); // 隐藏y轴轴线
		yrAxis.setDrawGridLines(false); // 隐藏y轴纵座标线
		yrAxis.setDrawLabels(false); // 隐藏y轴文字
		
		// 设置动画效果
		barChart.animateX(2500);
	}

	public BarData getBarData() {
		try {
			if(MonitorContorller.ChartMap!=null){
				ArrayList<String> xValues = new ArrayList<String>();
				// A single empty x label puts both data sets into one group at index 0, side by
				// side.
				xValues.add("");
				ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
				ArrayList<BarEntry> yValues2 = new ArrayList<BarEntry>();
				// If either value is an empty string, both bars fall back to zero. A missing key
				// gives null, which passes this test and makes parseFloat throw, landing in the
				// catch branch below. Example: allcount "12" and onlinecount "9" give bars of 12
				// and 9.
				if(!"".equals(MonitorContorller.ChartMap.get("allcount"))&&!"".equals(MonitorContorller.ChartMap.get("onlinecount"))){
					yValues.add(new BarEntry(Float.parseFloat(MonitorContorller.ChartMap.get("allcount")), 0));
					yValues2.add(new BarEntry(Float.parseFloat(MonitorContorller.ChartMap.get("onlinecount")), 0));
				}else{
					yValues.add(new BarEntry(0f, 0));
					yValues2.add(new BarEntry(0f, 0));
				}

				BarDataSet barDataSet = new BarDataSet(yValues, "总数");
				// Labels drop the fraction by casting, so a value of 12.7 is shown as 12.
				barDataSet.setValueFormatter(new ValueFormatter() {
					@Override
					public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
						return String.valueOf((int) value);
					}
				});
				barDataSet.setValueTextSize(12f);
				barDataSet.setColor(Color.rgb(88, 94, 97)); // 柱状体颜色
				BarDataSet barDataSet2= new BarDataSet(yValues2, "在线数");
				barDataSet2.setValueFormatter(new ValueFormatter() {
					@Override
					public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
						return String.valueOf((int) value);
					}
				});
				barDataSet2.setValueTextSize(12f);
				barDataSet2.setColor(Color.rgb(0, 100, 0)); // 柱状体颜色
				List<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
				barDataSets.add(barDataSet); 
				barDataSets.add(barDataSet2); 
				barData = new BarData(xValues, barDataSets);	
			}else{

				// With no map, the chart gets one zero bar labelled as no data, with no value
				// formatter, so its value uses the library's default formatting.
				ArrayList<String> xValues = new ArrayList<String>();
				xValues.add("");
				ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
				yValues.add(new BarEntry(0f, 0));
				BarDataSet barDataSet = new BarDataSet(yValues, "无数据");
				barDataSet.setColor(Color.rgb(102, 204, 102)); // 柱状体颜色
				List<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
				barDataSets.add(barDataSet); 
				barData = new BarData(xValues, barDataSets);
			}
		} catch (Exception  e) {
			// Any failure, including a NumberFormatException from a non-numeric count, is logged
			// and replaced by one zero bar labelled as a data error, so callers still get chart
			// data.
			Log.e("错误", e.toString());
			ArrayList<String> xValues = new ArrayList<String>();
			xValues.add("");
			ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
			yValues.add(new BarEntry(0f, 0));
			BarDataSet barDataSet = new BarDataSet(yValues, "数据异常");
			barDataSet.setValueTextSize(12f);
			barDataSet.setColor(Color.rgb(102, 204, 102)); // 柱状体颜色
			List<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
			barDataSets.add(barDataSet); 
			barData = new BarData(xValues, barDataSets);
		}
		return barData;
	}
}
