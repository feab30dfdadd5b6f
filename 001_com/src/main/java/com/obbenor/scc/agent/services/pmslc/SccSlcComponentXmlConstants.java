package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.slc.SlcComponentXmlConstants;

/**
 * A list of XML tags, attribute names, etc., used for search functionality
 */

public interface SccSlcComponentXmlConstants extends SlcComponentXmlConstants {

    // Names of the XML tags used to identify particular objects.
    public static final String SLA_GROUP = "slaGroup";
    public static final String SLA_WC_GROUP = "slaWCGroup";
    
    // Search strings.
    public static final String GROUP_PREFIX = "/" + SLA_GROUP + "/";
    /**
     * Yields "/slaWCGroup/". Both prefixes and SLA_GROUP_END follow any change to the tag
     * constants above.
     */
    public static final String WC_GROUP_PREFIX = "/" + SLA_WC_GROUP + "/";
    public static final String SLA_GROUP_END = "</" + SLA_GROUP + ">";
}
