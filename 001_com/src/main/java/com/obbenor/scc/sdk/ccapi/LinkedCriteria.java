package com.obbenor.scc.sdk.ccapi;

import java.util.List;

/**
 * Defines the common interface for the Criteria that are used in 
 * setting the criteria for Linked Trading Partners look downs. 
 *
 */

public interface LinkedCriteria {
    public List<Parm> getParameters();
    /**
     * LinkedRuleCriteria stores these strings without checking them.
     */
    public void addParm(String parm, String operator, String value);
    public String toString();
}
