/*
 * Drives mode entries of the netmap. Each of create, delete, select and change maps to one netmap
 * command with type=mode, and each has its own begin, fail and success message IDs. getCommand
 * adds name and detail parameters for operation code 2 to a clone, then defers to the base class's
 * getCommand.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;

import java.util.ArrayList;
import java.util.List;

public class NetmapModeJobMgr extends JobMgr {

    public NetmapModeJobMgr(
            NodeConfigService nodeConfigService) {

        super(nodeConfigService);
    }

    @Override
    protected List<String> getCommand(
            Node node,
            String osType,
            int version,
            int configOperation,
            String id,
            ConfigObject configObject) {

        // Cloning first keeps the caller's config object free of the name and detail parameters,
        // so repeated calls don't stack duplicates on it.
        ConfigObject objectCopy = configObject.clone();

        switch (configOperation) {

            case 2:

                // A null id gives name *all with detail y; id M1 gives name M1 with detail y.
                objectCopy.addParm("name", (id == null ? "*all" : id));

                objectCopy.addParm("detail", "y");

                break;

        }

        // Any other operation code passes the clone through unchanged.
        return super.getCommand(node, osType, version, configOperation, id, objectCopy);
    }

    @Override
    protected List<String> getCreateCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        commands.add("add netmap type=mode");

        return commands;
    }

    @Override
    protected List<String> getDeleteCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        commands.add("delete netmap type=mode");

        return commands;
    }

    @Override
    protected List<String> getSynchCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        commands.add("select netmap type=mode");

        return commands;
    }

    @Override
    protected List<String> getUpdateCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        commands.add("change netmap type=mode");

        return commands;
    }

    @Override
    protected String getCreateBeginningMsgID() {

        // Mode message IDs carry 2 as the digit before the letter (node 1, path 3, initparms 4),
        // e.g. CCFG022I for create beginning.
        return "CCFG022I";
    }

    @Override
    protected String getCreateFailedMsgID() {

        return "CCFG112E";
    }

    @Override
    protected String getCreateSuccessfulMsgID() {

        return "CCFG072I";
    }

    @Override
    protected String getDeleteBeginningMsgID() {

        return "CCFG032I";
    }

    @Override
    protected String getDeleteFailedMsgID() {

        return "CCFG122E";
    }

    @Override
    protected String getDeleteSuccessfulMsgID() {

        return "CCFG082I";
    }

    @Override
    protected String getSynchBeginningMsgID() {

        return "CCFG042I";
    }

    @Override
    protected String getSynchFailedMsgID() {

        return "CCFG132E";
    }

    @Override
    protected String getSynchSuccessfulMsgID() {

        return "CCFG092I";
    }

    @Override
    protected String getUpdateBeginningMsgID() {

        return "CCFG052I";
    }

    @Override
    protected String getUpdateFailedMsgID() {

        return "CCFG142E";
    }

    @Override
    protected String getUpdateSuccessfulMsgID() {

        return "CCFG102I";
    }

    @Override
    protected String getNewVersionCreatedMsgID() {

        // CCFG192I is the new-version message under the same scheme.
        return "CCFG192I";
    }
}
