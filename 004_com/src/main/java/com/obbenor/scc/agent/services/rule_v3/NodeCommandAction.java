/*
 * Runs a configured command on a node when a notification arrives. The target node is the one
 * fixed at construction, or else the notification's node ID. Placeholders in the command text are
 * filled from the notification through CommandBuilder. The resulting command goes to the
 * executeNodeCommand operation of that node's service MBean. Failures are logged, not thrown to
 * the caller.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.action.CommandBuilder;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import javax.management.Notification;
import javax.management.ObjectName;

public class NodeCommandAction implements SCCAction {
	private static final Logger logger = Logger.Factory
			.getLogger(NodeCommandAction.class);
	private String actionId;

	private String nodeCommand;

	private boolean enabled = true;
	private String node;

	public NodeCommandAction(String id) {
		actionId = id;
	}

	public NodeCommandAction(String id, String node, String nodeCommand) {
		actionId = id;
		this.node = node;
		this.nodeCommand = nodeCommand;
	}

	public String getNode() {
		return node;
	}

	public String getNodeCommand() {
		return nodeCommand;
	}

	public void execute(Notification notification) {
		SCCNotification sccNotif = null;
		if (notification instanceof SCCNotification) {
			sccNotif = (SCCNotification) notification;
		}

		// The action does anything only when a command is set and some node can be resolved;
		// otherwise execute returns quietly without logging.
		if ((null != node || (null != sccNotif && null != sccNotif.getNodeID()))
				&& null != nodeCommand) {
			try {
				// A node fixed at construction wins over the notification's node ID, so such an
				// action always targets the same node.
				String destNode = (getNode() != null) ? getNode()
						: sccNotif.getNodeID();
				ObjectName node = SCCAgent.getInstance().getNodeServiceObjectName(
						destNode);
				CommandBuilder commandBuilder = new CommandBuilder(sccNotif);

				String newCmd = commandBuilder
						.getSubstitutedString(getNodeCommand());
				// Values and type names must line up by position, because MBeanServer.invoke picks
				// the operation by these signature type names; the primitive is named "boolean",
				// not "java.lang.Boolean".
				Object[] parms = { newCmd, Boolean.FALSE };
				String[] parmTypes = { String.class.getName(),
						boolean.class.getName() };

				logger.info(new EngineMessage("CRUL140I", "" + sccNotif.getRuleId(), "" +
						sccNotif.getActionID(), "" + sccNotif.getID(),
						destNode, newCmd));

				SCCAgentContext.getMBeanServer().invoke(node, "executeNodeCommand",
						parms, parmTypes);
			} catch (Exception ex) {
				// Any failure in lookup, substitution, logging or invoke is logged with its
				// exception and swallowed, so the caller never sees it.
				logger.error(new EngineMessage("CRUL098E"), ex);
			}
		}

	}

	public String getID() {
		return actionId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public String getType() {
		return null;
	}

}
