/*
 * Holds one rule's settings (ID, action ID, match criteria, schedules, priority, the enabled,
 * built-in and simpleSlc flags, a visibility group, and an optional linked part with resolution
 * and non-resolution action IDs, a timeout and its own criteria) and converts between them and
 * rule XML. The getInstance factories parse the XML through RuleBuilder into an SCCRule, copy its
 * values through the validating setters, and read a few elements straight from the XML text.
 * getRebuiltXML writes the fields back out. Most string setters put the value into the inherited
 * map under a fixed key, ask the inherited validator to check that key, and turn a CCException
 * into an IllegalArgumentException, so a bad value fails at the call that sets it.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.rule_v3.RuleBuilder;
import com.obbenor.scc.agent.services.rule_v3.RuleConstants;
import com.obbenor.scc.agent.services.rule_v3.SCCLinkedRule;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.client.proxy.CCException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class Rule  extends CCObjectImpl  implements CCObject 
{
    /**
     * Default timeout, in minutes
     */
    public static final int DEFAULT_TIMEOUT_MINUTES = 5;
    
    private String description;
    private String actionID;
    private boolean enabled;
    private boolean builtIn;
    private String dvg;
    /**
     * Starts as an empty list, so getRuleSchedules and getRebuiltXML see an empty list, not null,
     * until setRuleSchedules replaces it.
     */
    private List<String> ruleSchedules = new ArrayList<String>();
    private int priority;
    private RuleCriteria criteria;
    private boolean linkedRuleEnabled;
    /**
     * Changed only through the private setter, which only the getInstance factories call; a
     * directly constructed rule keeps false.
     */
    private boolean simpleSLC = false;
    /**
     * @return the simpleSLC
     */
    public boolean isSimpleSLC() {
        return simpleSLC;
    }

    /**
     * @param simple_slc the simpleSLC to set
     */
    private void setSimpleSLC(boolean simple_slc) {
        this.simpleSLC = simple_slc;
    }

    private LinkedRuleCriteria linkedRuleCriteria;
    private String resolutionActionID;
    private String nonResolutionActionID;
    /**
     * Starts at DEFAULT_TIMEOUT_MINUTES without going through checkLinkedRuleTimeout; only
     * setTimeoutMinutes validates a timeout.
     */
    private int timeoutMinutes = DEFAULT_TIMEOUT_MINUTES;

    /**
     * @param ruleID
     * @param criteria
     * @param actionID
     */
    public Rule(String ruleID, RuleCriteria criteria, String actionID)
    {
        // Each setter validates, so null or empty criteria, or an action ID the validator rejects,
        // throws IllegalArgumentException before the object is returned; the new rule starts
        // enabled.
        setID(ruleID);
        setCriteria(criteria);
        setActionID(actionID);
        setEnabled(true);

    }
    
    /**
     *  Use this constructor to create a linked rule.
     * @param ruleID
     * @param criteria
     * @param actionID
     * @param linkedRuleCriteria
     * @param resolutionActionID
     * @param nonResolutionActionID
     * @param timeoutMinutes
     */
    public Rule(String ruleID, RuleCriteria criteria, String actionID, LinkedRuleCriteria linkedRuleCriteria  , String resolutionActionID, String nonResolutionActionID, int timeoutMinutes)
    {
        // Also validates the linked values: linked criteria need at least one parameter, both
        // extra action IDs are checked as required names, and the timeout goes through
        // checkLinkedRuleTimeout. Only linkedRuleEnabled is turned on here; enabled keeps its
        // default of false.
        setID(ruleID);
        setCriteria(criteria);
        setActionID(actionID);
        setLinkedRuleCriteria(linkedRuleCriteria);
        setResolutionActionID(resolutionActionID);
        setNonResolutionActionID(nonResolutionActionID);
        setTimeoutMinutes(timeoutMinutes);
        setLinkedRuleEnabled(true);
    }

    
    /**
     * 
     * @param xml
     * @return Rule
     * @throws Exception
     */
    public static Rule getInstance(String xml) throws Exception {
        // The ID, action ID, priority, enabled flag and match parameters come from the parsed
        // SCCRule, while desc, builtIn and simpleSlc are read straight from the XML text. This
        // overload sets neither the visibility group nor any linked-rule field.
        SCCRule sccRule = RuleBuilder.build(xml);
        RuleCriteria criteria = new RuleCriteria();
        ApiUtils.setMatchParameters(criteria, sccRule);
        Rule rule = new Rule(sccRule.getID(), criteria, sccRule.getActionID());
        rule.setXML(xml);
        rule.setDescription(StringUtil.unescapeHtml(XMLUtil
                .extractElement("desc", xml)));
        rule.setPriority(sccRule.getPriority());
        rule.setEnabled(sccRule.isEnabled());
        String builtIn = XMLUtil.extractElement("builtIn", xml);
        // Only the exact text "true" sets the flag; "TRUE", "yes" or a missing element leave it
        // false.
        rule.setBuiltIn("true".equals(builtIn));
        String simpleSLC = XMLUtil.extractElement("simpleSlc", xml);
        rule.setSimpleSLC("true".equals(simpleSLC));

        // Schedules are read by XPath from a document parsed without entity expansion; each value
        // must then pass the per-entry validation in setRuleSchedules.
        Document ruleDefDoc = XMLUtil
                .getDocumentNoEntityExpand(xml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(ruleDefDoc);
        rule.setRuleSchedules(xpathHelper
                .getListStringValues(RuleConstants.X_RULE_SCHEDULE));
        boolean b = sccRule.isLinkedRule();
        String s = sccRule.getResolutionActionID();
        s = sccRule.getNonResolutionActionID();
        s = sccRule.getDVGName();

        List<com.obbenor.component.rule.Rule> linkedRuleList = sccRule
                .getChildren();
        if (linkedRuleList != null && linkedRuleList.size() > 0) {
            SCCLinkedRule rule1 = (SCCLinkedRule) linkedRuleList.get(0);
        }
        return rule;
    }

    /**
     * 
     * @param xml
     * @param priority
     * @return Rule
     * @throws Exception
     */
    public static Rule getInstance(String xml, SCCRule sccRule, int priority) throws Exception {
    	// Delegates with xmlMigration false, so a failure while reading the linked part is
    	// rethrown to the caller.
    	return getInstance(xml, sccRule, priority, false);
    }
    
    /**
     * Takes an already parsed SCCRule and an explicit priority, which is used instead of the
     * SCCRule's own priority. Unlike the one-argument overload, it also copies event types into
     * the criteria and reads the visibility group and the linked part.
     */
    public static Rule getInstance(String xml, SCCRule sccRule, int priority, boolean xmlMigration) throws Exception {
        RuleCriteria criteria = new RuleCriteria ();
        ApiUtils.setMatchParameters(criteria, sccRule);
        // addEventTypesToCriteria returns the criteria to use, so its result is assigned back
        // before the criteria reach the constructor.
        criteria = ApiUtils.addEventTypesToCriteria(sccRule.getEventTypes(), criteria);

        Rule rule = new Rule ( sccRule.getID(), criteria, sccRule.getActionID() );
        rule.setXML(xml);
        rule.setDescription(StringUtil.unescapeHtml(XMLUtil.extractElement("desc", xml)));
        rule.setPriority(priority);
        rule.setEnabled(sccRule.isEnabled());
        String builtIn = XMLUtil.extractElement("builtIn", xml);
        rule.setBuiltIn("true".equals(builtIn));
        String simpleSLC = XMLUtil.extractElement("simpleSlc", xml);
        rule.setSimpleSLC("true".equals(simpleSLC));
        
        rule.setDvg(sccRule.getDVGName());
        
        rule.setLinkedRuleEnabled(sccRule.isLinkedRuleEnabled());
        // The linked part is read only when the SCCRule reports it enabled; otherwise the
        // resolution IDs, timeout and linked criteria keep their defaults of null, null, 5 minutes
        // and null.
        if (sccRule.isLinkedRuleEnabled()) {
            try {
                rule.setResolutionActionID(sccRule.getResolutionActionID());
                rule.setNonResolutionActionID(sccRule.getNonResolutionActionID());
                // The order matters for the catch below: if the timeout fails validation, for
                // example, the two action IDs set just above remain on the rule.
                rule.setTimeoutMinutes(sccRule.getTimeOutMinutes());
                
                // get the linked rule details
                List<com.obbenor.component.rule.Rule> childrenRules = sccRule.getChildren();
                
                if (childrenRules != null && childrenRules.size() > 0) { // only the first child is used
                    LinkedRuleCriteria linkedCriteria = new LinkedRuleCriteria();
                    com.obbenor.component.rule.Rule childrenRule = childrenRules.get(0);
                    
                    // A child without a match expression adds no match parameters and relies on
                    // its event types alone. Otherwise its match parameters are parsed into a
                    // throwaway RuleCriteria and copied, as key, operator and value, into the
                    // linked criteria.
                    if (childrenRule.getMatchExpression() != null) {
                        RuleCriteria tempCriteria = new RuleCriteria ();
                        ApiUtils.setMatchParameters(tempCriteria, (SCCRule)childrenRule);

                        List<Parm> parms = tempCriteria.getParameters();
                        
                        for (Parm parm : parms) {
                            linkedCriteria.addParm(parm.getKey(), parm.getOperator(), parm.getValue());
                        }
                    }
                    
                    linkedCriteria = ApiUtils.addEventTypesToCriteria(((SCCRule)childrenRule).getEventTypes(), linkedCriteria);
                    
                    // setLinkedRuleCriteria throws on an empty parameter list, so a child that
                    // yields no parameters leaves linkedRuleCriteria null. getRebuiltXML then
                    // writes no linkedRule element.
                    if (linkedCriteria.getParameters() != null && linkedCriteria.getParameters().size() > 0) // do we have any parameters?
                        rule.setLinkedRuleCriteria(linkedCriteria);
                }
            } catch (Exception ex) {
            	// During XML migration, a failing linked part is tolerated: the rule is kept with
            	// linkedRuleEnabled false, and any linked values set before the failure stay.
            	// Otherwise the exception propagates and no Rule is returned.
            	if (!xmlMigration) {
            		throw ex;
            	} else {
            		rule.setLinkedRuleEnabled(false);
            	}
            }
        }
        
        Document ruleDefDoc = XMLUtil.getDocumentNoEntityExpand(xml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(ruleDefDoc);
        rule.setRuleSchedules(xpathHelper.getListStringValues(RuleConstants.X_RULE_SCHEDULE));
        
        boolean b = sccRule.isLinkedRule();
        String s = sccRule.getResolutionActionID();
        s = sccRule.getNonResolutionActionID();
        s = sccRule.getDVGName();
        
        List<com.obbenor.component.rule.Rule> linkedRuleList = sccRule.getChildren();
        if(linkedRuleList != null && linkedRuleList.size() > 0 ){
            SCCLinkedRule rule1 = (SCCLinkedRule) linkedRuleList.get(0);
        }
        return rule;
    }
    
    public String getDescription() {
        return description;
    }

    /**
     * The value is unescaped once more here. getInstance already unescapes it, so "&amp;lt;" ends
     * up as "<". If validation fails, the field is unchanged but the map keeps the rejected value.
     */
    public void setDescription(String description) {
        try {
            description = StringUtil.unescapeHtml(description);
            map.put("desc", description);
            validator.checkDescription("desc");
        }
        catch(CCException ex) {
            throw new IllegalArgumentException(ex.getLocalizedMessage());
        }
        this.description = description;
    }

    public String getActionID() {
        return actionID;
    }
    
    public void setActionID(String actionID) {
        try {
            // Checked as required and then as a name; a rejected ID leaves the old actionID in
            // place. The resolution and non-resolution ID setters below follow the same
            // put-then-check pattern.
            map.put("actionId", actionID);
            validator.checkRequired("actionId");
            validator.checkName("actionId");
        }
        catch(CCException ex) {
            throw new IllegalArgumentException(ex.getLocalizedMessage());
        }
        this.actionID = actionID;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }
    
    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }

    public String getDvg() {
        return dvg;
    }
    
    public void setDvg(String dvg) {
        this.dvg = dvg;
    }
    
    public List<String> getRuleSchedules() {
        return ruleSchedules;
    }

    public void setRuleSchedules(List<String> ruleSchedules) {
        // Each entry is put under the same ruleSchedule key and checked in turn, so the first
        // rejected entry throws and the field keeps its previous list. An empty list passes, and a
        // null list throws NullPointerException from the loop.
        for (String schedule : ruleSchedules) {
            try {
                map.put("ruleSchedule", schedule);
                validator.checkRequired("ruleSchedule");
                validator.checkName("ruleSchedule");
            }
            catch(CCException ex) {
                throw new IllegalArgumentException(ex.getLocalizedMessage());
            }
        }
        // The caller's list is stored as it is, not copied, so later changes to that list show up
        // in this rule.
        this.ruleSchedules = ruleSchedules;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Private, so only the getInstance factories set priority; a directly constructed rule keeps
     * priority 0.
     */
    private void setPriority(int priority) {
        this.priority = priority;
    }

    public RuleCriteria getCriteria() {
        return criteria;
    }

    public void setCriteria(RuleCriteria criteria) {
        if (criteria == null) throw new IllegalArgumentException ("criteria may not be null");

        List<Parm> parms = criteria.getParameters();
        List<String> servers = criteria.getServers();
        List<String> serverGroups = criteria.getServerGroups();
        // At least one of the three lists must be non-empty. For example, criteria with no
        // parameters and a single server pass, while criteria whose three lists are all empty or
        // null throw.
        if ( (parms==null || parms.size()==0) && (servers==null || servers.size()==0) && (serverGroups==null || serverGroups.size()==0) )
                throw new IllegalArgumentException ("criteria must specify at least one parameter or servers or server groups");
        this.criteria = criteria;
    }

    /**
     * @return the timeoutMinutes
     */
    public int getTimeoutMinutes() {
        return timeoutMinutes;
    }

    /**
     * @param timeoutMinutes the timeoutMinutes to set
     */
    public void setTimeoutMinutes(int timeoutMinutes) {
        try{
            // The int is stored as a string, for example 5 as "5", because the validator checks
            // the value the map holds under the key. A rejected timeout leaves the old value.
            map.put("resolutionTimeout", timeoutMinutes+"");
            validator.checkLinkedRuleTimeout("resolutionTimeout");
        }catch(CCException ex){
            throw new IllegalArgumentException(ex.getLocalizedMessage());
        }
        this.timeoutMinutes = timeoutMinutes;
    }

    /**
     * @return the linkedRuleEnabled
     */
    public boolean isLinkedRuleEnabled() {
        return linkedRuleEnabled;
    }

    /**
     * @param linkedRuleEnabled the linkedRuleEnabled to set
     */
    public void setLinkedRuleEnabled(boolean linkedRuleEnabled) {
        this.linkedRuleEnabled = linkedRuleEnabled;
    }

    /**
     * @return the nonResolutionActionID
     */
    public String getNonResolutionActionID() {
        return nonResolutionActionID;
    }

    /**
     * @param nonResolutionActionID the nonResolutionActionID to set
     */
    public void setNonResolutionActionID(String nonResolutionActionID) {
        try{
            map.put("nonResolutionActionId", nonResolutionActionID);
            validator.checkRequired("nonResolutionActionId");
            validator.checkName("nonResolutionActionId");
        }catch(CCException ex){
            throw new IllegalArgumentException(ex.getLocalizedMessage());
        }
        this.nonResolutionActionID = nonResolutionActionID;
    }

    /**
     * @return the resolutionActionID
     */
    public String getResolutionActionID() {
        return resolutionActionID;
    }

    /**
     * @param resolutionActionID the resolutionActionID to set
     */
    public void setResolutionActionID(String resolutionActionID) {
        try{
            map.put("resolutionActionId", resolutionActionID);
            validator.checkRequired("resolutionActionId");
            validator.checkName("resolutionActionId");
        }catch(CCException ex){
            throw new IllegalArgumentException(ex.getLocalizedMessage());
        }
        this.resolutionActionID = resolutionActionID;
    }

    /**
     * @return the linkedRuleCriteria
     */
    public LinkedRuleCriteria getLinkedRuleCriteria() {
        return linkedRuleCriteria;
    }

    /**
     * @param linkedRuleCriteria the linkedRuleCriteria to set
     */
    public void setLinkedRuleCriteria(LinkedRuleCriteria linkedRuleCriteria) {
        if (linkedRuleCriteria == null)
            throw new IllegalArgumentException ("linkedRuleCriteria may not be null");
        
        List<Parm> parms = linkedRuleCriteria.getParameters();
        // Only parameters count here; unlike in setCriteria, servers and server groups cannot
        // satisfy this check.
        if ( parms==null || parms.size()==0 )
                throw new IllegalArgumentException ("criteria must specify at least one parameter");
        this.linkedRuleCriteria = linkedRuleCriteria;
    }

    @Override
    protected String getRebuiltXML() 
    {
        // Elements are written in a fixed order. visibilityGroups is written only when a DVG is
        // set, linkedRule only when linked criteria are set. setCriteria guarantees criteria is
        // non-null.
        StringBuilder sb = new StringBuilder();
        // Built by string appends; field values go through addParameter, and the match conditions
        // are written by ApiUtils.getMatchString from the criteria's parameter list.
        sb.append("<").append("rule").append(">");
        addParameter(sb,"id",getID());
        addParameter(sb,"desc",getDescription());
        addParameter(sb,"actionId",getActionID());
        addParameter(sb,"enabled", Boolean.toString(isEnabled()));
        // Event types come from the criteria's own list, which RuleCriteria.addParm fills whenever
        // a parameter has the eventType key.
        addParameter(sb, "eventTypes", "eventType", criteria.getEventTypes());
        if (this.getDvg() != null) {
            sb.append("<visibilityGroups>");
            addParameter(sb,"visibilityGroup",getDvg());
            sb.append("</visibilityGroups>");
        }
        addParameter(sb, "builtIn", Boolean.toString(isBuiltIn()));
        addParameter(sb,"priority", Integer.toString(getPriority()));
    	sb.append(ApiUtils.getMatchString(criteria.getParameters()));
        addParameter(sb,"ruleSchedules","ruleSchedule",getRuleSchedules());
        addParameter(sb,"serverGroups","serverGroup",criteria.getServerGroups());
        addParameter(sb,"nodes","node",criteria.getServers());
        // Written whenever linked criteria exist, whatever linkedRuleEnabled says; that flag only
        // sets the inner enabled element.
        if (linkedRuleCriteria != null) {
            sb.append("<linkedRule>");
            addParameter(sb,"enabled", Boolean.toString(isLinkedRuleEnabled()));
            addParameter(sb,"resolutionActionId",getResolutionActionID());
            addParameter(sb,"nonResolutionActionId",getNonResolutionActionID());
            addParameter(sb,"resolutionTimeout", Integer.toString(getTimeoutMinutes()));
            sb.append(ApiUtils.getMatchString(linkedRuleCriteria.getParameters()));
            sb.append("</linkedRule>");
        }
        sb.append("</").append("rule").append(">");
        return sb.toString();
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.sdk.ccapi.CCObjectImpl#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) 
    {
        // Identity and type checks come first, then the superclass comparison, then each field in
        // turn, returning false at the first mismatch. Criteria are compared through
        // RuleCriteria.equals, which depends on the order of list entries.
        if (o == this)
            return true;
        if (!(o instanceof Rule))
            return false;

        Rule other = (Rule)o;
        if (!super.equals(other)) return false;

        if (!ApiUtils.objectsMatch(description, other.getDescription()))
            return false;

    	//TODO : Add comparison of linked rule parameters

        if (!ApiUtils.objectsMatch(actionID, other.getActionID()))
            return false;
        if (this.enabled != other.isEnabled())
            return false;
        if ( !ApiUtils.objectsMatch(ruleSchedules, other.getRuleSchedules()))
            return false;
        if (this.priority != other.getPriority())
            return false;
        if ( !ApiUtils.objectsMatch(criteria, other.getCriteria()))
                return false;
        if (this.builtIn != other.isBuiltIn())
            return false;
        if (!ApiUtils.objectsMatch(dvg, other.dvg))
            return false;
        return true;
    }

}
