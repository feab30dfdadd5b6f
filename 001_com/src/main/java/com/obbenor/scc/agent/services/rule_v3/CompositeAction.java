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
 * This class represents a Composite action.
 * It internally owns the individual actions.
 * When the composite action is executed against the event, the composite action internally calls the
 * individual actions in specific order.
 *
 */
public class CompositeAction implements Action, Cloneable {
    private static final Logger logger = Logger.Factory.getLogger(CompositeAction.class);

    /**
     * The action definition xml.
     */
    private String actionDefString;

    /**
     * Id of the action.
     */
    private String actionID;

    /**
     * Description of the action.
     */
    private String actionDesc;

    /**
     * Email Action.
     */
    private EMailAction emailAction;

    /**
     * Trap Action.
     */
    private SnmpTrapAction trapAction;

    /**
     * NodeCommand Action
     */
    private NodeCommandAction nodeAction;

    /**
     * UserAction.
     */
    private UserAction userAction;

    /**
     * AlertAction.
     */
    private AlertAction alertAction;

    // DvgName is needed, without any action, we only
    // know if an action has completed. We need to know
    // for which DVG this action is getting executed
    // so that we can find out if all the actions are
    // completed for that DVG.
    private String dvgName;

    /**
     * The list reference is stored as passed; when it is null, roleExists returns false for every
     * role id.
     */
    private List roles;

    private boolean isSimpleSLC;

    private boolean isPublic;


    /**
     * Constructor that performs validations and sets the values internally.
     * <p>
     * CACT002E:
     * <br>Explanation: The action definition Xml cannot be null or blank.
     * <br>User Response: Make sure that while creating the action, you pass a valid action definition xml.
     * <p>
     * CACT003E:
     * <br>Explanation: The action id cannot be blank.
     * <br>User Response: Make sure that id is valid to create the action.
     * <p>
     * CACT007E:
     * <br>Explanation: Invalid character(s) found in the action's ID string.
     * <br>User Response: Replace the invalid character(s) with valid
     * one(s)
     * <p>
     *
     * @param actionId user defined Id of the action.
     * @param actionDefXml action definition xml, that is entered while defining the action.
     * @param eMailToAddressList list containing the to email addresses.
     * @param userOperation user operation
     * @param isTrap boolean value indicating whether the trap action is defined.
     * @param severityValue severity of the alert action; no alert action is created if null or blank.
     * @param nodeCommand node command, if this action has a node action.
     * @param node node id, on which the command has to be executed.
     */
    public CompositeAction(String actionId,
            String actionDefXml,
            List eMailToAddressList,
            String userOperation,
            boolean isTrap,
            String severityValue,
            String nodeCommand,
            String node ) throws RuleException{

        // No description, from address, subject, body, roles or email lists; the action is public
        // and not a simple SLC action.
        this(actionId, null, actionDefXml, eMailToAddressList, userOperation, isTrap,
                severityValue, nodeCommand, node, null, null, null,null, null, true, false);
    }

    /**
     * Constructor that performs validations and sets the values internally.
     * <p>
     * CACT002E:
     * <br>Explanation: The action definition Xml cannot be null or blank.
     * <br>User Response: Make sure that while creating the action, you pass a valid action definition xml.
     * <p>
     * CACT003E:
     * <br>Explanation: The action id cannot be blank.
     * <br>User Response: Make sure that id is valid to create the action.
     * <p>
     * CACT007E:
     * <br>Explanation: Invalid character(s) found in the action's ID string.
     * <br>User Response: Replace the invalid character(s) with valid
     * one(s)
     * <p>
     *
     * @param actionId user defined Id of the action.
     * @param actionDesc user defined description for this action.
     * @param actionDefXml action definition xml, that is entered while defining the action.
     * @param eMailToAddressList list containing the to email addresses.
     * @param userOperation user operation
     * @param isTrap boolean value indicating whether the trap action is defined.
     * @param severityValue severity of the alert action; no alert action is created if null or blank.
     * @param nodeCommand node command, if this action has a node action.
     * @param node node id, on which the command has to be executed.
     * @param eMailFromAddress email from address.
     * @param eMailSubject the subject of the email.
     * @param eMailMessage the body text of the email.
     * @param roles the roles associated with this composite action
     * @param eMailListList a list of email list name included in this action.
     * @param isPublic whether this action is public.
     * @param isSimpleSLC whether this action is a simple SLC action.
     */
    public CompositeAction(String actionId,
            String actionDesc,
            String actionDefXml,
            List eMailToAddressList,
            String userOperation,
            boolean isTrap,
            String severityValue,
            String nodeCommand,
            String node,
            String eMailFromAddress,
            String eMailSubject,
            String eMailMessage,
            List roles,
            List eMailListList, boolean isPublic, boolean isSimpleSLC ) throws RuleException {

        // Validation runs before any field is set, so a rejected id or definition throws before
        // any sub-action is built.
        validate(actionId, actionDefXml);
        this.actionID = actionId;
        this.actionDesc = actionDesc;
        this.actionDefString = actionDefXml;
        this.roles = roles;
        this.isPublic = isPublic;
        this.isSimpleSLC = isSimpleSLC;

        // Either direct addresses or named email lists are enough to create the email action; a
        // null list counts as empty, so a definition with only email lists still sends mail.
        if ((null != eMailToAddressList && eMailToAddressList.size() > 0) || (null != eMailListList && eMailListList.size() > 0)) {
            // Sub-action ids are the composite id plus a fixed suffix, e.g. "A1" gives "A1-EMail".
            this.emailAction = new EMailAction(actionID + "-EMail", eMailToAddressList,
                    eMailFromAddress, eMailSubject, eMailMessage, eMailListList);
        }

        // Any non-null operation, even an empty string, creates a user action.
        if(null != userOperation){
            this.userAction = new UserAction(actionID + "-UserAction", userOperation);
        }

        if(isTrap) {
            this.trapAction = new SnmpTrapAction(actionID + "-SNMP Trap");
        }

        // A severity of only whitespace, e.g. "  ", creates no alert action.
        if(isAlert(severityValue)) {
            this.alertAction = new AlertAction(actionID + "-AlertAction", severityValue);
        }

        // The node may be null here; only the command decides whether a node action exists.
        if(null != nodeCommand){
            this.nodeAction = new NodeCommandAction(actionID + "-NodeCommand", node, nodeCommand);
        }
    }


    public EMailAction getEMailAction() {
        return this.emailAction;
    }

    private boolean isAlert(String severityValue) {

        if(null != severityValue && !severityValue.trim().equals("")){
            return true;
        }
        return false;
    }


    private boolean isAlert() {

        if(null != this.alertAction && null != this.alertAction.getSeverity() && !this.alertAction.getSeverity().trim().equals("")){
            return true;
        }
        return false;
    }

    /**Validates the action Definition, the value should not be null or empty.
     * @param actionDefXml
     * @throws RuleException

     */
    protected void validateActionDef(String actionDefXml) throws RuleException {

        if (null == actionDefXml || actionDefXml.trim().length() == 0) {
            throw new RuleException( new EngineMessage("CACT002E"));
        }
    }

    /**Validates the action Id, the value cannot be null or length 0, and the action definition.
     * @param actionId
     * @throws RuleException
     *
     */
    private void validate(String actionId, String actionDefXml) throws RuleException {

        // A null id gives CACT001E and an empty id gives CACT003E. A whitespace-only id passes
        // both checks and reaches the invalid-character check.
        if(null == actionId) {
            throw new RuleException(new EngineMessage("CACT001E", "id", actionDefXml));
        }

        if(0 == actionId.length()){
            throw new RuleException(new EngineMessage("CACT003E", "id", actionDefXml));

        }
        if (null == actionDefXml || actionDefXml.trim().length() == 0) {
            throw new RuleException(new EngineMessage("CACT002E"));
        }
        // Only the id is scanned; the definition is passed just for the error message.
        checkInvalidChars(actionDefXml, actionId);
    }

    /**
     * Executes the alert action, if present, and adds the alert to the rule service.
     */
    public void executePreBroadcastActions(Notification event) {
        // Only the alert action runs here; the other sub-actions run in execute. The alert is
        // registered under the current dvgName, so setDvgName must be called before this.
        SCCNotification sccEvent = null;
        if (event instanceof SCCNotification) {
            sccEvent = (SCCNotification) event;
            boolean completionStatusUpdated = false;
            String lastExecutedActionType = "";

            // Execute alert action, if present and add to system alert.
            if(null != this.alertAction) {
                this.alertAction.execute(sccEvent);
                SCCAgentContext.getRuleService().addAlert(sccEvent.getID(), this.getDvgName(), sccEvent);
            }// end of alert action existence check.
        }
        else
        logger.warn("The event is not an instance of SCC Notification");
    }




    /* (non-Javadoc)
     * @see com.obbenor.component.rule.Action#execute(javax.management.Notification)
     */
    @Override
    public void execute(Notification event) {

        SCCNotification sccEvent = null;
        if (event instanceof SCCNotification) {
            sccEvent = (SCCNotification) event;
            boolean completionStatusUpdated = false;
            String lastExecutedActionType = "";
            // The event may be replayed after partial execution. A step's completion is written to
            // the event only when the next step starts, through updateActionProgress or
            // updateEvent. If the SLA is already completed, "slaFlag" is written before the first
            // action that runs.
            if((sccEvent.isSlaCompleted())){
                completionStatusUpdated = true;
                lastExecutedActionType = "slaFlag";
            }//end of SLA check, if previous actions were completed.

            // Trap Action, if necessary, for this notification.
            if(null != this.trapAction && !sccEvent.isTrapCompleted()){
                this.updateActionProgress(sccEvent, completionStatusUpdated, lastExecutedActionType);
                this.trapAction.execute(sccEvent);
                sccEvent.setTrapCompleted(true);
                completionStatusUpdated = true;
                lastExecutedActionType = this.trapAction.getType();
            }//end of trap action check


            //------------------------
            // Email Action, if necessary, for this notification.
            if(null != this.emailAction && !sccEvent.isEmailCompleted()){
                this.updateActionProgress(sccEvent, completionStatusUpdated, lastExecutedActionType);
                this.emailAction.execute(sccEvent);
                sccEvent.setEmailCompleted(true);
                completionStatusUpdated = true;
                lastExecutedActionType = this.emailAction.getType();
            }//end of email action check


            //-----------------
            //User Action, if necessary, for this notification.
            if(null != this.userAction && !sccEvent.isUserOpCompleted()){
                this.updateActionProgress(sccEvent, completionStatusUpdated, lastExecutedActionType);
                this.userAction.execute(sccEvent);
                sccEvent.setUserOpCompleted(true);
                completionStatusUpdated = true;
                lastExecutedActionType = this.userAction.getType();
            }//end of User (Op) action check

            //-------------------

            //Node Action, if necessary, for this notification.
            if(null != nodeAction){
                if(completionStatusUpdated) {
                    this.updateEvent(sccEvent, lastExecutedActionType);
                    completionStatusUpdated = false;
                }
                this.nodeAction.execute(sccEvent);
            }//end of NodeCommand action check

            // Without a dvgName the event-wide flag is checked; otherwise the flag for that DVG is
            // checked. All actions for the DVG count as complete once "actionsFlag" is written.
            if (dvgName == null) {
                if (!sccEvent.isActionsCompleted())
                    this.updateEvent(sccEvent, "actionsFlag");
            } else {
                if (!sccEvent.isActionsCompleted(dvgName))
                    this.updateEvent(sccEvent, "actionsFlag");
            }

            //------------------------------------
            // Alert Action, stores for display, if necessary, for this notification.
            if(null != this.alertAction && null != this.alertAction.getSeverity()) {
                // Only the exact string "0" triggers deletion; " 0" does not. Other severities are
                // handled only for events with an SLA instance id. Errors are logged and do not
                // stop execute.
                if(this.alertAction.getSeverity().equals("0")) {
                    // Severity '0' alerts are deleted automatically.
                    try {
                        SCCAgentContext.getRuleService().deleteSev0Alert(sccEvent, this.dvgName);
                    } catch (RuleException e) {
                        logger.error("Error while automatically deleting Severity '0' alert for event "+sccEvent.toXml(), e);
                    }
                } else if (null != sccEvent.getSlaInstanceId()) {
                    // This gets called to track if any alerts exist for SLC event.
                    try {
                        SCCAgentContext.getRuleService().processSlcAlertEvent(sccEvent, this.dvgName);
                    } catch (RuleException e) {
                        logger.error("Error while processing SLC alert event." + sccEvent.toXml(), e);
                    }
                }
            }//end of Alert action check
        }//end of SCC Notification check
        else
        logger.warn("The event is not an instance of SCC Notification");


    }

    /**If convenient, updates the event, indicating the level of success/progress of the last action executed.
     * @param lastExecutedActionType
     * @param sccEvent
     */
    private void updateActionProgress(SCCNotification sccEvent, boolean completionStatusUpdated, String lastExecutedActionType) {

        if(completionStatusUpdated) {
            this.updateEvent(sccEvent, lastExecutedActionType);
            completionStatusUpdated = false;
            }
    }

    /**Updates the event completion status.
     * @param sccEvent
     */
    private final void updateEvent(SCCNotification sccEvent, String lastExecutedActionType) {
        // Failures are logged and swallowed, so a failed status update never stops the remaining
        // actions.
        try{
            sccEvent.setCompleted(lastExecutedActionType, this.getDvgName());
        }
        catch(Exception e){
            logger.error(new EngineMessage("CRUL037E"), e);
        }
    }


    /* (non-Javadoc)
     * @see com.obbenor.component.rule.Action#getID()
     */
    @Override
    public String getID() {
        return this.actionID;
    }

    /**
     * @return user provided description of this action
     */
    public String getDescription () {
        return this.actionDesc;
    }

    /**Checks the action Id for invalid characters.
     * @param actionDefStr
     * @param actionId
     * @throws RuleException
     * <p>
     * CACT007E:
     * <br>Explanation: Invalid character(s) found in the action ID string.
     * <br>User Response: Replace the invalid character(s) with valid
     * one(s)
     * <p>
     */
    private void checkInvalidChars(String actionDefStr, String actionId) throws RuleException {

        // Any non-empty result of offending characters rejects the id with CACT007E.
        String invalidChars = FileUtil.getInvalidChars(actionId);
        if(invalidChars.length() > 0) {
            throw new RuleException(new EngineMessage("CACT007E", "id", invalidChars, actionDefStr));
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Returns the raw definition XML, not the id.
        return this.actionDefString;
    }

    public List getRoles() {
      return roles;
  }

    public boolean isPublic() {
        return this.isPublic;
    }

    public boolean isSimpleSLC() {
        return this.isSimpleSLC;
    }

    public boolean roleExists(String roleId) {
        if (null != roles) {
            return roles.contains(roleId);
        }

        return false;
    }

    /**
     * @return the email action.
     */
    public EMailAction getEmailAction() {
        return this.emailAction;
    }

    /**
     * @return this action's trap action, if any.
     */
    public SnmpTrapAction getTrapAction() {
        return this.trapAction;
    }

    /**
     * @return this action's node command, if any.
     */
    public NodeCommandAction getNodeAction() {
        return this.nodeAction;
    }

    /**
     * @return any user operations associated with this action.
     */
    public UserAction getUserAction() {
        return this.userAction;
    }

    /**
     * @return any alert action associated with this action.
     */
    public AlertAction getAlertAction() {
        return this.alertAction;
    }

    public String getDef() {
        return this.actionDefString;
    }

    /**
     * Gets the dvgName
     * @return Returns a String
     */
    public String getDvgName() {
        return dvgName;
    }
    /**
     * Sets the dvgName
     * @param dvgName The dvgName to set
     */
    public void setDvgName(String dvgName) {
        this.dvgName = dvgName;
    }

    /**
     * Object.clone is shallow. The clone shares the sub-action objects and the roles list, and
     * only dvgName can be set independently through setDvgName.
     */
    public CompositeAction getClone() {
        try {
          return (CompositeAction) this.clone();
        }
        catch (CloneNotSupportedException e) {
          e.printStackTrace();
        }
        // Not expected, this class implements Cloneable
        return null;
    }
}
