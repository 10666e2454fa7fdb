/*
 * Shows the fault records held in the shared static list MessageController.FaultlistArr as a
 * selectable list, and opens a detail dialog for a tapped row. The adapter reads that static list
 * on every call instead of keeping its own copy, so the rows follow whatever the list holds when
 * the view is next drawn. A local broadcast on action "com.NETOK.Fragment" whose TAG is "ok_Alarm"
 * installs a fresh adapter, which redraws the list from the current data. The receiver is
 * registered in onCreateView and unregistered in onDestroyView, so the two calls pair up once per
 * view.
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

public class FaultFragment extends Fragment {
	private ListView lv_show;
	private MyAdapter adapter;
	private View violationDialogView;
	private Dialog dialog;
	/**
	 * Registration state for the local broadcast; created in onCreateView and used again in
	 * onDestroyView to unregister the same receiver instance.
	 */
	private LocalBroadcastManager FaultlocalBroadcastManager;
	private IntentFilter intentFilter;
	private LocalReceiver FaultlocalReceiver;
	/**
	 * Keeps the last non-null TAG across broadcasts, so a later broadcast without a TAG is judged
	 * by the previous one.
	 */
	private String ReceiverTag;
	/**
	 * Label for the tapped record's state code, overwritten on each click before it is shown.
	 */
	private String   ErrorState;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fault_fragment,null);
		lv_show = (ListView) view.findViewById(R.id.lv_list_fault_fragment_show);
		intentFilter = new IntentFilter("com.NETOK.Fragment");
		FaultlocalBroadcastManager=LocalBroadcastManager.getInstance(getActivity());     //获取实例
		FaultlocalReceiver=new LocalReceiver();
		FaultlocalBroadcastManager.registerReceiver(FaultlocalReceiver, intentFilter);
		// With a null list no adapter is set and the list has no rows, so the click listener below
		// cannot fire until the receiver installs an adapter.
		if (MessageController.FaultlistArr!=null) {
			adapter = new MyAdapter();
			lv_show.setAdapter(adapter);
		}
		ItemClick();
		return view;
	}
	
	
	//listview 点击事件
	private void ItemClick() {
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Store the tapped position before invalidating, so getView repaints that row grey
				// and the other rows transparent.
				adapter.setSelectItem(position); 
				// Invalidating makes the list call getView again for the visible rows, which is
				// what moves the grey highlight.
				adapter.notifyDataSetInvalidated();
				violationDialogView = getActivity().getLayoutInflater().inflate(R.layout.my_violation_dialog, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());	
				TextView my_violation_dialog_num=(TextView)violationDialogView.findViewById(R.id.my_violation_dialog_num);
				TextView my_violation_dialog_name=(TextView)violationDialogView.findViewById(R.id.my_violation_dialog_name);
				TextView my_violation_dialog_equity_num=(TextView)violationDialogView.findViewById(R.id.my_violation_dialog_equity_num);
				TextView my_violation_dialog_violationtype=(TextView)violationDialogView.findViewById(R.id.my_violation_dialog_violationtype);
				TextView my_violation_dialog_violationtime=(TextView)violationDialogView.findViewById(R.id.my_violation_dialog_violationtime);
				TextView my_violation_dialog_resumetime=(TextView)violationDialogView.findViewById(R.id.my_violation_dialog_resumetime);
				TextView my_violation_dialog_type=(TextView)violationDialogView.findViewById(R.id.my_violation_dialog_type);
				// Any exception while reading the record, such as a position beyond the list's
				// current size, is caught and logged below, and the dialog is still shown with
				// whatever fields were already set.
				if (MessageController.FaultlistArr!=null) {
					try {
						// Each field follows the same rule: the value under its key is shown, and
						// a null value becomes an empty string so the text view never shows stale
						// text.
						if (MessageController.FaultlistArr.get(position)!=null) {
							if (MessageController.FaultlistArr.get(position).get("序号")!=null) {
								my_violation_dialog_num.setText(MessageController.FaultlistArr.get(position).get("序号"));
							}else {
								my_violation_dialog_num.setText("");
							}
							
							if (MessageController.FaultlistArr.get(position).get("工程名称")!=null) {
								my_violation_dialog_name.setText(MessageController.FaultlistArr.get(position).get("工程名称"));
							}else {
								my_violation_dialog_name.setText("");
							}
							
							if (MessageController.FaultlistArr.get(position).get("产权编号")!=null) {
								my_violation_dialog_equity_num.setText(MessageController.FaultlistArr.get(position).get("产权编号"));
							}else {
								my_violation_dialog_equity_num.setText("");
							}
							
							if (MessageController.FaultlistArr.get(position).get("异常子类型名称")!=null) {
								my_violation_dialog_violationtype.setText(MessageController.FaultlistArr.get(position).get("异常子类型名称"));
							}else {
								my_violation_dialog_violationtype.setText("");
							}
							if (MessageController.FaultlistArr.get(position).get("异常时间")!=null) {
								// Only the first time key is null-checked; the second is appended
								// directly, so a missing "异常时间2" is joined by Java string
								// concatenation as the text null.
								my_violation_dialog_violationtime.setText(MessageController.FaultlistArr.get(position).get("异常时间")+MessageController.FaultlistArr.get(position).get("异常时间2"));
							}else {
								my_violation_dialog_violationtime.setText("");
							}
							
							if (MessageController.FaultlistArr.get(position).get("恢复时间")!=null) {
								my_violation_dialog_resumetime.setText(MessageController.FaultlistArr.get(position).get("恢复时间"));
							}else {
								my_violation_dialog_resumetime.setText("");
							}
							
							if (MessageController.FaultlistArr.get(position).get("异常状态")!=null) {
								String errorState = MessageController.FaultlistArr.get(position).get("异常状态");
								// errorState is non-null here because of the check above, so the
								// String switch cannot throw; codes "0" to "3" each get a label
								// and any other code shows as empty.
								switch (errorState) {
								case "0":
									ErrorState="异常";
									break;
								case "1":
									ErrorState="恢复";
									break;
								case "2":
									ErrorState="关机";
									break;
								case "3":
									ErrorState="开机数据异常结束";
									break;
									

								default:
									ErrorState="";
									break;
								}
								my_violation_dialog_type.setText(ErrorState);
							}else {
								my_violation_dialog_type.setText("");
							}
						}
					} catch (Exception e) {
						Log.e("错误", e.toString());
					}
				}
				builder.setView(violationDialogView);
				dialog = builder.create();
				dialog.show();
				// The window attributes are changed after show(); alpha 1f leaves the dialog fully
				// opaque.
				WindowManager.LayoutParams lp;		
				Window window = dialog.getWindow();
				lp = window.getAttributes();
				lp.alpha = 1f;//透明度
				window.setAttributes(lp);
				
				// A tap anywhere on the dialog's content view closes it.
				violationDialogView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
		});		
	}
	
	
	private  class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {	
			// A null TAG does not clear ReceiverTag, so the earlier value decides the check below.
			if ( intent.getStringExtra("TAG")!=null) {
				ReceiverTag = intent.getStringExtra("TAG");
			}
			if ("ok_Alarm".equals(ReceiverTag)) {
				// A new adapter starts with selectItem at -1, so rebuilding also clears the
				// highlighted row.
				adapter = new MyAdapter();
				lv_show.setAdapter(adapter);				
			}

		}
	}
	

	
	
	
	/**
	 * Adapts the static fault list to list rows; positions index straight into
	 * MessageController.FaultlistArr, and selectItem records the one row drawn highlighted.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * -1 matches no position, so no row is grey until a row is tapped.
		 */
		private int selectItem = -1;
		@Override
		public int getCount() {
			// Stays 0 when the list is null, giving an empty list instead of an exception.
			int number=0;
			if (MessageController.FaultlistArr!=null) {
				try {
					MessageController.FaultlistArr.size();
				} catch (Exception e) {
					Log.e("错误", e.toString());
				}
				number=MessageController.FaultlistArr.size();				
			}
			return number;
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the record; rows are read from the static
			// list by position.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewholder;
			// A recycled row already has its ViewHolder in the tag, which avoids repeating the
			// findViewById lookups.
			if (convertView == null) {
				view = View.inflate(getActivity(),R.layout.my_list_alrm_listfragment, null);
				viewholder = new ViewHolder();
				viewholder.fragment_list_txt_number  = (TextView) view.findViewById(R.id.fragment_list_txt_number);
				viewholder.fragment_list_txt_violationtype  =(TextView) view.findViewById(R.id.fragment_list_txt_violationtype);
				viewholder.fragment_list_txt_violationtime  = (TextView) view.findViewById(R.id.fragment_list_txt_violationtime);
				viewholder.fragment_list_txt_towercranenumber  = (TextView) view.findViewById(R.id.fragment_list_txt_towercranenumber);
				viewholder.fragment_list_txt_violationtime2  =(TextView) view.findViewById(R.id.fragment_list_txt_violationtime2);			
				view.setTag(viewholder);
			} else {
				view = convertView;
				viewholder = (ViewHolder) view.getTag();
			}
			// If reading the record throws, the error is logged and a recycled row keeps the text
			// of the row it showed before.
			try {
				if (MessageController.FaultlistArr!=null) {
					if (MessageController.FaultlistArr.get(position)!=null) {
						if (MessageController.FaultlistArr.get(position).get("序号")!=null) {
							viewholder.fragment_list_txt_number.setText(MessageController.FaultlistArr.get(position).get("序号"));
						}else {
							viewholder.fragment_list_txt_number.setText("");
						}
						if (MessageController.FaultlistArr.get(position).get("异常子类型名称")!=null) {
							viewholder.fragment_list_txt_violationtype.setText(MessageController.FaultlistArr.get(position).get("异常子类型名称"));
						}else {
							viewholder.fragment_list_txt_violationtype.setText("");
						}
						if (MessageController.FaultlistArr.get(position).get("异常时间")!=null) {
							viewholder.fragment_list_txt_violationtime.setText(MessageController.FaultlistArr.get(position).get("异常时间"));
						}else {
							viewholder.fragment_list_txt_violationtime.setText("");
						}
						
						if (MessageController.FaultlistArr.get(position).get("产权编号")!=null) {
							viewholder.fragment_list_txt_towercranenumber.setText(MessageController.FaultlistArr.get(position).get("产权编号"));
						}else {
							viewholder.fragment_list_txt_towercranenumber.setText("");
						}
						
						if (MessageController.FaultlistArr.get(position).get("异常时间2")!=null) {
							viewholder.fragment_list_txt_violationtime2.setText(MessageController.FaultlistArr.get(position).get("异常时间2"));
						}else {
							viewholder.fragment_list_txt_violationtime2.setText("");
						}
						// The highlight is applied to every row, inflated or recycled.
						if (view != null) {
							if (position == selectItem) {
								// 设置选中条目的背景色
								view.setBackgroundColor(Color.rgb(192, 192, 192));
							} else {
								// 其他条目的背景色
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
		 * 记录被点击条目的位置
		 * 
		 * @param selectItem
		 */
		public void setSelectItem(int selectItem) {
			// Stores the position only; the caller must notify the adapter for the change to be
			// drawn.
			this.selectItem = selectItem;
		}
		private class ViewHolder {
			TextView fragment_list_txt_number, fragment_list_txt_violationtype,
			fragment_list_txt_violationtime, fragment_list_txt_towercranenumber,fragment_list_txt_violationtime2;
		}

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the receiver registered in onCreateView, so broadcasts stop reaching this
		// fragment once its view is gone.
		FaultlocalBroadcastManager.unregisterReceiver(FaultlocalReceiver);
	}
}
