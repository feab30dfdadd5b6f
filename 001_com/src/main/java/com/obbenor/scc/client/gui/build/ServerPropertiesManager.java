/*
 * Manages the tabbed properties dialog for one server node, working from a values map built from
 * the node's attributes. createSubPanels picks the initial tab set from the "_type" value and then
 * from further values such as osType, provider, the cluster flags or logFilename. When the user
 * moves forward from a connection tab whose item changed, updateSubPanelArray rebuilds the whole
 * set, because that change can switch between single and cluster layouts or between providers.
 * changeSubPanel keeps the selected tab in step with the current page. doSave hands the values,
 * the node and this manager to a progress-bar task, and onHelp shows help for the current tab.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

public class ServerPropertiesManager extends PropertiesPanelManager {

	/**
	 * Kept so that doSave can pass the node to the save task and getNode can expose it to the
	 * sub-panels.
	 */
	CCNode node;

	public ServerPropertiesManager(CCDialog dialog, CCNode node) {
		super("serverproperties", dialog, node.getAttributes());
		this.node = node;
	}

	@Override
	public boolean updateSubPanelArray(int index, int newIndex) {
		// Moving backwards never rebuilds. The return value tells the caller whether the sub-panel
		// array was replaced.
		if (newIndex < index) {
			return false;
		}
		boolean rc = false;
		SubPanel subpanel = getCurrentSubPanel();
		// Uses exact class comparison, so a subclass of a connection panel does not match. Because
		// getClass can equal only one of the four classes, at most one rebuild happens per call.
		if (subpanel != null
				&& subpanel.getClass() == GISConnectionSubPanel.class
				&& isItemChanged()) {
			setGISSubPanels();
			rc = true;
		}
		if (subpanel != null
				&& subpanel.getClass() == MQMFTConnectionSubPanel.class
				&& isItemChanged()) {
			setMQMFTSubPanels();
			rc = true;
		}
		if (subpanel != null
				&& subpanel.getClass() == SSPConnectionSubPanel.class
				&& isItemChanged()) {
			setSSPSubPanels();
			rc = true;
		}
		if (subpanel != null
				&& subpanel.getClass() == ConnectExpressMQConnectionSubPanel.class
				&& isItemChanged()) {
			// An ADHOC node uses the QuickFile set even though it shares the ConnectExpress MQ
			// connection panel class. Any other type gets the ConnectExpress set.
			if ("ADHOC".equals(values.get("_type"))) {
				setQuickFileSubPanels();
			} else {
				setConnectExpressSubPanels();
			}
			rc = true;
		}

		return rc;
	}


	@Override
	public void changeSubPanel(int newIndex) throws CCException {
		super.changeSubPanel(newIndex);
		SubPanel[] panels = getSubPanels();
		// newSubPanel is non-null only when newIndex is within 0..length-1. The tab count is
		// checked as well, so setSelectedIndex is not called on an empty pane.
		final SubPanel newSubPanel = newIndex >= 0 && newIndex < panels.length ? panels[newIndex] : null;
		if (newSubPanel != null && newIndex >= 0 && tabbedPane.getTabCount() > 0) {
			tabbedPane.setSelectedIndex(newIndex);
		}
	}

	@Override
	protected void createSubPanels() {
		// A null type is treated as "CD". "GIS" and "SI" share one layout. An unknown type outside
		// LEGACY_NODE_TYPES gets the minimal OSA set, and the remaining legacy types fall through
		// to the CE set.
		String nodeType = (String) values.get("_type");
		if (nodeType == null || nodeType.equals("CD")) {
			setCDSubPanels();
		} else if (nodeType != null && (nodeType.equals("GIS") || nodeType.equals("SI"))) {
			setGISSubPanels();
		} else if (nodeType != null && nodeType.equals("FTP")) {
			setFTPSubPanels();
		} else if (nodeType != null && nodeType.equals("CX")) {
			setConnectExpressSubPanels();
		} else if (nodeType != null && nodeType.equals("ADHOC")) {
			setQuickFileSubPanels();
		} else if (nodeType != null && nodeType.equals("MQMFT")) {
			setMQMFTSubPanels();
		} else if (nodeType != null && nodeType.equals("SSP")) {
			setSSPSubPanels();
		} else  if (!CCNode.LEGACY_NODE_TYPES.contains(nodeType)) {
			setOsaSubPanels();
		} else {
			setCESubPanels();
		}
	}

	/**
	 * Unlike most of the other builders, neither this method nor setCESubPanels clears existing
	 * sub-panels, so both expect the empty list present at createSubPanels time.
	 */
	protected void setCDSubPanels() {
		String osType = (String) values.get("osType");
		// An osType of "SELECT" routes to the CE layouts instead. A non-empty dbOS400Name selects
		// the OS/400 connection panel in place of the generic one.
		if (osType != null && osType.equals("SELECT")) {
			setCESubPanels();
		} else {
			addSubPanel(new ServerGeneralSubPanel(this));
			String dbName = (String) values.get("dbOS400Name");
			if (dbName!=null && !dbName.equals("")) {
				addSubPanel(new CDOS400ConnectionSubPanel(this));
			} else {
				addSubPanel(new ServerConnectionSubPanel(this));
			}
			addSubPanel(new ServerSettingsSubPanel(this, "cdSettings"));
			addSubPanel(new ServerMetaDataSubPanel(this));
			addSubPanel(new ServerContactSubPanel(this));
			addSubPanel(new ServerLicenseSubPanel(this));
			addSubPanel(new ServerStatusSubPanel(this));
			addSubPanel(new ServerQueueSubPanel(this));
			addSubPanel(new ConfirmSubPanel(this));
		}
	}

	protected void setCESubPanels() {
		String heartBeatExpired = (String) values.get("heartbeatExpiredSec");
		String osType = (String) values.get("osType");
		// Without an osType, a heartbeat setting means OS390, otherwise UNIX.
		if (osType == null)
			osType = (heartBeatExpired != null) ? "OS390" : "UNIX";

		// The comparison ignores case. Every osType other than UNIX, including an inferred
		// "OS390", gets the SNMP connection panel and the OS390 settings.
		if (osType.equalsIgnoreCase("UNIX")) {

			addSubPanel(new ServerGeneralSubPanel(this));
			addSubPanel(new CEConnectionSubPanel(this));
			addSubPanel(new ServerSettingsSubPanel(this, "ceUnixSettings"));
			addSubPanel(new ServerMetaDataSubPanel(this));
			addSubPanel(new ServerContactSubPanel(this));
			addSubPanel(new ServerLicenseSubPanel(this));
			addSubPanel(new ServerStatusSubPanel(this));
			addSubPanel(new ConfirmSubPanel(this));

		} else {

			addSubPanel(new ServerGeneralSubPanel(this));
			addSubPanel(new SnmpConnectionSubPanel(this));
			addSubPanel(new ServerSettingsSubPanel(this, "ceOS390Settings"));
			addSubPanel(new ServerMetaDataSubPanel(this));
			addSubPanel(new ServerContactSubPanel(this));
			addSubPanel(new ServerLicenseSubPanel(this));
			addSubPanel(new ServerStatusSubPanel(this));
			addSubPanel(new ConfirmSubPanel(this));

		}

	}

	protected void setGISSubPanels() {
		removeAllSubPanels();
		addSubPanel(new ServerGeneralSubPanel(this));
		// Reads the flag through getValues() at the time of the rebuild. Only "notsingle" selects
		// the cluster layout; null or any other value gives the single-server layout. This is the
		// only set that includes the system properties tab.
		String nodeType = (String) getValues().get("gisNodeType");
		if (nodeType != null && nodeType.equals("notsingle")) {
			addSubPanel(new GISConnectionSubPanel(this, "gisClusterConnection"));
		}
		else {
			addSubPanel(new GISConnectionSubPanel(this, "gisConnection"));
		}
		addSubPanel(new ServerSettingsSubPanel(this));
		addSubPanel(new ServerMetaDataSubPanel(this));
		addSubPanel(new ServerContactSubPanel(this));
		addSubPanel(new GISServerLicenseSubPanel(this));
		addSubPanel(new ServerStatusSubPanel(this));
		addSubPanel(new ServerQueueSubPanel(this));
		addSubPanel(new ServerPropertiesSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
	}

	protected void setConnectExpressSubPanels() {
		removeAllSubPanels();
		addSubPanel(new ServerGeneralSubPanel(this));
		// A missing provider gives the plain connection panel with "cxSettings". "IBM_MQ" and
		// "SI_BUS" have their own layouts, and any other non-null provider falls to the ActiveMQ
		// layout.
		String jmsProvider = this.getValue("provider") ;
		if( jmsProvider == null ) {
            addSubPanel(new ConnectExpressConnectionSubPanel(this));
            addSubPanel(new ServerSettingsSubPanel(this, "cxSettings"));
		}
		else if( jmsProvider.equals("IBM_MQ") ) {
            addSubPanel(new ConnectExpressMQConnectionSubPanel(this, "cxIBMMQConnection"));
            addSubPanel(new ServerSettingsSubPanel(this, "cxmqSettings"));
		}
		else if( jmsProvider.equals("SI_BUS") ) {
            addSubPanel(new ConnectExpressMQConnectionSubPanel(this, "cxSIBusConnection"));
            addSubPanel(new ServerSettingsSubPanel(this, "cxmqSettings"));
		}
		else {
            addSubPanel(new ConnectExpressMQConnectionSubPanel(this, "cxActiveMQConnection"));
            addSubPanel(new ServerSettingsSubPanel(this, "cxmqSettings"));
		}
		addSubPanel(new ServerMetaDataSubPanel(this));
		addSubPanel(new ServerContactSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
	}

	protected void setMQMFTSubPanels() {
		removeAllSubPanels();
		addSubPanel(new ServerGeneralSubPanel(this));
		// Same single-or-cluster choice as the GIS set, driven by mqNodeType.
		String nodeType = (String) getValues().get("mqNodeType");
		if (nodeType != null && nodeType.equals("notsingle")) {
			addSubPanel(new MQMFTConnectionSubPanel( this, "mqmftClusterConnection"));
		}
		else {
			addSubPanel(new MQMFTConnectionSubPanel( this, "mqmftConnection"));
		}
		addSubPanel(new ServerSettingsSubPanel( this, "mqmftSettings"));


		addSubPanel(new ServerMetaDataSubPanel(this));
		addSubPanel(new ServerContactSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
	}

	protected void setSSPSubPanels() {
		removeAllSubPanels();
		addSubPanel(new ServerGeneralSubPanel(this));
		// Same single-or-cluster choice, driven by sspNodeType.
		String nodeType = (String) getValues().get("sspNodeType");
		if (nodeType != null && nodeType.equals("notsingle")) {
			addSubPanel(new SSPConnectionSubPanel( this, "sspClusterConnection"));
		}
		else {
			addSubPanel(new SSPConnectionSubPanel( this,"sspConnection"));
		}
		addSubPanel(new ServerSettingsSubPanel( this, "sspSettings"));


		addSubPanel(new ServerMetaDataSubPanel(this));
		addSubPanel(new ServerContactSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
	}

	/**
	 * Used for node types that are not legacy types: only the general and confirm tabs are shown.
	 */
	protected void setOsaSubPanels() {
		removeAllSubPanels();
		addSubPanel(new ServerGeneralSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
	}

	protected void setQuickFileSubPanels() {
		removeAllSubPanels();
		addSubPanel(new ServerGeneralSubPanel(this));
		// Mirrors the ConnectExpress branching with "qf" resource names, but IBM_MQ uses the
		// QuickFile-specific MQ connection panel.
		String jmsProvider = this.getValue("provider") ;
		if( jmsProvider == null ) {
            addSubPanel(new ConnectExpressConnectionSubPanel(this));
            addSubPanel(new ServerSettingsSubPanel(this, "qfSettings"));
		}
		else if( jmsProvider.equals("IBM_MQ") ) {
            addSubPanel(new QuickFileMQConnectionSubPanel(this, "qfIBMMQConnection"));
            addSubPanel(new ServerSettingsSubPanel(this, "qfmqSettings"));
		}
		else if( jmsProvider.equals("SI_BUS") ) {
            addSubPanel(new ConnectExpressMQConnectionSubPanel(this, "qfSIBusConnection"));
            addSubPanel(new ServerSettingsSubPanel(this, "qfmqSettings"));
		}
		else {
            addSubPanel(new ConnectExpressMQConnectionSubPanel(this, "qfActiveMQConnection"));
            addSubPanel(new ServerSettingsSubPanel(this, "qfmqSettings"));
		}
		addSubPanel(new ServerMetaDataSubPanel(this));
		addSubPanel(new ServerContactSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
	}

	protected void setFTPSubPanels() {
		removeAllSubPanels();
		addSubPanel(new ServerGeneralSubPanel(this));
		String logfile = (String) values.get("logFilename");
		// A log file name made only of spaces counts as empty, so "  " selects the SNMP connection
		// panel and any real name selects xferlog.
		if (logfile != null && logfile.trim().length() != 0) {
			addSubPanel(new FTPXferlogConnectionSubPanel(this));
		} else {
			addSubPanel(new FTPSNMPConnectionSubPanel(this));
		}

		addSubPanel(new ServerSettingsSubPanel(this));
		addSubPanel(new ServerMetaDataSubPanel(this));
		addSubPanel(new ServerContactSubPanel(this));

		addSubPanel(new ServerStatusSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));

	}

	@Override
	public void doSave(Map values) throws CCException {
		// doSave does not write to the node itself. It packages the edited values, the node and
		// this manager under fixed keys for the task run by GUITaskManager, with a progress dialog
		// titled from the resource bundle.
		HashMap parameters = new HashMap();
		parameters.put("values", values);
		parameters.put("node", node);
		parameters.put("gui", this);
		GUITaskManager manager = new GUITaskManager(100);
		manager.runProgressBarTask(null, 30, parameters, rf.getString("pleaseWait.title") );
	}

	public CCNode getNode() {
		return node;
	}

	@Override
	public void onHelp(ActionEvent e) {
		// Does nothing when no sub-panel is current. Otherwise the help topic is the one reported
		// by that tab.
		if (this.currentSubPanel != null) {
			String helpId = this.currentSubPanel.getHelpId();
			ControlCenterMainApp.getMainApp().displayHelp(helpId, e, true, false);
		}
	}

}
