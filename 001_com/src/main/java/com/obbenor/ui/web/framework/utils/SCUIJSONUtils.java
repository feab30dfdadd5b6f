package com.obbenor.ui.web.framework.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * The XML form of what the pages post as JSON: an object becomes an element whose plain values are
 * its attributes, whose objects are child elements and whose arrays are repeated child elements.
 * A JSON object with a single object member is that member's element ({"Input":{"Server":"a"}}
 * gives &lt;Input Server="a"/&gt;); any other object is an element named "Input".
 */
public class SCUIJSONUtils {

    public static Document getXmlFromJSON(String json) {
        JSONObject object = new JSONObject(json);
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        String rootName = "Input";
        if (object.length() == 1) {
            String key = object.keys().next();
            if (object.get(key) instanceof JSONObject) {
                rootName = key;
                object = object.getJSONObject(key);
            }
        }
        Element root = doc.createElement(rootName);
        doc.appendChild(root);
        fill(doc, root, object);
        return doc;
    }

    private static void fill(Document doc, Element element, JSONObject object) {
        for (Iterator it = object.keys(); it.hasNext();) {
            String key = (String) it.next();
            Object value = object.get(key);
            if (value instanceof JSONObject) {
                Element child = doc.createElement(key);
                element.appendChild(child);
                fill(doc, child, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    Element child = doc.createElement(key);
                    element.appendChild(child);
                    Object item = array.get(i);
                    if (item instanceof JSONObject) {
                        fill(doc, child, (JSONObject) item);
                    } else if (item != JSONObject.NULL) {
                        child.setTextContent(String.valueOf(item));
                    }
                }
            } else if (value != JSONObject.NULL) {
                element.setAttribute(key, String.valueOf(value));
            }
        }
    }

}
