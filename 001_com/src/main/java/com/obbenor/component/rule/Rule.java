/*
 * Declares a serializable rule: an ID, a match expression, event types, action IDs added or
 * removed one at a time, an enabled flag, child rules with a parent ID, and an instance ID.
 */
package com.obbenor.component.rule;

import java.io.Serializable;
import java.util.List;

public interface Rule extends Serializable
{

    public List<String> getEventTypes();
    public void setEventTypes( List<String> eventTypes );

	public String getID();
	
	public void setID( String id );

	public String getMatchExpression();
	
	public void setMatchExpression( String expression );

    /**
     * An array list of IDs of the actions to execute when the matchString value is TRUE.
     */
    public List getActions();

	public void setActions( List actionList );

	public void addAction( String actionID );

	public void removeAction( String actionID );

	public boolean isEnabled();

    public void setEnabled( boolean boolval );

	public void addToMatchString( String matchString, String comment, String value);

	public void addChild( Rule child );

    public List<Rule> getChildren();
    
    public Long getRuleInstanceId();

    public void setRuleInstanceId(Long ruleInstanceId);

    /**
     * Redeclared as public, unlike the protected Object.clone, so code holding only a Rule can
     * copy it.
     */
    public Object clone() throws CloneNotSupportedException;

    public void setParentId(String parentId);

    public String getParentId();

}
