/*
 * Renders a GIS node's environment variables as a bordered two-column name/value table inside a
 * fixed-size, always-scrolling panel. That panel is appended as a new full-width row of this
 * properties table. The constructor stores the node first and then calls createLabelValueTable,
 * which reads the node's "environment" attribute map. The static label map supplies the column
 * headings for each node type.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.obbenor.scc.client.web.client.data.CCWNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shows the environment of a GIS node in its properties page.
 */
public class GisEnvironmentTable extends SCCWebPropertiesTable {
	/**
	 * Shared by all instances and filled once by the static block. Only "GIS" is registered, so
	 * getValueLables returns null for any other node type.
	 */
	protected final static Map valueLabelMap = new HashMap();
	private final static ArrayList gisEnvironmentLabels = new ArrayList(); 
	
	static {
		// specific treatment for different node types
		gisEnvironmentLabels.add(cp.getLabel("properties.column.field"));		
		gisEnvironmentLabels.add(cp.getLabel("properties.column.value"));
		valueLabelMap.put("GIS", gisEnvironmentLabels);
	}
	
	private CCWNode node;

	public GisEnvironmentTable(String sectionStyleName,
			String valueStyleName,
			String tableSectionName,
			CCWNode node) {
		super(sectionStyleName, valueStyleName);
		// Must come before createLabelValueTable below, which reads this.node to build its rows.
		this.node = node;
		this.helpId = "serverproperties_serverProperties";
		HashMap map = node.getAttributes();

		this.setTableSection(tableSectionName, node);		
		this.createLabelValueTable(map, getValueLables(node));
		this.setTitle(tableSectionName);

	}

	public static ArrayList getValueLables(CCWNode node) {
		String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
		return (ArrayList) valueLabelMap.get(nodeType);
	}	


	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.web.client.SCCWebPropertiesTable#createLabelValueTable(java.util.Map, java.util.ArrayList)
	 */
	protected void createLabelValueTable(Map valueMap, ArrayList labels) {
		// create table
		FlexTable envTable = new FlexTable();
		envTable.setBorderWidth(1);
		
		// labels
		String curStyle = envTable.getStyleName();			
		envTable = this.setupTableHeader(envTable,
				gisEnvironmentLabels,
				sectionStyleName);
		// Restores the style saved before setupTableHeader, replacing whatever style the returned
		// table carries.
		envTable.setStyleName(curStyle);		
	
		// fill in data
		int row = envTable.getRowCount();
		HashMap envMap = (HashMap) node.getAttributes().get("environment");
		if (envMap != null) {
			Iterator it = envMap.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				Object value = envMap.get(key);
				
				// A null value is shown as an empty cell instead of failing on toString.
				if (value == null) {
					value = "";
				}
				
				// Entries are written from row+1 onward, one row per key, in the map's unspecified
				// iteration order.
				envTable.setText(row + 1, 0, key.toString());
				envTable.setText(row + 1, 1, value.toString());
				row++;
			}
		}
		
	    HorizontalPanel panel = new HorizontalPanel();
		
		// put table in a panel with scroll bars
		ScrollPanel scrollPanel = new ScrollPanel();
		scrollPanel.setAlwaysShowScrollBars(true);
		scrollPanel.add(envTable);
		scrollPanel.setHeight("300px");
		scrollPanel.setWidth("550px");
		panel.add(scrollPanel);
	    
		int tableRow = this.getRowCount();
		// The scroll panel goes into a new row at the current row count, spanning both columns.
		this.getFlexCellFormatter().setColSpan(tableRow, 0, 2);
	    this.setWidget(tableRow, 0, panel);		
	}
	
}
