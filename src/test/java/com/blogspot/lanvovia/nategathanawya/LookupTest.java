/*
 * Drives MainActivity through a lookup on each of the six spinner positions against the local
 * result sites server, then checks what the screen shows. startSites runs once before all tests,
 * and ResultSites.start returns at once if the server is already up. Each test builds a fresh
 * activity through lookUp, which hands off to Start.lookUp to pick the source, type the seat and
 * poll until the progress bar hides. assertShows compares every checked value in one list, so a
 * failure prints all of them together.
 */
package com.blogspot.lanvovia.nategathanawya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resultsites.ResultSites;

/** Lookups on each spinner position against the stand-in result sites. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {

    /**
     * The sites must be running, with their address properties set, before any test builds an
     * activity and looks a number up.
     */
    @BeforeClass
    public static void startSites() throws Exception {
        ResultSites.start();
    }

    /**
     * Returns once Start.lookUp stops waiting: either the progress bar leaves VISIBLE, or 1000
     * polls of 10 ms run out. In the second case the assertions see whatever the screen showed at
     * that moment.
     */
    private static MainActivity lookUp(int source, String seat) throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Start.lookUp(activity, source, seat);
        return activity;
    }

    /**
     * Assumes the view with that id is a TextView; any other type throws ClassCastException.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Name, total and rate as shown, the number of rows, and the first and last row. */
    private static void assertShows(MainActivity activity, String name, String total, String rate, int count, String first, String last) {
        // rows.get(0) throws on an empty list, so this helper only fits lookups that show at least
        // one row; the failure test checks the row count directly instead.
        List<String> rows = Start.rows(activity);
        // count is autoboxed to Integer to match rows.size(), so name, total, rate, row count and
        // both end rows are compared and reported as one list.
        assertEquals(Arrays.asList(name, total, rate, count, first, last), Arrays.asList(
                text(activity, R.id.person_name), text(activity, R.id.person_degree), text(activity, R.id.person_rate),
                rows.size(), rows.get(0), rows.get(rows.size() - 1)));
    }

    @Test
    public void youmTheSeventhNewPairsLabelsWithValues() throws Exception {
        // Position 0 expects a rate of "-" and 13 rows, the first being the seating number and the
        // last the total, where the other sources expect nine or ten rows.
        assertShows(lookUp(0, "100001"), "محمد أحمد عبد الله", "396", "-", 13, "رقم الجلوس: 100001", "المجموع: 396");
    }

    @Test
    public void youmTheSeventhReadsBothSubjectLists() throws Exception {
        assertShows(lookUp(1, "100002"), "سارة محمود حسن", "404", "98.54%", 9, "العربية: 78", "الوطنية: 19");
    }

    @Test
    public void govPostsWithTheTokenAndComputesTheRate() throws Exception {
        assertShows(lookUp(2, "100001"), "محمد أحمد عبد الله", "396", "96.59%", 10, "العربية: 76", "الوطنية: 17");
    }

    @Test
    public void spiderTechReadsJsonKeysInItsOwnOrder() throws Exception {
        assertShows(lookUp(3, "200003"), "يوسف إبراهيم علي", "386.5", "94.27%", 9, "العربية: 71.5", "الوطنية: 20");
    }

    @Test
    public void kashqolReadsTheTotalRow() throws Exception {
        assertShows(lookUp(4, "100002"), "سارة محمود حسن", "404", "98.54", 10, "العربية: 78", "مجموع الدرجات: 404");
    }

    @Test
    public void kashqolKeepsPlaceholdersForATotalThatIsNoWholeNumber() throws Exception {
        // Seat 200003 has a total of 386.5. The test expects the placeholder text for both total
        // and rate, while the row list still ends with the total row.
        assertShows(lookUp(4, "200003"), "يوسف إبراهيم علي", "غير معروف", "غير معروف", 10, "العربية: 71.5", "مجموع الدرجات: 386.5");
    }

    @Test
    public void nategtkReadsThePageOfTheNumber() throws Exception {
        assertShows(lookUp(5, "200003"), "يوسف إبراهيم علي", "386.5", "94.27%", 9, "العربية: 71.5", "الوطنية: 20");
    }

    @Test
    public void unknownNumberShowsTheFailureOnEverySource() throws Exception {
        // Seat 999999 is expected to be unknown to all six sources. Each must leave the name
        // empty, total and rate at 0, show no rows, and give a state text that begins with the
        // failure message. The source index serves as the assertion message, so a failure names
        // the position.
        for (int source = 0; source < 6; source++) {
            MainActivity activity = lookUp(source, "999999");
            assertEquals(source + "", Arrays.asList("", "0", "0", 0),
                    Arrays.asList(text(activity, R.id.person_name), text(activity, R.id.person_degree),
                            text(activity, R.id.person_rate), Start.rows(activity).size()));
            assertTrue(text(activity, R.id.state_txt).startsWith("لا يمكن الحصول على النتيجة"));
        }
    }

    @Test
    public void adShowsAsLookupStartsAndAnotherLoadsAfterDismissal() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, which fails this
        // test before any lookup runs.
        Field ad = MainActivity.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Object first = ad.get(activity);
        assertNotNull(first);
        // The ad classes used here post a dismissal as soon as show is called, and each load posts
        // a new InterstitialAd to the main looper. So after the lookup the field is expected to
        // hold a different, non-null object.
        Start.lookUp(activity, 0, "100001");
        assertNotNull(ad.get(activity));
        assertNotSame(first, ad.get(activity));
    }
}
