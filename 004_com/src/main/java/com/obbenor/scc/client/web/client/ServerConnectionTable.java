/*
 * Builds the connection rows of a server properties view. Static blocks create per-type label
 * lists and a map from raw GIS node-type values to localized text. They also fill five maps keyed
 * by node-type string: keys and labels for the detail table, a second key/label pair for summary
 * lookups, and help ids. The constructor stores the node, resolves the help id and calls
 * createLabelValueTable, which this class overrides. Non-GIS nodes go to the inherited version,
 * while GIS nodes get rows built here, with key input cancelled and the node-type value replaced
 * by a localized label. The node field must be set before that call, because the override reads
 * it.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Renders the Server Connection Information section
 * 
 * The cp.getLabel method returns the localized values in the generated .properties
 */
public class ServerConnectionTable extends SCCWebPropertiesTable {
    
    /**
     * Lookups for the detail table, keyed by the string getNodeType returns; an unlisted type
     * makes the getters return null.
     */
    protected final static Map valueIdMap = new HashMap();
    protected final static Map valueLabelMap = new HashMap();
    
    /**
     * Summary lookups. They match valueIdMap and valueLabelMap for every type except GIS, which
     * uses gisConnectionSummaryValueIds and gisConnSummaryLabels instead.
     */
    protected final static Map valueSummaryIdMap = new HashMap();
    protected final static Map valueSummaryLabelMap = new HashMap();
    
    protected final static Map helpIdsMap = new HashMap();
    
    /**
     * Six CD rows, paired with cdConnectionValueIds for the CD type only.
     */
    private final static ArrayList cdConnLabels = new ArrayList();
    static {
    	cdConnLabels.add(cp.getLabel("SERVER_ADDRESS")); //$NON-NLS-1$
        cdConnLabels.add(cp.getLabel("API_PORT")); //$NON-NLS-1$
        cdConnLabels.add(cp.getLabel("sourcePort.label")); //$NON-NLS-1$
        cdConnLabels.add(cp.getLabel("serverproperties.connection.title")); //$NON-NLS-1$
        cdConnLabels.add(cp.getLabel("DO_NOT_COLLECT_STATS")); //$NON-NLS-1$
        cdConnLabels.add(cp.getLabel("USER_ID")); //$NON-NLS-1$
    }

    /**
     * Shared by SELECT and CE_OS390, both paired with cdSnmpConnectionValueIds.
     */
    private final static ArrayList snmpConnLabels = new ArrayList();
    static {
    	snmpConnLabels.add(cp.getLabel("SERVER_ADDRESS")); //$NON-NLS-1$
    	snmpConnLabels.add(cp.getLabel("listenerHostName.label"));
        snmpConnLabels.add(cp.getLabel("SNMP_LISTENER_PORT_NUM")); //$NON-NLS-1$
    }

    /**
     * Used only for CD_OS400, paired with cdOS400ConnectionValueIds.
     */
    private final static ArrayList cdOS400ConnLabels = new ArrayList();
    static {
    	cdOS400ConnLabels.add(cp.getLabel("OS400_HOSTNAME")); //$NON-NLS-1$
    	cdOS400ConnLabels.add(cp.getLabel("LIBRARY_NAME")); //$NON-NLS-1$
    	cdOS400ConnLabels.add(cp.getLabel("USER_ID")); //$NON-NLS-1$
    }
    
    private final static ArrayList ceUNIXConnLabels = new ArrayList();
    static {
    	ceUNIXConnLabels.add(cp.getLabel("SERVER_ADDRESS")); //$NON-NLS-1$
    	ceUNIXConnLabels.add(cp.getLabel("API_PORT")); //$NON-NLS-1$
        ceUNIXConnLabels.add(cp.getLabel("sourcePort.label")); //$NON-NLS-1$
    	ceUNIXConnLabels.add(cp.getLabel("accountList.label")); //$NON-NLS-1$
    	ceUNIXConnLabels.add(cp.getLabel("USER_ID")); //$NON-NLS-1$
    }
    
    private final static ArrayList gisConnLabels = new ArrayList();
    static {
    	gisConnLabels.add(cp.getLabel("gisNodeType.label")); //$NON-NLS-1$
    	gisConnLabels.add(cp.getLabel("SERVER_ADDRESS")); //$NON-NLS-1$
    	gisConnLabels.add(cp.getLabel("wsPort.label")); //$NON-NLS-1$
    	gisConnLabels.add(cp.getLabel("serverproperties.gisConnection.labels.dashboardport.text")); //$NON-NLS-1$
    	gisConnLabels.add(cp.getLabel("serverproperties.gisConnection.labels.protocol.text")); //$NON-NLS-1$
        gisConnLabels.add(cp.getLabel("USER_ID")); //$NON-NLS-1$
    }
    
    /**
     * Holds the same six entries as gisConnLabels but is a separate list reached only through
     * valueSummaryLabelMap. Editing it changes the GIS summary labels without touching the detail
     * rows.
     */
    private final static ArrayList gisConnSummaryLabels = new ArrayList();
    static {
    	gisConnSummaryLabels.add(cp.getLabel("gisNodeType.label")); //$NON-NLS-1$
    	gisConnSummaryLabels.add(cp.getLabel("SERVER_ADDRESS")); //$NON-NLS-1$
    	gisConnSummaryLabels.add(cp.getLabel("wsPort.label")); //$NON-NLS-1$
    	gisConnSummaryLabels.add(cp.getLabel("serverproperties.gisConnection.labels.dashboardport.text")); //$NON-NLS-1$
    	gisConnSummaryLabels.add(cp.getLabel("serverproperties.gisConnection.labels.protocol.text")); //$NON-NLS-1$
        gisConnSummaryLabels.add(cp.getLabel("USER_ID")); //$NON-NLS-1$
    }
    
    /**
     * Localized text for the GIS node-type value. Only the keys "single" and "notsingle" exist,
     * and the GIS branch below always picks one of the two, whatever the raw value.
     */
    private final static Map gisNodeTypeLabels = new HashMap();
    static {
    	gisNodeTypeLabels.put("single", cp.getLabel("gisNodeType.single.label")); //$NON-NLS-1$
    	gisNodeTypeLabels.put("notsingle", cp.getLabel("gisNodeType.notsingle.label")); //$NON-NLS-1$
    }
    
    private final static ArrayList ftpConnLabels = new ArrayList();
    static {
      ftpConnLabels.add(cp.getLabel("SERVER_ADDRESS")); //$NON-NLS-1$
      ftpConnLabels.add(cp.getLabel("API_PORT")); //$NON-NLS-1$
      ftpConnLabels.add(cp.getLabel("sourcePort.label")); //$NON-NLS-1$
      ftpConnLabels.add(cp.getLabel("listenerHostName.label")); //$NON-NLS-1$
      ftpConnLabels.add(cp.getLabel("SNMP_LISTENER_PORT_NUM")); //$NON-NLS-1$
    }
    
    /**
     * FTP_XFERLOG repeats the three address and port rows, then adds log file name, agent address
     * and agent port rows.
     */
    private final static ArrayList ftpXferlogConnLabels = new ArrayList();
    static {
      ftpXferlogConnLabels.add(cp.getLabel("SERVER_ADDRESS")); //$NON-NLS-1$
      ftpXferlogConnLabels.add(cp.getLabel("API_PORT")); //$NON-NLS-1$
      ftpXferlogConnLabels.add(cp.getLabel("sourcePort.label")); //$NON-NLS-1$
      ftpXferlogConnLabels.add(cp.getLabel("logFilename"));
      ftpXferlogConnLabels.add(cp.getLabel("agentAddr"));
      ftpXferlogConnLabels.add(cp.getLabel("agentPort"));
    }
    
    /**
     * Read by the createLabelValueTable override to choose the GIS branch, so it has to be set
     * before that method runs.
     */
    private CCWNode node;
    
    static {
      // SELECT and CE_OS390 both point to cdSnmpConnectionValueIds; each other type has its own
      // key list.
      valueIdMap.put("CD", SCCWebClientPropertiesUtil.cdConnectionValueIds);
      valueIdMap.put("CD_OS400", SCCWebClientPropertiesUtil.cdOS400ConnectionValueIds);
      valueIdMap.put("SELECT", SCCWebClientPropertiesUtil.cdSnmpConnectionValueIds);
      valueIdMap.put("CE_UNIX", SCCWebClientPropertiesUtil.ceUNIXConnectionValueIds);
      valueIdMap.put("CE_OS390", SCCWebClientPropertiesUtil.cdSnmpConnectionValueIds); 
      valueIdMap.put("GIS", SCCWebClientPropertiesUtil.gisConnectionValueIds);
      valueIdMap.put("FTP", SCCWebClientPropertiesUtil.ftpConnectionValueIds);     
      valueIdMap.put("FTP_XFERLOG", SCCWebClientPropertiesUtil.ftpXferlogConnectionValueIds);     


      valueLabelMap.put("CD", cdConnLabels);
      valueLabelMap.put("CD_OS400", cdOS400ConnLabels);
      valueLabelMap.put("SELECT", snmpConnLabels);
      valueLabelMap.put("CE_UNIX", ceUNIXConnLabels);
      valueLabelMap.put("CE_OS390", snmpConnLabels); 
      valueLabelMap.put("GIS", gisConnLabels);
      valueLabelMap.put("FTP", ftpConnLabels);
      valueLabelMap.put("FTP_XFERLOG", ftpXferlogConnLabels);

      valueSummaryIdMap.put("CD", SCCWebClientPropertiesUtil.cdConnectionValueIds);
      valueSummaryIdMap.put("CD_OS400", SCCWebClientPropertiesUtil.cdOS400ConnectionValueIds);
      valueSummaryIdMap.put("SELECT", SCCWebClientPropertiesUtil.cdSnmpConnectionValueIds);
      valueSummaryIdMap.put("CE_UNIX", SCCWebClientPropertiesUtil.ceUNIXConnectionValueIds);
      valueSummaryIdMap.put("CE_OS390", SCCWebClientPropertiesUtil.cdSnmpConnectionValueIds); 
      valueSummaryIdMap.put("GIS", SCCWebClientPropertiesUtil.gisConnectionSummaryValueIds);
      valueSummaryIdMap.put("FTP", SCCWebClientPropertiesUtil.ftpConnectionValueIds);
      valueSummaryIdMap.put("FTP_XFERLOG", SCCWebClientPropertiesUtil.ftpXferlogConnectionValueIds);
      
      valueSummaryLabelMap.put("CD", cdConnLabels);
      valueSummaryLabelMap.put("CD_OS400", cdOS400ConnLabels);
      valueSummaryLabelMap.put("SELECT", snmpConnLabels);
      valueSummaryLabelMap.put("CE_UNIX", ceUNIXConnLabels);
      valueSummaryLabelMap.put("CE_OS390", snmpConnLabels); 
      valueSummaryLabelMap.put("GIS", gisConnSummaryLabels);
      valueSummaryLabelMap.put("FTP", ftpConnLabels);
      valueSummaryLabelMap.put("FTP_XFERLOG", ftpXferlogConnLabels);

      // GIS has its own help id; every other type uses serverproperties_connection.
      helpIdsMap.put("CD", "serverproperties_connection");
      helpIdsMap.put("CD_OS400", "serverproperties_connection");
      helpIdsMap.put("SELECT", "serverproperties_connection");
      helpIdsMap.put("CE_UNIX", "serverproperties_connection");
      helpIdsMap.put("CE_OS390", "serverproperties_connection");
      helpIdsMap.put("GIS", "serverproperties_gisConnection");
      helpIdsMap.put("FTP", "serverproperties_connection");
      helpIdsMap.put("FTP_XFERLOG", "serverproperties_connection");
    }
    
    // Constructor
    public ServerConnectionTable(
            String sectionStyleName, 
            String valueStyleName, 
            String tableSectionName, 
            CCWNode node) {
        super(sectionStyleName, valueStyleName);
        // Must come before the createLabelValueTable call below, because the override reads
        // this.node to decide which path to take.
        this.node = node;
        
        String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
        this.helpId = (String)helpIdsMap.get(nodeType);
          
        HashMap map = node.getAttributes();

        // Empty, so for GIS nodes built by this constructor no row takes the TextArea path, and
        // every value goes in a 50-character TextBox.
        Map scrollBarValues = new HashMap();

        // Set LabelTable visuals
        this.setTableSection(tableSectionName, node);

        // Add values
        this.createLabelValueTable(
                map, this.getValueLables(node), this.getValueIds(node), scrollBarValues);
        // The section name is also applied as the table's title, after the rows exist.
        this.setTitle(tableSectionName);
    }
    
    public static ArrayList getValueIds(CCWNode node) {
      String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
      return ((ArrayList)valueIdMap.get(nodeType));
    }

    public static ArrayList getValueLables(CCWNode node) {
      String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
      return ((ArrayList)valueLabelMap.get(nodeType));
    }
    
    /**
     * Summary counterpart of getValueIds; its result differs only for GIS.
     */
    public static ArrayList getSummaryValueIds(CCWNode node) {
      String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
      return ((ArrayList)valueSummaryIdMap.get(nodeType));
    }

    /**
     * Summary counterpart of getValueLables; for GIS it returns gisConnSummaryLabels.
     */
    public static ArrayList getSummaryValueLables(CCWNode node) {
      String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
      return ((ArrayList)valueSummaryLabelMap.get(nodeType));
    }
       
    /**
     * Non-GIS types delegate unchanged. For GIS, each label index i becomes one appended row, with
     * the label in column 0 and valueMap.get(valueKeys.get(i)) in column 1. valueKeys therefore
     * needs at least as many entries as labels, or get(i) throws.
     */
    protected void createLabelValueTable(
            Map valueMap,
            ArrayList labels,
            ArrayList valueKeys,
            Map useScrollBarMap)
    {
    	String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
    	if(!nodeType.equals("GIS"))
    	{
    		super.createLabelValueTable(valueMap, labels, valueKeys, useScrollBarMap);
    	}
    	else
    	{
	      Widget widget;
	      String value;
	      for (int i = 0; i < labels.size(); i++)
	      {
	        // Reading the row count on each pass appends every row after any rows already in the
	        // table.
	        int row = this.getRowCount();
	
	        value = (String)valueMap.get(valueKeys.get(i));
	        Label label = null;
	        label = new Label((String)labels.get(i));
	        this.setWidget(row, 0, label);       
	
	        widget = null;
	        // Keyed by the label text, not the attribute key. A present value must be a numeric
	        // string, since Integer.parseInt throws otherwise.
	        Object useScrollBar = useScrollBarMap.get((String)labels.get(i));
	        if (useScrollBar != null) {
	            widget = new TextArea();
	            ((TextArea)widget).setVisibleLines(Integer.parseInt((String)useScrollBar));
	        } else {
	            // Default single-line box, 50 characters wide.
	            widget = new TextBox();
	            ((TextBox)widget).setVisibleLength(50);
	        }
	      
	          // The GIS node type is shown by its localized label
	          String labelKey = (String)valueKeys.get(i);
		  // Example: a raw value of "single" or null shows the "single" label, and any other
		  // value, such as "cluster", shows the "notsingle" label. So this row never reaches the
		  // empty-value check with null.
		  if(labelKey != null && labelKey.equals("gisNodeType"))
		  {
		  	if(value != null && !value.equals("single"))
		  	{
		  		value = (String)gisNodeTypeLabels.get("notsingle");
		  	}
		  	else
		  	{
		  		value = (String)gisNodeTypeLabels.get("single");
		  	}
		  }
	            ((TextBoxBase)widget).setWidth("95%");
	            // Null or empty values become an empty box instead of passing null to setText.
	            if (value == null || value.length() <= 0) {
	                value = "";
	            }
	            ((TextBoxBase)widget).setText(value);
	            ((TextBoxBase)widget).setStyleName(this.valueStyleName);
	            // Read-only: swallow key input
	    		((TextBoxBase)widget).addKeyboardListener(new KeyboardListener() {
	    			// Cancelling on key-down stops typing, so the box acts as read-only; key-press
	    			// and key-up do nothing.
	    			@Override
	    			public void onKeyDown(Widget sender, char keyCode, int modifiers)
	    			{
	    				((TextBoxBase)sender).cancelKey();
	    			}
	    			@Override
	    			public void onKeyPress(Widget sender, char keyCode, int modifiers) {}
	    			@Override
	    			public void onKeyUp(Widget sender, char keyCode, int modifiers) {}   
	    		});
	            // Left-aligns the value cell of the row just added.
	            this.getFlexCellFormatter().setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
	            this.setWidget(row, 1, widget);
	      }
    	}
    }

}
