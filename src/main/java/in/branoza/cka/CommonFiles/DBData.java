/*
 * Holds shared static settings: the table and column names DBHelper builds its SQL from, the
 * database file name and directory, video path settings, and lists of row maps. All fields are
 * public and non-final, so any code can change them for the whole process.
 */
package in.branoza.cka.CommonFiles;

import java.util.ArrayList;
import java.util.HashMap;

public class DBData {

    public static String VIDEO_SUFFIX = "";
    public static String TABLE_COURSE = "Course";
    public static String COURSE_COLUMN_COURSE_TITLE = "CourseTitle";
    public static String COURSE_SNO = "CourseSNo";
    public static String COURSE_COLUMN_COURSE_ID = "CourseId";
    public static String TABLE_CHAPTER = "CourseChapter";
    public static String CHAPTER_COLUMN_CHAPTER_TITLE = "ChapterName";
    public static String CHAPTER_SNO = "ChapterSNo";
    public static String CHAPTER_COLUMN_CHAPTER_ID = "CourseChapterId";
    public static String TABLE_TOPIC = "CourseTopic";
    /**
     * Same text as the table name TABLE_TOPIC.
     */
    public static String TOPIC_COLUMN_TOPIC_TITLE = "CourseTopic";
    public static String TOPIC_SNO = "TopicSNo";
    public static String TOPIC_COLUMN_TOPIC_ID = "CourseTopicId";
    public static String TABLE_VIDEO = "Video";
    public static String VIDEO_COLUMN_PATH = "VideoPath";
    public static String VIDEO_COLUMN_VIDEO_ID = "VideoId";
    /**
     * Same column name as TOPIC_COLUMN_TOPIC_ID; it is the key that links videos to topics.
     */
    public static String VIDEO_COLUMN_TOPIC_ID = "CourseTopicId";
    /**
     * Fixed databases directory for this package under the first user. DBHelper no longer reads
     * it: it checks, copies and opens the file at the context's database path, which is right for
     * every user.
     */
    public static String DB_PATH = "/data/data/in.branoza.cka/databases/";
    public static String COURSE_CATEGORY_COLUMN_COURSE_CATEGORY = "CourseCategory";
    public static String COURSE_CATEGORY_SNO = "CategorySNo";
    public static String COURSE_CATEGORY_COLUMN_COURSE_CATEGORY_ID = "CourseCategoryId";
    /**
     * Also the asset name that DBHelper copies the bundled database from.
     */
    public static String DB_NAME = "cfimobile.db";
    public static String VIDEO_PREFIX = "http://videos.example";
    public static String VIDEO_PATH = "";
    /**
     * These lists start out null.
     */
    public static ArrayList<HashMap<String, String>> listTopic;
    public static ArrayList<HashMap<String, String>> listChapter;
    public static ArrayList<HashMap<String, String>> listVideo;

}
