package com.galvitec.qh9856c;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;

public class MainActivity extends Activity implements View.OnClickListener {

    DataOutputStream os;
    PrintWriter os_1;
    boolean HEARTBEAR = true;

    /**
     * Returns the bits of b with the most significant first, one 0 or 1 per element. For example,
     * 0x05 gives {0,0,0,0,0,1,0,1}, and (byte) 0x80 sets only array[0]. The shift sign-extends,
     * but the loop reads just eight bits, so negative bytes come out right.
     */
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
        // Stays null if serialization throws, so callers must check for null. The result starts
        // with the Java serialization stream header.
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            // Taken after flush and before close, so every byte that writeObject produced is
            // included.
            bytes = bos.toByteArray();
            oos.close();
            bos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    public void send_01(final ByteArrayOutputStream send_bout) {

        // Each call starts its own thread, so frames from calls made back to back may reach os in
        // either order.
        new Thread() {
            public void run() {
                // If os is null, the frame is dropped without any notice.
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

            ;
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
                if (os_1 != null) {// 输出流不为空时
                    Log.i("==>> ", "发送了 ==>> " + string);
                    // println appends the platform line separator after the string.
                    os_1.println(string);// 输出流写出指定的字符串
                    os_1.flush();// 缓存刷新
                }
            }

            ;
        }.start();

    }

    public void setSendData_02() {
        // Cleared before the frame is built. It stays false even if building fails.
        HEARTBEAR = false;
        try {

            ByteArrayOutputStream send_bout = new ByteArrayOutputStream();
            send_bout.write(("AT+P2,").getBytes());

            // 一, 发送 a, b 的状态
            int alarm_clock_a0 = Integer.valueOf((MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a0")).toString());
            int alarm_clock_b0 = Integer.valueOf((MySharedPreference.getMessage(MainActivity.this, "alarm_clock_b0")).toString());
            // Bit 0 is a and bit 1 is b. Any other pair of values writes nothing here, not even
            // the comma, so the later fields shift.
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
            // A value without ':' throws ArrayIndexOutOfBoundsException, and a non-number throws
            // NumberFormatException. Neither is caught by the IOException handler.
            int send_data_h = Integer.valueOf(time_a[0]);
            int send_data_m = Integer.valueOf(time_a[1]);
            int send_data_a3_00 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_00")).toString().equals("1") ? 1 : 0;
            int send_data_a3_01 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_01")).toString().equals("1") ? 1 : 0;
            int send_data_a3_02 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_02")).toString().equals("1") ? 1 : 0;
            int send_data_a3_03 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_03")).toString().equals("1") ? 1 : 0;
            int send_data_a3_04 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_04")).toString().equals("1") ? 1 : 0;
            int send_data_a3_05 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_05")).toString().equals("1") ? 1 : 0;
            int send_data_a3_06 = (MySharedPreference.getMessage(MainActivity.this, "alarm_clock_a3_06")).toString().equals("1") ? 1 : 0;

            // The leading "0" keeps bit 7 clear. Day 06 is bit 6 and day 00 is bit 0. For example,
            // only 00 and 06 set gives "01000001", which is 0x41.
            String send_date_Str = "0" + "" + send_data_a3_06 + "" + send_data_a3_05 + "" + send_data_a3_04 + "" + send_data_a3_03 + "" + send_data_a3_02 + "" + send_data_a3_01
                    + "" + send_data_a3_00;
            int send_data_week = Integer.valueOf(send_date_Str, 2);
            // These are raw bytes, not text: "07:30" is written as 0x07, 0x1E. A minute of 44
            // gives 0x2C, the same byte as the ',' separators.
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
            send_bout.write(new byte[]{(byte) send_data_b_h, (byte) send_data_b_m, (byte) send_data_week_b});
            send_bout.write((",").getBytes());

            // 四, 发送后台数据流
            int sleep_time = Integer.valueOf((MySharedPreference.getMessage(MainActivity.this, "alarm_clock_c0")).toString());
            // Only the low 8 bits are kept, so 300 is sent as 44.
            send_bout.write(new byte[]{(byte) sleep_time});
            send_bout.write((",").getBytes());


            send_01(send_bout);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public void setSendData_03() {
        HEARTBEAR = false;
        try {
            ByteArrayOutputStream send_bout = new ByteArrayOutputStream();
            send_bout.write(("AT+P3,").getBytes());

            // 一, 时间显示制式
            int time_ss = 1;
            // The stored text is compared with the resource string of the current locale, so a
            // value saved under another language does not match. Any text other than text_21 sends
            // 1.
            if (((MySharedPreference.getMessage(MainActivity.this, "time_mode_01")).toString()).equals(getResources().getString(R.string.text_21))) {
                time_ss = 0;
            }
            send_bout.write(new byte[]{(byte) time_ss});
            send_bout.write((",").getBytes());


            // 二, 日期制式
            int date_time_ss = 0;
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
            send_bout.write((",").getBytes());

            // 五 , 语言
            int lang = 0;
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




}
