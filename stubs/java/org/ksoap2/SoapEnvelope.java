// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (the library is not available here):
// writes a SOAP 1.1 request envelope and reads the reply's result text or fault.
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    public Object bodyIn;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void write(XmlSerializer xs) throws IOException {
        xs.startDocument("UTF-8", null);
        xs.setPrefix("soap", ENV);
        xs.startTag(ENV, "Envelope");
        xs.startTag(ENV, "Body");
        ((SoapObject) bodyOut).write(xs);
        xs.endTag(ENV, "Body");
        xs.endTag(ENV, "Envelope");
        xs.endDocument();
    }

    /** Envelope/Body/{method}Response/{method}Result 的文本放进 bodyIn，Fault 则放一个 SoapFault */
    public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
        bodyIn = null;
        boolean fault = false;
        String faultcode = null;
        String faultstring = null;
        for (int type = xp.getEventType(); type != XmlPullParser.END_DOCUMENT; type = xp.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = xp.getName();
            if (name.equals("Fault") && ENV.equals(xp.getNamespace())) {
                fault = true;
            } else if (fault && name.equals("faultcode")) {
                faultcode = xp.nextText();
            } else if (fault && name.equals("faultstring")) {
                faultstring = xp.nextText();
            } else if (!fault && xp.getDepth() == 4 && name.endsWith("Result")) {
                // bodyIn here is the result element's plain text, whereas ksoap2's parse builds an
                // object from the body (a SoapObject or SoapPrimitive in the serialization
                // envelope).
                bodyIn = xp.nextText();
            }
        }
        if (fault) {
            bodyIn = new SoapFault(faultcode, faultstring);
        }
    }
}
