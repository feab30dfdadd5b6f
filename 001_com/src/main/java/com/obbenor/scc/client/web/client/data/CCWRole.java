package com.obbenor.scc.client.web.client.data;

public class CCWRole extends CCWObject {
	
    public static final String PERMISSION_NONE   = "none";
    public static final String PERMISSION_VIEW   = "view";
    public static final String PERMISSION_MANAGE = "manage";

	/**
	 * Any "serverGroups" entry restricts the role, even an empty or null one.
	 */
	public boolean isRestricted() {
		return this.hasAttribute("serverGroups");
	}
	
	public boolean canView(String feature) {
		assert(feature != null);
		
		String value = getAttribute(feature);
		if (value == null) return false;
		
		// Only the exact, case-sensitive values "view" and "manage" grant view. Manage implies
		// view.
		if (value.equals(PERMISSION_VIEW) || value.equals(PERMISSION_MANAGE)) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean canManage(String feature) {
		String value = getAttribute(feature);
		if (value == null) return false;
		return value.equals(PERMISSION_MANAGE);
	}

	public boolean autoRefreshCanManage() {
		String value = getAttribute("autorefresh");
		// Matches "arman" anywhere in the value.
		if (value != null && value.indexOf("arman") > -1) {
			return true;
		} else {
			return false;
		}
	}

	
	/** 
	 * Returns true if the object has an attribute set.
	 * Returns "true" if an attribute is set to an empty string.
	 * Returns "false" if an attribute is not set.
	 */
	public boolean hasAttribute(String key) {
		try {
			// True even when the stored value is null, since HashMap allows null values.
			boolean bReturn = attributes.containsKey(key);
			return bReturn;
		}
		catch(Exception ex){
			return false;
		}
	}
	
}
