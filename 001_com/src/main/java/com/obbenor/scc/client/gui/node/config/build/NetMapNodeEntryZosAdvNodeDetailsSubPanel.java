package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JScrollPane;

/**
 Common panel included in the NetMap Nodes that are using TCP (TCPIP API) and CTCA (Channel to Channel Adapter).
 */
public class NetMapNodeEntryZosAdvNodeDetailsSubPanel extends SubPanel {
    /**
     * Paired by index with ZOS_RADIO_BUTTON_DEFAULTS, with defaults "N" and "DEFAULT".
     */
    private String ZOS_RADIO_BUTTONS[] = {
        "use_server_node",
        "crc_overrides",
    };
    
    private String ZOS_RADIO_BUTTON_DEFAULTS[] = {
        "N",
        "DEFAULT",
    };
    
    private String[] colNames = rf.getStrings(getName() + ".controls");
    
/**
   NetMapNodeEntryZosAdvNodeDetailsSubPanel constructor.
   @param manager a PanelManger object.
 */
    public NetMapNodeEntryZosAdvNodeDetailsSubPanel(PanelManager manager) {
        super(manager, "zosadvnodedetails");
        this.addXmltags = rf.getStrings(getName() + ".labels");
    }

/**
   Builds subpanel GUI and sets up any event listeners.
 */
    @Override
    public void init() {
        super.init();
        CCJPanel main = new CCJPanel(new java.awt.BorderLayout(  ));
        main.add(panel, "Center");
        main.putComponent("Center", panel);
        main.setPreferredSize(main.getPreferredSize());
        JScrollPane scroll = new JScrollPane(main);
        
        this.panel = new CCJPanel(new BorderLayout());
        this.panel.add(scroll, BorderLayout.CENTER);
        this.panel.putComponent(BorderLayout.CENTER, main);
        // Set size of the panel
        ((PropertiesPanelManager)manager).setPreferredSize(new java.awt.Dimension(500,500));
        // Anyway set title of the panel
        CCJLabel titleLabel = ((CCJLabel)panel.getComponentByName("panelTitle"));
        if (titleLabel != null)
            titleLabel.setText(getTitle());

        if (manager.getValues().get("_isTemplate") != null) {
        	disableRequiredElements(null);
        }
    }

    
/**
   Retrieves panel title label.
   @return the panel title label.
 */
    @Override
    public String getTitle() {
        String title = super.getTitle();
        if (manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) {
            title = ((NetmapNodeDetailsAdvancedPropertiesManager)manager).getSubPanelTitle(getName(), title);
        }
        return title;
    }
   
/**
   Retrieves values from subpanel controls.
   @param values an initial Map object.
 */
    @Override
    public void getValues(Map values) {
        for (String col : colNames) {
            getComponentValue(col, values);
        }

        for (String ZosButtonValues : ZOS_RADIO_BUTTONS) {
            getRadioButton(ZosButtonValues, values);
        }
    }

/**
   Sets values in subpanel controls.
   @param values an initial Map object.
 */
    @Override
    public void setValues(Map values) {
        for (String col : colNames) {
            setComponentValueNullSafe(col, values);
        }
        for (int i = 0; i < ZOS_RADIO_BUTTONS.length; i++) {
            String buttonValues = ZOS_RADIO_BUTTONS[i];
            Object value = values.get(buttonValues);
            // A missing radio value falls back to the default at the same index.
            if (value == null)
                value = ZOS_RADIO_BUTTON_DEFAULTS[i];
            setRadioButton(buttonValues, value);
        }

        setIconAndLabel((String)values.get("name"), null);
    }

/**
   Validates subpanel control values.
   @param values an initial Map object.
   @exception CCException if parameters are not valid.
 */
    @Override
    public void validate(Map values) throws CCException {
        Validator validator = new Validator(values);
        boolean isTemplate = false;
        if (values.get("_isTemplate") != null) {
            isTemplate = true;
        }
	// onlyparsess is optional but CANNOT be 1
	String parSess = (String)values.get("onlyparsess");
	try {
	    // 2-255 are valid, an empty value is treated as not set
	    validator.checkRequiredAndNumber("onlyparsess", 2, 255);
	}
	catch (CCException ex) {
	    // A filled onlyparsess of 1, out of range or non-numeric is reported. An empty value is
	    // treated as unset.
	    if (parSess != null && parSess.length() > 0)
		throw ex;
	    parSess = null;
	}

	// class is required and may not exceed the onlyparsess value
	if( parSess != null && parSess.length() > 0){
	    // Example: onlyparsess "4" with class "6" throws. With class "3", class is checked against
	    // 1 to 3.
	    String defClass = (String)values.get("class");
	    int defClassVal = 0;
	    if (defClass != null && defClass.length() > 0) {
		try {
		    int parSessVal = Integer.parseInt(parSess.trim());
		    defClassVal = Integer.parseInt(defClass.trim());
		    if (defClassVal > parSessVal) {
			CCException ccex = new CCException("msg.defaultClassMustBeEqualToOrLessThanParallelSessions");
			ccex.setTagName("class");
			throw ccex;
		    }
		}
		catch (NumberFormatException ex) {/* ignore - the class check below reports it */ }
	    }
	    // The upper bound is class's own value, which was already compared to onlyparsess. An
	    // empty or non-numeric class leaves the range at 1 to 0.
	    validator.checkRequiredAndNumber("class", 1, defClassVal);
	}
	else {
	    // With onlyparsess unset, class is allowed from 1 to 255.
	    validator.checkRequiredAndNumber("class", 1, 255);
	}

      	// batch_applids, cics_applids, tso_applids - optional
	String applids = (String)values.get("batch_applids");
	String justApplids = (String)values.get("applids");
	if (applids != null && applids.length() > 0) {
	    values.put("batch_applids", applids.toUpperCase());
	    if (justApplids != null && justApplids.length() > 0) {
		CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS", validator.getParmName("batch_applids"));
		ccex.setTagName("name");
		throw ccex;
	    }
	}
	validator.checkStringList("batch_applids", 8, "", true);

	applids = (String)values.get("cics_applids");
	if (applids != null && applids.length() > 0) {
	    values.put("cics_applids", applids.toUpperCase());
	    if (justApplids != null && justApplids.length() > 0) {
		CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS", validator.getParmName("cics_applids"));
		ccex.setTagName("name");
		throw ccex;
	    }
	}
	validator.checkStringList("cics_applids", 8, "", true);

	applids = (String)values.get("tso_applids");
	if (applids != null && applids.length() > 0) {
	    values.put("tso_applids", applids.toUpperCase());
	    if (justApplids != null && justApplids.length() > 0) {
		CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS", validator.getParmName("tso_applids"));
		ccex.setTagName("name");
		throw ccex;
	    }
	}
	validator.checkStringList("tso_applids", 8, "", true);

	// the netid value can be any alphanumeric value up to 8 characters
	validator.checkString("netid", 8);

	// the port number and the pnode_lus fields are mutually exclusive
	String commName = (String)values.get("port");
	String pnodeLus = (String)values.get("pnode_lus");
	// A filled port and a filled pnode_lus together are rejected, reported against "pnode_lus".
	if( commName != null && commName.length()>0 
		&& pnodeLus != null && pnodeLus.length()>0){
	    CCException ccex = new CCException("msg.pnodeLusCannotBeSpecified");
	    ccex.setTagName("pnode_lus");
	    throw ccex;
	}

	// These fields can be anything so only their length is validated
	validator.checkString("pnode_lus", 4000);
	validator.checkString("snode_lus", 4000);


	// plexclass can be blank or a number of up to two digits
	validator.checkStringListNumber("plexclass", 2);
	validator.checkStringList("plexclass", 8, "", true);
	
	// use_server_node is required here even for templates.
	validator.checkRequired("use_server_node");
	// crc
	validator.checkString("crc", 4000);
	// sourceip is human-readable, no restrictions other than length
	validator.checkString("sourceip", 4000);

	validator.checkNumber("max_snode_sess", 1, 255);

	String tcpApiIpAddress = (String)values.get("zos_tcpapi_ip_address");
	String tcpApiPort = (String)values.get("zos_tcpapi_port");

	// If either TCP API field is filled in, both become required for non-templates. The port range
	// is checked for templates too.
	if( ((tcpApiIpAddress != null) && (tcpApiIpAddress.length() > 0))
		|| ((tcpApiPort != null) && (tcpApiPort.length() > 0)) ){
            if (!isTemplate) {
                validator.checkRequired("zos_tcpapi_ip_address");
                validator.checkRequired("zos_tcpapi_port");
            }

	    validator.checkNumber("zos_tcpapi_port", 1, 65535);
	}

        // Clean TCPIP address - allow multiple values (comma separated)
        validator.cleanUpIPAddressValue("zos_tcpapi_ip_address", true);

	// Runs after cleanUpIPAddressValue, so the cleaned comma-separated list is checked.
	validator.checkIpAddress("zos_tcpapi_ip_address");
	validator.checkString("zos_tcpapi_ip_address", 4000);

        // Communication Parameters
        validator.checkString("alt_comm", 4000);
	// validate size for bytes, KB, or MB
	validator.checkNumberKM("buffer_size", 3072, 262144);

    }

}
