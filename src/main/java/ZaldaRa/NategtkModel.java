/*
 * Looks up one result with a single GET of the base URL followed by the person's id, and publishes
 * it through the shared person LiveData. fillPersonData reads the name, total and rate from fixed
 * CSS paths and the subject marks from a table. Any exception, including a null element when a
 * path does not match, posts null.
 */
package ZaldaRa;

import Modules.Person;
import Modules.Subject;

import androidx.lifecycle.LiveData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NategtkModel implements NategaModel {

    private static NategtkModel instance;

    private static final String base_url = System.getProperty("natega.nategtk.url", "https://nategtk.com/thanwya/");

    private NategtkModel() {
    }

    public static NategtkModel getInstance() {
        if (instance == null) {
            instance = new NategtkModel();
        }
        return instance;
    }


    @Override
    public LiveData<Person> getPerson() {
        return person;
    }


    @Override
    public void getPersonData(int seatingNo) {
        Person p = new Person(seatingNo);
        try {
            fillPersonData(p);
            person.postValue(p);
        } catch (IOException e) {
            e.printStackTrace();
            person.postValue(null);
        } catch (Exception e) {
            e.printStackTrace();
            person.postValue(null);
        }
    }


    /**
     * Package-visible and kept after each call, so it holds the last fetched page until the next
     * lookup replaces it.
     */
    Document document;

    private void fillPersonData(Person person) throws IOException {
        // Unlike the POST-based sources, no user agent or content-type option is set, so the
        // request goes out with Jsoup's defaults.
        document = Jsoup.connect(base_url + person.getId()).get();
        Element nameElement = document.select(".viewBaseInfo__contentMain").first();
        Element degree_element = document.select("body > div.pageWrapper.js-main > div.main > main > div.row > div:nth-child(1) > table:nth-child(1) > tbody > tr:nth-child(7) > td:nth-child(2) > strong").first();
        Element rate_element = document.select("body > div.pageWrapper.js-main > div.main > main > div.row > div:nth-child(1) > table:nth-child(1) > tbody > tr:nth-child(8) > td:nth-child(2) > strong").first();
        List<Subject> subjects = new ArrayList<>();
        Element result_table = document.selectFirst("body > div.pageWrapper.js-main > div > main > div.row > div:nth-child(1) > table:nth-child(3)");
        if (result_table != null) {
            Elements result_rows = result_table.select("tr");
            // Starts at 1 to skip the first row. Rows need more than two td cells, and the third
            // cell, not the second, is taken as the mark.
            for (int i = 1; i < result_rows.size(); i++) {
                Elements result_columns = result_rows.get(i).select("td");
                if (result_columns.size() > 2) {
                    String subject_name = result_columns.get(0).text().trim();
                    String subject_degree = result_columns.get(2).text().trim();
                    subjects.add(new Subject(subject_name, subject_degree));
                }
            }
        }
        // A null from any of the three lookups throws NullPointerException here, which
        // getPersonData turns into a null post; a missing result table only leaves subjects empty.
        person.setName(nameElement.text().trim());
        person.setFull_degree(degree_element.text().trim());
        person.setRate(rate_element.text().trim());
        person.setSubjects(subjects);

    }
}
