/*
 * One name and value that CRUDProcess adds to a SOAP request.
 */
package in.branoza.cka.ClassProperty;

public class clsParameters {

    public String ParameterName;
    public String ParameterValue;

}
