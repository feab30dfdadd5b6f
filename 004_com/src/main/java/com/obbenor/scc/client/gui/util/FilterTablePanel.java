/*
 * Table counterpart of the list panel: a label and a filter area sit above a sortable table whose
 * model reads from a CCOrderedList. The list-based constructor copies the given objects into that
 * ordered list before build creates the model, so the table shows them from the start. The
 * no-argument constructor leaves the list empty. getFilterPanel, filter and isObjectEligible are
 * default hooks that return an empty panel, null and true.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FilterTablePanel extends CCJPanel
{
  protected CCJSortableTable table;
  protected CCSortTableModel model;
  protected Object[] elements=null;
  protected String[] ids=null;
  protected Map idmap = new HashMap();

  protected final double p = -2.0;
  protected final double f = -1.0;
  protected final double gap = 10.0;

  protected ResourcesFactory rf = ResourcesFactory.getInstance();
  protected List<CCObject> objs;
  protected CCOrderedList cl = new CCOrderedList("list");
  
 
  public FilterTablePanel()
  {
    build();
  }

  public FilterTablePanel(List<CCObject> objs)
  {
    this.objs = objs;
    // A new ArrayList is passed, so later changes to the caller's list do not reach the ordered
    // list this way.
    cl.replaceList(new ArrayList<>(objs));
    build();
  }

  protected void build()
  {
    // -2 means preferred size and -1 means fill, with 10-pixel gaps; the scroll pane spans both
    // columns of the last row.
    double rows[] = {p,10.0,f};
    double cols[] = {p,10.0,f};
    double[][] sizes = {cols,rows};
    JLabel l = new JLabel(rf.getString("filter.text"));
    CCJPanel filterpanel = getFilterPanel();
    
    model = new CCSortTableModel("table.list", cl);
    table = new CCJSortableTable("table.list", model);
    model.setSortable(true);

    CCScrollPane scroll = new CCScrollPane(table);
    scroll.setBorder(BorderFactory.createLineBorder(Color.black));
    JPanel main = new CCJPanel();
    TableLayout layout = new TableLayout(sizes);
    main.setLayout(layout);
    main.add(l,"0,0");
    main.add(filterpanel,"2,0");
    main.add(scroll,"0,2,2,2");
    add(main,"Center");
    
  }

  protected CCJPanel getFilterPanel()
  {
    return new CCJPanel();
  }

  protected Object[] filter()
  {
    return null;
  }

  protected boolean isObjectEligible(Object o)
  {
    return true;
  }
  
  public void setSelection(String[] ids)
  {
    
  }
  
  public String[] getSelection()
  {
    
    return null;
  }
}
