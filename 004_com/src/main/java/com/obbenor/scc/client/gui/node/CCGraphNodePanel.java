/*
 * Node panel that adds no behaviour of its own: each of its three constructors passes the node,
 * dialog and license sub panel straight to NodePanel.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.build.NodeServerLicenseSubPanel;

import javax.swing.JDialog;

public class CCGraphNodePanel extends NodePanel
{

	public CCGraphNodePanel(JDialog dialog)
	{
		super(dialog);
	}
	public CCGraphNodePanel(Node node, JDialog dialog)
	{
		super(node, dialog);
	}
	public CCGraphNodePanel(Node node, JDialog dialog, NodeServerLicenseSubPanel licenseSubPanel)
	{
		super(node, dialog, licenseSubPanel);
	}

}
