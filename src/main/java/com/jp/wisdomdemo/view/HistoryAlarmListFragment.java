/*
 * Shows the history alarm records held in the static list MessageController.AlarmlistArr, where
 * each record is a map keyed by Chinese field names. onCreateView registers a local broadcast
 * receiver. When a "com.NETOK.history_alarm" broadcast with the tag "ok_history" arrives, the
 * receiver binds or refreshes the adapter and installs a row click listener. A click highlights
 * the row and opens a dialog with that record's details. onDestroyView unregisters the receiver,
 * so each registration is paired with one removal.
 */
package com.jp.wisdomdemo.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.controller.MessageController;

public class HistoryAlarmListFragment extends Fragment {

	private ListView lv_list_fragment_show;
	private View root;
	private MyAdapter adapter;
	private View dialogView;
	private AlertDialog dialog;

	private IntentFilter intentFilter;
	private LocalBroadcastManager localBroadcastManager;
	private LocalReceiver localReceiver;
	/**
	 * Holds the last non-null "TAG" extra received, so a later broadcast without a TAG is handled
	 * as if it repeated the previous tag.
	 */
	private String ReceiverTag;
    /**
     * Shared by every dialog opened from the list; the state switch overwrites it on each click.
     */
    private String ErrorState = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.list_alarm_fragment, container, false);
		// 获取控件ListView
		lv_list_fragment_show = (ListView) root.findViewById(R.id.lv_list_fragment_show);
		//本地广播初始化
		intentFilter =new IntentFilter("com.NETOK.history_alarm");
		// Registration happens here rather than in onCreate, so it matches the unregister in
		// onDestroyView each time the view is rebuilt.
		localBroadcastManager =LocalBroadcastManager.getInstance(getActivity());
		localReceiver =new LocalReceiver();
		//注册自定义广播接收器
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);

		return root;
	}
	
	
	/**
	 * Reads rows straight from MessageController.AlarmlistArr on every call, so
	 * notifyDataSetChanged is enough to show new contents of that list.
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * Position of the highlighted row; -1 matches no position, so no row is grey until a click
		 * sets it.
		 */
		private int selectItem=-1;
		
		private class ViewHolder {
			TextView fragment_list_txt_number;
			TextView fragment_list_txt_violationtype;
			TextView fragment_list_txt_violationtime;
			TextView fragment_list_txt_towercranenumber;
			TextView fragment_list_txt_violationtime2;
		}

		@Override
		public int getCount() {
			// Returns 0 when the shared list has not been created yet, so an empty ListView is
			// shown instead of failing.
			int size;
			if (MessageController.AlarmlistArr != null) {
				try {
					MessageController.AlarmlistArr.size();
				} catch (Exception e) {
					Log.e("错误", e.toString());
				}
				size = MessageController.AlarmlistArr.size();
			} else {
				size = 0;
			}
			return size;
		}

		/**
		 * Returns the position itself, not the record; callers must read the record from
		 * AlarmlistArr by index.
		 */
		@Override
		public Object getItem(int position) {
			// 获得选中位置的对象
			return position;
		}

		@Override
		public long getItemId(int position) {
			// 获得根据下标
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder=null;
			View v;
			// A recycled convertView already carries its ViewHolder in its tag, so the
			// findViewById lookups run only when a row is first inflated.
			if(convertView==null){
				v=View.inflate(getActivity(), R.layout.my_list_fault_listfragment, null );
				viewholder = new ViewHolder();
				viewholder.fragment_list_txt_number = (TextView) v.findViewById(R.id.fragment_list_txt_number);
				viewholder.fragment_list_txt_violationtype= (TextView) v.findViewById(R.id.fragment_list_txt_violationtype);
				viewholder.fragment_list_txt_violationtime = (TextView) v.findViewById(R.id.fragment_list_txt_violationtime);
				viewholder.fragment_list_txt_towercranenumber= (TextView) v.findViewById(R.id.fragment_list_txt_towercranenumber);
				viewholder.fragment_list_txt_violationtime2= (TextView) v.findViewById(R.id.fragment_list_txt_violationtime2);
				v.setTag(viewholder);
			}else{
				v = convertView;
				viewholder = (ViewHolder) v.getTag();
			}
			
			try {
				if (MessageController.AlarmlistArr != null) {
									
					if (!( MessageController.AlarmlistArr.get(position) == null)) {
						// Each missing field is set to "" instead of being skipped, because a
						// recycled row would otherwise keep text from the record it showed before.
						if (!(MessageController.AlarmlistArr.get(position).get("序号") == null)) {
							viewholder.fragment_list_txt_number.setText(MessageController.AlarmlistArr.get(position).get("序号"));
						} else {
							viewholder.fragment_list_txt_number.setText("");
						}
						
						if (!(MessageController.AlarmlistArr.get(position).get("异常子类型名称") == null)) {
							viewholder.fragment_list_txt_violationtype.setText(MessageController.AlarmlistArr.get(position).get("异常子类型名称"));
						} else {
							viewholder.fragment_list_txt_violationtype.setText("");
						}
						
						if (!(MessageController.AlarmlistArr.get(position).get("异常时间") == null)) {
							viewholder.fragment_list_txt_violationtime.setText(MessageController.AlarmlistArr.get(position).get("异常时间"));
						} else {
							viewholder.fragment_list_txt_violationtime.setText("");
						}
						
						if (!(MessageController.AlarmlistArr.get(position).get("产权编号") == null)) {
							viewholder.fragment_list_txt_towercranenumber.setText(MessageController.AlarmlistArr.get(position).get("产权编号"));
						} else {
							viewholder.fragment_list_txt_towercranenumber.setText("");
						}
						if (!(MessageController.AlarmlistArr.get(position).get("异常时间2") == null)) {
							viewholder.fragment_list_txt_violationtime2.setText(MessageController.AlarmlistArr.get(position).get("异常时间2"));
						} else {
							viewholder.fragment_list_txt_violationtime2.setText("");
						}
						// 判断当前选中状态改变颜色
						if(v!=null){
							// Both branches set a background, since a recycled row may have been
							// grey; for example, with selectItem 3, only position 3 gets
							// rgb(192,192,192) and every other row is reset to transparent.
							if (position == selectItem) {
								v.setBackgroundColor(Color.rgb(192, 192, 192));// 灰色
							}
							else {
								v.setBackgroundColor(Color.TRANSPARENT);
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure while binding, such as a position past the end of the list, is only
				// logged, and the row is returned with whatever it held.
				Log.e("错误", e.toString());
			}
			return v;
		}
		
		
		public void setSelectItem(int i){
			selectItem = i;
		}
	}
	
	//自定义广播接收者
	public class LocalReceiver extends  BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("TAG") != null){
				ReceiverTag =intent.getStringExtra("TAG");
			}
			// Only the "ok_history" tag triggers a refresh; the first such broadcast creates and
			// attaches the adapter, and later ones just notify it.
			if("ok_history".equals(ReceiverTag)) {
				if (lv_list_fragment_show.getAdapter() != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new MyAdapter();
					lv_list_fragment_show.setAdapter(adapter);
				}
				// The listener is replaced on every matching broadcast, so only the latest one is
				// active.
				lv_list_fragment_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			                @SuppressLint("InflateParams")
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								adapter.setSelectItem(arg2);
								// Invalidating forces every visible row through getView again,
								// which moves the grey highlight to the clicked row.
								adapter.notifyDataSetInvalidated();
			         			dialogView = getActivity().getLayoutInflater().inflate(R.layout.my_violation_dialog, null);
			         			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			         			//动态变化textview数据
			         			TextView my_violation_dialog_num = (TextView) dialogView.findViewById(R.id.my_violation_dialog_num);//序号
			         			TextView my_violation_dialog_name = (TextView) dialogView.findViewById(R.id.my_violation_dialog_name);//工程名称
			         			TextView my_violation_dialog_equity_num = (TextView) dialogView.findViewById(R.id.my_violation_dialog_equity_num);//产权编号
			         			TextView my_violation_dialog_violationtype = (TextView) dialogView.findViewById(R.id.my_violation_dialog_violationtype);//异常子类型名称
			         			TextView my_violation_dialog_violationtime = (TextView) dialogView.findViewById(R.id.my_violation_dialog_violationtime);//异常时间
			         			TextView my_violation_dialog_resumetime =(TextView) dialogView.findViewById(R.id.my_violation_dialog_resumetime);//恢复时间
			         			TextView my_violation_dialog_type =(TextView) dialogView.findViewById(R.id.my_violation_dialog_type);//异常状态
			         			try {
			         				if(!(MessageController.AlarmlistArr == null) ){
							
			         					if(!(MessageController.AlarmlistArr.get(arg2) == null)){
					        				 if(!( MessageController.AlarmlistArr.get(arg2).get("序号") == null )){
						        				 my_violation_dialog_num.setText(MessageController.AlarmlistArr.get(arg2).get("序号"));
						        			 }else{
						        				 my_violation_dialog_num.setText("");
						        			 }
						        			 
						        			 
						        			 if(!(MessageController.AlarmlistArr.get(arg2).get("工程名称") == null)){
						        				 my_violation_dialog_name.setText(MessageController.AlarmlistArr.get(arg2).get("工程名称"));
						        			 }else{
						        				 my_violation_dialog_name.setText("");
						        			 }
							        		 
						        			 if(!(MessageController.AlarmlistArr.get(arg2).get("产权编号") == null)){
						        				 my_violation_dialog_equity_num.setText(MessageController.AlarmlistArr.get(arg2).get("产权编号"));
						        			 }else{
						        				 my_violation_dialog_equity_num.setText("");
						        			 }
						        			 
						        			 if(!(MessageController.AlarmlistArr.get(arg2).get("异常子类型名称") == null)){
						        				 my_violation_dialog_violationtype.setText(MessageController.AlarmlistArr.get(arg2).get("异常子类型名称"));
						        			 }else{
						        				 my_violation_dialog_violationtype.setText("");
						        			 }
						        			 if(!(MessageController.AlarmlistArr.get(arg2).get("异常时间") == null)){
						        				 // Shows the two time fields joined with no
						        				 // separator, in the same order the list row shows
						        				 // them in two columns.
						        				 my_violation_dialog_violationtime.setText(MessageController.AlarmlistArr.get(arg2).get("异常时间")+MessageController.AlarmlistArr.get(arg2).get("异常时间2"));
						        			 }else{
						        				 my_violation_dialog_violationtime.setText("");
						        			 }
						        			 if(!(MessageController.AlarmlistArr.get(arg2).get("恢复时间") == null)){
						        				 my_violation_dialog_resumetime.setText(MessageController.AlarmlistArr.get(arg2).get("恢复时间"));
						        			 }else{
						        				 my_violation_dialog_resumetime.setText("");
						        			 }
											 if(!(MessageController.AlarmlistArr.get(arg2).get("异常状态") == null)){
												 String State = MessageController.AlarmlistArr.get(arg2).get("异常状态");
												 // Maps the status codes to labels: "0" abnormal, "1"
												 // recovered, "2" shut down, "3" abnormal end of
												 // startup data. Any other code shows an empty label.
												 switch (State){
													 case "0":ErrorState = "异常";
														 break;
													 case "1":ErrorState = "恢复";
														 break;
													 case "2":ErrorState = "关机";
														 break;
													 case "3":ErrorState = "开机数据异常结束";
														 break;
													 default:ErrorState = "";
														 break;
												 }
						        				 my_violation_dialog_type.setText(ErrorState);
						        			 }else {
												my_violation_dialog_type.setText("");
											 }
			         					}
			         				}								
			         			} catch (Exception e) {
			         				Log.e("错误", e.toString());
			         			}
			         			
			         			builder.setView(dialogView);
			         			dialog = builder.create();
			         			dialog.show();
			         			// The window is fetched after show(); its alpha of 1.0 makes the
			         			// dialog fully opaque.
			         			Window dialogWindow = dialog.getWindow();
			         		    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			         		    lp.alpha = 1.0f;
			         		   dialogWindow.setAttributes(lp);
			         		  //点击界面任何位置进行关闭
			         		   dialogView.setOnClickListener(new View.OnClickListener() {
			         			   
			         			   @Override
			         			   public void onClick(View v) {
			         				   // Closes the most recently created dialog; the field is
			         				   // reassigned on every click.
			         				   dialog.dismiss();
			         				   
			         			   }
			         		   });
			        
							}
					});

			}
		}

	}
	//取消注册广播接收器
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this, the receiver registered in onCreateView would stay with
		// LocalBroadcastManager and keep pointing at this fragment's old views.
		localBroadcastManager.unregisterReceiver(localReceiver);
	}
}
