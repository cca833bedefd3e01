/*
 * Robolectric tests of the logged-in session: changing the password from its own screen and from
 * the Home drawer fragment, logging out and exiting from the menu or the back key, and the rate
 * link. change fills the three password fields and presses the button whose ids come from an
 * array. SCREEN covers the activity and FRAGMENT the drawer fragment, so both forms go through the
 * same checks. answer presses a button on the latest dialog and idles the main looper, so the work
 * behind the click runs before the next assertion. changedAndLoggedOut checks the toast, the
 * cleared session and the start of Home after a successful change, then opens a fresh login
 * screen.
 */
package in.branoza.cka;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import in.branoza.cka.CommonFiles.SessionManagement;
import in.branoza.cka.CommonFiles.ShrdPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTestBase {

    /**
     * ids holds, in this order, the current, new and repeated password fields and then the button.
     * All three fields are set before the click, so validation sees all of them.
     */
    void change(android.app.Activity screen, int[] ids, String current, String next, String again) {
        ((EditText) screen.findViewById(ids[0])).setText(current);
        ((EditText) screen.findViewById(ids[1])).setText(next);
        ((EditText) screen.findViewById(ids[2])).setText(again);
        click(screen.findViewById(ids[3]));
    }

    /**
     * Id sets for change: the standalone ChangePasswordActivity layout, and the fragment shown
     * inside HomeActivity.
     */
    static final int[] SCREEN = {R.id.txtCurrentPWD, R.id.txtNewPWD, R.id.txtRePWD, R.id.btnChangePassword};
    static final int[] FRAGMENT = {R.id.txtCPCurrentPWD, R.id.txtCPNewPWD, R.id.txtCPRePWD, R.id.btnCPChangePassword};

    /**
     * getError gives a CharSequence. Converting it, or giving null when no error is set, lets
     * assertEquals compare it with a string literal.
     */
    static String error(android.app.Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Changes the password successfully, checks the logout to Home, and opens the login screen. */
    LoginActivity changedAndLoggedOut(android.app.Activity screen, int[] ids, String current, String next) {
        // next is passed twice so the repeated password matches and the change goes through.
        change(screen, ids, current, next, next);
        assertEquals("Your password changed successfully. Try to login with new password.", ShadowToast.getTextOfLatestToast());
        assertStarted(screen, HomeActivity.class);
        assertFalse(new SessionManagement(context).isLoggedIn());
        return start(LoginActivity.class);
    }

    void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the work the dialog click posted, before the test looks at the session or at
        // started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changePasswordChecksItsFieldsThenChangesItAndLogsOut() {
        login(7, "pw7");
        ChangePasswordActivity screen = start(ChangePasswordActivity.class);
        // A lone space in the new password counts as missing, like the empty fields. All three
        // errors are set by a single press.
        change(screen, SCREEN, "", " ", "");
        assertEquals("Current Password is required!", error(screen, R.id.txtCurrentPWD));
        assertEquals("New Password is required!", error(screen, R.id.txtNewPWD));
        assertEquals("Re-Enter Password is required!", error(screen, R.id.txtRePWD));
        // pw8 is not roll 7's password, so the current-password field is flagged.
        change(screen, SCREEN, "pw8", "n1", "n1");
        assertEquals("Current password is invalid!", error(screen, R.id.txtCurrentPWD));
        change(screen, SCREEN, "pw7", "n1", "n2");
        assertEquals("New Passwords do not match!", error(screen, R.id.txtNewPWD));
        // None of the three failed attempts showed a toast.
        assertNull(ShadowToast.getLatestToast());

        LoginActivity login = changedAndLoggedOut(screen, SCREEN, "pw7", "n1");
        // After the change, the old password is refused and only the new one logs in.
        typeAndLogin(login, "7", "pw7");
        assertEquals("Invalid Roll No/Password!", ShadowToast.getTextOfLatestToast());
        typeAndLogin(login, "7", "n1");
        assertStarted(login, CourseActivity.class);
    }

    @Test
    public void loggedOutChangePasswordFromTheChaptersMenuOpensTheLoginScreen() {
        // Without a login, the chapters menu still opens the change screen, which sends the user
        // on to login, as the course list does.
        ChapterAndTopicActivity chapters = start(ChapterAndTopicActivity.class);
        shadowOf(chapters).clickMenuItem(R.id.action_change_password);
        assertStarted(follow(chapters, ChangePasswordActivity.class), LoginActivity.class);
        assertStarted(start(CourseActivity.class), LoginActivity.class);
    }

    @Test
    public void aRefusedChangeToastsAndClearsTheFields() {
        // Roll 70 has a session, but the service refuses its change. The expected result is a
        // toast, emptied fields and a session that stays.
        login(70, "pw70");
        ChangePasswordActivity screen = start(ChangePasswordActivity.class);
        change(screen, SCREEN, "pw70", "n1", "n1");
        assertEquals("Change Password Failed. Try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.txtNewPWD)).getText().toString());
        assertTrue(new SessionManagement(context).isLoggedIn());
    }

    @Test
    public void changePasswordFromTheDrawerChecksAndChangesTooAfterAHandledConfigurationChange() throws Exception {
        login(8, "pw8");
        HomeActivity home = HomeTest.home();
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // Row 1 of the drawer shows the change-password fragment. Idling commits the fragment
        // transaction so content_frame holds it.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment takes a configuration change itself, and its fields must still validate and
        // submit afterwards.
        home.getSupportFragmentManager().findFragmentById(R.id.content_frame).onConfigurationChanged(home.getResources().getConfiguration());
        change(home, FRAGMENT, "pw8", "n1", "n2");
        assertEquals("New Passwords do not match!", error(home, R.id.txtCPNewPWD));
        // The password is changed to n8, then the test logs in with n8 so the session holds the
        // new password.
        typeAndLogin(changedAndLoggedOut(home, FRAGMENT, "pw8", "n8"), "8", "n8");
        // The session keeps a hash of the password, not the password.
        String stored = new SessionManagement(context).getUserDetails().get(SessionManagement.KEY_PWD);
        assertNotEquals("n8", stored);
        // isPassword checks a plain password against the stored hash: n8 matches and the old pw8
        // does not.
        assertTrue(SessionManagement.isPassword("n8", stored));
        assertFalse(SessionManagement.isPassword("pw8", stored));
        // A session stored before hashing still checks the password it holds.
        assertTrue(SessionManagement.isPassword("pw8", "pw8") && !SessionManagement.isPassword("pw7", "pw8"));
    }

    @Test
    public void logoutAsksThenClearsBothPreferenceFilesAndOpensHome() {
        login(7, "pw7");
        ShrdPref sp = new ShrdPref(context);
        // Course state set before logout must be cleared with the session, so CURRENT_COURSE_ID
        // reads 0 afterwards.
        sp.setInt(ShrdPref.CURRENT_COURSE_ID, 20);
        sp.setBoolean(ShrdPref.IS_COURSE, true);
        sp.setInt(ShrdPref.COURSE_PACKAGE_ID, 900);
        CourseActivity courses = start(CourseActivity.class);
        shadowOf(courses).clickMenuItem(R.id.action_logout);
        // The negative answer dismisses the dialog and keeps the session.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new SessionManagement(context).isLoggedIn());
        shadowOf(courses).clickMenuItem(R.id.action_logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new SessionManagement(context).isLoggedIn());
        assertEquals(0, sp.getInt(ShrdPref.CURRENT_COURSE_ID));
        // peek reads the intent without taking it, so assertStarted can still take it next.
        Intent home = shadowOf(courses).peekNextStartedActivity();
        assertStarted(courses, HomeActivity.class);
        // Home is started with CLEAR_TOP and NEW_TASK together.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        // After logout the menu still starts the change-password screen.
        shadowOf(courses).clickMenuItem(R.id.action_change_password);
        assertStarted(courses, ChangePasswordActivity.class);
    }

    @Test
    public void exitSendsAKeptLoggedInStudentToTheLauncherAndLogsAnyOtherOut() {
        login(7, "pw7");
        LoginActivity login = start(LoginActivity.class);
        // Takes the course-list intent started by the kept login, so later checks see only what
        // the back key starts.
        shadowOf(login).getNextStartedActivity();
        login.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Answering no to the exit dialog starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
        SecurityManager previous = System.getSecurityManager();
        // This security manager allows everything except exit, which it turns into a
        // SecurityException carrying the status. The test thus survives System.exit and can check
        // that the status was 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            login.onBackPressed();
            answer(DialogInterface.BUTTON_POSITIVE);
            // Reached only if the positive answer did not call System.exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails, so other tests can
            // exit normally.
            System.setSecurityManager(previous);
        }
        // Before exiting, the screen started the home-launcher intent and finished itself. The
        // kept session survives the exit.
        assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(login.isFinishing());
        assertTrue(new SessionManagement(context).isLoggedIn());

        // A session whose last argument is false, unlike the kept one above: exit from the course
        // list logs it out and opens Home instead.
        new SessionManagement(context).createLoginSession(7, "Pack", "CKA-7", "pw7", false);
        CourseActivity courses = start(CourseActivity.class);
        courses.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new SessionManagement(context).isLoggedIn());
        assertStarted(courses, HomeActivity.class);
    }

    @Test
    public void rateOpensTheStorePageOrElseTheWebAddress() throws Exception {
        ChapterAndTopicActivity chapters = start(ChapterAndTopicActivity.class);
        shadowOf(chapters).clickMenuItem(R.id.action_user_rate);
        // Activity checks are off by default in Robolectric, so the market: intent starts even
        // though nothing handles it.
        assertEquals("market://details?id=in.branoza.cka", shadowOf(chapters).getNextStartedActivity().getDataString());

        // With checks on, an intent that nothing resolves cannot start, so the menu falls back to
        // the web address. The browser entry registered below is the only handler for it.
        shadowOf(chapters.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=in.branoza.cka"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(chapters.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(chapters).clickMenuItem(R.id.action_user_rate);
        assertEquals(web.getDataString(), shadowOf(chapters).getNextStartedActivity().getDataString());
    }
}
