/*
 * A details sub panel for a key certificate: its label, passphrase and certificate data. During
 * init it fixes the width of the certificate text area and connects a file button that loads a
 * chosen file's text into that area. When the manager's "_crudMode" is 1, setValues locks the
 * label field. Validation requires all three fields. When running inside
 * SecurePlusKeyCertificateWizard in mode 0 or 2, it also rejects a label that already exists on
 * any selected server.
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
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCerts;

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

public class SecurePlusKeyCertDetailsSubPanel extends SubPanel {

    private static final Logger logger = Logger.Factory.getLogger(SecurePlusKeyCertDetailsSubPanel.class);

	/**
	 * The component name of the file-picker button, which init looks up on the panel.
	 */
	private static final String FILE_BUTTON = "_fileButton";

    private JTextArea certData;

    public SecurePlusKeyCertDetailsSubPanel(PanelManager manager) {
        super(manager, "details");

        addXmltags = new String[] { "cert.label", "cert.data" };
    }

    @Override
    public void init() {

        // The components are looked up by name on the panel below, so this call comes first.
        super.init();
        
        // We need to make the scroll pane a fixed size.  Otherwise, it will grow and shrink depending on the content.
        CCScrollPane certScroller = (CCScrollPane) panel.getComponentByName("cert.data");
        // The scroller keeps its preferred height but its width is forced to 400.
        Dimension newDim = new Dimension(400, certScroller.getPreferredSize().height);
        certScroller.setPreferredSize(newDim);
        
        // The inner text area is kept in a field so the file button's listener can replace its
        // text directly.
        certData = (JTextArea) certScroller.getComp();
        JButton fileButton = (JButton) panel.getComponentByName(FILE_BUTTON);
        fileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser starts in the directory last stored in UserProfile. An empty string
                // means none was stored, and the chooser then uses its default location.
                String path = UserProfile.getFileChooserDirectory();
                JFileChooser chooser;
                if (!path.equals("")) {
                    chooser = new JFileChooser(path);
                }
                else {
                    chooser = new JFileChooser();
                }

                int returnVal = chooser.showOpenDialog(getManager());
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File selFile = chooser.getSelectedFile();
                    // The full path of the selected file is stored as the starting point for the
                    // next chooser.
                    UserProfile.setFileChooserDirectory(selFile.getPath());
                    try {
                        // The whole file replaces the text area contents. If reading fails, the
                        // text stays as it was, and the error is both shown and logged.
                        StringBuffer sb = FileUtil.readFile(selFile);
                        certData.setText(sb.toString());
                    }
                    catch (IOException ex) {
                        String errMsg = rf.getMessageString("msg.problemReadingFile");
                        CCJOptionPane.showMessageDialog(getManager(), ex, errMsg, 64);
                        logger.error(errMsg, ex);
                    }
                }
            }
        });

    }

    public void getValues(Map values) {
    	getComponentValue("cert.label", values);
    	getComponentValue("cert.passphrase", values);
        getComponentValue("cert.data", values);
        
    }

    public void setValues(Map values) {

    	setComponentValue("cert.label", values);
    	 // A "_crudMode" of 1 in the manager's values disables editing of the label. In validate,
    	 // the label is the lookup key for existing certificates. A missing or non-Integer mode
    	 // leaves the field editable.
    	 if (((PanelManager)manager).values.get("_crudMode") instanceof Integer) {
             if (((Integer)((PanelManager)manager).values.get("_crudMode")).intValue() == 1) {
                 Object o = panel.getComponentByName("cert.label");
		            if (o instanceof JTextField ) {
		                ((JTextField)o).setEnabled(false);
		            }
             }
         }
    	setComponentValue("cert.passphrase", values);
        setComponentValue("cert.data", values);
        
        // The certificate label becomes this panel's label, with a null icon.
        setIconAndLabel((String)values.get("cert.label"), null);
    }

    public void validate(Map values) throws CCException {
        Validator v = new Validator(values);
        
        boolean isTemplate = false;
        if (values.get("_isTemplate") != null) {
        	isTemplate = true;
        }
        
        // The label is required and may be at most 900 characters long. The passphrase and
        // certificate data are only checked for presence.
        v.checkRequired("cert.label");
        v.checkString("cert.label", 900);

        v.checkRequired("cert.passphrase");

        v.checkRequired("cert.data");
        
        // The duplicate check runs only inside the wizard and only in crud modes 0 and 2. For
        // example, if the label "a" already exists on the first selected node, a CCException
        // tagged "cert.label" is thrown, so the error is linked to that field.
        if (manager instanceof SecurePlusKeyCertificateWizard) {
            int crudMode = ((SecurePlusKeyCertificateWizard)manager).getCrudMode();
		    if (crudMode == 0 || crudMode == 2) {
		        // The server list comes from "servers", or from "config_nodes" when "servers" is
		        // absent. Any value that is not a String[] skips the check.
		        Object o = values.get("servers");
				if (o == null) {
					o = values.get("config_nodes");
				}
				if (o instanceof String[]){
					String[] servers = (String[]) o;
					// The servers are checked in order, and the first one that already has the
					// label stops validation.
					for (int i=0; i<servers.length; ++i) {
					    // check here to see if the certificate label exists on the node already
					    CCNode node = cc.getNode(servers[i]);
					    CCSecurePlusKeyCerts certs = node.getSecurePlusKeyCerts();
					    Object val = certs.getKeyCerts().get((String)values.get("cert.label"));
					    if ( val != null) {
					        CCException ccex = new CCException("msg.duplicateKeyCertName", values.get("cert.label").toString());
					        ccex.setTagName("cert.label");
					        throw ccex;
					    }
					}
				}
		    }
        }
    }

}
