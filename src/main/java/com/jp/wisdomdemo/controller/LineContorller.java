/*
 * Builds a single-series line chart of daily counts from MessageController.linArr. It styles a
 * LineChart to show that series with hidden y axes, a bottom x axis with transparent grid lines, a
 * hidden legend and a half-second animation.
 */
package com.jp.wisdomdemo.controller;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jp.wisdomdemo.R;

import java.util.ArrayList;
import java.util.List;

public class LineContorller {

	public void showChart(LineChart lineChart, LineData lineData, int color) {
		lineChart.setDrawBorders(false);// 去除边框
		lineChart.setDescription("");// 数据描述

		lineChart.setDrawGridBackground(false); // 不显示表格颜色
		lineChart.setGridBackgroundColor(0x50FFFFFF);

		// Touch stays on while drag and scale are off, so taps can still highlight points, drawn
		// in the highlight colour set in getLineData.
		lineChart.setTouchEnabled(true); // 设置是否可以触摸
		lineChart.setBackgroundResource(R.drawable.bg);
		lineChart.setDragEnabled(false);// 是否可以拖拽
		lineChart.setScaleEnabled(false);// 是否可以缩放

		lineChart.getAxisRight().setEnabled(false);
		lineChart.getAxisLeft().setEnabled(false);
		lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		// A transparent grid colour hides the vertical grid lines while keeping the axis labels.
		lineChart.getXAxis().setGridColor(Color.TRANSPARENT);
		lineChart.setPinchZoom(false);
		lineChart.setBackgroundColor(Color.WHITE);// 设置chart 的背景色

		lineChart.getXAxis().setTextSize(8f);

		lineChart.setData(lineData);

		Legend mLegend = lineChart.getLegend();
		mLegend.setEnabled(false);
		mLegend.setTextColor(Color.rgb(0, 191, 255));// 字体颜色
		mLegend.setTextSize(16f);// 设置字体大小
		mLegend.setForm(Legend.LegendForm.CIRCLE);// 样式
		mLegend.setFormSize(6f);// 图例形状大小

		// 设置动画效果
		lineChart.animateX(500);

	}

	public LineData getLineData(int count) {
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		// Each map supplies an x label from "date" and a y value from "count", both at the same
		// index i. Example: [{date d1, count 3}, {date d2, count 7}] gives points 3 at 0 and 7 at
		// 1.
		if(MessageController.linArr!=null){
			int i;
			for(i=0;i<MessageController.linArr.size();i++){
				xValues.add(MessageController.linArr.get(i).get("date"));
			}
			for(i=0;i<MessageController.linArr.size();i++){
				yValues.add(new Entry(Float.parseFloat(MessageController.linArr.get(i).get("count")), i));
			}
		}else{
			// With no list, one zero point under an empty label keeps the chart from being empty.
			xValues.add("");
			yValues.add(new Entry(Float.parseFloat("0"), 0));
		}

		// y轴的数据集合
		LineDataSet lineDataSet = new LineDataSet(yValues, "次/天");
		// Point labels show the value truncated to an int.
		lineDataSet.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
				return String.valueOf((int) value);
			}
		});
		lineDataSet.setLineWidth(1.75f); // 线宽
		lineDataSet.setColor(Color.rgb(0, 191, 255));// 显示颜色
		lineDataSet.setCircleColor(Color.rgb(0, 191, 255));// 圆形的颜色
		lineDataSet.setHighLightColor(Color.rgb(0, 191, 255));
		lineDataSet.setValueTextSize(10f);

		List<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
		lineDataSets.add(lineDataSet);
		LineData lineData = new LineData(xValues, lineDataSets);
		return lineData;
	}

}
