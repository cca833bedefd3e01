/*
 * Shows a course catalogue in one of two modes picked by a radio group: courses grouped under
 * expandable category headers, or a flat list of popular courses. Each mode runs an AsyncTask that
 * shows a blocking progress dialog, calls a SOAP service through CRUDProcess.GetScalar on a
 * background thread, and parses the JSON replies into fields. Back on the UI thread it builds the
 * adapter and click listeners from those fields. Tapping a course stores its title and id in
 * ShrdPref and opens ChapterAndTopicActivity, and one SearchView filters whichever list is
 * visible.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import in.branoza.cka.ChapterAndTopicActivity;
import in.branoza.cka.ClassProperty.cCourse;
import in.branoza.cka.ClassProperty.cCourseCategory;
import in.branoza.cka.ClassProperty.clsParameters;
import in.branoza.cka.CommonFiles.CRUDProcess;
import in.branoza.cka.CommonFiles.CourseCategoryListAdapter;
import in.branoza.cka.CommonFiles.DBData;
import in.branoza.cka.CommonFiles.SessionManagement;
import in.branoza.cka.CommonFiles.ShrdPref;
import in.branoza.cka.JSONFiles.JSONCourse;
import in.branoza.cka.JSONFiles.JSONCourseCategory;
import in.branoza.cka.JSONFiles.JSONPopularCourse;
import in.branoza.cka.ListViewPopularCourse;
import in.branoza.cka.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment is its own search listener; setupSearchView registers it after either list has
 * loaded.
 */
public class FragmentAllCourses  extends Fragment implements SearchView.OnQueryTextListener{

    private static final String NAMESPACE = "http://cka.service.example/WS/";
    private static final String REQURL = "https://cka.service.example/WS/CKAAppService.svc";
    /**
     * Only a prefix: each call appends the operation name, for example SOAP_ACTION +
     * "GetCourseCategory".
     */
    final String SOAP_ACTION = "http://cka.service.example/WS/ICKAAppService/";

    /**
     * Maps each category to its courses. It is static, so the class holds it rather than one
     * instance, and each PopulateAllCourses run replaces it; a category with no matching course is
     * never a key.
     */
    public static HashMap<cCourseCategory, ArrayList<cCourse>> lstOverAll;
    /**
     * Gives the adapter a fixed group order, since the HashMap above has none; it holds exactly
     * the keys put into lstOverAll, in the order the service returned them.
     */
    public static ArrayList<cCourseCategory> lstCourseCategory;
    /**
     * Flat list of every course that matched some category, across all groups.
     */
    public static ArrayList<cCourse> lstCourse;
    SessionManagement session;

    ExpandableListView lstCategorywiseCourse;
    ListView lstPopularCourse;
    SearchView mSearchView;

    ShrdPref sp;

    /**
     * Shared by both loading tasks; each onPreExecute replaces it with a new dialog before showing
     * it.
     */
    private ProgressDialog pd = null;
    /**
     * Reused for each service reply in turn, so it only holds the latest response.
     */
    private String jsonString;
    CourseCategoryListAdapter listAdapter;
    final CRUDProcess objCRUD = new CRUDProcess();

    ListViewPopularCourse mPopularCourseAdapter;
    /**
     * Popular-course rows: set by PopulatePopularCourses and read by LoadListView and the
     * popular-list click handler.
     */
    ArrayList<HashMap<String, String>> list;

    /**
     * Outer container returned to the system, so onConfigurationChanged can swap the inner layout
     * without recreating the fragment.
     */
    public FrameLayout frameLayout;
    public View view;

    /**
     * Swaps in a freshly inflated layout for the new configuration; because onViewCreated runs
     * again, the view fields are rebound and LoadAllCourses starts again, so the screen comes back
     * in all-courses mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){

        frameLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_all_courses, null);
        frameLayout.addView(view);
        // binds the new layout's views, as for the first one
        onViewCreated(view, null);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Wraps the inflated layout in a FrameLayout; attachToRoot is false because the view is added
     * to the frame by hand, not to container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle("CKA - Home");

        // Retrieve information inflater for the layout
        frameLayout = new FrameLayout(getActivity());
        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflator.inflate(R.layout.fragment_all_courses, container, false);
        frameLayout.addView(view);
        return frameLayout;
    }

    /**
     * On the first call the view passed in is the FrameLayout from onCreateView; on a
     * configuration change it is the inner layout. findViewById searches descendants, so both
     * work.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sp = new ShrdPref(getActivity().getApplicationContext());
        mSearchView = (SearchView) view.findViewById(R.id.searchView);
        // The inner EditText is reached by the appcompat id so its text and hint colours can be
        // set.
        EditText searchEditText = (EditText) mSearchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.searchview_text_color));
        searchEditText.setHintTextColor(getResources().getColor(R.color.searchview_hint_color));

        RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.RGroup);

        lstCategorywiseCourse = (ExpandableListView) view.findViewById(R.id.lstCategorywiseCourse);
        lstPopularCourse = (ListView)view.findViewById(R.id.lstPopularCourses);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // Moves the group indicator to the right edge, from 60 dp to 5 dp in from it; on a 1080 px
        // wide screen at density 3.0 the bounds are 900 to 1065.
        lstCategorywiseCourse.setIndicatorBoundsRelative(width - GetPixelFromDips(60), width - GetPixelFromDips(5));
        lstCategorywiseCourse.setVisibility(View.VISIBLE);
        lstPopularCourse.setVisibility(View.GONE);

        // Starts in all-courses mode, matching the visibility set just above.
        new LoadAllCourses().execute();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Each case sets visibility first, which is what onQueryTextChange uses to pick
                // the list to filter, and then fetches that list from the service again.
                switch (checkedId) {
                    case R.id.rbtnAll:

                        lstCategorywiseCourse.setVisibility(View.VISIBLE);
                        lstPopularCourse.setVisibility(View.GONE);
                        new LoadAllCourses().execute();
                        break;

                    case R.id.rbtnMostPopular:
                        lstCategorywiseCourse.setVisibility(View.GONE);
                        lstPopularCourse.setVisibility(View.VISIBLE);
                        new LoadPopularCourses().execute();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before the int cast truncates; 5 dp
     * at density 1.5 gives 7.5 + 0.5 = 8.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Builds the popular-course adapter over list, so it must run after PopulatePopularCourses has
     * filled list.
     */
    private void LoadListView(){


        mPopularCourseAdapter = new ListViewPopularCourse(getActivity(),list);
    }

    private void LoadAllCoursesControls() {
        // The task can finish after the fragment has left its activity; then getActivity is null
        // and nothing is built.
        if (getActivity() != null)
        {
            // Takes both the ordered category list and the map, so group positions follow
            // lstCourseCategory and children come from lstOverAll.
            listAdapter = new CourseCategoryListAdapter(getActivity().getApplicationContext(), lstCourseCategory, lstOverAll);

            // setting list adapter
            lstCategorywiseCourse.setAdapter(listAdapter);


            // Listview Group click listener
            lstCategorywiseCourse.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent,
                                            View v, int groupPosition, long id) {
                    // Returning false leaves the click unhandled, so the list's own expand and
                    // collapse still run.
                    return false;
                }
            });

            // Listview Group expanded listener: keep only one group open
            lstCategorywiseCourse.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {

                    // The count comes from the adapter, so it covers only categories that received
                    // at least one course.
                    int count = listAdapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        if (i != groupPosition)
                        {
                            lstCategorywiseCourse.collapseGroup(i);
                        }
                    }
                }
            });

            // Needed for the setFilterText and clearTextFilter calls made from onQueryTextChange.
            lstCategorywiseCourse.setTextFilterEnabled(true);
            lstCategorywiseCourse.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    // Getting course id from the list
                    TextView txtId = (TextView) v.findViewById(R.id.tvCourseCategoryCourseId);
                    TextView txtTitle = (TextView) v.findViewById(R.id.tvCourseCategoryCourseTitle);

                    // The id is read back from the row's TextView text, so parseInt throws if that
                    // text is not an integer.
                    int nCourseId = Integer.parseInt(txtId.getText().toString());
                    String sTitle = txtTitle.getText().toString();

                    // Passing back with values
                    sp.setString(ShrdPref.COURSE_PACKAGE_TITLE,sTitle);
                    // Both values are written before the activity starts, so they are already in
                    // ShrdPref when ChapterAndTopicActivity opens.
                    sp.setInt(ShrdPref.CURRENT_COURSE_ID,nCourseId);
                    startActivity(new Intent(getActivity().getApplicationContext(), ChapterAndTopicActivity.class));
                    // True marks the child click as handled.
                    return true;
                }


            });

            // Runs on every load, so the same listener and settings are applied again each time.
            setupSearchView();
        }
    }

    /**
     * Builds the popular list's adapter and listeners once PopulatePopularCourses has filled list.
     */
    private void LoadPopularCourseControls(){


        LoadListView();

        // Highlights the row whose index is stored under CURRENT_COURSE_INDEX.
        mPopularCourseAdapter.setSelectedItem(sp.getInt(ShrdPref.CURRENT_COURSE_INDEX));
        lstPopularCourse.setAdapter(mPopularCourseAdapter);
        lstPopularCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A new adapter over the same list is set before the row is read; the view passed
                // in is still the clicked row, so its id and title text remain readable.
                mPopularCourseAdapter = new ListViewPopularCourse(getActivity(),list);
                lstPopularCourse.setAdapter(mPopularCourseAdapter);

                TextView txtId = (TextView) view.findViewById(R.id.lblPopularCourseId);
                TextView txtTitle = (TextView) view.findViewById(R.id.lblPopularCourseTitle);


                // As in the category list, the id comes from the row text and parseInt throws on
                // non-numeric text.
                int nCourseId = Integer.parseInt(txtId.getText().toString());
                String sTitle = txtTitle.getText().toString();

                // Passing back with values
                sp.setString(ShrdPref.COURSE_PACKAGE_TITLE,sTitle);
                sp.setInt(ShrdPref.CURRENT_COURSE_ID,nCourseId);
                startActivity(new Intent(getActivity().getApplicationContext(), ChapterAndTopicActivity.class));
            }
        });

        lstPopularCourse.setTextFilterEnabled(true);
        setupSearchView();
    }

    /**
     * Not iconified, so the query field shows open; the submit button is shown, but
     * onQueryTextSubmit does no filtering.
     */
    private void setupSearchView() {

        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setQueryHint("Type Here to Filter Courses");
    }

    /**
     * Picks the target by the category list's visibility: when it is not visible, the popular list
     * is filtered. Empty text clears the filter instead of filtering on an empty string.
     */
    @Override
    public boolean onQueryTextChange(String newText) {


        if (TextUtils.isEmpty(newText)) {
            if(lstCategorywiseCourse.getVisibility()==View.VISIBLE)
            {
                lstCategorywiseCourse.clearTextFilter();
            }
            else
            {
                lstPopularCourse.clearTextFilter();
            }
        } else {
            if(lstCategorywiseCourse.getVisibility()==View.VISIBLE)
            {
                lstCategorywiseCourse.setFilterText(newText);
            }
            else
            {
                lstPopularCourse.setFilterText(newText);
            }
        }
        // True tells the SearchView the change was handled here.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // False lets the SearchView's default submit handling run; filtering has already happened
        // on each keystroke.
        return false;
    }

    /**
     * Grouped-course loader: onPreExecute and onPostExecute run on the UI thread, doInBackground
     * on a worker thread.
     */
    class LoadAllCourses extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Loading All Courses. Please wait...");
            pd.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss the dialog while the fetch runs.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (pd != null) {
                pd.dismiss();
            }

            // Runs even when the fetch failed, since PopulateAllCourses catches its own
            // exceptions; the adapter is then built from whatever lists were filled.
            LoadAllCoursesControls();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            PopulateAllCourses();

            // Always true; onPostExecute does not read the result.
            return true;
        }
    }

    /**
     * Runs on the worker thread, so every visibility change is posted to the list view to run on
     * the UI thread. The three fields are replaced first, so a failed call leaves empty lists
     * rather than the previous ones.
     */
    private void PopulateAllCourses() {


        lstOverAll = new HashMap<cCourseCategory, ArrayList<cCourse>>();

        ArrayList<HashMap<String, String>> lstCourseCategoryJSON = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> GetAllCourses = new ArrayList<HashMap<String, String>>();

        lstCourseCategory = new ArrayList<cCourseCategory>();
        lstCourse = new ArrayList<cCourse>();

        try
        {
            // Course Category
            ArrayList<clsParameters> listCourseCategory = new ArrayList<clsParameters>();
            // The parameter list is empty for this call; the same list object then gains two
            // parameters for the next call.
            jsonString = objCRUD.GetScalar(NAMESPACE, "GetCourseCategory", REQURL, SOAP_ACTION + "GetCourseCategory", listCourseCategory);

            // A reply of "0" or an empty string is treated as no data, and the grouped list is
            // hidden.
            if (jsonString.equals("0") || jsonString.equals(""))
            {
                lstCategorywiseCourse.post(() -> lstCategorywiseCourse.setVisibility(View.GONE));
            }
            else
            {
                lstCategorywiseCourse.post(() -> lstCategorywiseCourse.setVisibility(View.VISIBLE));
                // Yields one map per row, keyed by the DBData column names read below.
                lstCourseCategoryJSON = JSONCourseCategory.newInstance().GetJSONOrderList(jsonString, "CourseCategory");
            }

            // Course Category wise Course
            clsParameters clsP1 = new clsParameters();
            clsP1.ParameterName = "CourseCategoryId";
            clsP1.ParameterValue = "0";

            listCourseCategory.add(clsP1);

            clsParameters clsP2 = new clsParameters();
            clsP2.ParameterName = "CourseId";
            clsP2.ParameterValue = "0";

            listCourseCategory.add(clsP2);

            jsonString = objCRUD.GetScalar(NAMESPACE, "GetCategorywiseCourses", REQURL, SOAP_ACTION + "GetCategorywiseCourses", listCourseCategory);

            if (jsonString.equals("0") || jsonString.equals(""))
            {
                lstCategorywiseCourse.post(() -> lstCategorywiseCourse.setVisibility(View.GONE));
            }
            else
            {
                lstCategorywiseCourse.post(() -> lstCategorywiseCourse.setVisibility(View.VISIBLE));

                GetAllCourses = JSONCourse.newInstance().GetJSONOrderList(jsonString,"CategorywiseCourses");
            }

            // Creating Lists for Categorywiseing
            for (int i = 0; i < lstCourseCategoryJSON.size(); i++)
            {
                int nCourseCategoryId = Integer.parseInt(lstCourseCategoryJSON.get(i).get(DBData.COURSE_CATEGORY_COLUMN_COURSE_CATEGORY_ID));
                String sCourseCategory = lstCourseCategoryJSON.get(i).get(DBData.COURSE_CATEGORY_COLUMN_COURSE_CATEGORY);

                cCourseCategory objCourseCategory = new cCourseCategory(nCourseCategoryId,sCourseCategory);

                ArrayList<cCourse> lstcCourse = new ArrayList<cCourse>();

                for (int j = 0; j < GetAllCourses.size(); j++)
                {
                    if (nCourseCategoryId == Integer.parseInt(GetAllCourses.get(j).get(DBData.COURSE_CATEGORY_COLUMN_COURSE_CATEGORY_ID)))
                    {
                        int nCourseId = Integer.parseInt(GetAllCourses.get(j).get(DBData.COURSE_COLUMN_COURSE_ID));
                        String sCourseTitle = GetAllCourses.get(j).get(DBData.COURSE_COLUMN_COURSE_TITLE);

                        cCourse objCourse = new cCourse(nCourseCategoryId,nCourseId,sCourseTitle);
                        lstcCourse.add(objCourse);
                        lstCourse.add(objCourse);
                    }
                }

                // Adding to both collections only here keeps the group list and the map keys in
                // step for the adapter.
                if(lstcCourse.size() > 0)
                {
                    lstCourseCategory.add(objCourseCategory);
                    lstOverAll.put(objCourseCategory, lstcCourse);
                }
            }

            // Getting Cloud URL
            ArrayList<clsParameters> lstCloudURL = new ArrayList<clsParameters>();
            // This reply and the ones below are stored as they arrive, with no check for "0" or an
            // empty string.
            jsonString = objCRUD.GetScalar(NAMESPACE, "GetVideoURLCloud", REQURL, SOAP_ACTION + "GetVideoURLCloud", lstCloudURL);
            sp.setString(ShrdPref.VIDEO_PLAY_FROM,jsonString);


            // Getting Odhamal Video URL

            ArrayList<clsParameters> lstOdhamalVideoURL = new ArrayList<clsParameters>();
            jsonString = objCRUD.GetScalar(NAMESPACE, "GetOdhamalVideoURL", REQURL, SOAP_ACTION + "GetOdhamalVideoURL", lstOdhamalVideoURL);
            sp.setString(ShrdPref.ODHAMAL_VIDEO_URL,jsonString);


            // Getting Special Offer URL

            ArrayList<clsParameters> lstSpecialOfferUrl = new ArrayList<clsParameters>();
            jsonString = objCRUD.GetScalar(NAMESPACE, "GetSpecialOfferURL", REQURL, SOAP_ACTION + "GetSpecialOfferURL", lstSpecialOfferUrl);
            sp.setString(ShrdPref.SPECIAL_OFFER_URL,jsonString);

            // Getting Visits per video
            ArrayList<clsParameters> lstParametersVisitsPerVideo = new ArrayList<clsParameters>();
            jsonString = objCRUD.GetScalar(NAMESPACE, "GetVisitsPerVideo", REQURL, SOAP_ACTION + "GetVisitsPerVideo", lstParametersVisitsPerVideo);
            // These four settings are passed to setInt as the raw response strings.
            sp.setInt(ShrdPref.VISIT_PER_VIDEO, jsonString);

            // Getting Preview Video Percentage
            ArrayList<clsParameters> lstParametersPreviewPercent = new ArrayList<clsParameters>();
            jsonString = objCRUD.GetScalar(NAMESPACE, "GetPreviewVideoPercentage", REQURL, SOAP_ACTION + "GetPreviewVideoPercentage", lstParametersPreviewPercent);
            sp.setInt(ShrdPref.PREVIWE_VIDEO_PERCENTAGE, jsonString);

            // Getting Minimum free video count
            ArrayList<clsParameters> lstParametersMinimumFreeVideo = new ArrayList<clsParameters>();
            jsonString = objCRUD.GetScalar(NAMESPACE, "GetMinimumFreeVideoCount", REQURL, SOAP_ACTION + "GetMinimumFreeVideoCount", lstParametersMinimumFreeVideo);
            sp.setInt(ShrdPref.MINIMUM_FREE_VIDEO, jsonString);

            // Getting Maximum free video count
            ArrayList<clsParameters> lstParametersMaximumFreeVideo = new ArrayList<clsParameters>();
            jsonString = objCRUD.GetScalar(NAMESPACE, "GetMaximumFreeVideoCount", REQURL, SOAP_ACTION + "GetMaximumFreeVideoCount", lstParametersMaximumFreeVideo);
            sp.setInt(ShrdPref.MAXIMUM_FREE_VIDEO, jsonString);

        }
        catch (Exception e) {

            Log.e("Error :", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Popular-course loader with the same UI-thread and worker-thread split and the same dialog
     * handling as LoadAllCourses.
     */
    class LoadPopularCourses extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Loading Popular Courses. Please wait...");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (pd != null) {
                pd.dismiss();
            }

            // Runs even after a failed fetch; list then holds the empty list set at the start of
            // PopulatePopularCourses.
            LoadPopularCourseControls();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            PopulatePopularCourses();

            return true;
        }
    }

    /**
     * Replaces list first, so a failure leaves an empty list rather than the previous rows; rows
     * are read from the JSON under "t_MostPopular".
     */
    private void PopulatePopularCourses() {

        list = new ArrayList<HashMap<String, String>>();
        try {

            ArrayList<clsParameters> lstMostPopularCourses = new ArrayList<clsParameters>();
            jsonString = objCRUD.GetScalar(NAMESPACE, "GetPopularCourses", REQURL, SOAP_ACTION + "GetPopularCourses", lstMostPopularCourses);

            // As for categories, "0" or an empty reply hides the popular list, and the hide is
            // posted to the UI thread.
            if (jsonString.equals("0") || jsonString.equals(""))
            {
                lstPopularCourse.post(() -> lstPopularCourse.setVisibility(View.GONE));
            }
            else
            {
                lstPopularCourse.post(() -> lstPopularCourse.setVisibility(View.VISIBLE));
                list = JSONPopularCourse.newInstance().GetJSONOrderList(jsonString, "t_MostPopular");
            }

        } catch (Exception e) {

            Log.e("Error - Popular:", e.toString());
            e.printStackTrace();
        }
    }
}
