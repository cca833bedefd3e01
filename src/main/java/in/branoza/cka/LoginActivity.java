/*
 * Signs a student in through a SOAP web service and routes them to a course screen. onCreate wires
 * the button and links, and skips straight to CourseActivity when the session was saved with
 * KeepMeLoggedIn set to Yes. The login button checks the fields; then a background task calls
 * Login, stores the session and course choice, and pulls six settings into ShrdPref. It then opens
 * CourseActivity, or for a single course calls populateCourse, which fetches that course and opens
 * ChapterAndTopicActivity. Back press shows an exit dialog that keeps or clears the session.
 */
package in.branoza.cka;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login screen
 */
public class LoginActivity extends AppCompatActivity {
    EditText txtRollNo, txtPwd;
    TextView lblForgotPassword, lblRollNumber, lblColl, lblTrainingMethods, lblWinITJobs;
    /**
     * Every service call uses this namespace and REQURL, and its SOAP action is SOAP_ACTION
     * followed by the method name; for example, Login is called with SOAP_ACTION + "Login".
     */
    private static final String NAMESPACE = "http://service.example/WS/";
    final String SOAP_ACTION = "http://service.example/WS/ICKAAppService/";
    private static final String REQURL = "https://service.example/WS/CKAAppService.svc";

    /**
     * One CRUDProcess serves every service call, both from the login task and from populateCourse.
     */
    final CRUDProcess objCRUD = new CRUDProcess();
    ArrayList<HashMap<String, String>> list;
    ShrdPref sp;
    /**
     * Holds the last course reply fetched by populateCourse.
     */
    private String jsonString;
    SessionManagement session;
    private Boolean exit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(getResources().getString(R.string.app_name_title));

        txtRollNo = (EditText) findViewById(R.id.txtRollNo);
        txtPwd = (EditText) findViewById(R.id.txtPassword);

        // lbtnLoginNowListener is a field, so it is already initialized when onCreate attaches it
        // here.
        Button lbtnLoginNow = (Button) findViewById(R.id.btnLogin);
        lbtnLoginNow.setOnClickListener(lbtnLoginNowListener);

        lblColl = (TextView) findViewById(R.id.lblColl);

        lblForgotPassword = (TextView) findViewById(R.id.lblForgotPassword);
        // Each link opens its own screen on top of this one without finishing it.
        lblForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
                startActivity(i);
            }
        });
        lblTrainingMethods = (TextView) findViewById(R.id.lblTrainngMethods);
        lblTrainingMethods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), IntroductionVideoActivity.class);
                startActivity(i);
            }
        });
        lblWinITJobs = (TextView) findViewById(R.id.lblWinITJobs);
        lblWinITJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), WinItJobsActivity.class);
                startActivity(i);
            }
        });

        lblRollNumber = (TextView) findViewById(R.id.lblRollNumber);
        lblRollNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), DescriptionActivity.class);
                startActivity(i);
            }
        });
        // sp and session are created here, before any login task can run, since that task writes
        // to both.
        sp = new ShrdPref(this);

        session = new SessionManagement(getApplicationContext());

        // When the stored flag is Yes, CourseActivity opens at once. This activity is not
        // finished, so it stays below CourseActivity on the back stack.
        String keepLoggedIn = session.getUserDetails().get("KeepMeLoggedIn");
        if (keepLoggedIn.equals("Yes")) {
            startActivity(new Intent(
                    getApplicationContext(),
                    CourseActivity.class
            ));
        }
    }

    /**
     * The dialog is built on a light, untitled theme and can only be closed through its buttons.
     */
    private void confirmDialog(final Context context) {
        //This allows the initialization of the AlertDialog using the Context(context) you previously passed into the function.
        final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar)).create();
        alert.setMessage("Are you sure want to exit ?");
        alert.setTitle("Confirmation");
        alert.setIcon(android.R.drawable.stat_sys_warning);
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);

        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();

                // Yes rereads the session. A logged-in user (UserId above 0) who chose to stay
                // logged in is sent to the home screen and the process ends with the session kept.
                // In every other case logoutUser is called, and no further step follows in this
                // method.
                session = new SessionManagement(getApplicationContext());
                if (session != null) {
                    HashMap<String, String> userDetails = session.getUserDetails();

                    String userId = userDetails.get("UserId");
                    String keepLoggedIn = userDetails.get("KeepMeLoggedIn");

                    if (Integer.valueOf(userId) > 0)//if user is loggedin then it should not be logged out from the app
                    {
                        if (keepLoggedIn.equals("Yes")) {
                            /**
                             * here user should be home screen,
                             * on click on back button call systemexit also set background process to close application
                             */
                            Intent intentHome = new Intent(Intent.ACTION_MAIN);
                            // The HOME intent with NEW_TASK brings the launcher forward before
                            // finish and System.exit end the process.
                            intentHome.addCategory(Intent.CATEGORY_HOME);
                            intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentHome);
                            finish();
                            System.exit(0);

                        } else {
                            session.logoutUser();
                        }
                    } else {
                        //remove the keepmeloggedin also if user is not logged in
                        session.logoutUser();
                    }
                } else {
                    //remove the keepmeloggedin also if user is not logged in
                    session.logoutUser();
                }
            }
        });

        // No only closes the dialog and leaves the session as is.
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * for changing the titlebar name's size
     */
    private void ChangeActionbarTitleSize() {
        // Replaces the action bar title with a TextView holding the same text in white at size 15.
        // Passing only DISPLAY_SHOW_CUSTOM to setDisplayOptions clears the other display flags, so
        // the standard title is hidden and only the custom view shows.
        ActionBar actionBar = getSupportActionBar();
        TextView txtView = new TextView(getApplicationContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        txtView.setLayoutParams(params);
        txtView.setText(actionBar.getTitle());
        txtView.setTextColor(Color.WHITE);

        txtView.setTextSize(15);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(txtView);
    }

    /**
     * asks for confirmation before leaving the login screen
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes this screen by itself; only the
        // dialog's choices do.
        confirmDialog(LoginActivity.this);
    }

    /**
     * Login button on Click event
     */
    public View.OnClickListener lbtnLoginNowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The parameter list is built before validation, and the captured CParam is what the
            // background task sends.
            ArrayList<clsParameters> CParam = new ArrayList<clsParameters>();
            clsParameters objCParam = new clsParameters();
            objCParam.ParameterName = "RollNo";

            // The roll number sent is the lblColl label text followed by what the user typed: a
            // label of AB and input 123 send AB123.
            objCParam.ParameterValue = lblColl.getText() + txtRollNo.getText().toString();

            CParam.add(objCParam);

            clsParameters objCParam1 = new clsParameters();
            objCParam1.ParameterName = "Password";
            objCParam1.ParameterValue = txtPwd.getText().toString();
            CParam.add(objCParam1);

            // i becomes 1 only when both fields hold more than whitespace. The roll number is
            // checked first, so at most one error is shown per tap. The untrimmed text is what
            // gets sent.
            int i = 0;
            if (txtRollNo.getText().toString().trim().equals("")) {
                txtRollNo.setError("Roll No. is required!");
            } else {
                if (txtPwd.getText().toString().trim().equals("")) {
                    txtPwd.setError("Password is required!");
                } else {
                    i = 1;
                }
            }
            if (i != 0) {
                // The login, the settings and the course calls run off the main thread; the
                // reply's toast on it.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        String loginResult = objCRUD.GetScalar(NAMESPACE, "Login", REQURL,
                                SOAP_ACTION + "Login", CParam);
                        // The service answers 0 or an empty string for a failed login. Anything
                        // else is parsed as JSON holding a t_Student array, whose first entry is
                        // the student.
                        if (!loginResult.equals("0") && !loginResult.equals("")) {
                            try {
                                JSONObject json = new JSONObject(loginResult);
                                JSONArray jstudents = json.optJSONArray("t_Student");
                                JSONObject jstudent = jstudents.getJSONObject(0);
                                int _studentid = jstudent.getInt("StudentId");
                                String _studentname = jstudent.getString("StudentName");
                                String _rollno = jstudent.getString("StudentRollNo");
                                String _password = jstudent.getString("Password");


                                // The session is saved, with true as its last argument, before the
                                // course fields are read. A later parse error therefore still
                                // leaves the user stored.
                                session.createLoginSession(_studentid, _studentname, _rollno, _password, true);

                                // A CourseId other than 0 marks a single-course student and stores
                                // that id. Otherwise the CoursePackageId is stored under the same
                                // key, and IS_COURSE tells the two apart.
                                if (!jstudent.getString("CourseId").equals("0") && jstudent.getString("CourseId") != null) {
                                    sp.setBoolean(ShrdPref.IS_COURSE, true);
                                    sp.setInt(ShrdPref.COURSE_PACKAGE_ID, Integer.parseInt(jstudent.getString("CourseId")));
                                } else {
                                    sp.setBoolean(ShrdPref.IS_COURSE, false);
                                    sp.setInt(ShrdPref.COURSE_PACKAGE_ID, Integer.parseInt(jstudent.getString("CoursePackageId")));
                                }

                                // Six settings follow, each fetched by a parameterless call whose
                                // reply goes into ShrdPref. They run one after another on this
                                // worker thread before any screen opens.
                                ArrayList<clsParameters> CParamVideoURLCloud = new ArrayList<clsParameters>();
                                String VideoURLCloud = objCRUD.GetScalar(NAMESPACE,
                                        "GetVideoURLCloud", REQURL,
                                        SOAP_ACTION + "GetVideoURLCloud", CParamVideoURLCloud);
                                sp.setString(ShrdPref.VIDEO_PLAY_FROM, VideoURLCloud);

                                ArrayList<clsParameters> CParamGetOdhamalVideoURL = new ArrayList<clsParameters>();
                                String GetOdhamalVideoURL = objCRUD.GetScalar(NAMESPACE,
                                        "GetOdhamalVideoURL", REQURL,
                                        SOAP_ACTION + "GetOdhamalVideoURL", CParamGetOdhamalVideoURL);
                                sp.setString(ShrdPref.ODHAMAL_VIDEO_URL, GetOdhamalVideoURL);

                                ArrayList<clsParameters> CParamGetSpecialOfferURL = new ArrayList<clsParameters>();
                                String GetSpecialOfferURL = objCRUD.GetScalar(NAMESPACE,
                                        "GetSpecialOfferURL", REQURL,
                                        SOAP_ACTION + "GetSpecialOfferURL", CParamGetSpecialOfferURL);
                                sp.setString(ShrdPref.SPECIAL_OFFER_URL, GetSpecialOfferURL);

                                ArrayList<clsParameters> CParamGetVisitsPerVideo = new ArrayList<clsParameters>();
                                String GetVisitsPerVideo = objCRUD.GetScalar(NAMESPACE,
                                        "GetVisitsPerVideo", REQURL,
                                        SOAP_ACTION + "GetVisitsPerVideo", CParamGetVisitsPerVideo);
                                sp.setInt(ShrdPref.VISIT_PER_VIDEO, GetVisitsPerVideo);

                                ArrayList<clsParameters> CParamGetPreviewVideoPercentage = new ArrayList<clsParameters>();
                                String GetPreviewVideoPercentage = objCRUD.GetScalar(NAMESPACE,
                                        "GetPreviewVideoPercentage", REQURL,
                                        SOAP_ACTION + "GetPreviewVideoPercentage", CParamGetPreviewVideoPercentage);
                                sp.setInt(ShrdPref.PREVIWE_VIDEO_PERCENTAGE, GetPreviewVideoPercentage);

                                ArrayList<clsParameters> CParamGetMinimumFreeVideoCount = new ArrayList<clsParameters>();
                                String GetMinimumFreeVideoCount = objCRUD.GetScalar(NAMESPACE,
                                        "GetMinimumFreeVideoCount", REQURL,
                                        SOAP_ACTION + "GetMinimumFreeVideoCount", CParamGetMinimumFreeVideoCount);
                                sp.setInt(ShrdPref.MINIMUM_FREE_VIDEO, GetMinimumFreeVideoCount);

                                ArrayList<clsParameters> CParamGetMaximumFreeVideoCount = new ArrayList<clsParameters>();
                                String GetMaximumFreeVideoCount = objCRUD.GetScalar(NAMESPACE,
                                        "GetMaximumFreeVideoCount", REQURL,
                                        SOAP_ACTION + "GetMaximumFreeVideoCount", CParamGetMaximumFreeVideoCount);
                                sp.setInt(ShrdPref.MAXIMUM_FREE_VIDEO, GetMaximumFreeVideoCount);

                                // Package students go to CourseActivity. Single-course students
                                // need that course's details first, which populateCourse fetches
                                // on this same worker thread.
                                if (!sp.getBoolean(ShrdPref.IS_COURSE)) {
                                    Intent myIntent = new Intent(
                                            getApplicationContext(),
                                            CourseActivity.class
                                    );
                                    startActivity(myIntent);
                                } else {
                                    populateCourse();
                                }

                            } catch (JSONException e) {
                                // A JSONException is only printed. loginResult is still neither 0
                                // nor empty, so onPostExecute shows no toast and no screen opens.
                                e.printStackTrace();
                            }
                        }
                        return loginResult;
                    }

                    @Override
                    protected void onPostExecute(String loginResult) {
                        // This runs on the main thread after the task. Only the failure replies
                        // raise the toast; on success, navigation was already started by the
                        // background step.
                        if (loginResult.equals("0") || loginResult.equals("")) {
                            Toast.makeText(getApplicationContext(), "Invalid Roll No/Password!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        }
    };

    /**
     * Populate course details
     */
    private void populateCourse() {
        // list is reset on each call, so a failed fetch leaves it empty rather than holding an
        // older result.
        list = new ArrayList<HashMap<String, String>>();
        try {
            ArrayList<clsParameters> param = new ArrayList<clsParameters>();
            clsParameters pm;

            // The id stored under COURSE_PACKAGE_ID is sent as CoursePackageId or as CourseId
            // depending on IS_COURSE, matching how the login reply filled it.
            if (!sp.getBoolean(ShrdPref.IS_COURSE)) {
                pm = new clsParameters();
                pm.ParameterName = "CoursePackageId";
                pm.ParameterValue = String.valueOf(sp.getInt(ShrdPref.COURSE_PACKAGE_ID));
                param.add(pm);
                jsonString = objCRUD.GetScalar(NAMESPACE, "GetPackageCourses", REQURL, SOAP_ACTION + "GetPackageCourses", param);
            } else {
                pm = new clsParameters();
                pm.ParameterName = "CourseId";
                pm.ParameterValue = String.valueOf(sp.getInt(ShrdPref.COURSE_PACKAGE_ID));
                param.add(pm);
                jsonString = objCRUD.GetScalar(NAMESPACE, "GetCKACourse", REQURL, SOAP_ACTION + "GetCKACourse", param);
                // If GetCKACourse answers 0 or empty, the same CourseId parameter is retried with
                // GetCKACourseBygCourseId.
                if (jsonString.equals("0") || jsonString.equals("")) {

                    jsonString = objCRUD.GetScalar(NAMESPACE, "GetCKACourseBygCourseId", REQURL, SOAP_ACTION + "GetCKACourseBygCourseId", param);
                }
            }
            // The reply's array is read under PackageCourses for a package and under t_Course for
            // a single course. The first entry becomes the current course: its title and id are
            // stored in ShrdPref before ChapterAndTopicActivity opens.
            if (!jsonString.equals("0") && !jsonString.equals("")) {
                //JSON CKACourse
                if (!sp.getBoolean(ShrdPref.IS_COURSE)) {
                    list = JSONCourse.newInstance().GetJSONOrderList(jsonString, "PackageCourses");
                } else {
                    list = JSONCourse.newInstance().GetJSONOrderList(jsonString, "t_Course");
                }
                HashMap<String, String> map = list.get(0);
                int CKACourseId = Integer.parseInt(map.get(DBData.COURSE_COLUMN_COURSE_ID));
                String CKACourseTitle = map.get(DBData.COURSE_COLUMN_COURSE_TITLE);
                sp.setString(ShrdPref.COURSE_PACKAGE_TITLE, CKACourseTitle);
                sp.setInt(ShrdPref.CURRENT_COURSE_ID, CKACourseId);

                Intent myIntent = new Intent(
                        this,
                        ChapterAndTopicActivity.class
                );
                startActivity(myIntent);

            } else {
                // populateCourse runs in the login's background task: the toast goes to the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Detail Not Found!", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } catch (Exception ex) {
            // Any failure, such as an empty list at get(0) or a non-numeric course id, is caught
            // here and only printed, so neither the next screen nor the toast appears.
            ex.printStackTrace();
        }
    }
}
