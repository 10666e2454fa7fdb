/*
 * Turns the per-type counts in MessageController.CountArr into a horizontal bar chart with one bar
 * per entry of MessageController.DictTypeArr, in that list's order. It styles a HorizontalBarChart
 * to show the data with visible category labels, hidden value axes and no legend. When either list
 * is missing, it yields a single zero bar with a placeholder label instead.
 */
package com.jp.wisdomdemo.controller;

import android.graphics.Color;

import com.github.mikephil.charting.charts.HorizontalBarChart;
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

public class HorizontalBarChartController {
	BarData barData;
	/**
	 * Red, green and blue component used for the bars in the data branch, giving a mid grey.
	 */
	int color = 120;

	/**
	 * 初始化一些基本属性,显示X轴,不显示Y轴
	 */
	public void showBarChart(HorizontalBarChart barChart, BarData barData) {
		barChart.setDescription("");// 数据描述
		barChart.setNoDataTextDescription("");
		barChart.setDrawGridBackground(false); // 是否显示表格颜色
		barChart.setGridBackgroundColor(Color.WHITE & 0x00FFFFFF); // 表格的的颜色，在这里是是给颜色设置一个透明度
		barChart.setTouchEnabled(false); // 不可触摸
		barChart.setDragEnabled(false); // 不可拖拽
		barChart.setScaleEnabled(false); // 不可缩放
		barChart.setPinchZoom(false);
		barChart.setDrawValueAboveBar(true);
		barChart.setData(barData);
		// fitScreen resets any zoom or offset left from earlier data, so the new bars fill the
		// view.
		barChart.fitScreen();
		// 图例
		Legend mLegend = barChart.getLegend();
		mLegend.setEnabled(false);
		mLegend.setForm(Legend.LegendForm.LINE); // 样式
		mLegend.setFormSize(4f);
		mLegend.setTextColor(Color.BLACK);// 字体颜色
		// X轴设定
		XAxis xAxis = barChart.getXAxis();
		YAxis yAxis = barChart.getAxisLeft();
		YAxis yrAxis = barChart.getAxisRight();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// 设置y轴最小值
		yAxis.setAxisMinValue(0f);
		yrAxis.setAxisMinValue(0f);
		
		xAxis.setEnabled(true); // 显示x轴
		xAxis.setDrawAxisLine(true); // 显示x轴轴线
		xAxis.setDrawGridLines(false);// 隐藏x轴纵座标线
		xAxis.setDrawLabels(true);// 显示x轴文字
		xAxis.setTextSize(8f);
		
		yAxis.setEnabled(false); // 隐藏y轴
		yAxis.setDrawAxisLine(false); // 隐藏y轴轴线
		yAxis.setDrawGridLines(false); // 隐藏y轴纵座标线
		yAxis.setDrawLabels(false); // 隐藏y轴文字
		
		yrAxis.setEnabled(false); // 隐藏y轴
		yrAxis.setDrawAxisLine(false); // 隐藏y轴轴线
		yrAxis.setDrawGridLines(false); // 隐藏y轴纵座标线
		yrAxis.setDrawLabels(false); // 隐藏y轴文字
		
		// 设置动画效果
		barChart.animateX(1000);
	}

	public BarData getBarData() {

		// Both lists must be present; bars come from DictTypeArr, so an empty DictTypeArr yields a
		// chart with no bars.
		if(MessageController.CountArr!=null&&!MessageController.CountArr.equals("")&&MessageController.DictTypeArr!=null){
			ArrayList<String> xValues = new ArrayList<String>();
			ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
			BarDataSet barDataSet = new BarDataSet(yValues, "");
			int i,j;
			boolean isNo;
			for(i=0;i<MessageController.DictTypeArr.size();i++){
				xValues.add(MessageController.DictTypeArr.get(i).get("名称"));
				barDataSet.setColor(Color.rgb(color, color, color)); // 柱状体颜色
				isNo=false;
				for(j=0;j<MessageController.CountArr.size();j++){
					// Each CountArr entry whose "name" equals this type's "名称" adds a bar at index
					// i, so duplicate names give two entries at the same position, and a type with
					// no match gets a zero bar. Example: types [A, B] and counts [{name B, count
					// 3}] give 0 at index 0 and 3 at index 1.
					if(MessageController.DictTypeArr.get(i).get("名称").equals(MessageController.CountArr.get(j).get("name"))){
						// A non-numeric count throws NumberFormatException, which this method does
						// not catch.
						yValues.add(new BarEntry(Float.parseFloat(MessageController.CountArr.get(j).get("count")), i));
						isNo=true;
					}
				}
				if(!isNo){
					yValues.add(new BarEntry(0f, i));
				}
			}
			barDataSet.setValueFormatter(new ValueFormatter() {
				@Override
				public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
					return String.valueOf((int) value);
				}
			});
			barDataSet.setValueTextSize(12f);
			List<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
			barDataSets.add(barDataSet); 
			barData = new BarData(xValues, barDataSets);
			
		}else{
			// The fallback branch draws one zero bar under a placeholder label, in a green colour
			// and without the integer formatter.
			ArrayList<String> xValues = new ArrayList<String>();
			xValues.add("此地区无相应信息");
			ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
			yValues.add(new BarEntry(0f, 0));
			BarDataSet barDataSet = new BarDataSet(yValues, "");
			barDataSet.setColor(Color.rgb(102, 204, 102)); // 柱状体颜色
			barDataSet.setValueTextSize(12f);
			List<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
			barDataSets.add(barDataSet); 
			barData = new BarData(xValues, barDataSets);
		}
		
		return barData;
	}
}
