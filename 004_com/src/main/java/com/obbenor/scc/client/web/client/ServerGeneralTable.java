/*
 * Builds the general-information rows of a server properties view. A single six-entry label list
 * and the cdGeneralValueIds key list serve all eight listed node types, through two maps keyed by
 * the node-type string. The constructor sets a fixed help id and gives the last-system-message row
 * a five-line scroll entry. It then passes the node's attribute map, with the looked-up lists, to
 * the inherited createLabelValueTable.
 */
package com.obbenor.scc.client.web.client;

import com.obbenor.scc.client.web.client.data.CCWNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


/**
 * 
 * Renders the Server General Information section
 * 
 * The cp.getLabel method returns the localized values in the generated .properties
 */
public class ServerGeneralTable extends SCCWebPropertiesTable {

    //============================================
    // Labels - update whenever we add a new node
    //============================================
    private static final ArrayList
    generalLabels = new ArrayList();
    static {
        // Six labels, localized once at class load; their order is the row order shown for every
        // node type.
        generalLabels.add(cp.getLabel("type")); //$NON-NLS-1$
        generalLabels.add(cp.getLabel("name")); //$NON-NLS-1$
        generalLabels.add(cp.getLabel("desc.label")); //$NON-NLS-1$
        generalLabels.add(cp.getLabel("operatingSystem")); //$NON-NLS-1$
        generalLabels.add(cp.getLabel("serverproperties.general.labels.sysver.text")); //$NON-NLS-1$
        generalLabels.add(cp.getLabel("_lastSystemMessage")); //$NON-NLS-1$
    }

    /**
     * Every mapped type gets the same two lists, so adding a general row means changing
     * generalLabels and cdGeneralValueIds together.
     */
    protected final static Map valueIdMap = new HashMap();
    protected final static Map valueLabelMap = new HashMap();
 
    static {  
      valueIdMap.put("CD", SCCWebClientPropertiesUtil.cdGeneralValueIds);
      valueIdMap.put("CD_OS400", SCCWebClientPropertiesUtil.cdGeneralValueIds);
      valueIdMap.put("SELECT", SCCWebClientPropertiesUtil.cdGeneralValueIds);
	  valueIdMap.put("CE_UNIX", SCCWebClientPropertiesUtil.cdGeneralValueIds);
	  valueIdMap.put("CE_OS390", SCCWebClientPropertiesUtil.cdGeneralValueIds); 
      valueIdMap.put("GIS", SCCWebClientPropertiesUtil.cdGeneralValueIds);
      valueIdMap.put("FTP", SCCWebClientPropertiesUtil.cdGeneralValueIds);
      valueIdMap.put("FTP_XFERLOG", SCCWebClientPropertiesUtil.cdGeneralValueIds);


      valueLabelMap.put("CD", generalLabels);
      valueLabelMap.put("CD_OS400", generalLabels);
      valueLabelMap.put("SELECT", generalLabels);
	  valueLabelMap.put("CE_UNIX", generalLabels);
	  valueLabelMap.put("CE_OS390", generalLabels); 
      valueLabelMap.put("GIS", generalLabels);
      valueLabelMap.put("FTP", generalLabels);
      valueLabelMap.put("FTP_XFERLOG", generalLabels);
    }
    
    // Constructor
    public ServerGeneralTable(
            String sectionStyleName, 
            String valueStyleName,
            String tableSectionName, 
            CCWNode node) {
        super(sectionStyleName, valueStyleName);

        // Fixed for every node type; no per-type help map exists in this section.
        this.helpId = "serverproperties_general";

        HashMap map = node.getAttributes();

        Map scrollBarValues = new HashMap();
        // Keyed by the same localized string as the last entry of generalLabels, so only that row
        // is marked for a five-line scroll area.
        scrollBarValues.put(cp.getLabel("_lastSystemMessage"), "5"); //$NON-NLS-1$
        
        // Set LabelTable visuals
        this.setTableSection(tableSectionName, node);

        // Add values
        this.createLabelValueTable(
                map, this.getValueLables(node), this.getValueIds(node), scrollBarValues);
    }

    /**
     * Returns the shared static key list, not a copy, or null for an unmapped node type.
     */
    public static ArrayList getValueIds(CCWNode node) {
      String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
      return ((ArrayList)valueIdMap.get(nodeType));
    }

    /**
     * Label counterpart of getValueIds; every mapped type yields generalLabels.
     */
    public static ArrayList getValueLables(CCWNode node) {
      String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
      return ((ArrayList)valueLabelMap.get(nodeType));
    }
    
}
