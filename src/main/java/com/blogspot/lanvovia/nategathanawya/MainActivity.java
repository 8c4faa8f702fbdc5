/*
 * Single screen where the user picks a results source from a spinner, types a seat number and
 * requests the result, which then fills in name, total, rate and a per-subject list. Requests go
 * through NategaViewModel. The answer comes back asynchronously through its Person LiveData,
 * observed in onCreate, which hides the progress bar and shows either the data or an error state.
 * An interstitial ad is loaded at start, reloaded after each dismissal or failed load, and shown
 * at most once per load when a request is made. The options menu shares the store link or opens
 * the store page.
 */
package com.blogspot.lanvovia.nategathanawya;

import Modules.Subject;

import ViewModels.NategaViewModel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    public static final String APP_ID = "YOUR_ADMOB_APP_ID";
    /**
     * FULL_SCREEN_AD is the unit id passed to InterstitialAd.load in prepareAds.
     */
    public static final String FULL_SCREEN_AD = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Holds a loaded ad until showAd uses it; null means none is ready.
     */
    private InterstitialAd mInterstitialAd;

    NategaViewModel nategaViewModel;
    Spinner staticSpinner;
    LinearLayout empty_state;
    TextView empty_state_txt;
    EditText id_txt;
    ListView degree_list;
    TextView person_name;
    TextView person_degree;
    TextView person_rate;
    ProgressBar progress;
    /**
     * Backing list for the adapter; the observer may replace it with the Person's own list, so it
     * is not a fixed instance.
     */
    List<Subject> subjectList = new ArrayList<>();
    /**
     * Reads the subjectList field on every call rather than a captured list, so reassigning the
     * field and calling notifyDataSetChanged is enough to show new data.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return subjectList.size();
        }

        @Override
        public Object getItem(int i) {
            return subjectList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when the ListView passes one and inflates degree_item only
            // otherwise.
            if (view == null) {
                view = LayoutInflater.from(MainActivity.this).inflate(R.layout.degree_item, viewGroup, false);
            }

            TextView subject_name = view.findViewById(R.id.name);
            TextView subject_degree = view.findViewById(R.id.degree);

            subject_name.setText(subjectList.get(i).getName());
            subject_degree.setText(subjectList.get(i).getDegree());

            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_college);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        // Admob Initialization
        MobileAds.initialize(this, initializationStatus -> {
        });

        // Start Loading Ads
        prepareAds();


        staticSpinner = findViewById(R.id.spinner);

        // The spinner position is passed straight to the repository as an index into its model
        // list, so the spinner's entries must follow that order. nategaViewModel is assigned
        // further down this method; the listener reads the field only when it fires.
        staticSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                nategaViewModel.setModel(i);
                Log.d("Position", String.valueOf(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        empty_state = findViewById(R.id.empty_state);
        empty_state_txt = findViewById(R.id.state_txt);
        empty_state_txt.setText("ادخل رقم الجلوس واضغط على الحصول على النتيجة !");
        id_txt = findViewById(R.id.id_txt);
        degree_list = findViewById(R.id.degree_list);
        person_degree = findViewById(R.id.person_degree);
        person_name = findViewById(R.id.person_name);
        person_rate = findViewById(R.id.person_rate);
        progress = findViewById(R.id.progressBar);

        degree_list.setAdapter(adapter);
        // With no subjects the list shows the empty_state layout, whose text serves as both prompt
        // and error message.
        degree_list.setEmptyView(empty_state);

        // Set Data Viewmodel
        nategaViewModel = ViewModelProviders.of(this).get(NategaViewModel.class);

        // Runs on the main thread whenever a fetch finishes; a null Person means the fetch or the
        // parse failed.
        nategaViewModel.getPerson().observe(this, person -> {

            // Hidden in both outcomes, since this observer is the only place that ends the
            // progress state started in loadData.
            progress.setVisibility(View.GONE);

            if (person != null) {
                person_name.setText(person.getName().trim());
                person_degree.setText(person.getFull_degree().trim());
                person_rate.setText(person.getRate().trim());
                // Takes over the Person's list as the new backing list; the else branch later
                // clears whatever list is current, in place.
                subjectList = person.getSubjects();
                adapter.notifyDataSetChanged();
                empty_state_txt.setText("ادخل رقم الجلوس واضغط على الحصول على النتيجة !");
            } else {
                empty_state_txt.setText("لا يمكن الحصول على النتيجة - تاكد من رقم الجلوس وتاكد من ان النتيجة تم اعلانها بشكل رسمي قبل المحاولة مرة اخري !");
                person_name.setText("");
                person_degree.setText("0");
                person_rate.setText("0");
                subjectList.clear();
                adapter.notifyDataSetChanged();
            }
        });

        // Shown on every onCreate, including after rotation. Tapping outside does not dismiss it;
        // the positive button only closes it and the negative one finishes the activity.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("**تنبيه**")
                .setMessage("هذا التطبيق غير رسمي وقد تم انشاؤه بهدف تعليمي ويساعد في جلب النتائج من المواقع التي تم نشر النتيجة عليها مسبقا استخدام التطبيق على مسؤوليتك الخاصة وفي حالة الشك في النتائج يرجي التوجه الى المواقع الرسمية حيث اننا لا نتحمل اي مسؤولية عن النتائج التي يعرضها التطبيق.")
                .setPositiveButton("استمرار", null)
                .setNegativeButton("خروج", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.shareButton:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                final String appPackageName = getBaseContext().getPackageName();

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "تطبيق نتيجة الثانوية العامة");
                // The link is built from the runtime package name, so it matches the installed
                // application id.
                String shareBody = "لتحميل تطبيق نتيجة الثانوية العامة من خلال جوجل بلاي\nhttps://play.google.com/store/apps/details?id=" + appPackageName;
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "المشاركة باستخدام"));
                break;
            case R.id.rateButton:
                // Tries the store app's market scheme first; if no activity handles it,
                // ActivityNotFoundException leads to opening the web page instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            default:
                break;
        }
        // Both handled cases still return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    // ADs Area
    private void prepareAds() {

        // Starts one asynchronous load; one of the two callbacks below follows.
        InterstitialAd.load(this, FULL_SCREEN_AD,
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        mInterstitialAd = ad;
                        // After the user closes a shown ad, a fresh load begins so that the next
                        // request has one ready.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                prepareAds();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // Drops any old ad and requests again at once.
                        mInterstitialAd = null;
                        // Try to Load was Failed.
                        prepareAds();
                    }
                });

    }

    private void showAd() {

        // Nothing is shown until a load has completed; a shown ad is used up until the next load.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            mInterstitialAd = null;
        }

    }

    /**
     * Parses the seat number, then shows progress and any ready ad before starting the fetch.
     * Empty or non-numeric text, or a number outside int range, throws NumberFormatException, so
     * the error prompt is set and nothing is fetched. For input 123456 the fetch runs with
     * seat_num 123456.
     */
    public void loadData(View view) {
        // GetData From Web
        int seat_num = 0;
        try {
            // Parse Text to be integer
            seat_num = Integer.valueOf(id_txt.getText().toString());
            // The progress bar becomes visible here and is hidden only by the LiveData observer
            // once a result arrives.
            progress.setVisibility(View.VISIBLE);
            showAd();
        } catch (Exception e) {
            empty_state_txt.setText("ادخل رقم جلوس صحيح");
            return;
        }

        nategaViewModel.setPerson(seat_num);
    }
}
