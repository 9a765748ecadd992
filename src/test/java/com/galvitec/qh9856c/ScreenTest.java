/*
 * Checks main-screen behaviour that needs no clock: tab switching, language choice and its
 * persistence, the double back press, the action bar back on each secondary screen and
 * DeviceListActivity's layout. The language test compares counts of MainActivity's nested-class
 * threads to check that a language change starts no second listener or heartbeat.
 */
package com.galvitec.qh9856c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest extends AppTest {

    @Test
    public void eachTabShowsItsOwnPage() {
        MainActivity main = startMain();
        TextView[] tabs = {main.text_1, main.text_2, main.text_3, main.text_4};
        ScrollView[] pages = {main.scrollView_01, main.scrollView_02, main.scrollView_03, main.scrollView_04};
        // The order 3, 1, 2, 0 has each tab chosen while another one is showing. The chosen tab
        // gets the blue 0xFF3B94BD background with white text; the others get 0xFFEEEEEE with
        // 0xFF666666 text.
        for (int chosen : new int[]{3, 1, 2, 0}) {
            tabs[chosen].performClick();
            for (int i = 0; i < 4; i++) {
                assertEquals(i == chosen ? View.VISIBLE : View.GONE, pages[i].getVisibility());
                assertEquals(i == chosen ? 0xFF3B94BD : 0xFFEEEEEE, ((ColorDrawable) tabs[i].getBackground()).getColor());
                assertEquals(i == chosen ? 0xFFFFFFFF : 0xFF666666, tabs[i].getCurrentTextColor());
            }
        }
    }

    /** The live threads that MainActivity started: its listeners, heartbeat, links and sends. */
    static long appThreads() {
        // Counts only live threads whose class name starts with MainActivity$, so only Thread
        // classes declared inside MainActivity are counted.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")).count();
    }

    @Test
    public void languageChangesAndStays() {
        MainActivity main = startMain();
        // The 500 ms lets the threads started at launch come up before the baseline count.
        run(500);
        long threads = appThreads();
        assertEquals("City", main.text_1.getText().toString());
        // Rows 0 to 2 of the language list, each with the expected tab text, time-mode text and
        // language label.
        String[][] languages = {{"城市", "24小时", "中文简体"}, {"都市", "24小時", "中文繁體"}, {"City", "24 h", "English"}};
        for (int i = 0; i < 3; i++) {
            main.time_mode_04.performClick();
            main.layer_listView.performItemClick(null, i, i);
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            assertEquals(languages[i][0], main.text_1.getText().toString());
            assertEquals(languages[i][1], main.time_mode_01.getText().toString());
            assertEquals(languages[i][2], main.time_mode_04.getText().toString());
        }
        // the screen is redrawn in the new language; no second listener or heartbeat starts
        run(500);
        assertEquals(threads, appThreads());
        // Picks row 1, then starts a new MainActivity. It must open in that language, and
        // getString must return the matching resource too.
        main.time_mode_04.performClick();
        main.layer_listView.performItemClick(null, 1, 1);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        MainActivity next = startMain();
        assertEquals("都市", next.text_1.getText().toString());
        assertEquals(next.getString(R.string.text_19), "時間制式：");
    }

    @Test
    public void backTwiceGoesHome() {
        MainActivity main = startMain();
        // The first back press only shows text_31 and starts nothing; the second starts an intent
        // with the home category.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.text_31), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void actionBarBackClosesEachScreen() {
        startMain();
        for (Class<? extends Activity> screen : new Class[]{ListActivity.class, NetworkActivity.class,
                EditNameActivity.class, CityTestActivity.class}) {
            // Each screen is built with no intent, and a click on the action bar layout must
            // finish it.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.action_bar_layout).performClick();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void deviceListOpensWithItsLayout() {
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // The new activity sets the static instance, and its content view holds one child.
        assertEquals(devices, DeviceListActivity.instance);
        assertEquals(1, ((ViewGroup) devices.findViewById(android.R.id.content)).getChildCount());
    }
}
