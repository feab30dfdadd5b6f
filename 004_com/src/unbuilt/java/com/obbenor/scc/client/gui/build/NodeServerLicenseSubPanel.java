package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.node.NodePanel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.ServerLicense;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

/**
 * 
 *  Sub panel to show license information.
 */
public class NodeServerLicenseSubPanel extends SubPanel {
	
	// Pattern for the last read date
	private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";
	
	// Format for the last read date
	private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
	
	// Selected node
	private Node node;
	
	// Parent dialog
	private JDialog dialog;
	
	protected CCJPanel main = new CCJPanel();
	protected double p = -2;
	protected Map values = new HashMap();
	protected NodePanel nodePanel;
	
	// Gets associated with the Refresh button
	protected Thread run;

	
	/**
	 * Default constructor.
	 * 
	 * @param node					Selected node.
	 * @param dialog				Parent dialog.
	 */
	public NodeServerLicenseSubPanel(Node node, JDialog dialog) {
		super();

		this.dialog = dialog;
		this.node = node;
		init();
		// Runs against this panel's own values map, which is still empty here, so serviceId and
		// _type are null on this first pass.
		setValues(this.values);
	}

	/**
	 * 
	 * Initialize the Pane Settings
	 */
	@Override
	public void init() {
		main.setLayout(new BorderLayout());

		// Initialize panel with license information
		CCJPanel license = CCPanelBuilder.buildCustomPanel("explorer.license", true);
		main.add(license, BorderLayout.CENTER, "center");
		
		df.setTimeZone(DateTimePreference.getInstance().getDefault());

		// panel must be assigned before the refresh button lookup below, which searches it.
		panel = main;

		// Implement Refresh button on panel
		Object component = panel.getComponentByName("refresh");
		if ((component != null) && (component instanceof JButton)) {
			JButton button = (JButton) component;
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshLicense();
				}
			});
		}
	}
	
	/**
	 * Refresh the node license data:
	 * - Get/validate form data
	 * - Then start a thread to
	 *     - Test the node connection
	 *     - Set the node in this panel
	 *     - Refresh the form data in this panel
	 */										
	protected void refreshLicense() {
		// Without a NodePanel, Refresh does nothing. A validation failure shows the error and
		// returns before any thread is started.
		if (nodePanel != null) {
			nodePanel.getValues(values);

			try {
				nodePanel.validateTest(this.values);
			} catch (CCException ex) {
				CCJOptionPane.showMessageDialog(this.dialog, rf.getMessageString(ex.getMessage()), ex.getFullMsg(),
						rf.getString("error.title"), 0);
				return;
			}

			// The connection test runs off the event thread. If it throws a CCException, the node
			// and the displayed values stay as they were.
			this.run = new Thread() {

				@Override
				public void run() {
					try {
						nodePanel.testConnection(nodePanel.getNode(), rf.getString("explorer.refreshTest.title"));
						setNode(nodePanel.getNode());
						NodeServerLicenseSubPanel.this.setValues(getValues());
					} catch (CCException ex) {
						// Nothing
					}
				}};
			run.start();	
		}
	}

	/**
	 * Set the values in the server license panel
	 */
	@Override
	public void setValues(Map values) {
		if (this.node != null && this.node.getServerLicense() != null) {
			ServerLicense license = new ConnectServerLicense();
			license.setRawKey(this.node.getServerLicense(), this.node.getOperatingSystem());
			setComponentValue("custName", license.getCustomerName());
			setComponentValue("product", license.getProduct());
			setComponentValue("systemOS", license.getOperatingSystem());
			setComponentValue("_licenseExpiryDate", license.getExpirationDateAsString());
			if (license.getLastUpdated() != null) {
				// Get the time zone
				TimeZone tz = DateTimePreference.getInstance().getTimeZone();
				
				// Set the time zone
				Calendar cal = Calendar.getInstance();
				cal.setTimeZone(tz);
				// lastUpdated is read as epoch milliseconds; a non-numeric value throws
				// NumberFormatException here.
				cal.setTimeInMillis(Long.parseLong(license.getLastUpdated()));
				
				// Replaces the default zone set in init, so later formats use the preference time
				// zone.
				df.setTimeZone(tz);
				setComponentValue("lastRead", df.format(cal.getTime()));
			}
								
			setComponentValue("license", license.getRawKey());
			
			// Set the display on the first line of the License
			if (panel.getComponentByName("license") != null) {
				((JTextArea) ((CCScrollPane) panel.getComponentByName("license")).getComp()).setCaretPosition(0);
			}
		}
		
        // get the serviceId, type		
		String serviceId = (String) values.get("serviceId");
		String nodeType = (String) values.get("_type");
		// sets icon based on serviceId, label based on type
		setIconAndLabel(serviceId, nodeType);
        
	}

	/**
	 * @param node
	 *            The node to set.
	 */
	public void setNode(Node node) {
		this.node = node;
	}

	/**
	 * This panel contributes nothing to the dialog's values.
	 */
	@Override
	public void getValues(Map values) {		
	}

	/**
	 * @return The values.
	 */
	public Map getValues() {
		return values;
	}

	/**
	 * @param nodePanel
	 *            The nodePanel to set.
	 */
	public void setNodePanel(NodePanel nodePanel) {
		this.nodePanel = nodePanel;
	}
	
}
