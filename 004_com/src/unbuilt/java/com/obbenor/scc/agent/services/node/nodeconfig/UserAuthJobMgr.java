/*
 * Supplies JobMgr with the userauth command strings and message IDs and flags itself as a
 * user-auth object. For action 2 it turns the object name into userid, group and domain
 * parameters, then delegates command building to JobMgr.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;

import java.util.ArrayList;
import java.util.List;

public class UserAuthJobMgr extends JobMgr {

    public UserAuthJobMgr(NodeConfigService nodeService) {
        super(nodeService);
    }

    protected List<String> getCommand(Node node, String osType, int osVersion,
            int action, String objectName, ConfigObject configObject) {
        // Parameters go onto the clone() result, not the caller's reference; configObject must be
        // non-null.
        configObject = configObject.clone();

        switch (action) {
        case 2:
            // With no object name, userid is set to the wildcard. Only when osType equals
            // "WINDOWS" exactly are group and domain set to the wildcard as well; other OS types
            // get only the userid parameter.
            if (objectName == null) {
                configObject.addParm("userid", "*ALL");
                if ("WINDOWS".equals(osType)) {
                    configObject.addParm("group", "*ALL");
                    configObject.addParm("domain", "*ALL");
                }
            } else {
                // Object names are backslash separated, starting with DOMAIN\GROUP
                String[] values = objectName.split("\\\\");
                if (values.length == 1) {
                    configObject.addParm("userid", values[0]);
                } else {
                    configObject.addParm("group", values[1]);
                    configObject.addParm("domain", values[0]);
                }
            }
            break;
        default:
            // do nothing
        }
        // Delegation happens for every action with the cloned object, even when no parameter was
        // added.
        return super.getCommand(node, osType, osVersion, action, objectName, configObject);

    }

    protected boolean isUserAuthObject() {
        return true;
    }

    protected List<String> getCreateCommand(String osType, int osVersion) {
        List<String> createCmd = new ArrayList<String>(1);
        createCmd.add("add userauth");
        return createCmd;

    }

    protected List<String> getDeleteCommand(String osType, int osVersion) {
        List<String> deleteCmd = new ArrayList<String>(1);
        deleteCmd.add("delete userauth");
        return deleteCmd;
    }

    protected List<String> getSynchCommand(String osType, int osVersion) {
        List<String> synchCmd = new ArrayList<String>(1);
        synchCmd.add("select userauth");
        return synchCmd;
    }

    protected List<String> getUpdateCommand(String osType, int osVersion) {
        List<String> updateCmd = new ArrayList<String>(1);
        updateCmd.add("change userauth");
        return updateCmd;
    }

    protected String getCreateBeginningMsgID() {
        return "CCFG027I";
    }

    protected String getCreateFailedMsgID() {
        return "CCFG117E";
    }

    protected String getCreateSuccessfulMsgID() {
        return "CCFG077I";
    }

    protected String getDeleteBeginningMsgID() {
        return "CCFG037I";
    }

    protected String getDeleteFailedMsgID() {
        return "CCFG127E";
    }

    protected String getDeleteSuccessfulMsgID() {
        return "CCFG087I";
    }

    protected String getSynchBeginningMsgID() {
        return "CCFG047I";
    }

    protected String getSynchFailedMsgID() {
        return "CCFG137E";
    }

    protected String getSynchSuccessfulMsgID() {
        return "CCFG097I";
    }

    protected String getUpdateBeginningMsgID() {
        return "CCFG057I";
    }

    protected String getUpdateFailedMsgID() {
        return "CCFG147E";
    }

    protected String getUpdateSuccessfulMsgID() {
        return "CCFG107I";
    }

    protected String getNewVersionCreatedMsgID() {
        return "CCFG197I";
    }

}
