/*
 * Builds a two-tab properties dialog for a node: a NodePanel holds the server fields and a
 * NodeServerLicenseSubPanel holds the license view, and the two are linked both ways before either
 * is shown. OK runs the server panel's read, validate and save steps in that order. It disposes
 * the dialog only when none of them throws; a CCException is shown in an error dialog instead, and
 * the dialog stays open. Cancel and the window's close box both set a flag that callers read
 * through getClosePressed to tell a cancel from a save. This panel's own getValues, setValues and
 * doSave do nothing, because all field handling goes through the server panel.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.NodeServerLicenseSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class NodePropertiesPanel extends SubPanel {
    protected CCJPanel main = new CCJPanel();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

    protected JButton ok = new JButton(rf.getString("button.ok"));
    protected JButton close = new JButton(rf.getString("button.cancel"));
    protected JButton help = new JButton(rf.getString("button.help"));

    protected Map values = new HashMap();

    protected Node node;
    protected JDialog dialog;
    protected Thread run;
    private NodePanel serverInfo;
    private NodeServerLicenseSubPanel license;
	/**
	 * Set to true by Cancel or by closing the window and never reset, so once set it stays true
	 * for the life of this panel.
	 */
	private boolean closePressed;	
	private JTabbedPane tabbedPane;

    public NodePropertiesPanel(JDialog dialog) {
        this.dialog = dialog;
        buildPanels();
        this.node = new Node();
    }

    /**
     * The node and dialog are stored first because buildPanels passes both to the sub-panels;
     * dialog must be non-null, since buildPanels adds a window listener to it without a check.
     */
    public NodePropertiesPanel(Node node, JDialog dialog) {
        this.node = node;
        this.dialog = dialog;
        buildPanels();
    }

    public void buildPanels() {
        main.setLayout(new BorderLayout());

        // The license panel is built first so the node panel can take it in its constructor; the
        // back link is set afterwards because the node panel does not exist yet when the license
        // panel is created.
        license = new NodeServerLicenseSubPanel(node, dialog);
        serverInfo = new NodePanel(node, dialog, license);
        license.setNodePanel(serverInfo);

        /////////////////////////////////////////////////////////////////////////////////
        ////// set listeners
        /////////////////////////////////////////////////////////////////////////////////
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // All three steps share the server panel's values map: the fields are copied
                    // into it, checked, then saved, so a validation failure throws before doSave
                    // and nothing is sent.
                    serverInfo.getValues(serverInfo.values);
                    serverInfo.validate(serverInfo.values);
                    serverInfo.doSave(serverInfo.values);

                    if (dialog != null)
                        dialog.dispose();

                } catch (CCException ex) {
                    ex.printStackTrace();
                    // The message key from the exception is resolved through the resources, and
                    // the full message is passed as the detail text.
                    CCJOptionPane.showMessageDialog(dialog, rf
                            .getMessageString(ex.getMessage()), ex.getFullMsg(),
                            rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (dialog != null) {
                	// The flag is set only when there is a dialog to dispose, so with no dialog
                	// Cancel has no effect.
                	closePressed = true;
                	dialog.dispose();
                }
            }
        });

        // add a help button listener
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ControlCenterMainApp.getMainApp().displayHelp("serverinformation", e);
            }
        });

        // Closing through the window frame counts as a cancel too, so getClosePressed reports both
        // ways out.
        dialog.addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e) {
        		closePressed = true;
        	}
        }); 
        
        main.add(buildTabPane(serverInfo, license), "Center", "center");
        main.add(buildButtonPanel(), "South", "button");
        // Assigning the inherited panel field lets base-class code that works on panel see this
        // layout.
        panel = main;
    }

    public JTabbedPane buildTabPane(NodePanel serverInfo, NodeServerLicenseSubPanel licenseInfo) {

        ResourcesFactory factory = ResourcesFactory.getInstance();
        // Kept in a field so getTabPane returns the same pane that was added to the layout.
        tabbedPane = new JTabbedPane();
        String title = factory.getString("explorer.node.title");
        tabbedPane.addTab(title, serverInfo.getPanel());
        title = factory.getString("explorer.license.title");
        tabbedPane.addTab(title, licenseInfo.getPanel());

        return tabbedPane;
    }

    protected CCJPanel buildButtonPanel() {
        CCJPanel buttonPanel = new CCJPanel();
        BoxLayout layout = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(layout);

        // The leading glue pushes the buttons to the right edge, with 10-pixel struts between them
        // and after the last one.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(ok);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(close);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(help);
        buttonPanel.add(Box.createHorizontalStrut(10));
        return buttonPanel;
    }

    public CCJPanel getPanel() {
        return main;
    } // end getPanel()
    
    public JTabbedPane getTabPane() {
    	return tabbedPane;
    }
    
    public JButton getCloseButton() {
    	return close;
    }
    
    public JButton getHelpButton() {
    	return help;
    }

    /**
     * The hooks below are left empty; the OK handler reads, checks and saves through the server
     * panel instead.
     */
    protected void createSubPanels() {
    } // end createSubPanels()

    public void getValues(Map values) {
    } // end getValues(Map)

    public void setValues(Map values) {
    } // end setValues(Map)

    public void doSave(Map values) {
    } // end doSave(Map)

	public boolean getClosePressed() {
		return closePressed;
	}

	public NodePanel getServerInfo() {
		return serverInfo;
	}

	public NodeServerLicenseSubPanel getLicense() {
		return license;
	}
    
} // end NodePropertiesPanel
