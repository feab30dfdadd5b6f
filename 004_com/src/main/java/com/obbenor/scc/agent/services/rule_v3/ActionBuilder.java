package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.scc.common.RuleException;

/**
 * Abstract action builder class.
 *
 */
public abstract class ActionBuilder
{
    /**
     * Prefix for XPath lookups under the root action element; for example, ACTION_PREFIX + "id"
     * selects /action/id.
     */
    protected static final String ACTION_PREFIX = "/action/";

    /**
     * Creates an action based on the given action definition XML.
     * @param actionDefXml The action definition as XML text.
     * @return An action instance corresponding to the given action definition.
     * @throws RuleException Rule error.
     */
    public abstract Action build( String actionDefXml ) throws RuleException;

    protected abstract void validateActionDef( String actionDefXml ) throws RuleException;

    /**
     * Validation runs before the XML edit, so an empty definition fails here. The edited
     * definition then goes back through build, which validates and parses it again.
     */
    public Action deleteRole( String oldActionDef, String roleId ) throws RuleException
    {
       validateActionDef( oldActionDef );
        String newActionDef =  XMLUtil.deleteElement( oldActionDef, "role", roleId );
        return build( newActionDef );
    }
}
