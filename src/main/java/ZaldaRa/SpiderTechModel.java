/*
 * Looks up one result from a JSON endpoint and publishes it through the shared person LiveData.
 * getPersonData POSTs the seating number, reads the text of the reply as JSON and passes it to
 * fillPersonData. fillPersonData reads the name and total from the user_data object, derives the
 * rate, and maps each known mark key to a Subject with a fixed label. Any IOException,
 * JSONException or number-parsing error posts null.
 */
package ZaldaRa;

import Modules.Person;
import Modules.Subject;

import androidx.lifecycle.LiveData;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SpiderTechModel implements NategaModel {

    private static SpiderTechModel instance;

    private String USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/65.0.0.1617 Safari/537.36";


    /**
     * Can be overridden through the natega.spidertech.url system property, which is read once when
     * the class loads.
     */
    private static final String base_url = System.getProperty("natega.spidertech.url", "https://natega-backend.spider-te8.com/api/show-natega");


    private SpiderTechModel() {
    }

    public static SpiderTechModel getInstance() {
        if (instance == null) {
            instance = new SpiderTechModel();
        }
        return instance;
    }

    @Override
    public void getPersonData(int seatingNo) {
        Map<String, String> data = new HashMap<>();
        data.put("sitting_number", String.valueOf(seatingNo));
        try {
            Person p = new Person();
            // ignoreContentType stops Jsoup from rejecting a JSON content type; text() on the
            // parsed document then yields the body text that JSONObject parses.
            Document response = Jsoup.connect(base_url)
                    .ignoreContentType(true)
                    .userAgent(USER_AGENT)
                    .data(data)
                    .post();
            // p is filled completely before it is posted, so observers never receive a partly
            // filled Person.
            fillPersonData(p, new JSONObject(response.text()));
            person.postValue(p);
        } catch (IOException e) {
            e.printStackTrace();
            person.postValue(null);
        } catch (Exception e) {
            e.printStackTrace();
            person.postValue(null);
        }
    }


    private void fillPersonData(Person person, JSONObject json) throws IOException, JSONException {
        // getJSONObject and getString throw JSONException when user_data, name or total is
        // missing, so a reply without a result posts null.
        JSONObject data = json.getJSONObject("user_data");
        person.setName(data.getString("name"));
        person.setFull_degree(data.getString("total"));
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        // Example: a total of "380.5" gives 92.804..., stored as "92.8%"; a total that
        // Double.valueOf cannot parse throws NumberFormatException and ends in a null post.
        double rate = (Double.valueOf(person.getFull_degree()) / 410) * 100;
        person.setRate(df.format(rate) + "%");
        // Subjects follow the order of these checks, not the order of keys in the JSON. An absent
        // key is skipped, and keys are matched case-sensitively, exactly as spelled here.
        List<Subject> subjects = new ArrayList<>();
        if (data.has("Physics")) {
            // Marks use the same "#.##" format, so 58.0 becomes "58", and 58.125 becomes "58.12"
            // under the default HALF_EVEN rounding.
            subjects.add(new Subject("الفيزياء", df.format(data.getDouble("Physics"))));
        }
        if (data.has("Chemistry")) {
            subjects.add(new Subject("الكيمياء", df.format(data.getDouble("Chemistry"))));
        }
        if (data.has("Statistics")) {
            subjects.add(new Subject("الاحصاء", df.format(data.getDouble("Statistics"))));
        }

        if (data.has("economy")) {
            subjects.add(new Subject("الاقتصاد", df.format(data.getDouble("economy"))));
        }
        if (data.has("Arabic")) {
            subjects.add(new Subject("العربية", df.format(data.getDouble("Arabic"))));
        }
        if (data.has("philosophy_logic")) {
            subjects.add(new Subject("الفلسفة و المنطق", df.format(data.getDouble("philosophy_logic"))));
        }
        if (data.has("algebra_geometry")) {
            subjects.add(new Subject("الجبر و الهندسة", df.format(data.getDouble("algebra_geometry"))));
        }
        if (data.has("biology")) {
            subjects.add(new Subject("الأحياء", df.format(data.getDouble("biology"))));
        }
        if (data.has("mathematics_dynamics")) {
            subjects.add(new Subject("الرياضيات و الديناميكا", df.format(data.getDouble("mathematics_dynamics"))));
        }
        if (data.has("psychology_sociology")) {
            subjects.add(new Subject("علم النفس و الاجتماع", df.format(data.getDouble("psychology_sociology"))));
        }
        if (data.has("Calculus")) {
            subjects.add(new Subject("التفاضل و التكامل", df.format(data.getDouble("Calculus"))));
        }
        if (data.has("Geology")) {
            subjects.add(new Subject("علم الجيولوجيا", df.format(data.getDouble("Geology"))));
        }
        if (data.has("first_language")) {
            subjects.add(new Subject("اللغة الأولى", df.format(data.getDouble("first_language"))));
        }
        if (data.has("mathematics_statics")) {
            subjects.add(new Subject("الرياضيات و الإحصاء", df.format(data.getDouble("mathematics_statics"))));
        }
        if (data.has("history")) {
            subjects.add(new Subject("التاريخ", df.format(data.getDouble("history"))));
        }
        if (data.has("geographical")) {
            subjects.add(new Subject("الجغرافية", df.format(data.getDouble("geographical"))));
        }
        if (data.has("second_language")) {
            subjects.add(new Subject("اللغة الثانية", df.format(data.getDouble("second_language"))));
        }
        if (data.has("Religious")) {
            subjects.add(new Subject("الدين", df.format(data.getDouble("Religious"))));
        }
        if (data.has("National")) {
            subjects.add(new Subject("الوطنية", df.format(data.getDouble("National"))));
        }
        person.setSubjects(subjects);
    }

    @Override
    public LiveData<Person> getPerson() {
        return person;
    }
}
