/*
 * Checks the first-launch flow through the reminder dialog. Its neutral button opens the agreement
 * URL and brings up a new reminder. Its positive button leads to main.dialog, whose description
 * ends in a clickable policy link. Its negative button finishes the activity.
 */
package com.galvitec.qh9856c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    static void assertViews(MainActivity main, String url) {
        // Robolectric queues each started intent; getNextStartedActivity takes one off the queue,
        // so each call checks a separate start.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void launcherOpensMainScreenWithReminder() {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.scrollView_01.getVisibility());
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.text_81), shadowOf(reminder).getTitle().toString());
        assertEquals(main.getString(R.string.text_82), shadowOf(reminder).getMessage().toString());

        // The neutral button both starts the browser intent and leaves a reminder showing;
        // assertNotSame proves it is a newly built dialog rather than the first one still up.
        clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertViews(main, GlobalVariable.HTTP_AGREEMENT);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(reminder, again);
        assertTrue(again.isShowing());

        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.dialog.isShowing());

        Spanned describe = (Spanned) main.describe.getText();
        // Takes the first ClickableSpan only. The next assert requires that span to run from its
        // start to the very end of the text.
        ClickableSpan link = describe.getSpans(0, describe.length(), ClickableSpan.class)[0];
        assertEquals("our privacy policy", describe.subSequence(describe.getSpanStart(link), describe.length()).toString());
        link.onClick(main.describe);
        assertViews(main, GlobalVariable.HTTP_AGREEMENT);
    }

    @Test
    public void cancelClosesTheApp() {
        MainActivity main = startMain();
        // Cancelling the reminder finishes MainActivity instead of leaving it behind the dialog.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }
}
