/*
 * Shows the signed-in student's courses grouped by category in a filterable expandable list, or a
 * roll-number login form when the session holds no positive user id. On view creation the session
 * is checked, and a logged-in user starts LoadMyCourses: its background step PopulateMyCourses
 * calls the web service through CRUDProcess and fills the static category and course collections,
 * then LoadMyCoursesControls binds them to the list and search box on the main thread. Login sends
 * the roll number and password, stores the session and several service-provided settings in
 * ShrdPref, then opens HomeActivity. The IS_COURSE and COURSE_PACKAGE_ID values written at login
 * decide which course service PopulateMyCourses calls later.
 */
package in.branoza.cka.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.branoza.cka.ChapterAndTopicActivity;
import in.branoza.cka.ClassProperty.cCourse;
import in.branoza.cka.ClassProperty.cCourseCategory;
import in.branoza.cka.ClassProperty.clsParameters;
import in.branoza.cka.CommonFiles.CRUDProcess;
import in.branoza.cka.CommonFiles.CourseCategoryListAdapter;
import in.branoza.cka.CommonFiles.DBData;
import in.branoza.cka.CommonFiles.SessionManagement;
import in.branoza.cka.CommonFiles.ShrdPref;
import in.branoza.cka.DescriptionActivity;
import in.branoza.cka.ForgotPasswordActivity;
import in.branoza.cka.HomeActivity;
import in.branoza.cka.IntroductionVideoActivity;
import in.branoza.cka.JSONFiles.JSONCourse;
import in.branoza.cka.JSONFiles.JSONCourseCategory;
import in.branoza.cka.R;
import in.branoza.cka.WinItJobsActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the query listener so each change in the search box text becomes the expandable
 * list's text filter.
 */
public class FragmentMyCourses extends Fragment implements SearchView.OnQueryTextListener{

    public View view;
    /**
     * Root returned to the framework; only its single child is swapped on configuration change, so
     * the fragment's root view object stays the same.
     */
    public FrameLayout frameLayout;

    RelativeLayout RLMyCourses,RLLogin;
    ShrdPref sp;
    SessionManagement session;
    /**
     * One service helper shared by the login task and the course loading task.
     */
    final CRUDProcess objCRUD =new CRUDProcess();
    ExpandableListView lstMyCourses;
    CourseCategoryListAdapter listAdapter;
    /**
     * Static and replaced on each PopulateMyCourses run; the same category instances serve as the
     * adapter's group entries and as keys here, so children are found by those objects.
     */
    public static HashMap<cCourseCategory, ArrayList<cCourse>> lstOverAll;
    public static ArrayList<cCourseCategory> lstCourseCategory;
    public static ArrayList<cCourse> lstCourse;
    ArrayList<HashMap<String, String>> list;
    private String jsonString;
    /**
     * Prefix for the service action header; each call appends its method name, e.g. SOAP_ACTION +
     * "Login".
     */
    final String SOAP_ACTION = "http://service.example/WS/IAppService/";
    private static final String REQURL = "https://service.example/WS/AppService.svc";
    private static final String NAMESPACE = "http://service.example/WS/";
    SearchView mSearchView;

    EditText txtRollNo,txtPwd;
    TextView lblColl;
    TextView lblForgotPassword;
    TextView lblTrainingMethods;
    TextView lblRollNumber;
    TextView lblWinITJobs;

    /**
     * Created in LoadMyCourses.onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog pd = null;
    private Boolean exit = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Drops the old layout so only the freshly inflated one for the new configuration remains.
        frameLayout.removeAllViews();
        // A null root is passed because the view is attached by hand to frameLayout on the next
        // line.
        view = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_my_courses, null);
        frameLayout.addView(view);
        // binds the new layout's views, as for the first one
        onViewCreated(view, null);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().setTitle("CKA - Home");

         frameLayout = new FrameLayout(getActivity());
         // The container is given only for layout parameters; attachToRoot is false since the view
         // goes into frameLayout instead.
         view=((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_my_courses,container,false);
        frameLayout.addView(view);
        return frameLayout;

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RLMyCourses=(RelativeLayout)view.findViewById(R.id.RLMyCourse);
        RLLogin=(RelativeLayout)view.findViewById(R.id.RLLogin);
        mSearchView=(SearchView)view.findViewById(R.id.searchView);
        lstMyCourses=(ExpandableListView)view.findViewById(R.id.lstMyCourse);
        // Reaches the SearchView's inner text field by its id so its text and hint colors can be
        // set.
        EditText et= (EditText) mSearchView.findViewById(R.id.search_src_text);
        et.setTextColor(getResources().getColor(R.color.searchview_text_color));
        et.setHintTextColor(getResources().getColor(R.color.searchview_hint_color));
        txtRollNo = (EditText)view.findViewById(R.id.txtRollNo);
        txtPwd = (EditText)view.findViewById(R.id.txtPassword);
        Button btnLogin = (Button)view.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(lbtnLoginNowListener);

        // set the indicator starting position from right
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Places the group arrow near the right edge, e.g. a 1080 px wide screen at density 3
        // gives 60 dp = 180 px and 5 dp = 15 px, so bounds 900 to 1065.
        lstMyCourses.setIndicatorBoundsRelative( width- GetPixelFromDips(60), width- GetPixelFromDips(5));

        lblColl=(TextView)view.findViewById(R.id.lblColl);
        lblForgotPassword=(TextView)view.findViewById(R.id.lblForgotPassword);
        lblForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity().getApplicationContext(), ForgotPasswordActivity.class);
                startActivity(myIntent);
            }
        });

        lblTrainingMethods=(TextView)view.findViewById(R.id.lblTrainngMethods);
        lblTrainingMethods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity().getApplicationContext(), IntroductionVideoActivity.class);
                startActivity(myIntent);
            }
        });

        lblWinITJobs=(TextView)view.findViewById(R.id.lblWinITJobs);
        lblWinITJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity().getApplicationContext(), WinItJobsActivity.class);
                startActivity(myIntent);
            }
        });

        lblRollNumber=(TextView)view.findViewById(R.id.lblRollNumber);
        lblRollNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity().getApplicationContext(), DescriptionActivity.class);
                startActivity(myIntent);
            }
        });


        // Created before the session check because both the login task and PopulateMyCourses read
        // and write it.
        sp=new ShrdPref(getActivity().getApplicationContext());

        session = new SessionManagement(getActivity().getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // A user counts as logged in only if the map is non-empty and its UserId parses to a
        // number above zero; otherwise the login form is shown.
        if(user.size()>0){
            int userId=Integer.valueOf(user.get("UserId"));
            if(userId>0){
                RLMyCourses.setVisibility(View.VISIBLE);
                RLLogin.setVisibility(View.GONE);
                // Also runs again after every configuration change, since onConfigurationChanged
                // calls this method.
                new LoadMyCourses().execute();
            }
            else{
                ShowLogin();
            }
        }
        else{
            ShowLogin();
        }
    }

    /**
     * Converts a dp value to pixels and rounds to nearest by adding 0.5 before truncating, e.g. 60
     * at density 2.625 gives 157.5 + 0.5 = 158.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Shows the login form in place of the course list.
     */
    private void ShowLogin(){
        RLMyCourses.setVisibility(View.GONE);
        RLLogin.setVisibility(View.VISIBLE);
    }

    /**
     * Validates the form, then logs in on a background thread and, on success, loads settings and
     * opens HomeActivity.
     */
    public View.OnClickListener lbtnLoginNowListener = new View.OnClickListener() {
        public void onClick(View v) {
            ArrayList<clsParameters> params = new ArrayList<clsParameters>();
            clsParameters param = new clsParameters();
            param.ParameterName = "RollNo";
            // The roll number sent is the label's text followed by the typed entry, e.g. a label
            // "X" and entry "42" send "X42".
            param.ParameterValue = lblColl.getText()+txtRollNo.getText().toString();
            params.add(param);
            param = new clsParameters();
            param.ParameterName = "Password";
            param.ParameterValue = txtPwd.getText().toString();
            params.add(param);
            boolean blnIsValid=true;

            // Roll number is checked first, so at most one field error is shown per click; the
            // trimmed value must be non-empty.
            if (txtRollNo.getText().toString().trim().equals("")) {
                txtRollNo.setError("Roll No. is required!");
                blnIsValid = false;
            } else if (txtPwd.getText().toString().trim().equals("")) {
                txtPwd.setError("Password is required!");
                blnIsValid=false;
            }

            if (blnIsValid) {
                // The login and the settings calls run off the main thread; the reply's toast on it.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... args) {
                        String strLoginDetails = objCRUD.GetScalar(NAMESPACE, "Login", REQURL, SOAP_ACTION+ "Login", params);
                        // A reply of "0" or an empty string is treated as a rejected login and
                        // only reported in onPostExecute.
                        if (!strLoginDetails.equals("0") && !strLoginDetails.equals("")){
                            JSONObject jsonObj;

                            // c_Student Table data
                            int StudentId = 0;
                            String StudentName="", StudentRollNo = "", Password = "";

                            //Parsing data

                            try {
                                jsonObj = new JSONObject(strLoginDetails);
                                JSONArray studentArray = jsonObj.optJSONArray("t_Student");
                                // Only the first student entry is read; an empty array makes
                                // getJSONObject throw JSONException, caught below, before any
                                // session is created.
                                for (int i = 0; i < 1; i++) {
                                     jsonObj = studentArray.getJSONObject(i);
                                     StudentId = jsonObj.getInt("StudentId");
                                     StudentName = jsonObj.getString("StudentName");
                                     StudentRollNo = jsonObj.getString("StudentRollNo");
                                     Password = jsonObj.getString("Password");

                                    // The session is stored before the settings calls, so a later
                                    // failure still leaves the user logged in.
                                    session.createLoginSession(StudentId, StudentName, StudentRollNo, Password,true);

                                    // A CourseId of "0" means a package login: IS_COURSE becomes
                                    // false and the package id is stored; otherwise the course id
                                    // goes into the same COURSE_PACKAGE_ID key with IS_COURSE
                                    // true.
                                    if(jsonObj.getString("CourseId").equals("0") || jsonObj.getString("CourseId") == null)
                                    {
                                        sp.setBoolean(ShrdPref.IS_COURSE,false);
                                        sp.setInt(ShrdPref.COURSE_PACKAGE_ID,Integer.parseInt(jsonObj.getString("CoursePackageId")));
                                    }
                                    else
                                    {
                                        sp.setBoolean(ShrdPref.IS_COURSE,true);
                                        sp.setInt(ShrdPref.COURSE_PACKAGE_ID,Integer.parseInt(jsonObj.getString("CourseId")));
                                    }

                                    // Seven settings calls follow in sequence, each with its own
                                    // empty parameter list, and each reply is stored in ShrdPref
                                    // under its own key.
                                    ArrayList<clsParameters> params1 = new ArrayList<clsParameters>();

                                    String strVPF = objCRUD.GetScalar(NAMESPACE, "GetVideoURLCloud", REQURL, SOAP_ACTION+ "GetVideoURLCloud", params1);
                                    sp.setString(ShrdPref.VIDEO_PLAY_FROM,strVPF);

                                    ArrayList<clsParameters> params2 = new ArrayList<clsParameters>();
                                    String strOdhamalVideo = objCRUD.GetScalar(NAMESPACE, "GetOdhamalVideoURL", REQURL, SOAP_ACTION+ "GetOdhamalVideoURL", params2);
                                    sp.setString(ShrdPref.ODHAMAL_VIDEO_URL,strOdhamalVideo);

                                    ArrayList<clsParameters> params3 = new ArrayList<clsParameters>();
                                    String strSpcOfferVideo = objCRUD.GetScalar(NAMESPACE, "GetSpecialOfferURL", REQURL, SOAP_ACTION+ "GetSpecialOfferURL", params3);
                                    sp.setString(ShrdPref.SPECIAL_OFFER_URL,strSpcOfferVideo);


                                    ArrayList<clsParameters> params4 = new ArrayList<clsParameters>();
                                    String strVisitsPerVideo = objCRUD.GetScalar(NAMESPACE, "GetVisitsPerVideo", REQURL, SOAP_ACTION+ "GetVisitsPerVideo", params4);
                                    sp.setInt(ShrdPref.VISIT_PER_VIDEO,strVisitsPerVideo);



                                    ArrayList<clsParameters> params5 = new ArrayList<clsParameters>();
                                    String strPreviewVideoPercentage = objCRUD.GetScalar(NAMESPACE, "GetPreviewVideoPercentage", REQURL, SOAP_ACTION+ "GetPreviewVideoPercentage", params5);
                                    sp.setInt(ShrdPref.PREVIWE_VIDEO_PERCENTAGE,strPreviewVideoPercentage);

                                    ArrayList<clsParameters> params6 = new ArrayList<clsParameters>();
                                    String strMinimumFreeVideoCount = objCRUD.GetScalar(NAMESPACE, "GetMinimumFreeVideoCount", REQURL, SOAP_ACTION+ "GetMinimumFreeVideoCount", params6);
                                    sp.setInt(ShrdPref.MINIMUM_FREE_VIDEO,strMinimumFreeVideoCount);

                                    ArrayList<clsParameters> params7 = new ArrayList<clsParameters>();
                                    String strMaximumFreeVideoCount = objCRUD.GetScalar(NAMESPACE, "GetMaximumFreeVideoCount", REQURL, SOAP_ACTION+ "GetMaximumFreeVideoCount", params7);
                                    sp.setInt(ShrdPref.MAXIMUM_FREE_VIDEO,strMaximumFreeVideoCount);

                                    // HomeActivity opens only after the session and all settings
                                    // replies have been stored.
                                    Intent myIntent = new Intent(getActivity().getApplicationContext(), HomeActivity.class);
                                    startActivity(myIntent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return strLoginDetails;
                    }

                    @Override
                    protected void onPostExecute(String strLoginDetails) {
                        // Only rejected logins are reported here; success is handled by the
                        // activity launch inside doInBackground.
                        if (strLoginDetails.equals("0") || strLoginDetails.equals("")){
                            Toast.makeText(getActivity().getApplicationContext(),"Invalid Roll No/Password!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        }
    };

    /**
     * Binds the static collections to the list, so it must run after PopulateMyCourses has filled
     * them.
     */
    private void LoadMyCoursesControls(){
        listAdapter = new CourseCategoryListAdapter(getActivity().getApplicationContext(),lstCourseCategory,lstOverAll);
        lstMyCourses.setAdapter(listAdapter);

        lstMyCourses.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false lets the list perform its default expand or collapse on a group
                // tap.
                return false;
            }

        });

        lstMyCourses.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // keep only the expanded group open
                int count = listAdapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (i != groupPosition)
                        lstMyCourses.collapseGroup(i);
                }
            }
        });

        // Filtering is driven by onQueryTextChange through setFilterText and clearTextFilter.
        lstMyCourses.setTextFilterEnabled(true);
        lstMyCourses.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                TextView txtCourseId = (TextView) v.findViewById(R.id.tvCourseCategoryCourseId);
                TextView txtCourse = (TextView) v.findViewById(R.id.tvCourseCategoryCourseTitle);

                // The course id is read back from the child row's own TextView, so the row must
                // show a numeric id there or parseInt throws.
                int iCourseId = Integer.parseInt(txtCourseId.getText().toString());
                String strCourseTitle = txtCourse.getText().toString();

                // The chosen course's title and id are stored for ChapterAndTopicActivity to pick
                // up after launch.
                sp.setString(ShrdPref.COURSE_PACKAGE_TITLE,strCourseTitle);
                sp.setInt(ShrdPref.CURRENT_COURSE_ID,iCourseId);



                Intent myIntent = new Intent(getActivity().getApplicationContext(), ChapterAndTopicActivity.class);
                startActivity(myIntent);

                // True marks the tap as consumed.
                return true;
            }


        });

        // The search box is wired last, once the adapter it filters exists.
        setupSearchView();

    }


    /**
     * Runs PopulateMyCourses off the main thread behind a progress dialog, then builds the list
     * controls on the main thread.
     */
    class LoadMyCourses extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Loading My Courses. Please wait...");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (pd != null) {
                pd.dismiss();
            }

            // Runs even when loading failed, binding whatever the static collections hold.
            LoadMyCoursesControls();

        }

        @Override
        protected Boolean doInBackground(String... aurl) {

            PopulateMyCourses();

            // Always true; onPostExecute ignores the result.
            return true;
        }
    }

    /**
     * Keeps the field expanded, sends text changes to this fragment and shows a submit button.
     */
    private void setupSearchView()
    {
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setQueryHint("Type Here to Filter Course");
    }


    @Override
    public boolean onQueryTextChange(String s) {
        // An empty query removes the filter so every course shows again.
        if (TextUtils.isEmpty(s)){
            lstMyCourses.clearTextFilter();
        } else {
            lstMyCourses.setFilterText(s);
        }
        return true;
    }

    private void PopulateMyCourses(){

        // Static collections are replaced rather than cleared, so each run starts from empty.
        lstOverAll=new HashMap<cCourseCategory, ArrayList<cCourse>>();
       ArrayList<cCourseCategory> lstCourseCategories=new ArrayList<cCourseCategory>();
        lstCourseCategory=new ArrayList<cCourseCategory>();
        lstCourse =new ArrayList<cCourse>();

        ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String, String>>();
        ArrayList<clsParameters> params;
        ArrayList<HashMap<String, String>> lstCourseList= new ArrayList<HashMap<String, String>>();

        try{

            //get Course Categories
            params=new ArrayList<clsParameters>();
            // Categories are fetched first; the course call below reuses this same parameter list.
            jsonString = objCRUD.GetScalar(NAMESPACE, "GetCourseCategory", REQURL, SOAP_ACTION+ "GetCourseCategory", params);
            if(jsonString.equals("0") || jsonString.equals("")){
                // Visibility changes are posted to the list because this method runs on a
                // background thread; a "0" or empty reply hides the list and leaves the category
                // list empty.
                lstMyCourses.post(() -> lstMyCourses.setVisibility(View.GONE));
            }else{
                lstMyCourses.post(() -> lstMyCourses.setVisibility(View.VISIBLE));
                list = JSONCourseCategory.newInstance().GetJSONOrderList(jsonString, "CourseCategory");
            }

            //Populate Courses
            if(!sp.getBoolean(ShrdPref.IS_COURSE)) {
                clsParameters param = new clsParameters();
                param.ParameterName = "CoursePackageId";
                param.ParameterValue = String.valueOf(sp.getInt(ShrdPref.COURSE_PACKAGE_ID));
                // The shared list was empty for the category call, so this call sends just this
                // one parameter.
                params.add(param);

                jsonString = objCRUD.GetScalar(NAMESPACE, "GetPackageCourses", REQURL, SOAP_ACTION + "GetPackageCourses", params);
            }else {
                clsParameters param=new clsParameters();
                param.ParameterName="CourseId";
                param.ParameterValue=String.valueOf(sp.getInt(ShrdPref.COURSE_PACKAGE_ID));
                params.add(param);

                jsonString = objCRUD.GetScalar(NAMESPACE, "GetCKACourse", REQURL, SOAP_ACTION + "GetCKACourse", params);
                // If the first course service returns "0" or empty, a second service is tried with
                // the same parameter.
                if(jsonString.equals("0") || jsonString.equals("")) {
                    jsonString = objCRUD.GetScalar(NAMESPACE, "GetCKACourseBygCourseId", REQURL, SOAP_ACTION + "GetCKACourseBygCourseId", params);
                }
            }
            // The key holding the course rows differs by branch: "PackageCourses" for packages,
            // "t_Course" for single courses.
            if(!sp.getBoolean(ShrdPref.IS_COURSE)) {
                lstCourseList = JSONCourse.newInstance().GetJSONOrderList(jsonString, "PackageCourses");
            }else
            {
                lstCourseList = JSONCourse.newInstance().GetJSONOrderList(jsonString, "t_Course");

            }

            //populate Course Category List
            for(int i=0;i<list.size();i++) {
                int iCourseCategoryId = Integer.parseInt(list.get(i).get(DBData.COURSE_CATEGORY_COLUMN_COURSE_CATEGORY_ID));
                String strCourseCategory = list.get(i).get(DBData.COURSE_CATEGORY_COLUMN_COURSE_CATEGORY);
                cCourseCategory CourseCategory=new cCourseCategory(iCourseCategoryId,strCourseCategory);

                //populate Course List
                ArrayList<cCourse> lstCourse1=new ArrayList<cCourse>();
                for(int j=0;j<lstCourseList.size();j++) {
                    if(iCourseCategoryId==Integer.parseInt(lstCourseList.get(j).get(DBData.COURSE_CATEGORY_COLUMN_COURSE_CATEGORY_ID))){

                        int iCourseId=Integer.parseInt(lstCourseList.get(j).get(DBData.COURSE_COLUMN_COURSE_ID));
                        String strCourse=lstCourseList.get(j).get(DBData.COURSE_COLUMN_COURSE_TITLE);
                        cCourse Course=new cCourse(iCourseCategoryId,iCourseId,strCourse);
                        lstCourse1.add(Course);
                        // Every matched course is also appended to the flat lstCourse list.
                        lstCourse.add(Course);
                    }
                }
                // Categories with no matching course are left out of both the group list and the
                // map.
                if(lstCourse1.size() > 0) {
                    lstCourseCategory.add(CourseCategory);
                    lstOverAll.put(CourseCategory, lstCourse1);
                }
            }

        }catch(Exception ex){
            Log.e("Error :", ex.toString());
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // False leaves the submit to the SearchView's default handling; filtering already happens
        // as the text changes.
        return false;
    }

}
