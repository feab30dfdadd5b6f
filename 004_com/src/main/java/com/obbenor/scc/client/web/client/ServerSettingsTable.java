package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Table displaying the settings of an SCC server node.
 */
public class ServerSettingsTable extends SCCWebPropertiesTable {

	// This map holds the properties fields per type of server
	protected static final Map valueIdMap = new HashMap();
	
	// This map holds the labels to be displayed for each property field per type of server
	protected static final Map valueLabelMap = new HashMap();
	
	// In each ArrayList, the order of the labels correspond with their respective value IDs
	// in the other ArrayList stored in 'valueIdMap'.
	
	
	private static final ArrayList settingsLabels = new ArrayList();
	static {
		// The order here must match SCCWebClientPropertiesUtil.cdSettingsValueIds index by index.
		// The table pairs label i with value ID i, so a reordered or missing entry shows a value
		// under the wrong label.
		settingsLabels.add(cp.getLabel("pollingRate.label"));
		settingsLabels.add(cp.getLabel("timeZone.label"));
		settingsLabels.add(cp.getLabel("ignoreServerProvidedTZ.label"));
		settingsLabels.add(cp.getLabel("licenseExpiryWarning.label"));
		settingsLabels.add(cp.getLabel("serverproperties.cdSettings.controls._advancedSettingsButton.blabel"));
	}
	/**
	 * Summary lists also pair by index with the matching summary ID lists in
	 * SCCWebClientPropertiesUtil. For example, this list has 9 labels, so
	 * cdSettingsSummaryValueIds needs 9 IDs in the same order.
	 */
	private static final ArrayList settingsSummaryLabels;
	static {
		settingsSummaryLabels = new ArrayList();
		settingsSummaryLabels.add(cp.getLabel("pollingRate.label"));
		settingsSummaryLabels.add(cp.getLabel("timeZone.label"));
		settingsSummaryLabels.add(cp.getLabel("ignoreServerProvidedTZ.label"));
		settingsSummaryLabels.add(cp.getLabel("licenseExpiryWarning.label"));
		settingsSummaryLabels.add(cp.getLabel("GRAPH_MAX_EXPECTED"));
		settingsSummaryLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.controls.applyMetadataRules.clabel"));
		settingsSummaryLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.labels.maxCompletedProcs.text"));
		settingsSummaryLabels.add(cp.getLabel("CONN_TIMEOUT"));
		settingsSummaryLabels.add(cp.getLabel("tracing"));
	}
	
	private static final ArrayList ceOS390SettingsLabels = new ArrayList();
	static {
		ceOS390SettingsLabels.add(cp.getLabel("heartbeatExpiredSec.label"));
		ceOS390SettingsLabels.add(cp.getLabel("timeZone.label"));
		ceOS390SettingsLabels.add(cp.getLabel("licenseExpiryWarning.label"));
		ceOS390SettingsLabels.add(cp.getLabel("serverproperties.cdSettings.controls._advancedSettingsButton.blabel"));
	}
	private static final ArrayList ceOS390SettingsSummaryLabels;
	static {
		ceOS390SettingsSummaryLabels = new ArrayList();
		ceOS390SettingsSummaryLabels.add(cp.getLabel("heartbeatExpiredSec.label"));
		ceOS390SettingsSummaryLabels.add(cp.getLabel("timeZone.label"));
		ceOS390SettingsSummaryLabels.add(cp.getLabel("licenseExpiryWarning.label"));
		ceOS390SettingsSummaryLabels.add(cp.getLabel("GRAPH_MAX_EXPECTED"));
		ceOS390SettingsSummaryLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.controls.applyMetadataRules.clabel"));
		ceOS390SettingsSummaryLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.labels.maxCompletedProcs.text"));
		ceOS390SettingsSummaryLabels.add(cp.getLabel("tracing"));
	}
	
	private static final ArrayList ceUNIXSettingsLabels;
	static {
		ceUNIXSettingsLabels = new ArrayList();
		ceUNIXSettingsLabels.add(cp.getLabel("pollingRate.label"));
		ceUNIXSettingsLabels.add(cp.getLabel("timeZone.label"));
		ceUNIXSettingsLabels.add(cp.getLabel("licenseExpiryWarning.label"));
		ceUNIXSettingsLabels.add(cp.getLabel("serverproperties.cdSettings.controls._advancedSettingsButton.blabel"));
	}
	
	private static final ArrayList ceUNIXSettingsSummaryLabels;
	static {
		ceUNIXSettingsSummaryLabels = new ArrayList();
		ceUNIXSettingsSummaryLabels.add(cp.getLabel("pollingRate.label"));
		ceUNIXSettingsSummaryLabels.add(cp.getLabel("timeZone.label"));
		ceUNIXSettingsSummaryLabels.add(cp.getLabel("licenseExpiryWarning.label"));
		ceUNIXSettingsSummaryLabels.add(cp.getLabel("GRAPH_MAX_EXPECTED"));
		ceUNIXSettingsSummaryLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.controls.applyMetadataRules.clabel"));
		ceUNIXSettingsSummaryLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.labels.maxCompletedProcs.text"));
		ceUNIXSettingsSummaryLabels.add(cp.getLabel("tracing"));
	}
	
	
	/**
	 * The GIS labels "serverproperties.gisSettings.labels.monitorBPs.text" and
	 * "PROTOCOLS_TO_MONITOR" must sit at the same indexes as the "monitorBPs" and "protocolList"
	 * IDs. Those IDs select the special widgets in createLabelValueTable.
	 */
	private static final ArrayList gisSettingsLabels;
	static {
		gisSettingsLabels = new ArrayList();
		gisSettingsLabels.add(cp.getLabel("pollingRate.label"));
		gisSettingsLabels.add(cp.getLabel("ADAPTER_STATUS_REST_TIME")); 
		gisSettingsLabels.add(cp.getLabel("timeZone.label"));
		gisSettingsLabels.add(cp.getLabel("ignoreServerProvidedTZ.label"));
		gisSettingsLabels.add(cp.getLabel("licenseExpiryWarning.label"));
		gisSettingsLabels.add(cp.getLabel("serverproperties.gisSettings.labels.monitorBPs.text"));
		gisSettingsLabels.add(cp.getLabel("PROTOCOLS_TO_MONITOR"));
		gisSettingsLabels.add(cp.getLabel("serverproperties.cdSettings.controls._advancedSettingsButton.blabel"));
	}
	private static final ArrayList gisSettingsSummaryLabels;
	static {
		gisSettingsSummaryLabels = new ArrayList();
		gisSettingsSummaryLabels.add(cp.getLabel("pollingRate.label"));
		gisSettingsSummaryLabels.add(cp.getLabel("ADAPTER_STATUS_REST_TIME")); 
		gisSettingsSummaryLabels.add(cp.getLabel("timeZone.label"));
		gisSettingsSummaryLabels.add(cp.getLabel("ignoreServerProvidedTZ.label"));
		gisSettingsSummaryLabels.add(cp.getLabel("licenseExpiryWarning.label"));
		gisSettingsSummaryLabels.add(cp.getLabel("serverproperties.gisSettings.labels.monitorBPs.text"));
		gisSettingsSummaryLabels.add(cp.getLabel("excludedBPs.label"));
		gisSettingsSummaryLabels.add(cp.getLabel("PROTOCOLS_TO_MONITOR"));
		gisSettingsSummaryLabels.add(cp.getLabel("GRAPH_MAX_EXPECTED"));
		gisSettingsSummaryLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.controls.applyMetadataRules.clabel"));
		gisSettingsSummaryLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.labels.maxCompletedProcs.text"));
		gisSettingsSummaryLabels.add(cp.getLabel("CONN_TIMEOUT"));
		gisSettingsSummaryLabels.add(cp.getLabel("tracing"));
	}
	
	/**
	 * Both strings are resolved once, when the class loads, and reused for every table.
	 */
	private static final String BP_LIST = cp.getLabel("serverproperties.gisSettings.controls.bpList.blabel");
	private static final String PROTOCOL_NAME = cp.getLabel("table.gisProtocolTable.columnHeading.id");

	private static final ArrayList protList;
	static {
		protList = new ArrayList();
		protList.add(" "); // empty column name, for the checkbox column.
		protList.add(PROTOCOL_NAME);
	}
	
	private static final ArrayList ftpSettingsLabels;
	static {
		ftpSettingsLabels = new ArrayList();
		ftpSettingsLabels.add(cp.getLabel("pollingRate.label"));
		ftpSettingsLabels.add(cp.getLabel("timeZone.label"));
		ftpSettingsLabels.add(cp.getLabel("serverproperties.cdSettings.controls._advancedSettingsButton.blabel"));
	}
	
	private static final ArrayList ftpSettingsSummaryLabels;
	static {
		ftpSettingsSummaryLabels = new ArrayList();
		ftpSettingsSummaryLabels.add(cp.getLabel("pollingRate.label"));
		ftpSettingsSummaryLabels.add(cp.getLabel("timeZone.label"));
		ftpSettingsSummaryLabels.add(cp.getLabel("GRAPH_MAX_EXPECTED"));
		ftpSettingsSummaryLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.controls.applyMetadataRules.clabel"));
		ftpSettingsSummaryLabels.add(cp.getLabel("serverproperties.cdAdvancedSettings.labels.maxCompletedProcs.text"));
		ftpSettingsSummaryLabels.add(cp.getLabel("CONN_TIMEOUT"));
		ftpSettingsSummaryLabels.add(cp.getLabel("tracing"));
	}
	
	// This map holds the summary properties fields per type of server
	protected static final Map valueSummaryIdMap = new HashMap();
	
	// This map holds the summary labels to be displayed for each property field per type of server
	protected static final Map valueSummaryLabelMap = new HashMap();
	
	
	// This map contains as keys the server types, and as values the help ids for each
	// server type.
	protected static final Map helpIdsMap = new HashMap();
	
	
	private CCWNode node;
	
	/**
	 * Constructor for 'ServerSettingsTable'.
	 * @param sectionStyleName Style name for section headers.
	 * @param valueStyleName Style name for property values.
	 * @param node The node reference whose properties are to be displayed.
	 */
	public ServerSettingsTable(String sectionStyleName, String valueStyleName, String tableSectionName, CCWNode node) {
		super(sectionStyleName, valueStyleName);
		
		// The value map is the node's attribute map. The GIS protocol row also reads
		// "availableGisProtocols" and "protocolList" from the node's attributes directly.
		HashMap map = node.getAttributes();
		this.node = node;
		
		String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
		
		// All eight shown server types have a help ID, and any other type gets null here.
		this.helpId = (String) helpIdsMap.get(nodeType);
		
		// This map is left empty, so every plain field in this table gets a single-line TextBox of
		// visible length 50.
		Map scrollBarValues = new HashMap();
		
		// The section header is set before the fields are built, so it occupies the first rows and
		// the fields follow it.
		setTableSection(tableSectionName, node);
		
		// This call reads this.node to pick the GIS or generic layout, so the node must be
		// assigned before it. An unmapped node type makes the label list null and fails on
		// labels.size().
		createLabelValueTable(map, getValueLables(node), getValueIds(node), scrollBarValues);
		
	}
	
	/**
	 * This method gets the appropiated Ids to display per
	 * SCC server type.
	 * 
	 * @param node Current node.
	 * 
	 * @return An ArrayList containing the IDs to be displayed.
	 */
	public static ArrayList getValueIds(CCWNode node) {
		
		String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
		
		// Returns the shared list itself, so changes a caller makes to it affect every table of
		// that type.
		return (ArrayList) valueIdMap.get(nodeType);
	}

	
	/**
	 * This method gets the appropiated summary Ids to display per
	 * SCC server type.
	 * 
	 * @param node Current node.
	 * 
	 * @return An ArrayList containing the IDs to be displayed.
	 */
	public static ArrayList getSummaryValueIds(CCWNode node) {
		
		String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
		
		return (ArrayList) valueSummaryIdMap.get(nodeType);
	}
	
	
	
	/**
	 * This method allows to get the appropiated labels to display per
	 * server type.
	 *
	 * @param node Current node.
	 *
	 * @return An ArrayList containing the labels to be displayed.
	 */
	public static ArrayList getValueLables(CCWNode node) {
		
		String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
		
		// Returns null for a type with no entry. createLabelValueTable cannot handle a null list.
		return (ArrayList) valueLabelMap.get(nodeType);
	}
	
	
	/**
	 * This method allows to get the appropiated summary labels to display per
	 * server type.
	 *
	 * @param node Current node.
	 *
	 * @return An ArrayList containing the labels to be displayed.
	 */
	public static ArrayList getSummaryValueLables(CCWNode node) {
		
		String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
		
		return (ArrayList) valueSummaryLabelMap.get(nodeType);
	}
	
	/**
	 * This field-builder overrides the default method in 'SCCWebPropertiesTable', in the sense of,
	 * provides us with an alternative way to create a TABLE using 2 arrays, one for the
	 * labels, and the other for the value-IDs, so that the index for each of the values
	 * within both arrays correspond to each other.
	 * 
	 * @param valueMap Map containing the values for each ID in the given ArrayList.
	 * @param labels The ArrayList of labels to be displayed.
	 * @param valueKeys The ArrayList containing the IDs for each value in the given Map.
	 * @param useScrollBarMap Map from labels to the number of visible lines of a scrolled text area.
	 */
	@Override
	protected void createLabelValueTable(Map valueMap, ArrayList labels, ArrayList valueKeys, Map useScrollBarMap) {
		
		String nodeType = SCCWebClientPropertiesUtil.getNodeType(node);
		
	
		//
		// GIS nodes have their own field widgets (BP monitoring and protocol list).
		//
		if(nodeType.equals("GIS")) {

			// The loop runs over labels.size() but reads valueKeys.get(i), so the ID list must be
			// at least as long as the label list. Longer ID lists just leave their extra IDs
			// unshown.
			for(int i=0; i<labels.size(); i++) {
				
				// getRowCount() is read fresh on each pass, so every field is appended below the
				// rows already present, including those added by setTableSection.
				int row = this.getRowCount();	
				
				
				if( valueKeys.get(i).equals("monitorBPs") ) {
					
					String value = (String) valueMap.get(valueKeys.get(i));

					CheckBox monitorBpCheckbox = new CheckBox();
					monitorBpCheckbox.setText((String) labels.get(i) + "  ");
					
					boolean monitorBps;
					
					// A missing value and any text other than exactly "true" both show as
					// unchecked.
					if (value == null)
						monitorBps = false;
					else
						monitorBps = ( value.equals("true") ? true : false );				
					
					monitorBpCheckbox.setChecked(monitorBps);
					// The checkbox only reflects the stored setting. The BP selection dialog
					// opened by the button next to it is the only interaction this row offers.
					monitorBpCheckbox.setEnabled(false);
				
					Button button = new Button(BP_LIST);
					button.addClickListener(this.getBpListClickListener());
					button.setStyleName(valueStyleName);
					
					// Add BP selection button right after monitor checkbox, and display both
					// into a panel.
					HorizontalPanel panel = new HorizontalPanel();
					panel.add(monitorBpCheckbox);
					panel.add(button);
					
					// The label text is carried by the checkbox itself, so column 0 stays empty
					// for this row.
					this.setWidget(row, 1, panel);					

				}
				else if ( valueKeys.get(i).equals("protocolList")  ) {
					
					FlexTable protocolTable = new FlexTable();
					protocolTable.setBorderWidth(1);
					// setupTableHeader fills row 0 from protList, which is why the protocol rows
					// below start at j+1.
					protocolTable = this.setupTableHeader(protocolTable, protList, this.sectionStyleName);
					
					// Both attributes are expected to be String arrays. Another type fails the
					// cast.
					String[] protocols = (String[]) node.getAttributes().get("availableGisProtocols") ;
					String[] enabledProtocols = (String[]) node.getAttributes().get("protocolList") ;
					
					// Some adapters have no customizable monitorable protocols.
					// Thus, we don't load an empty list.
					if(protocols != null) {	
						
						for(int j=0; j<protocols.length; j++) {
							CheckBox enabledProtocol = new CheckBox();
							
							enabledProtocol.setEnabled(false);
							
							// A protocol is checked if its name equals any entry of the enabled
							// list. A null enabled list leaves every box unchecked, and duplicates
							// only re-check the same box.
							for(int k=0; enabledProtocols != null && k<enabledProtocols.length; k++) {
								if( protocols[j].equals(enabledProtocols[k]) ) {
									enabledProtocol.setChecked(true);
								}
							}	
						
							protocolTable.setWidget(j+1, 0, enabledProtocol);
							protocolTable.setWidget(j+1, 1, new Label(protocols[j]));
						}	
					
					}
					
					// When no protocols are available, this still shows the header-only table
					// beside the label.
					HorizontalPanel panel = new HorizontalPanel();
					panel.add(protocolTable);
				
					this.setWidget(row, 0, new Label((String) labels.get(i)));					
					this.setWidget(row, 1, panel);
				}
				else if( valueKeys.get(i).equals("advancedButton") ) {
					Button button = new Button((String) labels.get(i));
					button.addClickListener(this.getAdvancedSettingsClickListener());
					
					this.setWidget(row, 0, button);
				}
				else {
					
					String value = (String) valueMap.get(valueKeys.get(i));
					
					this.setWidget(row, 0, new Label((String) labels.get(i)));
						
					TextBoxBase valueWidget = null;
					
					// Check to see if the current value's label is meant to be displayed within a text
					// box, with vertical scroll bar. If not, it will be simply display in a single-line box.
					Object useScrollBar = useScrollBarMap.get( (String) labels.get(i) );
					
					if(useScrollBar != null) {
						valueWidget = new TextArea();
						((TextArea) valueWidget).setVisibleLines( Integer.parseInt( (String) useScrollBar ) );
					}
					else {
						valueWidget = new TextBox();
						((TextBox) valueWidget).setVisibleLength(50);
					}	
					
					valueWidget.setWidth("95%");
					// Null and empty values both show as an empty box.
					valueWidget.setText((value != null && value.length() > 0 ? value : ""));
					valueWidget.setStyleName(valueStyleName);
					// Setting the same key-listener for all TextBox widgets, so they can't edit
					// their content, but still able to copy it.
					valueWidget.addKeyboardListener(new KeyboardListener(){
						// Cancelling each key on key-down blocks typing and deletion but still
						// allows selecting and copying the text.
						public void onKeyDown(Widget sender, char keyCode, int modifiers)
						{
							((TextBoxBase)sender).cancelKey();
						}
						
						public void onKeyPress(Widget sender, char keyCode, int modifiers)
						{							
						}
									
						public void onKeyUp(Widget sender, char keyCode, int modifiers)
						{	
						}					
					});
					// Alignment is set on the formatter for this row's column 1 before the widget
					// is placed there.
					this.getFlexCellFormatter().setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
					
					this.setWidget(row, 1, valueWidget);	
				}
				
				
			}
			
		}
		else {	

			for(int i=0; i<labels.size(); i++) {
				
				int row = this.getRowCount();	
				
				String value = (String) valueMap.get(valueKeys.get(i));
				
				
				// AKA: "Advanced Settings"-button is an exception, as it's a Button-class widget.
				if( valueKeys.get(i).equals("advancedButton") ) {
					Button button = new Button((String) labels.get(i));
					button.addClickListener(this.getAdvancedSettingsClickListener());
					
					this.setWidget(row, 0, button);
				}
				else {
					
					this.setWidget(row, 0, new Label((String) labels.get(i)));
					
					TextBoxBase valueWidget = null;
					
					// Check to see if the current value's label is meant to be displayed within a text
					// box, with vertical scroll bar. If not, it will be simply display in a single-line box.
					Object useScrollBar = useScrollBarMap.get( (String) labels.get(i) );
					
					if(useScrollBar != null) {
						valueWidget = new TextArea();
						((TextArea) valueWidget).setVisibleLines( Integer.parseInt( (String) useScrollBar ) );
					}
					else {
						valueWidget = new TextBox();
						((TextBox) valueWidget).setVisibleLength(50);
					}	
					
					valueWidget.setWidth("95%");
					valueWidget.setText((value != null && value.length() > 0 ? value : ""));
					valueWidget.setStyleName(valueStyleName);
					// Setting the same key-listener for all TextBox widgets, so they can't edit
					// their content, but still able to copy it.
					valueWidget.addKeyboardListener(new KeyboardListener(){
						public void onKeyDown(Widget sender, char keyCode, int modifiers)
						{
							((TextBoxBase)sender).cancelKey();
						}
						
						public void onKeyPress(Widget sender, char keyCode, int modifiers)
						{							
						}
									
						public void onKeyUp(Widget sender, char keyCode, int modifiers)
						{	
						}					
					});
					this.getFlexCellFormatter().setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
							
					this.setWidget(row, 1, valueWidget);
				}
			}
		}
	}
	
	
	/**
	 * Listener that detects when an advanced-button has been pressed.
	 * It displays a dialog-box containing the advanced settings's table.
	 */
	public ClickListener getAdvancedSettingsClickListener() {
		
		// The dialog and table fields belong to this listener instance. Each click replaces them
		// with new ones, and the Close and Help buttons act on whichever were created last.
		return new ClickListener() {
				
			DialogBox dialog = null;
			ServerAdvancedSettingsTable advancedTable = null;
			
			public void onClick(Widget sender) {
				
				dialog = new SCCWebDialog(); 
				
				HorizontalPanel buttonPanel = new HorizontalPanel();
				buttonPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);		
				buttonPanel.add( this.getCloseButton() );
				buttonPanel.add( this.getHelpButton() );
	
				
				// The advanced table is built from the same node on every click, so it shows the
				// node's attributes at the moment of the click.
				advancedTable = new ServerAdvancedSettingsTable(
						"nodePropsSection", "nodePropsValueLabel", "Advanced Settings", node);
				advancedTable.setSize("400px", "200px");
						

				// Created a panel container in order to align advancedTable with
				// buttonPanel
				HorizontalPanel tablePanel = new HorizontalPanel();
				tablePanel.add(advancedTable);
				
				VerticalPanel panel = new VerticalPanel();
				panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
				
				panel.add(tablePanel);
				panel.add(buttonPanel);
				
				
				dialog.setText("Advanced Settings");
				dialog.setWidget(panel);
				
				// The dialog opens at this table's absolute top-left corner on the page.
				dialog.setPopupPosition(getAbsoluteLeft(), getAbsoluteTop());				
				
				dialog.show();
			}
			
			private Button getCloseButton() {			
				Button ok = new Button(cp.getLabel("button.close"));
				ok.addClickListener(new ClickListener() {
					public void onClick(Widget sender) {
						dialog.hide();
					}
				});
				
				return ok;
			}
			
			
			private Button getHelpButton() {
				Button help = new Button(cp.getLabel("button.help"));
				
				help.addClickListener(new ClickListener() {
					public void onClick(Widget sender) {
						// The help ID comes from the advanced table, not from this table's helpId.
						SCCWebClientPropertiesUtil.displayHelp( advancedTable.getHelpId() );
					}
				});
				
				return help;
			}
				
		};
	}
		
	
	/**
	 * This widget is displayed in order to select which BP are to be monitored. It's only
	 * meant to be displayed when the current node is of GIS type. 
	 */
	public ClickListener getBpListClickListener() {
		
		// This mirrors the advanced settings listener. It builds a fresh dialog per click and
		// keeps the latest dialog and table in fields for its buttons.
		return new ClickListener() {
				
			DialogBox dialog = null;
			BpListSelectionTable bpListTable = null;
			
			public void onClick(Widget sender) {
				
				dialog = new SCCWebDialog(); 
				
				HorizontalPanel buttonPanel = new HorizontalPanel();
				buttonPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);		
				buttonPanel.add( this.getCloseButton() );
				buttonPanel.add( this.getHelpButton() );
	
				
				bpListTable = new BpListSelectionTable(
						"nodePropsSection", "nodePropsValueLabel", cp.getLabel("busprocsel.title"), node);
				// The selection table fills its container, unlike the advanced table, which has a
				// fixed pixel size.
				bpListTable.setSize("100%", "100%");
						

				// Created a panel container in order to align bpListTable with
				// buttonPanel
				HorizontalPanel tablePanel = new HorizontalPanel();
				tablePanel.add(bpListTable);
				
				VerticalPanel panel = new VerticalPanel();
				panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
				
				panel.add(tablePanel);
				panel.add(buttonPanel);
				
				
				dialog.setText(cp.getLabel("busprocsel.title"));
				dialog.setWidget(panel);
				
				dialog.setPopupPosition(getAbsoluteLeft(), getAbsoluteTop());				
				
				dialog.show();
			}
			
			private Button getCloseButton() {			
				Button ok = new Button(cp.getLabel("button.close"));
				ok.addClickListener(new ClickListener() {
					public void onClick(Widget sender) {
						dialog.hide();
					}
				});
				
				return ok;
			}
			
			
			private Button getHelpButton() {
				Button help = new Button(cp.getLabel("button.help"));
				
				help.addClickListener(new ClickListener() {
					public void onClick(Widget sender) {
						SCCWebClientPropertiesUtil.displayHelp( bpListTable.getHelpId() );
					}
				});
				
				return help;
			}
				
		};		
		
	}
	
	/**
	 * Returns a listener that flips the checkbox back after each click, so the check state stays
	 * as loaded. The sender must be a CheckBox, or the cast fails.
	 */
	public ClickListener getDisabledCheckboxClickListener() {
		
		return new ClickListener() {
			
			public void onClick(Widget sender) {
				
				// Revert checkbox in order to prevent user from changing check state of
				// this widget.
				((CheckBox) sender).setChecked( !((CheckBox) sender).isChecked() );	
				 
			}
			
		};
		
	}
	
	static {
		// Maps each server type to its value IDs, labels, summary IDs, summary labels
		// and help ID.

		valueIdMap.put("CD", SCCWebClientPropertiesUtil.cdSettingsValueIds);
		// Several server types share one set of lists. CD_OS400 uses the CD lists, SELECT uses the
		// CE_OS390 lists and FTP_XFERLOG uses the FTP lists. Any change to a shared list therefore
		// changes every type that points at it.
		valueIdMap.put("CD_OS400", SCCWebClientPropertiesUtil.cdSettingsValueIds);
		valueIdMap.put("SELECT", SCCWebClientPropertiesUtil.ceOS390SettingsValueIds);
		valueIdMap.put("CE_UNIX", SCCWebClientPropertiesUtil.ceUNIXSettingsValueIds);
		valueIdMap.put("CE_OS390", SCCWebClientPropertiesUtil.ceOS390SettingsValueIds);
		valueIdMap.put("GIS", SCCWebClientPropertiesUtil.gisSettingsValueIds);
		valueIdMap.put("FTP", SCCWebClientPropertiesUtil.ftpSettingsValueIds);
		valueIdMap.put("FTP_XFERLOG", SCCWebClientPropertiesUtil.ftpSettingsValueIds);
		
		valueLabelMap.put("CD", settingsLabels);
		valueLabelMap.put("CD_OS400", settingsLabels);
		valueLabelMap.put("SELECT", ceOS390SettingsLabels);
		valueLabelMap.put("CE_UNIX", ceUNIXSettingsLabels);
		valueLabelMap.put("CE_OS390", ceOS390SettingsLabels);
		valueLabelMap.put("GIS", gisSettingsLabels);
		valueLabelMap.put("FTP", ftpSettingsLabels);
		valueLabelMap.put("FTP_XFERLOG", ftpSettingsLabels);
		
		
		valueSummaryIdMap.put("CD", SCCWebClientPropertiesUtil.cdSettingsSummaryValueIds);
		valueSummaryIdMap.put("CD_OS400", SCCWebClientPropertiesUtil.cdSettingsSummaryValueIds);
		valueSummaryIdMap.put("SELECT", SCCWebClientPropertiesUtil.ceOS390SettingsSummaryValueIds);
		valueSummaryIdMap.put("CE_UNIX", SCCWebClientPropertiesUtil.ceUNIXSettingsSummaryValueIds);
		valueSummaryIdMap.put("CE_OS390", SCCWebClientPropertiesUtil.ceOS390SettingsSummaryValueIds);
		valueSummaryIdMap.put("GIS", SCCWebClientPropertiesUtil.gisSettingsSummaryValueIds);
		valueSummaryIdMap.put("FTP", SCCWebClientPropertiesUtil.ftpSettingsSummaryValueIds);
		valueSummaryIdMap.put("FTP_XFERLOG", SCCWebClientPropertiesUtil.ftpSettingsSummaryValueIds);
		
		
		valueSummaryLabelMap.put("CD", settingsSummaryLabels);
		valueSummaryLabelMap.put("CD_OS400", settingsSummaryLabels);
		valueSummaryLabelMap.put("SELECT", ceOS390SettingsSummaryLabels);
		valueSummaryLabelMap.put("CE_UNIX", ceUNIXSettingsSummaryLabels);
		valueSummaryLabelMap.put("CE_OS390", ceOS390SettingsSummaryLabels);
		valueSummaryLabelMap.put("GIS", gisSettingsSummaryLabels);
		valueSummaryLabelMap.put("FTP", ftpSettingsSummaryLabels);
		valueSummaryLabelMap.put("FTP_XFERLOG", ftpSettingsSummaryLabels);
		
		// Types without their own help page share the cdSettings help ID. A type missing here
		// leaves helpId null.
		helpIdsMap.put("CD", "serverproperties_cdSettings");
		helpIdsMap.put("CD_OS400", "serverproperties_cdSettings");
		helpIdsMap.put("SELECT", "serverproperties_cdSettings");
		helpIdsMap.put("CE_UNIX", "serverproperties_ceUnixSettings");
		helpIdsMap.put("CE_OS390", "serverproperties_cdSettings");
		helpIdsMap.put("GIS", "serverproperties_gisSettings");
		helpIdsMap.put("FTP", "serverproperties_cdSettings");
		helpIdsMap.put("FTP_XFERLOG", "serverproperties_cdSettings");
		
	}
	
}
