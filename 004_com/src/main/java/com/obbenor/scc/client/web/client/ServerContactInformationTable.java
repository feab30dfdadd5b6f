/*
 * Builds the contact-information rows of a server properties view. One four-entry label list and
 * one key list serve every listed node type, so both per-type maps send all eight types to the
 * same pair. The constructor sets a fixed help id and marks the comments row for a five-line
 * scroll area. It then passes the node's attributes, with the looked-up lists, to the inherited
 * createLabelValueTable.
 */
package com.obbenor.scc.client.web.client;

import com.obbenor.scc.client.web.client.data.CCWNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


/**
 * 
 * Renders the Server Contact Information section
 * 
 * The cp.getLabel method returns the localized values in the generated .properties
 */
public class ServerContactInformationTable extends SCCWebPropertiesTable {

    //============================================
    // Labels - update whenever we add a new node
    //============================================
    private static final ArrayList
    contactLabels = new ArrayList();
    static {
        // Four labels, localized once at class load and paired with cdContactValueIds for every
        // type.
        contactLabels.add(cp.getLabel("table.gisProtocolTable.columnHeading.id")); //$NON-NLS-1$
        contactLabels.add(cp.getLabel("contactPhone.label")); //$NON-NLS-1$
        contactLabels.add(cp.getLabel("contactEMail.label")); //$NON-NLS-1$
        contactLabels.add(cp.getLabel("comments.label")); //$NON-NLS-1$
    }
    
    /**
     * All eight node types map to the same lists; an unlisted type gets null from the getters.
     */
    protected final static Map valueIdMap = new HashMap();
    protected final static Map valueLabelMap = new HashMap();
        
    static {
      valueIdMap.put("CD", SCCWebClientPropertiesUtil.cdContactValueIds);
      valueIdMap.put("CD_OS400", SCCWebClientPropertiesUtil.cdContactValueIds);
      valueIdMap.put("SELECT", SCCWebClientPropertiesUtil.cdContactValueIds);
	  valueIdMap.put("CE_UNIX", SCCWebClientPropertiesUtil.cdContactValueIds);
	  valueIdMap.put("CE_OS390", SCCWebClientPropertiesUtil.cdContactValueIds); 
      valueIdMap.put("GIS", SCCWebClientPropertiesUtil.cdContactValueIds);
      valueIdMap.put("FTP", SCCWebClientPropertiesUtil.cdContactValueIds);
      valueIdMap.put("FTP_XFERLOG", SCCWebClientPropertiesUtil.cdContactValueIds);


      valueLabelMap.put("CD", contactLabels);
      valueLabelMap.put("CD_OS400", contactLabels);
      valueLabelMap.put("SELECT", contactLabels);
 	  valueLabelMap.put("CE_UNIX", contactLabels);
 	  valueLabelMap.put("CE_OS390", contactLabels); 
      valueLabelMap.put("GIS", contactLabels);
      valueLabelMap.put("FTP", contactLabels);
      valueLabelMap.put("FTP_XFERLOG", contactLabels);
    }
    
    // Constructor
    public ServerContactInformationTable(
            String sectionStyleName, 
            String valueStyleName,
            String tableSectionName, 
            CCWNode node) {
        super(sectionStyleName, valueStyleName);
        
        // Fixed for every node type, unlike the advanced-settings and connection sections, which
        // look the help id up by type.
        this.helpId = "serverproperties_contact";

        HashMap map = node.getAttributes();

        Map scrollBarValues = new HashMap();
        // The key is the same localized string stored in contactLabels, so a lookup by row label
        // finds it. The value "5" is a string; the GIS branch in ServerConnectionTable parses such
        // a value with Integer.parseInt as a visible-line count.
        scrollBarValues.put(cp.getLabel("comments.label"), "5"); //$NON-NLS-1$
        
        // Set LabelTable visuals
        this.setTableSection(tableSectionName, node);

        // Add values
        this.createLabelValueTable(
                map, this.getValueLables(node), this.getValueIds(node), scrollBarValues);
    }

    /**
     * Returns the shared static list, not a copy, or null if the node's type is not among the
     * eight mapped keys.
     */
    public static ArrayList getValueIds(CCWNode node) {
      String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
      return ((ArrayList)valueIdMap.get(nodeType));
    }

    /**
     * Label counterpart of getValueIds; every mapped type yields contactLabels.
     */
    public static ArrayList getValueLables(CCWNode node) {
      String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
      return ((ArrayList)valueLabelMap.get(nodeType));
    }
    

}
