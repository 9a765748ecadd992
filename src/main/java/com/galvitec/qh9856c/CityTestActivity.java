/*
 * Runs a time check for each city listed in a saved record and shows the results in a list.
 * onCreate reads the record file named by MainActivity.instance.fileName, counts the eligible
 * cities and starts CityTestThread, which walks the same JSON and launches one cityTest_MyTask
 * every 2 s. Each task posts one city to the test URL on the thread pool. Back on the UI thread it
 * prepends a row, counts down cityNumLeft and updates the title, or schedules a retry after a
 * network error. onPause stops further launches by interrupting the thread and clearing
 * cityTestThread.
 */
package com.galvitec.qh9856c;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

public class CityTestActivity extends Activity implements View.OnClickListener
{
    LinearLayout action_bar_layout;
    TextView action_bar_title;
    TextView action_bar_return;
    TextView action_bar_text;
    ListView listView;

    /**
     * Rows for the adapter; each map's "city" and "test" values fill R.id.city and R.id.test in
     * the row layout.
     */
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    SimpleAdapter adapter;

    public CityTestThread cityTestThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActionBar aActionBar = getActionBar();
        if (aActionBar != null)
        {
            aActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            aActionBar.setCustomView(R.layout.actionbar_custom);
        }
        setContentView(R.layout.activity_list);

        action_bar_layout = findViewById(R.id.action_bar_layout);
        action_bar_return = findViewById(R.id.action_bar_return);
        action_bar_text = findViewById(R.id.action_bar_text);
        action_bar_title = findViewById(R.id.action_bar_title);
        listView = findViewById(R.id.listView);

        Typeface iconFont = Typeface.createFromAsset(getAssets(), "FontAwesome.ttf");
        action_bar_return.setTypeface(iconFont);
        action_bar_return.setText("\uf104");
        action_bar_text.setText(R.string.text_46);

        action_bar_layout.setOnClickListener(this);

        adapter = new SimpleAdapter(CityTestActivity.this, data, R.layout.textview_1, new String[]{"city", "test"}, new int[]{R.id.city, R.id.test});
        listView.setAdapter(adapter);

        // The file lives in the app's external "record" directory; a missing file leaves
        // fileRecord empty and nothing is started.
        File file_cityDetail = new File(getExternalFilesDir("record"), MainActivity.instance.fileName);
        String fileRecord = "";
        if (file_cityDetail.exists())
        {
            try
            {
                FileInputStream inputStream = new FileInputStream(file_cityDetail);
                InputStreamReader inputReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputReader);
                String line;

                while ((line = bufferedReader.readLine()) != null)
                {
                    // Lines are joined with no separator, so line breaks in the file are dropped
                    // before splitting and JSON parsing.
                    fileRecord += line;
                }
                bufferedReader.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if (!fileRecord.equals(""))
        {
            // The separator is a literal run of pipes and asterisks. arr[1] is the text after the
            // first separator, up to the next one if any, and must hold a JSON array of groups
            // whose "city" string is itself a JSON array.
            String[] arr = fileRecord.split("\\|\\|\\*\\*\\*\\*\\*\\*\\*\\*\\*\\*\\|\\|");
            if (arr.length > 1 && !arr[1].equals(""))
            {
                try
                {
                    // Count the cities that will be tested
                    JSONArray jsonArray_0 = new JSONArray(arr[1]);
                    for (int i=0; i<jsonArray_0.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray_0.getJSONObject(i);
                        JSONArray jsonArray_1 = new JSONArray(jsonObject.getString("city"));
                        for (int j=0; j<jsonArray_1.length(); j++)
                        {
                            // This filter must match the one in CityTestThread exactly, or the
                            // countdown in the title will not end at zero.
                            if (!jsonArray_1.getJSONObject(j).getString("zoneName").equals(""))
                            {
                                if (!jsonArray_1.getJSONObject(j).getString("e_city").equals("NORFOLK") &&
                                        !jsonArray_1.getJSONObject(j).getString("e_city").equals("URUMQI") &&
                                        !jsonArray_1.getJSONObject(j).getString("e_city").equals("KHARTOUM") &&
                                        !jsonArray_1.getJSONObject(j).getString("e_city").equals("JERSEY"))
                                {
                                    cityNum++;
                                }
                            }
                        }
                    }
                    // cityNum stays the total, and cityNumLeft counts down as results arrive.
                    cityNumLeft = cityNum;
                } catch (JSONException e)
                {
                    // A parse error here skips setting cityNumLeft, so it stays 0 while cityNum
                    // may hold a partial count; the thread is still started.
                    e.printStackTrace();
                }
            }
            cityTestThread = new CityTestThread(fileRecord);
            cityTestThread.start();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (cityTestThread != null)
        {
            // An interrupt during sleep is caught inside the thread, so clearing the field is what
            // actually stops it: the thread checks cityTestThread before each launch.
            cityTestThread.interrupt();
            cityTestThread = null;
        }
    }

    /**
     * Total eligible cities and the number still without a final result; both are changed only on
     * the UI thread.
     */
    int cityNum = 0;
    int cityNumLeft = 0;

    private class CityTestThread extends Thread
    {
        private String fileRecord;

        public CityTestThread(String fileRecord)
        {
            super();
            this.fileRecord = fileRecord;
        }

        @Override
        public void run()
        {
            if (cityTestThread != null)
            {
                if (!fileRecord.equals(""))
                {
                    String[] arr = fileRecord.split("\\|\\|\\*\\*\\*\\*\\*\\*\\*\\*\\*\\*\\|\\|");
                    if (arr.length > 1 && !arr[1].equals(""))
                    {
                        try
                        {
                            JSONArray jsonArray_0 = new JSONArray(arr[1]);
                            for (int i=0; i<jsonArray_0.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray_0.getJSONObject(i);
                                JSONArray jsonArray_1 = new JSONArray(jsonObject.getString("city"));
                                for (int j=0; j<jsonArray_1.length(); j++)
                                {
                                    if (!jsonArray_1.getJSONObject(j).getString("zoneName").equals(""))
                                    {
                                        if (!jsonArray_1.getJSONObject(j).getString("e_city").equals("NORFOLK") &&
                                                !jsonArray_1.getJSONObject(j).getString("e_city").equals("URUMQI") &&
                                                !jsonArray_1.getJSONObject(j).getString("e_city").equals("KHARTOUM") &&
                                                !jsonArray_1.getJSONObject(j).getString("e_city").equals("JERSEY"))
                                        {
                                            // Rechecked before each launch so that onPause, which
                                            // sets the field to null, stops the remaining cities;
                                            // tasks already started still finish and update the
                                            // list.
                                            if (cityTestThread != null)
                                            {
                                                // Arguments are URL, s_city, e_city, zoneName in
                                                // that order, matching what doInBackground reads;
                                                // the thread pool lets a slow reply overlap the next
                                                // city's request.
                                                new cityTest_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalVariable.HTTP_URL_CITY_TEST_HK, jsonArray_1.getJSONObject(j).getString("s_city"), jsonArray_1.getJSONObject(j).getString("e_city"), jsonArray_1.getJSONObject(j).getString("zoneName"));
                                                try
                                                {
                                                    // Spaces the requests 2 s apart; with 5 eligible
                                                    // cities the last is sent about 8 s after the first.
                                                    sleep(2000);
                                                } catch (InterruptedException e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * One request per city; the fields keep the inputs so onPostExecute and a retry can reuse
     * them.
     */
    private class cityTest_MyTask extends AsyncTask<String, Void, String>
    {
        String s_city = "";
        String e_city = "";
        String zoneName = "";

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Any other argument count returns "", which onPostExecute ignores without touching
            // the list or the counter.
            if (params.length == 4)
            {
                s_city = params[1];
                e_city = params[2];
                zoneName = params[3];
                try
                {
                    // Only e_city and zoneName are sent; s_city serves only as the row label.
                    String result = HttpService.httpPost(params[0], new String[]{"e_city:" + e_city, "zoneName:" + zoneName}, "null");
                    // A reply other than 200 comes back as null.
                    if (result != null)
                    {
                        return result;
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                // No reply is retried like the server's network-error reply.
                return "Network exception, please try again";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // "Pass", "No Pass" and "None" get fixed labels. Any other text except the
            // network-error string still adds a row, with only the city, and counts as done.
            if (!result.equals(""))
            {
                Map<String, Object> listEntry = new HashMap<String, Object>();
                listEntry.put("city", s_city);
                if (result.equals("Pass"))
                {
                    listEntry.put("test", "时间验证通过");
                } else if (result.equals("No Pass"))
                {
                    listEntry.put("test", "时间异常");
                } else if (result.equals("Network exception, please try again"))
                {
                    // Retry the same city 2 s later, while the screen is open
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The retry runs on the UI thread from a Handler created there. It
                            // checks isDestroyed, not pause, so a city that keeps failing is
                            // retried every 2 s until another reply comes or the activity is
                            // destroyed.
                            if (!isDestroyed())
                            {
                                new cityTest_MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalVariable.HTTP_URL_CITY_TEST_HK, s_city, e_city, zoneName);
                            }
                        }
                    }, 2000);
                } else if (result.equals("None"))
                {
                    listEntry.put("test", "没有找到数据");
                }
                // A retried city gets no row and no countdown yet, so each eligible city lowers
                // cityNumLeft once, when its final reply arrives.
                if (!result.equals("Network exception, please try again"))
                {
                    // Index 0 puts the newest result at the top.
                    data.add(0, listEntry);
                    adapter.notifyDataSetChanged();

                    cityNumLeft -- ;
                    // With 10 cities, the third result shows "City test [7/10]".
                    action_bar_title.setText("City test" + " [" + cityNumLeft + "/" + cityNum + "]");
                }
            }

        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // The whole custom action bar layout acts as the back button.
        if (id == R.id.action_bar_layout)
        {
            finish();
        }
    }
}
