/*
 * Edits a four-field connection record (hostName, apiPort, userId, password) and tests it.
 * setValues and getValues copy those keys between the shared value map and the panel's components,
 * and validate checks them. The testConnection button runs getValues and validate on the event
 * thread. A background thread then builds node XML from the map and runs a progress-bar task with
 * cxType "CX". That thread polls until the task is done, writes success or failure into the
 * connResult label, and turns a failure into a CCException shown as an error dialog. The thread is
 * kept in the run field.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ConnectExpressConnectionSubPanel extends SubPanel
{
  /**
   * Holds the most recently started test thread. testConnection calls sleep through it, but sleep
   * is static, so it pauses whichever thread is running testConnection.
   */
  Thread run;

  public ConnectExpressConnectionSubPanel(PanelManager manager)
  {
    super(manager, "connectexpressConnection");
    // These tag names are the same four keys that setValues, getValues and validate handle.
    addXmltags = new String[] {"hostName", "apiPort", "userId", "password"};
  }


  public void setValues(Map values) {
    setComponentValue("hostName", values);
    setComponentValue("apiPort", values);
    setComponentValue("userId", values);
    setComponentValue("password", values);

    // The sub-panel's label comes from serviceId and its icon from _type, not from any field on
    // this panel.
    String labelId = (String)values.get("serviceId");
    String iconId = (String)values.get("_type");

    setIconAndLabel(labelId, iconId);
  }

  public void getValues(Map values) {
    getComponentValue("hostName", values);
    getComponentValue("apiPort", values);
    getComponentValue("userId", values);
    getComponentValue("password", values);
  }

  public void validate(Map values) throws CCException {
    Validator validator = new Validator(values);

    // hostName
    validator.checkRequired("hostName");
    validator.checkHostName("hostName");

    // apiPort
    validator.checkRequired("apiPort");
    validator.checkPort("apiPort");

    // userId
    validator.checkRequired("userId");
    validator.checkUserName("userId");

    //password
    validator.checkRequired("password");
  }

  public void init() {
    super.init();

    Object o = panel.getComponentByName("testConnection");
    if (o instanceof JButton) {
      JButton button = (JButton)o;
      button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try
            {
              // Field values are copied into the shared map and validated on the event thread. A
              // validation error is shown as an error dialog, and no test thread is started.
              getValues(manager.values);
              validate(manager.values);
              // The connection test runs off the event thread because testConnection blocks while
              // polling. Its CCException is caught here and shown as a dialog, since run() cannot
              // throw it.
              run = new Thread()
              {
                public void run() {
                  try {
                    testConnection(getNodeXML(manager.values), rf.getString("explorer.test.title"));
                  }
                  catch (CCException ex) {
                    CCJOptionPane.showMessageDialog(manager.dialog,
                        rf.getMessageString(ex.getMessage()),
                        ex.getFullMsg(),
                        rf.getString("error.title"), 0);
                  }
                }
              };
              run.start();
            }
            catch (CCException ex) {
              CCJOptionPane.showMessageDialog(manager.dialog,
                  rf.getMessageString(ex.getMessage()),
                  ex.getFullMsg(),
                  rf.getString("error.title"), 0);
            }
            catch (Exception e1) {
            }
          }
        });
    }
  }

  /**
   * Calls getValues first, so the XML reflects the components' current contents even if the map
   * was filled earlier.
   */
  public String getNodeXML(Map values)
  {
    CCNode ccnode = null;
    getValues(values);
    ccnode = CCNode.createNode(values);
    return ccnode.getXMLString(ccnode);
  }

  public void testConnection(String nodeXML, String title) throws CCException {
    HashMap param = new HashMap();
    param.put("nodeXML", nodeXML);
    param.put("_titleDesc", title);
    param.put("cxType", "CX");
    Object o = null;

    GUITaskManager taskManager = new GUITaskManager(0);
    // Starts task 43 with the node XML, title and connection type. The loop below waits for the
    // task instead of relying on this return value.
    o = taskManager.runProgressBarTask(manager.dialog, 43, param, title);

    // Polls every 100 ms until the task reports done. An interrupt is only printed and the loop
    // continues.
    while (!taskManager.getTask().done()) {
      try {
        run.sleep(100L);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }

    }

    // Always true once the loop exits. The result is read again from the task manager after
    // completion.
    if (taskManager.getTask().done()) {
      o = taskManager.getO();
      Object comp = panel.getComponentByName("connResult");
      // If the result is null or connResult is not a JLabel, nothing is shown and no exception is
      // thrown.
      if ((o != null) && (comp instanceof JLabel))
        if ((o instanceof Exception)) {
          ((JLabel)comp).setText(rf.getMessageString("msg.nodeDiscovery.conn.failure"));
          // The failure text goes into the label first, then the task's exception message is
          // rethrown for the caller's error dialog.
          throw CCException.create(((Exception)o).getMessage());
        }
        else
        {
          ((JLabel)comp).setText(rf.getMessageString("msg.nodeDiscovery.conn.success"));
        }
    }
  }
}
