/*
 * Builds and answers access checks for the logged-in GUI user from an index of
 * HaasResourcePermission objects keyed by resource type. The lookup runs from user id to user
 * definition, then role name, then role definition, then its permissions, all read from GUIProxy's
 * user and role lists. The anon user uses its own id as the role name. isModuleAuthorized maps
 * short module codes to type keys. isActionAuthorized reads the action string stored under the
 * module's "...Def" key. refresh and loadUserRole rebuild the index from empty.
 */
package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.api.HaasResourcePermission;
import com.obbenor.hadrian.client.gui.action.ActionConstants;
import com.obbenor.hadrian.client.gui.data.GUIHaasRoleDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHaasUserDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Custom role based access control
 *
 */
public class RoleManager implements Constants,ActionConstants {

	private static RoleManager roleManager;
	private static final Logger logger = Logger.Factory.getLogger(RoleManager.class);
    private GUIHaasUserDefObject gou = null;
    private GUIHaasRoleDefObject gor = null;
    private HashMap roleIndex       = null;
    private static final String ANON = "anon";


	protected RoleManager() {
		roleIndex = new HashMap();
		// GUIProxy must already hold the user id and the user and role lists when the singleton is
		// first created.
		loadUserRoleObj(GUIProxy.getInstance().getUserId());
	}
	public static synchronized RoleManager getInstance(){
		if (roleManager == null ){
			roleManager = new RoleManager();
		}
		return roleManager;
	}
	
	/**
	 * Replaces the index with the given user's permissions; like refresh(), it starts from an
	 * empty index.
	 */
	public static synchronized RoleManager loadUserRole(String userId){
		// If this creates the singleton, the index built for GUIProxy's current user is thrown
		// away and rebuilt for userId.
		roleManager = getInstance();
		roleManager.roleIndex = new HashMap();
		roleManager.loadUserRoleObj(userId);
		return roleManager;
	}
	
    private void loadUserRoleObj(String userId){
        String role  = null;
        // userId must be non-null. An unknown user leaves role null and the index empty, so only
        // "refresh" passes isModuleAuthorized.
        if (!userId.equalsIgnoreCase(ANON)){
            gou = (GUIHaasUserDefObject)GUIProxy.getInstance().getdupHaasUserList().get(userId);
            if (gou != null)
                role = gou.getHaasUserDef().getRole();
        } else {
            role = userId;
        }
        if (role != null){
            gor = (GUIHaasRoleDefObject)GUIProxy.getInstance().getdupHaasRoleList().get(role);
            // A role name that is not in the role list still gets an index, holding only the
            // default permission.
            createRoleIndex(gor!=null);
        }
    }
    
    /**
     * Either the "...Def" key or the plain key passes here. getModuleActions reads only the
     * "...Def" key, so a role holding just "crl" passes the crlds module check but fails every
     * crlds action check.
     */
    public boolean isModuleAuthorized(String module){
    	if (module.equalsIgnoreCase("cvds"))
    		return (roleIndex.containsKey("certValidationDef") || roleIndex.containsKey("certValidation") || roleIndex.containsKey("*"));
    	
    	if (module.equalsIgnoreCase("crlds"))
    		return (roleIndex.containsKey("crlDef") || roleIndex.containsKey("crl") || roleIndex.containsKey("*"));
    	
    	if (module.equalsIgnoreCase("authds"))
    		return (roleIndex.containsKey("authenticationDef") || roleIndex.containsKey("authentication") || roleIndex.containsKey("*"));

    	if (module.equalsIgnoreCase("users"))
    		return (roleIndex.containsKey("haasUserDef") || roleIndex.containsKey("haasUser") || roleIndex.containsKey("*"));

    	if (module.equalsIgnoreCase("roles"))
    		return (roleIndex.containsKey("haasRoleDef") || roleIndex.containsKey("haasRole") || roleIndex.containsKey("*"));

    	if (module.equalsIgnoreCase("ss"))
    		return (roleIndex.containsKey("sysDef") || roleIndex.containsKey("sys") || roleIndex.containsKey("*"));

    	if (module.equalsIgnoreCase("refresh"))
    		return true;
    	
    	return false;
    }
    
    public boolean isActionAuthorized(String module, String action){
    	String allowedActions = getModuleActions(module);
    	if (allowedActions ==  null)
    		return false;

    	// This is a substring test. Allowed actions "read,write" accept "read" and also "rea".
    	if (allowedActions.contains("*"))
    		return true;
    	if (allowedActions.contains(action))
    		return true;
    	
    	return false;
    }
    
    public void refresh(){
		roleIndex = new HashMap();
		loadUserRoleObj(GUIProxy.getInstance().getUserId());
    }
    private String getModuleActions(String module){
    	Object obj = null;
    	if (module.equalsIgnoreCase("cvds"))
    		obj = roleIndex.get("certValidationDef");
    	
    	if (module.equalsIgnoreCase("crlds"))
    		obj = roleIndex.get("crlDef");
    	
    	if (module.equalsIgnoreCase("authds"))
    		obj = roleIndex.get("authenticationDef");
    	
    	if (module.equalsIgnoreCase("users"))
    		obj = roleIndex.get("haasUserDef");
    	
    	if (module.equalsIgnoreCase("roles"))
    		obj = roleIndex.get("haasRoleDef");

    	if (module.equalsIgnoreCase("ss"))
    		obj = roleIndex.get("sysDef");

    	// A "*" entry overrides any module-specific permission, for every module code including
    	// unknown ones.
    	if (roleIndex.containsKey("*"))
    		obj = roleIndex.get("*");
    	if (obj != null){
    		HaasResourcePermission hrp = (HaasResourcePermission)obj;
    		return hrp.getAction();
    	}
    	return null;
    }
    /**
     * Stored under type "certValidation", so isModuleAuthorized("cvds") is true, but
     * getModuleActions("cvds") looks up "certValidationDef" and finds nothing, so every cvds
     * action check is false.
     */
    private HaasResourcePermission getDefaultPermission(){
        HaasResourcePermission hrp = new HaasResourcePermission();
        hrp.setName("*");
        hrp.setAction("execute");
        hrp.setType("certValidation");
        return hrp;
    }
    
    private void createRoleIndex(boolean roleList){
        if(roleList){
	        if (gor.getHaasRoleDef().getPermissions()!=null ){
	            Iterator iter = gor.getHaasRoleDef().getPermissions().iterator();
	            while(iter.hasNext()){
	                HaasResourcePermission hrp = (HaasResourcePermission)iter.next();
	                // Permissions sharing a type overwrite each other, so the last one in the
	                // iteration wins.
	                roleIndex.put(hrp.getType(), hrp);
	                logger.info("Module: "+hrp.getType()+" : assigned role : "+hrp.getAction());
	            }
	        }
        } else{
            HaasResourcePermission hrp = getDefaultPermission();
            roleIndex.put(hrp.getType(), hrp);
        }
    }
    
	
}
