/*
 * Shows a list of records held in the shared static list MessageController.ViolationlistArr, where
 * each record is a map from text keys to text values, and opens a dialog with more fields when a
 * row is tapped. The adapter reads that shared list directly on every call and keeps no copy. A
 * local broadcast with action "com.NETOK.Fragment" and TAG "ok_Alarm" installs a fresh adapter so
 * the list is rebuilt from the current contents. onCreateView registers the receiver and
 * onDestroyView unregisters it, so the two must stay paired.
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

public class ViolationFragment extends Fragment {
	/**
	 * Both are replaced on every row tap, so the dismiss listener always closes the most recently
	 * created dialog.
	 */
	private View dialogView;
	private Dialog dialog;
	private ListView lv_show;
	/**
	 * Stays null if the shared list was null at view creation and no "ok_Alarm" broadcast has
	 * arrived yet.
	 */
	private MyAdapter adapter;
	private LocalBroadcastManager ViolationlocalBroadcastManager;// 本地广播
	private IntentFilter intentFilter;// 本地广播的意图过滤器
	private LocalReceiver ViolationlocalReceiver;// 本地广播的接收器(内部类)
	/**
	 * ReceiverTag keeps the last non-null TAG received, so a later broadcast without a TAG is
	 * handled like the previous one; ErrorState holds the status text from the latest tap.
	 */
	private String ReceiverTag, ErrorState;// 广播携带的TAG

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.violation_fragment, null);
		lv_show = (ListView) view
				.findViewById(R.id.lv_list_violation_fragment_show);

		// 注册广播
		intentFilter = new IntentFilter("com.NETOK.Fragment");
		ViolationlocalBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		// Registered here and unregistered in onDestroyView. Each onCreateView registers a new
		// receiver instance.
		ViolationlocalReceiver = new LocalReceiver();
		ViolationlocalBroadcastManager.registerReceiver(ViolationlocalReceiver,
				intentFilter);

		// With no shared list at this point, the ListView stays empty until the broadcast sets an
		// adapter.
		if (MessageController.ViolationlistArr != null) {
			adapter = new MyAdapter();
			lv_show.setAdapter(adapter);
		}
		// The click listener is attached whether or not an adapter was set above.
		ItemClick();
		return view;
	}

	private void ItemClick() {
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// notifyDataSetInvalidated makes the ListView rebuild its rows, so getView
				// repaints every background against the new selection.
				adapter.setSelectItem(arg2);
				adapter.notifyDataSetInvalidated();
				dialogView = getActivity().getLayoutInflater().inflate(
						R.layout.my_violation_dialog, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
				
				
				// The dialog view is freshly inflated on each tap, and each field is set to empty
				// text when its key is missing.
				if (MessageController.ViolationlistArr != null) {
					try {
						if (MessageController.ViolationlistArr.get(arg2) != null) {
							if (MessageController.ViolationlistArr.get(arg2)
									.get("序号") != null) {
								my_violation_dialog_num
										.setText(MessageController.ViolationlistArr
												.get(arg2).get("序号"));
							} else {
								my_violation_dialog_num.setText("");
							}
							if (MessageController.ViolationlistArr.get(arg2)
									.get("工程名称") != null) {
								my_violation_dialog_name
										.setText(MessageController.ViolationlistArr
												.get(arg2).get("工程名称"));
							} else {
								my_violation_dialog_name.setText("");
							}
							if (MessageController.ViolationlistArr.get(arg2)
									.get("产权编号") != null) {
								my_violation_dialog_equity_num
										.setText(MessageController.ViolationlistArr
												.get(arg2).get("产权编号"));
							} else {
								my_violation_dialog_equity_num.setText("");
							}
							if (MessageController.ViolationlistArr.get(arg2)
									.get("异常子类型名称") != null) {
								my_violation_dialog_violationtype
										.setText(MessageController.ViolationlistArr
												.get(arg2).get("异常子类型名称"));
							} else {
								my_violation_dialog_violationtype.setText("");
							}

							if (MessageController.ViolationlistArr.get(arg2)
									.get("异常时间") != null) {
								// Shows the first time part followed directly by the second, with
								// no separator between them.
								my_violation_dialog_violationtime
										.setText(MessageController.ViolationlistArr
												.get(arg2).get("异常时间")
												+ MessageController.ViolationlistArr
														.get(arg2).get("异常时间2"));
							} else {
								my_violation_dialog_violationtime.setText("");
							}
							if (MessageController.ViolationlistArr.get(arg2)
									.get("恢复时间") != null) {
								my_violation_dialog_resumetime
										.setText(MessageController.ViolationlistArr
												.get(arg2).get("恢复时间"));
							} else {
								my_violation_dialog_resumetime.setText("");
							}
							if (MessageController.ViolationlistArr.get(arg2)
									.get("异常状态") != null) {
								String s = MessageController.ViolationlistArr
										.get(arg2).get("异常状态");
								// The status code maps to fixed text; for example "2" gives "关机",
								// and any code other than "0" to "3" gives empty text.
								switch (s) {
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
							}else {
								my_violation_dialog_type.setText("");
							}
						}
					} catch (Exception e) {
						Log.e("错误", e.toString());

					}
				}
				builder.setView(dialogView);
				dialog = builder.create();
				dialog.show();
				WindowManager.LayoutParams lp;
				Window window = dialog.getWindow();
				lp = window.getAttributes();
				// An alpha of 1 makes the dialog window fully opaque.
				lp.alpha = 1f;// 控制透明度
				window.setAttributes(lp);
				// Tapping anywhere on the dialog's content closes it.
				dialogView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * -1 matches no position, because positions start at 0, so no row is highlighted until a
		 * tap sets one.
		 */
		private int selectItem = -1;

		@Override
		public int getCount() {
			// Reports 0 rows while the shared list is null, so the ListView asks for no views.
			int i = 0;
			if (MessageController.ViolationlistArr != null) {
				try {
					MessageController.ViolationlistArr.size();
				} catch (Exception e) {
					Log.e("错误", e.toString());
				}
				i = MessageController.ViolationlistArr.size();
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			// Rows are addressed only by their index into the shared list, so the position itself
			// serves as the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Row views are reused through the ViewHolder stored in the tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				view = View.inflate(getActivity(),
						R.layout.my_list_alrm_listfragment, null);
				holder = new ViewHolder();
				holder.fragment_list_txt_number = (TextView) view
						.findViewById(R.id.fragment_list_txt_number);
				holder.fragment_list_txt_violationtype = (TextView) view
						.findViewById(R.id.fragment_list_txt_violationtype);
				holder.fragment_list_txt_violationtime = (TextView) view
						.findViewById(R.id.fragment_list_txt_violationtime);
				holder.fragment_list_txt_towercranenumber = (TextView) view
						.findViewById(R.id.fragment_list_txt_towercranenumber);
				holder.fragment_list_txt_violationtime2 = (TextView) view
						.findViewById(R.id.fragment_list_txt_violationtime2);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			try {
				if (MessageController.ViolationlistArr != null) {
					if (MessageController.ViolationlistArr.get(position) != null) {
						if (MessageController.ViolationlistArr.get(position)
								.get("序号") != null) {
							holder.fragment_list_txt_number
									.setText(MessageController.ViolationlistArr
											.get(position).get("序号"));
						} else {
							holder.fragment_list_txt_number.setText("");
						}
						if (MessageController.ViolationlistArr.get(position)
								.get("异常子类型名称") != null) {
							holder.fragment_list_txt_violationtype
									.setText(MessageController.ViolationlistArr
											.get(position).get("异常子类型名称"));
						} else {
							holder.fragment_list_txt_violationtype.setText("");
						}
						if (MessageController.ViolationlistArr.get(position)
								.get("异常时间") != null) {
							holder.fragment_list_txt_violationtime
									.setText(MessageController.ViolationlistArr
											.get(position).get("异常时间"));
						} else {
							holder.fragment_list_txt_violationtime.setText("");
						}
						if (MessageController.ViolationlistArr.get(position)
								.get("产权编号") != null) {
							holder.fragment_list_txt_towercranenumber
									.setText(MessageController.ViolationlistArr
											.get(position).get("产权编号"));
						} else {
							holder.fragment_list_txt_towercranenumber
									.setText("");
						}
						if (MessageController.ViolationlistArr.get(position)
								.get("异常时间2") != null) {
							holder.fragment_list_txt_violationtime2
									.setText(MessageController.ViolationlistArr
											.get(position).get("异常时间2"));
						} else {
							holder.fragment_list_txt_violationtime2.setText("");
						}
						// Every row, inflated or recycled, gets its background set here.
						if (view != null) {
							// A recycled view may still carry the grey of another position, so
							// each row is explicitly set to grey (192,192,192) or transparent.
							if (position == selectItem) {
								view.setBackgroundColor(Color.rgb(192,
										192, 192));
							} else {
								view.setBackgroundColor(Color.TRANSPARENT);
							}
						}
					}
				}
			} catch (Exception e) {
				// On any error the row is returned with whatever text was already set.
				Log.e("错误", e.toString());
			}
			return view;

		}

		/**
		 * Only stores the index; the caller must notify the ListView for the highlight to show.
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
		// 注销广播
		ViolationlocalBroadcastManager
				.unregisterReceiver(ViolationlocalReceiver);
	}

	/**
	 * Runs on the local broadcast manager, which delivers only broadcasts sent within this app's
	 * process.
	 */
	private class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			if (arg1.getStringExtra("TAG") != null) {
				ReceiverTag = arg1.getStringExtra("TAG");
			}
			if ("ok_Alarm".equals(ReceiverTag)) {
				// A new adapter is built instead of notifying the old one, so the selection resets
				// to -1 and the list re-reads the shared data from the first row.
				adapter = new MyAdapter();
				lv_show.setAdapter(adapter);
			}
		}
	}
}
