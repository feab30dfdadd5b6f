/*
 * A modal dialog that asks for a passphrase and then starts a job submission. The field is
 * prefilled from the caller's map under PASSPHRASE. OK checks that the entry is at least 32
 * characters long. If it is, the dialog writes the passphrase and a "_parmFileOp" value back into
 * that same map. It then builds an empty properties panel manager over the map and opens a
 * NodeConfigSubmitJobDialog in place of this dialog. Cancel closes the dialog, and Help opens the
 * "secureplusrekeyparmfile" help topic.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigSubmitJobDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstants;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class RekeySecurePlusParmFileDialog extends CCDialog {
	
	/**
	 * The key used to read the starting passphrase from the caller's map and to write the accepted
	 * passphrase back to it.
	 */
	public static final String PASSPHRASE = "passphrase";
	
	
	public static final ResourcesFactory rf = ResourcesFactory.getInstance();
	
	/**
	 * This field holds the caller's own map, not a copy, so the caller sees the entries that
	 * launchSubmitJob adds.
	 */
	private Map vals;
	private JPasswordField passField;
	
	
	/**
	 * The dialog is modal, and its components are built at once, so vals must be non-null when the
	 * constructor runs.
	 */
	public RekeySecurePlusParmFileDialog(Frame owner, Map vals) {
		super(owner, true);
		this.vals = vals;
		buildDialog();
	}
	
	private void buildDialog() {
		
		JLabel enterLabel1 = new JLabel(rf.getString("securePlusRekey.enter.label1"));
		JLabel enterLabel2 = new JLabel(rf.getString("securePlusRekey.enter.label2"));
		
		JLabel passPhraseLabel = new JLabel("<html>" + rf.getString("securePlusRekey.passphrase.label") + "<font color=red>" + rf.getString("astrick.label") + "</font>");
		
		// If the map has no passphrase, the field starts empty instead of failing.
		String pass = (String)vals.get(PASSPHRASE);
		if (pass == null) {
			pass = "";
		}
		passField = new JPasswordField(pass);
		
		JPanel contentPanel = new JPanel();
		double p = TableLayoutConstants.PREFERRED;
		double f = TableLayoutConstants.FILL;
		double rows[] = { 10, p, 2, p, 10, p, 30 };
		double cols[] = { 10, p, 10, f, 10 };
		TableLayout tl = new TableLayout(new double[][] { cols, rows });
		contentPanel.setLayout(tl);
		
		// The constraint reads as "col1, row1, col2, row2". "1, 1, 3, 1" therefore stretches the
		// intro label across both the label column and the field column.
		contentPanel.add(enterLabel1, "1, 1, 3, 1");
		contentPanel.add(enterLabel2, "1, 3, 3, 3");
		
		contentPanel.add(passPhraseLabel, "1,5,1,5");
		// The field sits in column 3, the FILL column, so it widens when the dialog is resized.
		contentPanel.add(passField, "3,5,3,5");
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		setTitle(rf.getString("securePlusRekey.title"));
		
	}
	
    /**
     * The leading horizontal glue pushes the OK, Cancel and Help buttons to the right edge, with
     * 5-pixel struts between them.
     */
    private JPanel getButtonPanel() {

        CCJButton viewer = new CCJButton(rf.getString("button.ok"));
        viewer.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
            	launchSubmitJob();
            }
        });

        CCJButton close = new CCJButton(rf.getString("button.cancel"));
        close.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                dispose();
            }
        });

        CCJButton help = new CCJButton(rf.getString("button.help"));
        help.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ControlCenterMainApp.getMainApp().displayHelp("secureplusrekeyparmfile", e);
            }
        });

        JPanel buttonPanel = new JPanel();
        BoxLayout l = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(l);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));

        buttonPanel.add(viewer);
        buttonPanel.add(Box.createHorizontalStrut(5));

        buttonPanel.add(close);
        buttonPanel.add(Box.createHorizontalStrut(5));

        buttonPanel.add(help);
        buttonPanel.add(Box.createHorizontalStrut(5));

        return buttonPanel;
    }
    
    /**
     * A passphrase shorter than 32 characters shows an error and leaves this dialog open so the
     * user can try again. For example, 31 characters are rejected and 32 are accepted.
     */
    private void launchSubmitJob() {
    	String passPhrase = String.valueOf(passField.getPassword());
    	if (passPhrase == null || passPhrase.length() < 32) {
    		String errMsg = rf.getString("securePlusRekey.passPhraseError.label");
    		
    		CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), errMsg, rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
    	} else {
    		//we're good, launch the Submit Job Dialog
    		dispose();
    		
    		// The map is updated before the panel manager is built, because the manager is built
    		// from this map and so carries these entries into the job submission.
    		vals.put(PASSPHRASE, passPhrase);
    		
    		vals.put("_parmFileOp", 7);
    		
    		// The manager is built over the same map and then handed to the submit-job dialog,
    		// which takes over once this dialog is disposed.
    		PropertiesPanelManager manager = NodeConfigUtils.getEmptyPropertiesPanelManager("securePlusRekey", this, vals, 11);
    		
    		
            manager.setTitle(getTitle());
            
            NodeConfigSubmitJobDialog jobDialog = new NodeConfigSubmitJobDialog(manager);
			jobDialog.setTitle(getTitle());

			// The job dialog is centred on the main application window and packed to fit its
			// content before it is shown.
			jobDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
			jobDialog.pack();
			dispose();
			jobDialog.setVisible(true);
    	}
    }

}
