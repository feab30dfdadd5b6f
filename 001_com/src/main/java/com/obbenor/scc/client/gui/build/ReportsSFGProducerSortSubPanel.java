/*
 * Drives the sort step for SFG producer reports: a pick list of columns whose parallel icon values
 * hold "ASC" or "DESC" for each column. Buttons set the direction of highlighted columns and move
 * a chosen column up or down within the user's selection. setValues fills the list from the values
 * map, and getValues writes back the full sort array, the chosen columns, their directions in
 * chosen order, the record limit, and padded display strings. Every method builds the column names
 * the same way and sorts them alphabetically, and icon index j always refers to sorted column j.
 * init must run first so the buttons are wired and the record-read limit comes from the agent.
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

public class ReportsSFGProducerSortSubPanel extends SubPanel {

	/**
	 * The report type last loaded by setValues; it stays null until the first load.
	 */
	String reportType;
	/**
	 * Upper bound for "maxrecords" and its default when none is stored; it keeps 100000 unless
	 * init gets a value from the agent.
	 */
	int reportRecordReadLimit=100000;
	
	public ReportsSFGProducerSortSubPanel(PanelManager manager) {
		super(manager, "sfgsortpanel");
	}

	/**
	 * Button listeners are wired only when the named component is a JButton, so a layout without
	 * one of these buttons just lacks that action.
	 */
	public void init() {
		super.init();
		
		final Object objectList = panel.getComponentByName("columnlist");
		if(objectList instanceof PickListPanel) {
		    ((PickListPanel)objectList).getTList().setSelectionMode(2); // two means multiple selection
                    ((PickListPanel)objectList).setSort(false);
		}

		final Object su = panel.getComponentByName("sortup");
		final Object sd = panel.getComponentByName("sortdown");
		final Object mu = panel.getComponentByName("moveup");
		final Object md = panel.getComponentByName("movedown");

		if(su instanceof JButton){
		    JButton sort_up = (JButton)su;
		    sort_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    sortUp();
			}
		    });
		}
		
		if(sd instanceof JButton){
		    JButton sort_down = (JButton)sd;
		    sort_down.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    sortDown();
			}
		    });
		}   
		
		if(mu instanceof JButton) {
		    JButton move_up = (JButton)mu;
		    move_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    PickListPanel panel = (PickListPanel)objectList;
			    moveUp(panel.getTList(), panel.getUserSelection());
			}
                    });
		}
		
		if(md instanceof JButton) {
		    JButton move_down = (JButton)md;
		    move_down.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    PickListPanel panel = (PickListPanel)objectList;
			    moveDown(panel.getTList(), panel.getUserSelection());
			}
                    });
		}
		// If the agent call throws, the exception is dropped and the field keeps its previous
		// value.
		try {
			reportRecordReadLimit = ControlCenterProxy.getAgent().getReportRecordReadLimit();
		} catch (CCException e) {
		}
	}

	/**
	 * Marks each highlighted column as ascending by writing "ASC" into the icon array slot at that
	 * column's index, then repainting.
	 */
	private void sortUp() {
		Object objectList = panel.getComponentByName("columnlist");
		if(objectList instanceof PickListPanel) {
			String columns[] = null;
			Map values = manager.values;
			PickListPanel panel = (PickListPanel)objectList;
			Object sels[] = panel.getUserHighlightedSelections();
			String reportType = (String)values.get("reporttype");
			// For the three dynamic report types, the column names are the display names from that
			// type's ".confFile" report properties; every other type uses the list under its
			// ".sort.columns" key.
			if(reportType.equals(ReportsProperties.TYPE_DYNEVENTSREPORTS) || reportType.equals(ReportsProperties.TYPE_DYNCDREPORTS) || reportType.equals(ReportsProperties.TYPE_DYNCEREPORTS))
			{
				ReportProperties rp = ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportType+".confFile"),true);
				Collection v = rp.getColumnMap().values();
				ArrayList l = new ArrayList(v);
				String sa[] = new String[v.size()];
				for(int i=0 ; i<sa.length ; i++)
				{
					sa[i] = ((Column)l.get(i)).getDisplayname();
				}
				columns = sa;
			}else{
				columns = rf.getStrings((String)values.get("reporttype")+".sort.columns");
			}
			
			// Sorting is what makes index j here line up with icon slot j, because setValues sorts
			// the same names before populating the panel.
			Arrays.sort(columns);
			Object iconValues[] = panel.getIconValues();
			// Example: for sorted columns [Date, Name, Size] with "Size" highlighted, the match is
			// j = 2, so iconValues[2] becomes "ASC"; a highlighted name not in the list changes
			// nothing.
			for(int i=0 ; i<sels.length ; i++) {
				String sel = sels[i].toString();
				
				for(int j=0 ; j<columns.length ; j++) {
					if(columns[j].equals(sel)) {
						iconValues[j] = "ASC";
						panel.repaint();
						break;
					}
				}
			}
		}
	}

	/**
	 * Same lookup as sortUp, but writes "DESC" into the matching icon slots.
	 */
	private void sortDown() {
		Object objectList = panel.getComponentByName("columnlist");
		if(objectList instanceof PickListPanel) {
			String columns[] = null;
			Map values = manager.values;
			PickListPanel panel = (PickListPanel)objectList;
			Object sels[] = panel.getUserHighlightedSelections();
			String reportType = (String)values.get("reporttype");
			if(reportType.equals(ReportsProperties.TYPE_DYNEVENTSREPORTS) || reportType.equals(ReportsProperties.TYPE_DYNCDREPORTS) || reportType.equals(ReportsProperties.TYPE_DYNCEREPORTS))
			{
				ReportProperties rp = ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportType+".confFile"),true);
				Collection v = rp.getColumnMap().values();
				ArrayList l = new ArrayList(v);
				String sa[] = new String[v.size()];
				for(int i=0 ; i<sa.length ; i++)
				{
					sa[i] = ((Column)l.get(i)).getDisplayname();
				}
				columns = sa;
			}else{
				columns = rf.getStrings((String)values.get("reporttype")+".sort.columns");
			}
			
			Arrays.sort(columns);
			Object iconValues[] = panel.getIconValues();
			for(int i=0 ; i<sels.length ; i++) {
				String sel = sels[i].toString();
				
				for(int j=0 ; j<columns.length ; j++) {
					if(columns[j].equals(sel)) {
						iconValues[j] = "DESC";
						panel.repaint();
						break;
					}
				}
			}
		}
	}

	/**
	 * Swaps the selected row with the one above it in the given array, rebuilds the list model
	 * from the array, and moves the selection with the row. The array must match the list's rows
	 * one for one, and the model must be a DefaultListModel. Nothing happens when no row or the
	 * first row is selected.
	 */
	protected void moveUp(JList orderby, Object orderByValues[]) {
		int sel = orderby.getSelectedIndex();
		if(sel == 0 || sel<0)
			return;
		
		// Example: [A, B, C] with index 1 selected becomes [B, A, C] and the selection moves to
		// index 0; swapped entries are stored back as Strings.
		String prev = orderByValues[sel-1].toString();
		String selValue = orderByValues[sel].toString();
		orderByValues[sel] = prev;
		orderByValues[sel-1] = selValue;
		
		DefaultListModel model = (DefaultListModel)orderby.getModel();
		model.clear();
		for(int i=0 ; i<orderByValues.length ; i++) {
			model.addElement(orderByValues[i]);
		}
		orderby.setModel(model);
		orderby.setSelectedIndex(sel-1);
	}

	/**
	 * Mirror of moveUp: it swaps with the row below, and nothing happens on the last row or when
	 * no row is selected.
	 */
	protected void moveDown(JList orderby, Object orderByValues[]) {
		int sel = orderby.getSelectedIndex();
		if(sel == orderByValues.length-1 || sel<0)
			return;
		
		String next = orderByValues[sel+1].toString();
		String selValue = orderByValues[sel].toString();
		orderByValues[sel] = next;
		orderByValues[sel+1] = selValue;
		
		DefaultListModel model = (DefaultListModel)orderby.getModel();
		model.clear();
		for(int i=0 ; i<orderByValues.length ; i++) {
			model.addElement(orderByValues[i]);
		}
		orderby.setModel(model);
		orderby.setSelectedIndex(sel+1);
	}

	/**
	 * Walks the user's chosen columns in their chosen order and collects the direction of each
	 * from the icon array, found through the sorted column list. It stores the columns, their
	 * directions and the full sort array. For dynamic types it swaps the chosen display names for
	 * column keys. It then builds a padded "name + direction" string for each chosen column.
	 */
	public void getValues(Map values) {
		Object usercolumns[] = null;
		Object userSort[] = null;
		String reportType = (String)values.get("reporttype");

		Object objectList = panel.getComponentByName("columnlist");
		String columns[] = rf.getStrings((String)values.get("reporttype")+".sort.columns");
			
			if(reportType.equals(ReportsProperties.TYPE_DYNEVENTSREPORTS) || reportType.equals(ReportsProperties.TYPE_DYNCDREPORTS) || reportType.equals(ReportsProperties.TYPE_DYNCEREPORTS))
			{
				ReportProperties rp = ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportType+".confFile"),true);
				Collection v = rp.getColumnMap().values();
				ArrayList l = new ArrayList(v);
				String sa[] = new String[v.size()];
				for(int i=0 ; i<sa.length ; i++)
				{
					sa[i] = ((Column)l.get(i)).getDisplayname();
				}
				columns = sa;
			}
			else{
				columns = rf.getStrings((String)values.get("reporttype")+".sort.columns");
			}
			
			// Sorting here keeps the lookup indices the same as the ones used by sortUp, sortDown
			// and setValues.
			Arrays.sort(columns);
		if(objectList instanceof PickListPanel) {
			PickListPanel panel = (PickListPanel)objectList;
			Object iconValues[] = panel.getIconValues();
			userSort = null;

			List userIconList= new ArrayList();
			usercolumns = panel.getUserSelection();
			if(usercolumns != null) {
				// Directions are matched by display name before usercolumns is replaced by the
				// column keys from getColumnKey, because the sorted list holds display names, not
				// keys.
				if(reportType.equals(ReportsProperties.TYPE_DYNEVENTSREPORTS) || reportType.equals(ReportsProperties.TYPE_DYNCDREPORTS) || reportType.equals(ReportsProperties.TYPE_DYNCEREPORTS))
				{
					ReportProperties rp = ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportType+".confFile"),true);
					Object co[] = usercolumns;
					Object d []= new Object[co.length];
					for(int i=0;i<co.length;i++)
					{
						String s=co[i].toString();
						d[i]=rp.getColumnKey(s);
					}
					// Example: chosen [Size, Date] with sorted [Date, Name, Size] and icons [ASC,
					// ASC, DESC] gives usersort [DESC, ASC]. This lines up with usercolumns only
					// if each chosen name matches exactly one column.
					for(int i=0 ; i<usercolumns.length ; i++) {
						String col = usercolumns[i].toString();
						for(int j=0 ; j<columns.length ; j++) {
							if(columns[j].equals(col)) {
								userIconList.add(iconValues[j]);
							}
						}
					}
					usercolumns=d;
				}
				else{
					for(int i=0 ; i<usercolumns.length ; i++) {
						String col = usercolumns[i].toString();
						for(int j=0 ; j<columns.length ; j++) {
							if(columns[j].equals(col)) {
								userIconList.add(iconValues[j]);
							}
						}
					}
				}
			}
			// "sort" keeps one direction per sorted column, so setValues can reuse it only when
			// the column count has not changed.
			values.put("sort", iconValues);
			userSort = userIconList.toArray();
		}
		values.put("usercolumns", usercolumns);
		values.put("usersort", userSort);
		getComponentValue("maxrecords", values);

		// With no chosen columns, no XML tags are set and no padded strings are written.
		if(usercolumns == null) {
			addXmltags = new String[0];
			return;
		}
		// Padding is measured in pixels of the panel font: the target width is the widest chosen
		// column plus the width of ten spaces.
		addXmltags = new String[usercolumns.length];
		int maxwidth = 0;
		for(int i=0 ; i<usercolumns.length ; i++) {
			int width = panel.getFontMetrics(panel.getFont()).stringWidth(usercolumns[i].toString());
			if(width > maxwidth)
				maxwidth = width;
		}
		int space = panel.getFontMetrics(panel.getFont()).stringWidth(" ");
		// Example: if the widest name is 60 px and a space is 4 px, maxwidth is 100; a 40 px name
		// is padded with 15 spaces, reaching exactly 100.
		maxwidth = maxwidth + 10*space;

		for(int i=0 ; i<usercolumns.length ; i++) {
			addXmltags[i] = usercolumns[i].toString();
			StringBuffer b = new StringBuffer(usercolumns[i].toString());
			int cw = panel.getFontMetrics(panel.getFont()).stringWidth(b.toString());
			while(cw < maxwidth) {
				b.append(" ");
				cw = panel.getFontMetrics(panel.getFont()).stringWidth(b.toString());
			}
			// Each padded string is stored under the column value itself, which for dynamic types
			// is the column key, followed by the string looked up with the direction.
			values.put(usercolumns[i], b.toString() + rf.getString(userSort[i].toString()));
		}
	}

	/**
	 * Rebuilds the pick list from the values map: it sorts the column names, restores the saved
	 * directions, and restores the user's chosen columns. It also fills in the record limit and
	 * sets the icon and label.
	 */
	public void setValues(Map values) {
		boolean changeList = false;
		String[] columns=null;
		String reportId = (String)values.get("reporttype");
		if(reportType != null && reportId.equals(reportType)) {
			changeList = false;
			reportType = reportId;
		} else {
			changeList = true;
			reportType = reportId;
		}
		// The column list is built the same way as in sortUp, so the indices stored in "sort" mean
		// the same thing here.
		if (reportId.equals(ReportsProperties.TYPE_DYNEVENTSREPORTS) || reportId.equals(ReportsProperties.TYPE_DYNCDREPORTS) || reportId.equals(ReportsProperties.TYPE_DYNCEREPORTS))//displayName of columns for dynamicReports
		{
			ReportProperties rp = ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportId+".confFile"),true);
			Collection v = rp.getColumnMap().values();
			ArrayList l = new ArrayList(v);
			String sa[] = new String[v.size()];
			for(int i=0 ; i<sa.length ; i++)
			{
				sa[i] = ((Column)l.get(i)).getDisplayname();
			}
			columns = sa;
		}
		else{
			columns = rf.getStrings((String)values.get("reporttype")+".sort.columns");
		}

		if(columns instanceof String[]) {
			Arrays.sort(columns);

			String order[] =(String[])values.get("sort");
			// A saved direction array is used only if its length equals the number of columns.
			// Otherwise every column starts as "ASC"; for example, 5 columns with 4 saved
			// directions resets all five.
			if(order == null || order.length==0 || order.length != columns.length) {
				order = new String[columns.length];
				for(int i=0 ; i<columns.length ; i++)
					order[i]="ASC";
			}

			Object objectList = panel.getComponentByName("columnlist");
			if(objectList instanceof PickListPanel) {
				PickListPanel panel = (PickListPanel)objectList;
				panel.populatePanel(columns, order);
				if(panel instanceof FilterPickListPanel) {
					((FilterPickListPanel)panel).setFlistElements(columns);
				}

				Object usersels[] = (Object[])values.get("usercolumns");
				if(usersels != null) {
						// Saved column keys for dynamic types are mapped back to display names,
						// since the pick list shows display names.
						if (reportId.equals(ReportsProperties.TYPE_DYNEVENTSREPORTS) || reportId.equals(ReportsProperties.TYPE_DYNCDREPORTS) || reportId.equals(ReportsProperties.TYPE_DYNCEREPORTS))
						{
							ReportProperties rp = ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportId+".confFile"),true);
									ArrayList l=new ArrayList();
									if(usersels instanceof Object[])
									{
										Object c[] = usersels;
										Object k[]=null;
										for(int i=0;i<c.length;i++)
										{
											String s = c[i].toString();
											// Keys that no longer have a column in the report
											// properties are dropped instead of shown.
											if(rp.getColumn(s)!=null)
											l.add(rp.getColumn(s).getDisplayname());
										}
										k=l.toArray();
										panel.setUserSelection(k);
									}
						}
						else{
							 panel.setUserSelection(usersels);
								}
				}
			}
		}

		// A missing or empty "maxrecords" shows the current read limit as the default.
		if(values.get("maxrecords")==null||values.get("maxrecords").toString().length()==0){
			setComponentValue("maxrecords", ""+reportRecordReadLimit);
		}else{
			setComponentValue("maxrecords", values);
		}
		
		String id = (String)values.get("_typeName");
		String icon = (String)values.get("_type");
		setIconAndLabel(id, icon);
		
	}

	/**
	 * "maxrecords" must be a number from 1 to the read limit fetched in init, or the default
	 * 100000 if that fetch failed; a failure is reported under the "maxrecordsread" key.
	 */
	public void validate(Map values) throws CCException {
		Validator val = new Validator(values);
		val.checkNumber("maxrecords", 1, reportRecordReadLimit, "maxrecordsread");
	}

}
