/*
 * Shows the saved devices from record/udpServer.txt, a JSON array whose entries carry UDPname,
 * inetAddress and mac. A row is marked green when its mac appears in temp_udpServer.txt, or when
 * it is the stored device and MainActivity reports tcpPass. Tapping a row makes it the current
 * device: it is saved in preferences, MainActivity's TCP client and streams are torn down, and
 * after one second message 1 is posted to MainActivity's UDP_Handler before the list closes. A
 * long press removes the device from the file unless it is the live connection. Refresh empties
 * the temp file and reloads the list several times. Every reload goes through getDataSource and
 * refills the shared data list in place.
 */
package com.galvitec.qh9856c;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate so other code can reach the running list.
     */
    public static ListActivity instance = null;

    ListView listView;
    SimpleAdapter adapter;
    AlertDialog.Builder builder;
    DialogLoading dialog;
    Toast toast;

    LinearLayout action_bar_layout;
    TextView action_bar_return;
    TextView action_bar_text;
    TextView action_bar_title;
    TextView action_bar_act;

    /**
     * The adapter holds this exact list, so reloads must clear and refill it in place and then
     * call notifyDataSetChanged, rather than assign a new list.
     */
    List<Map<String, Object>> data = new ArrayList<>();

    /**
     * Holds the temp file text most recently read while drawing a row. It is reset before each
     * read.
     */
    String tcp_record = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_custom);
        }

        setContentView(R.layout.activity_list);

        builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        dialog = new DialogLoading(this);
        dialog.setCancelable(false);
        // Created once with no text and reused through setText, so later messages use the same
        // toast object.
        toast = Toast.makeText(this, null, Toast.LENGTH_LONG);
        instance = this;

        action_bar_layout = findViewById(R.id.action_bar_layout);
        action_bar_return = findViewById(R.id.action_bar_return);
        action_bar_text = findViewById(R.id.action_bar_text);
        action_bar_title = findViewById(R.id.action_bar_title);
        action_bar_act = findViewById(R.id.action_bar_act);

        listView = findViewById(R.id.listView);

        action_bar_title.setText(R.string.text_44);

        Typeface iconFont = Typeface.createFromAsset(getAssets(), "FontAwesome.ttf");
        action_bar_return.setTypeface(iconFont);
        action_bar_return.setText("\uf104");
        action_bar_text.setText(R.string.text_46);
        action_bar_act.setText(R.string.refresh);
        action_bar_act.setVisibility(View.VISIBLE);

        // Tapping anywhere on the action bar layout goes back through onClick.
        action_bar_layout.setOnClickListener(ListActivity.this);
        action_bar_act.setOnClickListener(ListActivity.this);

        // Filled before the adapter is built, so the first draw already has rows.
        data.addAll(getDataSource());
        // SimpleAdapter copies the "title" and "mac" values into the two row text views. The
        // override adds a status icon whose colour depends on the files and connection state.
        adapter = new SimpleAdapter(this, data, R.layout.textview, new String[]{"title", "mac"},
                new int[]{R.id.textView_title, R.id.textView_title_01}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(ListActivity.this, R.layout.textview, null);
                }
                TextView textView = convertView.findViewById(R.id.textView);
                Typeface iconFont = Typeface.createFromAsset(getAssets(), "FontAwesome.ttf");
                textView.setTypeface(iconFont);
                textView.setText("\uf1eb");
                // Grey is the default. It turns green (0xff46c500) under either of the checks
                // below.
                textView.setTextColor(0xff999999);

                final Map<String, Object> map = data.get(position);

                // The temp file is read again for every row drawn, so the colour follows its
                // current contents. If the file is missing or unreadable, tcp_record stays empty
                // and this check is skipped.
                tcp_record = "";
                File file = new File(getExternalFilesDir("record"), "temp_udpServer.txt");
                FileInputStream fis;
                InputStreamReader isr;
                BufferedReader bufr;
                if (file.exists()) {
                    try {
                        fis = new FileInputStream(file);
                        isr = new InputStreamReader(fis);
                        bufr = new BufferedReader(isr);
                        String str;
                        while ((str = bufr.readLine()) != null) {
                            // Lines are joined without separators so a JSON array spread over
                            // several lines still parses.
                            tcp_record += str;
                        }
                        bufr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (!tcp_record.equals("")) {
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(tcp_record);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Matching is exact string equality on mac, and any matching entry
                            // turns the row green. If malformed JSON throws partway, the exception
                            // is logged and matches found before that point still apply.
                            if (jsonArray.getJSONObject(i).getString("mac").equals(map.get("mac").toString())) {
                                textView.setTextColor(0xff46c500);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // This dereferences MainActivity.instance, so MainActivity must have been created
                // before rows are drawn. The row is green when it is the stored device and the TCP
                // link is up.
                if (MySharedPreference.getMessage(ListActivity.this, "mac").toString().equals(map.get("mac").toString())
                        && MainActivity.instance.tcpPass) {
                    textView.setTextColor(0xff46c500);
                }

                // The base adapter fills the title and mac texts into the same convertView
                // prepared above.
                return super.getView(position, convertView, parent);
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // The cast holds because getDataSource builds every row as a HashMap.
                final Map<String, Object> map = (HashMap<String, Object>) listView.getItemAtPosition(position);
                // The shared builder is reconfigured on each long press, replacing the message and
                // buttons set by earlier dialogs.
                builder.setMessage(R.string.text_72);
                builder.setNegativeButton(R.string.cancels, null);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion proceeds when the row is not the stored inetAddress, when
                        // MainActivity is absent, or when there is no live connection. Example:
                        // the row's inetAddress equals the saved one and tcpPass is true, so
                        // deletion is refused and text_73 is shown instead.
                        if (!map.get("inetAddress").toString().equals(MySharedPreference.getMessage(ListActivity.this, "inetAddress").toString())
                                || MainActivity.instance == null || !MainActivity.instance.tcpPass) {
                            File file = new File(getExternalFilesDir("record"), "udpServer.txt");
                            FileInputStream fis;
                            InputStreamReader isr;
                            BufferedReader bufr;
                            if (file.exists()) {
                                String str;
                                String record = "";
                                try {
                                    fis = new FileInputStream(file);
                                    isr = new InputStreamReader(fis);
                                    bufr = new BufferedReader(isr);
                                    while ((str = bufr.readLine()) != null) {
                                        record += str;
                                    }
                                    bufr.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (!record.equals("")) {
                                    JSONArray jsonArray;
                                    JSONArray jsonArray_new = new JSONArray();
                                    try {
                                        jsonArray = new JSONArray(record);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // Every entry whose mac differs is kept, so all
                                            // entries sharing the pressed row's mac are dropped
                                            // together.
                                            if (!jsonObject.getString("mac").equals(map.get("mac").toString())) {
                                                jsonArray_new.put(jsonObject);
                                            }
                                        }
                                        // The filtered array is passed to FileService under the
                                        // same file name. A JSONException skips this write
                                        // entirely.
                                        new FileService().saveContent_txt(ListActivity.this, "udpServer.txt", jsonArray_new.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // The list is emptied in place and reloaded even when the file was
                            // missing, keeping the adapter's reference valid.
                            data.removeAll(data);
                            data.addAll(getDataSource());
                            adapter.notifyDataSetChanged();
                        } else {
                            toast.setText(R.string.text_73);
                            toast.show();
                        }
                    }
                });
                ListActivity.this.builder.create().show();

                // Returning true consumes the long press so the item click handler does not also
                // fire.
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = (HashMap<String, Object>) listView.getItemAtPosition(position);
                // Without a running MainActivity, a tap does nothing.
                if (MainActivity.instance != null) {
                    // Tapping the device that is already connected just closes the list.
                    if (map.get("inetAddress").toString().equals(MySharedPreference.getMessage(ListActivity.this, "inetAddress").toString())
                            && MainActivity.instance != null && MainActivity.instance.tcpPass) {
                        ListActivity.this.finish();
                    } else {
                        // The chosen device becomes current in preferences; UDPname takes the
                        // row's title.
                        MySharedPreference.saveMessage(ListActivity.this, "inetAddress", map.get("inetAddress").toString());
                        MySharedPreference.saveMessage(ListActivity.this, "mac", map.get("mac").toString());
                        MySharedPreference.saveMessage(ListActivity.this, "UDPname", map.get("title").toString());

                        MainActivity.instance.nav_2.setText(map.get("title").toString());

                        MainActivity.instance.pauseTime = System.currentTimeMillis();
                        // Each resource is closed in its own try, so a failing or null close does
                        // not skip the others. The finally block nulls each field either way.
                        try {
                            MainActivity.instance.client.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            MainActivity.instance.client = null;
                        }

                        try {
                            MainActivity.instance.os.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            MainActivity.instance.os = null;
                        }
                        try {
                            MainActivity.instance.os_1.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            MainActivity.instance.os_1 = null;
                        }
                        try {
                            MainActivity.instance.is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            MainActivity.instance.is = null;
                        }
                        // The link is marked down and any reconnect thread is interrupted and
                        // dropped before switching devices.
                        MainActivity.instance.tcpPass = false;
                        if (MainActivity.instance.tcp_reconnect != null) {
                            MainActivity.instance.tcp_reconnect.interrupt();
                            MainActivity.instance.tcp_reconnect = null;
                        }

                        ListActivity.this.dialog.show();
                        // The loading dialog stays up for 1000 ms. Then MainActivity's indicators
                        // are reset to grey, message 1 goes to UDP_Handler, and this screen
                        // finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ListActivity.this.dialog.cancel();
                                MainActivity.instance.nav_icon.setTextColor(0xff999999);
                                MainActivity.instance.configure.setBackgroundColor(0xff999999);
                                MainActivity.instance.configure.setTextColor(0xff000000);

                                Message message = new Message();
                                message.what = 1;
                                MainActivity.instance.UDP_Handler.sendMessage(message);

                                ListActivity.this.finish();
                            }
                        }, 1000);
                    }
                }
            }
        });

    }

    /**
     * Only calls through; the list is not reloaded when the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_act:
                // Refresh asks for confirmation with text_66. Only a positive button is set here,
                // and the builder keeps any negative button set by an earlier long press.
                builder.setMessage(R.string.text_66);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Emptying the temp file clears the green marks that came from it.
                        new FileService().saveContent_txt(ListActivity.this, "temp_udpServer.txt", "");
                        tcp_record = "";
                        // The list is reloaded immediately and then four more times, each 5000 ms
                        // after the previous one, at 5, 10, 15 and 20 seconds. Each reload rereads
                        // udpServer.txt, so later changes to the file show up.
                        data.removeAll(data);
                        data.addAll(getDataSource());
                        adapter.notifyDataSetChanged();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                data.removeAll(data);
                                data.addAll(getDataSource());
                                adapter.notifyDataSetChanged();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.removeAll(data);
                                        data.addAll(getDataSource());
                                        adapter.notifyDataSetChanged();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                data.removeAll(data);
                                                data.addAll(getDataSource());
                                                adapter.notifyDataSetChanged();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        data.removeAll(data);
                                                        data.addAll(getDataSource());
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }, 5000);
                                            }
                                        }, 5000);
                                    }
                                }, 5000);
                            }
                        }, 5000);
                    }
                });
                builder.create().show();
                break;
            case R.id.action_bar_layout:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new list of row maps from udpServer.txt, mapping UDPname to "title" and copying
     * inetAddress and mac. A missing, empty or unreadable file gives an empty list.
     */
    public List<Map<String, Object>> getDataSource() {
        // This local list shadows the field, which stays untouched; callers copy the result into
        // it themselves.
        List<Map<String, Object>> data = new ArrayList<>();

        File file = new File(getExternalFilesDir("record"), "udpServer.txt");
        FileInputStream fis;
        InputStreamReader isr;
        BufferedReader bufr;
        if (file.exists()) {
            String str;
            String record = "";
            try {
                fis = new FileInputStream(file);
                isr = new InputStreamReader(fis);
                bufr = new BufferedReader(isr);
                while ((str = bufr.readLine()) != null) {
                    record += str;
                }
                bufr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!record.equals("")) {
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(record);
                    // Rows are added one at a time, so if an entry lacks a key or is not an
                    // object, the exception stops the loop and the rows built before it are still
                    // returned.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Map<String, Object> map = new HashMap<>();
                        map.put("title", jsonObject.getString("UDPname"));
                        map.put("inetAddress", jsonObject.getString("inetAddress"));
                        map.put("mac", jsonObject.getString("mac"));
                        data.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}
