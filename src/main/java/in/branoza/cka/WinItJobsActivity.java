/*
 * Shows a remote page in the description screen's web view, with JavaScript turned on so scripted
 * pages can run; the page loads as soon as the activity is created.
 */
package in.branoza.cka;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * "Win IT Jobs": shows its page.
 */
public class WinItJobsActivity extends AppCompatActivity {
    private static final String PAGE_URL = "http://app.portal.example/WinITJobs";
    WebView WView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        setTitle("Win IT Jobs");
        WView = (WebView) findViewById(R.id.wvDescription);
        WView.getSettings().setJavaScriptEnabled(true);
        WView.loadUrl(PAGE_URL);
    }
}
