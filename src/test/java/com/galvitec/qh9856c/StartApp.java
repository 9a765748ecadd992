/*
 * Runs the app for a set time and prints its main screen as text. start() reads the clock label
 * and the tcpPass flag, then hands each of the four scroll pages to print. print treats each
 * direct child of a page's content as one row. shown turns each widget in a row into a word.
 */
package com.galvitec.qh9856c;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. Starts the stand-ins, runs the app from its launcher
 * intent in step with real time (start.seconds, 60 by default), prints the main screen, and stops
 * the stand-ins. The test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        web();
        clock();
        MainActivity main = startMain();
        // Integer.getInteger reads a JVM system property and falls back to 60 when it is unset or
        // not an integer, so by default run gets 60000 ms.
        run(1000L * Integer.getInteger("start.seconds", 60));
        System.out.println("== stand-ins");
        lines().forEach(System.out::println);
        System.out.println("== main screen");
        System.out.println("clock: " + main.nav_2.getText());
        System.out.println("link: " + (main.tcpPass ? "connected" : "not connected"));
        // A ScrollView holds a single child, so the rows are that child's children, not the page's
        // own.
        for (ViewGroup page : new ViewGroup[]{main.scrollView_01, main.scrollView_02, main.scrollView_03, main.scrollView_04}) {
            print((ViewGroup) page.getChildAt(0));
        }
    }

    /**
     * Goes only one level deep: a row that is a group contributes each child's text, while a group
     * nested inside a row shows only if it is a RadioGroup. A row that is itself a RadioGroup is
     * walked child by child, so its buttons print as on/off.
     */
    static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            List<String> row = new ArrayList<>();
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    row.add(shown(((ViewGroup) view).getChildAt(j)));
                }
            } else {
                row.add(shown(view));
            }
            // Rows made only of views with no text are dropped. Newlines in labels are flattened
            // so each row stays on one line.
            row.removeIf(String::isEmpty);
            if (!row.isEmpty()) {
                System.out.println("  " + String.join(" ", row).replace('\n', ' '));
            }
        }
    }

    static String shown(View view) {
        // Checked before the TextView case because CompoundButton is a TextView subclass;
        // otherwise a switch would print its label instead of its state.
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked() ? "on" : "off";
        }
        if (view instanceof RadioGroup) {
            // With nothing checked the id is -1, findViewById finds no view, and the group prints
            // as an empty string.
            RadioButton checked = view.findViewById(((RadioGroup) view).getCheckedRadioButtonId());
            return checked == null ? "" : checked.getText().toString();
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
