/*
 * Builds the sort step of a report wizard, where the user picks the report columns to show, puts
 * them in order and marks each one ascending or descending. The method init hooks four buttons to
 * the "columnlist" pick list and reads the record cap from the agent. The methods setValues and
 * getValues move data between the pick list and the shared values map. For the types dber, dbcd
 * and dbce, column names come from a report properties file; for other types they come from
 * resource strings. Every method sorts its column names alphabetically, because the direction
 * array is indexed by position in that sorted list.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.reporting.jasper.Column;
import com.obbenor.scc.client.gui.reporting.jasper.ReportProperties;
import com.obbenor.scc.client.gui.reporting.jasper.ReportPropertiesFactory;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class ReportsSortSubPanel extends SubPanel
{
	/**
	 * Report type last loaded by setValues, kept so a later call can tell whether the type
	 * changed.
	 */
	String reportType;
	/**
	 * Cap on the number of records. It is the default for maxrecords and the upper bound in
	 * validate; init replaces it with the agent's value when that call succeeds.
	 */
	int reportRecordLimit = 5000;
	
	public ReportsSortSubPanel (PanelManager manager)
	{
		super(manager,"sortpanel");
	}
	
	public void init()
	{
		super.init();
		// Declared final so the anonymous move listeners below can capture it.
		final Object objectList		= panel.getComponentByName("columnlist");
		if(objectList instanceof PickListPanel)
		{
			((PickListPanel) objectList).getTList().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			((PickListPanel) objectList).setSort(false);
		}
		
		Object su = panel.getComponentByName("sortup");
		Object sd = panel.getComponentByName("sortdown");
		Object mu = panel.getComponentByName("moveup");
		Object md = panel.getComponentByName("movedown");
		if(su instanceof JButton)
		{
			JButton sort_up = (JButton) su;
			sort_up.addActionListener(new ActionListener()
          {
			  public void actionPerformed(ActionEvent e)
			  {
				  sortUp();
			  }
		  });
		}
		if(sd instanceof JButton)
		{
			JButton sort_down = (JButton) sd;
			sort_down.addActionListener(new ActionListener()
          {
			  public void actionPerformed(ActionEvent e)
			  {
				  sortDown();
			  }
		  });
		}
		if(mu instanceof JButton)
		{
			JButton move_up = (JButton) mu;
			move_up.addActionListener(new ActionListener()
          {
			  public void actionPerformed(ActionEvent e)
			  {
				  PickListPanel orderby=(PickListPanel)objectList;
				  moveUp(orderby.getTList(), orderby.getUserSelection());
			  }
		  });
		}
		if(md instanceof JButton)
		{
			JButton move_down = (JButton) md;
			move_down.addActionListener(new ActionListener()
          {
			  public void actionPerformed(ActionEvent e)
			  {
				  PickListPanel orderby=(PickListPanel)objectList;
				  moveDown(orderby.getTList(), orderby.getUserSelection());
			  }
		  });
		}
		
		try
		{
			// If the agent call throws CCException, the default of 5000 stays in place.
			reportRecordLimit = ControlCenterProxy.getAgent().getReportRecordLimit();
		}
		catch (CCException e1)
		{
		}
	}
	
	/**
	 * Marks each highlighted column "ASC". The column list is rebuilt and sorted exactly as in
	 * setValues, so index j here refers to the same slot of the icon array the pick list was
	 * filled with.
	 */
	private void sortUp() 
	{
		Object objectList = panel.getComponentByName("columnlist");
		if(objectList instanceof PickListPanel)
		{
			String[] columns=null;
			Map values = manager.values;
			PickListPanel panel = (PickListPanel)objectList;
			Object[] sels = panel.getUserHighlightedSelections();
			String reportType =(String)values.get("reporttype");
			if (reportType.equals("dber")|| reportType.equals("dbcd") || reportType.equals("dbce"))
			{
				ReportProperties rp= ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportType+".confFile"),true);
				Collection<Column> collection = rp.getColumnMap().values();
				ArrayList<Column> c= new ArrayList<Column>(collection);				
				String[] sa= new String[collection.size()];
				for (int i=0; i<sa.length; i++)
				{
					sa[i]= c.get(i).getDisplayname();
				}
				columns=sa;					
			}
			else
				columns=rf.getStrings((String)values.get("reporttype") +".sort.columns");
					
			// Without this sort, the match at j would write the direction into another column's
			// slot.
			Arrays.sort(columns);
			Object[] iconValues= panel.getIconValues();
			
			for(int i = 0 ; i < sels.length ; i++)
			{
				String sel = sels[i].toString();
				 
				// now set the desired icon
				for(int j = 0 ; j < columns.length ; j++)
				{
					if(columns[j].equals(sel))
					{
						// Writes into the array returned by getIconValues, then repaints so the
						// new direction shows. The break stops at the first name that matches.
						iconValues[j] = "ASC";
						panel.repaint();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Same as sortUp, but stores "DESC" for each highlighted column.
	 */
	private void sortDown() 
	{
		Object objectList = panel.getComponentByName("columnlist");		
		if(objectList instanceof PickListPanel)
		{
			String[] columns=null;
			Map values = manager.values;
			PickListPanel panel = (PickListPanel)objectList;
			Object[] sels = panel.getUserHighlightedSelections();			
			String reportType =(String)values.get("reporttype");
			if (reportType.equals("dber")|| reportType.equals("dbcd") || reportType.equals("dbce"))
			{
				ReportProperties rp= ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportType+".confFile"),true);
				Collection<Column> collection = rp.getColumnMap().values();
				ArrayList<Column> c= new ArrayList<Column>(collection);				
				String[] sa= new String[collection.size()];
				for (int i=0; i<sa.length; i++)
				{
					sa[i]= c.get(i).getDisplayname();
				}
				columns=sa;					
			}
			else
				columns=rf.getStrings((String)values.get("reporttype") +".sort.columns");
					
			Arrays.sort(columns);
			Object[] iconValues= panel.getIconValues();
			
			for(int i = 0 ; i < sels.length ; i++)
			{
				String sel = sels[i].toString();
				 
				// now set the desired icon
				for(int j = 0 ; j < columns.length ; j++)
				{
					if(columns[j].equals(sel))
					{
						iconValues[j] = "DESC";
						panel.repaint();
						break;
					}
				}
			}
		}
	}
	
	

  /**
   * Swaps the first selected row with the row above it, then refills the list model from the
   * swapped array. For example, with [A,B,C] and row 2 selected, the list becomes [A,C,B] and the
   * selection moves to row 1. This relies on orderByValues being in the same order as the model's
   * rows, and on the model being a DefaultListModel.
   */
  protected void moveUp(JList orderby, Object[] orderByValues)
	{
    int sel=orderby.getSelectedIndex();
    // Index 0 cannot move up, and -1 means no row is selected.
    if (sel == 0 || sel<0)
    {
      return;
    }
		String prev = orderByValues[sel-1].toString();
    String selValue = orderByValues[sel].toString();
    orderByValues[sel] = prev;
    orderByValues[sel-1] = selValue;
    DefaultListModel model= (DefaultListModel)orderby.getModel();
    model.clear();
    for (int i=0; i<orderByValues.length; i++)
    {
      model.addElement(orderByValues[i]);
    }
    orderby.setModel(model);
    orderby.setSelectedIndex(sel-1);
  }

  /**
   * Mirror of moveUp: it swaps with the row below, and returns when the last row or no row is
   * selected.
   */
  protected void moveDown(JList orderby, Object[] orderByValues)
	{
    int sel=orderby.getSelectedIndex();
    if (sel == orderByValues.length-1 || sel<0)
    {
      return;
    }
		String next = orderByValues[sel+1].toString();
    String selValue = orderByValues[sel].toString();
    orderByValues[sel] = next;
    orderByValues[sel+1] = selValue;
    DefaultListModel model= (DefaultListModel)orderby.getModel();
    model.clear();
    for (int i=0; i<orderByValues.length; i++)
    {
      model.addElement(orderByValues[i]);
    }
    orderby.setModel(model);
    orderby.setSelectedIndex(sel+1);
  }	
	
	
/**
 * Writes the user's choices into the map. "sort" gets the full direction array for all columns.
 * "usercolumns" gets the chosen columns in the user's order; for the three properties-based types
 * these are column keys. "usersort" gets each chosen column's direction, in the same order.
 */
public void getValues(Map values)
	{
		Object[] usercolumns=null;
		Object[] userSort=null;
		//Retrieve the columns the user has chosen to be shown		
		String reportType =(String)values.get("reporttype");		
		Object objectList = panel.getComponentByName("columnlist");
		String[] columns=rf.getStrings((String)values.get("reporttype") +".sort.columns");
		if (reportType.equals("dber")|| reportType.equals("dbcd") || reportType.equals("dbce"))
		{
			ReportProperties rp= ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportType+".confFile"),true);
			Collection<Column> collection = rp.getColumnMap().values();
			ArrayList<Column> c= new ArrayList<Column>(collection);
			String[] sa= new String[collection.size()];
			for (int i=0; i<sa.length; i++)
			{
				sa[i]= c.get(i).getDisplayname();
			}
			columns=sa;				
		}
		else
			columns=rf.getStrings((String)values.get("reporttype") +".sort.columns");
				
		// Gives the same sorted order used when the icon array was filled, so iconValues[j]
		// belongs to columns[j].
		Arrays.sort(columns);		
		if(objectList instanceof PickListPanel)
		{
			final PickListPanel panel = (PickListPanel)objectList;
			Object[] iconValues= panel.getIconValues();
			userSort= null;
			List userIconList= new ArrayList();
			Object[] co = panel.getUserSelection(); //co is used as temp for the value of the selection object			
			usercolumns=co;
			
			if (co!=null)
			{						
				if (reportType.equals("dber")|| reportType.equals("dbcd") || reportType.equals("dbce"))
				{
					ReportProperties rp= ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportType+".confFile"),true);
					Object[] d= new Object[co.length];
					for(int i=0; i<co.length; i++)
					{ 
						String s= co[i].toString();
						// Turns a display name into the column key that setValues later maps back
						// with getColumn.
						d[i]=rp.getColumnKey(s);
					}
											
					//Build the sort order list for the selected columns
					for (int i=0; i<co.length; i++)
					{
						String col= co[i].toString();
		    		  	for (int j=0; j<columns.length; j++)
		    		  	{
		    		  		// Adds one direction per matching name. With unique names,
		    		  		// userIconList therefore lines up index by index with usercolumns.
		    		  		if (columns[j].equals(col))
		    		  			userIconList.add(iconValues[j]);
		    		  	}
					}
				usercolumns=d;	
				}
				else
				{
					for (int i=0; i<co.length; i++)
					{
						String col= co[i].toString();
		    		  	for (int j=0; j<columns.length; j++)
		    		  	{
		    		  		if (columns[j].equals(col))
		    		  			userIconList.add(iconValues[j]);
		    		  	}
					}
				}
			}			
			// setValues reads this array back, but only keeps it if its length still equals the
			// column count.
			values.put("sort", iconValues);
			userSort=userIconList.toArray();							
		}
		values.put("usercolumns", usercolumns);
		values.put("usersort", userSort);
		getComponentValue("maxrecords", values);
		addXmltags= new String[usercolumns.length];
		// Finds the pixel width of the widest chosen name in the panel's font, so that each label
		// can be padded to a common column.
		int maxwidth= 0;
		for (int i=0; i<usercolumns.length; i++)
		{
			int width= panel.getFontMetrics(panel.getFont()).stringWidth(usercolumns[i].toString());
			if(width > maxwidth)
				maxwidth=width;
		}
		// Adds the width of ten spaces as a gap. For example, if the widest name is 60 px and a
		// space is 3 px, the target width is 90 px.
		maxwidth=maxwidth+(10 * panel.getFontMetrics(panel.getFont()).stringWidth(" "));		
		for (int i=0; i<usercolumns.length; i++)
		{
			addXmltags[i]=usercolumns[i].toString();
			StringBuffer b= new StringBuffer(usercolumns[i].toString());
			int cw=panel.getFontMetrics(panel.getFont()).stringWidth(b.toString());
			// Appends spaces until the label reaches the target width. In the example above, a 40
			// px name gets 17 spaces (91 px).
			while(cw < maxwidth)
			{
				b.append(" ");
				cw=panel.getFontMetrics(panel.getFont()).stringWidth(b.toString());
			}
			// Stores the padded label followed by the resource text for its direction key ("ASC"
			// or "DESC") under the column's entry in usercolumns.
			values.put(usercolumns[i], b.toString()+rf.getString(userSort[i].toString()));
		}
	}
	
	/**
	 * Fills the pick list from the map: the sorted column names, one direction per column, and the
	 * user's earlier selection. It then sets maxrecords and the panel's icon and label.
	 */
	public void setValues(Map values)
	{
		boolean changeList = false;
		String[] columns = null;
		
		String reportId = (String)values.get("reporttype");
		if(reportType != null && reportId.equals(reportType))
		{
			reportType = reportId;
		}
		else
		{
			changeList = true;
			reportType = reportId;
		}
		if (reportId.equals("dber")|| reportId.equals("dbcd") || reportId.equals("dbce"))
		{
			
			ReportProperties rp= ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportId+".confFile"),true);
			Collection<Column> collection = rp.getColumnMap().values();
			ArrayList<Column> c= new ArrayList<Column>(collection);
			String[] sa= new String[collection.size()];
			for (int i=0; i<sa.length; i++)
			{
				sa[i]= c.get(i).getDisplayname();
			}
			columns=sa;				
		}
		else
			columns=rf.getStrings((String)values.get("reporttype") +".sort.columns");		
		
		if (columns instanceof String[])
		{		    
		    Arrays.sort(columns);
		    String[] order = (String[])values.get("sort");
		    // A stored direction array is only trusted when its length matches the column count.
		    // For example, after switching from an 8-column report to a 10-column one, every
		    // column is reset to "ASC".
		    if (order==null || order.length==0 || order.length!=columns.length)
		    {    		  
		    	order =new String[columns.length];
		    	for (int i=0; i<columns.length; i++)
		    	{
		    		order[i]="ASC";
		    	}
		    }
		    final Object objectList	= panel.getComponentByName("columnlist");
		    if(objectList instanceof PickListPanel )
		    {
		    	PickListPanel panel	= (PickListPanel) objectList;
		    	panel.populatePanel(columns, order);
		    	if(panel instanceof FilterPickListPanel)
		    		((FilterPickListPanel)panel).setFlistElements(columns);
				
		    	Object[] usersels = (Object[])values.get("usercolumns");
		    	if (usersels!=null)
		    	{
		    		ArrayList l= new ArrayList();
		    		// Stored selections for these types hold column keys; each key is turned back
		    		// into its display name, and keys the properties no longer define are dropped.
		    		if (reportId.equals("dber")||reportId.equals("dbcd") || reportId.equals("dbce"))
		    		{
						ReportProperties rp= ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportId+".confFile"),true);
						if( usersels instanceof Object[])
						{
							Object[] c= usersels;
							Object[] k=null;
							for(int i=0; i<c.length; i++)
							{
								String s= c[i].toString();
								if(rp.getColumn(s)!=null)
								l.add(rp.getColumn(s).getDisplayname());
							}
						k=l.toArray();
						panel.setUserSelection(k);
						}
		    		}else{			    	
		    			panel.setUserSelection(usersels);			    	
		    		}
		  		}
		    }
		}
		
		// A missing or empty maxrecords falls back to reportRecordLimit, written as text.
		if (values.get("maxrecords") == null || values.get("maxrecords").toString().length() == 0)
		{
			// default to the record limit of the Control Center
			setComponentValue("maxrecords", reportRecordLimit+"");
		}
		else
		{
			setComponentValue("maxrecords",values);
		}
		// The wizard header shows the report's type name and icon, read from the map.
		String id = (String)values.get("_typeName");
	    String icon = (String)values.get("_type");
	    setIconAndLabel(id, icon);
		
	}
	
	/**
	 * Fails unless maxrecords is a number from 1 through reportRecordLimit.
	 */
	public void validate(Map values) throws CCException
	{
		Validator val = new Validator(values);
		val.checkNumber("maxrecords", 1, reportRecordLimit);
	}
}
