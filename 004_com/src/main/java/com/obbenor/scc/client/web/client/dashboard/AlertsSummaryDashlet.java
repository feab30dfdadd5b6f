/*
 * Shows the active alerts as a 3D pie chart by severity and opens an alerts window for the slice
 * that is clicked. getData fetches the alerts asynchronously and counts them into the shared
 * alerts map and alertList. It then loads the Visualization API, whose callback builds the chart
 * from that map through createTable and createOptions. The select handler filters the stored
 * alertList by the clicked row's severity. Both the constructor and refresh start this chain.
 */
package com.obbenor.scc.client.web.client.dashboard;

import com.google.gwt.core.client.JsArray;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.visualization.client.AbstractDataTable;
import com.google.gwt.visualization.client.DataTable;
import com.google.gwt.visualization.client.Selection;
import com.google.gwt.visualization.client.VisualizationUtils;
import com.google.gwt.visualization.client.events.OnMouseOutHandler;
import com.google.gwt.visualization.client.events.SelectHandler;
import com.google.gwt.visualization.client.visualizations.PieChart;
import com.obbenor.scc.client.web.client.AlertsMonitor;
import com.obbenor.scc.client.web.client.SCCAsyncCallBack;
import com.obbenor.scc.client.web.client.SCCWebClient;
import com.obbenor.scc.client.web.client.SCCWebClientServiceAsync;
import com.obbenor.scc.client.web.client.SCCWebMainPanel;
import com.obbenor.scc.client.web.client.data.CCWAlert;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.scc.client.web.client.data.CCWResultList;

import java.util.HashMap;

public class AlertsSummaryDashlet extends AbstractDashlet {
	
	/**
	 * Reused for every request; getData sets 1000 rows per page before each call.
	 */
	protected CCWObjectCriteria criteria = new CCWObjectCriteria();  
    final FlowPanel content = new FlowPanel();
    final DockPanel dp = new DockPanel();
    /**
     * Holds the last fetched list and is null until the first success. The select handler reads it
     * to build filtered copies.
     */
    public CCWResultList alertList = null;
    /**
     * Holds the keys "high", "med", "low" and "none". createTable unboxes the first three, so they
     * must be present before the chart is built. That holds because onLoadCallback is only
     * scheduled from onSuccess after all four puts.
     */
    public HashMap<String,Integer> alerts = new HashMap<String,Integer>();
    public CCWResultList alertListCopy = null;
    
	public AlertsSummaryDashlet(String title) {
		super(title);
		getData();
		DeferredCommand.addPause();
	}
	
    /**
     * Builds new local panels on every run, so each refresh yields a fresh chart. addVisualization
     * then removes the previous one.
     */
    final Runnable onLoadCallback = new Runnable() {
    	public void run() {
    	      FlowPanel content = new FlowPanel();
    	      DockPanel dp = new DockPanel();
    	      PieChart pie = new PieChart(createTable(), createOptions());
    	      pie.addSelectHandler(createSelectHandler(pie));
    	      content.add(pie);
    	      
    	      dp.add(content, DockPanel.NORTH);
    	      
			addVisualization(dp);
    	}
    };
	
	protected OnMouseOutHandler createOnMouseOutHandler(final PieChart pie) {
		return new OnMouseOutHandler() {  
			public void onMouseOutEvent(OnMouseOutEvent event) {  
			}  
		};
	}
	  
	private SelectHandler createSelectHandler(final PieChart chart) {  
	   return new SelectHandler() {  
	     @Override  
	     public void onSelect(SelectEvent event) {  
	       String message = "";  
	  
	       // May be multiple selections.  
	       JsArray<Selection> selections = chart.getSelections();  
	  
	       chart.getJso(); // Place holder; the result is not used.  
	       for (int i = 0; i < selections.length(); i++) {  
	         // add a new line for each selection  
	         message += i == 0 ? "" : "\n";  
	  
	         Selection selection = selections.get(i);  
	  
	         if (selection.isCell()) {  
	           // isCell() returns true if a cell has been selected.  
	  
	           // getRow() returns the row number of the selected cell.  
	           int row = selection.getRow();  
	           // getColumn() returns the column number of the selected cell.  
	           int column = selection.getColumn();  
	           message += "cell " + row + ":" + column + " selected";  
	           String alertLevel = "";
	           String displayLevel = "";
	           String alertLevel1 = "";
	           // Row indexes follow createTable's order: 0 High/sev1, 1 Medium/sev2, 2 Low/sev3.
	           // For row 3 ("None") both strings stay empty. Because indexOf("") returns 0, no
	           // alert is removed and the copy keeps every alert.
	           if (row==1) {alertLevel = "medium";displayLevel = " Medium ";alertLevel1 = "sev2";}
	           if (row==0) {alertLevel = "high";displayLevel = " High ";alertLevel1 = "sev1";}
	           if (row==2) {alertLevel = "low";displayLevel = " Low ";alertLevel1 = "sev3";}
	           
	           if (alertList != null) {
		          // The loop walks the original list while removing from the copy, so removals do
		          // not shift the loop's indexes. For example, with Medium selected, an icon
		          // containing "sev2" is kept and one containing only "sev1" is dropped.
		          alertListCopy = new CCWResultList(alertList);
	              for (int j=0; j<alertList.size(); j++) {
	            	  CCWAlert x = (CCWAlert)alertList.get(j);
	            	  String a = x.getAttribute("alertIcon");
	            	  if (a.indexOf(alertLevel)==-1 && a.indexOf(alertLevel1)==-1) alertListCopy.remove(x);
	              }
	           }
	           
				SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
				String key = "Dashboard Alerts";

				// A new monitor frame is built only when a copy exists and checkFrameAndShow
				// returns false for the shared key.
				if (alertListCopy != null && !panel.checkFrameAndShow(key)) {
					AlertsMonitor frame = new AlertsMonitor(alertListCopy, 3);
					frame.setRefreshing(false);
					frame.setTitle("Dashboard - Alerts Level " + displayLevel);
					panel.addInternalFrame(frame);
				}
	            
	           
	         } else if (selection.isRow()) {  
	           // isRow() returns true if a row has been selected.  
	  
	           // getRow() returns the row number of the selected row.  
	           int row = selection.getRow();  
	           message += "row " + row + " selected";  
	         } else {  
	           message += "Pie chart selections should be either row selections or cell selections.";  
	           message += "  Other visualizations support column selections as well.";  
	         }  
	       }  
	     }  
	  
	   };  
	}  

	static double unique = 0.0000001;
	
	/**
	 * Builds four rows, each labelled with its count, for example "High (3)". Row 3 ("None")
	 * starts at a tiny value.
	 */
	private AbstractDataTable createTable() {
		DataTable alertsSummaryData; 
		alertsSummaryData = DataTable.create();
		alertsSummaryData.addColumn(AbstractDataTable.ColumnType.STRING, "Alert Level");
		alertsSummaryData.addColumn(AbstractDataTable.ColumnType.NUMBER, "Number of Alerts");
		alertsSummaryData.addRows(4);
		int h=0;
		int m=0;
		int l=0;
		// Calling intValue on a missing key would throw NullPointerException. getData always
		// stores all three keys first.
		alertsSummaryData.setValue(0, 0, "High" + " (" + alerts.get("high").intValue() + ")");
		alertsSummaryData.setValue(0, 1, alerts.get("high").intValue());
		alertsSummaryData.setValue(1, 0, "Medium" + " (" + alerts.get("med").intValue() + ")");
		alertsSummaryData.setValue(1, 1, alerts.get("med").intValue());
		alertsSummaryData.setValue(2, 0, "Low" + " (" + alerts.get("low").intValue() + ")");
		alertsSummaryData.setValue(2, 1, alerts.get("low").intValue());
		alertsSummaryData.setValue(3, 0, "None");
		alertsSummaryData.setValue(3, 1, unique);
		
		// The counts are read back as ints before the zero replacement below.
		h = alertsSummaryData.getValueInt(0,1);
		m = alertsSummaryData.getValueInt(1,1);
		l = alertsSummaryData.getValueInt(2,1);
		// Zero counts are replaced by a tiny value.
		if (h==0) alertsSummaryData.setValue(0, 1, 0.0000001);
		if (m==0) alertsSummaryData.setValue(1, 1, 0.0000001);
		if (l==0) alertsSummaryData.setValue(2, 1, 0.0000001);
		// Counts of 3, 0 and 1 give slice values of 3, 1e-7, 1 and 1e-7. Counts of 0, 0 and 0 give
		// None 1.0000001, so the chart shows essentially one full None slice.
		int sum = h+m+l;
		if (sum==0) alertsSummaryData.setValue(3, 1, 1.0 + unique);
		
		return alertsSummaryData;
	}

	private PieChart.Options createOptions() {
		PieChart.Options alertSummaryOptions = PieChart.Options.create();
		alertSummaryOptions.set3D(true);
		// The four colors map in row order: High, Medium, Low, None.
		alertSummaryOptions.setColors(new String[]{"{#FF0000,#111111}","{#FF9900,#111111}"
				,"{#FFFF66,#111111}","{#00FF00,#111111}"});
		alertSummaryOptions.setBorderColor("#000000");
		alertSummaryOptions.setWidth(300);
		alertSummaryOptions.setHeight(180);
		alertSummaryOptions.setTitle("Active Alerts Summary");
		alertSummaryOptions.setOption("legend", "label");
		alertSummaryOptions.setOption("enableTooltip", false);

		return alertSummaryOptions;
	}

	public void getData() {
		SCCWebClientServiceAsync service = SCCWebClient.getService();
		AsyncCallback callback = new SCCAsyncCallBack() {

			@Override
			public void onSuccess(Object result) {
				// The copy is taken from the full, unfiltered result, so a select before any
				// filtering sees every alert.
				if (result instanceof CCWResultList) {
					CCWResultList list = (CCWResultList) result;
					alertListCopy = new CCWResultList(list);
				}

				int high = 0;
				int med = 0;
				int low = 0;

				if (result instanceof CCWResultList) {
					alertList = (CCWResultList) result;
					if (alertList != null) {
						for (int i = 0; i < alertList.size(); i++) {
							CCWAlert x = (CCWAlert) alertList.get(i);
							String a = x.getAttribute("alertIcon");
							// Each severity is tested on its own, so an icon that matches more
							// than one substring is counted in each matching bucket. A result that
							// is not a list leaves all counts at zero and the chart shows only
							// None.
							if ((a.indexOf("high") >= 0) || (a.indexOf("sev1") >= 0))
								high++;
							if ((a.indexOf("medium") >= 0) || (a.indexOf("sev2") >= 0))
								med++;
							if ((a.indexOf("low") >= 0) || (a.indexOf("sev3") >= 0))
								low++;
						}
					}
				}
				alerts.put("high", high);
				alerts.put("med", med);
				alerts.put("low", low);
				// Set to 1 only when no alert matched any severity.
				alerts.put("none", ((high + med + low) == 0) ? 1 : 0);
				// Each refresh loads the API again and rebuilds the chart from the counts just stored.
				VisualizationUtils.loadVisualizationApi(onLoadCallback, "piechart");
			}	

			public void onFailure(Throwable t) {
				// Only the base failure handling runs, so the API is not reloaded and the earlier
				// chart stays in place.
				super.onFailure(t);
			}
		};
		// The counts cover only the alerts in the returned list, which is requested with up to
		// 1000 rows per page.
		criteria.setRowsPerPage(1000);
		service.getAlerts(new String[] { "cc" }, criteria, callback);
	}
	
    public static void p(String s) {
    	System.out.println(s);
    }

	@Override
	public void refresh() {
		// Fetches the alerts again; the chart is replaced when the response arrives.
		getData();
	}
}
