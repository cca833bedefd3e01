/*
 * Serves a SQLite database shipped as an asset. On first run createDataBase copies the asset file
 * into the app's databases directory, and after that the query methods read it through
 * SQLiteOpenHelper. createDataBase must run before any query: onCreate and onUpgrade are empty, so
 * the helper alone would leave a database with no tables. Each query returns a Cursor already
 * moved to its first row, which the caller owns and must close; the count methods return plain
 * numbers.
 */
package in.branoza.cka.CommonFiles;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {
    Context myContext;
    /**
     * Set only by openDataBase; the query methods use getReadableDatabase instead, and close
     * releases both.
     */
    SQLiteDatabase myDB;

    public DBHelper(Context context) {
        // Version 1 with no cursor factory; since onUpgrade is empty, raising the version would
        // not change the copied schema.
        super(context, DBData.DB_NAME, null, 1);
        myContext = context;
    }

    public void createDataBase() throws IOException {
        Log.d("Create DB", "Triggered");
        // An existing file is left as it is, so a newer asset never replaces a database already
        // copied.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // Opening through the helper first makes SQLiteOpenHelper create the databases
            // directory and an empty file, so the FileOutputStream in copyDataBase has a directory
            // to write into; that connection is closed before the copy overwrites the file, so
            // the queries open the copy.
            this.getReadableDatabase();
            this.close();
            try {
                copyDataBase();
                Log.d("DB", "DataBase created...");
            } catch (Exception e) {
                Log.e("DBHelper", "Error on createDataBase : " + e.toString());
                // No empty file is left to pass the existence check, and the caller is told.
                myContext.deleteDatabase(DBData.DB_NAME);
                throw new IOException("Error on createDataBase", e);
            }
        }
    }

    private Boolean checkDataBase() {
        boolean checkDB = false;
        try {
            // The file the helper opens: the app's databases directory of this user plus
            // cfimobile.db.
            File dbFile = myContext.getDatabasePath(DBData.DB_NAME);
            checkDB = dbFile.exists();
        } catch (Exception e) {
            Log.e("DBHelper", "Error on checkDataBase : " + e.toString());
        }
        return checkDB;
    }

    private void copyDataBase() throws IOException {
        // Streams the asset into the file the helper opens in 1024-byte chunks; read returns -1 at
        // the end, which stops the loop.
        InputStream myInput = myContext.getAssets().open(DBData.DB_NAME);
        String outFileName = myContext.getDatabasePath(DBData.DB_NAME).getPath();
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
        Log.d("DB", "DataBase copied...");
    }

    public void openDataBase() throws IOException {
        String myPath = myContext.getDatabasePath(DBData.DB_NAME).getPath();
        // CREATE_IF_NECESSARY makes an empty database when the file is missing instead of failing.
        myDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        Log.d("DB", "DataBase opened...");
    }

    @Override
    public synchronized void close() {
        // myDB is null unless openDataBase ran.
        if (myDB != null) {
            myDB.close();
        }
        super.close();
        Log.d("DB", "DataBase closed...");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getCourseCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries returns a long, which is narrowed to int here.
        int count = (int) DatabaseUtils.queryNumEntries(db, DBData.TABLE_COURSE);
        return count;
    }

    public Cursor getAllCourses() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows are ordered by an OrderBy column in the table, a column DBData does not name.
        String query = "Select CourseId, CourseTitle From " + DBData.TABLE_COURSE + " Order By OrderBy";
        Cursor Cursor = db.rawQuery(query, null);
        // Callers can read row one directly; on an empty result moveToFirst returns false and the
        // cursor stays before the first row, which this code does not check.
        Cursor.moveToFirst();
        return Cursor;
    }

    public Cursor getCourseById(int CourseId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The int id is concatenated into the SQL, so it needs no quoting; Select * returns every
        // column of the matching row.
        String query = "Select * From " + DBData.TABLE_COURSE + " Where " + DBData.COURSE_COLUMN_COURSE_ID + " = " + CourseId;
        Cursor Cursor = db.rawQuery(query, null);
        Cursor.moveToFirst();
        return Cursor;
    }

    public int getCourseChapterCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = (int) DatabaseUtils.queryNumEntries(db, DBData.TABLE_CHAPTER);
        return count;
    }

    public Cursor getAllChaptersByCourseId(int CourseId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select CourseChapterId, ChapterName From " + DBData.TABLE_CHAPTER + " Where CourseId  = " + CourseId + " Order By OrderBy";
        Cursor Cursor = db.rawQuery(query, null);
        Cursor.moveToFirst();
        return Cursor;
    }

    public Cursor getChapterById(int ChapterId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select * From " + DBData.TABLE_CHAPTER + " Where " + DBData.CHAPTER_COLUMN_CHAPTER_ID + " = " + ChapterId;
        Cursor Cursor = db.rawQuery(query, null);
        Cursor.moveToFirst();
        return Cursor;
    }

    public int getCourseTopicCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = (int) DatabaseUtils.queryNumEntries(db, DBData.TABLE_TOPIC);
        return count;
    }

    public int getCourseTopicCountByChapterId(int ChapterId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select Count(*) As Count From " + DBData.TABLE_TOPIC + " Where CourseChapterId = " + ChapterId;
        Cursor Cursor = db.rawQuery(query, null);
        Cursor.moveToFirst();
        // Reads the count through the Count alias; an aggregate query always yields exactly one
        // row, so moveToFirst finds it.
        int Count = Cursor.getInt(Cursor.getColumnIndex("Count"));
        Cursor.close();
        return Count;
    }

    public Cursor getAllTopicsByChapterId(int ChapterId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select CourseTopicId, CourseTopic From " + DBData.TABLE_TOPIC + " Where CourseChapterId = " + ChapterId + " Order By OrderBy";
        Cursor Cursor = db.rawQuery(query, null);
        Cursor.moveToFirst();
        return Cursor;
    }

    public Cursor getAllTopicsByCourseId(int CourseId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The subquery picks every chapter of the course. The outer order groups topics by numeric
        // chapter id and then by each topic's OrderBy, so the chapters' own OrderBy does not
        // decide the sequence.
        String query = "Select CourseTopicId, CourseTopic From " + DBData.TABLE_TOPIC + " Where CourseChapterId " +
                "In (Select CourseChapterId From " + DBData.TABLE_CHAPTER + " Where CourseId = " + CourseId + " Order By OrderBy)" +
                " Order By CourseChapterId, OrderBy";
        Cursor Cursor = db.rawQuery(query, null);
        Cursor.moveToFirst();
        return Cursor;
    }

    public Cursor getTopicById(int TopicId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select * From " + DBData.TABLE_TOPIC + " Where " + DBData.TOPIC_COLUMN_TOPIC_ID + " = " + TopicId;
        Cursor Cursor = db.rawQuery(query, null);
        Cursor.moveToFirst();
        return Cursor;
    }

    public int getVideoCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = (int) DatabaseUtils.queryNumEntries(db, DBData.TABLE_VIDEO);
        return count;
    }

    public Cursor getVideoByTopicId(int TopicId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Filters on the shared CourseTopicId column, so one topic can return several video rows.
        String query = "Select VideoId, VideoPath From " + DBData.TABLE_VIDEO + " Where " + DBData.VIDEO_COLUMN_TOPIC_ID + " = " + TopicId;
        Cursor Cursor = db.rawQuery(query, null);
        Cursor.moveToFirst();
        return Cursor;
    }

    public Cursor getAllVideos() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select VideoId, VideoPath From " + DBData.TABLE_VIDEO;
        Cursor Cursor = db.rawQuery(query, null);
        Cursor.moveToFirst();
        return Cursor;
    }

}
