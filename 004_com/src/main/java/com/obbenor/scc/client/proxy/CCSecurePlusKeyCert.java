/*
 * Wraps a SecurePlus key certificate config object as a CCObject whose attributes mirror its
 * parameters. The static getConfigObject goes the other way: it builds a key certificate config
 * from form values or from an existing object. The constructor copies the parameters before
 * setting the id from the config.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.SecurePlusKeyCert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CCSecurePlusKeyCert extends CCObject {

    ConfigObject config;
    
    public CCSecurePlusKeyCert(CCObject parent, ConfigObject config)
    {
        super(parent, new HashMap());
        this.config = config;
        init();
        setId(config.getID());
    }
    
    @SuppressWarnings("unchecked")
    void init() {
        List<Parameter> parms = config.getParms();
        for (Iterator iter = parms.iterator(); iter.hasNext();) {
            Parameter p = (Parameter) iter.next();
            // Each parameter name becomes an attribute, and a repeated name keeps the later value.
            setAttribute(p.getName(), p.getValue());
        }
    }
    
    public ConfigObject getConfig() {
        return config;
    }
    
    /**
     * The label is read from obj's cert.label attribute when obj is given, otherwise from the
     * cert.label entry in values.
     */
    public static ConfigObject getConfigObject(Map values, CCObject obj) {
        String id;
        if (obj != null) {
            id = obj.getAttribute("cert.label");
        } else {
            id = (String) values.get("cert.label");
        }
        // The looked-up config is cast to SecurePlusKeyCert, and the loop below adds one parameter
        // to it for each name in getCertParms.
        SecurePlusKeyCert keyCert = (SecurePlusKeyCert) ConfigObject.getInstance(id, 7);
        
        List<String> parms = keyCert.getCertParms();
        for (Iterator iter = parms.iterator(); iter.hasNext();) {
            String pKey = (String) iter.next();
            String value = "";
            Object o = values.get(pKey);
            // A String array is joined with commas, so {"a","b"} becomes "a,b"; a value of any
            // other type leaves the value empty.
            if (o instanceof String[]) {
               String[] ss = (String[]) o;
                
                StringBuffer sb = new StringBuffer();
                for (int i=0; i<ss.length; i++) {
                    sb.append(ss[i]);
                    if (i<ss.length-1) {
                        sb.append(",");
                    }
                }
                value = sb.toString();
                if (obj != null) {
                    System.out.println("HEY MORGAN!!!!  CCSecurePlusKeyCert.getConfigObject() found an array when looking at the value for pKey="+pKey);
                    System.out.println("  Was going to set value to: "+value+" but new code set it to this instead: "+obj.getAttribute(pKey));

                }
            } else if (o instanceof String) {
                value = (String) values.get(pKey);
            }
            // When obj is given, its attribute map replaces values and supplies every parameter,
            // overriding the joined or plain value; a key missing from obj gives null.
            if (obj != null) {
                values = obj.getAttributes();
                value = (String) values.get(pKey);
            }
            keyCert.addParm(pKey, value);
        }
        return keyCert;
    }

}
