/*
 * Edits one node through a form built from a resource definition and bound to the node by
 * JavaBeans introspection. init builds the form and reads Node's property and method descriptors;
 * initValues copies each readable node property into the shared values map; setValues pushes the
 * map into components named after the properties; getValues reads the components back with type
 * conversion; getNode writes the map into the node through its setters. init must run before the
 * other steps because they iterate the descriptors it loads. The OS-type combo rebuilds the whole
 * form, the test button validates and tests the connection on a background thread, and doSave
 * rejects duplicate keys before adding or updating the node through the agent.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.build.NodeServerLicenseSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ExplorerListUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * Panel supporting the node input and editing.
 *
 */
public class NodePanel extends SubPanel {
	/**
	 * Outer panel returned by getPanel; init clears and refills it on every call, including each
	 * OS-type change.
	 */
	protected CCJPanel main = new CCJPanel();
	protected ControlCenterProxy cc=ControlCenterProxy.getInstance();
	protected ResourcesFactory rf=ResourcesFactory.getInstance();
	protected double p = TableLayout.PREFERRED;
	protected BeanInfo bean;
	protected PropertyDescriptor[] properties;
	protected MethodDescriptor[] methods;
	/**
	 * Keyed by bean property name; filled by initValues and getValues, read by setValues, getNode
	 * and the test button.
	 */
	protected Map values = new HashMap();
	protected Node node;
	protected JDialog dialog;
	/**
	 * Component named "connTest"; it gets the test listener only if it is a JButton.
	 */
	protected Object oT;
	/**
	 * Component named "connResult"; testConnection writes the success or failure text into it.
	 */
	protected Object oL;
	/**
	 * Stays true only for the single-argument constructor; the three-argument one clears it after
	 * loading values, and doSave uses it to choose add over update.
	 */
	protected boolean isNew = true;
	/**
	 * Host and port captured at construction; doSave compares them with the current node to detect
	 * an edit of the key fields.
	 */
	private String origHostName;
	private String origApiPort;
	/**
	 * Latest test thread; testConnection calls sleep through it, and Thread.sleep is static, so it
	 * pauses the calling thread.
	 */
	protected Thread run;
	private CCJPanel serverInfo;
	private NodeServerLicenseSubPanel licensePanel;
	private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";
	private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);

	/**
	 * Create the node panel.
	 * @param dialog
	 */
	public NodePanel(JDialog dialog) {
		this.dialog = dialog;
		// node is assigned before init(), which reads it; initValues needs the node to read anything.
		node = new Node();
		// No setValues follows, so a new node's form keeps the builder's default field contents.
		init();
		initValues();
	}
	/**
	 * Create the node panel with the node and dialog specified
     * @param dialog
     * @param node
	 */
	public NodePanel(Node node, JDialog dialog) {
		// Delegates with no license panel, so the test button refreshes nothing extra.
		this(node, dialog, null);
	}
	
	/**
     * Create the node panel with the node and dialog specified
     * @param dialog
     * @param node
	 * @param licensePanel
	 */
	public NodePanel(Node node, JDialog dialog, NodeServerLicenseSubPanel licensePanel) {
        this.node = node;
        this.dialog = dialog;
        this.licensePanel = licensePanel;
        // init must precede initValues, which loops over the descriptors init loads.
        init();
        initValues();
        setValues(values);
        isNew = false;
        if (this.node != null) {
        	origHostName = this.node.getHostName();
        	origApiPort = this.node.getApiPort();
        }
    }

	/**
	 * Initialize the panel.
	 */
	@Override
	public void init() {
		
		// Preferred-size rows with 20 and 10 pixel gaps; only cell 0,0 is filled.
		double[] rows = { p, 20, p, 10 };
		double[] cols = { p };

		TableLayout layout = new TableLayout(new double[][] { cols, rows });
		main.setLayout(layout);
		main.removeAll();
		
		serverInfo = CCPanelBuilder.buildCustomPanel("explorer.node", true);
		if (node != null && node.isAnOS400()) {
			// The OS400 layout replaces the standard one built just above when the node is
			// flagged.
			serverInfo = CCPanelBuilder.buildCustomPanel("explorer.node400", true);
		}
		main.add(serverInfo,  "0,0", "center");

		// panel is the inherited field that getComponentByName and the component value helpers
		// use, so it must be set before the lookups below.
		panel = main;
		oT = panel.getComponentByName("connTest");
		oL = panel.getComponentByName("connResult");
		try {
			// Introspector includes inherited properties and methods, so the descriptors also
			// cover those from Object.
			bean = Introspector.getBeanInfo(Node.class);
			properties = bean.getPropertyDescriptors();
			methods = bean.getMethodDescriptors();
		} catch (IntrospectionException e1) {
		}

		Object ostypeObj = panel.getComponentByName("cdostype");
		if (ostypeObj instanceof JComboBox) {
			final JComboBox ostype = (JComboBox) ostypeObj;

			// Index 1 means OS400 and index 0 anything else, matching the node's flag.
			if (node.isAnOS400()) {
				ostype.setSelectedIndex(1);
			} else {
				ostype.setSelectedIndex(0);
			}
			// Swing fires an item event for both deselection and selection, so this body runs once
			// per event; each run sets the flag, rebuilds the form, reloads values from the node
			// and repacks the dialog.
			ostype.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (ostype.getSelectedItem().toString().equalsIgnoreCase(rf.getString("explorer.explorerOSType.controls.cattype2_cd400.rlabel"))) {
						node.setAnOS400(true);
						init();
						// Values come from the node, not from the old form, so text not yet read
						// by getValues is not carried over.
						initValues();
						setValues(values);
						main.validate();
						main.updateUI();
						dialog.pack();
					} else {
						node.setAnOS400(false);
						init();
						initValues();
						setValues(values);
						main.validate();
						main.updateUI();
						dialog.pack();
					}
				}
			});


		}
		
		
		Object protocolObj = panel.getComponentByName("protocol");
		if (protocolObj instanceof JComboBox) {
			final JComboBox protocol = (JComboBox) protocolObj;
			protocol.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					String useridLabel = "";
					String passwordLabel = "";
					String protocolSetting = "";
					// Only "TCPIP" (any case) selects the plain user and password labels plus
					// resetInit; any other protocol leaves protocolSetting empty and uses the
					// certificate labels.
					if (protocol.getSelectedItem().toString().equalsIgnoreCase("TCPIP")) {
						protocolSetting = "TCPIP";
						useridLabel = rf.getString("explorer.node.labels.userId.text");
						passwordLabel = rf.getString("explorer.node.labels.password.text");
					} else {
						useridLabel = rf.getString("explorer.node.labels.certAuthUserId.text");
						passwordLabel = rf.getString("explorer.node.labels.certAuthPassword.text");
					}
					Object label = panel.getComponentByName("userId_label");
				
					if (label instanceof CCJLabel) {
						if (protocolSetting.equals("TCPIP")) {
							((CCJLabel) label).resetInit();
						}
						((CCJLabel) label).setText(useridLabel);
					}
					label = panel.getComponentByName("password_label");
					if (label instanceof CCJLabel) {
						if (protocolSetting.equals("TCPIP")) {
							((CCJLabel) label).resetInit();
						}
						((CCJLabel) label).setText(passwordLabel);
					}
				}
			});
		}


		
		if (oL != null) {
			// The original preferred size is kept so blanking the text with spaces does not shrink
			// the label.
			Dimension d = ((JLabel) oL).getPreferredSize();
			((JLabel) oL).setText("                     ");
			((JLabel) oL).setPreferredSize(d);
		}
		if (oT instanceof JButton) {
			JButton test = (JButton) oT;
			test.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Form contents go into values first; on a validation error the message is
					// shown and no thread is started.
					getValues(values);
					try {
						validateTest(values);
					} catch (CCException ex1) {
						CCJOptionPane.showMessageDialog(dialog,
								rf.getMessageString(ex1.getMessage()),
								ex1.getFullMsg(), rf.getString("error.title"),
								0);
						return;
					}
					run = new Thread() {
						@Override
						public void run() {
							try {
								// getNode copies values into the node; testConnection throws on a
								// nonzero return code, which skips the license panel refresh.
								testConnection(getNode());
								if (licensePanel != null) {
									// node here is the field, which testConnection has already
									// replaced with the node the test returned.
									licensePanel.setNode(node);
									licensePanel.setValues(licensePanel.getValues());
								}
							} catch (CCException ex) {
								// Error handled by testConnection();
							}
						}
					};
					run.start();
				}
			});
		}
	}
	
	/**
	 * Build the tabbed pane.
	 * @param serverInfo server info panel.
	 * @param licenseInfo license info panel.
	 * @return tabbed pane.
	 */
	public JTabbedPane buildTabPane(CCJPanel serverInfo, CCJPanel licenseInfo) {
		// Server info is the first tab and license info the second.
		ResourcesFactory rf = ResourcesFactory.getInstance();
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add(rf.getString("explorer.node.title"), serverInfo);
        tabbedPane.add(rf.getString("explorer.license.title"), licenseInfo);
        return tabbedPane;
    }

	/**
	 * Initialize the values.
	 */
	protected void initValues() {
		// Uses the field `node`; with no node, values is left unchanged.
		if (node != null) {
			try {
				Method method = null;
				for (int i = 0; i < properties.length; i++) {
					for (int j = 0; j < methods.length; j++) {
						// Matches case-insensitively, so property "hostName" finds "getHostName";
						// the first get or is method found in descriptor order wins.
						if (methods[j].getName().equalsIgnoreCase(
								"get" + properties[i].getName())) {
							method = methods[j].getMethod();
							break;
						} else if (methods[j].getName().equalsIgnoreCase(
								"is" + properties[i].getName())) {
							method = methods[j].getMethod();
							break;
						}
					}
					// could not find get method, move to next on properties
					// for.
					try {
						if (method != null) {
							// A property with no matching getter leaves its earlier map entry in
							// place.
							values.put(properties[i].getName(), method.invoke(
									node, (Object[]) null));
						}
					} catch (InvocationTargetException ex1) {
						ex1.printStackTrace();
					} catch (IllegalArgumentException ex1) {
						ex1.printStackTrace();
					} catch (IllegalAccessException ex1) {
						ex1.printStackTrace();
					}
					// Cleared so the next property cannot reuse this getter.
					method = null;
				}
			} catch (SecurityException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Get the panel.
	 * @return panel.
	 */
	@Override
	public CCJPanel getPanel() {
		return main;
	}

	/**
	 * Get the values.
	 * @param values values to be filled in.
	 */
	@Override
	public void getValues(Map values) {
		if (properties != null) {
			for (int i = 0; i < properties.length; i++) {
				// Only properties with a component of the same name are read.
				if (panel.getComponentByName(properties[i].getName()) != null) {
					Object o = getComponentValue(properties[i].getName());
					if (properties[i].getPropertyType() == int.class) {
						// The text must parse as an int, for example "8080" becomes 8080; empty
						// text throws NumberFormatException.
						values.put(properties[i].getName(), new Integer(o
								.toString()));
					} else if (properties[i].getPropertyType() == boolean.class) {
						// new Boolean gives true only for "true" in any case; other text gives
						// false.
						values.put(properties[i].getName(), new Boolean(o
								.toString()));
					} else if (properties[i].getPropertyType() == long.class) {
						values.put(properties[i].getName(), new Long(o
								.toString()));
					} else if (properties[i].getPropertyType() == char[].class) {
						values.put(properties[i].getName(), o.toString()
								.toCharArray());
					} else if (o == null || o.toString().length() == 0) {
						// Empty text is stored as null so the Validator sees a missing value
						// rather than an empty string.
						values.put(properties[i].getName(), null);
					} else {
						values.put(properties[i].getName(), o.toString());
					}
				}
			}
		}
	}

	/**
	 * Set the values.
	 * @param values values that should be set in panel.
	 */
	@Override
	public void setValues(Map values) {
		if (properties == null) {
			return;
		}
		CCJPanel currentPanel = this.panel;
		// Lookups now go to the inner serverInfo panel instead of main.
		this.panel = serverInfo;
		for (int i = 0; i < properties.length; i++) {
			if (panel.getComponentByName(properties[i].getName()) != null) {
				if (values.get(properties[i].getName()) != null) {
					// Password values go through the null-safe setter; other values through the
					// plain one.
					if (properties[i].getName().equalsIgnoreCase("password")) {
						setComponentValueNullSafe(properties[i].getName(),
								values);
					} else {
						setComponentValue(properties[i].getName(), values);
					}
				} else {
					// A missing or null value clears the component to an empty string.
					setComponentValue(properties[i].getName(), "");
				}
			}
		}
	}

	/**
	 * Validate input for testing a node.
	 * @param values input values
	 * @throws CCException
	 */
	public void validateTest(Map values) throws CCException {
		// Same checks as validate: OS400 needs library, host, user and password; others need host
		// and port in valid form, plus user and password only for TCPIP.
		Validator validator = new Validator((HashMap) values);
		if (node.isAnOS400()) {
			validator.checkRequired("dbLibrary");
			validator.checkRequired("hostName");
			validator.checkRequired("userId");
			validator.checkRequiredCharPassword("password");
		} else {
			validator.checkRequired("hostName");
			validator.checkHostName("hostName");
			validator.checkRequired("apiPort");
			validator.checkPort("apiPort");
			validator.checkSourcePort("sourcePort");
			// Protocol is read from the form component, not from the values map.
			if (getComponentValue("protocol").equals("TCPIP")) {
				validator.checkRequired("userId");
				validator.checkRequiredCharPassword("password");
			}
			validator.checkRequiredTagIfTagSet("password", "userId");			
			validator.checkUserName("userId");
			String restrictedChars = "";
			validator.checkCharPassword("password", restrictedChars);
		}
	}
	
	/**
	 * Validate the input for a node.
	 * @param values input values
	 * @throws CCException validation exception.
	 */
	@Override
	public void validate(Map values) throws CCException {
		Validator validator = new Validator((HashMap) values);
		if (node.isAnOS400()) {
			validator.checkRequired("dbLibrary");
			validator.checkRequired("hostName");
			validator.checkRequired("userId");
			validator.checkRequiredCharPassword("password");
		} else {
			validator.checkRequired("hostName");
			validator.checkHostName("hostName");
			validator.checkRequired("apiPort");
			validator.checkPort("apiPort");
			validator.checkSourcePort("sourcePort");
			if (getComponentValue("protocol").equals("TCPIP")) {
				validator.checkRequired("userId");
				validator.checkRequiredCharPassword("password");
			}
			validator.checkRequiredTagIfTagSet("password", "userId");
			validator.checkUserName("userId");
			String restrictedChars = "";
			validator.checkCharPassword("password", restrictedChars);
		}
	}

	/**
	 * Get the node.
	 * @return node.
	 */
	public Node getNode() {
		// Writes into the field `node` and returns that same instance; with no node it returns
		// null.
		if (node != null) {
			try {
				Method method = null;
				for (int i = 0; i < properties.length; i++) {
					for (int j = 0; j < methods.length; j++) {
						if (methods[j].getName().equalsIgnoreCase(
								"set" + properties[i].getName())) {
							method = methods[j].getMethod();
							break;
						}
					}
					if (method != null
							&& values.get(properties[i].getName()) != null) {
						try {
							Object o = values.get(properties[i].getName());
							Class[] parmsClass = method.getParameterTypes();
							if (o != null && o instanceof String
									&& parmsClass != null
									&& parmsClass.length > 0
									&& parmsClass[0] == char[].class) {
								// A String value bound for a char[] setter is converted, as when a
								// password was stored as text.
								o = ((String) o).toCharArray();
							}
							method.invoke(node, o);
						} catch (InvocationTargetException ex1) {
							ex1.printStackTrace();
						} catch (IllegalArgumentException ex1) {
							ex1.printStackTrace();
						} catch (IllegalAccessException ex1) {
							ex1.printStackTrace();
						}
					}
					method = null;
				}
			} catch (SecurityException ex) {
				ex.printStackTrace();
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}
		return node;
	}

	/**
	 * Test the connection for the given node.
	 * @param node
	 * @throws CCException
	 */
	public void testConnection(Node node) throws CCException {
		// Uses the default test title from resources.
		testConnection(node, rf.getString("explorer.test.title"));
	}
	
	/**
	 * Test the connection for the given node, title and save the output
	 * into the properties.
	 * @param node node
	 * @param description description of item
	 * @throws CCException exception thrown
	 */
	public void testConnection(Node node, String description) throws CCException {
		Object o2 = null;
		HashMap param = new HashMap();
		param.put("node", node);
		param.put("_titleDesc", description);

		
		GUITaskManager taskManager = new GUITaskManager(0);		
		// Task id 3 runs with a progress bar on the dialog and receives the node and the title.
		o2 = taskManager.runProgressBarTask(dialog, 3, param, description);
		// Polls once per second until the task reports done, blocking the calling thread.
		while (taskManager == null || !taskManager.getTask().done()) {
			try {

				run.sleep(1000);
			} catch (InterruptedException ex) {
			}
		}
		if (taskManager.getTask().done()) {
			o2 = taskManager.getO();
		}
		// If the result is not a Node or there is no result label, the node stays unchanged and
		// nothing is thrown.
		if (o2 instanceof Node && oL != null) {
			Node n = (Node) o2;
			int rc = n.getReturnCode();
			if (rc != 0) {
				((JLabel) oL).setText(rf
						.getMessageString("msg.nodeDiscovery.conn.failure"));
				// The returned node replaces the field even on failure, so the form shows what the
				// test came back with.
				this.node = (Node) o2;
				initValues();
				setValues(values);
				throw CCException.create(n.getMsgText());
			} else {
				((JLabel) oL).setText(rf
						.getMessageString("msg.nodeDiscovery.conn.success"));
				this.node = (Node) o2;
				initValues();
				setValues(values);
			}
		}
	}

	/**
	 * Save the node, update the agent if type "E"
	 * @param values server side values.
	 * @throws CCException CCException
	 */
	@Override
	public void doSave(Map values) throws CCException {
		// getNode copies the field values map into the node, not the map passed to this method.
		Node node = getNode();
		String key = "";
		if (node.isAnOS400()) { 
			// OS400 key is host plus library, for example host "as1" and library "LIB" give
			// "as1_LIB".
			key = node.getHostName() + "_" + node.getDbLibrary(); 
		} else { 
			key = node.getKey(); 
		}
		boolean found = false;
		found = ExplorerListUtil.checkForExplorerDups(key,ExplorerListUtil.getExplorerList());
		// A duplicate key is rejected for new nodes, and for edits that change the host or port.
		boolean changed = !String.valueOf(origHostName).equalsIgnoreCase(String.valueOf(node.getHostName()))
				|| !String.valueOf(origApiPort).equals(String.valueOf(node.getApiPort()));
		// Example: editing host "Srv" to "srv" is not a change, so an existing duplicate is
		// allowed.
		if (found && (isNew || changed)) {
			throw new CCException("msg.duplicateExplorerNode","explorer.node");
		}
		if (isNew) {
			// put a node in the explorer list as type "E"
			node.setType("E");
			Object o = cc.getAgent().addToExplorerList(node);
			// The agent's returned node replaces the field.
			this.node = (Node) o;
		} else {
			// update the node as type "E"
			Object o = null;
			if (node.getType().equals("E")) {
				o = cc.getAgent().updateNodelist(node.getId(), node);
			} else if (node.getType().equals("D")) {
				// convert Node to type "E"
				getValues(values);
				// Returns the same instance as the local node, so both carry type "E".
				Node newExpNode = getNode();
				newExpNode.setType("E");
				String dbName = (String) values.get("dbLibrary");
				if (dbName != null) {
					// Any non-null library in the passed map marks the node as OS400.
					node.setAnOS400(true);
				}
				o = cc.getAgent().updateNodelist(node.getId(), newExpNode);
			}
			// For a type other than "E" or "D", o stays null and the field becomes null.
			this.node = (Node) o;
		}
	}
	
	/**
	 * Returns the panel given to the three-argument constructor; null for the other constructors.
	 */
	public NodeServerLicenseSubPanel getLicensePanel() {
		return licensePanel;
	}
}
