/*
 * Shows one server node's properties in a scrollable tab panel, with one table per tab, each built
 * from the node and given the same section and value styles. The node type picks the connection
 * title and summary labels for SELECT and CE_OS390 nodes and adds an environment tab for GIS. The
 * license tab is left out for FTP nodes. A tab listener copies the selected table's help id into a
 * shared field, which the Help button reads when clicked.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.SourcesTabEvents;
import com.google.gwt.user.client.ui.TabListener;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

public class SCCWebClientNodePropertiesDialog extends SCCWebDialog {

	protected static SCCWebClientProperties cp = SCCWebClientProperties
			.getInstance();

	/**
	 * Set only when the constructor receives a CCWNode; it is then read for its type and id
	 * without a check, so callers pass a node.
	 */
	private CCWNode node;
	
	private static final String GENERAL_LABEL = cp
			.getLabel("serverproperties.general.title");

	private static final String CONNECTION_LABEL = cp
			.getLabel("serverproperties.connection.title");

	private static final String SETTINGS_LABEL = cp
			.getLabel("serverproperties.cdSettings.title");

	private static final String CONTACT_LABEL = cp
			.getLabel("serverproperties.contact.title");
	
	private static final String LICENSE_LABEL = cp
			.getLabel("serverproperties.license.title");

	private static final String STATUS_LABEL = cp
			.getLabel("serverproperties.health.title");

	private static final String ENVIRONMENT_LABEL = cp
			.getLabel("serverproperties.serverProperties.title");

	private static final String SUMMARY_LABEL = cp
			.getLabel("serverproperties.confirm.title");

	private static final String SNMP_CONNECTION_LABEL = cp
			.getLabel("serverproperties.snmpConnection.title");

	private static final String SERVER_PROPERTIES_LABEL = cp
			.getLabel("serverproperties.title");

	private static final String DASH = cp.getLabel("dash");

	/**
	 * Section titles passed to the summary table; the CE_OS390 variant differs only by using the
	 * SNMP connection title second.
	 */
	private static final String[] SUMMARY_LABELS = { GENERAL_LABEL,
			CONNECTION_LABEL, SETTINGS_LABEL, CONTACT_LABEL };

	private static final String[] CE_OS390_SUMMARY_LABELS = { GENERAL_LABEL,
			SNMP_CONNECTION_LABEL, SETTINGS_LABEL, CONTACT_LABEL };

	private TabPanel tabPanel = new TabPanel();

	/**
	 * Written by the tab listener and read by the Help button; stays null until a tab holding a
	 * properties table is selected.
	 */
	private String helpId;

	public SCCWebClientNodePropertiesDialog(CCWObject object) {

		tabPanel.setSize("400px", "400px");

		if (object instanceof CCWNode) {
			node = (CCWNode) object;
		}

		// This type, from the utility, drives the SELECT, CE_OS390 and GIS branches, while the FTP
		// license check below uses node.getType() directly.
		String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);

		FlexTable generalTable = new ServerGeneralTable("nodePropsSection",
				"nodePropsValueLabel", GENERAL_LABEL, node);
		generalTable.setWidth("95%");
		SimplePanel generalPanel = new SimplePanel();
		generalPanel.add(generalTable);

		FlexTable connectionTable = null;
		String connectionLabel = CONNECTION_LABEL;
		if (nodeType.equals("SELECT")
				|| nodeType.equals("CE_OS390")) {
			connectionLabel = SNMP_CONNECTION_LABEL;
		}

		connectionTable = new ServerConnectionTable("nodePropsSection",
				"nodePropsValueLabel", connectionLabel, node);
		connectionTable.setWidth("95%");
		SimplePanel connectionPanel = new SimplePanel();
		connectionPanel.add(connectionTable);

		FlexTable settingsTable = new ServerSettingsTable("nodePropsSection",
				"nodePropsValueLabel", SETTINGS_LABEL, node);
		settingsTable.setWidth("95%");
		SimplePanel settingsPanel = new SimplePanel();
		settingsPanel.add(settingsTable);

		FlexTable contactTable = new ServerContactInformationTable(
				"nodePropsSection", "nodePropsValueLabel", CONTACT_LABEL, node);
		contactTable.setWidth("95%");
		SimplePanel contactPanel = new SimplePanel();
		contactPanel.add(contactTable);

		FlexTable licenseTable = new ServerLicenseTable(
				"nodePropsSection", "nodePropsValueLabel", LICENSE_LABEL, node);
		licenseTable.setWidth("95%");
		SimplePanel licensePanel = new SimplePanel();
		licensePanel.add(licenseTable);

		FlexTable serverStatusTable = new ServerStatusTable("nodePropsSection",
				"nodePropsValueLabel", STATUS_LABEL, node);
		serverStatusTable.setWidth("95%");
		SimplePanel serverStatusPanel = new SimplePanel();
		serverStatusPanel.add(serverStatusTable);

		SimplePanel gisEnvironmentPanel = null;
		FlexTable gisEnvironmentTable = null;
		if (nodeType.equals("GIS")) {
			gisEnvironmentTable = new GisEnvironmentTable("nodePropsSection",
					"nodePropsValueLabel", ENVIRONMENT_LABEL, node);
			gisEnvironmentTable.setWidth("95%");
			gisEnvironmentPanel = new SimplePanel();
			gisEnvironmentPanel.add(gisEnvironmentTable);
		}

		String[] labels = SUMMARY_LABELS;
		if (nodeType.equals("SELECT")
				|| nodeType.equals("CE_OS390")) {
			labels = CE_OS390_SUMMARY_LABELS;
		}

		FlexTable summaryTable = new ServerSummaryTable("nodePropsSection",
				"nodePropsValueLabel", labels, node);
		summaryTable.setWidth("95%");
		SimplePanel summaryPanel = new SimplePanel();
		summaryPanel.add(summaryTable);

		// Tab order is general, connection, settings, contact, license unless FTP, status,
		// environment for GIS, then summary; indexes shift when optional tabs are absent.
		tabPanel.add(generalPanel, GENERAL_LABEL);
		// The connection caption comes from the table's getTitle rather than directly from
		// connectionLabel.
		tabPanel.add(connectionPanel, connectionTable.getTitle());
		tabPanel.add(settingsPanel, SETTINGS_LABEL);
		tabPanel.add(contactPanel, CONTACT_LABEL);
		if(!node.getType().equals("FTP")) {
			tabPanel.add(licensePanel, LICENSE_LABEL);
		}
		tabPanel.add(serverStatusPanel, STATUS_LABEL);
		if (gisEnvironmentPanel != null) {
			tabPanel.add(gisEnvironmentPanel, ENVIRONMENT_LABEL);
		}

		tabPanel.add(summaryPanel, SUMMARY_LABEL);
		// The listener is attached before selectTab(0) so that selecting the first tab also sets
		// the initial help id.
		tabPanel.addTabListener(getTabListener());
		tabPanel.selectTab(0);

		// Replaces the 400px width set at the start; the 400px height stays, inside a scroll pane
		// 450px high.
		tabPanel.setWidth("600px");

		HorizontalPanel buttonPanel = new HorizontalPanel();
		buttonPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		buttonPanel.add(getCloseButton());
		buttonPanel.add(getHelpButton());

		VerticalPanel panel = new VerticalPanel();
		panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		ScrollPanel tabPanelScrollPane = new ScrollPanel(tabPanel);
		tabPanelScrollPane.setHeight("450px");
		panel.add(tabPanelScrollPane);
		panel.add(buttonPanel);

		this.setText(SERVER_PROPERTIES_LABEL + " " + DASH + " " + node.getId());
		this.setWidget(panel);
	}

	private Button getCloseButton() {

		Button ok = new Button(cp.getLabel("button.close"));
		ok.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				SCCWebClientNodePropertiesDialog.this.hide();
			}
		});
		return ok;

	}

	private Button getHelpButton() {
		Button help = new Button(cp.getLabel("button.help"));
		help.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				// helpId is read at click time, so the topic follows whichever tab was last
				// selected.
				SCCWebClientPropertiesUtil.displayHelp(helpId);
			}
		});
		return help;

	}

	private TabListener getTabListener() {

		// keeps the help id in step with the table of the selected tab
		return new TabListener() {
			public void onTabSelected(SourcesTabEvents sender, int tabIndex) {

				// Each tab holds a SimplePanel wrapping one table; other widgets, or tables that
				// are not SCCWebPropertiesTable, leave helpId unchanged.
				Widget simplePanel = tabPanel.getWidget(tabIndex);
				if (simplePanel instanceof SimplePanel) {
					Widget table = ((SimplePanel) simplePanel).getWidget();
					if (table instanceof SCCWebPropertiesTable) {
						helpId = ((SCCWebPropertiesTable) table).getHelpId();
					}
				}
			}

			// Always returns true, so no tab change is ever refused.
			public boolean onBeforeTabSelected(SourcesTabEvents sender,
					int tabIndex) {

				return true;
			}

		};
	}

}
