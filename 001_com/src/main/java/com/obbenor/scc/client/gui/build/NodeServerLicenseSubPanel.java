/*
 * Shows a node's server license in a panel built from the "explorer.license" layout and lets the
 * user refresh it. The constructor runs init to build the panel and wire the refresh button, then
 * calls setValues, which decodes the node's raw license key with ConnectServerLicense and formats
 * its last-read time in the preferred time zone. Refreshing works only after setNodePanel:
 * refreshLicense copies and validates that NodePanel's values into the shared values map. A
 * background thread then tests the connection, adopts the NodePanel's node and redraws through
 * setValues.
 */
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
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class NodeServerLicenseSubPanel extends SubPanel
{
	/**
	 * HH gives the hour as 0-23 next to the AM/PM marker, so afternoon hours print as 13-23
	 * followed by PM.
	 */
	private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";

	/**
	 * One formatter is shared by init and setValues, and each of them sets its time zone before
	 * use.
	 */
	private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);

	private Node node;

	private JDialog dialog;

	protected CCJPanel main = new CCJPanel();

	protected double p = -2;

	// create defaults
	protected Map values = new HashMap();

	protected NodePanel nodePanel;

	protected Thread run;

	public NodeServerLicenseSubPanel(Node node, JDialog dialog)
	{
		this.dialog = dialog;
		this.node = node;

		init();
		// Filling the fields right after init makes the license show at once when the node already
		// carries one.
		setValues(values);
	}

	public void init()
	{

		main.setLayout(new BorderLayout());
		CCJPanel license = CCPanelBuilder.buildCustomPanel("explorer.license", true);
		main.add(license, BorderLayout.CENTER, "center");

		SimpleDateFormat df = this.df;
		DateTimePreference.getInstance();
		df.setTimeZone(DateTimePreference.getDefault());
		// Assigning the inherited panel field makes getComponentByName and setComponentValue look
		// inside main.
		panel = main;
		Object component = panel.getComponentByName("refresh");
		// The refresh action is wired only if the built layout holds a JButton named "refresh".
		if (component != null && component instanceof JButton)
		{
			JButton button = (JButton) component;
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					refreshLicense();
				}
			});
		}
	}

	protected void refreshLicense()
	{
		// Without a prior setNodePanel call the refresh button does nothing.
		if (nodePanel == null)
		{
			return;
		}

		// Validation runs on the caller's thread; a failure shows a localized error dialog and no
		// test thread is started.
		nodePanel.getValues(values);

		try
		{
			nodePanel.validateTest(values);
		}
		catch (CCException ex)
		{
			CCJOptionPane.showMessageDialog(dialog, rf.getMessageString(ex.getMessage()), ex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The connection test runs on its own thread; if it throws CCException the displayed
		// license stays as it was.
		run = new Thread()
		{
			public void run()
			{

				try
				{
					nodePanel.testConnection(nodePanel.getNode(), rf.getString("explorer.refreshTest.title"));

					// we have the latest config and license
					setNode(nodePanel.getNode());
					// This runs after setNode so the decode uses the license of the freshly tested
					// node.
					setValues(getValues());
				}
				catch (CCException e)
				{
				}
			}
		};
		run.start();

	}

	public void setValues(Map values)
	{
		// With no node or no license the license fields keep their old text, but the icon and
		// label below are still set.
		if (node != null && node.getServerLicense() != null)
		{

			ServerLicense license = new ConnectServerLicense();
			license.setRawKey(node.getServerLicense(), node.getOperatingSystem());
			setComponentValue("custName", license.getCustomerName());
			setComponentValue("product", license.getProduct());
			setComponentValue("systemOS", license.getOperatingSystem());
			setComponentValue("_licenseExpiryDate", license.getExpirationDateAsString());

			if (license.getLastUpdated() != null)
			{
				TimeZone tz = DateTimePreference.getInstance().getTimeZone();
				Calendar cal = Calendar.getInstance();
				cal.setTimeZone(tz);
				// lastUpdated holds epoch milliseconds as a string; Long.parseLong throws
				// NumberFormatException on non-numeric text.
				cal.setTimeInMillis(Long.parseLong(license.getLastUpdated()));
				// The formatter gets the same zone as the calendar so the printed time matches the
				// preference.
				df.setTimeZone(tz);
				setComponentValue("lastRead", df.format(cal.getTime()));
			}
			setComponentValue("license", license.getRawKey());

			// The caret goes back to position 0 so the text area shows the start of the key, not
			// the end.
			if (panel.getComponentByName("license") != null)
			{
				((javax.swing.JTextArea) ((CCScrollPane) panel.getComponentByName("license")).getComp()).setCaretPosition(0);
			}
		}
		String serviceId = (String) values.get("serviceId");
		String nodeType = (String) values.get("_type");
		setIconAndLabel(serviceId, nodeType);
	}

	public void setNode(Node node)
	{
		this.node = node;
	}

	public Map getValues()
	{
		return values;
	}

	public void setNodePanel(NodePanel nodePanel)
	{
		this.nodePanel = nodePanel;
	}

	/**
	 * Nothing is read back, because the fields only display license data.
	 */
	public void getValues(Map values)
	{

	}
}
