/*
 * Drives path entries of the netmap. Each of create, delete, select and change maps to one netmap
 * command with type=path, and each has its own begin, fail and success message IDs. getCommand
 * adds name and detail parameters for operation code 2 to a clone, then hands off to the base
 * class's getCommand.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;

import java.util.ArrayList;
import java.util.List;

public class NetmapCommpathJobMgr extends JobMgr {

    public NetmapCommpathJobMgr(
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

        // Working on a clone keeps the name and detail parameters out of the caller's config
        // object, so repeated calls don't stack duplicates on it.
        ConfigObject objectCopy = configObject.clone();

        switch (configOperation) {

            case 2:

                // With no id the name defaults to *all. A null id yields name *all with detail y,
                // while id P1 yields name P1 with detail y.
                objectCopy.addParm("name", (id == null ? "*all" : id));

                objectCopy.addParm("detail", "y");

                break;

        }

        // For any other operation code the clone passes through unchanged.
        return super.getCommand(node, osType, version, configOperation, id, objectCopy);
    }

    @Override
    protected List<String> getCreateCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        commands.add("add netmap type=path");

        return commands;
    }

    @Override
    protected List<String> getDeleteCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        commands.add("delete netmap type=path");

        return commands;
    }

    @Override
    protected List<String> getSynchCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        commands.add("select netmap type=path");

        return commands;
    }

    @Override
    protected List<String> getUpdateCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        commands.add("change netmap type=path");

        return commands;
    }

    @Override
    protected String getCreateBeginningMsgID() {

        // The path manager's message IDs carry 3 as the digit before the letter (node 1, mode 2,
        // initparms 4), e.g. CCFG023I for create beginning.
        return "CCFG023I";
    }

    @Override
    protected String getCreateFailedMsgID() {

        return "CCFG113E";
    }

    @Override
    protected String getCreateSuccessfulMsgID() {

        return "CCFG073I";
    }

    @Override
    protected String getDeleteBeginningMsgID() {

        return "CCFG033I";
    }

    @Override
    protected String getDeleteFailedMsgID() {

        return "CCFG123E";
    }

    @Override
    protected String getDeleteSuccessfulMsgID() {

        return "CCFG083I";
    }

    @Override
    protected String getSynchBeginningMsgID() {

        return "CCFG043I";
    }

    @Override
    protected String getSynchFailedMsgID() {

        return "CCFG133E";
    }

    @Override
    protected String getSynchSuccessfulMsgID() {

        return "CCFG093I";
    }

    @Override
    protected String getUpdateBeginningMsgID() {

        return "CCFG053I";
    }

    @Override
    protected String getUpdateFailedMsgID() {

        return "CCFG143E";
    }

    @Override
    protected String getUpdateSuccessfulMsgID() {

        return "CCFG103I";
    }

    @Override
    protected String getNewVersionCreatedMsgID() {

        // CCFG193I is reported when a new version is created, following the same digit scheme.
        return "CCFG193I";
    }
}
