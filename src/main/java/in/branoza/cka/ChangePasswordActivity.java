/*
 * Lets a logged-in user change their password through a SOAP service. onCreate loads the session's
 * user details and wires the button. A click validates the three fields and checks the typed
 * current password against the one held in the session. It then confirms the two new entries match
 * and sends the user id and new password to the ChangePassword operation on a background task. A
 * successful reply clears the fields and logs the user out, and the options menu offers a
 * confirmed logout and a store page for rating the app.
 */
package in.branoza.cka;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.branoza.cka.ClassProperty.clsParameters;
import in.branoza.cka.CommonFiles.CRUDProcess;
import in.branoza.cka.CommonFiles.SessionManagement;
import in.branoza.cka.CommonFiles.ShrdPref;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangePasswordActivity extends AppCompatActivity {
    EditText txtCurrentPWD,txtNewPWD,txtRePWD;
    Button btnChangePWD;
    ShrdPref sp;
    SessionManagement session;
    HashMap<String, String> user;
    private String jsonString;
    /**
     * Prefix only; the operation name is appended at call time, giving the prefix followed by
     * "ChangePassword".
     */
    final String SOAP_ACTION = "http://service.example/WS/ICKAAppService/";
    private static final String NAMESPACE="http://service.example/WS/";
    private static final String REQURL="https://service.example/WS/CKAAppService.svc";

    final CRUDProcess objCRUD = new CRUDProcess();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        getResources().getString(R.string.app_name_title);
        setTitle("Change Password");

        sp=new ShrdPref(this);
        session=new SessionManagement(getApplicationContext());
        user=session.getUserDetails();
        // The login screen is started, but the rest of onCreate still runs and this activity stays
        // open.
        if(!session.isLoggedIn())
            startActivity(new Intent(getApplicationContext(),LoginActivity.class));


        txtCurrentPWD=(EditText)findViewById(R.id.txtCurrentPWD);
        txtNewPWD=(EditText)findViewById(R.id.txtNewPWD);
        txtRePWD=(EditText)findViewById(R.id.txtRePWD);

        btnChangePWD=(Button)findViewById(R.id.btnChangePassword);

        btnChangePWD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every check runs even after one fails, so each empty field shows its own error
                // at once.
                boolean fValid= true;

                // Trimming makes a whitespace-only entry count as empty; the later comparisons use
                // the untrimmed text.
                if(txtCurrentPWD.getText().toString().trim().equals("")){
                    txtCurrentPWD.setError("Current Password is required!");
                    fValid=false;
                }
                if(txtNewPWD.getText().toString().trim().equals("")){
                    txtNewPWD.setError("New Password is required!");
                    fValid=false;
                }
                if(txtRePWD.getText().toString().trim().equals("")){
                    txtRePWD.setError("Re-Enter Password is required!");
                    fValid=false;
                }
                if(fValid){
                    String uid,curPWD,newPWD;
                    // Session details are re-read at click time, so the stored password reflects
                    // the current session.
                    session=new SessionManagement(getApplicationContext());
                    user=session.getUserDetails();
                    uid=user.get("UserId");
                    curPWD = user.get("Password");
                    // The current password is verified locally against the session's stored value
                    // before any network call is made.
                    if(SessionManagement.isPassword(txtCurrentPWD.getText().toString(), curPWD)){
                        // This is an exact, case-sensitive comparison of the raw text, so trailing
                        // spaces count.
                        if(txtNewPWD.getText().toString().equals(txtRePWD.getText().toString())) {
                            newPWD=txtNewPWD.getText().toString();

                            // Two named values, StudentId then NewPWD, are passed to GetScalar in
                            // this order.
                            ArrayList<clsParameters> OrdLst = new ArrayList<clsParameters>();
                            clsParameters objCls = new clsParameters();
                            objCls.ParameterName = "StudentId";
                            objCls.ParameterValue = uid;
                            OrdLst.add(objCls);
                            objCls = new clsParameters();
                            objCls.ParameterName = "NewPWD";
                            objCls.ParameterValue = newPWD;
                            OrdLst.add(objCls);
                            // The service is called off the main thread; its reply is handled on it.
                            new AsyncTask<Void, Void, String>() {
                                @Override
                                protected String doInBackground(Void... params) {
                                    // GetScalar receives the namespace, the operation name, the
                                    // endpoint URL and the full SOAP action.
                                    return objCRUD.GetScalar(NAMESPACE,"ChangePassword",REQURL, SOAP_ACTION+"ChangePassword", OrdLst);
                                }

                                @Override
                                protected void onPostExecute(String jsonString) {
                                    // Any reply other than "0", an empty string or "Failed" counts
                                    // as success; for example, "1" takes this branch, while "0"
                                    // falls to the failure branch.
                                    if(!jsonString.equals("0") && !jsonString.equals("") && !jsonString.equals("Failed")) {
                                        txtNewPWD.setText("");
                                        txtCurrentPWD.setText("");
                                        txtRePWD.setText("");
                                        Toast.makeText(getApplicationContext(), "Your password changed successfully. Try to login with new password.", Toast.LENGTH_SHORT).show();
                                        // Logging out after success makes the user sign in again
                                        // with the new password, as the toast tells them.
                                        session.logoutUser();
                                    } else {

                                        // Fields are cleared on failure too, so the user must
                                        // retype all three.
                                        txtNewPWD.setText("");
                                        txtCurrentPWD.setText("");
                                        txtRePWD.setText("");
                                        Toast.makeText(getApplicationContext(), "Change Password Failed. Try again later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();
                        }
                        else {
                            // Only the confirmation field is cleared; the new password stays for
                            // the user to re-enter its match.
                            txtNewPWD.setError("New Passwords do not match!");
                            txtRePWD.setText("");
                        }
                    }
                    else {
                        // No field is cleared here, so the user can correct the current password
                        // in place.
                        txtCurrentPWD.setError("Current password is invalid!");
                    }
                }
            }
        });
    }

    // Options Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.menu_from_change_pwd, menu);

        // The menu is inflated before the superclass call so its items appear in the bar.
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_logout:
                confirmDialogForLogOff(this);
                break;
            case R.id.action_user_rate:
                final String appName = getPackageName();
                // The market scheme opens the store app; if no activity handles it, the catch
                // below opens the web page instead.
                Uri uri = Uri.parse("market://details?id=" + appName);
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Open the store page in its own task, kept out of the history
                goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Handled items still return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a confirmation dialog that neither back nor an outside touch can dismiss, so only Yes
     * or No closes it and only Yes logs out.
     */
    private void confirmDialogForLogOff(final Context ctx) {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(ctx, android.R.style.Theme_Light_NoTitleBar)).create();
        alertDialog.setMessage("Are you sure want to exit ?");
        alertDialog.setTitle("Confirmation");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        // A fresh SessionManagement is built from the application context before
                        // logging out.
                        session=new SessionManagement(getApplicationContext());
                        session.logoutUser();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        alertDialog.show();
    }

}
