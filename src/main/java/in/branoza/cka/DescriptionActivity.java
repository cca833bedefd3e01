/*
 * Shows a remote help page about roll numbers in a WebView with JavaScript enabled, behind a
 * progress dialog that closes when loading reaches 100 percent. If isConnected reports no usable
 * network, CheckInternetActivity is opened, but this screen still goes on to load the page.
 */
package in.branoza.cka;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DescriptionActivity extends AppCompatActivity {
    WebView WView;
    /**
     * Static, so the WebChromeClient callback reaches the dialog created in onCreate.
     */
    private static ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        setTitle("What is My Roll Number?");
        if (!isConnected(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), CheckInternetActivity.class);
            startActivity(intent);
        }
        WView = (WebView) findViewById(R.id.wvDescription);
        WView.getSettings().setJavaScriptEnabled(true);
        progressDialog = ProgressDialog.show(DescriptionActivity.this, "", "Loading Content...", true);
        // Cancelable, so the user can dismiss it with back if the page never finishes loading.
        progressDialog.setCancelable(true);
        final Activity activity = this;
        WView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Activity.setProgress uses a 0 to 10000 scale, so WebView progress 100 becomes
                // 10000.
                activity.setProgress(progress * 100);
                if (progress == 100) {
                    progressDialog.dismiss();
                }
            }
        });
        WView.loadUrl("http://app.portal.example/RollNumber");
    }

    /**
     * True only when an active network exists and is connected or connecting, and a Wi-Fi or
     * mobile network is too; a device whose only link is another type, such as Ethernet, gets
     * false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nis = connMgr.getActiveNetworkInfo();
        if (nis != null) {
            if (nis.isConnectedOrConnecting()) {
                NetworkInfo networkInfoWiFi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo networkInfoMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if ((networkInfoMobile != null && networkInfoMobile.isConnectedOrConnecting()) || (networkInfoWiFi != null && networkInfoWiFi.isConnectedOrConnecting())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
