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
public class NetMapNodeEntryZosAdvCtcaNodeDetailsSubPanel extends SubPanel {
    /**
     * Paired by index with ZOS_RADIO_BUTTON_DEFAULTS. Both arrays must keep the same length and
     * order.
     */
    private String ZOS_RADIO_BUTTONS[] = {
        "use_server_node",
    };
    
    private String ZOS_RADIO_BUTTON_DEFAULTS[] = {
        "N",
    };
    
    private String[] colNames = rf.getStrings(getName() + ".controls");
    
/**
   NetMapNodeEntryZosAdvCtcaNodeDetailsSubPanel constructor.
   @param manager a PanelManger object.
 */
    public NetMapNodeEntryZosAdvCtcaNodeDetailsSubPanel(PanelManager manager) {
        super(manager, "zosadvnodedetails_ctca");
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
        // Fixes the current preferred size before wrapping, so the scroll pane sizes to the full
        // form.
        main.setPreferredSize(main.getPreferredSize());
        JScrollPane scroll = new JScrollPane(main);
        
        this.panel = new CCJPanel(new BorderLayout());
        this.panel.add(scroll, BorderLayout.CENTER);
        this.panel.putComponent(BorderLayout.CENTER, main);
        // Set size of the panel
        ((PropertiesPanelManager)manager).setPreferredSize(new java.awt.Dimension(500,500));
        // Anyway set title of the panel
        CCJLabel titleLabel = ((CCJLabel)panel.getComponentByName("panelTitle"));
        // The layout may have no "panelTitle" label.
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
        // The title is only rewritten when this panel is hosted by the advanced properties
        // manager.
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

        if (values.get("_isTemplate") == null) {
            validator.checkRequired("use_server_node");
        }
            
	// the netid value can be any alphanumeric value up to 8 characters
	validator.checkString("netid", 8);

	// CCUU ... 2 hex characters for port and a subaddress of 2 hex characters
        // refers to the device that serves as the CTC adapter.
        // CTCA allows 256 addresses only
        String ccuu = (String)values.get("port");
        // The address limit starts at 256 and is narrowed by the port subaddress below.
        int possibleNumberOfCTCAAddresses = 256;
        // Ports of three characters or fewer are not normalised, and the limit stays 256. The
        // value is stored upper-cased before the hex check.
        if( ccuu != null && ccuu.length() > 3 ) {
            values.put("port", ccuu.toUpperCase());
            try {
                validator.checkString("port", 8);
                validator.checkHexCharacters("port", 4);

                // retrive the possible number of CTC addresses from the 
                // subaddress - len 2 - hex [00xx]. CTCA allows only 256 addresses
                possibleNumberOfCTCAAddresses = 256 - Integer.parseInt(ccuu.substring(2), 16);

                // Because CTCA only allows an even number of CCUU addresses and an 
                // equal number of contiguous even and odd addresses, 
                // we ensure that the number of possible CTCA addresses is an even number
                possibleNumberOfCTCAAddresses = (possibleNumberOfCTCAAddresses/2)*2;
            }
            catch (CCException e) { throw e; }
        }
        
        // IP Address - is optional - validate only when it is filled in. 
        String nbrAddr = (String)values.get("ip_address");
        // default to half the possible CTCA addresses
        int nbrAddrVal = possibleNumberOfCTCAAddresses/2;
        // Here ip_address holds a count of addresses, from 2 up to the limit.
        if (nbrAddr != null && nbrAddr.length() > 0) {
            String defClass = null;
            try {
                // in case port address is blank and number in IP address is 
                // greater than 256 allowed for ctca 
                validator.checkRequiredAndNumber("ip_address", 2, possibleNumberOfCTCAAddresses);

                defClass = (String)values.get("class");
                // The class bound is half the count. Example: "10" gives 5, so class must be 1 to
                // 5. If the check above fails, its error is reported.
                nbrAddrVal = Integer.parseInt(nbrAddr.trim())/2;
            }
            catch (CCException ex) {
                throw ex;
            }
            int defClassVal = 0;
            if (defClass != null && defClass.length() > 0) {
                try {
                    defClassVal = Integer.parseInt(defClass.trim());
                    // A numeric class above the bound is reported against "class". A non-numeric
                    // class is left for the range check.
                    if (defClassVal > nbrAddrVal) {
                        CCException ccex = new CCException("msg.defaultClassMustBeEqualToOrLessThanHalfCTCAAddresses");
                        ccex.setTagName("class");
                        throw ccex;
                    }
                }
                catch (NumberFormatException ex) {/* ignore - the class check below reports it */ }
            }
	    // required, should be between 1 and the allowed number of addresses
            validator.checkRequiredAndNumber("class", 1, nbrAddrVal);
        } else {
            // With no ip_address, class is bounded by half the limit. Example: 240 gives 1 to 120.
            validator.checkRequiredAndNumber("class", 1, possibleNumberOfCTCAAddresses/2);
        }

      	// batch_applids, cics_applids, tso_applids - optional
	String applids = (String)values.get("batch_applids");
	String justApplids = (String)values.get("applids");
	// Any of batch, cics or tso applids conflicts with a filled "applids", reported against
	// "name". Upper-casing happens before the conflict check, so the map is changed even when this
	// throws.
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

	// plexclass can be blank or a number of up to two digits
	validator.checkStringListNumber("plexclass", 2);
	// plexclass must pass both the numeric list check and the list length check.
	validator.checkStringList("plexclass", 8, "", true);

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

	validator.checkIpAddress("zos_tcpapi_ip_address");
	validator.checkString("zos_tcpapi_ip_address", 4000);
	validator.checkString("zos_tcpapi_port", 4000);

        // Communication Parameters
        validator.checkString("alt_comm", 4000);
        // validate size for bytes, KB, or MB
        validator.checkNumberKM("buffer_size", 3072, 262144);        
    }

}
