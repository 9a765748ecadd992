/*
 * Lets the user rename the currently selected device. onCreate shows the stored "UDPname"
 * preference in the title and the edit field. Pressing done trims the text, writes it into the
 * matching entry of udpServer.txt through changeClockRecord, saves it to the preference, pushes it
 * to MainActivity's nav_2 label when that screen exists, and closes. The device is identified by
 * the "inetAddress" preference, which must equal an entry's "inetAddress" for the file to change.
 */
package com.galvitec.qh9856c;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;

public class EditNameActivity extends Activity implements View.OnClickListener {
    AlertDialog.Builder builder;
    Dialog dialog;
    Toast toast;
    LinearLayout action_bar_layout;
    TextView action_bar_title;
    TextView action_bar_return;
    TextView action_bar_text;
    TextView action_bar_act;
    EditText wifi_name;

    public static EditNameActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActionBar aActionBar = getActionBar();
        if (aActionBar != null) {
            aActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            aActionBar.setCustomView(R.layout.actionbar_custom);
        }
        setContentView(R.layout.activity_edit_name);

        builder = new AlertDialog.Builder(EditNameActivity.this);
        builder.setCancelable(false);
        dialog = new Dialog(EditNameActivity.this);
        dialog.setCancelable(false);
        toast = Toast.makeText(EditNameActivity.this, null, Toast.LENGTH_LONG);

        instance = EditNameActivity.this;

        action_bar_layout = findViewById(R.id.action_bar_layout);
        action_bar_return = findViewById(R.id.action_bar_return);
        action_bar_text = findViewById(R.id.action_bar_text);
        action_bar_title = findViewById(R.id.action_bar_title);
        action_bar_act = findViewById(R.id.action_bar_act);
        wifi_name = findViewById(R.id.wifi_name);

        // An empty stored name leaves both the title and the field as the layout defines them.
        if (!(MySharedPreference.getMessage(EditNameActivity.this, "UDPname").toString().equals(""))) {
            action_bar_title.setText(MySharedPreference.getMessage(EditNameActivity.this, "UDPname").toString());
            wifi_name.setText(MySharedPreference.getMessage(EditNameActivity.this, "UDPname").toString());
        }

        Typeface iconFont = Typeface.createFromAsset(getAssets(), "FontAwesome.ttf");
        action_bar_return.setTypeface(iconFont);
        action_bar_return.setText("\uf104");
        action_bar_text.setText(R.string.text_46);
        action_bar_act.setText(R.string.done);
        action_bar_act.setVisibility(View.VISIBLE);

        action_bar_layout.setOnClickListener(this);
        action_bar_act.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The action bar layout and the done button have different ids, so only one branch runs
        // per click.
        if (id == R.id.action_bar_layout) {
            finish();
        }
        if (id == R.id.action_bar_act) {
            // Leading and trailing spaces are dropped; an empty result is still saved, and the
            // next visit then shows no stored name.
            String string_edit = wifi_name.getText().toString().trim();
            changeClockRecord("UDPname", string_edit);
            MySharedPreference.saveMessage(EditNameActivity.this, "UDPname", string_edit);
            if (MainActivity.instance != null) {
                // nav_2 is set from the preference after it is saved, so it shows exactly what was
                // stored.
                MainActivity.instance.nav_2.setText(MySharedPreference.getMessage(EditNameActivity.this, "UDPname").toString());
            }
            finish();
        }
    }

    /**
     * Rewrites udpServer.txt with key set to value in every entry whose "inetAddress" equals the
     * stored one. Nothing is written if the file is missing or empty, and a read or parse error is
     * only logged.
     */
    public void changeClockRecord(String key, String value) {
        File file_udpServer = new File(EditNameActivity.this.getExternalFilesDir("record"), "udpServer.txt");
        String fileRecord = "";
        if (file_udpServer.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(file_udpServer);
                InputStreamReader inputReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputReader);
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, so the file's JSON must survive losing
                    // its line breaks.
                    fileRecord += line;
                }
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!fileRecord.equals("")) {
                try {
                    // Update the entry of the currently selected device
                    JSONArray jsonArray = new JSONArray(fileRecord);
                    for (int h = 0; h < jsonArray.length(); h++) {
                        if (jsonArray.getJSONObject(h).getString("inetAddress").equals(MySharedPreference.getMessage(EditNameActivity.this, "inetAddress").toString())) {
                            // put replaces an existing value or adds the key; entries sharing the
                            // same address are all changed.
                            jsonArray.getJSONObject(h).put(key, value);
                        }
                    }
                    // The whole array is written back even when no entry matched, replacing the
                    // file with the same entries.
                    FileService fileService = new FileService();
                    fileService.saveContent_txt(EditNameActivity.this, "udpServer.txt", jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
