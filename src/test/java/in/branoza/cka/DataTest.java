/*
 * Checks the data layer without the screens: the bundled course database that DBHelper copies into
 * place and queries, how the JSON list parsers handle unusable replies, and how ListViewTopic
 * renders and highlights topic rows from its selection and the stored chapter values.
 */
package in.branoza.cka;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import in.branoza.cka.CommonFiles.DBData;
import in.branoza.cka.CommonFiles.DBHelper;
import in.branoza.cka.CommonFiles.ShrdPref;
import in.branoza.cka.JSONFiles.JSONChapter;
import in.branoza.cka.JSONFiles.JSONCourse;
import in.branoza.cka.JSONFiles.JSONCourseCategory;
import in.branoza.cka.JSONFiles.JSONPopularCourse;
import in.branoza.cka.JSONFiles.JSONTopic;
import in.branoza.cka.JSONFiles.JSONVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class DataTest extends AppTestBase {

    /**
     * Collects one column from every row and then closes the cursor. It reads before moving, so
     * the cursor must already sit on its first row; an empty cursor gives an empty list.
     */
    static List<String> column(Cursor cursor, int index) {
        List<String> values = new ArrayList<String>();
        for (boolean row = cursor.getCount() > 0; row; row = cursor.moveToNext()) {
            values.add(cursor.getString(index));
        }
        cursor.close();
        return values;
    }

    @Test
    public void theCourseDatabaseIsCopiedOnceWhereTheHelperOpensItAndQueriedInItsOrder() throws Exception {
        DBHelper db = new DBHelper(context);
        db.createDataBase();
        // The bundled database holds 2 courses, 3 chapters, 4 topics and 4 videos; these counts
        // come from the copied file, not from DATA.
        assertEquals(Arrays.asList(2, 3, 4, 4), Arrays.asList(db.getCourseCount(), db.getCourseChapterCount(),
                db.getCourseTopicCount(), db.getVideoCount()));
        assertEquals(Arrays.asList("Python Basics", "Core Java"), column(db.getAllCourses(), 1));
        // The expected orders are the helper's query orders; for example, course 10's chapter
        // titles come back in exactly this order.
        assertEquals(Arrays.asList("Classes and Objects", "Getting Started"), column(db.getAllChaptersByCourseId(10), 1));
        assertEquals(Arrays.asList("Hello World", "Installing the JDK"), column(db.getAllTopicsByChapterId(100), 1));
        // Topics by course span chapters: the two topics of chapter 100 plus the one topic of the
        // course's other chapter.
        assertEquals(Arrays.asList("Hello World", "Installing the JDK", "Classes"), column(db.getAllTopicsByCourseId(10), 1));
        assertEquals(2, db.getCourseTopicCountByChapterId(100));
        assertEquals(Arrays.asList("java/install.mp4"), column(db.getVideoByTopicId(1000), 1));
        assertEquals(Arrays.asList("Core Java"), column(db.getCourseById(10), 1));

        // Deleting course 11 and then calling createDataBase again on a new helper leaves the
        // count at 1, which shows that an existing database is kept and not copied over.
        db.getWritableDatabase().delete(DBData.TABLE_COURSE, "CourseId = ?", new String[]{"11"});
        db.close();
        db = new DBHelper(context);
        db.createDataBase();
        assertEquals(1, db.getCourseCount());
        db.close();

        String name = DBData.DB_NAME;
        // DB_NAME is a static field, so it is restored in finally for the other tests; here it
        // names a file that cannot be copied.
        DBData.DB_NAME = "missing.db";
        try {
            new DBHelper(context).createDataBase();
            fail("a failed copy was not reported");
        } catch (IOException e) {
            // A failed copy must leave no partial file behind, or the next createDataBase would
            // find a database there and keep it.
            assertFalse(context.getDatabasePath("missing.db").exists());
        } finally {
            DBData.DB_NAME = name;
        }
    }

    @Test
    public void aReplyThatIsNoJsonOrLacksItsArrayParsesToNoRows() {
        // One reply is not JSON and the other is valid JSON without the expected array. Sizes are
        // never negative, so a sum of 0 means every parser returned an empty list instead of
        // throwing.
        for (String reply : new String[]{"<html>", "{'Other':[]}"}) {
            assertEquals(0, JSONCourseCategory.newInstance().GetJSONOrderList(reply, "CourseCategory").size()
                    + JSONCourse.newInstance().GetJSONOrderList(reply, "t_Course").size()
                    + JSONPopularCourse.newInstance().GetJSONOrderList(reply, "t_MostPopular").size()
                    + JSONChapter.newInstance().GetJSONOrderList(reply, "CourseChapter").size()
                    + JSONTopic.newInstance().GetJSONOrderList(reply, "CourseTopic").size()
                    + JSONVideo.newInstance().GetJSONOrderList(reply, "VideoPath").size());
        }
    }

    @Test
    public void topicRowsShowIdAndTitleAndHighlightTheSelectedOneOfTheChosenChapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ArrayList<HashMap<String, String>> topics = new ArrayList<HashMap<String, String>>();
        // Each row carries a serial number, a topic id and a title under the DBData keys that the
        // adapter reads.
        for (String[] topic : new String[][]{{"1", "2010", "Classes"}, {"2", "2011", "Methods"}}) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(DBData.TOPIC_SNO, topic[0]);
            map.put(DBData.TOPIC_COLUMN_TOPIC_ID, topic[1]);
            map.put(DBData.TOPIC_COLUMN_TOPIC_TITLE, topic[2]);
            topics.add(map);
        }
        ListViewTopic adapter = new ListViewTopic(activity, topics);
        adapter.setSelectedItem(1);
        ShrdPref sp = new ShrdPref(activity);
        // Row 1 is selected and the stored chapter index equals the selected chapter, so row 1
        // gets the highlight color and row 0 stays white.
        sp.setInt(ShrdPref.iChapterIndex, 1);
        sp.setInt(ShrdPref.iChapterSelected, 1);
        View row = adapter.getView(1, null, null);
        assertEquals("2011 Methods", ((TextView) row.findViewById(R.id.tvTopicId)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvTopicTitle)).getText());
        assertEquals(0xffe9ff0c, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(0xffffffff, ((ColorDrawable) adapter.getView(0, null, null).getBackground()).getColor());
        // Once the chapter values differ, the same selected row falls back to white: highlighting
        // needs both the row selection and matching chapter values.
        sp.setInt(ShrdPref.iChapterSelected, 0);
        assertEquals(0xffffffff, ((ColorDrawable) adapter.getView(1, null, null).getBackground()).getColor());
    }
}
