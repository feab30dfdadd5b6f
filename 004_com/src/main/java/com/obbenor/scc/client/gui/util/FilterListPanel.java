/*
 * Provides a filterable list panel: a label and a filter area on top, supplied by getFilterPanel,
 * with a scrolling JList below. The elements array is the master collection, while the list model
 * shows whatever array reInitList receives. add and remove update elements and then rebuild the
 * display from filter(), so what appears depends on that method. The base filter, getFilterPanel
 * and isObjectEligible are defaults that return null, an empty panel and true. Optional ids give
 * each element a key, which getValue and setValue translate through idmap.
 */
package com.obbenor.scc.client.gui.util;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class FilterListPanel extends CCJPanel
{
  protected JList list;
  /**
   * reInitList assigns this only while it is null or empty, so the first non-empty array fixes the
   * master set and later calls change only what is displayed.
   */
  protected Object[] elements=null;
  protected String[] ids=null;
  /**
   * The map holds both directions, element to id and id to element, so one map serves both
   * getValue and setValue.
   */
  protected Map idmap = new HashMap();

  /**
   * These are TableLayout size codes: -2 means preferred size and -1 means fill.
   */
  protected final double p = -2.0;
  protected final double f = -1.0;
  protected final double gap = 10.0;

  protected ResourcesFactory rf = ResourcesFactory.getInstance();

  public FilterListPanel(Object[] _elements)
  {
     super(new BorderLayout());
     build();
     reInitList(_elements);
  }

  public FilterListPanel()
  {
    super(new BorderLayout());
    build();
  }

  /**
   * Passing false skips build and leaves list null, so build must run before any list method is
   * used.
   */
  public FilterListPanel(boolean b)
  {
    super(new BorderLayout());
    if (b) build();
  }
  
  public void reInitList(Object[] _elements)
  {
    if (elements != null) list.removeAll();
    DefaultListModel m = new DefaultListModel();
    for(int i=0;i<_elements.length;i++)
      m.addElement(_elements[i]); 
    list.setModel(m);
    if (elements == null  || elements.length == 0) elements = _elements;
  }

  /**
   * Each ids[i] is paired with the element at index i, so every id needs a matching element. The
   * map is built only on the call that first sets elements.
   */
  public void reInitList(Object[] _elements, String[] ids)
  {
    if (elements != null) list.removeAll();
    DefaultListModel m = new DefaultListModel();
    for(int i=0;i<_elements.length;i++)
      m.addElement(_elements[i]); 
    list.setModel(m);
    if (elements == null || elements.length == 0)
    {
      elements = _elements;
      this.ids = ids;
      for (int i=0;i<ids.length;i++)
      {
        idmap.put(elements[i], ids[i]);
        idmap.put(ids[i], elements[i]);
      }
    }
  }

  protected void build()
  {
    double rows[] = {p,10.0,f};
    double cols[] = {p,10.0,f};
    double[][] sizes = {cols,rows};
    JLabel l = new JLabel(rf.getString("filter.text"));
    CCJPanel filterpanel = getFilterPanel();
    list = new JList();
    // elements is still null when the constructors call build, so this branch fills the list only
    // when build runs after elements are set.
    if(elements != null)
    {
      DefaultListModel m = new DefaultListModel();
      for(int i=0;i<elements.length;i++)
        m.addElement(elements[i]); 
      list.setModel(m);
    }

    CCScrollPane scroll = new CCScrollPane(list);
    scroll.setBorder(BorderFactory.createLineBorder(Color.black));
    JPanel main = new CCJPanel();
    TableLayout layout = new TableLayout(sizes);
    main.setLayout(layout);
    main.add(l,"0,0");
    main.add(filterpanel,"2,0");
    main.add(scroll,"0,2,2,2");
    add(main,BorderLayout.CENTER);
  }

  protected CCJPanel getFilterPanel()
  {
    return new CCJPanel();
  }

  public JList getList()
  {
    return list;
  }

  public Object[] getSelectedObjects()
  {
    Object[] sel = list.getSelectedValues();
    return sel;
  }

  protected Object[] filter()
  {
    return null;
  }

  protected boolean isObjectEligible(Object o)
  {
    return true;
  }

  /**
   * Null is ignored. A non-null object that fails isObjectEligible is appended to elements without
   * refreshing the display. An eligible object is appended, and the list is then rebuilt from
   * filter().
   */
  public void add(Object o)
  {
    if (o == null || !isObjectEligible(o))
    {
      if (o == null || isObjectEligible(o)) return;
      Object[] _elements=null;
      if (elements != null)
      {
        _elements = new Object[elements.length+1];
        for(int i=0;i<elements.length;i++)
          _elements[i]=elements[i];
        _elements[elements.length] = o;
      }
      else _elements = new Object[] { o };
      elements = _elements;
      return;
    }
    Object[] _elements=null;
    if (elements != null)
    {
      _elements = new Object[elements.length+1];
      for(int i=0;i<elements.length;i++)
        _elements[i]=elements[i];
      _elements[elements.length] = o;
    }
    else _elements = new Object[] { o };
    elements = _elements;
    _elements = filter();
    reInitList(_elements);
  }

  /**
   * Matching is by toString, so an equal-looking copy removes the stored element. Only the first
   * match is removed, and the list is rebuilt from filter() only when something was removed.
   */
  public boolean remove(Object o)
  {
    boolean found=false;
    if (o == null || elements == null) return found;
    List l1 = Arrays.asList(elements);
    ArrayList l = new ArrayList(l1);
    for(int i=0;i<elements.length;i++)
    {
      String s = o.toString();
      String s1 = elements[i].toString();
      if (s.equals(s1))
      {
        l.remove(elements[i]);
        found=true;
        break;
      }
    }
    if (found)
    {
      elements = l.toArray();
      Object[] _elements = filter();
      reInitList(_elements);
    }
    return found;
  }

  /**
   * This checks the displayed model, not elements, so items that are filtered out report false.
   */
  public boolean contains(Object o)
  {
    DefaultListModel m = (DefaultListModel)list.getModel();
    return m.contains(o);
  }

  /**
   * With ids, the selected element is translated to its id through idmap; otherwise the element
   * itself is returned, or null when nothing is selected.
   */
  public Object getValue()
  {
    if (ids != null)
    {
      Object o = list.getSelectedValue();
      return idmap.get(o);
    }
    return list.getSelectedValue();
  }

  /**
   * In id mode the element mapped to the id is cast to String and then selected and scrolled into
   * view; an unknown id maps to null, which clears the selection.
   */
  public void setValue(String s)
  {
    if (ids != null)
    {
      String e = (String)idmap.get(s);
      list.setSelectedValue(e,true);
    }
    else
      list.setSelectedValue(s,true);
  }

  /**
   * This replaces the master array without touching the displayed model.
   */
  public void setElements(Object[] elements)
  {
    this.elements = elements;
  }

  public Object[] getElements()
  {
    return elements;
  }
}
