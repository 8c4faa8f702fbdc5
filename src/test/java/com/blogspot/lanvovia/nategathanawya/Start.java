package com.blogspot.lanvovia.nategathanawya;

import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here, and prints what the screen shows. Not one of
 * the tests: README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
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
        System.out.println(((TextView) activity.findViewById(R.id.state_txt)).getText());
    }
}
