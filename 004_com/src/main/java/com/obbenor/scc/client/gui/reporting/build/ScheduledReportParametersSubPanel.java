/*
 * Builds the output page of a scheduled report: format, file extension, sender address and
 * subject. init fetches the email service for a default sender and keeps the extension field in
 * step with the format combo. setValues fills defaults for sender and subject, and validate
 * requires a sender address and checks its form with checkEmailAddresses.
 */
package com.obbenor.scc.client.gui.reporting.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCService;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.JComboBox;

public class ScheduledReportParametersSubPanel extends SubPanel {

    /**
     * Stays null when getEmailService throws, and setValues then keeps the stored fromAddr as it
     * is.
     */
    protected CCService email;

    public ScheduledReportParametersSubPanel(PanelManager manager) {
        super(manager, "parameters");
        addXmltags = new String[] { "format", "extension", "fromAddr", "subject"};
    }

    public void init() {
        super.init();

        try {
            email = cc.getEmailService();
        } catch ( CCException ex ) {
            ex.printStackTrace();
        }

        Object formatComp = panel.getComponentByName("format");
        if (formatComp instanceof JComboBox) {
            final JComboBox box = (JComboBox)formatComp;
            // Seeds the extension with the current format before any change, and the listener then
            // rewrites it on every item event. Swing sends both a deselect and a select event for
            // each change, and each writes the currently selected item, so the field ends on the
            // new format.
            this.setComponentValue("extension", box.getSelectedItem());
            box.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    ScheduledReportParametersSubPanel.this.setComponentValue("extension", box.getSelectedItem());
                }
            });
        }

    }

    public void setValues( Map values )
    {
        this.setComponentValue("format", values);
        this.setComponentValue("extension", values);
        //From Address - Get smtpFromAddr as default
        String current = (String)values.get("fromAddr");
        // A missing or empty fromAddr falls back to the email service's "smtpFromAddr", when that
        // service could be fetched.
        String from = (current != null && current.length() > 0 ) || email == null ? current : email.getAttribute("smtpFromAddr"); 
        // Example: an empty fromAddr with the service loaded gives its smtpFromAddr. An empty
        // fromAddr with no service stays "", which validate's checkRequired then examines.
        this.setComponentValue("fromAddr", from);
        // Set the default value for the Subject field
        if ((values.get("subject") == null) || (values.get("subject").toString().length() == 0)) {
            // The default is written into the caller's map too, so a missing or empty subject
            // becomes the id; for instance, id "weekly" gives subject "weekly".
            values.put("subject", values.get("id"));
        }
    	this.setComponentValue("subject", values);
    }

    public void getValues(Map values) {
        this.getComponentValue("format", values);
        this.getComponentValue("extension", values);
        this.getComponentValue("fromAddr", values);
        this.getComponentValue("subject", values);
    }

    public void validate(Map values) throws CCException {
        Validator v = new Validator(values);
        // Because we already put a default setting. Here we are checking if it
        // is not selected or blank
        v.checkRequired("fromAddr");
        v.checkEmailAddresses("fromAddr");
    }
}
