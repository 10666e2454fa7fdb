/*
 * Lets the user drill down a tree of regions, companies, worksites and cranes, then reopens the
 * screen that launched it with either the chosen node or the original extras. onCreate reads the
 * caller's tag and previous code and region from the intent, then starts MyAnsyTask, which fetches
 * the tree off the UI thread and, on success, lists the rows whose Father is "0". Tapping a row
 * pushes it onto SelectArr and replaces showArr with that row's children; the back button pops
 * SelectArr and relists the popped row's siblings. GoBack uses the caller's tag to pick one of
 * seven target screens and writes the chosen code into LogInController.BaseMap before launching
 * it. showArr is shared by the list listener, the back button and Myadapter, which reads it on
 * every redraw.
 */
package com.jp.wisdomdemo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jp.wisdomdemo.MyselfView.CustomToast;
import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.base.BaseActivity;
import com.jp.wisdomdemo.common.Utils;
import com.jp.wisdomdemo.controller.LogInController;
import com.jp.wisdomdemo.controller.RegionController;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.core.AsyncTask;

/**
 * 切换监测
 */
public class RegionActivity extends BaseActivity {
	/**
	 * Breadcrumb labels; which ones are visible depends on the level of the tree's roots and on
	 * the levels of the rows tapped since.
	 */
	private TextView rb_province, rb_city,
			rb_county, rb_worksite;
	/**
	 * Created only once the tree has loaded with at least one root, so it stays null until then.
	 */
	private Myadapter adapter;// 适配器
	protected ListView list;
	private Intent intent;
	private Button btn_back, btn_ok, btn_return;
	/**
	 * Takes the roots' level once the tree has loaded, so roots that are cranes are picked at once.
	 */
	private String SubitemLevel = "1"; // 当前下级的级别，为7时不再查询下级
	/**
	 * The current choice. SelectLevel and SelectTag start as "" so that the equals calls in GoBack
	 * work before any tap, while SelectCode starts null so that ok before any tap takes the
	 * "return" path.
	 */
	private String SelectRegion, SelectCode, SelectLevel = "", SelectTag = "";
	/**
	 * SelectArr is the stack of tapped rows with the first pick at index 0; showArr is the list
	 * the screen currently shows, mutated in place so Myadapter keeps reading the same object.
	 */
	private ArrayList<Map<String, String>> SelectArr, showArr;
	/**
	 * Level is the roots' level from GetFrist; ActivityTag, the "name" extra, selects the target
	 * screen in GoBack; TreesEquipment and region are handed back unchanged when the user leaves
	 * without choosing.
	 */
	private String Level, ActivityTag ,TreesEquipment ,region;

	/**
	 * Its TreeArr is a flat list of row maps; a row's children are the rows whose "Father" equals
	 * that row's "No", and roots have Father "0".
	 */
	private RegionController regionController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_region);
		regionController = new RegionController();
		SelectArr = new ArrayList<Map<String, String>>();// 用来保存选取数据的集合
		intent = getIntent();
		ActivityTag = intent.getStringExtra("name");
		TreesEquipment = intent.getStringExtra("TreesEquipment");
		region = intent.getStringExtra("region");
		// onPostExecute uses the breadcrumb views, the list and the adapter field, all of which
		// are looked up and set up later in this same onCreate call.
		MyAnsyTask();

		rb_province = (TextView) findViewById(R.id.rb_province);
		rb_city = (TextView) findViewById(R.id.rb_city);
		rb_county = (TextView) findViewById(R.id.rb_county);
		rb_worksite = (TextView) findViewById(R.id.rb_worksite);
		list = (ListView) findViewById(R.id.list);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		OnClick(btn_return, R.id.btn_return);
		OnClick(btn_back, R.id.btn_back);
		OnClick(btn_ok, R.id.btn_ok);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// This row's No is the value its children carry in Father, and GetSubitem below
				// searches for it.
				String No = showArr.get(i).get("No");
				SelectRegion = showArr.get(i).get("name");
				SelectCode = showArr.get(i).get("code");
				SelectLevel = showArr.get(i).get("level");
				SelectTag = showArr.get(i).get("state");
				SelectArr.add(showArr.get(i));
				// SubitemLevel holds the level of the rows now listed, so "7" means the tapped row
				// is a crane and the choice is final. It is null only when the tree failed to
				// load. For example, with worksite roots at "6", tapping a worksite lists its
				// cranes and sets SubitemLevel to "7", so the next tap calls GoBack with "ok".
				if (SubitemLevel == null || SubitemLevel.equals("7")) {
					GoBack(ActivityTag, "ok");
				} else {
					// If the tapped row has no children, the list becomes empty and SubitemLevel
					// keeps its value, so the only way out is back, return or ok.
					GetSubitem(No);
					// Sets the crumb for the tapped row's level. Levels 4 and 5 reuse the city and
					// county crumbs, level 6 ends with a space instead of ">", and level 7 sets no
					// crumb.
					switch (SelectLevel) {
					case "1":
						rb_province.setText(SelectRegion + ">");
						break;
					case "2":
						rb_city.setVisibility(View.VISIBLE);
						rb_city.setText(SelectRegion + ">");
						break;
					case "3":
						rb_county.setVisibility(View.VISIBLE);
						rb_county.setText(SelectRegion + ">");
						break;
					case "4":
						rb_city.setVisibility(View.VISIBLE);
						rb_city.setText(SelectRegion + ">");
						break;
					case "5":
						rb_county.setVisibility(View.VISIBLE);
						rb_county.setText(SelectRegion + ">");
						break;
					case "6":
						rb_worksite.setVisibility(View.VISIBLE);
						rb_worksite.setText(SelectRegion + " ");
						break;
					case "7":
						break;
					}
					// Required because showArr was cleared and refilled in place; the adapter
					// keeps no copy of it.
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 获取整棵树的最上级信息集合的最上级，并且返回级别
	 */
	private String GetFrist() {
		// Level ends up as the level of the last root in TreeArr order, and it keeps its earlier
		// value if no row has Father "0". Any exception, for example a row without a "Father" key
		// or a null TreeArr, nulls both showArr and Level, and onPostExecute then shows "无数据" (no
		// data) instead of attaching the adapter.
		try {
			showArr = new ArrayList<Map<String, String>>();
			for (int i = 0; i < regionController.TreeArr.size(); i++) {
				if (regionController.TreeArr.get(i).get("Father").equals(
						"0")) {
					showArr.add(regionController.TreeArr.get(i));
					Level = regionController.TreeArr.get(i).get("level");
				}
			}
		} catch (Exception e) {
			showArr = null;
			Level = null;
		}
		return Level;
	}

	/**
	 * 根据集合信息获取下级信息
	 * @param No 上级数据的标记
	 */
	private void GetSubitem(String No) {
		// Refills the shared list in place. SubitemLevel becomes the level of the last child
		// matched, and if an exception is thrown showArr is set to null.
		try { // 每次点击后清除集合内容，再将下级信息添加进集合
			showArr.clear(); // 清空原集合的数据
			for (int i = 0; i < regionController.TreeArr.size(); i++) {
				if (regionController.TreeArr.get(i).get("Father")
						.equals(No)) {
					SubitemLevel = regionController.TreeArr.get(i).get("level");
					showArr.add(regionController.TreeArr.get(i));
				}
			}
		} catch (Exception e) {
			showArr = null;
		}
	}

	/**
	 * 点击事件
	 */
	private void OnClick(Button btn, final int id) {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (id) {
					case R.id.btn_return:
						GoBack(ActivityTag, "return"); // 带着参数跳转
						break;
					case R.id.btn_back:
						// With nothing picked there is nothing to pop; the choice is reset to
						// empty level and code, so a later ok goes through GoBack's empty checks
						// instead of launching with a node.
						if (SelectArr.size() <= 0) {
							SelectLevel = "";
							SelectRegion = null;
							SelectCode = "";
							switch (SelectLevel) {
							case "1":
								rb_province.setText("无");
								rb_city.setText("");
								rb_county.setText("");
								rb_worksite.setText("");
								rb_city.setVisibility(View.INVISIBLE);
								rb_county.setVisibility(View.INVISIBLE);
								rb_worksite.setVisibility(View.INVISIBLE);
								break;
							case "2":
								rb_city.setText("");
								rb_county.setText("");
								rb_worksite.setText("");
								rb_county.setVisibility(View.INVISIBLE);
								rb_worksite.setVisibility(View.INVISIBLE);
								break;
							case "3":
								rb_county.setText("");
								rb_worksite.setText("");
								rb_worksite.setVisibility(View.INVISIBLE);
								break;
							case "4":
								rb_city.setText("无");
								rb_county.setText("");
								rb_worksite.setText("");
								rb_county.setVisibility(View.INVISIBLE);
								rb_worksite.setVisibility(View.INVISIBLE);
								break;
							case "5":
								rb_county.setText("");
								rb_worksite.setText("");
								rb_worksite.setVisibility(View.INVISIBLE);
								break;
							case "6":
								rb_worksite.setText("");
								break;
							case "7":
								break;
							}
						} else {
							// Relists the rows that share the top entry's Father, which is the
							// list that entry was tapped from. With a stack of [province P, city
							// C], this shows every city under P again. The popped row always
							// matches its own Father, so at least one row is listed.
							showArr.clear();
							for (int i = 0; i < regionController.TreeArr
									.size(); i++) {
								if (regionController.TreeArr.get(i)
										.get("Father").equals(
												SelectArr.get(
														SelectArr.size() - 1)
														.get("Father"))) {
									showArr.add(regionController.TreeArr
											.get(i));
									adapter.notifyDataSetChanged();
								}
							}
							// After the pop, SubitemLevel takes the popped row's level and only
							// the crumbs at or below it are cleared; the selection goes back to
							// the row above it, or to none at the root.
							SubitemLevel = SelectArr.get(SelectArr.size() - 1)
									.get("level");
							// With one entry left before the pop, above is -1 and the choice is
							// cleared; with three entries, the entry at index 1 becomes the
							// choice.
							int above = SelectArr.size() - 2;
							SelectRegion = above < 0 ? null : SelectArr.get(above).get("name");
							SelectCode = above < 0 ? "" : SelectArr.get(above).get("code");
							SelectLevel = above < 0 ? "" : SelectArr.get(above).get("level");
							switch (SubitemLevel) {
							case "1":
								rb_province.setText("无");
								rb_city.setText("");
								rb_county.setText("");
								rb_worksite.setText("");
								rb_city.setVisibility(View.INVISIBLE);
								rb_county.setVisibility(View.INVISIBLE);
								rb_worksite.setVisibility(View.INVISIBLE);
								break;
							case "2":
								rb_city.setText("");
								rb_county.setText("");
								rb_worksite.setText("");
								rb_county.setVisibility(View.INVISIBLE);
								rb_worksite.setVisibility(View.INVISIBLE);
								break;
							case "3":
								rb_county.setText("");
								rb_worksite.setText("");
								rb_worksite.setVisibility(View.INVISIBLE);
								break;
							case "4":
								rb_city.setText("无");
								rb_county.setText("");
								rb_worksite.setText("");
								rb_county.setVisibility(View.INVISIBLE);
								rb_worksite.setVisibility(View.INVISIBLE);
								break;
							case "5":
								rb_county.setText("");
								rb_worksite.setText("");
								rb_worksite.setVisibility(View.INVISIBLE);
								break;
							case "6":
								rb_worksite.setText("");
								break;
							case "7":
								break;
							}
							// The pop comes last because every step above reads the top entry.
							SelectArr.remove(SelectArr.size() - 1);
						}
						break;
					case R.id.btn_ok:
						// SelectCode is null only if no row has been tapped yet; after going back
						// to the root it is "" and GoBack's own checks handle it.
						if (SelectCode != null && SelectLevel != null) {

							GoBack(ActivityTag, "ok");
						} else {
							GoBack(ActivityTag, "return");
						}
						break;

				}

			}
		});
	}

	/**
	 * type "return" relaunches the caller with the extras this screen received; type "ok" launches
	 * it with the current choice. Each branch starts the target, then finishes this activity, and
	 * an unmatched tag does nothing.
	 */
	private void GoBack(final String tag, final String type) {
		switch (type) {
		/**
		 * 无附加条件直接跳回来
		 */
		case "return":
			// Tags "1" to "7" map to Monitor, EtimeMonitor, Violation, WorkLevel, Alarm,
			// HistoryAlarm and Fault, and the same mapping is used in the "ok" branch.
			switch (tag) {
			case "1":
				Intent intent_Monitor = new Intent(RegionActivity.this,
						MonitorActivity.class);
				intent_Monitor.putExtra("code", TreesEquipment);
				intent_Monitor.putExtra("region", region);
				startActivity(intent_Monitor);
				finish();
				break;
			case "2":
				Intent intent_etimemonitor = new Intent(RegionActivity.this,
						EtimeMonitorActivity.class);
				intent_etimemonitor.putExtra("code", TreesEquipment);
				intent_etimemonitor.putExtra("region", region);
				startActivity(intent_etimemonitor);
				finish();
				break;
			case "3":
				Intent intent_Violation = new Intent(RegionActivity.this,
						ViolationActivity.class);
				intent_Violation.putExtra("code", TreesEquipment);
				intent_Violation.putExtra("region", region);
				startActivity(intent_Violation);
				finish();

				break;
			case "4":

				Intent intent_Worklevel = new Intent(
						RegionActivity.this,
						WorkLevelActivity.class);
				intent_Worklevel.putExtra("code", TreesEquipment);
				intent_Worklevel.putExtra("region", region);
				startActivity(intent_Worklevel);
				finish();
				break;
			case "5":

				Intent intent_Alarm = new Intent(
						RegionActivity.this,
						AlarmActivity.class);
				intent_Alarm.putExtra("code", TreesEquipment);
				intent_Alarm.putExtra("region", region);
				startActivity(intent_Alarm);
				finish();

				break;
			case "6":

				Intent intent_Historyalarm = new Intent(
						RegionActivity.this,
						HistoryAlarmActivity.class);
				intent_Historyalarm.putExtra("code", TreesEquipment);
				intent_Historyalarm.putExtra("region", region);
				startActivity(intent_Historyalarm);
				finish();

				break;
			case "7":

				Intent intent_Fault = new Intent(RegionActivity.this,
						FaultActivity.class);
				intent_Fault.putExtra("code", TreesEquipment);
				intent_Fault.putExtra("region", region);
				startActivity(intent_Fault);
				finish();

				break;
			}
			break;
		/**
		 * 根据不同的标记，携带不同的参数跳回不同页面
		 */
		case "ok":
			switch (tag) {
			case "1": // 塔机监测
				Intent intent_Monitor = new Intent(RegionActivity.this,
						MonitorActivity.class);
				// Area screens (tags 1, 3, 5, 6 and 7) get "level|code"; for example, level "3"
				// and code "A1" give "3|A1". The same string is stored under "TreesTitle".
				intent_Monitor.putExtra("code", SelectLevel + "|" + SelectCode);
				intent_Monitor.putExtra("region", SelectRegion);

				// An empty or null level or code falls back to the "return" branch, and the early
				// return discards the intent built above.
				if (SelectLevel == null || SelectCode == null
						|| SelectLevel.equals("") || SelectCode.equals("")) {
					GoBack(ActivityTag, "return");
					return;
				}else {
					LogInController.BaseMap.remove("TreesTitle");
					LogInController.BaseMap.put("TreesTitle", SelectLevel + "|" + SelectCode);
				}
				startActivity(intent_Monitor);
				finish();
				break;

			case "2":
				// Tags "2" and "4" need one crane, that is level "7"; any other level shows a
				// toast asking for a specific crane, and the screen stays open. These screens get
				// the bare code, stored under "TreesEquipment" rather than "TreesTitle".
				if (SelectLevel.equals("7")) {
					// State "14B" marks the crane kind the adapter's comments call a gantry crane;
					// it goes to PortalCraneActivity with DoorTag true, and every other crane goes
					// to EtimeMonitorActivity with DoorTag false.
					if (SelectTag.equals("14B")) {
						Intent intent_Etimemonitor = new Intent(
								RegionActivity.this,
								PortalCraneActivity.class);
						DoorTag = true;
						intent_Etimemonitor.putExtra("code", SelectCode);
						intent_Etimemonitor.putExtra("region", SelectRegion);

						if (SelectCode == null || SelectCode == null
								|| SelectLevel.equals("")
								|| SelectCode.equals("")) {
							GoBack(ActivityTag, "return");
							return;
						}else {
							LogInController.BaseMap.put("TreesEquipment", SelectCode);
						}
						startActivity(intent_Etimemonitor);
						finish();
					} else {
						Intent intent_Etimemonitor = new Intent(
								RegionActivity.this,
								EtimeMonitorActivity.class);
						DoorTag = false;
						intent_Etimemonitor.putExtra("code", SelectCode);
						intent_Etimemonitor.putExtra("region", SelectRegion);

						if (SelectCode == null || SelectCode == null
								|| SelectLevel.equals("")
								|| SelectCode.equals("")) {
							GoBack(ActivityTag, "return");
							return;
						} else {
							LogInController.BaseMap.remove("TreesEquipment");
							LogInController.BaseMap.put("TreesEquipment", SelectCode);
						}

						startActivity(intent_Etimemonitor);
						finish();
					}
				} else {
					CustomToast.showToast(RegionActivity.this,
							"请选择具体起重机", 200);
				}
				break;
			case "3":// 违章处置
				Intent intent_Violation = new Intent(RegionActivity.this,
						ViolationActivity.class);
				intent_Violation.putExtra("code", SelectLevel + "|"
						+ SelectCode);
				intent_Violation.putExtra("region", SelectRegion);

				if (SelectLevel == null || SelectCode == null
						|| SelectLevel.equals("") || SelectCode.equals("")) {
					GoBack(ActivityTag, "return");
					return;
				}else {
					LogInController.BaseMap.remove("TreesTitle");
					LogInController.BaseMap.put("TreesTitle", SelectLevel + "|" + SelectCode);
				}

				startActivity(intent_Violation);
				finish();
				break;
			case "4":
				// For tag "4" both crane kinds open WorkLevelActivity; only the value of DoorTag
				// differs.
				if (SelectLevel.equals("7")) {
					if (SelectTag.equals("14B")) {
						DoorTag = true;
						Intent intent_Worklevel = new Intent(
								RegionActivity.this,
								WorkLevelActivity.class);
						intent_Worklevel.putExtra("code", SelectCode);
						intent_Worklevel.putExtra("region", SelectRegion);

						if (SelectCode == null || SelectLevel == null
								|| SelectLevel.equals("")
								|| SelectCode.equals("")) {
							GoBack(ActivityTag, "return");
							return;
						}else {
							LogInController.BaseMap.remove("TreesEquipment");
							LogInController.BaseMap.put("TreesEquipment", SelectCode);
						}
						startActivity(intent_Worklevel);
						finish();
					} else {
						DoorTag = false;
						Intent intent_Worklevel = new Intent(
								RegionActivity.this,
								WorkLevelActivity.class);
						intent_Worklevel.putExtra("code", SelectCode);
						intent_Worklevel.putExtra("region", SelectRegion);

						if (SelectCode == null || SelectLevel == null
								|| SelectLevel.equals("")
								|| SelectCode.equals("")) {
							GoBack(ActivityTag, "return");
							return;
						}else {
							LogInController.BaseMap.remove("TreesEquipment");
							LogInController.BaseMap.put("TreesEquipment", SelectCode);
						}
						startActivity(intent_Worklevel);
						finish();
					}
				} else {
					CustomToast.showToast(RegionActivity.this,
							"请选择具体起重机", 200);
				}
				break;
			case "5": // 警报状况

				Intent intent_Alarm = new Intent(RegionActivity.this,
						AlarmActivity.class);
				intent_Alarm.putExtra("code", SelectLevel + "|" + SelectCode);
				intent_Alarm.putExtra("region", SelectRegion);

				if (SelectLevel == null || SelectCode == null
						|| SelectLevel.equals("") || SelectCode.equals("")) {
					GoBack(ActivityTag, "return");
					return;
				}else {
					LogInController.BaseMap.remove("TreesTitle");
					LogInController.BaseMap.put("TreesTitle", SelectLevel + "|" + SelectCode);
				}
				startActivity(intent_Alarm);
				finish();
				break;
			case "6": // 历史警报

				Intent intent_Historyalarm = new Intent(
						RegionActivity.this,
						HistoryAlarmActivity.class);
				intent_Historyalarm.putExtra("code", SelectLevel + "|"
						+ SelectCode);
				intent_Historyalarm.putExtra("region", SelectRegion);

				if (SelectLevel == null || SelectCode == null
						|| SelectLevel.equals("") || SelectCode.equals("")) {
					GoBack(ActivityTag, "return");
					return;
				}else {
					LogInController.BaseMap.remove("TreesTitle");
					LogInController.BaseMap.put("TreesTitle", SelectLevel + "|" + SelectCode);
				}

				startActivity(intent_Historyalarm);
				finish();
				break;
			case "7": // 故障监视

				Intent intent_Fault = new Intent(RegionActivity.this,
						FaultActivity.class);
				intent_Fault.putExtra("code", SelectLevel + "|" + SelectCode);
				intent_Fault.putExtra("region", SelectRegion);

				if (SelectLevel == null || SelectCode == null
						|| SelectLevel.equals("") || SelectCode.equals("")) {
					GoBack(ActivityTag, "return");
					return;
				}else {
					LogInController.BaseMap.remove("TreesTitle");
					LogInController.BaseMap.put("TreesTitle", SelectLevel + "|" + SelectCode);
				}
				startActivity(intent_Fault);
				finish();
				break;
			}
		}
	}

	// 进行联网操作之类
	public void MyAnsyTask() {
		// Fetches the tree with the stored user name and password on a background thread;
		// onPostExecute runs on the UI thread and handles three status strings: no network, access
		// failed and access succeeded.
		AsyncTask<String, String, String> task_Regions = new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				startProgressDialog("1");
			}

			@Override
			protected String doInBackground(String... urls) {
				String result = regionController.getRegion(Utils.USER_NAME,
						Utils.LoginPassWord);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				switch (result) {
				case "无网络":
					Toast.makeText(RegionActivity.this, result,
							Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					break;
				case "访问失败":
					Toast.makeText(RegionActivity.this, result,
							Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					break;
				case "访问成功":
					stopProgressDialog();
					// Fills showArr with the roots and seeds SubitemLevel so that roots which are
					// themselves cranes are chosen on the first tap.
					Level = GetFrist();
					SubitemLevel = Level;
					if (Level != null) {
						// Hides the crumbs above the roots' level. For example, roots at "3" hide
						// the province and city crumbs and show the county crumb, while roots at
						// "7" hide all four.
						switch (Level) {
						case "1":
							break;
						case "2":// 市级
							rb_province.setVisibility(View.GONE);
							rb_city.setVisibility(View.VISIBLE);

							break;
						case "3":// 县级
							rb_province.setVisibility(View.GONE);
							rb_city.setVisibility(View.GONE);
							rb_county.setVisibility(View.VISIBLE);
							break;
						case "4":
							rb_province.setVisibility(View.GONE);
							rb_city.setVisibility(View.VISIBLE);
							break;
						case "5":
							rb_province.setVisibility(View.GONE);
							rb_city.setVisibility(View.GONE);
							rb_county.setVisibility(View.VISIBLE);
							break;
						case "6":
							rb_province.setVisibility(View.GONE);
							rb_city.setVisibility(View.GONE);
							rb_county.setVisibility(View.GONE);
							rb_worksite.setVisibility(View.VISIBLE);
							break;
						case "7":
							rb_province.setVisibility(View.GONE);
							rb_city.setVisibility(View.GONE);
							rb_county.setVisibility(View.GONE);
							rb_worksite.setVisibility(View.GONE);
							break;
						}
					}
					// The adapter is attached only when roots were found, so a failed or empty
					// load leaves the list blank.
					if (Level != null) {
						adapter = new Myadapter();
						list.setAdapter(adapter);
					} else {
						Toast.makeText(RegionActivity.this, "无数据",
								Toast.LENGTH_LONG).show();
					}
					break;

				}
			}
		};
		task_Regions.execute();
	}

	/**
	 * Reads showArr directly each time, so a change to that list appears after
	 * notifyDataSetChanged. getItem returns the position rather than the row map.
	 */
	public class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return showArr.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Each call inflates a new row layout; convertView is not used.
			View v = getLayoutInflater()
					.inflate(R.layout.my_list_region_item, null);

			TextView txt_crane_list = (TextView) v
					.findViewById(R.id.txt_crane_list);// 区域名称
			ImageView img_list = (ImageView) v.findViewById(R.id.img_list);// 图标改变的ImageView
			TextView project = (TextView) v.findViewById(R.id.project);
			TextView projectCount = (TextView) v.findViewById(R.id.projectCount);
			TextView equipmentCount = (TextView) v.findViewById(R.id.equipmentCount);
			TextView outlineCount = (TextView) v.findViewById(R.id.outlineCount);
			TextView violationCount = (TextView) v.findViewById(R.id.violationCount);
			TextView alarmCount = (TextView) v.findViewById(R.id.alarmCount);
			TextView faultCount = (TextView) v.findViewById(R.id.faultCount);
			TextView fzcddCount = (TextView) v.findViewById(R.id.fzcddCount);
			TextView onlineCount = (TextView) v.findViewById(R.id.onlineCount);
			LinearLayout count1 = (LinearLayout) v.findViewById(R.id.Ln_count1);

			txt_crane_list.setText(showArr.get(position).get("name"));
			// The icon follows the row's level. Level 6 hides the project labels, and level 7 also
			// hides Ln_count1 and picks an icon by crane kind ("state") and status ("Icon"). An
			// unmatched Icon leaves the layout's default image.
			switch (showArr.get(position).get("level")) {
			case "1":
				img_list.setImageResource(R.drawable.province);// 设置图标
				break;
			case "2":
				img_list.setImageResource(R.drawable.city);
				break;
			case "3":
				img_list.setImageResource(R.drawable.county);
				break;
			case "4":
				img_list.setImageResource(R.drawable.groupcompany);
				break;
			case "5":
				img_list.setImageResource(R.drawable.soncompany);
				break;
			case "6":
				project.setVisibility(View.GONE);
				projectCount.setVisibility(View.GONE);
				img_list.setImageResource(R.drawable.worksate);
				break;
			case "7":
				projectCount.setVisibility(View.GONE);
				project.setVisibility(View.GONE);
				count1.setVisibility(View.GONE);
				switch (showArr.get(position).get("state")) {
				/**
				 * 正常： level7_icon0 离线：level7_icon9 故障：level7_icon1 警报：level7_icon2 违章：level7_icon3 非法断电:level7_icon4 锁定：level7_icon10
				 */
				case "14A":// 塔机图标改变
					switch (showArr.get(position).get("Icon")) {
					case "level7_icon0":// 正常
						img_list.setImageResource(R.drawable.tj_normal);
						break;

					case "level7_icon1":// 故障
						img_list.setImageResource(R.drawable.tj_fault);
						break;
					case "level7_icon2":
						img_list.setImageResource(R.drawable.tj_alarm);
						break;
					case "level7_icon3":
						img_list.setImageResource(R.drawable.tj_violation);
						break;
					case "level7_icon9":
						img_list.setImageResource(R.drawable.tj_offline);
						break;
					case "level7_icon4":
						img_list.setImageResource(R.drawable.imporper_outage);// 非法断电
						break;
					case "level7_icon10":
						img_list.setImageResource(R.drawable.lock);// 锁定
						break;
					}
					break;

				case "14B":// 门机图标改变
					switch (showArr.get(position).get("Icon")) {
					case "level7_icon0":// 正常
						img_list.setImageResource(R.drawable.mj_normal);
						break;

					case "level7_icon1":// 故障
						img_list.setImageResource(R.drawable.mj_fault);
						break;
					case "level7_icon2":
						img_list.setImageResource(R.drawable.mj_alarm);
						break;
					case "level7_icon3":
						img_list.setImageResource(R.drawable.mj_violation);
						break;
					case "level7_icon9":
						img_list.setImageResource(R.drawable.mj_offline);
						break;
					case "level7_icon4":
						img_list.setImageResource(R.drawable.mj_imporper_outage);// 非法断电
						break;
					case "level7_icon10":
						img_list.setImageResource(R.drawable.mj_lock);// 锁定的门机
						break;
					}
					break;
				}

				break;
			}
			// Counts get the unit "台" appended, so a row without the key shows "null台".
			onlineCount.setText(showArr.get(position).get("OnlineCount")+"台");// 在线
			// Project and crane counts are shown without a unit, and a missing key leaves the
			// field empty.
			projectCount.setText(showArr.get(position).get("projectCount"));// 项目数
			equipmentCount.setText(showArr.get(position).get("equipmentCount"));// 起重机数
			outlineCount.setText(showArr.get(position).get("OutlineCount")+"台");// 离线
			violationCount.setText(showArr.get(position).get("ViolationCount")+"台");// 违章
			alarmCount.setText(showArr.get(position).get("AlarmCount")+"台");// 警报
			faultCount.setText(showArr.get(position).get("FaultCount")+"台");// 故障
			fzcddCount.setText(showArr.get(position).get("FzcddCount")+"台");// 非正常断电

			return v;
		}
	}
}
