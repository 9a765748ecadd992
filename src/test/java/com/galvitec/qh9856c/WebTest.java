/*
 * Drives MainActivity and CityTestActivity against a web process started by web(), with flags that
 * make it answer empty (--empty), fail (--fail) or serve a given file (--data). The tests mostly
 * wait on the saved data file or on UI state, then check the process output through said and
 * count. pick selects an entry from the shared layer list. testMode opens the city test screen
 * through the hidden tap sequence.
 */
package com.galvitec.qh9856c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebTest extends AppTest {

    static File dataFile(MainActivity main) {
        // The tests use the existence of this file as the sign that a download finished.
        return new File(main.getExternalFilesDir("record"), "wificlockdata.txt");
    }

    static void pick(MainActivity main, View opener, String shown) {
        // The adapter is cleared first so the wait below sees the list the click installs, not one
        // left over from an earlier pick.
        main.layer_listView.setAdapter(null);
        opener.performClick();
        waitFor(() -> main.layer_listView.getAdapter() != null, 5);
        for (int i = 0; i < main.layer_listView.getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) main.layer_listView.getItemAtPosition(i);
            // Matches any value in the row's map, so a name can be given in whichever language the
            // row holds, such as "JAPAN" or "日本".
            if (item.containsValue(shown)) {
                main.layer_listView.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(shown + " not listed");
    }

    @Test
    public void downloadSavesTheCityData() throws Exception {
        web();
        MainActivity main = startMain();
        waitFor(() -> dataFile(main).exists(), 10);
        // The saved text is a header, the separator "||**********||", then the JSON country list;
        // dataWithoutItsSeparatorIsSkipped covers a file without the separator.
        assertTrue(read(dataFile(main)).contains("||**********||[{\"countryid\": \"1\""));
        assertTrue(said("/weather.php?way=download {'achieve': 'data'}"));
    }

    @Test
    public void emptyAnswerOffersToDownloadAgain() throws Exception {
        // The process is kept so it can be destroyed and awaited before web() starts a normal one,
        // so the two never answer at once.
        Process empty = web("--empty");
        MainActivity main = startMain();
        waitFor(() -> main.layer.getVisibility() == View.VISIBLE, 10);
        // After an empty answer the layer shows texts 27 and 28 separated by a blank line. ok is
        // relabelled and close is hidden, so retrying is the only way on.
        assertEquals(main.getString(R.string.text_27) + "\n\n" + main.getString(R.string.text_28), main.layer_text.getText().toString());
        assertEquals(main.getString(R.string.button_03), main.ok.getText().toString());
        assertEquals(View.GONE, main.layer_close.getVisibility());
        assertFalse(dataFile(main).exists());
        empty.destroy();
        empty.waitFor();
        web();
        main.ok.performClick();
        waitFor(() -> dataFile(main).exists(), 10);
        assertEquals(View.GONE, main.layer.getVisibility());
        assertEquals(main.getString(R.string.button_02), main.ok.getText().toString());
    }

    @Test
    public void failedRequestGoesToTheSecondServer() throws Exception {
        web("--fail");
        int second = freePort();
        // The fallback URL is pointed at a second web.py on a free port. The log must then hold a
        // 500 from the first request and a 200 from the second.
        GlobalVariable.HTTP_URL_JSON_HK = "http://127.0.0.1:" + second + "/weather.php";
        stub("web.py", "--port", String.valueOf(second));
        MainActivity main = startMain();
        waitFor(() -> dataFile(main).exists(), 10);
        assertTrue(said("-> 500"));
        assertTrue(said("-> 200 city data"));
    }

    @Test
    public void countryAndCityListsInTheScreensLanguage() throws Exception {
        web();
        // The language is set before start so the lists show the s_ names. Picking a country
        // stores its English name and id and resets the city to TOKYO.
        Library.setdefaultLanguage(org.robolectric.RuntimeEnvironment.getApplication(), "s_ch");
        MainActivity main = startMain();
        waitFor(() -> dataFile(main).exists(), 10);
        pick(main, main.country, "日本");
        assertEquals(main.getString(R.string.text_29), main.layer_title.getText().toString());
        assertEquals(3, main.layer_listView.getCount());
        assertEquals("日本", main.country.getText().toString());
        assertEquals("JAPAN", MySharedPreference.getMessage(main, "Country_value_e"));
        assertEquals("2", MySharedPreference.getMessage(main, "Country_ID"));
        assertEquals("东京", main.city.getText().toString());
        assertEquals("TOKYO", MySharedPreference.getMessage(main, "City_value_e"));

        pick(main, main.city, "大阪");
        assertEquals(main.getString(R.string.text_30), main.layer_title.getText().toString());
        assertEquals(3, main.layer_listView.getCount());
        assertEquals("大阪", main.city.getText().toString());
        assertEquals("大阪", MySharedPreference.getMessage(main, "City_value"));
        assertEquals("OSAKA", MySharedPreference.getMessage(main, "City_value_e"));
    }

    long count(String text) {
        // Counts matching output lines, so repeated requests for one city can be measured.
        return lines().stream().filter(line -> line.contains(text)).count();
    }

    static Intent testMode(MainActivity main) {
        // Ten taps bring up the open_test dialog; the eleventh starts the activity whose intent is
        // returned.
        for (int i = 0; i < 10; i++) {
            main.city_act.performClick();
        }
        assertEquals(main.getString(R.string.open_test),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        main.city_act.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void testModeShowsTheCitysTime() throws Exception {
        web();
        clock();
        MainActivity main = startMain();
        // Both the link and the data are needed before configure can send the city to the clock.
        waitFor(() -> main.tcpPass && dataFile(main).exists(), 20);
        pick(main, main.country, "JAPAN");
        assertEquals(CityTestActivity.class.getName(), testMode(main).getComponent().getClassName());
        main.configure.performClick();
        waitFor(() -> said("got AT+P1 JAPAN,TOKYO") && said("'e_city': 'TOKYO', 'timeMode': '24'}"), 10);
        waitFor(() -> main.send_01_ok, 10);
        // 12.5 s must pass before cityTime shows an HH:MM value.
        run(12500);
        assertTrue(main.cityTime.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void cityTestListsEachCitysVerdict() throws Exception {
        File data = File.createTempFile("cities", ".json");
        // Six cities, each with a different zone or offset. OSAKA's offset differs from TOKYO's
        // despite the same zone, MARS has an unknown zone, KYOTO has no offset, and SAPPORO and
        // JERSEY must never reach the server.
        Files.write(data.toPath(), ("{\"head\": \"test\", \"countries\": [{\"countryid\": \"2\", \"s_country\": \"日本\","
                + " \"t_country\": \"日本\", \"e_country\": \"JAPAN\", \"city\": ["
                + "{\"countryid\": \"2\", \"s_city\": \"东京\", \"t_city\": \"東京\", \"e_city\": \"TOKYO\", \"zoneName\": \"Asia/Tokyo\", \"utcOffset\": 540},"
                + "{\"countryid\": \"2\", \"s_city\": \"大阪\", \"t_city\": \"大阪\", \"e_city\": \"OSAKA\", \"zoneName\": \"Asia/Tokyo\", \"utcOffset\": 480},"
                + "{\"countryid\": \"2\", \"s_city\": \"火星\", \"t_city\": \"火星\", \"e_city\": \"MARS\", \"zoneName\": \"Mars/Olympus\", \"utcOffset\": 0},"
                + "{\"countryid\": \"2\", \"s_city\": \"京都\", \"t_city\": \"京都\", \"e_city\": \"KYOTO\", \"zoneName\": \"Asia/Tokyo\"},"
                + "{\"countryid\": \"2\", \"s_city\": \"札幌\", \"t_city\": \"札幌\", \"e_city\": \"SAPPORO\", \"zoneName\": \"\"},"
                + "{\"countryid\": \"2\", \"s_city\": \"泽西\", \"t_city\": \"澤西\", \"e_city\": \"JERSEY\", \"zoneName\": \"Europe/Jersey\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        web("--data", data.getPath());
        MainActivity main = startMain();
        waitFor(() -> dataFile(main).exists(), 10);
        org.robolectric.android.controller.ActivityController<CityTestActivity> controller =
                Robolectric.buildActivity(CityTestActivity.class, testMode(main)).setup();
        CityTestActivity test = controller.get();
        waitFor(() -> test.data.size() == 3, 15);
        assertEquals("City test [1/4]", test.action_bar_title.getText().toString());
        // Three verdicts are listed; KYOTO is first, with the no-data verdict.
        assertEquals("没有找到数据", test.data.get(0).get("test"));
        assertEquals("京都", test.data.get(0).get("city"));
        assertEquals("时间异常", test.data.get(1).get("test"));
        assertEquals("时间验证通过", test.data.get(2).get("test"));
        assertFalse(said("SAPPORO") || said("JERSEY"));
        // a city the server can't work out is asked again every 2 s, until the screen closes
        waitFor(() -> count("'MARS'") > 1, 5);
        // At one request every 2 s, 4000 ms adds about 2 more, so at most 3 allows for one request
        // already due.
        long mars = count("'MARS'");
        run(4000);
        assertTrue(count("'MARS'") - mars <= 3);
        controller.pause().stop().destroy();
        // The extra 2100 ms lets a request that was already scheduled go out before the count is
        // taken as fixed.
        run(2100);
        mars = count("'MARS'");
        run(4000);
        assertEquals(mars, count("'MARS'"));
        // leaving the screen stops it
        long kyoto = count("'KYOTO'");
        main.city_act.performClick();
        controller = Robolectric.buildActivity(CityTestActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        run(500);
        controller.pause();
        run(7000);
        assertEquals(kyoto, count("'KYOTO'"));
        data.delete();
    }

    @Test
    public void cityTestAsksAgainUntilTheServerAnswers() throws Exception {
        Process server = web();
        MainActivity main = startMain();
        waitFor(() -> dataFile(main).exists(), 10);
        // Killing the server after the download means the screen's first requests find nothing
        // listening.
        server.destroy();
        server.waitFor();
        CityTestActivity test = Robolectric.buildActivity(CityTestActivity.class, testMode(main)).setup().get();
        // the server unreachable, then answering with an error, then back
        run(3000);
        server = web("--fail");
        waitFor(() -> said("-> 500"), 10);
        run(2500);
        server.destroy();
        server.waitFor();
        web();
        // Through no answer, a 500 and then a normal server, every city must still be answered, so
        // all 6 end up listed.
        waitFor(() -> test.cityNumLeft == 0, 40);
        assertEquals(6, test.cityNum);
        assertEquals(6, test.data.size());
    }

    @Test
    public void dataWithoutItsSeparatorIsSkipped() throws Exception {
        File record = RuntimeEnvironment.getApplication().getExternalFilesDir("record");
        // The file is written before start, so the app reads "test" with no separator instead of
        // downloading.
        Files.write(new File(record, "wificlockdata.txt").toPath(), "test".getBytes(StandardCharsets.UTF_8));
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any crash on any thread is recorded rather than thrown. The handler is restored in
        // finally so later tests keep the default.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            MainActivity main = startMain();
            main.country.performClick();
            run(1000);
            CityTestActivity test = Robolectric.buildActivity(CityTestActivity.class, testMode(main)).setup().get();
            run(500);
            assertEquals(0, test.cityNum);
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
