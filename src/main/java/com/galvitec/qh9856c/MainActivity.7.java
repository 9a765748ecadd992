package com.galvitec.qh9856c;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener{

    /**
     * These connection fields are assigned and cleared by TCP_reconnect on its own thread.
     */
    BufferedReader is;
    DataOutputStream os;
    PrintWriter os_1;
    Socket client;
    File file;// 文档

    SimpleAdapter adapter;//适配器
    List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();// 数据

    long exitTime = 0;// 按返回键退出应用程序，exitTime为退出的时间
    String fileName = "wificlockdata.txt";
    String fileRecord = "";// 文档的内容

    String host = "";// WIFI钟 IP
    int port = 1029;// WIFI钟 端口

    Toast toast;
    DialogLoading dialog;
    RelativeLayout layer; ListView layer_listView;TextView layer_title, layer_close;
    Button ok; Button confirm; TextView cancel;
    LinearLayout cover;
    TextView  layer_text;

    TimePicker timePicker; TimePicker timePicker_view;

    /*<----------数据源---------->*/
    private List<Map<String, Object>> getDataSource_06() {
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
    private List<Map<String, Object>> getDataSource_07() {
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
    private List<Map<String, Object>> getDataSource_08() {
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
    private List<Map<String, Object>> getDataSource_09() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map_1 = new HashMap<String, Object>();
        Map<String, Object> map_2 = new HashMap<String, Object>();
        Map<String, Object> map_3 = new HashMap<String, Object>();
        Map<String, Object> map_4 = new HashMap<String, Object>();
        Map<String, Object> map_5 = new HashMap<String, Object>();
        Map<String, Object> map_6 = new HashMap<String, Object>();
        Map<String, Object> map_7 = new HashMap<String, Object>();
        // The "opt" value is "yes" when the stored preference for this day is non-empty, and ""
        // otherwise.
        map_1.put("time", this.getResources().getString(R.string.date_7)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_00").toString().equals("")) {map_1.put("opt", "");}else {map_1.put("opt", "yes");}
        map_2.put("time", this.getResources().getString(R.string.date_1)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_01").toString().equals("")) {map_2.put("opt", "");}else {map_2.put("opt", "yes");}
        map_3.put("time", this.getResources().getString(R.string.date_2)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_02").toString().equals("")) {map_3.put("opt", "");}else {map_3.put("opt", "yes");}
        map_4.put("time", this.getResources().getString(R.string.date_3)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_03").toString().equals("")) {map_4.put("opt", "");}else {map_4.put("opt", "yes");}
        map_5.put("time", this.getResources().getString(R.string.date_4)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_04").toString().equals("")) {map_5.put("opt", "");}else {map_5.put("opt", "yes");}
        map_6.put("time", this.getResources().getString(R.string.date_5)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_05").toString().equals("")) {map_6.put("opt", "");}else {map_6.put("opt", "yes");}
        map_7.put("time", this.getResources().getString(R.string.date_6)); if (MySharedPreference.getMessage(this, "alarm_clock_a3_06").toString().equals("")) {map_7.put("opt", "");}else {map_7.put("opt", "yes");}
        // List position i matches preference key suffix 0i, so the add order must stay in step
        // with the key suffixes above.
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
    private List<Map<String, Object>> getDataSource_10() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map_1 = new HashMap<String, Object>();
        Map<String, Object> map_2 = new HashMap<String, Object>();
        Map<String, Object> map_3 = new HashMap<String, Object>();
        Map<String, Object> map_4 = new HashMap<String, Object>();
        Map<String, Object> map_5 = new HashMap<String, Object>();
        Map<String, Object> map_6 = new HashMap<String, Object>();
        Map<String, Object> map_7 = new HashMap<String, Object>();
        // Same layout as getDataSource_09, but read from the b3 keys.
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
        String time = "";
        String t = "";
        // A non-empty br puts the label and digits on separate lines and is also appended at the
        // end. An empty br joins them with two spaces.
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
        if (time_00.equals("10")) { time = this.getResources().getString(R.string.am) + t + "  10" ;}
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
        // Styling covers characters 0 to 2, so the built text must be at least two characters
        // long. That means the am/pm label plus separator, or a non-empty br when time_00 did not
        // match.
        SpannableStringBuilder time_01 = new SpannableStringBuilder(time+br);
        if (size == 1) {
            // Only the first two characters are recoloured and resized, on the assumption that
            // they hold the am/pm label.
            time_01.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            time_01.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.textSize_04)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置前两个字符的字体大小
        }
        return time_01;
    }

    //对话框
    public void reminder() {
        // The builder is final so the neutral button can build and show a fresh dialog from it.
        final AlertDialog.Builder builder_r = new AlertDialog.Builder(this);//放下面创建好
        builder_r.setCancelable(false);// 设置点击对话框空余部分不会取消对话框
        builder_r.setTitle(R.string.text_81);
        builder_r.setMessage(R.string.text_82);
        //设置中间按钮事件 Neutral 中间 浏览 Negative 负面 取消 POSITIVE 确定 确认
        builder_r.setNeutralButton(R.string.browse,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pressing any dialog button dismisses the dialog. After opening the page in a
                // browser, a new dialog is therefore shown, because the reminder cannot be
                // cancelled any other way.
                Uri uri = Uri.parse(GlobalVariable.HTTP_AGREEMENT);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                builder_r.create().show();// 浏览后重新显示对话框
            }
        });

        builder_r.setNegativeButton(R.string.cancels,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining the reminder closes the activity.
                MainActivity.this.finish();
            }
        });

        builder_r.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                File file = new File(getExternalFilesDir("record"),fileName);

                // The loading dialog is shown only when the record file is missing or reads as
                // empty. Existing data skips it.
                if(file.exists()) { // 文件存在

                    String result=""; //文档内容
                    FileInputStream fin = null;
                    try {
                        fin = new FileInputStream(file);
                        //获取输入流
                        InputStreamReader reader = new InputStreamReader(fin);
                        BufferedReader buffReader = new BufferedReader(reader);

                        String strTmp = "";
                        // readLine drops the line breaks, so the content is concatenated into one
                        // string.
                        while((strTmp = buffReader.readLine())!=null){
                            result += strTmp;
                        }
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
        // The result is truncated to an int. For example, 200 dp at a density of 2.0 gives 400 px,
        // and 10.7 px becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 返回键 且 重复响应为0 ，防止重复退出，无响应0 ，有响应为1
            // A second back press within 2000 ms of the first goes to the home screen. For
            // example, presses at t=0 and t=1500 leave the app; presses at t=0 and t=2500 only
            // show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {  // 间隔 两秒
                toast.setText(R.string.text_31);
                toast.show();
                exitTime = System.currentTimeMillis();  // 更新 时间间隔
            } else {
                //跳转到系统桌面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Launching the home screen keeps this activity alive instead of finishing it.
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
            // The back key is always consumed here, so super never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*<----------城市时间异步任务---------->*/
    private class cityTime_MyTask extends AsyncTask<String, Void, String> {
        String country = "";
        String city = "";
        String time_mode_val = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) { //  params 外面传进来的参数
            String city_str_00 = "";
            // params[0] is the URL and params[1..3] are country, city and time mode. If any of the
            // last three is null, no request is made and "" is returned.
            if (!(params[1] == null || params[2] == null || params[3] == null)) {
                country = params[1];
                city = params[2];
                time_mode_val = params[3];
                try {
                    String choice_html = HttpService.httpPost(params[0], new String[]{"e_country:" + country, "e_city:" + city, "timeMode:" + time_mode_val}, "null");
                    city_str_00 = choice_html;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return city_str_00; // 这里的结果就传给onPostExecute方法
        }

        @Override
        protected void onPostExecute(String city_str) {
            super.onPostExecute(city_str);
            // Runs on the UI thread. On a failed request or missing arguments, cityTimeString
            // becomes "".
            cityTimeString = city_str;

        }
    }

    String cityTimeString = "";

    /*<----------wifi钟 TCP 连接---------->*/
    public class TCP_reconnect extends Thread{
        @Override
        public void run() {
            //连接服务端
            try {
                Log.i("==>> ", "==>> 准备连接WIFI钟，IP " + host + " 端口 " + port);
                //创建Socket对象
                client = new Socket(host,port);
                os = new DataOutputStream(client.getOutputStream());
                os_1 = new PrintWriter(client.getOutputStream());
                is = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // what=1 is sent only after the socket and all three streams are open.
                Message msg = new Message();
                msg.what = 1;
                TCP_Handler.sendMessage(msg);
                // Every line read, including the final null at end of stream, is passed on as
                // what=2 before the loop stops.
                String result = "";
                Log.i("==>> ", "==>> 连接中 ... ");

                //接收服务端信息
                while(result != null){
                    try {
                        if (is != null) {
                            result = is.readLine();
                        }else {
                            result = null;
                        }

                        Message msg_1 = new Message();
                        msg_1.what = 2;
                        if (result != null) {
                            // Backslashes, forward slashes and spaces are stripped from each line
                            // before it reaches the handler.
                            msg_1.obj = result.replace("\\","").replaceAll("\\\\","").replaceAll("/","").replaceAll(" ","");
                        }else {
                            msg_1.obj = result;
                        }
                        TCP_Handler.sendMessage(msg_1);
                        // Lines are handed on at most once every 100 ms.
                        sleep(100);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) { e.printStackTrace();}
                }
            } catch (IOException e) { // 断开连接
                // Only failures while opening the socket or its streams reach here, because read
                // errors inside the loop are caught there. what=3 reports the disconnect.
                Message msg = new Message();
                msg.what = 3;
                TCP_Handler.sendMessage(msg);
                // Each stream is closed in its own try, so one failure does not skip the others.
                // Every field ends up null either way.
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
            // The button label changes before the request starts, so it reflects the download in
            // progress.
            ok.setText(R.string.button_04);
        }

        @Override
        protected String doInBackground(String... urls) { //  urls 外面传进来的参数
            String data = ""; //  下载数据，传递给onPostExecute
            try {
                // 向url位置提交的数据"achieve:data"
                data = HttpService.httpPost(urls[0],new String[]{"achieve:data"},"null") ; // 这里的结果就传给onPostExecute方法
            } catch (IOException e) { e.printStackTrace(); }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.cancel();
            layer.setVisibility(View.GONE);
            // A null result starts a new download right away with the fixed download URL, not the
            // original argument.
            if (result == null) { // 响应为空，重新下载
                new download_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{GlobalVariable.HTTP_URL_HK + "/weather.php" + "?way=download"});

            }else if (result.equals("")) { // 更新失败，无最新数据
                // With no earlier data the layer is shown with its close control hidden, so it
                // cannot be dismissed. The button then shows button_03.
                if (fileRecord.equals("")) {
                    layer_close.setVisibility(View.GONE);
                    layer.setVisibility(View.VISIBLE);
                    layer_text.setText(MainActivity.this.getResources().getString(R.string.text_27)+"\n\n"+MainActivity.this.getResources().getString(R.string.text_28));
                    ok.setText(R.string.button_03);
                } else {
                    layer_close.setVisibility(View.VISIBLE);
                    ok.setText(R.string.button_02);
                }

            }else { // 获得数据，保存到文档
                layer_close.setVisibility(View.VISIBLE);
                ok.setText(R.string.button_02);
                // fileRecord is set before saving, so an empty-result path later knows data
                // already exists.
                fileRecord = result;
                FileService fileService = new FileService();
                fileService.saveContent_txt(MainActivity.this, fileName, result);
            }
        }
    }

    /*<----------获取国家/地域异步任务---------->*/
    private class location_MyTask extends AsyncTask<String, Void, String> {
        private String language = "";
        private String countryID = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) { //  urls 外面传进来的参数：语言、国家id
            // urls[0] is the language and urls[1] the country id. The literal string "null" asks
            // for the country list rather than one country's regions.
            language = urls[0];
            countryID = urls[1];

            String location = "";  // 返回的国家或地域数据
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
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Lines are joined without their line breaks before parsing, so the content must
                // not rely on newlines.
                if (!result.equals("")) {// 文档内容不为空
                    // The file holds two parts separated by "||**********||". Index 1 is a JSON
                    // array of objects with "countryid" and "city". Content without the separator
                    // has no index 1.
                    String[] countryCity = result.split("\\|\\|\\*\\*\\*\\*\\*\\*\\*\\*\\*\\*\\|\\|"); // 国家 地域

                    // 文档内容有国家和地域
                    if (!countryCity[1].equals("")) {

                        // 返回国家数据
                        if (countryID.equals("null")) {
                            JSONArray countryCity_01 = new JSONArray();
                            try {
                                // 遍历数组，清空每个国家的地域数据
                                JSONArray countryCity_00 = new JSONArray(countryCity[1]);
                                for (int i = 0; i < countryCity_00.length(); i++) {
                                    JSONObject jsonObject = countryCity_00.getJSONObject(i);
                                    // City data is blanked so the returned list carries country
                                    // entries only.
                                    jsonObject.put("city", ""); // 因为是国家
                                    countryCity_01.put(jsonObject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            location = countryCity_01.toString();
                        } else { // 返回地域数据
                            // 遍历数组，查找对应国家的地域数据
                            try {
                                JSONArray countryCity_00 = new JSONArray(countryCity[1]);
                                for (int i = 0; i < countryCity_00.length(); i++) {
                                    JSONObject jsonObject = countryCity_00.getJSONObject(i);
                                    // Every entry is checked, so if ids repeat the last match
                                    // wins.
                                    if (jsonObject.getString("countryid").equals(countryID)) { // 比较id是否一致，返回地域 json数组
                                        // The city field is returned as a string, which
                                        // getDataSource_02 receives.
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
            // An empty result, such as a missing file, empty content or no matching id, leaves the
            // layer untouched.
            if (!countryCity.equals("")) {
                // 返回国家数据
                if (countryID.equals("null")) {
                    layer_title.setText(R.string.text_29);
                    // The list is cleared in place so listData keeps the same instance that the
                    // new adapter wraps.
                    listData.removeAll(listData);
                    listData.addAll(MainActivity.this.getDataSource_01(countryCity,language));
                    adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.list_text, new String[]{"country"}, new int[]{R.id.place});
                }else { // 返回地域数据
                    layer_title.setText(R.string.text_30);
                    listData.removeAll(listData);
                    listData.addAll(MainActivity.this.getDataSource_02(countryCity,language));
                    adapter = new SimpleAdapter(MainActivity.this, listData, R.layout.list_text, new String[]{"city"}, new int[]{R.id.place});
                }

                layer.setVisibility(View.VISIBLE);
                layer_listView.setVisibility(View.VISIBLE);
                // The list view is the only visible content, so the cover, both time pickers, the
                // text and the ok button are hidden.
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
