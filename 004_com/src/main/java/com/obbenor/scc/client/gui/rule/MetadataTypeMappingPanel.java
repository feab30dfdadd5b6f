/*
 * Lets the user edit the display titles of four user data fields and send them to the host. On
 * construction, the form layout is built from the "metadataFieldMapping" definition, a row of OK,
 * Cancel and Help buttons is added, and each text field is filled with the current title from the
 * proxy's field map. updateFields later reads the fields back, falls back to a default title for
 * any field left blank, validates the titles and sends them as XML through the agent. isError
 * reports whether that last attempt failed. The OK button doesn't call updateFields itself; it
 * hands the work to an admin panel found in the dialog's content pane.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMetadataFieldMap;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * MetadataFieldMapping View panel.
 * 
 * 
 */
@SuppressWarnings("serial")
public class MetadataTypeMappingPanel extends JPanel {

    /**
     * These titles are used for any user data field left blank, because updateFields puts them
     * into the map before reading the text fields.
     */
    public static final String XMLTAG_USER_DATA_1_TITLE_DEFAULT_VALUE = "USER DATA 1";
    public static final String XMLTAG_USER_DATA_2_TITLE_DEFAULT_VALUE = "USER DATA 2";
    public static final String XMLTAG_USER_DATA_3_TITLE_DEFAULT_VALUE = "USER DATA 3";
    public static final String XMLTAG_USER_DATA_4_TITLE_DEFAULT_VALUE = "USER DATA 4";

    // contains user input panel
    CCJPanel fieldPanel;

    // contains buttons panel
    JPanel btnPanel;

    // the main panel
    JPanel mainPanel;

    // the dialog
    CCDialog dialog;

    // the map
    Map attrs;

    // error indicator
    boolean error = false;
    
    // resource bundle
    private ResourcesFactory rf = ResourcesFactory.getInstance();

    // control center proxy
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

    /**
     * The dialog must be stored before init runs, because buildBttnPanel asks for the dialog's
     * root pane to set the default button, and the button handlers use it later.
     */
    public MetadataTypeMappingPanel(CCDialog dialog) {
        this.dialog = dialog;
        init();
        mainPanel = this;
    }

    private void init() {
        // build MetadataFieldMapping Panel from xml file.
        fieldPanel = CCPanelBuilder.buildCustomPanel("metadataFieldMapping");
        // clear the north part of the panel
        Object comp = fieldPanel.getComponentByName("north");
        ((JPanel) comp).removeAll();
        ((JPanel) comp).setBorder(null);
        fieldPanel.repaint();

        // The button panel has to exist before init adds it to the SOUTH region below.
        buildBttnPanel();

        // main panel
        setLayout(new BorderLayout());
        add(fieldPanel, BorderLayout.NORTH);
        add(btnPanel, BorderLayout.SOUTH);

        // The fields are filled last, once fieldPanel is built, so the form opens showing the
        // titles currently held by the proxy's metadata field map.
        setData();
    }

    private void setData() {
        CCMetadataFieldMap fieldMap = cc.getMetadataFieldMap();

        setData("userData1", fieldMap.getUserData1Title());
        setData("userData2", fieldMap.getUserData2Title());
        setData("userData3", fieldMap.getUserData3Title());
        setData("userData4", fieldMap.getUserData4Title());
    }

    /**
     * Build button panel
     */
    public void buildBttnPanel() {
        btnPanel = new JPanel();

        // OK button
        JButton ok = new JButton(rf.getString("button.ok"));
        // OK neither saves this panel directly nor closes the dialog; it acts only when the
        // dialog's content pane is a MetadataTypeMappingAdminPanel, and otherwise the click has no
        // effect.
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // let the admin panel apply all mappings
                if (dialog.getContentPane() instanceof MetadataTypeMappingAdminPanel) {
                    ((MetadataTypeMappingAdminPanel) dialog.getContentPane())
                            .updateAll();
                }
            }
        });

        // Cancel button
        JButton cancel = new JButton(rf.getString("button.cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Nothing typed is sent on this path, since updateFields is never reached.
                dialog.dispose(); // just dispose dialog
            }
        });

        // Help button
        JButton help = new JButton(rf.getString("button.help"));
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ControlCenterMainApp.getMainApp().displayHelp(
                        "metadataTypeMapping", e);
            }
        });

        // make them uniform size
        ok.setPreferredSize(cancel.getPreferredSize());
        help.setPreferredSize(cancel.getPreferredSize());

        // make the ok the default button
        SwingUtilities.getRootPane(dialog).setDefaultButton(ok);

        // layout the buttons
        BoxLayout box = new BoxLayout(btnPanel, BoxLayout.X_AXIS);
        btnPanel.setLayout(box);
        // Glue placed first pushes the buttons to the right edge; 4-pixel struts separate them and
        // a final 10-pixel strut keeps Help off the border.
        btnPanel.add(Box.createHorizontalGlue());
        btnPanel.add(ok);
        btnPanel.add(Box.createHorizontalStrut(4));
        btnPanel.add(cancel);
        btnPanel.add(Box.createHorizontalStrut(4));
        btnPanel.add(help);
        btnPanel.add(Box.createHorizontalStrut(10));
    }

    /**
     * Returns the trimmed text of the named field, or null when the field is absent or holds only
     * whitespace, so callers treat blank input as "keep the default". For example, "  Region "
     * yields "Region" and "   " yields null.
     */
    private String getData(String fieldName) {

        // some vars
        JTextField tf = null;
        String userData = null;

        // get the various fields on the panel
        tf = (JTextField) fieldPanel.getComponentByName(fieldName);

        if (null != tf) {
            userData = tf.getText();
            if (null != userData)
                userData = userData.trim(); // trim the values
            if (null != userData && userData.length() <= 0)
                userData = null;
        }

        return userData;
    }

    /**
     * Names that don't resolve to a JTextField are ignored, so an unknown field name leaves the
     * form unchanged instead of failing.
     */
    private void setData(String fieldName, String value) {
        // some vars
        JTextField tf = null;

        // get the various fields on the panel
        Object obj = fieldPanel.getComponentByName(fieldName);
        if (obj instanceof JTextField) {
            tf = (JTextField) obj;
            if (null != tf) {
                tf.setText(value);
            }
        }
    }

    /**
     * Builds the full title map and sends it to the host. On a CCException, the error flag is set
     * and a message dialog is shown instead, so callers should check isError after calling this.
     */
    public void updateFields() {

        try {
            error = false;

            // build the attributes map
            attrs = new HashMap();
            // set the default user data field names.
            attrs.put("userData1Title", XMLTAG_USER_DATA_1_TITLE_DEFAULT_VALUE);
            attrs.put("userData2Title", XMLTAG_USER_DATA_2_TITLE_DEFAULT_VALUE);
            attrs.put("userData3Title", XMLTAG_USER_DATA_3_TITLE_DEFAULT_VALUE);
            attrs.put("userData4Title", XMLTAG_USER_DATA_4_TITLE_DEFAULT_VALUE);

            // create the validator
            Validator validator = new Validator(attrs);

            String userData = null;

            // get the various fields on the panel
            userData = getData("userData1");
            // A typed title replaces its default only when it is not blank. For example, userData2
            // left as spaces keeps "USER DATA 2" in the map sent to the host.
            if (null != userData) {
                attrs.put("userData1Title", userData);
            }

            userData = getData("userData2");
            if (null != userData) {
                attrs.put("userData2Title", userData);
            }

            userData = getData("userData3");
            if (null != userData) {
                attrs.put("userData3Title", userData);
            }

            userData = getData("userData4");
            if (null != userData) {
                attrs.put("userData4Title", userData);
            }

            // test the description
            validator.checkDescription("userData1Title");
            validator.checkDescription("userData2Title");
            validator.checkDescription("userData3Title");
            validator.checkDescription("userData4Title");

            // The map always holds all four titles, typed or defaulted, so the XML describes every
            // user data field.
            CCMetadataFieldMap ccFieldMap = new CCMetadataFieldMap(attrs);

            // get the XML
            String xml = ccFieldMap.getXMLString();

            // update metaDataFieldMap on host.
            MetadataTypeMappingPanel.this.cc.getAgent()
                    .updateMetadataFieldMap(xml);

        } catch (CCException ex) {
            // The flag stays true until the next updateFields call resets it at its start.
            error = true;
            CCJOptionPane.showMessageDialog(dialog, ex.getMessage(),
                    ex.getFullMsg(), rf.getString("error.title"), // title
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reports the outcome of the most recent updateFields call; it is false before any call.
     */
    public boolean isError() {
        return error;
    }
}
