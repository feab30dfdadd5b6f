// Stand-in for IBM JSON4J's XMLToJSONTransformer (com.ibm.json.xml, not served by any registry): turns
// an XML document into JSON text with org.json's XML conversion. The root element becomes the single
// key; attributes and child elements become keys of their element (repeated ones an array, mixed text
// "content"); all values stay strings.
package com.ibm.json.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.XML;

public class XMLToJSONTransformer {

    private XMLToJSONTransformer() {
    }

    public static String transform(InputStream xml) throws IOException {
        try {
            return XML.toJSONObject(new InputStreamReader(xml, StandardCharsets.UTF_8), true).toString();
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
