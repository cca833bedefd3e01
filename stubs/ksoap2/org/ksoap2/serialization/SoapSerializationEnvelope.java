/*
 * Stand-in for the ksoap2 library (see org.ksoap2.SoapEnvelope): writes the request envelope of
 * one SoapObject and reads the result element of the reply. With dotNet set, the properties are
 * written in the method's namespace, as a WCF service expects.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    private SoapObject request;
    private SoapPrimitive response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    /**
     * Always a SoapPrimitive holding the first result element's text in this stub. ksoap2 itself
     * gives a SoapObject when the result has child elements.
     */
    public Object getResponse() {
        return response;
    }

    public String toXml() {
        String tag = dotNet ? request.name : "n0:" + request.name;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(ENV).append("\"><soap:Body><").append(tag)
                .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        for (String[] property : request.properties) {
            xml.append('<').append(property[0]).append('>').append(escape(property[1]))
                    .append("</").append(property[0]).append('>');
        }
        return xml.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Takes the reply; a SOAP fault, or a reply with no result element, throws. */
    public void parseResponse(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            body = (Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
        }
        Element answer = body == null ? null : firstElement(body);
        // A fault throws an IOException here, during parsing. ksoap2 itself keeps the fault and
        // throws it as a SoapFault from getResponse.
        if (answer != null && "Fault".equals(answer.getLocalName())) {
            Node message = answer.getElementsByTagName("faultstring").item(0);
            throw new IOException("SOAP fault: " + (message == null ? answer : message).getTextContent().trim());
        }
        Element result = answer == null ? null : firstElement(answer);
        if (result == null) {
            throw new IOException("SOAP reply without a result");
        }
        response = new SoapPrimitive(result.getTextContent());
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
