// Stand-in for the com.ibm.saas framework's XMLDocument (not served by any registry): an XML document
// parsed with the JDK's DOM parser into an Element tree, or built from one.
package com.ibm.saas.core.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class XMLDocument {

    private final Element root;

    /** An empty document whose root, named "root", the caller fills and may rename. */
    public XMLDocument() {
        this(new Element("root"));
    }

    public XMLDocument(Element root) {
        this.root = root;
    }

    public XMLDocument(String xml) throws InvalidXMLException {
        try {
            this.root = Element.fromDOM(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement());
        } catch (Exception e) {
            throw new InvalidXMLException("Invalid XML: " + e.getMessage(), e);
        }
    }

    public Element getRoot() {
        return root;
    }

    /** The text of the element at the path below the root (periods separate names), or null. */
    public String getValue(String path) {
        return root.getValue(path);
    }

    public String toXML() {
        return root.toXML();
    }

    @Override
    public String toString() {
        return toXML();
    }
}
