/*
 * Edits the advanced TCP settings of a netmap node in one scrollable sub panel. The constructor
 * loads control names and label tags from resources keyed by the panel name. init fills the
 * retry-exhaust combo, sets the title and wraps the form in a scroll pane. setValues and getValues
 * copy the listed controls and the tcp_crc radio button to and from a value map, and setValues
 * falls back to a default for the radio. validate checks ranges and lengths, and an "_isTemplate"
 * entry skips the required-number checks.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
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
 * Sub panel "unixadvnodedetails_tcp" with the advanced TCP node details.
 */
public class NetMapNodeEntryUnixAdvTcpNodeDetailsSubPanel extends SubPanel {

	private String[] colNames = null;
	private String[] UNIX_RADIO_BUTTONS = { "tcp_crc" };
	/**
	 * Defaults are matched to UNIX_RADIO_BUTTONS by index, so both arrays must keep the same
	 * length and order.
	 */
	private String[] UNIX_RADIO_BUTTON_DEFAULTS = { "N" };

	public NetMapNodeEntryUnixAdvTcpNodeDetailsSubPanel(PanelManager panelManager) {
		super(panelManager, "unixadvnodedetails_tcp");
		colNames = rf.getStrings(this.getName() + ".controls");
		addXmltags = rf.getStrings(this.getName() + ".labels");
	}

	
	/**
	 * The combo and title lookups run before panel is replaced by the scroll wrapper, while it
	 * still holds the form built by super.init.
	 */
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
		int i = 0;
		for (String col : colNames) {
			setComponentValueNullSafe(col, values);
		}    
		Object value;
		for (i = 0; i < UNIX_RADIO_BUTTONS.length; i++) {
			String buttonValues = UNIX_RADIO_BUTTONS[i];
			value = values.get(buttonValues);
			// A missing value takes the default, and for tcp_crc any value other than "Y" or "N"
			// also does: null, "X" and "y" all set "N", while "Y" is kept.
			if (value == null) {
				value = UNIX_RADIO_BUTTON_DEFAULTS[i];
			} else {
				if (UNIX_RADIO_BUTTONS[i].equals("tcp_crc")) {
					if (!value.equals("Y") && !value.equals("N")) {
						value = UNIX_RADIO_BUTTON_DEFAULTS[i];
					}
				}
			}
			// Unlike getValues, this passes the resolved value and not the whole map, so the
			// default reaches the button even when the map lacks the key.
			setRadioButton(buttonValues, value);
		}
		setIconAndLabel((String)values.get("name"), null);
	}

	private void populateComboBoxes() {
		populateComboBox("conn_retry_exhaust_action", NetmapNode.getUnixConnRetryExhaustValues());
	}

	/**
	 * Adds an empty first entry: values ["A","B"] become ids and model ["", "A", "B"]. If the
	 * combo is absent, nothing happens.
	 */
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
        Validator vl = new Validator(values);
        if (values.get("_isTemplate") == null) {
            vl.checkRequiredAndNumber("stretry_attempts", 0, 255);
            vl.checkRequiredAndNumber("ltretry_attempts", 0, 255);
            /*
             * If parent node set class range to be within 0 - min(50, parent max_pnode_sess)
             */
			if (values.get("max_pnode_sess") != null && 
					manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) {
				// The class bound is capped by the parent's max_pnode_sess: 10 gives 0 to 10, and
				// 70 still gives 0 to 50.
				vl.checkRequiredAndNumber("class", 0, Math.min(50, Integer.parseInt(((NetmapNodeDetailsAdvancedPropertiesManager)manager).getParentValues().get("max_pnode_sess").toString())));
			} else {
				vl.checkRequiredAndNumber("class", 0, 50);
			}
			vl.checkRequiredAndNumber("total_sessions", 0, 255);
        }
		// From here the checks run in template mode too, with pacing_send_count limited to 0 to 63
		// and pacing_send_delay to 0 to 86400.
		vl.checkTimeInterval("stretry_interval");
		vl.checkTimeInterval("ltretry_interval");
		vl.checkNumber("pacing_send_count", 0, 63);
		vl.checkNumber("pacing_send_delay", 0, 86400);
     	vl.checkNumber("runstep_max_time", 0, Integer.MAX_VALUE);
     	vl.checkNumber("tcp_max_time", 0, Integer.MAX_VALUE);
 
        vl.checkString("alt_comm_outbound", 4000);
        vl.checkString("alternate_comminfo", 4000);
    }

}
