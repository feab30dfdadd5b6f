/*
 * Edits the connection settings of a messaging node in one of three variants, picked by the panel
 * name, which sets the tag list, the defaults and the checks. setValues copies the node's generic
 * keys (hostName, apiPort, userId, password) into the qf-prefixed form fields and fills defaults;
 * getValues writes the form back to the generic keys. The provider combo is locked, and its
 * listener pushes the form into the manager's map and calls onItemChanged. The test button reads
 * and validates the form. It then builds node XML on a new thread for testConnection, which polls
 * a GUITaskManager task and reports the outcome in the "connResult" label.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class QuickFileMQConnectionSubPanel
	extends SubPanel
{

	public static final String QF_IBMMQ_CONNECTION = "qfIBMMQConnection";

	public static final String QF_SIBUS_CONNECTION = "qfSIBusConnection";

	public static final String QF_ACTIVEMQ_CONNECTION = "qfActiveMQConnection";

	/**
	 * The constructor overwrites this default with the name it is given.
	 */
	String name = QF_IBMMQ_CONNECTION;

	private CCJComboBox combo;

	private ItemListener itemListener;

	Thread run;

	public QuickFileMQConnectionSubPanel(PanelManager manager, String name)
	{
		super(manager, name);
		this.name = name;

		// Any name other than the first two constants, including QF_ACTIVEMQ_CONNECTION, takes the
		// last branch.
		if (name.equals(QF_IBMMQ_CONNECTION))
		{
			addXmltags = new String[] { "provider", "qfHostName", "qfUserId", "qfPassword", "client" };
		}
		else if (name.equals(QF_SIBUS_CONNECTION))
		{
			addXmltags = new String[] { "provider", "qfHostName", "qfPort", "qfUserId", "qfPassword", "topic", "client", "bus", "durableMessageEngine" };
		}
		else
		{
			addXmltags = new String[] { "provider", "qfHostName", "qfPort", "qfUserId", "qfPassword", "topic", "client" };
		}
	}

	public void init()
	{

		// super.init must run first, since it builds the panel searched below.
		super.init();

		Object component = panel.getComponentByName("provider");
		if (component instanceof CCJComboBox)
		{
			combo = (CCJComboBox) component;

			// The user cannot change the provider here; setValues sets its value.
			combo.setEditable(false);

			combo.setEnabled(false);

			itemListener = new ItemListener()
			{

				// The flag is raised while the map is updated and onItemChanged runs, so an item
				// event raised during that work is ignored.
				boolean inItemListener = false;

				public void itemStateChanged(ItemEvent e)
				{
					if (!inItemListener)
					{
						if (e.getStateChange() == ItemEvent.SELECTED)
						{

							inItemListener = true;
							String value = combo.getValue();

							// update the manager value map without reading the provider
							getValues(manager.getValues(), false);

							// set props
							manager.getValues().put("provider", value);

							manager.onItemChanged();
						}
					}
					inItemListener = false;
				}
			};

			combo.addItemListener(itemListener);
		}

		component = panel.getComponentByName("testConnection");
		if (component instanceof JButton)
		{
			JButton button = (JButton) component;
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{

					try
					{
						// A validation failure is shown through showErrorMessage and no test
						// thread is started.
						getValues(manager.getValues());
						validate(manager.getValues());

						// The test gets its own thread because testConnection blocks in a polling
						// loop until the task ends.
						run = new Thread()
						{
							public void run()
							{
								try
								{
									testConnection(getNodeXML(manager.getValues()), rf.getString("explorer.test.title"));
								}
								catch (CCException ex)
								{
									CCJOptionPane.showMessageDialog(manager.dialog, rf.getMessageString(ex.getMessage()), ex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
								}
							}
						};
						run.start();
					}
					catch (CCException cce)
					{
						manager.showErrorMessage(cce);
					}
				}
			});
		}
	}

	public void setValues(Map values)
	{
		// SET THE VALUES
		combo.removeItemListener(itemListener);

		setComponentValue("provider", values);
		combo.addItemListener(itemListener);

		//QuickFile Host name
		Object v = values.get("hostName");
		// setValues writes into the caller's map, so the qf keys and defaults stay in it.
		values.put("qfHostName", v);
		setComponentValue("qfHostName", values);
		//Capture the current value of Host name
		setComponentValue("hostName", values);

		//QuickFile Port
		v = values.get("apiPort");

		// A missing or empty port becomes "1414" under both keys; apiPort "" leaves qfPort and
		// apiPort both "1414".
		if (v == null || v.toString().length() == 0)
		{
			v = "1414";
		}

		values.put("qfPort", v);
		values.put("apiPort", v);
		setComponentValue("qfPort", values);
		//Capture the current value of Port
		setComponentValue("apiPort", values);

		//QuickFile UserId
		v = values.get("userId");
		values.put("qfUserId", v);
		setComponentValue("qfUserId", values);
		//Capture the current value of UserId
		setComponentValue("userId", values);

		//QuickFile Password
		v = values.get("password");
		// A null password puts a single space into qfPassword.
		if (v != null)
		{
			values.put("qfPassword", v);
		}
		else
		{
			values.put("qfPassword", " ");
		}
		setComponentValue("qfPassword", values);
		//Capture the current value of Password
		setComponentValue("password", values);

		//QuickFile Topic
		Object topic = values.get("topic");
		if (topic == null || topic.toString().length() == 0)
		{
			values.put("topic", "QUICKFILE.EVENT");
		}
		setComponentValue("topic", values);

		//QuickFile Client
		Object client = values.get("client");
		if (client == null || client.toString().length() == 0)
		{
			values.put("client", "QuickFileSCC");
		}
		setComponentValue("client", values);

		// Channel and queue manager defaults apply only to QF_IBMMQ_CONNECTION, and bus fields
		// only to QF_SIBUS_CONNECTION.
		if (name.equals(QF_IBMMQ_CONNECTION))
		{

			//QuickFile Channel
			Object channel = values.get("channel");
			if (channel == null || channel.toString().length() == 0)
			{
				values.put("channel", "SYSTEM.ADMIN.SVRCONN");
			}
			setComponentValue("channel", values);

			//QuickFile Queue Manager
			Object queueManager = values.get("queueManager");
			if (queueManager == null || queueManager.toString().length() == 0)
			{
				values.put("queueManager", "QM.QUICKFILE");
			}
			setComponentValue("queueManager", values);
		}
		else if (name.equals(QF_SIBUS_CONNECTION))
		{
			setComponentValue("bus", values);
			setComponentValue("durableMessageEngine", values);
		}
		String serviceId = (String) values.get("serviceId");
		String nodeType = (String) values.get("_type");
		String cattype = (String) values.get("cattype");

		setIconAndLabel(serviceId, nodeType);

		// Every node type other than "adhoc" gets osType "ZOS".
		if (!nodeType.equals("adhoc"))
		{
			values.put("osType", "ZOS");
		}

	}

	public void getValues(Map values)
	{

		getValues(values, true);
	}

	/**
	 * Gets the values for this manager. Not all properties are available. The calling function
	 * needs to add them.
	 * @param values The values
	 * @param includeJmsProvider Indicates whether to read the provider value as well.
	 */
	public void getValues(Map values, boolean includeJmsProvider)
	{
		if(includeJmsProvider)
			getComponentValue("provider", values);

		//QuickFile Host name
		Object v = getComponentValue("qfHostName", values);
		values.put("hostName", v);

		//QuickFile Port
		v = getComponentValue("qfPort", values);
		// This is the same port default as setValues, so a blank port field is saved as "1414".
		if (v == null || v.toString().length() == 0)
		{
			v = "1414";
		}
		values.put("qfPort", v);
		values.put("apiPort", v);

		//QuickFile UserId
		v = getComponentValue("qfUserId", values);
		values.put("userId", v);

		//QuickFile Password
		v = getComponentValue("qfPassword", values);
		// A null password field is stored as an empty string, not the single space setValues uses.
		if (v != null)
		{
			values.put("password", v);
		}
		else
		{
			values.put("password", "");
		}

		//QuickFile Topic
		Object topic = getComponentValue("topic", values);
		if (topic == null || topic.toString().length() == 0)
		{
			values.put("topic", "QUICKFILE.EVENT");
		}

		//QuickFile Client
		Object client = getComponentValue("client", values);
		if (client == null || client.toString().length() == 0)
		{
			values.put("client", "QuickFileSCC");
		}

		//QuickFile Channel
		Object channel = getComponentValue("channel", values);
		if (channel == null || channel.toString().length() == 0)
		{
			values.put("channel", "SYSTEM.ADMIN.SVRCONN");
		}

		//QuickFile Queue Manager
		Object queueManager = getComponentValue("queueManager", values);
		if (queueManager == null || queueManager.toString().length() == 0)
		{
			values.put("queueManager", "QM.QUICKFILE");
		}
		getComponentValue("bus", values);
		getComponentValue("durableMessageEngine", values);

	}

	public void validate(Map values)
		throws CCException
	{
		// Checks run in order and the first failing one throws CCException, so the order decides
		// which field's error is shown.
		Validator validator = new Validator(values);

		validator.checkRequired("provider");

		validator.checkRequired("qfHostName");
		validator.checkHostName("qfHostName");

		validator.checkRequired("qfPort");
		validator.checkPort("qfPort");

		validator.checkUserName("userId");

		validator.checkRequired("topic");
		validator.checkTopicName("topic");

		validator.checkRequired("client");
		validator.checkString255("client");
		// Channel and queue manager are required only for QF_IBMMQ_CONNECTION.
		if (name.equals(QF_IBMMQ_CONNECTION))
		{
			validator.checkRequired("channel");
			validator.checkString255("channel");
			validator.checkRequired("queueManager");
			validator.checkString255("queueManager");
		}

	}

	public String getNodeXML(Map values)
	{
		CCNode ccnode = null;
		// The map is refreshed from the form, provider included, before CCNode.createNode builds
		// the node.
		getValues(values, true);
		ccnode = CCNode.createNode(values);
		return ccnode.getXMLString(ccnode);
	}

	public void testConnection(String nodeXML, String title)
		throws CCException
	{
		HashMap param = new HashMap();
		param.put("nodeXML", nodeXML);
		param.put("_titleDesc", title);
		// Along with the XML and title, the task gets qfType "MQ".
		param.put("qfType", "MQ");
		GUITaskManager t = new GUITaskManager(0);
		Object o = t.runProgressBarTask(manager.dialog, 44, param, title);
		// Polls every 100 ms until the task is done; an interrupt is printed and polling goes on.
		while (!t.getTask().done())
		{
			try
			{
				Thread run = this.run;
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		if (t.getTask().done())
		{
			Object o1 = t.getO();
			Object label = panel.getComponentByName("connResult");

			// The label changes only if the task returned a result and the label exists; an
			// Exception result sets the failure text and is rethrown as CCException with its
			// message.
			if (o1 != null && label instanceof JLabel)
			{
				if (o1 instanceof Exception)
				{
					((JLabel) label).setText(rf.getMessageString("msg.nodeDiscovery.conn.failure"));
					throw CCException.create(((Exception) o1).getMessage());
				}
				else
				{
					((JLabel) label).setText(rf.getMessageString("msg.nodeDiscovery.conn.success"));
				}
			}
		}
	}
}
