/*
 * Tests NetworkActivity, the Wi-Fi setup screen opened from MainActivity's nav_3: which network
 * name and password it shows, and the AirKiss flow. The phone's current network is set through
 * Robolectric's WifiManager shadow. Clock processes take --airkiss to decode the broadcast or
 * --joined to announce success. The layer text tells the states apart: text_37 while sending,
 * text_38 on failure and text_41 on success. On success the name and password are saved.
 */
package com.galvitec.qh9856c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends AppTest {

    /**
     * Installs a WifiInfo with this SSID as the WifiManager's connection info, so later reads of
     * the connection info return it.
     */
    static void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * The click only records an intent; the screen is then built from it by hand.
     */
    static NetworkActivity open(MainActivity main) {
        main.nav_3.performClick();
        return Robolectric.buildActivity(NetworkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    MainActivity connected(String... clockArgs) throws Exception {
        web();
        clock(clockArgs);
        MainActivity main = startMain();
        waitFor(() -> main.tcpPass, 20);
        return main;
    }

    /**
     * Without a phone network, the saved name and password show. A phone SSID equal to the saved
     * name keeps the saved password. Once the SSID differs (Home), update_wifi shows it, and a
     * reopened screen leaves the password empty.
     */
    @Test
    public void wifiNameComesFromThePhoneElseTheSavedOne() throws Exception {
        web();
        MainActivity main = startMain();
        MySharedPreference.saveMessage(main, "wifi_name", "Office");
        MySharedPreference.saveMessage(main, "wifi_pass", "secret12");
        NetworkActivity network = open(main);
        assertEquals("Office", network.wifi_name.getText().toString());
        assertEquals("secret12", network.wifi_pass.getText().toString());

        joinWifi("Office");
        network = open(main);
        assertEquals("Office", network.wifi_name.getText().toString());
        assertEquals("secret12", network.wifi_pass.getText().toString());
        joinWifi("Home");
        network.update_wifi.performClick();
        assertEquals("Home", network.wifi_name.getText().toString());
        network = open(main);
        assertEquals("Home", network.wifi_name.getText().toString());
        assertEquals("", network.wifi_pass.getText().toString());

        // The eye switch flips the input type between a visible and a hidden password.
        network.pass_eye.setChecked(true);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, network.wifi_pass.getInputType());
        network.pass_eye.setChecked(false);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, network.wifi_pass.getInputType());
    }

    @Test
    public void airKissReachesTheClock() throws Exception {
        joinWifi("Home");
        MainActivity main = connected("--airkiss");
        NetworkActivity network = open(main);
        // With no password, configure only shows text_36. After 300 ms no AT+P4 5 may have gone
        // out.
        network.configure.performClick();
        assertEquals(main.getString(R.string.text_36), ShadowToast.getTextOfLatestToast());
        run(300);
        assertFalse(said("got AT+P4 5"));

        network.wifi_pass.setText("pa55word");
        network.configure.performClick();
        assertEquals(View.VISIBLE, network.layer.getVisibility());
        // Closing the layer shows button_04 but does not stop the flow. AT+P4 5 still goes out,
        // the clock decodes the SSID and password, and the layer ends at text_41 with ok reading
        // button_02.
        network.layer_close.performClick();
        assertEquals(main.getString(R.string.button_04), ShadowToast.getTextOfLatestToast());
        waitFor(() -> said("got AT+P4 5"), 5);
        waitFor(() -> said("airkiss ssid=Home password=pa55word"), 20);
        waitFor(() -> network.layer_text.getText().toString().equals(main.getString(R.string.text_41)), 30);
        assertEquals(main.getString(R.string.button_02), network.ok.getText().toString());
        assertEquals("Home", MySharedPreference.getMessage(main, "wifi_name"));
        assertEquals("pa55word", MySharedPreference.getMessage(main, "wifi_pass"));
        // tcpPass is expected to be down once the clock has taken the new network; ok hides the
        // layer.
        assertFalse(main.tcpPass);
        network.ok.performClick();
        assertEquals(View.GONE, network.layer.getVisibility());
        // the app finds the clock again
        waitFor(() -> main.tcpPass, 20);
    }

    @Test
    public void noAnswerFailsAndRetries() throws Exception {
        joinWifi("Home");
        MainActivity main = connected();
        NetworkActivity network = open(main);
        network.wifi_pass.setText("pa55word");
        network.configure.performClick();
        // The first clock does not decode AirKiss, so within 60 s the layer shows text_38, ok
        // reads button_03 and no password is saved.
        waitFor(() -> network.layer_text.getText().toString().equals(main.getString(R.string.text_38)), 60);
        assertEquals(main.getString(R.string.button_03), network.ok.getText().toString());
        assertEquals("", MySharedPreference.getMessage(main, "wifi_pass"));

        // the stand-in now listens for AirKiss; the retry reaches it
        clock("--airkiss", "--ip", "127.0.0.3", "--mac", "5C:CF:7F:0A:5F:6A");
        // The retry resets the layer at once to text_37 with the progress bar showing. It then
        // succeeds through the clock started with --airkiss at 127.0.0.3.
        network.ok.performClick();
        assertEquals(main.getString(R.string.text_37), network.layer_text.getText().toString());
        assertEquals(View.VISIBLE, network.progressBar.getVisibility());
        waitFor(() -> network.layer_text.getText().toString().equals(main.getString(R.string.text_41)), 30);
        assertTrue(said("airkiss ssid=Home password=pa55word"));
        network.layer_close.performClick();
        assertEquals(View.GONE, network.layer.getVisibility());
    }

    @Test
    public void joinedAnnouncementCountsAsSuccess() throws Exception {
        joinWifi("Home");
        // This clock announces itself as joined. The app must show text_41 and save the password
        // even though no AirKiss data was decoded.
        MainActivity main = connected("--joined", "1");
        NetworkActivity network = open(main);
        network.wifi_pass.setText("pa55word");
        network.configure.performClick();
        waitFor(() -> network.layer_text.getText().toString().equals(main.getString(R.string.text_41)), 60);
        assertFalse(said("airkiss"));
        assertEquals("pa55word", MySharedPreference.getMessage(main, "wifi_pass"));
    }
}
