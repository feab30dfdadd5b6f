/*
 * Checks SLC group definitions against the schedules known to the SLC context and the current
 * user's access rights before a group is created or updated. Both entry points first require every
 * schedule name on the group to resolve. They then dispatch on the concrete group type to one
 * validateGroup overload, each of which begins with the shared server group authorization check.
 * Removal and delete-all are accepted without checks. Access rules come from the access control
 * MBean obtained through SCCAgentContext on each call.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcOperationValidator;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.pmslc.group.SccMilestone;
import com.obbenor.scc.agent.services.pmslc.group.SccSlcGroup;
import com.obbenor.scc.agent.services.pmslc.group.SccStandardSlcGroup;
import com.obbenor.scc.agent.services.pmslc.group.SccWildcardSlcGroup;
import com.obbenor.scc.agent.services.pmslc.group.SccWorkflowSlcGroup;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SccContextOperationValidator 
	implements SlcOperationValidator, SccSlcComponentXmlConstants 
{
	/**
	 * Used only to resolve schedule names in validateSchedules.
	 */
	private SlcContext slcContext;
	
	private static final Logger logger 
		= Logger.Factory.getLogger(SccContextOperationValidator.class);
	
	private static final Logger slcLogger
		= Logger.Factory.getLogger("SLCService");
	
	SccContextOperationValidator(SlcContext slcContext) {
		this.slcContext = slcContext;
	}
	
    public void validateCreateSlcGroup(SlcGroup group) 
    throws SlcException
    {
    	validateSchedules(group);
    	// Group types other than standard, wildcard and workflow are rejected, naming the class in
    	// the message.
    	if (group instanceof SccStandardSlcGroup) {
    		validateGroup((SccStandardSlcGroup)group);
    	} else if (group instanceof SccWildcardSlcGroup) {
    		validateGroup((SccWildcardSlcGroup)group);
    	} else if (group instanceof SccWorkflowSlcGroup) {
    		validateGroup((SccWorkflowSlcGroup)group);
    	} else {
    		throw new SlcException("Unable to validate SLC Group of type: " 
    				+ group.getClass().getName());
    	}
    }

    private void validateSchedules(SlcGroup group) 
    throws SlcException
    {
    	// Stops at the first schedule name the context cannot resolve and reports it with
    	// CSLC097E; a group with an empty schedule list passes.
    	List schedules = group.getSchedules();
    	Iterator schedulesIter = schedules.iterator();
    	
    	while( schedulesIter.hasNext() ) {
    		String schedName = (String)schedulesIter.next();
    		SlcSchedule schedule = slcContext.lookupSchedule(schedName);
    		if( schedule == null ) {
        		throw new SlcException(new EngineMessage("CSLC097E", schedName));
    		}
    	}
    }
    
    /**
     * Performs the same checks as creation.
     */
    public void validateUpdateSlcGroup(SlcGroup group) 
    throws SlcException
    {
    	validateSchedules(group);
    	if (group instanceof SccStandardSlcGroup) {
    		validateGroup((SccStandardSlcGroup)group);
    	} else if (group instanceof SccWildcardSlcGroup) {
    		validateGroup((SccWildcardSlcGroup)group);
    	} else if (group instanceof SccWorkflowSlcGroup) {
    		validateGroup((SccWorkflowSlcGroup)group);
    	} else {
    		throw new SlcException("Unable to validate SLC Group of type: " 
    				+ group.getClass().getName());
    	}
    }

    /**
     * Removal is not refused here.
     */
    public void validateRemoveSlcGroup(String groupId)
    throws SlcException
    {
    }
    
    public void validateDeleteAllSlcs()
    throws SlcException 
    {
    }

    private void validateGroup(SccStandardSlcGroup group) 
    throws SlcException    	
    {
    	validateGroupServerGroups(group);
    	List serverGroups = group.getServerGroups();
    	List servers = group.getServers();
    	
    	// A standard group needs at least one server or one server group; null and empty lists
    	// count alike.
    	if ((serverGroups == null || serverGroups.size() == 0) &&
    		(servers == null || servers.size() == 0)) {
    		EngineMessage msg = new EngineMessage(
    			"CSLC247E", group.getName(), SCCAgentContext.getAccessControlMBean().getLoginID());
    		throw new SlcException(msg);
    	}
    	
    	// Explicit servers take precedence: when any are listed, only they are checked against the
    	// user's rights, and the server groups are not expanded.
    	if (servers != null && servers.size() > 0) {
	    	if( !SCCAgentContext.getAccessControlMBean().validServersForUser(servers) ) {
	    		EngineMessage msg = new EngineMessage(
	    				"CSLC110E", Arrays.deepToString(servers.toArray()),
	    				group.getName(), SCCAgentContext.getAccessControlMBean().getLoginID());
	    		
	    		throw new SlcException(msg);
	    	}
    	} else {
    		// With no servers listed, the server groups are expanded into servers; if that yields
    		// none, the group is disabled and the message written to both loggers instead of the
    		// group being rejected.
    		List serverGroupsServers = SCCAgentContext.getAccessControlMBean().getServersForServerGroups(serverGroups);
    		if (serverGroupsServers == null || serverGroupsServers.size() == 0) {
    			String errMsg = "Disabling SLC Group " + group.getName() + " disabled as no servers found to be specified in Server group(s) referenced";
    			logger.error(errMsg);
    			slcLogger.error(errMsg);
    			group.disable();
			}
    	}
    }
    
    
    private void validateGroup(SccWildcardSlcGroup group) 
    throws SlcException     
    {
    	validateGroupServerGroups(group);
    	// Only restricted users must name at least one server group on a wildcard group; other
    	// users pass with none.
    	if( SCCAgentContext.getAccessControlMBean().isRestrictedUser() ) {
	        List serverGroups = group.getServerGroups();
	        if (serverGroups == null || serverGroups.size() <= 0) {
	                EngineMessage msg = new EngineMessage(
	                                "CSLC243E", group.getName());
	                logger.error(msg);
	                slcLogger.error(msg);
	                throw new SlcException(msg);
	        }
    	}
    }

    private void validateGroup(SccWorkflowSlcGroup group) 
    throws SlcException    
    {
    	validateGroupServerGroups(group);
    	// For restricted users each milestone must list at least one server group, and the first
    	// milestone lacking one fails the whole group with CSLC240E; a null milestone list passes.
    	if( SCCAgentContext.getAccessControlMBean().isRestrictedUser() ) {
	    	List milestoneList = group.getMilestones();
	    	if (milestoneList != null) {
	    		Iterator itor = milestoneList.iterator();
	    		while (itor.hasNext()) {
	    			SccMilestone milestone = (SccMilestone) itor.next();
	    			// For each milestone, the user must specify at least one server group
	    			List milestoneServerGroups = milestone.getServerGroups();
	    				if (milestoneServerGroups == null || milestoneServerGroups.size() <= 0	) {
	    					EngineMessage msg = new EngineMessage(
	    							"CSLC240E", group.getName());
	    					logger.error(msg);
	    					slcLogger.error(msg);
	    					throw new SlcException(msg);
	    				}					        
	    		}						
	    	}
    	}
    }

    private void validateGroupServerGroups(SlcGroup group) 
    throws SlcException
    {
    	String groupName = group.getName();
    	
    	// make sure only authorized server groups are used
    	List serverGroups = null;
    	// Only SccSlcGroup instances expose server groups; for any other group, or a null list,
    	// the authorization check is skipped.
    	if( group instanceof SccSlcGroup ) {
    		serverGroups = ((SccSlcGroup)group).getServerGroups();
    	}
    	if (serverGroups != null) {
    		boolean valid = SCCAgentContext.getAccessControlMBean()
    			.validServerGroupsForUser(serverGroups);          
    		if (!valid) {
    			throw new SlcException(new EngineMessage("CSLC111E",    
    				Arrays.deepToString(serverGroups.toArray()), groupName, SCCAgentContext.getAccessControlMBean().getLoginID()));
    		}
    	}    	
    }

}
