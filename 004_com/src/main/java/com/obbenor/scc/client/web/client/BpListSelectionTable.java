/*
 * Builds a two-column table of a node's business processes from its attributes at construction
 * time. The left list holds entries of "businessProcs" that do not appear in "excludedBPs". The
 * right list holds every excluded entry. A footer row spanning both columns shows the last
 * retrieval date.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWNode;

import java.util.ArrayList;

/**
 * 
 * This class displays a list of bps
 *
 */
public class BpListSelectionTable extends SCCWebPropertiesTable {
	//Labels
	private static final String MONITORED = cp.getLabel("monitored.list");
	private static final String NOT_MONITORED = cp.getLabel("notmonitored.list");
	
	private static final String LAST_RETRIEVED = cp.getLabel("serverproperties.license.labels.lastread.text");
	private CCWNode node;
	

	public BpListSelectionTable(String sectionStyleName, String valueStyleName, String tableSectionName, CCWNode node) { 

		super(sectionStyleName, valueStyleName);
		this.node = node;
		helpId = "serverproperties_gisConnection";
		// The table is filled from the node attributes only here, so its lists reflect the node as
		// it was when the table was built.
		createBpSelectionTable();
		
	}

	/**
	 * Create the HTML table which displays the monitored and not monitored business processes
	 */
	private void createBpSelectionTable() {
		int row = 0;
		setWidget(row, 0, new Label(MONITORED));
		// Post-increment puts the headers in row 0, the two lists in row 1 and the date footer in
		// row 2.
		setWidget(row++, 1, new Label(NOT_MONITORED));
		ListBox monitoredList = new ListBox();
		monitoredList.setVisibleItemCount(20);
		monitoredList.addChangeListener(getChangeListenerSink());
		ListBox notMonitoredList = new ListBox();
		notMonitoredList.setVisibleItemCount(20);
		// Both attributes are cast to String[], so any other stored type throws
		// ClassCastException; a missing attribute yields null and is handled below.
		String[] monitoredBps = (String[])node.getAttributes().get("businessProcs");
		String[] excludedBps = (String[])node.getAttributes().get("excludedBPs");
		ArrayList<String> allBps = new ArrayList<String>();
		
		if (monitoredBps != null) {
			for (int i = 0; i < monitoredBps.length; i++) {
				// A linear scan of the excluded array marks a duplicate. For monitored {A, B, C}
				// and excluded {B}, the left list gets A and C.
				boolean excludedBp = false;
				if (excludedBps != null) {
					for (int j = 0; j < excludedBps.length && !excludedBp; j++) {
						if (monitoredBps[i].equals(excludedBps[j])) {
							excludedBp = true;
						}
					}
				}
				if (!excludedBp) {
					monitoredList.addItem(monitoredBps[i]);
				}
			}
			
		}else {
			// With no monitored attribute at all, a single blank entry is added instead of leaving
			// the list empty.
			monitoredList.addItem("                            ");
		}

		if (monitoredList.getItemCount() > 0) {
			monitoredList.setItemSelected(0, false);
		}
		
		if(excludedBps!=null){
			for (int i = 0; i < excludedBps.length; i++) {
				notMonitoredList.addItem(excludedBps[i]);
			}	
			 
		    if (notMonitoredList.getItemCount() > 1) {
		    	notMonitoredList.setItemSelected(1, false);
		    }
		   
		}
		
		setWidget(row, 0, monitoredList);
		setWidget(row++, 1, notMonitoredList);
		
	    // A missing date becomes an empty string, so the footer shows only its label text.
	    String lastRetrieved = node.getAttribute("bpRefreshDate");
	    if (lastRetrieved == null) {
	    	lastRetrieved = "";
	    }
		getFlexCellFormatter().setColSpan(row, 0, 2);
		setWidget(row, 0, new Label(LAST_RETRIEVED+lastRetrieved));
	
	}
	 private  ChangeListener getChangeListenerSink(){
         return new ChangeListener() {
             public void onChange(Widget sender) {
                 ((ListBox)sender).setSelectedIndex(((ListBox)sender).getSelectedIndex());
             }
         };  
}
}
