/*
 * Shows the violation records held in the shared static list MessageController.ViolationlistArr,
 * where each record is a map keyed by Chinese field names. A local broadcast with action
 * com.NETOK.violation and TAG extra ok_violation makes the receiver create the list adapter or
 * refresh it. The receiver is registered in onCreateView and removed in onDestroyView. Tapping a
 * row highlights it through the adapter's setSelectItem and opens an AlertDialog filled from the
 * same record, and tapping the dialog's layout closes it.
 */
package com.jp.wisdomdemo.view;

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

/**
 * 异常列表ListView展示Fragment
 */
public class ViolationListFragment extends Fragment {
	private View root;// view
	private ListView lv_list_fragment_show;// 列表展示容器
	private LocalBroadcastManager localBroadcastManager;// 注册本地广播接收器的管理类
	private IntentFilter intentFilter;// 注册过滤器
	private LocalReceiver localReceiver;// 注册广播接收器
	private String ReceiverTag;// 广播接收器标识
	private MyAdapter adapter;// ListView适配器
	private View dialogView;// 单项展示AlertDialog的自定义布局
	private AlertDialog dialog;// 单项AlertDialog
	/**
	 * Overwritten on every row click before it is shown, so it only carries the label of the most
	 * recent click.
	 */
	private String ErrorState = "";// 异常状态

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns root and the framework adds it to the
		// container itself.
		root = inflater.inflate(R.layout.list_fragment, container, false);
		lv_list_fragment_show = (ListView) root.findViewById(R.id.lv_list_fragment_show);
		// Only broadcasts sent through LocalBroadcastManager with exactly this action reach the
		// receiver.
		intentFilter = new IntentFilter("com.NETOK.violation");
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		localReceiver = new LocalReceiver();
		// A new receiver is registered for each view, so a view rebuilt from the back stack gets a
		// fresh receiver bound to its own ListView.
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver stays registered until the fragment's view is destroyed, and this call
		// pairs with the registration in onCreateView.
		localBroadcastManager.unregisterReceiver(localReceiver);
	}

	/**
	 * 本地广播接收器，负责接收广播并刷新列表
	 */
	public class LocalReceiver extends BroadcastReceiver {
		// 接收广播后的操作
		@Override
		public void onReceive(Context context, Intent intent) {
			// 判断消息标识是否为空
			if (intent.getStringExtra("TAG") != null) {
				// A broadcast without TAG keeps the previous value, so once ok_violation has been
				// seen, an untagged broadcast on the same action still refreshes the list.
				ReceiverTag = intent.getStringExtra("TAG");
			}
			// 判断消息标识为ok_violation,刷新异常列表
			if ("ok_violation".equals(ReceiverTag)) {
				// The adapter is created on the first ok_violation broadcast to each new view.
				// Until then the ListView has no adapter and shows nothing. Later broadcasts only tell the
				// adapter to re-read MessageController.ViolationlistArr.
				if (lv_list_fragment_show.getAdapter() != null) {
					// Makes the ListView call getCount and getView again, which read the current
					// contents of the shared list.
					adapter.notifyDataSetChanged();
				} else {
					adapter = new MyAdapter();
					lv_list_fragment_show.setAdapter(adapter);
				}
				// 给每一条列表注册点击监听
				lv_list_fragment_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The stored position matches the list index because the ListView has no
						// header views here, and invalidating redraws every row so only the tapped
						// one turns grey.
						adapter.setSelectItem(position);
						adapter.notifyDataSetInvalidated();
						// A new layout is inflated for each click because a view can belong to
						// only one dialog, and the builder supplies the parent.
						dialogView = getActivity().getLayoutInflater().inflate(R.layout.my_violation_dialog, null);
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						/** 声明自定义dialog中的控件 */
						TextView my_violation_dialog_num = (TextView) dialogView
								.findViewById(R.id.my_violation_dialog_num);// 序号
						TextView my_violation_dialog_name = (TextView) dialogView
								.findViewById(R.id.my_violation_dialog_name);// 工程名称
						TextView my_violation_dialog_equity_num = (TextView) dialogView
								.findViewById(R.id.my_violation_dialog_equity_num);// 产权编号
						TextView my_violation_dialog_violationtype = (TextView) dialogView
								.findViewById(R.id.my_violation_dialog_violationtype);// 异常类型
						TextView my_violation_dialog_violationtime = (TextView) dialogView
								.findViewById(R.id.my_violation_dialog_violationtime);// 异常时间
						TextView my_violation_dialog_resumetime = (TextView) dialogView
								.findViewById(R.id.my_violation_dialog_resumetime);// 恢复时间
						TextView my_violation_dialog_type = (TextView) dialogView
								.findViewById(R.id.my_violation_dialog_type);// 异常状态
						/** 数据填充dialog */
						if (MessageController.ViolationlistArr != null) {
							// If the list shrank after the last refresh, get(position) throws. The
							// exception is logged here and the dialog still opens with the
							// layout's default texts.
							try {
								if (MessageController.ViolationlistArr.get(position) != null) {
									// 序号
									if (MessageController.ViolationlistArr.get(position).get("序号") != null) {
										my_violation_dialog_num
												.setText(MessageController.ViolationlistArr.get(position).get("序号"));
									} else {
										my_violation_dialog_num.setText("");
									}
									// 工程名称
									if (MessageController.ViolationlistArr.get(position).get("工程名称") != null) {
										my_violation_dialog_name
												.setText(MessageController.ViolationlistArr.get(position).get("工程名称"));
									} else {
										my_violation_dialog_name.setText("");
									}
									// 产权编号
									if (MessageController.ViolationlistArr.get(position).get("产权编号") != null) {
										my_violation_dialog_equity_num
												.setText(MessageController.ViolationlistArr.get(position).get("产权编号"));
									} else {
										my_violation_dialog_equity_num.setText("");
									}
									// 异常子类型名称
									if (MessageController.ViolationlistArr.get(position).get("异常子类型名称") != null) {
										my_violation_dialog_violationtype
												.setText(MessageController.ViolationlistArr.get(position).get("异常子类型名称"));
									} else {
										my_violation_dialog_violationtype.setText("");
									}
									// 异常时间
									if (MessageController.ViolationlistArr.get(position).get("异常时间") != null) {
										// Both time parts are joined without a separator, so one
										// dialog field shows what the list row splits across two
										// TextViews. Only the first key is checked for null.
										my_violation_dialog_violationtime.setText(
												MessageController.ViolationlistArr.get(position).get("异常时间")
														+ MessageController.ViolationlistArr.get(position).get("异常时间2"));
									} else {
										my_violation_dialog_violationtime.setText("");
									}
									// 恢复时间
									if (MessageController.ViolationlistArr.get(position).get("恢复时间") != null) {
										my_violation_dialog_resumetime
												.setText(MessageController.ViolationlistArr.get(position).get("恢复时间"));
									} else {
										my_violation_dialog_resumetime.setText("");
									}
									// 异常状态
									if (MessageController.ViolationlistArr.get(position).get("异常状态") != null) {
										String state = MessageController.ViolationlistArr.get(position).get("异常状态");
										// Maps the numeric state code to a label. For example "2"
										// gives 关机, and any code outside "0" to "3" gives an empty
										// label.
										switch (state) {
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
							} catch (Exception ex) {
								Log.e("错误", ex.toString());
							}
						}
						// The view is set before create(), so the dialog is built around the
						// filled layout.
						builder.setView(dialogView);
						dialog = builder.create();
						dialog.show();
						/** 设置背景透明度 */
						Window dialogWindow = dialog.getWindow();
						WindowManager.LayoutParams lp = dialogWindow.getAttributes();
						// An alpha of 1.0f makes the dialog window fully opaque.
						lp.alpha = 1.0f;
						dialogWindow.setAttributes(lp);
						/** 设置dialog点击监听 */
						dialogView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}
				});
			}
		}
	}

	/**
	 * 重写ListView适配器
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * -1 means no row is highlighted, because ListView positions start at 0.
		 */
		private int selectItem = -1;

		@Override
		public int getCount() {
			// The count stays 0 while the shared list is null, so the ListView shows no rows until
			// the list exists.
			int count = 0;
			if (MessageController.ViolationlistArr != null) {
				try {
					MessageController.ViolationlistArr.size();
				} catch (Exception ex) {
					Log.e("错误", ex.toString());
				}
				count = MessageController.ViolationlistArr.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, because getView and the click handler read records
			// straight from the shared list by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewHolder = null;
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only once, when
			// a row is first inflated.
			if (convertView == null) {
				view = View.inflate(getActivity(), R.layout.my_list_fault_listfragment, null);
				viewHolder = new ViewHolder();
				viewHolder.fragment_list_txt_number = (TextView) view.findViewById(R.id.fragment_list_txt_number);
				viewHolder.fragment_list_txt_violationtype = (TextView) view
						.findViewById(R.id.fragment_list_txt_violationtype);
				viewHolder.fragment_list_txt_violationtime = (TextView) view
						.findViewById(R.id.fragment_list_txt_violationtime);
				viewHolder.fragment_list_txt_violationtime2 = (TextView) view
						.findViewById(R.id.fragment_list_txt_violationtime2);
				viewHolder.fragment_list_txt_towercranenumber = (TextView) view
						.findViewById(R.id.fragment_list_txt_towercranenumber);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			try {
				// A null record shows nothing new, and the recycled row keeps whatever text it
				// showed before. An out-of-range index is caught below.
				if (MessageController.ViolationlistArr != null
						&& MessageController.ViolationlistArr.get(position) != null) {
					// 序号
					if (MessageController.ViolationlistArr.get(position).get("序号") != null) {
						viewHolder.fragment_list_txt_number
								.setText(MessageController.ViolationlistArr.get(position).get("序号"));
					} else {
						viewHolder.fragment_list_txt_number.setText("");
					}
					// 异常子类型名称
					if (MessageController.ViolationlistArr.get(position).get("异常子类型名称") != null) {
						viewHolder.fragment_list_txt_violationtype
								.setText(MessageController.ViolationlistArr.get(position).get("异常子类型名称"));
					} else {
						viewHolder.fragment_list_txt_violationtype.setText("");
					}
					// 异常时间
					if (MessageController.ViolationlistArr.get(position).get("异常时间") != null) {
						viewHolder.fragment_list_txt_violationtime
								.setText(MessageController.ViolationlistArr.get(position).get("异常时间"));
					} else {
						viewHolder.fragment_list_txt_violationtime.setText("");
					}
					// 产权编号
					if (MessageController.ViolationlistArr.get(position).get("产权编号") != null) {
						viewHolder.fragment_list_txt_towercranenumber
								.setText(MessageController.ViolationlistArr.get(position).get("产权编号"));
					} else {
						viewHolder.fragment_list_txt_towercranenumber.setText("");
					}
					// 异常时间2
					if (MessageController.ViolationlistArr.get(position).get("异常时间2") != null) {
						viewHolder.fragment_list_txt_violationtime2
								.setText(MessageController.ViolationlistArr.get(position).get("异常时间2"));
					} else {
						viewHolder.fragment_list_txt_violationtime2.setText("");
					}
					// The background is set on every bind because recycled views keep their old
					// color. Without the else branch, grey would move onto whichever row reused
					// the view.
					if (view != null) {
						if (position == selectItem) {
							view.setBackgroundColor(Color.rgb(192, 192, 192));
						} else {
							// 其他恢复原来的颜色
							view.setBackgroundColor(Color.TRANSPARENT);
						}
					}
				}
			} catch (Exception ex) {
				Log.e("错误", ex.toString());
			}
			return view;
		}

		/**
		 * Holds the row's TextViews so that getView can fill a recycled row without looking the
		 * views up again.
		 */
		private class ViewHolder {
			TextView fragment_list_txt_number;// 序号
			TextView fragment_list_txt_violationtype;// 异常子类型名称
			TextView fragment_list_txt_violationtime;// 异常时间
			TextView fragment_list_txt_violationtime2;// 异常时间2
			TextView fragment_list_txt_towercranenumber;// 产权编号
		}

		/**
		 * Only stores the position. The caller must notify the adapter for the highlight to
		 * appear, as onItemClick does with notifyDataSetInvalidated.
		 */
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}

}
