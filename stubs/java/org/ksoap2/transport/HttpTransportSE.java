// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (the library is not available here):
// posts the envelope to the URL over HttpURLConnection and parses the reply into it.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    /**
     * debug is never read here; in ksoap2, setting it keeps the request and response text in
     * requestDump and responseDump.
     */
    public boolean debug;
    private String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer xs = factory.newSerializer();
        xs.setOutput(request, "UTF-8");
        envelope.write(xs);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            OutputStream out = conn.getOutputStream();
            out.write(request.toByteArray());
            out.close();
            int code = conn.getResponseCode();
            if (code != 200 && code != 500) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            XmlPullParser xp = factory.newPullParser();
            xp.setInput(in, null);
            envelope.parse(xp);
            in.close();
        } finally {
            conn.disconnect();
        }
    }
}
