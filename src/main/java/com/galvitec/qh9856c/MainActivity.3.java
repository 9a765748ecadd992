package com.galvitec.qh9856c;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener
{
    boolean tcpPass = false;
    boolean setNetwork = false;
    boolean HEARTBEAR = true;
    long pauseTime = 0;
    String fileName =  "wificlockdata.txt";
    File file ;
    String fileRecord = "";
    public static MainActivity instance = null;

    DatagramSocket udpServerSocket ;

    DialogLoading dialog;
    File temp_file;

    WifiManager wifiManager;

    String region = "1";

    Switch alarm_clock_a0;
    TextView alarm_clock_a1;
    TextView alarm_clock_a2;
    TextView alarm_clock_a3;
    TextView alarm_clock_aa;
    Switch alarm_clock_b0;
    TextView alarm_clock_b1;
    TextView alarm_clock_b2;
    TextView alarm_clock_b3;
    TextView alarm_clock_bb;
    Switch alarm_clock_c0;
    TextView alarm_clock_c1;
    TextView alarm_clock_c2;
    AlertDialog.Builder builder;
    TextView cancel;
    TextView city;
    TextView cityTime;
    TextView city_act;
    TextView configure;
    Button confirm;
    Switch correct_time_switch;
    TextView country;
    String countryID;
    LinearLayout cover;
    LinearLayout cover_s;
    TextView describe;
    RelativeLayout layer;
    TextView layer_close;
    ListView layer_listView;
    TextView layer_text;
    TextView layer_title;
    TextView nav_1;
    TextView nav_2;
    TextView nav_3;
    TextView nav_icon;
    Button ok;
    ProgressBar progressBar;
    TextView ring_bell_01;
    TextView ring_bell_02;
    ScrollView scrollView_01;
    ScrollView scrollView_02;
    ScrollView scrollView_03;
    ScrollView scrollView_04;
    Switch synchro_switch;
    RadioButton t_C;
    RadioButton t_F;
    Thread tcp_reconnect;
    RadioGroup temperature;
    TextView text_1;
    TextView text_2;
    TextView text_3;
    TextView text_4;
    TimePicker timePicker;
    TimePicker timePicker_view;
    TextView time_mode_01;
    TextView time_mode_02;
    TextView time_mode_03;
    TextView time_mode_04;
    TextView time_mode_05;
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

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
        builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        dialog = new DialogLoading(MainActivity.this);
        dialog.setCancelable(false);
        toast = Toast.makeText(MainActivity.this, null, Toast.LENGTH_LONG);
        instance = this ;
        // 底层布局
        layer = (RelativeLayout) findViewById(R.id.layer) ;
        // 左上角
        nav_1 = (TextView) findViewById(R.id.nav_1);
        nav_2 = (TextView) findViewById(R.id.nav_2);
        // 右上角
        nav_3 = (TextView) findViewById(R.id.nav_3);
        // 当前选项指示ICON
        nav_icon = (TextView) findViewById(R.id.nav_icon);
        // 导航选项
        text_1 = (TextView) findViewById(R.id.text_1);
        text_2 = (TextView) findViewById(R.id.text_2);
        text_3 = (TextView) findViewById(R.id.text_3);
        text_4 = (TextView) findViewById(R.id.text_4);
        // 大布局
        scrollView_01 = (ScrollView) findViewById(R.id.scrollView_01);
        scrollView_02 = (ScrollView) findViewById(R.id.scrollView_02);
        scrollView_03 = (ScrollView) findViewById(R.id.scrollView_03);
        scrollView_04 = (ScrollView) findViewById(R.id.scrollView_04);
        // 底部
        progressBar = (ProgressBar) findViewById(R.id.progressBar) ;
        configure = (TextView) findViewById(R.id.configure);  // 配网 “按下自动搜索转发器”
        cityTime = (TextView) findViewById(R.id.cityTime);
        ok = (Button) findViewById(R.id.ok);
        confirm = (Button) findViewById(R.id.confirm);

        // 选择按钮
        alarm_clock_a0 = (Switch) findViewById(R.id.alarm_clock_a0);
        alarm_clock_b0 = (Switch) findViewById(R.id.alarm_clock_b0);
        alarm_clock_c0 = (Switch) findViewById(R.id.alarm_clock_c0);
        // 是否与APP同步
        synchro_switch = (Switch) findViewById(R.id.synchro_switch);
        correct_time_switch = (Switch) findViewById(R.id.correct_time_switch);

        // 弹层标题
        layer_title = (TextView) findViewById(R.id.layer_title);
        // 弹层关闭
        layer_close = (TextView) findViewById(R.id.layer_close);
        // 弹层文预留
        layer_text = (TextView) findViewById(R.id.layer_text);
        cancel = (TextView) findViewById(R.id.cancel);
        // 国家 弹层内容
        country = (TextView) findViewById(R.id.country);
        city_act = (TextView) findViewById(R.id.city_act);
        city = (TextView) findViewById(R.id.city);
        // 闹钟

        alarm_clock_a1 = (TextView) findViewById(R.id.alarm_clock_a1);
        alarm_clock_a2 = (TextView) findViewById(R.id.alarm_clock_a2);
        alarm_clock_a3 = (TextView) findViewById(R.id.alarm_clock_a3);
        alarm_clock_aa = (TextView) findViewById(R.id.alarm_clock_aa);

        alarm_clock_b1 = (TextView) findViewById(R.id.alarm_clock_b1);
        alarm_clock_b2 = (TextView) findViewById(R.id.alarm_clock_b2);
        alarm_clock_b3 = (TextView) findViewById(R.id.alarm_clock_b3);
        alarm_clock_bb = (TextView) findViewById(R.id.alarm_clock_bb);

        alarm_clock_c1 = (TextView) findViewById(R.id.alarm_clock_c1);
        alarm_clock_c2 = (TextView) findViewById(R.id.alarm_clock_c2);

        time_mode_01 = (TextView) findViewById(R.id.time_mode_01);
        time_mode_02 = (TextView) findViewById(R.id.time_mode_02);
        time_mode_03 = (TextView) findViewById(R.id.time_mode_03);
        time_mode_04 = (TextView) findViewById(R.id.time_mode_04);
        time_mode_05 = (TextView) findViewById(R.id.time_mode_05);

        cover = (LinearLayout) findViewById(R.id.cover);
        cover_s = (LinearLayout) findViewById(R.id.cover_s);

        timePicker = (TimePicker) findViewById(R.id.timePicker);
        timePicker_view = (TimePicker) findViewById(R.id.timePicker_view);

        ring_bell_01 = (TextView) findViewById(R.id.ring_bell_01);
        ring_bell_02 = (TextView) findViewById(R.id.ring_bell_02);

        // section 4
        describe = (TextView) findViewById(R.id.describe);
        temperature = (RadioGroup) findViewById(R.id.temperature);
        t_C = (RadioButton) findViewById(R.id.t_C);
        t_F = (RadioButton) findViewById(R.id.t_F);

        layer_listView = (ListView) findViewById(R.id.layer_listView);

        // 隐私声明
        String str = describe.getText().toString();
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
        describe.setHighlightColor(getResources().getColor(android.R.color.transparent));
        describe.setMovementMethod(LinkMovementMethod.getInstance());
        describe.setText(spannableStringBuilder);

        if (tcpPass){
            nav_icon.setTextColor(0xFF46C500) ;
            configure.setBackgroundColor(0xFF3B94BD);
            configure.setTextColor(0xFFFFFFFF);
        }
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

        timePicker.setIs24HourView(true);
        timePicker_view.setIs24HourView(true);
        // 列表框 点击事件
        layer_listView.setSelector(R.color.cccccc);
        layer_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                layer.setVisibility(View.GONE);

                HashMap<String, String> item = (HashMap<String, String>) layer_listView.getItemAtPosition(position);
                if (item != null)
                {
                    // 国家
                    if (layer_title.getText().toString().contains(getResources().getString(R.string.text_29)))
                    {
                        countryID = item.get("id");
                        country.setText(item.get("country").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this, "Country_value", country.getText().toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this, "Country_value_e", item.get("e_country").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this, "Country_ID", countryID) ;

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
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        if (!fileRecord.equals("")){
                            String []file_arr = fileRecord.split("\\|\\|\\*\\*\\*\\*\\*\\*\\*\\*\\*\\*\\|\\|");
                            if (!file_arr[1].equals("")) {
                                try {
                                    JSONArray jsonArray = new JSONArray(file_arr[1]);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (jsonObject.getString("countryid").equals(countryID)) {
                                            JSONArray jsonArray_array = new JSONArray(jsonObject.getString("city"));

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
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!fileRecord.equals("")){
                            String []file_arr = fileRecord.split("\\|\\|\\*\\*\\*\\*\\*\\*\\*\\*\\*\\*\\|\\|");
                            if (!file_arr[1].equals("")) {
                                try {
                                    JSONArray jsonArray = new JSONArray(file_arr[1]);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (jsonObject.getString("countryid").equals(countryID)) {

                                            JSONArray jsonArray_array = new JSONArray(jsonObject.getString("city"));
                                            for (int j = 0; j < jsonArray_array.length(); j++) {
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
                        alarm_clock_a2.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a2",alarm_clock_a2.getText().toString());
                        setSendData_02() ;
                    }
                    // B
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_16).replace("：","")))
                    {
                        alarm_clock_b2.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b2",alarm_clock_b2.getText().toString());
                        setSendData_02() ;
                    }
                    //time_mode_01
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_19).replace("：","")))
                    {
                        time_mode_01.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"time_mode_01",time_mode_01.getText().toString());
                        setSendData_03() ;
                        onCreate(null);
                    }
                    //time_mode_02
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_20).replace("：","")))
                    {
                        time_mode_02.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"time_mode_02",time_mode_02.getText().toString());
                        setSendData_03() ;
                    }

                    //time_mode_03
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_55).replace("：","")))
                    {
                        time_mode_03.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"time_mode_03",time_mode_03.getText().toString());
                        setSendData_03() ;
                    }
                    //time_mode_04
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_67).replace("：","")))
                    {
                        time_mode_04.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"time_mode_04",time_mode_04.getText().toString());

                        builder.setMessage(R.string.text_71);
                        builder.setNegativeButton(R.string.cancels, new DialogInterface.OnClickListener() {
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
                                onCreate(null);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();

                    }

                    //time_mode_05
                    if(layer_title.getText().toString().contains(getResources().getString(R.string.text_74).replace("：","")))
                    {
                        time_mode_05.setText(item.get("time").toString()) ;
                        MySharedPreference.saveMessage(MainActivity.this,"time_mode_05",time_mode_05.getText().toString());
                        setSendData_03() ;
                    }
                }
            }
        });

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
        new MainActivity.download_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,GlobalVariable.HTTP_URL+"/weather.php?way=download") ;

        if (!MySharedPreference.getMessage(MainActivity.this,"UDPname").toString().equals(""))
        {
            nav_2.setText(MySharedPreference.getMessage(MainActivity.this,"UDPname").toString());
        }


        temp_file = new File(MainActivity.this.getExternalFilesDir("record"), "temp_udpServer.txt") ;
        new FileService().saveContent_txt(MainActivity.this,"temp_udpServer.txt","");

        if (!tcpPass)
        {
            // TCP 未连通时监听 UDP 广播
            new Thread()
            {
                @Override
                public void run()
                {
                    byte[] bytes = new byte[1024] ;
                    try
                    {
                        udpServerSocket = new DatagramSocket(65535) ;
                        DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length) ;
                        while (true)
                        {
                            {
                                try
                                {
                                    udpServerSocket.receive(datagramPacket);
                                    String res = new String(datagramPacket.getData());
                                    // 过滤转发器
                                    final String[] res_ip = res.split("\"");
                                    if (res_ip.length < 5 || res_ip[4].length() < 2)
                                    {
                                        continue;
                                    }
                                    // 接收到的IP
                                    final String  inetAddress =res_ip[1];
                                    // 连接状态
                                    if (res_ip[4].substring(1, 2).equals("1")){
                                        if (MySharedPreference.getMessage(MainActivity.this,"inetAddress").toString().equals(inetAddress.toString())){
                                            setNetwork = true;
                                        }
                                    }


                                    //转发器MAC - 剔除"\\" "/" " "
                                    String mac_address = res_ip[3].toString().replace("\\","").replaceAll("\\\\", "").replaceAll("/", "").replaceAll(" ", "") ;
                                    String []str_mac = mac_address.split(":") ;
                                    if (str_mac.length < 6 || str_mac[0].length() < 2 || str_mac[5].length() < 2)
                                    {
                                        continue;
                                    }
                                    str_mac[0] = str_mac[0].substring(str_mac[0].length()-2,str_mac[0].length()) ;
                                    str_mac[5] = str_mac[5].substring(0,2) ;
                                    mac_address = str_mac[0]+":" +str_mac[1]+":" +str_mac[2]+":" +str_mac[3]+":" +str_mac[4]+":" +str_mac[5] ;
                                    // 存储
                                    final String txt_name = "udpServer.txt";
                                    JSONArray jsonArray = new JSONArray();
                                    JSONObject jsonObject = new JSONObject() ;
                                    try
                                    {
                                        jsonObject.put("inetAddress", inetAddress);
                                        jsonObject.put("mac",mac_address);
                                        jsonObject.put("UDPname","9856C_"+str_mac[4]+":"+str_mac[5]);
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    // 当前检测到的 IP MAC
                                    jsonArray.put(jsonObject);

                                    File file = new File(MainActivity.this.getExternalFilesDir("record"), txt_name) ;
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
                                        }
                                        catch (IOException e)
                                        {
                                            e.printStackTrace();
                                        }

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
                                            new FileService().saveContent_txt(MainActivity.this,txt_name,jsonArray.toString());
                                        }
                                    }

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

                                    Log.i("==>> ","接收到 IP ==>> "+inetAddress.toString()+"  ; mac ==> "+mac_address);

                                    // 首次进入 & 重连状态
                                    if ( tcp_reconnect == null
                                            && (System.currentTimeMillis()-pauseTime>10000)
                                            && (MySharedPreference.getMessage(MainActivity.this,"mac").toString().equals("")
                                               || MySharedPreference.getMessage(MainActivity.this,"mac").toString().equals(mac_address)))
                                    {
                                        if (MySharedPreference.getMessage(MainActivity.this,"inetAddress").toString().equals(inetAddress.toString()) == false)
                                        {
                                            MySharedPreference.saveMessage(MainActivity.this,"inetAddress",inetAddress.toString());
                                            MySharedPreference.saveMessage(MainActivity.this,"mac",mac_address) ;
                                            MySharedPreference.saveMessage(MainActivity.this,"UDPname","9856C_"+str_mac[4]+":"+str_mac[5]);
                                        }
                                        pauseTime = System.currentTimeMillis() ;
                                        sleep(2000);
                                        Message message = new Message();
                                        message.what = 1;
                                        UDP_Handler.sendMessage(message);
                                    }
                                }
                                catch (IOException e)
                                {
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
                    while (true)
                    {
                        if (tcpPass && HEARTBEAR)
                        {
                            send("HEARTBEAR") ;
                        }
                        HEARTBEAR = true;
                        try
                        {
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
}
