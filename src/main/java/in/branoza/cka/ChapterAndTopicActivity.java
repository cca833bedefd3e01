/*
 * Shows the chapters and topics of the current course as an expandable list and passes the chosen
 * topic on to the video screen. onCreate checks connectivity, shows a progress dialog and starts
 * LoadChaptersAndTopics. Its doInBackground calls populateCourse, which fetches chapters and topics
 * through two SOAP calls and builds the static lstChapter, lstTopic and lstOverAll collections.
 * onPostExecute then dismisses the dialog, and LoadChapterAndTopicControls binds those
 * collections to the list. A child click writes the topic's id, title and positions into ShrdPref
 * before VideoActivity starts. The options menu and the back key lead to rating, logout, password change
 * or home.
 */
package in.branoza.cka;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import in.branoza.cka.ClassProperty.cChapter;
import in.branoza.cka.ClassProperty.cTopic;
import in.branoza.cka.ClassProperty.clsParameters;
import in.branoza.cka.CommonFiles.CRUDProcess;
import in.branoza.cka.CommonFiles.DBData;
import in.branoza.cka.CommonFiles.ExpandableListAdapter;
import in.branoza.cka.CommonFiles.SessionManagement;
import in.branoza.cka.CommonFiles.ShrdPref;
import in.branoza.cka.JSONFiles.JSONChapter;
import in.branoza.cka.JSONFiles.JSONTopic;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class ChapterAndTopicActivity extends AppCompatActivity {
    /**
     * Preference wrapper that is read for the course id and title, and written with the topic
     * selection state that VideoActivity receives.
     */
    ShrdPref sp;
    ExpandableListAdapter listAdapter;
    ExpandableListView lstChapterAndTopic;
    SessionManagement session;

    private static ProgressDialog progressDialog;
    final CRUDProcess objCRUD = new CRUDProcess();
    private static final String NAMESPACE = "http://cka.example/WS/";
    private String jsonString;
    private static final String REQURL = "https://cka.example/WS/CKAAppService.svc";
    final String SOAP_ACTION = "http://cka.example/WS/ICKAAppService/";

    /**
     * Maps each chapter to its topics, keyed by the same cChapter instances held in lstChapter, so
     * a lookup only works with those objects; populateCourse replaces it on every load.
     */
    public static HashMap<cChapter, ArrayList<cTopic>> lstOverAll;
    /**
     * Chapters in the order the service returned them; a group position in the list is an index
     * into this list.
     */
    public static ArrayList<cChapter> lstChapter;
    /**
     * Every topic of the course as one flat list, grouped chapter by chapter in chapter order; a
     * topic's index here becomes its running number.
     */
    public static ArrayList<cTopic> lstTopic;

    /**
     * CLEAR_TOP brings an existing HomeActivity forward and removes the activities above it, and
     * then the default back handling finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        super.onBackPressed();
    }

    /**
     * Exit confirmation. On Yes, a user with a positive UserId and KeepMeLoggedIn set to "Yes" is
     * sent to the launcher and the process ends; any other user is logged out through
     * SessionManagement.
     */
    private void confirmDialog(final Context P_CONTEXT) {
        final AlertDialog alert = new AlertDialog.Builder(
                new ContextThemeWrapper(P_CONTEXT, android.R.style.Theme_Light_NoTitleBar)).create();
        alert.setMessage("Are you sure want to exit ?");
        alert.setTitle("Confirmation");
        alert.setIcon(android.R.drawable.stat_sys_warning);
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);

        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alert.dismiss();
                session = new SessionManagement(getApplicationContext());
                if(session != null){
                    HashMap<String, String> user = session.getUserDetails();
                    String UserId = user.get("UserId");
                    String KeepMeLoggedIn = user.get("KeepMeLoggedIn");
                    // Integer.valueOf throws NumberFormatException if UserId is missing or not
                    // numeric. For example, "12" with "Yes" leaves the app, while "0" logs out.
                    if(Integer.valueOf(UserId) > 0){
                        if(KeepMeLoggedIn.equals("Yes")){
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                            System.exit(0);
                        } else{
                            session.logoutUser();
                        }
                    } else{
                        session.logoutUser();
                    }
                } else{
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
     * Shows the same message as confirmDialog, but Yes always logs out and never checks the stored
     * user.
     */
    private void confirmDialogForLogOff(final Context P_CONTEXT) {
        final AlertDialog alert = new AlertDialog.Builder(
                new ContextThemeWrapper(P_CONTEXT, android.R.style.Theme_Light_NoTitleBar)).create();
        alert.setMessage("Are you sure want to exit ?");
        alert.setTitle("Confirmation");
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);

        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Progress dialog shown during the first load and briefly on a topic click; onPostExecute
     * dismisses it only if it is still showing.
     */
    private ProgressDialog pd = null;

    /**
     * Keeps the shown layout when a configuration change is delivered here instead of recreating
     * the activity: the fields hold its views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_and_topic);

        // With no connection, CheckInternetActivity is started on top, but this activity still
        // goes on to load.
        if(isConnected(getApplicationContext()) != true){
            startActivity(new Intent(getApplicationContext(), CheckInternetActivity.class));
        }

        sp = new ShrdPref(this);

        session = new SessionManagement(getApplicationContext());
        session.getUserDetails();

        // Wraps the stored package title in an HTML font tag so the title bar shows it in white.
        this.setTitle(Html.fromHtml("<font color='#ffffff' size='16'>" + sp.getString(ShrdPref.COURSE_PACKAGE_TITLE)+ "</font>"));

        lstChapterAndTopic = (ExpandableListView) findViewById(R.id.lstChapterAndTopic);
        TextView lblCourse = (TextView)findViewById(R.id.lblCourse);
        lblCourse.setText(Html.fromHtml("Chapter & Topic Selection"));

        // Indeterminate and not cancelable, so it stays up until onPostExecute dismisses it.
        pd = ProgressDialog.show(ChapterAndTopicActivity.this,
                getResources().getString(R.string.app_name), "Loading...Please wait...", true, false);

        new LoadChaptersAndTopics().execute();
    }

    /**
     * Returns true only when there is an active network that is connected or connecting, and the
     * Wi-Fi or mobile network is also connected or connecting; other network types count as
     * offline.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null && mobile.isConnectedOrConnecting())
                    || (wifi != null && wifi.isConnectedOrConnecting()))
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Runs the network calls of populateCourse off the main thread, then binds the list on the
     * main thread; the result is always true.
     */
    class LoadChaptersAndTopics extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... sUrl) {
            populateCourse();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            LoadChapterAndTopicControls();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_after_login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_user_rate:
                // Tries the store app through the market URI first; if no activity handles it,
                // ActivityNotFoundException falls back to the web URL.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.action_logout:
                confirmDialogForLogOff(ChapterAndTopicActivity.this);
                break;
            case R.id.action_change_password:

                Intent changePwd = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                startActivity(changePwd);

                break;
            case android.R.id.home:
                Intent i = new Intent(ChapterAndTopicActivity.this, HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Items that are handled also fall through to the superclass, so the method returns the
        // superclass's result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses lstChapter as the groups and lstOverAll as the children, so it must run after
     * populateCourse has filled both.
     */
    private void LoadChapterAndTopicControls() {
        listAdapter = new ExpandableListAdapter(this, lstChapter, lstOverAll);
        lstChapterAndTopic.setAdapter(listAdapter);

        lstChapterAndTopic.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false leaves the default expand and collapse behaviour in place.
                return false;
            }
        });

        // This listener will keep just one group expanded at a time.
        lstChapterAndTopic.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // Collapses every group other than the one just expanded.
                int groupCount = listAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {
                        lstChapterAndTopic.collapseGroup(i);
                    }
                }
            }
        });

        // Listview Topic Item click event.
        lstChapterAndTopic.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                pd = ProgressDialog.show(ChapterAndTopicActivity.this, "",
                        "Loading...Please wait...", true, false);

                // The group position indexes lstChapter, that chapter object looks up its topics
                // in lstOverAll, and the child position picks the topic.
                int iTopicId = lstOverAll.get(
                        lstChapter.get(groupPosition)).get(childPosition)
                        .getTopicId();


                String sTopicTitle = lstOverAll.get(
                        lstChapter.get(groupPosition)).get(childPosition)
                        .getTopicTitle();
                sp.setInt(ShrdPref.CURRENT_TOPIC_ID, iTopicId);
                sp.setString(ShrdPref.CURRENT_TOPIC_TITLE, sTopicTitle);

                // Finds the topic's index in the flat lstTopic. For example, if chapter 1 has 3
                // topics, the first topic of chapter 2 is at index 3 and is stored as number 4.
                // The loop breaks once a match above index 0 is recorded; if nothing matches, the
                // index becomes -1 and the number 0.
                int iCurrentTopicPosition = -1;
                for(int iIndex = 0; iIndex < lstTopic.size(); iIndex++){
                    if(lstTopic.get(iIndex).getTopicId() == iTopicId){
                        iCurrentTopicPosition = iIndex;
                    }
                    if(iCurrentTopicPosition > 0){
                        break;
                    }
                }
                // The topic number is stored 1-based for the label; the topic and chapter indexes
                // 0-based, as the video screens read them into lstTopic and lstChapter. The chapter
                // is also stored in iChapterSelected. TOTAL_VIDEO_INDEX holds the number of topics
                // across all chapters.
                sp.setInt(ShrdPref.iTopicSNo, iCurrentTopicPosition + 1);
                sp.setInt(ShrdPref.CURRENT_TOPIC_INDEX, iCurrentTopicPosition);
                sp.setInt(ShrdPref.iChapterSelected, groupPosition);
                sp.setInt(ShrdPref.CURRENT_CHAPTER_INDEX, groupPosition);
                sp.setInt(ShrdPref.TOTAL_VIDEO_INDEX, lstTopic.size());


                if (pd != null) {
                    pd.dismiss();
                }

                startActivity(new Intent(ChapterAndTopicActivity.this, VideoActivity.class));
                return true;
            }
        });
    }

    /**
     * Converts dp to pixels, rounding to the nearest integer by adding 0.5 before truncating. For
     * example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on the density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Places the group indicator between 60 dp and 5 dp from the right edge. For example, a width
     * of 1080 at density 3 gives bounds 900 to 1065. This is redone each time window focus
     * changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        lstChapterAndTopic.setIndicatorBoundsRelative(width
                - GetPixelFromDips(60), width - GetPixelFromDips(5));
    }

    /**
     * Builds new collections on each call, then asks the service for chapters and topics by
     * CURRENT_COURSE_ID. A reply of "0" or an empty reply means no data, so that list stays empty
     * and the list view is hidden. Exceptions are printed and swallowed, which leaves whatever was
     * filled so far.
     */
    private void populateCourse() {
        lstOverAll = new HashMap<cChapter, ArrayList<cTopic>>();
        ArrayList<cTopic> lstChild = new ArrayList<cTopic>();

        lstChapter = new ArrayList<cChapter>();
        lstTopic = new ArrayList<cTopic>();
        ArrayList<HashMap<String, String>> listCourseChapter = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> listCourseTopic = new ArrayList<HashMap<String, String>>();
        try {
            ArrayList<clsParameters> lstProperties = new ArrayList<clsParameters>();
            clsParameters property = new clsParameters();
            property.ParameterName = "CourseId";
            property.ParameterValue = String.valueOf(sp.getInt(ShrdPref.CURRENT_COURSE_ID));
            lstProperties.add(property);
            //# get course chapters
            jsonString = objCRUD.GetScalar(
                    NAMESPACE, "GetCourseChapters",
                    REQURL, SOAP_ACTION + "GetCourseChapters",
                    lstProperties);
            if (!jsonString.equals("0") && !jsonString.equals("")) {
                lstChapterAndTopic.post(() -> lstChapterAndTopic.setVisibility(View.VISIBLE));
                listCourseChapter = JSONChapter.newInstance().GetJSONOrderList(
                        jsonString, "CourseChapter");
            } else{
                lstChapterAndTopic.post(() -> lstChapterAndTopic.setVisibility(View.GONE));
            }
            property = new clsParameters();
            property.ParameterName = "CourseId";
            property.ParameterValue = String.valueOf(sp.getInt(ShrdPref.CURRENT_COURSE_ID));
            lstProperties.add(property);

            //# get course topics
            jsonString = objCRUD.GetScalar(
                    NAMESPACE, "GetCourseTopic",
                    REQURL, SOAP_ACTION + "GetCourseTopic",
                    lstProperties);
            if (!jsonString.equals("0") && !jsonString.equals("")) {
                lstChapterAndTopic.post(() -> lstChapterAndTopic.setVisibility(View.VISIBLE));
                listCourseTopic = JSONTopic.newInstance().GetJSONOrderList(
                        jsonString, "CourseTopic");
            } else{
                lstChapterAndTopic.post(() -> lstChapterAndTopic.setVisibility(View.GONE));
            }

            // For each chapter, every topic is scanned and those with a matching chapter id are
            // attached, so the cost is chapters × topics. A topic whose chapter id matches no
            // chapter appears in neither lstTopic nor lstOverAll.
            for (int Index = 0; Index < listCourseChapter.size(); Index++) {
                int iCourseId = Integer.parseInt(listCourseChapter.get(Index).get(
                        DBData.COURSE_COLUMN_COURSE_ID));
                int iChapterId = Integer.parseInt(listCourseChapter.get(Index).get(
                        DBData.CHAPTER_COLUMN_CHAPTER_ID));
                String sChapterTitle = listCourseChapter.get(Index).get(
                        DBData.CHAPTER_COLUMN_CHAPTER_TITLE);
                cChapter newChapter = new cChapter(iCourseId,
                        iChapterId, sChapterTitle);
                lstChapter.add(newChapter);

                lstChild = new ArrayList<cTopic>();
                for(int iTopicIndex=0; iTopicIndex < listCourseTopic.size(); iTopicIndex++){

                    if(iChapterId == Integer.parseInt(listCourseTopic.get(iTopicIndex).get(
                                    DBData.CHAPTER_COLUMN_CHAPTER_ID))){
                        int iTopicId = Integer.parseInt(listCourseTopic.get(iTopicIndex).get(
                                DBData.TOPIC_COLUMN_TOPIC_ID));
                        String sTopicTitle = listCourseTopic.get(iTopicIndex).get(
                                DBData.TOPIC_COLUMN_TOPIC_TITLE);
                        cTopic newTopic = new cTopic(iChapterId, iTopicId, sTopicTitle);
                        lstChild.add(newTopic);

                        lstTopic.add(newTopic);
                    }
                }
                // A chapter with no topics is still mapped, to an empty list.
                lstOverAll.put(newChapter, lstChild);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
