/*
 * Converts video entries in a JSON text into string maps or into a single cVideo. GetJSONOrderList
 * finds the array named by its argument and hands it to getOrders. getOrders runs getOrder over
 * each element in order, collecting one map per element. Each map keeps the topic id, video id and
 * path as strings under DBData column keys. GetJSONOrder reads only the first element of the array
 * named by the static field, taking the two ids with getInt and the path with getString.
 */
package in.branoza.cka.JSONFiles;

import in.branoza.cka.ClassProperty.cVideo;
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

public class JSONVideo {

    public JSONVideo() {
    }

    /**
     * The same key names both the array and, inside each element, the path value read by getOrder
     * and GetJSONOrder.
     */
    public static String strJSONArrayName = "VideoPath";

    public static JSONVideo newInstance() {
        return new JSONVideo();
    }

    /**
     * A JSONException never propagates: it is printed, and the list built from whatever array was
     * obtained is returned, which may be empty.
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

        // One map is produced per element, in the same order as the array.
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
        String strTopicId;
        String strVideoId;
        String strVideoPath;

        // No put happens until all three values are read. An element missing VideoId or VideoPath
        // thus adds an empty map to the list.
        try {
            strTopicId = jobjJSONObject.getString("CourseTopicId");
            strVideoId = jobjJSONObject.getString("VideoId");
            strVideoPath = jobjJSONObject.getString("VideoPath");

            jobjOrderRecord.put(DBData.TOPIC_COLUMN_TOPIC_ID, strTopicId);
            jobjOrderRecord.put(DBData.VIDEO_COLUMN_VIDEO_ID, strVideoId);
            jobjOrderRecord.put(DBData.VIDEO_COLUMN_PATH, strVideoPath);

        } catch (JSONException jobjException) {
            jobjException.printStackTrace();
        }

        return jobjOrderRecord;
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

    /**
     * Only the first array element is read. Invalid JSON, a missing array or an empty array is
     * caught, and a cVideo with no fields set is returned.
     */
    public cVideo GetJSONOrder(String strJSONData) {

        cVideo jobjClassVideo = new cVideo();
        JSONObject jobjJSONObject = null;
        JSONArray jarrJSONArray = null;

        try {

            jobjJSONObject = new JSONObject(strJSONData);
            jarrJSONArray = jobjJSONObject.getJSONArray(strJSONArrayName);
            JSONObject jobjFirstRecord = (JSONObject) jarrJSONArray.get(0);

            // Setters run in order, so if VideoId cannot be read as an int, the topic id is kept
            // and the video id and path stay unset.
            jobjClassVideo.setTopicId(jobjFirstRecord.getInt("CourseTopicId"));
            jobjClassVideo.setVideoId(jobjFirstRecord.getInt("VideoId"));
            jobjClassVideo.setVideoPath(jobjFirstRecord.getString("VideoPath"));

        } catch (JSONException jobjException) {
            jobjException.printStackTrace();
        }

        return jobjClassVideo;
    }

}
