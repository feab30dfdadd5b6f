/*
 * Edits per-queue process limits through up to ten numbered rows, each made of a checkbox, a limit
 * text field and a name label found by the names check_qN, limit_qN and name_qN. init copies the
 * limit list held in the manager's values into processQueueList. setUpCheckboxes then names each
 * checkbox after its queue, so the checkbox name is the key for looking up entries in that list.
 * setValues pushes the list into the rows, and getValues rebuilds the list from the rows and
 * writes it back with a tab-separated summary. validate checks the limit of each ticked row, and
 * each checkbox keeps its limit field editable only while it is ticked.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Subpanel for server queue
 */
public class ServerQueueSubPanel extends SubPanel
{

  String checkboxPrefix = "check_q";
  String limitPrefix = "limit_q";
  String namePrefix = "name_q";
  /** list of queuing limit process. */
  CCOrderedList processQueueList = new CCOrderedList("processQueueLimits");

  /**
   * Creates a new ServerQueueSubPanel object
   * 
   * @param    manager  the owning panel manager
   */
  public ServerQueueSubPanel(PanelManager manager)
  {
    // The initial panel name is cdqueue; getPanel may later switch it to gisqueue depending on the
    // service type.
    super(manager, "cdqueue");
    // getValues writes this extra key, a text rendering of the limit list.
    addXmltags = new String[] { "_processQueueLimitsText" };
  }

  /**
   * Initializes the subpanel
   */
  public void init()
  {
    super.init();

    // Loading happens only when the manager holds an actual CCOrderedList under this key, so a
    // missing or differently typed value leaves the panel's list empty.
    Object o = manager.values.get("_processQueueLimits");
    if (o instanceof CCOrderedList) {
      CCOrderedList cl = (CCOrderedList) o;
      if (cl.getChildren().size() > 0) {
        Iterator iter = cl.getChildren().iterator();
        while (iter.hasNext()) {
          CCObject ol = (CCObject) iter.next();

          // Each entry becomes a new CCObject built from cloneAttributes with the same prefix, so
          // the panel's list holds objects separate from the manager's own list.
          CCObject no = new CCObject(null, ol.cloneAttributes());
          no.setPrefix(ol.getPrefix());
          processQueueList.add(no);

        }
      }
    }

    // This runs after the list is loaded because each row's editable state depends on the matching
    // entry's monitor attribute.
    setUpCheckboxes(manager.values);

  }

  /**
   * Gets the panel
   */
  public CCJPanel getPanel()
  {
    String newName = "";

    // A serviceType of "1" or any unrecognised value gives "<manager>.cdqueue", and "3" gives
    // "<manager>.gisqueue".
    String serviceType = manager.getValue("serviceType");
    if (serviceType != null && serviceType.equals("1"))
      newName = manager.getName() + ".cdqueue";
    else if (serviceType != null && serviceType.equals("3"))
      newName = manager.getName() + ".gisqueue";

    if (newName == null || newName.trim().length() == 0)
      newName = manager.getName() + ".cdqueue";

    // The panel is rebuilt when it does not exist yet or when a changed service type selects a
    // different name.
    if (panel == null || (!newName.equals(name))) {
      name = newName;
      init();
    }
    return panel;
  }

  /**
   * Fills the limit fields and monitor checkboxes from the queue list
   * 
   * @param    values  not used
   */
  public void setValues(Map values)
  {
    // Rows are scanned from 1 and the scan stops at the first number without a checkbox, so rows
    // must be numbered without gaps.
    for (int i = 0; i < 10; i++) {
      Object checkBox = panel.getComponentByName(checkboxPrefix + (i + 1));
      if (!(checkBox instanceof JCheckBox)) {
        break;
      }
      Object textField = panel.getComponentByName(limitPrefix + (i + 1));
      if (textField != null) {
        JCheckBox c = (JCheckBox) checkBox;
        String queueName = c.getName();
        // The lookup key is the checkbox name that setUpCheckboxes assigned, so setUpCheckboxes
        // must have run before this method.
        CCObject queueObj = processQueueList.get(queueName);
        if (queueObj != null) {
          JTextField t = (JTextField) textField;

          String val = queueObj.getAttribute("limit");
          if (val.trim().length() > 0) {
            try {
              // The limit and monitor flag are applied only when the stored limit parses as an
              // integer; otherwise the row keeps its current contents.
              int v = Integer.parseInt(val);
              t.setText(queueObj.getAttribute("limit"));
              c.setSelected(Boolean.parseBoolean(queueObj.getAttribute("monitor")));
            } catch (NumberFormatException nfe) {
            }
          }
        } 
      }
    }
  }

  /**
   * return the attributes set in this pane
   */
  public void getValues(Map values)
  {
    ArrayList newList = new ArrayList();
    for (int i = 0; i < 10; i++) {
      Object checkBox = panel.getComponentByName(checkboxPrefix + (i + 1));
      if (!(checkBox instanceof JCheckBox)) {
        break;
      }
      Object textField = panel.getComponentByName(limitPrefix + (i + 1));
      if (textField != null) {
        JCheckBox c = (JCheckBox) checkBox;
        JTextField t = (JTextField) textField;

        String val = t.getText();
        // Rows with blank or non-integer limits are left out of the new list, so such a queue
        // disappears from the saved limits.
        if (val.trim().length() > 0) {
          try {
            int v = Integer.parseInt(val);
            String queueName = c.getName();

            Map m = new HashMap();
            m.put("name", queueName);
            m.put("id", queueName);
            m.put("limit", val);
            // The monitor flag is stored as the string "true" or "false", taken from the checkbox
            // state.
            m.put("monitor", "" + c.isSelected());
            CCObject o4 = new CCObject(null, m);
            o4.setPrefix("queue");

            newList.add(o4);
          } catch (NumberFormatException nfe) {
          }
        }
      }
    }
    // The panel's list is replaced and then published under _processQueueLimits, so the manager
    // sees the rebuilt list rather than the one loaded in init.
    processQueueList.replaceList(newList);
    values.put("_processQueueLimits", processQueueList);

    // Set the table text
    StringBuffer sb = new StringBuffer();

    for (Iterator i = newList.iterator(); i.hasNext();) {
      CCObject o = (CCObject) i.next();

      sb.append(o.getAttribute("id"));
      sb.append("\t");
      // A missing monitor attribute counts as not monitored; for example, queue A with the box
      // ticked and limit 5 gives the line "A\tMonitored\t5\n".
      if (o.getAttribute("monitor") == null
            || o.getAttribute("monitor").equalsIgnoreCase("false")) {
        sb.append("Not Monitored");
      }
      else {
        sb.append("Monitored");
      }
      sb.append("\t");
      sb.append(o.getAttribute("limit"));

      sb.append("\n");
    }

    values.put("_processQueueLimitsText", sb.toString());
  }

  public void validate(Map values) throws CCException
  {
    ArrayList newList = new ArrayList();
    for (int i = 0; i < 10; i++) {
      Object checkBox = panel.getComponentByName(checkboxPrefix + (i + 1));
      if (!(checkBox instanceof JCheckBox)) {
        break;
      }
      Object textField = panel.getComponentByName(limitPrefix + (i + 1));
      if (textField != null) {
        JCheckBox c = (JCheckBox) checkBox;
        JTextField t = (JTextField) textField;

        String val = t.getText();
        // Only ticked rows are checked: each needs a non-blank, non-negative integer limit, and
        // unticked rows pass whatever their text.
        if (c.isSelected()) {
          if (val.trim().length() > 0) {
            try {
              int v = Integer.parseInt(val);
              if (v < 0) {
                // Focus moves to the offending field before the exception, so the user lands on
                // the value to correct.
                t.requestFocus();
                throw CCException.create(rf.getMessageString("msg.InvalidNumber"));
              }
            } catch (NumberFormatException nfe) {
              t.requestFocus();
              throw CCException.create(rf.getMessageString("msg.InvalidNumber"));
            }
          } else {
            t.requestFocus();
            throw CCException.create(rf.getMessageString("msg.InvalidNumber"));
          }
        } 
      }
    }
  }

  private void setUpCheckboxes(Map values)
  {
    for (int i = 0; i < 10; i++) {
      Object checkBox = panel.getComponentByName(checkboxPrefix + (i + 1));
      if (!(checkBox instanceof JCheckBox)) {
        break;
      }
      Object textField = panel.getComponentByName(limitPrefix + (i + 1));
      if (textField != null) {
        Object nameField = panel.getComponentByName(namePrefix + (i + 1));
        if (nameField instanceof JLabel) {
          String name = ((JLabel) nameField).getText();
          // For GIS, SI and "3" node types only the label's last character becomes the queue name;
          // for example, a label "Queue 3" gives "3".
          if (values.get("_type") != null
                && (values.get("_type").equals("GIS")
                    || values.get("_type").equals("SI") || values.get("_type").equals("3"))) {
            name = name.substring(name.length() - 1);
          }
          ((JCheckBox) checkBox).setName(name);

          if (processQueueList != null) {
            CCObject processLimit = processQueueList.get(name);
            if (processLimit != null) {
              String mon = processLimit.getAttribute("monitor");
              // The field starts editable only when the queue has an entry whose monitor attribute
              // is exactly "true".
              if (mon != null && mon.equals("true")) {
                ((JTextField) textField).setEditable(true);
              } else {
                ((JTextField) textField).setEditable(false);
              }
            } else {
              ((JTextField) textField).setEditable(false);
            }
          } else {
            ((JTextField) textField).setEditable(false);
          }
        } 
        ((JCheckBox) checkBox).addItemListener(new CheckBoxListener((JTextField) textField));
      }
    }
  }

  /**
   * Ties a limit field's editability to its checkbox: ticking makes the field editable and
   * unticking makes it read-only.
   */
  class CheckBoxListener implements ItemListener
  {
    JTextField tf;

    public CheckBoxListener(JTextField tf)
    {
      this.tf = tf;
    }

    public void itemStateChanged(ItemEvent e)
    {

      if (e.getStateChange() == ItemEvent.SELECTED) {
        if (tf != null) {
          tf.setEditable(true);
        }
      } else {
        if (tf != null) {
          tf.setEditable(false);
        }
      }

    }

  }
}
