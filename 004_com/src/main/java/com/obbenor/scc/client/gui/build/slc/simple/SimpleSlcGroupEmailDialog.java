/*
 * Asks for an e-mail address in a dialog built from the "simpleSlcGroup.email.dialog" panel
 * definition. The address stored under "email" in the shared map is shown at start only if the
 * Validator accepts it. On OK the field text is written to that map entry and checked, then the
 * doAction hook runs and the dialog closes. A CCException on the way is shown in an error box and
 * the dialog stays open. Both cancel paths, the added Cancel button and the panel's own
 * "cancelbtn", set emailAddress to null and dispose; getEmailAddress returns that field.
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCService;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that asks for the e-mail address of a simple SLC group.
 */

public class SimpleSlcGroupEmailDialog extends CCDialog {

    private final static Logger logger = Logger.Factory.getLogger(SimpleSlcGroupEmailDialog.class);

    private static ResourcesFactory rf = ResourcesFactory.getInstance();

    private CCJPanel panel;
    protected CCService email;
    protected Map map;
    protected Thread run;
    protected Object o;

    /**
     * Starts empty. It holds the typed text after OK and null after either cancel path.
     */
    String emailAddress = "";

    public SimpleSlcGroupEmailDialog(JDialog dialog, Map map) {
        super(dialog);

        this.map = map;

        createDialog();
    }

    private void createDialog() {
        buildPanel();
        setupPanel();
        createActions();
    }

    private void buildPanel() {
        panel = CCPanelBuilder.buildCustomPanel("simpleSlcGroup.email.dialog", false);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(panel, BorderLayout.CENTER);
        getContentPane().add(panel);

        JButton ok     = new JButton(rf.getString("button.ok"));
        JButton cancel = new JButton(rf.getString("button.cancel"));

        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk(e);
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel(e);
            }
        });

        JPanel bp = new JPanel();
        BoxLayout bl = new BoxLayout(bp, BoxLayout.X_AXIS);
        bp.setLayout(bl);
        bp.add(Box.createHorizontalGlue());
        bp.add(Box.createHorizontalStrut(10));
        bp.add(ok);
        bp.add(Box.createHorizontalStrut(10));
        bp.add(cancel);
        bp.add(Box.createHorizontalStrut(10));
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(bp, BorderLayout.SOUTH);
        pack();
    }

    public void onOk(ActionEvent e) {

        try {
            JTextField email = (JTextField) panel.getComponentByName("email");

            // Without an "email" field the map is left unchanged, and validation checks whatever
            // address the map already held.
            if (email != null) {
                emailAddress = email.getText();

                // The map is written before validation, so a rejected address stays in the map
                // while the error is shown.
                map.put("email", emailAddress);
            }

            Validator validator = new Validator(map);

            validator.checkEmailAddress("email");

            // doAction runs only once the check has passed, and dispose runs only once doAction
            // returns without a CCException.
            this.doAction();
            this.dispose();
        }
        catch (CCException ccex) {
            ResourcesFactory resources = ResourcesFactory.getInstance();
            CCJOptionPane.showMessageDialog(this, ccex.getMessage(), ccex.getFullMsg(), resources.getString(this.getName()
                    + ".errorTitle"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void onCancel(ActionEvent e) {

        emailAddress = null;

        dispose();
    }

    /**
     * Called on OK before the dialog closes; subclasses override it to act on the address.
     * @throws CCException
     */
    public void doAction() throws CCException {

    }

    /**
     * Shows the current address if it is a valid one.
     */

    private void setupPanel() {
        JTextField email = (JTextField) panel.getComponentByName("email");

        // Any exception in this block, whether from an invalid address or a missing field, is
        // swallowed and the field text is left unset.
        if (map != null && map.get("email") != null) {

            Validator validator = new Validator(map);

            try {
                validator.checkEmailAddress("email");
                email.setText((String) map.get("email"));
            }
            catch (Exception ccex) {}
        }
    }
    
    /** 
     * Wires the panel's cancel and help buttons.
     */
    private void createActions() {
        // Closes dialog
        JButton closeBtn = (JButton) panel.getComponentByName("cancelbtn");
        // The panel definition may supply its own cancel and help buttons. Each one is wired only
        // when present, alongside the OK and Cancel buttons added in buildPanel.
        if (closeBtn != null) {
            closeBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelAction();
                }
            });
        }

        // Open help window
        JButton helpBtn = (JButton) panel.getComponentByName("helpbtn");
        if (helpBtn != null) {
            helpBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    helpAction(e);
                }
            });
        }
    }
    
    /**
     * Like onCancel, this clears emailAddress to mark a cancel and closes the dialog.
     */
    private void cancelAction() {
        emailAddress = null;
        dispose();
    }
    
    private void helpAction(ActionEvent e) {
        // Opens the "emailtest" help topic through the running main application.
        ControlCenterMainApp.getMainApp().displayHelp("emailtest", e);
    }

    protected String getEmailAddress() {
        return emailAddress;
    }
}
