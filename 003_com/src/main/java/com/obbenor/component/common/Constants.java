/*
 * Shared string constants: service domain prefixes, two service names built on the system prefix,
 * the platform's file and line separators read once when the interface initializes, and a property
 * name with its two allowed values.
 */
package com.obbenor.component.common;

/**
 * Constants for Component object
 */
public interface Constants {
    public static final String AGENT_SERVICE_DOMAIN_NAME = "Agent:";
    public static final String SYSTEM_SERVICES_DOMAIN_NAME = "System:";
    public static final String JMX_SERVICES_DOMAIN_NAME = "JMX:";
    public static final String NODE_SERVICES_DOMAIN_NAME = "NodeServices:";
    /**
     * Concatenated at compile time, so RULE_ENGINE_SERVICE reads "System:Service=RuleEngine".
     */
    public static final String RULE_ENGINE_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Service=RuleEngine";
    public static final String SLA_MANAGER_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Service=SLAManager";
    public static final String FILE_SEP = System.getProperty("file.separator");
    public static final String LINE_SEP = System.getProperty("line.separator");
    
    // NIST SP 800-131 mode property and its values
    public static final String NIST_MODE            = "com.ibm.jsse2.sp800-131";    
    public static final String NIST_MODE_TRANSITION = "transition";
    public static final String NIST_MODE_STRICT     = "strict";
       
}
