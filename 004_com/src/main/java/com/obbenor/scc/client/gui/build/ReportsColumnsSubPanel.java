/*
 * Lets the user choose and order report columns through a pick list. setValues loads the available
 * columns for the chosen report type, sorted by display name, and restores earlier choices.
 * getValues stores the chosen display names under "_columns" and their column keys under
 * "columns". validate requires at least one column and caps the summed column width at 900, and
 * the move up and move down buttons reorder the chosen list.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.reporting.jasper.Column;
import com.obbenor.scc.client.gui.reporting.jasper.ReportProperties;
import com.obbenor.scc.client.gui.reporting.jasper.ReportPropertiesFactory;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;

public class ReportsColumnsSubPanel extends SubPanel {
 /**
  * Column definitions for the current report type, set in setValues and read by getValues and
  * validate.
  */
 ReportProperties rp;
 String reportType;

public ReportsColumnsSubPanel(PanelManager manager) {
  super(manager, "columns");

  addXmltags = new String[] {
    "_columns"
  };
 }

public void init() {
   super.init();
   Object o = panel.getComponentByName("columns");
   ((PickListPanel)o).setSort(false);
   Object mu = panel.getComponentByName("moveup");
   Object md = panel.getComponentByName("movedown");
   if (mu instanceof JButton) {
     JButton move_up = (JButton) mu;
     move_up.addActionListener(
            new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                PickListPanel panel = (PickListPanel)o;
                moveUp(panel.getTList(), (Object [])(panel.getUserSelection()));
              }
            });
   }
   if (md instanceof JButton) {
     JButton move_down = (JButton) md;
     move_down.addActionListener(
            new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                PickListPanel panel = (PickListPanel)o;
                moveDown(panel.getTList(), (Object [])(panel.getUserSelection()));
              }
            });
   }
 }

 /**
  * Swaps the selected entry with the one above it in the array, rebuilds the list model from the
  * array and keeps the moved entry selected. The array must hold the list entries in display
  * order. For example, selection 2 in [A,B,C] gives [A,C,B] with index 1 selected; nothing happens
  * at the top or with no selection (index -1).
  */
 protected void moveUp(JList orderby, Object [] orderByValues) {
    int sel = orderby.getSelectedIndex();
    if (sel == 0 || sel < 0) {
       return;
    }
    else {
       String prev = orderByValues[sel - 1].toString();
       String selValue = orderByValues[sel].toString();
       orderByValues[sel] = prev;
       orderByValues[sel - 1] = selValue;

       // Build a ListModel from the Object []
       // and set the JList to use it.

       DefaultListModel model =
                 (DefaultListModel) orderby.getModel();
       model.clear();
       for (int i = 0; i < orderByValues.length; i++) {
            model.addElement(orderByValues[i]);
       }
       orderby.setModel(model);
       orderby.setSelectedIndex(sel - 1);

    }

  }

  /**
   * Mirror of moveUp, returning at the last index or with no selection. For example, selection 0
   * in [A,B,C] gives [B,A,C] with index 1 selected.
   */
  protected void moveDown(JList orderby, Object [] orderByValues) {
    int sel = orderby.getSelectedIndex();
    if (sel == orderByValues.length - 1 || sel < 0) {
       return;
    }
    else {
       String next = orderByValues[sel + 1].toString();
       String selValue = orderByValues[sel].toString();
       orderByValues[sel] = next;
       orderByValues[(sel + 1)] = selValue;

       // Build a ListModel from the Object [].
       // and set the JList to use it.
       DefaultListModel model =
                 (DefaultListModel) orderby.getModel();
       model.clear();
       for (int i = 0; i < orderByValues.length; i++) {
            model.addElement(orderByValues[i]);
       }
       orderby.setModel(model);
       orderby.setSelectedIndex(sel + 1);
    }
  }

 public void setValues(Map values)
 {
   boolean changeList = false;
   String reportId = (String)(values.get("reporttype"));
   if (reportType != null && reportId.equals(reportType)) {
      reportType = reportId;
   } else {
      changeList = true;
      reportType = reportId;
   }
   // Column definitions come from the configuration file named by the resource key
   // "<reporttype>.confFile", for example "alerts.confFile".
   rp = ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportId + ".confFile"), true);
   Object o = panel.getComponentByName("columns");
   if (o instanceof PickListPanel && rp != null) {
   PickListPanel pl = (PickListPanel) o;
       Collection v = rp.getColumnMap().values();
       ArrayList l = new ArrayList(v);
       String [] sa = new String[v.size()];
       for (int i = 0; i < sa.length; i++) {
            sa[i] = ((Column)(l.get(i))).getDisplayname();
       }
       // The available names are offered in alphabetical order of display name, whatever the order
       // of the column map.
       Arrays.sort(sa);
       pl.populatePanel(sa);
       if (pl instanceof FilterPickListPanel) {
          ((FilterPickListPanel)pl).setFlistElements(sa);
       }
   }
   // Saved choices are column keys; each is turned back into its display name, and keys the
   // current properties do not know are dropped.
   Object co = values.get("columns");
   ArrayList l = new ArrayList();
   if ( co instanceof Object[] ) {
     Object [] c = (Object[]) co;
     Object [] k = null;
     for (int i = 0; i < c.length; i++) {
        String s = c[i].toString();
        if (rp != null && rp.getColumn(s) != null) {
          l.add(rp.getColumn(s).getDisplayname());
        }
        k = l.toArray();
     }
     setComponentValue("columns", k);
   }
  String id = (String) values.get("_typeName");
  String icon = (String) values.get("_type");
  this.setIconAndLabel(id, icon);
 }

 public void getValues(Map values)
 {
     // Turns each chosen display name back into its column key through rp, so setValues must have
     // set rp first.
     Object o = getComponentValue("columns");
     if ( o instanceof Object[])
     {
        Object [] c = (Object[]) o;
        Object [] d = new Object[c.length];
        for (int i = 0; i < c.length; i++) {
           String s = c[i].toString();
           d[i] = rp.getColumnKey(s);
        }
        values.put("columns",d);
        values.put("_columns",c);
     }
 }

 public void validate(Map values) throws CCException {
   Validator val = new Validator(values);
   // A missing or empty column selection fails with msg.RequiredField.
   if (values.get("columns") == null || (((Object [])values.get("columns")).length == 0)) {
     CCException ex =  new CCException("msg.RequiredField", val.getParmName("columns"));
     throw ex;
   }
   else {
     Object o = values.get("columns");
     if (o instanceof Object[]) {
       // Sums the widths of the chosen columns, skipping keys with no definition. For example,
       // widths 300, 350 and 300 total 950 and exceed the 900 limit.
       int totalWidth = 0;
       Object [] oa = (Object[])o;
       Column c;
       for (int i = 0; i < oa.length; i++) {
        String colname = oa[i].toString();
        c = rp.getColumn(colname);
        if (c instanceof Column) {
           totalWidth += c.getWidth();
        }
       }
      if (totalWidth > 900) {
         throw new CCException("msg.reportWidthExceeded");
      }
    }
   }
 }
}
