/*
 * Wraps one rule's attribute map and keeps a separate linked-rule object alongside it, mirrored
 * into the map under "_linkedRule". The constructor drops flat "linkedRule" keys whose values are
 * not maps. setLinkedRule(String) parses the linked-rule fragment out of rule XML.
 * hasPermissionToSubObjects and removeNonPermissibleSubObjects walk the same sub-objects through
 * ControlCenterProxy: the main action, each rule schedule, and the linked rule's resolution and
 * non-resolution actions. The first returns false on the first missing or non-permitted one. The
 * second strips those references from the rule instead.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCRule extends AbstractCCRule {
    private static final String ZERO_ELEMENT = "[0]";
    
    /**
     * Starts as an empty object with no parent, so getLinkedRule returns non-null until
     * setLinkedRule(CCObject) is given null.
     */
    CCObject linkedRule = new CCObject(null, new HashMap());

    public CCObject getLinkedRule() {
        return linkedRule;
    }

    /**
     * Keys are gathered first and removed in a second loop, because removing through the map while
     * iterating its keySet would throw ConcurrentModificationException. For example,
     * "linkedRule.enabled" -> "true" is removed, while "_linkedRule" -> Map is kept. The removals
     * act on the map passed in.
     */
    public CCRule(final Map attributes) {
        super(attributes);
        
        List linkedRuleKeys = new ArrayList();
        Set keys = attributes.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if (key.contains("linkedRule")) {
                if (!(attributes.get(key) instanceof Map)) {
                    linkedRuleKeys.add(key);
                }
            }
        }
        Iterator removeIter = linkedRuleKeys.iterator();
        while (removeIter.hasNext()) {
            String k = (String) removeIter.next();
            attributes.remove(k);
        }
    }
    
    /**
     * Cuts from the first "<linkedRule" to the end of the first "</linkedRule>". For
     * "<rule><linkedRule a='1'/>...</linkedRule></rule>" that is just the linkedRule element. If
     * either marker is missing or parsing throws CCException, the previous linkedRule stays.
     */
    public void setLinkedRule(String xml) {
        String startPrefix = "<linkedRule";
        String endPrefix = "</linkedRule>";
        int start = xml.indexOf(startPrefix);
        int end = xml.indexOf(endPrefix);
        if (start != -1 && end != -1) {
            String linkedRuleStr = xml.substring(start, (end + endPrefix.length()));
            try {
                Map data = XMLProcessor.process(linkedRuleStr);
                // Keys go through removePrefix with "linkedRule", and the linked rule's own data
                // gets an empty "_linkedRule" entry.
                data = XMLProcessor.removePrefix("linkedRule", data);
                data.put("_linkedRule", "");
                linkedRule = new CCObject(this, data);
            } catch (CCException e) {
                // ignore
            }
        }
        // Runs even when nothing was parsed, so after any call hasLinkedRule is true and the map
        // holds the current linkedRule's attributes.
        attributes.put("_linkedRule", linkedRule.getAttributes());
    }

    /**
     * Only swaps the field. The "_linkedRule" entry in attributes is left as it was, so
     * hasLinkedRule and the XML built from attributes do not see this object.
     */
    public void setLinkedRule(CCObject linkedRule) {
        this.linkedRule = linkedRule;
    }
    
    public String getChainIconKey() {
        String iconKey = "";
        if (isLinkedRuleEnabled()) {
            iconKey = "icon.chain";
        }
        return iconKey;
    }
    
    /**
     * Tests only the attribute key, not the linkedRule field.
     */
    public boolean hasLinkedRule() {
        if (attributes.containsKey("_linkedRule")) {
            return true;
        }
        return false;
    }
    
    /**
     * Only the exact, case-sensitive string "true" counts. A missing value, "TRUE" or "yes" gives
     * false.
     */
    public boolean isLinkedRuleEnabled() {
        if (hasLinkedRule()) {
            String enabled = (String) linkedRule.getAttributes().get("enabled");
            if (enabled != null && enabled.equals("true")) {
                return true;
            }
            return false;
        }
        return false;
    }
    
    public boolean isBuiltIn() {
        String builtIn = (String) attributes.get("builtIn");
        if (builtIn != null && builtIn.equals("true")) {
            return true;
        }
        return false;
    }

    @Override
    public String getXMLString() {
        // Serialisation is delegated, passing this rule so the builder can reach its linked rule.
        return XMLProcessor.buildRuleXML(prefix, attributes, this);
    }

    /**
     * Linked-rule action ids are read only when "_linkedRule" is present. Null or empty ids are
     * skipped rather than failing. The result is true only when the main action exists and is
     * permitted, every schedule id resolves to a permitted schedule, and each non-empty resolution
     * id resolves to a permitted action.
     */
    @Override
    public boolean hasPermissionToSubObjects() {
        CCRule rule = this;
        
        String nonResActionId = "";
        String resActionId = "";
        
        if (rule.hasLinkedRule() == true) {
            CCObject lr = rule.getLinkedRule();
            if (lr != null) {
                nonResActionId = lr.getAttribute("nonResolutionActionId");
                resActionId = lr.getAttribute("resolutionActionId");
            }
        }
        
        String[] schs = rule.getScheduleIds();
        
        // An unknown action id makes act null, so the method falls through to return false.
        CCAction act = ControlCenterProxy.getInstance().getAction(rule.getActionId());
        if (act != null) {
            if (act.hasPermissionToSubObjects()) {
                for (int i = 0; i < schs.length; i++) {
                    CCRuleSchedule ruleSch = ControlCenterProxy.getInstance().getRuleSchedule(schs[i]);
                    if (ruleSch == null || !ruleSch.hasPermissionToSubObjects()) {
                        return false;
                    }
                }
                if (resActionId != null && resActionId.length() > 0) {
                    CCAction resAct = ControlCenterProxy.getInstance().getAction(resActionId);
                    if (resAct == null || resAct.hasPermissionToSubObjects() == false) {
                        return false;
                    }
                }
                if (nonResActionId != null && nonResActionId.length() > 0) {
                    CCAction nonResAct = ControlCenterProxy.getInstance().getAction(nonResActionId);
                    if (nonResAct == null || nonResAct.hasPermissionToSubObjects() == false) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } 
        return false;
    }

    @Override
    public void removeNonPermissibleSubObjects() {
        CCRule rule = this;

        String nonResActionId = "";
        String resActionId = "";
        Map<String, Object> newLinkedRuleMap = new HashMap<String, Object>();

        if (rule.hasLinkedRule() == true) {
            CCObject lr = rule.getLinkedRule();
            if (lr != null) {
                nonResActionId = lr.getAttribute("nonResolutionActionId");
                resActionId = lr.getAttribute("resolutionActionId");
            }
        }

        String[] schs = rule.getScheduleIds();
        String keepSchs = "";

        // A missing action and a non-permitted action are handled alike; both remove "actionId".
        CCAction act = ControlCenterProxy.getInstance().getAction(rule.getActionId());
        if (act != null) {
            if (act.hasPermissionToSubObjects()) {
            } else {
                // remove actionId, permission error
                rule.removeAttribute("actionId");
            }
        } else {
            rule.removeAttribute("actionId");
        }

        for (int i = 0; i < schs.length; i++) {
            CCRuleSchedule ruleSch = ControlCenterProxy.getInstance().getRuleSchedule(schs[i]);
            if (ruleSch != null && ruleSch.hasPermissionToSubObjects()) {
                // Builds a list with a trailing comma, e.g. "s1,s2,". split drops trailing empty
                // strings, so this gives ["s1","s2"]. If nothing is kept, an empty array is stored.
                keepSchs = keepSchs + ruleSch.getId() + ",";
            } else {
                // drop rule schedule, permission error
            }
        }
        String[] values = (keepSchs.length() > 0) ? keepSchs.split(",") : new String[0];
        // The schedule list is rewritten even when every schedule was kept.
        setAttributeArray(attributes, "ruleSchedules", "ruleSchedule", values);

        if (resActionId != null && resActionId.length() > 0) {
            CCAction resAct = ControlCenterProxy.getInstance().getAction(resActionId);
            if (resAct == null || resAct.hasPermissionToSubObjects() == false) {
                // remove resolutionActionId, permission error
                CCObject lr = rule.getLinkedRule();
                if (lr != null) {
                    // Both the plain key and its underscore twin are blanked.
                    rule.getLinkedRule().setAttribute("resolutionActionId", "");
                    rule.getLinkedRule().setAttribute("_resolutionActionId", "");
                    // Store the updated linkedRule attributes
                    rule.attributes.put("_linkedRule", rule.getLinkedRule().getAttributes());
                }
            }
        }
        if (nonResActionId != null && nonResActionId.length() > 0) {
            CCAction nonResAct = ControlCenterProxy.getInstance().getAction(nonResActionId);
            if (nonResAct == null || nonResAct.hasPermissionToSubObjects() == false) {
                // remove nonResolutionActionId, permission error
                CCObject lr = rule.getLinkedRule();
                if (lr != null) {
                    rule.getLinkedRule().setAttribute("nonResolutionActionId", "");
                    rule.getLinkedRule().setAttribute("_nonResolutionActionId", "");
                    // Store the updated linkedRule attributes
                    rule.attributes.put("_linkedRule", rule.getLinkedRule().getAttributes());
                }
            }
        }
        return;
    }
}
