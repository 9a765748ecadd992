/*
 * Runs the settings screen for a network clock and the link to it. A UDP listener thread started
 * in onCreate parses broadcast packets, records each device's address and MAC in text files and
 * prefs, and posts to UDP_Handler, which starts TCP_reconnect threads and retries every five
 * seconds until TCP_Handler reports the connection. Once connected, TCP_Handler asks the clock for
 * its settings with an AT+P4 frame, decodes the reply's comma-separated raw bytes into
 * MySharedPreference keys and calls readData to redraw the rows. User choices go the other way:
 * handlers save prefs, and setSendData_02 and setSendData_03 rebuild AT+P2 and AT+P3 frames from
 * those prefs and write them through send_01 on the shared socket stream. Worker threads and the
 * main thread share the socket fields, tcpPass, tcp_reconnect and HEARTBEAR, and the single
 * listData list backs every popup, whose item clicks are told apart by the popup title.
 */
package com.galvitec.qh9856c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the clock screen's views and network state; its handler turns a host address
 * found over UDP into repeated TCP connection attempts.
 * This is a settings screen backed by MySharedPreference strings. readData copies them into the
 * widgets and rewrites text values in the current UI language.
 */
@SuppressLint({"ResourceAsColor", "SetTextI18n","DefaultLocale","InflateParams"})
public class MainActivity extends Activity implements View.OnClickListener{

    // Static handle assigned to this in onCreate, so it always points at the most recently created
    // instance of this screen, including after onCreate is run again from the list handler.
    public static MainActivity instance = null;
    // Shared builder, made non-cancelable in onCreate; the language prompt, the configure prompt
    // and the test-mode alert each set their message and positive button on it again before
    // create(), so a button set by an earlier use stays on later dialogs unless that use replaces
    // it.
    AlertDialog.Builder builder;

    // One Toast reused through setText and show, so a new message replaces the text of the toast
    // already on screen instead of queuing a second toast behind it.
    Toast toast;
    WifiManager wifiManager;
    // TCP link to the clock, opened by TCP_reconnect on a worker thread; it is closed by
    // onDestroy, by the ten-second AT+P1 timeout in onClick and by the failure path of
    // TCP_reconnect, the last two also setting it to null.
    Socket client;
    // Name of the country and city data file kept under the app's external "record" directory;
    // download_MyTask writes it, while the list handler, onCreate, reminder and location_MyTask
    // read it back.
    String fileName = "wificlockdata.txt";
    // Text of the data file as read in onCreate and the list handler; download_MyTask replaces it
    // with freshly downloaded text, and its onPostExecute takes an empty value to mean no usable
    // data is stored yet.
    String fileRecord = "";// 文档的内容
    // Rows of the four tabs, the navigation bar and the popup layer; onCreate binds each one, and
    // most of them share onClick as their click listener, which picks an action by view id.
    TextView time_mode_01,time_mode_02,time_mode_03,time_mode_04,time_mode_05,country,city,text_1,text_2,text_3,
            text_4,alarm_clock_aa,alarm_clock_bb,alarm_clock_a1,alarm_clock_b1,alarm_clock_c1,alarm_clock_a2,alarm_clock_b2,alarm_clock_c2,alarm_clock_a3,
            alarm_clock_b3,ring_bell_01,ring_bell_02,city_act,layer_close,describe,layer_text,layer_title,nav_1,nav_2,nav_3;
    // timePicker picks only an hour, for the two ring_bell rows; timePicker_view picks hour and
    // minute, for alarms A and B. Both start in 24-hour view and are switched to 12-hour view when
    // the stored hour mode equals text_21.
    TimePicker timePicker,timePicker_view;
    // One scroll view per tab; nav_title hides all four, and the caller then makes the one for the
    // chosen region visible.
    ScrollView scrollView_01,scrollView_02,scrollView_03,scrollView_04;
    Button ok,confirm;
    ProgressBar progressBar;
    // Toggles for alarms A, B and c0, app sync and time correction; each listener stores "1" or
    // "0" under the pref key with the same name as the view.
    Switch correct_time_switch,alarm_clock_a0,alarm_clock_b0,synchro_switch,alarm_clock_c0;//设置选项
    RadioGroup temperature;
    RadioButton t_C,t_F;
    // temp_file is temp_udpServer.txt, the list of devices heard since onCreate emptied it; file
    // is the data file named by fileName.
    File  temp_file,file;// 文档
    // Overlays drawn with the hour picker; the ring_bell handlers show cover, or, for the 12-hour
    // view while the UI text is English, cover_s instead.
    LinearLayout cover,cover_s;
    // List inside the popup layer; its rows always come from listData, and its item click handler
    // picks a branch by the text currently in layer_title.
    ListView layer_listView;
    RelativeLayout layer;

    // UDP socket bound to port 65535 by the listener thread started in onCreate; onDestroy closes
    // it, and a non-null value keeps a rerun of onCreate from starting a second listener and
    // heartbeat.
    DatagramSocket udpServerSocket;
    // Raw byte stream over the clock socket, used by send_01 for every AT frame; set by
    // TCP_reconnect and set to null when the link is torn down, after which send_01 drops frames
    // without sending them.
    DataOutputStream os;
    // Line reader on the same socket; TCP_reconnect reads each reply line from it and hands it to
    // TCP_Handler.
    BufferedReader is;
    // Text writer over the same socket output, used only by send for the heartbeat line.
    PrintWriter os_1;
    AirKissTask airKiss;

    // A second back press within 2000 ms of this stamp leaves for the home screen in onKeyDown; a
    // slower press only refreshes the stamp.
    long exitTime = 0;// 按返回键退出应用程序，exitTime为退出的时间
    // Time the UDP listener last asked for a connection; further packets cannot trigger another
    // request until 10,000 ms have passed since this stamp.
    long pauseTime = 0;
    // Above 22 the TimePicker code uses getHour, getMinute, setHour and setMinute, which exist
    // from API 23; at 22 or below it uses the older getCurrentHour and setCurrentHour family.
    int currentApiVersion = Build.VERSION.SDK_INT;
    // One backing list shared by every popup list: each opener clears and refills it, the day-list
    // switches write their "opt" flag into its maps, and the confirm button reads those flags back
    // by row index.
    List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();// 数据
    // Adapter rebuilt each time a popup list opens, always over listData, with the key shown
    // chosen by the opener.
    SimpleAdapter adapter;//适配器

    // Clock address used by TCP_reconnect; UDP_Handler copies it from the "inetAddress" pref just
    // before the first connection attempt of each retry chain.
    String host = "";// WIFI钟 IP
    int port = 1029;// WIFI钟 端口
    // Thread making the current connection attempt; null means none is running, which both
    // UDP_Handler and the UDP listener require before they start a new one.
    Thread tcp_reconnect;
    TextView cancel;
    // Loading dialog shown while an AT+P1 request or the data download is pending; TCP_Handler,
    // the ten-second timeout and download_MyTask cancel it.
    DialogLoading dialog;
    // Configure button whose colours follow the link: blue with white text while connected and
    // idle, grey with black text when disconnected or while an AT+P1 request waits for its echo.
    TextView configure;

    //标志位_0
    // readData uses the per-device alarm times stored under "alarm_clock_a1_<mac>" and
    // "alarm_clock_b1_<mac>" only while this is true.
    boolean tcpPass=false;//发送TCP是否成功
    // Set true by the UDP listener when a packet reports status "1" for the same address already
    // saved in the "inetAddress" pref.
    boolean setNetwork=false;//是否需要重设网络
    // Cleared by setSendData_02, setSendData_03 and the configure request; the heartbeat thread
    // skips one beat while it is false and then sets it back, so a setting sent within the last
    // minute delays the next heartbeat by one period.
    boolean HEARTBEAR=true;//心跳包
    // False from the moment an AT+P1 request is sent until TCP_Handler sees the clock echo
    // "AT+P1"; the ten-second timer in onClick drops the whole link if it is still false by then.
    boolean send_01_ok=true;
    // Last trimmed line received from the clock; the 12-second timer after an AT+P1 echo clears
    // it, and the configure timeout treats an empty value as having no reply to show.
    String msgObj="";//发送信息
    // Holds an AT+P4 record that has not yet parsed, and the next line is appended to it; since
    // readLine ends a line at any line-break byte, a record cut by such a data byte can still
    // reach the parser in one piece.
    String tcpString="";
    // Tab shown, "1" to "4"; it starts at "1" and keeps its value across the onCreate reruns made
    // from the list handler, so the same tab stays open.
    String region="1";//地区
    // Count of quick taps on city_act; a gap of more than two seconds restarts it at 1, and
    // reaching ten turns on testMode.
    int frequency=1;
    // Second, counted from the epoch, of the previous city_act tap; the next tap measures its gap
    // from this value.
    int clickEndTime=0;
    TextView nav_icon;
    TextView cityTime;
    // Once on, city_act opens CityTestActivity and the configure button also asks the server for
    // the chosen city's time.
    boolean testMode=false;
    // City time text returned by cityTime_MyTask, shown in cityTime 12 seconds after the clock
    // echoes AT+P1 and cleared on disconnect.
    String cityTimeString="";
    // Country id chosen in the country list and restored in onCreate from the "Country_ID" pref;
    // the city row passes it to location_MyTask to list that country's cities.
    String countryID;

    // Main-thread handler for the UDP listener. Message 1 starts a connection to the saved address
    // only when no attempt is running, then checks every five seconds and restarts the attempt
    // while tcpPass stays false, for at most five attempts in one chain.
    Handler UDP_Handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://udp收到Host地址信息，开始连接服务器
                    if (tcp_reconnect==null){
                        // Removes every "/" so a value saved with a leading slash becomes a bare
                        // host name for the Socket constructor in TCP_reconnect.
                        host=MySharedPreference.getMessage(MainActivity.this, "inetAddress").toString().replace("/","");
                        tcp_reconnect=new TCP_reconnect();
                        tcp_reconnect.start();
                        // First check after 5000 ms; each nested runnable repeats it, so attempts
                        // start at 0, 5, 10, 15 and 20 seconds unless one has connected before its
                        // check runs.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                // tcpPass is set by TCP_Handler on this same main thread, so a
                                // success seen here ends the retry chain without any locking.
                                if (!tcpPass){
                                    // The old thread is interrupted and forgotten before the new
                                    // one starts, so the field always names the latest attempt.
                                    if (tcp_reconnect!=null){
                                        tcp_reconnect.interrupt();
                                        tcp_reconnect=null;
                                    }
                                    tcp_reconnect=new TCP_reconnect();
                                    tcp_reconnect.start();
                                    new Handler().postDelayed(new Runnable(){
                                        public void run() {
                                            if (!tcpPass){
                                                if (tcp_reconnect!=null){
                                                    tcp_reconnect.interrupt();
                                                    tcp_reconnect=null;
                                                }
                                                tcp_reconnect=new TCP_reconnect();
                                                tcp_reconnect.start();
                                                new Handler().postDelayed(new Runnable(){
                                                    public void run() {
                                                        if (!tcpPass){
                                                            if (tcp_reconnect!=null){
                                                                tcp_reconnect.interrupt();
                                                                tcp_reconnect=null;
                                                            }
                                                            tcp_reconnect=new TCP_reconnect();
                                                            tcp_reconnect.start();
                                                            // Fourth and last check; the attempt it may start is
                                                            // the final one, since no further check is scheduled
                                                            // after it.
                                                            new Handler().postDelayed(new Runnable(){
                                                                public void run() {
                                                                    if (!tcpPass){
                                                                        if (tcp_reconnect!=null){
                                                                            tcp_reconnect.interrupt();
                                                                            tcp_reconnect=null;
                                                                        }
                                                                        tcp_reconnect=new TCP_reconnect();
                                                                        tcp_reconnect.start();
                                                                    }
                                                                }
                                                            }, 1000*5);
                                                        }
                                                    }
                                                }, 1000*5);
                                            }
                                        }
                                    }, 1000*5);
                                }
                            }
                        }, 1000*5);
                    }
                    break;
            }
        }

    };

    // 处理 TCP 连接状态以及收到的设备数据
    Handler TCP_Handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Every message clears the city time line; it is shown again only by the 12-second
            // timer that follows an AT+P1 echo.
            cityTime.setText("");
            // Message 1 comes from TCP_reconnect once the socket and its three stream wrappers are
            // open.
            if (message.what == 1) {
                tcpPass = true;
                // Shows the device name the UDP listener saved for this clock.
                nav_2.setText(MySharedPreference.getMessage(MainActivity.this,"UDPname").toString());
                nav_icon.setTextColor(0xFF46C500);
                configure.setBackgroundColor(0xFF3B94BD);
                configure.setTextColor(0xFFFFFFFF);
                // One second after connecting, asks the clock for its current settings with
                // "AT+P4," plus byte 52, the ASCII digit 4, and a comma; the reply line is decoded
                // in the message 2 branch below.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            ByteArrayOutputStream send_bout = new ByteArrayOutputStream(); // 新建发送器
                            send_bout.write("AT+P4,".getBytes());
                            send_bout.write(52);
                            send_bout.write(",".getBytes());
                            send_01(send_bout);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
                Log.i("==>> ", "==>> 连接成功");
            }
            // Message 2 carries one cleaned reply line, or null when the stream ended or a read
            // failed.
            if (message.what == 2) {
                // A null line means the link is gone: the partial record, loading dialog, connect
                // thread and city time are all reset and the icon and configure button turn grey.
                if (message.obj == null) {
                    tcpString = "";
                    dialog.cancel();
                    tcpPass = false;
                    // Dropping the thread reference lets the UDP listener trigger a new connection
                    // on the clock's next broadcast.
                    if (tcp_reconnect != null) {
                        tcp_reconnect.interrupt();
                        tcp_reconnect = null;
                    }
                    nav_icon.setTextColor(0xFF999999);
                    configure.setBackgroundColor(0xFF999999);
                    configure.setTextColor(0xFF000000);
                    cityTimeString = "";
                    Log.i("==>> ", "==>> 连接断开");
                } else {
                    Log.i("==>> ", "收到信息 ==>> " + message.obj.toString().trim());
                    // An earlier AT+P4 record that did not parse is put in front of this line, so
                    // the pieces are decoded together.
                    if(!tcpString.equals("")){
                        message.obj = tcpString + message.obj.toString().trim();
                    }
                    msgObj = message.obj.toString().trim();
                    // The clock's echo of an AT+P1 request, with or without a leading backslash;
                    // it sets send_01_ok so the ten-second timeout does not drop the link.
                    if(message.obj.toString().trim().equals("AT+P1") || message.obj.toString().trim().equals("\\AT+P1")){
                        send_01_ok = true;
                        // Twelve seconds after the echo the loading dialog closes, the configure
                        // button turns active again, msgObj is cleared and any city time fetched
                        // in test mode is shown.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                dialog.cancel();
                                configure.setBackgroundColor(0xFF3B94BD);
                                configure.setTextColor(0xFFFFFFFF);
                                msgObj = "";
                                cityTime.setText(cityTimeString);
                            }
                        }, 12000);
                    }
                    // Only a line containing AT+P4 and longer than 30 characters is decoded; it is
                    // kept in tcpString until a full parse succeeds.
                    if (message.obj.toString().trim().contains("AT+P4") && message.obj.toString().trim().length()>30) {// 解析设备返回的数据
                        tcpString = "";
                        tcpString = message.obj.toString().trim();

                        // toByteArray serializes the String, and Java serialization writes a
                        // stream header followed by the text in modified UTF-8, where the
                        // character U+0000 becomes the two bytes 0xC0 0x80.
                        byte[] byteText = toByteArray(message.obj);

                        // Rebuilds the bytes with each -64, -128 pair folded back into one 0,
                        // since that pair is how serialization wrote a zero character. Example:
                        // 44, -64, -128, 44 becomes 44, 0, 44.
                        ByteArrayOutputStream bArr = new ByteArrayOutputStream();
                        for(int i=0;i < byteText.length;i++){// 替换 byte 中值为 -ffffffc0 ffffff80 为 0
                            if(i < byteText.length-1){
                                // The extra step of i skips the second byte of the pair; the last
                                // byte is copied as is because nothing follows it.
                                if(byteText[i] == -64 && byteText[i+1] == -128){
                                    bArr.write(0);
                                    i = i+1;
                                }else{
                                    bArr.write(byteText[i]);
                                }
                            }else{
                                bArr.write(byteText[i]);
                            }
                        }
                        byte[] bytes = bArr.toByteArray();
                        bArr.reset();
                        // Field bounds: one to ten are the positions of the 3rd to the 12th comma,
                        // and each field is the bytes between two recorded commas. A position
                        // stays 0 when the record has fewer commas.
                        int count = 0;
                        int one = 0;
                        int two = 0;
                        int three = 0;
                        int four = 0;
                        int five = 0;
                        int six = 0;
                        int seven = 0;
                        int eight = 0;
                        int nine = 0;
                        int ten = 0;
                        for(int j = 0; j < bytes.length;j++){
                            // Counts comma bytes (44) from the start of the serialized bytes,
                            // header included.
                            if(bytes[j] == ",".getBytes()[0]){
                                count++; if(count == 3){ one = j; } if(count == 4){ two = j; }if(count == 5){ three = j; }if(count == 6){ four = j; }
                                if(count == 7){ five = j; }if(count == 8){ six = j; }if(count == 9){ seven = j; }if(count == 10){ eight = j; }
                                if(count == 11){ nine = j; }if(count == 12){ ten = j; }
                                // An alarm field holds three raw bytes, and a minute or weekday byte
                                // may be 44; a comma after its third byte steps over them.
                                if((count == 4 || count == 5) && j+4 < bytes.length && bytes[j+4] == ",".getBytes()[0]){ j += 3; }
                            }
                        }
                        Log.i("==>> ", "获取设备数据 ==>> "+ Arrays.toString(bytes));
                        // Decodes only when the 11th comma exists and the checked fields are not
                        // empty; otherwise nothing is saved and tcpString keeps the record for the
                        // next line.
                        if(nine != 0 && two-one > 1 && five-four > 1 && six-five > 1 && seven-six > 1
                                && nine-eight > 1 && bytes.length-nine > 1){
                            // Field after the 3rd comma: its first byte holds alarm A in bit 0 and
                            // alarm B in bit 1, the coding setSendData_02 sends. Example: 2 saves
                            // a0 "0" and b0 "1"; values above 3 change neither pref.
                            byte[] alarm_clock_a0;
                            alarm_clock_a0 = new byte[two-one-1];
                            System.arraycopy(bytes, one+1, alarm_clock_a0, 0, two-one-1);
                            if(alarm_clock_a0[0] == 0){
                                MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a0","0");
                                MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b0","0");
                            }
                            if(alarm_clock_a0[0] == 1){
                                MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a0","1");
                                MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b0","0");
                            }
                            if(alarm_clock_a0[0] == 2){
                                MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a0","0");
                                MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b0","1");
                            }
                            if(alarm_clock_a0[0] == 3){
                                MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a0","1");
                                MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b0","1");
                            }
                            // Field after the 4th comma is alarm A as exactly three raw bytes,
                            // hour, minute and weekday mask; a field of any other length leaves
                            // the alarm A prefs unchanged.
                            int length = three-two-1;
                            byte[] alarm_clock_a1 = new byte[length];
                            if(length == 3) {
                                System.arraycopy(bytes, two + 1, alarm_clock_a1, 0, three - two - 1);
                                if(alarm_clock_a1.length == 1){ alarm_clock_a1 = new byte[]{alarm_clock_a1[0],0,0}; }
                                // Saved as 24-hour "HH:mm" text, the form setSendData_02 parses.
                                // Example: bytes 7 and 5 become "07:05".
                                MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a1",
                                        String.format("%02d",Byte.valueOf(alarm_clock_a1[0])) + ":" + String.format("%02d",Byte.valueOf(alarm_clock_a1[1])));
                                // getBooleanArray lists bits high first, so index 7 is bit 0
                                // (Sunday, a3_00) and index 1 is bit 6 (a3_06); bit 7 is not read.
                                // Example: mask 65 sets a3_00 and a3_06 to "1" and the other five
                                // days to "".
                                if(getBooleanArray(alarm_clock_a1[2]).length == 8){
                                    if(getBooleanArray(alarm_clock_a1[2])[7] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_00","1"); }
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_00",""); }
                                    if(getBooleanArray(alarm_clock_a1[2])[6] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_01","1"); }
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_01",""); }
                                    if(getBooleanArray(alarm_clock_a1[2])[5] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_02","1"); }
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_02",""); }
                                    if(getBooleanArray(alarm_clock_a1[2])[4] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_03","1"); }
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_03",""); }
                                    if(getBooleanArray(alarm_clock_a1[2])[3] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_04","1"); }
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_04",""); }
                                    if(getBooleanArray(alarm_clock_a1[2])[2] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_05","1"); }
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_05",""); }
                                    if(getBooleanArray(alarm_clock_a1[2])[1] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_06","1"); }
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a3_06",""); }
                                }

                            }
                            // Alarm B after the 5th comma, decoded the same way into the b1 and
                            // b3_00 to b3_06 keys.
                            int length1 = four-three-1;
                            byte[] alarm_clock_b1 = new byte[length1];
                            if(length1 == 3) {
                                System.arraycopy(bytes, three + 1, alarm_clock_b1, 0, four - three - 1);
                                if(alarm_clock_b1.length == 1){ alarm_clock_b1 = new byte[]{alarm_clock_b1[0],0,0}; }
                                MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b1",
                                        String.format("%02d",Byte.valueOf(alarm_clock_b1[0])) + ":" + String.format("%02d",Byte.valueOf(alarm_clock_b1[1])));
                                if(getBooleanArray(alarm_clock_b1[2]).length == 8){
                                    if(getBooleanArray(alarm_clock_b1[2])[7] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_00","1"); }
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_00",""); }
                                    if(getBooleanArray(alarm_clock_b1[2])[6] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_01","1"); }
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_01",""); }
                                    if(getBooleanArray(alarm_clock_b1[2])[5] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_02","1");}
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_02",""); }
                                    if(getBooleanArray(alarm_clock_b1[2])[4] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_03","1"); }
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_03",""); }
                                    if(getBooleanArray(alarm_clock_b1[2])[3] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_04","1"); }
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_04",""); }
                                    if(getBooleanArray(alarm_clock_b1[2])[2] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_05","1"); }
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_05",""); }
                                    if(getBooleanArray(alarm_clock_b1[2])[1] == 1){ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_06","1"); }
                                    else{ MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b3_06",""); }
                                }
                            }
                            // Field after the 6th comma: 0 saves text_21, which readData treats as
                            // the 12-hour label, and any other value saves text_22; setSendData_03
                            // sends the same 0 for text_21.
                            int length2 = five-four-1;
                            byte[] time_mode_01 = new byte[length2];
                            System.arraycopy(bytes, four+1, time_mode_01, 0, five-four-1);
                            if(time_mode_01[0] == 0){
                                MySharedPreference.saveMessage(MainActivity.this,"time_mode_01",getResources().getString(R.string.text_21));
                            }else{
                                MySharedPreference.saveMessage(MainActivity.this,"time_mode_01",getResources().getString(R.string.text_22));
                            }

                            // Field after the 7th comma: 0, 1 and 2 save text_17, text_23 and
                            // text_24, the order setSendData_03 encodes; any other value keeps the
                            // old pref.
                            int length3 = six-five-1;
                            byte[] time_mode_02 = new byte[length3];
                            System.arraycopy(bytes, five+1, time_mode_02, 0, six-five-1);
                            if(time_mode_02[0] == 0){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_02",getResources().getString(R.string.text_17)); }
                            if(time_mode_02[0] == 1){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_02",getResources().getString(R.string.text_23)); }
                            if(time_mode_02[0] == 2){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_02",getResources().getString(R.string.text_24)); }

                            // Field after the 8th comma is the temperature unit, saved as its
                            // decimal value; readData checks Fahrenheit only for "1".
                            int length4 = seven-six-1;
                            byte[] layout_temperature = new byte[length4];
                            System.arraycopy(bytes, six+1, layout_temperature, 0, seven-six-1);
                            MySharedPreference.saveMessage(MainActivity.this,"temperature",""+layout_temperature[0]);

                            // Field after the 9th comma: time-correction flag and the two ring
                            // hours. Missing bytes default to 7 and 18 (07 is an octal literal
                            // equal to 7). Example: bytes 1, 6 become 1, 6, 18 and save "1", "06"
                            // and "18".
                            int length5 = eight-seven-1;
                            byte[] time_mode_04 = new byte[length5];
                            System.arraycopy(bytes, seven+1, time_mode_04, 0, eight-seven-1);
                            if(length5 == 0){ time_mode_04 = new byte[]{0,07,18}; }
                            if(time_mode_04.length == 1){ time_mode_04 = new byte[]{time_mode_04[0],07,18}; }
                            if(time_mode_04.length == 2){ time_mode_04 = new byte[]{time_mode_04[0],time_mode_04[1],18}; }
                            MySharedPreference.saveMessage(MainActivity.this,"correct_time_switch",""+time_mode_04[0]);
                            MySharedPreference.saveMessage(MainActivity.this,"ring_bell_01",String.format("%02d",Byte.valueOf(time_mode_04[1])));
                            MySharedPreference.saveMessage(MainActivity.this,"ring_bell_02",String.format("%02d",Byte.valueOf(time_mode_04[2])));

                            // Field after the 10th comma: display mode 0 to 3 saves text_57,
                            // text_58, text_64 or text_65, the reverse of the lang byte in
                            // setSendData_03.
                            int length6 = nine-eight-1;
                            byte[] time_mode_05 = new byte[length6];
                            System.arraycopy(bytes, eight+1, time_mode_05, 0, nine-eight-1);
                            if(time_mode_05[0] == 0){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_03",getResources().getString(R.string.text_57)); }
                            if(time_mode_05[0] == 1){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_03",getResources().getString(R.string.text_58)); }
                            if(time_mode_05[0] == 2){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_03",getResources().getString(R.string.text_64)); }
                            if(time_mode_05[0] == 3){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_03",getResources().getString(R.string.text_65)); }

                            // Field after the 11th comma, copied up to two bytes before the end;
                            // only its first byte is saved. When nothing is left to copy, the
                            // one-byte array keeps its 0 and "0" is saved.
                            byte[] alarm_clock_c0 = new byte[1];
                            if(bytes.length-nine-2 > 0){ alarm_clock_c0 = new byte[bytes.length-nine-2]; }
                            System.arraycopy(bytes, nine+1, alarm_clock_c0, 0, bytes.length-nine-2);
                            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_c0",""+alarm_clock_c0[0]);

                            // Field after the 12th comma up to the end: 0 saves text_75 and 1
                            // saves text_76, matching the boot-screen byte that setSendData_03
                            // sends.
                            byte[] time_mode_05_ = new byte[1];
                            if(bytes.length-ten-1 > 0){ time_mode_05_ = new byte[bytes.length-ten-1]; }
                            System.arraycopy(bytes, ten+1, time_mode_05_, 0, bytes.length-ten-1);
                            if(time_mode_05_[0] == 0){
                                MySharedPreference.saveMessage(MainActivity.this,"time_mode_05",getResources().getString(R.string.text_75));
                            }
                            if(time_mode_05_[0] == 1){
                                MySharedPreference.saveMessage(MainActivity.this,"time_mode_05",getResources().getString(R.string.text_76));
                            }

                            // readData redraws every row from the prefs just written; clearing
                            // tcpString afterwards makes the next line start a new record.
                            readData();
                            tcpString = "";
                        }
                    }
                }
            }
            // Message 3 means TCP_reconnect failed with an IOException; the state is reset as for
            // a closed link, except that cityTimeString and tcpString are left as they are.
            if (message.what == 3) {
                dialog.cancel();
                tcpPass = false;
                if (tcp_reconnect != null) {
                    tcp_reconnect.interrupt();
                    tcp_reconnect = null;
                }
                nav_icon.setTextColor(0xFF999999);
                configure.setBackgroundColor(0xFF999999);
                configure.setTextColor(0xFF000000);
                Log.i("==>> ", "==>> 连接断开");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // The stored language code en, s_ch or t_ch is applied before setContentView inflates the
        // layout; any other stored value leaves the current language in place.
        super.onCreate(savedInstanceState);
        //当获取的当前语言时，直接更改系统的语言类型
        if (MySharedPreference.getMessage(MainActivity.this,"language").toString().equals("en")){
            Library.setdefaultLanguage(MainActivity.this, "en");
        }
        if (MySharedPreference.getMessage(MainActivity.this,"language").toString().equals("s_ch")){
            Library.setdefaultLanguage(MainActivity.this, "s_ch");
        }
        if (MySharedPreference.getMessage(MainActivity.this,"language").toString().equals("t_ch")){
            Library.setdefaultLanguage(MainActivity.this, "t_ch");
        }
        setContentView(R.layout.activity_main);
        // Builder, loading dialog and reusable toast are created before any handler, task or
        // listener below can use them.
        builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        dialog = new DialogLoading(MainActivity.this);
        dialog.setCancelable(false);
        toast = Toast.makeText(MainActivity.this, null, Toast.LENGTH_LONG);
        instance = this ;
        // 底层布局
        layer = findViewById(R.id.layer) ;
        // 左上角
        nav_1 = findViewById(R.id.nav_1);
        nav_2 = findViewById(R.id.nav_2);
        // 右上角
        nav_3 = findViewById(R.id.nav_3);
        // 当前选项指示ICON
        nav_icon = findViewById(R.id.nav_icon);
        // 导航选项
        text_1 = findViewById(R.id.text_1);
        text_2 = findViewById(R.id.text_2);
        text_3 = findViewById(R.id.text_3);
        text_4 = findViewById(R.id.text_4);
        // 大布局
        scrollView_01 = findViewById(R.id.scrollView_01);
        scrollView_02 = findViewById(R.id.scrollView_02);
        scrollView_03 = findViewById(R.id.scrollView_03);
        scrollView_04 = findViewById(R.id.scrollView_04);
        // 底部
        progressBar = findViewById(R.id.progressBar) ;
        configure = findViewById(R.id.configure);  // 配网 “按下自动搜索转发器”
        cityTime = findViewById(R.id.cityTime);
        ok = findViewById(R.id.ok);
        confirm = findViewById(R.id.confirm);

        // 选择按钮
        alarm_clock_a0 = findViewById(R.id.alarm_clock_a0);
        alarm_clock_b0 = findViewById(R.id.alarm_clock_b0);
        alarm_clock_c0 = findViewById(R.id.alarm_clock_c0);
        // 是否与APP同步
        synchro_switch = findViewById(R.id.synchro_switch);
        correct_time_switch = findViewById(R.id.correct_time_switch);

        // 弹层标题
        layer_title = findViewById(R.id.layer_title);
        // 弹层关闭
        layer_close = findViewById(R.id.layer_close);
        // 弹层文预留
        layer_text = findViewById(R.id.layer_text);
        cancel = findViewById(R.id.cancel);
        // 国家 弹层内容
        country = findViewById(R.id.country);
        city_act = findViewById(R.id.city_act);
        city = findViewById(R.id.city);
        // 闹钟

        alarm_clock_a1 = findViewById(R.id.alarm_clock_a1);
        alarm_clock_a2 = findViewById(R.id.alarm_clock_a2);
        alarm_clock_a3 = findViewById(R.id.alarm_clock_a3);
        alarm_clock_aa = findViewById(R.id.alarm_clock_aa);

        alarm_clock_b1 = findViewById(R.id.alarm_clock_b1);
        alarm_clock_b2 = findViewById(R.id.alarm_clock_b2);
        alarm_clock_b3 = findViewById(R.id.alarm_clock_b3);
        alarm_clock_bb = findViewById(R.id.alarm_clock_bb);

        alarm_clock_c1 = findViewById(R.id.alarm_clock_c1);
        alarm_clock_c2 = findViewById(R.id.alarm_clock_c2);

        time_mode_01 = findViewById(R.id.time_mode_01);
        time_mode_02 = findViewById(R.id.time_mode_02);
        time_mode_03 = findViewById(R.id.time_mode_03);
        time_mode_04 = findViewById(R.id.time_mode_04);
        time_mode_05 = findViewById(R.id.time_mode_05);

        cover = findViewById(R.id.cover);
        cover_s = findViewById(R.id.cover_s);

        timePicker = findViewById(R.id.timePicker);
        timePicker_view = findViewById(R.id.timePicker_view);

        ring_bell_01 = findViewById(R.id.ring_bell_01);
        ring_bell_02 = findViewById(R.id.ring_bell_02);

        // section 4
        describe = findViewById(R.id.describe);
        temperature = findViewById(R.id.temperature);
        t_C = findViewById(R.id.t_C);
        t_F = findViewById(R.id.t_F);

        layer_listView = findViewById(R.id.layer_listView);

        // 隐私声明
        String str = describe.getText().toString();
        // Start of the clickable tail of the privacy text: the last 11 characters, or the last 18
        // when the UI is English as tested below. Example: a 50-character English text makes
        // characters 32 to 49 the link.
        int index = str.length()-11;
        // 初始加载参数

        if (getResources().getString(R.string.text_67).equals("语言选择：")){
            time_mode_04.setText(R.string.text_68);
        }else if (getResources().getString(R.string.text_67).equals("language：")){
            time_mode_04.setText(R.string.text_70);
            index = str.length()-18;
        }else if (getResources().getString(R.string.text_67).equals("語言選擇：")){
            time_mode_04.setText(R.string.text_69);
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // Tapping the tail opens the agreement page through an ACTION_VIEW intent.
        spannableStringBuilder.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalVariable.HTTP_AGREEMENT));
                startActivity(intent);
            }
        }, index, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new NoUnderline(), index, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF999999), index, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
        // highlight hides the tap colour over the link.
        describe.setHighlightColor(getResources().getColor(android.R.color.transparent));
        describe.setMovementMethod(LinkMovementMethod.getInstance());
        describe.setText(spannableStringBuilder);

        // tcpPass starts false, so this only takes effect when onCreate runs again from the list
        // handler while the clock is connected.
        if (tcpPass){
            nav_icon.setTextColor(0xFF46C500) ;
            configure.setBackgroundColor(0xFF3B94BD);
            configure.setTextColor(0xFFFFFFFF);
        }
        // Shows the tab for region; on a rerun of onCreate the tab the user last picked stays
        // selected.
        if (region.equals("1")){
            nav_title(text_1);
            scrollView_01.setVisibility(View.VISIBLE);
        }
        if (region.equals("2")){
            nav_title(text_2);
            scrollView_02.setVisibility(View.VISIBLE);
        }
        if (region.equals("3")){
            nav_title(text_3);
            scrollView_03.setVisibility(View.VISIBLE);
        }
        if (region.equals("4")){
            nav_title(text_4);
            scrollView_04.setVisibility(View.VISIBLE);
        }
        // 图标
        Typeface type= Typeface.createFromAsset(getAssets(), "FontAwesome.ttf");
        nav_icon.setTypeface(type) ;
        nav_icon.setText("\uF1EB") ;

        // 去掉滑动至界面底部或界面顶部或左右滑动，却出现边缘着色效果的问题
        scrollView_01.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView_02.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView_03.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView_04.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 导航标题
        nav_1.setOnClickListener(this);
        nav_2.setOnClickListener(this);
        nav_3.setOnClickListener(this);

        // 导航选项
        text_1.setOnClickListener(this);
        text_2.setOnClickListener(this);
        text_3.setOnClickListener(this);
        text_4.setOnClickListener(this);
        // 弹层关闭
        layer_close.setOnClickListener(this);
        // 底部 “按下自动搜索转发器” “进入时间校正模式”
        configure.setOnClickListener(this);
        ok.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);

        country.setOnClickListener(this);
        city_act.setOnClickListener(this);
        city.setOnClickListener(this);
        // 摄氏或华斯

        t_C.setOnClickListener(this);
        t_F.setOnClickListener(this);

        // 闹钟
        alarm_clock_a1.setOnClickListener(this);
        alarm_clock_a2.setOnClickListener(this);
        alarm_clock_a3.setOnClickListener(this);

        alarm_clock_b1.setOnClickListener(this);
        alarm_clock_b2.setOnClickListener(this);
        alarm_clock_b3.setOnClickListener(this);

        alarm_clock_c1.setOnClickListener(this);
        alarm_clock_c2.setOnClickListener(this);

        // 时间模式
        time_mode_01.setOnClickListener(this);
        time_mode_02.setOnClickListener(this);
        time_mode_03.setOnClickListener(this);
        time_mode_04.setOnClickListener(this);
        time_mode_05.setOnClickListener(this);

        // 铃声长短
        ring_bell_01.setOnClickListener(this);
        ring_bell_02.setOnClickListener(this);

        // Pickers default to 24-hour view; the alarm and ring handlers switch them to 12-hour view
        // when the stored hour mode is text_21.
        timePicker.setIs24HourView(true);
        timePicker_view.setIs24HourView(true);
        // 列表框 点击事件
        layer_listView.setSelector(R.color.cccccc);
        // One click handler for every popup list; because listData is shared, the lists are told
        // apart only by which resource text the title contains, and several branches may run for
        // one click.
        layer_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // The popup closes before the choice is applied.
                layer.setVisibility(View.GONE);

                // Rows are the HashMaps built by the get*List methods, and every value put in them
                // is a String.
                HashMap<String, String> item = (HashMap<String, String>) layer_listView.getItemAtPosition(position);
                if (item != null)
                {
                    // 国家
                    if (layer_title.getText().toString().contains(getResources().getString(R.string.text_29)))
                    {
                        // Country pick: saves the id, the name shown and the English name, which
                        // the AT+P1 request later sends to the clock.
                        countryID = item.get("id");
                        country.setText(item.get("country").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this, "Country_value", country.getText().toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this, "Country_value_e", item.get("e_country").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this, "Country_ID", countryID) ;

                        // Reads the data file so the country's first city can be set as its
                        // default city.
                        File file = new File(getExternalFilesDir("record"), fileName) ;
                        if (file.exists())
                        {
                            try
                            {
                                FileInputStream fis = new FileInputStream(file);
                                InputStreamReader isr = new InputStreamReader(fis);
                                BufferedReader br = new BufferedReader(isr); // 用来包装缓冲流
                                String data = null;
                                while ((data = br.readLine()) != null)
                                {
                                    fileRecord = fileRecord + data;
                                }
                                br.close();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        if (!fileRecord.equals("")){
                            // Splits off the country array with the same separator location_MyTask
                            // uses; without a second part nothing is changed.
                            String []file_arr = fileRecord.split("\\|\\|\\*\\*\\*\\*\\*\\*\\*\\*\\*\\*\\|\\|");
                            if (file_arr.length > 1 && !file_arr[1].equals("")) {
                                try {
                                    JSONArray jsonArray = new JSONArray(file_arr[1]);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // The matching country's "city" value is a JSON array
                                        // stored as a string, so it is parsed a second time.
                                        if (jsonObject.getString("countryid").equals(countryID)) {
                                            JSONArray jsonArray_array = new JSONArray(jsonObject.getString("city"));

                                            // The city name follows the UI language, told apart by
                                            // the text_09 label; the simplified Chinese name is
                                            // set first as the fallback.
                                            city.setText(jsonArray_array.getJSONObject(0).getString("s_city"));
                                            if (getResources().getString(R.string.text_09).equals("city：")){
                                                city.setText(jsonArray_array.getJSONObject(0).getString("e_city"));
                                            }
                                            if (getResources().getString(R.string.text_09).equals("城市：")){
                                                city.setText(jsonArray_array.getJSONObject(0).getString("s_city"));
                                            }
                                            if (getResources().getString(R.string.text_09).equals("都市：")){
                                                city.setText(jsonArray_array.getJSONObject(0).getString("t_city"));
                                            }

                                            // City_value keeps the name shown; City_value_e keeps
                                            // the English name used in the AT+P1 request.
                                            MySharedPreference.saveMessage(MainActivity.this, "City_value", city.getText().toString());
                                            MySharedPreference.saveMessage(MainActivity.this, "City_value_e", jsonArray_array.getJSONObject(0).getString("e_city"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // 城市
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_30)))
                    {
                        // City pick: the row text with spaces turned into "/" is matched against
                        // the English, simplified and traditional names of the country's cities.
                        String countryID = item.get("id");
                        String countryCity = item.get("city").toString().replace(" ", "/");

                        File file = new File(MainActivity.this.getExternalFilesDir("record"), fileName) ;
                        if (file.exists()) {
                            try {
                                FileInputStream fis = new FileInputStream(file);
                                InputStreamReader isr = new InputStreamReader(fis);
                                BufferedReader br = new BufferedReader(isr); // 用来包装缓冲流
                                String data = null;
                                while ((data = br.readLine()) != null) {
                                    fileRecord = fileRecord + data;
                                }
                                br.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!fileRecord.equals("")){
                            String []file_arr = fileRecord.split("\\|\\|\\*\\*\\*\\*\\*\\*\\*\\*\\*\\*\\|\\|");
                            if (file_arr.length > 1 && !file_arr[1].equals("")) {
                                try {
                                    JSONArray jsonArray = new JSONArray(file_arr[1]);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (jsonObject.getString("countryid").equals(countryID)) {

                                            JSONArray jsonArray_array = new JSONArray(jsonObject.getString("city"));
                                            for (int j = 0; j < jsonArray_array.length(); j++) {
                                                // Example: a row reading "A B" matches a city whose
                                                // English, simplified or traditional name is "A/B".
                                                if (jsonArray_array.getJSONObject(j).getString("e_city").equals(countryCity) ||
                                                        jsonArray_array.getJSONObject(j).getString("s_city").equals(countryCity) ||
                                                        jsonArray_array.getJSONObject(j).getString("t_city").equals(countryCity)
                                                ) {

                                                    city.setText(jsonArray_array.getJSONObject(j).getString("s_city"));
                                                    if (getResources().getString(R.string.text_09).equals("city：")){
                                                        city.setText(jsonArray_array.getJSONObject(j).getString("e_city"));
                                                    }
                                                    if (getResources().getString(R.string.text_09).equals("城市：")){
                                                        city.setText(jsonArray_array.getJSONObject(j).getString("s_city"));
                                                    }
                                                    if (getResources().getString(R.string.text_09).equals("都市：")){
                                                        city.setText(jsonArray_array.getJSONObject(j).getString("t_city"));
                                                    }

                                                    MySharedPreference.saveMessage(MainActivity.this, "City_value", city.getText().toString());
                                                    MySharedPreference.saveMessage(MainActivity.this, "City_value_e", jsonArray_array.getJSONObject(j).getString("e_city"));
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Runs after the lookup above for the same title, so the row text with "/" is
                    // what finally stays in the city view and City_value, while City_value_e keeps
                    // the English name found above.
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_30)))
                    {
                        String countryID = item.get("id");
                        city.setText(item.get("city").toString().replace(" ", "/")) ;
                        MySharedPreference.saveMessage(MainActivity.this, "City_value", city.getText().toString()) ;
                    }

                    // 闹钟
                    // A
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_15).replace("：","")))
                    {
                        // Alarm A repeat choice: the row text is shown and saved, then the full
                        // alarm frame is sent.
                        alarm_clock_a2.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a2",alarm_clock_a2.getText().toString());
                        setSendData_02() ;
                    }
                    // B
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_16).replace("：","")))
                    {
                        // Alarm B repeat choice, handled the same way as alarm A.
                        alarm_clock_b2.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b2",alarm_clock_b2.getText().toString());
                        setSendData_02() ;
                    }
                    //time_mode_01
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_19).replace("：","")))
                    {
                        // Hour mode change: saved and sent, then onCreate runs again so every row,
                        // including alarm and ring times, is redrawn in the new hour format.
                        time_mode_01.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"time_mode_01",time_mode_01.getText().toString());
                        setSendData_03() ;
                        onCreate(null);
                    }
                    //time_mode_02
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_20).replace("：","")))
                    {
                        // Date format choice; setSendData_03 maps the saved label text to its
                        // byte.
                        time_mode_02.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"time_mode_02",time_mode_02.getText().toString());
                        setSendData_03() ;
                    }

                    //time_mode_03
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_55).replace("：","")))
                    {
                        // Display mode choice, sent with the other general settings in the AT+P3
                        // frame.
                        time_mode_03.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"time_mode_03",time_mode_03.getText().toString());
                        setSendData_03() ;
                    }
                    //time_mode_04
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_67).replace("：","")))
                    {
                        // Language choice: the label is saved, then a dialog asks for
                        // confirmation.
                        time_mode_04.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"time_mode_04",time_mode_04.getText().toString());

                        builder.setMessage(R.string.text_71);
                        builder.setNegativeButton(R.string.cancels, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel still applies the chosen language, but the screen is not
                                // rebuilt right away.
                                if (time_mode_04.getText().toString().equals("中文简体")){
                                    Library.setdefaultLanguage(MainActivity.this, "s_ch");
                                }
                                if (time_mode_04.getText().toString().equals("中文繁體")){
                                    Library.setdefaultLanguage(MainActivity.this, "t_ch");
                                }
                                if (time_mode_04.getText().toString().equals("English")){
                                    Library.setdefaultLanguage(MainActivity.this,"en");
                                }
                            }
                        });
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (time_mode_04.getText().toString().equals("中文简体")){
                                    Library.setdefaultLanguage(MainActivity.this, "s_ch");
                                }
                                if (time_mode_04.getText().toString().equals("中文繁體")){
                                    Library.setdefaultLanguage(MainActivity.this, "t_ch");
                                }
                                if (time_mode_04.getText().toString().equals("English")){
                                    Library.setdefaultLanguage(MainActivity.this,"en");
                                }
                                // Confirm applies the language and reruns onCreate so the views
                                // take the new strings.
                                onCreate(null);
                            }
                        });
                        // This local dialog hides the loading dialog field inside this block only.
                        AlertDialog dialog = builder.create();
                        dialog.show();

                    }

                    //time_mode_05
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_74).replace("：","")))
                    {
                        // Boot screen choice, sent with the general settings.
                        time_mode_05.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"time_mode_05",time_mode_05.getText().toString());
                        setSendData_03() ;
                    }
                }
            }
        });

        // Calls to setChecked from readData fire this listener too when they change the state, so
        // restoring the rows can send an alarm frame; with no connection send_01 drops it.
        alarm_clock_a0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a0","1") ;
                else
                    MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a0","0") ;

                setSendData_02() ;
            }
        });

        // Alarm B toggle, same as A; the two toggles are combined into the single status byte of
        // setSendData_02.
        alarm_clock_b0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b0","1") ;
                else
                    MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b0","0") ;

                setSendData_02() ;
            }
        });

        // c0 toggle; its value goes out as the last byte of the alarm frame.
        alarm_clock_c0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_c0","1") ;
                else
                    MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_c0","0") ;

                setSendData_02() ;
            }
        });

        // 是否与APP同步
        synchro_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked){
                    MySharedPreference.saveMessage(MainActivity.this,"synchro_switch","1") ;
                }
                else{
                    MySharedPreference.saveMessage(MainActivity.this,"synchro_switch","0") ;
                }
            }
        });
        // 是否时间校正
        correct_time_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked){
                    MySharedPreference.saveMessage(MainActivity.this,"correct_time_switch","1") ;
                }
                else{
                    MySharedPreference.saveMessage(MainActivity.this,"correct_time_switch","0") ;
                }
                setSendData_03() ;
            }
        });

        // 国家
        countryID = MySharedPreference.getMessage(MainActivity.this,"Country_ID").toString() ;
        country.setText(MySharedPreference.getMessage(MainActivity.this,"Country_value").toString()) ;
        city.setText(MySharedPreference.getMessage(MainActivity.this,"City_value").toString()) ;

        // readData runs after the listeners are attached, so its setChecked calls reach them.
        readData();

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // 判断 txt 是否存在
        file = new File(MainActivity.this.getExternalFilesDir("record"), fileName) ;
        if (file.exists()){
            try
            {
                FileInputStream fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr); // 用来包装缓冲流
                String data = null;
                while ((data = br.readLine()) != null)
                {
                    fileRecord = fileRecord + data;
                }
                br.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (fileRecord.equals("")){
                reminder();
            }
        }else
        {
            reminder();
        }
        // A fresh download starts on every create; the thread pool executor lets it run alongside
        // the other AsyncTasks instead of waiting in the default serial queue.
        new download_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,GlobalVariable.HTTP_URL_JSON+"?way=download") ;

        // Shows the saved device name, if one has been saved.
        if (!MySharedPreference.getMessage(MainActivity.this,"UDPname").toString().equals(""))
        {
            nav_2.setText(MySharedPreference.getMessage(MainActivity.this,"UDPname").toString());
        }


        // temp_udpServer.txt is emptied here, so it lists only the devices heard since this
        // create.
        temp_file = new File(MainActivity.this.getExternalFilesDir("record"), "temp_udpServer.txt") ;
        new FileService().saveContent_txt(MainActivity.this,"temp_udpServer.txt","");

        // udpServerSocket is set once the listener runs, so a redraw that calls onCreate again
        // starts no second listener or heartbeat.
        if (!tcpPass && udpServerSocket == null)
        {
            // TCP 未连通时监听 UDP 广播
            new Thread()
            {
                @Override
                public void run()
                {
                    // Packets longer than 1024 bytes are cut to this size by receive.
                    byte[] bytes = new byte[1024] ;
                    try
                    {
                        // Binding fails when the port is taken; the SocketException then ends this
                        // thread and the field stays null, so a later rerun of onCreate tries
                        // again.
                        udpServerSocket = new DatagramSocket(65535) ;
                        DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length) ;
                        // onDestroy closes the socket; receive then throws a SocketException,
                        // which the inner IOException catch logs, and this check ends the loop.
                        while (!isDestroyed())
                        {
                            {
                                try
                                {
                                    udpServerSocket.receive(datagramPacket);
                                    String res = new String(datagramPacket.getData(), 0, datagramPacket.getLength());
                                    // 过滤转发器
                                    final String[] res_ip = res.split("\"");
                                    // Packets with fewer than five parts or a fifth part shorter
                                    // than two characters are skipped.
                                    if (res_ip.length < 5 || res_ip[4].length() < 2)
                                    {
                                        continue;
                                    }
                                    // 接收到的IP
                                    final String  inetAddress =res_ip[1];
                                    // 连接状态
                                    if (res_ip[4].substring(1, 2).equals("1")){
                                        if (MySharedPreference.getMessage(MainActivity.this,"inetAddress").toString().equals(inetAddress)){
                                            setNetwork = true;
                                        }
                                    }


                                    //转发器MAC - 剔除"\\" "/" " "
                                    String mac_address = res_ip[3].replace("\\","").replaceAll("\\\\", "").replaceAll("/", "").replaceAll(" ", "") ;
                                    String []str_mac = mac_address.split(":") ;
                                    // Needs six parts, with at least two characters in the first
                                    // and the last.
                                    if (str_mac.length < 6 || str_mac[0].length() < 2 || str_mac[5].length() < 2)
                                    {
                                        continue;
                                    }
                                    // Keeps the last two characters of the first part and the
                                    // first two of the last, cutting off text joined to either
                                    // end. Example: xAA:BB:CC:DD:EE:FFy becomes AA:BB:CC:DD:EE:FF.
                                    str_mac[0] = str_mac[0].substring(str_mac[0].length()-2,str_mac[0].length()) ;
                                    str_mac[5] = str_mac[5].substring(0,2) ;
                                    mac_address = str_mac[0]+":" +str_mac[1]+":" +str_mac[2]+":" +str_mac[3]+":" +str_mac[4]+":" +str_mac[5] ;
                                    // 存储
                                    final String txt_name = "udpServer.txt";
                                    // udpServer.txt keeps one entry per MAC across sessions, each
                                    // with its latest address.
                                    JSONArray jsonArray = new JSONArray();
                                    JSONObject jsonObject = new JSONObject() ;
                                    try
                                    {
                                        jsonObject.put("inetAddress", inetAddress);
                                        jsonObject.put("mac",mac_address);
                                        // Device name is a fixed prefix plus the last two MAC
                                        // octets.
                                        jsonObject.put("UDPname","9856C_"+str_mac[4]+":"+str_mac[5]);
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    // 当前检测到的 IP MAC
                                    jsonArray.put(jsonObject);

                                    File file = new File(MainActivity.this.getExternalFilesDir("record"), txt_name) ;
                                    // No file yet: it is created with this one device.
                                    if (!file.exists()){
                                        new FileService().saveContent_txt(MainActivity.this,txt_name,jsonArray.toString());

                                    }else
                                    {
                                        String fileRecord_01 = "" ;
                                        try
                                        {
                                            FileInputStream fis = new FileInputStream(file);
                                            InputStreamReader isr = new InputStreamReader(fis);
                                            BufferedReader br = new BufferedReader(isr); // 用来包装缓冲流
                                            String data = null;
                                            while ((data = br.readLine()) != null)
                                            {
                                                fileRecord_01 = fileRecord_01 + data;
                                            }
                                            br.close();
                                        }
                                        catch (IOException e)
                                        {
                                            e.printStackTrace();
                                        }

                                        // An existing list gets the address of a known MAC updated
                                        // or the new device appended; both paths write the whole
                                        // list back.
                                        if (!fileRecord_01.equals("")) {
                                            try
                                            {
                                                JSONArray jsonArray_array = new JSONArray(fileRecord_01);
                                                boolean reset = true;
                                                for (int i = 0; i < jsonArray_array.length(); i++)
                                                {
                                                    JSONObject jsonObject_01 = jsonArray_array.getJSONObject(i);
                                                    // 相同的IP MAC
                                                    if (jsonObject_01.getString("mac").equals(mac_address)) {
                                                        jsonObject_01.put("inetAddress", inetAddress);
                                                        reset = false;
                                                    }
                                                }

                                                if (reset == true)
                                                {
                                                    jsonArray_array.put(jsonObject);
                                                    new FileService().saveContent_txt(MainActivity.this,txt_name,jsonArray_array.toString());
                                                }else
                                                {
                                                    new FileService().saveContent_txt(MainActivity.this,txt_name,jsonArray_array.toString());
                                                }
                                            }catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }else
                                        {
                                            // Empty file: overwritten with this one device.
                                            new FileService().saveContent_txt(MainActivity.this,txt_name,jsonArray.toString());
                                        }
                                    }

                                    // The session list only adds unseen MACs; a known entry keeps
                                    // the address it was first heard with.
                                    String fileRecord_02 = "" ;
                                    if (!temp_file.exists())
                                    {
                                        new FileService().saveContent_txt(MainActivity.this,"temp_udpServer.txt",jsonArray.toString());
                                    }else
                                    {
                                        try
                                        {
                                            FileInputStream fis = new FileInputStream(temp_file);
                                            InputStreamReader isr = new InputStreamReader(fis);
                                            BufferedReader br = new BufferedReader(isr); // 用来包装缓冲流
                                            String data = null;
                                            while ((data = br.readLine()) != null)
                                            {
                                                fileRecord_02 = fileRecord_02 + data;
                                            }
                                            br.close();
                                        } catch (IOException e)
                                        {
                                            e.printStackTrace();
                                        }

                                        if (fileRecord_02.equals("")){
                                            new FileService().saveContent_txt(MainActivity.this,"temp_udpServer.txt",jsonArray.toString());
                                        }else
                                        {
                                            try
                                            {
                                                JSONArray jsonArray_01 = new JSONArray(fileRecord_02) ;
                                                boolean reset = true ;
                                                for (int i = 0;i<jsonArray_01.length();i++){
                                                    JSONObject jsonObject_01 = jsonArray_01.getJSONObject(i) ;
                                                    if (jsonObject_01.getString("mac").equals(mac_address)){
                                                        reset = false ;
                                                    }

                                                }

                                                if (reset == true){
                                                    jsonArray_01.put(jsonObject) ;
                                                    new FileService().saveContent_txt(MainActivity.this,"temp_udpServer.txt",jsonArray_01.toString());
                                                }
                                            }catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // Connects only when no attempt is running, at least 10
                                    // seconds have passed since the last request, and either no
                                    // clock is saved yet or this packet's MAC is the saved one;
                                    // once a MAC is saved, other clocks never start a connection.
                                    Log.i("==>> ","接收到 IP ==>> "+inetAddress+"  ; mac ==> "+mac_address);

                                    // 首次进入 & 重连状态
                                    if ( tcp_reconnect == null
                                            && (System.currentTimeMillis()-pauseTime>10000)
                                            && (MySharedPreference.getMessage(MainActivity.this,"mac").toString().equals("")
                                               || MySharedPreference.getMessage(MainActivity.this,"mac").toString().equals(mac_address)))
                                    {
                                        // Address, MAC and name are saved only when the packet's
                                        // address differs from the saved one.
                                        if (MySharedPreference.getMessage(MainActivity.this,"inetAddress").toString().equals(inetAddress) == false)
                                        {
                                            MySharedPreference.saveMessage(MainActivity.this,"inetAddress",inetAddress);
                                            MySharedPreference.saveMessage(MainActivity.this,"mac",mac_address) ;
                                            MySharedPreference.saveMessage(MainActivity.this,"UDPname","9856C_"+str_mac[4]+":"+str_mac[5]);
                                        }
                                        // pauseTime is stamped before the wait, so the 10-second
                                        // window counts from here; the two-second sleep blocks
                                        // this listener as well.
                                        pauseTime = System.currentTimeMillis() ;
                                        sleep(2000);
                                        Message message = new Message();
                                        message.what = 1;
                                        // The message hands the connect request to the main
                                        // thread, where UDP_Handler reads the saved address.
                                        UDP_Handler.sendMessage(message);
                                    }
                                }
                                catch (IOException e)
                                {
                                    // A failed receive or file write is logged and the loop goes
                                    // on to the next packet.
                                    e.printStackTrace();
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    catch (SocketException e)
                    {
                        e.printStackTrace();
                    }
                }
            }.start();

            // 心跳 轮询维护连接
            new Thread()
            {
                @Override
                public void run()
                {
                    // Each minute, sends the heartbeat line when connected and no setting was sent
                    // since the last tick.
                    while (!isDestroyed())
                    {
                        if (tcpPass && HEARTBEAR)
                        {
                            send("HEARTBEAR") ;
                        }
                        // Re-armed after every tick, so one settings send suppresses at most one
                        // heartbeat.
                        HEARTBEAR = true;
                        try
                        {
                            // The 60-second sleep sets the heartbeat period; the exit test runs
                            // only between sleeps, so the thread can outlive the activity by up to
                            // a minute.
                            sleep(60000);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The UDP and heartbeat loops end once the activity is destroyed; closing the sockets
        // wakes the UDP loop and ends the TCP read loop.
        if (udpServerSocket != null)
        {
            udpServerSocket.close();
        }
        try
        {
            if (client != null)
            {
                client.close();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

	@Override
	public void onClick(View v) {
		// One listener for every clickable view, picking the action by view id.
		switch (v.getId()) {
		case R.id.city_act :
		    if(testMode== false){
                // Seconds since the epoch, turned into an int through a String.
                int clockTime = Integer.valueOf(String.valueOf(System.currentTimeMillis()/1000));
                int lengthTime = clockTime - clickEndTime;
                // A gap over two seconds restarts the count. Example: taps at seconds 100, 101 and
                // 103 give 1, 2, 3; a tap at 107 restarts at 1.
                if(lengthTime > 2){
                    frequency = 1;
                }else{
                    frequency = frequency + 1;
                }
                clickEndTime = clockTime;
                // The tenth quick tap turns on test mode and resets the count.
                if(frequency == 10){
                    testMode = true;
                    frequency = 0;
                    builder.setMessage(R.string.open_test);
                    builder.setPositiveButton(R.string.confirm,null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
		    }else{
		        // In test mode each tap opens the city test screen.
		        Intent i=new Intent(MainActivity.this, CityTestActivity.class);
				startActivity(i);
		    }
		    break;
		case R.id.configure:
			// Three gates: a prompt when not connected, a toast when no English country name is
			// stored, else the AT+P1 request.
			if(tcpPass == false){
				builder.setMessage(R.string.text_56);
				builder.setPositiveButton(R.string.confirm,null);
				AlertDialog alert = builder.create();
				alert.show();
			}else if(MySharedPreference.getMessage(MainActivity.this, "Country_value_e").toString().equals("")){
				toast.setText(R.string.text_62);
				toast.show();
			}else if(configure.getTextColors() != ColorStateList.valueOf(Color.BLACK)){
				// The button is greyed and the heartbeat skipped while the request waits.
				HEARTBEAR = false;
				configure.setBackgroundColor(0xff999999);
				configure.setTextColor(Color.BLACK);
				// Frame text: "AT+P1," then the English country and city names, each followed by a
				// comma, such as "AT+P1,C,X,".
				String weatherMessage = "AT+P1," + MySharedPreference.getMessage(MainActivity.this, "Country_value_e").toString() + "," + MySharedPreference.getMessage(MainActivity.this, "City_value_e").toString() + ",";
				try {
					dialog.show();
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					bout.write(weatherMessage.getBytes());
					// Set false before the timer and the send, so an echo arriving early still
					// clears it.
					send_01_ok = false;
					// Ten seconds later: if no echo came, the socket and streams are closed and
					// the link marked lost; separately, if msgObj is empty, the button is
					// re-enabled and text_59 shown.
					new Handler().postDelayed(new Runnable(){  
					    @Override  
					    public void run() {  
					    	if(send_01_ok == false){
					    		dialog.cancel();
								try {
					            	// Closing the socket makes the read loop in TCP_reconnect fail
					            	// and leave.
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
								tcpPass = false;
								
								// Dropping the thread lets the next broadcast start a new
								// connection.
								if(tcp_reconnect != null){
				                	tcp_reconnect.interrupt();
				                	tcp_reconnect = null;
				                }
								
								nav_icon.setTextColor(0xff999999);
					        	configure.setBackgroundColor(0xff999999);
				    			configure.setTextColor(Color.BLACK);
					    	}
					    	if(msgObj.equals("")){
					    		dialog.cancel();
					    		configure.setBackgroundColor(0xff3b94bd);
				        		configure.setTextColor(Color.WHITE);
					    		toast.setText(R.string.text_59);
								toast.show();
					    	}
					    }  
					}, 10000);//milliseconds   
					// Sent after the timer is set, on send_01's own thread.
					send_01(bout);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Test mode also asks the server for the city's local time, shown after the clock
			// echoes the request.
			if(testMode == true){
			    cityTime.setText("");
			    cityTimeString = "";
        	    if(tcpPass && !country.getText().toString().equals("") && !city.getText().toString().equals("")){
        	        String httpType="";
                    // Hour format for the server: "12" for any language's 12-hour label, "24"
                    // otherwise, including an unset mode.
                    if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals("")){
                        httpType = "24";
                    }else if(MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals("12小时") || MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals("12小時") || MySharedPreference.getMessage(MainActivity.this, "time_mode_01").toString().equals("12 h")){
                        httpType = "12";
                    }else{
                        httpType = "24";
                    }
                    new cityTime_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalVariable.HTTP_URL_CITY_TEST_HK, country.getText().toString(), city.getText().toString(), httpType);
                }
			}
			break;
		case R.id.confirm:
			// Confirm closes a day list and commits the switches of its seven rows.
			layer.setVisibility(View.GONE);
        	confirm.setVisibility(View.GONE);
        	// Rows run Sunday to Saturday at indexes 0 to 6, the order getAlarmADayList builds,
        	// and map to a3_00 to a3_06.
        	if(layer_title.getText().toString().contains(getResources().getString(R.string.text_15).replace("：", ""))){
        		String clockString = "";
        		String clockString_01 = "";
        		int clockFlag = 0;
	        	for (int i = 0; i < listData.size(); i++){
	        		Map<String, Object> data_05 = listData.get(i);
	        		if(i == 0){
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
	        	// Summary: no day gives text_78, all seven text_80, otherwise text_79 and the
	        	// days, in English when text_15 reads "alarm 1：" and in Chinese characters
	        	// otherwise; the trailing ", " is cut. Example: Mon and Wed give "Mon, Wed".
	        	if(clockFlag == 0){
	        		alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_78));
	        	}else if(clockFlag == 7){
	        		alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_80));
	        	}else if(getResources().getString(R.string.text_15).equals("alarm 1：")){
	        		alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_79) + clockString_01.replaceAll("(, )$", ""));
	        	}else{
	        		alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_79) + clockString.replaceAll("(, )$", ""));
	        	}
        	}
        	// Alarm B's list, handled the same way with the b3 keys.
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
        	// The alarm frame is sent after either list, with the day masks just saved.
        	setSendData_02();
        	break;
		case R.id.cancel:
			layer.setVisibility(View.GONE);
        	cancel.setVisibility(View.GONE);
			break;
		case R.id.ok:
			// The ok button has two roles told apart by its text: button_02 commits a picker,
			// button_03 retries the download; both need cancel hidden.
			if(ok.getText().toString().equals(getResources().getString(R.string.button_02)) && cancel.getVisibility() == View.GONE){
				layer.setVisibility(View.GONE);
	        	cancel.setVisibility(View.GONE);
	        	if(layer_title.getText().toString().contains(getResources().getString(R.string.text_15).replace("：", ""))){
	        		// In 12-hour mode the alarm shows time_12 output, with the AM/PM label and
	        		// hour on separate lines and ":MM" after. Example: 14:30 shows the pm label,
	        		// then "02:30".
	        		if(currentApiVersion > 22){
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
	        		// The pref always stores 24-hour "HH:mm", which setSendData_02 parses; when
	        		// connected, a copy is also kept under the clock's MAC, which readData prefers
	        		// in 24-hour mode.
	        		if(currentApiVersion > 22){
	        			String macValue = MySharedPreference.getMessage(MainActivity.this, "mac").toString();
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
	        	// Alarm B picker, same steps with the b1 keys.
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
	        	// Ring bell 1: only the hour is used, stored as two digits.
	        	if(layer_title.getText().toString().contains(getResources().getString(R.string.text_32))){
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
	        	// Ring bell 2, same steps.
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
			// Retry after a failed download.
			if(ok.getText().toString().equals(getResources().getString(R.string.button_03)) && cancel.getVisibility() == View.GONE){
				new download_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalVariable.HTTP_URL_JSON + "?way=download");
			}
			break;
		case R.id.text_1:
			// Tab switch: region is recorded so a rerun of onCreate keeps this tab.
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
			// Each list popup clears and refills listData, shows its "time" labels, and sets the
			// title the item click handler matches on.
			listData.removeAll(listData);
			listData.addAll(getHourFormatList());
    		adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.list_text, new String[] {"time"}, new int[] {R.id.place});
    		layer_listView.setAdapter(adapter);
    		layer_title.setText(getResources().getString(R.string.text_19).replace("：", ""));
    		layer.setVisibility(View.VISIBLE);
    		layer_listView.setVisibility(View.VISIBLE);
    		// Pickers and the ok button are hidden; a row tap alone applies the choice.
    		cover.setVisibility(View.GONE);
        	timePicker.setVisibility(View.GONE);
        	timePicker_view.setVisibility(View.GONE);
    		layer_text.setVisibility(View.GONE);
    		ok.setVisibility(View.GONE);
			break;
		case R.id.time_mode_02:
			listData.removeAll(listData);
			listData.addAll(getDateFormatList());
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
			listData.addAll(getDisplayModeList());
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
			listData.addAll(getLanguageList());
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
			listData.addAll(getBootScreenList());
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
			// Opens the hour and minute picker with the stored 24-hour alarm time.
			layer_title.setText(getResources().getString(R.string.text_15).replace("：", ""));
			layer.setVisibility(View.VISIBLE);
        	layer_text.setVisibility(View.GONE);
        	layer_listView.setVisibility(View.GONE);
        	cover.setVisibility(View.GONE);
        	timePicker.setVisibility(View.GONE);
        	timePicker_view.setVisibility(View.VISIBLE);
        	ok.setVisibility(View.VISIBLE);
        	String a1 = MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a1").toString();
        	// The stored value must be "HH:mm"; readData saves "08:00" when it is empty.
        	String a1Split[] = a1.split(":");
        	// The picker follows the stored hour mode: 12-hour view for text_21.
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
			listData.addAll(getRepeatList());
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
			// Day list for alarm A: each row has a switch bound to its "opt" value, and the
			// confirm button is shown to commit them.
			listData.addAll(getAlarmADayList());
			adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.date_list_text, new String[] {"time"}, new int[] {R.id.place}) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // Switch state and listener are bound on every draw, so a recycled row
                    // follows the position it now shows.
                    if (convertView == null) {
                        convertView = View.inflate(MainActivity.this, R.layout.date_list_text, null);
                    }
                    Switch mSwitch = convertView.findViewById(R.id.act);
                    // Clearing the old listener first keeps the setChecked below from running a
                    // listener bound to the row's previous position.
                    mSwitch.setOnCheckedChangeListener(null);
                    if(listData.get(position).get("opt").equals("yes")){
                    	mSwitch.setChecked(true);
                    }else{
                    	mSwitch.setChecked(false);
                    }
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Writes the flag into the row's map in listData, where confirm reads
                            // it.
                            Map<String, Object> data = listData.get(position);
                            if (isChecked) {
                                data.put("opt", "yes");
                            } else {
                            	data.put("opt", "");
                            }
                            listData.set(position, data);
                        }
                    });
                    // The base adapter then fills the row's "time" text.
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
			listData.addAll(getRepeatList());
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
			// Day list for alarm B, same as A but read from the b3 keys.
			listData.addAll(getAlarmBDayList());
			adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.date_list_text, new String[] {"time"}, new int[] {R.id.place}) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = View.inflate(MainActivity.this, R.layout.date_list_text, null);
                    }
                    Switch mSwitch = convertView.findViewById(R.id.act);
                    mSwitch.setOnCheckedChangeListener(null);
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
				// Sends "AT+P4," with the ASCII digit 1 (byte 49) and a comma.
				bout.write("AT+P4,".getBytes());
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
				// Same frame with the ASCII digit 0 (byte 48).
				bout.write("AT+P4,".getBytes());
				bout.write(48);
				bout.write(",".getBytes());
				send_01(bout);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ring_bell_01:
			// Opens the hour-only picker with the stored ring hour; padding and the overlay differ
			// for the 12-hour view, and English text gets cover_s instead of cover.
			layer_title.setText(R.string.text_32);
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
        		// Integer.valueOf turns a stored "07" into 7; readData saves "07" when the pref is
        		// empty.
        		timePicker.setHour(Integer.valueOf(MySharedPreference.getMessage(MainActivity.this, "ring_bell_01").toString()));
        	}else{
        		timePicker.setCurrentHour(Integer.valueOf(MySharedPreference.getMessage(MainActivity.this, "ring_bell_01").toString()));
        	}
			break;
		case R.id.ring_bell_02:
			// Ring bell 2, same layout as ring bell 1.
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
				timePicker.setHour(Integer.valueOf(MySharedPreference.getMessage(MainActivity.this, "ring_bell_02").toString()));
        	}else{
        		timePicker.setCurrentHour(Integer.valueOf(MySharedPreference.getMessage(MainActivity.this, "ring_bell_02").toString()));
        	}
			break;
		case R.id.layer_close:
			// Closing the popup also hides the day-list confirm button and the overlay.
			layer.setVisibility(View.GONE);
        	confirm.setVisibility(View.GONE);
        	cover_s.setVisibility(View.GONE);
			break;
		case R.id.city:
			// The language name for the list follows the text_09 label; getCountryList and
			// getCityList match these exact names.
			String langType = "";
			if(getResources().getString(R.string.text_09).equals("city：")){
				langType = "英文";
			}else if(getResources().getString(R.string.text_09).equals("都市：")){
				langType = "繁體中文";
			}else{
				langType = "简体中文";
			}
			// With no city shown, the literal "null" asks for the country list instead of cities.
			if(city.getText().toString().equals("")){
				new location_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, langType, "null");
			}else{
				new location_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, langType, countryID);
			}
			break;
		case R.id.country:
			// Always lists countries, in the language of the text_08 label.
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
			// Device rename opens only when a device name is shown.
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
			// Celsius saves "0", Fahrenheit "1"; both send the general settings frame.
			MySharedPreference.saveMessage(MainActivity.this, "temperature", "0");
			setSendData_03();
			break;
		case R.id.t_F:
			MySharedPreference.saveMessage(MainActivity.this, "temperature", "1");
			setSendData_03();
			break;
		}
	}
	
	// Fetches the chosen city's time from the server in test mode.
	private class cityTime_MyTask extends AsyncTask<String, Void, String> {
		String country = "", city = "", time_mode_val = "";
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
		
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the URL, then country, city and "12" or "24"; a null in any of the last
			// three returns "" without a request.
			if(params[1] != null && params[2] != null && params[3] != null){
				country = params[1];
				city = params[2];
				time_mode_val = params[3];
				try {
					String[] param = new String[3];
					// Posted as "key:value" strings.
					param[0] = "e_country:"+country;
					param[1] = "e_city:"+city;
					param[2] = "timeMode:"+time_mode_val;
					return HttpService.httpPost(params[0],param,"null");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A failed request also yields "".
			return "";
		}

	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        // Only stored; it is shown when the AT+P1 echo timer fires.
	        cityTimeString = result;
	    }
	}


    // Splits a byte into eight 0/1 values, high bit first. Example: 5 gives 0,0,0,0,0,1,0,1 and
    // -128 gives 1 then seven 0s; masking with 1 keeps each step exact despite the sign-extending
    // shift.
    public static byte[] getBooleanArray(byte b) {
        byte[] array = new byte[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * 将对象转换为byte数组
     *
     * @param obj
     * @return
     */
    public byte[] toByteArray(Object obj) {
        // Stays null if serialization fails.
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // Serialization writes a header before the object; for a String the text follows in
            // modified UTF-8.
            oos.writeObject(obj);
            oos.flush();
            bytes = bos.toByteArray();
            oos.close();
            bos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    // Writes one frame on a new thread, since socket writes are not allowed on the main thread;
    // with no open stream the frame is dropped.
    public void send_01(final ByteArrayOutputStream send_bout) {

        new Thread() {
            public void run() {
                if (os != null) {
                    try {
                        Log.i("==>> ", "==>> 执行发送动作");
                        os.write(send_bout.toByteArray()); // 往服务端写消息
                        os.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    /**
     * 将发送的信息放到线程中，否则报错
     *
     * @param string
     */
    public void send(final String string) {

        new Thread() {
            public void run() {
                // println adds the line separator after the text; a null writer means no link and
                // nothing is sent.
                if (os_1 != null) {// 输出流不为空时
                    Log.i("==>> ", "发送了 ==>> " + string);
                    os_1.println(string);// 输出流写出指定的字符串
                    os_1.flush();// 缓存刷新
                }
            }
        }.start();

    }

    // Builds and sends the alarm frame from the prefs: "AT+P2,", status byte, alarm A as three raw
    // bytes, alarm B as three raw bytes and the c0 byte, each followed by a comma. The keys must
    // hold numbers and "HH:mm" text; readData fills defaults first.
    public void setSendData_02() {
        // Skips the next heartbeat.
        HEARTBEAR = false;
        try {

            ByteArrayOutputStream send_bout = new ByteArrayOutputStream();
            send_bout.write(("AT+P2,").getBytes());

            // 一, 发送 a, b 的状态
            int alarm_clock_a0 = Integer.valueOf((MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a0")).toString());
            int alarm_clock_b0 = Integer.valueOf((MySharedPreference.getMessage(MainActivity.this, "alarm_clock_b0")).toString());
            // Status byte: bit 0 for A, bit 1 for B. Example: A on and B off gives 1. Values other
            // than 0 and 1 write neither the byte nor its comma.
            if (alarm_clock_a0 == 0 && alarm_clock_b0 == 0) {
                send_bout.write(new byte[]{0x00});
                send_bout.write((",").getBytes());
            } else if (alarm_clock_a0 == 1 && alarm_clock_b0 == 1) {
                send_bout.write(new byte[]{0x03});
                send_bout.write((",").getBytes());
            } else if (alarm_clock_a0 == 1 && alarm_clock_b0 == 0) {
                send_bout.write(new byte[]{0x01});
                send_bout.write((",").getBytes());
            } else if (alarm_clock_a0 == 0 && alarm_clock_b0 == 1) {
                send_bout.write(new byte[]{0x02});
                send_bout.write((",").getBytes());
            }

            // 二, 发送 a 的数据流
            String[] time_a = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a1")).toString().split(":");
            int send_data_h = Integer.valueOf(time_a[0]);
            int send_data_m = Integer.valueOf(time_a[1]);
            int send_data_a3_00 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_00")).toString().equals("1") ? 1 : 0;
            int send_data_a3_01 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_01")).toString().equals("1") ? 1 : 0;
            int send_data_a3_02 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_02")).toString().equals("1") ? 1 : 0;
            int send_data_a3_03 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_03")).toString().equals("1") ? 1 : 0;
            int send_data_a3_04 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_04")).toString().equals("1") ? 1 : 0;
            int send_data_a3_05 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_05")).toString().equals("1") ? 1 : 0;
            int send_data_a3_06 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_06")).toString().equals("1") ? 1 : 0;

            // Week mask as a binary string from Saturday down to Sunday. Example: only Sunday and
            // Saturday set give "01000001", which is 65.
            String send_date_Str = "0" + "" + send_data_a3_06 + "" + send_data_a3_05 + "" + send_data_a3_04 + "" + send_data_a3_03 + "" + send_data_a3_02 + "" + send_data_a3_01
                    + "" + send_data_a3_00;
            int send_data_week = Integer.valueOf(send_date_Str, 2);
            // Hour, minute and mask go out as raw bytes, not digits; a value of 44 equals the
            // comma byte, which is why the P4 parser steps over the alarm fields.
            send_bout.write(new byte[]{(byte) send_data_h, (byte) send_data_m, (byte) send_data_week});
            send_bout.write((",").getBytes());

            // 三, 发送 b 的数据流
            String[] time_b = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_b1")).toString().split(":");
            int send_data_b_h = Integer.valueOf(time_b[0]);
            int send_data_b_m = Integer.valueOf(time_b[1]);
            int send_data_b3_00 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_b3_00")).toString().equals("1") ? 1 : 0;
            int send_data_b3_01 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_b3_01")).toString().equals("1") ? 1 : 0;
            int send_data_b3_02 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_b3_02")).toString().equals("1") ? 1 : 0;
            int send_data_b3_03 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_b3_03")).toString().equals("1") ? 1 : 0;
            int send_data_b3_04 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_b3_04")).toString().equals("1") ? 1 : 0;
            int send_data_b3_05 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_b3_05")).toString().equals("1") ? 1 : 0;
            int send_data_b3_06 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_b3_06")).toString().equals("1") ? 1 : 0;

            String send_date_str_b = "0" + "" + send_data_b3_06 + "" + send_data_b3_05 + "" + send_data_b3_04 + "" + send_data_b3_03 + "" + send_data_b3_02 + "" + send_data_b3_01
                    + "" + send_data_b3_00;
            int send_data_week_b = Integer.valueOf(send_date_str_b, 2);
            // Alarm B the same way.
            send_bout.write(new byte[]{(byte) send_data_b_h, (byte) send_data_b_m, (byte) send_data_week_b});
            send_bout.write((",").getBytes());

            // 四, 发送后台数据流
            int sleep_time = Integer.valueOf((MySharedPreference.getMessage(MainActivity.this, "alarm_clock_c0")).toString());
            // c0 goes out as its raw numeric value.
            send_bout.write(new byte[]{(byte) sleep_time});
            send_bout.write((",").getBytes());


            send_01(send_bout);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    // Builds and sends the general settings frame: "AT+P3," then hour mode, date format, unit, a
    // three-byte group of time correction and both ring hours, display mode and boot screen, each
    // followed by a comma. Labels are compared with the current language's strings; readData
    // rewrites the prefs into that language.
    public void setSendData_03() {
        HEARTBEAR = false;
        try {
            ByteArrayOutputStream send_bout = new ByteArrayOutputStream();
            send_bout.write(("AT+P3,").getBytes());

            // 一, 时间显示制式
            int time_ss = 1;
            // 0 only for text_21; every other value, including an unset one, sends 1.
            if (((MySharedPreference.getMessage(MainActivity.this, "time_mode_01")).toString()).equals(getResources().getString(R.string.text_21))) {
                time_ss = 0;
            }
            send_bout.write(new byte[]{(byte) time_ss});
            send_bout.write((",").getBytes());


            // 二, 日期制式
            int date_time_ss = 0;
            // 0, 1, 2 for text_17, text_23, text_24; anything else sends 0.
            if (((MySharedPreference.getMessage(MainActivity.this, "time_mode_02")).toString()).equals(getResources().getString(R.string.text_17))) {
                date_time_ss = 0;
            } else if (((MySharedPreference.getMessage(MainActivity.this, "time_mode_02")).toString()).equals(getResources().getString(R.string.text_23))) {
                date_time_ss = 1;
            } else if (((MySharedPreference.getMessage(MainActivity.this, "time_mode_02")).toString()).equals(getResources().getString(R.string.text_24))) {
                date_time_ss = 2;
            }
            send_bout.write(new byte[]{(byte) date_time_ss});
            send_bout.write((",").getBytes());

            // 三, 摄氏度
            int send_tt = 0;
            // Fahrenheit sends 1, anything else 0.
            if ((MySharedPreference.getMessage(MainActivity.this, "temperature")).toString().equals("1")) {
                send_tt = 1;
            }
            send_bout.write(new byte[]{(byte) send_tt});
            send_bout.write((",").getBytes());


            // 四, 自动校时, 响铃01 和响铃02
            send_bout.write(new byte[]{
                    (byte) Integer.valueOf((MySharedPreference.getMessage(MainActivity.this, "correct_time_switch")).toString()).intValue(),
                    (byte) Integer.valueOf((MySharedPreference.getMessage(MainActivity.this, "ring_bell_01")).toString()).intValue(),
                    (byte) Integer.valueOf((MySharedPreference.getMessage(MainActivity.this, "ring_bell_02")).toString()).intValue()
            });
            // The group above needs numbers in all three prefs; readData stores "0", "07" and "11"
            // when they are empty.
            send_bout.write((",").getBytes());

            // 五 , 语言
            int lang = 0;
            // text_58, text_64 and text_65 send 1, 2 and 3; text_57 and anything else send 0.
            if (((MySharedPreference.getMessage(MainActivity.this, "time_mode_03")).toString()).equals(getResources().getString(R.string.text_58))) {
                lang = 1;
            } else if (((MySharedPreference.getMessage(MainActivity.this, "time_mode_03")).toString()).equals(getResources().getString(R.string.text_64))) {
                lang = 2;
            } else if (((MySharedPreference.getMessage(MainActivity.this, "time_mode_03")).toString()).equals(getResources().getString(R.string.text_65))) {
                lang = 3;
            }
            send_bout.write(new byte[]{(byte) lang});
            send_bout.write((",").getBytes());

            // 六 , 开机画面值
            int kj_value_int = 0;
            // 1 for text_76, else 0.
            if ((((MySharedPreference.getMessage(MainActivity.this, "time_mode_05")).toString()).equals(getResources().getString(R.string.text_76)))) {
                kj_value_int = 1;
            }
            send_bout.write(new byte[]{(byte) kj_value_int});
            send_bout.write((",").getBytes());
            send_01(send_bout);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }




    /**
     * 读取数据到界面上
     */
    @SuppressLint("SetTextI18n")
    public void readData() {

        //字符串转化
        if(MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals("")){
            // An unset hour mode takes the row's layout text; any language's 12-hour spelling
            // becomes text_21, and every other value text_22, both in the current language.
            // Example: "12小时" under an English UI is saved as the English text_21.
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_01", time_mode_01.getText().toString());
        }else if((MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals("12小时"))
                || (MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals("12小時"))
                || (MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals("12 h"))) {
            time_mode_01.setText(R.string.text_21);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_01", getResources().getString(R.string.text_21));
        }else{
            time_mode_01.setText(R.string.text_22);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_01", getResources().getString(R.string.text_22));

        }

        //字符串转化
        if(MySharedPreference.getMessage(MainActivity.this,"time_mode_02").toString().equals("")){
            // Date format: empty takes the layout text; daily spellings map to text_17, weekly
            // ones to text_23, and anything else to text_24.
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_02", time_mode_02.getText().toString());
        }else if((MySharedPreference.getMessage(MainActivity.this,"time_mode_02").toString().equals("每天"))
                || (MySharedPreference.getMessage(MainActivity.this,"time_mode_02").toString().equals("daily"))){
            time_mode_02.setText(R.string.text_17);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_02", getResources().getString(R.string.text_17));
        }else if((MySharedPreference.getMessage(MainActivity.this,"time_mode_02").toString().equals("每周"))
                || (MySharedPreference.getMessage(MainActivity.this,"time_mode_02").toString().equals("每週"))
                || (MySharedPreference.getMessage(MainActivity.this,"time_mode_02").toString().equals("weekly"))) {
            time_mode_02.setText(R.string.text_23);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_02", getResources().getString(R.string.text_23));
        }else{
            time_mode_02.setText(R.string.text_24);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_02", getResources().getString(R.string.text_24));

        }

        //字符串转化
        if(MySharedPreference.getMessage(MainActivity.this,"time_mode_03").toString().equals("")){
            // Display mode, mapped from any language's spelling to text_57, text_58 or text_64,
            // and anything else to text_65.
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_03", time_mode_03.getText().toString());
        }else if((MySharedPreference.getMessage(MainActivity.this,"time_mode_03").toString().equals("时间模式"))
                || (MySharedPreference.getMessage(MainActivity.this,"time_mode_03").toString().equals("時間模式"))
                || (MySharedPreference.getMessage(MainActivity.this,"time_mode_03").toString().equals("time mode"))){
            time_mode_03.setText(R.string.text_57);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_03", getResources().getString(R.string.text_57));
        }else if((MySharedPreference.getMessage(MainActivity.this,"time_mode_03").toString().equals("循环模式"))
                || (MySharedPreference.getMessage(MainActivity.this,"time_mode_03").toString().equals("cycle mode"))){
            time_mode_03.setText(R.string.text_58);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_03", getResources().getString(R.string.text_58));
        }else if((MySharedPreference.getMessage(MainActivity.this,"time_mode_03").toString().equals("日期模式"))
                || (MySharedPreference.getMessage(MainActivity.this,"time_mode_03").toString().equals("date mode"))) {
            time_mode_03.setText(R.string.text_64);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_03", getResources().getString(R.string.text_64));
        }else{
            time_mode_03.setText(R.string.text_65);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_03", getResources().getString(R.string.text_65));

        }

        //字符串转化
        if(MySharedPreference.getMessage(MainActivity.this,"time_mode_04").toString().equals("")){
            // Language label: the two Chinese names map to text_68 and text_69, and any other
            // value to text_70.
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_04", time_mode_04.getText().toString());
        }else if(MySharedPreference.getMessage(MainActivity.this,"time_mode_04").toString().equals("中文简体")){
            time_mode_04.setText(R.string.text_68);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_04", getResources().getString(R.string.text_68));
        }else if(MySharedPreference.getMessage(MainActivity.this,"time_mode_04").toString().equals("中文繁體")){
            time_mode_04.setText(R.string.text_69);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_04", getResources().getString(R.string.text_69));
        }else{
            time_mode_04.setText(R.string.text_70);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_04", getResources().getString(R.string.text_70));

        }

        //字符串转化
        if(MySharedPreference.getMessage(MainActivity.this,"time_mode_05").toString().equals("")){
            // Boot screen: "月/日" maps to text_75, anything else to text_76.
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_05", time_mode_05.getText().toString());
        }else if(MySharedPreference.getMessage(MainActivity.this,"time_mode_05").toString().equals("月/日")){
            time_mode_05.setText(R.string.text_75);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_05", getResources().getString(R.string.text_75));
        }else{
            time_mode_05.setText(R.string.text_76);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_05", getResources().getString(R.string.text_76));

        }

        //时钟1
        ring_bell_01.setText(String.format("%02d", 7));
        // Default ring hour "07" is shown first and stored if the pref is empty; a stored hour
        // replaces it, through time_12 in 12-hour mode.
        if(MySharedPreference.getMessage(MainActivity.this,"ring_bell_01").toString().equals("")){
            MySharedPreference.saveMessage(MainActivity.this,"ring_bell_01", ring_bell_01.getText().toString());
        }else{//如果是12H模式

            if(MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
                // time_12 with size 0 and no suffix gives the label and hour two spaces apart.
                ring_bell_01.setText(time_12(MySharedPreference.getMessage(MainActivity.this,"ring_bell_01").toString(), 0,""));
            }else{
                ring_bell_01.setText(MySharedPreference.getMessage(MainActivity.this,"ring_bell_01").toString());
            }


        }

        //时钟2
        ring_bell_02.setText(String.format("%02d", 11));
        // Same as ring hour 1, with "11" as the default.
        if(MySharedPreference.getMessage(MainActivity.this,"ring_bell_02").toString().equals("")){
            MySharedPreference.saveMessage(MainActivity.this,"ring_bell_02", ring_bell_02.getText().toString());
        }else{//如果是12H模式

            if(MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
                ring_bell_02.setText(time_12(MySharedPreference.getMessage(MainActivity.this,"ring_bell_02").toString(), 0,""));
            }else{
                ring_bell_02.setText(MySharedPreference.getMessage(MainActivity.this,"ring_bell_02").toString());
            }
        }

        //时钟状态a
        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a0").toString().equals("1")){
            // Only "1" turns a toggle on; any other value is stored back as "0".
            alarm_clock_a0.setChecked(true);
        }else{
            alarm_clock_a0.setChecked(false);
            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a0", "0");
        }

        //时钟状态b
        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b0").toString().equals("1")){
            alarm_clock_b0.setChecked(true);
        }else{
            alarm_clock_b0.setChecked(false);
            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b0", "0");
        }

        //时钟状态c
        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_c0").toString().equals("1")){
            // This toggle, like the sync and time-correction toggles below, is only turned on
            // here; a "0" leaves its current state.
            alarm_clock_c0.setChecked(true);
        }else{
            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_c0", "0");
        }

        //同步
        if(MySharedPreference.getMessage(MainActivity.this,"synchro_switch").toString().equals("1")){
            synchro_switch.setChecked(true);
        }else{
            MySharedPreference.saveMessage(MainActivity.this,"synchro_switch", "0");
        }

        //时间校正
        if(MySharedPreference.getMessage(MainActivity.this,"correct_time_switch").toString().equals("1")){
            correct_time_switch.setChecked(true);
        }else{
            MySharedPreference.saveMessage(MainActivity.this,"correct_time_switch", "0");
        }

        //温度单位
        if(MySharedPreference.getMessage(MainActivity.this,"temperature").toString().equals("1")){
            // Fahrenheit only for "1"; anything else stores "0" and checks Celsius.
            t_F.setChecked(true);
        }else{
            MySharedPreference.saveMessage(MainActivity.this,"temperature", "0");
            t_C.setChecked(true);
        }

        //闹钟1时间显示
        alarm_clock_a1.setText("08:00");
        // The row shows "08:00" first and stores it if empty; in 12-hour mode the stored time goes
        // through time_12 with the label on its own line.
        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a1").toString().equals("")){
            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a1", alarm_clock_a1.getText().toString());
        }else{
            if(MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals(getResources().getString(R.string.text_21))){

                String a1 = MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a1").toString();
                String[] a1Split= a1.split(":");

                alarm_clock_a1.setText(time_12(a1Split[0], 1,":" + a1Split[1]));

            }else{

                // In 24-hour mode the copy saved under the clock's MAC wins while connected, else
                // the shared value.
                String mac = MySharedPreference.getMessage(MainActivity.this,"mac").toString();

                if((!MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a1" + "_" + mac).toString().equals("")) && (!mac.equals("")) && tcpPass) {
                    alarm_clock_a1.setText(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a1" + '_' + mac).toString());
                }else{
                    alarm_clock_a1.setText(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a1").toString());
                }

            }
        }

        //闹钟2时间显示
        alarm_clock_b1.setText("08:00");
        // Alarm B shown the same way.
        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b1").toString().equals("")){
            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b1", alarm_clock_b1.getText().toString());
        }else{
            if(MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals(getResources().getString(R.string.text_21))){

                String b1 = MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b1").toString();
                String[] b1Split= b1.split(":");

                alarm_clock_b1.setText(time_12(b1Split[0], 1,":" + b1Split[1]));

            }else{

                String mac = MySharedPreference.getMessage(MainActivity.this,"mac").toString();

                if((!MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b1" + "_" + mac).toString().equals("")) && (!mac.equals("")) && tcpPass) {
                    alarm_clock_b1.setText(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b1" + '_' + mac).toString());
                }else{
                    alarm_clock_b1.setText(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b1").toString());
                }

            }
        }

        //循环次数1
        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a2").toString().equals("")){
            // Repeat rows: any language's daily spelling becomes text_17, anything else text_18.
            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a2", alarm_clock_a2.getText().toString());
        }else if((MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a2").toString().equals("每天"))
                || (MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a2").toString().equals("daily"))) {
            alarm_clock_a2.setText(R.string.text_17);
            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a2", getResources().getString(R.string.text_17));
        }else{
            alarm_clock_a2.setText(R.string.text_18);
            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a2", getResources().getString(R.string.text_18));

        }

        //循环次数2
        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b2").toString().equals("")) {
            MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_b2", alarm_clock_b2.getText().toString());
        }else if((MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b2").toString().equals("每天"))
                || (MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b2").toString().equals("daily"))){
            alarm_clock_b2.setText(R.string.text_17);
            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b2", getResources().getString(R.string.text_17));
        }else{
            alarm_clock_b2.setText(R.string.text_18);
            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b2", getResources().getString(R.string.text_18));

        }

        //显示循环日期
        int count=0;
        // Builds alarm A's day summary from a3_00 to a3_06 the same way as the confirm button, in
        // Chinese characters and in English at once.
        String result_aa01 = "";
        String result_aa02 = "";

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a3_00").toString().equals("1")){
            count++;
            result_aa01 = result_aa01 + "日, ";
            result_aa02 = result_aa02 + "Sun, ";
        }

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a3_01").toString().equals("1")){
            count++;
            result_aa01 = result_aa01 + "一, ";
            result_aa02 = result_aa02 + "Mon, ";
        }

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a3_02").toString().equals("1")){
            count++;
            result_aa01 = result_aa01 + "二, ";
            result_aa02 = result_aa02 + "Tue, ";
        }

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a3_03").toString().equals("1")){
            count++;
            result_aa01 = result_aa01 + "三, ";
            result_aa02 = result_aa02 + "Wed, ";
        }

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a3_04").toString().equals("1")){
            count++;
            result_aa01 = result_aa01 + "四, ";
            result_aa02 = result_aa02 + "Thu, ";
        }

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a3_05").toString().equals("1")){
            count++;
            result_aa01 = result_aa01 + "五, ";
            result_aa02 = result_aa02 + "Fri, ";
        }

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a3_06").toString().equals("1")){
            count++;
            result_aa01 = result_aa01 + "六, ";
            result_aa02 = result_aa02 + "Sat, ";
        }

        if(count == 0){
            alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_78));
        }else if(count == 7){
            alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_80));
        }else{
            if("alarm 1：".equals(getResources().getString(R.string.text_15))) {
                alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_79) + result_aa02.replaceAll("(, )$", ""));
            }else{
                alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_79) + result_aa01.replaceAll("(, )$", ""));
            }
        }

        //显示循环日期
        count=0;
        // Alarm B's summary from the b3 keys.
        String result_bb01 = "";
        String result_bb02 = "";

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b3_00").toString().equals("1")){
            count++;
            result_bb01 = result_bb01 + "日, ";
            result_bb02 = result_bb02 + "Sun, ";
        }

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b3_01").toString().equals("1")){
            count++;
            result_bb01 = result_bb01 + "一, ";
            result_bb02 = result_bb02 + "Mon, ";
        }

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b3_02").toString().equals("1")){
            count++;
            result_bb01 = result_bb01 + "二, ";
            result_bb02 = result_bb02 + "Tue, ";
        }

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b3_03").toString().equals("1")){
            count++;
            result_bb01 = result_bb01 + "三, ";
            result_bb02 = result_bb02 + "Wed, ";
        }

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b3_04").toString().equals("1")){
            count++;
            result_bb01 = result_bb01 + "四, ";
            result_bb02 = result_bb02 + "Thu, ";
        }

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b3_05").toString().equals("1")){
            count++;
            result_bb01 = result_bb01 + "五, ";
            result_bb02 = result_bb02 + "Fri, ";
        }

        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b3_06").toString().equals("1")){
            count++;
            result_bb01 = result_bb01 + "六, ";
            result_bb02 = result_bb02 + "Sat, ";
        }

        if(count == 0){
            alarm_clock_bb.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_78));
        }else if(count == 7){
            alarm_clock_bb.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_80));
        }else{
            if("alarm 2：".equals(getResources().getString(R.string.text_16))) {
                alarm_clock_bb.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_79) + result_bb02.replaceAll("(, )$", ""));
            }else{
                alarm_clock_bb.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_79) + result_bb01.replaceAll("(, )$", ""));
            }
        }

    }


    /**
     * 改变Title颜色
     */
    public void nav_title(TextView txt)
    {
        // Greys all four tabs and hides all four pages; the caller then shows the chosen page.
        text_1.setTextColor(0xFF666666);text_2.setTextColor(0xFF666666);
        text_3.setTextColor(0xFF666666);text_4.setTextColor(0xFF666666);

        text_1.setBackgroundColor(0xFFEEEEEE);text_2.setBackgroundColor(0xFFEEEEEE);
        text_3.setBackgroundColor(0xFFEEEEEE);text_4.setBackgroundColor(0xFFEEEEEE);

        txt.setTextColor(0xFFFFFFFF);
        txt.setBackgroundColor(0xFF3B94BD);

        scrollView_01.setVisibility(View.GONE);
        scrollView_02.setVisibility(View.GONE);
        scrollView_03.setVisibility(View.GONE);
        scrollView_04.setVisibility(View.GONE);
    }

    //===================================加载数据到数组=========================================
    private List<Map<String, Object>> getCountryList(String json,String language)
    {
        // Builds rows for the country popup: the id and English name for the item click handler,
        // and the name in the chosen language under "country".
        List<Map<String, Object>> aList = new ArrayList<Map<String, Object> >();

        try {
            JSONArray array = new JSONArray(json);
            for(int i=0;i<array.length();i++){
                JSONObject object = array.getJSONObject(i);


                Map<String, Object> tripMap = new HashMap<String, Object>();
                tripMap.put("id",object.getString("countryid"));
                tripMap.put("e_country",object.getString("e_country"));

                // Language names accepted in Chinese or English spellings; any other leaves the
                // row without a "country" key.
                switch (language) {
                    case "簡體中文":
                    case "简体中文":
                    case "Simplified Chinese":
                        tripMap.put("country", object.getString("s_country"));
                        break;
                    case "繁體中文":
                    case "繁体中文":
                    case "Traditional Chinese":
                        tripMap.put("country", object.getString("t_country"));
                        break;
                    case "英文":
                    case "English":
                        tripMap.put("country", object.getString("e_country"));
                        break;
                }

                aList.add(tripMap);
            }
        }catch(JSONException e)
        {
            e.printStackTrace();
        }

        return aList;
    }

    private List<Map<String, Object>> getCityList(String json,String language)
    {
        // Builds rows for the city popup from one country's city array as returned by
        // location_MyTask.
        List<Map<String, Object>> aList = new ArrayList<Map<String, Object> >();

        try {
            JSONArray array = new JSONArray(json);
            for(int i=0;i<array.length();i++){
                JSONObject object = array.getJSONObject(i);


                Map<String, Object> tripMap = new HashMap<String, Object>();
                // Each city object carries its country's id, kept under "id".
                tripMap.put("id",object.getString("countryid"));
                tripMap.put("e_city",object.getString("e_city"));

                // This accepts the same language spellings as getCountryList. Any other value
                // leaves the entry without a "city" key.
                switch (language) {
                    case "簡體中文":
                    case "简体中文":
                    case "Simplified Chinese":
                        tripMap.put("city", object.getString("s_city"));
                        break;
                    case "繁體中文":
                    case "繁体中文":
                    case "Traditional Chinese":
                        tripMap.put("city", object.getString("t_city"));
                        break;
                    case "英文":
                    case "English":
                        tripMap.put("city", object.getString("e_city"));
                        break;
                }

                aList.add(tripMap);
            }
        }catch(JSONException e)
        {
            // As in getCountryList, a JSON error returns whatever entries were parsed before it.
            e.printStackTrace();
        }

        return aList;
    }

    private List<Map<String, Object>> getHourFormatList()
    {
        // Two rows: text_21 (12-hour, as readData treats it) and text_22.
        List<Map<String, Object>> aList = new ArrayList<Map<String, Object> >();

        Map<String, Object> Map_01 = new HashMap<String, Object>();
        Map<String, Object> Map_02 = new HashMap<String, Object>();

        Map_01.put("time",getResources().getString(R.string.text_21));
        Map_02.put("time",getResources().getString(R.string.text_22));

        aList.add(Map_01);
        aList.add(Map_02);

        return aList;
    }

    private List<Map<String, Object>> getDateFormatList()
    {
        // Rows in byte order 0, 1, 2 of setSendData_03.
        List<Map<String, Object>> aList = new ArrayList<Map<String, Object> >();

        Map<String, Object> Map_01 = new HashMap<String, Object>();
        Map<String, Object> Map_02 = new HashMap<String, Object>();
        Map<String, Object> Map_03 = new HashMap<String, Object>();

        Map_01.put("time",getResources().getString(R.string.text_17));
        Map_02.put("time",getResources().getString(R.string.text_23));
        Map_03.put("time",getResources().getString(R.string.text_24));

        aList.add(Map_01);
        aList.add(Map_02);
        aList.add(Map_03);

        return aList;
    }

    private List<Map<String, Object>> getRepeatList()
    {
        // Two rows: text_17 and text_18, the two values readData maps the repeat rows to.
        List<Map<String, Object>> aList = new ArrayList<Map<String, Object> >();

        Map<String, Object> Map_01 = new HashMap<String, Object>();
        Map<String, Object> Map_02 = new HashMap<String, Object>();

        Map_01.put("time",getResources().getString(R.string.text_17));
        Map_02.put("time",getResources().getString(R.string.text_18));

        aList.add(Map_01);
        aList.add(Map_02);

        return aList;
    }


    /*<----------数据源---------->*/
    private List<Map<String, Object>> getDisplayModeList() {
        // Row order is text_57, text_64, text_65, text_58, not the byte order; the byte comes from
        // the saved label, not the row index.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map_1 = new HashMap<String, Object>();
        Map<String, Object> map_2 = new HashMap<String, Object>();
        Map<String, Object> map_3 = new HashMap<String, Object>();
        Map<String, Object> map_4 = new HashMap<String, Object>();
        map_1.put("time", this.getResources().getString(R.string.text_57));
        map_2.put("time", this.getResources().getString(R.string.text_64));
        map_3.put("time", this.getResources().getString(R.string.text_65));
        map_4.put("time", this.getResources().getString(R.string.text_58));
        list.add(map_1);
        list.add(map_2);
        list.add(map_3);
        list.add(map_4);
        return list;
    }
    /*<----------数据源---------->*/
    private List<Map<String, Object>> getLanguageList() {
        // Three labels; the confirm dialog matches the chosen label text against fixed names to
        // pick the language code.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map_1 = new HashMap<String, Object>();
        Map<String, Object> map_2 = new HashMap<String, Object>();
        Map<String, Object> map_3 = new HashMap<String, Object>();
        map_1.put("time", this.getResources().getString(R.string.text_68));
        map_2.put("time", this.getResources().getString(R.string.text_69));
        map_3.put("time", this.getResources().getString(R.string.text_70));
        list.add(map_1);
        list.add(map_2);
        list.add(map_3);
        return list;
    }

    /*<----------数据源---------->*/
    private List<Map<String, Object>> getBootScreenList() {
        // text_75 and text_76, sent as 0 and 1.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map_1 = new HashMap<String, Object>();
        Map<String, Object> map_2 = new HashMap<String, Object>();
        map_1.put("time", this.getResources().getString(R.string.text_75));
        map_2.put("time", this.getResources().getString(R.string.text_76));
        list.add(map_1);
        list.add(map_2);
        return list;
    }

    /*<----------数据源----------> 日历数据 <----------*/
    private List<Map<String, Object>> getAlarmADayList() {
        // Seven rows, Sunday (date_7) first and date_1 to date_6 after, matched to a3_00 to a3_06;
        // "opt" is "yes" when the pref is not empty. Confirm reads them by index, so this order
        // must stay.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map_1 = new HashMap<String, Object>();
        Map<String, Object> map_2 = new HashMap<String, Object>();
        Map<String, Object> map_3 = new HashMap<String, Object>();
        Map<String, Object> map_4 = new HashMap<String, Object>();
        Map<String, Object> map_5 = new HashMap<String, Object>();
        Map<String, Object> map_6 = new HashMap<String, Object>();
        Map<String, Object> map_7 = new HashMap<String, Object>();
        map_1.put("time", this.getResources().getString(R.string.date_7)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_00").toString().equals("")) {map_1.put("opt", "");}else {map_1.put("opt", "yes");}
        map_2.put("time", this.getResources().getString(R.string.date_1)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_01").toString().equals("")) {map_2.put("opt", "");}else {map_2.put("opt", "yes");}
        map_3.put("time", this.getResources().getString(R.string.date_2)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_02").toString().equals("")) {map_3.put("opt", "");}else {map_3.put("opt", "yes");}
        map_4.put("time", this.getResources().getString(R.string.date_3)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_03").toString().equals("")) {map_4.put("opt", "");}else {map_4.put("opt", "yes");}
        map_5.put("time", this.getResources().getString(R.string.date_4)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_04").toString().equals("")) {map_5.put("opt", "");}else {map_5.put("opt", "yes");}
        map_6.put("time", this.getResources().getString(R.string.date_5)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_05").toString().equals("")) {map_6.put("opt", "");}else {map_6.put("opt", "yes");}
        map_7.put("time", this.getResources().getString(R.string.date_6)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_06").toString().equals("")) {map_7.put("opt", "");}else {map_7.put("opt", "yes");}
        list.add(map_1);
        list.add(map_2);
        list.add(map_3);
        list.add(map_4);
        list.add(map_5);
        list.add(map_6);
        list.add(map_7);
        return list;
    }

    /*<----------数据源----------> 日历数据 <----------*/
    private List<Map<String, Object>> getAlarmBDayList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map_1 = new HashMap<String, Object>();
        Map<String, Object> map_2 = new HashMap<String, Object>();
        Map<String, Object> map_3 = new HashMap<String, Object>();
        Map<String, Object> map_4 = new HashMap<String, Object>();
        Map<String, Object> map_5 = new HashMap<String, Object>();
        Map<String, Object> map_6 = new HashMap<String, Object>();
        Map<String, Object> map_7 = new HashMap<String, Object>();
        // Same layout as getAlarmADayList, but read from the b3 keys.
        map_1.put("time", this.getResources().getString(R.string.date_7)); if (MySharedPreference.getMessage(this, "alarm_clock_b3_00").toString().equals("")) {map_1.put("opt", "");}else {map_1.put("opt", "yes");}
        map_2.put("time", this.getResources().getString(R.string.date_1)); if (MySharedPreference.getMessage(this, "alarm_clock_b3_01").toString().equals("")) {map_2.put("opt", "");}else {map_2.put("opt", "yes");}
        map_3.put("time", this.getResources().getString(R.string.date_2)); if (MySharedPreference.getMessage(this, "alarm_clock_b3_02").toString().equals("")) {map_3.put("opt", "");}else {map_3.put("opt", "yes");}
        map_4.put("time", this.getResources().getString(R.string.date_3)); if (MySharedPreference.getMessage(this, "alarm_clock_b3_03").toString().equals("")) {map_4.put("opt", "");}else {map_4.put("opt", "yes");}
        map_5.put("time", this.getResources().getString(R.string.date_4)); if (MySharedPreference.getMessage(this, "alarm_clock_b3_04").toString().equals("")) {map_5.put("opt", "");}else {map_5.put("opt", "yes");}
        map_6.put("time", this.getResources().getString(R.string.date_5)); if (MySharedPreference.getMessage(this, "alarm_clock_b3_05").toString().equals("")) {map_6.put("opt", "");}else {map_6.put("opt", "yes");}
        map_7.put("time", this.getResources().getString(R.string.date_6)); if (MySharedPreference.getMessage(this, "alarm_clock_b3_06").toString().equals("")) {map_7.put("opt", "");}else {map_7.put("opt", "yes");}
        list.add(map_1);
        list.add(map_2);
        list.add(map_3);
        list.add(map_4);
        list.add(map_5);
        list.add(map_6);
        list.add(map_7);
        return list;
    }

    // 12小时制
    public SpannableStringBuilder time_12(String time_00, int size, String br) { // int size 表示对象是否有大小变化 0 表示没有，1 表示有
        // Converts a two-digit 24-hour hour into the AM/PM label and 12-hour digits. Example: "00"
        // gives am and "12", "12" gives pm and "12", "13" gives pm and "01"; input outside "00" to
        // "23" gives an empty label part.
        String time = "";
        String t = "";
        // A non-empty suffix puts the hour on a new line; otherwise two spaces separate them.
        if (!br.equals("")) {
            t = "\n";
        }else {
            t = "  ";
        }

        if (time_00.equals("01")) { time = this.getResources().getString(R.string.am) + t + "01" ;}
        if (time_00.equals("02")) { time = this.getResources().getString(R.string.am) + t + "02" ;}
        if (time_00.equals("03")) { time = this.getResources().getString(R.string.am) + t + "03" ;}
        if (time_00.equals("04")) { time = this.getResources().getString(R.string.am) + t + "04" ;}
        if (time_00.equals("05")) { time = this.getResources().getString(R.string.am) + t + "05" ;}
        if (time_00.equals("06")) { time = this.getResources().getString(R.string.am) + t + "06" ;}
        if (time_00.equals("07")) { time = this.getResources().getString(R.string.am) + t + "07" ;}
        if (time_00.equals("08")) { time = this.getResources().getString(R.string.am) + t + "08" ;}
        if (time_00.equals("09")) { time = this.getResources().getString(R.string.am) + t + "09" ;}
        if (time_00.equals("10")) { time = this.getResources().getString(R.string.am) + t + "10" ;}
        if (time_00.equals("11")) { time = this.getResources().getString(R.string.am) + t + "11" ;}
        if (time_00.equals("12")) { time = this.getResources().getString(R.string.pm) + t + "12" ;}
        if (time_00.equals("13")) { time = this.getResources().getString(R.string.pm) + t + "01" ;}
        if (time_00.equals("14")) { time = this.getResources().getString(R.string.pm) + t + "02" ;}
        if (time_00.equals("15")) { time = this.getResources().getString(R.string.pm) + t + "03" ;}
        if (time_00.equals("16")) { time = this.getResources().getString(R.string.pm) + t + "04" ;}
        if (time_00.equals("17")) { time = this.getResources().getString(R.string.pm) + t + "05" ;}
        if (time_00.equals("18")) { time = this.getResources().getString(R.string.pm) + t + "06" ;}
        if (time_00.equals("19")) { time = this.getResources().getString(R.string.pm) + t + "07" ;}
        if (time_00.equals("20")) { time = this.getResources().getString(R.string.pm) + t + "08" ;}
        if (time_00.equals("21")) { time = this.getResources().getString(R.string.pm) + t + "09" ;}
        if (time_00.equals("22")) { time = this.getResources().getString(R.string.pm) + t + "10" ;}
        if (time_00.equals("23")) { time = this.getResources().getString(R.string.pm) + t + "11" ;}
        if (time_00.equals("00")) { time = this.getResources().getString(R.string.am) + t + "12" ;}
        // The suffix, such as ":30", is appended after the hour.
        SpannableStringBuilder time_01 = new SpannableStringBuilder(time+br);
        // size 1 makes the first two characters black and sets them to the textSize_04 dimension.
        if (size == 1) {
            time_01.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            time_01.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.textSize_04)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置前两个字符的字体大小
        }
        return time_01;
    }

    //对话框
    public void reminder() {
        // Agreement prompt that cannot be dismissed by tapping outside: browse opens the page and
        // shows the prompt again, cancel closes the screen, confirm shows the loading dialog when
        // the data file is still missing or empty.
        final AlertDialog.Builder builder_r = new AlertDialog.Builder(this);//放下面创建好
        builder_r.setCancelable(false);// 设置点击对话框空余部分不会取消对话框
        builder_r.setTitle(R.string.text_81);
        builder_r.setMessage(R.string.text_82);
        //设置中间按钮事件 Neutral 中间 浏览 Negative 负面 取消 POSITIVE 确定 确认
        builder_r.setNeutralButton(R.string.browse,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(GlobalVariable.HTTP_AGREEMENT);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // Pressing a button dismisses the dialog, so a new one is built and shown to keep
                // the prompt up.
                builder_r.create().show();// 浏览后重新显示对话框
            }
        });

        builder_r.setNegativeButton(R.string.cancels,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });

        builder_r.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // download_MyTask cancels the loading dialog when it finishes.
                File file = new File(getExternalFilesDir("record"),fileName);

                if(file.exists()) { // 文件存在

                    String result=""; //文档内容
                    FileInputStream fin = null;
                    try {
                        fin = new FileInputStream(file);
                        //获取输入流
                        InputStreamReader reader = new InputStreamReader(fin);
                        BufferedReader buffReader = new BufferedReader(reader);

                        String strTmp = "";
                        while((strTmp = buffReader.readLine())!=null){
                            result += strTmp;
                        }
                        buffReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // 文件内为空，显示加载对话框
                    if (result.equals("")) { dialog.show(); }

                }else {// 文件不存在，显示加载对话框
                    dialog.show();
                }
            }
        });
        builder_r.create().show();
    }

    //像素转换 dp2px(context, 200)
    public static int dp2px(Context context, float dpValue) {
        // Uses the display density; the cast drops the fraction. Example: 15 dp at density 2.0
        // gives 30 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 返回键 且 重复响应为0 ，防止重复退出，无响应0 ，有响应为1
            // The first press shows text_31; a second within two seconds opens the home screen,
            // which moves this activity to the background rather than calling finish.
            if ((System.currentTimeMillis() - exitTime) > 2000) {  // 间隔 两秒
                toast.setText(R.string.text_31);
                toast.show();
                exitTime = System.currentTimeMillis();  // 更新 时间间隔
            } else {
                //跳转到系统桌面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
            // true marks the key as handled, so the default back action does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /*<----------wifi钟 TCP 连接---------->*/
    public class TCP_reconnect extends Thread{
        @Override
        public void run() {
            //连接服务端
            try {
                // Runs one connection: the Socket constructor blocks until it connects or fails,
                // then three wrappers share its streams.
                Log.i("==>> ", "==>> 准备连接WIFI钟，IP " + host + " 端口 " + port);
                //创建Socket对象
                client = new Socket(host,port);
                // The local copy keeps the socket to close at the end even if another thread sets
                // client to null.
                Socket socket = client;
                os = new DataOutputStream(client.getOutputStream());
                os_1 = new PrintWriter(client.getOutputStream());
                is = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Message 1 tells the main thread the link is up.
                Message msg = new Message();
                msg.what = 1;
                TCP_Handler.sendMessage(msg);
                String result = "";
                Log.i("==>> ", "==>> 连接中 ... ");

                //接收服务端信息
                while(result != null){
                    try {
                        // A null reader, cleared by the timeout, ends the loop like end of stream.
                        if (is != null) {
                            result = is.readLine();
                        }else {
                            result = null;
                        }

                        // Each line, or null at end of stream, goes to TCP_Handler as message 2.
                        Message msg_1 = new Message();
                        msg_1.what = 2;
                        if (result != null) {
                            // Backslashes, slashes and spaces are stripped from every line before
                            // it is handed on.
                            msg_1.obj = result.replace("\\","").replaceAll("\\\\","").replaceAll("/","").replaceAll(" ","");
                        }else {
                            msg_1.obj = result;
                        }
                        TCP_Handler.sendMessage(msg_1);
                        // Waits 100 ms between reads.
                        sleep(100);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A broken link ends the loop and is passed on like the end of stream.
                        result = null;
                        TCP_Handler.sendEmptyMessage(2);
                    } catch (InterruptedException e) { e.printStackTrace();}
                }
                // 关闭TCPsocket
                socket.close();
            } catch (IOException e) { // 断开连接
                // Message 3 reports the failure; then the socket and every stream are closed and
                // set to null, each in its own try so one failure does not skip the rest.
                Message msg = new Message();
                msg.what = 3;
                TCP_Handler.sendMessage(msg);
                try {
                    // 关闭TCPsocket
                    client.close();
                }catch (Exception e1) {
                    e1.printStackTrace();
                }finally {
                    client = null;
                }
                try {
                    os.close();
                }catch (Exception e1) {
                    e1.printStackTrace();
                }finally {
                    os = null;
                }
                try {
                    os_1.close();
                }catch (Exception e1) {
                    e1.printStackTrace();
                }finally {
                    os_1 = null;
                }
                try {
                    is.close();
                }catch (Exception e1) {
                    e1.printStackTrace();
                }finally {
                    is = null;
                }
            }
        }
    }

    /*<----------文档下载异步任务---------->*/
    private class download_MyTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The ok button shows button_04 while the download runs.
            ok.setText(R.string.button_04);
        }

        @Override
        protected String doInBackground(String... urls) { //  urls 外面传进来的参数
            String data = ""; //  下载数据，传递给onPostExecute
            // Posts "achieve:data"; an IOException leaves "" as the result.
            try {
                // 向url位置提交的数据"achieve:data"
                data = HttpService.httpPost(urls[0],new String[]{"achieve:data"},"null") ; // 这里的结果就传给onPostExecute方法
            } catch (IOException e) { e.printStackTrace(); }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closes the loading dialog and popup whatever the outcome.
            dialog.cancel();
            layer.setVisibility(View.GONE);
            // A null result starts another download from the second URL.
            if (result == null) { // 响应为空，重新下载
                new download_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalVariable.HTTP_URL_JSON_HK + "?way=download");

            }else if (result.equals("")) { // 更新失败，无最新数据
                // No new data and none stored: the popup stays open without its close button,
                // showing text_27 and text_28, and ok becomes the retry button.
                if (fileRecord.equals("")) {
                    layer_close.setVisibility(View.GONE);
                    layer.setVisibility(View.VISIBLE);
                    layer_text.setText(MainActivity.this.getResources().getString(R.string.text_27)+"\n\n"+MainActivity.this.getResources().getString(R.string.text_28));
                    ok.setText(R.string.button_03);
                } else {
                    // Stored data exists, so the popup can be closed.
                    layer_close.setVisibility(View.VISIBLE);
                    ok.setText(R.string.button_02);
                }

            }else { // 获得数据，保存到文档
                layer_close.setVisibility(View.VISIBLE);
                ok.setText(R.string.button_02);
                // New data replaces fileRecord and the file.
                fileRecord = result;
                FileService fileService = new FileService();
                fileService.saveContent_txt(MainActivity.this, fileName, result);
            }
        }
    }

    /*<----------获取国家/地域异步任务---------->*/
    private class location_MyTask extends AsyncTask<String, Void, String> {
        /**
         * Language name and country id from execute, kept for onPostExecute.
         */
        private String language = "";
        private String countryID = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) { //  params 外面传进来的参数：语言、国家id
            // params[0] is the language and params[1] the country id. The literal string "null" asks
            // for the country list rather than one country's regions.
            language = params[0];
            countryID = params[1];

            String location = "";  // 返回的国家或地域数据
            // Reads the data file on the background thread.
            File file = new File(getExternalFilesDir("record"), fileName); // 需要读取的文件
            if (file.exists()) { // 文件存在

                String result = ""; //文档内容
                FileInputStream fin = null;
                try {
                    fin = new FileInputStream(file);
                    //获取输入流
                    InputStreamReader reader = new InputStreamReader(fin);
                    BufferedReader buffReader = new BufferedReader(reader);

                    String strTmp = "";
                    while ((strTmp = buffReader.readLine()) != null) {
                        result += strTmp;
                    }
                    buffReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!result.equals("")) {// 文档内容不为空
                    // The file holds two parts separated by "||**********||". Index 1 is a JSON
                    // array of objects with "countryid" and "city". Content without the separator
                    // has no index 1 and is skipped.
                    String[] countryCity = result.split("\\|\\|\\*\\*\\*\\*\\*\\*\\*\\*\\*\\*\\|\\|"); // 国家 地域

                    // 文档内容有国家和地域
                    if (countryCity.length > 1 && !countryCity[1].equals("")) {

                        // 返回国家数据
                        if (countryID.equals("null")) {
                            // Country mode blanks each country's "city" value, so the list rows
                            // carry only country fields.
                            JSONArray countryCity_01 = new JSONArray();
                            try {
                                // 遍历数组，清空每个国家的地域数据
                                JSONArray countryCity_00 = new JSONArray(countryCity[1]);
                                for (int i = 0; i < countryCity_00.length(); i++) {
                                    JSONObject jsonObject = countryCity_00.getJSONObject(i);
                                    jsonObject.put("city", ""); // 因为是国家
                                    countryCity_01.put(jsonObject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A JSON error leaves whatever countries were added before it.
                            location = countryCity_01.toString();
                        } else { // 返回地域数据
                            // 遍历数组，查找对应国家的地域数据
                            try {
                                JSONArray countryCity_00 = new JSONArray(countryCity[1]);
                                for (int i = 0; i < countryCity_00.length(); i++) {
                                    JSONObject jsonObject = countryCity_00.getJSONObject(i);
                                    if (jsonObject.getString("countryid").equals(countryID)) { // 比较id是否一致，返回地域 json数组
                                        // The city field is returned as a string, which
                                        // getCityList receives.
                                        location = jsonObject.getString("city");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

            }
            return location; // 这里的结果就传给onPostExecute方法
        }

        @Override
        protected void onPostExecute(String countryCity) { // 返回到主线程
            super.onPostExecute(countryCity);
            // An empty result shows no popup.
            if (!countryCity.equals("")) {
                // 返回国家数据
                if (countryID.equals("null")) {
                    // The title is set to text_29 or text_30, which the item click handler matches
                    // to know whether a country or a city was picked.
                    layer_title.setText(R.string.text_29);
                    listData.removeAll(listData);
                    listData.addAll(MainActivity.this.getCountryList(countryCity,language));
                    adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.list_text, new String[]{"country"}, new int[]{R.id.place});
                }else { // 返回地域数据
                    layer_title.setText(R.string.text_30);
                    listData.removeAll(listData);
                    listData.addAll(MainActivity.this.getCityList(countryCity,language));
                    adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.list_text, new String[]{"city"}, new int[]{R.id.place});
                }

                layer.setVisibility(View.VISIBLE);
                layer_listView.setVisibility(View.VISIBLE);
                cover.setVisibility(View.GONE);
                timePicker.setVisibility(View.GONE);
                timePicker_view.setVisibility(View.GONE);
                layer_text.setVisibility(View.GONE);
                ok.setVisibility(View.GONE);
                layer_listView.setAdapter(adapter); // 列表绑定数据
            }
        }
    }

}
