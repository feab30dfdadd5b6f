/*
 * Builds the license section of a server properties view, choosing its rows by node type. The
 * constructor looks up the value-id list, label list and help id for the node's type in three
 * static maps, makes the license-key row a 7-line text area, and appends rows through the
 * overridden createLabelValueTable. That method sends GIS nodes to a layout with nested extension
 * and component-license tables, and other nodes to one row per label, where the product row also
 * carries a button. Two listener factories open dialogs over this table: one holds a
 * ServerLicenseManagementDetailsTable for the same node, the other shows the node's "rawkey" text.
 * The node type must be one of the eight keys registered in the static block, because other types
 * get no label or value-id list.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServerLicenseTable extends SCCWebPropertiesTable {
    /**
     * These four labels are resolved once at class load; OPEN_PAREN and CLOSE_PAREN wrap the
     * component-license count in the GIS heading, and CLOSE_PAREN also appends the COLON label.
     */
    private static final String VIEW_LICENSE_KEY = cp.getLabel("serverproperties.gislicense.controls.rawkey.blabel");
    private static final String RAW_KEY = cp.getLabel("rawKey");
    private static final String OPEN_PAREN = cp.getLabel("openParam");
    private static final String CLOSE_PAREN = cp.getLabel("closeParam")+cp.getLabel("COLON");
    
    
    /**
     * Keyed by the string from SCCWebClientPropertiesUtil.getNodeType. Every type except GIS
     * shares the same entries in all three maps. The maps are static and filled in the static
     * block, so every instance reads the same lists.
     */
    protected final static Map valueIdMap = new HashMap();
    protected final static Map valueLabelMap = new HashMap();
    protected final static Map helpIdsMap = new HashMap();

    /**
     * Six labels used for every non-GIS type; the row loops index labels and value ids with the
     * same i, so the matching value-id list must keep the same order and have at least as many
     * entries.
     */
    private final static ArrayList licenseLabels = new ArrayList();
	/**
	 * The GIS branch chooses its special layouts by value id ("sciext", "licenses"), not by label,
	 * so these labels only provide the row text.
	 */
	private static final ArrayList gisLicenseLabels;
	/**
	 * Header columns of the SCI extension table, whose cells are filled from each extension's
	 * "name" and "value" attributes.
	 */
	private static final ArrayList gisExtLabels;
	/**
	 * Attribute names for the component-license columns, index for index with
	 * gisCompLicenseLabels; entry 0 is never read from the license, because column 0 gets a
	 * computed row number.
	 */
	private static final ArrayList gisCompLicenseIds;
	private static final ArrayList gisCompLicenseLabels;

    /**
     * Held for the GIS branch and the dialog listeners; it is assigned before
     * createLabelValueTable is called, which the GIS branch relies on.
     */
    private CCWNode node;

	static {
		licenseLabels.add(cp.getLabel("serverproperties.license.labels.custname.text"));
		licenseLabels.add(cp.getLabel("serverproperties.license.labels.product.text"));
		licenseLabels.add(cp.getLabel("serverproperties.license.labels.opsys.text"));
		licenseLabels.add(cp.getLabel("serverproperties.license.labels.expdate.text"));
		licenseLabels.add(cp.getLabel("serverproperties.license.labels.licensekey.text"));
		licenseLabels.add(cp.getLabel("serverproperties.license.labels.lastread.text"));

		gisLicenseLabels = new ArrayList();
		gisLicenseLabels.add(cp.getLabel("serverproperties.license.labels.expdate.text"));
		gisLicenseLabels.add(cp.getLabel("serverproperties.license.labels.lastread.text"));
		gisLicenseLabels.add(cp.getLabel("serverproperties.gislicense.labels.sciext.text"));
		gisLicenseLabels.add(cp.getLabel("serverproperties.gislicense.controls.licenseLabel.text"));

		gisExtLabels = new ArrayList();
		gisExtLabels.add(cp.getLabel("table.gisProtocolTable.columnHeading.id"));
		gisExtLabels.add(cp.getLabel("table.licenseext.columnHeading.value"));

		gisCompLicenseIds = new ArrayList();
		gisCompLicenseIds.add("rowNum");
		gisCompLicenseIds.add("productVersion");
		gisCompLicenseIds.add("component");
		gisCompLicenseIds.add("productId");
		gisCompLicenseIds.add("IP");
		gisCompLicenseIds.add("startDate");
		gisCompLicenseIds.add("endDate");
		gisCompLicenseIds.add("ver");

		gisCompLicenseLabels = new ArrayList();
		gisCompLicenseLabels.add(cp.getLabel("table.gislicenses.columnHeading.rowNum"));
		gisCompLicenseLabels.add(cp.getLabel("table.gislicenses.columnHeading.productVersion"));
		gisCompLicenseLabels.add(cp.getLabel("table.gislicenses.columnHeading.component"));
		gisCompLicenseLabels.add(cp.getLabel("table.gislicenses.columnHeading.productId"));
		gisCompLicenseLabels.add(cp.getLabel("table.gislicenses.columnHeading.IP"));
		gisCompLicenseLabels.add(cp.getLabel("table.gislicenses.columnHeading.startDate"));
		gisCompLicenseLabels.add(cp.getLabel("table.gislicenses.columnHeading.endDate"));
		gisCompLicenseLabels.add(cp.getLabel("table.gislicenses.columnHeading.ver"));

        valueIdMap.put("CD", SCCWebClientPropertiesUtil.cdServerLicenseValueIds);
        valueIdMap.put("CD_OS400", SCCWebClientPropertiesUtil.cdServerLicenseValueIds);
        valueIdMap.put("SELECT", SCCWebClientPropertiesUtil.cdServerLicenseValueIds);
        valueIdMap.put("CE_UNIX", SCCWebClientPropertiesUtil.cdServerLicenseValueIds);
        valueIdMap.put("CE_OS390", SCCWebClientPropertiesUtil.cdServerLicenseValueIds);
        valueIdMap.put("GIS", SCCWebClientPropertiesUtil.gisServerLicenseValueIds);
        valueIdMap.put("FTP", SCCWebClientPropertiesUtil.cdServerLicenseValueIds);
        valueIdMap.put("FTP_XFERLOG", SCCWebClientPropertiesUtil.cdServerLicenseValueIds);
        
        valueLabelMap.put("CD", licenseLabels);
        valueLabelMap.put("CD_OS400", licenseLabels);
        valueLabelMap.put("SELECT", licenseLabels);
        valueLabelMap.put("CE_UNIX", licenseLabels);
        valueLabelMap.put("CE_OS390", licenseLabels);
        valueLabelMap.put("GIS", gisLicenseLabels);
        valueLabelMap.put("FTP", licenseLabels);
        valueLabelMap.put("FTP_XFERLOG", licenseLabels);

        helpIdsMap.put("CD", "serverproperties_license");
        helpIdsMap.put("CD_OS400", "serverproperties_license");
        helpIdsMap.put("SELECT", "serverproperties_license");
        helpIdsMap.put("CE_UNIX", "serverproperties_license");
        helpIdsMap.put("CE_OS390", "serverproperties_license");
        helpIdsMap.put("GIS", "serverproperties_gislicense");
        helpIdsMap.put("FTP", "serverproperties_license");
        helpIdsMap.put("FTP_XFERLOG", "serverproperties_license");
	}

    public ServerLicenseTable(String sectionStyleName, String valueStyleName, String tableSectionName, CCWNode node) {
        super(sectionStyleName, valueStyleName);
        HashMap map = node.getAttributes();
        this.node = node;
        String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
        // A type missing from helpIdsMap leaves helpId null.
        helpId = (String)helpIdsMap.get(nodeType);
        Map scrollBarValues = new HashMap();
        // Keyed by label text, not value id, because the row loops look up useScrollBarMap with
        // labels.get(i); "7" is parsed into the visible line count of a TextArea.
        scrollBarValues.put(cp.getLabel("serverproperties.license.labels.licensekey.text"), "7");
        setTableSection(tableSectionName, node);
        // Each row is placed at getRowCount(), so the label and value rows follow whatever the
        // table already holds.
        createLabelValueTable(map, getValueLables(node), getValueIds(node), scrollBarValues);
    }

    /**
     * Returns the shared static list for the node's type, or null for a type not in valueIdMap.
     */
    public static ArrayList getValueIds(CCWNode node) {
        String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
        return (ArrayList) valueIdMap.get(nodeType);
    }

    /**
     * Returns the shared static list for the node's type, or null for a type not in valueLabelMap.
     */
    public static ArrayList getValueLables(CCWNode node) {
        String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
        return (ArrayList) valueLabelMap.get(nodeType);
    }
 
    @Override
    protected void createLabelValueTable(Map valueMap, ArrayList labels, ArrayList valueKeys, Map useScrollBarMap) {
        // Uses the stored node rather than a parameter; the value map passed in is the same node's
        // attribute map from the constructor.
        String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
        if (nodeType.equals("GIS")) {
        	gisCreateLabelValueTable(valueMap, labels, valueKeys, useScrollBarMap);
        } else {
        	nonGisCreateLabelValueTable(valueMap, labels, valueKeys, useScrollBarMap);
        }
	}

    /**
     * The loop runs once per label, and label i is paired with value id i; each pair appends one
     * row with the label in column 0 and a widget in column 1.
     */
    protected void nonGisCreateLabelValueTable(Map valueMap, ArrayList labels, ArrayList valueKeys, Map useScrollBarMap) {
        for (int i = 0; i < labels.size(); i++ ){
            int row = getRowCount();
            String value = (String)valueMap.get(valueKeys.get(i));
            
            // The product row places three widgets side by side: a 35-character box, the
            // license-management text and the details button.
            if (valueKeys.get(i).equals("product")) { 
                //need to populate additional value regarding if push is supported and last successful push
                setWidget(row, 0, new Label((String)labels.get(i)));
                TextBox valueWidget = new TextBox();
                valueWidget.setVisibleLength(35);
                // A null or empty value both show as empty text.
                valueWidget.setText((value != null && value.length() > 0) ? value : "");
                valueWidget.setStyleName(valueStyleName);
                
                String licensePushValue = (String) valueMap.get("licenseMgmtSupportedText");
                boolean valueExists = licensePushValue != null && licensePushValue.length() > 0;
                // The text is padded with two spaces before it and four after to set it apart from
                // the box and the button; a missing or empty value gives an empty label.
                Label licensePushWidget = new Label(valueExists ? "  " + licensePushValue + "    " : "");
                
                // opens the license management details dialog
                Button button = new Button(cp.getLabel("serverproperties.license.controls.licensedetail.blabel"));
                button.addClickListener(getLicenseManagementDetailsClickListener());
                button.setStyleName(valueStyleName); 

                String licensePushSupported = (String) valueMap.get("licenseMgmtSupported");
                // The button is disabled only when the attribute is missing or exactly "false";
                // any other string, such as "true", leaves it enabled.
                if(licensePushSupported == null || licensePushSupported.equals("false")) {
                    button.setEnabled(false);
                }
                
                HorizontalPanel panel = new HorizontalPanel();
                panel.add(valueWidget);
                panel.add(licensePushWidget);
                panel.add(button);
                
                setWidget(row, 1, panel);
            } else {
                setWidget(row, 0, new Label((String)labels.get(i)));
    
                TextBoxBase valueWidget = null;
                // A label with an entry in the scroll-bar map gets a multi-line TextArea of that
                // many lines; any other label gets a 50-character TextBox.
                Object useScrollBar = useScrollBarMap.get(labels.get(i));
                if (useScrollBar != null) {
                    valueWidget = new TextArea();
                    ((TextArea)valueWidget).setVisibleLines(Integer.parseInt((String)useScrollBar));
                }
                else {
                    valueWidget = new TextBox();
                    ((TextBox)valueWidget).setVisibleLength(50);
                }
                valueWidget.setWidth("95%");
                valueWidget.setText((value != null && value.length() > 0) ? value : "");
                valueWidget.setStyleName(valueStyleName);
                // Cancelling every key-down stops typed keys from changing the displayed value.
                valueWidget.addKeyboardListener(new KeyboardListener() {
                     public void onKeyDown(Widget sender, char keyCode, int modifiers) {
                         ((TextBoxBase)sender).cancelKey();
                     }
                     public void onKeyPress(Widget sender, char keyCode, int modifiers) {
                     }
                     public void onKeyUp(Widget sender, char keyCode, int modifiers) {
                     }
                });
                getFlexCellFormatter().setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
                setWidget(row, 1, valueWidget);
            }
        }
    }

	
    /**
     * Rows are appended by value id. An "sciext" or "licenses" id takes two rows: one with the
     * label, then one whose single cell spans both columns and holds a nested table. Any other id
     * takes one label/value row, as in the non-GIS branch.
     */
    protected void gisCreateLabelValueTable(Map valueMap, ArrayList labels, ArrayList valueKeys, Map useScrollBarMap) {
        SCCWebClientPropertiesUtil.getNodeType(node);
        for (int i = 0; i < labels.size(); i++ ){
            int row = getRowCount();
            if (valueKeys.get(i).equals("sciext")) {
                FlexTable sciExtTable = new FlexTable();
                sciExtTable.setBorderWidth(1);
                // The header takes row 0, so extension data starts at row 1 (entry j goes to row j
                // + 1).
                sciExtTable = setupTableHeader(sciExtTable, gisExtLabels, sectionStyleName);
                // Extensions are read from the node's attributes; a missing list leaves just the
                // header row.
                ArrayList sciExtensions = (ArrayList)node.getAttributes().get("sciext");
                if (sciExtensions != null) {
                    for (int j = 0; j < sciExtensions.size(); j++) {
                        // Each element must be a CCWObject, or the cast fails.
                        CCWObject extension = (CCWObject)sciExtensions.get(j);
                        sciExtTable.setText(j + 1, 0, extension.getAttribute("name"));
                        sciExtTable.setText(j + 1, 1, extension.getAttribute("value"));
                    }
                }

                Button licenseKeyButton = new Button(VIEW_LICENSE_KEY);
                licenseKeyButton.addClickListener(getGisLicenseClickListener());
                licenseKeyButton.setStyleName(valueStyleName); 

                HorizontalPanel panel = new HorizontalPanel();
                ScrollPanel scrollPanel = new ScrollPanel();
                scrollPanel.setAlwaysShowScrollBars(true);
                scrollPanel.add(sciExtTable);
            	panel.add(scrollPanel);

                // Example: with getRowCount() at 4, the label and button go in row 4, row becomes
                // 5, and the scrolling extension table fills row 5 across both columns; the next
                // loop pass starts at row 6.
                setWidget(row, 1, licenseKeyButton);
            	setText(row++, 0, (String)labels.get(i));
            	getFlexCellFormatter().setColSpan(row, 0, 2);
                setWidget(row, 0, panel);
            } else if (valueKeys.get(i).equals("licenses")) {
                FlexTable compLicenseTable = new FlexTable();
                compLicenseTable.setBorderWidth(1);
                compLicenseTable = setupTableHeader(compLicenseTable, gisCompLicenseLabels, sectionStyleName);
                ArrayList compLicenses = (ArrayList)node.getAttributes().get("licenses");
                // Stays 0 when the node has no "licenses" list, so the heading then shows a count
                // of 0.
                int numCompLicenses = 0;
                if (compLicenses != null) {
                	numCompLicenses = compLicenses.size();
                    for (int j = 0; j < compLicenses.size(); j++) {
                        CCWObject license = (CCWObject)compLicenses.get(j);
                        for (int k = 0; k < gisCompLicenseIds.size(); k++) {
                        	// Column 0 shows a 1-based row number, not an attribute; for example
                        	// the third license (j = 2) shows "3".
                        	if (k == 0) {
                                compLicenseTable.setText(j + 1, k, String.valueOf(j + 1));
                        	} else {
                        		// Columns 1 to 7 take the license attribute named at the same
                        		// index in gisCompLicenseIds.
                        		compLicenseTable.setText(j + 1, k, license.getAttribute((String)gisCompLicenseIds.get(k)));
                        	}
                        }
                    }
                }
                Button licenseKeyButton = new Button(VIEW_LICENSE_KEY);
                licenseKeyButton.addClickListener(getGisLicenseClickListener());
                licenseKeyButton.setStyleName(valueStyleName); 

                HorizontalPanel panel = new HorizontalPanel();
                ScrollPanel scrollPanel = new ScrollPanel();
                // A fixed 150px height makes long license lists scroll inside the panel; the
                // extension panel has no fixed height.
                scrollPanel.setHeight("150px");
                scrollPanel.setAlwaysShowScrollBars(true);
                scrollPanel.add(compLicenseTable);
            	
            	// The label carries the count, for example 2 licenses give the label, a space,
            	// OPEN_PAREN, "2" and CLOSE_PAREN; row is then advanced so the table goes in the
            	// row below.
            	setText(row++, 0, labels.get(i) + " " + OPEN_PAREN + numCompLicenses + CLOSE_PAREN);
            	getFlexCellFormatter().setColSpan(row, 0, 2);
                setWidget(row, 0, scrollPanel);
           } else {
               String value = (String)valueMap.get(valueKeys.get(i));
            	setText(row, 0, (String)labels.get(i));
                TextBoxBase valueWidget = null;
                // As in the non-GIS branch, only labels listed in the scroll-bar map become
                // multi-line TextAreas.
                Object useScrollBar = useScrollBarMap.get(labels.get(i));
                if (useScrollBar != null) {
                    valueWidget = new TextArea();
                    ((TextArea)valueWidget).setVisibleLines(Integer.parseInt((String)useScrollBar));
                }
                else {
                    valueWidget = new TextBox();
                    ((TextBox)valueWidget).setVisibleLength(50);
                }
                valueWidget.setWidth("95%");
                valueWidget.setText((value != null && value.length() > 0) ? value : "");
                valueWidget.setStyleName(valueStyleName);
                valueWidget.addKeyboardListener(new KeyboardListener() {
                     public void onKeyDown(Widget sender, char keyCode, int modifiers) {
                         ((TextBoxBase)sender).cancelKey();
                     }
                     public void onKeyPress(Widget sender, char keyCode, int modifiers) {
                     }
                     public void onKeyUp(Widget sender, char keyCode, int modifiers) {
                     }
                });
                getFlexCellFormatter().setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
                setWidget(row, 1, valueWidget);
            }
        }
    }

    
    /**
     * Each call returns a new listener with its own dialog and licenseTable fields. Every click
     * builds a fresh dialog and details table from the current node, so the Close and Help buttons
     * of that click reach the newest one.
     */
    public ClickListener getLicenseManagementDetailsClickListener() {
        return new ClickListener() {
            DialogBox dialog = null;
            ServerLicenseManagementDetailsTable licenseTable = null;
            public void onClick(Widget sender) {
                dialog = new SCCWebDialog();
                final HorizontalPanel buttonPanel = new HorizontalPanel();
                buttonPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
                // The buttons are made before licenseTable is assigned, but their handlers read
                // the fields only when clicked, and by then onClick has set both.
                buttonPanel.add(getCloseButton());
                buttonPanel.add(getHelpButton());

                licenseTable = new ServerLicenseManagementDetailsTable("nodePropsSection", "nodePropsValueLabel", "License Details", node);
                licenseTable.setSize("400px", "200px");
                final HorizontalPanel tablePanel = new HorizontalPanel();
                tablePanel.add(licenseTable);

                final VerticalPanel panel = new VerticalPanel();
                panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
                panel.add(tablePanel);
                panel.add(buttonPanel);

                dialog.setText(cp.getLabel("licensekeydetails.title"));
                dialog.setWidget(panel);
                // The dialog opens at this table's absolute top-left corner, over the license
                // section.
                dialog.setPopupPosition(getAbsoluteLeft(), getAbsoluteTop());
                dialog.show();
            }

            private Button getCloseButton() {
                Button ok = new Button(cp.getLabel("button.close"));
                ok.addClickListener(new ClickListener () {
                    public void onClick(Widget sender) {
                        dialog.hide();
                    }
                });
                return ok;
            }

            private Button getHelpButton() {
                Button help =  new Button(cp.getLabel("button.help"));
                help.addClickListener(new ClickListener() {
                    public void onClick(Widget sender) {
                        SCCWebClientPropertiesUtil.displayHelp(licenseTable.getHelpId());
                    }
                });
                return help;
            }
        };
    }

    /**
     * Opens a dialog showing the node's "rawkey" attribute in a 500x400 text area, with a missing
     * key shown as empty text. Its Help button uses the fixed id "licensedetails", the same id
     * ServerLicenseManagementDetailsTable sets.
     */
    public ClickListener getGisLicenseClickListener() {
        return new ClickListener() {
            DialogBox dialog = null;
            public void onClick(Widget sender) {
                dialog = new SCCWebDialog();
                final HorizontalPanel buttonPanel = new HorizontalPanel();
                buttonPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
                buttonPanel.add(getCloseButton());
                buttonPanel.add(getHelpButton());

                String rawKey = node.getAttribute("rawkey");
                if (rawKey == null) {
                    rawKey = "";
                }
                TextArea textArea = new TextArea();
                textArea.addKeyboardListener(getKeyboardListenerAdapterSink());
                textArea.setSize("500px", "400px");
                textArea.setText(rawKey);
                ScrollPanel scrollPanel = new ScrollPanel();
                scrollPanel.add(textArea);
                HorizontalPanel tablePanel = new HorizontalPanel();
                tablePanel.add(scrollPanel);

                final VerticalPanel panel = new VerticalPanel();
                panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
                panel.add(tablePanel);
                panel.add(buttonPanel);

                dialog.setText(RAW_KEY);
                dialog.setWidget(panel);
                dialog.setPopupPosition(getAbsoluteLeft(), getAbsoluteTop());
                dialog.show();
            }

            private Button getCloseButton() {
                Button ok = new Button(cp.getLabel("button.close"));
                ok.addClickListener(new ClickListener () {
                    public void onClick(Widget sender) {
                        // Hides the dialog made by the latest click on this listener, because the
                        // field is read when Close is pressed.
                        dialog.hide();
                    }
                });
                return ok;
            }

            private Button getHelpButton() {
                Button help =  new Button(cp.getLabel("button.help"));
                help.addClickListener(new ClickListener() {
                    public void onClick(Widget sender) {
                        SCCWebClientPropertiesUtil.displayHelp("licensedetails");
                    }
                });
                return help;
            }
        };
    }
}
