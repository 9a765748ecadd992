/*
 * Lets the user send a Wi-Fi name and password to a device by AirKiss, showing progress in an
 * overlay layer. onResume fills the name from the current connection, or from the last pair saved
 * in MySharedPreference. The configure button checks the password, may send an AT command over
 * MainActivity's TCP link, clears MainActivity.setNetwork, then starts an AirKissTask whose
 * success or failure callbacks update the overlay after a delay. The overlay's ok button label
 * doubles as its state, choosing between closing and retrying. After a success the credentials are
 * saved and stopConnection tears down MainActivity's socket, streams and reconnect thread, all
 * reached through static instance fields.
 */
package com.galvitec.qh9856c;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NetworkActivity extends Activity implements OnClickListener {
	/**
	 * Set in onCreate so other classes can reach the live screen.
	 */
	public static NetworkActivity instance;
	// 自定义标题栏
	LinearLayout action_bar_layout;
	TextView action_bar_return, action_bar_text, action_bar_title;
	// 遮罩层
	RelativeLayout layer;
	TextView layer_title, layer_close, layer_text;
	// 获取WiFi
	WifiManager wifiManager;
	// 选择连接
	EditText wifi_name, wifi_pass;
	Switch pass_eye;
	Button configure;
	// 配网
	AirKissTask airKiss;
	//对话框
	AlertDialog.Builder builder;
	Dialog dialog;
	Button ok;
	TextView cancel, update_wifi;
	ProgressBar progressBar;
	//吐丝提示
	Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自定义标题栏
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.actionbar_custom);
		}
		setContentView(R.layout.activity_network);
		
		builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		dialog = new Dialog(this);
		dialog.setCancelable(false);
		// A single Toast is reused, so each new message replaces the text of the last one instead
		// of queuing another toast.
		toast = Toast.makeText(NetworkActivity.this, null, Toast.LENGTH_LONG);

		instance = this;
		// 自定义标题栏
		action_bar_layout = findViewById(R.id.action_bar_layout);
		action_bar_return = findViewById(R.id.action_bar_return);
		action_bar_text = findViewById(R.id.action_bar_text);
		action_bar_title = findViewById(R.id.action_bar_title);
		// 遮罩层
		layer = findViewById(R.id.layer);
		layer_title = findViewById(R.id.layer_title);
		layer_close = findViewById(R.id.layer_close);
		layer_text = findViewById(R.id.layer_text);
		// 选择连接
		wifi_name = findViewById(R.id.wifi_name);
		wifi_pass = findViewById(R.id.wifi_pass);
		pass_eye = findViewById(R.id.pass_eye);
		configure = findViewById(R.id.configure);
		// 配网
		ok = findViewById(R.id.ok);
		cancel = findViewById(R.id.cancel);
		update_wifi = findViewById(R.id.update_wifi);
		progressBar = findViewById(R.id.progressBar);

		// 自定义标题栏
		action_bar_title.setText(R.string.text_45);
		Typeface iconFont = Typeface.createFromAsset(getAssets(), "FontAwesome.ttf");
		action_bar_return.setTypeface(iconFont);
		action_bar_return.setText("\uf104");
		action_bar_text.setText(R.string.text_46);
		action_bar_layout.setOnClickListener(this);

		layer_close.setOnClickListener(this);
		update_wifi.setOnClickListener(this);
		ok.setOnClickListener(this);
		
		// 获取WiFi
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		//是否显示密码
		pass_eye.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		    public void onCheckedChanged(CompoundButton buttonView,
		            boolean isChecked) {
		        if (isChecked) {
		            wifi_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		        } else {
		        	wifi_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		        }
		    }
		});
		// 一键配网
		configure.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		WifiInfo info = wifiManager.getConnectionInfo();//获取WiFi连接信息
		// getConnectionInfo reports "<unknown ssid>" when no network name is known, and the else
		// branch then shows the last saved pair. Surrounding quotes are stripped, so "\"Home\""
		// becomes Home.
		if (!info.getSSID().equals("<unknown ssid>")) {
			wifi_name.setText(info.getSSID().replace("\"", ""));
			// The saved password is filled in only when the saved name equals the current network,
			// so one network's password is not offered for another.
			if (MySharedPreference.getMessage(NetworkActivity.this,"wifi_name").toString().equals(wifi_name.getText().toString().trim())) {
				wifi_pass.setText(MySharedPreference.getMessage(NetworkActivity.this,"wifi_pass").toString());
			}
		} else {//如果无WiFi连接,则显示上次连接
			wifi_name.setText(MySharedPreference.getMessage(NetworkActivity.this,"wifi_name").toString());
			wifi_pass.setText(MySharedPreference.getMessage(NetworkActivity.this,"wifi_pass").toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_layout:
			finish();
			break;
		case R.id.layer_close:
			// While the progress bar is visible, closing is refused with a toast. Otherwise any
			// running task is cancelled before the layer is hidden.
			if (progressBar.getVisibility() == View.VISIBLE) {
				toast.setText(R.string.button_04);
				toast.show();
			}else {
				if (airKiss != null) {
					airKiss.cancel(true);
				}
				layer.setVisibility(View.GONE);
			}
			break;
		case R.id.update_wifi:
			//获取WiFi连接信息
			WifiInfo info = wifiManager.getConnectionInfo();
			if (!info.getSSID().equals("<unknown ssid>")) {
				wifi_name.setText(info.getSSID().replace("\"", ""));
			}
			break;
		case R.id.ok:
			// The button label acts as state. button_02 is set after a success and means close.
			// button_03 is set after a failure and means retry. The label only changes inside
			// callbacks, so one click matches at most one branch.
			if (ok.getText().toString().equals(getResources().getString(R.string.button_02))) {
				if (airKiss != null) {
					airKiss.cancel(true);
				}
				layer.setVisibility(View.GONE);
			}
			if (ok.getText().toString().equals(getResources().getString(R.string.button_03))) {
				// 进行AirKiss配网
				layer_text.setText(R.string.text_37);
				progressBar.setVisibility(View.VISIBLE);
				ok.setVisibility(View.GONE);
				// The retry path reuses the text now in the fields, but unlike configure it
				// neither sends the AT command nor resets MainActivity.setNetwork.
				airKiss = new AirKissTask(this, new AirKissEncoder(wifi_name.getText().toString().trim(), wifi_pass.getText().toString().trim()));
				airKiss.execute();
				//AirKiss成功时回调
				airKiss.setAirKissSuccessListener(new AirKissTask.AirKissSuccessListener() {
					@Override
					public void AirKissSuccess() {
						airKiss.cancel(true);
						// 保存当前连接成功WiFi的ssid和pass
						MySharedPreference.saveMessage(NetworkActivity.this, "wifi_name",wifi_name.getText().toString().trim());
						MySharedPreference.saveMessage(NetworkActivity.this, "wifi_pass",wifi_pass.getText().toString().trim());
						// Here the done state is shown at once, without the wait used by the
						// configure path.
						layer_text.setText(R.string.text_41);
						ok.setText(R.string.button_02);
						progressBar.setVisibility(View.GONE);
						ok.setVisibility(View.VISIBLE);
						
						//关闭连接，以实现重连
						stopConnection();
					}
				});
				// AirKiss失败时回调
				airKiss.setAirKissFailListener(new AirKissTask.AirKissFailListener() {
					@Override
					public void AirKissFail() {
						airKiss.cancel(true);
						layer_text.setText(R.string.text_38);
						ok.setText(R.string.button_03);
						progressBar.setVisibility(View.GONE);
						ok.setVisibility(View.VISIBLE);
					}
				});
			}
			break;
		case R.id.configure:
			// The keyboard is hidden first so it does not cover the overlay that appears next.
			InputMethodManager imm_1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm_1.hideSoftInputFromWindow(wifi_pass.getWindowToken(), 0);
			// A password that is empty after trimming is rejected with a toast, and no AirKiss
			// task starts.
			if (wifi_pass.getText().toString().trim().equals("")) {
				toast.setText(R.string.text_36);
				toast.show();
			}else {
				// The command is sent only when MainActivity exists and its tcpPass flag is true.
				// It is built as the bytes of "AT+P4,", the single byte 53 and then ",".
				if (MainActivity.instance != null && MainActivity.instance.tcpPass) {
					try {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						// 待发命令
						os.write("AT+P4,".getBytes());
						os.write(53);
						os.write(",".getBytes());
						MainActivity.instance.send_01(os);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				layer_title.setText(R.string.text_05);
				layer.setVisibility(View.VISIBLE);
				// The cancel view is hidden along with ok, so while the task runs the only way out
				// is the close control, and that is blocked by the visible progress bar.
				layer_text.setVisibility(View.VISIBLE);
				layer_text.setText(R.string.text_37);
				progressBar.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.GONE);
				ok.setVisibility(View.GONE);
				//配网标志
				if (MainActivity.instance != null) {
					// Cleared before the task starts, so the failure path below can tell whether
					// it was set again while waiting.
					MainActivity.instance.setNetwork = false;
				}
				// 执行
				airKiss = new AirKissTask(this, new AirKissEncoder(wifi_name.getText().toString().trim(), wifi_pass.getText().toString().trim()));
				airKiss.execute();
				//AirKiss成功时回调
				airKiss.setAirKissSuccessListener(new AirKissTask.AirKissSuccessListener() {
					@Override
					public void AirKissSuccess() {
						airKiss.cancel(true);
						// 保存当前连接成功WiFi的ssid和pass
						MySharedPreference.saveMessage(NetworkActivity.this, "wifi_name",wifi_name.getText().toString().trim());
						MySharedPreference.saveMessage(NetworkActivity.this, "wifi_pass",wifi_pass.getText().toString().trim());
						// 等待连接
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								layer_text.setText(R.string.text_41);
								ok.setText(R.string.button_02);
								progressBar.setVisibility(View.GONE);
								ok.setVisibility(View.VISIBLE);
								// 停止连接
								stopConnection();
							}
						}, 10000);
					}
				});
				//AirKiss失败时回调
				airKiss.setAirKissFailListener(new AirKissTask.AirKissFailListener() {
					@Override
					public void AirKissFail() {
						airKiss.cancel(true);
						//失败时等待时间
						Handler handler = new Handler();
						// After a failure the overlay waits 20000 ms. If MainActivity.setNetwork
						// has become true by then, the attempt is treated as a success: the pair
						// is saved and the connection dropped. Otherwise the failure text and
						// retry label are shown.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (MainActivity.instance != null && MainActivity.instance.setNetwork) {
									// 保存当前连接WiFi的ssid和pass
									MySharedPreference.saveMessage(NetworkActivity.this, "wifi_name",wifi_name.getText().toString().trim());
									MySharedPreference.saveMessage(NetworkActivity.this, "wifi_pass",wifi_pass.getText().toString().trim());
									layer_text.setText(R.string.text_41);
									ok.setText(R.string.button_02);
									progressBar.setVisibility(View.GONE);
									ok.setVisibility(View.VISIBLE);
									
									// 停止连接
									stopConnection();
								}else {
									layer_text.setText(R.string.text_38);
									ok.setText(R.string.button_03);
									progressBar.setVisibility(View.GONE);
									ok.setVisibility(View.VISIBLE);
								}
							}
						}, 20000);
					}
				});
			}
			break;
		}
	}
	/**
	 * Does nothing when MainActivity.instance is null. It records pauseTime, then closes client,
	 * os, os_1 and is, each in its own try, so an exception from one (including a
	 * NullPointerException on an already-null field) does not skip the rest. Each finally nulls
	 * the field either way.
	 */
	private void stopConnection() {
		if (MainActivity.instance != null) {
			MainActivity.instance.pauseTime = System.currentTimeMillis();
			// 关闭套接字
			try {
				MainActivity.instance.client.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				MainActivity.instance.client = null;
			}
			// 关闭输出流
			try {
				MainActivity.instance.os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				MainActivity.instance.os = null;
			}
			// 关闭输出流
			try {
				MainActivity.instance.os_1.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				MainActivity.instance.os_1 = null;
			}
			// 关闭输入流
			try {
				MainActivity.instance.is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				MainActivity.instance.is = null;
			}
			// With tcpPass false the configure path sends no AT command. The reconnect thread is
			// interrupted and its reference cleared.
			MainActivity.instance.tcpPass = false;
			if (MainActivity.instance.tcp_reconnect != null) {
				MainActivity.instance.tcp_reconnect.interrupt();
				MainActivity.instance.tcp_reconnect = null;
			}
		}
	}
}
