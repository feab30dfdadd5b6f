/*
 * Shows two versions of a node's configuration side by side, letting the user pick each version
 * from a combo box in the table's column header. init turns each version's added time into a
 * formatted string. Those strings serve both as the combo box items and as the keys refreshModel
 * uses to find the chosen configs. Each change of selection passes the matching pair of configs to
 * the table model, and the selected row or cell maps back to proxy objects through the model.
 */
package com.obbenor.scc.client.gui.node.config;

import com.obbenor.scc.client.gui.node.config.util.CompareConfigObjectVersionsTableModel;
import com.obbenor.scc.client.gui.renderer.CompareConfigObjectVersionsTableRenderer;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.EditableHeader;
import com.obbenor.scc.client.gui.util.EditableHeaderTableColumn;
import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.common.DateTimePreference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CompareConfigObjectsVersionView extends JPanel 
{
  CCJComboBox version1;
  CCJComboBox version2;
  CCNode node;            // node context
  CCConfig config1;       // first comparator
  CCConfig config2;       // second comparator
  CCOrderedList versions;
  int type;
  /**
   * Formatted added times in the same order as the version list; a slot stays null if its time
   * fails to parse.
   */
  String[] versionIds;
  JTable table;
  CompareConfigObjectVersionsTableModel model;  
  
  /**
   * init must run before build, which uses versionIds. node, config1 and config2 are read directly
   * by these two calls.
   */
  public CompareConfigObjectsVersionView(CCNode node, CCConfig config1, CCConfig config2, int type)
  {
    this.node = node;  
    this.config1 = config1;
    this.config2 = config2;
    this.type = type;  
    init();
    build();
  }

  protected void init()
  {
    versions = node.getConfigVersionsList(type);
    ArrayList children = versions.getChildren();
    versionIds = new String[children.size()];
    // Unlike the panel variant, the list keeps its own order and no current-version marker is
    // added.
    for (int i=0;i<children.size();i++)
    {
      CCConfig config = (CCConfig)children.get(i);
      String addedTime = config.getAddedTime();
      try
      {
        String pref = DateTimePreference.getInstance().utc2PrefGUIShortFormat(addedTime);
        versionIds[i] = pref;
      }
      catch(ParseException pe)
      {
      }
    }
  }
  
  //- ui build
  protected void build()
  {
    version1 = new CCJComboBox(versionIds);
    version2 = new CCJComboBox(versionIds);
    try
    {
      // Item strings are formatted the same way as versionIds so they can match entries in the
      // combo boxes.
      String item1 = DateTimePreference.getInstance().utc2PrefGUIShortFormat(config1.getAddedTime());
      String item2 = DateTimePreference.getInstance().utc2PrefGUIShortFormat(config2.getAddedTime());
      version1.setSelectedItem(item1);
      version2.setSelectedItem(item2);  
    }
    catch(ParseException pe)
    {}
    
    // Listeners are attached after the initial selection, so that selection does not call
    // refreshModel while model is still null.
    version1.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            refreshModel();
          }
        }
    );
    version2.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            refreshModel();
          }
        }
    );
    // The model starts from the constructor's configs, not from a lookup of the combo box items.
    model = new CompareConfigObjectVersionsTableModel(config1, config2, type);
    table = new JTable(model);
    table.setRowSelectionAllowed(false);
    table.setCellSelectionEnabled(true);
    // Single-cell selection lets getSelectedObject resolve one cell to one object.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);    
    CompareConfigObjectVersionsTableRenderer cellrenderer = new CompareConfigObjectVersionsTableRenderer();
    TableColumnModel colmodel = table.getColumnModel();
    Enumeration e = colmodel.getColumns();
    while (e.hasMoreElements())
    {
      Object o = e.nextElement();
      if (o instanceof TableColumn)
      {
        ((TableColumn)o).setCellRenderer(cellrenderer);
      }
    }

    TableColumnModel columnModel = table.getColumnModel();
    // The casts below need the replaced header's column model to hold EditableHeaderTableColumn
    // instances.
    table.setTableHeader(new EditableHeader(columnModel));

    // One renderer draws both headers. Each header value starts as its combo box's selected item,
    // and each header editor wraps that same combo box, so editing the header changes the
    // selection.
    ComboRenderer renderer = new ComboRenderer(versionIds);
    EditableHeaderTableColumn col = (EditableHeaderTableColumn)table.getColumnModel().getColumn(0);
    col.setHeaderValue(version1.getSelectedItem());
    col.setHeaderRenderer(renderer);
    col.setHeaderEditor(new DefaultCellEditor(version1));

    col = (EditableHeaderTableColumn)table.getColumnModel().getColumn(1);
    col.setHeaderValue(version2.getSelectedItem());
    col.setHeaderRenderer(renderer);
    col.setHeaderEditor(new DefaultCellEditor(version2));

    table.getTableHeader().addMouseListener(renderer);
    
    JScrollPane scroll = new JScrollPane(table);
    setLayout(new BorderLayout());
    add(scroll, BorderLayout.CENTER);
  }

  
  
  //-- event handling
  protected void refreshModel()
  {
    // The selected items are the formatted times themselves, so they compare directly with each
    // config's formatted added time.
    String ver1 = (String)version1.getSelectedItem();
    String ver2 = (String)version2.getSelectedItem();
    ArrayList children = versions.getChildren();
    // With no match, the earlier config is kept; if two versions share a formatted time, the later
    // one in the list is used.
    for (int i=0;i<children.size();i++)
    {
      CCConfig config = (CCConfig)children.get(i);
      String addedTime = config.getAddedTime();
      try
      {
        String pref = DateTimePreference.getInstance().utc2PrefGUIShortFormat(addedTime);
        if (pref.equals(ver1))
          config1 = (CCConfig)children.get(i);
        if (pref.equals(ver2))
          config2 = (CCConfig)children.get(i);
      }
      catch(ParseException pe)
      {
      }
    }
    // Both configs go to the model on every change.
    model.refresh(config1, config2); 
  }

  
  /**
   * Header renderer reused as a stamp: each paint selects the cell value and returns the same
   * combo box.
   */
  class ComboRenderer extends JComboBox implements TableCellRenderer, MouseListener
  {
    
    ComboRenderer(String[] items)
    {
      super(items);
    }
     
     public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, 
        int row, int column)
     {
        setSelectedItem(value);
        return this;
     }
     public void mouseClicked(MouseEvent e)
     {
       System.out.println("mouse clicked");
     }

     public void mouseEntered(MouseEvent e) {}
     public void mouseExited(MouseEvent e) {}
     public void mousePressed(MouseEvent e) {}
     public void mouseReleased(MouseEvent e) {}
     
  }
  
  public JTable getTable()
  {
    return table;
  }
  
  public CCObject[] getSelectedObjects()
  {
    // The selected row, -1 when none, goes straight to the model.
    return model.getCCObjects(table.getSelectedRow());
  }
  
  public CCObject getSelectedObject()
  {
    // With no cell selected, both indices are -1 and null is returned.
    int col = table.getSelectedColumn();
    int row = table.getSelectedRow();
    if (row < 0 || col < 0)
      return null;
    // The column index selects an element of the row's object array; columns 0 and 1 are the
    // headers bound to version1 and version2.
    return model.getCCObjects(row)[col];
  }
  
}
