/*
 * Shows the license a node holds and lets the user pull a fresh one or view its details. init
 * wires the "refresh" and "licensedetail" buttons and the "licenseMgmtSupported" label from the
 * node found by the "serviceId" value. setValues fills the read-only fields from the node's
 * ServerLicense. refreshLicense stores a license fetched through the agent on the node, then calls
 * setValues again. getValues writes nothing, so this panel never changes the saved values.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJLicenseManagementTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.ServerLicense;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Panel to show the license information of a node. It displays all the information
 * from the ServerLicense class and allows the user to refresh the license directly
 * from the node by clicking the button named "refresh"
 */
public class ServerLicenseSubPanel extends SubPanel {
    /**
     * Shared preference object used to turn the license's last-read time into the display format.
     */
    DateTimePreference pref = DateTimePreference.getInstance();
    private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";
    private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);

    /**
     * Attribute names shown, in this order, as rows of the license details table.
     */
    private String [] LICENSE_DETAILS_TAGS = {"licenseId", "licenseVersion", 
            "lastLicensePushAttempt", "lastLicensePushRC",
            "lastLicenseIdSuccessfullyPushed", "lastLicenseVersionSuccessfullyPushed", 
            "lastLicenseSuccessfulPush", "licenseEnabled",
            "_licenseServerMatch", "licenseMgmtSupported" };
    
    public ServerLicenseSubPanel(PanelManager manager) {
        super(manager, "license");
    }

    public void init() {
        super.init();
        Object o = panel.getComponentByName("refresh");
        // The instanceof test also rules out null, so a layout without a refresh button just skips
        // this block.
        if (o != null && o instanceof JButton) {
            JButton b = (JButton) o;
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    refreshLicense();
                }
            });
            String serviceId = (String) manager.getValues().get("serviceId");
            CCNode node = cc.getNode(serviceId);
            if (node != null) {
            	// Refresh is only possible while the node reports the status "Running"; with no
            	// node the button keeps its default state.
            	b.setEnabled(node.getStatus()
                      .equals("Running"));
            }
        }
        
        // The node is fetched again here and reused by both later blocks. If serviceId matches no
        // node, the details button keeps its default state and the label reads not supported.
        final String serviceId = (String) manager.getValues().get("serviceId");
        final CCNode node = cc.getNode(serviceId);
        
        Object detail = panel.getComponentByName("licensedetail");
        if (detail != null && detail instanceof JButton) {
        	JButton b = (JButton) detail;
        	b.addActionListener(new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
        			getLicenseDetails();
        		}
        	});
        	
        	if (node != null) {
        	    // Details need license management support on the node.
        	    b.setEnabled(node.isLicenseManagementSupported());
        	}
        }
        
        Object supported = panel.getComponentByName("licenseMgmtSupported");
        if (supported != null && supported instanceof JLabel) {
        	JLabel label = (JLabel) supported;
        	if (node != null && node.isLicenseManagementSupported()) {
        	    label.setText(rf.getString("licensepushsupport.supported.label"));
        	} else {
        	    label.setText(rf.getString("licensepushsupport.notsupported.label"));
        	}
        }
    }

    /**
     * Looks up the node at call time, asks the agent for its current license by node key, stores
     * it on the node and redraws the panel from the manager's values. If the node is gone or the
     * call throws CCException, nothing changes.
     */
    protected void refreshLicense() {
        String serviceId = (String) manager.getValues().get("serviceId");
        CCNode node = this.cc.getNode(serviceId);
        try {
            if (node != null) {
                node.setLicense(ControlCenterProxy.getAgent().refreshServerLicense(
                        node.getKey()));
                setValues(manager.getValues());
            }
        } catch (CCException ex) {
        }
    }
    
    /**
     * Launches the dialog to display the license details.
     */
    protected void getLicenseDetails() {
    	String serviceId = (String) manager.getValues().get("serviceId");
    	CCNode node = cc.getNode(serviceId);
    	
    	if (node != null) {
    		// Modal dialog owned by the main window, so setVisible below blocks until Close
    		// disposes it.
    		final CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), rf.getString("licensekeydetails.title"), true);
    		PropertiesTableModel model = new PropertiesTableModel(node, LICENSE_DETAILS_TAGS, true);
    		final CCJLicenseManagementTable properties = new CCJLicenseManagementTable("licensedetails", model);
    		properties.setFocusable(false);
    		
    		JPanel bttnPanel = new JPanel();
    	    BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
    	    
    	    JButton close = new JButton(rf.getString("dialog.bttnlabel.close"));
    	    close.addActionListener(new ActionListener() {
    	      public void actionPerformed(ActionEvent e) {
    	        dialog.dispose();
    	      }
    	    });

    	    JButton help = new JButton(rf.getString("dialog.bttnlabel.help"));
       	    help.addActionListener(new ActionListener() {
       	      public void actionPerformed(ActionEvent e) {
       	          ControlCenterMainApp.getMainApp().displayHelp("licensedetails", e);
       	      }
       	    });

    	    bttnPanel.setLayout(box);
    	    bttnPanel.add(Box.createHorizontalGlue());
    	    bttnPanel.add(close);
    	    bttnPanel.add(Box.createHorizontalStrut(4));
    	    bttnPanel.add(help);
    	    bttnPanel.add(Box.createHorizontalStrut(11));

    	    dialog.getContentPane().add(new JScrollPane(properties), BorderLayout.CENTER);
    	    dialog.getContentPane().add(bttnPanel, BorderLayout.SOUTH);
    	    // Close is the default button, so Enter dismisses the dialog.
    	    SwingUtilities.getRootPane(dialog).setDefaultButton(close);

    	    // The dialog is not packed here, so a width or height under 10 pixels is replaced by a
    	    // 350 by 350 size.
    	    if ((dialog.getSize() == null) || (dialog.getSize().width < 10) || (dialog.getSize().height < 10)) {
                dialog.setSize(350, 350);
            }
    	    dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
    	    dialog.setVisible(true);
    	}
    }

    public void setValues(Map values) {
        String serviceId = (String) values.get("serviceId");
        String nodeType = (String) values.get("_type");
        
        CCNode node = cc.getNode(serviceId);
        // Without a node or a license only the icon and label are updated, and earlier field
        // values stay in place.
        if (node != null && node.getLicense() != null) {
        	Object o = panel.getComponentByName("refresh");
        	if (o != null && o instanceof JButton) {
        		JButton b = (JButton) o;
        		// The enabled state is recomputed on every load, including the one that follows a
        		// refresh.
        		b.setEnabled(node.getStatus()
        				.equals("Running"));
        	}

        	ServerLicense license = node.getLicense();
        	setComponentValue("custName", license.getCustomerName());
        	setComponentValue("product", license.getProduct());
        	setComponentValue("systemOS", (String) values.get("systemOS"));
        	setComponentValue("_licenseExpiryDate", license.getExpirationDateAsString());
            // lastUpdated is parsed as milliseconds since the epoch and shown in the preferred GUI
            // format; a ParseException from the conversion leaves the old text.
            if (license.getLastUpdated() != null) {
                try {
                    setComponentValue("lastRead", pref.utc2PrefGUIFormat(new Date(Long.parseLong(license.getLastUpdated()))));
                } catch (ParseException ex) {
                }
            }
            setComponentValue("license", license.getRawKey());
        	// The key text is scrolled back to its start so a long raw key shows from the top.
        	if (panel.getComponentByName("license") != null) {
        		((JTextArea)((CCScrollPane)panel.getComponentByName("license")).getComp()).setCaretPosition(0);
        	}
        }
        setIconAndLabel(serviceId, nodeType);
    }

    /**
     * Left empty: nothing from this panel is written back.
     */
    public void getValues(Map values) {

    }

}
