/*
 * Supplies the advanced-settings rows of a server properties view, choosing the label list, the
 * attribute-key list and the help id from the node's type string. Static blocks fill two label
 * lists and three maps once, at class load. The constructor resolves the type through
 * SCCWebClientPropertiesUtil.getNodeType and stores the matching help id. It then passes the
 * node's attribute map, with the label and key lists for that type, to the inherited
 * createLabelValueTable. The static getters do the same type lookup and need no instance.
 */
package com.obbenor.scc.client.web.client;

import com.obbenor.scc.client.web.client.data.CCWNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Renders the Server Advanced Settings Information section
 * 
 * The cp.getLabel method returns the localized values in the generated .properties
 */
public class ServerAdvancedSettingsTable extends SCCWebPropertiesTable {

    //============================================
    // Labels - update whenever we add a new node
    //============================================
    private static final ArrayList
    advancedSettingsLabels = new ArrayList();
    static {

        // Labels are localized once at class load. This list is paired with
        // cdAdvancedSettingsValueIds for the same node types in the maps below, so adding a row
        // means changing both.
        advancedSettingsLabels.add(cp.getLabel("GRAPH_MAX_EXPECTED")); //$NON-NLS-1$
        advancedSettingsLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.controls.applyMetadataRules.clabel")); //$NON-NLS-1$
        advancedSettingsLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.labels.maxCompletedProcs.text")); //$NON-NLS-1$
        advancedSettingsLabels.add(cp.getLabel("CONN_TIMEOUT")); //$NON-NLS-1$
        advancedSettingsLabels.add(cp.getLabel("tracing")); //$NON-NLS-1$
    }

    private static final ArrayList
    ceOS390AdvancedSettingsLabels = new ArrayList();
    static {

        // Same as advancedSettingsLabels without the CONN_TIMEOUT row, giving four entries against
        // five; it is used for SELECT, CE_UNIX and CE_OS390.
        ceOS390AdvancedSettingsLabels.add(cp.getLabel("GRAPH_MAX_EXPECTED")); //$NON-NLS-1$
        ceOS390AdvancedSettingsLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.controls.applyMetadataRules.clabel")); //$NON-NLS-1$
        ceOS390AdvancedSettingsLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.labels.maxCompletedProcs.text")); //$NON-NLS-1$
        ceOS390AdvancedSettingsLabels.add(cp.getLabel("tracing")); //$NON-NLS-1$
    }
    
    /**
     * Keyed by the string getNodeType returns. For a type with no entry, the getters return null
     * and helpId stays null.
     */
    protected static final Map valueIdMap = new HashMap();
    protected static final Map valueLabelMap = new HashMap();
    protected static final Map helpIdsMap = new HashMap();
    
    static {
      // SELECT, CE_UNIX and CE_OS390 share the four-row lists; every other listed type uses the
      // five-row lists.
      valueIdMap.put("CD", SCCWebClientPropertiesUtil.cdAdvancedSettingsValueIds);
      valueIdMap.put("CD_OS400", SCCWebClientPropertiesUtil.cdAdvancedSettingsValueIds);
      valueIdMap.put("SELECT", SCCWebClientPropertiesUtil.ceOS390AdvancedSettingsValueIds);
      valueIdMap.put("CE_UNIX", SCCWebClientPropertiesUtil.ceOS390AdvancedSettingsValueIds);
      valueIdMap.put("CE_OS390", SCCWebClientPropertiesUtil.ceOS390AdvancedSettingsValueIds); 
      valueIdMap.put("GIS", SCCWebClientPropertiesUtil.cdAdvancedSettingsValueIds);
      valueIdMap.put("FTP", SCCWebClientPropertiesUtil.cdAdvancedSettingsValueIds);
      valueIdMap.put("FTP_XFERLOG", SCCWebClientPropertiesUtil.cdAdvancedSettingsValueIds);

      valueLabelMap.put("CD", advancedSettingsLabels);
      valueLabelMap.put("CD_OS400", advancedSettingsLabels);
      valueLabelMap.put("SELECT", ceOS390AdvancedSettingsLabels);
      valueLabelMap.put("CE_UNIX", ceOS390AdvancedSettingsLabels);
      valueLabelMap.put("CE_OS390", ceOS390AdvancedSettingsLabels); 
      valueLabelMap.put("GIS", advancedSettingsLabels);
      valueLabelMap.put("FTP", advancedSettingsLabels);
      valueLabelMap.put("FTP_XFERLOG", advancedSettingsLabels);

      helpIdsMap.put("CD", "serverproperties_cdAdvancedSettings");
      helpIdsMap.put("CD_OS400", "serverproperties_cdAdvancedSettings");
      helpIdsMap.put("SELECT", "serverproperties_cdAdvancedSettings");
      helpIdsMap.put("CE_UNIX", "serverproperties_cdAdvancedSettings");
      helpIdsMap.put("CE_OS390", "serverproperties_cdAdvancedSettings");
      // GIS is the only type here with its own help id; all the others share the CD one.
      helpIdsMap.put("GIS", "serverproperties_gisAdvancedSettings");
      helpIdsMap.put("FTP", "serverproperties_cdAdvancedSettings");
      helpIdsMap.put("FTP_XFERLOG", "serverproperties_cdAdvancedSettings");
    }
    
    // Constructor
    public ServerAdvancedSettingsTable(
            String sectionStyleName, 
            String valueStyleName, 
            String tableSectionName, 
            CCWNode node) {
        super(sectionStyleName, valueStyleName);

        // Example: a CE_UNIX node gets help id serverproperties_cdAdvancedSettings, the four-row
        // label list and ceOS390AdvancedSettingsValueIds.
        String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
        this.helpId = (String)helpIdsMap.get(nodeType);
        
        HashMap map = node.getAttributes();

        // Left empty, so no row in this section gets a scroll-bar entry.
        Map scrollBarValues = new HashMap();
        
        // Set LabelTable visuals
        this.setTableSection(tableSectionName, node);

        // Add values
        this.createLabelValueTable(
                map, this.getValueLables(node), this.getValueIds(node), scrollBarValues);
    }
    
    /**
     * Returns the shared static list held in valueIdMap, not a copy, so changing it affects every
     * table built afterwards.
     */
    public static ArrayList getValueIds(CCWNode node) {
      String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
      return ((ArrayList)valueIdMap.get(nodeType));
    }

    /**
     * Label counterpart of getValueIds, with the same null result for unmapped types.
     */
    public static ArrayList getValueLables(CCWNode node) {
      String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
      return ((ArrayList)valueLabelMap.get(nodeType));
    }
    
}
