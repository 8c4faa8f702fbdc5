/*
 * Looks up one result with a single form POST and publishes it through the shared person LiveData.
 * getPersonData sends fixed form-state fields together with the seating number and a button value.
 * fillPersonData reads the name and a table of subject rows from the reply using fixed CSS paths.
 * The total and rate come from the row whose label starts with a fixed prefix; any exception,
 * including a missing name element, posts null.
 */
package ZaldaRa;

import Modules.Person;
import Modules.Subject;

import android.util.Log;

import androidx.lifecycle.LiveData;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class KashqolModel implements NategaModel {

    private static final String base_url = System.getProperty("natega.kashqol.url", "http://natiga.kashqol.com/");

    private static KashqolModel instance;

    private String USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/65.0.0.1617 Safari/537.36";


    private KashqolModel() {
    }

    public static KashqolModel getInstance() {
        if (instance == null) {
            instance = new KashqolModel();
        }
        return instance;
    }

    @Override
    public void getPersonData(int seatingNo) {
        // The __VIEWSTATE and __VIEWSTATEGENERATOR values are fixed constants sent on every
        // request, not read from an earlier page.
        Map<String, String> data = new HashMap<>();
        data.put("__VIEWSTATE", "/wEPDwUKMTE4NDc3NjE3Mw9kFgICAQ9kFgICAQ9kFgJmD2QWAgIHDw8WAh4EVGV4dAVR2YTZhSDZitiq2YUg2KfZhNi52KvZiNixINi52YTZiSDYp9mE2YbYqtmK2KzYqSDZhNix2YLZhSDYp9mE2KzZhNmI2LMg2KfZhNmF2K3Yr9ivZGQYAQUGbXZ1UmVnDw9kZmRNn0/k1dm7HmD5RK70CV7RnmGvUV3nNG84cBEwuOZ/Wg==");
        data.put("__VIEWSTATEGENERATOR", "CA0B0334");
        data.put("txtNo", String.valueOf(seatingNo));
        data.put("lnkOK", "عرض النتيجة");

        try {
            Person p = new Person();
            Document response = Jsoup.connect(base_url)
                    .ignoreContentType(true)
                    .userAgent(USER_AGENT)
                    .data(data)
                    .post();
            fillPersonData(p, response);
            person.postValue(p);
        } catch (IOException e) {
            e.printStackTrace();
            person.postValue(null);
        } catch (Exception e) {
            e.printStackTrace();
            person.postValue(null);
        }
    }

    private void fillPersonData(Person person, Document response) {
        Log.d("Result", response.text());

        String rate, degree;
        Element nameElement = response.selectFirst("#ctl00 > div:nth-child(4) > table > tbody > tr.info > td:nth-child(2)");
        List<Subject> subjects = new ArrayList<>();
        Element result_table = response.selectFirst("#ctl00 > div:nth-child(5) > div > table");
        // These placeholders are kept when there is no result table, no total row, or a total that
        // Integer.parseInt rejects, such as one with a decimal point.
        degree = "غير معروف";
        rate = "غير معروف";
        if (result_table != null) {
            Elements result_rows = result_table.select("tr");
            for (int i = 0; i < result_rows.size(); i++) {
                Elements result_columns = result_rows.get(i).select("td");
                // Rows with fewer than two td cells, such as header rows, are skipped.
                if (result_columns.size() > 1) {
                    String subject_name = result_columns.get(0).text().trim();
                    String subject_degree = result_columns.get(1).text().trim();
                    subjects.add(new Subject(subject_name, subject_degree));
                    // By this point the total row has already been added to subjects like any
                    // other row.
                    if (subject_name.trim().startsWith("مجموع الدرجات")) {
                        int d = 0;
                        try {
                            d = Integer.parseInt(subject_degree);
                        } catch (Exception e) {
                            // Skips to the next row; degree and rate keep their previous values.
                            continue;
                        }
                        // Example: a total of 300 gives 300 / 410 * 100 = 73.170..., which HALF_UP
                        // formats as "73.17". No "%" is appended, and the default locale's decimal
                        // separator applies.
                        double r = (d / 410D) * 100;
                        try {
                            DecimalFormat df = new DecimalFormat("#.##");
                            df.setRoundingMode(RoundingMode.HALF_UP);
                            degree = String.valueOf(d);
                            rate = df.format(r);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        // selectFirst returns null when the path does not match, so a missing name throws here and
        // getPersonData posts null; degree and rate fall back to the placeholder instead.
        person.setName(nameElement.text().trim());
        person.setFull_degree(degree);
        person.setRate(rate);
        person.setSubjects(subjects);
    }

    @Override
    public LiveData<Person> getPerson() {
        return person;
    }
}
