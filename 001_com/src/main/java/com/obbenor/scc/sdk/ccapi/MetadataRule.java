package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.rule_v3.RuleBuilder;
import com.obbenor.scc.agent.services.rule_v3.RuleConstants;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.client.proxy.CCException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Stores the string form of an element of type metadataRule. This class also contains stubs for
 * accessing, setting and validating parameter values.
 */

public class MetadataRule extends CCObjectImpl implements CCObject {

    /**
     * The description of the business rule.
     */
    private String description;

    /**
     * The ID of the action to run when the metadata rule is met.
     */
    private String actionID;

    /**
     * Specifies whether the rule is enabled.
     */
    private boolean enabled;

    /**
     * A list of rule schedules for when to enable the rule.
     */
    private List<String> ruleSchedules = new ArrayList<String>();

    /**
     * Execution priority for this rule.
     */
    private int priority;

    /**
     * The metadata rule criteria that must be met in order to run the action.
     */
    private MetadataRuleCriteria criteria;

    /**
     * Creates a metadata rule for the specified ID, criteria, and action ID.
     * @param metadataRuleID the rule identifier
     * @param criteria the metadata criteria that must be met in order to run the action
     * @param actionID the ID of the action to run
     * @see #setCriteria(MetadataRuleCriteria)
     */
    public MetadataRule(String metadataRuleID, MetadataRuleCriteria criteria,
            String actionID) {
        // The ID is set first, then the criteria, then the action ID. A failure in either later
        // setter throws IllegalArgumentException and no object is returned.
        setID(metadataRuleID);
        setCriteria(criteria);
        setActionID(actionID);
    }

    /**
     * Constructs the object from its XML representation.
     * @param xml the rule XML
     * @return the metadata rule described by the XML
     * @throws Exception if the XML cannot be parsed or contains invalid values
     */
    public static MetadataRule getInstance(String xml) throws Exception{
        // RuleBuilder parses the XML. The ID, action ID, priority and enabled flag all come from
        // the parsed rule.
        SCCRule sccRule = RuleBuilder.build(xml);

        // The criteria must be filled before the constructor runs, because setCriteria rejects a
        // criteria with no parameters, servers and server groups.
        MetadataRuleCriteria criteria = new MetadataRuleCriteria();
        ApiUtils.setMatchParameters(criteria, sccRule);

        MetadataRule mdRule =
                        new MetadataRule(sccRule.getID(), criteria,sccRule.getActionID());

        // The original XML text is kept. The description is read from the raw desc element, not
        // from the parsed rule.
        mdRule.setXML(xml);
        mdRule.setDescription(StringUtil.unescapeHtml(XMLUtil.extractElement("desc", xml)));
        mdRule.setPriority(sccRule.getPriority());
        mdRule.setEnabled(sccRule.isEnabled());

        // Schedules are read by XPath from a separately parsed DOM rather than from the SCCRule.
        Document ruleDefDoc = XMLUtil.getDocumentNoEntityExpand(xml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(ruleDefDoc);
        mdRule.setRuleSchedules(xpathHelper.getListStringValues(RuleConstants.X_RULE_SCHEDULE));

        return mdRule;
    }

    /**
     * Returns the description of the metadata rule.
     *
     * @return the description of metadata rule
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of the metadata business rule. Note:&lt; and &gt; characters when
     * entered are always stored as the unescaped form of &amp;lt; and &amp;gt;.
     *
     * @param description the rule description
     * @see Validator#checkDescription(String)
     */
    public void setDescription(String description) {
        // Unescaping happens before the check, so the validator sees the stored form. On failure
        // the map keeps the rejected value, but the field keeps its old one.
        try {
            description = StringUtil.unescapeHtml(description);
            map.put("desc", description);
            validator.checkDescription("desc");
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.description = description;
    }

    /**
     * Retrieves the ID of the action to run whenever the rule's criteria are satisfied.
     *
     * @return the ID of the action run as a result of this rule
     */
    public String getActionID() {
        return actionID;
    }

    /**
     * Sets the ID of the action to run whenever the rule's criteria are satisfied.
     *
     * @param actionID the action to run when the criteria defined by this rule are met
     * @see Validator#checkRequired(String)
     * @see Validator#checkName(String)
     */
    public void setActionID(String actionID) {
        // The action ID must be present and pass the name check. If it fails,
        // IllegalArgumentException is thrown and the field is unchanged.
        try {
            map.put("actionId", actionID);
            validator.checkRequired("actionId");
            validator.checkName("actionId");
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.actionID = actionID;
    }

    /**
     * Returns whether or not the rule is enabled.
     *
     * @return true if this rule is enabled, false if not
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets whether or not this rule is enabled (used).
     *
     * @param enabled true if this rule is enabled, false if not
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets a list of rule schedules for when to enable the rule.
     *
     * @return A list of rule schedules or an empty List if there are none.
     */
    public List<String> getRuleSchedules() {
        return ruleSchedules;
    }

    /**
     * Set the rule schedules for when to enable the rule.
     *
     * @param ruleSchedules A list of rule schedules or an empty List if there are none.
     * @see Validator#checkRequired(String)
     * @see Validator#checkName(String)
     */
    public void setRuleSchedules(List<String> ruleSchedules) {
        // Every schedule is checked under the same map key, which each pass overwrites. The first
        // bad entry throws, and the list is not assigned. A null list fails here with a
        // NullPointerException. The list is stored as given, not copied.
        for (String schedule : ruleSchedules){
            try {
                map.put("ruleSchedule", schedule);
                validator.checkRequired("ruleSchedule");
                validator.checkName("ruleSchedule");
            } catch (CCException e) {
                throw new IllegalArgumentException(e.getLocalizedMessage());
            }
        }
        this.ruleSchedules = ruleSchedules;
    }

    /**
     * Retrieves the priority associated with the rule.
     *
     * @return the rule priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Sets the priority associated with the rule.
     *
     * @param priority the rule priority
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Gets the criteria specified for the rule.
     * @return the rule criteria
     */
    public MetadataRuleCriteria getCriteria() {
        return criteria;
    }

    /**
     * Sets the criteria used for determining when to take action.
     *
     * @param criteria the new rule criteria
     */
    public void setCriteria(MetadataRuleCriteria criteria) {
        // Null and empty lists count the same. At least one parameter, server or server group is
        // required. The criteria object is stored by reference, so later edits to it are not
        // rechecked.
        if (criteria == null) {
            throw new IllegalArgumentException("criteria may not be null");
        }
        List<Parm> parms = criteria.getParameters();
        List<String> servers = criteria.getServers();
        List<String> serverGroups = criteria.getServerGroups();
        if ((parms == null || parms.size() == 0)
                && (servers == null || servers.size() == 0)
                && (serverGroups == null || serverGroups.size() == 0)) {
            throw new IllegalArgumentException(
                    "criteria must specify at least one parameter or servers"
                    + " or server groups");
        } else {
            this.criteria = criteria;
        }
    }


    /* (non-Javadoc)
     * @see com.obbenor.scc.sdk.ccapi.CCObjectImpl#getRebuiltXML()
     */
    @Override
    protected String getRebuiltXML() {
        // Element order is id, desc, actionId, enabled, eventTypes, priority, the match string,
        // ruleSchedules, serverGroups, then nodes. The eventTypes come from eventType parameters
        // that the criteria recorded when they were added.
        StringBuilder sb = new StringBuilder();
        sb.append("<").append("rule").append(">");
        addParameter(sb, "id", getID());
        addParameter(sb, "desc", getDescription());
        addParameter(sb, "actionId", getActionID());
        addParameter(sb, "enabled", Boolean.toString(isEnabled()));
        addParameter(sb, "eventTypes", "eventType", criteria.getEventTypes());
        addParameter(sb, "priority", Integer.toString(getPriority()));
        sb.append(ApiUtils.getMatchString(criteria.getParameters()));
        addParameter(sb, "ruleSchedules", "ruleSchedule", getRuleSchedules());
        addParameter(sb, "serverGroups", "serverGroup", criteria.getServerGroups());
        addParameter(sb, "nodes", "node", criteria.getServers());
        sb.append("</").append("rule").append(">");
        return sb.toString();
    }
    
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( Object o ) {
		//opt if referents are equal
		if (! (o == this) ) { 
			//type check and cast (null instanceof will return false)
			if (! (o instanceof MetadataRule)) {
				return false;
			}
			//call the parents equals
			else if (!super.equals(o)) {
				return false; 
			} else {
				// Fields are compared only after the parent's equals passes. objectsMatch is used
				// for the fields that may be null.
				MetadataRule other = (MetadataRule) o;
				if (!ApiUtils.objectsMatch(description, other.getDescription())) {
					return false;
				} else if (!ApiUtils.objectsMatch(actionID, other.getActionID())) {
					return false;
				} else if (enabled != other.isEnabled()) {
					return false;
				} else if (!ApiUtils.objectsMatch(ruleSchedules, other.getRuleSchedules())) {
					return false;
				} else if (priority != other.getPriority()) {
					return false;
				} else if (!ApiUtils.objectsMatch(criteria, other.getCriteria())) {
					return false;
				}
			}
		}
		return true;
	}
}
