/*
 * Stand-in for the ksoap2 library, which no registry here serves: only the members that
 * CRUDProcess calls. The SOAP version of an envelope.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
