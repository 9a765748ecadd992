package com.galvitec.qh9856c;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class MainActivity extends Activity implements View.OnClickListener {

    TextView nav_icon,nav_2,configure,cancel;
    TextView cityTime;
    Thread tcp_reconnect;

    DialogLoading dialog;
    boolean tcpPass = false;
    boolean send_01_ok = true;
    String msgObj = "";
    String tcpString = "";
    String cityTimeString = "";

    // 处理 TCP 连接状态以及收到的设备数据
    Handler TCP_Handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            cityTime.setText("");
            if (message.what == 1) {
                tcpPass = true;
                nav_2.setText(MySharedPreference.getMessage(MainActivity.this,"UDPname").toString());
                nav_icon.setTextColor(0xFF46C500);
                configure.setBackgroundColor(0xFF3B94BD);
                configure.setTextColor(0xFFFFFFFF);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            ByteArrayOutputStream send_bout = new ByteArrayOutputStream(); // 新建发送器
                            String str01 = "AT+P4,";
                            send_bout.write(str01.getBytes());
                            send_bout.write(52);
                            String str02 = ",";
                            send_bout.write(str02.getBytes());
                            send_01(send_bout);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
                Log.i("==>> ", "==>> 连接成功");
            }
            if (message.what == 2) {
                if (message.obj == null) {
                    tcpString = "";
                    dialog.cancel();
                    tcpPass = false;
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
                    if(!tcpString.equals("")){
                        message.obj = tcpString + message.obj.toString().trim();
                    }
                    msgObj = message.obj.toString().trim();
                    if(message.obj.toString().trim().equals("AT+P1") || message.obj.toString().trim().equals("\\AT+P1")){
                        send_01_ok = true;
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
                    if (message.obj.toString().trim().contains("AT+P4") && message.obj.toString().trim().length()>30) {// 解析设备返回的数据
                        tcpString = "";
                        tcpString = message.obj.toString().trim();

                        byte[] byteText = toByteArray(message.obj);

                        ByteArrayOutputStream bArr = new ByteArrayOutputStream();
                        for(int i=0;i < byteText.length;i++){// 替换 byte 中值为 -ffffffc0 ffffff80 为 0
                            if(i < byteText.length-1){
                                if(byteText[i] == -64 || byteText[i+1] == -128){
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
                            if(bytes[j] == ",".getBytes()[0]){
                                count++; if(count == 3){ one = j; } if(count == 4){ two = j; }if(count == 5){ three = j; }if(count == 6){ four = j; }
                                if(count == 7){ five = j; }if(count == 8){ six = j; }if(count == 9){ seven = j; }if(count == 10){ eight = j; }
                                if(count == 11){ nine = j; }if(count == 12){ ten = j; }
                            }
                        }
                        Log.i("==>> ", "获取设备数据 ==>> "+ Arrays.toString(bytes));
                        if(nine != 0 && two-one > 1 && five-four > 1 && six-five > 1 && seven-six > 1
                                && nine-eight > 1 && bytes.length-nine > 1){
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
                            int length = three-two-1;
                            byte[] alarm_clock_a1 = new byte[length];
                            if(length == 3) {
                                System.arraycopy(bytes, two + 1, alarm_clock_a1, 0, three - two - 1);
                                if(alarm_clock_a1.length == 1){ alarm_clock_a1 = new byte[]{alarm_clock_a1[0],0,0}; }
                                MySharedPreference.saveMessage(MainActivity.this, "alarm_clock_a1",
                                        String.format("%02d",Byte.valueOf(alarm_clock_a1[0])) + ":" + String.format("%02d",Byte.valueOf(alarm_clock_a1[1])));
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
                            int length2 = five-four-1;
                            byte[] time_mode_01 = new byte[length2];
                            System.arraycopy(bytes, four+1, time_mode_01, 0, five-four-1);
                            if(time_mode_01[0] == 0){
                                MySharedPreference.saveMessage(MainActivity.this,"time_mode_01",getResources().getString(R.string.text_21));
                            }else{
                                MySharedPreference.saveMessage(MainActivity.this,"time_mode_01",getResources().getString(R.string.text_22));
                            }

                            int length3 = six-five-1;
                            byte[] time_mode_02 = new byte[length3];
                            System.arraycopy(bytes, five+1, time_mode_02, 0, six-five-1);
                            if(time_mode_02[0] == 0){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_02",getResources().getString(R.string.text_17)); }
                            if(time_mode_02[0] == 1){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_02",getResources().getString(R.string.text_23)); }
                            if(time_mode_02[0] == 2){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_02",getResources().getString(R.string.text_24)); }

                            int length4 = seven-six-1;
                            byte[] layout_temperature = new byte[length4];
                            System.arraycopy(bytes, six+1, layout_temperature, 0, seven-six-1);
                            MySharedPreference.saveMessage(MainActivity.this,"temperature",""+layout_temperature[0]);

                            int length5 = eight-seven-1;
                            byte[] time_mode_04 = new byte[length5];
                            System.arraycopy(bytes, seven+1, time_mode_04, 0, eight-seven-1);
                            if(length5 == 0){ time_mode_04 = new byte[]{0,07,18}; }
                            if(time_mode_04.length == 1){ time_mode_04 = new byte[]{time_mode_04[0],07,18}; }
                            MySharedPreference.saveMessage(MainActivity.this,"correct_time_switch",""+time_mode_04[0]);
                            MySharedPreference.saveMessage(MainActivity.this,"ring_bell_01",String.format("%02d",Byte.valueOf(time_mode_04[1])));
                            MySharedPreference.saveMessage(MainActivity.this,"ring_bell_02",String.format("%02d",Byte.valueOf(time_mode_04[2])));

                            int length6 = nine-eight-1;
                            byte[] time_mode_05 = new byte[length6];
                            System.arraycopy(bytes, eight+1, time_mode_05, 0, nine-eight-1);
                            if(time_mode_05[0] == 0){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_03",getResources().getString(R.string.text_57)); }
                            if(time_mode_05[0] == 1){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_03",getResources().getString(R.string.text_58)); }
                            if(time_mode_05[0] == 2){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_03",getResources().getString(R.string.text_64)); }
                            if(time_mode_05[0] == 3){ MySharedPreference.saveMessage(MainActivity.this,"time_mode_03",getResources().getString(R.string.text_65)); }

                            byte[] alarm_clock_c0 = new byte[1];
                            if(bytes.length-nine-2 > 0){ alarm_clock_c0 = new byte[bytes.length-nine-2]; }
                            System.arraycopy(bytes, nine+1, alarm_clock_c0, 0, bytes.length-nine-2);
                            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_c0",""+alarm_clock_c0[0]);

                            byte[] time_mode_05_ = new byte[1];
                            if(bytes.length-ten-1 > 0){ time_mode_05_ = new byte[bytes.length-ten-1]; }
                            System.arraycopy(bytes, ten+1, time_mode_05_, 0, bytes.length-ten-1);
                            if(time_mode_05_[0] == 0){
                                MySharedPreference.saveMessage(MainActivity.this,"time_mode_05",getResources().getString(R.string.text_75));
                            }
                            if(time_mode_05_[0] == 1){
                                MySharedPreference.saveMessage(MainActivity.this,"time_mode_05",getResources().getString(R.string.text_76));
                            }

                            readData();
                            tcpString = "";
                        }
                    }
                }
            }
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

}
