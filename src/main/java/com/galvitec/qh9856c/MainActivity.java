package com.galvitec.qh9856c;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import java.io.DataOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity holding the clock screen's views and network state; its handler turns a host address
 * found over UDP into repeated TCP connection attempts.
 */
public class MainActivity extends Activity implements View.OnClickListener{

    public static MainActivity instance;
    AlertDialog.Builder builder;

    Toast toast;
    WifiManager wifiManager;
    Socket client;
    String fileName = "wificlockdata.txt";
    String fileRecord = "";
    TextView time_mode_01,time_mode_02,time_mode_03,time_mode_04,time_mode_05,country,city,text_1,text_2,text_3,
            text_4,alarm_clock_aa,alarm_clock_bb,alarm_clock_a1,alarm_clock_b1,alarm_clock_c1,alarm_clock_a2,alarm_clock_b2,alarm_clock_c2,alarm_clock_a3,
            alarm_clock_b3,ring_bell_01,ring_bell_02,city_act,layer_close,describe,layer_text,layer_title,nav_1,nav_2,nav_3;
    TimePicker timePicker,timePicker_view;
    ScrollView scrollView_01,scrollView_02,scrollView_03,scrollView_04;
    Button ok,confirm;
    ProgressBar progressBar;
    Switch correct_time_switch,alarm_clock_a0,alarm_clock_b0,synchro_switch,alarm_clock_c0;
    RadioGroup temperature;
    RadioButton t_C,t_F;
    File  temp_file,file;
    LinearLayout cover,cover_s;
    ListView layer_listView;
    RelativeLayout layer;

    DatagramSocket udpServerSocket;
    DataOutputStream os;
    BufferedReader is;
    PrintWriter os_1;
    AirKissTask airKiss;

    long exitTime = 0;
    long pauseTime = 0;
    int currentApiVersion = android.os.Build.VERSION.SDK_INT;
    List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    SimpleAdapter adapter;

    String host = "";
    int port = 1029;
    Thread tcp_reconnect;
    TextView cancel;
    DialogLoading dialog;
    TextView configure;

    //标志位_0
    boolean tcpPass=false;//发送TCP是否成功
    boolean setNetwork=false;//是否需要重设网络
    boolean HEARTBEAR=true;//心跳包
    boolean send_01_ok=true;
    String msgObj="";//发送信息
    String tcpString="";
    String region="1";//地区
    int frequency=1;
    int clickEndTime=0;
    TextView nav_icon;
    TextView cityTime;
    boolean testMode=false;
    String cityTimeString="";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage and the delayed retries below all run on that one thread.
     */
    Handler UDP_Handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is acted on; any other message is passed to the superclass and
            // otherwise ignored.
            switch (msg.what){
                case 1://udp收到Host地址信息，开始连接服务器
                    // A held reconnect thread blocks this branch, so a repeated host message
                    // cannot start a second retry chain alongside the first.
                    if (tcp_reconnect==null){
                        host=MySharedPreference.getMessage(MainActivity.this, "inetAddress").toString().replace("/","");
                        tcp_reconnect=new TCP_reconnect();
                        tcp_reconnect.start();
                        // Attempts run at 0, 5, 10, 15 and 20 seconds, at most five in all. Each
                        // later attempt starts only if tcpPass is still false at that moment.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (!tcpPass){
                                    if (tcp_reconnect!=null){
                                        // interrupt() only requests a stop and nothing here waits
                                        // for the old thread to end, so the old and new attempts
                                        // can overlap.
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
                                                            new Handler().postDelayed(new Runnable(){
                                                                public void run() {
                                                                    if (!tcpPass){
                                                                        if (tcp_reconnect!=null){
                                                                            tcp_reconnect.interrupt();
                                                                            tcp_reconnect=null;
                                                                        }
                                                                        tcp_reconnect=new TCP_reconnect();
                                                                        // This is the last attempt. Nothing here clears
                                                                        // tcp_reconnect after it, so while it stays set a
                                                                        // later host message starts nothing.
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
}
