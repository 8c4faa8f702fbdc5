package com.blogspot.lanvovia.nategathanawya;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import resultsites.ResultSites;

/**
 * Starts the app under Robolectric, its host here, against the stand-in result sites, and prints
 * what the screen shows; given -Dseat (and -Dsource, a spinner position), it looks that seating
 * number up as a user would. Not one of the tests: README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ResultSites.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Spinner spinner = activity.findViewById(R.id.spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            System.out.println((i == spinner.getSelectedItemPosition() ? "[x] " : "[ ] ") + i + " " + spinner.getItemAtPosition(i));
        }
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println(((TextView) notice.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        System.out.println(((TextView) notice.findViewById(android.R.id.message)).getText());
        System.out.println("[" + notice.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                + notice.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        String seat = System.getProperty("seat");
        if (seat != null) {
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            lookUp(activity, Integer.getInteger("source", 0), seat);
            System.out.println("> " + spinner.getSelectedItem() + ": " + seat);
            for (int id : new int[]{R.id.person_name, R.id.person_degree, R.id.person_rate}) {
                System.out.println(((TextView) activity.findViewById(id)).getText());
            }
            rows(activity).forEach(System.out::println);
        }
        if (rows(activity).isEmpty()) {
            System.out.println(((TextView) activity.findViewById(R.id.state_txt)).getText());
        }
    }

    /** Picks the source, types the number, presses the lookup button and waits for the result. */
    static void lookUp(MainActivity activity, int source, String seat) throws InterruptedException {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(source);
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.id_txt)).setText(seat);
        activity.findViewById(R.id.load_button).performClick();
        View progress = activity.findViewById(R.id.progressBar);
        for (int i = 0; i < 1000 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Each degree_item row of the list as "name: degree". */
    static List<String> rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.degree_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + ": " + ((TextView) row.findViewById(R.id.degree)).getText());
        }
        return rows;
    }
}
