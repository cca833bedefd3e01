/*
 * Screen shown when the device is offline. It checks connectivity when created and each time Retry
 * is pressed, and moves on to HomeActivity once connected. While offline it shows a message whose
 * Wi-Fi and Cellular Data words open the wireless and data-roaming settings. LoginStudent and
 * populateCourse form a separate path: they check the session and the course flag, fetch the
 * course by package id or course id, store its title and id, and then open
 * ChapterAndTopicActivity.
 */
package in.branoza.cka;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import in.branoza.cka.ClassProperty.clsParameters;
import in.branoza.cka.CommonFiles.CRUDProcess;
import in.branoza.cka.CommonFiles.DBData;
import in.branoza.cka.CommonFiles.SessionManagement;
import in.branoza.cka.CommonFiles.ShrdPref;
import in.branoza.cka.JSONFiles.JSONCourse;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class CheckInternetActivity extends AppCompatActivity {
    Button btnRetry;
    TextView lblStatus;

    //#Login Initialization
    ShrdPref sp = null;
    SessionManagement session;

    final CRUDProcess objCRUD = new CRUDProcess();
    ArrayList<HashMap<String, String>> list;
    private static final String NAMESPACE = "http://cka.example/WS/";
    private String jsonString;
    private static final String REQURL = "https://cka.example/WS/CKAAppService.svc";
    final String SOAP_ACTION = "http://cka.example/WS/ICKAAppService/";
    /**
     * Declared but never read or written here.
     */
    private Boolean exit = false;

    /**
     * Sends the user to the launcher, finishes this screen and ends the process with System.exit.
     */
    @Override
    public void onBackPressed() {
        //# Exit the apps
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        System.exit(0);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_internet);

        lblStatus = (TextView) findViewById(R.id.lblStatus);
        btnRetry = (Button) findViewById(R.id.btnRetry);
        this.setTitle(getResources().getString(R.string.app_name_title));

        Boolean bIsConnected = isConnected(getApplicationContext());
        CheckAndRedirect(bIsConnected);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean bIsConnected = isConnected(getApplicationContext());
                CheckAndRedirect(bIsConnected);
            }
        });
    }


    /**
     * When connected, HomeActivity is started on top and this screen stays on the back stack.
     * Otherwise the status label gets the offline message with two tappable parts.
     */
    private void CheckAndRedirect(boolean bIsConnected){
        if(bIsConnected == true){
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        } else{
            SpannableString ss = new SpannableString(
                    "No Internet Connection. Make sure Wi-Fi or Cellular Data is turned on, then try again.");
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View textView){
                    startActivity(new Intent(
                            Settings.ACTION_WIRELESS_SETTINGS));
                }
            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View textView){
                    startActivity(new Intent(
                            Settings.ACTION_DATA_ROAMING_SETTINGS));
                }
            };
            // The offsets are character positions in the message above: 33–39 covers the space and
            // "Wi-Fi", and 42–56 covers the space and "Cellular Data". Changing the wording means
            // these offsets must change too.
            ss.setSpan(clickableSpan1, 33, 39, 0);
            ss.setSpan(clickableSpan2, 42, 56, 0);
            // LinkMovementMethod is required for the ClickableSpans to receive taps.
            lblStatus.setMovementMethod(LinkMovementMethod.getInstance());
            lblStatus.setText(ss, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Uses the same rule as ChapterAndTopicActivity: an active network, plus Wi-Fi or mobile
     * connected or connecting; any other network type counts as offline.
     */
    public boolean isConnected(Context context){
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnectedOrConnecting()){
            NetworkInfo wifi = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if((mobile != null && mobile.isConnectedOrConnecting())
                    || (wifi != null && wifi.isConnectedOrConnecting())){
                return true;
            } else
                return false;
        } else
            return false;
    }

    /**
     * Opens LoginActivity and stops when no student is logged in. Otherwise, when IS_COURSE is
     * false it opens CourseActivity; otherwise it calls populateCourse, so this path reaches
     * populateCourse only when IS_COURSE is true.
     */
    public void LoginStudent(){
        sp = new ShrdPref(this);

        session = new SessionManagement(getApplicationContext());
        if(!session.isLoggedIn()){
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            return;
        }
        if(sp.getBoolean(ShrdPref.IS_COURSE) == false){
            startActivity(new Intent(getApplicationContext(), CourseActivity.class));
        } else {
            populateCourse();
        }
    }
    /**
     * Makes its network calls on the calling thread. Package mode calls GetPackageCourses with
     * CoursePackageId. Course mode calls GetCKACourse with CourseId, taking the value stored under
     * COURSE_PACKAGE_ID, and retries with GetCKACourseBygCourseId when the reply is "0" or empty.
     */
    private void populateCourse() {
        list = new ArrayList<HashMap<String, String>>();
        try {
            ArrayList<clsParameters> lstProperties = new ArrayList<clsParameters>();
            if(sp.getBoolean(ShrdPref.IS_COURSE) == false){
                clsParameters property = new clsParameters();
                property.ParameterName = "CoursePackageId";
                property.ParameterValue = String.valueOf(sp.getInt(ShrdPref.COURSE_PACKAGE_ID));
                lstProperties.add(property);
                //# get course content
                jsonString = objCRUD.GetScalar(
                        NAMESPACE, "GetPackageCourses",
                        REQURL, SOAP_ACTION + "GetPackageCourses", lstProperties);
            } else{
                clsParameters property = new clsParameters();
                property.ParameterName = "CourseId";
                property.ParameterValue = String.valueOf(sp.getInt(ShrdPref.COURSE_PACKAGE_ID));
                lstProperties.add(property);
                //# get course content
                jsonString = objCRUD.GetScalar(
                        NAMESPACE, "GetCKACourse",
                        REQURL, SOAP_ACTION + "GetCKACourse", lstProperties);
                if (jsonString.equals("0") || jsonString.equals("")) {
                    jsonString = objCRUD.GetScalar(
                            NAMESPACE, "GetCKACourseBygCourseId",
                            REQURL, SOAP_ACTION + "GetCKACourseBygCourseId", lstProperties);
                }
            }

            // The JSON root name depends on the mode: PackageCourses for packages, t_Course for a
            // single course.
            if (!jsonString.equals("0") && !jsonString.equals("")) {
                if(sp.getBoolean(ShrdPref.IS_COURSE) == false){
                    list = JSONCourse.newInstance().GetJSONOrderList(
                            jsonString, "PackageCourses");
                } else{
                    list = JSONCourse.newInstance().GetJSONOrderList(
                            jsonString, "t_Course");
                }
                // Only the first record is used. An empty list throws IndexOutOfBoundsException,
                // which the catch below prints.
                HashMap<String, String> item = list.get(0);
                int iCourseId = Integer.parseInt(item
                        .get(DBData.COURSE_COLUMN_COURSE_ID));
                String sCourseTitle = item
                        .get(DBData.COURSE_COLUMN_COURSE_TITLE);
                sp.setString(ShrdPref.COURSE_PACKAGE_TITLE, sCourseTitle);
                sp.setInt(ShrdPref.CURRENT_COURSE_ID, iCourseId);

                startActivity(new Intent(CheckInternetActivity.this,
                        ChapterAndTopicActivity.class));
            } else{
                // Reached when the final reply is still "0" or empty, so nothing is stored and no
                // screen is opened.
                Toast.makeText(getApplicationContext(), "Detail Not Found!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
