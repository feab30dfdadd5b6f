package com.obbenor.baseutil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML helpers of the web actions.
 */
public class SCXmlUtil {

    public static Document createFromString(String xml) {
        return parse(new InputSource(new StringReader(xml)));
    }

    public static Document createFromStream(InputStream in) {
        return parse(new InputSource(in));
    }

    private static Document parse(InputSource source) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
        } catch (Exception e) {
            throw new IllegalArgumentException("Not well-formed XML: " + e.getMessage(), e);
        }
    }

    /**
     * The first child element of parent with that name, or null.
     */
    public static Element getChildElement(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }

}
