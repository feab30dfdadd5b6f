/*
 * Handles the Secure+ key-certificate step with a label, a passphrase and certificate text. init
 * widens the certificate area and wires a file button that loads a chosen file into the text area,
 * then enables that area and the save button. setValues fills the fields and starts with the text
 * area and save button disabled. In CRUD mode 1 it also locks the label and shows a placeholder
 * message when there is no data. validate clears that placeholder and requires all three fields.
 * In create or edit modes (0 or 2) of the key-certificate wizard, it also rejects a label already
 * used on any target server.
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
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SecurePlusKeyCertDetailsSubPanel extends SubPanel {	
	private static final Logger logger = Logger.Factory.getLogger(SecurePlusKeyCertDetailsSubPanel.class);
    private static final String FILE_BUTTON = "_fileButton";
    
    private JTextArea certData;
	
	public SecurePlusKeyCertDetailsSubPanel(PanelManager manager) {
		super(manager, "details");
        addXmltags = new String[] {
                "cert.label",
                "cert.data"
        };

	}
	
    public void init()
    {
        super.init(); 
 
        CCScrollPane certScroller = (CCScrollPane) panel.getComponentByName("cert.data");
        // Only the width is fixed at 400 pixels; the preferred height is kept.
        Dimension newDim = new Dimension(400, certScroller.getPreferredSize().height);
        certScroller.setPreferredSize(newDim);
        // The text area is cached so the file listener can write into it.
        certData = (JTextArea)certScroller.getComp();

        JButton fileButton = (JButton) panel.getComponentByName(FILE_BUTTON);
        fileButton.addActionListener (
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	String path = UserProfile.getFileChooserDirectory();
                	JFileChooser chooser;
                	// An empty stored directory leaves the chooser at its default location.
                	if (!path.equals("")) {
                		chooser =
                		   new JFileChooser(path);
                	} else {
                		chooser = new JFileChooser(); 
                	}
                    int returnVal = chooser.showOpenDialog(getManager());
                    if(returnVal == JFileChooser.APPROVE_OPTION) {
                    	File selFile = chooser.getSelectedFile();
                    	// The chosen path is remembered so the next chooser opens there.
                    	UserProfile.setFileChooserDirectory(selFile.getPath());
                    	try {
                    		StringBuffer sb = FileUtil.readFile(selFile);
                                certData.setText(sb.toString());
    					    	// Enabling the area and turning off wrapping undoes the disabled,
    					    	// wrapped placeholder state that setValues may have set.
    					    	CCScrollPane certScroller = (CCScrollPane) panel.getComponentByName("cert.data");
    					    	JComponent comp = certScroller.getComp();
    		                    if (comp instanceof JTextArea) {
    		                    	((JTextArea)comp).setEnabled(true);
    		                    	((JTextArea)comp).setLineWrap(false);
    		                    	((JTextArea)comp).setWrapStyleWord(false);
    		                    }
                    		// The save button is enabled only after a file has loaded, since
                    		// setValues disables it.
                    		JButton button = (JButton)manager.getButtons().get("save");
                    		if (button != null) {
                    			button.setEnabled(true);
                    		}
						} catch (IOException ex) {
	            			String errMsg = rf.getMessageString("msg.problemReadingFile");
	                        CCJOptionPane.showMessageDialog(getManager(), ex, errMsg, 64);
	                        logger.error(errMsg, ex);
						}
                    } 
                }
            });
        
    }

	/**
	 * Saves information from the gui into the map.
	 */
    public void getValues(Map values) {
        getComponentValue("cert.label", values);
        getComponentValue("cert.passphrase", values);
        getComponentValue("cert.data", values);
    }
    
    /**
     * Sets the gui inputs from the map.
     */
    public void setValues(Map values) {
        setComponentValue("cert.label", values);
        // In CRUD mode 1 the label field is disabled so the label cannot be changed.
        if (manager.values.get("_crudMode") instanceof Integer) {
        if ((((Integer)manager.values.get("_crudMode")).intValue() == 1)) {
	    	Object o = panel.getComponentByName ("cert.label");
	        if (o instanceof JTextField) {
	        	((JTextField)o).setEnabled(false);

	        }
        }
        }
        setComponentValue("cert.passphrase", values);

		String certData = (String)values.get("cert.data");

		Object o = panel.getComponentByName ("cert.data");
		// The button may be absent from the manager's map, hence the null check below.
		JButton button = (JButton)manager.getButtons().get("save");
		
        if (o instanceof CCScrollPane) {
			JComponent comp = ((CCScrollPane)o).getComp();
			
			 // The certificate text is always read-only after setValues; only a file load through
			 // the button re-enables it.
			 if (comp instanceof JTextArea) {
				((JTextArea)comp).setEnabled(false);
			 }
        }
        if (button != null) {
        	button.setEnabled(false);
    	}
        // In mode 1 with no stored data, a message replaces the text, wrapped so it fits the
        // narrow area. In every other case the stored data is shown as is.
        if ((certData == null || certData.length() == 0)  && (manager.values.get("_crudMode") instanceof Integer)) {
        	if ((((Integer)manager.values.get("_crudMode")).intValue() == 1)) {
	    		setComponentValue("cert.data", rf.getMessageString("msg.securepluskeycert.noDataMessage"));  	
	    		JComponent comp = ((CCScrollPane)o).getComp();
				if (comp instanceof JTextArea) {
	    			((JTextArea)comp).setLineWrap(true);
	    			((JTextArea)comp).setWrapStyleWord(true);
				}
        	} else {
        		setComponentValue("cert.data", values);
        	}
        } else {
            setComponentValue("cert.data", values);
        }
        
        setIconAndLabel((String)values.get("cert.label"), null);
    }
    
    
    public void validate(Map values) throws CCException {
        Validator v = new Validator(values);
        boolean isTemplate = false;
        if (values.get("_isTemplate") != null) {
            isTemplate = true;
        }
        v.checkRequired("cert.label");
        v.checkString("cert.label", 900);
        v.checkRequired("cert.passphrase");
        String certDataValue = (String)values.get("cert.data");
        // If the text still holds the placeholder message, both the passphrase and the data are
        // cleared. The placeholder is then never submitted as certificate data, and the required
        // check on "cert.data" runs on the empty value.
        if (certDataValue != null && certDataValue.equals(rf.getMessageString("msg.securepluskeycert.noDataMessage"))) {
        	values.put("cert.passphrase", "");
        	values.put("cert.data", "");
        }
        v.checkRequired("cert.data");
        if (manager instanceof SecurePlusKeyCertificateWizard) {
        	int crudMode = ((SecurePlusKeyCertificateWizard)manager).getCrudMode();
        	// Only modes 0 and 2 check for duplicates; other modes leave the existing label alone.
        	if (crudMode == 0 || crudMode == 2) {
	        	// This uses the same server lookup as the alias step: the merged "servers" first,
	        	// then the raw "config_nodes".
	        	Object o = values.get("servers");
	        	if (o == null) {
	        		o = values.get("config_nodes");
	        	}
	        	if (o instanceof String[]) {
	        		String[] servers = (String[])o;
	        		for (int i = 0; i < servers.length; i++) {
	        			CCNode node = cc.getNode(servers[i]);
	        			CCSecurePlusKeyCerts certs = node.getSecurePlusKeyCerts();
	        			// Any server whose key-certificate map already holds this label stops
	        			// validation. The error is tagged to "cert.label" so it points at that
	        			// field.
	        			Object val = certs.getKeyCerts().get((String)values.get("cert.label"));
	        			if (val != null) {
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
