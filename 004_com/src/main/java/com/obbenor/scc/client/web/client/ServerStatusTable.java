/*
 * Builds the health/status property table for a server node, choosing its labels, value ids and
 * help page from the node's type string. A static block fills three lookup maps once, when the
 * class is loaded, and keys them all by the same eight type strings. The constructor and both
 * static getters resolve the type through SCCWebClientPropertiesUtil.getNodeType and then read
 * these maps. The constructor sets the help id and the section, then passes the node's attribute
 * map, with the chosen labels and ids, to createLabelValueTable. A type missing from the maps
 * yields null from every lookup.
 */
package com.obbenor.scc.client.web.client;

import com.obbenor.scc.client.web.client.data.CCWNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServerStatusTable extends SCCWebPropertiesTable{

	/**
	 * Maps a node type string to a value-id list from SCCWebClientPropertiesUtil. Several types
	 * share one list; for example CD, CD_OS400 and SELECT all map to cdServerStatusValueIds.
	 */
	protected static final Map valueIdMap  = new HashMap();
	/**
	 * Maps a node type string to one of the label lists built below. Each label list is registered
	 * under the same keys as its value-id list in valueIdMap, so the two are always read as a pair
	 * for a given type.
	 */
	protected static final Map valueLabelMap  = new HashMap();
	/**
	 * Maps a node type string to the help page id that the constructor assigns.
	 */
	protected static final Map helpIdsMap  = new HashMap();
	/**
	 * Default label set, shared by the CD, CD_OS400 and SELECT types.
	 */
	private static final ArrayList statusLabels = new ArrayList();
	private static final ArrayList ceOS390StatusLabels;
	private static final ArrayList gisStatusLabels;
	private static final ArrayList ftpStatusLabels;

	static{
		// Labels are fetched through cp when the class is loaded, so the properties instance must
		// already hold its labels when this class is first used.
		statusLabels.add(cp.getLabel("serverproperties.health.labels.processes.text"));
		statusLabels.add(cp.getLabel("serverproperties.health.labels.alerts.text"));
		statusLabels.add(cp.getLabel("serverproperties.health.labels.serverVersion.text"));
		statusLabels.add(cp.getLabel("serverproperties.health.labels.license.text"));
		statusLabels.add(cp.getLabel("serverproperties.health.labels.maxCProcesses.text"));
		statusLabels.add(cp.getLabel("serverproperties.health.labels.lastPollDateTime.text"));
		statusLabels.add(cp.getLabel("serverproperties.health.labels.savedDateTime.text"));

			// The CE list has no processes entry and takes its max processes label from a
			// CE-specific key. It serves both CE_UNIX and CE_OS390.
			ceOS390StatusLabels= new ArrayList();
			ceOS390StatusLabels.add(cp.getLabel("serverproperties.health.labels.alerts.text"));
			ceOS390StatusLabels.add(cp.getLabel("serverproperties.health.labels.serverVersion.text"));
			ceOS390StatusLabels.add(cp.getLabel("serverproperties.health.labels.license.text"));
			ceOS390StatusLabels.add(cp.getLabel("serverproperties.cehealth.labels.maxCProcesses.text"));
			ceOS390StatusLabels.add(cp.getLabel("serverproperties.health.labels.lastPollDateTime.text"));
			ceOS390StatusLabels.add(cp.getLabel("serverproperties.health.labels.savedDateTime.text"));

			// The GIS list is the default set without processes, plus a location entry placed
			// before max processes.
			gisStatusLabels= new ArrayList();
			gisStatusLabels.add(cp.getLabel("serverproperties.health.labels.alerts.text"));
			gisStatusLabels.add(cp.getLabel("serverproperties.health.labels.serverVersion.text"));
			gisStatusLabels.add(cp.getLabel("serverproperties.health.labels.license.text"));
			gisStatusLabels.add(cp.getLabel("serverproperties.gishealth.labels.location.text"));
			gisStatusLabels.add(cp.getLabel("serverproperties.health.labels.maxCProcesses.text"));
			gisStatusLabels.add(cp.getLabel("serverproperties.health.labels.lastPollDateTime.text"));
			gisStatusLabels.add(cp.getLabel("serverproperties.health.labels.savedDateTime.text"));

			// The FTP list starts with a welcome message and uses an FTP-specific alerts label. It
			// has no version, license or max processes entries.
			ftpStatusLabels = new ArrayList();
			ftpStatusLabels.add(cp.getLabel("serverproperties.ftphealth.labels.welcomeMessage.text"));
			ftpStatusLabels.add(cp.getLabel("serverproperties.ftphealth.labels.alerts.text"));
			ftpStatusLabels.add(cp.getLabel("serverproperties.health.labels.lastPollDateTime.text"));
			ftpStatusLabels.add(cp.getLabel("serverproperties.health.labels.savedDateTime.text"));

		valueIdMap.put("CD", SCCWebClientPropertiesUtil.cdServerStatusValueIds);
		valueIdMap.put("CD_OS400", SCCWebClientPropertiesUtil.cdServerStatusValueIds);
		valueIdMap.put("SELECT", SCCWebClientPropertiesUtil.cdServerStatusValueIds);
		valueIdMap.put("CE_UNIX", SCCWebClientPropertiesUtil.ceOS390ServerStatusValueIds);
		valueIdMap.put("CE_OS390", SCCWebClientPropertiesUtil.ceOS390ServerStatusValueIds);
		valueIdMap.put("GIS", SCCWebClientPropertiesUtil.gisServerStatusValueIds);
		valueIdMap.put("FTP", SCCWebClientPropertiesUtil.ftpServerStatusValueIds);
		valueIdMap.put("FTP_XFERLOG", SCCWebClientPropertiesUtil.ftpServerStatusValueIds);

		valueLabelMap.put("CD", statusLabels );
		valueLabelMap.put("CD_OS400", statusLabels );
		valueLabelMap.put("SELECT", statusLabels );
		valueLabelMap.put("CE_UNIX", ceOS390StatusLabels);
		valueLabelMap.put("CE_OS390", ceOS390StatusLabels);
		valueLabelMap.put("GIS", gisStatusLabels);
		valueLabelMap.put("FTP", ftpStatusLabels);
		valueLabelMap.put("FTP_XFERLOG", ftpStatusLabels);

		helpIdsMap.put("CD", "serverproperties_health");
		helpIdsMap.put("CD_OS400", "serverproperties_health");
		helpIdsMap.put("SELECT", "serverproperties_health");
		helpIdsMap.put("CE_UNIX", "serverproperties_cehealth");
		// CE_UNIX and CE_OS390 are the types mapped to the cehealth help page.
		helpIdsMap.put("CE_OS390", "serverproperties_cehealth");
		helpIdsMap.put("GIS", "serverproperties_health");
		helpIdsMap.put("FTP", "serverproperties_health");
		helpIdsMap.put("FTP_XFERLOG", "serverproperties_health");


	}

	public ServerStatusTable(String sectionStyleName, String valueStyleName, String tableSectionName, CCWNode node) {
		super(sectionStyleName, valueStyleName);
		String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
		// helpId is null when the node type has no entry in helpIdsMap.
		helpId = (String) helpIdsMap.get(nodeType);
		HashMap map = node.getAttributes();
		Map scrollBarValues = new HashMap();
		// The keys are label texts looked up through cp, so an entry only lines up with a row
		// whose label was fetched from the same key.
		scrollBarValues.put((cp.getLabel("serverproperties.health.labels.maxCProcesses.text")), "3");
		scrollBarValues.put((cp.getLabel("serverproperties.ftphealth.labels.welcomeMessage.text")), "7");
		// The section is set before the rows are created from the node's attributes.
		setTableSection(tableSectionName, node);
		createLabelValueTable(map, getValueLables(node), getValueIds(node), scrollBarValues);
	}

	/**
	 * Returns null for an unknown node type; the constructor passes the result on without checking
	 * it.
	 */
	public static ArrayList getValueIds(CCWNode node){
		String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
		return (ArrayList) valueIdMap.get(nodeType);
	}

	public static ArrayList getValueLables(CCWNode node){
		String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
		return (ArrayList) valueLabelMap.get(nodeType);
	}
}
