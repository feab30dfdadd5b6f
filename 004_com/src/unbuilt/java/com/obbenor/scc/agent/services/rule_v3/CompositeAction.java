/*
 * Bundles up to five sub-actions (e-mail, SNMP trap, user operation, alert and node command) built
 * from one action definition, and runs them against an event notification. The constructor
 * validates the ID and definition, then creates only the sub-actions whose inputs are present.
 * executePreBroadcastActions runs just the alert part. execute runs trap, e-mail, user operation
 * and node command in that order, skips steps the notification already records as done, and writes
 * completion flags to the notification as it goes. The group name from setDvgName scopes those
 * flags and the alert calls to the rule service.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.List;

import javax.management.Notification;

/**
 * An action that associates one or more SCC actions (e-mail, SNMP trap,
 * user operation, alert and node command) together.
 *
 *
 */
public class CompositeAction implements Action
 {

    private static final Logger logger = Logger.Factory.getLogger(
         CompositeAction.class );

    private EMailAction emailAction;
    private SnmpTrapAction trapAction;
    private NodeCommandAction nodeAction;
    private UserAction userAction;
    private AlertAction alertAction;
	private String actionDefString;
    private String actionID;
    private String dvgName;
    /**
     * Role IDs from the definition; when this is null, roleExists reports false for every role.
     */
    private List roles;
    private boolean isPublic;
    

    /**
     * Creates a new composite action instance.
     *
     * @param actionId           Action ID.
     * @param actionDefXml       Action definition as XML text.
     * @param eMailToAddressList Addresses of recipients of any e-mail that is sent.  May be null.
     * @param userOperation      Operation the "user" should perform.
     * @param isTrap             True if an SNMP trap is sent.
     * @throws RuleException Rule error.
     */
    public CompositeAction( String actionId, String actionDefXml,
                            List eMailToAddressList,
                            String userOperation,
                            boolean isTrap, String severityValue, String nodeCommand, String node )
         throws RuleException
    {
    	// Delegates with no sender, subject, message, roles or named e-mail lists, and marks the
    	// action public.
    	this(actionId, actionDefXml,
                eMailToAddressList,
                userOperation,
                isTrap, severityValue, nodeCommand, node, null, null, null, null, null, true);
    }
    
    /**
     * Creates a new composite action instance.
     *
     * @param actionId           Action ID.
     * @param actionDefXml       Action definition as XML text.
     * @param eMailToAddressList Addresses of recipients of any e-mail that is sent.  May be null.
     * @param userOperation      Operation the "user" should perform.
     * @param isTrap             True if an SNMP trap is sent.
     * @throws RuleException Rule error.
     */
    public CompositeAction( String actionId, String actionDefXml,
                            List eMailToAddressList,
                            String userOperation,
                            boolean isTrap, String severityValue, String nodeCommand, String node, 
                            String eMailFromAddress, String eMailSubject, String eMailMessage, 
                            List roles,
                            List eMailListList,
                            boolean isPublic)throws RuleException
    {
        // Validation runs before any field is set, so a bad ID or blank definition throws before
        // any sub-action is built.
        validate( actionId, actionDefXml );
        this.actionID = actionId;
        this.actionDefString = actionDefXml;
        this.roles = roles;
        this.isPublic= isPublic;

        // An e-mail step exists when either the direct recipients or the named e-mail lists are
        // non-empty. Each sub-action ID is this ID plus a suffix; for example, "A7" gives
        // "A7-EMail".
        if ((null != eMailToAddressList && eMailToAddressList.size() > 0) ||
			(null != eMailListList && eMailListList.size() > 0) ){
            emailAction = new EMailAction(actionID + "-EMail", eMailToAddressList, eMailFromAddress, eMailSubject, eMailMessage, eMailListList);
        }

        // Any non-null operation creates a user action, including an empty string.
        if (null != userOperation) {
            this.userAction = new UserAction( actionID + "-UserAction", userOperation);
        }
        if (isTrap) {
            this.trapAction =  new SnmpTrapAction(actionID + "-SNMP Trap");
        }
        // A null or whitespace-only severity such as "  " leaves alertAction null, which turns off
        // both alert paths.
        if (isAlert(severityValue))
        {
        	this.alertAction = new AlertAction(actionID + "-AlertAction", severityValue);
        }
        
        // A node command alone is enough to create the node action; node may be null.
        if (null != nodeCommand)
        {
        	this.nodeAction = new NodeCommandAction(actionID + "-NodeCommand",node, nodeCommand );
        }

    }

    /**
     * * Get the e-mail action.
     *
     * @return The e-mail action.
     */
    public EMailAction getEMailAction() {
        return this.emailAction;
    }
    private boolean isAlert(String severityValue)
    {
    	if( null != severityValue && ! severityValue.trim().equals("") )
    		return true;
    	return false;
    }
    private boolean isAlert()
    {
    	if( null != alertAction && null != alertAction.getSeverity() && ! alertAction.getSeverity().trim().equals("") )
    		return true;
    	return false;
    }

    protected void validateActionDef( String actionDefXml )throws RuleException
    {
       if( null == actionDefXml || 0 == actionDefXml.trim().length() )
            throw new RuleException(new EngineMessage("CACT002E"));
    }

    /**
     * Checks run in this order: null ID (CACT001E), empty ID (CACT003E), blank definition
     * (CACT002E), then characters in the ID that FileUtil reports as invalid (CACT007E). The first
     * failure throws.
     */
    private void validate( String actionId, String actionDefXml )throws RuleException {

        if ( null == actionId )
            throw new RuleException
                 (new EngineMessage("CACT001E","id", actionDefXml));
        if ( 0 == actionId.length() )
            throw new RuleException
                 (new EngineMessage("CACT003E","id", actionDefXml));
        validateActionDef(actionDefXml);
        
        checkInvalidChars(actionDefXml, actionId);

    }

  
    /**
     * Sets severity and the alert flag on the notification, then registers the alert with the rule
     * service under this action's group. A non-SCC notification is only logged.
     */
    public void executePreBroadcastActions( Notification notification )
    {
        SCCNotification sccNotif = null;
        if( notification instanceof SCCNotification )
        {
            sccNotif = (SCCNotification)notification;
    		/* Boolean to indicate whether something has update the db */
    		boolean pendingUpdate = false;
    
    		/* Indicates which completion flag needs to be updated. */
    		String lastActionFlag = "";

            if( null != alertAction )
              {
                  this.alertAction.execute( sccNotif );
                  SCCAgentContext.getRuleService().addAlert(sccNotif.getID(), getDvgName(), sccNotif.getEventXml());
            }
        }
      else
      {
         logger.warn("The event is not an instance of SCC Notification");
      }
    }
   
    public void execute( Notification notification)
    {
    	SCCNotification sccNotif = null;
    	if( notification instanceof SCCNotification )
    	{
    		sccNotif = (SCCNotification)notification;
			/* Boolean to indicate whether something has update the db */
			boolean pendingUpdate = false;
	
			/* Indicates which completion flag needs to be updated. */
			String lastActionFlag = "";
	
	
			// An already completed SLA step counts as a pending write, so "slaFlag" is recorded
			// just before the first action that runs.
			if( sccNotif.isSlaCompleted() )  {
				pendingUpdate = true;
				lastActionFlag = "slaFlag";
			}
	
	
			// Each of the next three steps runs only if its completion bit on the notification is
			// unset, so calling execute again with the same notification does not repeat it.
			// Before a step runs, the flag of the previous step is written. For example, with trap
			// and e-mail both pending, the trap's type is written just before the e-mail is sent.
			if( null != trapAction && ! sccNotif.isTrapCompleted() )  {
				updateActionProgress(sccNotif, pendingUpdate, lastActionFlag);
                this.trapAction.execute( sccNotif );
				sccNotif.setTrapCompleted(true);
				pendingUpdate = true;
				lastActionFlag = this.trapAction.getType();
			}
	
			if( null != emailAction && ! sccNotif.isEmailCompleted() )  {
				updateActionProgress(sccNotif, pendingUpdate, lastActionFlag);
      	        this.emailAction.execute( sccNotif );
				sccNotif.setEmailCompleted(true);
				pendingUpdate = true;
				lastActionFlag = this.emailAction.getType();
			}
			 
			if( null != userAction && ! sccNotif.isUserOpCompleted() )  {
				updateActionProgress(sccNotif, pendingUpdate, lastActionFlag);
                this.userAction.execute( sccNotif );
				sccNotif.setUserOpCompleted(true);
				pendingUpdate = true;
				lastActionFlag = this.userAction.getType();
			}

            // The node command has no completion bit and runs on every call. Any pending flag is
            // written first, so the flag of the last trap, e-mail or user step is recorded only
            // when a node command follows.
            if( null != nodeAction)  {
                if( pendingUpdate )  {
                    updateEvent(sccNotif, lastActionFlag);
                    pendingUpdate = false;
                }
                this.nodeAction.execute( sccNotif );
            }
            // With no group, the global completion state is checked; otherwise the check uses the
            // state for this group. In both cases actionsFlag is written once all the steps above
            // have run.
            if( this.dvgName == null ){
                if (!sccNotif.isActionsCompleted()) {
                    updateEvent(sccNotif, "actionsFlag");
                }
            }
            else
            {
                if( !sccNotif.isActionsCompleted(this.dvgName)) {
                    updateEvent(sccNotif, "actionsFlag");
                }
            }

            // Severity '0' alerts are cleared automatically; SLC alert events are processed otherwise
            if( null != alertAction)
            {
            	// The else belongs to the severity "0" test. A severity other than "0" with an SLA
            	// instance ID goes to SLC alert processing, and a null severity leads to neither
            	// call. The alert action itself is not executed here. Errors from the rule service
            	// are logged, not thrown.
            	if(this.alertAction.getSeverity()!=null)
            	     if (this.alertAction.getSeverity().equals("0")) 
                    { 
          		    try {
            		        SCCAgentContext.getRuleService().deleteSev0Alert(sccNotif, this.dvgName);
            	        } catch( RuleException ex ) {
                	        logger.error("Error while automatically deleting Severity '0' alert for event " + sccNotif.toXml(), ex);
                        	}
                	} else
	               	 if(null != sccNotif.getSlaInstanceId())
            	{
                	try {
	                    SCCAgentContext.getRuleService().processSlcAlertEvent(sccNotif, this.dvgName);
	                } catch( RuleException ex ) {
	                    logger.error( "Error while processing SLC alert event." + sccNotif.toXml(), ex );
	                }
            	}
            }
    	}
    	else
    	{
    		logger.warn("The event is not an instance of SCC Notification");
    	}
    }

	/**
	 * Writes lastActionFlag only when a write is pending; execute sets its own pendingUpdate again
	 * after each step it runs.
	 */
	private void updateActionProgress(SCCNotification sccNotif, boolean pendingUpdate, String lastActionFlag) {
		if( pendingUpdate )  {
			updateEvent(sccNotif, lastActionFlag);
			pendingUpdate = false;
		}
	}

	/**
	 * Failures from setCompleted are logged under CRUL037E and not rethrown, so the remaining
	 * steps still run.
	 */
	private final void updateEvent( SCCNotification sccNotif, String flag )  {

		try {
			sccNotif.setCompleted(flag,getDvgName());
	    } catch( Exception e ) {
	    	logger.error( new EngineMessage( "CRUL037E" ), e );
	    }
	}
    public String getID() {
        return actionID;
    }

    /**
     * Only the ID is scanned. The definition text goes into the CACT007E message only as context,
     * alongside the offending characters.
     */
    private void checkInvalidChars(String actionDefXml, String actionId) throws RuleException {
        String invalidChars = FileUtil.getInvalidChars(actionId);
		if(invalidChars.length()>0){
		 			throw new RuleException
		 		 (new EngineMessage("CACT007E","id", invalidChars,actionDefXml));
		}
    }

    public String toString() {
    	return this.actionDefString;
    }
    
    public List getRoles() {
    	return roles;
    }
    
    public boolean isPublic() {
    	return isPublic;
    }

    /**
     * Plain membership test on the role IDs; returns false when no roles were given.
     */
    public boolean roleExists(String roleId) 
    {
    	if(null != roles)
    		  return roles.contains(roleId);
        return false;
    }

    public String getDef() {
    	return actionDefString;
    }
    public String getDvgName() {
    	return dvgName;
    }

	/**
	 * Until this is set, dvgName is null and execute checks the global completion state.
	 */
	public void setDvgName(String dvgName) { 
		this.dvgName = dvgName;
	}
}
