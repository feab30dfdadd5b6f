/*
 * Swing sub-panel for the advanced channel-to-channel settings of a z/OS node. setValues and
 * getValues move field and radio-button values between the shared map and the controls, and
 * default an unset use_server_node to "N". init wraps the fields in a scroll pane and sets a 500
 * by 500 size on the manager. When the advanced properties manager owns the panel, it supplies the
 * title. validate checks fields, upper-cases the APPLID lists in place, and throws a CCException
 * tagged with the failing field.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.JScrollPane;

public class NetMapNodeEntryZosAdvCtcaNodeDetailsSubPanel extends SubPanel{
	/**
	 * The button names and their defaults are matched by index; setValues uses the default
	 * whenever the map has no value.
	 */
	private String[] ZOS_RADIO_BUTTONS              = { "use_server_node"      };
	private String[] ZOS_RADIO_BUTTON_DEFAULTS      = { "N"                    };
	private String[] colNames = rf.getStrings(getName() + ".controls");

	public NetMapNodeEntryZosAdvCtcaNodeDetailsSubPanel(PanelManager manager) {
		super(manager, "zosadvnodedetails_ctca");
		addXmltags = rf.getStrings(getName() + ".labels");
	}

    @Override
    public void init() {
        super.init();

        CCJPanel main = new CCJPanel(new BorderLayout());
        main.add(panel,BorderLayout.CENTER);
        main.putComponent(BorderLayout.CENTER, panel);
        // Setting the preferred size to the value just computed fixes it, so the scroll pane sizes
        // against this snapshot.
        main.setPreferredSize(main.getPreferredSize());
        JScrollPane scroll = new JScrollPane(main);

        panel = new CCJPanel(new BorderLayout());
        panel.add(scroll,BorderLayout.CENTER);
        panel.putComponent(BorderLayout.CENTER, main);
		((PropertiesPanelManager)manager).setPreferredSize(new Dimension(500, 500));
		
		// The title label is looked up on the new outer panel and left alone when absent.
		CCJLabel titleLabel = (CCJLabel)(panel.getComponentByName("panelTitle"));
		if (titleLabel != null)
			titleLabel.setText(getTitle());
		
		if (manager.getValues().get("_isTemplate") != null) {
			disableRequiredElements(null);
		}
    }


	@Override
	public String getTitle() {
		String title = super.getTitle();
		// Other managers keep the inherited title unchanged.
		if (manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) {
			title = ((NetmapNodeDetailsAdvancedPropertiesManager)manager).getSubPanelTitle(getName(), title);
		}
		return title;
	}


    @Override
    public void getValues(Map values) {
        for (String col: colNames)
            getComponentValue(col, values);
        
        for (String buttonValues: ZOS_RADIO_BUTTONS)
            getRadioButton(buttonValues, values);
    }

    @Override
    public void setValues(Map values) {
        for (String col: colNames)
            setComponentValueNullSafe(col, values);
        
        for (int i=0; i<ZOS_RADIO_BUTTONS.length;i++) {
            String buttonValues = ZOS_RADIO_BUTTONS[i];
            Object value = values.get(buttonValues);
            if (value == null) {
                value = ZOS_RADIO_BUTTON_DEFAULTS[i];
            }
            setRadioButton(buttonValues, value);
        }
		setIconAndLabel((String)values.get("name"), null);
	}

	/**
	 * Template values skip the required checks; the range and format checks run either way.
	 */
	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		boolean isTemplate = false;
		if (values.get("_isTemplate") != null) {
			isTemplate = true;
		}
		
		if (values.get("_isTemplate") == null) {
			validator.checkRequired("use_server_node");
		}
		validator.checkString("netid", 8);
		// The ip_address value is halved with integer division before class is compared to it. For
		// example, "9" gives 4, so class 5 throws while 4 passes and is then checked as 1 to 4.
		String parSess = (String)values.get("ip_address");
		if (parSess != null && parSess.length() > 0) {
			String defClass = (String)values.get("class");
			int parSessVal = Integer.parseInt(parSess.trim())/2;
			int defClassVal = 0;
			if (defClass != null && defClass.length() > 0) {
				try {
					defClassVal = Integer.parseInt(defClass.trim());
					if (defClassVal > parSessVal) {
						CCException ccex = new CCException("msg.defaultClassMustBeEqualToOrLessThanHalfCTCAAddresses");
						ccex.setTagName("class");
						throw ccex;
					}
				} catch (NumberFormatException e) {}
			}

			validator.checkNumber("class", 1, parSessVal);
		}


		// Each of the batch, CICS and TSO lists is upper-cased back into the map. If applids is
		// also set, a CCException tagged "name" is thrown naming the list.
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

		// plexclass is checked twice, by count with checkStringListNumber and then as a list with
		// entry length 8.
		validator.checkStringListNumber("plexclass", 2);
		validator.checkStringList("plexclass", 8, "", true);
		validator.checkNumber("max_snode_sess", 1, 255);
		
		// only need to check the tcp stuff if one of the fields has a value
		String tcpApiIpAddress = (String)values.get("zos_tcpapi_ip_address");
		String tcpApiPort = (String)values.get("zos_tcpapi_port");		
		if ((tcpApiIpAddress != null && tcpApiIpAddress.length() > 0) ||
				(tcpApiPort != null && tcpApiPort.length() > 0)) {
			if (!isTemplate) {
				validator.checkRequired("zos_tcpapi_ip_address");
				validator.checkRequired("zos_tcpapi_port");
			}
			validator.checkNumber("zos_tcpapi_port", 1, 65535);
		}
		// The IP address is cleaned up in the map before it is checked for format and length.
		validator.cleanUpIPAddressValue("zos_tcpapi_ip_address", true);
		validator.checkIpAddress("zos_tcpapi_ip_address");
		
		validator.checkString("zos_tcpapi_ip_address", 4000);
		validator.checkString("zos_tcpapi_port", 4000);
		validator.checkString("alt_comm", 4000);
		// buffer_size is checked by checkNumberKM against bounds 3072 and 262144.
		validator.checkNumberKM("buffer_size", 3072, 262144);		
	}
}
