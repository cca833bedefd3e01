/*
 * Lets a signed-in user change their password. The layout is inflated into a FrameLayout that the
 * fragment owns, so a configuration change can swap in a fresh layout without recreating the
 * fragment, and onViewCreated then binds the three fields and the button to whichever layout is
 * current. On a click the input is checked locally, and the current password is compared with the
 * one SessionManagement holds. The new password and the user id are then sent to a SOAP service on
 * a background task. A successful reply clears the form and logs the user out.
 */
package in.branoza.cka.Fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import in.branoza.cka.ClassProperty.cCourse;
import in.branoza.cka.ClassProperty.cCourseCategory;
import in.branoza.cka.ClassProperty.clsParameters;
import in.branoza.cka.CommonFiles.CRUDProcess;
import in.branoza.cka.CommonFiles.CourseCategoryListAdapter;
import in.branoza.cka.CommonFiles.SessionManagement;
import in.branoza.cka.CommonFiles.ShrdPref;
import in.branoza.cka.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentChangePassword extends Fragment
{
    Button btnCPChangePWD;
    public FrameLayout frameLayout;
    CourseCategoryListAdapter listAdapter;
    public static HashMap<cCourseCategory, ArrayList<cCourse>> lstOverAll;
    public static ArrayList<cCourseCategory> lstCourseCategory;
    public static ArrayList<cCourse> lstCourse;
    private static final String NAMESPACE = "http://ws.service.example/WS/";
    private static final String REQURL = "https://ws.service.example/WS/CKAAppService.svc";
    private String jsonString;
    /**
     * Prefix only: the operation name is appended at the call site, so the action sent for the
     * ChangePassword call is this value plus "ChangePassword".
     */
    final String SOAP_ACTION = "http://ws.service.example/WS/ICKAAppService/";
    final CRUDProcess objCRUD = new CRUDProcess();
    ArrayList<HashMap<String, String>> list;
    //SessionManager
    SessionManagement session;
    ShrdPref sp;

    public View view;
    EditText txtCPCurrentPWD, txtCPNewPWD, txtCPRePWD;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The old layout must go first, or the new one would stack on top of it inside the same
        // frame.
        frameLayout.removeAllViews();
        view = null;
        // With no parent passed, the root's layout attributes from the XML are not applied here,
        // unlike the inflate in onCreateView.
        view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.fragment_change_password, null);
        frameLayout.addView(view);
        // binds the new layout's fields and button, as for the first one
        onViewCreated(view, null);
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        getActivity().setTitle("Change Password");
        frameLayout = new FrameLayout(this.getActivity());

        // Passing container with attachToRoot false keeps the XML layout parameters, while the
        // view itself goes into frameLayout, which is what the system attaches.
        this.view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.fragment_change_password, container, false);
        frameLayout.addView(view);
        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        sp =new ShrdPref(this.getActivity().getApplicationContext());
        session =new SessionManagement(getActivity().getApplicationContext());

        txtCPCurrentPWD = (EditText) view.findViewById(R.id.txtCPCurrentPWD);
        txtCPNewPWD = (EditText) view.findViewById(R.id.txtCPNewPWD);
        txtCPRePWD = (EditText) view.findViewById(R.id.txtCPRePWD);

        btnCPChangePWD = (Button) view.findViewById(R.id.btnCPChangePassword);

        btnCPChangePWD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three checks run instead of stopping at the first, so every empty field
                // shows its own error at once; text made only of spaces counts as empty because of
                // trim.
                Boolean valid = true;

                if(txtCPCurrentPWD.getText().toString().trim().equals(""))
                {
                    txtCPCurrentPWD.setError("Current Password is required!");
                    valid = false;
                }
                if(txtCPNewPWD.getText().toString().trim().equals("") )
                {
                    txtCPNewPWD.setError("New Password is required!");
                    valid = false;
                }
                if(txtCPRePWD.getText().toString().trim().equals(""))
                {
                    txtCPRePWD.setError("Re-Enter Password is required!");
                    valid = false;
                }
                if (valid)
                {
                    // Read fresh on each click so the check below compares against the password
                    // stored now in the session, under the keys "UserId" and "Password".
                    session =new SessionManagement(getActivity().getApplicationContext());
                    HashMap<String,String> details = session.getUserDetails();
                    String uid = details.get("UserId");
                    String pwd = details.get("Password");
                    // The typed text is not trimmed here, so leading or trailing spaces count as
                    // part of the password.
                    if(SessionManagement.isPassword(txtCPCurrentPWD.getText().toString(), pwd))
                    {
                        // Exact, untrimmed match: "abc" and "abc " are treated as different and
                        // take the mismatch branch.
                        if (txtCPNewPWD.getText().toString().equals(txtCPRePWD.getText().toString())) {
                            String newPWD = txtCPNewPWD.getText().toString();

                            // Sent as an ordered list of name/value pairs, StudentId first and
                            // NewPWD second, which GetScalar receives together with the operation
                            // name.
                            ArrayList<clsParameters> paramList = new ArrayList<clsParameters>();
                            clsParameters obj = new clsParameters();
                            obj.ParameterName = "StudentId";
                            obj.ParameterValue = uid;
                            paramList.add(obj);

                            obj = new clsParameters();
                            obj.ParameterName = "NewPWD";
                            obj.ParameterValue = newPWD;
                            paramList.add(obj);

                            //call web service, off the main thread; the reply is handled on it
                            new AsyncTask<Void, Void, String>() {
                                @Override
                                protected String doInBackground(Void... params) {
                                    // Runs on the background thread; the single string GetScalar
                                    // returns is passed to onPostExecute as its argument.
                                    return objCRUD.GetScalar(NAMESPACE, "ChangePassword", REQURL, SOAP_ACTION + "ChangePassword",
                                            paramList);
                                }

                                @Override
                                protected void onPostExecute(String jsonString) {
                                    // A reply of "0", an empty reply or "Failed" is a failure; any
                                    // other string counts as success. Both branches clear all
                                    // three fields before showing their message.
                                    if (jsonString.equals("0") || jsonString.equals("") || jsonString.equals("Failed")) {
                                           txtCPNewPWD.setText("");
                                           txtCPCurrentPWD.setText("");
                                           txtCPRePWD.setText("");
                                            Toast.makeText(getActivity().getApplicationContext(),
                                                    "Change Password Failed. Try again later.", Toast.LENGTH_SHORT).show();

                                    } else {
                                           txtCPNewPWD.setText("");
                                           txtCPCurrentPWD.setText("");
                                           txtCPRePWD.setText("");
                                            Toast.makeText(getActivity().getApplicationContext(),
                                                    "Your password changed successfully. Try to login with new password.", Toast.LENGTH_SHORT).show();

                                            // Ends the session after a successful change, so the
                                            // next login has to use the new password, as the
                                            // message says.
                                            session.logoutUser();
                                    }
                                }
                            }.execute();

                        }
                        else
                        {
                            // Keeps the new password but clears the re-entry, so only the
                            // confirmation has to be typed again.
                            txtCPNewPWD.setError("New Passwords do not match!");
                            txtCPRePWD.setText("");
                        }
                    }
                    else
                    {
                        // The fields keep their text here, so the user can correct the current
                        // password without retyping the new ones.
                        txtCPCurrentPWD.setError("Current password is invalid!");
                    }

                }
            }
        });
           }

}
