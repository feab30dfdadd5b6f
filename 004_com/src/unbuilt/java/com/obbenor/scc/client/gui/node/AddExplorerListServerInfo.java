/*
 * Form for adding or editing one explorer node, with a Connection Test button. JavaBeans
 * introspection of Node drives the form: initValues reads every getter into the shared values map,
 * getValues copies the form fields into the map as typed values, setValues writes the map back to
 * the form, and getNode pushes the map into the Node through its setters. The test button collects
 * and validates the fields, then runs testConnection on a separate thread. That thread waits for a
 * background task and replaces the node with the one the task returns.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ExplorerListUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class AddExplorerListServerInfo extends SubPanel {
		
	protected CCJPanel main = new CCJPanel();
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	
	protected JButton ok = new JButton(rf.getString("button.ok"));
	protected JButton close = new JButton(rf.getString("button.close"));
	protected JButton help = new JButton(rf.getString("button.help"));
	protected double p = TableLayout.PREFERRED;
	
	/**
	 * The descriptors stay null if introspection fails. getValues and setValues check for null,
	 * but initValues and getNode loop over them directly.
	 */
	protected BeanInfo bean;
	protected PropertyDescriptor properties[];
	protected MethodDescriptor methods[];
	/**
	 * Shared by the test button, getNode, initValues, setValues and testConnection; every one of
	 * them reads or overwrites it.
	 */
	protected Map values = new HashMap();
	protected Node node;
	protected JDialog dialog;
	protected Object oT;
	protected Object oL;
	/**
	 * When false (an edit), an existing node with the same host and port key is not treated as a
	 * duplicate of itself.
	 */
	protected boolean isNew = true;
	protected String origKey;
	protected Thread run;
	
	public AddExplorerListServerInfo(PanelManager manager) {
		super(manager, "node");
		// This constructor omits "_expServiceId"; the dialog constructor below lists it first.
		addXmltags = new String[]{"hostName","apiPort","nodeName","dtfAddress","dtfPort","protocol","sourcePort","userId", "password", "comments", "connResult"};
		init();
		node = new Node();
		initValues();
	}

	public AddExplorerListServerInfo(PanelManager manager, JDialog dialog) {
		super(manager, "node");
		addXmltags = new String[]{"_expServiceId","hostName","apiPort","nodeName","dtfAddress","dtfPort","protocol","sourcePort","userId", "password", "comments", "connResult"};
		this.dialog = dialog;
		init();
		node = new Node();
		initValues();
	}
	
	/**
	 * Edit path: isNew is set to false only after initValues has loaded the node's current getter
	 * values.
	 */
	public AddExplorerListServerInfo(Node node, JDialog dialog) {
		this.node = node;
		this.dialog = dialog;
		origKey = node.getKey();
		init();
		initValues();
		isNew = false;
	}
	
	public void init() {
		// initialize the custom panel
		double[] rows = {p, 20.0, p, 10.0};
		double[] cols = {p};
		TableLayout layout = new TableLayout(new double[][] { cols, rows });
		main.setLayout(layout);
		CCJPanel center = CCPanelBuilder.buildCustomPanel("explorer.node", true);
		main.add(center, "0,0", "center");
		panel = main;
		// Looked up after panel is set to main, so getComponentByName searches the freshly built
		// form.
		oT = panel.getComponentByName("connTest");
		oL  = panel.getComponentByName("connResult");

		// set up bean for node
		try {
			bean = Introspector.getBeanInfo(Node.class);
			properties = bean.getPropertyDescriptors();
			methods = bean.getMethodDescriptors();
		} catch (IntrospectionException ex) {
		}
		
		Object ostypeObj = panel.getComponentByName("cdostype");
		if (ostypeObj instanceof JComboBox) {
			JComboBox ostype = (JComboBox)ostypeObj;
			// The OS type combo is fixed to its first entry and disabled.
			ostype.setSelectedIndex(0);
			ostype.setEnabled(false);
		}
		
		// Initialize connResult text, keeping its original preferred size.
		if (oL != null) {
			Dimension d = ((JLabel)oL).getPreferredSize();
			((JLabel)oL).setText("                     ");
			((JLabel)oL).setPreferredSize(d);
		}
		
		// add action listener to Connection Test button
		if (oT instanceof JButton) {
			JButton test = (JButton)oT;
			test.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// Collects and validates the fields on the event thread. A validation error
					// shows a message and stops before a test thread is started.
					getValues(values);
					try {
						validate(values);
					} catch (CCException ex) {
						CCJOptionPane.showMessageDialog(dialog,
								rf.getMessageString(ex.getMessage()),
								ex.getFullMsg(),
								rf.getString("error.title"),
			    				0);
						return;
					}
					// The test runs off the event thread because testConnection polls until the
					// task is done. The CCException it throws on failure is caught and ignored
					// here.
					run = new Thread() {
						public void run() {
							try {
								testConnection(getNode());
							} catch (CCException ex) {
							}
						}
					};
					run.start();
				}
			});
		}
	}
	
	/**
	 * Each property is matched to a method named "get" or "is" plus the property name, ignoring
	 * case, so "hostName" finds getHostName. The getter's result is stored under the property
	 * name.
	 */
	protected void initValues() {
		if (node != null) {
			try {
				Method method = null;
				for (int i = 0; i < properties.length; i++) {
					for (int j = 0; j < methods.length; j++) {
						if (methods[j].getName().equalsIgnoreCase("get" + properties[i].getName())) {
							method = methods[j].getMethod();
							break;
						}
						if (methods[j].getName().equalsIgnoreCase("is" + properties[i].getName())) {
							method = methods[j].getMethod();
							break;
						}
					}
					try
					{
						if (method != null) {
							values.put(properties[i].getName(), method.invoke(node, (Object[])null));
						}
					} catch (InvocationTargetException ex1) {
						ex1.printStackTrace();
					} catch (IllegalArgumentException ex1) {
						ex1.printStackTrace();
					} catch (IllegalAccessException ex1) {
						ex1.printStackTrace();
					}
					// Reset so that a property without a getter does not reuse the previous
					// property's method.
					method = null;
				}
			} catch (SecurityException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public CCJPanel getPanel() {
		  return main;
	}
	
	public void getValues(Map values) {
		if (properties != null) {
			Object o;
			for (int i = 0; i < properties.length; i++) {
				if (panel.getComponentByName(properties[i].getName()) != null) {
					o = getComponentValue(properties[i].getName());
					// Text is converted to the property's type, so "1364" becomes Integer 1364.
					// Non-numeric text in an int or long field throws NumberFormatException from
					// the constructor.
					if (properties[i].getPropertyType() == int.class) {
						values.put(properties[i].getName(), new Integer(o.toString()));
					} else if (properties[i].getPropertyType() == boolean.class) {
						values.put(properties[i].getName(), new Boolean(o.toString()));
					} else if (properties[i].getPropertyType() == long.class) {
						values.put(properties[i].getName(), new Long(o.toString()));
					} else if (properties[i].getPropertyType() == (new char[]{}).getClass()) {
						values.put(properties[i].getName(), o.toString().toCharArray());
					} else {
						values.put(properties[i].getName(), o.toString());
					}
				}
			}
			
			// Add hidden fields to mapping
			values.put("anOS400", new Boolean(false));
		}
		getComponentValue("connResult", values);
		// Copies "serviceId" into "_expServiceId"; if serviceId is absent, the key is set to null.
		values.put("_expServiceId", values.get("serviceId"));
	}
	
	public void setValues(Map values) {
		if (values != null) {
			String catType = (String)values.get("cattype");
			if (catType != null) {
				// "id" is dropped whenever a category is present.
				values.remove("id");
				String icon="";
				if (catType.equals("manserver")) {
					icon = rf.getString("explorer.managed.label");
				} else if (catType.equals("unmanserver")) {
					icon = rf.getString("explorer.unmanaged.label");
				}
				setIconAndLabel(icon, null);
			}
		}
		if (properties != null) {
			for (int i = 0; i < properties.length; i++) {
				if (panel.getComponentByName(properties[i].getName()) != null) {
					if (values.get(properties[i].getName()) != null) {
						setComponentValue(properties[i].getName(), values);
					} else {
						// A property with no value in the map clears its field to "" rather than
						// keeping old text.
						setComponentValue(properties[i].getName(), "");
					}
				}
			}
		}
		setComponentValue("connResult", values);
	}
	
	public void validate(Map values) throws CCException {
		Validator validator = new Validator((HashMap)values);
		
		// check for required fields first
		validator.checkRequired("apiPort");
		validator.checkPort("apiPort");
		
		validator.checkRequired("hostName");
		validator.checkHostName("hostName");
		
		validator.checkSourcePort("sourcePort");
		
		validator.checkRequired("userId");

		validator.checkRequiredCharPassword("password");

		CCObject[] expList = null;
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		try {
			// If fetching the node list fails or returns null, expList stays null and the
			// duplicate check below runs with it.
			CCOrderedList ordList = cc.getExplorerNodeList();
			if (ordList != null) {
				expList = ordList.getObjectArray();
			}
		} catch (Exception ex) {
			// any exceptions, just do nothing and allow this to work.
		}
		String hostName = (String)values.get("hostName");
		String apiPort = (String)values.get("apiPort");
		// Duplicates are keyed as host_port: host "server1" with port "1364" gives "server1_1364".
		// An edit that keeps the node's own key is no duplicate.
		boolean found = ExplorerListUtil.checkForExplorerDups(hostName+"_"+apiPort, expList);
		if (found && (isNew || !(hostName+"_"+apiPort).equalsIgnoreCase(origKey))) {
			CCException ex = new CCException("msg.duplicateExplorerNode", "explorer.node");
			throw ex;
		}
	}

	public Node getNode() {
		if (node != null) {
			try {
				Method method = null;
				for (int i = 0; i < properties.length; i++) {
					for (int j = 0; j < methods.length; j++) {
						// Only setters are matched. A property whose map value is null is skipped,
						// so the node keeps whatever value it held before.
						if (methods[j].getName().equalsIgnoreCase("set" + properties[i].getName())) {
							method = methods[j].getMethod();
							break;
						}
					}
					if (method != null && values.get(properties[i].getName()) != null) {
						try
						{
							Object o = values.get(properties[i].getName());
							method.invoke(node, o);
						} catch (InvocationTargetException ex1) {
							ex1.printStackTrace();
						} catch (IllegalArgumentException ex1) {
							ex1.printStackTrace();
						} catch (IllegalAccessException ex1) {
							ex1.printStackTrace();
						}
					}
					// Reset so that a property without a setter does not reuse the previous
					// property's setter.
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
	

	public void testConnection(Node node) throws CCException {
		// Runs the node test task, waits for it to finish,
		// then checks the returned node's return code and informs the user.
		HashMap param = new HashMap();
		param.put("node", node);
		GUITaskManager taskManager = new GUITaskManager(0);
		Object o1 = taskManager.runProgressBarTask(dialog,
				3, param, rf
						.getString("explorer.test.title"));
		// Polls once a second until the task reports done, which blocks the calling thread; for
		// that reason the test button calls this from its own thread.
		while (taskManager == null || !taskManager.getTask().done()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				// if runnable is interrupted, just continue.
			}
		}
		if (taskManager.getTask().done()) {
			o1 = (Object) taskManager.getO();
		}
		// Nothing is updated unless the task returned a Node and the result label exists. A
		// non-zero return code means failure.
		if (o1 instanceof Node && oL != null) {
			Node n = (Node)o1;
			int rc = n.getReturnCode();
			if (rc != 0) {
				((JLabel)oL).setText(rf.getMessageString("msg.nodeDiscovery.conn.failure"));
				((JLabel)oL).invalidate();
				dialog.repaint();
				// The node returned by the task replaces this.node. initValues and setValues then
				// refresh both the map and the form from it, and the node's message is thrown
				// afterwards.
				this.node = (Node)o1;
				initValues();
				// update values map with new node.
				values.put("connResult", rf.getMessageString("msg.nodeDiscovery.conn.failure"));
				setValues(values);
				throw CCException.create(n.getMsgText());
			}
			((JLabel)oL).setText(rf.getMessageString("msg.nodeDiscovery.conn.success"));
			dialog.repaint();
			// Success follows the same refresh path as failure but throws nothing.
			this.node = (Node)o1;
			initValues();
			// update values map with new node.
			values.put("connResult", rf.getMessageString("msg.nodeDiscovery.conn.success"));
			setValues(values);
		}
	}
	
}
