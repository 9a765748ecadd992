package com.galvitec.qh9856c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockTest extends AppTest {

    MainActivity connect() throws Exception {
        clock();
        MainActivity main = startMain();
        waitFor(() -> main.tcpPass, 20);
        waitFor(() -> said("got AT+P4 4"), 10);
        waitFor(() -> main.time_mode_02.getText().toString().equals(main.getString(R.string.text_17))
                && MySharedPreference.getMessage(main, "ring_bell_02").equals("22"), 10);
        return main;
    }

    @Test
    public void findsAndConnectsTheClock() throws Exception {
        MainActivity main = connect();
        File record = main.getExternalFilesDir("record");
        assertTrue(read(new File(record, "udpServer.txt")).contains("5C:CF:7F:0A:1B:2C"));
        assertTrue(read(new File(record, "temp_udpServer.txt")).contains("\"UDPname\":\"9856C_1B:2C\""));
        assertEquals("127.0.0.1", MySharedPreference.getMessage(main, "inetAddress"));
        assertEquals("9856C_1B:2C", main.nav_2.getText().toString());
        assertEquals(0xFF46C500, main.nav_icon.getCurrentTextColor());
        // the stand-in's status line: alarm 1 07:30 on, alarm 2 09:15 off, 24 h, ring 07-22
        assertEquals("07:30", main.alarm_clock_a1.getText().toString());
        assertEquals("09:15", main.alarm_clock_b1.getText().toString());
        assertTrue(main.alarm_clock_a0.isChecked());
        assertEquals("22", main.ring_bell_02.getText().toString());
        processes.get(0).destroy();
        waitFor(() -> !main.tcpPass, 10);
        assertEquals(0xFF999999, main.nav_icon.getCurrentTextColor());
    }
}
