package com.obbenor.scc.client.proxy;

import java.util.Map;

public class CCSlaGroup extends CCObject {

    private String id;

    public static final CCSlaGroup[] EMPTY_SLAGROUP_ARRAY = new CCSlaGroup[0];
    public static final String[] TAGNAMES = { "name", "desc", "enabled",
            "monitorTolerance", "missingEvent", "nodes", "processes",
            "fileNames", "submitters", "remoteNodes", "schedules",
            "visibilityGroups" };

    /**
     * @param attributes
     */
    public CCSlaGroup(Map attributes) {
        // No parent is passed. Prefix and type are set after the superclass has taken the
        // attribute map.
        super(null, attributes);
        prefix = "slaGroup";

        setType("SG");

        /*
         * Add ID attribute and assign as self current id, set to same value as
         * name
         */
        if (attributes.get("id") == null)
            setAttribute("id",
                    (String) attributes.get("name"));
        // The id is captured once here. A later change to the "id" attribute does not change what
        // getId returns.
        this.id = getAttribute("id");
        /* Set missingEvents to be "true" by default if it does not exist */
        if (attributes.get("missingEvent") == null)
            setBooleanAttribute("missingEvent", true);
    }

    @Override
    public String getId()
    {
        return this.id;
    }

    /**
     * get name for this slaGroup
     */
    public String getName() {
        return getAttribute("name");
    }

    /**
     * get missingEvent for this slaGroup
     */
    public boolean getMissingEvent() {
        return getBooleanAttribute("missingEvent");
    }

    /**
     * Get an array of the nodes associated with this Monitor List
     */
    public String[] getNodeIds() {
        return getAttributeArray("nodes", "node");
    }

    /**
     * Get an array of the visibility group ids associated with this Monitor List
     */
    @Override
    public String[] getDvgIds() {
        return getAttributeArray("visibilityGroups", "visibilityGroup");
    }

    /**
     * Get an array of the processes associated with this Monitor List
     */
    public String[] getProcessIds() {
        return getAttributeArray("processes",
                "process");
    }

	/**
     * Get an array of the filenames associated with this Monitor List
     */
    public String[] getFileNames() {
        return getAttributeArray("fileNames",
                "fileName");
    }

	/**get an array of the submitters associated with this Monitor List
    */
   public String[] getSubmitterIds(){
   	return getAttributeArray("submitters",
             "submitter");
   }

	/**Get an array of the remote nodes associated with this Monitor List
    */
   public String[] getRemoteNodes() {
       return getAttributeArray( "remoteNodes",
       		"remoteNode");
   }

   /**
    * Get an array of the schedules associated with this SLA group
    * 
    */
   public String[] getScheduleIds() {
       return getAttributeArray("schedules", "schedule");
   }
   
   /**
    * Get a key for what schedule related icon to show
    * 
    */
   public String getScheduleIconKey(){
	   return CCSlaGroupUtil.getScheduleIconKey(getScheduleIds());
   }

 /**
  * Does this monitor group have permission for a specific object?
  * 
  */
 @Override
 public boolean hasPermission(String roleId) {
     return true;
 }
 
 /**
  * Do all referenced schedules exist and have permission for their sub objects?
  * 
  */
@Override
public boolean hasPermissionToSubObjects(){
		CCSlaGroup    slc  = this;
		
		String[] schs = slc.getScheduleIds();
		for (int i = 0; i < schs.length; i++) {
			CCSlaSchedule slaSch = ControlCenterProxy.getInstance().getSlaSchedule(
					schs[i]);
			if (slaSch == null || !slaSch.hasPermissionToSubObjects()) {
				/* schedule not visible or not permitted */
				return false;
			}
		}
		return true;
	}

/**
 * Remove the references where User don't have permissions for
 * 
 */
@Override
public void removeNonPermissibleSubObjects() {
	CCSlaGroup slc = this;
	String[] schs = slc.getScheduleIds();
	String keepSchs = "";
	for (int i = 0; i < schs.length; i++) {
		CCSlaSchedule slaSch = ControlCenterProxy.getInstance().getSlaSchedule(
				schs[i]);
		if (slaSch != null && slaSch.hasPermissionToSubObjects()) {
		if (keepSchs.length() > 0) {
			keepSchs += ",";
		}
		// The id is taken from the looked-up schedule, not from the stored reference.
		keepSchs += slaSch.getId();
		}
	}
	/* Now store the kept schedules as keepSch1,keepSch2 ... */
	 String[] values = keepSchs.length() > 0 ? keepSchs.split(",") : new String[0];
	 setAttributeArray(attributes, "schedules", "schedule", values);
}
}
