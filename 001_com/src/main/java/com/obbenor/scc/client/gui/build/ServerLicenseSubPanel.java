/*
 * Shows license information for one server node and lets the user refresh it or view detail rows.
 * The node is looked up through cc by the serviceId in the manager's values. The refresh button is
 * enabled only while the node's status is Running, and the details button only when the node
 * supports license management. refreshLicense fetches a new license from the agent into the node,
 * then redraws the panel through setValues. setValues fills customer, product, OS, expiry,
 * last-read time and raw key from the node's ServerLicense.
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

public class ServerLicenseSubPanel extends SubPanel {
    DateTimePreference pref = DateTimePreference.getInstance();
    private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";
    private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);

    /**
     * Attribute names shown as rows in the details dialog, in this order.
     */
    private String[] LICENSE_DETAILS_TAGS = {"licenseId", "licenseVersion",
    		"lastLicensePushAttempt", "lastLicensePushRC", "lastLicenseIdSuccessfullyPushed",
    		"lastLicenseVersionSuccessfullyPushed", "lastLicenseSuccessfulPush", 
    		"licenseEnabled", "_licenseServerMatch", "licenseMgmtSupported"};

    public ServerLicenseSubPanel(final PanelManager manager) {
        super(manager, "license");
    }

    @Override
    public void init() {
        super.init();

        Object o = panel.getComponentByName("refresh");
        // The enabled state set here is set again in setValues whenever the node has a license.
        if (o != null && o instanceof JButton) {
            JButton b = (JButton) o;
            b.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    refreshLicense();
                }
            });
            // get the current state of this node
            String serviceId = (String) manager.getValues().get("serviceId");
            CCNode node = cc.getNode(serviceId);
            // With no node for the service id, the button keeps its default enabled state.
            if (node != null)
                b.setEnabled(node.getStatus().equals("Running"));
        }
        String serviceId = (String) manager.getValues().get("serviceId");
        CCNode node = cc.getNode(serviceId);
        
        o = panel.getComponentByName("licensedetail");
        if (o != null && o instanceof JButton) {
            JButton b = (JButton) o;
            b.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                	getLicenseDetails();
                }
            });
            if (node != null)
            	b.setEnabled(node.isLicenseManagementSupported());
        }
        
        o = panel.getComponentByName("licenseMgmtSupported");
        if (o != null && o instanceof JLabel) {
            JLabel label = (JLabel) o;
            // A missing node is reported as not supported.
            if (node != null &&  node.isLicenseManagementSupported())  
            	label.setText(rf.getString("licensepushsupport.supported.label"));
            else
            	label.setText(rf.getString("licensepushsupport.notsupported.label"));
        }
    }

    /**
     * Does nothing when no node matches; a CCException from the agent is ignored, leaving the old
     * license and panel contents in place.
     */
    protected void refreshLicense() {
        String serviceId = (String) manager.getValues().get("serviceId");
        CCNode node = cc.getNode(serviceId);
        try {
            if (node != null) {
                node.setLicense(ControlCenterProxy.getAgent().refreshServerLicense(node.getKey()));
                setValues(manager.getValues());
            }
        } catch (CCException e) {
            // ignore
        }
    }

    /**
     * Opens a CCDialog listing the node's LICENSE_DETAILS_TAGS attributes in a table, with Close
     * and Help buttons pushed to the right by leading glue. Close is the default button and
     * disposes the dialog. No dialog opens when the node is not found.
     */
    protected void getLicenseDetails() {
        String serviceId = (String) manager.getValues().get("serviceId");
        CCNode node = cc.getNode(serviceId);
        if (node != null) {
            final CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), rf.getString("licensekeydetails.title"), true);
            PropertiesTableModel model = new PropertiesTableModel(node, LICENSE_DETAILS_TAGS, true);
            CCJLicenseManagementTable properties = new CCJLicenseManagementTable("licensedetails", model);
            properties.setFocusable(false);
            JPanel bttnPanel = new JPanel();
            BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);

            JButton close = new JButton(rf.getString("dialog.bttnlabel.close"));
            close.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    dialog.dispose();
                }
            });
            JButton help = new JButton(rf.getString("dialog.bttnlabel.help"));
            help.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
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

            SwingUtilities.getRootPane(dialog).setDefaultButton(close);

            // Falls back to 350 by 350 when the dialog has no usable size, meaning a width or
            // height below 10.
            if (dialog.getSize() == null || dialog.getSize().width < 10 || dialog.getSize().height < 10)
                dialog.setSize(350, 350);
            dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
            dialog.setVisible(true);
        }
    }

    @Override
    public void setValues(Map values) {
        String serviceId = (String) values.get("serviceId");
        String nodeType = (String) values.get("_type");
        CCNode node = cc.getNode(serviceId);
        // Without a node or license, only the icon and label are updated and the fields keep their
        // contents.
        if (node != null && node.getLicense() != null) {
            Object o = panel.getComponentByName("refresh");
            if (o != null && o instanceof JButton) {
                JButton b = (JButton) o;
                b.setEnabled(node.getStatus().equals("Running"));
            }
            ServerLicense license = node.getLicense();
            setComponentValue("custName", license.getCustomerName());
            setComponentValue("product", license.getProduct());
            setComponentValue("systemOS", (String) values.get("systemOS"));
            setComponentValue("_licenseExpiryDate", license.getExpirationDateAsString());
            if (license.getLastUpdated() != null) {
                try {
                    // lastUpdated is read as milliseconds since the epoch and formatted with the
                    // user's date-time preference; a ParseException leaves the field unchanged.
                    setComponentValue("lastRead", pref.utc2PrefGUIFormat(new Date(Long.parseLong(license.getLastUpdated()))));
                } catch (ParseException e) {
                    // ignore
                }
            }
            setComponentValue("license", license.getRawKey());

            // Puts the caret at the start, so the key text is shown from its beginning.
            if (panel.getComponentByName("license") != null)
                ((JTextArea) ((CCScrollPane) panel.getComponentByName("license")).getComp()).setCaretPosition(0);

        }

        setIconAndLabel(serviceId, nodeType);
    }

    /**
     * The panel only displays data, so nothing is written back to the map.
     */
    @Override
    public void getValues(Map values) {

    }
}
