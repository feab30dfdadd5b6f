package com.obbenor.scc.agent.services.rule_v3.metadataService;

public interface MetadataServiceConstants {

    /**
     * The X_ constants below are absolute paths from the document root, so they match only when
     * the root element is named result.
     */
    public static final String METADATA_LOG_NAME = "MetadataService";

    /**
     * The directory name where the rules are loaded
     */
    public static final String RULES_DIR = "metadataRules";

    /**
     * The directory name where the actions are loaded
     */
    public static final String ACTIONS_DIR = "metadataActions";

    /** Absolute position of the action id in the xml */
    public static final String X_ACTION_ID = "/result/actionId";

    /** Absolute position of the rule id in the xml */
    public static final String X_RULE_ID = "/result/ruleId";

    public static final String GT = ">";
}
