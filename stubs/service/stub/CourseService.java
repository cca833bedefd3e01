/*
 * Stand-in for the course web service (CKAAppService.svc), which cannot be had here: an HTTP
 * server on loopback that takes the SOAP 1.1 requests CRUDProcess sends and answers every method
 * the app calls, computed from a data set (stubs/service/cka-data.json, or one a test gives) and
 * from what earlier calls changed: passwords, tracked video visits, password mails (recorded in
 * mails instead of sent). It records the methods called, in calls. The purchase check always
 * answers unpaid.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CourseService implements HttpHandler {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    final JSONObject data;
    public final Map<String, Integer> visits = new HashMap<String, Integer>();
    public final List<String> mails = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public CourseService(JSONObject data) {
        this.data = data;
    }

    public static CourseService fromFile(String path) throws IOException, JSONException {
        return new CourseService(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
    }

    /** Starts on a free loopback port and returns the base address to give cka.service.url. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = "", reply;
        int status = 200;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element call = firstElement(factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(ENV, "Body").item(0));
            method = call.getLocalName();
            calls.add(method);
            Map<String, String> params = new HashMap<String, String>();
            for (Element p = firstElement(call); p != null; p = nextElement(p)) {
                params.put(p.getLocalName(), p.getTextContent());
            }
            String result = answer(method, params);
            if (result == null) {
                throw new IllegalArgumentException("No such method: " + method);
            }
            reply = "<" + method + "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + method + "Result>"
                    + escape(result) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></s:Fault>";
        }
        byte[] bytes = ("<s:Envelope xmlns:s=\"" + ENV + "\"><s:Body>" + reply + "</s:Body></s:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The reply to one method call, or null for a method the service does not have. */
    protected String answer(String method, Map<String, String> p) throws JSONException {
        JSONObject student;
        switch (method) {
            case "Login":
                student = first("students", "StudentRollNo", p.get("RollNo"));
                if (student == null || !student.getString("Password").equals(p.get("Password"))) {
                    return "0";
                }
                return new JSONObject().put("t_Student", new JSONArray().put(new JSONObject(student,
                        new String[]{"StudentId", "StudentName", "StudentRollNo", "Password", "CourseId", "CoursePackageId"})))
                        .toString();
            case "ForgotPassword":
                student = first("students", "StudentRollNo", p.get("RollNo"));
                if (student == null) {
                    return "E-Mail Id Not Found.";
                }
                mails.add(student.getString("Email") + ": your password is " + student.getString("Password"));
                return "Password sent to " + student.getString("Email");
            case "ChangePassword":
                student = first("students", "StudentId", p.get("StudentId"));
                if (student == null) {
                    return "Failed";
                }
                student.put("Password", p.get("NewPWD"));
                return "Success";
            case "GetCourseCategory":
                return rows("CourseCategory", data.getJSONArray("categories"));
            case "GetCategorywiseCourses":
                JSONArray courses = new JSONArray();
                for (JSONObject course : where("courses", null, null)) {
                    if (("0".equals(p.get("CourseCategoryId")) || course.optString("CourseCategoryId").equals(p.get("CourseCategoryId")))
                            && ("0".equals(p.get("CourseId")) || course.optString("gCourseId").equals(p.get("CourseId")))) {
                        courses.put(course);
                    }
                }
                return rows("CategorywiseCourses", courses);
            case "GetPopularCourses":
                JSONArray popular = new JSONArray();
                JSONArray ids = data.getJSONArray("popular");
                for (int i = 0; i < ids.length(); i++) {
                    popular.put(first("courses", "gCourseId", ids.getString(i)));
                }
                return rows("t_MostPopular", popular);
            case "GetPackageCourses":
                return rows("PackageCourses", new JSONArray(where("courses", "CoursePackageId", p.get("CoursePackageId"))));
            case "GetCKACourse":
                return rows("t_Course", new JSONArray(where("courses", "CourseId", p.get("CourseId"))));
            case "GetCKACourseBygCourseId":
                return rows("t_Course", new JSONArray(where("courses", "gCourseId", p.get("CourseId"))));
            case "GetCourseChapters":
                return rows("CourseChapter", new JSONArray(where("chapters", "CourseId", p.get("CourseId"))));
            case "GetCourseTopic":
                JSONArray topics = new JSONArray();
                for (JSONObject chapter : where("chapters", "CourseId", p.get("CourseId"))) {
                    for (JSONObject topic : where("topics", "CourseChapterId", chapter.optString("CourseChapterId"))) {
                        topics.put(topic);
                    }
                }
                return rows("CourseTopic", topics);
            case "GetVideoByTopicID_V2":
                return rows("VideoPath", new JSONArray(where("videos", "CourseTopicId", p.get("TopicId"))));
            case "GetVideoVisitCount":
                Integer count = visits.get(p.get("StudentId") + "/" + p.get("VideoId"));
                return String.valueOf(count == null ? 0 : count);
            case "TrackVideoVisit":
                String key = p.get("StudentId") + "/" + p.get("VideoId");
                visits.put(key, visits.containsKey(key) ? visits.get(key) + 1 : 1);
                return String.valueOf(visits.get(key));
            case "IsThisCoursePurchasedByThisStudentV2":
                return "false";
            default:
                JSONObject settings = data.getJSONObject("settings");
                return settings.has(method) ? settings.getString(method) : null;
        }
    }

    /** The rows of a table whose column holds the value; all rows when column is null. */
    List<JSONObject> where(String table, String column, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray rows = data.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (column == null || row.optString(column).equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    JSONObject first(String table, String column, String value) throws JSONException {
        List<JSONObject> found = where(table, column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The app's reply shape: {"name":[rows]}, or "0" when there are none. */
    static String rows(String name, JSONArray rows) throws JSONException {
        return rows.length() == 0 ? "0" : new JSONObject().put(name, rows).toString();
    }

    static Element firstElement(Node parent) {
        return element(parent.getFirstChild());
    }

    static Element nextElement(Node node) {
        return element(node.getNextSibling());
    }

    static Element element(Node n) {
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
