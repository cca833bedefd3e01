/*
 * Calls a SOAP web service method and returns its single scalar reply as a string. Callers pass
 * namespace, method name, endpoint URL, SOAP action and name/value parameters. Any failure, a
 * non-scalar reply included, yields an empty string.
 */
package in.branoza.cka.CommonFiles;

import android.util.Log;

import in.branoza.cka.ClassProperty.clsParameters;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CRUDProcess {

    public String GetScalar(String pNameSpace, String pMethodName, String pURL, String pSoapAction, ArrayList<clsParameters> parameters) {
        String output = "";
        // The system property cka.service.url, when set, takes the place of the scheme and host.
        if (System.getProperty("cka.service.url") != null) pURL = pURL.replaceFirst("^https?://[^/]+", System.getProperty("cka.service.url"));
        try {
            SoapObject request = new SoapObject(pNameSpace, pMethodName);

            // parameters must be non-null; each pair becomes one request property whose value is
            // sent as a string.
            if (parameters.size() > 0) {
                for (clsParameters p : parameters) {
                    request.addProperty(p.ParameterName, p.ParameterValue);
                }
            }
            /*Declare the version of the SOAP request*/
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Turns on ksoap2's .NET compatibility mode for the request encoding.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(pURL);
            androidHttpTransport.call(pSoapAction, envelope);

            // The cast assumes a simple-typed reply; a complex reply throws here, the catch logs
            // it, and the empty string is returned.
            SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();
            output = sa.toString();
        } catch (Exception e) {
            Log.i("Exception", "Exception Is " + e.getMessage());
            e.printStackTrace();
        }

        return output;
    }
}
