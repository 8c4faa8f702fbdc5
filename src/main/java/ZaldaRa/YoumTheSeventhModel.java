/*
 * Looks up one result with a single form POST and publishes it through the shared person LiveData.
 * fillPersonData reads the name, total and rate from list items under #pills-tab, and collects
 * subject marks from span pairs in the first and last matching lists. Unlike the other sources,
 * missing elements become empty strings rather than a failure. A parsed page with no result
 * therefore still posts a Person, and only request or other exceptions post null.
 */
package ZaldaRa;

import Modules.Person;
import Modules.Subject;

import androidx.lifecycle.LiveData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YoumTheSeventhModel implements NategaModel {

    private static YoumTheSeventhModel instance;

    private String USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/65.0.0.1617 Safari/537.36";


    private static final String base_url = System.getProperty("natega.youm7.url", "http://natega.youm7.com/Home/Result");

    private YoumTheSeventhModel() {
    }

    public static YoumTheSeventhModel getInstance() {
        if (instance == null) {
            instance = new YoumTheSeventhModel();
        }
        return instance;
    }

    @Override
    public void getPersonData(int seatingNo) {
        Map<String, String> data = new HashMap<>();
        data.put("seating_no", String.valueOf(seatingNo));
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


    private void fillPersonData(Person person, Document doc) throws IOException {
        // Fixed positions: the second span of the first li is the name, the h1 of the second li is
        // the total, and the h1 of the third li is the rate.
        Element
                nameElement = doc.selectFirst("#pills-tab > li:nth-child(1) > span:nth-child(2)"),
                degree_element = doc.selectFirst("#pills-tab > li:nth-child(2) > h1"),
                rate_element = doc.selectFirst("#pills-tab > li:nth-child(3) > h1");
        List<Subject> subjects = new ArrayList<>();
        // Reads the first and the last element matching .test #pills-tab; when nothing matches,
        // both are null and are skipped below.
        Element[] result_tables = {doc.select(".test #pills-tab").first(), doc.select(".test #pills-tab").last()};

        for (Element result_table : result_tables) {
            if (result_table != null) {
                Elements result_rows = result_table.select("li");
                for (int i = 0; i < result_rows.size(); i++) {
                    // Expects the name in the first span and the mark in the second; an li with
                    // fewer than two spans, such as a heading, is skipped.
                    Elements result_columns = result_rows.get(i).select("span");
                    if (result_columns.size() > 1) {
                        String subject_name = result_columns.get(0).text().trim();
                        String subject_degree = result_columns.get(1).text().trim();
                        subjects.add(new Subject(subject_name, subject_degree));
                    }
                }
            }
        }


        // Null lookups become empty strings instead of throwing, so getPersonData still posts the
        // Person.
        person.setName(nameElement == null ? "" : nameElement.text().trim());
        person.setFull_degree(degree_element == null ? "" : degree_element.text().trim());
        person.setRate(rate_element == null ? "" : rate_element.text().trim());
        person.setSubjects(subjects);
    }

    @Override
    public LiveData<Person> getPerson() {
        return person;
    }
}
