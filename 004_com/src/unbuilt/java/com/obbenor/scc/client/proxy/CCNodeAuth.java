/*
 * Represents one user-authorization entry of a node as a CCObject, keeping the source ConfigObject
 * and mirroring its parameters as attributes. The constructor's init pass flattens the parameters,
 * splitting a combined nodeid,userid value and an id,password security value into separate
 * attributes, then records an OS type found by getOsType. The static getConfigObject goes the
 * other way. It works out which OS types apply and builds a UserAuth with the parameter names
 * valid for them. It fills values from a form map or an existing object, rejoins the split values
 * for z/OS, and copies over original parameters that no form field covers.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.UserAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCNodeAuth extends CCObject {


    public final static String ORDER = "order";
    public final static String _SECURITYIDPASSVERIFY = "_securityidpassverify";
    public final static String _SECURITYIDPASS = "_securityidpass";
    public final static String _SECURITYID = "_securityid";
    public final static String DOMAIN_GROUP = "domain_group";

    /**
     * Source configuration, read back by getConfigObject to carry over parameters the attribute
     * map does not cover.
     */
    ConfigObject config;
    public final static String _NODE_ID = "nodeid";
    public final static String _USER_ID = "userid";

    /**
     * init runs before setId, so the OS lookup inside init depends only on the parent passed to
     * super, not on the id.
     */
    public CCNodeAuth(CCObject parent, ConfigObject config) {
        super(parent, new HashMap());
        this.config = config;
        init();
        setId(config.getID());
    }

    /**
     * True when either the domain or the group attribute holds non-blank text; both absent or both
     * blank gives false.
     */
    public boolean isGroupAuth() {

        String group = (String) getAttribute("group");
        String domain = (String) getAttribute("domain");
        if (((domain != null) && (domain.trim().length() > 0))
                    || ((group != null) && (group.trim().length() > 0))) {
            return true;
        }

        return false;
    }
    
    @Override
    public String getKey() {
	// Built once and cached in key, e.g. type X and id 42 give X_42; the empty string returned
	// when both id and name are null is not cached, so a later call recomputes it.
	if (key != null) return key;
	String type = getType();
	String id = getId();
	if ( id == null) id = (String)getAttribute("name");
	if (id == null) return "";			
	key = type + "_" + id;
	return key;
    }

    void init() {
        // Every parameter becomes an attribute; only non-blank userid, security and pass values
        // get special handling, and everything else, including blank ones, goes to the final else.
        List<Parameter> parms = config.getParms();
        String domain = null;
        String group = null;
        String userId = null;

        for (Iterator iter = parms.iterator(); iter.hasNext(); ) {
            Parameter p = (Parameter) iter.next();

            // A null or blank userid skips this branch, so it is stored raw by the final else,
            // userId stays null and ORDER is left unset.
            if (p.getName().equals(_USER_ID) && 
                (p.getValue() != null) &&
                (p.getValue().trim().length() > 0)) {
                // "nodeid,userid" is split into its parts; a plain userid is kept as is.
                userId = p.getValue();
                if (userId.indexOf(",") >= 0) {
                    // Limit -1 keeps empty parts, so N1,U1 gives nodeid N1 and userid U1, while
                    // ,U1 gives an empty nodeid; any parts after the second are ignored.
                    String[] temp2 = userId.split(",", -1);
                    setAttribute(_USER_ID, temp2[1]);
                    setAttribute(_NODE_ID, temp2[0]);
                }
                else {
                    setAttribute(p.getName(), userId);
                }
            }
            else if (p.getName().equals("security") && 
                     (p.getValue() != null) &&
                     (p.getValue().trim().length() > 0)) {
                
                 // Without a limit, trailing empty parts are dropped: ID1,PW1 gives id ID1 and
                 // password PW1, while ID1, yields a single part, so the password stays empty.
                 String[] temp1 = p.getValue().split(",");
                 String id = "";
                 String password = "";
                 if (temp1.length > 0) {
                     id = (String) temp1[0];
                 }
                 if (temp1.length > 1) {
                     password = (String) temp1[1];
                 }
                 setAttribute(_SECURITYID, id);
                 setAttribute(_SECURITYIDPASS, password);
                 setAttribute(_SECURITYIDPASSVERIFY, password);
            }
            else if (p.getName().equals("pass") && 
                     (p.getValue() != null) &&
                     (p.getValue().trim().length() > 0)) {
                setAttribute(p.getName(), p.getValue());
                setAttribute("passverify", p.getValue());
            }
            else {
                setAttribute(p.getName(), p.getValue());
            }

            // Checked after the branch chain so domain and group are captured whichever branch
            // stored them; if a name repeats, the last value wins.
            if (p.getName().equals("domain")) {
                domain = p.getValue();
            }

            if (p.getName().equals("group")) {
                group = p.getValue();
            }
        }

        // Only a non-blank userid sets ORDER, and to an empty string, which getOrder cannot parse
        // and so reports as -1.
        if (userId != null) {
            setAttribute(ORDER, "");
        }

        if (((domain != null) && (domain.trim().length() > 0))
                    || ((group != null) && (group.trim().length() > 0))) {
            // Stored as domain backslash group, e.g. domain D and group G give D\G.
            setAttribute(DOMAIN_GROUP, domain + "\\" + group);
        }

        setupOsType();
    }
    public void setupOsType() {
        // Must run after the parameters are stored, because the fallback in getOsType reads this
        // object's remote_node_id, execprty and modals attributes.
        String osType = getOsType(this);
        setAttribute("_OS_TYPE", osType);
    }
    
    /**
     * Returns null only for a null obj; otherwise the result is UNIX, WINDOWS or ZOS, with WINDOWS
     * as the default when no test matches.
     */
    public static String getOsType(CCObject obj) {
        String osType = null;
        if (obj != null) {  // we should probably always have "obj".  We could just pass in the attr map on a new obj creation.
            CCObject parent = obj.getParent(); 
            if (parent instanceof CCNode) { // this is a linkless existing user entry.  Just get the OS from the parent node.
                // The tests run in sequence and each match overwrites the previous one, so a node
                // reporting several types ends as ZOS over WINDOWS over UNIX.
                if (((CCNode)parent).isUnix() ) { osType = "UNIX"; }
                if (((CCNode)parent).isWindows() ) { osType = "WINDOWS"; }
                if (((CCNode)parent).isZos() ) { osType = "ZOS"; }

            } else
            if (parent != null && parent.getParent() instanceof CCNode) { // this is a link missing scenario
                    // The grandparent case applies the same precedence as the parent case.
                    if (((CCNode)parent.getParent()).isUnix() ) { osType = "UNIX"; }
                    if (((CCNode)parent.getParent()).isWindows() ) { osType = "WINDOWS"; }
                    if (((CCNode)parent.getParent()).isZos() ) { osType = "ZOS"; }
            } else {
                // No idea what the OS for this parent is so fall back to our best guess
                String parmVal = null;
                // Attribute fallback with the same last-match-wins rule: a non-blank modals beats
                // execprty, which beats remote_node_id.
                parmVal = (String)obj.getAttribute("remote_node_id");
                if (parmVal != null && parmVal.trim().length() > 0) { osType = "UNIX"; }

                parmVal = (String)obj.getAttribute("execprty");
                if (parmVal != null && parmVal.trim().length() > 0) { osType = "WINDOWS"; }

                parmVal = (String)obj.getAttribute("modals");
                if (parmVal != null && parmVal.trim().length() > 0) { osType = "ZOS"; }
            }   
            if (osType == null ) {
                osType = "WINDOWS";
            }
        }
        return osType;
    }
    /**
     * Returns the UserAuth built for the last matching OS type, in the order Windows, UNIX, z/OS,
     * while the parameter names gathered for every matched type are all filled into it.
     */
    public static ConfigObject getConfigObject(Map values, CCObject obj, boolean isTemplate) {
        // configObject is for a user template
        // obj is for an existing user

        boolean win = false;
        boolean unix = false;
        boolean zos = false;

        // NOTE:  SMF Linkless
        //    "obj" is not null even when the user doesn't exist in real life.  It is used to get the node's OS type 
        //    when working with users under a linkless UNIX or Z/OS node that hasn't been joined.

        Object so = values.get("servers");
        // servers takes precedence, and config_nodes is read only when servers is absent; a single
        // String there is wrapped into a one-element array. A plain String under servers is not
        // wrapped, so the array test below skips it.
        if (so == null) {
            so = values.get("config_nodes");
            if (so instanceof String) {
                so = new String[]{(String)so};
            }
        }
        if (so instanceof String[]) {  // used for multiap windows creations.
            String[] servers = (String[])so;
            for (int i=0; i<servers.length; i++) {
                CCNode node = ControlCenterProxy.getInstance().getNode(servers[i]);  // This should work if server is a real node or a wfdid
                // Flags accumulate across all listed nodes, so a mixed list can set several; names
                // with no matching node are skipped.
                if (node != null) {
                    if (node.isWindows()) win = true;
                    if (node.isUnix()) unix = true;
                    if (node.isZos()) zos = true;
                }
            }
        }
        
        // Falls back to OS types inferred from the values themselves, used only when no listed
        // node was found or none reported a type.
        if (!win && !unix && !zos) { 
            // couldn't find the node in Control Center.  Try to find what kind of node we are based on the returned values.
            Set<String> osTypes = NodeConfigUtils.getOSTypes(values);
            if (osTypes.contains("WINDOWS")) win = true;
            if (osTypes.contains("UNIX")) unix = true;
            if (osTypes.contains("ZOS")) zos = true;
        }  
        
        // set is the union of the valid parameter names of every matched OS; with no OS matched it
        // stays empty and userAuth stays null.
        ConfigObject userAuth = null;
        HashSet set = new HashSet();

        if (win) {
            // we currently have user create forms for both 
            //+ group name/domain pair and a single prexisting account name that may include "\" or "@"
            // same with templates     
            String id;
            String domain; 
            String group; 
            // An existing object's attributes win over the form values for the id, domain and
            // group.
            if (obj != null) {
                id = (String)obj.getAttribute(_USER_ID);
                domain = (String)obj.getAttribute("domain");
                group = (String)obj.getAttribute("group");
            } else {
                id = (String)values.get(_USER_ID);
                domain = (String)values.get("domain");
                group = (String)values.get("group");
            }
            // A blank id is replaced by domain backslash group, e.g. D and G give D\G.
            if (id == null || id.trim().length() <= 0) {
                //when using nt domain/group pair we make the id
                id = domain + "\\" + group;
            }
            // A later UNIX or z/OS block replaces this object, and only the names already added to
            // set survive from this block.
            userAuth = new UserAuth(id);
            List<String> parms = userAuth.getParmsValid("WINDOWS", 0);
            set.addAll(parms);
            
            // Include additional non-userAuth keys so they all get parsed.
            set.add("crc_overrides");
            set.add("alter_user");
            set.add("copy");
        }
        if (unix) {
            String id;
            if (obj != null) {
                id = (String)obj.getAttribute(_USER_ID);
            } else {
                id = (String)values.get(_USER_ID);
            }

            userAuth = new UserAuth(id);
            List<String> parms = userAuth.getParmsValid("UNIX", 0);
            set.addAll(parms);

            // Include additional non-userAuth keys so they all get parsed.
            set.add("crc_overrides");
            set.add("alter_user");
        }
        if (zos) {
            String userId;
            String nodeId;
            if (obj != null) {
                userId = (String)obj.getAttribute(_USER_ID);
                nodeId = (String)obj.getAttribute(_NODE_ID);
            } else {
                userId = (String)values.get(_USER_ID);
                nodeId = (String)values.get(_NODE_ID);
            }
            // Templates use the bare user id; a real entry rejoins the pair as N1,U1, the same
            // form that init splits.
            String id = isTemplate ? userId : nodeId+","+userId;

            userAuth = new UserAuth(id);
            List<String> parms = userAuth.getParmsValid("OS390", 0);
            set.addAll(parms);
        }

        // Each name in set gets exactly one parameter; with obj null, a name absent from values is
        // added with an empty string.
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            String pKey = (String)iter.next();
            String value = "";
            Object o = values.get(pKey);
            // Arrays are joined with commas, e.g. {"a","b"} becomes a,b; a value of any other type
            // leaves the empty string.
            if (o instanceof String[]) {
                String[] ss = (String[])o;
                StringBuffer sb = new StringBuffer();
                for (int i=0; i<ss.length; i++) {
                    sb.append(ss[i]);
                    if (i<(ss.length-1)) {
                        sb.append(",");
                    }
                }
                value = sb.toString();
                if (obj != null) { 
                    System.out.println("HEY ROBIN!!!!  CCNodeAuth.getConfigObject() found an array when looking at the value for pKey="+pKey);
                    System.out.println("  Was going to set value to: "+value+ " but new code set it to this instead: "+obj.getAttribute(pKey));
                }
            } else if (o instanceof String) {
                value = (String)values.get(pKey);
            }
            if (obj != null) {  // SMF linkless must do this.  See note above.
                // When obj is given, values is replaced by its attribute map for the rest of the
                // loop, so this and every later value, plus the z/OS reads below, come from obj
                // rather than the form.
                values = obj.getAttributes();
                value = (String)values.get(pKey);
             }
            
            // For z/OS the user id parameter is rebuilt from the separate userid and nodeid
            // entries, by the same template rule as above.
            if (zos && pKey.equals(_USER_ID) ) {
                String userId = (String)values.get(_USER_ID);
                String nodeId = (String)values.get(_NODE_ID);
                if (isTemplate) {
                    value = userId;
                } else {
                    value = nodeId+","+userId;
                }
            }
            
            // The security pair that init split is rejoined as id,password, e.g. ID1 and PW1 give
            // ID1,PW1.
            if (zos && pKey.equals("security") ) {
                String securityid = (String)values.get(_SECURITYID);
                String securitypass = (String)values.get(_SECURITYIDPASS);
                value = securityid+","+securitypass;
            }
            userAuth.addParm(pKey, value);
        }
        
        // Only an existing CCNodeAuth carries an original ConfigObject; any other object, or null,
        // skips this step.
        if (obj instanceof CCNodeAuth) {
            // Carry over the original parms that have no GUI mapping.
	        CCNodeAuth nodeAuth = (CCNodeAuth)obj;
	        ConfigObject co = nodeAuth.getConfig();
	        if(co != null) {
		        List<Parameter> parms = co.getParms();
		        List<String> parmNames = new ArrayList<String>();
		        for(Iterator<Parameter> iter1 = parms.iterator(); iter1.hasNext();) {
		            Parameter e = (Parameter) iter1.next();
		            // Distinct names only, so the parameters under each name are copied exactly
		            // once below.
		            if (!parmNames.contains(e.getName())) {
		                parmNames.add(e.getName());
		            }
		        }
		        // Names the loop above already set are dropped, so only unmapped parameters are
		        // copied, each occurrence kept as its original Parameter.
		        parmNames.removeAll(set);
		        for(Iterator<String> iter2 = parmNames.iterator(); iter2.hasNext();) {
		            Object key = iter2.next();
		            List<Parameter> p = co.getParms(key.toString());
		            for(Iterator<Parameter> iterator = p.iterator(); iterator.hasNext();) {
		                Parameter e = (Parameter) iterator.next();
		                userAuth.addParm(e);
		            }
		        }
	        }
	    }
        return userAuth;
    }

    public ConfigObject getConfig() {
        return config;
    }
    
    /**
     * Returns -1 when ORDER is absent, is neither an Integer nor a String, or is a String that
     * does not parse, such as the empty string init stores.
     */
    public int getOrder() {
        int order = -1;
        Object o = getAttribute(ORDER);
        if (o != null) {
            if (o instanceof Integer) {
                order = ((Integer)o).intValue();
            } else {
                if (o instanceof String) {
                    try {
                        order = Integer.parseInt((String)o);
                    } catch (Exception  e) {
                        order = -1;
                    }
                }
            }
        }
        return order;
    }

}
