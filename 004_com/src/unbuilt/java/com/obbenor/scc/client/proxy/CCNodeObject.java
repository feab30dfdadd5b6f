/*
 * Mirrors a Node bean as a CCObject attribute map using JavaBeans introspection, and writes
 * attribute values back into the bean. Built from a Node, it copies each readable property into
 * attributes through its get or is method. Built from a CCNode, it takes that node's
 * cloneAttributes result and pairs it with a new Node instance. getNode pushes non-null attributes
 * through the matching setters, converting strings for char[] and int parameters. The key, fixed
 * at construction, joins hostName with a database library or port, and isManagedNode compares it
 * against the CD nodes known to ControlCenterProxy.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.agent.services.node.discovery.Node;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 *  General CC Node 
 */
public class CCNodeObject extends CCObject {
    private Node node;  // This is a reference to the internal node obj that is manipulated by the callCC methods.  It is not used for display
    protected BeanInfo bean;
    protected PropertyDescriptor[] properties;
    protected MethodDescriptor[] methods;
    /**
     * Icon key that getManagedNodeIconKey returns for a managed node.
     */
    protected String  CC_GIF = "icon.CC";
    protected ControlCenterProxy cc;

    public CCNodeObject(Node node) {
        super(null, new HashMap());
        cc = ControlCenterProxy.getInstance();
        this.node = node;
        try {
            // If introspection fails, the exception is swallowed, properties and methods stay null
            // and attributes stay empty, yet the key is still computed; with no hostName or port
            // attributes it comes out as null_null.
            bean = Introspector.getBeanInfo(node.getClass());
            properties = bean.getPropertyDescriptors();
            methods = bean.getMethodDescriptors();
            objectToMap();
        }
        catch (IntrospectionException ex) {}
        // key is computed once here, so later attribute changes do not update it, and
        // isManagedNode compares against this stored value.
        key=getKey();
    }
    
    
    public CCNodeObject(CCNode node) {
        // Attributes come from node.cloneAttributes(); getNode later writes them into the new Node
        // created below, and objectToMap is not called.
        super(null, node.cloneAttributes());
        cc = ControlCenterProxy.getInstance();
        this.node = new Node();
        try {  // attributes are copied from the node; only the bean info is read here
            bean = Introspector.getBeanInfo(Node.class);
            properties = bean.getPropertyDescriptors();
            methods = bean.getMethodDescriptors();
         }
        catch (IntrospectionException ex) {}
        key=getKey();
    } 
    
    protected void objectToMap() {
        if (node != null) {
        try {
            Method method = null;
            
            // For each property, the first method named get or is plus the property name, compared
            // ignoring case, is taken; e.g. property hostName matches getHostName. Introspection
            // also reports the class property, so getClass supplies a class entry.
            for (int i = 0; i < properties.length; i++) {
                
                for (int j = 0; j < methods.length; j++) {
                    
                    if (methods[j].getName().equalsIgnoreCase("get" +
                                                              properties[i].getName())) {
                        method = methods[j].getMethod();
                        break;
                    } else if (methods[j].getName().equalsIgnoreCase("is" +
                                                              properties[i].getName())) {
                        method = methods[j].getMethod();
                        break;
                        
                    }
                }
                try {
                    if (method != null) {
                        // Getters are called with no arguments; a failure on one property is
                        // printed and the loop moves on to the next.
                        attributes.put(properties[i].getName(), method.invoke(node, (Object[])null));
                    }
                }
                
                catch (InvocationTargetException ex1) {
                    ex1.printStackTrace();
                }
                catch (IllegalArgumentException ex1) {
                    ex1.printStackTrace();
                }
                catch (IllegalAccessException ex1) {
                    ex1.printStackTrace();
                }
                // Reset so a property with no getter does not reuse the method found for the
                // previous property.
                method = null;
            }
        }
        catch (SecurityException ex) {
            ex.printStackTrace();
        }
        }
    }  

    /**
     * Returns the same node instance, updated in place from attributes; with a null node nothing
     * is written and null is returned.
     */
    public Node getNode() {
        if (node != null) {
            try {
                Method method = null;
        
        for (int i = 0; i < properties.length; i++) {
                        
            for (int j = 0; j < methods.length; j++) {
                String propName = properties[i].getName();                  
                // The id property is never written back, so the node keeps its own id; properties
                // without a setter, such as class, are skipped.
                if (methods[j].getName().equalsIgnoreCase("set" + propName) && !propName.equals("id")) {
                    method = methods[j].getMethod();
                    break;
                }
            }
            if (method != null) {
                try {
                    
                    // Null attributes are skipped, leaving the node's current value for that
                    // property.
                    if (attributes.get(properties[i].getName()) != null) {
                                                
                                                Object o = attributes.get(properties[i].getName());                                                                                              
                                                Class[] parmsClass = method.getParameterTypes();
                                                // A setter taking char[] gets the string's
                                                // characters, e.g. "abc" becomes {'a','b','c'}.
                                                if (o != null && o instanceof String && parmsClass != null && parmsClass.length > 0 && parmsClass[0] == char[].class ) {
                                                        o = ((String)o).toCharArray();
                                                }
                                                                                
                                                
                                                // An int setter gets the string parsed, e.g. "5000"
                                                // becomes 5000; a non-numeric string throws
                                                // NumberFormatException, an IllegalArgumentException
                                                // caught below, so only that property is skipped.
                                                if (o != null && o instanceof String && parmsClass != null && parmsClass.length > 0 && parmsClass[0] == int.class ) {
                                                    o = new Integer(o.toString());
                                            }
                        method.invoke(node, o);
                        
                    }
                }
                catch (InvocationTargetException ex1) {
                    ex1.printStackTrace();
                }
                catch (IllegalArgumentException ex1) {
                    ex1.printStackTrace();
                }
                catch (IllegalAccessException ex1) {
                    ex1.printStackTrace();
                }
            }
            // Reset per property so a property with no setter does not reuse the previous
            // property's setter.
            method = null;
        }
            }
            catch (SecurityException ex) {
                ex.printStackTrace(); 
            }
            catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        return node;
        
    }
    // Provide a kind of dynamic icon platform instead of the static icon.properties
    public String getIconKey() {
        // The result is icon. plus a suffix chosen by returnCode first, then msgId; with no match
        // the bare prefix icon. is returned.
        StringBuffer buffer = new StringBuffer("icon.");
        
        Object rc = getAttributes().get("returnCode");
        Object msg = getAttributes().get("msgId");
        // returnCode counts only as an Integer: 0 gives icon.cd_running, -777 or 8 give
        // icon.cd_question, and any other code falls through to the msgId checks.
        if (rc instanceof Integer) {
            
            if (((Integer) rc).intValue() == 0) {
                
                    buffer.append("cd_running");
                    String icon_name = buffer.toString().toLowerCase();
                    return icon_name;
            }
            else if (((Integer)rc).intValue() == -777 || ((Integer)rc).intValue() == 8) {              
                    buffer.append("cd_question");
                    String icon_name = buffer.toString().toLowerCase();
                    return icon_name;
                } 
                
        }
        // Message ids CNCD022E or CNCD023E give icon.cd_question and CDIS023E gives
        // icon.cd_running_logon.
        if (msg != null && (msg.toString().equals("CNCD022E") || msg.toString().equals("CNCD023E")) ) {
            buffer.append("cd_question");
            String icon_name = buffer.toString().toLowerCase();
            return icon_name;
        } else if (msg != null && (msg.toString().equals("CDIS023E")) ) {
            buffer.append("cd_running_logon");
            String icon_name = buffer.toString().toLowerCase();
            return icon_name;
        }

        String icon_name = buffer.toString().toLowerCase();       
        return icon_name;
    }
    
    /**
     * overwrites to get the key
     *
     * @return the key
     */
    @Override
    public String getKey() {
        
        // dbOS400Library is preferred over dbLibrary; a non-blank library gives host plus library,
        // e.g. hostA and LIB1 give hostA_LIB1. Otherwise apiPort, or dtfPort when apiPort is
        // absent, follows the host, e.g. hostA_5000.
        String dbLib = (String)getAttribute("dbOS400Library");  // key for an as400 node db
        if(dbLib == null) {
            dbLib = (String)getAttribute("dbLibrary");
        }
        if (dbLib != null && dbLib.trim().length() >0 ) {
            return (String)getAttribute("hostName")+"_"+dbLib;
        } 
        
        String port = (String)getAttribute("apiPort");        
        if (port == null) {
            port = (String)getAttribute("dtfPort");
        }
        return (String)getAttribute("hostName")+"_"+port;   // get the key ==> host + api/dtf port
        
    }
    
    // True when a db library attribute is set.
    public boolean isAnOS400() {
        // Same library test as getKey, so this is true exactly when getKey builds its key from a
        // library.
        String dbLib = (String)getAttribute("dbOS400Library");  // key for an as400 node db
        if(dbLib == null) {
            dbLib = (String)getAttribute("dbLibrary");
        }
        if (dbLib != null && dbLib.trim().length() >0 ) {
            return true;
        }
        return false;
    }

    // See if any of the CD nodes match this one.
    public boolean isManagedNode() {    
        boolean isManagedNode = false;
        // Walks every CD node: an OS400 match returns at once, while a non-OS400 match only sets
        // the flag, and scanning continues to the end.
        CCNode[] ccNodes = cc.getNodesByType("CD");
        for (int i = 0; i < ccNodes.length; i++) {
            CCNode node = (CCNode) ccNodes[i];
            String cdKey = node.getApiKey();
            if (isAnOS400()) {
                if (node.isAnOS400()) {
                    String lib = (String)node.getAttribute("dbOS400Library");
                    if (lib != null) {                  
                        // Joins this node's hostName with the other node's dbOS400Library only,
                        // not dbLibrary, and compares it with the stored key ignoring case.
                        String key400 = (String)getAttribute("hostName")+"_"+lib;
                        if (key.equalsIgnoreCase(key400)) {
                            return true;
                        }
                    }
                }
            } else {
                // A non-OS400 node matches when the other node's API key equals the stored key,
                // ignoring case.
                if (cdKey.equalsIgnoreCase(key)) {
                    isManagedNode = true;
                }
            }
        }
        return isManagedNode;
    }
            
    
    public String getManagedNodeIconKey() {
        // Returns null for an unmanaged node, so callers get no icon key in that case.
        if (isManagedNode()) {
            return CC_GIF;
        }  
        return null;
    }
}
