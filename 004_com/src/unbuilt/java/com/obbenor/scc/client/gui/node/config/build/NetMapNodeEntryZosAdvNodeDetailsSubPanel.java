/*
 * Swing sub-panel for the advanced settings of a z/OS node. Its layout, titling and value transfer
 * follow the other advanced sub-panels, and two radio buttons default to "N" and "DEFAULT" when
 * unset. validate compares class with onlyparsess and keeps the APPLID lists exclusive of applids.
 * It also rejects pnode_lus when port is set and checks the TCP API pair together. Failures throw
 * a CCException tagged with the field at fault.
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

public class NetMapNodeEntryZosAdvNodeDetailsSubPanel extends SubPanel {
    /**
     * The radio-button names and defaults are matched by index, so use_server_node falls back to
     * "N" and crc_overrides to "DEFAULT".
     */
    private String[] ZOS_RADIO_BUTTONS              = { "use_server_node", "crc_overrides"   };
    private String[] ZOS_RADIO_BUTTON_DEFAULTS      = { "N"              , "DEFAULT"         };
    private String[] colNames = rf.getStrings(getName() + ".controls");

	public NetMapNodeEntryZosAdvNodeDetailsSubPanel(PanelManager manager) {
		super(manager, "zosadvnodedetails");
		addXmltags = rf.getStrings(getName() + ".labels");
	}

    @Override
    public void init() {
        super.init();
        CCJPanel main = new CCJPanel(new BorderLayout());
        main.add(panel,BorderLayout.CENTER);
        main.putComponent(BorderLayout.CENTER, panel);
        // Setting the preferred size to the value just computed fixes it before the panel goes
        // into the scroll pane.
        main.setPreferredSize(main.getPreferredSize());
        JScrollPane scroll = new JScrollPane(main);

        panel = new CCJPanel(new BorderLayout());
        panel.add(scroll,BorderLayout.CENTER);
        panel.putComponent(BorderLayout.CENTER, main);
		((PropertiesPanelManager)manager).setPreferredSize(new Dimension(500, 500));
		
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
		// Only the advanced properties manager rewrites the title; other managers get the
		// inherited one.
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

	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		boolean isTemplate = false;
		if (values.get("_isTemplate") != null) {
			isTemplate = true;
		}
		
		// Class is compared with onlyparsess only when both are set; for example, onlyparsess "4"
		// with class "6" throws the class error.
		String parSess = (String)values.get("onlyparsess");
		if (parSess != null && parSess.length() > 0) {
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
				} catch (NumberFormatException e) {}
			}
			validator.checkNumber("class", 1, defClassVal);
		}
        // The batch, CICS and TSO lists are each upper-cased back into the map before their list
        // checks. If applids is also set, a CCException tagged "name" is thrown.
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

		validator.checkString("netid", 8);
		
		String commName = (String)values.get("port");
		String pnodeLus = (String)values.get("pnode_lus");
		// Having both port and pnode_lus set is rejected, and the error points at pnode_lus.
		if (commName != null && commName.length() > 0 && pnodeLus != null && pnodeLus.length() > 0) {
			CCException ccex = new CCException("msg.pnodeLusCannotBeSpecified");
			ccex.setTagName("pnode_lus");
        	throw ccex;
		}
		
		validator.checkString("pnode_lus", 4000);
		validator.checkString("snode_lus", 4000);

		validator.checkStringListNumber("plexclass", 2);
		validator.checkStringList("plexclass", 8, "", true);

		// crc override stuff
		validator.checkRequired("use_server_node");
		validator.checkString("crc", 4000);
		validator.checkString("sourceip", 4000);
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
		// The IP address is cleaned up in the map before its format and length checks.
		validator.cleanUpIPAddressValue("zos_tcpapi_ip_address", true);
		validator.checkIpAddress("zos_tcpapi_ip_address");
		
		validator.checkString("zos_tcpapi_ip_address", 4000);
		validator.checkString("alt_comm", 4000);
		// buffer_size is checked by checkNumberKM against bounds 3072 and 262144.
		validator.checkNumberKM("buffer_size", 3072, 262144);		
	}
}
