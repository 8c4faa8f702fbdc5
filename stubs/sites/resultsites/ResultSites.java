// Stand-in for the six result sites, which can't be reached from here: one HTTP server on
// 127.0.0.1 that answers each ZaldaRa model's request with a page, or JSON, in that site's format,
// made from students.txt beside it and the request. The tests and the start command run it.
package resultsites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ResultSites {

    private static final String HTML = "text/html; charset=utf-8";
    private static final String NO_RESULT = "<p>لا توجد نتيجة لرقم الجلوس المطلوب</p>";
    private static final DecimalFormat NUMBER = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

    /** A subject's key, name and full mark, the full mark being "-" where it is outside the total. */
    static class Subject {
        final String key, name, fullMark;

        Subject(String key, String name, String fullMark) {
            this.key = key;
            this.name = name;
            this.fullMark = fullMark;
        }
    }

    static class Student {
        final String seat, name, stream, school, administration;
        final Map<Subject, String> marks = new LinkedHashMap<>();

        Student(String[] fields) {
            seat = fields[1];
            name = fields[2];
            stream = fields[3];
            school = fields[4];
            administration = fields[5];
        }

        List<Subject> subjects(boolean inTotal) {
            List<Subject> subjects = new ArrayList<>();
            for (Subject subject : marks.keySet()) {
                if (subject.fullMark.equals("-") != inTotal) {
                    subjects.add(subject);
                }
            }
            return subjects;
        }

        double sum(boolean fullMarks) {
            double sum = 0;
            for (Subject subject : subjects(true)) {
                sum += Double.parseDouble(fullMarks ? subject.fullMark : marks.get(subject));
            }
            return sum;
        }

        String total() {
            return NUMBER.format(sum(false));
        }

        String rate() {
            return NUMBER.format(sum(false) / sum(true) * 100) + "%";
        }
    }

    interface Site {
        void answer(HttpExchange exchange) throws Exception;
    }

    private static final Map<String, Student> students = new HashMap<>();
    /** The anti-forgery token handed out with each session cookie of the ministry's site. */
    private static final Map<String, String> govTokens = new HashMap<>();
    private static HttpServer server;

    /** Starts the sites once per JVM and points each model's address setting at them. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Map<String, Subject> subjects = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/sites/resultsites/students.txt"))) {
            String[] fields = line.split("\t");
            if (fields[0].equals("subject")) {
                subjects.put(fields[1], new Subject(fields[1], fields[2], fields[3]));
            } else if (fields[0].equals("student")) {
                Student student = new Student(fields);
                for (String mark : fields[6].split(" ")) {
                    student.marks.put(subjects.get(mark.split("=")[0]), mark.split("=")[1]);
                }
                students.put(student.seat, student);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/youm7new/Result/1", ResultSites::youm7New);
        serve("/youm7/Home/Result", ResultSites::youm7);
        serve("/gov/", ResultSites::gov);
        serve("/spidertech/api/show-natega", ResultSites::spiderTech);
        serve("/kashqol/", ResultSites::kashqol);
        serve("/nategtk/thanwya/", ResultSites::nategtk);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("natega.youm7new.url", base + "/youm7new/Result/1");
        System.setProperty("natega.youm7.url", base + "/youm7/Home/Result");
        System.setProperty("natega.gov.url", base + "/gov/");
        System.setProperty("natega.spidertech.url", base + "/spidertech/api/show-natega");
        System.setProperty("natega.kashqol.url", base + "/kashqol/");
        System.setProperty("natega.nategtk.url", base + "/nategtk/thanwya/");
    }

    private static void serve(String path, Site site) {
        server.createContext(path, exchange -> {
            try {
                site.answer(exchange);
            } catch (Exception e) {
                send(exchange, 500, HTML, e.toString());
            }
        });
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The posted form's fields, or null, after answering 405, when the request is no POST. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, HTML, "");
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String row(String cell, String... values) {
        StringBuilder row = new StringBuilder("<tr>");
        for (String value : values) {
            row.append('<').append(cell).append('>').append(value).append("</").append(cell).append('>');
        }
        return row.append("</tr>").toString();
    }

    /** Labels on the right and values on the left, one p each: name at entry 2, total at entry 12. */
    private static void youm7New(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        if (form == null) {
            return;
        }
        Student student = students.get(form.get("seatNo"));
        if (student == null) {
            send(exchange, 200, HTML, NO_RESULT);
            return;
        }
        StringBuilder labels = new StringBuilder("<p>رقم الجلوس</p><p>الشعبة</p><p>الاسم</p>");
        StringBuilder values = new StringBuilder("<p>" + student.seat + "</p><p>" + student.stream + "</p><p>" + student.name + "</p>");
        for (Map.Entry<Subject, String> mark : student.marks.entrySet()) {
            labels.append("<p>").append(mark.getKey().name).append("</p>");
            values.append("<p>").append(mark.getValue()).append("</p>");
        }
        labels.append("<p>المجموع</p>");
        values.append("<p>").append(student.total()).append("</p>");
        send(exchange, 200, HTML, "<body><div><div><div class=\"RightSide\"><div class=\"FixedRightSide\">" + labels
                + "</div><div class=\"FixedLeftSide\">" + values + "</div></div></div></div></body>");
    }

    /**
     * A header list of name, total and rate, then the marks in and outside the total as lists, the
     * second opening with a one-span heading item.
     */
    private static void youm7(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        if (form == null) {
            return;
        }
        Student student = students.get(form.get("seating_no"));
        if (student == null) {
            send(exchange, 404, HTML, NO_RESULT);
            return;
        }
        StringBuilder page = new StringBuilder("<ul id=\"pills-tab\"><li><span>الاسم</span><span>" + student.name
                + "</span></li><li><h1>" + student.total() + "</h1></li><li><h1>" + student.rate() + "</h1></li></ul><div class=\"test\">");
        for (boolean inTotal : new boolean[]{true, false}) {
            page.append("<ul id=\"pills-tab\">").append(inTotal ? "" : "<li><span>خارج المجموع</span></li>");
            for (Subject subject : student.subjects(inTotal)) {
                page.append("<li><span>").append(subject.name).append("</span><span>").append(student.marks.get(subject)).append("</span></li>");
            }
            page.append("</ul>");
        }
        send(exchange, 200, HTML, page.append("</div>").toString());
    }

    /** A GET hands out a token and a session cookie; a POST that brings both back gets three tables. */
    private static void gov(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("GET")) {
            String session = UUID.randomUUID().toString();
            String token = UUID.randomUUID().toString();
            govTokens.put(session, token);
            exchange.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + session + "; path=/");
            send(exchange, 200, HTML, "<form method=\"post\"><input name=\"__RequestVerificationToken\" type=\"hidden\" value=\""
                    + token + "\"><input name=\"SeatingNo\"></form>");
            return;
        }
        Map<String, String> form = form(exchange);
        if (form == null) {
            return;
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String session = cookie == null ? null : cookie.replaceAll(".*ASP\\.NET_SessionId=([^;]*).*", "$1");
        String token = form.get("__RequestVerificationToken");
        Student student = students.get(form.get("SeatingNo"));
        if (token == null || !token.equals(govTokens.get(session)) || student == null) {
            send(exchange, 200, HTML, NO_RESULT);
            return;
        }
        StringBuilder page = new StringBuilder("<table><tbody>" + row("td", student.seat) + row("td", student.name)
                + row("td", student.stream) + "</tbody></table>");
        for (boolean inTotal : new boolean[]{true, false}) {
            page.append("<table><thead>").append(row("th", "المادة", "الدرجة")).append("</thead><tbody>");
            for (Subject subject : student.subjects(inTotal)) {
                page.append(row("th", subject.name, student.marks.get(subject)));
            }
            page.append(inTotal ? row("th", "المجموع", student.total()) : "").append("</tbody></table>");
        }
        send(exchange, 200, HTML, page.toString());
    }

    /** JSON user_data with the name, the total and a number for each subject key the student has. */
    private static void spiderTech(HttpExchange exchange) throws Exception {
        Map<String, String> form = form(exchange);
        if (form == null) {
            return;
        }
        Student student = students.get(form.get("sitting_number"));
        JSONObject answer = new JSONObject();
        if (student == null) {
            answer.put("message", "رقم الجلوس غير موجود");
        } else {
            JSONObject data = new JSONObject().put("sitting_number", student.seat).put("name", student.name).put("total", student.total());
            for (Map.Entry<Subject, String> mark : student.marks.entrySet()) {
                data.put(mark.getKey().key, Double.parseDouble(mark.getValue()));
            }
            answer.put("user_data", data);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    /**
     * The form posted back by its lnkOK button gets the name row and the marks, under a one-cell
     * heading row, with the total row.
     */
    private static void kashqol(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        if (form == null) {
            return;
        }
        Student student = students.get(form.get("txtNo"));
        StringBuilder page = new StringBuilder("<form id=\"ctl00\" method=\"post\"><div><input type=\"hidden\" name=\"__VIEWSTATE\" value=\""
                + form.getOrDefault("__VIEWSTATE", "") + "\"></div><div><input name=\"txtNo\"><a id=\"lnkOK\">عرض النتيجة</a></div>");
        if (form.containsKey("lnkOK") && student == null) {
            page.append("<div>").append(NO_RESULT).append("</div>");
        } else if (form.containsKey("lnkOK")) {
            page.append("<div></div><div><table>").append(row("td", "الاسم", student.name).replace("<tr>", "<tr class=\"info\">"))
                    .append("</table></div><div><div><table>").append(row("th", "المادة", "الدرجة")).append(row("td", "الدرجات"));
            for (Map.Entry<Subject, String> mark : student.marks.entrySet()) {
                page.append(row("td", mark.getKey().name, mark.getValue()));
            }
            page.append(row("td", "مجموع الدرجات", student.total())).append("</table></div></div>");
        }
        send(exchange, 200, HTML, page.append("</form>").toString());
    }

    /**
     * A page per seating number: an info table with the total and rate, then the marks table under
     * a one-cell heading row.
     */
    private static void nategtk(HttpExchange exchange) throws IOException {
        Student student = students.get(exchange.getRequestURI().getPath().substring("/nategtk/thanwya/".length()));
        if (student == null) {
            send(exchange, 404, HTML, NO_RESULT);
            return;
        }
        StringBuilder page = new StringBuilder("<body><div class=\"pageWrapper js-main\"><div class=\"main\"><main><div class=\"viewBaseInfo\">"
                + "<div class=\"viewBaseInfo__contentMain\">" + student.name + "</div></div><div class=\"row\"><div><table>"
                + row("td", "رقم الجلوس", student.seat) + row("td", "الاسم", student.name) + row("td", "الشعبة", student.stream)
                + row("td", "المدرسة", student.school) + row("td", "الإدارة", student.administration)
                + row("td", "الدرجة العظمى", NUMBER.format(student.sum(true)))
                + row("td", "المجموع", "<strong>" + student.total() + "</strong>")
                + row("td", "النسبة", "<strong>" + student.rate() + "</strong>")
                + "</table><h2>الدرجات</h2><table>" + row("th", "المادة", "الدرجة العظمى", "الدرجة") + row("td", "الدرجات"));
        for (Map.Entry<Subject, String> mark : student.marks.entrySet()) {
            page.append(row("td", mark.getKey().name, mark.getKey().fullMark, mark.getValue()));
        }
        send(exchange, 200, HTML, page.append("</table></div></div></main></div></div></body>").toString());
    }
}
