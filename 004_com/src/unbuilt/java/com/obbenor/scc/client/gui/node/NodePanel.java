/*
 * Edits a discovered Node through a form whose field names match the node's JavaBean properties,
 * so values move by reflection. initValues reads each getter into the values map, setValues pushes
 * that map into the form, getValues reads the form back with type conversion, and getNode writes
 * the map into the node through its setters. The form layout depends on node.isAnOS400(), and
 * changing the OS-type combo rebuilds the form and reloads its values. The connTest button
 * validates the fields and tests the connection on a background thread, then replaces the node
 * with the one the task returns. doSave adds or updates the node through the agent and keeps the
 * node it returns.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.build.NodeServerLicenseSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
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
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class NodePanel extends SubPanel {
    protected CCJPanel main = new CCJPanel();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * TableLayout.PREFERRED, used as a row or column size that fits the component's preferred
     * size.
     */
    protected double p = TableLayout.PREFERRED;
    protected BeanInfo bean;
    protected PropertyDescriptor[] properties;
    protected MethodDescriptor[] methods;
    protected Map values = new HashMap();
    protected Node node;
    protected JDialog dialog;
    /**
     * Both are looked up by name in init: oT gets the test listener when it is a JButton, and oL
     * is written to as a JLabel.
     */
    protected Object oT;
    protected Object oL;
    /**
     * Stays true only for panels built with the dialog-only constructor; doSave uses it to choose
     * between add and update and to apply the duplicate check.
     */
    protected boolean isNew = true;
    private String origHostName;
    private String origApiPort;
    protected Thread run;
    private CCJPanel serverInfo;
    private NodeServerLicenseSubPanel licensePanel;
    private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";
    private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);

    /**
     * Creates a blank node for a new entry and loads its default property values into the map; the
     * form is not filled here.
     */
    public NodePanel(JDialog dialog) {
        this.dialog = dialog;
        init();
        this.node = new Node();
        initValues();
    } // end NodePanel(JDialog)

    public NodePanel(Node node, JDialog dialog) {
        this(node, dialog, null);
    } // end NodePanel(Node, JDialog)

    /**
     * The order matters: init needs node to pick the layout and sets up the introspection results
     * that initValues uses, and setValues then fills the form from the map before isNew is
     * cleared.
     */
    public NodePanel(Node node, JDialog dialog, NodeServerLicenseSubPanel licensePanel) {
    	this.node = node;
		this.dialog = dialog;
		this.licensePanel = licensePanel;
		init();
		initValues();
		setValues(values);
		isNew = false;
		if (this.node != null) {
			origHostName = this.node.getHostName();
			origApiPort = this.node.getApiPort();
		}
	} // end NodePanel(Node, JDialog, NodeServerLicenseSubPanel)

    public void init() {
        // Four rows sized preferred, 20, preferred and 10 pixels in one preferred-width column;
        // only cell 0,0 receives a component here.
        double rows[] = { p, 20, p, 10 };
        double cols[] = { p };
        TableLayout layout = new TableLayout(new double[][] { cols, rows });
        main.setLayout(layout);

        // The default form is always built first and is replaced only when the node reports
        // isAnOS400.
        serverInfo = CCPanelBuilder.buildCustomPanel("explorer.node", true);
    	if (node != null && node.isAnOS400()) {
    		serverInfo = CCPanelBuilder.buildCustomPanel("explorer.node400", true);
    	}

        main.add(serverInfo, "0,0", "center");

        // panel must point at main before the name lookups below, which search the inherited
        // panel.
        panel = main;
        oT = panel.getComponentByName("connTest");
        oL = panel.getComponentByName("connResult");

        try {
            // The descriptors are shared by initValues, getValues, setValues and getNode; if
            // introspection fails they keep their earlier values, which are null on the first
            // call.
            bean = Introspector.getBeanInfo(Node.class);
            properties = bean.getPropertyDescriptors();

            // the method descriptors are used to read and write the node's properties
            methods = bean.getMethodDescriptors();
        } catch (IntrospectionException ex) {
        }

        // The combo starts at index 1 for a node where isAnOS400 is true and at index 0 otherwise.
        final Object ostypeObj = panel.getComponentByName("cdostype");
    	if (ostypeObj instanceof JComboBox) {
    		JComboBox ostype = (JComboBox)ostypeObj;
    		if (node.isAnOS400()) {
        		ostype.setSelectedIndex(1);
        	}
        	else {
        		ostype.setSelectedIndex(0);
        	}
    		ostype.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // The choice is made by comparing the selected item's text with the resource
                    // label, ignoring case; any other item counts as the default OS type.
                    if (ostype.getSelectedItem().toString().equalsIgnoreCase(rf.getString("explorer.explorerOSType.controls.cattype2_cd400.rlabel"))) {
                    	node.setAnOS400(true);
                		// Rebuilding calls init again to build a fresh form for the flag just set,
                		// then refills it from the node's current property values, so edits not
                		// yet written to the node are replaced.
                		NodePanel.this.init();
                		NodePanel.this.initValues();
                		NodePanel.this.setValues(NodePanel.this.values);
                		NodePanel.this.main.validate();
                		NodePanel.this.main.updateUI();
                		NodePanel.this.dialog.pack();
                    }
                    else {
                    	node.setAnOS400(false);
                		NodePanel.this.init();
                		NodePanel.this.initValues();
                		NodePanel.this.setValues(NodePanel.this.values);
                		NodePanel.this.main.validate();
                		NodePanel.this.main.updateUI();
            			NodePanel.this.dialog.pack();
                    }
                }
            });
    	}

        // blank the result label while keeping its preferred size
        if (oL != null) {
            Dimension size = ((JLabel) oL).getPreferredSize();
            ((JLabel) oL).setText("                     ");
            ((JLabel) oL).setPreferredSize(size);
        }

        if (oT instanceof JButton) {
            JButton test = (JButton) oT;
            test.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Fields are read on the event thread; if validation fails, an error dialog is
                    // shown and no test thread starts.
                    getValues(values);

                    try {
                        validateTest(values);
                    } catch (CCException ex) {
                        CCJOptionPane.showMessageDialog(dialog, rf
                                .getMessageString(ex.getMessage()), ex
                                .getFullMsg(), rf.getString("error.title"),
                                JOptionPane.ERROR_MESSAGE);

                        return;
                    }

                    // A new thread is started on each click because testConnection blocks while it
                    // polls. getNode first writes the form values into the node. The license panel
                    // is refreshed only on success, because a failed test throws past that step.
                    run = new Thread() {
                        public void run() {
                            try {
                                testConnection(getNode());
                                if (licensePanel != null) {
                                	licensePanel.setNode(node);
                                	licensePanel.setValues(licensePanel.getValues());
                                }
                            } catch (CCException ex) {
                                // don't react, the result label already shows the failure
                            }
                        }
                    };

                    run.start();
                }
            });
        }
    } // end init()
    
    public JTabbedPane buildTabPane(CCJPanel serverInfo, CCJPanel licenseInfo) {

        ResourcesFactory factory = ResourcesFactory.getInstance();
        JTabbedPane tabbedPane = new JTabbedPane();
        String title = factory.getString("explorer.node.title");
        tabbedPane.add(title, serverInfo);
        title = factory.getString("explorer.license.title");
        tabbedPane.add(title, licenseInfo);

        return tabbedPane;
    }

    /**
     * For each property, the first method whose name equals "get" or "is" plus the property name,
     * ignoring case, is invoked; for example, hostName matches getHostName. The inherited class
     * property is read too, through getClass. A matching method that needs arguments fails with
     * IllegalArgumentException, which is printed, and that property is skipped.
     */
    protected void initValues() {
        if (node != null) {
            try{
                Method method = null;
                for (int i = 0; i < properties.length; i++) {
                    method = null;

                    // locate the property's matching method
                    for (int j = 0; j < methods.length; j++) {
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

                    // ignore properties which don't follow JavaBeans convention
                    try {
                        if (method != null)
                            values.put(properties[i].getName(), method
                                    .invoke(node, (Object[]) null));
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }catch(SecurityException ex){
                ex.printStackTrace();
            }
        }
    } // end initValues()

    public CCJPanel getPanel() {
        return main;
    } // end getPanel()

    /**
     * Only properties with a component of the same name are read. Text such as "8080" for an int
     * property becomes Integer 8080, while non-numeric text throws NumberFormatException out of
     * this method. A boolean becomes true only for "true", ignoring case. Empty text for other
     * types is stored as null so that required checks see it as missing. A null component value
     * for a primitive or char[] property makes toString throw.
     */
    public void getValues(Map values) {
        if (properties != null) {
            Object value = null;
            for (int i = 0; i < properties.length; i++) {
                if (panel.getComponentByName(properties[i].getName()) != null) {
                    value = getComponentValue(properties[i].getName());

                    // convert the value to the property's type
                    if (properties[i].getPropertyType() == Integer.TYPE)
                        values.put(properties[i].getName(), new Integer(value
                                .toString()));
                    else if (properties[i].getPropertyType() == Boolean.TYPE)
                        values.put(properties[i].getName(), new Boolean(value
                                .toString()));
                    else if (properties[i].getPropertyType() == Long.TYPE)
						values.put(properties[i].getName(), new Long(value
								.toString()));
					else if (properties[i].getPropertyType() == char[].class)
						values.put(properties[i].getName(), value.toString().toCharArray());
                    else if (value == null || value.toString().length() == 0)
                        values.put(properties[i].getName(), null);
                    else
                        values.put(properties[i].getName(), value.toString());
                }
            }
        }
    } // end getValues(Map)

    /**
     * Points the inherited panel at the form panel so that the lookups and setComponentValue calls
     * act on its fields. A null map entry blanks the field with an empty string.
     */
    public void setValues(Map values) {
        if (properties != null) {
            CCJPanel currentPanel = panel;
            panel = serverInfo;
            for (int i = 0; i < properties.length; i++) {
                if (panel.getComponentByName(properties[i].getName()) != null) {
                	if (values.get(properties[i].getName()) != null)
                		setComponentValue(properties[i].getName(), values);
                	else
                		setComponentValue(properties[i].getName(), "");	
                }
            }
        }
    } // end setValues(Map)

    /**
     * Runs the same checks as validate. In the isAnOS400 branch, only required fields and the
     * password are checked, with no host-name, port or user-name format checks. The map must be a
     * HashMap, since it is cast for the Validator.
     */
    public void validateTest(Map values) throws CCException {
        Validator validator = new Validator((HashMap) values);

		if(node.isAnOS400()) {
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
			validator.checkRequired("userId");
			validator.checkUserName("userId");
			validator.checkRequiredCharPassword("password");
		}
    }

    public void validate(Map values) throws CCException {
        Validator validator = new Validator((HashMap) values);
        
		if(node.isAnOS400()) {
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
			validator.checkRequired("userId");
			validator.checkUserName("userId");
			validator.checkRequiredCharPassword("password");
		}
    }

    /**
     * Each non-null map entry is written through the first setter whose name matches "set" plus
     * the property name, ignoring case; null entries leave the node's field unchanged. The same
     * node object is changed in place and returned.
     */
    public Node getNode() {
        if (node != null) {
            try{
                Method method = null;
                for (int i = 0; i < properties.length; i++) {
                    method = null;

                    // locate the property's matching method
                    for (int j = 0; j < methods.length; j++) {
                        if (methods[j].getName().equalsIgnoreCase(
                                "set" + properties[i].getName())) {
                            method = methods[j].getMethod();
                            break;
                        }
                    }

                    // ignore properties which don't follow JavaBeans convention
                    if (method != null) {
                        if (values.get(properties[i].getName()) != null) {
                            try {
                                Object value = values.get(properties[i].getName());
								Class[] parmsClass = method.getParameterTypes();
								// A String value for a setter that takes char[] is converted
								// first, so a password held as text can still be passed to invoke.
								if (value != null && value instanceof String && parmsClass != null && parmsClass.length > 0 && parmsClass[0] == char[].class) {
									value = ((String)value).toCharArray();
								}
                                method.invoke(node, value);
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }catch(SecurityException ex){
                ex.printStackTrace();
            }catch (IllegalArgumentException ex){
            	ex.printStackTrace();
            }
        }

        return node;
    } // end getNode()

    public void testConnection(Node node) throws CCException {
        testConnection(node, rf.getString("explorer.test.title"));
    } // end testConnection(Node)

    /**
     * Starts task 3 with a progress bar and then polls once a second until the task is done,
     * blocking the calling thread; this is why the test button calls it off the event thread.
     */
    public void testConnection(Node node, String title) throws CCException {
        HashMap param = new HashMap();
        param.put("node", node);
        param.put("_titleDesc", title);

        GUITaskManager taskManager = new GUITaskManager(0);
        Object taskResult = taskManager.runProgressBarTask(dialog, 3, param, title);

        // wait for the task to finish
        while (taskManager == null || !taskManager.getTask().done()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                //Don't need to react to interrupted exception here
            }
        }
        if (taskManager.getTask().done())
            taskResult = taskManager.getO();

        // If the result is not a Node or there is no result label, nothing changes and nothing is
        // thrown. A non-zero return code marks the label as failed, refreshes the node and form,
        // and then throws with the node's message text.
        if (taskResult instanceof Node && oL != null) {
            Node n = (Node) taskResult;
            int returnCode = n.getReturnCode();
            if (returnCode != 0) {
                ((JLabel) oL).setText(rf
                        .getMessageString("msg.nodeDiscovery.conn.failure"));

                this.node = (Node) taskResult;

                // need to re-initialize these values as a
                // new node might have been returned.
                initValues();
                setValues(values);

                throw CCException.create(n.getMsgText());
            } else {
                ((JLabel) oL).setText(rf
                        .getMessageString("msg.nodeDiscovery.conn.success"));

                this.node = (Node) taskResult;

                // need to re-initialize these values as a
                // new node might have been returned.
                initValues();
                setValues(values);
            }
        }
    } // end testConnection(Node, String)

    public void doSave(Map values) throws CCException {
    	Node node = getNode();
        String key = "";
		// Nodes where isAnOS400 is true are keyed by host name and library joined with an
		// underscore, so host "sys1" with library "LIB" gives "sys1_LIB".
		if(node.isAnOS400()) {
			key = node.getHostName()+"_"+node.getDbLibrary();
		} else {
			key = node.getKey();
		}
		boolean found = false;
		found = ExplorerListUtil.checkForExplorerDups(key, ExplorerListUtil.getExplorerList());
		// A duplicate key blocks only new nodes; an existing node is saved even when its key
		// matches another entry.
		if (found && isNew) {
			throw new CCException(
					"msg.duplicateExplorerNode", "explorer.node");
		}

        if (isNew) {
            // New entries are marked with type "E" before being added, and the node returned by
            // the agent replaces the panel's node.
            node.setType("E");
            Object added = cc.getAgent().addToExplorerList(node);
            this.node = (Node)added;
        } else {
        	Object updated = null;
            if (node.getType().equals("E")) {
                updated = cc.getAgent().updateNodelist(
                        node.getId(), node);
            } else if (node.getType().equals("D")) {
            	// Reads the form into the passed map and rebuilds the node; getNode reads the
            	// panel's own map, which is the map the properties dialog passes in.
            	getValues(values);
            	Node newExpNode = getNode();
                newExpNode.setType("E");
                String dbName = (String)values.get("dbLibrary");
                if (dbName != null) {
                	node.setAnOS400(true);
                }
                updated = cc.getAgent().updateNodelist(
                        node.getId(), newExpNode);
            }
            this.node = (Node)updated;
        }
    } // end doSave(Map)

	public NodeServerLicenseSubPanel getLicensePanel() {
		return licensePanel;
	}
	
} // end NodePanel
