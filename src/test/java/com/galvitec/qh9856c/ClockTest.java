/*
 * Drives MainActivity and its list and rename screens against the web.py and clock.py processes
 * that AppTest starts. The checks cover what the app stores in shared preferences, what it writes
 * to record files under its external files dir, and what it sends, as seen in the clock process's
 * "got ..." output lines. Most tests begin with connect(), which waits until the link is up and
 * the clock's status line has been read. Faults are made from outside the app: SIGSTOP and SIGCONT
 * sent through kill, a forcible destroy, or a drop line on the clock's stdin. Every wait and run()
 * lets real time pass in 50 ms steps, so 10500 ms is actual elapsed time.
 */
package com.galvitec.qh9856c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClockTest extends AppTest {
    /**
     * MAC given to a second clock process; the tests expect its name to be 9856C_3D:4E, built from
     * the last two octets the same way the default clock's name 9856C_1B:2C is.
     */
    static final String MAC_2 = "5C:CF:7F:0A:3D:4E";

    /**
     * Holds the clock process that signal and drop act on; tests put a new process here after
     * destroying the old one. AppTest's list still holds every process started, so the teardown
     * ends each of them.
     */
    Process clock;

    /**
     * Waits in two stages: tcpPass for the link, then ring_bell_02 equal to "22" as the sign that
     * the clock's status line has been stored. Without the second wait, checks on the alarm and
     * bell fields could run before that read.
     */
    MainActivity connect() throws Exception {
        web();
        clock = clock();
        MainActivity main = startMain();
        waitFor(() -> main.tcpPass, 20);
        waitFor(() -> "22".equals(MySharedPreference.getMessage(main, "ring_bell_02")), 10);
        return main;
    }

    /**
     * Opens the choice list behind a setting view and taps a row. No row view is passed, and the
     * position doubles as the row id.
     */
    static void pick(MainActivity main, View opener, int position) {
        opener.performClick();
        main.layer_listView.performItemClick(null, position, position);
    }

    /**
     * Expects the clock's MAC in the saved list udpServer.txt and its announced name in the seen
     * list temp_udpServer.txt. It also expects the address and MAC in preferences, the green
     * 0xFF46C500 icon for a live link, and an AT+P4 4 sent on connecting.
     */
    @Test
    public void findsAndConnectsTheClock() throws Exception {
        MainActivity main = connect();
        File record = main.getExternalFilesDir("record");
        assertTrue(read(new File(record, "udpServer.txt")).contains("5C:CF:7F:0A:1B:2C"));
        assertTrue(read(new File(record, "temp_udpServer.txt")).contains("\"UDPname\":\"9856C_1B:2C\""));
        assertEquals("127.0.0.1", MySharedPreference.getMessage(main, "inetAddress"));
        assertEquals("5C:CF:7F:0A:1B:2C", MySharedPreference.getMessage(main, "mac"));
        assertEquals("9856C_1B:2C", main.nav_2.getText().toString());
        assertEquals(0xFF46C500, main.nav_icon.getCurrentTextColor());
        assertTrue(said("got AT+P4 4"));
        // the stand-in's own settings, read from its status line
        assertEquals("07:30", main.alarm_clock_a1.getText().toString());
        assertEquals("09:15", main.alarm_clock_b1.getText().toString());
        assertEquals("07", main.ring_bell_01.getText().toString());
        // a clock cut off with a frame unread: the link resets, and the app sees it drop
        signal(clock, "-STOP");
        // run(300) gives the tap's frame time to reach the frozen process before it is killed.
        // SIGKILL from destroyForcibly takes effect even on a stopped process, so waitFor returns
        // without a -CONT.
        main.alarm_clock_c0.performClick();
        run(300);
        clock.destroyForcibly().waitFor();
        waitFor(() -> !main.tcpPass, 10);
        assertEquals(0xFF999999, main.nav_icon.getCurrentTextColor());
    }

    /**
     * The first start has no clock, so configure only shows text_56 in a dialog. stopAll is then
     * called by hand to close that app and clear MainActivity.instance before connect() starts a
     * new one. No process has been started yet, and started is left empty for the teardown's
     * second call.
     */
    @Test
    public void configureSendsTheWeatherCity() throws Exception {
        MainActivity idle = startMain();
        idle.configure.performClick();
        assertEquals(idle.getString(R.string.text_56),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        stopAll();

        // Connected, but with no country or city saved, configure only shows the text_62 toast.
        MainActivity main = connect();
        main.configure.performClick();
        assertEquals(main.getString(R.string.text_62), ShadowToast.getTextOfLatestToast());

        MySharedPreference.saveMessage(main, "Country_value_e", "JAPAN");
        MySharedPreference.saveMessage(main, "City_value_e", "TOKYO");
        // With a city saved, the dialog opens and AT+P1 carries country and city joined by a
        // comma. After 12.5 s the test expects the dialog to have closed by itself with the link
        // still up.
        main.configure.performClick();
        assertTrue(main.dialog.isShowing());
        waitFor(() -> said("got AT+P1 JAPAN,TOKYO") && main.send_01_ok, 10);
        run(12500);
        assertFalse(main.dialog.isShowing());
        assertTrue(main.tcpPass);

        // a clock that stops answering: the link drops after 10 s
        signal(clock, "-STOP");
        // The clock is frozen before the tap, so the send gets no answer; after 10.5 s the app
        // must have closed the dialog, dropped tcpPass and shown text_59. Process.destroy sends
        // SIGTERM on Unix, which a stopped process only acts on once continued. -CONT therefore
        // comes before the checks so that the teardown's waitFor can end.
        main.configure.performClick();
        run(10500);
        signal(clock, "-CONT");
        assertFalse(main.dialog.isShowing());
        assertFalse(main.tcpPass);
        assertEquals(0xff999999, main.nav_icon.getCurrentTextColor());
        assertEquals(main.getString(R.string.text_59), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs kill with the child's pid and waits for kill to exit, so the signal has been sent
     * before the test goes on.
     */
    static void signal(Process process, String signal) throws Exception {
        new ProcessBuilder("kill", signal, String.valueOf(process.pid())).start().waitFor();
    }

    @Test
    public void settingsReachTheClockAndReadBack() throws Exception {
        MainActivity main = connect();
        // The first toggle sends AT+P2 with the alarm count and the 07:30 time read earlier from
        // the clock.
        main.alarm_clock_a0.performClick();
        waitFor(() -> said("got AT+P2 alarms=1 alarm1=07:30"), 5);

        main.alarm_clock_a1.performClick();
        main.timePicker_view.setHour(6);
        main.timePicker_view.setMinute(44);
        main.ok.performClick();
        assertEquals("06:44", main.alarm_clock_a1.getText().toString());
        // The time picked is stored under a key ending in the clock's MAC, so each clock keeps its
        // own alarm time.
        assertEquals("06:44", MySharedPreference.getMessage(main, "alarm_clock_a1_5C:CF:7F:0A:1B:2C"));
        waitFor(() -> said("alarm1=06:44"), 5);

        pick(main, main.alarm_clock_a2, 1);
        assertEquals(main.getString(R.string.text_18), MySharedPreference.getMessage(main, "alarm_clock_a2"));

        main.alarm_clock_a3.performClick();
        // one row view drawn again for each day, as the list recycles it
        View row = null;
        // Only days 1 and 5 are checked. The confirm text names them Mon, Fri, so day 0 is Sunday,
        // and the sent mask 0100010 has its 1s at indices 1 and 5.
        for (int day = 0; day < 7; day++) {
            row = main.adapter.getView(day, row, main.layer_listView);
            ((Switch) row.findViewById(R.id.act)).setChecked(day == 1 || day == 5);
        }
        main.confirm.performClick();
        assertEquals(main.getString(R.string.text_77) + main.getString(R.string.text_79) + "Mon, Fri",
                main.alarm_clock_aa.getText().toString());
        waitFor(() -> said("alarm1=06:44 days=0100010"), 5);

        main.alarm_clock_c0.performClick();
        waitFor(() -> said("c0=1"), 5);

        // The AT+P3 checks match substrings. Each passes once any echoed line holds the field,
        // with boot expected right after mode.
        pick(main, main.time_mode_02, 1);
        waitFor(() -> said("got AT+P3 time=1 date=1"), 5);
        pick(main, main.time_mode_03, 3);
        waitFor(() -> said("mode=1"), 5);
        pick(main, main.time_mode_05, 1);
        waitFor(() -> said("mode=1 boot=1"), 5);
        // Hour 8 is stored as the two-digit "08" and sent as ring=08-22, with the second half
        // being the 22 read at connect.
        main.ring_bell_01.performClick();
        main.timePicker.setHour(8);
        main.ok.performClick();
        assertEquals("08", MySharedPreference.getMessage(main, "ring_bell_01"));
        waitFor(() -> said("ring=08-22"), 5);
        main.t_F.performClick();
        waitFor(() -> said("temp=1"), 5);
        main.correct_time_switch.performClick();
        waitFor(() -> said("temp=1 correct=1"), 5);
        main.synchro_switch.performClick();
        assertEquals("1", MySharedPreference.getMessage(main, "synchro_switch"));

        pick(main, main.time_mode_01, 0);
        waitFor(() -> said("got AT+P3 time=0"), 5);
        // the screen redraws in 12 h style
        assertEquals(main.getString(R.string.am) + "  08", main.ring_bell_01.getText().toString());
        assertEquals(main.getString(R.string.am) + "\n06:44", main.alarm_clock_a1.getText().toString());

        // a fresh phone reads what was set back from the clock's status line
        for (String key : new String[]{"alarm_clock_a0", "alarm_clock_a1", "time_mode_01", "time_mode_02",
                "time_mode_03", "time_mode_05", "ring_bell_01", "temperature", "correct_time_switch", "alarm_clock_c0"}) {
            // With these keys blank, any value they hold later can only come from the clock's
            // status line.
            MySharedPreference.saveMessage(main, key, "");
        }
        main.alarm_clock_c1.performClick();
        waitFor(() -> said("got AT+P4 1"), 5);
        main.alarm_clock_c2.performClick();
        waitFor(() -> said("got AT+P4 0"), 5);
        // drop makes the clock end its links. After reconnecting, the app reads the status line
        // again, and ring_bell_01 back at "08" marks that read as done.
        drop(clock);
        waitFor(() -> !main.tcpPass, 10);
        waitFor(() -> "08".equals(MySharedPreference.getMessage(main, "ring_bell_01")), 30);
        assertEquals("1", MySharedPreference.getMessage(main, "alarm_clock_a0"));
        assertEquals("06:44", MySharedPreference.getMessage(main, "alarm_clock_a1"));
        // Day keys carry two-digit suffixes: an unchecked day reads back as an empty string and a
        // checked one as "1", matching the 0100010 mask.
        assertEquals("", MySharedPreference.getMessage(main, "alarm_clock_a3_00"));
        assertEquals("1", MySharedPreference.getMessage(main, "alarm_clock_a3_01"));
        assertEquals("1", MySharedPreference.getMessage(main, "alarm_clock_a3_05"));
        assertEquals(main.getString(R.string.text_21), main.time_mode_01.getText().toString());
        assertEquals(main.getString(R.string.text_23), main.time_mode_02.getText().toString());
        assertEquals(main.getString(R.string.text_58), main.time_mode_03.getText().toString());
        assertEquals(main.getString(R.string.text_76), main.time_mode_05.getText().toString());
        assertTrue(main.t_F.isChecked());
        assertTrue(main.correct_time_switch.isChecked());
        assertTrue(main.alarm_clock_c0.isChecked());
    }

    /**
     * Builds a fresh row for the position with no view to recycle and returns its status text
     * colour, green 0xff46c500 or grey 0xff999999 in these tests.
     */
    static int iconColor(ListActivity list, int position) {
        View row = list.adapter.getView(position, null, list.listView);
        return ((TextView) row.findViewById(R.id.textView)).getCurrentTextColor();
    }

    /**
     * A missing or unreadable file counts as not containing the text, so waitFor can poll a file
     * before the app has written it.
     */
    static boolean has(File file, String text) {
        try {
            return read(file).contains(text);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Test
    public void clockListSwitchesRefreshesAndDeletes() throws Exception {
        MainActivity main = connect();
        Process second = clock("--ip", "127.0.0.2", "--mac", MAC_2);
        File udpServer = new File(main.getExternalFilesDir("record"), "udpServer.txt");
        File seen = new File(main.getExternalFilesDir("record"), "temp_udpServer.txt");
        waitFor(() -> has(udpServer, MAC_2) && has(seen, MAC_2), 10);
        main.nav_1.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // ListActivity is built by hand from the intent that MainActivity started.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, open).setup().get();
        assertEquals(2, list.listView.getCount());
        View row = list.adapter.getView(1, null, list.listView);
        assertEquals("9856C_3D:4E", ((TextView) row.findViewById(R.id.textView_title)).getText().toString());
        assertEquals(MAC_2, ((TextView) row.findViewById(R.id.textView_title_01)).getText().toString());
        assertEquals(0xff46c500, iconColor(list, 1));
        // Counts /proc/self/fd around 50 row builds. A rise under 20 allows for other sockets but
        // fails if each build leaves a file or socket open.
        int files = openFiles();
        for (int i = 0; i < 50; i++) {
            iconColor(list, 1);
        }
        assertTrue(openFiles() - files < 20);

        // a tap switches to the second clock
        list.listView.performItemClick(null, 1, 1);
        waitFor(list::isFinishing, 5);
        waitFor(() -> main.tcpPass && "127.0.0.2".equals(MySharedPreference.getMessage(main, "inetAddress")), 20);
        assertEquals("9856C_3D:4E", main.nav_2.getText().toString());

        // refresh: the seen list empties, then fills again from the announcements
        clock.destroy();
        // run(1500) passes time after the first clock ends before refresh. Confirming refresh
        // empties the seen list: row 0 turns grey while row 1, the live second clock, stays green.
        run(1500);
        list = Robolectric.buildActivity(ListActivity.class, open).setup().get();
        list.action_bar_act.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(has(seen, "5C:CF:7F:0A:1B:2C"));
        assertEquals(0xff999999, iconColor(list, 0));
        assertEquals(0xff46c500, iconColor(list, 1));
        // The restarted clock announces again, and row 0 turns green once the seen list has its
        // MAC.
        clock = clock();
        waitFor(() -> has(seen, "5C:CF:7F:0A:1B:2C"), 5);
        assertEquals(0xff46c500, iconColor(list, 0));

        // the connected clock can't be deleted; another one can
        clock.destroy();
        run(1500);
        // Row 1 is the connected clock: confirming its delete only shows text_73. Deleting row 0
        // removes the first clock from udpServer.txt and leaves one row.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 1, 1);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.text_73), ShadowToast.getTextOfLatestToast());
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.listView.getCount());
        assertFalse(has(udpServer, "5C:CF:7F:0A:1B:2C"));
        assertTrue(has(udpServer, MAC_2));
    }

    @Test
    public void renameSavesTheClocksName() throws Exception {
        MainActivity main = connect();
        main.nav_2.performClick();
        EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("9856C_1B:2C", edit.wifi_name.getText().toString());
        // The name is trimmed: "  Kitchen " is saved as Kitchen in the preference, the title and
        // the record file.
        edit.wifi_name.setText("  Kitchen ");
        edit.action_bar_act.performClick();
        assertTrue(edit.isFinishing());
        assertEquals("Kitchen", MySharedPreference.getMessage(main, "UDPname"));
        assertEquals("Kitchen", main.nav_2.getText().toString());
        assertTrue(read(new File(main.getExternalFilesDir("record"), "udpServer.txt")).contains("\"UDPname\":\"Kitchen\""));
        // The same descriptor check as in the list test, here over 50 record rewrites.
        int files = openFiles();
        for (int i = 0; i < 50; i++) {
            edit.changeClockRecord("UDPname", "Kitchen");
        }
        assertTrue(openFiles() - files < 20);
    }

    @Test
    public void heartbeatGoesOutEachMinute() throws Exception {
        connect();
        // Nothing has been sent right after connect; the 75 s wait covers a one-minute interval
        // plus slack. The string is matched as written.
        assertFalse(said("got HEARTBEAR"));
        waitFor(() -> said("got HEARTBEAR"), 75);
    }

    @Test
    public void closingTheAppLetsGoOfTheClock() throws Exception {
        web();
        clock = clock();
        // Built outside startMain, so this controller is not in started and the teardown does not
        // close it again.
        org.robolectric.android.controller.ActivityController<MainActivity> app =
                Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> app.get().tcpPass, 20);
        app.pause().stop().destroy();
        waitFor(() -> said("link closed"), 5);
        // the next start gets the announcement port again and finds the clock
        MainActivity main = startMain();
        waitFor(() -> main.tcpPass, 20);
    }
}
