/*
 * Collects rule parameters in insertion order and compares two collections by those parameters.
 * The typed add methods turn enum keys and operators into their text forms and funnel into
 * addParm, so every entry is built from three strings.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.client.gui.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a collection of parameters used as linked rule criteria.
 * 
 */

public class LinkedRuleCriteria implements LinkedCriteria {
    
    private List<Parm> parameters = new ArrayList<Parm>();
    private Map<String, Object> map = new HashMap<String, Object>();
    private Validator validator = new Validator(map);
    
    @Override
    public List<Parm> getParameters() {
        // Returns the live list, so callers that add to it change this criteria and its equality.
        return parameters;
    }
    
    public void addStringParameter(RuleStringKey key, StringOperator operator, String value) {
        addParm(key.getStringForm(), operator.getStringForm(), value);
    }    
    public void addIntParameter(MetadataRuleIntKey key, IntOperator operator, int value) {
        // The int value is stored as its decimal text, so 42 becomes "42".
        addParm(key.getStringForm(), operator.getStringForm(), Integer.toString(value));
    }    
    public void addParm(String key, String operator, String value) {
        Parm p = new Parm(key, operator, value);
        // Duplicates are kept and nothing is validated here.
        parameters.add(p);
    }
    public String toString() {
        String s = "Parameters: " + getParameters();
        return s;
    }
    
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof LinkedRuleCriteria))
            return false;
        LinkedRuleCriteria other = (LinkedRuleCriteria) o;

        List<Parm> otherParameters = other.getParameters();
        if (parameters == null && otherParameters != null)
            return false;
        if (parameters != null) {
            if (otherParameters == null)
                return false;
            if (parameters.size() != otherParameters.size())
                return false;
            // Order matters: the same parameters added in a different order make the objects
            // unequal.
            for (int i = 0; i < parameters.size(); i++) {
                Parm thisParm = parameters.get(i);
                Parm otherParm = otherParameters.get(i);
                if (thisParm == null && otherParameters != null)
                    return false;
                if (!thisParm.equals(otherParm))
                    return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Every instance hashes to 7, which keeps equal objects with equal hashes whatever their
        // parameters.
        int n = 7;
        return n;
    }
}
