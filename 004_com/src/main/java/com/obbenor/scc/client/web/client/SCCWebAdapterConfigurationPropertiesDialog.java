/*
 * Shows a dialog with a progress spinner, asks the service for the configuration entries of one
 * adapter on one node, and then shows them by version. The constructor shows the spinner and
 * starts the asynchronous request. Its callback stores the returned list in configs and calls
 * buildDialog, which replaces the spinner with a version list box, a field/value table and Close
 * and Help buttons. When the user picks a version, the change listener finds the matching map in
 * configs and refills configTable, so both fields are shared between the callback, buildDialog and
 * the listener.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SCCWebAdapterConfigurationPropertiesDialog: This class displays the properties page for GIS adapters.
 * 
 */
public class SCCWebAdapterConfigurationPropertiesDialog extends SCCWebDialog {
    /**
     * Static so the static label constants and the header initializer below can resolve their
     * texts when the class loads.
     */
    public static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
    private static final String PROGRESS_IMAGE = "progress_spinner.gif";

    private static final String INIT_MSG = "\n\n" + cp.getLabel("PLEASE_WAIT") + "\n\n";
    public static final String CLOSE = cp.getLabel("button.close");
    public static final String HELP = cp.getLabel("button.help");
    private static final String TITLE = cp.getLabel("action.adapterConfAction.name");
    private static final String VERSION_LBL = cp.getLabel("VERSION_LBL");
    /**
     * Key read from each configuration map; entries without it get no list item and can't be
     * picked by version.
     */
    private static final String PARAM_VERSION = "PARM_VERSION";
    /**
     * Column labels for the table header; the row-clearing helper keeps row 0 as the header.
     */
    private static final ArrayList TABLE_HEADER_VALUES = new ArrayList();
    static {
        TABLE_HEADER_VALUES.add(cp.getLabel("properties.column.field"));
        TABLE_HEADER_VALUES.add(cp.getLabel("properties.column.value"));
    }

    private String nodeId;
    private String adapterName;
    /**
     * List of configuration maps from the service; null until the callback runs, and each element
     * is cast to Map.
     */
    private ArrayList configs;
    /**
     * Created in buildDialog, so it is null until the service answers; the version listener
     * rebuilds its rows.
     */
    private SCCWebPropertiesTable configTable;

    /**
     * Constructor
     * 
     * @param nodeId
     * @param adapterName
     */
    public SCCWebAdapterConfigurationPropertiesDialog(String nodeId, String adapterName) {
        this.nodeId = nodeId;
        this.adapterName = adapterName;

        // The spinner must be set first, because buildDialog only runs when the asynchronous reply
        // arrives and then replaces this widget.
        setupInitialDialog();
        getGisAdapterConfiguration(nodeId, adapterName);
    }

    /**
     * This method builds the dialog
     */
    private void buildDialog() {
    	
        VerticalPanel vPanel = new VerticalPanel();
        
        HorizontalPanel versionPanel = new HorizontalPanel();
        Label versionLabel = new Label(VERSION_LBL);
        versionLabel.setStyleName("monitorButton");
        configTable = new SCCWebPropertiesTable("nodePropsSection", null);
        configTable.setupTableHeader(configTable, TABLE_HEADER_VALUES, "nodePropsSection");
        configTable.setBorderWidth(1);
        configTable.setWidth("95%");
        ScrollPanel scrollConfig = new ScrollPanel(configTable);
        
        ListBox version = new ListBox();
        version.setStyleName("monitorButton");
        version.setVisibleItemCount(1);
        version.addChangeListener(getVersionChangeListener());
        
        if (configs != null) {
            Map lastVersioned = null;
            Iterator iter = configs.iterator();
            // Example: entries A(version 1), B(no version), C(version 2) give list items "1" and
            // "2", and lastVersioned ends as C.
            while (iter.hasNext()) {
                Map config = (Map) iter.next();
                Object ver = config.get(PARAM_VERSION);
                if (ver != null) {
                	// Text and value are both the version string; the listener passes the value to
                	// getSelectedVersionMap.
                	version.addItem(ver.toString(), ver.toString());
                	lastVersioned = config;
                }
            }
        	
        	// Show the last configuration in the list and select its version.
        	if (configs.size() > 0) {
	            // The last config with a version is shown first, matching the last list item
	            // selected below. If no config has a version, the last entry is shown.
	            if (lastVersioned != null) {
	                // With the example above, C is shown and item index 1 ("2") is selected, so
	                // table and list agree.
	                configTable.createLabelValueTable(lastVersioned);
	                version.setItemSelected(version.getItemCount() - 1, true);
	            } else {
	                // No entry has a version here, so the list box is empty and the user can't
	                // switch away from this entry.
	                configTable.createLabelValueTable((HashMap) configs.get(configs.size() - 1));
	            }
        	}
        }
        
        versionPanel.add(versionLabel);
        versionPanel.add(version);
        	
    	HorizontalPanel buttonPanel = new HorizontalPanel();
        buttonPanel.setStyleName("monitorButton");
        buttonPanel.add(getCloseButton());
        buttonPanel.add(getHelpButton());
        
        vPanel.add(versionPanel);
        vPanel.add(scrollConfig);
        // Alignment only affects cells added after this call, so only the button panel is
        // right-aligned.
        vPanel.setHorizontalAlignment(VerticalPanel.ALIGN_RIGHT);
        vPanel.add(buttonPanel);
        
        scrollConfig.setSize("400px", "300px");
        
        // Replaces the progress panel set in setupInitialDialog.
        setWidget(vPanel);
        setText(TITLE);
    }

    /**
     * Gets the configuration map for the specified version
     * 
     * @param version configuration version
     * @return configuration map
     */
    private Map getSelectedVersionMap(String version) {
    	// Scans in list order and stops at the first match, so if two maps share a version the
    	// earlier one is returned, while buildDialog first shows the last versioned entry.
    	Map config = null;
    	
        if (configs != null) {
            Iterator iter = configs.iterator();
            while (iter.hasNext() && config == null) {
                Map map = (Map) iter.next();
                Object ver = map.get(PARAM_VERSION);
                if (ver != null) {
                	// Compares string forms, because the list values were built with toString().
                	if (ver.toString().equals(version)) {
                		config = map;
                	}
                }
            }
        }
        
        return config;
    }
    
    /**
     * Gets the GIS Adapter configuration map
     * @param nodeId
     * @param adapterName
     */
	private void getGisAdapterConfiguration(String nodeId, String adapterName) {
        SCCWebClientServiceAsync service = SCCWebClient.getService();

        AsyncCallback callback = new SCCAsyncCallBack() {
            public void onSuccess(Object result) {
            	// The result is cast to ArrayList; building the dialog waits on this reply.
            	configs = (ArrayList) result;
            	buildDialog();
            }
        };

        service.getGisAdapterConfiguration(nodeId, adapterName, callback);
	}
	
	/**
	 * Change listener for configuration version selection
	 */
    private ChangeListener getVersionChangeListener() {
        return new ChangeListener() {
		    public void onChange(Widget sender) { 
		        if (sender instanceof ListBox) {
			        ListBox listBox = (ListBox) sender;
		            String selectedVersion = listBox.getValue(listBox.getSelectedIndex());
		            Map selectedConfig = getSelectedVersionMap(selectedVersion);
		            // Old rows are cleared before rebuilding so fields from the previous version
		            // don't remain; if no map matches, only the header row is left.
		            removeAllItemsExceptHeaderFromTable(configTable);
		            if (selectedConfig != null) {
		            	configTable.createLabelValueTable(selectedConfig);
		            }
		        }
		    }
        };
    }
		
    /**
     * Method that removes all items except header from the table
     * @param table
     */
    private void removeAllItemsExceptHeaderFromTable(FlexTable table) {
        if (table != null) {
        	// Removes from the bottom up until only row 0 is left; an empty or null table is left
        	// as it is.
        	while (table.getRowCount() > 1) {
        		table.removeRow(table.getRowCount() - 1);
        	}
        }

    }
	
    /**
     * Initialize the dialog
     */
    private void setupInitialDialog() {

        HorizontalPanel panel = new HorizontalPanel();
        panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        panel.setWidth("100%");

        Image progressImage = new Image(PROGRESS_IMAGE);
        Label progressLabel = new Label(INIT_MSG);
        progressLabel.setStyleName("loginInitTitle");

        panel.add(progressImage);
        panel.add(progressLabel);
        setWidget(panel);
        setText(TITLE);
    }

    private Button getCloseButton() {
        Button ok = new Button(CLOSE);
        ok.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
            	// Only hides the dialog; the fetched configs stay in this instance.
            	hide();
            }
        });
        return ok;
    }

    private Button getHelpButton() {
        Button help = new Button(HELP);
        help.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
        		// Opens the help topic keyed by "serviceConfiguration".
        		SCCWebClientPropertiesUtil.displayHelp("serviceConfiguration");
            }
        });
        return help;
    }
}
