/*
 * Looks up one result on the exam site in two requests and publishes it through the shared person
 * LiveData. getPersonData first fetches the main page with getMainResponse and takes the hidden
 * __RequestVerificationToken value and the session cookies from it. It then posts the seating
 * number with both to the same URL, so the GET must come first. fillPersonData walks the first
 * three tables of the reply, and any failure along the way posts null instead of a Person.
 */
package ZaldaRa;

import Modules.Person;
import Modules.Subject;

import android.util.Log;

import androidx.lifecycle.LiveData;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GovModel implements NategaModel {

    private static GovModel instance;

    private String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/84.0.4147.105 Safari/537.36";


    private static final String base_url = System.getProperty("natega.gov.url", "https://g12.emis.gov.eg/");


    private GovModel() {
    }

    public static GovModel getInstance() {
        if (instance == null) {
            instance = new GovModel();
        }
        return instance;
    }

    /**
     * Blocks on two network requests, so it must run off the main thread; postValue may be called
     * from any thread. Each path ends by posting: a Person on success, or null when the GET, the
     * token lookup or the POST fails, or when the page does not have the layout fillPersonData
     * indexes.
     */
    @Override
    public void getPersonData(int seatingNo) {
        Connection.Response resp = getMainResponse();
        if (resp == null) {
            person.postValue(null);
            return;
        }
        String token = getToken(resp);
        Map<String, String> cookies = getCookies(resp);
        if (token == null || cookies == null) {
            person.postValue(null);
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("SeatingNo", String.valueOf(seatingNo));
        data.put("__RequestVerificationToken", token.trim());
        try {
            Person p = new Person();
            Document document = Jsoup.connect(base_url)
                    .ignoreContentType(true)
                    .userAgent(USER_AGENT)
                    .data(data)
                    .cookies(cookies)
                    .post();
            Log.d("Document Result", document.toString());
            // A missing table, a non-numeric id or a non-numeric total throws here, and the
            // general catch below reports it as null.
            fillPersonData(p, document);
            person.postValue(p);
        } catch (IOException e) {
            e.printStackTrace();
            person.postValue(null);
        } catch (Exception e) {
            e.printStackTrace();
            person.postValue(null);
        }
    }

    private Connection.Response getMainResponse() {
        try {
            return Jsoup
                    .connect(base_url)
                    .ignoreContentType(true)
                    .userAgent(USER_AGENT)
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the GET body and returns the value of the first element whose name attribute is
     * __RequestVerificationToken; if there is none, get(0) throws and the catch returns null.
     */
    private String getToken(Connection.Response mainResponse) {
        try {
            Document doc = mainResponse.parse();
            Log.d("Document", doc.toString());
            Element element = doc.getElementsByAttributeValue("name", "__RequestVerificationToken").get(0);
            return element.val();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Map<String, String> getCookies(Connection.Response mainResponse) {
        return mainResponse.cookies();
    }


    /**
     * Expects at least three tables, each with a tbody: table 0 holds the id and name, table 1
     * holds subject rows ending with the total row, and table 2 holds more subject rows; a missing
     * one throws IndexOutOfBoundsException.
     */
    private void fillPersonData(Person person, Document doc) {
        person.setSubjects(new ArrayList<>());
        Elements tables = doc.getElementsByTag("table");
        Element personTable = tables.get(0);
        fillPersonalData(person, personTable.getElementsByTag("tbody").get(0).select("tr"));

        Element degreeTable = tables.get(1);
        Elements degreeElements = degreeTable.getElementsByTag("tbody").get(0).select("tr");
        fillDegreeData(person, degreeElements);

        Elements noneDegreeTable = tables.get(2).getElementsByTag("tbody").get(0).select("tr");
        fillNoDegreeData(person, noneDegreeTable);

        // The total is the second th of the last row of table 1; fillDegreeData has already added
        // that same row to subjects.
        Elements totalCells = degreeElements.get(degreeElements.size() - 1).select("th");
        String full_degree = totalCells.get(1).text().trim();
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        // Example: a total of 380.5 gives 380.5 / 410 * 100 = 92.804..., which the "#.##" pattern
        // with US symbols formats as "92.8", stored as "92.8%".
        double rate = (Double.valueOf(full_degree) / 410) * 100;
        person.setFull_degree(full_degree);
        person.setRate(df.format(rate) + "%");
    }

    /**
     * Each row needs at least two th cells: the first is the subject name and the second its mark.
     * These rows are appended after the table 1 rows.
     */
    private void fillNoDegreeData(Person person, Elements noneDegreeTable) {
        List<Subject> subjects = person.getSubjects();
        for (Element row : noneDegreeTable) {
            Elements cells = row.select("th");
            String name = cells.get(0).text().trim();
            String degree = cells.get(1).text().trim();
            subjects.add(new Subject(name, degree));
        }
    }


    private void fillDegreeData(Person person, Elements degreeElements) {
        List<Subject> subjects = person.getSubjects();
        for (Element row : degreeElements) {
            Elements cells = row.select("th");
            String name = cells.get(0).text().trim();
            String degree = cells.get(1).text().trim();
            subjects.add(new Subject(name, degree));
        }
    }


    /**
     * The first td of row 0 is parsed as the integer id without trimming, so any surrounding text
     * throws NumberFormatException; the first td of row 1 is the name.
     */
    private void fillPersonalData(Person person, Elements personTable) {
        Elements cells = personTable.get(0).select("td");
        person.setId(Integer.parseInt(cells.get(0).text()));
        cells = personTable.get(1).select("td");
        person.setName(cells.get(0).text());
    }


    @Override
    public LiveData<Person> getPerson() {
        return person;
    }
}
