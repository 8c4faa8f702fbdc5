/*
 * Fetches one student's result by posting the seat number as a form field to a results page and
 * parsing the returned HTML with Jsoup. It then publishes a filled Person through the person
 * LiveData, or null on any failure. getPersonData blocks on the network, so it runs off the main
 * thread, as the repository's AsyncTask does. fillPersonData pairs paragraphs from two side
 * columns by index.
 */
package ZaldaRa;

import Modules.Person;
import Modules.Subject;

import android.util.Log;

import androidx.lifecycle.LiveData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class YoumTheSeventhNewModel implements NategaModel {

    /**
     * The address can be overridden with the natega.youm7new.url system property; otherwise the
     * built-in default is used.
     */
    private static final String base_url = System.getProperty("natega.youm7new.url", "http://natega.youm7.com/Result/1");
    private static YoumTheSeventhNewModel instance;
    private String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/65.0.0.1617 Safari/537.36";

    private YoumTheSeventhNewModel() {
    }

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static YoumTheSeventhNewModel getInstance() {
        if (instance == null)
            instance = new YoumTheSeventhNewModel();
        return instance;
    }

    @Override
    public void getPersonData(int seatNO) {
        // Set web request params
        Map<String, String> params = new HashMap<>();
        params.put("seatNo", String.valueOf(seatNO));

        Document document = null;
        try {
            Person person = new Person();

            document = Jsoup.connect(base_url)
                    .ignoreContentType(true).userAgent(USER_AGENT)
                    .data(params).post();

            fillPersonData(person, document);

            YoumTheSeventhNewModel.person.postValue(person);

        } catch (IOException e) {
            e.printStackTrace();
            person.postValue(null);
        } catch (Exception e) {
            e.printStackTrace();
            person.postValue(null);
        }

    }

    private void fillPersonData(Person person, Document document) throws IOException {

        Log.d("RESULT", document.text());
        List<Subject> subjectList = new ArrayList<>();
        // first() yields null when the selector matches nothing, which makes the chained select
        // throw and ends in the null result posted by getPersonData.
        Elements right_div = document.select("body > div > div > div.RightSide > div.FixedRightSide").first().select("p");
        Elements left_div = document.select("body > div > div > div.RightSide > div.FixedLeftSide").first().select("p");

        // Each right-column paragraph is a subject name, and the left paragraph at the same index
        // is its value; if the left column has fewer paragraphs, get(i) throws.
        for (int i = 0; i < right_div.size(); i++) {
            String name = right_div.get(i).text().trim();
            String degree = left_div.get(i).text().trim();
            Subject subject = new Subject(name, degree);
            subjectList.add(subject);
        }

        // Name and total come from fixed positions in the left column, the third and thirteenth
        // paragraphs, so the page needs at least 13 of them.
        String name = left_div.get(2).text().trim();
        String degree = left_div.get(12).text().trim();

        person.setName(name);
        person.setFull_degree(degree);
        // This source supplies no rate, so a dash is stored instead.
        person.setRate("-");
        person.setSubjects(subjectList);


    }

    @Override
    public LiveData<Person> getPerson() {
        return person;
    }
}
