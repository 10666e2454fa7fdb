/*
 * Shows the records held in the shared static list MessageController.FzcddlistArr as rows in a
 * ListView, and opens a detail dialog when a row is tapped. The adapter holds no copy of the data:
 * every count and row lookup reads the shared list directly, each record being read by string
 * keys. A LocalReceiver is registered on "com.NETOK.Fragment" in onCreateView and unregistered in
 * onDestroyView. A broadcast whose TAG extra is "ok_Alarm" replaces the adapter so the list is
 * redrawn from the current contents of the shared list.
 */
package com.jp.wisdomdemo.view;

import android.app.AlertDialog;
import android.app.Dialog;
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

public class FzcddFragment extends Fragment{

	private View dialogView;
	private ListView lv_show;
	private Dialog dialog;
	private MyAdapter adapter;
	private LocalBroadcastManager FzcddlocalBroadcastManager;
	private IntentFilter intentFilter;
	private LocalReceiver FzcddlocalReceiver;
	/**
	 * Holds the last non-null TAG extra received, so a later broadcast without a TAG is judged by
	 * the tag of an earlier one.
	 */
	private String ReceiverTag;
	/**
	 * Written by each row click just before it is shown in the dialog's status field, so it only
	 * holds the label of the most recently opened record.
	 */
	private String ErrorState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Inflated with no parent, so the fragment container adds the returned view itself.
		View view = inflater.inflate(R.layout.fzcdd_fragment, null);
		// 获取控件
		lv_show =  (ListView)view.findViewById(R.id.lv_list_fzcdd_fragment_show);
		// 注册广播
		// 实例化意图过滤器
		intentFilter = new IntentFilter("com.NETOK.Fragment");
		// 获取广播对象
		FzcddlocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		// 实例化自定义的广播接收器
		FzcddlocalReceiver = new LocalReceiver();
		// 绑定广播接收器
		FzcddlocalBroadcastManager.registerReceiver(FzcddlocalReceiver,intentFilter);
		// The adapter is only created here when the shared list already exists; otherwise the list
		// stays empty until an "ok_Alarm" broadcast installs an adapter.
		if(MessageController.FzcddlistArr != null){
			// 初始化一个适配器
            adapter = new MyAdapter();
            lv_show.setAdapter(adapter);
		}
		
		// The click listener is attached whether or not an adapter was set above.
		ItemClick();
	
		return view;
		
	}

	/**
	 * 列表条目点击，弹出详情对话框
	 */
	
	private void ItemClick() {
		
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 联动效果
				adapter.setSelectItem(position);
                // Invalidating makes the ListView call getView for every visible row, so the grey
                // highlight moves to the tapped row.
                adapter.notifyDataSetInvalidated();
				// A new dialog layout is inflated on every click, so no text from a previous
				// record remains.
				dialogView = getActivity().getLayoutInflater().inflate(R.layout.my_violation_dialog, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				
				TextView my_violation_dialog_num = (TextView)dialogView.findViewById(R.id.my_violation_dialog_num);
				TextView my_violation_dialog_name = (TextView)dialogView.findViewById(R.id.my_violation_dialog_name);
				TextView my_violation_dialog_equity_num = (TextView)dialogView.findViewById(R.id.my_violation_dialog_equity_num);
				TextView my_violation_dialog_violationtype = (TextView)dialogView.findViewById(R.id.my_violation_dialog_violationtype);
				TextView my_violation_dialog_violationtime = (TextView)dialogView.findViewById(R.id.my_violation_dialog_violationtime);
				TextView my_violation_dialog_resumetime = (TextView)dialogView.findViewById(R.id.my_violation_dialog_resumetime);
				TextView my_violation_dialog_type = (TextView)dialogView.findViewById(R.id.my_violation_dialog_type);
				
				if(MessageController.FzcddlistArr != null){
					// Any exception from the lookups below is logged, and the dialog is still
					// built and shown with whatever fields were filled before the failure.
					try {
						if(MessageController.FzcddlistArr.get(position) != null){
							if(MessageController.FzcddlistArr.get(position).get("序号") != null){
								my_violation_dialog_num.setText(MessageController.FzcddlistArr.get(position).get("序号"));
							}else{
								my_violation_dialog_num.setText("");
							}
							if(MessageController.FzcddlistArr.get(position).get("工程名称") != null){
								my_violation_dialog_name.setText(MessageController.FzcddlistArr.get(position).get("工程名称"));
							}else{
								my_violation_dialog_name.setText("");
							}
							if(MessageController.FzcddlistArr.get(position).get("产权编号") != null){
								my_violation_dialog_equity_num.setText(MessageController.FzcddlistArr.get(position).get("产权编号"));
							}else{
								my_violation_dialog_equity_num.setText("");
							}
							if(MessageController.FzcddlistArr.get(position).get("异常子类型名称") != null){
								my_violation_dialog_violationtype.setText(MessageController.FzcddlistArr.get(position).get("异常子类型名称"));
							}else{
								my_violation_dialog_violationtype.setText("");
							}
							if(MessageController.FzcddlistArr.get(position).get("异常时间") != null){
								// The displayed time is the two time parts joined directly with no
								// separator, while the list row shows them in two separate views.
								my_violation_dialog_violationtime.setText(MessageController.FzcddlistArr.get(position).get("异常时间")+MessageController.FzcddlistArr.get(position).get("异常时间2"));
							}else{
								my_violation_dialog_violationtime.setText("");
							}
							if(MessageController.FzcddlistArr.get(position).get("恢复时间") != null){
								my_violation_dialog_resumetime.setText(MessageController.FzcddlistArr.get(position).get("恢复时间"));
							}else{
								my_violation_dialog_resumetime.setText("");
							}
							
							if(MessageController.FzcddlistArr.get(position).get("异常状态") != null){
								String Violation_type = MessageController.FzcddlistArr.get(position).get("异常状态");
								// Maps the status code to a display label, for example "2" gives
								// the third label; any code other than "0" to "3" gives an empty
								// status.
								switch (Violation_type) {
									case "0":
										ErrorState = "异常";
										break;
									case "1":
										ErrorState = "恢复";
										break;
									case "2":
										ErrorState = "关机";
										break;
									case "3":
										ErrorState = "开机数据异常结束";
										break;
									default:
										ErrorState = "";
										break;
								}	
								my_violation_dialog_type.setText(ErrorState);
							}else{
								my_violation_dialog_type.setText("");
							}
						}
					} catch (Exception e) {
						Log.e("错误", e.toString());
					}
				}
				builder.setView(dialogView);
				dialog = builder.create();
				// The window attributes are read and changed after show().
				dialog.show();
				
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				// An alpha of 1.0 makes the dialog window fully opaque.
				lp.alpha = 1.0f;
				window.setAttributes(lp);
				// Tapping anywhere on the dialog content closes it.
				dialogView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
			}
			
		});
		
	}
	
	/**
	 * 适配器
	 */
	private class MyAdapter extends BaseAdapter{
		/**
		 * Positions start at 0, so -1 means no row is highlighted until setSelectItem is called.
		 */
		private int selectItem = -1;
		@Override
		public int getCount() {
			// Stays 0 when the shared list is null, so the ListView shows no rows instead of
			// failing.
			int cnt=0;
	        if(MessageController.FzcddlistArr != null){
	        	try {
					cnt = MessageController.FzcddlistArr.size();
				} catch (Exception e) {
					Log.e("错误", e.toString());
				}
	        	cnt = MessageController.FzcddlistArr.size();
	        }
	        
			return cnt;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record, so callers must look the record up in the
			// shared list by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder; 
			// Only a new row view gets its TextViews looked up; a recycled view reuses the
			// ViewHolder stored in its tag.
			if(convertView == null){
				view = View.inflate(getActivity(),R.layout.my_list_alrm_listfragment, null);
				viewHolder = new ViewHolder();
				viewHolder.fragment_list_txt_number = (TextView)view.findViewById(R.id.fragment_list_txt_number);
				viewHolder.fragment_list_txt_violationtype = (TextView)view.findViewById(R.id.fragment_list_txt_violationtype);
				viewHolder.fragment_list_txt_violationtime = (TextView)view.findViewById(R.id.fragment_list_txt_violationtime);
				viewHolder.fragment_list_txt_towercranenumber = (TextView)view.findViewById(R.id.fragment_list_txt_towercranenumber);
				viewHolder.fragment_list_txt_violationtime2 = (TextView)view.findViewById(R.id.fragment_list_txt_violationtime2);
				view.setTag(viewHolder);
			}else{
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			
			// An exception here is logged and the view is still returned, so a recycled view may
			// keep text from the row it showed before.
			try {
				if(MessageController.FzcddlistArr != null ){
					if( MessageController.FzcddlistArr.get(position) != null){
						if(MessageController.FzcddlistArr.get(position).get("序号") != null){
							viewHolder.fragment_list_txt_number.setText(MessageController.FzcddlistArr.get(position).get("序号"));
						}else{
							viewHolder.fragment_list_txt_number.setText("");
						}
						if(MessageController.FzcddlistArr.get(position).get("异常子类型名称") != null){
							viewHolder.fragment_list_txt_violationtype.setText(MessageController.FzcddlistArr.get(position).get("异常子类型名称"));
						}else{
							viewHolder.fragment_list_txt_violationtype.setText("");
						}
						if(MessageController.FzcddlistArr.get(position).get("异常时间") != null){
							viewHolder.fragment_list_txt_violationtime.setText(MessageController.FzcddlistArr.get(position).get("异常时间"));
						}else{
							viewHolder.fragment_list_txt_violationtime.setText("");
						}
						if(MessageController.FzcddlistArr.get(position).get("产权编号") != null){
							viewHolder.fragment_list_txt_towercranenumber.setText(MessageController.FzcddlistArr.get(position).get("产权编号"));
						}else{
							viewHolder.fragment_list_txt_towercranenumber.setText("");
						}
						if(MessageController.FzcddlistArr.get(position).get("异常时间2") != null){
							viewHolder.fragment_list_txt_violationtime2.setText(MessageController.FzcddlistArr.get(position).get("异常时间2"));
						}else{
							viewHolder.fragment_list_txt_violationtime2.setText("");
						}
						// 联动效果
						if (view != null) {
	                        // Both branches must set a color because views are recycled; without
	                        // the transparent reset a highlighted view would carry its grey to
	                        // other rows.
	                        if (position == selectItem) {
	                            view.setBackgroundColor(Color.rgb(192, 192, 192));
	                        } else {
	                            view.setBackgroundColor(Color.TRANSPARENT);
	                        }
	                    }
					}
				}
			} catch (Exception e) {
				Log.e("错误", e.toString());
			}

			return view;
		}
		
		/**
		 * Only stores the index; the caller must notify the adapter so the rows are redrawn.
		 */
		public void setSelectItem(int selectItem) {
	        this.selectItem = selectItem;
	    }
		
		private class ViewHolder {
			TextView fragment_list_txt_number;
			TextView fragment_list_txt_violationtype;
			TextView fragment_list_txt_violationtime;
			TextView fragment_list_txt_towercranenumber;
			TextView fragment_list_txt_violationtime2;
		}
	} 
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here pairs with the registration in onCreateView, so a destroyed view's
		// receiver no longer touches lv_show.
		FzcddlocalBroadcastManager.unregisterReceiver(FzcddlocalReceiver);
	}
	
	/**
	 * 本地广播接收器
	 */
	private class LocalReceiver extends BroadcastReceiver {
		 
		// 重写接收方法
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a TAG extra leaves ReceiverTag unchanged.
			if(intent.getStringExtra("TAG") != null){
				ReceiverTag = intent.getStringExtra("TAG");
			}
			
			// The constant is on the left of equals so a null ReceiverTag simply fails the test.
			if ("ok_Alarm".equals(ReceiverTag)) {
				// 初始化一个适配器
                adapter = new MyAdapter();
                lv_show.setAdapter(adapter);
			}
		}
		 
	}

}
