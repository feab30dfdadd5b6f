/*
 * Drives node entries of the netmap. On WINDOWS, the create, select and update lists also carry a
 * desc command, so they hold two commands there and one elsewhere. getCommand adds name and detail
 * parameters for operation code 2 to a clone before the base class builds the commands. Each
 * operation has its own begin, fail and success message IDs.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;

import java.util.ArrayList;
import java.util.List;

public class NetmapNodeJobMgr extends JobMgr {

    public NetmapNodeJobMgr(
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

        // Working on a clone keeps the added parameters out of the caller's config object.
        ConfigObject objectCopy = configObject.clone();

        switch (configOperation) {

            case 2:

                // The default name here is upper-case *ALL, unlike the lower-case *all used by the
                // path and mode managers; a given id is used as is.
                objectCopy.addParm("name", (id == null ? "*ALL" : id));

                objectCopy.addParm("detail", "y");

                break;

        }

        return super.getCommand(node, osType, version, configOperation, id, objectCopy);
    }

    @Override
    protected List<String> getCreateCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        commands.add("add netmap type=node");

        // On WINDOWS, creating a node is followed by a change of the desc entry, giving the list
        // add node, then change desc.
        if ("WINDOWS".equals(osType)) {

            commands.add("change netmap type=desc");

        }

        return commands;
    }

    @Override
    protected List<String> getDeleteCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        // Deleting issues only the node command, with no desc command even on WINDOWS.
        commands.add("delete netmap type=node");

        return commands;
    }

    @Override
    protected List<String> getSynchCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        // On WINDOWS, the desc select is placed before the node select, the reverse of the create
        // and update order.
        if ("WINDOWS".equals(osType)) {

            commands.add("select netmap type=desc");

        }

        commands.add("select netmap type=node");

        return commands;
    }

    @Override
    protected List<String> getUpdateCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        commands.add("change netmap type=node");

        // On WINDOWS, updating appends the desc change after the node change.
        if ("WINDOWS".equals(osType)) {

            commands.add("change netmap type=desc");

        }

        return commands;

    }

    @Override
    protected String getCreateBeginningMsgID() {

        // Node message IDs carry 1 as the digit before the letter (mode 2, path 3, initparms 4).
        return "CCFG021I";

    }

    @Override
    protected String getCreateFailedMsgID() {

        return "CCFG111E";
    }

    @Override
    protected String getCreateSuccessfulMsgID() {

        return "CCFG071I";
    }

    @Override
    protected String getDeleteBeginningMsgID() {

        return "CCFG031I";
    }

    @Override
    protected String getDeleteFailedMsgID() {

        return "CCFG121E";
    }

    @Override
    protected String getDeleteSuccessfulMsgID() {

        return "CCFG081I";
    }

    @Override
    protected String getSynchBeginningMsgID() {

        return "CCFG041I";
    }

    @Override
    protected String getSynchFailedMsgID() {

        return "CCFG131E";
    }

    @Override
    protected String getSynchSuccessfulMsgID() {

        return "CCFG091I";
    }

    @Override
    protected String getUpdateBeginningMsgID() {

        return "CCFG051I";
    }

    @Override
    protected String getUpdateFailedMsgID() {

        return "CCFG141E";
    }

    @Override
    protected String getUpdateSuccessfulMsgID() {

        return "CCFG101I";
    }

    @Override
    protected String getNewVersionCreatedMsgID() {

        // CCFG191I is the new-version message under the same scheme.
        return "CCFG191I";
    }

}
