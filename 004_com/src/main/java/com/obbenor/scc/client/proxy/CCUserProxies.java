/*
 * Mirrors one user-proxy node configuration entry as attributes and turns edited values back into
 * a configuration object. The constructor copies each configuration parameter into the attribute
 * map. It then splits a "user@node" name into name and remoteNode, copies local_password to an
 * alternate key, and records the OS type. getConfigObject goes the other way: it fills a UserProxy
 * with every parameter valid for the OS type, taking values from a form map or from an existing
 * object, and rejoins name and remote node into the proxy id.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.UserProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCUserProxies extends CCObject {

    public static final String REMOTE_NAME_DELIM = "@";
    /**
     * An attribute key holding a copy of local_password, set in init.
     */
    public static final String ALT_PASS = "_local_password";
    /**
     * When no CCNode parent or grandparent is found, a non-blank value in any of these parameters
     * marks the proxy as UNIX.
     */
    public static final List<String> UNIX_ONLY_PARMS = new ArrayList<String>();
    
    static {
        UNIX_ONLY_PARMS.add("description");
        UNIX_ONLY_PARMS.add("pstmt_copy");
        UNIX_ONLY_PARMS.add("pstmt_runjob");
        UNIX_ONLY_PARMS.add("pstmt_runtask");
        UNIX_ONLY_PARMS.add("pstmt_submit");
    }
    
    ConfigObject config;
    
    /**
     * config must be assigned before init reads it. The id is set from config after init has
     * copied the parameters.
     */
    public CCUserProxies(CCObject parent, ConfigObject config) {
        super(parent, new HashMap());
        this.config = config;
        init();
        this.setId(config.getID());
    }

    void init() {
        List<Parameter> parms = config.getParms();
        Iterator iter = parms.iterator();
        while(iter.hasNext()) {
            Parameter p = (Parameter)iter.next();
            this.setAttribute(p.getName(), p.getValue() );
        }

        String name = this.getAttribute("name");
        if ( name != null ) {
            // "bob@nodeA" splits into name "bob" and remoteNode "nodeA". A name with no "@" is
            // left as it is.
            String userIdAndRemoteNode[] = name.split(REMOTE_NAME_DELIM);

            // "a@b@nodeA" splits at the last "@" into "a@b" and "nodeA".
            if (userIdAndRemoteNode.length > 2) { // more than one '@': split at the last one
                int lastDelim = name.lastIndexOf(REMOTE_NAME_DELIM);
                String[] newArry = {"",""};
                newArry[0] = name.substring(0, lastDelim);
                // A trailing "@" leaves the remote-node part as the empty string.
                if ((lastDelim + 1) < name.length()) {
                    newArry[1] = name.substring(lastDelim + 1, name.length());
                }
                userIdAndRemoteNode = newArry;
            }
          
            if ( userIdAndRemoteNode.length == 2 || name.contains(REMOTE_NAME_DELIM)) {
                this.setAttribute("name", userIdAndRemoteNode[0] );       
                if ( userIdAndRemoteNode.length == 2 )
                    this.setAttribute("remoteNode", userIdAndRemoteNode[1]); 
            }
        }
        
        // If local_password is absent, the copy holds whatever getAttribute returns for a missing
        // key.
        this.setAttribute(CCUserProxies.ALT_PASS, this.getAttribute("local_password"));
        // This runs last because getOsType may read the UNIX-only parameters just copied into the
        // attributes.
        this.setupOsType();

    }

    public ConfigObject getConfig() {
        return this.config;
    }

    /**
     * The id comes from obj's "id" attribute when obj is given, otherwise from values. The
     * parameter list is the Windows list when the OS types from values include WINDOWS, and the
     * UNIX list otherwise.
     */
    public static ConfigObject getConfigObject(Map values, CCObject obj) {
        String id;
        if (obj != null) {
            id = obj.getAttribute("id");
        } else {
            id = (String)values.get("id");
        }
        UserProxy proxy = (UserProxy)ConfigObject.getInstance(id, 5);

        List<String> allParms = null;
        Set<String> osTypes = NodeConfigUtils.getOSTypes(values);
        if (osTypes.contains("WINDOWS")) {
            allParms = proxy.getParmsValid("WINDOWS",  0);
        } else {
            allParms = proxy.getParmsValid("UNIX",  0);
        }
        Iterator iter = allParms.iterator();
        while(iter.hasNext()) {
            String pKey = (String)iter.next();
            String value = "";
            Object o = values.get(pKey);
            // Multi-select values are joined with commas: {"a","b"} becomes "a,b".
            if (o instanceof String[] ) {
                // multi-select property
                String ss[] = (String[])o;
                StringBuffer sb = new StringBuffer();
                for (int i=0; i<ss.length; i++) {
                    sb.append(ss[i]);
                    if (i<ss.length-1)
                        sb.append(",");
                }
                value = sb.toString();
                if (obj != null) {
                    System.out.println("HEY ROBIN!!!!  CCUserProxies.getConfigObject() found an array when looking at the value for pKey="+pKey);
                    System.out.println("  Was going to set value to: "+value+" but new code set it to this instead: "+obj.getAttribute(pKey) );
                }
            } else if (o instanceof String) {
                value = (String)values.get(pKey);
            }

            // With an existing object, its attribute value for the key replaces the form value.
            // values is also repointed at obj's map, so getProxyId below reads the object's name
            // and remoteNode.
            if (obj != null) {
                values = obj.getAttributes();
                value = (String)values.get(pKey);
            }

            if ( pKey.equals("name") ) {
                // the proxy ID is user@node, built from the name and remote node
                value = getProxyId(values);

                // also set propertyID
                proxy.setID(value);
            } 
            proxy.addParm(pKey, value);
        }

        return proxy;
    }
    
    public void setupOsType() {
        String osType = CCUserProxies.getOsType(this);
        setAttribute("_OS_TYPE",osType);        
    }
    
    /**
     * Returns null for a null object. The OS is taken from the nearest CCNode, checking the parent
     * and then the grandparent. Failing that, it is UNIX when any UNIX-only parameter is
     * non-blank, and WINDOWS otherwise.
     */
    public static String getOsType(CCObject obj) {
        String osType = null;
        if( obj != null ) {
            CCObject parent = obj.getParent();
            if ( parent instanceof CCNode ) {
                osType = ((CCNode)parent).isUnix() ? "UNIX" : "WINDOWS";
            } else if (parent != null && parent.getParent() instanceof CCNode) {
                osType = ((CCNode)parent.getParent()).isUnix() ? "UNIX" : "WINDOWS";
            } else {
                // need to look at the fields directly.
                Iterator<String> iterator = UNIX_ONLY_PARMS.iterator();
                while(iterator.hasNext()) {
                    String unixParm = iterator.next();
                    String parmVal = obj.getAttribute(unixParm);
                    if (parmVal != null && parmVal.trim().length() > 0) {
                        osType = "UNIX";
                    }
                }
                if (osType == null) {
                    osType = "WINDOWS";
                }
            }
        }
        return osType;
    }
    
    public static String getProxyId(Map values) {
        String name = (String)values.get("name");

        String remoteNode = (String)values.get("remoteNode");
        // Without a remoteNode the id is the bare name: name "bob" and remoteNode "nodeA" give
        // "bob@nodeA".
        if ( remoteNode != null ) {
            name = name + CCUserProxies.REMOTE_NAME_DELIM + remoteNode;
        }

        return name;
    }

}
