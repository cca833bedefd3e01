/*
 * Robolectric tests of the launcher screen, which checks the connection and then either opens Home
 * or shows settings links and a retry button, and of CRUDProcess.GetScalar, which calls the SOAP
 * service.
 */
package in.branoza.cka;

import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;

import in.branoza.cka.ClassProperty.clsParameters;
import in.branoza.cka.CommonFiles.CRUDProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOnlineOpensHomeWithItsTabs() throws Exception {
        HomeActivity home = HomeTest.loaded(follow(start(CheckInternetActivity.class), HomeActivity.class));
        // texts collects the texts in the window, so both tab titles must be on screen.
        assertTrue(texts(home.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("All Courses", "My Courses")));
    }

    @Test
    public void launcherOfflineShowsTheSettingsLinksAndRetryOpensHome() throws Exception {
        offline();
        CheckInternetActivity launcher = start(CheckInternetActivity.class);
        TextView status = (TextView) launcher.findViewById(R.id.lblStatus);
        assertTrue(status.getText().toString().startsWith("No Internet Connection."));
        // The status text carries clickable spans. The first covers the words Wi-Fi together with
        // their leading space, and the second opens the data roaming settings.
        ClickableSpan[] links = ((Spanned) status.getText()).getSpans(0, status.length(), ClickableSpan.class);
        assertEquals(" Wi-Fi", status.getText().subSequence(((Spanned) status.getText()).getSpanStart(links[0]), ((Spanned) status.getText()).getSpanEnd(links[0])).toString());
        links[1].onClick(status);
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());

        launcher.findViewById(R.id.btnRetry).performClick();
        // Retry while still offline starts nothing.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
        online();
        launcher.findViewById(R.id.btnRetry).performClick();
        assertStarted(launcher, HomeActivity.class);
    }

    @Test
    public void serviceCallsCarryAnyTextAndAFaultGivesAnEmptyAnswer() {
        ArrayList<clsParameters> params = new ArrayList<clsParameters>();
        clsParameters roll = new clsParameters();
        roll.ParameterName = "RollNo";
        // The value contains & and <, so the call must escape XML characters and still get the
        // service's answer.
        roll.ParameterValue = "<CKA & 7>";
        params.add(roll);
        String ns = "http://cka.example/WS/", url = "https://cka.example/WS/CKAAppService.svc";
        assertEquals("E-Mail Id Not Found.", new CRUDProcess().GetScalar(ns, "ForgotPassword", url, ns + "ForgotPassword", params));
        // For an unknown method the service answers with a fault, which GetScalar turns into an
        // empty string.
        assertEquals("", new CRUDProcess().GetScalar(ns, "NoSuchMethod", url, ns + "NoSuchMethod", params));
    }
}
