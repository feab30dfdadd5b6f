/*
 * Edits the advanced settings of a UNIX netmap node, and the panel layout is chosen from the node
 * map as the plain, default or local variant. Construction picks the panel name, which then keys
 * the control names and label tags read from resources. init fills the combos, sets the title and
 * wraps the form in a scroll pane. setValues and getValues copy the listed controls and the radio
 * buttons to and from a value map. validate applies range rules, and extra required rules apply
 * only to a local node. An "_isTemplate" entry disables required controls and skips most required
 * checks.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JScrollPane;

/**
 * Sub panel with the advanced node details of a UNIX netmap node
 * (plain, default or local node variant).
 */
public class NetMapNodeEntryUnixAdvNodeDetailsSubPanel extends SubPanel {

	private String[] colNames = null;
	/**
	 * Radio buttons are kept apart from colNames because they go through setRadioButton and
	 * getRadioButton rather than the generic component copy.
	 */
	private String[] UNIX_RADIO_BUTTONS = { "crc" };
	
	public NetMapNodeEntryUnixAdvNodeDetailsSubPanel(PanelManager panelManager) {
		// getPanelName is static because it runs in the super call, before any instance field
		// exists.
		super(panelManager, getPanelName(panelManager.getValues()));
		colNames = rf.getStrings(this.getName() + ".controls");
		addXmltags = rf.getStrings(this.getName() + ".labels");
	}
	
	public void init() {
		super.init();
		populateComboBoxes();
		CCJLabel titleLabel = (CCJLabel)panel.getComponentByName("panelTitle");
		if (titleLabel != null) {
			titleLabel.setText(getTitle());
		}
				
		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.putComponent("Center", panel);
		
		//wrap scrollpane around current panel
		JScrollPane scroll = new JScrollPane(main);
		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);
		panel.putComponent("Center", main);
		
		if (manager.getValues().get("_isTemplate") != null) {
			//We're running from a template create method
			disableRequiredElements(null);
		}
	}
	
    public String getTitle() {
        String title = super.getTitle();
        if (manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) {
            title = ((NetmapNodeDetailsAdvancedPropertiesManager)manager).getSubPanelTitle(getName(), title);
        }
        return title;
    }
	public void getValues(Map values) {
		for (String col : colNames) {
			getComponentValue(col, values);
		}       	
		for (String buttonValues : UNIX_RADIO_BUTTONS) {
			getRadioButton(buttonValues, values);
		}
	}
		
	public void setValues(Map values) {
		for (String col : colNames) {
			setComponentValueNullSafe(col, values);
		}    
		for (String buttonValues : UNIX_RADIO_BUTTONS) {
			setRadioButton(buttonValues, values);
		}
		setIconAndLabel((String)values.get("name"), null);
	}

	private static String getPanelName(Map netMapNode) {
		String panelName = "unixadvnodedetails";
		
		// Default is tested before local, so a map that matches both gets
		// "unixadvdefaultnodedetails", and a map that matches neither keeps "unixadvnodedetails".
		if (NodeConfigUtils.isDefaultNode(netMapNode)) {
			panelName = "unixadvdefaultnodedetails";
		} else if (NodeConfigUtils.isLocalNode(netMapNode)) { 
			panelName = "unixadvlocalnodedetails";
		} 
		return panelName;
	}
	
	private void populateComboBoxes() {
		populateComboBox("conn_retry_exhaust_action", NetmapNode.getUnixConnRetryExhaustValues());
		// Only the local variant fills netmap_check and proxy_attempt, and neither list gets the
		// blank first entry that populateComboBox adds.
		if (NodeConfigUtils.isLocalNode(manager.getValues())) {
			CCJComboBox combo = (CCJComboBox)panel.getComponentByName("netmap_check");
			String[] ids;
			// The extended list is used only when the flag is exactly the string "TRUE"; "true" or
			// an absent flag selects the standard list.
			if ( 
			    manager.getValues().get("$netmap_check_extended$") != null &&
			    ((String)manager.getValues().get("$netmap_check_extended$")).equals("TRUE")) {
				ids = (String[])NetmapNode.getUnixNetmapCheckExtendedValues().toArray(new String[0]);
			} else {
				ids = (String[])NetmapNode.getUnixNetmapCheckValues().toArray(new String[0]);
			}
			combo.setIds(ids);
			combo.setModel(new DefaultComboBoxModel(ids));
			combo = (CCJComboBox)panel.getComponentByName("proxy_attempt");
			ids = (String[])NetmapNode.getUnixProxyAttemptValues().toArray(new String[0]);
			combo.setIds(ids);
			combo.setModel(new DefaultComboBoxModel(ids));
		}
	}

	private void populateComboBox(String comboName, List comboValues) {
		List comboValuesWithSpace;
		CCJComboBox combo = (CCJComboBox)panel.getComponentByName(comboName);
		if (combo != null) {
			comboValuesWithSpace = new ArrayList();
			comboValuesWithSpace.add("");
			comboValuesWithSpace.addAll(comboValues);
			String[] items = (String[])comboValuesWithSpace.toArray(new String[0]);
			combo.setIds(items);
			combo.setModel(new DefaultComboBoxModel(items));
		}
	}

	
    public void validate(Map values) throws CCException {
    	String modeTransport;
        Validator vl = new Validator(values);
        if (values.get("_isTemplate") == null) {
        	vl.checkRequiredAndNumber("ltretry_attempts", 0, 255);
        	vl.checkRequiredAndNumber("stretry_attempts", 0, 255);
            /*
             * If parent node set class range to be within 0 - min(50, parent max_pnode_sess)
             */
			if (values.get("max_pnode_sess") != null && 
					manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) {
				// The class bound is capped by the parent's max_pnode_sess, so a parent value of
				// 30 gives 0 to 30, and 60 still gives 0 to 50.
				vl.checkRequiredAndNumber("class", 0, Math.min(50, Integer.parseInt(((NetmapNodeDetailsAdvancedPropertiesManager)manager).getParentValues().get("max_pnode_sess").toString())));
			} else {
				vl.checkRequiredAndNumber("class", 0, 50);
			}
        	vl.checkRequiredAndNumber("total_sessions", 0, 255);
        }

		//If mode transport is 2 or 4,
		//then range of buffer size is 0 to 2147483623.
		//In all other cases, range is 0 to 32000.
    	modeTransport = (String)values.get("mode_transport");
    	// The mode-dependent range applies only when mode_transport is set: "4" allows up to
    	// 2147483623 and "1" allows up to 32000, while null or "" skips this check.
    	if (modeTransport != null && !modeTransport.equals("")) {
			if (modeTransport.equals("2") || modeTransport.equals("4")) {
				vl.checkNumber("buffer_size", 0, 2147483623);
			} else {
				vl.checkNumber("buffer_size", 0, 32000);
			}
    	}
    	vl.checkNumber("tcp_max_time", 0, Integer.MAX_VALUE);
		// This check runs regardless of mode_transport or template mode, so buffer_size is always
		// required and must fit 0 to Integer.MAX_VALUE.
		vl.checkRequiredAndNumber("buffer_size", 0, Integer.MAX_VALUE);
		vl.checkTimeInterval("stretry_interval");
		vl.checkTimeInterval("ltretry_interval");
		vl.checkNumber("pacing_send_count", 0, 63);
		vl.checkNumber("pacing_send_delay", 0, 86400);
    	vl.checkNumber("runstep_max_time", 0, Integer.MAX_VALUE);
    	
        vl.checkString("alt_comm_outbound", 4000);
        vl.checkString("alternate_comminfo", 4000);

        // Both conditions must hold: a local node in template mode skips these API and combo
        // requirements.
        if (NodeConfigUtils.isLocalNode(values) && values.get("_isTemplate") == null) {
    		vl.checkRequiredAndNumber("api_max_connects", 1, 256);
			vl.checkRequiredAndNumber("tcp_api_bufsize", 0, Integer.MAX_VALUE);
			vl.checkRequired("netmap_check");
			vl.checkRequired("proxy_attempt");
        } 

		vl.checkNumber("lu62_writex_wait", 0, Integer.MAX_VALUE);
		vl.checkNumber("lu62_writex_retry_attempts", 0, Integer.MAX_VALUE);
    }
}
