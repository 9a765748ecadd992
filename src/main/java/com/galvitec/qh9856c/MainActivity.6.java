package com.galvitec.qh9856c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a settings screen backed by MySharedPreference strings. readData copies them into the
 * widgets and rewrites text values in the current UI language.
 */
@SuppressLint({"ResourceAsColor", "SetTextI18n","DefaultLocale","InflateParams"})
public class MainActivity extends Activity implements View.OnClickListener {


    Switch alarm_clock_a0, alarm_clock_b0, alarm_clock_c0, synchro_switch, correct_time_switch;//设置选项
    TextView alarm_clock_a1, alarm_clock_a2, alarm_clock_aa;
    TextView alarm_clock_b1, alarm_clock_b2, alarm_clock_bb;
    TextView ring_bell_01, ring_bell_02;
    ScrollView scrollView_01, scrollView_02, scrollView_03, scrollView_04;
    RadioButton t_C, t_F;
    TextView text_1, text_2, text_3, text_4;
    TextView time_mode_01, time_mode_02, time_mode_03, time_mode_04, time_mode_05;
    // readData uses the per-device alarm times stored under "alarm_clock_a1_<mac>" and
    // "alarm_clock_b1_<mac>" only while this is true.
    boolean tcpPass  = false;//信息传输状态

    /**
     * 读取数据到界面上
     */
    @SuppressLint("SetTextI18n")
    public void readData() {

        //字符串转化
        if(MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals("")){
            // When nothing is stored yet, the label's current text is saved as the value and the
            // label is left as it is. The same first-run rule applies to every text key below.
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_01", time_mode_01.getText().toString());
        }else if((MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals("12小时"))
                || (MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals("12小時"))
                || (MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals("12 h"))) {
            // The stored text may be in any of the UI languages, so every known spelling is
            // matched and the current locale's string is written back. Later checks compare
            // against getString(R.string.text_21) and depend on this rewrite.
            time_mode_01.setText(R.string.text_21);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_01", getResources().getString(R.string.text_21));
        }else{
            // Any other non-empty value, including an unrecognised spelling, is treated as the
            // second option and saved as text_22.
            time_mode_01.setText(R.string.text_22);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_01", getResources().getString(R.string.text_22));

        }

        //字符串转化
        if(MySharedPreference.getMessage(MainActivity.this,"time_mode_02").toString().equals("")){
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
            // Anything that is neither daily nor weekly is saved as text_24.
            time_mode_02.setText(R.string.text_24);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_02", getResources().getString(R.string.text_24));

        }

        //字符串转化
        if(MySharedPreference.getMessage(MainActivity.this,"time_mode_03").toString().equals("")){
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_03", time_mode_03.getText().toString());
        }else if((MySharedPreference.getMessage(MainActivity.this,"time_mode_03").toString().equals("时间模式"))
                || (MySharedPreference.getMessage(MainActivity.this,"time_mode_03").toString().equals("時間模式"))
                || (MySharedPreference.getMessage(MainActivity.this,"time_mode_03").toString().equals("time mode"))){
            // There are four modes, and any unrecognised value becomes text_65.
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
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_04", time_mode_04.getText().toString());
        }else if(MySharedPreference.getMessage(MainActivity.this,"time_mode_04").toString().equals("中文简体")){
            // Only the exact strings 中文简体 and 中文繁體 are matched. Any other value becomes text_70.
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
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_05", time_mode_05.getText().toString());
        }else if(MySharedPreference.getMessage(MainActivity.this,"time_mode_05").toString().equals("月/日")){
            // Only "月/日" maps to text_75. Any other value becomes text_76.
            time_mode_05.setText(R.string.text_75);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_05", getResources().getString(R.string.text_75));
        }else{
            time_mode_05.setText(R.string.text_76);
            MySharedPreference.saveMessage(MainActivity.this,"time_mode_05", getResources().getString(R.string.text_76));

        }

        //时钟1
        ring_bell_01.setText(String.format("%02d", 7));
        // The default "07" (String.format("%02d", 7)) is shown before the lookup, so a first run
        // both displays and stores it. In 12-hour mode the stored value goes through time_12 with
        // 0 and an empty suffix.
        if(MySharedPreference.getMessage(MainActivity.this,"ring_bell_01").toString().equals("")){
            MySharedPreference.saveMessage(MainActivity.this,"ring_bell_01", ring_bell_01.getText().toString());
        }else{//如果是12H模式

            // This compares against the current locale's text_21, so time_mode_01 has to be
            // normalized first. That happens in the block above, and moving these blocks earlier
            // would compare against an older spelling.
            if(MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals(getResources().getString(R.string.text_21))){
                ring_bell_01.setText(time_12(MySharedPreference.getMessage(MainActivity.this,"ring_bell_01").toString(), 0,""));
            }else{
                ring_bell_01.setText(MySharedPreference.getMessage(MainActivity.this,"ring_bell_01").toString());
            }


        }

        //时钟2
        ring_bell_02.setText(String.format("%02d", 11));
        // This follows the same rules as ring_bell_01, with a default of "11".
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
            // Only "1" counts as on. Any other value, including empty, is stored as "0".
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
            // "1" checks t_F. Anything else is stored as "0" and checks t_C.
            t_F.setChecked(true);
        }else{
            MySharedPreference.saveMessage(MainActivity.this,"temperature", "0");
            t_C.setChecked(true);
        }

        //闹钟1时间显示
        alarm_clock_a1.setText("08:00");
        // "08:00" is shown first and written back as the default when nothing is stored.
        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a1").toString().equals("")){
            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_a1", alarm_clock_a1.getText().toString());
        }else{
            if(MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals(getResources().getString(R.string.text_21))){

                String sbs = MySharedPreference.getMessage(MainActivity.this,"alarm_clock_a1").toString();
                // The stored value is expected as "HH:MM". Only the hour part goes through
                // time_12, and the minutes are passed as the ":MM" suffix, so "08:00" becomes
                // time_12("08", 1, ":00").
                String[] sbs01= sbs.split(":");

                alarm_clock_a1.setText(time_12(sbs01[0], 1,":" + sbs01[1]));

            }else{

                // Per-device times are stored under "alarm_clock_a1_" + mac, and '_' as a char or
                // "_" as a string gives the same key. That key is shown only in 24-hour mode, only
                // when mac is non-empty, the per-device value is non-empty and tcpPass is true;
                // otherwise the shared key is shown.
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
        if(MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b1").toString().equals("")){
            MySharedPreference.saveMessage(MainActivity.this,"alarm_clock_b1", alarm_clock_b1.getText().toString());
        }else{
            if(MySharedPreference.getMessage(MainActivity.this,"time_mode_01").toString().equals(getResources().getString(R.string.text_21))){

                String sbs = MySharedPreference.getMessage(MainActivity.this,"alarm_clock_b1").toString();
                String[] sbs01= sbs.split(":");

                alarm_clock_b1.setText(time_12(sbs01[0], 1,":" + sbs01[1]));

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
            // Any non-empty value other than 每天 or daily is saved as text_18.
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
        // result_aa01 collects Chinese day names and result_aa02 English ones, in parallel. The
        // keys run from alarm_clock_a3_00 (Sunday) to _06 (Saturday), and a day counts only when
        // its flag is exactly "1".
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

        // No day set gives text_78 and all seven give text_80. Anything in between gives text_79
        // followed by the list.
        if(count == 0){
            alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_78));
        }else if(count == 7){
            alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_80));
        }else{
            // The English day names are chosen only when text_15 equals "alarm 1：" exactly,
            // full-width colon included. If that resource text changes, the Chinese names are
            // shown instead.
            if("alarm 1：".equals(getResources().getString(R.string.text_15))) {
                // The regex strips the single trailing ", ", so "Mon, Wed, " becomes "Mon, Wed".
                alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_79) + result_aa02.replaceAll("(, )$", ""));
            }else{
                alarm_clock_aa.setText(getResources().getString(R.string.text_77) + getResources().getString(R.string.text_79) + result_aa01.replaceAll("(, )$", ""));
            }
        }

        //显示循环日期
        count=0;
        // count must be reset to 0 just above this line, or alarm 2's total would include alarm
        // 1's days and the 0 and 7 checks would go wrong.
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
            // This is the same language test as for alarm 1, but against text_16 and "alarm 2：".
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
        // All four tabs are reset to grey text on a light background before txt is highlighted, so
        // only one tab stays highlighted.
        text_1.setTextColor(0xFF666666);text_2.setTextColor(0xFF666666);
        text_3.setTextColor(0xFF666666);text_4.setTextColor(0xFF666666);

        text_1.setBackgroundColor(0xFFEEEEEE);text_2.setBackgroundColor(0xFFEEEEEE);
        text_3.setBackgroundColor(0xFFEEEEEE);text_4.setBackgroundColor(0xFFEEEEEE);

        txt.setTextColor(0xFFFFFFFF);
        txt.setBackgroundColor(0xFF3B94BD);

        // All four scroll views are hidden here, so the caller has to make the selected one
        // visible afterwards.
        scrollView_01.setVisibility(View.GONE);
        scrollView_02.setVisibility(View.GONE);
        scrollView_03.setVisibility(View.GONE);
        scrollView_04.setVisibility(View.GONE);
    }

    //===================================加载数据到数组=========================================
    private List<Map<String, Object>> getDataSource_01(String json,String language)
    {
        // Each entry holds "id" (from countryid), "e_country", and a "country" name in the chosen
        // language.
        List<Map<String, Object>> aList = new ArrayList<Map<String, Object> >();

        try {
            JSONArray array = new JSONArray(json);
            for(int i=0;i<array.length();i++){
                JSONObject object = array.getJSONObject(i);


                Map<String, Object> tripMap = new HashMap<String, Object>();
                tripMap.put("id",object.getString("countryid"));
                tripMap.put("e_country",object.getString("e_country"));

                // The language may be spelled in either Chinese script or in English. Any other
                // value leaves the entry without a "country" key.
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
            // On a JSON error, entries parsed before it are kept and that partial list is
            // returned. If the top-level text does not parse at all, the list is empty. A missing
            // field in any object stops the loop at that object.
            e.printStackTrace();
        }

        return aList;
    }

    private List<Map<String, Object>> getDataSource_02(String json,String language)
    {
        List<Map<String, Object>> aList = new ArrayList<Map<String, Object> >();

        try {
            JSONArray array = new JSONArray(json);
            for(int i=0;i<array.length();i++){
                JSONObject object = array.getJSONObject(i);


                Map<String, Object> tripMap = new HashMap<String, Object>();
                // "id" is taken from countryid, not from a city field.
                tripMap.put("id",object.getString("countryid"));
                tripMap.put("e_city",object.getString("e_city"));

                // This accepts the same language spellings as getDataSource_01. Any other value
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
            // As in getDataSource_01, a JSON error returns whatever entries were parsed before it.
            e.printStackTrace();
        }

        return aList;
    }

    private List<Map<String, Object>> getDataSource_03()
    {
        List<Map<String, Object>> aList = new ArrayList<Map<String, Object> >();

        Map<String, Object> Map_01 = new HashMap<String, Object>();
        Map<String, Object> Map_02 = new HashMap<String, Object>();

        // These are the same two strings readData writes for time_mode_01, so a chosen entry
        // matches its checks.
        Map_01.put("time",getResources().getString(R.string.text_21));
        Map_02.put("time",getResources().getString(R.string.text_22));

        aList.add(Map_01);
        aList.add(Map_02);

        return aList;
    }

    private List<Map<String, Object>> getDataSource_04()
    {
        List<Map<String, Object>> aList = new ArrayList<Map<String, Object> >();

        Map<String, Object> Map_01 = new HashMap<String, Object>();
        Map<String, Object> Map_02 = new HashMap<String, Object>();
        Map<String, Object> Map_03 = new HashMap<String, Object>();

        // These are the same three strings readData writes for time_mode_02.
        Map_01.put("time",getResources().getString(R.string.text_17));
        Map_02.put("time",getResources().getString(R.string.text_23));
        Map_03.put("time",getResources().getString(R.string.text_24));

        aList.add(Map_01);
        aList.add(Map_02);
        aList.add(Map_03);

        return aList;
    }

    private List<Map<String, Object>> getDataSource_05()
    {
        List<Map<String, Object>> aList = new ArrayList<Map<String, Object> >();

        Map<String, Object> Map_01 = new HashMap<String, Object>();
        Map<String, Object> Map_02 = new HashMap<String, Object>();

        // These are the same two strings readData writes for alarm_clock_a2 and alarm_clock_b2.
        Map_01.put("time",getResources().getString(R.string.text_17));
        Map_02.put("time",getResources().getString(R.string.text_18));

        aList.add(Map_01);
        aList.add(Map_02);

        return aList;
    }

}
