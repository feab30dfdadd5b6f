package com.obbenor.component.rule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rules are equal when their IDs are equal, whatever their expressions or actions.
 */
public class RuleImpl implements Rule, Serializable
{
    protected String ruleId;

    protected String matchExpression;

    protected String effectiveMatch;

    protected List<String> eventTypes;

    protected List actionIdList;

    /**
     * New rules start enabled, so they enter the execution set as soon as they have a match
     * expression.
     */
    protected boolean enabled = true;

    protected Long ruleInstanceId;

    protected String parentId;

    /**
     * Never null; null children are dropped by addChild.
     */
    List<Rule> children = new ArrayList<Rule>();

    /**
     * Constructs a rule for the rule ID only.
     * 
     * @param ruleID
     *            Identifies the rule. Use this ID to insert or delete it.
     */
    public RuleImpl(String ruleID)
    {
        // The one- and two-argument forms create a fresh ArrayList. The three-argument form stores
        // the caller's list without copying, so addAction and removeAction change that list.
        init(ruleID, null, new ArrayList());
    }

    /**
     * Constructs a rule for the specified rule ID and match expression.
     * 
     * @param ruleID
     *            Identifies the rule. Use this ID to insert or delete it.
     * @param matchExpression
     *            The expression matched against the event.
     */
    public RuleImpl(String ruleID, String matchExpression)
    {
        init(ruleID, matchExpression, new ArrayList());
    }

    /**
     * Constructs a rule for the specified rule ID, match expression and a
     * list of action(s).
     * 
     * @param ruleID
     *            Identifies the rule. Use this ID to insert or delete it.
     * @param matchExpression
     *            The expression matched against the event.
     * @param actionList
     *            The IDs of the actions invoked by this Rule
     */
    public RuleImpl(String ruleID, String matchExpression, List actionList)
    {
        init(ruleID, matchExpression, actionList);
    }

    private void init(String aRuleID, String aMatchExpression, List aActionIDList)
    {
        ruleId = aRuleID;
        actionIdList = aActionIDList;
        matchExpression = aMatchExpression;

    }

    // should verify the expression syntax is valid
    // No implementation yet
    private void validateMatchExpression(String aMatchExpression)
    {
        throw new UnsupportedOperationException("Not implemented yet ");
    }

    /**
     * 
     * @return The ID of this rule.
     */
    public String getID()
    {
        return ruleId;
    }

    /**
     * Does nothing; the ID is set on construction.
     * 
     * @param id
     *            The ID of this rule.
     */
    public void setID(String id)
    {

    }

    public String getMatchExpression()
    {
        return matchExpression;
    }

    /**
     * 
     * 
     * @param xpathExpression
     *            The expression for matching
     */
    public void setMatchExpression(String xpathExpression)
    {
        matchExpression = xpathExpression;
    }

    public List getActions()
    {
        return actionIdList;
    }

    public void setActions(List actionIds)
    {
        actionIdList = actionIds;
    }

    /**
     * Compares IDs.
     * 
     * @param o
     *            The Rule object to compare
     * @return true if both Rule IDs match
     */
    public final boolean equals(Object o)
    {

        if (null == o)
        {
            return false;
        }

        if (o instanceof Rule)
        {
            Rule tmp = (Rule) o;
            // The argument's ID is dereferenced, so a Rule argument with a null ID throws
            // NullPointerException. A null ID on this rule only yields false.
            return tmp.getID().equals(getID());
        }
        return false;
    }

    /**
     * Hashes the ID, consistent with equals.
     * 
     * @return the hash code of the Rule ID, or 0 if it is null
     */
    public int hashCode()
    {
        String id = getID();
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Flag the state of the Rule. If true, the Rule will be evaluated.
     * Otherwise, it will be skipped.
     * 
     * @param trueOrFalse
     */
    public void setEnabled(boolean trueOrFalse)
    {
        enabled = trueOrFalse;
    }

    /**
     * 
     * @see com.obbenor.component.rule.Rule#isEnabled()
     */
    public boolean isEnabled()
    {
        return enabled;

    }

    /**
     * 
     * @see com.obbenor.component.rule.Rule#addAction(String)
     */
    public void addAction(String actionId)
    {
        // Duplicates are kept; adding the same ID twice stores it twice.
        actionIdList.add(actionId);

    }

    /**
     * 
     * @see com.obbenor.component.rule.Rule#removeAction(java.lang.String)
     */
    public void removeAction(String actionId)
    {
        // A String argument selects List.remove(Object). It removes the first equal entry and does
        // nothing if the ID is absent.
        actionIdList.remove(actionId);

    }

    public void addChild(Rule r)
    {
        if (r != null)
        {
            children.add(r);
        }
    }

    public List<Rule> getChildren()
    {
        // Returns the live list, so callers' changes affect this rule.
        return children;
    }

    public String toString()
    {
        StringBuffer temp = new StringBuffer();

        temp.append("Rule ID : " + ruleId + ", Match Exp = " + matchExpression + ", Action IDs "
                + actionIdList);

        return temp.toString();

    }

    /**
     * Ignores its arguments; the match expression stays unchanged.
     */
    public void addToMatchString(String key, String op, String value)
    {

    }

    public Long getRuleInstanceId()
    {
        return ruleInstanceId;
    }

    public void setRuleInstanceId(Long ruleInstanceId)
    {
        this.ruleInstanceId = ruleInstanceId;
    }

    /**
     * Object.clone gives a shallow copy, so the lists are shared with the original.
     */
    public Object clone() throws CloneNotSupportedException
    {

        return super.clone();
    }

    public List<String> getEventTypes()
    {
        return eventTypes;
    }

    public void setEventTypes(List<String> eventTypes)
    {
        this.eventTypes = eventTypes;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public String getParentId()
    {
        return this.parentId;
    }

}
