package com.galvitec.qh9856c;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements View.OnClickListener {
	TextView cityTime, city, city_act, country, cancel, text_1, text_2, text_3, text_4, layer_title, layer_close, layer_text, time_mode_01, time_mode_02, time_mode_03, time_mode_04, time_mode_05, alarm_clock_aa, alarm_clock_a1, alarm_clock_a2,alarm_clock_a3, alarm_clock_bb, alarm_clock_b1, alarm_clock_b2, alarm_clock_b3, alarm_clock_c1, alarm_clock_c2, ring_bell_01, ring_bell_02, configure;
	TextView nav_1,nav_2,nav_3,nav_icon;
	Button ok, confirm;
	RadioButton t_C, t_F;
	LinearLayout cover, cover_s;
	RelativeLayout layer;
	ListView layer_listView;
	TimePicker timePicker, timePicker_view;
	ScrollView scrollView_01, scrollView_02, scrollView_03,scrollView_04;
	List<Map<String, Object>> listData = new ArrayList<>();
	AlertDialog.Builder builder;
	int currentApiVersion = Build.VERSION.SDK_INT;
	SimpleAdapter adapter;
	Socket client;
    DataOutputStream os;
    PrintWriter os_1;
    BufferedReader is;
    DialogLoading dialog;
    Toast toast;
    /**
     * HEARTBEAR is turned off when a configure request is sent. send_01_ok is false while that
     * request waits for a reply.
     */
    boolean tcpPass = false, HEARTBEAR = true, send_01_ok = true;
    Thread tcp_reconnect;
    String msgObj = "", region = "1";
    /**
     * frequency counts quick taps on city_act. clickEndTime is the time of the last tap in whole
     * seconds since the epoch.
     */
    int frequency = 1, clickEndTime = 0;
    boolean testMode = false;
    String cityTimeString = "", countryID;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_act :
		    if(testMode== false){
    		    Long yourmilisecond = new Date(System.currentTimeMillis()).getTime();
                Date yourDate = new Date(yourmilisecond);
                int clockTime = Integer.valueOf(String.valueOf(yourDate.getTime()/1000));
                int lengthTime = clockTime - clickEndTime;
                // Seconds are whole seconds, so a gap of 2 still counts as consecutive and a gap
                // of 3 or more restarts the count. The first tap always restarts it, because
                // clickEndTime starts at 0.
                if(lengthTime > 2){
                    frequency = 1;
                }else{
                    frequency = frequency + 1;
                }
                clickEndTime = clockTime;
                // Example: taps at 100, 101, 102 … 109 s give frequency 1 to 10, and the tenth tap
                // turns test mode on. A pause of 3 s in between starts again at 1.
                if(frequency == 10){
                    testMode = true;
                    frequency = 0;
                    builder.setMessage(R.string.open_test);
                    builder.setPositiveButton(R.string.confirm,null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
		    }else{
		        // Once test mode is on, this tap no longer counts and opens the test screen
		        // instead.
		        Intent i=new Intent(MainActivity.this, CityTestActivity.class);
				startActivity(i);
		    }
		    break;
		case R.id.configure:
			if(tcpPass == false){
				builder.setMessage(R.string.text_56);
				builder.setPositiveButton(R.string.confirm,null);
				AlertDialog alert = builder.create();
				alert.show();
			}else if(MySharedPreference.getMessage(MainActivity.this, "Country_value_e").toString().equals("")){
				toast.setText(R.string.text_62);
				toast.show();
			}else if(configure.getTextColors() != ColorStateList.valueOf(Color.BLACK)){
				// Set false before sending and not restored in this method.
				HEARTBEAR = false;
				// The grey background with black text marks a request in flight. The timeout
				// handler restores blue with white text.
				configure.setBackgroundColor(0xff999999);
				configure.setTextColor(Color.BLACK);
				// The device command is "AT+P1,<country>,<city>," with a trailing comma, built
				// from the stored English country and city values, not from the labels on screen.
				String weatherMessage = "AT+P1," + MySharedPreference.getMessage(MainActivity.this, "Country_value_e").toString() + "," + MySharedPreference.getMessage(MainActivity.this, "City_value_e").toString() + ",";
				try {
					dialog.show();
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					bout.write(weatherMessage.getBytes());
					send_01_ok = false;
					// Ten-second watchdog. send_01_ok is cleared just before this is posted, so a
					// flag that is still false when it fires is taken as a lost link. The Handler
					// is made on the UI thread, so the view updates below run there.
					new Handler().postDelayed(new Runnable(){  
					    @Override  
					    public void run() {  
					    	if(send_01_ok == false){
					    		dialog.cancel();
								// Each stream is closed in its own try so that one failing close
								// does not skip the rest. The finally blocks null every field
								// whatever happens.
								try {
					            	client.close();
					            } catch (Exception e) {
					                e.printStackTrace();
					            }finally{
					            	client = null;
					            }
								try {
					               os.close();
					            } catch (Exception e) {
					                e.printStackTrace();
					            }finally{
					            	os = null;
					            }
								try {
					               os_1.close();
					            } catch (Exception e) {
					                e.printStackTrace();
					            }finally{
					            	os_1 = null;
					            }
								try {
					               is.close();
					            } catch (Exception e) {
					                e.printStackTrace();
					            }finally{
					            	is = null;
					            }
								// Marks the link as down, which makes the next configure tap show
								// the text_56 dialog instead of sending.
								tcpPass = false;
								
								// Interrupting and dropping the reconnect thread leaves no retry
								// running after this timeout.
								if(tcp_reconnect != null){
				                	tcp_reconnect.interrupt();
				                	tcp_reconnect = null;
				                }
								
								nav_icon.setTextColor(0xff999999);
					        	configure.setBackgroundColor(0xff999999);
				    			configure.setTextColor(Color.BLACK);
					    	}
					    	// This check is separate from the one above. It also runs when
					    	// send_01_ok was set, and restores the blue button and shows text_59
					    	// whenever no reply text reached msgObj within the 10 s.
					    	if(msgObj.equals("")){
					    		dialog.cancel();
					    		configure.setBackgroundColor(0xff3b94bd);
				        		configure.setTextColor(Color.WHITE);
					    		toast.setText(R.string.text_59);
								toast.show();
					    	}
					    }  
					}, 10000);//milliseconds   
					// Sent after the timer is posted, so the 10 s count starts before the bytes go
					// out.
					send_01(bout);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs after the gates above whatever their result, so in test mode every configure
			// tap also clears cityTime and starts a lookup.
			if(testMode == true){
			    cityTime.setText("");
			    cityTimeString = "";
        	    if(tcpPass && !country.getText().toString().equals("") && !city.getText().toString().equals("")){
        	        String httpType="";
                    // An unset mode counts as 24-hour. Only the three listed 12-hour labels give
                    // "12"; any other stored text gives "24".
                    if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals("")){
                        httpType = "24";
                    }else if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals("12小时") || MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals("12小時") || MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals("12 h")){
                        httpType = "12";
                    }else{
                        httpType = "24";
                    }
                    // Argument order is URL, country, city, mode, matching params[0..3] in
                    // cityTime_MyTask.
                    new cityTime_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalVariable.HTTP_URL_CITY_TEST_HK, country.getText().toString(), city.getText().toString(), httpType);
                }
			}
			break;
		case R.id.confirm:
			layer.setVisibility(View.GONE);
        	confirm.setVisibility(View.GONE);
        	// The panel title was set from text_15 with the full-width colon removed, so the colon
        	// is removed here too before matching.
        	if(layer_title.getText().toString().contains(getResources().getString(R.string.text_15).replace("：", ""))){
        		String clockString = "";
        		String clockString_01 = "";
        		int clockFlag = 0;
	        	// Row index maps to weekday: 0 is Sunday through 6 is Saturday. Only indexes 0 to
	        	// 6 are read. With fewer rows, the keys for the missing days keep their old
	        	// values.
	        	for (int i = 0; i < listData.size(); i++){
	        		Map<String, Object> data_05 = listData.get(i);
	        		if(i == 0){
	        			// Every row must carry an "opt" value, because a missing one throws here.
	        			// "yes" means selected; anything else clears the saved day.
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_00", "1");
		        			clockString = clockString + "日, ";
		        			clockString_01 = clockString_01 + "Sun, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_00", "");
		        		}
	        		}
	        		if(i == 1){
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_01", "1");
		        			clockString = clockString + "一, ";
		        			clockString_01 = clockString_01 + "Mon, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_01", "");
		        		}
	        		}
	        		if(i == 2){
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_02", "1");
		        			clockString = clockString + "二, ";
		        			clockString_01 = clockString_01 + "Tue, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_02", "");
		        		}
	        		}
	        		if(i == 3){
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_03", "1");
		        			clockString = clockString + "三, ";
		        			clockString_01 = clockString_01 + "Wed, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_03", "");
		        		}
	        		}
	        		if(i == 4){
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_04", "1");
		        			clockString = clockString + "四, ";
		        			clockString_01 = clockString_01 + "Thu, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_04", "");
		        		}
	        		}
	        		if(i == 5){
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_05", "1");
		        			clockString = clockString + "五, ";
		        			clockString_01 = clockString_01 + "Fri, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_05", "");
		        		}
	        		}
	        		if(i == 6){
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_06", "1");
		        			clockString = clockString + "六, ";
		        			clockString_01 = clockString_01 + "Sat, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a3_06", "");
		        		}
	        		}
	        	}
	        	// clockFlag counts the selected days. 0 shows text_78, all 7 show text_80, and any
	        	// other count lists the days.
	        	if(clockFlag == 0){
	        		alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_78));
	        	}else if(clockFlag == 7){
	        		alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_80));
	        	}else if(getResources().getString(R.string.text_15).equals("alarm 1：")){
	        		// The regex drops only the final ", ". Example: Monday and Wednesday selected
	        		// gives "Mon, Wed".
	        		alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_79) + clockString_01.replaceAll("(, )$", ""));
	        	}else{
	        		alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_79) + clockString.replaceAll("(, )$", ""));
	        	}
        	}
        	if(layer_title.getText().toString().contains(getResources().getString(R.string.text_16).replace("：", ""))){
        		String clockString = "";
        		String clockString_01 = "";
        		int clockFlag = 0;
	        	for (int i = 0; i < listData.size(); i++){
	        		Map<String, Object> data_05 = listData.get(i);
	        		if(i == 0){
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_00", "1");
		        			clockString = clockString + "日, ";
		        			clockString_01 = clockString_01 + "Sun, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_00", "");
		        		}
	        		}
	        		if(i == 1){
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_01", "1");
		        			clockString = clockString + "一, ";
		        			clockString_01 = clockString_01 + "Mon, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_01", "");
		        		}
	        		}
	        		if(i == 2){
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_02", "1");
		        			clockString = clockString + "二, ";
		        			clockString_01 = clockString_01 + "Tue, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_02", "");
		        		}
	        		}
	        		if(i == 3){
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_03", "1");
		        			clockString = clockString + "三, ";
		        			clockString_01 = clockString_01 + "Wed, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_03", "");
		        		}
	        		}
	        		if(i == 4){
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_04", "1");
		        			clockString = clockString + "四, ";
		        			clockString_01 = clockString_01 + "Thu, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_04", "");
		        		}
	        		}
	        		if(i == 5){
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_05", "1");
		        			clockString = clockString + "五, ";
		        			clockString_01 = clockString_01 + "Fri, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_05", "");
		        		}
	        		}
	        		if(i == 6){
	        			if(data_05.get("opt").equals("yes")){
		        			clockFlag = clockFlag + 1;
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_06", "1");
		        			clockString = clockString + "六, ";
		        			clockString_01 = clockString_01 + "Sat, ";
		        		}else{
		        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b3_06", "");
		        		}
	        		}
	        	}
	        	if(clockFlag == 0){
	        		alarm_clock_bb.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_78));
	        	}else if(clockFlag == 7){
	        		alarm_clock_bb.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_80));
	        	}else if(getResources().getString(R.string.text_16).equals("alarm 2：")){
	        		alarm_clock_bb.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_79) + clockString_01.replaceAll("(, )$", ""));
	        	}else{
	        		alarm_clock_bb.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_79) + clockString.replaceAll("(, )$", ""));
	        	}
        	}
        	// Called once after both weekday blocks, whichever title matched.
        	setSendData_02();
        	break;
		case R.id.cancel:
			layer.setVisibility(View.GONE);
        	cancel.setVisibility(View.GONE);
			break;
		case R.id.ok:
			// Only acts when the button shows button_02 and the cancel button is hidden. The
			// button_03 case below uses the same test on cancel.
			if(ok.getText().toString().equals(getResources().getString(R.string.button_02)) && cancel.getVisibility() == View.GONE){
				layer.setVisibility(View.GONE);
	        	cancel.setVisibility(View.GONE);
	        	if(layer_title.getText().toString().contains(getResources().getString(R.string.text_15).replace("：", ""))){
	        		// getHour and getMinute exist only from API 23, so level 22 and below use
	        		// getCurrentHour and getCurrentMinute. Every picker read below branches the
	        		// same way.
	        		if(currentApiVersion > 22){
	        			// 12-hour display applies when the stored mode equals text_21. time_12
	        			// gets the padded hour, flag 1 and the ":mm" suffix.
	        			if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
	        				alarm_clock_a1.setText(time_12(String.format("%02d", timePicker_view.getHour()), 1, ":" + String.format("%02d", timePicker_view.getMinute())));
	        			}else{
	        				alarm_clock_a1.setText(String.format("%02d", timePicker_view.getHour()) + ":" + String.format("%02d", timePicker_view.getMinute()));
	        			}
	        		}else{
	        			if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
	        				alarm_clock_a1.setText(time_12(String.format("%02d", timePicker_view.getCurrentHour()), 1, ":" + String.format("%02d", timePicker_view.getCurrentMinute())));
	        			}else{
	        				alarm_clock_a1.setText(String.format("%02d", timePicker_view.getCurrentHour()) + ":" + String.format("%02d", timePicker_view.getCurrentMinute()));
	        			}
	        		}
	        		// Whatever the display mode, the stored value is always 24-hour "HH:mm",
	        		// zero-padded. Example: 7:05 PM is saved as "19:05".
	        		if(currentApiVersion > 22){
	        			String macValue = MySharedPreference.getMessage(MainActivity.this, "mac").toString();
        				// While connected, the time is also saved under a key suffixed with the
        				// stored mac value, alongside the plain key.
        				if(tcpPass == true){
        					MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a1_" + macValue, String.format("%02d", timePicker_view.getHour()) + ":" + String.format("%02d", timePicker_view.getMinute()));
        				}
	        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a1", String.format("%02d", timePicker_view.getHour()) + ":" + String.format("%02d", timePicker_view.getMinute()));
	        		}else{
	        			String macValue = MySharedPreference.getMessage(MainActivity.this, "mac").toString();
        				if(tcpPass == true){
        					MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a1_" + macValue, String.format("%02d", timePicker_view.getCurrentHour()) + ":" + String.format("%02d", timePicker_view.getCurrentMinute()));
        				}
	        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a1", String.format("%02d", timePicker_view.getCurrentHour()) + ":" + String.format("%02d", timePicker_view.getCurrentMinute()));
	        		}
					setSendData_02();
	        	}
	        	if(layer_title.getText().toString().contains(getResources().getString(R.string.text_16).replace("：", ""))){
	        		if(currentApiVersion > 22){
	        			if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
	        				alarm_clock_b1.setText(time_12(String.format("%02d", timePicker_view.getHour()), 1, ":" + String.format("%02d", timePicker_view.getMinute())));
	        			}else{
	        			    alarm_clock_b1.setText(String.format("%02d", timePicker_view.getHour()) + ":" + String.format("%02d", timePicker_view.getMinute()));
	        			}
	        		}else{
	        			if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
	        				alarm_clock_b1.setText(time_12(String.format("%02d", timePicker_view.getCurrentHour()), 1, ":" + String.format("%02d", timePicker_view.getCurrentMinute())));
	        			}else{
	        				alarm_clock_b1.setText(String.format("%02d", timePicker_view.getCurrentHour()) + ":" + String.format("%02d", timePicker_view.getCurrentMinute()));
	        			}
	        		}
	        		if(currentApiVersion > 22){
	        			String macValue = MySharedPreference.getMessage(MainActivity.this, "mac").toString();
        				if(tcpPass == true){
        					MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b1_" + macValue, String.format("%02d", timePicker_view.getHour()) + ":" + String.format("%02d", timePicker_view.getMinute()));
        				}
	        		    MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b1", String.format("%02d", timePicker_view.getHour()) + ":" + String.format("%02d", timePicker_view.getMinute()));
	        		}else{
	        			String macValue = MySharedPreference.getMessage(MainActivity.this, "mac").toString();
        				if(tcpPass == true){
        					MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b1_" + macValue, String.format("%02d", timePicker_view.getCurrentHour()) + ":" + String.format("%02d", timePicker_view.getCurrentMinute()));
        				}
	        			MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b1", String.format("%02d", timePicker_view.getCurrentHour()) + ":" + String.format("%02d", timePicker_view.getCurrentMinute()));
	        		}
					setSendData_02();
	        	}
	        	// The ring-bell panels use timePicker, not timePicker_view, and store only the
	        	// hour as two digits, for example "08". time_12 gets flag 0 and no suffix here.
	        	if(layer_title.getText().toString().contains(getResources().getString(R.string.text_32))){
	        		// cover_s may have been shown by the ring-bell panel in 12-hour English
	        		// layout, so it is hidden on OK.
	        		cover_s.setVisibility(View.GONE);
	        		if(currentApiVersion > 22){
	        			if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
	        				ring_bell_01.setText(time_12(String.format("%02d", timePicker.getHour()), 0, ""));
	        			}else{
	        				ring_bell_01.setText(String.format("%02d", timePicker.getHour()));
	        			}
	        		}else{
	        			if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
	        				ring_bell_01.setText(time_12(String.format("%02d", timePicker.getCurrentHour()), 0, ""));
	        			}else{
	        				ring_bell_01.setText(String.format("%02d", timePicker.getCurrentHour()));
	        			}
	        		}
	        		if(currentApiVersion > 22){
	        			MySharedPreference.saveMessage(MainActivity.this, "ring_bell_01", String.format("%02d", timePicker.getHour()));
	        			
	        		}else{
	        			MySharedPreference.saveMessage(MainActivity.this, "ring_bell_01", String.format("%02d", timePicker.getCurrentHour()));
	        		}
					setSendData_03();
	        	}
	        	if(layer_title.getText().toString().contains(getResources().getString(R.string.text_33))){
	        		cover_s.setVisibility(View.GONE);
	        		if(currentApiVersion > 22){
						if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
	        				ring_bell_02.setText(time_12(String.format("%02d", timePicker.getHour()), 0, ""));
	        			}else{
	        				ring_bell_02.setText(String.format("%02d", timePicker.getHour()));
	        			}
					}else{
						if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
	        				ring_bell_02.setText(time_12(String.format("%02d", timePicker.getCurrentHour()), 0, ""));
	        			}else{
	        				ring_bell_02.setText(String.format("%02d", timePicker.getCurrentHour()));
	        			}
					}
	        		if(currentApiVersion > 22){
	        			MySharedPreference.saveMessage(MainActivity.this, "ring_bell_02", String.format("%02d", timePicker.getHour()));
	        		}else{
	        			MySharedPreference.saveMessage(MainActivity.this, "ring_bell_02", String.format("%02d", timePicker.getCurrentHour()));
	        		}
					setSendData_03();
	        	}
			}
			if(ok.getText().toString().equals(getResources().getString(R.string.button_03)) && cancel.getVisibility() == View.GONE){
				new download_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalVariable.HTTP_URL + "/weather.php?way=download");
			}
			break;
		case R.id.text_1:
			region = "1";
			nav_title(text_1);
			scrollView_01.setVisibility(View.VISIBLE);
			break;
		case R.id.text_2:
			region = "2";
			nav_title(text_2);
			scrollView_02.setVisibility(View.VISIBLE);
			break;
		case R.id.text_3:
			region = "3";
			nav_title(text_3);
			scrollView_03.setVisibility(View.VISIBLE);
			break;
		case R.id.text_4:
			region = "4";
			nav_title(text_4);
			scrollView_04.setVisibility(View.VISIBLE);
			break;
		case R.id.time_mode_01:
			// removeAll(listData) empties the list in place, so the same list object is handed to
			// each new adapter.
			listData.removeAll(listData);
			listData.addAll(getDataSource_03());
    		// Only the "time" key of each row is shown, in R.id.place.
    		adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.list_text, new String[] {"time"}, new int[] {R.id.place});
    		layer_listView.setAdapter(adapter);
    		layer_title.setText(getResources().getString(R.string.text_19).replace("：", ""));
    		layer.setVisibility(View.VISIBLE);
    		layer_listView.setVisibility(View.VISIBLE);
    		cover.setVisibility(View.GONE);
        	timePicker.setVisibility(View.GONE);
        	timePicker_view.setVisibility(View.GONE);
    		layer_text.setVisibility(View.GONE);
    		// These panels have no OK button.
    		ok.setVisibility(View.GONE);
			break;
		case R.id.time_mode_02:
			listData.removeAll(listData);
			listData.addAll(getDataSource_04());
    		adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.list_text, new String[] {"time"}, new int[] {R.id.place});
    		layer_listView.setAdapter(adapter);
    		layer_title.setText(getResources().getString(R.string.text_20).replace("：", ""));
    		layer.setVisibility(View.VISIBLE);
    		layer_listView.setVisibility(View.VISIBLE);
    		cover.setVisibility(View.GONE);
        	timePicker.setVisibility(View.GONE);
        	timePicker_view.setVisibility(View.GONE);
    		layer_text.setVisibility(View.GONE);
    		ok.setVisibility(View.GONE);
			break;
		case R.id.time_mode_03:
			listData.removeAll(listData);
			listData.addAll(getDataSource_06());
    		adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.list_text, new String[] {"time"}, new int[] {R.id.place});
    		layer_listView.setAdapter(adapter);
    		layer_title.setText(getResources().getString(R.string.text_55).replace("：", ""));
    		layer.setVisibility(View.VISIBLE);
    		layer_listView.setVisibility(View.VISIBLE);
    		cover.setVisibility(View.GONE);
        	timePicker.setVisibility(View.GONE);
        	timePicker_view.setVisibility(View.GONE);
    		layer_text.setVisibility(View.GONE);
    		ok.setVisibility(View.GONE);
			break;
		case R.id.time_mode_04:
			listData.removeAll(listData);
			listData.addAll(getDataSource_07());
    		adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.list_text, new String[] {"time"}, new int[] {R.id.place});
    		layer_listView.setAdapter(adapter);
    		layer_title.setText(getResources().getString(R.string.text_67).replace("：", ""));
    		layer.setVisibility(View.VISIBLE);
    		layer_listView.setVisibility(View.VISIBLE);
    		cover.setVisibility(View.GONE);
        	timePicker.setVisibility(View.GONE);
        	timePicker_view.setVisibility(View.GONE);
    		layer_text.setVisibility(View.GONE);
    		ok.setVisibility(View.GONE);
			break;
		case R.id.time_mode_05:
			listData.removeAll(listData);
			listData.addAll(getDataSource_08());
    		adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.list_text, new String[] {"time"}, new int[] {R.id.place});
    		layer_listView.setAdapter(adapter);
    		layer_title.setText(getResources().getString(R.string.text_74).replace("：", ""));
    		layer.setVisibility(View.VISIBLE);
    		layer_listView.setVisibility(View.VISIBLE);
    		cover.setVisibility(View.GONE);
        	timePicker.setVisibility(View.GONE);
        	timePicker_view.setVisibility(View.GONE);
    		layer_text.setVisibility(View.GONE);
    		ok.setVisibility(View.GONE);
			break;
		case R.id.alarm_clock_a1:
			layer_title.setText(getResources().getString(R.string.text_15).replace("：", ""));
			layer.setVisibility(View.VISIBLE);
        	layer_text.setVisibility(View.GONE);
        	layer_listView.setVisibility(View.GONE);
        	cover.setVisibility(View.GONE);
        	timePicker.setVisibility(View.GONE);
        	timePicker_view.setVisibility(View.VISIBLE);
        	ok.setVisibility(View.VISIBLE);
        	// The stored value must be "HH:mm" with two numeric parts. An empty or other value
        	// throws on the split index or on Integer.valueOf.
        	String a1 = MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a1").toString();
        	String a1Split[] = a1.split(":");
        	// The picker follows the same 12/24-hour rule as the display, stored mode equal to
        	// text_21.
        	if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
        		timePicker_view.setIs24HourView(false);
        	}else{
        		timePicker_view.setIs24HourView(true);
        	}
        	if(currentApiVersion >22){
        		timePicker_view.setHour(Integer.valueOf(a1Split[0]));
	        	timePicker_view.setMinute(Integer.valueOf(a1Split[1]));
        	}else{
        		timePicker_view.setCurrentHour(Integer.valueOf(a1Split[0]));
	        	timePicker_view.setCurrentMinute(Integer.valueOf(a1Split[1]));
        	}
			break;
		case R.id.alarm_clock_a2:
			listData.removeAll(listData);
			listData.addAll(getDataSource_05());
    		adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.list_text, new String[] {"time"}, new int[] {R.id.place});
    		layer_listView.setAdapter(adapter);
    		layer_title.setText(getResources().getString(R.string.text_15).replace("：", ""));
    		layer.setVisibility(View.VISIBLE);
    		layer_listView.setVisibility(View.VISIBLE);
    		cover.setVisibility(View.GONE);
        	timePicker.setVisibility(View.GONE);
        	timePicker_view.setVisibility(View.GONE);
    		layer_text.setVisibility(View.GONE);
    		ok.setVisibility(View.GONE);
			break;
		case R.id.alarm_clock_a3:
			listData.removeAll(listData);
			listData.addAll(getDataSource_09());
			adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.date_list_text, new String[] {"time"}, new int[] {R.id.place}) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // Switch state and listener are bound only when a new row view is inflated. A
                    // recycled view keeps the listener of the position it was first made for.
                    if (convertView == null) {
                        convertView = View.inflate(MainActivity.this, R.layout.date_list_text, null);
                        Switch mSwitch = (Switch) convertView.findViewById(R.id.act);
                        if(listData.get(position).get("opt").equals("yes")){
                        	mSwitch.setChecked(true);
                        }else{
                        	mSwitch.setChecked(false);
                        }
                        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Writes into the same map object the confirm handler reads, so
                                // toggles take effect only when confirm is pressed.
                                Map<String, Object> data = listData.get(position);
                                if (isChecked) {
                                    data.put("opt", "yes");
                                } else {
                                	// Unchecked is stored as "", which the confirm handler treats
                                	// as not selected.
                                	data.put("opt", "");
                                }
                                listData.set(position, data);
                            }
                        });
                    }
                    return super.getView(position, convertView, parent);
                }
            };
			layer_listView.setAdapter(adapter);
    		layer_title.setText(getResources().getString(R.string.text_15).replace("：", ""));
    		layer.setVisibility(View.VISIBLE);
    		layer_listView.setVisibility(View.VISIBLE);
    		cover.setVisibility(View.GONE);
        	timePicker.setVisibility(View.GONE);
        	timePicker_view.setVisibility(View.GONE);
    		layer_text.setVisibility(View.GONE);
    		ok.setVisibility(View.GONE);
    		// Only the weekday panels show confirm. The confirm, cancel and layer_close handlers
    		// hide it again.
    		confirm.setVisibility(View.VISIBLE);
			break;
		case R.id.alarm_clock_b1:
			layer_title.setText(getResources().getString(R.string.text_16).replace("：", ""));
			layer.setVisibility(View.VISIBLE);
        	layer_text.setVisibility(View.GONE);
        	layer_listView.setVisibility(View.GONE);
        	cover.setVisibility(View.GONE);
        	timePicker.setVisibility(View.GONE);
        	timePicker_view.setVisibility(View.VISIBLE);
        	ok.setVisibility(View.VISIBLE);
        	String b1 = MySharedPreference.getMessage(MainActivity.this, "alarm_clock_b1").toString();
        	String b1Split[] = b1.split(":");
        	if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
				timePicker_view.setIs24HourView(false);
        	}else{
				timePicker_view.setIs24HourView(true);
        	}
        	if(currentApiVersion >22){
        		timePicker_view.setHour(Integer.valueOf(b1Split[0]));
	        	timePicker_view.setMinute(Integer.valueOf(b1Split[1]));
        	}else{
        		timePicker_view.setCurrentHour(Integer.valueOf(b1Split[0]));
	        	timePicker_view.setCurrentMinute(Integer.valueOf(b1Split[1]));
        	}
			break;
		case R.id.alarm_clock_b2:
			listData.removeAll(listData);
			listData.addAll(getDataSource_05());
			adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.list_text, new String[] {"time"}, new int[] {R.id.place});
			layer_listView.setAdapter(adapter);
    		layer_title.setText(getResources().getString(R.string.text_16).replace("：", ""));
    		layer.setVisibility(View.VISIBLE);
    		layer_listView.setVisibility(View.VISIBLE);
    		cover.setVisibility(View.GONE);
        	timePicker.setVisibility(View.GONE);
        	timePicker_view.setVisibility(View.GONE);
    		layer_text.setVisibility(View.GONE);
    		ok.setVisibility(View.GONE);
			break;
		case R.id.alarm_clock_b3:
			listData.removeAll(listData);
			listData.addAll(getDataSource_10());
			adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.date_list_text, new String[] {"time"}, new int[] {R.id.place}) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = View.inflate(MainActivity.this, R.layout.date_list_text, null);
                        Switch mSwitch = (Switch) convertView.findViewById(R.id.act);
                        if(listData.get(position).get("opt").equals("yes")){
                        	mSwitch.setChecked(true);
                        }else{
                        	mSwitch.setChecked(false);
                        }
                        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                Map<String, Object> data = listData.get(position);
                                if (isChecked) {
                                    data.put("opt", "yes");
                                } else {
                                	data.put("opt", "");
                                }
                                listData.set(position, data);
                            }
                        });
                    }
                    return super.getView(position, convertView, parent);
                }
            };
            layer_listView.setAdapter(adapter);
    		layer_title.setText(getResources().getString(R.string.text_16).replace("：", ""));
    		layer.setVisibility(View.VISIBLE);
    		layer_listView.setVisibility(View.VISIBLE);
    		cover.setVisibility(View.GONE);
        	timePicker.setVisibility(View.GONE);
        	timePicker_view.setVisibility(View.GONE);
    		layer_text.setVisibility(View.GONE);
    		ok.setVisibility(View.GONE);
    		confirm.setVisibility(View.VISIBLE);
			break;
		case R.id.alarm_clock_c1:
			try {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				bout.write("AT+P4,".getBytes());
				// Single raw byte 49 between the command and the comma. alarm_clock_c2 is the same
				// frame with byte 48.
				bout.write(49);
				bout.write(",".getBytes());
				send_01(bout);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.alarm_clock_c2:
			try {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				bout.write("AT+P4,".getBytes());
				// Same frame as alarm_clock_c1 except this byte.
				bout.write(48);
				bout.write(",".getBytes());
				send_01(bout);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ring_bell_01:
			layer_title.setText(R.string.text_32);
			layer.setVisibility(View.VISIBLE);
        	layer_text.setVisibility(View.GONE);
        	layer_listView.setVisibility(View.GONE);
        	cover.setVisibility(View.VISIBLE);
        	timePicker.setVisibility(View.VISIBLE);
        	timePicker_view.setVisibility(View.GONE);
        	ok.setVisibility(View.VISIBLE);
        	// Padding depends on the mode and language. 12-hour mode with English labels (text_19
        	// is "time mode：") swaps cover for cover_s and centres the picker.
        	if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
				timePicker.setIs24HourView(false);
				if(getResources().getString(R.string.text_19).equals("time mode：")){
					timePicker.setPadding(dp2px(MainActivity.this, 0), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 0), dp2px(MainActivity.this, 80));
					cover.setVisibility(View.GONE);
					cover_s.setVisibility(View.VISIBLE);
				}else{
					timePicker.setPadding(dp2px(MainActivity.this, 40), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 80));
					cover.setPadding(dp2px(MainActivity.this, 160), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 80));
				}
        	}else{
				timePicker.setIs24HourView(true);
				timePicker.setPadding(dp2px(MainActivity.this, 80), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 80));
				cover.setPadding(dp2px(MainActivity.this, 80), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 80));
        	}
        	if(currentApiVersion >22){
        		// The stored ring_bell_01 must parse as an integer. An empty value throws here.
        		timePicker.setHour(Integer.valueOf(MySharedPreference.getMessage(MainActivity.this, "ring_bell_01").toString()));
        	}else{
        		timePicker.setCurrentHour(Integer.valueOf(MySharedPreference.getMessage(MainActivity.this, "ring_bell_01").toString()));
        	}
			break;
		case R.id.ring_bell_02:
			layer_title.setText(R.string.text_33);
			layer.setVisibility(View.VISIBLE);
        	layer_text.setVisibility(View.GONE);
        	layer_listView.setVisibility(View.GONE);
        	cover.setVisibility(View.VISIBLE);
        	timePicker.setVisibility(View.VISIBLE);
        	timePicker_view.setVisibility(View.GONE);
        	ok.setVisibility(View.VISIBLE);
        	if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
				timePicker.setIs24HourView(false);
				if(getResources().getString(R.string.text_19).equals("time mode：")){
					timePicker.setPadding(dp2px(MainActivity.this, 0), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 0), dp2px(MainActivity.this, 80));
					cover.setVisibility(View.GONE);
					cover_s.setVisibility(View.VISIBLE);
				}else{
					timePicker.setPadding(dp2px(MainActivity.this, 40), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 80));
					cover.setPadding(dp2px(MainActivity.this, 160), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 80));
				}
        	}else{
				timePicker.setIs24HourView(true);
				timePicker.setPadding(dp2px(MainActivity.this, 80), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 80));
				cover.setPadding(dp2px(MainActivity.this, 80), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 15), dp2px(MainActivity.this, 80));
        	}
			if(currentApiVersion >22){
				// The stored ring_bell_02 must parse as an integer, as for ring_bell_01.
				timePicker.setHour(Integer.valueOf(MySharedPreference.getMessage(MainActivity.this, "ring_bell_02").toString()));
        	}else{
        		timePicker.setCurrentHour(Integer.valueOf(MySharedPreference.getMessage(MainActivity.this, "ring_bell_02").toString()));
        	}
			break;
		case R.id.layer_close:
			layer.setVisibility(View.GONE);
        	confirm.setVisibility(View.GONE);
        	// Also hides cover_s, which only the ring-bell panels show.
        	cover_s.setVisibility(View.GONE);
			break;
		case R.id.city:
			String langType = "";
			// The language label for the lookup comes from which translation of text_09 is active.
			// Anything other than English or Traditional Chinese falls back to Simplified Chinese.
			if(getResources().getString(R.string.text_09).equals("city：")){
				langType = "英文";
			}else if(getResources().getString(R.string.text_09).equals("都市：")){
				langType = "繁體中文";
			}else{
				langType = "简体中文";
			}
			// With no city chosen yet, the literal string "null" is sent instead of countryID.
			if(city.getText().toString().equals("")){
				new location_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, langType, "null");
			}else{
				new location_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, langType, countryID);
			}
			break;
		case R.id.country:
			// The country list is always requested with "null" as the parent id. The language
			// comes from text_08.
			if(getResources().getString(R.string.text_08).equals("country：")){
				new location_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "英文", "null");
			}else if(getResources().getString(R.string.text_08).equals("國家：")){
				new location_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "繁體中文", "null");
			}else{
				new location_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "简体中文", "null");
			}
			break;
		case R.id.nav_1:
			Intent i1=new Intent(MainActivity.this, ListActivity.class);
			startActivity(i1);
			break;
		case R.id.nav_2:
			// The name editor opens only when the nav_2 label is not blank.
			if(!nav_2.getText().toString().trim().equals("")){
				Intent i2=new Intent(MainActivity.this, EditNameActivity.class);
				startActivity(i2);
			}
			break;
		case R.id.nav_3:
			Intent i3=new Intent(MainActivity.this, NetworkActivity.class);
			startActivity(i3);
			break;
		case R.id.t_C:
			// "0" stores Celsius and t_F stores "1". Both push the setting through setSendData_03.
			MySharedPreference.saveMessage(MainActivity.this, "temperature", "0");
			setSendData_03();
			break;
		case R.id.t_F:
			MySharedPreference.saveMessage(MainActivity.this, "temperature", "1");
			setSendData_03();
			break;
		}
	}
	
	/**
	 * Posts the country, city and time mode to the URL in params[0] and keeps the reply in
	 * cityTimeString. Its country and city fields hide the activity's TextViews of the same names.
	 */
	private class cityTime_MyTask extends AsyncTask<String, Void, String> {
		String country = "", city = "", time_mode_val = "";
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
		
		@Override
		protected String doInBackground(String... params) {
			// Needs at least four params. Any of the last three being null returns "" without a
			// request.
			if(params[1] != null && params[2] != null && params[3] != null){
				country = params[1];
				city = params[2];
				time_mode_val = params[3];
				try {
					String[] param = new String[3];
					param[0] = "e_country:"+country;
					param[1] = "e_city:"+city;
					param[2] = "timeMode:"+time_mode_val;
					// Each form field is sent as "name:value". The third argument is the literal
					// string "null".
					return HttpService.httpPost(params[0],param,"null");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// An IOException also ends here, so callers see "" for both failure and skipped
			// requests.
			return "";
		}

	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        // Runs on the UI thread and overwrites cityTimeString even when the result is "".
	        cityTimeString = result;
	    }
	}
}
