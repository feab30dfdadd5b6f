/*
 * Edits and tests a messaging connection in one of several variants, picked by the panel name.
 * Each variant has its own tag list and extra validated fields. setValues copies the generic keys
 * hostName, apiPort, userId and password into cx-prefixed keys for display, and getValues copies
 * them back. A read-only provider combo sends selection changes to the manager. The testConnection
 * button validates on the event thread and then runs the same threaded progress-task test as the
 * plain connection panel, with cxType "MQ". manager.values is the map shared by the listeners, the
 * test thread and these methods.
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

public class ConnectExpressMQConnectionSubPanel extends SubPanel
{
  public static final String CX_IBMMQ_CONNECTION = "cxIBMMQConnection";
  public static final String CX_SIBUS_CONNECTION = "cxSIBusConnection";
  public static final String CX_ACTIVEMQ_CONNECTION = "cxActiveMQConnection";
  /**
   * Chooses the variant for the tag lists in the constructor and for the branches in setValues and
   * validate. The constructor overwrites the default.
   */
  String name = "cxIBMMQConnection";
  private CCJComboBox combo;
  private ItemListener itemListener;
  Thread run;

  public ConnectExpressMQConnectionSubPanel(PanelManager manager, String name) {
    super(manager, name);
    this.name = name;
    if (name.equals("cxIBMMQConnection")) {
      // The first variant adds channel and queueManager, the second adds bus and
      // durableMessageEngine. Any other name, including CX_ACTIVEMQ_CONNECTION, gets only the
      // seven common tags.
      this.addXmltags = new String[] {"provider", "cxHostName", "cxPort", "cxUserId", "cxPassword", "topic", "client", "channel", "queueManager"};
    }
    else if (name.equals("cxSIBusConnection")) {
      this.addXmltags = new String[] {"provider", "cxHostName", "cxPort", "cxUserId", "cxPassword", "topic", "client", "bus", "durableMessageEngine"};
    }
    else
      this.addXmltags = new String[] {"provider", "cxHostName", "cxPort", "cxUserId", "cxPassword", "topic", "client"};
  }

  public void init()
  {
    super.init();
    Object o = this.panel.getComponentByName("provider");
    if ((o instanceof CCJComboBox)) {
      // The provider can only be shown, not changed here: the combo is neither editable nor
      // enabled.
      this.combo = ((CCJComboBox)o);
      this.combo.setEditable(false);
      this.combo.setEnabled(false);
      this.itemListener = new ItemListener() {
        boolean inItemListener = false;

        public void itemStateChanged(ItemEvent e) {
          // Only state change 1 (ItemEvent.SELECTED) is handled, so deselection events are
          // ignored. The flag drops any event that arrives while onItemChanged is running.
          if ((!this.inItemListener) && (e.getStateChange() == 1)) {
            this.inItemListener = true;
            String value = ConnectExpressMQConnectionSubPanel.this.combo.getValue();
            // Passing false saves the other fields into the manager's map without reading provider
            // from the combo. The new provider is then put in explicitly.
            ConnectExpressMQConnectionSubPanel.this.getValues(ConnectExpressMQConnectionSubPanel.this.manager.getValues(), false);
            ConnectExpressMQConnectionSubPanel.this.manager.getValues().put("provider", value);
            ConnectExpressMQConnectionSubPanel.this.manager.onItemChanged();
          }
          // Reset after every event, so the guard blocks only re-entrant events, not later ones.
          this.inItemListener = false;
        }
      };
      this.combo.addItemListener(this.itemListener);
    }

    o = this.panel.getComponentByName("testConnection");
    if ((o instanceof JButton)) {
      JButton button = (JButton)o;
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            // Copies the fields and validates on the event thread. A validation error goes to the
            // catch below and no test thread is started.
            ConnectExpressMQConnectionSubPanel.this.getValues(ConnectExpressMQConnectionSubPanel.this.manager.values);
            ConnectExpressMQConnectionSubPanel.this.validate(ConnectExpressMQConnectionSubPanel.this.manager.values);
            ConnectExpressMQConnectionSubPanel.this.run = new Thread() {
              public void run() {
                try {
                  // Builds node XML from the shared map and runs the blocking test in this thread.
                  // A failure is shown as an error dialog.
                  ConnectExpressMQConnectionSubPanel.this.testConnection(ConnectExpressMQConnectionSubPanel.this.getNodeXML(ConnectExpressMQConnectionSubPanel.this.manager.values), ConnectExpressMQConnectionSubPanel.this.rf.getString("explorer.test.title"));
                }
                catch (CCException ex) {
                  CCJOptionPane.showMessageDialog(ConnectExpressMQConnectionSubPanel.this.manager.dialog, ConnectExpressMQConnectionSubPanel.this.rf.getMessageString(ex.getMessage()), ex.getFullMsg(), ConnectExpressMQConnectionSubPanel.this.rf.getString("error.title"), 0);
                }
              }
            };
            ConnectExpressMQConnectionSubPanel.this.run.start();
          }
          catch (CCException e1)
          {
            CCJOptionPane.showMessageDialog(ConnectExpressMQConnectionSubPanel.this.manager.dialog, ConnectExpressMQConnectionSubPanel.this.rf.getMessageString(e1.getMessage()), e1.getFullMsg(), ConnectExpressMQConnectionSubPanel.this.rf.getString("error.title"), 0);
          }
        }
      });
    }
  }

  public void setValues(Map values)
  {
    // The listener is detached while provider is set from the map, so loading a record does not
    // fire onItemChanged. It is re-attached right after.
    this.combo.removeItemListener(this.itemListener);
    setComponentValue("provider", values);
    this.combo.addItemListener(this.itemListener);

    // The stored record uses generic keys while the components use cx-prefixed names. Each value
    // is copied across, for example hostName "h1" becomes cxHostName "h1". The generic component
    // is also set from the map.
    Object v = values.get("hostName");
    values.put("cxHostName", v);
    setComponentValue("cxHostName", values);

    setComponentValue("hostName", values);

    v = values.get("apiPort");
    values.put("cxPort", v);
    setComponentValue("cxPort", values);
    setComponentValue("apiPort", values);

    v = values.get("userId");
    values.put("cxUserId", v);
    setComponentValue("cxUserId", values);
    setComponentValue("userId", values);

    v = values.get("password");
    // A missing password is shown as a single space rather than left null.
    if (v != null)
      values.put("cxPassword", v);
    else {
      values.put("cxPassword", " ");
    }
    setComponentValue("cxPassword", values);
    setComponentValue("password", values);

    setComponentValue("topic", values);
    setComponentValue("client", values);
    // Only the matching variant fills its two extra fields. The common-tag variant fills neither
    // pair.
    if (this.name.equals("cxIBMMQConnection")) {
      setComponentValue("channel", values);
      setComponentValue("queueManager", values);
    }
    else if (this.name.equals("cxSIBusConnection")) {
      setComponentValue("bus", values);
      setComponentValue("durableMessageEngine", values);
    }

    String labelId = (String)values.get("serviceId");
    String iconId = (String)values.get("_type");
    String cattype = (String)values.get("cattype");
    setIconAndLabel(labelId, iconId);

    // Any record whose _type is not "adhoc" is marked with osType "ZOS" in the map. This requires
    // _type to be present.
    if (!iconId.equals("adhoc"))
      values.put("osType", "ZOS");
  }

  public void getValues(Map values)
  {
    getValues(values, true);
  }

  /**
   * The reverse of setValues: each cx-prefixed component value is written under both its own key
   * and the generic key. A null password becomes "" rather than the single space used when
   * loading. The four variant-specific fields are read for every variant.
   */
  public void getValues(Map values, boolean includeJmsProvider) {
    if (includeJmsProvider) {
      getComponentValue("provider", values);
    }
    Object v = getComponentValue("cxHostName", values);
    values.put("hostName", v);
    v = getComponentValue("cxPort", values);
    values.put("apiPort", v);
    v = getComponentValue("cxUserId", values);
    values.put("userId", v);
    v = getComponentValue("cxPassword", values);
    if (v != null)
      values.put("password", v);
    else
      values.put("password", "");
    getComponentValue("topic", values);
    getComponentValue("client", values);
    getComponentValue("channel", values);
    getComponentValue("queueManager", values);
    getComponentValue("bus", values);
    getComponentValue("durableMessageEngine", values);
  }

  /**
   * Checks the cx-prefixed keys, except userId, which getValues fills from cxUserId. userId and
   * password are required only in the first variant, though userId is format-checked in all of
   * them.
   */
  public void validate(Map values) throws CCException
  {
    Validator validator = new Validator(values);

    // provider
    validator.checkRequired("provider");

    // hostName
    validator.checkRequired("cxHostName");
    validator.checkHostName("cxHostName");

    // port
    validator.checkRequired("cxPort");
    validator.checkPort("cxPort");

    // userId
    validator.checkUserName("userId");

    // topic
    validator.checkRequired("topic");
    validator.checkTopicName("topic");

    // clientId
    validator.checkRequired("client");
    validator.checkString255("client");

    if (this.name.equals("cxIBMMQConnection")) {
      //channel
      validator.checkRequired("channel");
      validator.checkString255("channel");

      //queueManager
      validator.checkRequired("queueManager");
      validator.checkString255("queueManager");

      // userId
      validator.checkRequired("userId");

      //password
      validator.checkRequired("password");
    }
    else if (this.name.equals("cxSIBusConnection")) {
      //bus
      validator.checkRequired("bus");
      validator.checkString255("bus");

      //durableMessageEngine
      validator.checkRequired("durableMessageEngine");
      validator.checkString255("durableMessageEngine");
    }
  }

  public String getNodeXML(Map values) {
    CCNode ccnode = null;
    // Unlike the plain getValues path, includeJmsProvider is passed explicitly so provider is
    // always part of the node XML.
    getValues(values, true);
    ccnode = CCNode.createNode(values);
    return ccnode.getXMLString(ccnode);
  }

  /**
   * Same flow as the plain connection test: run task 43, poll every 100 ms until done, then set
   * connResult and rethrow a failure as CCException. Only cxType differs.
   */
  public void testConnection(String nodeXML, String title) throws CCException {
    HashMap param = new HashMap();
    param.put("nodeXML", nodeXML);
    param.put("_titleDesc", title);
    param.put("cxType", "MQ");
    Object o = null;

    GUITaskManager taskManager = new GUITaskManager(0);
    o = taskManager.runProgressBarTask(this.manager.dialog, 43, param, title);

    while (!taskManager.getTask().done()) {
      try {
        this.run.sleep(100L);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }

    }

    if (taskManager.getTask().done()) {
      o = taskManager.getO();
      Object comp = this.panel.getComponentByName("connResult");
      if ((o != null) && ((comp instanceof JLabel)))
        if ((o instanceof Exception)) {
          ((JLabel)comp).setText(this.rf.getMessageString("msg.nodeDiscovery.conn.failure"));
          throw CCException.create(((Exception)o).getMessage());
        }
        else
        {
          ((JLabel)comp).setText(this.rf.getMessageString("msg.nodeDiscovery.conn.success"));
        }
    }
  }
}
