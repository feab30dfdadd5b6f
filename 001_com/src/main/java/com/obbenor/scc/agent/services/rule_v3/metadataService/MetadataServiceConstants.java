/*
 * Shared string constants for the metadata service: directory names, reorder keys and values,
 * XPaths into a result document, and a ">" token.
 */
package com.obbenor.scc.agent.services.rule_v3.metadataService;

/**
 * Constants used by the metadata service.
 * 
 */
public interface MetadataServiceConstants {
    String METADATA_LOG_NAME = "MetadataService";

    String RULES_DIR = "metadataRules";
    /**
     * Same literal that MdActionController uses to build its files-table directory key.
     */
    String ACTIONS_DIR = "metadataActions";
    String LABELS_DIR = "metadataLabels";
    String LABEL_USER_DIR = "user";
    String LABEL_SERVER_DIR = "server";
    
    String METADATA_REORDER_EVENT = "metadataReorderEvent";
    String METADATA_REORDER_AMOUNT = "metadataReorderAmount";
    String METADATA_REORDER_DVG = "metadataReorderDvg";
    String METADATA_REORDER_RULE_NAME = "metadataReorderRuleName";
    String METADATA_MOVEUP = "moveUp";
    String METADATA_MOVEDOWN = "moveDown";

    String X_ACTION_ID = "/result/actionId" ;
    String X_RULE_ID = "/result/ruleId" ;
    
    String GT = ">" ;
}
