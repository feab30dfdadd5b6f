/*
 * Represents a workflow milestone of type "WF" whose id and name each fill in for the other when
 * one is missing. hasAllGroups and hasAllNodes, which CCUser.canManage calls, read the third
 * element of a rule-triplet attribute as a comma-separated list of ids. They report whether the
 * user holds every listed server group or server. getServerGroups and doSpecifiedServerGroupsExist
 * resolve the "serverGroup-Matches" list through the ControlCenterProxy singleton.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CCWorkflowMilestone extends CCObject
{
	public static final CCWorkflowMilestone[] EMPTY_WORKFLOW_MILESTONE_ARRAY = new CCWorkflowMilestone[0];
	
    List propertyList = new ArrayList();
    public static final String REQUIRED_TAGS[] = new String[] { "id" };

    public CCWorkflowMilestone(Map attributes)
    {
        super(null, attributes);
        requiredTags = REQUIRED_TAGS;
        prefix = "workflowMilestone";
        // The type is written straight into the map passed in.
        attributes.put("_type", "WF");
        
        // With name "Close" and no id, both end up "Close".
        if(attributes.get("id") == null) {
            setAttribute("id", (String)attributes.get("name"));
        }
        
        if (attributes.get("name") == null ) {
            setAttribute("name", (String)attributes.get("id"));
        }
        
    }

    @Override
		public boolean hasPermission(String roleId) {
    	// CCWorkflowMilestone does not have permission check
    	return true;
    }

    /**
     * Tries "servergroups-Wild Card", then "servergroups-RegEx", then "serverGroup-Matches". It
     * returns false when the last key is also absent, unlike hasAllNodes. Every comma-separated id
     * must appear among the user's server group ids: for "East,Global" with user groups {East},
     * the result is false. An empty list string splits into one empty id, which the user must then
     * hold.
     */
    public boolean hasAllGroups(CCUser user) {
        boolean hasGroup = true;
        
        // Locks on the milestone itself, the same lock hasAllNodes uses.
        synchronized(this) {
            String sgWCKey = "servergroups-Wild Card";
            String sgREKey = "servergroups-RegEx";
            String sgMatchesKey = "serverGroup-Matches";
            
            Object value = getAttributes().get(sgWCKey);
            if ( ( null == value ) || ( ! ( value instanceof ArrayList ) ) ) {
                value = getAttributes().get(sgREKey);
            }
            
            if ( ( null == value ) || ( ! ( value instanceof ArrayList ) ) ) {
                value = getAttributes().get(sgMatchesKey);
            }
            
            if (null == value) {
                return false;
            }
            
            // A "serverGroup-Matches" value that is not an ArrayList skips the check and leaves
            // the result true.
            if ((value != null) && (value instanceof ArrayList)) {
                // Wild Card or RegEx is a triplet (RuleGroupName, Operator, Expression)
                // Matches is a triplet (SearchType, InitialValue, [RuleGroupName,Value]) 

                String serverGroupsString = (String)((ArrayList)value).get(2);
                
                if (null != serverGroupsString) {
                    // we now have like: Eastern and not Western,Global
                    String neededGroupIds[] = serverGroupsString.split(",");
                    if ((neededGroupIds == null) || (neededGroupIds.length == 0)) {
                        return false;
                    }
                    
                    String haveGroupIds[] = user.getServerGroupIds();
                    
                    for (int i=0; (i < neededGroupIds.length) && hasGroup; i++) {
                        boolean found = false;
                        for (int j=0; (j < haveGroupIds.length) && !found; j++) {
                            if (neededGroupIds[i].equals(haveGroupIds[j])) {
                                found = true;
                            }
                        }
                        
                        if (!found) {
                            hasGroup = false;
                        }
                    }
                }
            }
        }
        
        return hasGroup;
    }
    
    /**
     * Reads only "serverGroup-Matches". Ids with no group in the proxy are left out of the result.
     */
    public CCGroup[] getServerGroups() {
      
      List groups = new ArrayList();
      
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      
      Object value = getAttributes().get("serverGroup-Matches");
          
      if ((value instanceof ArrayList)) {
          // Matches is a triplet (SearchType, InitialValue, [RuleGroupName,Value]) 
          String serverGroupsString = (String)((ArrayList)value).get(2);
          
          if (null != serverGroupsString) {
              // we now have like: Eastern and not Western,Global
              String neededGroupIds[] = serverGroupsString.split(",");
              if ((neededGroupIds != null)) {
                
                  for (int i=0; i < neededGroupIds.length; i++) {
                     
                      CCGroup group = cc.getGroup(neededGroupIds[i]);
                      if (group != null) {
                          groups.add(group);
                      }
                  }
              }
          }
      }
      
      return (CCGroup[]) groups.toArray(new CCGroup[0]);
    }
        
  /**
   * True when "serverGroup-Matches" is absent, or when every listed id resolves to a group. The
   * loop stops at the first id that does not resolve.
   */
  public boolean doSpecifiedServerGroupsExist() {
      
      boolean serverGroupsExist = true;
      
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      
      Object value = getAttributes().get("serverGroup-Matches");
          
      if ((value instanceof ArrayList)) {
          // Matches is a triplet (SearchType, InitialValue, [RuleGroupName,Value]) 
          String serverGroupsString = (String)((ArrayList)value).get(2);
          
          if (null != serverGroupsString) {
              // we now have like: Eastern and not Western,Global
              String neededGroupIds[] = serverGroupsString.split(",");
              if ((neededGroupIds != null)) {
                
                  for (int i=0; (i < neededGroupIds.length && serverGroupsExist); i++) {
                     
                      CCGroup group = cc.getGroup(neededGroupIds[i]);
                      if (group == null) {
                        serverGroupsExist = false; 
                      }
                  }
              }
          }
      }
      
      return serverGroupsExist;
  }
    
    /**
     * Tries "servers-Wild Card", then "servers-RegEx". With neither present, or with a null third
     * element, it returns true. Otherwise every comma-separated server id must be among
     * user.getServerIds(), for example "n1,n2" against {n1} gives false.
     */
    public boolean hasAllNodes(CCUser user) {
        boolean hasNode = true;
        
        synchronized(this) {
            String sWCKey = "servers-Wild Card";
            String sREKey = "servers-RegEx";
            
            Object value = getAttributes().get(sWCKey);
            if ( ( null == value ) || ( ! ( value instanceof ArrayList ) ) ) {
                value = getAttributes().get(sREKey);
            }

            if ((value != null) && (value instanceof ArrayList)) {
                // Wild Card or RegEx is a triplet (RuleNodeName, Operator, Expression)
                // Matches is a triplet (SearchType, InitialValue, [RuleNodeName,Value]) 

                String serversString = (String)((ArrayList)value).get(2);
                
                // comma-separated list of server ids
                if (null != serversString) {
                    String needNodeIds[] = serversString.split(",");
                    String haveNodeIds[] = user.getServerIds();
                    
                    for (int i=0; (i < needNodeIds.length) && hasNode; i++) {
                        boolean found = false;
                        
                        for (int j=0; (j < haveNodeIds.length) && !found; j++) {
                            if (needNodeIds[i].equals(haveNodeIds[j])) {
                                found = true;
                            }
                        }
                        
                        if (!found) {
                            hasNode = false;
                        }
                    }
                }
            }
        }
        
        return hasNode;
    }

    public String getName()
    {
        // Returns the id attribute, not the name attribute. The constructor makes the two equal
        // only when one of them was missing.
        return getAttribute("id");
    }
    
}
