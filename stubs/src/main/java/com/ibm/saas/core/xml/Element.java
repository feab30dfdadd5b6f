// Stand-in for the com.ibm.saas framework's Element (not served by any registry): an XML element tree
// (name, text, attributes, children) that is built and read in memory and written out as XML text
// through the JDK's DOM and XSLT serializer.
package com.ibm.saas.core.xml;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Element {

    private String name;
    private String text;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<Element> children = new ArrayList<Element>();
    private boolean periodDenotesNesting = true;

    public Element(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    /** Sets the element's text to the value's text; null clears it. */
    public void setText(Object value) {
        this.text = value == null ? null : value.toString();
    }

    /** When set (the default), a period in a name handed to addChild or getValue separates nested elements. */
    public void setPeriodDenotesNesting(boolean periodDenotesNesting) {
        this.periodDenotesNesting = periodDenotesNesting;
    }

    public Element addChild(Element child) {
        children.add(child);
        return child;
    }

    public void add(Element child) {
        addChild(child);
    }

    /** Adds a new empty child, or the nested path of children when periods denote nesting. */
    public Element addChild(String childName) {
        Element parent = this;
        if (periodDenotesNesting) {
            int dot;
            while ((dot = childName.indexOf('.')) > 0) {
                String first = childName.substring(0, dot);
                Element next = parent.getChild(first);
                parent = next != null ? next : parent.addChild(new Element(first));
                childName = childName.substring(dot + 1);
            }
        }
        return parent.addChild(new Element(childName));
    }

    public Element addChild(String childName, String childText) {
        Element child = addChild(childName);
        child.setText(childText);
        return child;
    }

    public boolean hasChild(String childName) {
        return getChild(childName) != null;
    }

    /** The first child with that name, or null. */
    public Element getChild(String childName) {
        for (Element child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    public List<Element> getChildren() {
        return children;
    }

    public int getChildCount() {
        return children.size();
    }

    /** The descendant at the path whose names the separator divides, or null. */
    public Element getElement(String path, char separator) {
        Element e = this;
        int start = 0;
        while (e != null) {
            int end = path.indexOf(separator, start);
            String part = end < 0 ? path.substring(start) : path.substring(start, end);
            e = e.getChild(part);
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        return e;
    }

    /** The text of the descendant at the path (periods separate names when they denote nesting), or null. */
    public String getValue(String path) {
        Element e = periodDenotesNesting ? getElement(path, '.') : getChild(path);
        return e == null ? null : e.getText();
    }

    org.w3c.dom.Element toDOM(Document doc) {
        org.w3c.dom.Element e = doc.createElement(name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            e.setAttribute(a.getKey(), a.getValue());
        }
        if (text != null) {
            e.appendChild(doc.createTextNode(text));
        }
        for (Element child : children) {
            e.appendChild(child.toDOM(doc));
        }
        return e;
    }

    static Element fromDOM(org.w3c.dom.Element dom) {
        Element e = new Element(dom.getTagName());
        for (int i = 0; i < dom.getAttributes().getLength(); i++) {
            Node a = dom.getAttributes().item(i);
            e.attributes.put(a.getNodeName(), a.getNodeValue());
        }
        StringBuilder sb = null;
        NodeList nodes = dom.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof org.w3c.dom.Element) {
                e.children.add(fromDOM((org.w3c.dom.Element) n));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                sb.append(n.getNodeValue());
            }
        }
        if (sb != null && (e.children.isEmpty() || sb.toString().trim().length() > 0)) {
            e.text = e.children.isEmpty() ? sb.toString() : sb.toString().trim();
        }
        return e;
    }

    /** This element and its descendants as indented XML text, without an XML declaration. */
    public String toXML() {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(toDOM(doc));
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(w));
            return w.toString().trim();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write element " + name + " as XML", e);
        }
    }

    @Override
    public String toString() {
        return toXML();
    }
}
