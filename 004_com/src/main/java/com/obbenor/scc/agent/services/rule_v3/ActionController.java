package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.rule.Action;
import com.obbenor.scc.common.RuleException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p/> This interface describes operations:
 * <ul>
 * <li>Create an action from an action definition XML
 * <li>Read an action
 * </ul>
 * These operations are supported:
 * <ul>
 * <li> Load the actions
 * <li> Get a list of all actions
 * <li> Access the action table.
 * <li> Updating an existing action
 * <li> Deleting an action
 * </ul>
 */

public interface ActionController {

    /**
     * Creates a new Action.
     *
     * @param xmlDef - Action XML definition.
     * @return Action ID
     * @throws RuleException
     */
    public String createAction(String xmlDef) throws RuleException;


    /**
     * Reads the Action identified by the given action ID.
     *
     * @return the Action
     */
    public Action readAction(String actionId);


    /**
     * Deletes the Action identified by the given action ID.
     *
     * @param actionId
     */
    public void deleteAction(String actionId) throws RuleException;


    /**
     * Updates the given Action in the action table.
     *
     * @param xmlDef
     */
    public Action updateAction(String xmlDef) throws RuleException;

    /**
     * Returns a list of actions.
     * @return Action list
     */
    public ArrayList getActionList() throws RuleException;

    /**
     * Returns only identifiers, not the action objects that getActionList returns.
     */
    public List getActionIds() throws RuleException;


    /**
     * Returns the action table.
     *
     * @return The action table
     */
    public Map getActionTable() throws RuleException;

    /**
     * Returns the action as a String, unlike readAction, which returns the Action object.
     */
    public String getAction(String id);

    /**
     * Declared to throw any Exception, so callers must handle checked failures of every kind.
     */
    public void loadActions() throws Exception;
    
    /**
     * Declares no checked exception, so implementations must deal with rule errors themselves when
     * a role goes away.
     */
    public void updateActionsForRoleDeletion(String roleId);
    
    public Map getActionsTableByID();
    
    public boolean isActionReferenced(String id);
}
