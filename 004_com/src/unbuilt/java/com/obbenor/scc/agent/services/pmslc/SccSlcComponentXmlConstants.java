package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.slc.SlcComponentXmlConstants;

/**
 * The SCC SLC specific interface containing constants for use by the 
 * XML component builder.
 * 
 */
public interface SccSlcComponentXmlConstants extends SlcComponentXmlConstants
{
    /**
     * The tag for the SLC group.
     */
    public static final String SLA_GROUP = "slaGroup";
    
    /**
     * The tag for the SLC wildcard group.
     */
    public static final String SLA_WC_GROUP = "slaWCGroup";
    
    /**
     * the prefix for group definitions.
     */
    public static final String GROUP_PREFIX = "/" + SLA_GROUP + "/";

    /**
     * the prefix for wildcard group definitions.
     */
    public static final String WC_GROUP_PREFIX = "/" + SLA_WC_GROUP + "/";

    /**
     * The closing tag, built from SLA_GROUP so the two stay in step.
     */
    public static final String SLA_GROUP_END = "</"  + SLA_GROUP + ">";
    
    /**
     * Tag names for role entries and their enclosing list.
     */
    public static final String ROLE = "role";

    public static final String ROLES = "roles";
}
