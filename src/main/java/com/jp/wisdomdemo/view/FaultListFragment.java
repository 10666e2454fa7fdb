/*
 * Shows fault records from the shared MessageController.FaultlistArr list in a ListView and opens
 * a detail dialog when a row is tapped. Each created view registers a local broadcast receiver for
 * "com.NETOK.fault", and onDestroyView removes it. The list only gets its adapter once a broadcast
 * tagged "ok_fault" arrives. Both the row adapter and the dialog read rows by position from that
 * static list and look up string keys in each row, so the list's contents at redraw or tap time
 * decide what is shown. A tap marks the row as selected, redraws the list to shade it, then builds
 * the dialog.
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

public class FaultListFragment extends Fragment {
    private View root;
    /**
     * Tag of the most recent broadcast that carried one; broadcasts without a TAG extra do not
     * clear it.
     */
    private String ReceiverTag;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    private ListView lv_list_fragment_show;
    /**
     * Created on the first "ok_fault" broadcast rather than in onCreateView, so it stays null
     * until then; the click listener that uses it is installed in the same step.
     */
    private MyAdapter adapter;
    /**
     * Kept in fields so the click listener on violationView can dismiss the dialog built for the
     * same tap; each tap replaces both.
     */
    private View violationView;
    private AlertDialog dialog;
    /**
     * Label for the status code of the last tapped row that had one; overwritten on each such tap.
     */
    private String ErrorState="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.list_fault_fragment, container, false);
        lv_list_fragment_show = (ListView) root.findViewById(R.id.lv_list_fragment_show);
        // The receiver is registered here and removed in onDestroyView, so each created view holds
        // one registration, and broadcasts sent before the view exists are not received.
        intentFilter = new IntentFilter("com.NETOK.fault");
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a later broadcast no longer reaches a
        // receiver that works on this view's ListView.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Because a missing TAG leaves ReceiverTag unchanged, after one "ok_fault" broadcast,
            // a following broadcast with no TAG extra also refreshes the list.
            if (intent.getStringExtra("TAG") != null) {
                ReceiverTag = intent.getStringExtra("TAG");
            }
            // Only "ok_fault" refreshes the list. The first such broadcast for this view creates
            // and attaches the adapter. Later ones ask it to rebind from the shared list.
            if ("ok_fault".equals(ReceiverTag)){
                if (lv_list_fragment_show.getAdapter() != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new MyAdapter();
                    lv_list_fragment_show.setAdapter(adapter);
                }
                // Set again on every "ok_fault" broadcast; each call replaces the previous
                // listener, so one listener is active at a time.
                lv_list_fragment_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Recording the position before invalidating makes getView shade this row
                        // and clear the others; tapping position 2 after position 0 moves the grey
                        // background from row 0 to row 2.
                        adapter.setSelectItem(position);
                        adapter.notifyDataSetInvalidated();
                        // Inflated with no parent because the view becomes the dialog's content
                        // through builder.setView below.
                        violationView = getActivity().getLayoutInflater().inflate(R.layout.my_violation_dialog, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        TextView my_violation_dialog_num = (TextView) violationView.findViewById(R.id.my_violation_dialog_num);
                        TextView my_violation_dialog_name = (TextView) violationView.findViewById(R.id.my_violation_dialog_name);
                        TextView my_violation_dialog_equity_num = (TextView) violationView.findViewById(R.id.my_violation_dialog_equity_num);
                        TextView my_violation_dialog_violationtype = (TextView) violationView.findViewById(R.id.my_violation_dialog_violationtype);
                        TextView my_violation_dialog_violationtime = (TextView) violationView.findViewById(R.id.my_violation_dialog_violationtime);
                        TextView my_violation_dialog_resumetime = (TextView) violationView.findViewById(R.id.my_violation_dialog_resumetime);
                        TextView my_violation_dialog_type = (TextView) violationView.findViewById(R.id.my_violation_dialog_type);
                        // Each dialog field is filled from the row at the tapped position, and a
                        // missing key shows an empty string. If a lookup throws, for example
                        // because the shared list shrank since the rows were drawn, the error is
                        // logged and the dialog still opens with whichever fields were already
                        // set.
                        if (MessageController.FaultlistArr!=null){
                            try {
                                if (MessageController.FaultlistArr.get(position)!=null){
                                    if (MessageController.FaultlistArr.get(position).get("序号")!=null){
                                        my_violation_dialog_num.setText(MessageController.FaultlistArr.get(position).get("序号"));
                                    }else {
                                        my_violation_dialog_num.setText("");
                                    }
                                    if (MessageController.FaultlistArr.get(position).get("工程名称")!=null){
                                        my_violation_dialog_name.setText(MessageController.FaultlistArr.get(position).get("工程名称"));
                                    }else {
                                        my_violation_dialog_name.setText("");
                                    }
                                    if (MessageController.FaultlistArr.get(position).get("产权编号")!=null){
                                        my_violation_dialog_equity_num.setText(MessageController.FaultlistArr.get(position).get("产权编号"));
                                    }else {
                                        my_violation_dialog_equity_num.setText("");
                                    }
                                    if (MessageController.FaultlistArr.get(position).get("异常子类型名称")!=null){
                                        my_violation_dialog_violationtype.setText(MessageController.FaultlistArr.get(position).get("异常子类型名称"));
                                    }else {
                                        my_violation_dialog_violationtype.setText("");
                                    }
                                    if (MessageController.FaultlistArr.get(position).get("异常时间")!=null){
                                        // Shows the two time values of the row joined with no
                                        // separator.
                                        my_violation_dialog_violationtime.setText(MessageController.FaultlistArr.get(position).get("异常时间") + MessageController.FaultlistArr.get(position).get("异常时间2"));
                                    }else {
                                        my_violation_dialog_violationtime.setText("");
                                    }
                                    if (MessageController.FaultlistArr.get(position).get("恢复时间")!=null){
                                        my_violation_dialog_resumetime.setText(MessageController.FaultlistArr.get(position).get("恢复时间"));
                                    }else {
                                        my_violation_dialog_resumetime.setText("");
                                    }
                                    if (MessageController.FaultlistArr.get(position).get("异常状态")!=null){
                                        String error_state = MessageController.FaultlistArr.get(position).get("异常状态");
                                        // Turns the status code into a label: "0", "1", "2" and
                                        // "3" each get their own text, and any other value, such
                                        // as "4", gives an empty label.
                                        switch (error_state){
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
                        builder.setView(violationView);
                        dialog = builder.create();
                        dialog.show();
                        // The window attributes are changed after show(); an alpha of 1.0 makes
                        // the dialog fully opaque.
                        Window window = dialog.getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.alpha = 1.0f;
                        window.setAttributes(lp);
                        // 点击dialog的view即关闭dialog
                        violationView.setOnClickListener(new View.OnClickListener() {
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
     * Draws one row per entry in the shared list and shades the row last passed to setSelectItem.
     * It keeps no copy of the data, so notifyDataSetChanged makes it read the shared list again.
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * -1 matches no position, so no row is shaded until the first tap.
         */
        private int selectItem = -1;
        @Override
        public int getCount() {
            // Returns the shared list's size, or 0 while that list is null, which leaves the
            // ListView empty.
            int count = 0;
            if (MessageController.FaultlistArr != null) {
                try {
                    count = MessageController.FaultlistArr.size();
                } catch (Exception e) {
                    Log.e("错误", e.toString());
                }
                count = MessageController.FaultlistArr.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row's data; code that needs the data reads the
            // shared list directly.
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
            // A new row is inflated and its five TextViews are looked up only when no recycled
            // view is offered; a recycled view reuses the lookups stored in its tag.
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.my_list_fault_listfragment, null);
                viewholder = new ViewHolder();
                viewholder.fragment_list_txt_number = (TextView) view.findViewById(R.id.fragment_list_txt_number);
                viewholder.fragment_list_txt_violationtype = (TextView) view.findViewById(R.id.fragment_list_txt_violationtype);
                viewholder.fragment_list_txt_violationtime = (TextView) view.findViewById(R.id.fragment_list_txt_violationtime);
                viewholder.fragment_list_txt_towercranenumber = (TextView) view.findViewById(R.id.fragment_list_txt_towercranenumber);
                viewholder.fragment_list_txt_violationtime2 = (TextView) view.findViewById(R.id.fragment_list_txt_violationtime2);
                view.setTag(viewholder);
            } else {
                view = convertView;
                viewholder = (ViewHolder) view.getTag();
            }
            // For a non-null row, each text is set from its key or cleared when the key is absent,
            // so a recycled view does not keep another row's value in that field. An exception
            // while reading the list is logged, and the view is returned as far as it was filled.
            try {
                if (MessageController.FaultlistArr!=null){
                    if (MessageController.FaultlistArr.get(position)!=null){
                        if (MessageController.FaultlistArr.get(position).get("序号")!=null){
                            viewholder.fragment_list_txt_number.setText(MessageController.FaultlistArr.get(position).get("序号"));
                        }else {
                            viewholder.fragment_list_txt_number.setText("");
                        }
                        if (MessageController.FaultlistArr.get(position).get("异常子类型名称")!=null){
                            viewholder.fragment_list_txt_violationtype.setText(MessageController.FaultlistArr.get(position).get("异常子类型名称"));
                        }else {
                            viewholder.fragment_list_txt_violationtype.setText("");
                        }
                        if (MessageController.FaultlistArr.get(position).get("异常时间")!=null){
                            viewholder.fragment_list_txt_violationtime.setText(MessageController.FaultlistArr.get(position).get("异常时间"));
                        }else {
                            viewholder.fragment_list_txt_violationtime.setText("");
                        }
                        if (MessageController.FaultlistArr.get(position).get("产权编号")!=null){
                            viewholder.fragment_list_txt_towercranenumber.setText(MessageController.FaultlistArr.get(position).get("产权编号"));
                        }else {
                            viewholder.fragment_list_txt_towercranenumber.setText("");
                        }
                        if (MessageController.FaultlistArr.get(position).get("异常时间2")!=null){
                            viewholder.fragment_list_txt_violationtime2.setText(MessageController.FaultlistArr.get(position).get("异常时间2"));
                        }else {
                            viewholder.fragment_list_txt_violationtime2.setText("");
                        }
                        if (view != null) {
                            // The selected row is shaded grey (0xC0C0C0). Other rows are made
                            // transparent.
                            if (position == selectItem) {
                                view.setBackgroundColor(Color.rgb(0xc0, 0xc0, 0xc0));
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
         * Only stores the position, with no range check; the caller must notify the adapter
         * afterwards for the shading to change.
         */
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        /**
         * Caches a row's TextViews so getView looks them up once per inflated row.
         */
        private class ViewHolder {
            TextView fragment_list_txt_number, fragment_list_txt_violationtype, fragment_list_txt_violationtime, fragment_list_txt_towercranenumber, fragment_list_txt_violationtime2;
        }
    }
}
