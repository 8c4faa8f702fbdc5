/*
 * Checks the activity's behaviour outside lookups under Robolectric: the start screen and its
 * notice dialog, a seating number that does not parse, and the share and rate menu items. JUnit
 * makes a new instance for each test method, so the activity field is built afresh each time and
 * no state carries between tests.
 */
package com.blogspot.lanvovia.nategathanawya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    @Test
    public void startShowsNoticeThatContinuesOrExits() {
        // A nonzero result of the bitwise AND means the logo flag is among the action bar's
        // display options.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_USE_LOGO) != 0);
        assertEquals("ادخل رقم الجلوس واضغط على الحصول على النتيجة !",
                ((TextView) activity.findViewById(R.id.state_txt)).getText().toString());
        // getLatestDialog returns the most recently shown dialog, so this must run before anything
        // else opens one.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("استمرار", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted to the main thread before the
        // dismissal is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(notice.isShowing());
        assertFalse(activity.isFinishing());

        // A second activity gets its own notice, so the exit button can be tested without undoing
        // the first activity's continue path.
        MainActivity other = Robolectric.setupActivity(MainActivity.class);
        AlertDialog otherNotice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("خروج", otherNotice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        otherNotice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(other.isFinishing());
    }

    @Test
    public void seatingNumberThatDoesNotParseStartsNoLookup() {
        ((EditText) activity.findViewById(R.id.id_txt)).setText("12ab");
        // loadData is called directly with a null View. The input 12ab is expected to be rejected
        // before any lookup starts, and the progress bar staying GONE confirms this.
        activity.loadData(null);
        assertEquals("ادخل رقم جلوس صحيح", ((TextView) activity.findViewById(R.id.state_txt)).getText().toString());
        assertEquals(View.GONE, ((ProgressBar) activity.findViewById(R.id.progressBar)).getVisibility());
    }

    @Test
    public void shareSendsStoreLinkThroughChooser() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.shareButton));
        // getNextStartedActivity pops started intents in order and gives null when none is left.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.blogspot.lanvovia.nategathanawya"));
    }

    @Test
    public void rateOpensMarketElseStorePage() {
        // With checkActivities on, startActivity throws ActivityNotFoundException for any intent
        // that no registered ResolveInfo answers. This is what lets the rate button's fallback
        // from the market link to the store page be exercised.
        shadowOf(activity.getApplication()).checkActivities(true);
        Uri market = Uri.parse("market://details?id=com.blogspot.lanvovia.nategathanawya");
        Uri page = Uri.parse("http://play.google.com/store/apps/details?id=com.blogspot.lanvovia.nategathanawya");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), new ResolveInfo());

        // At first only the web page resolves, so the activity is expected to open the store page.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.rateButton));
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());

        // Once the market link resolves too, the same button is expected to open it instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), new ResolveInfo());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.rateButton));
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());
    }
}
