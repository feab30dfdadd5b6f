/*
 * Supplies JobMgr with the translation-table command strings and message IDs for each operation.
 * For action 2 it adjusts the parameters, then hands command building back to JobMgr. Create and
 * update both map to the same "change transtable" command. Delete throws instead of returning a
 * command, so any delete request for this object type ends in a RuntimeException.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;

import java.util.ArrayList;
import java.util.List;

public class TranslateTableJobMgr extends JobMgr {

    public TranslateTableJobMgr(NodeConfigService nodeService) {
        super(nodeService);
    }

    protected List<String> getCommand(Node node, String osType, int osVersion,
            int action, String objectName, ConfigObject configObject) {
        // Parameters are added to the object returned by clone(), not to the reference the caller
        // passed in; configObject must be non-null or this line throws NullPointerException.
        configObject = configObject.clone();

        switch (action) {
        case 2:
            // For action 2 a null object name becomes the wildcard "*ALL", so every table is
            // named; any other action passes the clone through unchanged.
            configObject.addParm("name", objectName == null ? "*ALL" : objectName);
            break;
        default:
            // do nothing
        }
        return super.getCommand(node, osType, osVersion, action, objectName, configObject);

    }

    protected List<String> getCreateCommand(String osType, int osVersion) {
        List<String> createCmd = new ArrayList<String>(1);
        createCmd.add("change transtable");
        return createCmd;

    }

    /**
     * No command list is produced; the RuntimeException propagates to whatever asked for the
     * delete command.
     */
    protected List<String> getDeleteCommand(String osType, int osVersion) {
        throw new RuntimeException("Unable to delete Translation tables");
    }

    protected List<String> getSynchCommand(String osType, int osVersion) {
        List<String> synchCmd = new ArrayList<String>(1);
        synchCmd.add("select transtable");
        return synchCmd;
    }

    protected List<String> getUpdateCommand(String osType, int osVersion) {
        List<String> updateCmd = new ArrayList<String>(1);
        updateCmd.add("change transtable");
        return updateCmd;
    }

    protected String getCreateBeginningMsgID() {
        return "CCFG025I";
    }

    protected String getCreateFailedMsgID() {
        return "CCFG115E";
    }

    protected String getCreateSuccessfulMsgID() {
        return "CCFG075I";
    }

    protected String getDeleteBeginningMsgID() {
        return "CCFG035I";
    }

    protected String getDeleteFailedMsgID() {
        return "CCFG125E";
    }

    protected String getDeleteSuccessfulMsgID() {
        return "CCFG085I";
    }

    protected String getSynchBeginningMsgID() {
        return "CCFG045I";
    }

    protected String getSynchFailedMsgID() {
        return "CCFG135E";
    }

    protected String getSynchSuccessfulMsgID() {
        return "CCFG095I";
    }

    protected String getUpdateBeginningMsgID() {
        return "CCFG055I";
    }

    protected String getUpdateFailedMsgID() {
        return "CCFG145E";
    }

    protected String getUpdateSuccessfulMsgID() {
        return "CCFG105I";
    }

    protected String getNewVersionCreatedMsgID() {
        return "CCFG195I";
    }
}
