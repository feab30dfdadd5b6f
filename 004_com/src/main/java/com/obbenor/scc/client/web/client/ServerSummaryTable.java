/*
 * Builds the confirmation summary for a server node as four consecutive label/value sections. It
 * borrows the label and id lists from the general, connection, settings and contact information
 * tables and fills all four from the node's single attribute map.
 */
package com.obbenor.scc.client.web.client;

import com.obbenor.scc.client.web.client.data.CCWNode;

import java.util.HashMap;
import java.util.Map;

public class ServerSummaryTable extends SCCWebPropertiesTable {

	public ServerSummaryTable(String sectionStyleName, String valueStyleName, String[] tableSectionNames, CCWNode node) {
		super(sectionStyleName, valueStyleName);
		helpId = "serverproperties_confirm";
		HashMap map = node.getAttributes();
		// One scroll-bar map, keyed by label text, is used for all four sections.
		Map scrollBarValues = new HashMap();
		scrollBarValues.put((cp.getLabel("comments.label")), "5");
		scrollBarValues.put((cp.getLabel("serverproperties.license.labels.licensekey.text")), "7");
		// tableSectionNames needs at least four entries. Only the first section is given the node;
		// the other three pass null.
		setTableSection(tableSectionNames[0], node);
		createLabelValueTable(map, ServerGeneralTable.getValueLables(node), ServerGeneralTable.getValueIds(node), scrollBarValues);
		setTableSection(tableSectionNames[1], null);
		createLabelValueTable(map, ServerConnectionTable.getSummaryValueLables(node), ServerConnectionTable.getSummaryValueIds(node), scrollBarValues);
		setTableSection(tableSectionNames[2], null);
		createLabelValueTable(map, ServerSettingsTable.getSummaryValueLables(node), ServerSettingsTable.getSummaryValueIds(node), scrollBarValues);
		setTableSection(tableSectionNames[3], null);
		createLabelValueTable(map, ServerContactInformationTable.getValueLables(node), ServerContactInformationTable.getValueIds(node), scrollBarValues);
	}
}
