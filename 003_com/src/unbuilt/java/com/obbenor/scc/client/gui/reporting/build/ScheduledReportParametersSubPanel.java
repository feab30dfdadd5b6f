/*
 * Edits the "parameters" part of a scheduled report: output format, file extension, sender address
 * and subject. init must run before setValues, because it fetches the e-mail service that
 * setValues reads the sender address from. init also ties the extension field to the format combo
 * box. setValues fills the components from a map and getValues copies them back under the same
 * four keys. validate checks only the sender address.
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
import javax.swing.JTextField;

public class ScheduledReportParametersSubPanel extends SubPanel
{
	protected CCService email;
	
	public ScheduledReportParametersSubPanel(PanelManager panel)
	{
		super(panel, "parameters");
		// These four names are also the map keys that setValues and getValues read and write.
		String[] inittags = { "format", "extension", "fromAddr", "subject" };
		addXmltags = inittags;
	}
	
	public void init()
	{
		super.init();
		
		// If fetching the service throws, email stays null and setValues falls back to the map's
		// fromAddr value.
		try
		{
			// Initialize local variables with what we need
			email = cc.getEmailService();
		}
		catch (CCException ex)
		{
			ex.printStackTrace();
		}
		
		// When the format component is a combo box, the extension is set from its current
		// selection now and again on every item event. The two fields then stay in step without
		// going through setValues.
		Object o = panel.getComponentByName("format");
		if (o instanceof JComboBox)
		{
			final JComboBox box = (JComboBox) o;
			setComponentValue("extension", box.getSelectedItem());

			box.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					setComponentValue("extension", box.getSelectedItem());
				}
			});
		}
	}
	
	public void setValues(Map values)
	{
		setComponentValue("format", values);
		setComponentValue("extension", values);
		String current = (String) values.get("fromAddr");
		// The sender field shows the e-mail service's smtpFromAddr, or the value held in values
		// when the e-mail service is unavailable.
		String from = (email != null) ? email.getAttribute("smtpFromAddr") : current;
		setComponentValue("fromAddr", from);
		
		String managerName = manager.getName();
		// Only managers whose names start with "scheduledReport" or "addscheduledReport" lock the
		// sender field; for all others it stays editable. The cast assumes the component is a
		// JTextField.
		if( managerName.startsWith("scheduledReport") || managerName.startsWith("addscheduledReport") ) {
			JTextField textfield = (JTextField) getComponentByName("fromAddr");
			textfield.setEditable(false);
		}
		
		// A missing or empty subject defaults to the id and is written back into the caller's map.
		// For example, subject "" with id "weekly" shows "weekly".
		if (values.get("subject") == null || values.get("subject").toString().length() == 0)
		{
			values.put("subject", values.get("id"));
		}
		setComponentValue("subject", values);
	}

	public void getValues(Map values)
	{
		getComponentValue("format", values);
		getComponentValue("extension", values);
		getComponentValue("fromAddr", values);
		getComponentValue("subject", values);
	}

	public void validate(Map values) throws CCException
	{
		// Only fromAddr is checked: it must be present and must pass the e-mail address check.
		// Format, extension and subject are not validated.
		Validator validator = new Validator(values);
		validator.checkRequired("fromAddr");
		validator.checkEmailAddresses("fromAddr");
	}
}
