/*
 * Represents one XML element as a tree node: a name, a text value, attribute pairs in a Hashtable
 * and child objects in a Vector. Children are stored as plain Objects, so callers must cast them
 * when walking getChildren or getElements. Both constructors create empty collections, so every
 * accessor works straight away.
 */
package com.cybetra.ceuadmin.common;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AdminXMLElement implements Serializable 
{   
    /**
     * Hashtable rejects null, so addAttribute with a null key or value throws
     * NullPointerException, and a repeated key replaces the earlier value.
     */
    Hashtable  attributes;
    Vector     children; 
    String     itemValue;
    String     itemName;
            
    public AdminXMLElement(String name, String value)
    {
        itemValue=value;
        itemName=name;
        attributes=new Hashtable();
        children=new Vector();
    }
   
    public AdminXMLElement()
    {
        itemValue=null;
        itemName=null;
        attributes=new Hashtable();
        children=new Vector();
    } 

    /**
     * The caller's Vector becomes the live child list and is shared, not copied; passing null
     * makes later getSize and addChild calls throw.
     */
    public void setChildren(Vector value)
    {
        children=value;
    }

    /**
     * Returns the live Vector, so changes made through it alter this element's children.
     */
    public Vector getElements()
    {
        return children;
    }
    
    public int getSize()
    {
        return children.size();
    }
           
    public void addChild(Object value)
    {
        children.addElement(value);
    } 

    public void removeChild(Object value)
    {
        children.removeElement(value);
    }
    
    public void removeChildren()
    {
        children.removeAllElements();
    }

    public void addAttribute(String key, String value)
    {
        attributes.put(key,value);
    } 
    

    public void setItemValue(String value)
    {
        itemValue=value;
    }

    public void setItemName(String value)
    {
        itemName=value;
    }
    
    public Enumeration getAttributes()
    {
        return attributes.keys();
    }
        
    public int getAttributesSize()
    {  
        return attributes.size();
    }    
        
    public Enumeration getChildren()
    {
        return children.elements();
    }
             
    public Object getAttribute(String key)
    {
        return attributes.get(key);
    }   
    
    public String getItemValue()
    {
        return itemValue;
    }   
    
    public String getItemName()
    {
        return itemName;
    }           
}
