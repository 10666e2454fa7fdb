/*
 * Shows the alarm records held in the shared MessageController.AlarmlistArr list as a ListView and
 * opens a detail dialog for the row the user taps. Each record is a map of string fields read by
 * Chinese key names; the adapter and the dialog read the shared list directly at draw or click
 * time and keep no copy. A local broadcast whose TAG is "ok_Alarm" replaces the adapter so the
 * list redraws from the current data. The receiver is registered in onCreateView and must be
 * unregistered in onDestroyView, so the two calls always come in pairs.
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

// 应急预警
public class AlarmFragment extends Fragment {
	private ListView lv_show; // 报警数据列表
	/**
	 * Replaced by a new instance on each "ok_Alarm" broadcast, which also resets the highlighted
	 * row, since selection lives only inside the adapter.
	 */
	private MyAdapter adapter;

	/**
	 * Kept across broadcasts: an intent without a TAG extra leaves the previous value in place, so
	 * it is judged by the last tag that was sent.
	 */
	private String ReceiverTag; // 广播数据接收唯一标识

	private IntentFilter intentFilter; // 定义意图
	/**
	 * Holds this fragment's receiver from its latest onCreateView; onDestroyView unregisters it.
	 */
	private LocalReceiver AlarmlocalReceiver; // 局部广播接收
	private LocalBroadcastManager AlarmlocalBroadcastManager; // 局部广播管理

	/**
	 * Rebuilt on every row click, so it only ever refers to the most recent detail dialog.
	 */
	private Dialog dialog; // 对话框
	private View dialogView; // 详情跟布局
	/**
	 * Set only by the state switch in the click handler, and shown in the dialog right after it is
	 * set.
	 */
	private String ErrorState; // 故障状态

	/**
	 * Each view creation registers a new receiver for the "com.NETOK.Fragment" action, and
	 * onDestroyView unregisters it. The list only gets an adapter here if the shared alarm list
	 * already exists; otherwise it stays empty until an "ok_Alarm" broadcast arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 填充布局
		View view = inflater.inflate(R.layout.alarm_fragment, null);
		// findViewById
		this.lv_show = (ListView) view
				.findViewById(R.id.lv_list_alarm_fragment_show);
		// 实例化意图
		intentFilter = new IntentFilter("com.NETOK.Fragment");
		// 实例化广播管理
		AlarmlocalBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		// 实例化广播接收器
		AlarmlocalReceiver = new LocalReceiver();
		// 注册广播
		AlarmlocalBroadcastManager.registerReceiver(AlarmlocalReceiver,
				intentFilter);

		// 第一次进来初始化数据
		if (MessageController.AlarmlistArr != null) {
			this.adapter = new MyAdapter();
			this.lv_show.setAdapter(adapter);
		}
		// The listener reads the adapter field when a click happens, not when it is registered, so
		// it uses whichever adapter the receiver installed last.
		ItemClick();
		return view;
	}

	/*
	 * 列表点击事件
	 */
	private void ItemClick() {
		// Rows can only be clicked once an adapter is set, so adapter is not null when this listener
		// runs.
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Storing the position and then invalidating makes the list call getView again,
				// which is where the grey highlight for the chosen row is applied.
				adapter.setSelectItem(arg2);
				adapter.notifyDataSetInvalidated();
				AlertDialog.Builder builder;
				// A new dialog layout is inflated for each click, so no text from an earlier alarm
				// carries over into this one.
				dialogView = getActivity().getLayoutInflater().inflate(
						R.layout.my_violation_dialog, null);
				builder = new AlertDialog.Builder(getActivity());
				TextView my_violation_dialog_num = (TextView) dialogView
						.findViewById(R.id.my_violation_dialog_num);
				TextView my_violation_dialog_name = (TextView) dialogView
						.findViewById(R.id.my_violation_dialog_name);
				TextView my_violation_dialog_equity_num = (TextView) dialogView
						.findViewById(R.id.my_violation_dialog_equity_num);
				TextView my_violation_dialog_violationtype = (TextView) dialogView
						.findViewById(R.id.my_violation_dialog_violationtype);
				TextView my_violation_dialog_violationtime = (TextView) dialogView
						.findViewById(R.id.my_violation_dialog_violationtime);
				TextView my_violation_dialog_resumetime = (TextView) dialogView
						.findViewById(R.id.my_violation_dialog_resumetime);
				TextView my_violation_dialog_type = (TextView) dialogView
						.findViewById(R.id.my_violation_dialog_type);
				// For each field, a missing key leaves its view blank. Any exception while reading
				// the row is logged, and the dialog still opens with whichever fields were filled
				// before it.
				if (MessageController.AlarmlistArr != null) {
					try {
						if (MessageController.AlarmlistArr.get(arg2) != null) {
							if (MessageController.AlarmlistArr.get(arg2).get(
									"序号") != null) {
								my_violation_dialog_num
										.setText(MessageController.AlarmlistArr
												.get(arg2).get("序号"));
							} else {
								my_violation_dialog_num.setText("");
							}

							if (MessageController.AlarmlistArr.get(arg2).get(
									"工程名称") != null) {
								my_violation_dialog_name
										.setText(MessageController.AlarmlistArr
												.get(arg2).get("工程名称"));
							} else {
								my_violation_dialog_name.setText("");
							}

							if (MessageController.AlarmlistArr.get(arg2).get(
									"产权编号") != null) {
								my_violation_dialog_equity_num
										.setText(MessageController.AlarmlistArr
												.get(arg2).get("产权编号"));
							} else {
								my_violation_dialog_equity_num.setText("");
							}

							if (MessageController.AlarmlistArr.get(arg2).get(
									"异常子类型名称") != null) {
								my_violation_dialog_violationtype
										.setText(MessageController.AlarmlistArr
												.get(arg2).get("异常子类型名称"));
							} else {
								my_violation_dialog_violationtype.setText("");
							}

							if (MessageController.AlarmlistArr.get(arg2).get(
									"异常时间") != null) {
								// The dialog joins "异常时间" and "异常时间2" into one text, while the
								// list row shows them in two separate views.
								my_violation_dialog_violationtime
										.setText(MessageController.AlarmlistArr
												.get(arg2).get("异常时间")
												+ MessageController.AlarmlistArr
														.get(arg2).get("异常时间2"));
							} else {
								my_violation_dialog_violationtime.setText("");
							}

							if (MessageController.AlarmlistArr.get(arg2).get(
									"恢复时间") != null) {
								my_violation_dialog_resumetime
										.setText(MessageController.AlarmlistArr
												.get(arg2).get("恢复时间"));
							} else {
								my_violation_dialog_resumetime.setText("");
							}

							if (MessageController.AlarmlistArr.get(arg2).get(
									"异常状态") != null) {
								// Maps the state code to a label: for example "1" gives "恢复" and
								// "3" gives "开机数据异常结束". Any code other than "0" to "3" gives empty
								// text.
								switch (MessageController.AlarmlistArr.get(arg2)
										.get("异常状态")) {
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
							} else {
								my_violation_dialog_type.setText("");
							}
						}
					} catch (Exception e) {
						Log.e("错误", e.toString());
					}
				}
				// The window attributes are changed after show(); an alpha of 1.0 makes the dialog
				// fully opaque.
				builder.setView(dialogView);
				dialog = builder.create();
				dialog.show();
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.alpha = 1.0f; // 透明度
				window.setAttributes(lp);

				// Tapping anywhere on the dialog's content closes it; there is no separate close
				// button.
				dialogView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/* ListView 适配器 */
	private class MyAdapter extends BaseAdapter {
		private class ViewHolder {
			TextView fragment_list_txt_number; // 序号
			TextView fragment_list_txt_violationtype; // 违规类型
			TextView fragment_list_txt_violationtime; // 违规时间
			TextView fragment_list_txt_towercranenumber; // 塔吊编号
			TextView fragment_list_txt_violationtime2; // 异常时间2
		}

		/**
		 * -1 matches no position, so no row is highlighted until a click sets a real index.
		 */
		private int selectItem = -1;

		@Override
		public int getCount() {
			// A null shared list gives a count of 0, so the list draws no rows until data exists.
			int size = 0;
			if (MessageController.AlarmlistArr != null) {
				try {
					MessageController.AlarmlistArr.size();
				} catch (Exception e) {
					Log.e("错误", e.toString());
				}
				size = MessageController.AlarmlistArr.size();
			}
			return size;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the record; getView and the click handler
			// read the record from the shared list by position.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view;
			ViewHolder viewHolder;
			// A new row view is inflated and its text views are cached in a ViewHolder stored as
			// the view's tag. A recycled row gets its holder back from the tag instead of
			// searching the layout again.
			if (arg1 == null) {
				view = View.inflate(getActivity(),
						R.layout.my_list_alrm_listfragment, null);
				viewHolder = new ViewHolder();
				viewHolder.fragment_list_txt_number = (TextView) view
						.findViewById(R.id.fragment_list_txt_number);
				viewHolder.fragment_list_txt_violationtype = (TextView) view
						.findViewById(R.id.fragment_list_txt_violationtype);
				viewHolder.fragment_list_txt_violationtime = (TextView) view
						.findViewById(R.id.fragment_list_txt_violationtime);
				viewHolder.fragment_list_txt_towercranenumber = (TextView) view
						.findViewById(R.id.fragment_list_txt_towercranenumber);
				viewHolder.fragment_list_txt_violationtime2 = (TextView) view
						.findViewById(R.id.fragment_list_txt_violationtime2);
				view.setTag(viewHolder);
			} else {
				view = arg1;
				viewHolder = (ViewHolder) view.getTag();
			}

			try {
				// Every field is set in both branches, with "" for a missing key. Without that, a
				// recycled row would keep the previous record's text.
				if (MessageController.AlarmlistArr != null) {
					if (MessageController.AlarmlistArr.get(arg0) != null) {
						if (MessageController.AlarmlistArr.get(arg0).get("序号") != null) {
							viewHolder.fragment_list_txt_number
									.setText(MessageController.AlarmlistArr
											.get(arg0).get("序号"));
						} else {
							viewHolder.fragment_list_txt_number.setText("");
						}

						if (MessageController.AlarmlistArr.get(arg0).get(
								"异常子类型名称") != null) {
							viewHolder.fragment_list_txt_violationtype
									.setText(MessageController.AlarmlistArr.get(
											arg0).get("异常子类型名称"));
						} else {
							viewHolder.fragment_list_txt_violationtype
									.setText("");
						}

						if (MessageController.AlarmlistArr.get(arg0).get(
								"异常时间") != null) {
							viewHolder.fragment_list_txt_violationtime
									.setText(MessageController.AlarmlistArr.get(
											arg0).get("异常时间"));
						} else {
							viewHolder.fragment_list_txt_violationtime
									.setText("");
						}

						if (MessageController.AlarmlistArr.get(arg0).get(
								"产权编号") != null) {
							viewHolder.fragment_list_txt_towercranenumber
									.setText(MessageController.AlarmlistArr
											.get(arg0).get("产权编号"));
						} else {
							viewHolder.fragment_list_txt_towercranenumber
									.setText("");
						}

						if (MessageController.AlarmlistArr.get(arg0).get(
								"异常时间2") != null) {
							viewHolder.fragment_list_txt_violationtime2
									.setText(MessageController.AlarmlistArr
											.get(arg0).get("异常时间2"));
						} else {
							viewHolder.fragment_list_txt_violationtime2
									.setText("");
						}

						// 设置列表条目选中背景色（仅复用的条目）
						if (arg1 != null) {
							// For example, after a click on position 3, that row turns grey
							// (192,192,192) and the other rows turn transparent.
							if (arg0 == selectItem) {
								arg1.setBackgroundColor(Color.rgb(192, 192,
										192));
							} else {
								arg1.setBackgroundColor(Color.TRANSPARENT);
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("错误", e.toString());
			}
			return view;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}

	/*
	 * 局部广播接收器
	 */
	private class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getStringExtra("TAG") != null) {
				ReceiverTag = arg1.getStringExtra("TAG");
			}
			// Only this tag rebuilds the adapter, so the list redraws from whatever the shared
			// list holds at that moment.
			if ("ok_Alarm".equals(ReceiverTag)) {
				adapter = new MyAdapter();
				lv_show.setAdapter(adapter);
			}
		}
	}

	/* 销毁广播监听器 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the receiver registered by the matching onCreateView. Each new view creation
		// registers a fresh one.
		AlarmlocalBroadcastManager.unregisterReceiver(AlarmlocalReceiver);
	}
}
