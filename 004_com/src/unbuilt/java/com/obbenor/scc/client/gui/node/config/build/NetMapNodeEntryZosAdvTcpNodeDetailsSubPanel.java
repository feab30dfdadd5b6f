/*
 * Edits and checks the TCP/IP advanced node-details values of a z/OS netmap entry, with the same
 * layout, title and value round trip as the SNA sub-panel. setValues and getValues move map
 * entries through the resource-listed controls and two radio groups that have defaults, and
 * setValues does not disable the max SNODE sessions field. In validate, pnode_lus and snode_lus
 * are checked as free text, use_server_node is required even for templates, and a source IP must
 * also pass a raw-address test.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.JScrollPane;

public class NetMapNodeEntryZosAdvTcpNodeDetailsSubPanel extends SubPanel {

	/**
	 * Paired by index with ZOS_RADIO_BUTTON_DEFAULTS; adding a group here needs a default at the
	 * same position.
	 */
	private String[] ZOS_RADIO_BUTTONS = {
		"use_server_node",
		"crc_overrides",
};
	/**
	 * "DEFAULT" is chosen for crc_overrides whenever the map has no entry for it.
	 */
	private String[] ZOS_RADIO_BUTTON_DEFAULTS = {
			"N",
			"DEFAULT",
	};

	/**
	 * Evaluated after the super constructor returns, so getName() already answers for
	 * "zosadvnodedetails_tcp".
	 */
	private String[] colNames = rf.getStrings(getName()+".controls");

	public NetMapNodeEntryZosAdvTcpNodeDetailsSubPanel(PanelManager manager) {
		super(manager, "zosadvnodedetails_tcp");
		addXmltags = rf.getStrings(getName()+".labels");
	}

	public void init() {
		super.init();

		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.putComponent("Center", panel);
		main.setPreferredSize(main.getPreferredSize());

		JScrollPane scroll = new JScrollPane(main);

		// Replaces the field, so panel now means the scroll-pane wrapper, and the title lookup
		// below searches the wrapper.
		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);
		panel.putComponent("Center", main);

		// Set preferred size
		((PropertiesPanelManager) manager).setPreferredSize(new Dimension(500, 500));

		CCJLabel titleLabel = (CCJLabel) panel.getComponentByName("panelTitle");
		if (titleLabel != null) titleLabel.setText(getTitle());

		// Templates do not enforce required fields
		if (manager.getValues().get("_isTemplate") != null) {
			disableRequiredElements(null);
		}
	}

	public String getTitle() {
		String title = super.getTitle();
		if (manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) {
			title = ((NetmapNodeDetailsAdvancedPropertiesManager) manager).getSubPanelTitle(getName(), title);
		}
		return title;
	}
	
	public void getValues(Map values) {

		for (String col : colNames) {
			getComponentValue(col, values);
		}
		
		for (String buttonValues : ZOS_RADIO_BUTTONS) 
			getRadioButton(buttonValues, values);
		
	}

	/**
	 * Loads the controls only; unlike the SNA panel it reads no "_sessionType".
	 */
	public void setValues(Map values) {

		for (String col : colNames) {
			setComponentValueNullSafe(col, values);
		}
		
		for ( int i = 0; i < ZOS_RADIO_BUTTONS.length; i++ ) { 
			String buttonValues = ZOS_RADIO_BUTTONS[i];
			Object value = values.get(buttonValues);
			if ( value == null ) value = ZOS_RADIO_BUTTON_DEFAULTS[i];
			setRadioButton(buttonValues, value);
		}
		
		// Set the title and icon
		setIconAndLabel((String) values.get("name"), null);
	}

	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		boolean isTemplate = false;
		if (values.get("_isTemplate") != null) {
			isTemplate = true;
		}

		String parSess = (String) values.get("onlyparsess"); 
		if ( parSess != null && parSess.length() > 0 ) {
			String defClass = (String) values.get("class");
			int defClassVal = 0;
			int parSessVal;
			try {
				// Parses first and only calls checkNumber when parsing fails; if checkNumber does
				// not throw, the original NumberFormatException is rethrown.
				parSessVal = Integer.parseInt(parSess.trim());
			}
			catch (NumberFormatException e) {
				validator.checkNumber("onlyparsess", Integer.MIN_VALUE, Integer.MAX_VALUE);
				throw e;
			}
			if ( defClass != null && defClass.length() > 0 ) {
				// Class must be less than or equal to 'onlyparsess'
				try {
					defClassVal = Integer.parseInt(defClass.trim());
					if ( defClassVal > parSessVal ) {
						CCException ccex = new CCException("msg.defaultClassMustBeEqualToOrLessThanParallelSessions");
						ccex.setTagName("class");
					throw ccex;
					}
				}
				catch (NumberFormatException ignore) {}
			}
			// Class must lie between 1 and the number of parallel sessions
			validator.checkNumber("class", 1, parSessVal );
		}
		
		// The batch, CICS and TSO APPLIDS are mutually exclusive with 'applids'
		String applids = (String)values.get("batch_applids");
		String justApplids = (String)values.get("applids");
		if (applids != null && applids.length() > 0) {
			// Upper-cased in the map before validation, e.g. "abc" is stored as "ABC".
			values.put("batch_applids", applids.toUpperCase());
			if (justApplids != null && justApplids.length() > 0) {
				CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS", validator.getParmName("batch_applids"));
				ccex.setTagName("name");
				throw ccex;
			}
		}
		validator.checkStringList("batch_applids", 8, "", true);
		applids = (String)values.get("cics_applids");
		if (applids != null && applids.length() > 0) {
			values.put("cics_applids", applids.toUpperCase());
			if (justApplids != null && justApplids.length() > 0) {
				CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS", validator.getParmName("cics_applids"));
				ccex.setTagName("name");
				throw ccex;
			}
		}
		validator.checkStringList("cics_applids", 8, "", true);
		applids = (String)values.get("tso_applids");
		if (applids != null && applids.length() > 0) {
			values.put("tso_applids", applids.toUpperCase());
			if (justApplids != null && justApplids.length() > 0) {
				CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS", validator.getParmName("tso_applids"));
				ccex.setTagName("name");
				throw ccex;
			}
		}
		validator.checkStringList("tso_applids", 8, "", true);

		// Ensure netid entries are at most 8 characters.
		validator.checkString("netid", 8);

		/*
		 * This error will only be displayed to user when "port" is not blank
		 */
		String commName = (String)values.get("port");
		String pnodeLus = (String)values.get("pnode_lus");
		if (commName != null && commName.length() > 0) {
			// Blocks pnode_lus whenever port is non-blank, with a message key that differs from
			// the SNA panel's.
			if (pnodeLus != null && pnodeLus.length() > 0) {
				CCException ccex = new CCException("msg.pnodeLusCannotBeSpecified");
				ccex.setTagName("pnode_lus");
				throw ccex;
			}

		}
		// ZOS pnode_lus data validation
		validator.checkString("pnode_lus", 4000);

		// ZOS snode_lus data validation
		validator.checkString("snode_lus", 4000);

		// Checking plexclass data format
		validator.checkStringListNumber("plexclass", 2);
		validator.checkStringList("plexclass", 8, "", true);

		// Applies to templates too, unlike the SNA panel.
		validator.checkRequired("use_server_node");
		validator.checkString("crc", 4000);

		validator.checkString("sourceip", 4000);
		// The length check runs on the raw text, before cleanup.
		validator.cleanUpIPAddressValue("sourceip", true);
		validator.checkIpAddress("sourceip");

		String sourceip = (String) values.get("sourceip");
		
		// The source IP must be a raw IP address
		if ( ( sourceip != null ) && ( sourceip.length() > 0 ) && ( !validator.couldBeRawIPAddress( sourceip ))) {
			CCException ex = new CCException("msg.InvalidIPAddress", validator.getParmName("sourceip"));
			ex.setTagName ("sourceip");
			throw ex;
		}

		validator.checkNumber("max_snode_sess", 1, 255);
		
		// Once either the TCP API address or port is given, both are required
		String tcpApiIpAddress = (String) values.get("zos_tcpapi_ip_address");
 		String tcpApiPort = (String) values.get("zos_tcpapi_port");
 		// The grouping is (address non-blank) || (port non-blank), so either one alone makes both
 		// required, except for templates.
 		if ( 	tcpApiIpAddress != null && tcpApiIpAddress.length() > 0 ||
 				tcpApiPort != null && tcpApiPort.length() > 0 ) {
			if (!isTemplate) {
	 			validator.checkRequired("zos_tcpapi_ip_address");
	 			validator.checkRequired("zos_tcpapi_port");
			}
			validator.checkNumber("zos_tcpapi_port", 1, 65535);
 		}
		// Runs in every case, after the port check, so the address is tidied before its format and
		// length checks.
		validator.cleanUpIPAddressValue("zos_tcpapi_ip_address", true);
		validator.checkIpAddress("zos_tcpapi_ip_address");		
		validator.checkString("zos_tcpapi_ip_address", 4000);
		
		
		
		validator.checkString("alt_comm", 4000);
		/*
		 * Buffer size must be between 3072 and 262144
		 */
		validator.checkNumberKM("buffer_size", 3072, 262144);
	}

}
