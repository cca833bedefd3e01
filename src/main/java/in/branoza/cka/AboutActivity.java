/*
 * Shows a static About page. On creation, the activity enables JavaScript in its WebView and shows
 * a progress dialog. It then reads the raw about resource into one string and loads that string
 * wrapped in html and body tags. The WebChromeClient mirrors load progress into the window and
 * dismisses the dialog once loading completes.
 */
package in.branoza.cka;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutActivity extends AppCompatActivity {
    WebView WView;

    /**
     * Static, so the field is shared by every instance; the latest onCreate's dialog is the one
     * the progress callback dismisses.
     */
    private static ProgressDialog progressDialog;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("About");

        WView=(WebView) findViewById(R.id.wvDescription);

        // Enable Javascript
        WebSettings webSettings = WView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        // The dialog is indeterminate and cancelable, so the user can close it before loading
        // ends.
        progressDialog = ProgressDialog.show(AboutActivity.this, "","Loading Content...", true);
        progressDialog.setCancelable(true);
        final Activity activity = this;

        WView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // WebView progress runs 0 to 100, while the window's progress range is 0 to 10000,
                // so 50 becomes 5000.
                activity.setProgress(progress * 100);
                if(progress == 100) {
                    progressDialog.dismiss();
                }
            }
        });

        String strTemp=readTextFile();
        WView.loadData("<html><body>" + strTemp + "</body></html>", "text/html", "UTF-8");
    }



    /**
     * Lines are appended without separators, so "end of" followed by "line" yields "end ofline".
     * If an IOException occurs, the method returns whatever was read before it, or an empty
     * string.
     */
    public String readTextFile() {
        String str="";
        try {
            InputStream inputStream=getApplicationContext().getResources().openRawResource(R.raw.about);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();
            while ((line != null)){
                str =str+line;
                line = reader.readLine();
            }
            reader.close();
        } catch(IOException ex) {
            ex.printStackTrace();
        }
        return str;
    }
}
