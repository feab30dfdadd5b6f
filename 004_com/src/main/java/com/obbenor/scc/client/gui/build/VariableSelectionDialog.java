/*
 * Shows a dialog that lists the substitution variables fetched from the proxy in a sortable,
 * single-selection table and lets the user pick one. The constructor builds the panel, fills the
 * table and wires the buttons. OK or a double-click stores the chosen name and closes the dialog;
 * the name is wrapped as &name; unless excludePrefixSuffix is set. Cancel clears the choice.
 * Callers read getSelectedItem after the dialog closes, and null means nothing was chosen.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.VariableSubstitutionUtils;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class VariableSelectionDialog extends CCDialog {
	private static ResourcesFactory rf = ResourcesFactory.getInstance();
	private CCJPanel panel;
	private JTable table;
	private CCSortTableModel model;
	private String selectedItem;
	private boolean excludePrefixSuffix = false;
	
	public VariableSelectionDialog(JFrame frame, String title) {
		super(frame, title, true);
		createDialog();
	}
	
	public void createDialog() {
		buildPanel();
		setupPanel();
		createActions();
	}

	public void buildPanel() {
		panel = CCPanelBuilder.buildCustomPanel("variableSelection.variables", false);
		getContentPane().add(panel, BorderLayout.CENTER);
	}

	public void setupPanel() {
		CCScrollPane scroll = (CCScrollPane)panel.getComponentByName("variablesTable");
		table = (JTable)scroll.getComp();
		scroll.setPreferredSize(new Dimension(400, 300));

		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCOrderedList variablesList = new CCOrderedList("VariablesList");
		try {
			// A fetch failure is rethrown unchecked, so the constructor fails rather than showing
			// an empty list.
			variablesList.replaceList(cc.getSubstitutionVariables());
		} catch (CCException ex) {
			throw new RuntimeException(ex);
		}

		model = new CCSortTableModel("table.variablesTable", variablesList);
		// A new table replaces the one taken from the panel's scroll pane, and it is put into the
		// scroll pane at the end of this method.
		table = new CCJSortableTable("table.variablesTable", model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click acts the same as pressing OK.
				if (e.getClickCount() == 2) {
					okAction();
				}
			}
		});

		model.setSortable(true);
		// The table starts out ordered by its first column.
		model.sortColumn(0, true);
		scroll.setComp(table);
	}

	public void createActions() {
		JButton okbtn = (JButton)panel.getComponentByName("okbtn");
		// Buttons missing from the built panel are skipped.
		if (okbtn != null) {
			okbtn.addActionListener(new ActionListener() {
				public void actionPerformed( ActionEvent event ) {
					okAction();
				}
			});
		}

		JButton closeBtn = (JButton)panel.getComponentByName("cancelbtn");
		if (closeBtn != null) {
			closeBtn.addActionListener(new ActionListener() {
				public void actionPerformed( ActionEvent event ) {
					closeAction();
				}
			});
		}
 
		JButton helpBtn = (JButton)panel.getComponentByName("helpbtn");
		if (helpBtn != null) {
			helpBtn.addActionListener(new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					helpAction(e);
				}
			});
		}
 	}

	private void okAction() {
		// excludePrefixSuffix is read here rather than at construction, so it can be set any time
		// before OK. For example, a selected HOST becomes "&HOST;".
		selectedItem = VariableSubstitutionUtils.getSelectedItem(table, model, this);
        if (!excludePrefixSuffix && selectedItem != null) {
            selectedItem = "&" + selectedItem + ";";
        }
		// With nothing selected, the dialog stays open.
		if (selectedItem != null) {
			dispose();
		}
	}

	private void closeAction() {
		// Clearing the selection lets the caller tell a cancel apart from a choice.
		selectedItem = null;
		dispose();
	}

	private void helpAction(ActionEvent e) {
		ControlCenterMainApp.getMainApp().displayHelp("selectvariable", e);
	}

	public String getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(String selectedItem) {
		this.selectedItem = selectedItem;
	}

	public boolean isExcludePrefixSuffix() {
		return excludePrefixSuffix;
	}

	public void setExcludePrefixSuffix(boolean excludePrefixSuffix) {
		this.excludePrefixSuffix = excludePrefixSuffix;
	}
}
