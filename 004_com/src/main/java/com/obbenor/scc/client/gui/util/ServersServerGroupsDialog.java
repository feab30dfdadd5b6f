/*
 * Lets the user pick servers and server groups in a dialog that has one FilterPickListPanel tab
 * for each, preloaded with the arrays given to the constructor. The constructor stores those
 * arrays before calling init1, which needs them to fill the panels. OK sets okPressed and disposes
 * the dialog, while Cancel only disposes it. Once the dialog has closed, the caller checks
 * isOkPressed and reads getSelections.
 */
package com.obbenor.scc.client.gui.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ServersServerGroupsDialog extends CCDialog {

	protected ResourcesFactory rf = ResourcesFactory.getInstance();

	FilterPickListPanel serverPickList;
	FilterPickListPanel serverGroupPickList;
	String[] servers;
	String[] groups;

	/**
	 * Stays false when the dialog is closed by Cancel or by any route other than the OK button.
	 */
	boolean okPressed = false;

	public ServersServerGroupsDialog(JDialog dialog, String[] servers, String[] groups) {
		super(dialog);
		this.servers = servers;
		this.groups = groups;
		init1();
	}

	protected void init1() {

		serverPickList = new FilterPickListPanel("nodes1");
		serverGroupPickList = new FilterPickListPanel("serverGroups");

		serverPickList.setUserSelection(servers);

		serverGroupPickList.setUserSelection(groups);

		JTabbedPane tp = new JTabbedPane();

		tp.insertTab("Servers", null, serverPickList, "", 0);
		tp.insertTab("Server Groups", null, serverGroupPickList, "", 1);


		JButton ok = new JButton(rf.getString("button.ok"));
		JButton cancel = new JButton(rf.getString("button.cancel"));

		ok.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				okPressed = true;
				dispose();
			}
		});

		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel bp = new JPanel();
		BoxLayout bl = new BoxLayout(bp, BoxLayout.X_AXIS);
		bp.setLayout(bl);
		// The leading glue takes up the free width, so OK and Cancel sit at the right edge with
		// 10-pixel gaps between them.
		bp.add(Box.createHorizontalGlue());
		bp.add(Box.createHorizontalStrut(10));
		bp.add(ok);
		bp.add(Box.createHorizontalStrut(10));
		bp.add(cancel);
		bp.add(Box.createHorizontalStrut(10));

		getContentPane().setLayout(new BorderLayout(10, 10));

		getContentPane().add(tp, BorderLayout.CENTER);
		getContentPane().add(bp, BorderLayout.SOUTH);

		pack();
	}

	/**
	 * Reads what the panels hold now, whether or not OK was pressed; index 0 holds the servers and
	 * index 1 the server groups.
	 */
	public List<String[]> getSelections() {
		List<String[]> sels = new ArrayList<String[]>();
		sels.add(serverPickList.getUserSelection());
		sels.add(serverGroupPickList.getUserSelection());
		return sels;
	}

	public boolean isOkPressed() {
		return okPressed;
	}
}
