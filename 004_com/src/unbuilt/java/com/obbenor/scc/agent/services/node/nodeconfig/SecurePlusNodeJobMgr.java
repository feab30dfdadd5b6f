/*
 * Builds the Secure+ node commands sent to a node. getCommand asks the operation factory for the
 * operation and takes its partial command texts, which come from the get...Command methods here
 * (Synch, for one, returns getSynchCommand). It then completes each text: operation 0 appends
 * "s+alias" or "s+node" depending on the node object, operation 2 with an id adds a nodename parm,
 * and every command then gets its parms from getCommandParms. All of this work is done on a clone,
 * so the caller's config object is left unchanged.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SecurePlusNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The job mgr for s+node objects.
 *
 */
public class SecurePlusNodeJobMgr
    extends JobMgr
{
    /**
     * Constructor.
     *
     * @param nodeConfigService The NodeConfigService that owns this job mgr.
     */
    public SecurePlusNodeJobMgr(NodeConfigService nodeConfigService)
    {
        super(nodeConfigService);
    }

    /**
     * @see JobMgr#isSecurePlusObject()
     */
    protected boolean isSecurePlusObject()
    {
        return true;
    }

    /**
     * Overriding here so that an add creates either an s+alias or an s+node
     * depending on the object.
     *
     * @see JobMgr#getCommand(Node, String, int, int, String, ConfigObject)
     */
    @Override
    protected List<String> getCommand(Node node, String osType, int version, int configOperation, String id, ConfigObject configObject)
    {
        Operation op = operationFactory.getOperationInstance(configOperation);
        List<String> partialCommands = op.getCommand(osType, version);
        List<String> commands = new ArrayList<String>(2);

        // The cast of the clone assumes the config object is a SecurePlusNode. A nodename added
        // below stays on this copy and never reaches the caller's object.
        SecurePlusNode securePlusNode = (SecurePlusNode)configObject.clone();

        Iterator<String> itor = partialCommands.iterator();
        while(itor.hasNext())
        {
            StringBuilder command = new StringBuilder(itor.next());

            // Any operation other than 0 and 2 keeps its partial command as it is before the parms
            // are appended.
            switch(configOperation)
            {
                case 0:
                    if (securePlusNode.isAlias())
                        command.append("s+alias");
                    else
                        command.append("s+node");
                    break;

                case 2:
                    // With no id, no nodename is added, so the parms come only from what the
                    // object already holds.
                    if(id != null)
                    {
                        securePlusNode.addParm("nodename",id);
                    }
                    break;
            }

            //append the parms for this command
            command.append(getCommandParms(node, osType, version, command.toString(), securePlusNode, configOperation));
            // getCommandParms sees the command text built so far and the copy, so any nodename
            // added above is part of the appended parms.
            commands.add(command.toString());
        }

        return commands;
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getCreateCommand(String osType, int version)
    {
        List<String> commands = new ArrayList<String>(1);
        // The trailing space lets getCommand's operation 0 case append the object name, giving
        // "add s+node" or "add s+alias".
        commands.add("add ");
        return commands;
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getDeleteCommand(String osType, int version)
    {
        List<String> commands = new ArrayList<String>(1);
        commands.add("delete s+node");
        return commands;
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getSynchCommand(String osType, int version)
    {
        List<String> commands = new ArrayList<String>(1);
        commands.add("select s+node");
        return commands;
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getUpdateCommand(String osType, int version)
    {
        List<String> commands = new ArrayList<String>(1);
        commands.add("change s+node");
        return commands;
    }

	@Override
	protected String getCreateBeginningMsgID() {
		return "CCFG028I";
	}

	@Override
	protected String getCreateFailedMsgID() {
		return "CCFG118E";
	}

	@Override
	protected String getCreateSuccessfulMsgID() {
		return "CCFG078I";
	}

	@Override
	protected String getDeleteBeginningMsgID() {
		return "CCFG038I";
	}

	@Override
	protected String getDeleteFailedMsgID() {
		return "CCFG128E";
	}

	@Override
	protected String getDeleteSuccessfulMsgID() {
		return "CCFG088I";
	}

	@Override
	protected String getSynchBeginningMsgID() {
		return "CCFG048I";
	}

	@Override
	protected String getSynchFailedMsgID() {
		return "CCFG138E";
	}

	@Override
	protected String getSynchSuccessfulMsgID() {
		return "CCFG098I";
	}

	@Override
	protected String getUpdateBeginningMsgID() {
		return "CCFG058I";
	}

	@Override
	protected String getUpdateFailedMsgID() {
		return "CCFG148E";
	}

	@Override
	protected String getUpdateSuccessfulMsgID() {
		return "CCFG108I";
	}

	@Override
	protected String getNewVersionCreatedMsgID() {
		return "CCFG198I";
	}
}
