/*
 * Asks the web service to mail a user's password for the entered roll number. onCreate checks
 * connectivity and wires the send button. btnSendListener validates the entry and calls the
 * ForgotPassword SOAP method in an AsyncTask. On any reply other than the failure values, it shows
 * a success toast and opens HomeActivity. A missing network opens CheckInternetActivity, but the
 * form is still set up.
 */
package in.branoza.cka;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.branoza.cka.ClassProperty.clsParameters;
import in.branoza.cka.CommonFiles.CRUDProcess;
import in.branoza.cka.CommonFiles.SessionManagement;
import in.branoza.cka.CommonFiles.ShrdPref;

import java.util.ArrayList;

public class ForgotPasswordActivity extends AppCompatActivity {
    EditText txtRollNo;
    TextView lblCollText;
    Button btnSend;
    SessionManagement session;
    /**
     * Endpoint values for GetScalar; the SOAP action sent is SOAP_ACTION followed by
     * "ForgotPassword".
     */
    private static final String NAMESPACE = "http://app.portal.example/WS/";
    private static final String REQURL = "https://app.portal.example/WS/CKAAppService.svc";
    final CRUDProcess objCRUD = new CRUDProcess();
    final String SOAP_ACTION = "http://app.portal.example/WS/ICKAAppService/";
    ShrdPref sp;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setTitle("Forgot Password");
        if (!isConnected(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), CheckInternetActivity.class);
            startActivity(intent);
        }
        txtRollNo = (EditText) findViewById(R.id.txtRollNo);
        lblCollText = (TextView) findViewById(R.id.lblCollText);
        btnSend = (Button) findViewById(R.id.btnSendPwd);
        btnSend.setOnClickListener(btnSendListener);
    }

    public View.OnClickListener btnSendListener = new View.OnClickListener() {
        public void onClick(View v) {
            ArrayList<clsParameters> lstParam = new ArrayList<clsParameters>();
            clsParameters arrParam = new clsParameters();
            arrParam.ParameterName = "RollNo";
            // The value is the label's text with the typed roll number appended, so a label of
            // "AB" and an entry of "123" send "AB123"; the entry is not trimmed here.
            arrParam.ParameterValue = lblCollText.getText() + txtRollNo.getText().toString();
            lstParam.add(arrParam);
            // The parameter is built before validation, but the service is called only when the
            // trimmed entry is not empty; otherwise the field shows an error and nothing is sent.
            boolean IsDataValid = true;
            if (txtRollNo.getText().toString().trim().equals("")) {
                txtRollNo.setError("Roll No. is required!");
                IsDataValid = false;
            }
            if (IsDataValid) {
                // The service is called off the main thread; its reply is handled on it.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        return objCRUD.GetScalar(NAMESPACE, "ForgotPassword", REQURL, SOAP_ACTION + "ForgotPassword", lstParam); //Call to WCF Method
                    }

                    @Override
                    protected void onPostExecute(String strError) {
                        try {
                            // "0", an empty string and "E-Mail Id Not Found." all count as
                            // failure; any other reply is treated as success.
                            if (strError.equals("0") || strError.equals("") || strError.equals("E-Mail Id Not Found.")) {
                                Toast.makeText(getApplicationContext(), "Invalid Roll No!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Your passwrod successfully sent to your registered mail. Please check it.", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                startActivity(intent);
                            }
                        } catch (Exception ex) {
                            // If strError is null, equals throws above and the exception is only
                            // printed, so the user sees no message.
                            ex.printStackTrace();
                        }
                    }
                }.execute();
            }
        }
    };

    /**
     * Same rule as in DescriptionActivity: true only when the active network is connected or
     * connecting, and a Wi-Fi or mobile network is too.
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
