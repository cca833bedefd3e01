/*
 * Turns the course array of a JSON text into rows or into a single course value. GetJSONOrderList
 * parses the text, takes the array by the name the caller passes, and gives it to getOrders.
 * getOrders builds one map per element through getOrder, keeping array order. Each map holds the
 * category id, course id and title as strings under DBData column keys. GetJSONOrder parses the
 * same kind of text but keeps only the first element, storing its two ids as ints and the name as
 * a string in a cCourse.
 */
package in.branoza.cka.JSONFiles;

import in.branoza.cka.ClassProperty.cCourse;
import in.branoza.cka.CommonFiles.DBData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONCourse {

    public JSONCourse() {
    }

    /**
     * Only GetJSONOrder reads this. GetJSONOrderList takes the array name as a parameter that
     * hides this field.
     */
    public static String strJSONArrayName = "t_Course";

    public static JSONCourse newInstance() {
        return new JSONCourse();
    }

    /**
     * Errors in parsing or in finding the array are printed and swallowed, so the result is a list
     * in every such case.
     */
    public ArrayList<HashMap<String, String>> GetJSONOrderList (String strJSONData, String strJSONArrayName) {
        JSONObject jobjJSONObject = null;
        // Stays empty when the text is not JSON or lacks the array, so the list is empty.
        JSONArray jarrJSONArray = new JSONArray();
        try {
            jobjJSONObject = new JSONObject(strJSONData);
            jarrJSONArray = jobjJSONObject.getJSONArray(strJSONArrayName);
        } catch (JSONException jobjException) {
            jobjException.printStackTrace();
        }
        return getOrders(jarrJSONArray);
    }

    private ArrayList<HashMap<String, String>> getOrders(JSONArray jsonArray) {
        int inJSONArrayCount = jsonArray.length();
        ArrayList<HashMap<String, String>> jarrReturn = new ArrayList<HashMap<String, String>>();

        // Output order follows array order: element i lands at index i of the list.
        for (int inOrderCount = 0; inOrderCount < inJSONArrayCount; inOrderCount++) {
            try {
                JSONObject jobjJSONObject = (JSONObject) jsonArray.get(inOrderCount);
                jarrReturn.add(getOrder(jobjJSONObject, String.valueOf(inOrderCount + 1)));
            } catch (JSONException jobjException) {
                jobjException.printStackTrace();
            }
        }
        return jarrReturn;
    }

    private HashMap<String, String> getOrder(JSONObject jobjJSONObject, String strSerialNo) {

        HashMap<String, String> jobjOrderRecord = new HashMap<String, String>();
        String strCourseCategoryId;
        String strCourseId;
        String strCourseTitle;

        // Every getString comes before the first put, so if any of CourseCategoryId, gCourseId or
        // CourseName is absent the returned map has no entries. That empty map is still added to
        // the list.
        try {
            strCourseCategoryId = jobjJSONObject.getString("CourseCategoryId");
            strCourseId = jobjJSONObject.getString("gCourseId");
            strCourseTitle = jobjJSONObject.getString("CourseName");

            jobjOrderRecord.put(DBData.COURSE_CATEGORY_COLUMN_COURSE_CATEGORY_ID, strCourseCategoryId);
            jobjOrderRecord.put(DBData.COURSE_COLUMN_COURSE_ID, strCourseId);
            jobjOrderRecord.put(DBData.COURSE_COLUMN_COURSE_TITLE, strCourseTitle);

        } catch (JSONException jobjException) {
            jobjException.printStackTrace();
        }

        return jobjOrderRecord;
    }

    /**
     * Returns a cCourse even on failure. If the text is not JSON, the array is missing, or it has
     * no element 0, the exception is printed and the object keeps whatever the setters had
     * reached.
     */
    public cCourse GetJSONOrder(String strJSONData) {

        cCourse jobjClassCourse = new cCourse();
        JSONObject jobjJSONObject = null;
        JSONArray jarrJSONArray = null;

        try {

            jobjJSONObject = new JSONObject(strJSONData);
            jarrJSONArray = jobjJSONObject.getJSONArray(strJSONArrayName);
            JSONObject jobjFirstRecord = (JSONObject) jarrJSONArray.get(0);

            // The reads go in sequence. A bad gCourseId, for instance, leaves the category id set
            // while the course id and title stay unset.
            jobjClassCourse.setCourseCategoryId(jobjFirstRecord.getInt("CourseCategoryId"));
            jobjClassCourse.setCourseId(jobjFirstRecord.getInt("gCourseId"));
            jobjClassCourse.setCourseTitle(jobjFirstRecord.getString("CourseName"));

        } catch (JSONException jobjException) {
            jobjException.printStackTrace();
        }

        return jobjClassCourse;
    }

    private String ConvertStringToDate(String strDate) {

        Date dtrFormatedDate=null;
        SimpleDateFormat dtrDateFormat = new SimpleDateFormat("dd/mm/yyyy", Locale.US);

        try {
            dtrFormatedDate = dtrDateFormat.parse(strDate);
        } catch (ParseException jobjParseException) {
            jobjParseException.printStackTrace();
        }

        return dtrDateFormat.format(dtrFormatedDate);
    }

}
