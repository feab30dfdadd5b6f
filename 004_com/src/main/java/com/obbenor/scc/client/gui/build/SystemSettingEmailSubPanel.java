package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCService;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/** SystemSettingEmailSubPanel class
 * This class handles the e-mail sub-panel of the system settings.
 */
public class SystemSettingEmailSubPanel extends SubPanel {

    /** Constructor.
     *  @param manager Reference to manager of settings dialogs.
     */
    public SystemSettingEmailSubPanel (PanelManager manager) {
        super(manager,"email");
    }

    /** Initialization.
     * This is called when the SystemSettingEmailSubPanel panel is initialized.
     */
    public void init () {
        super.init();
        try {
            email = cc.getEmailService();
            // This is a working copy; email stays as loaded for the equality check in doSave. A
            // CCException is reported to the user, and leaves email null and attribs empty.
            attribs = (HashMap) ((HashMap)email.getAttributes()).clone();
        }
        catch (CCException ex) {
            JOptionPane.showMessageDialog(manager.getDialog(), ex.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
        // The button may be absent from the layout, and the listener is added only when it is
        // found.
        JButton testEmail = (JButton) getComponentByName("testEmail");
        if(testEmail != null) {
            testEmail.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                   launchEmailTest();
                }
            });	 		
        }
    }

    /** Validate the values on the panel.
     * @param values HashMap with the current values on the panel.
     * @throws CCException if the values are not valid.
     */
    public void validate (Map values) throws CCException {
        Validator validator = new Validator(attribs);
        validator.checkRequired("smtpHostName");
        validator.checkHostName("smtpHostName");
        // The port is not required, and when checked it must be within the TCP port range 1 to
        // 65535.
        validator.checkNumber("smtpHostPort", 1, 65535);
        validator.checkRequired("smtpFromAddr");
        validator.checkEmailAddress("smtpFromAddr");
        stripLeadingZeros(attribs,"smtpHostPort");
    }

    /** Sets the values on the panel.
     * @param values HashMap of attributes representing the values on the panel.
     */
    public void setValues (Map values) {
        setComponentValue("smtpHostName", attribs);
        setComponentValue("smtpHostPort", attribs);
        setComponentValue("smtpUserId", attribs);
        setComponentValue("smtpPassword", attribs);
        setComponentValue("smtpFromAddr", attribs);
    }

    /** Gets the values set on the panel.
     * @param values HashMap to retrieve the attributes into.
     */
    public void getValues (Map values) {
        getComponentValue("smtpHostName", attribs);
        getComponentValue("smtpHostPort", attribs);
        getComponentValue("smtpUserId", attribs);
        getComponentValue("smtpPassword", attribs);
        getComponentValue("smtpFromAddr", attribs);
        // trim the host name before updating
        String hostName = (String) attribs.get("smtpHostName");
        if (hostName != null){
            attribs.put("smtpHostName",hostName.trim());
        }
    }

    /** Save the values on the panel.
     * @param values HashMap with the current values on the panel.
     * @throws CCException if the values cannot be saved.
     */
    public void doSave (Map values) throws CCException {
        if (email == null) {
            throw CCException.create(rf.getMessageString("email.save.error"));
        }
        CCService nEmail = new CCService(attribs);
        // Unchanged settings skip the agent update.
        if(nEmail.equals(email)) {
            return;
        }
        try {
            // The agent is updated first, and the cached service is replaced only after that
            // succeeds. Any failure is reported with the localized email.save.error message in
            // place of the original exception.
            ControlCenterProxy.getAgent().updateService("System:Name=EMailService,Type=Action",nEmail.getXMLString());
            cc.setEmailService(nEmail);
        }
        catch (CCException ex) {
            throw CCException.create(rf.getMessageString("email.save.error"));
        }
    }
    
    /** Launches the EmailTestDialog.  */
    private void launchEmailTest() {
        // The test uses the current on-screen values, which are neither validated nor saved, and
        // they stay in attribs afterwards.
        getValues(attribs);
        EmailTestDialog emailTestDialog = new EmailTestDialog(ControlCenterMainApp.getMainApp(), rf.getString("emailtest.dialog.title2"), attribs);
        emailTestDialog.setResizable(false);
        emailTestDialog.pack();
        emailTestDialog.setLocationRelativeTo(manager.getDialog());
        emailTestDialog.setModal(true);  // don't allow any other GUI actions while the dialog is open
        emailTestDialog.setVisible(true);
    }
    protected CCService email;
    protected HashMap attribs = new HashMap();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
}
