// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (the library is not available here):
// the method element of a request, with one child element per property.
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {

    private String namespace;
    private String name;
    private LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public void write(XmlSerializer xs) throws IOException {
        xs.setPrefix("", namespace);
        xs.startTag(namespace, name);
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            xs.startTag(namespace, e.getKey());
            if (e.getValue() != null) {
                xs.text(e.getValue().toString());
            }
            xs.endTag(namespace, e.getKey());
        }
        xs.endTag(namespace, name);
    }
}
