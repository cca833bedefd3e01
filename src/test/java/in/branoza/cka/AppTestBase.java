/*
 * Base for the Robolectric tests. Before each test it starts a course service loaded with DATA,
 * publishes that service's address in the cka.service.url system property, and sends AsyncTask
 * work to a paused executor so background jobs run only when a test asks. Helpers then drive the
 * app step by step: waitFor and settle alternate between running queued jobs and idling the main
 * looper, click checks that a tap makes no request on the main thread, and start, follow and texts
 * build screens and read them.
 */
package in.branoza.cka;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import in.branoza.cka.CommonFiles.SessionManagement;
import stub.CourseService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the stand-in service, started with the data set below. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Single-quoted JSON, which org.json accepts. Student 7 has package 1, student 8 the single
     * course 900 and student 9 course 21; category 3 has no courses, package 2 holds only Web
     * Pages, popular lists gCourseIds in the order 22 then 20, and topic 2001 has no video.
     */
    static final String DATA = "{'settings':{'GetVideoURLCloud':'http://cloud.test/','GetOdhamalVideoURL':'http://cloud.test/promo.mp4',"
            + "'GetSpecialOfferURL':'http://cloud.test/offer','GetVisitsPerVideo':'2','GetPreviewVideoPercentage':'50',"
            + "'GetMinimumFreeVideoCount':'1','GetMaximumFreeVideoCount':'2'},"
            + "'students':[{'StudentId':7,'StudentName':'Pack','StudentRollNo':'CKA-7','Password':'pw7','Email':'p@mail.test','CourseId':0,'CoursePackageId':1},"
            + "{'StudentId':8,'StudentName':'One','StudentRollNo':'CKA-8','Password':'pw8','Email':'o@mail.test','CourseId':900,'CoursePackageId':0},"
            + "{'StudentId':9,'StudentName':'Old','StudentRollNo':'CKA-9','Password':'pw9','Email':'d@mail.test','CourseId':21,'CoursePackageId':0}],"
            + "'categories':[{'CourseCategoryId':1,'CourseCategory':'Programming'},{'CourseCategoryId':2,'CourseCategory':'Design'},"
            + "{'CourseCategoryId':3,'CourseCategory':'Empty'}],"
            + "'courses':[{'CourseId':900,'gCourseId':20,'CourseCategoryId':1,'CourseName':'Core Java','CoursePackageId':1},"
            + "{'CourseId':901,'gCourseId':21,'CourseCategoryId':2,'CourseName':'Photo Editing','CoursePackageId':1},"
            + "{'CourseId':903,'gCourseId':23,'CourseCategoryId':2,'CourseName':'Photo Printing','CoursePackageId':1},"
            + "{'CourseId':902,'gCourseId':22,'CourseCategoryId':1,'CourseName':'Web Pages','CoursePackageId':2}],"
            + "'popular':[22,20],"
            + "'chapters':[{'CourseId':20,'CourseChapterId':200,'ChapterName':'Basics'},{'CourseId':20,'CourseChapterId':201,'ChapterName':'Objects'}],"
            + "'topics':[{'CourseChapterId':200,'CourseTopicId':2000,'CourseTopic':'Setup'},{'CourseChapterId':200,'CourseTopicId':2001,'CourseTopic':'Hello'},"
            + "{'CourseChapterId':201,'CourseTopicId':2010,'CourseTopic':'Classes'},{'CourseChapterId':201,'CourseTopicId':2011,'CourseTopic':'Methods'}],"
            + "'videos':[{'CourseTopicId':2000,'VideoId':7000,'VideoPath':'http://cloud.test/setup.mp4'},"
            + "{'CourseTopicId':2010,'VideoId':7010,'VideoPath':'http://cloud.test/classes.mp4'},"
            + "{'CourseTopicId':2011,'VideoId':7011,'VideoPath':'http://cloud.test/methods.mp4'}]}";

    CourseService service;
    Context context;

    /** The service the tests talk to; a test may give its own. */
    CourseService newService() throws Exception {
        // startService calls this before every test, so a subclass that overrides it starts every
        // one of its tests with other data.
        return new CourseService(new JSONObject(DATA));
    }

    /** Restarts the service so that it gives these methods these replies: method, reply, ... */
    void serve(final String... replies) throws Exception {
        // The running service is stopped first, and the property is overwritten so that it names
        // the new service's address.
        service.stop();
        service = new CourseService(new JSONObject(DATA)) {
            @Override
            protected String answer(String method, Map<String, String> p) throws JSONException {
                // Replies are read as method/reply pairs. The first pair naming the method wins,
                // and any other method gets the normal answer from DATA; for example,
                // serve("GetVisitsPerVideo", "x") changes only that one setting.
                for (int i = 0; i < replies.length; i += 2) {
                    if (replies[i].equals(method)) {
                        return replies[i + 1];
                    }
                }
                return super.answer(method, p);
            }
        };
        System.setProperty("cka.service.url", service.start());
    }

    /** The AsyncTasks' background work: queued, and run by waitFor and settle. */
    static PausedExecutorService tasks;

    @Before
    public void startService() throws Exception {
        context = RuntimeEnvironment.getApplication();
        service = newService();
        System.setProperty("cka.service.url", service.start());
        // A fresh executor for each test, so no job queued by an earlier test runs here; the field
        // is static so the static helpers can reach it.
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    @After
    public void stopService() {
        // Clearing the property and stopping the service after each test keeps the next test from
        // reaching this one's service.
        System.clearProperty("cka.service.url");
        service.stop();
    }

    NetworkInfo online;

    void offline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so that online can put it back; calling online without
        // calling offline first sets null, which leaves the device offline.
        online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    void online() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
    }

    void login(int studentId, String password) {
        // The roll number follows the CKA-<id> form of DATA's students; the password must be that
        // student's for any call that checks it.
        new SessionManagement(context).createLoginSession(studentId, "Student", "CKA-" + studentId, password, true);
    }

    /** Runs the background work and idles the main looper until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds with 50 ms sleeps, roughly ten seconds plus the work itself, before
        // the test fails with "timed out".
        for (int i = 0; i < 200; i++) {
            // Background jobs run before the looper idles, so results they post to the main thread
            // are handled in the same round.
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the queued background work and what it hands to the main thread, until none is left. */
    static void settle() {
        // Runs at least once and repeats while main-thread handling has queued further jobs, such
        // as a load that starts the next request.
        do {
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.hasQueuedTasks());
    }

    /** Clicks the view, checks that the click called no service on the main thread, then settles. */
    void click(View view) {
        // The tap's handler runs before any queued job does, so a rise in the service's call count
        // means the request was made synchronously on the main thread.
        int before = service.calls.size();
        view.performClick();
        assertEquals("service called on the main thread", before, service.calls.size());
        settle();
    }

    void typeAndLogin(Activity login, String roll, String password) {
        ((TextView) login.findViewById(R.id.txtRollNo)).setText(roll);
        ((TextView) login.findViewById(R.id.txtPassword)).setText(password);
        click(login.findViewById(R.id.btnLogin));
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The activity that the given one started last, checked by class and then built. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started activity can be followed or
        // asserted only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void assertStarted(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checked before the class name so that an empty queue fails with a clear message.
        assertTrue("nothing started", intent != null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** The texts of the visible text views below the view. */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        // Empty texts are kept too, and any TextView subclass, such as a button or edit field,
        // counts; a hidden parent makes all its children unshown, so nothing below it is
        // collected.
        if (view.isShown() && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
