/*
 * Login screen that pre-fills the last saved account from the "setting" preferences and, on a
 * button press, sends the credentials to the server on a background task. The user name is
 * URL-encoded with UTF-8 before it is sent or stored and decoded for display. A successful result
 * saves the credentials, copies server values into Utils, and starts a thread that looks up
 * equipment details. It then opens MainActivity and finishes this screen.
 */
package com.jp.wisdomdemo.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jp.wisdomdemo.MyselfView.CustomToast;
import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.base.BaseActivity;
import com.jp.wisdomdemo.common.Utils;
import com.jp.wisdomdemo.controller.APPAccessLog;
import com.jp.wisdomdemo.controller.EtimeController;
import com.jp.wisdomdemo.controller.LogInController;
import com.jp.wisdomdemo.controller.UpdatesContorller;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 登陆界面
 */
public class LoginActivity  extends BaseActivity{
	private EditText Et_name; // 用户名
	private EditText Et_pwd;// 密码
	private Button btn_login;// 点击登录按钮
	private InputMethodManager imm;// 屏蔽点击空白处隐藏软件盘
	private String result;
	private LogInController logInController;
	private String name = null;
	private String pwd = null;
	private String lastTimeName;
	private String lastTimePwd;
	private UpdatesContorller updatesController;
	private EtimeController etimeController ;//这个类只是为了调用这个类里面的方法
	private APPAccessLog access;
	private String Equipment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_longin);
		//获取上次登入所存放的账号和密码
		SharedPreferences settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
		access = new APPAccessLog();
		// "0" is the default meaning nothing was ever saved under that key.
		lastTimeName = settings.getString("etname", "0");
		lastTimePwd = settings.getString("etpwd", "0");
		updatesController = new UpdatesContorller();
		etimeController = new EtimeController();
		updatesController.GetBaseMessage(this);
		imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		logInController = new LogInController();
		btn_login = (Button) findViewById(R.id.btn_login);
		Et_name = (EditText) findViewById(R.id.et_name);
		Et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//限制输入长度
		Et_pwd = (EditText) findViewById(R.id.et_pwd);
		Et_pwd.setFilters( new InputFilter[] { new InputFilter.LengthFilter(20) });//限制输入长度
		// The fields are cleared only when both keys are at their default.
		if (lastTimeName.equals("0") && lastTimePwd.equals("0")) {//如果没登陆过的情况下就默认为空
			lastTimeName = "";
			lastTimePwd = "";
		}
		try {//上次登入的账号(存的是编码后的)和密码放入输入框
			Et_name.setText(URLDecoder.decode(lastTimeName, "utf-8"));
		} catch (UnsupportedEncodingException exception) {
			exception.printStackTrace();
		}
		Et_pwd.setText(lastTimePwd);

		btn_login.setOnClickListener(new View.OnClickListener() {
			/**
			 * 点击登录按钮事件
			 */
			@Override
			public void onClick(View v) {
				try {
					// The empty check below runs on the encoded name; for example, "ab c" becomes
					// "ab+c", and an empty field stays "".
					name = URLEncoder.encode(Et_name.getText().toString(), "utf-8");
				} catch (UnsupportedEncodingException exception) {
					exception.printStackTrace();
				}
				pwd = Et_pwd.getText().toString();
				if (name.equals("") || pwd.equals("")) {
					CustomToast.showToast(LoginActivity.this, "用户名或密码不能为空", 1);
				} else {
					myAsyntask();

				}
			}
		});
	}

	/**
	 * 请求连接服务器
	 */
	protected void myAsyntask() {

		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			//onPreExecute开始执行后台任务前执行
			@Override
			protected void onPreExecute() {
				startProgressDialog("0");
				super.onPreExecute();
			}
			//匹配服务器
			@Override
			protected String doInBackground(String... params) {
				Locale locale = getResources().getConfiguration().locale;
				String Language = locale.getLanguage();// 获取当前语言
				// The device description is joined with "|" in the fixed order version code,
				// brand, phone type, system version, SDK version, network type, and it is sent
				// along with the UI language.
				result = logInController.login(name, pwd, 2, 1,updatesController.IP, (updatesController.versioncode + "|"
						+ updatesController.phoneBrand + "|" + updatesController.phoneType + "|" + updatesController.SystemVersions + "|"
						+ updatesController.SDKVersions + "|" + updatesController.NetType), Language,updatesController.Size);
					//登陆页面访问次数
					access.AccessLog(CompanyID, "0_AppLoginPage",2,1,updatesController.IP, (updatesController.versioncode + "|"
							+ updatesController.phoneBrand + "|" + updatesController.phoneType + "|" + updatesController.SystemVersions + "|"
							+ updatesController.SDKVersions + "|" + updatesController.NetType), Language,updatesController.Size);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				stopProgressDialog();
				// Only the three known result strings act; any other value just closes the
				// progress dialog.
				switch (result) {
				case "无网络":
					CustomToast.showToast(LoginActivity.this, "无网络，请检查网络设置", 1);
					break;

				case "登录失败":
					CustomToast.showToast(LoginActivity.this, "用户名或者密码错误", 1);
					break;

				case "登陆成功":
					SharedPreferences settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// The name is stored in its encoded form, which is why onCreate decodes it
					// before showing it.
					editor.putString("etname", name);
					editor.putString("etpwd", pwd);
					editor.commit();
					Utils.USER_NAME = name;
					Utils.LoginPassWord =pwd;
					Utils.CompanyId = LogInController.BaseMap.get("CompanyID");
					Utils.TreesId = LogInController.BaseMap.get("TreesTitle");
					// Equipment is set before the thread starts, so eThread reads this value; the
					// thread keeps running after this activity finishes.
					Equipment = LogInController.BaseMap.get("TreesEquipment");
                    new eThread().start();//当登陆成功后,根据获取的子公司ID和返回的编号进行操作
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				default:
					break;
				}
			}

		};
		task.execute();
	}

	/**
	 * 触摸时间直接隐藏软件盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that reach the activity, meaning ones no child view consumed, hide the
		// keyboard, and only when a focused view is attached to a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog if the activity is destroyed while the login task is still
		// running.
		stopProgressDialog();
	}

	//通过ID获取编号
	public class eThread extends Thread {
		@Override
		public void run() {
			// Overwrites the shared result field with the equipment lookup response, using the
			// inherited CompanyID.
			result = etimeController.etime(Equipment,CompanyID);
			String S_type =  EtimeController.AllMap.get("C_EquipmentType");
			// DoorTag becomes true only when the equipment type is exactly "14B".
			DoorTag = S_type.equals("14B");
		}
	}
}
