/*
 * Builds a tree of named elements from dotted paths and writes it out as indented XML text.
 * createElement turns "a.b[2]" into the path "a", "b", "2", reusing children that already have a
 * name and creating any that are missing, so calls that share a prefix share nodes. getXMLString
 * walks the tree depth first. An element with a value is written as an open and close tag, while
 * one without a value adds only line breaks and indentation.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;

public class XMLElement {

    /**
     * Indentation is cut from this string, so an indent longer than the string throws
     * StringIndexOutOfBoundsException.
     */
    public static final String SPACES = "                                                                  ";
    
    /**
     * Stays -1 unless the name parses as an integer. Any other value makes the element print under
     * its parent's tag name.
     */
    int				index = -1;
    XMLElement 		parent;
    String			name;
    String			value;
    ArrayList		children;
    
    public XMLElement(XMLElement parent, String name) {
        
        this.parent = parent;
        this.name   = name;
        
        value       = null;
        children    = new ArrayList();
        
        // A numeric name marks an indexed entry of the parent element.
        try {
            index = Integer.valueOf(name).intValue();
        }   catch (NumberFormatException nfe) {
            
        }
    }

    
    public String getName() {
        return name;
    }


    public void setValue(String value) {
        // A null value makes the element print as structure only, with no tags of its own.
        this.value = ((value == null) ? null : value.trim());
    }
    
    public void getXMLString(int indent, StringBuffer buffer) {
        
        if (value != null) {
            buffer.append(SPACES.substring(0,indent));
            buffer.append("<");
            // For example, a child "2" of "b" with value "x" prints "<b>x</b>", so indexed entries
            // become repeated sibling tags.
            buffer.append((index != -1) ? parent.getName() : getName());
            buffer.append(">");
        } else {
            buffer.append("\n");
        }
        
        if (value != null) buffer.append(value);
        
        int newIndent = indent + 1;
        for (int i=0; i < children.size(); i++) {
            XMLElement child = (XMLElement)children.get(i);
            child.getXMLString(newIndent,buffer);
        }
        
        if (value != null) {
            buffer.append("</");
            buffer.append((index != -1) ? parent.getName() : getName());
            buffer.append(">\n");
        } else {
            buffer.append(SPACES.substring(0,indent));
        }
    }
    
    public XMLElement getChild(int index) {
        if ((index < 0)||(index >= children.size()))
            return null;
        else
            return (XMLElement)children.get(index);
    }

    public XMLElement getChild(String name) {

        assert(name != null);

        XMLElement  child = null;

        // The loop stops at the first match, so with duplicate names the earliest child wins.
        for (int i=0; (i < children.size() && child == null); i++)  {
            XMLElement  test = (XMLElement)children.get(i);
            if (test.getName().equals(name)) {
                child = test;
            }
        }
        
        return child;
    }
    
    public XMLElement createElement(String tagName) {

        if (tagName == null)
            return null;

        XMLElement  parent = this;
        XMLElement  child = null;
        
        tagName = normalizeName(tagName);
        
        String[]    parts = tagName.split("\\.");
        
        for (int i=0; i < parts.length; i++) {
            child = parent.getChild(parts[i]);
            if (child == null) {
                child = new XMLElement(parent, parts[i]);
                parent.children.add(child);
            }
            parent = child;
        }
        
        return child;
    }
    
    protected String normalizeName(String tagName) {
        // For example, "a.b[2]" becomes "a.b.2]" and then "a.b.2", which split yields as three
        // path parts.
        tagName = tagName.replace('[','.');
        return tagName.replace("]","").trim();
    }
}
