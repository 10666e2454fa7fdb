/*
 * Shows live crane readings from the shared EtimeController.RealMap: weights, times, positions and
 * speeds as text, percentages against fixed rated values, and panel and progress-bar colours
 * chosen from single-digit flags in the "状态位" string. onCreateView inflates the layout, looks up
 * every view and registers a local receiver for "com.PortalCrane". Each broadcast whose latest tag
 * is "Net.Ok" runs SetText, which reads the map and repaints. onDestroyView unregisters the
 * receiver, so the registration lasts only as long as the view. SetText needs the views bound and
 * the map filled with parseable values before any such broadcast arrives.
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

public class etime_FragmentNext extends Fragment{
	private TextView txt_all_weight;//总起重量
	private TextView txt_work_time;//累计工作时间
	private TextView txt_big_car_location;//大车钢腿行走位置
	private TextView txt_small_car_location;//小车运行位置
	private TextView txt_big_car_speed;//大车运行速度
	private TextView txt_small_car_speed;//小车运行速度
	private TextView txt_all_weight_percent;//总起重量百分比
	private TextView txt_big_car_location_percent;//大车位置百分比
	private TextView txt_small_car_location_percent;//小车位置百分比
	private ProgressBar pro_big_car_move;//大车行走
	private ProgressBar pro_small_car_move;//小车行走
	
	private LinearLayout ll_all_weight;//总起重量
	private LinearLayout ll_big_car_move;//大车行走
	private LinearLayout ll_small_car_move;//小车行走
	private LinearLayout ll_big_car_Speed;//大车速度
	private LinearLayout ll_small_car_speed;//小车速度
	private LinearLayout ll_Clip_rail_device;//夹轨器
	private LinearLayout ll_anchor_location;//锚定位置
	private LinearLayout ll_windbreak_antiskid;//防风防滑装置
	private LinearLayout ll_door_limit;//门机极限
	private LinearLayout ll_power_supply_cable_drum;//电源电缆卷筒
	private LinearLayout ll_move_chain;//移动拖链
	
	private LocalBroadcastManager localBroadcastManager;
	private IntentFilter intentFilter;
	private LocalReceiver localReceiver;
	/**
	 * Last non-null "TAG" extra seen; it persists between broadcasts, so a later broadcast without
	 * a tag repeats the previous decision.
	 */
	private String ReceiverTag;

	@SuppressLint("CutPasteId")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.etime_fragment_next, null);
	
		
		intentFilter = new IntentFilter("com.PortalCrane");//广播
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		localReceiver = new LocalReceiver();
		// Registered here and removed in onDestroyView; if one call moves, the other must move
		// with it so broadcasts stop reaching SetText once the views are gone.
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
		
		txt_all_weight = (TextView)view.findViewById(R.id.txt_all_weight);
		txt_work_time = (TextView)view.findViewById(R.id.txt_work_time);
		txt_big_car_location = (TextView)view.findViewById(R.id.txt_big_car_location);
		txt_small_car_location = (TextView)view.findViewById(R.id.txt_small_car_location);
		txt_big_car_speed = (TextView)view.findViewById(R.id.txt_big_car_speed);
		txt_small_car_speed = (TextView)view.findViewById(R.id.txt_small_car_speed);
		
		txt_all_weight_percent = (TextView)view.findViewById(R.id.txt_all_weight_percent);
		txt_big_car_location_percent = (TextView)view.findViewById(R.id.txt_big_car_location_percent);
		txt_small_car_location_percent = (TextView)view.findViewById(R.id.txt_small_car_location_percent);
		
		pro_big_car_move = (ProgressBar)view.findViewById(R.id.pro_big_car_move);
		pro_small_car_move = (ProgressBar)view.findViewById(R.id.pro_small_car_move);
		
		
		ll_all_weight = (LinearLayout)view.findViewById(R.id.ll_all_weight);
		ll_big_car_move = (LinearLayout)view.findViewById(R.id.ll_big_car_move);
		ll_small_car_move = (LinearLayout)view.findViewById(R.id.ll_small_car_move);
		ll_big_car_Speed = (LinearLayout)view.findViewById(R.id.ll_big_car_Speed);
		ll_small_car_speed = (LinearLayout)view.findViewById(R.id.ll_small_car_speed);
		ll_Clip_rail_device = (LinearLayout)view.findViewById(R.id.ll_Clip_rail_device);
		ll_anchor_location = (LinearLayout)view.findViewById(R.id.ll_anchor_location);
		ll_windbreak_antiskid = (LinearLayout)view.findViewById(R.id.ll_windbreak_antiskid);
		ll_door_limit = (LinearLayout)view.findViewById(R.id.ll_door_limit);
		ll_power_supply_cable_drum = (LinearLayout)view.findViewById(R.id.ll_power_supply_cable_drum);
		ll_move_chain = (LinearLayout)view.findViewById(R.id.ll_move_chain);
		

		return view;
	}


	
	public class LocalReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// A broadcast without a tag keeps the old ReceiverTag rather than clearing it, so
			// after one "Net.Ok" every untagged broadcast also repaints.
			if(intent.getStringExtra("TAG") != null){
				ReceiverTag = intent.getStringExtra("TAG");
			}
			if("Net.Ok".equals(ReceiverTag)){
				SetText();
			}
		}
		
	}
	
	public void SetText(){
		// Each value is parsed as a double and shown with three decimals plus its unit, e.g.
		// "12.5" becomes "12.500吨"; a missing key or non-numeric text throws out of SetText and
		// stops the rest of the repaint.
		txt_all_weight.setText(formatThreeDecimals(Double.parseDouble(EtimeController.RealMap.get("总起重量"))) + "吨");//总起重量吨
		txt_work_time.setText(formatThreeDecimals(Double.parseDouble(EtimeController.RealMap.get("累计工作时间"))) + "小时");//累计工时小时
		txt_big_car_location.setText(formatThreeDecimals(Double.parseDouble(EtimeController.RealMap.get("大车钢腿行走位置[大车运行位置]"))) + "米");//大车位置米
		txt_small_car_location.setText(formatThreeDecimals(Double.parseDouble(EtimeController.RealMap.get("小车运行位置"))) + "米");//小车运行位置米

		txt_big_car_speed.setText(formatThreeDecimals(Double.parseDouble(EtimeController.RealMap.get("大车运行速度"))) + "米/分");//大车运行速度m/min
		txt_small_car_speed.setText(formatThreeDecimals(Double.parseDouble(EtimeController.RealMap.get("小车运行速度"))) + "米/分");//小车运行速度m/min
		
		// Percentages use fixed rated values: 90 for total weight, 100 for the big car position
		// and 50 for the small car position, e.g. a small car position of "20" gives 20/50*100 =
		// "40%".
		txt_all_weight_percent.setText(MathPercent(EtimeController.RealMap.get("总起重量") , "90") + "%");//总起重量百分比
		txt_big_car_location_percent.
		setText(MathPercent(EtimeController.RealMap.get("大车钢腿行走位置[大车运行位置]") , "100") + "%");//大车运行位置百分比
		txt_small_car_location_percent.
		setText(MathPercent(EtimeController.RealMap.get("小车运行位置") , "50") + "%");//小车运行位置百分比

		// Combines two flag sets: fault at index 31 with violation at 13, and fault at 32 with
		// violation at 17. The panel takes the first colour either set yields in the order fault,
		// alarm, violation, so a fault in one set outranks a violation in the other.
		if(State2(State1(31, 32) , 0 , State1(13, 14)) == getResources().getColor(R.color.fault_etime) || State2(State1(32, 33) , 0 , State1(17, 18)) == getResources().getColor(R.color.fault_etime) ){
			ll_all_weight.setBackgroundColor(getResources().getColor(R.color.fault_etime));//总起重量故障
		}else if (State2(State1(31, 32) , 0 , State1(13, 14)) == getResources().getColor(R.color.alarm_etime) || State2(State1(32, 33) , 0 , State1(17, 18)) == getResources().getColor(R.color.alarm_etime) ) {
			ll_all_weight.setBackgroundColor(getResources().getColor(R.color.alarm_etime));//总起重量报警
		}else if (State2(State1(31, 32) , 0 , State1(13, 14)) == getResources().getColor(R.color.violation_etime) || State2(State1(32, 33) , 0 , State1(17, 18)) == getResources().getColor(R.color.violation_etime) ) {
			ll_all_weight.setBackgroundColor(getResources().getColor(R.color.violation_etime));//总起重量违章
		}else {
			ll_all_weight.setBackgroundColor(getResources().getColor(R.color.normal_etime));//总起重量正常
		}
		// Only the fault slot is filled, so these panels switch between the fault colour and the
		// normal colour.
		ll_big_car_move.setBackgroundColor(State2(State1(35, 36) ,0 , 0));//大车行走故障
		ll_small_car_move.setBackgroundColor(State2(State1(37, 38) ,0 , 0));//小车行走故障

		// Here and in the later calls that fill only the middle slot, just the alarm flag is
		// passed, so those panels switch between the alarm colour and the normal colour.
		ll_big_car_Speed.setBackgroundColor(State2(0 ,State1(21, 22) ,0));//大车速度报警
         // Recolours the big car position bar from the same flag as the big car speed panel, so
         // the bar and the panel always show the same state.
         State3(0 ,State1(21, 22) ,0 ,pro_big_car_move);
		ll_small_car_speed.setBackgroundColor(State2(0 ,State1(24, 25) ,0));//小车速度报警
		 State3(0 ,State1(24, 25) ,0 ,pro_small_car_move);

		ll_Clip_rail_device.setBackgroundColor(State2(0 ,State1(40, 41) ,0));//夹轨器报警
		ll_anchor_location.setBackgroundColor(State2(0 ,State1(41, 42) ,0));//锚定位置报警
		ll_windbreak_antiskid.setBackgroundColor(State2(0 ,State1(39, 40) ,0));//防风防滑装置报警
		ll_door_limit.setBackgroundColor(State2(0 ,State1(25, 26) ,0));//门机极限报警
		ll_power_supply_cable_drum.setBackgroundColor(State2(State1(27, 28) ,0 ,0));//电源电缆卷筒故障
		ll_move_chain.setBackgroundColor(State2(0 ,State1(26, 27) ,0));//移动拖链报警

		// Progress is the rounded percent string parsed back to an int, e.g. a position of "62.4"
		// against a rated 100 gives "62" and progress 62.
		pro_big_car_move.setProgress(Integer.parseInt(MathPercent(EtimeController.RealMap.get("大车钢腿行走位置[大车运行位置]") , "100")));//大车运动进度
		pro_small_car_move.setProgress(Integer.parseInt(MathPercent(EtimeController.RealMap.get("小车运行位置") , "50")));//小车运动进度
		
	}
	
	
	/**
	 * 根据给定进行百分比
	 * @param real 实时值  
	 * @param rated 额定值
	 */
	public String MathPercent(String real , String rated){
		String Percent;
		// Divides real by rated, scales by 100 and rounds to a whole number, e.g. "45" against
		// "90" gives 0.5*100 = "50"; both strings must parse as doubles.
		Percent = formatInteger((Double.parseDouble(real) / Double.parseDouble(rated)) * 100);
		return Percent;
	}
	
	/**
	 * 三位小数显示方法
	 * */
	public String formatThreeDecimals(double x){ 
		// The pattern always keeps exactly three fraction digits, e.g. 2.5 gives "2.500" and
		// 12.3456 gives "12.346".
		DecimalFormat df = new DecimalFormat("0.000");
		return df.format(x);
    } 
	/**
	 * 取整数显示方法
	 * */
	public String formatInteger(double x){ 
		// Rounds to a whole number with no grouping separators, so the result can be read back by
		// Integer.parseInt; DecimalFormat rounds half-even, so 2.5 gives "2".
		DecimalFormat df = new DecimalFormat("0");
		return df.format(x);
    } 
	
	/**
	 * 截取状态位
	 * @param start
	 * @param stop
	 */
    public int State1(int start,int stop){
    	int tag;
    	// Takes the characters from start up to stop (exclusive) of the "状态位" string, so
    	// State1(31, 32) reads the single character at index 31 as an int; a string that is too
    	// short or holds a non-digit there makes this throw.
    	tag = Integer.parseInt(EtimeController.RealMap.get("状态位").substring(start, stop));
    	return tag;
    }
	/**
	 * 判断状态位并返回对应的颜色
     *@param fault 故障位
     *@param alarm 报警位
     *@param violation 违章位
	 */
	public int State2(int fault , int alarm , int violation){
    	int color;
    	// The order is fault, then alarm, then violation, and only a value of exactly 1 counts:
    	// State2(0, 1, 1) returns the alarm colour and State2(2, 0, 0) returns the normal colour.
    	if(fault == 1){
    		color = getResources().getColor(R.color.fault_etime);
    	}else if (alarm == 1) {
    		color = getResources().getColor(R.color.alarm_etime);
		}else if (violation == 1) {
			color = getResources().getColor(R.color.violation_etime);
		}else {
			color =getResources().getColor(R.color.normal_etime);
		}
		return color;
    }
    /**
     * 判断状态位并修改颜色进度条颜色
     *@param fault 故障位
     *@param alarm 报警位
     *@param violation 违章位
     */
    public void State3(int fault , int alarm , int violation , ProgressBar pro){
    	
    	// Uses the same order as State2 but swaps the bar's drawable instead of returning a
    	// colour; at both call sites only the alarm argument can be non-zero.
    	if(fault == 1){
    		pro.setProgressDrawable(getResources().getDrawable(R.drawable.progress_vio));//故障
    	}else if (alarm == 1) {
    		pro.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));//报警
		}else if (violation == 1) {
    		pro.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));//违章
		}else {
			pro.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));//正常
		}
    }
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration from onCreateView so that no later broadcast calls SetText after
		// the view is destroyed.
		localBroadcastManager.unregisterReceiver(localReceiver);
	}
	
}
