/*
 * Builds the "connection" sub-panel of a server dialog. It copies host, port, protocol,
 * credentials and management flags between the shared manager.values map and named components,
 * validates them, and can run a connection test. The test button first reads the components into
 * the map and validates them. It then starts a thread that builds a Node from the map and runs a
 * progress-bar task, writing the outcome into the connResult label and the gmtDelta entry. A
 * listener on the protocol combo swaps the user id and password labels depending on whether TCPIP
 * is selected.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ServerConnectionSubPanel extends SubPanel {
    /**
     * Host name and API port as they were in the map before the last getValues call; validate
     * compares them with the new values to decide whether the stored gmtDelta is stale.
     */
    String host;
    String port;
    /**
     * Thread for the latest connection test; it is started only after getValues and validate have
     * both succeeded.
     */
    Thread run;
    private CCJComboBox combo;
    private ItemListener itemListener;

    public ServerConnectionSubPanel(final PanelManager manager) {
        super(manager, "connection");
        // Map keys handled by this panel; getValues reads each of them from a component of the
        // same name.
        addXmltags = new String[]{
                "hostName", "apiPort", "sourcePort", "protocol", "skipProcessStepInfo", "userId", "password", "notMonitored", "notManaged", "notMonitorFileAgents"
        };
    }

    @Override
    public void init() {
        // Runs first because every step below looks up components in panel by name.
        super.init();
        Object component = panel.getComponentByName("testConnection");
        if (component instanceof JButton) {
            JButton button = (JButton) component;
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    try {
                        // Values are collected and checked before the thread is created, so a
                        // CCException shows an error dialog and returns without starting any test.
                        getValues(manager.values);
                        validate(manager.values);
                        run = new Thread() {
                            @Override
                            public void run() {
                                // The Node is built from manager.values on the new thread, because
                                // testConnection blocks while it polls the task.
                                testConnection(getNode(manager.values), rf.getString("explorer.test.title"));
                            }
                        };
                    } catch (CCException ex) {
                        CCJOptionPane.showMessageDialog(manager.dialog, rf.getMessageString(ex.getMessage()), ex.getFullMsg(),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    run.start();
                }
            });
        }
        // change the labels of the authentication options
        component = panel.getComponentByName("protocol");
        if (component instanceof CCJComboBox) {
            combo = (CCJComboBox) component;
            itemListener = new ItemListener() {
                // Set while the labels are being updated, so a nested SELECTED event raised during
                // that work does not repeat it.
                boolean inItemListener = false;

                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Only SELECTED events are handled; the DESELECTED event that also accompanies
                    // a selection change is ignored.
                    if (!inItemListener && e.getStateChange() == ItemEvent.SELECTED) {
                        inItemListener = true;
                        String val = combo.getValue();
                        String useridLabel = "";
                        String passwordLabel = "";

                        // Any value other than TCPIP, including no selection, gets the
                        // certificate-authentication labels; TCPIP gets the plain user id and
                        // password labels.
                        if (val == null || !val.equals("TCPIP")) {
                            useridLabel = rf.getString("serverproperties.connection.controls.certAuthUseridLabel.text");
                            passwordLabel = rf.getString("serverproperties.connection.controls.certAuthPasswordLabel.text");
                        } else {
                            useridLabel = rf.getString("serverproperties.connection.controls.useridLabel.text");
                            passwordLabel = rf.getString("serverproperties.connection.controls.passwordLabel.text");
                        }

                        Object label = panel.getComponentByName("useridLabel");
                        if (label instanceof CCJLabel) {
                            if (val != null && val.equals("TCPIP")) {
                                ((CCJLabel) label).resetInit();
                            }
                            ((CCJLabel) label).setText(useridLabel);
                        }
                        label = panel.getComponentByName("passwordLabel");
                        if (label instanceof CCJLabel) {
                            if (val != null && val.equals("TCPIP")) {
                                ((CCJLabel) label).resetInit();
                            }
                            ((CCJLabel) label).setText(passwordLabel);
                        }
                    }
                    inItemListener = false;
                }
            };
            combo.addItemListener(itemListener);
        }
        try {
            // When the configuration node limit is 0, notManaged is preset to true; when the
            // managed node limit is 0, notMonitored is. A CCException stops these steps and is
            // ignored, so any flag not yet set stays unchanged.
            if (cc.getConfigurationNodeLimit() == 0)
                manager.values.put("notManaged", "true");
            if (cc.getManagedNodeLimit() == 0)
                manager.values.put("notMonitored", "true");
        } catch (CCException e) {
            // ignore
        }
    }

    /**
     * Builds the Node used for the connection test, with node discovery switched off. The map must
     * hold a password string, since it is converted with toCharArray.
     */
    public Node getNode(Map values) {
        Node n = new Node();
        n.setHostName((String) values.get("hostName"));
        n.setApiPort((String) values.get("apiPort"));
        n.setUserId((String) values.get("userId"));
        n.setPassword(((String) values.get("password")).toCharArray());
        String protocol = (String) values.get("protocol");
        n.setProtocol(protocol);
        n.setNodeDiscovery(false);
        return n;
    }

    /**
     * Runs GUITaskManager task 3 with the node and title as parameters, then polls every 100 ms
     * until the task is done, blocking the calling thread meanwhile. The result from getO is taken
     * as a Node: return code 0 stores its UTC delta in gmtDelta and shows the success message, any
     * other code blanks gmtDelta and shows the failure message. A null result changes nothing.
     */
    public void testConnection(Node node, String title) {
        Object taskResult;
        HashMap param = new HashMap();
        param.put("node", node);
        param.put("_titleDesc", title);
        GUITaskManager taskManager = new GUITaskManager(0);
        taskResult = taskManager.runProgressBarTask(manager.dialog, 3, param, title);
        // wait for the task to finish
        while (!taskManager.getTask().done()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (taskManager.getTask().done()) {
            taskResult = taskManager.getO();
            Object resultLabel = panel.getComponentByName("connResult");
            if (taskResult != null) {
                Node n = (Node) taskResult;
                int rc = n.getReturnCode();
                if (rc == 0) {
                    // the connection succeeded
                    long delta = n.getUtcDelta();
                    // The delta is stored as a string, so -3600 becomes "-3600".
                    manager.values.put("gmtDelta", "" + delta);
                    if (resultLabel instanceof JLabel)
                        ((JLabel) resultLabel).setText(rf.getMessageString("msg.nodeDiscovery.conn.success"));
                } else {
                    // the connection failed
                    manager.values.put("gmtDelta", "");
                    if (resultLabel instanceof JLabel)
                        ((JLabel) resultLabel).setText(rf.getMessageString("msg.nodeDiscovery.conn.failure"));
                }
            }
        }
    }

    /**
     * Pushes map entries into the components. The password field is filled only when the stored
     * value is non-null, not the literal "null" and not empty, so otherwise the field keeps its
     * contents. The icon and label come from serviceId and _type.
     */
    @Override
    public void setValues(Map values) {
        setComponentValue("hostName", values);
        setComponentValue("apiPort", values);
        setComponentValue("sourcePort", values);
        setComponentValue("protocol", values);
        setComponentValue("skipProcessStepInfo", values);
        setComponentValue("notManaged", values);
        setComponentValue("notMonitored", values);
        setComponentValue("notMonitorFileAgents", values);
        setComponentValue("userId", values);
        Object pw = values.get("password");
        if (pw != null && !pw.equals("null") && !pw.equals(""))
            setComponentValue("password", values);
        String serviceId = (String) values.get("serviceId");
        String nodeType = (String) values.get("_type");
        setIconAndLabel(serviceId, nodeType);
    }

    /**
     * The old host and port are captured before the components overwrite them in the map, so
     * validate can tell whether either changed.
     */
    @Override
    public void getValues(Map values) {
        host = (String) values.get("hostName");
        port = (String) values.get("apiPort");
        getComponentValue("hostName", values);
        getComponentValue("apiPort", values);
        getComponentValue("sourcePort", values);
        getComponentValue("protocol", values);
        getComponentValue("skipProcessStepInfo", values);
        getComponentValue("notMonitored", values);
        getComponentValue("notManaged", values);
        getComponentValue("notMonitorFileAgents", values);
        getComponentValue("userId", values);
        getComponentValue("password", values);
    }

    /**
     * Checks run in order, and the first failing check throws a CCException tagged for its field.
     */
    @Override
    public void validate(Map values) throws CCException {
        Validator validator = new Validator((HashMap) values);

        validator.checkRequired("hostName");
        validator.checkHostName("hostName");
        validator.checkRequired("apiPort");
        validator.checkPort("apiPort");
        validator.checkSourcePort("sourcePort");

        // The protocol is read from the component rather than the map; TCPIP makes both user id
        // and password mandatory.
        if (getComponentValue("protocol").equals("TCPIP")) {
            validator.checkRequired("userId");
            validator.checkRequired("password");
        }


        validator.checkRequiredTagIfTagSet("password", "userId");
        validator.checkUserName("userId");
        validator.checkCanBeManaged("notMonitored");
        validator.checkCanBeConfigurationManaged("notManaged");

        // A changed host name or API port makes the measured gmtDelta inapplicable, so it is
        // cleared. For example, host "a" edited to "b" blanks it.
        if (host != null && !host.equals(values.get("hostName")))
            manager.values.put("gmtDelta", "");
        if (port != null && !port.equals(values.get("apiPort")))
            manager.values.put("gmtDelta", "");
    }
}
