/*
 * Builds and styles MPAndroidChart pie charts for two screens. getPieData reads static data that
 * other controllers filled in and turns it into labelled slices with fixed colours. For "Monitor"
 * it uses six device states from MonitorContorller.Percentage and ChartMap. For "work" it uses
 * four load bands from WorkLevelController.map, and any other flag gives null. showChart then
 * applies one fixed style to a PieChart, attaches the PieData and starts an animation, so a caller
 * runs getPieData first and passes its result in. Label i, entry i and colour i always line up by
 * index.
 */
package com.jp.wisdomdemo.controller;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 饼状图
 * 
 */
public class PieController {

	/**
	 * Entries of the most recent getPieData call; each branch replaces the list.
	 */
	ArrayList<Entry> yValues;

	// 自定义饼状图
	public void showChart(PieChart pieChart, PieData pieData, String tag) {
		// "Monitor" hides the legend entirely. Any other tag keeps it, wrapping long labels left
		// to right with small 8-unit colour boxes.
		Legend mLegend = pieChart.getLegend(); // 设置比例图
		if (tag.equals("Monitor")) {
			mLegend.setEnabled(false);
		} else {
			mLegend.setWordWrapEnabled(true);
			mLegend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
			mLegend.setFormSize(8f);
		}
		// Later calls override earlier ones, so the chart ends with hole drawing enabled at zero
		// radius, slice labels off and percent values on.
		pieChart.setHoleRadius(0f);
		pieChart.setDrawHoleEnabled(false);
		pieChart.setTransparentCircleRadius(0f);
		pieChart.setHoleRadius(0f);
		pieChart.setDescription("");
		pieChart.setDrawSliceText(true);
		pieChart.setDrawCenterText(false);
		pieChart.setDrawSliceText(false);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setUsePercentValues(false);
		// Arguments are left, top, right, bottom; the negative bottom offset pulls the pie closer
		// to the legend area.
		pieChart.setExtraOffsets(2, 2, 2, -8);
		pieChart.setRotationAngle(90);
		pieData.setDrawValues(false);// 不显示数值
		pieChart.setDrawSliceText(false);
		// Passing null clears any highlighted slice left from previous data.
		pieChart.highlightValues(null);
		pieChart.setRotationEnabled(false);
		pieChart.setUsePercentValues(true);
		// With touch off the user cannot select or rotate slices.
		pieChart.setTouchEnabled(false);
		pieChart.setData(pieData);
		// Animates both axes over 500 ms each.
		pieChart.animateXY(500, 500);

	}

	// 配置饼状图数据
	public PieData getPieData(Context context, int count, String flag) {
		// Stays null when flag is neither "Monitor" nor "work".
		PieData mPieData = null;
		if (flag.equals("Monitor")) {
			// Both static maps must be present to compute real shares; otherwise the branch below
			// draws zero slices with placeholder labels.
			if ((MonitorContorller.Percentage != null)
					&& (MonitorContorller.ChartMap != null)) {
				ArrayList<String> xValues = new ArrayList<String>();
				// Percentage is keyed by state name plus colon, and the stored value is used as
				// the whole legend label.
				if (((MonitorContorller.Percentage != null)
						&& (MonitorContorller.Percentage.get("正常:") != null))) {
					xValues.add(MonitorContorller.Percentage.get("正常:"));
				} else {
					xValues.add("正常:无数据");
				}
				if (((MonitorContorller.Percentage != null)
						&& (MonitorContorller.Percentage.get("故障:") != null))) {
					xValues.add(MonitorContorller.Percentage.get("故障:"));
				} else {
					xValues.add("故障:无数据");
				}
				if (((MonitorContorller.Percentage != null)
						&& (MonitorContorller.Percentage.get("报警:") != null))) {
					xValues.add(MonitorContorller.Percentage.get("报警:"));
				} else {
					xValues.add("报警:无数据");
				}
				if (((MonitorContorller.Percentage != null)
						&& (MonitorContorller.Percentage.get("违章:") != null))) {
					xValues.add(MonitorContorller.Percentage.get("违章:"));
				} else {
					xValues.add("违章:无数据");
				}
				if (((MonitorContorller.Percentage != null) && (MonitorContorller.Percentage
						.get("非正常断电:") != null))) {
					xValues.add(MonitorContorller.Percentage.get("非正常断电:"));
				} else {
					xValues.add("非正常断电:无数据");
				}
				if (((MonitorContorller.Percentage != null)
						&& (MonitorContorller.Percentage.get("离线:") != null))) {
					xValues.add(MonitorContorller.Percentage.get("离线:"));
				} else {
					xValues.add("离线:无数据");
				}
				// Entry index i pairs with label i and colour i, in the order normal, fault,
				// alarm, violation, abnormal power-off, offline.
				yValues = new ArrayList<Entry>();
				float zc = 0;
				float gz = 0;
				float bj = 0;
				float wz = 0;
				float fzcdd = 0;
				float lx = 0;
				// A total of "0" skips the division and leaves every share at 0. Otherwise each
				// share is count/allcount*100; for example, zccount "30" and allcount "120" give
				// 25.0. The six count keys must be present and numeric, or parseDouble throws. The
				// offline count is read from "lxCount".
				if (!MonitorContorller.ChartMap.get("allcount").equals("0")) {
					zc = (float) ((Double.parseDouble(MonitorContorller.ChartMap
							.get("zccount")) / Double
							.parseDouble(MonitorContorller.ChartMap
									.get("allcount"))) * 100);
					gz = (float) ((Double.parseDouble(MonitorContorller.ChartMap
							.get("gzcount")) / Double
							.parseDouble(MonitorContorller.ChartMap
									.get("allcount"))) * 100);
					bj = (float) ((Double.parseDouble(MonitorContorller.ChartMap
							.get("bjcount")) / Double
							.parseDouble(MonitorContorller.ChartMap
									.get("allcount"))) * 100);
					wz = (float) ((Double.parseDouble(MonitorContorller.ChartMap
							.get("wzcount")) / Double
							.parseDouble(MonitorContorller.ChartMap
									.get("allcount"))) * 100);
					fzcdd = (float) ((Double
							.parseDouble(MonitorContorller.ChartMap
									.get("fzcddcount")) / Double
							.parseDouble(MonitorContorller.ChartMap
									.get("allcount"))) * 100);
					lx = (float) ((Double
							.parseDouble(MonitorContorller.ChartMap
									.get("lxCount")) / Double
							.parseDouble(MonitorContorller.ChartMap
									.get("allcount"))) * 100);
				}
				yValues.add(new Entry(zc, 0));
				yValues.add(new Entry(gz, 1));
				yValues.add(new Entry(bj, 2));
				yValues.add(new Entry(wz, 3));
				yValues.add(new Entry(fzcdd, 4));
				yValues.add(new Entry(lx, 5));
				// The data set label is empty; the legend takes its text from xValues.
				PieDataSet pieDataSet = new PieDataSet(yValues, "");
				pieDataSet.setSliceSpace(0);
				ArrayList<Integer> colors = new ArrayList<Integer>();
				colors.add(Color.rgb(102, 204, 102));
				colors.add(Color.rgb(137, 49, 142));
				colors.add(Color.rgb(241, 141, 0));
				colors.add(Color.rgb(216, 34, 13));
				colors.add(Color.rgb(0, 142, 213));
				colors.add(Color.rgb(177, 175, 175));
				pieDataSet.setColors(colors);
				// Labels are matched to entries by index, so xValues, yValues and colors must keep
				// the same length and order.
				mPieData = new PieData(xValues, pieDataSet);
			} else {
				// Fallback when either static map is null: six labels marked as having no data and
				// six zero slices with the same colours as above.
				ArrayList<String> xValues = new ArrayList<String>();
				xValues.add("正常：无数据");
				xValues.add("故障：无数据");
				xValues.add("报警：无数据");
				xValues.add("违章：无数据");
				xValues.add("非正常断电：无数据");
				xValues.add("离线：无数据");
				yValues = new ArrayList<Entry>();
				float zc = 0;
				float gz = 0;
				float bj = 0;
				float wz = 0;
				float fzcdd = 0;
				float lx = 0;
				yValues.add(new Entry(zc, 0));
				yValues.add(new Entry(gz, 1));
				yValues.add(new Entry(bj, 2));
				yValues.add(new Entry(wz, 3));
				yValues.add(new Entry(fzcdd, 4));
				yValues.add(new Entry(lx, 5));
				PieDataSet pieDataSet = new PieDataSet(yValues, "");
				pieDataSet.setSliceSpace(0);
				ArrayList<Integer> colors = new ArrayList<Integer>();
				colors.add(Color.rgb(102, 204, 102));
				colors.add(Color.rgb(137, 49, 142));
				colors.add(Color.rgb(241, 141, 0));
				colors.add(Color.rgb(216, 34, 13));
				colors.add(Color.rgb(0, 142, 213));
				colors.add(Color.rgb(177, 175, 175));
				pieDataSet.setColors(colors);
				mPieData = new PieData(xValues, pieDataSet);
			}
		} else if (flag.equals("work")) {
			// No load data yet: four labelled bands with zero slices.
			if (WorkLevelController.map == null) {
				ArrayList<String> xValues = new ArrayList<String>();
				xValues.add("100%以下:无数据");
				xValues.add("101%~110%:无数据");
				xValues.add("110%~125%:无数据");
				xValues.add("125%以上:无数据");
				yValues = new ArrayList<Entry>();
				float zc = 0;
				float gz = 0;
				float bj = 0;
				float wz = 0;
				yValues.add(new Entry(zc, 0));
				yValues.add(new Entry(gz, 1));
				yValues.add(new Entry(bj, 2));
				yValues.add(new Entry(wz, 3));
				PieDataSet pieDataSet = new PieDataSet(yValues, "");
				pieDataSet.setSliceSpace(0);
				ArrayList<Integer> colors = new ArrayList<Integer>();
				colors.add(Color.rgb(102, 204, 102));
				colors.add(Color.rgb(137, 49, 142));
				colors.add(Color.rgb(241, 141, 0));
				colors.add(Color.rgb(216, 34, 13));
				pieDataSet.setColors(colors);
				mPieData = new PieData(xValues, pieDataSet);
			} else {
				ArrayList<String> xValues = new ArrayList<String>();
				// Labels get the band's share of CraneNumber with two decimals, for example Level1
				// "3" and CraneNumber "8" give "100%以下:37.50%" where the default locale uses a
				// decimal point.
				if ((WorkLevelController.map.get("CraneNumber") != null)
						&& (!WorkLevelController.map.get("CraneNumber")
								.equals("0"))) {
					xValues.add("100%以下:"
							+ formatPercentTwoDecimals(Double
									.parseDouble(WorkLevelController.map
											.get("Level1"))
									/ Double.parseDouble(WorkLevelController.map
											.get("CraneNumber"))));
					xValues.add("101%~110%:"
							+ formatPercentTwoDecimals(Double
									.parseDouble(WorkLevelController.map
											.get("Level2"))
									/ Double.parseDouble(WorkLevelController.map
											.get("CraneNumber"))));
					xValues.add("110%~125%:"
							+ formatPercentTwoDecimals(Double
									.parseDouble(WorkLevelController.map
											.get("Level3"))
									/ Double.parseDouble(WorkLevelController.map
											.get("CraneNumber"))));
					xValues.add("125%以上:"
							+ formatPercentTwoDecimals(Double
									.parseDouble(WorkLevelController.map
											.get("Level4"))
									/ Double.parseDouble(WorkLevelController.map
											.get("CraneNumber"))));
				} else {
					// A missing or zero CraneNumber shows "0%" on all four labels.
					xValues.add("100%以下:0%");
					xValues.add("101%~110%:0%");
					xValues.add("110%~125%:0%");
					xValues.add("125%以上:0%");
				}
				// These values are computed outside the CraneNumber guard above. CraneNumber and
				// Level1 to Level4 must still parse as numbers here; formatPercentValue turns a share
				// of no lifts (CraneNumber "0") into 0.
				yValues = new ArrayList<Entry>();
				// formatPercentValue already multiplies by 100 and this multiplies again, so 3/8
				// gives "37.50" and then 3750. Every slice gets the same factor, so proportions are
				// unchanged.
				float zc = Float.parseFloat(formatPercentValue(Double
						.parseDouble(WorkLevelController.map.get("Level1"))
						/ Double.parseDouble(WorkLevelController.map
								.get("CraneNumber"))))
						* 100f;
				float gz = Float.parseFloat(formatPercentValue(Double
						.parseDouble(WorkLevelController.map.get("Level2"))
						/ Double.parseDouble(WorkLevelController.map
								.get("CraneNumber"))))
						* 100f;
				float bj = Float.parseFloat(formatPercentValue(Double
						.parseDouble(WorkLevelController.map.get("Level3"))
						/ Double.parseDouble(WorkLevelController.map
								.get("CraneNumber"))))
						* 100f;
				float wz = Float.parseFloat(formatPercentValue(Double
						.parseDouble(WorkLevelController.map.get("Level4"))
						/ Double.parseDouble(WorkLevelController.map
								.get("CraneNumber"))))
						* 100f;
				yValues.add(new Entry(zc, 0));
				yValues.add(new Entry(gz, 1));
				yValues.add(new Entry(bj, 2));
				yValues.add(new Entry(wz, 3));
				PieDataSet pieDataSet = new PieDataSet(yValues, "");
				pieDataSet.setSliceSpace(0);
				ArrayList<Integer> colors = new ArrayList<Integer>();
				colors.add(Color.rgb(102, 204, 102));
				colors.add(Color.rgb(137, 49, 142));
				colors.add(Color.rgb(241, 141, 0));
				colors.add(Color.rgb(216, 34, 13));
				pieDataSet.setColors(colors);
				// Scales the selection shift by screen density; at 480 dpi it is 5 × 0.3 = 1.5.
				pieDataSet.setSelectionShift(5f
						* (context.getResources().getDisplayMetrics().densityDpi / 1600f));
				mPieData = new PieData(xValues, pieDataSet);
			}
		}
		return mPieData;
	}

	/**
	 * 百分比格式（整形）
	 */
	public String formatPercent(double ration) {
		// Rounds to a whole percent; 0.374 gives "37%".
		DecimalFormat df = new DecimalFormat("0");
		return df.format(ration * 100) + "%";
	}

	/**
	 * 百分比格式
	 */
	public String formatPercentTwoDecimals(double ration) {
		// Uses the default locale's symbols, so the decimal separator may be a comma; 0.375 gives
		// "37.50%".
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(ration * 100) + "%";
	}

	/**
	 * Same as formatPercentTwoDecimals but without "%" and with a decimal point in any locale, so
	 * the result can be parsed back as a number. For example, 0.375 gives "37.50"; NaN and
	 * infinities give "0.00".
	 */
	public String formatPercentValue(double ration) {
		if (Double.isNaN(ration) || Double.isInfinite(ration)) {
			ration = 0;
		}
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return df.format(ration * 100);
	}
}
