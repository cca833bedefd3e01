/*
 * Lists courses fetched from a SOAP web service, lets the user filter them by typing, and opens
 * ChapterAndTopicActivity for a tapped course. onCreate checks the session, shows a blocking
 * progress dialog and starts LoadCourses. Its background step calls populateCourse, which picks
 * the service method from the stored IS_COURSE flag and fills list. Its main-thread step builds
 * the ListViewCourse adapter, restores the stored selection, and wires the click listener and
 * search view. The chosen course is handed on through ShrdPref rather than intent extras, and the
 * back key, up button and menu route exit and logout through confirmation dialogs that end in
 * SessionManagement.
 */
package in.branoza.cka;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.branoza.cka.ClassProperty.clsParameters;
import in.branoza.cka.CommonFiles.CRUDProcess;
import in.branoza.cka.CommonFiles.SessionManagement;
import in.branoza.cka.CommonFiles.ShrdPref;
import in.branoza.cka.JSONFiles.JSONCourse;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    ListView lvCourse;
    SessionManagement session;
    SearchView mSearchView;
    /**
     * Endpoint values shared by every GetScalar call here; each SOAP action is SOAP_ACTION
     * followed by the method name, so GetPackageCourses is sent as that prefix plus
     * "GetPackageCourses".
     */
    private static final String NAMESPACE = "http://app.portal.example/WS/";
    private static final String REQURL = "https://app.portal.example/WS/CKAAppService.svc";
    final CRUDProcess objCRUD = new CRUDProcess();
    final String SOAP_ACTION = "http://app.portal.example/WS/ICKAAppService/";
    /**
     * Holds the raw reply of the last service call; populateCourse compares it with "0" and the
     * empty string to decide whether there is any data.
     */
    private String jsonString;
    ListViewCourse aaCourse;
    ShrdPref sp;

    /**
     * Course rows as string maps; populateCourse replaces it on the background thread, and
     * onPostExecute and lvClick read it later on the main thread.
     */
    ArrayList<HashMap<String, String>> list;
    HashMap<String, String> temp;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The shown layout stays: the fields hold its views.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        sp = new ShrdPref(this);
        session = new SessionManagement(getApplicationContext());
        // startActivity does not end this method, so the title, views and course load below are
        // still set up when the login screen is opened.
        if (!session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }
        setTitle(getResources().getString(R.string.app_name_title));
        mSearchView = (SearchView) this.findViewById(R.id.search_view);
        lvCourse = (ListView) findViewById(R.id.lstCourse);
        // Indeterminate and not cancelable, so it stays on screen until LoadCourses dismisses it
        // in onPostExecute.
        pd = ProgressDialog.show(this, getResources().getString(R.string.app_name), "Loading...Please wait...", true, false);
        new LoadCourses().execute();
    }

    /**
     * Copies the current action bar title into a white 15sp TextView and shows it as the custom
     * view; passing DISPLAY_SHOW_CUSTOM alone clears the other display flags, so the default title
     * and home are no longer drawn.
     */
    private void ChangeActionbarTitleSize() {
        ActionBar ab = getSupportActionBar();
        TextView title = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(layoutParams);
        title.setText(ab.getTitle());
        title.setTextColor(Color.WHITE);
        title.setTextSize(15);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(title);
    }

    /**
     * Created in onCreate and dismissed by LoadCourses.onPostExecute once the list is ready.
     */
    private ProgressDialog pd = null;

    class LoadCourses extends AsyncTask<String, Integer, Boolean> {
        protected void onPreExecute() {

        }

        /**
         * Runs populateCourse off the main thread because it makes blocking service calls; the
         * result is always true, so onPostExecute does not check it.
         */
        protected Boolean doInBackground(final String... args) {
            populateCourse();
            return true;
        }

        /**
         * On the main thread: builds the adapter from whatever list holds, even an empty one,
         * marks the item at the stored CURRENT_COURSE_INDEX as selected, and only then enables
         * clicks, filtering and the search view, so typing before loading ends reaches no
         * listener.
         */
        protected void onPostExecute(final Boolean success) {

            if (pd != null) {
                pd.dismiss();
            }
            LoadListView();
            aaCourse.setSelectedItem(sp.getInt(ShrdPref.CURRENT_COURSE_INDEX));
            lvCourse.setAdapter(aaCourse);
            lvCourse.setOnItemClickListener(lvClick);
            lvCourse.setTextFilterEnabled(true);
            setupSearchView();
        }
    }

    private void LoadListView(){
        aaCourse= new ListViewCourse(this,list);
    }

    @Override
    public void onBackPressed() {
        confirmDialog(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_after_login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button asks the same exit question as the back key.
            case android.R.id.home:
                confirmDialog(this);
                break;
            case R.id.action_change_password:
                Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.action_logout:
                confirmDialogForLogOff(this);
                break;
            case R.id.action_user_rate:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack; NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the market link, the store page is opened as a web link
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Exit confirmation that only its two buttons can close. On Yes, a user with a positive UserId
     * and KeepMeLoggedIn equal to "Yes" is sent to the home screen and the process ends; any other
     * user, for example UserId "12" with KeepMeLoggedIn "No", is logged out. Integer.valueOf
     * throws if UserId is null or not a number.
     */
    private void confirmDialog(Context context) {
        final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle)).create();
        alert.setMessage("Are you sure want to exit ?");
        alert.setTitle("Confirmation");
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
                session = new SessionManagement(getApplicationContext());
                if (session != null) {
                    final HashMap<String, String> userDetails = session.getUserDetails();
                    String Id = userDetails.get("UserId");
                    String KeepMeLI = userDetails.get("KeepMeLoggedIn");
                    if (Integer.valueOf(Id) > 0) {
                        if (KeepMeLI.equals("Yes")) {
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                            // finish alone would leave the process running; System.exit(0) ends it
                            // after the home screen has been requested.
                            System.exit(0);
                        } else {
                            session.logoutUser();
                        }
                    } else {
                        session.logoutUser();
                    }
                } else {
                    session.logoutUser();
                }
            }
        });
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Same dialog setup as the exit dialog, but Yes always logs the user out, whatever the stored
     * details say.
     */
    private void confirmDialogForLogOff(Context context) {
        final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar)).create();
        alert.setMessage("Are you sure want to exit ?");
        alert.setTitle("Confirmation");
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
                session = new SessionManagement(getApplicationContext());
                session.logoutUser();
            }
        });
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    //Define List View Item Click Event
    AdapterView.OnItemClickListener lvClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A fresh adapter is built from the full list before the row is read, so any active
            // text filter is not applied to it; view still refers to the tapped row.
            aaCourse = new ListViewCourse(CourseActivity.this, list);
            lvCourse.setAdapter(aaCourse);

            TextView tvCourseId = (TextView) view.findViewById(R.id.tvCourseId);
            TextView tvCourse = (TextView) view.findViewById(R.id.tvCourseTitle);
            // The id is read back from the row's course id text view; Integer.valueOf throws if
            // that text is not a whole number.
            int iCourseId = Integer.valueOf(tvCourseId.getText().toString());
            String sCourseTitle = tvCourse.getText().toString();
            // The next screen gets the course through ShrdPref, so both values are stored before
            // startActivity.
            sp.setString(ShrdPref.COURSE_PACKAGE_TITLE, sCourseTitle);
            sp.setInt(ShrdPref.CURRENT_COURSE_ID, iCourseId);

            Intent intent = new Intent(CourseActivity.this, ChapterAndTopicActivity.class);
            startActivity(intent);
        }
    };

    private void setupSearchView() {
        // Keeps the search field expanded, sends each text change to this activity and shows a
        // submit button.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setQueryHint("Search Course Here");
    }

    /**
     * An empty query removes the list view's text filter; any other text goes to setFilterText,
     * which works through the adapter set in onPostExecute.
     */
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            lvCourse.clearTextFilter();
        } else {
            lvCourse.setFilterText(newText);
        }
        return true;
    }

    /**
     * Returning false leaves submit handling to the SearchView's default; filtering already
     * happens on every change.
     */
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Runs on the background thread. In package mode it sends CoursePackageId to
     * GetPackageCourses. In course mode it sends CourseId, using the same stored COURSE_PACKAGE_ID
     * value, to GetCKACourse; when that reply is "0" or empty, it retries GetCKACourseBygCourseId
     * with the same parameter.
     */
    private void populateCourse() {
        // Reset first, so a failed call or parse leaves an empty list rather than an older one.
        list = new ArrayList<HashMap<String, String>>();
        try {
            ArrayList<clsParameters> lstParam = new ArrayList<clsParameters>();
            if (!sp.getBoolean(ShrdPref.IS_COURSE)) {
                clsParameters arrParam = new clsParameters();
                arrParam.ParameterName = "CoursePackageId";
                arrParam.ParameterValue = String.valueOf(sp.getInt(ShrdPref.COURSE_PACKAGE_ID));
                lstParam.add(arrParam);
                jsonString = objCRUD.GetScalar(NAMESPACE, "GetPackageCourses", REQURL, SOAP_ACTION + "GetPackageCourses", lstParam);
            } else {
                clsParameters arrParam = new clsParameters();
                arrParam.ParameterName = "CourseId";
                arrParam.ParameterValue = String.valueOf(sp.getInt(ShrdPref.COURSE_PACKAGE_ID));
                lstParam.add(arrParam);
                jsonString = objCRUD.GetScalar(NAMESPACE, "GetCKACourse", REQURL, SOAP_ACTION + "GetCKACourse", lstParam);
                if (jsonString.equals("0") || jsonString.equals("")) {
                    jsonString = objCRUD.GetScalar(NAMESPACE, "GetCKACourseBygCourseId", REQURL, SOAP_ACTION + "GetCKACourseBygCourseId", lstParam);
                }
            }
            if (jsonString.equals("0") || jsonString.equals("")) {
                // Views may only be touched on the main thread, so visibility changes are posted
                // to the list view.
                lvCourse.post(() -> lvCourse.setVisibility(View.GONE));
            } else {
                lvCourse.post(() -> lvCourse.setVisibility(View.VISIBLE));
                if (!sp.getBoolean(ShrdPref.IS_COURSE)) {
                    // The JSON root key must match the method called above: "PackageCourses" for
                    // package courses, "t_Course" for a single course.
                    list = JSONCourse.newInstance().GetJSONOrderList(jsonString, "PackageCourses");
                } else {
                    list = JSONCourse.newInstance().GetJSONOrderList(jsonString, "t_Course");
                }
            }
        } catch (Exception e) {
            // Failures are only printed; doInBackground still returns true, so onPostExecute shows
            // whatever list holds.
            e.printStackTrace();
        }
    }
}
