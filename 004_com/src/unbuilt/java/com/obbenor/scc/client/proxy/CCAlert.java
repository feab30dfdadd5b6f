package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.ArrayList;
import java.util.Map;

/**
 * This is used to resemble an Alert to be displayed in the Alerts View.
 * 
 * The class does not provide operations on the object, itself; rather, 
 * the methods within this class focus upon access to the underlying
 * data stored as attributes.
 * 
 *<pre>
 *<h5>Description</h5>
 * This class is used to display an Alert in the Alerts View.  It is really
 * just a wrapper for event attribute data.  That is, aside from the
 * getProcess or getNode operations, it does no real processing of the 
 * data at all.  Attributes are directly built from the CCObject super class.
 *
 *<h5>Responsibilities</h5>
 * <ol>
 *	<li>Maintains methods to find the SLA group based on the alert's group id.</li>
 * </ol>
 *
 *<h5>Requirements</h5>
 * <ul>
 * <li>Extends CCObject.</li>
 *</ul>
 *
 *<h5></h5>
 *
 *<h5>See Also</h5>
 * {@link CCObject}
 *
 *</pre>
 */
public class CCAlert extends CCObject
{

	private String id;
	private String slaInstanceId;
	private String sourceEventTime;
	private boolean isHandled;
	private boolean hasComments = false;
	private String severity;
	private String eventName;
	private String dvg;
	
	private static final Logger logger= Logger.Factory.getLogger(CCObject.class);
	public static final CCAlert[] EMPTY_ALERT_ARRAY = new CCAlert[0];
	CCNode node;
	CCProcess process, completedProcess;
	String processCommandKey=null;

	ControlCenterProxy cc = ControlCenterProxy.getInstance();

	String iconName=null;
	
	/**
	 * Constructs a CCAlert with a Map of attributes for it,
	 * and links it to its node and its active and completed processes.
	 *
	 * @param attributes the attributes as determined from an event's
	 *  raw data <tt>Map</tt>.
	 */
	public CCAlert(Map attributes)
	{
		super(null, attributes);
		
		id					= getAttribute("eventId");
		slaInstanceId 		= getAttribute("slcInstanceId");
		sourceEventTime		= getAttribute("sourceEventTime");
		severity 	  		= getAttribute("alert");
		eventName			= getAttribute("_eventName");
		dvg					= getAttribute("dvg");
		String s			= getAttribute("_alertDeleted");
		// isHandled must be set before processNodes(), because only unhandled alerts are linked to
		// a node or counted by severity.
		if(s != null && s.equalsIgnoreCase("Y"))
			isHandled = true;
		else
			isHandled = false;

		// eventId must be numeric: new Long throws NumberFormatException, and only CCException is
		// caught here.
		try {ArrayList comments = cc.getAlertComments(new Long(id),dvg);
			if(comments != null && comments.size() > 0)
				hasComments = true;				
		} catch(CCException ex) {
			// Don't let bad AlertComments foul up the alerts view.
		} 

		prefix = "event";
		setType("AL");
		// processNodes() sets node, which the process lookup below depends on.
		processNodes();
		
		process = null;
        
        String processId = getAttribute("processId");
        
        String processKey = CCProcess.createProcessKey(this.attributes);

        // An alert can be linked to both the active and the completed process that share the same
        // key.
        if(node != null && processId != null) {
          
        	process = node.getActiveProcess(processKey);
                
            if(process != null)
            {
            	logger.debug("Adding active process '"+processKey+"' to alert. alertId=" + this.getId());
                process.addAlert(this);
            }
                    	
            completedProcess = node.getCompletedProcess(processKey);
            
            if(completedProcess != null)
            {
            	logger.debug("Adding completed process '"+processKey+"' to alert. alertId=" + this.getId());
                completedProcess.addAlert(this);
            }
            
        }
	}

	/**
	 * Attaches an unhandled alert to its known node, correcting nodeType to the node's own type
	 * unless the node is GIS. If the node is unknown, the alert is counted in the per-severity map
	 * instead.
	 */
	protected void processNodes(){
		String nodeType 	= getAttribute("nodeType");
		String nodeId		= getAttribute("nodeId");
		
		// Handled alerts are never attached to a node here.
		if ( !isHandled && nodeType!=null && nodeId!=null )
		{
			node = cc.getNode(nodeId); 
			
		    if ( node != null) {

		    	String nt = node.getType();
		    	if ((nodeType == null || nodeType.trim().length() == 0 || !nodeType.equals(nt)) && !nt.equals("GIS")) {
		    	
		    		// Node type conflicts with event data. Override it.
		    		setAttribute("nodeType", nt);
		    	}
		    	node.addAlert(this);
					
				return;
			} 
		}
		//new alert created, and the node is not in the nodeList yet
		if(!isHandled) //that means it's an unhandled alert which will be displayed.
		{			
			Map<String, Integer> map = cc.getAlertSevCountMap();
			String s = getSeverity();
			// check if there is an alert already
			// added to the hashmap, add 1 to the
			// total count, otherwise set the count to
			// 1;
			if (map.containsKey(s)) {
				// A count of 3 simply becomes 4. An absent, null or zero count becomes 1 and
				// triggers a broadcast, so listeners hear only when a severity gains its first
				// unhandled alert.
				if (map.get(s) != null
						&& map.get(s).intValue() != 0) {
					int v = map.get(s).intValue();
					v++;
					map.put(s, v);
				} else {
					map.put(s, 1);
					cc.broadcast(new CCEvent(cc, 1,null));
				}

			} else {
				map.put(s, 1);
				// Notify the main frame to refresh all
				// the unhandled Alert count node.
				cc.broadcast(new CCEvent(cc,
						1,null));

			}
		}
	}
    public void removeProcess(CCProcess process) {
    	this.process = null;
    }
	/**
	 * Gets the id of this object, which is the eventId.
	 * This method is used to create the Alert's Treeview path.
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * Gets the dvg that this alert belongs to.
	 * 
	 */
	
	public String getDvg() {
		return dvg;
	}
	/**
	 * Gets the SLC Instance ID.
	 * This attribute is only available for SLC events.
	 */
	public String getSLAInstanceId() {
		return slaInstanceId;
	}

	/**
	 * Gets the source event time of this Alert.
	 */
	public String getSourceEventTime() {
		return sourceEventTime;
	}
	
	/**
	 * Gets whatever group id the event/alert has associated to it (if any).
	 */
	public String getSlaGroupId()
	{
		// A non-blank groupId wins; otherwise slcId is used. The result is never null, and ""
		// means no group.
		String groupId	= getAttribute("groupId");
		
		if ( groupId != null && groupId.trim().length() > 0 )
			return groupId;
		
		String slaGroupId		= getAttribute("slcId");
		
		if ( slaGroupId == null )
			slaGroupId = ""; // So we don't return null...
		
		return slaGroupId;
	}
	
	/**
	 * Extracts the shortname of the SLA group (everything up to the first
	 * period) from the group id from CCAlert.
	 */
	public String getSlaGroupShortId() 
	{
		String groupId = getSlaGroupId();
		// Example: "GRP.sub" gives "GRP". With no dot, or a dot at index 0, the whole id is kept.
		int endIndex = groupId.indexOf('.');
		
		if ( endIndex > 0 )
			groupId = groupId.substring(0,endIndex);
		
		return groupId;
	}
	
	/**
	 * Just test this alert to see if it represents an SLA alert.
	 */
	public boolean isSla() {
		String eventName = getAttribute("_eventName");
		return ( eventName.equalsIgnoreCase("SLC"));
	}
	
	/**
	 * Tests this alert against SLA events to see if it was generated from a
	 * defined SLA.  If so, the groupId should point to an existing SLA group.
	 * 
	 * @return <tt>true</tt> if the alert maps to a real SLA.
	 */
	public boolean alertSlaExists() 
	{
		String gid = getSlaGroupId();
		
		if (gid != null)
		{
			int endIndex = gid.indexOf('.');

			if ( endIndex > 0 )
				gid = gid.substring(0,endIndex);
			// The lookup order is SLA group, then wildcard group, then workflow SLC group, all by
			// the short id.
			CCObject group = cc.getSlaGroup(gid);
			if(group == null)
				group = cc.getSlaWildCardGroup(gid);
			if(group == null)
			{
				group = cc.getWorkflowSlcGroup(gid);
				/*If the group is still null and its a milestone alert then 
				try specific groupId*/
				if(group == null && isMilestoneAlert())
				{
					gid = getSlaGroupId();
					// For milestone alerts the second segment is tried: "A.B.C" gives "B". "A.B"
					// has no second dot, so gid stays "A.B".
					int startIndex = gid.indexOf('.');
					endIndex = gid.indexOf('.', startIndex+1);
					if ( endIndex > 0 )
						gid = gid.substring(startIndex+1,endIndex);
					group = cc.getWorkflowSlcGroup(gid);
				}
			}
			return ( group != null );
		}
		
		return false;
	}
	
	/**
	  * This method returns the severity of this alert event.
	  *
	  * @return String returns severity level of this alert.
	  */
	public String getSeverity()
	{
		return severity;
	}
	
	 /**	
     * This method returns the alert's icon name,<br>
     * based on the severity, event name and handled/comment state. 
     *
     * @return String alert icon name
     */
    public String getAlertIconName() {
        // The name is built once and cached: <severity>_<eventName>, plus a single "_check" when
        // the alert is handled or has comments. setAttributes() rebuilds it.
        if (this.iconName == null)
        {
            iconName = this.getSeverity() + "_" + this.eventName;
            if(this.isHandled){
                iconName = iconName + "_check";
            }
        
            ArrayList comments=new ArrayList();
            try {
            	comments=cc.getAlertComments(new Long(this.id), dvg);
            }catch(CCException ex) {
            	// Don't let bad AlertComments foul up the alerts view.
            } 
        
            if(isHandled || hasComments)
            {
                // Any occurrence of "check" already in the name prevents a second suffix.
                if(iconName.indexOf("check") == -1)
                    iconName = iconName + "_check";
            }
        }
        return iconName;
    }

    
	/**
	 * Sets the id of this alert and its eventId attribute.
	 */
	public void setId(String id)
	{
		assert id != null;
		// The eventId attribute and the id field are updated together so getId() and the
		// attributes agree.
		this.setAttribute("eventId",id);
		this.id = id;
	}
	
	/**
	 * Gets the type attribute (the <tt>eventType</tt> from
	 * the event's raw Map of attributes).
	 * 
	 * @return String
	 */
	public String getEventType()
	{
		return getAttribute("eventType");
	}
	/**
	 * This method returns the event name
	 * Used in the AlertsView
	 * @return String
	 */
	public String getEventTypeName()
	{
		return getAttribute("_eventName");
	}

	/**
	 * This method retrieves the alert message, being stored
	 * as the <tt>shortText</tt> attribute from the incoming
	 * Alert's event data.
	 *
	 * @return String
	 */
	public String getMessage()
	{
		return getAttribute("shortText");
	}

		
	/**
	 * Gets the node instance associated with this alert event.
	 */
	public CCNode getNode()
	{		
		// Resolved lazily and cached. The node stays null when nodeId is missing or unknown to the
		// proxy.
		if ( node == null)
		{		
			String nodeId		= getAttribute("nodeId");
			
			if ( nodeId != null )
				node = cc.getNode(nodeId);
		}
			
		return node;
	}
	/**
	 * 
	 * Gets the node key associated with this alert event.
	 */
	public String getNodeKey(){
		
		if ( node == null)
		{		
			String nodeId		= getAttribute("nodeId");
			
			if ( nodeId != null )
				node = cc.getNode(nodeId);
		}
			
		if(node !=null)
			return node.getKey();
		// Returns "" rather than null when no node can be found.
		return "";
	}
	
	/**
	 * Gets the process instance associated with this alert event.
	 */
	public CCProcess getProcess()
	{
		return process;
	}
	
	// get the SLA group.
	public CCObject getSlaGroup()
	{
		String slaGroupId = getSlaGroupId(); 
		// "" from getSlaGroupId() means the alert has no group.
		if(slaGroupId.equals("")) return null;
		CCObject slaGroup =  cc.getSlaGroup(slaGroupId);
		if(slaGroup ==null) slaGroup = cc.getSlaWildCardGroup(slaGroupId);
		return slaGroup;
	}
	
	/**
	 * Sets the process instance associated with this alert event.
	 */
	public void setProcess(CCProcess process)
	{
		this.process = process;
	}
	
	/**
	 * Sets the completed process instance associated with this alert event.
	 */
	public void setCompletedProcess(CCProcess process)
	{
		this.completedProcess = process;
	}

	/**
	 * Special addition of handling Alert's logic.
	 * Updates the alert counts, node and process links
	 * and icon from the new data.
	 * 
	 * Finally, this method sends an event to notify
	 * the listeners of a change.
	 */
	public void setAttributes(Map attribs)
	{
		//this code should be before the super.setAttributes line
		//to access the old value easily.
		/*---- removing the alerts count from the old severity -----*/
		 String cursev = (String)attribs.get("alert");
		 if(node == null && !isHandled) {
			 Map<String,Integer> map = cc.getAlertSevCountMap();
			 String sv = getSeverity();
			 if(map.containsKey(sv)) {
				 // Counts never drop below zero.
				 if(map.get(sv) != null && map.get(sv).intValue() > 0) {
					 int v = map.get(sv).intValue();
					 v--;
					 map.put(sv, v);
				 }
					 
			 }
		 }
		
		super.setAttributes(attribs);
		
		id 					= getAttribute("eventId");
		slaInstanceId = getAttribute("slcInstanceId");
		sourceEventTime		= getAttribute("sourceEventTime");
		String newseverity	= getAttribute("alert");
		
		// An update without an alert value keeps the previous severity.
		if ( newseverity != null )
			severity = newseverity;
		
		eventName			= getAttribute("_eventName");
		String s			= getAttribute("_alertDeleted");
		if(s != null && s.trim().length() > 0 && s.equalsIgnoreCase("Y"))
			isHandled = true;
		else
			isHandled = false;

		
		// The alert is unlinked from its old node and processes before processNodes() and the
		// process lookup relink it, so it is never listed twice.
		if ( node != null ) {
			node.removeAlert(this);
			node = null;
		}
		
		
		if ( process != null ) {
			process.removeAlert(this);
		}
		
		if ( completedProcess != null ) {
			completedProcess.removeAlert(this);
			completedProcess = null;
		}
		
		processNodes();
		process = null;
        
        String processId = getAttribute("processId");
        String processKey = CCProcess.createProcessKey(attributes);

        if(node != null && processId != null) {
           
        	process = node.getActiveProcess(processKey);
                
            if(process != null)
                process.addAlert(this);
                    	
            completedProcess = node.getCompletedProcess(processKey);
            
            if(completedProcess != null)
                completedProcess.addAlert(this);
            
        }
		//sets the alert icon indicating that the alert was handled or has comments
		iconName = this.getSeverity() + "_" + this.eventName;
		if(isHandled || hasComments){
			if(iconName.indexOf("check") == -1)
				iconName = iconName + "_check";
		}
		
		/*
		 * Every time there is an attribute change 
		 * (Handled/unHandled)
		 * the listeners should update the status
		 * of alerts.
		 */		
		broadcast(new CCEvent(this, 1));
	}
	
	public String getProcessCommandKey(){
		// Computed once from the attributes; later attribute changes do not alter the cached key.
		if(processCommandKey != null)
			return processCommandKey;
		
		processCommandKey=CCProcess.createProcessKey(attributes);
		return processCommandKey;
	}
	/**
	 * Handles all the cleaning duties when an alert gets deleted.
	 * Removes the alert from its node and processes and
	 * updates the alert counts.
	 */
	public void cleanUp(boolean addAlert)
	{
		if ( node != null ) {
			node.removeAlert(this);
		}
		
		if ( process != null ) {
			process.removeAlert(this);
		}
		
		if ( completedProcess != null ) {
			completedProcess.removeAlert(this);
		}
		
		// The count is only decremented for alerts without a node, the same ones processNodes()
		// counted.
		if ( node == null )
		{
			Map<String,Integer> map = cc.getAlertSevCountMap();
			 String s = getSeverity(); 
			 if(map.containsKey(s)) {
				 if(map.get(s) != null && map.get(s).intValue() > 0) {
					 int v = map.get(s).intValue();
					 v--;
					 map.put(s, v);
					 // Reaching zero broadcasts, mirroring the broadcast made when the count first
					 // reached 1.
					 if(v == 0)
						 cc.broadcast(
									new CCEvent(cc, 1,null));
				 }
					 
			 }
		}
	}
	
	public boolean isWorkflowOrMilestoneAlert() {
		String activityType = getAttribute("activityType");
		// activityType "M" marks a milestone alert and "WF" a workflow alert.
		if(isMilestoneAlert() || isWorkflowAlert())
			return true;
		return false;
	}
	
	public boolean isMilestoneAlert() {
		String activityType = getAttribute("activityType");
		if(activityType != null && activityType.equals("M"))
			return true;
		return false;
	}
	
	public boolean isWorkflowAlert() {
		String activityType = getAttribute("activityType");
		if(activityType != null && activityType.equals("WF"))
			return true;
		return false;
	}
	public boolean isHandled(){
		return isHandled;
	}
	public void setHandled(boolean isHandled){
		this.isHandled = isHandled;
		// Setting handled adds "_check" to an already built icon name. Clearing it never removes
		// the suffix.
		if(isHandled)
		{
			if(iconName != null) {
				if(iconName.indexOf("check") == -1)
					iconName = iconName + "_check";
			}
		}
	}
	public boolean hasComments() {
		return hasComments;
	}
	public void setHasComments(boolean hasComments){
	this.hasComments = hasComments;		
	//sets the alert icon indicating that comments were added to it
	if(hasComments){
		if(iconName != null) {
			if(iconName.indexOf("check") == -1)
				iconName = iconName + "_check";
		}
	}
}
	/**
     * This method returns the process associated with the alert.
     * 
     * @return CCProcess the object of CCProcess associated 
     * with this alert.
     *    
     */
	public CCProcess getProcessForFilter() {

		assert attributes != null;

		String nodeType = (String) attributes.get("nodeType");
	    String nodeId = (String) attributes.get("nodeId");
	    String processId = (String) attributes.get("processId");
	    // The id attribute is used when processId is absent.
	    if (processId == null) processId = (String) attributes.get("id");
	    String processName = (String) attributes.get("processName");
	    String remoteNode = (String) attributes.get("remoteNode");

	    // does it already have an object to reference?
	    if (nodeType != null && nodeId != null && processId != null)
	    {
	        // getNode() may resolve and cache the node. The CCProcess built here is new on every
	        // call and carries only three attributes.
	        if (getNode() != null) // does the node really exist still?
	        {
	            // Build a transient process object linked to the alert's node.
	        	CCProcess proc = new  CCProcess(getNode(), CCProcess.createProcessKey(attributes));	            
	           proc.setAttribute("processName",processName);
	            proc.setAttribute("processId",processId);
	            proc.setAttribute("nodeId", nodeId);

	            return proc;
	        }
	    }
	    return null;
	}
}
