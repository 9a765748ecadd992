package com.galvitec.qh9856c;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Points the app at this machine, starts the stand-ins of stubs/ as processes and stops them, and
 * lets the app's threads and main looper run in step with real time.
 */
public abstract class AppTest {
    final List<Process> processes = new ArrayList<>();
    final List<String> output = new ArrayList<>();
    final List<ActivityController<MainActivity>> started = new ArrayList<>();
    int webPort;

    @Before
    public void pointAtThisMachine() throws IOException {
        webPort = freePort();
        String url = "http://127.0.0.1:" + webPort;
        GlobalVariable.HTTP_URL_JSON = url + "/weather.php";
        GlobalVariable.HTTP_URL_JSON_HK = url + "/weather.php";
        GlobalVariable.HTTP_AGREEMENT = url + "/app/9856c_privacy.html";
        GlobalVariable.HTTP_URL_CITY_TEST_HK = url + "/9856c_city_test_time.php";
        GlobalVariable.AIRKISS_ADDRESS = "127.0.0.1";
    }

    static int freePort() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    @After
    public void stopAll() throws InterruptedException {
        for (Process process : processes) {
            process.destroy();
            process.waitFor();
        }
        // Closing the app lets go of its sockets and ends its listener.
        for (ActivityController<MainActivity> app : started) {
            app.pause().stop().destroy();
        }
        started.clear();
        MainActivity.instance = null;
    }

    /** Starts python3 stubs/NAME with the arguments; its lines are collected in output. */
    Process stub(String name, String... args) throws IOException {
        List<String> command = new ArrayList<>(List.of("python3", "-u", "stubs/" + name));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        processes.add(process);
        AtomicBoolean started = new AtomicBoolean();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; started.set(true)) {
                    synchronized (output) {
                        output.add(line);
                    }
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        waitFor(started::get, 10);
        return process;
    }

    Process web(String... args) throws IOException {
        List<String> all = new ArrayList<>(List.of("--port", String.valueOf(webPort)));
        all.addAll(List.of(args));
        return stub("web.py", all.toArray(new String[0]));
    }

    Process clock(String... args) throws IOException {
        List<String> all = new ArrayList<>(List.of("--interval", "1"));
        all.addAll(List.of(args));
        return stub("clock.py", all.toArray(new String[0]));
    }

    /** Has the clock's stand-in end its links, as a clock that restarts. */
    static void drop(Process clock) throws IOException {
        clock.getOutputStream().write("drop\n".getBytes());
        clock.getOutputStream().flush();
    }

    List<String> lines() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    boolean said(String text) {
        return lines().stream().anyMatch(line -> line.contains(text));
    }

    MainActivity startMain() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galvitec.qh9856c");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launch).setup();
        started.add(app);
        return app.get();
    }

    /** Runs the main looper in step with real time until the condition holds. */
    static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(50);
        }
    }

    /** Taps a button of the dialog shown last; the dialog hands the tap on through the main looper. */
    static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for that long, in steps of 50 ms of real time. */
    static void run(long millis) {
        for (long step = 0; step < millis; step += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** How many files, sockets and pipes this process holds open. */
    static int openFiles() {
        return new File("/proc/self/fd").list().length;
    }

    static String read(File file) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
