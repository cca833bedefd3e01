/*
 * The README's start command (mvn -q test -Dtest=StartApp): does the host's part under
 * Robolectric and no more. It starts the stand-in course service with stubs/service/cka-data.json,
 * points the app at it, builds the launcher activity, follows the intent it starts, and prints
 * that screen's title and the texts that show on it.
 */
package in.branoza.cka;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.CourseService;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CourseService service = CourseService.fromFile("stubs/service/cka-data.json");
        System.setProperty("cka.service.url", service.start());
        Activity launcher = Robolectric.buildActivity(CheckInternetActivity.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Let the screen's loading finish: its progress dialog closes when the data is shown.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                break;
            }
            Thread.sleep(100);
        }
        System.out.println("Screen: " + screen.getTitle());
        print(screen.getWindow().getDecorView());
        service.stop();
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
