// Stand-in for ksoap2's org.ksoap2.SoapFault (the library is not available here):
// a SOAP Fault from the server, its faultstring as the message.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
