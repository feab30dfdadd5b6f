package com.obbenor.scc.client.proxy;

import java.util.Map;

public class CCSlaWildCardGroup  extends CCObject
{

	private String id; 
	
    /**
     * Shared zero-length array, so callers that need an empty result do not have to allocate one.
     */
    public static final CCSlaWildCardGroup[] EMPTY_SLAWILDCARDGROUP_ARRAY = new CCSlaWildCardGroup[0];
	public static final String[] TAGNAMES = { "name", "desc", "enabled",  "node", "process","fileName", "submitter", "remoteNode", "nodeRegex", "processRegex", "fileNameRegex", "submitterRegex", "remoteNodeRegex", "schedules", "visibilityGroups" };
	
   /**
     * @param attributes
     */
    public CCSlaWildCardGroup( Map attributes)
    {
        // No parent is passed. Prefix and type are set after the superclass has taken the
        // attribute map.
        super( null, attributes );
        prefix = "slaWCGroup";

        setType( "WC" );

        /* Add ID attribute and assign as self ID if none exists */
        if( attributes.get( "id" ) == null )
            setAttribute( "id", (String) attributes.get( "name" ) );
        // The id is captured once here. A later change to the "id" attribute does not change what
        // getId returns.
        this.id = getAttribute( "id" );
        /* Set missingEvents to be "true" by default if it does not exist */
        if( attributes.get( "missingEvent" ) == null )
        	setBooleanAttribute( "missingEvent", true );
    }
    
    @Override
    public String getId()
    {
        return this.id;
    }
    /**
     * get name for this slaWildCardGroup
     */
    public String getName(){
        return getAttribute( "name" );
    }
    
    /**
     * get NodeId for this slaWildCardGroup
     */
    public String getNodeId(){
        return getAttribute( "node" );
    }


    /**
     * get Priority for this slaWildCardGroup
     */
    public int getPriority(){
        return getIntAttribute( "priority" );
    }
    /**
     * get missingEvent for this slaWildCardGroup
     */
    public boolean getMissingEvent(){
        return getBooleanAttribute( "missingEvent");
    }

    /**
     * get processId  for this slaWildCardGroup
     */
    public String getProcessId(){
        return getAttribute( "processId" );
    }
 
    /**
     * get FileName for this slaWildCardGroup
     */
    public String getFileName(){
        return getAttribute( "fileName");
    }
    /**
     * get Submitter for this slaWildCardGroup
     */
    public String getSubmitter(){
        return getAttribute( "submitter" );
    }
    /**
     * get Remote Node for this slaWildCardGroup
     */
    public String getRemoteNode(){
        return getAttribute( "remoteNode" );
    }
    
    /**
     * Get an array of the schedules associated with this SLA group
     * 
     */
    public String[] getScheduleIds() {
        return getAttributeArray( "schedules", "schedule" );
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
	public boolean hasPermissionToSubObjects() {
		CCSlaWildCardGroup slc = this;

		String[] schs = slc.getScheduleIds();
		for (int i = 0; i < schs.length; i++) {
			CCSlaSchedule slaSch = ControlCenterProxy.getInstance()
					.getSlaSchedule(schs[i]);
			if (slaSch == null || !slaSch.hasPermissionToSubObjects()) {
				/* schedule not visible or not permitted */
				return false;
			}
		}
		return true;
	}
	
	 /**
		 * removes any sub objects for which user don't have permissions
		 * 
		 */
	 @Override
		public void removeNonPermissibleSubObjects() {

			CCSlaWildCardGroup slc = this;
			
			String[] schs = slc.getScheduleIds();
			String keepSchs = "";
			for (int i = 0; i < schs.length; i++) {
				CCSlaSchedule slaSch = ControlCenterProxy.getInstance().getSlaSchedule(
						schs[i]);
				if (slaSch != null && slaSch.hasPermissionToSubObjects()) {
					if (keepSchs.length() > 0) {
						keepSchs += ",";
					}
					keepSchs += slaSch.getId();
				}
			} 
			// If nothing is kept, "".split(",") yields one empty string, not an empty array.
			String[] values = keepSchs.length() > 0 ? keepSchs.split(",") : new String[0];
			setAttributeArray(attributes, "schedules", "schedule", values);
		}
}
