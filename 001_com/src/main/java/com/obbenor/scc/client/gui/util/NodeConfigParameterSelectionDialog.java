/*
 * Shows a dialog for picking one configuration parameter, grouped by platform: a platform list on
 * the left and that platform's parameters on the right. NodeConfigUtils turns the values map into
 * pick-list entries and platform flags. Each enabled platform gets its own list in
 * platformToParms, and a selection listener swaps the right-hand list whenever the platform
 * changes. The incoming selection decides which platform and parameter start selected. OK stores
 * the chosen entry in selObj and Cancel clears it, and callers read the result through
 * getUserSelection once the dialog closes.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.util.ConfigObjectParameterListData;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NodeConfigParameterSelectionDialog extends CCDialog {

	private static ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * TableLayout treats -2.0 as "preferred size" and -1.0 as "fill remaining space"; the two FILL
	 * columns split the leftover width equally.
	 */
	private static final double PREFERRED = -2.0;
	private static final double FILL = -1.0;
	private static final double gap = 10;

	private JButton okButton;
	private JButton helpButton;
	private JButton cancelButton;
	/**
	 * Holds the caller's preselected parameter id on entry, then the chosen entry after OK or null
	 * after Cancel.
	 */
	private Object selObj;
	private Map values;

	private CCJList parmsList;


	/**
	 * Both fields must be set before buildPanel, which reads values and selObj.
	 */
	public NodeConfigParameterSelectionDialog(JFrame frame, Map values, Object selValue) {
		super(frame, rf.getString("selectparameter.title"), true);

		this.values = values;
		this.selObj = selValue;

		buildPanel();
	}

	public void buildPanel() {
		JPanel panel = new JPanel();

		okButton = new JButton(rf.getString("button.ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okAction();
			}
		});

		cancelButton = new JButton(rf.getString("button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelAction();
			}
		});

		helpButton = new JButton(rf.getString("button.help"));
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				helpAction(e);
			}
		});

		// Rows are a gap, the label row at preferred height, a gap, the list row taking all
		// remaining height and a final gap; a constraint such as "1,3" means column 1, row 3.
		double rows[] = {gap, PREFERRED, gap, FILL, gap};
		// The space between the dialog border and the buttons is set at 10

		//                  0     1      2     3      4
		double cols[] = {gap, FILL, gap, FILL, gap};
		//                  0     1      2     3      4
		double[][] sizes = {cols, rows};
		TableLayout layout = new TableLayout(sizes);

		panel.setLayout(layout);


		JLabel platformLabel = new JLabel(rf.getString("report.platform.label"));
		JLabel parmsLabel = new JLabel(rf.getString("report.parameters.label"));

		panel.add(platformLabel, "1,1");
		panel.add(parmsLabel, "3,1");


		Map parmMap = new HashMap();
		ArrayList<ConfigObjectParameterListData> parms = NodeConfigUtils.getAllReportParams(values, parmMap);
		int numPlatforms = (Integer)parmMap.get("numPlatforms");
		boolean isWin = (Boolean)parmMap.get("isWin");
		boolean isUnix = (Boolean)parmMap.get("isUnix");
		boolean isZos = (Boolean)parmMap.get("isZos");

		// Create a map for the labels lists so we can easily get to the parms for the platforms
		final Map<String, List> platformToParms = new HashMap<String, List>();

		// Create a list of NodeConfigPicklistParms objects
		List labelsList = NodeConfigUtils.reportLabelsToParms(parms, numPlatforms);
		// Kept parallel to platformLabels, so index i in the platform list has id platformIds[i];
		// setIds and the indexOf calls below rely on that alignment.
		final List<String> platformIds = new ArrayList<String>();

		// Get the strings for the platforms we found
		List<String> platformLabels = new ArrayList<String>();

		// The order win, unix, zos fixes both the display order and which platform sits at index
		// 0, the default selection.
		if (isWin) {
			platformIds.add("win");
			platformLabels.add(NodeConfigUtils.WIN_LABEL);
			createAndAddParamListByPlatform("win", labelsList, platformToParms);
		}
		if (isUnix) {
			platformIds.add("unix");
			platformLabels.add(NodeConfigUtils.UNIX_LABEL);
			createAndAddParamListByPlatform("unix", labelsList, platformToParms);
		}
		if (isZos) {
			platformIds.add("zos");
			platformLabels.add(NodeConfigUtils.ZOS_LABEL);
			createAndAddParamListByPlatform("zos", labelsList, platformToParms);
		}

		parmsList = new CCJList();
		parmsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		final CCJList platList = new CCJList();
		platList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// On each platform change, the parameter list is replaced with that platform's entries and
		// the first one is selected.
		platList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				Object selValue = platList.getSelectedId();
				if (selValue != null) {
					List parms = platformToParms.get(selValue);
					if (parms != null) {
						parmsList.setModel(new DefaultComboBoxModel(parms.toArray()));
						parmsList.setSelectedIndex(0);
					}
				}
			}
		});
		// Platform list does not sort
		platList.setModel(new DefaultComboBoxModel(platformLabels.toArray()));
		// Ids are set after the model so their indexes line up with the labels just installed.
		platList.setIds(platformIds.toArray());

		// A selection that matches no parameter id in the platform lists
		// falls back to the first platform
		if (selObj instanceof Object) {

			// Platforms are searched in the order win, unix, zos, and the first list holding the
			// id wins; for example, a parameter available on both win and unix opens under win.
			Object foundParm = null;
			boolean foundInWin = false;
			boolean foundInUnix = false;
			boolean foundInZos = false;
			List selParmList = null;

			if (isWin) {
				List parmList = platformToParms.get("win");
				foundParm = isLabelInList(selObj, parmList);
				if (foundParm != null) {
					selParmList = parmList;
					foundInWin = true;
				}
			}

			if (isUnix && selParmList == null) {
				List parmList = platformToParms.get("unix");
				foundParm = isLabelInList(selObj, parmList);
				if (foundParm != null) {
					selParmList = parmList;
					foundInUnix = true;
				}
			}

			if (isZos && selParmList == null) {
				List parmList = platformToParms.get("zos");
				foundParm = isLabelInList(selObj, parmList);
				if (foundParm != null) {
					selParmList = parmList;
					foundInZos = true;
				}
			}

			// The parameter model and index are set after the platform is selected, so whatever
			// the listener installed is replaced and the matched parameter, not the first entry,
			// ends up selected.
			if (selParmList != null) {
				if (foundInWin) {
					platList.setSelectedIndex(platformIds.indexOf("win"));
				} else if (foundInUnix) {
					platList.setSelectedIndex(platformIds.indexOf("unix"));
				} else if (foundInZos) {
					platList.setSelectedIndex(platformIds.indexOf("zos"));
				}
				parmsList.setModel(new DefaultComboBoxModel(selParmList.toArray()));
				// indexOf finds the entry through NodeConfigPicklistParms.equals, which compares
				// id and display label.
				parmsList.setSelectedIndex(selParmList.indexOf(foundParm));
			} else {
				// default to the first platform
				platList.setSelectedIndex(0);
			}
		} else {
			// default to the first platform if none of the parms are selected
			platList.setSelectedIndex(0);
		}


		panel.add(new CCScrollPane(platList), "1,3");
		panel.add(new CCScrollPane(parmsList), "3,3");


		// Leading glue pushes the buttons to the right, with 4-pixel gaps between them and a
		// 10-pixel margin at the right edge.
		JPanel bttnPanel = new JPanel();
		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);
		bttnPanel.add(Box.createHorizontalGlue());
		bttnPanel.add(okButton);
		bttnPanel.add(Box.createHorizontalStrut(4));
		bttnPanel.add(cancelButton);
		bttnPanel.add(Box.createHorizontalStrut(4));
		bttnPanel.add(helpButton);
		bttnPanel.add(Box.createHorizontalStrut(10));

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(panel, BorderLayout.CENTER);
		mainPanel.add(bttnPanel, BorderLayout.SOUTH);

		getContentPane().add(mainPanel);

	}

	private void cancelAction() {
		// Clearing the selection makes getUserSelection return null after Cancel.
		selObj = null;
		dispose();
	}


	private void okAction() {
		Object obj = parmsList.getSelectedValue();
		// With no parameter selected, an error is shown and the dialog stays open; only a non-null
		// selection closes it.
		if (obj == null)
			CCJOptionPane.showMessageDialog(NodeConfigParameterSelectionDialog.this,
			                                rf.getMessageString("msg.report.selcriteria.oneparam.error"),
			                                null, rf.getString("error.title"), 0);
		else {
			selObj = obj;
			dispose();
		}
	}    // end okAction


	private void helpAction(ActionEvent e) {
		ControlCenterMainApp.getMainApp().displayHelp("selectnodeconfigparameter", e);
	}

	public Object getUserSelection() {
		return selObj;
	}


	/**
	 * @param platform parameter
	 * @param labelsList list of params
	 * @param map of params
	 */
	private void createAndAddParamListByPlatform(String platform, List labelsList, Map map) {
		// Collects every entry whose platform list is empty (applies everywhere) or contains the
		// platform id; for example, entries with platforms [] and ["unix"] both go under "unix",
		// but only the first goes under "win".
		List list = new ArrayList();
		Iterator iterator = labelsList.iterator();
		NodeConfigPicklistParms parms;
		while (iterator.hasNext()) {
			parms = (NodeConfigPicklistParms)iterator.next();
			List platforms = parms.getPlatforms();
			if ((platforms.size() == 0) || (parms.getPlatforms().contains(platform))) {
				list.add(parms);
			}
		}
		map.put(platform, list);
	}

	/**
	 * @param label id to look for
	 * @param list list of parms
	 * @return the parm with that id, or null if none is in the list
	 */
	private static NodeConfigPicklistParms isLabelInList(Object label, List list) {
		// Linear scan that returns the first entry whose id equals label, or null; because getId()
		// is a String, only a String label can match.
		NodeConfigPicklistParms foundParm = null;
		Iterator iterator = list.iterator();
		NodeConfigPicklistParms parm;
		while (iterator.hasNext()) {
			parm = (NodeConfigPicklistParms)iterator.next();
			if (parm.getId().equals(label)) {
				foundParm = parm;
				break;
			}
		}
		return foundParm;
	}

}
