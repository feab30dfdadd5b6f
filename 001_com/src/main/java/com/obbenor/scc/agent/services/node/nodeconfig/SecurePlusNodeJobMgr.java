/*
 * Turns Secure+ node operations into command strings for the node. getCommand asks
 * operationFactory for the Operation that matches the code and takes its list of command prefixes.
 * It then builds one command per prefix on a clone of the config. Operation 0 adds the object
 * name: an alias is returned at once as a single "s+alias" command with only its node name and
 * base name. Operation 2 is returned after its first prefix with just the node name. Every other
 * command has its parameters added by getCommandParms. The prefix methods and message IDs below
 * are fixed values for each operation.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SecurePlusNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecurePlusNodeJobMgr extends JobMgr {
	public SecurePlusNodeJobMgr(NodeConfigService nodeConfigService) {
		super(nodeConfigService);
	}

	@Override
	protected boolean isSecurePlusObject() {
		return true;
	}

	// Returns an array of commands making it possible to issue multiple commands to the node
	@Override
	protected List<String> getCommand(Node node, String osType, int version, int oper, String objectID, ConfigObject config) {
		Operation operation = operationFactory.getOperationInstance(oper);
		List<String> partialCommands = operation.getCommand(osType, version);

		List<String> generatedCommands = new ArrayList<String>(2);

		// getCommandParms works on this clone, so nothing it does reaches the caller's config.
		SecurePlusNode cloned = (SecurePlusNode) config.clone(); // => workspace for our use...
		Iterator<String> itor = partialCommands.iterator();
		while (itor.hasNext()) {
			StringBuilder commandName = new StringBuilder(itor.next());

			switch (oper) {
			case 0:
				if (cloned.isAlias()) {
					// An alias is created with only its node name and base name.
					commandName.append("s+alias");
					List<String> aliasValues;

					aliasValues = cloned.getParmValues("nodename");
					// A missing value still writes the key with nothing after it, for example "
					// nodename=".
					commandName.append(" nodename=").append(aliasValues.size() > 0 ? aliasValues.get(0) : "");

					aliasValues = cloned.getParmValues("basename");
					commandName.append(" basename=").append(aliasValues.size() > 0 ? aliasValues.get(0) : "");

					generatedCommands.add(commandName.toString());
					// Returning on the first prefix gives an alias exactly one command and skips
					// getCommandParms.
					return generatedCommands;
				} else {
					commandName.append("s+node");
				}
				break;

			case 2:
				// With a null objectID the command is just the prefix, with no node name.
				if (objectID != null) {
					commandName.append(" nodename=").append(objectID);
				}
				generatedCommands.add(commandName.toString());
				return generatedCommands;  // Only a single command is generated for this operation.

			default:
				break;
			}

			// The command text built so far is passed along with the clone so that the parameters
			// can be worked out for it.
			commandName.append(getCommandParms(node, osType, version, commandName.toString(), cloned, oper));
			generatedCommands.add(commandName.toString());
		}

		return generatedCommands;
	}

	@Override
	protected List<String> getCreateCommand(String osType, int version) {
		List<String> commands = new ArrayList<String>(1);
		// Unlike the delete, synch and update prefixes, this one has no object name; the space
		// separates the verb from the "s+node" or "s+alias" that getCommand appends for operation
		// 0.
		commands.add("add "); // => with trailing space
		return commands;
	}

	@Override
	protected List<String> getDeleteCommand(String osType, int version) {
		List<String> commands = new ArrayList<String>(1);
		// This prefix, like the synch and update ones, already names "s+node", because getCommand
		// adds no object name for these operations.
		commands.add("delete s+node");
		return commands;
	}

	@Override
	protected List<String> getSynchCommand(String osType, int version) {
		List<String> commands = new ArrayList<String>(1);
		commands.add("select s+node");
		return commands;
	}

	@Override
	protected List<String> getUpdateCommand(String osType, int version) {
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
