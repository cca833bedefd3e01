/*
 * Reads chapter records out of a JSON text whose top-level object holds a named array.
 * GetJSONOrderList fetches that array and hands it to getOrders, which passes each element to
 * getOrder. getOrder turns an element into a map of strings keyed by DBData column names, one map
 * per element in array order. GetJSONOrder instead reads only the first element of the array named
 * by strJSONArrayName and fills a cChapter from it. No state is kept between calls, so the methods
 * can be called in any order.
 */
package in.branoza.cka.JSONFiles;

import in.branoza.cka.ClassProperty.cChapter;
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

public class JSONChapter {

    public JSONChapter() {
    }

    /**
     * GetJSONOrder reads this field on each call. GetJSONOrderList uses its own argument of the
     * same name, so the caller chooses the array there.
     */
    public static String strJSONArrayName = "CourseChapter";

    public static JSONChapter newInstance() {
        return new JSONChapter();
    }

    /**
     * JSON errors are printed, not thrown, so a caller always gets a list back, possibly empty.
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

        // Each element becomes one map at the same position in the returned list.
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
        String strCourseId;
        String strChapterId;
        String strChapterTitle;

        // All three reads happen before any put, so one missing key leaves the map empty rather
        // than partial. For example, an element lacking ChapterName yields {}, and getOrders still
        // adds that empty map.
        try {
            strCourseId = jobjJSONObject.getString("CourseId");
            strChapterId = jobjJSONObject.getString("CourseChapterId");
            strChapterTitle = jobjJSONObject.getString("ChapterName");

            jobjOrderRecord.put(DBData.COURSE_COLUMN_COURSE_ID, strCourseId);
            jobjOrderRecord.put(DBData.CHAPTER_COLUMN_CHAPTER_ID, strChapterId);
            jobjOrderRecord.put(DBData.CHAPTER_COLUMN_CHAPTER_TITLE, strChapterTitle);

        } catch (JSONException jobjException) {
            jobjException.printStackTrace();
        }

        return jobjOrderRecord;
    }

    /**
     * Only element 0 is used. For an empty array, get(0) throws, the exception is caught, and the
     * caller gets a cChapter on which no setter ran.
     */
    public cChapter GetJSONOrder(String strJSONData) {

        cChapter jobjClassChapter = new cChapter();
        JSONObject jobjJSONObject = null;
        JSONArray jarrJSONArray = null;

        try {

            jobjJSONObject = new JSONObject(strJSONData);
            jarrJSONArray = jobjJSONObject.getJSONArray(strJSONArrayName);
            JSONObject jobjFirstRecord = (JSONObject) jarrJSONArray.get(0);

            // The setters run in this order. If CourseChapterId is missing or cannot be read as an
            // int, the course id is already set but the chapter id and title are not.
            jobjClassChapter.setCourseId(jobjFirstRecord.getInt("CourseId"));
            jobjClassChapter.setChapterId(jobjFirstRecord.getInt("CourseChapterId"));
            jobjClassChapter.setChapterTitle(jobjFirstRecord.getString("ChapterName"));

        } catch (JSONException jobjException) {
            jobjException.printStackTrace();
        }

        return jobjClassChapter;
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
