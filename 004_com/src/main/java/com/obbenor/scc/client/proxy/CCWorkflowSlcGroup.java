/*
 * Represents a workflow SLC group whose settings live in the inherited attribute map and whose
 * milestones live in an ordered list. The constructor marks the map with "_type" "WF" and fills a
 * missing id or name from the other. Adding or removing a milestone through this class recomputes
 * the "noOfMilestones" attribute from the list size. The permission checks look up the referenced
 * message lists, SLA schedules and, for simple SLCs, actions and rules through ControlCenterProxy.
 * removeNonPermissibleSubObjects strips the list and schedule references that those lookups
 * reject.
 */
package com.obbenor.scc.client.proxy;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCWorkflowSlcGroup extends CCObject
{
	public static final CCWorkflowSlcGroup[] EMPTY_WORKFLOW_GROUP_ARRAY = new CCWorkflowSlcGroup[0];

	/**
	 * Milestones keyed by id; replacing it through setMilestonesList does not recompute
	 * "noOfMilestones", so the count attribute can lag until the next add or remove.
	 */
	private CCOrderedList milestonesList = new CCOrderedList("milestones"); 
	public static final String NO_OF_MILESTONES = "noOfMilestones";

	public static final String[] REQUIRED_TAGS =
	{
			"id"
	};
	
	/**
	 * Fallback for getXml, used only when the attribute map holds no "xml" entry.
	 */
	private String	xml = null;
	
	/**
	 * Servers and server groups are kept outside the attribute map; CCWorkflowSlcUtil.update fills
	 * both from a domain object.
	 */
	private Set servers = null;

	private Set serverGroups = null;


	public CCWorkflowSlcGroup (Map attributes)
	{
		super(null, attributes);
		requiredTags = REQUIRED_TAGS;
		prefix = "workflowSlcGroup";
		// Writes the type marker straight into the caller's map, so the passed map is changed as
		// well.
		attributes.put("_type", "WF");
		// "id" and "name" are kept in step with each other
		if ((String) attributes.get("id") == null) {
			setAttribute("id", (String) attributes.get("name"));
		}
		if ((String) attributes.get("name") == null) {
			setAttribute("name", (String) attributes.get("id"));
		}
	}

	/**
	 * The group's name is its "id" attribute, so callers see one value for both.
	 */
	public String getName ()
	{
		return getAttribute("id");
	}

	public String[] getScheduleIds ()
	{
		return getAttributeArray("schedules", "schedule");
	}

	public String getScheduleIconKey ()
	{
		return CCSlaGroupUtil.getScheduleIconKey(getScheduleIds());
	}

	public CCOrderedList getMilestonesList()
	{
		return milestonesList;
	}
	
	public CCWorkflowMilestone getMilestone(String id)
	{
		return (CCWorkflowMilestone)milestonesList.getChild(id);
	}
	
	public void removeMilestone (CCWorkflowMilestone workflowMilestone)
	{
		milestonesList.remove(workflowMilestone);
		// Recount after removal so "noOfMilestones" matches the list.
		setMilestoneCount();

	}

	public String getJeopardyListId ()
	{
		return getAttribute("jeopardyList");
	}

	public String getFireonceListId ()
	{
		return getAttribute("fireOnceList");
	}

	public boolean doesMilestoneExist (String id)
	{
		return milestonesList.get(id) != null;
	}

	public boolean doesMilestoneExist(CCWorkflowMilestone workflowMilestone)
	{
		return milestonesList.contains(workflowMilestone);
	}

	public void addWorkflowMilestone(CCWorkflowMilestone workflowMilestone)
	{
		// Duplicates are found with the list's contains check; on a duplicate the exception leaves
		// the list and the count unchanged.
		if ( milestonesList.contains(workflowMilestone)) {
			throw new RuntimeException ("Already Milestone  exists with this name for this Workflow SLC Group.");
		}
		milestonesList.add(workflowMilestone);
		setMilestoneCount();
	}

	/**
	 * Stores the size as a string: three milestones give "3", and a null list or null inner list
	 * gives "0".
	 */
	private void setMilestoneCount ()
	{
		int noOfMilestones = 0;
		if(null != milestonesList && null != milestonesList.getList())
		{
			noOfMilestones = milestonesList.getList().size();
		}

		attributes.put(NO_OF_MILESTONES, noOfMilestones + "");

	}
	public void setXml(String xml) {
			getAttributes().put("xml", xml);
			this.xml = xml;
	}

	public String getXml() {
		// The attribute wins over the field; the field is consulted only when the attribute is
		// null.
		String xml = getAttribute("xml");
		if (null == xml) {
			xml =this.xml;
		}
		return xml;
	}
	
	 @Override
	 public boolean hasAllNodes(CCUser user)
	 {
		 // Returns true when there is no list, and false at the first milestone the user lacks
		 // nodes for; entries that are not milestones are skipped.
		 boolean hasNode = true;
		 synchronized(this){
			 if(null != milestonesList && null != milestonesList.getList()) {
				 List list = milestonesList.getList();
				 for (int i = 0; i < list.size(); i++) {
					 Object ccMSObj = list.get(i);
					 if (ccMSObj instanceof CCWorkflowMilestone) {
						 if (!((CCWorkflowMilestone)ccMSObj).hasAllNodes(user)) return false;
					 }
				 }
				 return hasNode;
			 }
		 }
		return hasNode;
	 }

	 @Override
	 public boolean hasAllGroups(CCUser user)
	 {
		 // Same walk as hasAllNodes, but asking each milestone about groups instead of nodes.
		 boolean hasAllGroups = true;
		 synchronized(this)
		 {
			 if(null != milestonesList && null != milestonesList.getList()) {
				 List list = milestonesList.getList();
				 for (int i = 0; i < list.size(); i++) {
					 Object ccMSObj = list.get(i);
					 if (ccMSObj instanceof CCWorkflowMilestone) {
						 if (!((CCWorkflowMilestone)ccMSObj).hasAllGroups(user))
							 return false;
					 }
				 }
				 return hasAllGroups;
			 }
		 }
		 return hasAllGroups;
	 }
	  public boolean getMissingEvent ()
	  {
		  return getBooleanAttribute("missingEvent");
	  }
		public boolean getSuppressMilestoneMessages ()
		{
			return getBooleanAttribute("suppressMilestoneMessages");
		}

		public boolean getRelativeMilestoneSchedules ()
		{
			return getBooleanAttribute("relativeMilestoneSchedules");
		}

	 @Override
	public boolean hasPermission(String roleId) {
		// Grants every role regardless of the id passed.
		return true; 
	}
	 
	public void setServerGroups(Set serverGroups) {
		this.serverGroups = serverGroups;
	}

	public void setServers(Set servers) {
		this.servers = servers;
	}

	public Set getServerGroups() {
		return serverGroups;
	}

	public Set getServers() {
		return servers;
	}
	
	public void setMilestonesList(CCOrderedList milestonesList) {
		this.milestonesList = milestonesList;
	}
	
	@Override
	public boolean hasPermissionToSubObjects() {
		CCWorkflowSlcGroup wfslc = this;
		String[] schs = wfslc.getScheduleIds();
		String foList = wfslc.getFireonceListId();
		String jList = wfslc.getJeopardyListId();
		if(null != foList && foList.length() > 0){
			CCMessageList foMsglist = ControlCenterProxy.getInstance().getMessageList(foList);
			if(null == foMsglist) {
				return false;
			}
		}
		if(null != jList && jList.length() > 0){
			CCMessageList jMsglist = ControlCenterProxy.getInstance().getMessageList(jList);
			if(null == jMsglist) {
				return false;
			}
		}
		for (int i = 0; i < schs.length; i++) {
			CCSlaSchedule slaSch = ControlCenterProxy.getInstance().getSlaSchedule(schs[i]);
					if(null == slaSch || !slaSch.hasPermissionToSubObjects()) {
						return false;
					}
		}
		// A simple SLC also needs an action stored under the group's own id; if there is none,
		// rule ids of the form id + "_" + entry are tried.
		if(wfslc.isSimpleSLC())
		{
			String id = wfslc.getId();
			CCAction ccact = ControlCenterProxy.getInstance().getAction(id);
			if(null != ccact && !ccact.hasPermissionToSubObjects()) {
				return false;
			} else if(ccact == null) {
				// Only the first rule found decides: true when it names no action or its action
				// passes, false otherwise; finding no rule at all falls through to true.
				for (int i = 0; i < RULE_MESSAGES.length; i++) {
					CCRule rule = ControlCenterProxy.getInstance().getRule(id + "_" + RULE_MESSAGES[i]);
					if (null != rule) {
						String act = rule.getActionId();
						if (null != act && act.length() > 0) {
							CCAction ccaction = ControlCenterProxy.getInstance().getAction(act);
							if(null != ccaction && ccaction.hasPermissionToSubObjects()) {
								return true;
							} else {
								return false;
							}
						} else {
							return true;
						}					
					}
				}				
			}			
		}

		return true;
	}
	
	@Override
	public void removeNonPermissibleSubObjects() {
		CCWorkflowSlcGroup wfslc = this;
		String[] schs = wfslc.getScheduleIds();
		String foList = wfslc.getFireonceListId();
		String jList = wfslc.getJeopardyListId();
		
		if(null != foList && foList.length() > 0){
			CCMessageList foMsglist = ControlCenterProxy.getInstance().getMessageList(foList);
			if(null == foMsglist) {
				wfslc.removeAttribute("fireOnceList");
			}
		}

		if(null != jList && jList.length() > 0){
			CCMessageList jMsglist = ControlCenterProxy.getInstance().getMessageList(wfslc.getJeopardyListId());
			if(null == jMsglist) {
				wfslc.removeAttribute("jeopardyList");
			}
		}
		
		// Ids of the schedules to keep, joined by commas in their original order.
		String keepSchs = "";
		for (int i = 0; i < schs.length; i++) {
			CCSlaSchedule slaSch = ControlCenterProxy.getInstance().getSlaSchedule(schs[i]);
			if(null != slaSch && slaSch.hasPermissionToSubObjects())
				keepSchs += (keepSchs.length() > 0 ? "," : "") + slaSch.getId();				
		}

		// Kept ids "s1" and "s2" give "s1,s2" and then {"s1","s2"}. With none kept, "".split(",")
		// would yield a blank id, so an empty array is used instead.
		String[] values = keepSchs.length() > 0 ? keepSchs.split(",") : new String[0];
		setAttributeArray(
				attributes,
				"schedules",
				"schedule",
				values);

	}
}
