/*
 * Shows live crane readings taken from the shared EtimeController.RealMap: main and auxiliary hook
 * load, lift height and lift speed, and wind speed, each with a unit and, for the hooks, a
 * percentage of a fixed rated value. onCreateView inflates the layout, registers a LocalReceiver
 * for the "com.PortalCrane" action and caches every view, so SetText can only run once that is
 * done. When a broadcast carries TAG "Net.Ok", the receiver calls SetText, which formats the map
 * values and colours rows and height bars from one-digit flags in the "状态位" status string.
 * onDestroyView unregisters the receiver so updates stop with the view.
 */
package com.jp.wisdomdemo.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.controller.EtimeController;

import java.text.DecimalFormat;

public class Etime_FragmentFrist extends Fragment {
	private LocalReceiver localReceiver = null;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Holds the last non-null TAG extra, so a broadcast without TAG is judged by the tag of an
	 * earlier one.
	 */
	private String ReceiverTag;
	private IntentFilter intentFilter;
	private View view;
	private LinearLayout ll_main_weight, ll_vice_weight, ll_main_height,
			ll_voce_height, ll_big_car_move_slope, ll_main_speed, ll_vice_speed,
			ll_main_braking, ll_vice_braking, ll_wind_speed;
	private ProgressBar pro_main_height, pro_vice_height;
	private TextView txt_real_main_hook_weight, txt_vice_hook_weight,txt_main_hook_height,txt_vice_hook_height,txt_main_hook_speed,txt_vice_hook_speed
	,txt_wind_speed;
	private TextView txt_main_hook_weight_percent,txt_vice_hook_weight_percent,txt_main_hook_heigth_percent,txt_voce_hook_heigth_percent,
	txt_big_car_speed_percent,txt_vice_hook_speed_percent;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parent is null, so the root's layout params from the container are not applied; the
		// lint warning about this is suppressed above.
		view = inflater.inflate(R.layout.etime_fragment_frist, null);
		// 动态注册广播接收器
		intentFilter = new IntentFilter("com.PortalCrane");
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		localReceiver = new LocalReceiver();
		// Registered once per created view and paired with the unregister in onDestroyView; a
		// recreated view registers a new receiver.
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
		txt_real_main_hook_weight = (TextView) view
				.findViewById(R.id.txt_real_main_hook_weight);
		txt_vice_hook_weight = (TextView) view
				.findViewById(R.id.txt_vice_hook_weight);
		txt_main_hook_height = (TextView) view
				.findViewById(R.id.txt_main_hook_height);
		txt_vice_hook_height = (TextView) view
				.findViewById(R.id.txt_vice_hook_height);
		txt_main_hook_speed = (TextView) view
				.findViewById(R.id.txt_main_hook_speed);
		txt_vice_hook_speed= (TextView) view
				.findViewById(R.id.txt_vice_hook_speed);
		txt_wind_speed = (TextView) view
				.findViewById(R.id.txt_wind_speed);
		txt_main_hook_weight_percent=(TextView) view.findViewById(R.id.txt_main_hook_weight_percent);
		txt_vice_hook_weight_percent=(TextView) view.findViewById(R.id.txt_vice_hook_weight_percent);
		txt_main_hook_heigth_percent=(TextView) view.findViewById(R.id.txt_main_hook_heigth_percent);
		txt_voce_hook_heigth_percent=(TextView) view.findViewById(R.id.txt_voce_hook_heigth_percent);
		// This field is bound to the main-hook speed percent view and is filled with the main-hook
		// speed percentage below.
		txt_big_car_speed_percent=(TextView) view.findViewById(R.id.txt_main_hook_speed_percent);
		txt_vice_hook_speed_percent=(TextView) view.findViewById(R.id.txt_vice_hook_speed_percent);
		
		ll_main_weight = (LinearLayout) view.findViewById(R.id.ll_main_weight);
		ll_vice_weight = (LinearLayout) view.findViewById(R.id.ll_vice_weight);
		ll_main_height = (LinearLayout) view.findViewById(R.id.ll_main_height);
		ll_voce_height = (LinearLayout) view.findViewById(R.id.ll_voce_height);
		ll_main_speed = (LinearLayout) view.findViewById(R.id.ll_main_speed);
		ll_vice_speed = (LinearLayout) view.findViewById(R.id.ll_vice_speed);
		ll_wind_speed = (LinearLayout) view.findViewById(R.id.ll_wind_speed);
		ll_big_car_move_slope = (LinearLayout) view
				.findViewById(R.id.ll_big_car_move_slope);
		ll_main_braking = (LinearLayout) view.findViewById(R.id.ll_main_braking);
		ll_vice_braking = (LinearLayout) view.findViewById(R.id.ll_vice_braking);
		pro_main_height = (ProgressBar) view.findViewById(R.id.pro_main_height);
		pro_vice_height = (ProgressBar) view.findViewById(R.id.pro_vice_height);
		return view;
	}
	public void SetText(){
		// Each reading is parsed as a double, so a missing key or a non-numeric value throws here
		// before any later view is updated.
		txt_real_main_hook_weight.setText(formatThreeDecimals(Double.parseDouble(EtimeController.RealMap.get("主钩起重量")))+"吨");
		txt_vice_hook_weight.setText(formatThreeDecimals(Double.parseDouble(EtimeController.RealMap.get("副钩起重量")))+"吨");
		txt_main_hook_height.setText(formatThreeDecimals(Double.parseDouble(EtimeController.RealMap.get("主钩起升高度")))+"米");
		txt_vice_hook_height.setText(formatThreeDecimals(Double.parseDouble(EtimeController.RealMap.get("副钩起升高度")))+"米");
		txt_main_hook_speed.setText(formatThreeDecimals(Double.parseDouble(EtimeController.RealMap.get("主钩起升速度")))+"米/分");
		txt_vice_hook_speed.setText(formatThreeDecimals(Double.parseDouble(EtimeController.RealMap.get("副钩起升速度")))+"米/分");
		txt_wind_speed.setText(formatThreeDecimals(Double.parseDouble(EtimeController.RealMap.get("风速")))+"米/秒");
		
		// Rated values are fixed strings; for example a main-hook load of 40 against 80 shows
		// "50%".
		txt_main_hook_weight_percent.setText(MathPercent(EtimeController.RealMap.get("主钩起重量"),"80")+"%");
		txt_vice_hook_weight_percent.setText(MathPercent(EtimeController.RealMap.get("副钩起重量"),"10")+"%");
		txt_main_hook_heigth_percent.setText(MathPercent(EtimeController.RealMap.get("主钩起升高度"),"48")+"%");
		txt_voce_hook_heigth_percent.setText(MathPercent(EtimeController.RealMap.get("副钩起升高度"),"35")+"%");
		txt_big_car_speed_percent.setText(MathPercent(EtimeController.RealMap.get("主钩起升速度"),"8")+"%");
		txt_vice_hook_speed_percent.setText(MathPercent(EtimeController.RealMap.get("副钩起升速度"),"14")+"%");	
		// State1 picks single status digits and State2 turns them into a colour, so the
		// main-weight row is fault-coloured if digit 31 is 1, else violation-coloured if digit 13
		// is 1.
		ll_main_weight.setBackgroundColor(State2(State1(31,32),0,State1(13,14)));	//主钩起重量	31-32	故障
		ll_vice_weight.setBackgroundColor(State2(State1(32,33),0,State1(17,18)));	//副钩起重量	32-33	故障
		ll_main_height.setBackgroundColor(State2(State1(33,34),0,0));				//主钩高度		33-34	故障
		// The height bar gets its drawable from the same fault digit that colours its row.
		State3(State1(33,34),0,0,pro_main_height);									//主钩高度进度条
		ll_voce_height.setBackgroundColor(State2(State1(34,35),0,0));				//副钩高度		34-35 	故障
		State3(State1(34,35),0,0,pro_vice_height);									//副钩高度进度条
		ll_main_speed.setBackgroundColor(State2(0,State1(14,15),0));				//主钩速度		14-15	告警
		ll_vice_speed.setBackgroundColor(State2(0,State1(18,19),0));				//副钩速度		18-19	告警
		ll_wind_speed.setBackgroundColor(State2(State1(38,39),0,0));				//风速			38-39	故障
		ll_big_car_move_slope.setBackgroundColor(State2(0, State1(30,31), 0));		//大车位移		30-31	告警
		ll_main_braking.setBackgroundColor(State2(0,State1(8,9),0)); 				//主钩制动		8-9		告警
		ll_vice_braking.setBackgroundColor(State2(0,State1(9,10),0)); 				//副钩制动		9-10	告警
		// The same rounded percentage drives the bar, so a height above the rated value gives
		// progress over 100.
		pro_main_height.setProgress(Integer.parseInt(MathPercent(EtimeController.RealMap.get("主钩起升高度"),"48")));		
		pro_vice_height.setProgress(Integer.parseInt(MathPercent(EtimeController.RealMap.get("副钩起升高度"),"35")));
	}
	public String MathPercent(String real,String rated){
		String Percent;
		double MathReal=Double.parseDouble(real);
		double MathRated=Double.parseDouble(rated);
		// DecimalFormat rounds half-even by default, so 62.5 gives "62" and 63.5 gives "64".
		Percent = formatInteger((MathReal/MathRated)*100);
		return Percent;
	}
	public String formatThreeDecimals(double f)
	{
		// Always three decimals, for example 12.5 becomes "12.500"; the separator follows the
		// default locale.
		DecimalFormat df = new DecimalFormat("0.000");
		return df.format(f);
	}
	public String formatInteger(double f)
	{
		DecimalFormat df = new DecimalFormat("0");
		return df.format(f);
	}
	// 0 没事，1 有事
	public int State1(int strat, int stop) {
		// Every caller passes stop = strat + 1, so one character is read and parsed; a status
		// string shorter than stop throws.
		int tag = Integer.parseInt(EtimeController.RealMap.get("状态位").substring(strat, stop));
		return tag;
	}
	// 设置背景颜色函数errColor:故障;alaColor:告警;vioColor:违章
	public int State2(int errColor, int alaColor, int vioColor) {
		int color;
		// The checks run in order, so fault outranks alarm, alarm outranks violation, and normal
		// is used only when no flag is 1.
		if (errColor == 1) {
			color = getResources().getColor(R.color.fault_etime);
		} else if (alaColor == 1) {
			color = getResources().getColor(R.color.alarm_etime);
		} else if (vioColor == 1) {
			color = getResources().getColor(R.color.violation_etime);
		} else {
			color = getResources().getColor(R.color.normal_etime);
		}
		return color;
	}
	// 主副钩高度进度条设置事件
	public void State3(int errColor, int alaColor, int vioColor,ProgressBar pro) {
		// Same priority as State2, with fault mapped to progress_vio, alarm to yellow, violation
		// to red and otherwise green; the callers pass only a fault flag.
		if (errColor == 1) 
			pro.setProgressDrawable(getResources().getDrawable(R.drawable.progress_vio));
		else if (alaColor == 1)
			pro.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
		else if (vioColor == 1)
			pro.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
		else
			pro.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this the receiver would outlive the views and SetText would write to views no
		// longer shown.
		localBroadcastManager.unregisterReceiver(localReceiver);
	}
	public class LocalReceiver extends BroadcastReceiver {

		// 定义广播接收
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a TAG extra leaves the stored tag as it was.
			if (intent.getStringExtra("TAG") != null)
				ReceiverTag = intent.getStringExtra("TAG");

			if ("Net.Ok".equals(ReceiverTag)) {
				// LocalBroadcastManager delivers on the main thread, so SetText may touch the
				// views directly.
				SetText();
			}

		}
	}
}
