/*
 * Robolectric tests of the sign-in path. Each test starts an activity through the shared base
 * class, types into its fields or clicks its links, then checks field errors, toasts, stored
 * preferences and the next started activity. The service answers decide the outcomes these tests
 * expect: roll 7 with pw7 reaches the course list, rolls 8 and 9 each own one course, and serve
 * sets the answer of one service method for a single test. Values a login writes are read back
 * through ShrdPref on the same context.
 */
package in.branoza.cka;

import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import in.branoza.cka.CommonFiles.ShrdPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void loginNeedsBothFieldsAndRightCredentials() {
        LoginActivity login = start(LoginActivity.class);
        // With both fields empty, the roll number field carries the required error.
        typeAndLogin(login, "", "");
        assertEquals("Roll No. is required!", ((EditText) login.findViewById(R.id.txtRollNo)).getError());
        // A password of a single space counts as missing, the same as an empty one.
        typeAndLogin(login, "7", " ");
        assertEquals("Password is required!", ((EditText) login.findViewById(R.id.txtPassword)).getError());
        // The required checks stop the attempt on the screen itself, so no toast has appeared yet.
        assertNull(ShadowToast.getLatestToast());
        // Roll 7 with roll 8's password is rejected by the service: a toast appears and no
        // activity starts.
        typeAndLogin(login, "7", "pw8");
        assertEquals("Invalid Roll No/Password!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aPackageStudentLandsOnTheCourseListAndASettingThatIsNoNumberLeavesTheOthersStored() throws Exception {
        // An empty answer is no number. The expected values show that visits per video falls to 0
        // while the preview percentage 50 and the free-video bounds 1 and 2 are still stored.
        serve("GetVisitsPerVideo", "");
        LoginActivity login = start(LoginActivity.class);
        typeAndLogin(login, "7", "pw7");
        assertStarted(login, CourseActivity.class);
        ShrdPref sp = new ShrdPref(login);
        // Order of values: visits per video, preview percentage, minimum free videos, maximum free
        // videos.
        assertEquals(Arrays.asList(0, 50, 1, 2), Arrays.asList(sp.getInt(ShrdPref.VISIT_PER_VIDEO),
                sp.getInt(ShrdPref.PREVIWE_VIDEO_PERCENTAGE), sp.getInt(ShrdPref.MINIMUM_FREE_VIDEO), sp.getInt(ShrdPref.MAXIMUM_FREE_VIDEO)));
    }

    @Test
    public void aOneCourseStudentLandsOnItsChaptersByCourseIdOrElseByGCourseId() {
        LoginActivity login = start(LoginActivity.class);
        // Roll 8's single course is found by its course id, giving course 20, titled Core Java.
        typeAndLogin(login, "8", "pw8");
        assertStarted(login, ChapterAndTopicActivity.class);
        ShrdPref sp = new ShrdPref(login);
        assertEquals("Core Java", sp.getString(ShrdPref.COURSE_PACKAGE_TITLE));
        assertEquals(20, sp.getInt(ShrdPref.CURRENT_COURSE_ID));

        // Roll 9 logs in on the same screen. By the test's name its course is found by GCourseId
        // instead, giving course 21, titled Photo Editing.
        typeAndLogin(login, "9", "pw9");
        assertStarted(login, ChapterAndTopicActivity.class);
        assertEquals("Photo Editing", sp.getString(ShrdPref.COURSE_PACKAGE_TITLE));
        assertEquals(21, sp.getInt(ShrdPref.CURRENT_COURSE_ID));
    }

    @Test
    public void aKeptLoggedInStudentGoesStraightToTheCourseList() {
        // The session is stored before the screen starts, so LoginActivity forwards to the course
        // list without any typing.
        login(7, "pw7");
        assertStarted(start(LoginActivity.class), CourseActivity.class);
    }

    @Test
    public void courseListShowsThePackageFiltersAndOpensACourse() throws Exception {
        login(7, "pw7");
        // The package id selects which courses the list loads. The adapter is set later, so the
        // test waits for it.
        new ShrdPref(context).setInt(ShrdPref.COURSE_PACKAGE_ID, 1);
        CourseActivity courses = start(CourseActivity.class);
        final ListView list = (ListView) courses.findViewById(R.id.lstCourse);
        waitFor(() -> list.getAdapter() != null);
        // Package 1 is expected to hold three courses. The lower-case query editing still narrows
        // them to the single course titled Photo Editing.
        assertEquals(3, list.getAdapter().getCount());
        ((SearchView) courses.findViewById(R.id.search_view)).setQuery("editing", false);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Photo Editing", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("CourseTitle"));
        // Clicking the row stores its course id, 21, as the current course before the chapters
        // open.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertStarted(courses, ChapterAndTopicActivity.class);
        assertEquals(21, new ShrdPref(context).getInt(ShrdPref.CURRENT_COURSE_ID));
    }

    @Test
    public void forgotPasswordNeedsAKnownRollAndMailsThePassword() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        EditText roll = (EditText) forgot.findViewById(R.id.txtRollNo);
        // An empty roll gives a field error. An unknown roll, 70, gives a toast and sends no mail.
        // Roll 7 gets its password mailed to its registered address, and then Home opens.
        click(forgot.findViewById(R.id.btnSendPwd));
        assertEquals("Roll No. is required!", roll.getError());
        roll.setText("70");
        click(forgot.findViewById(R.id.btnSendPwd));
        assertEquals("Invalid Roll No!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, service.mails.size());
        roll.setText("7");
        click(forgot.findViewById(R.id.btnSendPwd));
        // The expected mail has the form address, colon, then the password sentence.
        assertEquals("p@mail.test: your password is pw7", service.mails.get(0));
        assertEquals("Your passwrod successfully sent to your registered mail. Please check it.", ShadowToast.getTextOfLatestToast());
        assertStarted(forgot, HomeActivity.class);
    }

    @Test
    public void theLinksOpenTheirPagesAndVideo() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Each label on the login screen starts its own page. follow turns the started intent into
        // an activity, so its WebView or VideoView can be inspected.
        login.findViewById(R.id.lblForgotPassword).performClick();
        assertStarted(login, ForgotPasswordActivity.class);
        login.findViewById(R.id.lblRollNumber).performClick();
        DescriptionActivity description = follow(login, DescriptionActivity.class);
        assertEquals("http://app.portal.example/RollNumber", shadowOf(description.WView).getLastLoadedUrl());
        login.findViewById(R.id.lblTrainngMethods).performClick();
        IntroductionVideoActivity video = follow(login, IntroductionVideoActivity.class);
        assertEquals("Training Methods", video.getTitle());
        assertEquals("http://app.portal.example/TrainingMethods.mp4", shadowOf(video.vvIntroduction).getVideoURIString());
        login.findViewById(R.id.lblWinITJobs).performClick();
        WinItJobsActivity jobs = follow(login, WinItJobsActivity.class);
        assertEquals("Win IT Jobs", jobs.getTitle());
        assertEquals("http://app.portal.example/WinITJobs", shadowOf(jobs.WView).getLastLoadedUrl());
        AboutActivity about = start(AboutActivity.class);
        // About hands the WebView its text file wrapped in html and body tags as data, not as a
        // URL.
        assertEquals("<html><body>" + about.readTextFile() + "</body></html>", shadowOf(about.WView).getLastLoadData().data);
        org.junit.Assert.assertTrue(about.readTextFile().contains("roll number"));

        // The My Courses tab of Home carries the same roll number and jobs labels, and they open
        // the same pages.
        HomeActivity home = HomeTest.myCourses();
        home.findViewById(R.id.lblRollNumber).performClick();
        assertStarted(home, DescriptionActivity.class);
        home.findViewById(R.id.lblWinITJobs).performClick();
        assertStarted(home, WinItJobsActivity.class);
    }

    @Test
    public void offlineThePagesThatCheckOpenTheConnectionScreen() {
        // With the connection off, both pages check before loading and start the connection screen
        // instead.
        offline();
        assertStarted(start(DescriptionActivity.class), CheckInternetActivity.class);
        assertStarted(start(ForgotPasswordActivity.class), CheckInternetActivity.class);
    }
}
