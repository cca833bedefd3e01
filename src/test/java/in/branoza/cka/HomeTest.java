/*
 * Drives HomeActivity through its tabs and drawer against the service data of AppTestBase. home
 * and myCourses open the All courses or My Courses tab and wait for their background loads; shown
 * flattens an expandable adapter into group and child titles; and clickChild taps a child the way
 * a user would. The tests cover listing by category, stored settings, filtering, the popular list,
 * login, and the courses of a package or a single course, and they read the stored results through
 * ShrdPref and SessionManagement.
 */
package in.branoza.cka;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import in.branoza.cka.CommonFiles.SessionManagement;
import in.branoza.cka.CommonFiles.ShrdPref;
import in.branoza.cka.Fragments.FragmentChangePassword;
import in.branoza.cka.Fragments.FragmentHomeTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /** Home, once All courses has loaded. */
    static HomeActivity home() throws Exception {
        return loaded(start(HomeActivity.class));
    }

    static HomeActivity loaded(final HomeActivity home) throws Exception {
        // The category list gets its adapter only once the background load hands its data to the
        // main thread, so the adapter's presence marks the end of loading.
        waitFor(() -> home.findViewById(R.id.lstCategorywiseCourse) != null
                && ((ExpandableListView) home.findViewById(R.id.lstCategorywiseCourse)).getAdapter() != null);
        return home;
    }

    static HomeActivity myCourses() throws Exception {
        final HomeActivity home = home();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        // The login layout exists only after the second tab's page is built; whether it is shown
        // is checked separately.
        waitFor(() -> home.findViewById(R.id.RLLogin) != null);
        return home;
    }

    /** Each shown group's title followed by its children's titles. */
    static List<String> shown(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<String>();
        // Reads the adapter, not the drawn rows, so the children of collapsed groups are listed
        // too; two leading spaces mark a child.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            rows.add((String) adapter.getGroup(g));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                rows.add("  " + adapter.getChild(g, c));
            }
        }
        return rows;
    }

    static void clickChild(ExpandableListView list, int group, int child) {
        // A child has a flat list position only while its group is expanded, so the group is
        // expanded before the position is computed.
        list.expandGroup(group);
        long packed = ExpandableListView.getPackedPositionForChild(group, child);
        // The child's view is built from the adapter because no layout pass has drawn the rows.
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list),
                list.getFlatListPosition(packed), 0);
    }

    @Test
    public void allCoursesListsCategoriesWithCoursesAndStoresTheSettings() throws Exception {
        HomeActivity home = home();
        // Category 3 has no courses and is left out; each course appears under its
        // CourseCategoryId from DATA.
        assertEquals(Arrays.asList("Programming", "  Core Java", "  Web Pages", "Design", "  Photo Editing", "  Photo Printing"),
                shown((ExpandableListView) home.findViewById(R.id.lstCategorywiseCourse)));
        ShrdPref sp = new ShrdPref(home);
        // Settings arrive as strings; the counts "2", "50", "1" and "2" are stored as ints.
        assertEquals("http://cloud.test/", sp.getString(ShrdPref.VIDEO_PLAY_FROM));
        assertEquals("http://cloud.test/promo.mp4", sp.getString(ShrdPref.ODHAMAL_VIDEO_URL));
        assertEquals("http://cloud.test/offer", sp.getString(ShrdPref.SPECIAL_OFFER_URL));
        assertEquals(Arrays.asList(2, 50, 1, 2), Arrays.asList(sp.getInt(ShrdPref.VISIT_PER_VIDEO),
                sp.getInt(ShrdPref.PREVIWE_VIDEO_PERCENTAGE), sp.getInt(ShrdPref.MINIMUM_FREE_VIDEO), sp.getInt(ShrdPref.MAXIMUM_FREE_VIDEO)));
    }

    @Test
    public void allCoursesStoresTheOtherSettingsWhenTheCategoriesAreNoJsonAndACountIsNoNumber() throws Exception {
        // The categories reply is not JSON and the visits count is "x": the list stays empty,
        // visits is stored as 0, and the other three counts still arrive.
        serve("GetCourseCategory", "<html>", "GetVisitsPerVideo", "x");
        HomeActivity home = home();
        assertTrue(shown((ExpandableListView) home.findViewById(R.id.lstCategorywiseCourse)).isEmpty());
        ShrdPref sp = new ShrdPref(home);
        assertEquals(Arrays.asList(0, 50, 1, 2), Arrays.asList(sp.getInt(ShrdPref.VISIT_PER_VIDEO),
                sp.getInt(ShrdPref.PREVIWE_VIDEO_PERCENTAGE), sp.getInt(ShrdPref.MINIMUM_FREE_VIDEO), sp.getInt(ShrdPref.MAXIMUM_FREE_VIDEO)));
    }

    @Test
    public void tappingACourseStoresItAndOpensItsChaptersAlsoInAFilteredList() throws Exception {
        HomeActivity home = home();
        final ExpandableListView list = (ExpandableListView) home.findViewById(R.id.lstCategorywiseCourse);
        // Group 0, child 1 is Web Pages; the stored id is its gCourseId 22, not its CourseId 902.
        clickChild(list, 0, 1);
        assertStarted(home, ChapterAndTopicActivity.class);
        ShrdPref sp = new ShrdPref(home);
        assertEquals("Web Pages", sp.getString(ShrdPref.COURSE_PACKAGE_TITLE));
        assertEquals(22, sp.getInt(ShrdPref.CURRENT_COURSE_ID));
        ((SearchView) home.findViewById(R.id.searchView)).setQuery("photo", false);
        // "photo" matches both Design courses whatever the case, and Programming drops out because
        // none of its courses match.
        waitFor(() -> shown(list).equals(Arrays.asList("Design", "  Photo Editing", "  Photo Printing")));
        // Positions now refer to the filtered list: group 0, child 1 is Photo Printing, with
        // gCourseId 23.
        clickChild(list, 0, 1);
        assertStarted(home, ChapterAndTopicActivity.class);
        assertEquals(23, sp.getInt(ShrdPref.CURRENT_COURSE_ID));
    }

    @Test
    public void mostPopularShowsThePopularCoursesOpensOneAndANullFilterKeepsThemAll() throws Exception {
        final HomeActivity home = home();
        ((RadioButton) home.findViewById(R.id.rbtnMostPopular)).setChecked(true);
        // Once Most popular is checked, this list takes the place of the category list and gets
        // its adapter after a background load.
        final ListView popular = (ListView) home.findViewById(R.id.lstPopularCourses);
        waitFor(() -> popular.getAdapter() != null);
        assertFalse(home.findViewById(R.id.lstCategorywiseCourse).isShown());
        // Rows follow DATA's popular order, gCourseIds 22 then 20, not the order of the course
        // ids.
        assertEquals("Web Pages", ((HashMap<?, ?>) popular.getAdapter().getItem(0)).get("CourseTitle"));
        assertEquals("Core Java", ((HashMap<?, ?>) popular.getAdapter().getItem(1)).get("CourseTitle"));
        popular.performItemClick(popular.getAdapter().getView(1, null, popular), 1, 1);
        assertStarted(home, ChapterAndTopicActivity.class);
        assertEquals(20, new ShrdPref(home).getInt(ShrdPref.CURRENT_COURSE_ID));
        ((ListViewPopularCourse) popular.getAdapter()).getFilter().filter(null);
        // After a null filter both popular rows remain, instead of the list emptying or the filter
        // failing.
        waitFor(() -> popular.getAdapter().getCount() == 2);
    }

    @Test
    public void searchFiltersTheCoursesByTitleWhateverTheCaseEmptiesOnNoMatchAndClearingOrANullFilterRestores() throws Exception {
        HomeActivity home = home();
        final ExpandableListView list = (ExpandableListView) home.findViewById(R.id.lstCategorywiseCourse);
        SearchView search = (SearchView) home.findViewById(R.id.searchView);
        // "Java" matches Core Java but not Web Pages, so only Programming remains.
        search.setQuery("Java", false);
        waitFor(() -> shown(list).equals(Arrays.asList("Programming", "  Core Java")));
        search.setQuery("zzz", false);
        // When nothing matches, the group titles go too, not only the children.
        waitFor(() -> shown(list).isEmpty());
        search.setQuery("", false);
        // Six rows are the two groups and their four courses.
        waitFor(() -> shown(list).size() == 6);
        ((Filterable) list.getExpandableListAdapter()).getFilter().filter(null);
        waitFor(() -> shown(list).size() == 6);
        // Group 1 is expanded before filtering again, so filtering and restoring are also checked
        // with an expanded group.
        list.expandGroup(1);
        search.setQuery("zzz", false);
        waitFor(() -> shown(list).isEmpty());
        search.setQuery("", false);
        waitFor(() -> shown(list).size() == 6);
    }

    @Test
    public void drawerOpensHomeChangePasswordAndAboutAndHomesTabsWorkAfterAHandledConfigurationChange() throws Exception {
        final HomeActivity home = home();
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        // The fragment change is committed asynchronously, so the main looper is idled before the
        // content frame is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentChangePassword);
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FragmentHomeTab tabs = (FragmentHomeTab) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Calling onConfigurationChanged directly plays the part of a configuration change that
        // the fragment handles itself; the tabs must still switch afterwards.
        tabs.onConfigurationChanged(home.getResources().getConfiguration());
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        waitFor(() -> home.findViewById(R.id.RLLogin) != null && home.findViewById(R.id.RLLogin).isShown());
        // Position 2 starts AboutActivity instead of replacing the fragment.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        assertStarted(home, AboutActivity.class);
    }

    @Test
    public void myCoursesLoggedOutChecksTheLoginFormAndLogsInThoughACountIsNoNumber() throws Exception {
        // Only the visits count is broken, which shows that login does not depend on it.
        serve("GetVisitsPerVideo", "x");
        HomeActivity home = myCourses();
        assertTrue(home.findViewById(R.id.RLLogin).isShown());
        assertFalse(home.findViewById(R.id.RLMyCourse).isShown());
        EditText roll = (EditText) home.findViewById(R.id.txtRollNo);
        EditText password = (EditText) home.findViewById(R.id.txtPassword);
        click(home.findViewById(R.id.btnLogin));
        // An empty roll number is caught in the form itself.
        assertEquals("Roll No. is required!", roll.getError());
        roll.setText("7");
        click(home.findViewById(R.id.btnLogin));
        assertEquals("Password is required!", password.getError());
        // No toast yet: both missing fields were reported on the fields themselves.
        assertNull(ShadowToast.getLatestToast());
        password.setText("bad");
        click(home.findViewById(R.id.btnLogin));
        // A wrong password is reported as a toast.
        assertEquals("Invalid Roll No/Password!", ShadowToast.getTextOfLatestToast());

        password.setText("pw7");
        click(home.findViewById(R.id.btnLogin));
        // A good login restarts HomeActivity; the session takes id 7 and the roll number CKA-7
        // from the service's student record.
        assertStarted(home, HomeActivity.class);
        HashMap<String, String> user = new SessionManagement(home).getUserDetails();
        assertEquals("7", user.get(SessionManagement.KEY_USERID));
        assertEquals("CKA-7", user.get(SessionManagement.KEY_ROLLNO));
        ShrdPref sp = new ShrdPref(home);
        // Student 7 has CourseId 0 and package 1, so IS_COURSE stays false and package id 1 is
        // stored; the free-video maximum of 2 shows that the settings were stored despite the bad
        // count.
        assertFalse(sp.getBoolean(ShrdPref.IS_COURSE));
        assertEquals(1, sp.getInt(ShrdPref.COURSE_PACKAGE_ID));
        assertEquals(2, sp.getInt(ShrdPref.MAXIMUM_FREE_VIDEO));
    }

    @Test
    public void myCoursesLoggedInListsThePackagesCoursesOpensAndFiltersThem() throws Exception {
        login(7, "pw7");
        ShrdPref sp = new ShrdPref(context);
        // Package 1 holds Core Java and both Design courses; Web Pages is in package 2 and must
        // not appear.
        sp.setInt(ShrdPref.COURSE_PACKAGE_ID, 1);
        HomeActivity home = myCourses();
        final ExpandableListView list = (ExpandableListView) home.findViewById(R.id.lstMyCourse);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // A stored session skips the login form.
        assertFalse(home.findViewById(R.id.RLLogin).isShown());
        assertEquals(Arrays.asList("Programming", "  Core Java", "Design", "  Photo Editing", "  Photo Printing"), shown(list));
        ((SearchView) home.findViewById(R.id.searchView)).setQuery("photo", false);
        waitFor(() -> shown(list).equals(Arrays.asList("Design", "  Photo Editing", "  Photo Printing")));
        clickChild(list, 0, 1);
        assertStarted(home, ChapterAndTopicActivity.class);
        // Photo Printing is child 1 of the filtered Design group, with gCourseId 23, and its name
        // becomes the stored title.
        assertEquals(23, sp.getInt(ShrdPref.CURRENT_COURSE_ID));
        assertEquals("Photo Printing", sp.getString(ShrdPref.COURSE_PACKAGE_TITLE));
    }

    @Test
    public void myCoursesOfAOneCourseStudentListThatCourse() throws Exception {
        login(8, "pw8");
        ShrdPref sp = new ShrdPref(context);
        // With IS_COURSE true, the stored package id holds a CourseId; 900 is Core Java, the only
        // course listed.
        sp.setBoolean(ShrdPref.IS_COURSE, true);
        sp.setInt(ShrdPref.COURSE_PACKAGE_ID, 900);
        final ExpandableListView list = (ExpandableListView) myCourses().findViewById(R.id.lstMyCourse);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(Arrays.asList("Programming", "  Core Java"), shown(list));
    }
}
