/*
 * Details step for a Secure+ trusted certificate, with a label field and a certificate text area
 * that can be typed in or loaded from a file chosen with a browse button. setValues fills both
 * fields, disables the label field when the manager's "_crudMode" is 1, and sets the panel's icon
 * and label. getValues copies both fields back into the map. validate requires both fields and
 * limits the label through checkString with 900. Inside SecurePlusTrustedCertificateWizard in
 * modes 0 or 2 it also rejects a label that already exists among any target node's trusted
 * certificates.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.UserProfile;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCSecurePlusTrustedCerts;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Implementation of a <code>SubPanel</code> for the Wizard. */

public class SecurePlusTrustedCertDetailsSubPanel  extends SubPanel {

    private static final Logger logger = Logger.Factory.getLogger(SecurePlusTrustedCertDetailsSubPanel.class);
    /**
     * Component name of the browse button in the panel layout.
     */
    private static final String FILE_BUTTON = "_fileButton";
    private JTextArea certData;


    public SecurePlusTrustedCertDetailsSubPanel(PanelManager manager) {
        super(manager, "details");
        this.addXmltags = new String[]{"trusted.cert.label", "trusted.cert.data"};
    }

    public void init() {
        super.init();
        CCScrollPane certScroller = (CCScrollPane)
                this.panel.getComponentByName("trusted.cert.data");
        // Widens the scroller to 400 pixels and keeps its preferred height.
        Dimension newDim = new Dimension(400, certScroller.getPreferredSize().height);
        certScroller.setPreferredSize(newDim);
        this.certData = (JTextArea) certScroller.getComp();

        JButton myButton = (JButton) this.panel.getComponentByName(FILE_BUTTON);

        myButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // The chooser opens in the directory stored in the user profile, or in the default
                // directory when that is empty.
                String path = UserProfile.getFileChooserDirectory();
                JFileChooser chooser;
                if (!path.equals("")) {
                    chooser = new JFileChooser(path);
                } else {
                    chooser = new JFileChooser();
                }
                int returnVal = chooser.showOpenDialog(getManager());
                if(returnVal == JFileChooser.APPROVE_OPTION) {
                    File selFile = chooser.getSelectedFile();
                    // The selected file's full path is stored as the next starting location.
                    UserProfile.setFileChooserDirectory(selFile.getPath());
                    try{
                        // The whole file replaces the text area's contents; when reading fails,
                        // the text is left unchanged, and the error is shown and logged.
                        StringBuffer sb = FileUtil.readFile(selFile);
                        certData.setText(sb.toString());
                    }catch (IOException ex){
                        String errMsg = rf.getMessageString("msg.problemReadingFile");
                        CCJOptionPane.showMessageDialog(getManager(), ex, errMsg, 64);
                        logger.error(errMsg, ex);
                    }
                }
            }
        });
    }

    public void getValues(Map values){
        getComponentValue("trusted.cert.label", values);
        getComponentValue("trusted.cert.data", values);
    }

    public void setValues(Map values){
    	setComponentValue("trusted.cert.label", values);

    	// The mode is read from the manager's values, not from the map passed in.
    	if (this.manager.values.get("_crudMode") instanceof Integer) {
            if (((Integer)this.manager.values.get("_crudMode")).intValue() == 1) {
                Object o = this.panel.getComponentByName("trusted.cert.label");
                if (o instanceof JTextField)
                    ((JTextField)o).setEnabled(false);
            }
		}


        setComponentValue("trusted.cert.data", values);

        setIconAndLabel( (String) values.get("trusted.cert.label"), null);
    }

    /** Check for OK button press on a dialog panel.
       * i.e., perform validation on all the fields in this panel
       * Put all fields and values into the values map
       * @param values
       */
    public void validate(Map values) throws CCException {
        Validator v = new Validator(values);


        boolean isTemplate = false;
        if (values.get("_isTemplate") != null){
            isTemplate = true;
        }

        v.checkRequired("trusted.cert.label");
        v.checkString("trusted.cert.label", 900);

        v.checkRequired("trusted.cert.data");

        // Reject a label that already exists on any of the target nodes
        if (manager instanceof SecurePlusTrustedCertificateWizard) {
            int crudMode = ((SecurePlusTrustedCertificateWizard)manager).getCrudMode();
            // Only modes 0 and 2 check for duplicates; in mode 1 the label field is disabled by
            // setValues.
            if (crudMode == 0  ||
                    crudMode == 2) {
                Object o = values.get("servers");
                // Falls back to "config_nodes" when "servers" is absent; when neither is a
                // String[], no duplicate check runs.
                if (o == null) o =  values.get("config_nodes");
                if (o instanceof String[]){
                    String[] servers = (String[]) o;
                    for (int i = 0; i < servers.length; i++) {
                        CCNode node = this.cc.getNode(servers[i]);
                        CCSecurePlusTrustedCerts certs = node.getSecurePlusTrustedCerts();
                        // Looks up the exact label in each node's trusted certificate map; the
                        // first node that has it raises the error, tagged to the label field.
                        Object val = certs.getTrustedCerts().get((String)values.get("trusted.cert.label"));
                        if (val != null) {
                            CCException ccex = new CCException("msg.duplicateTrustedCertName", values.get("trusted.cert.label").toString());
                            ccex.setTagName("trusted.cert.label");
                            throw ccex;
                        }
                    }
                }
            }
        }
    }

}
