/*
 * Builds the zos CTCA node-details wizard panel, loads its controls from the shared value map, and
 * validates them before the node entry is saved. init fills the combo boxes and wires a
 * session-type listener. It then wraps the generated panel in a scroll pane with an Advanced
 * button. setValues fills the controls, stores the value map and creates a fresh modal dialog and
 * NetmapNodeDetailsAdvancedPropertiesManager each time, and the Advanced button later shows that
 * dialog. validate derives the allowed CTCA address count from the port's hex value and checks the
 * address count and default class against it.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NetMapNodeEntryZosCtcaNodeDetailsSubPanel extends SubPanel {
	/**
	 * Control names come from the resource key built from the panel name plus ".controls";
	 * getValues and setValues both walk this array to move values between the map and the
	 * components.
	 */
	private String[] colNames = rf.getStrings(getName() + ".controls");
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	CCDialog settingsDialog;
	/**
	 * Holds the datadirection value from the last plain map given to setValues, so it can be
	 * written back when a ConfigCommonParamsMap arrives later.
	 */
	String dataDirection;

	public NetMapNodeEntryZosCtcaNodeDetailsSubPanel(PanelManager manager) {
		super(manager, "zosnodedetails_ctca");

		// Starts as the ".labels" resource list; setValues later merges the advanced panel's
		// confirm tags into it.
		addXmltags = rf.getStrings(getName()+".labels");
	}

	@Override
	public void init() {
		super.init();
		// Runs after super.init because it looks components up by name in panel, and before panel
		// is replaced by the wrapper further down.
		populateComboBoxes();
		
		final JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Uses advManager and settingsDialog, which only setValues creates, so the button
				// works only after setValues has run.
				createAdvancedSettingsDialog(manager.getValues());
			}
		});
		
		final CCJComboBox sessTypeCombo = (CCJComboBox) panel.getComponentByName("sesstype");
		List tempList = new ArrayList();
		tempList.add(""); // add blank entry to start of array
		tempList.addAll(NetmapNode.getZosSessionTypes());
		String[] ids = (String[]) tempList.toArray(new String[0]);
		sessTypeCombo.setIds(ids);
		sessTypeCombo.setModel(new DefaultComboBoxModel(ids));
		sessTypeCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Object ses = sessTypeCombo.getValue();
				// Choosing the blank first entry does not clear the session type; the value
				// already stored under "sesstype" is selected again, and nothing is selected if
				// none is stored.
				if (ses == null || ses.toString().trim().length() == 0) {
					// an attempt to clear resets to the previous value
					ses = manager.getValues().get("sesstype");
					if (ses != null) {
						sessTypeCombo.setSelectedItem(ses);
					}
				} else {
					// A real choice is stored under two keys and the manager is told about it.
					manager.getValues().put("_sessionType", ses);
					manager.getValues().put("sesstype", ses);
					manager.onItemChanged();
				}
			}
		});
			
		JPanel buttonPanel = new JPanel();
		
				
		BoxLayout bl = new BoxLayout(buttonPanel,BoxLayout.X_AXIS);
		buttonPanel.setLayout(bl);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);
		
		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.putComponent(BorderLayout.CENTER,panel);
		main.setPreferredSize(main.getPreferredSize());

		JScrollPane scroll = new JScrollPane(main);

		// From here on panel is the outer wrapper: the scroll pane of the original form in the
		// center and the Advanced button row at the bottom.
		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		panel.putComponent(BorderLayout.CENTER,main);
		
		if (manager.getValues().get("_isTemplate") != null) {
			disableRequiredElements(null);
		}
	}

	private void populateComboBoxes() {
		populateComboBox("sesstype", NetmapNode.getZosSessionTypes());
		populateComboBox("securitynodetype", NetmapNode.getZosSecurityNodeTypes());
		populateComboBox("datadirection", NetmapNode.getZosCTCADataDirections());
		List envList = NetmapNode.getZosEnvironments();
		String env = (String) manager.getValues().get("environment");
		if (env != null && env.length() > 0 && !envList.contains(env)) {
			// Prepending a stored environment that is not in the standard list keeps it
			// selectable, and copying first leaves the list returned by NetmapNode unchanged.
			envList = new ArrayList(envList);// work on a copy
			envList.add(0, env);
		}
		populateComboBox("environment", envList);
	}

	private void populateComboBox(String comboName, List comboValues) {
		CCJComboBox combo = (CCJComboBox) panel.getComponentByName(comboName);
		List comboValuesWithSpace = new ArrayList();
		// The leading blank gives every combo an empty choice ahead of the real values.
		comboValuesWithSpace.add(""); // add blank entry to start of array
		comboValuesWithSpace.addAll(comboValues);
		String[] items = (String[]) comboValuesWithSpace.toArray(new String[0]);
		combo.setIds(items);
		combo.setModel(new DefaultComboBoxModel(items));
	}

	public void getValues(Map values) {
		for (String col : colNames) {
			getComponentValue(col, values);
		}
	}

	public void setValues(Map values) {
		if (values instanceof ConfigCommonParamsMap) {
			((ConfigCommonParamsMap)values).setCURRENT_PANEL(3);
			if (dataDirection != null) {
				((ConfigCommonParamsMap)values).put("datadirection",dataDirection);
			}
		} else {
			// A plain map is taken as the source of the data direction, which is remembered for
			// the next ConfigCommonParamsMap.
			dataDirection = (String)values.get("datadirection");
		}
		for (String col : colNames) {
			setComponentValueNullSafe(col, values);
 
		}

		manager.values.put("_osType", "zos");
		if (settingsDialog != null) {
			// Each call disposes the previous dialog and builds a new one, so the advanced manager
			// always wraps the current value map.
			settingsDialog.superDispose();
		}
		settingsDialog = new CCDialog(manager.getDialog(), true);
		int crudMode = 0;
		if (manager instanceof AddNetMapNodeEntryWizard) {
			crudMode = ((AddNetMapNodeEntryWizard) manager).getCrudMode();
			// The crud mode is stored in the map only when the manager is an
			// AddNetMapNodeEntryWizard, before the advanced manager is built from that map.
			manager.getValues().put("_crudMode", crudMode);
		}
		advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(),settingsDialog,(HashMap)manager.getValues());
		// size the dialog to its contents
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		// merge the advanced panel's confirm tags into this panel's tags
		if (advManager != null) {
			String[] xmlTags = advManager.getAdvancedPanelConfirmTags(); 
			if (xmlTags != null) {
				List confirmTagList = new ArrayList();
				for (int i=0;i<addXmltags.length;i++) {
					// Duplicates are dropped with order kept, and the five listed tags are
					// excluded from the merged list whether they come from this panel's labels or
					// from the advanced panel.
					if (!confirmTagList.contains(addXmltags[i])  && !addXmltags[i].equals("pnode_lus") && !addXmltags[i].equals("snode_lus")
							&& !addXmltags[i].equals("crc_overrides") && !addXmltags[i].equals("sourceip") && !addXmltags[i].equals("max_snode_sess")) {
						confirmTagList.add(addXmltags[i]);
					}
				}
				for (int i=0;i<xmlTags.length;i++) {
					if (!confirmTagList.contains(xmlTags[i])  && !xmlTags[i].equals("pnode_lus") && !xmlTags[i].equals("snode_lus")
							&& !xmlTags[i].equals("crc_overrides") && !xmlTags[i].equals("sourceip") && !xmlTags[i].equals("max_snode_sess")) {
						confirmTagList.add(xmlTags[i]);
					}
				}
				addXmltags = (String[]) confirmTagList.toArray(new String[0]);
			}
		}
		
		setIconAndLabel((String) values.get("name"), null); // node label shows the name
	}

	public String getTitle() {
		return "   " + super.getTitle();
	}

	/**
	 * Pulls the current control values into the map first, so the advanced manager sees unsaved
	 * edits.
	 */
	private void createAdvancedSettingsDialog (Map values) {
		getValues(values);
		advManager.getValues().putAll(values);
		int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
		advManager.setWindows();
		settingsDialog.pack();
		// The height is capped only when the packed dialog is taller than the main window: with a
		// 1000-pixel window, a 1200-pixel dialog becomes 800 pixels, while a 900-pixel dialog
		// keeps its height.
		int height = settingsDialog.getHeight() > mainAppHeight ? (int)(mainAppHeight*.8) : settingsDialog.getHeight();
		settingsDialog.setSize(settingsDialog.getWidth(), height);
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		settingsDialog.setVisible(true);
	}

	/**
	 * Half the CTCA address count, never below 2: "10" gives "5", "3" gives 1 raised to "2", and a
	 * missing or empty count gives "2".
	 */
	private String getParallelSessionForCtca() {
		String parSess = "2";
		String numCtcaAddresses = (String)manager.getValues().get("ip_address");
		if (numCtcaAddresses == null || numCtcaAddresses.length() <= 0) {
			parSess = "2";
		} else {
			int numAddrs = Integer.parseInt(numCtcaAddresses);
			int parSessInt = numAddrs / 2;
			if (parSessInt < 2) {
				parSessInt = 2;
			}
			parSess = String.valueOf(parSessInt);
		}
		return parSess;
	}
	
	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);

		// The port is upper-cased in the map before the hex checks below.
		String ccuu = (String)values.get("port");
		if (ccuu != null && ccuu.length() > 0) {
			values.put("port",ccuu.toUpperCase());
		}
		
		if (values.get("_isTemplate") != null) {
			validator.checkRequired("sesstype");
			validator.checkRequired("port");
			validator.checkRequired("ip_address");
		}

		validator.setNameReplacement("netmapNode_zos_ctcaport");
		validator.checkString("port",8);
		validator.checkHexCharacters("port", 4);
		
		// an FF last byte of the CUU leaves no usable CTCA addresses
		int possibleNumberOfCTCAAddresses = 256 - Integer.parseInt(ccuu.substring(2), 16);
		// Force the Number of CTCA Addreses to an even number.
		possibleNumberOfCTCAAddresses = (possibleNumberOfCTCAAddresses / 2) * 2;
	
		// The count above uses the hex value of the port's characters after the first two: "0A40"
		// gives 256-64=192, "0A41" gives 191, which is rounded down to 190, and "0AFF" gives 1,
		// which is rounded to 0 and is rejected here.
		if (possibleNumberOfCTCAAddresses == 0) {
			// CUUU use FF
			CCException ccex = new CCException("msg.CTCAwithFFAddress", validator.getParmName("port"));
			ccex.setTagName("name");
			throw ccex;
		}
		
		validator.setNameReplacement("netmapNode_zos_ctcaip_address");
		validator.checkRequired("ip_address");//Number of CTCA addresses
		// The address count must lie between 2 and the even limit derived from the port.
		validator.checkNumber("ip_address", 2, possibleNumberOfCTCAAddresses);
			
		int ctcaAddresses = Integer.parseInt((String)values.get("ip_address"));
		// An odd count inside that range, such as 7, is still rejected here.
		if (ctcaAddresses % 2 != 0) {
			CCException ccex = new CCException("msg.ctcaAddressesMustBeEven");
			ccex.setTagName("ip_address");
			throw ccex;
		}
		// The derived parallel-session value is written to the manager's map, not to the map being
		// validated.
		manager.getValues().put("onlyparsess", getParallelSessionForCtca());// number of CTCA addresses / 2
		
		validator.setNameReplacement("netmapNode_zosip_address");
		validator.checkString("ip_address",4000);

		validator.clearNameReplacement();
		validator.checkString("securitynodetype", 4000);
		validator.checkString("datadirection", 4000);
		validator.checkString("environment",4000);

		String applids = (String)values.get("applids");
		String batchApplids = (String)values.get("batch_applids");
		String cicsApplids = (String)values.get("cics_applids");
		String tsoApplids = (String)values.get("tso_applids");
		if (applids != null && applids.length() > 0) {
			values.put("applids",applids.toUpperCase());
			// A value in applids cannot be combined with any of the batch, CICS or TSO lists.
			if( (batchApplids != null && batchApplids.length() > 0) ||
					(cicsApplids != null && cicsApplids.length() > 0) ||
					(tsoApplids != null && tsoApplids.length() > 0)) {
				CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS", validator.getParmName("tso_applids"));
				ccex.setTagName("name");
				throw ccex;
			}
		}
		validator.checkStringList("applids", 8, "", true);

		String parSess = (String)values.get("ip_address");
		if (parSess == null || parSess.length() <= 0) {
			validator.checkRequiredAndNumber("class", 1, possibleNumberOfCTCAAddresses / 2);
		} else {
			String defClass = (String)values.get("class");
			// The default class may not exceed half the address count: "10" addresses allow a
			// class of up to 5, so "6" throws here.
			int parSessVal = Integer.parseInt(parSess.trim()) / 2;
			int defClassVal = 0;
			if (defClass == null || defClass.length() <= 0) {
				
			} else {
				try {
					defClassVal = Integer.parseInt(defClass.trim());
					if (defClassVal > parSessVal) {
						CCException ccex = new CCException("msg.halfCTCAAddressesMustBeEqualToOrGreaterThanDefaultClass");
						ccex.setTagName("class");
						throw ccex;
					}				
				} catch (NumberFormatException nf) {
					// not a number - default validation will reject it next
				} 
			}
			// A blank or non-numeric class is left to this check, which also enforces the 1 to
			// half-count range.
			validator.checkRequiredAndNumber("class", 1, parSessVal);
		}
	}
}
