/*
 * Shows a pie chart of alert counts by level, and opens a filtered alert list when a slice is
 * picked. The constructor first asks the service for alerts through getData, then loads the
 * charting API. Whichever of the two finishes last triggers the draw: the load callback parks
 * itself in pendingDraw while alerts is still empty, and onSuccess runs it once the counts are
 * stored. The select handler reads the chart table kept by createTable, filters alertList by level
 * word and hands the result to a new AlertsMonitor frame.
 */
package com.obbenor.scc.client.web.client.dashboard;

import com.google.gwt.core.client.JsArray;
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
import com.obbenor.scc.client.web.client.CCGInternalFrame;
import com.obbenor.scc.client.web.client.SCCAsyncCallBack;
import com.obbenor.scc.client.web.client.SCCWebClient;
import com.obbenor.scc.client.web.client.SCCWebClientServiceAsync;
import com.obbenor.scc.client.web.client.SCCWebMainPanel;
import com.obbenor.scc.client.web.client.data.CCWAlert;
import com.obbenor.scc.client.web.client.data.CCWResultList;

import java.util.HashMap;

/**
 * Dashboard definition for Dashboard of SCC DashBoard.
 *
 */
public class Dashboard_20091009 extends CCGInternalFrame {

	/**
	 * Table last built by createTable. The select handler reads selected cells from it, so it is
	 * only set once the chart has been drawn.
	 */
	DataTable alertsSummaryData1=null;
	PieChart.Options alertSummaryOptions1=null;
	
	/**
	 * _type is not read in this constructor. getData is called before the API load, so the request
	 * is already underway when the callback runs.
	 */
	public Dashboard_20091009(String title, int _type)  {
		super(title);
		getData();
		init();

	    Runnable onLoadCallback = new Runnable() {
	      public void run() {
	        // An empty map means onSuccess has not stored counts yet, so the callback saves itself
	        // for onSuccess to run later. After any success the map holds three keys, even when
	        // all counts are zero. If the request fails, the map stays empty and the chart is not
	        // drawn here.
	        if (alerts.isEmpty()) {
	          pendingDraw = this;
	          return;
	        }
	        FlowPanel content = new FlowPanel();
	        DockPanel dp = new DockPanel();
	        
	        // createTable runs here, before any selection can happen, which is what sets
	        // alertsSummaryData1 for the handler.
	        PieChart pie = new PieChart(createTable(), createOptions());
	        pie.addSelectHandler(createSelectHandler(pie));
	        
	        content.add(pie);
	        
	        dp.add(content,DockPanel.NORTH);
			setContent(dp);
	      
	      }
	    };

	    VisualizationUtils.loadVisualizationApi(onLoadCallback, "piechart");
		  }
	    
	
	/**
	   * Create a mouse-out handler that does nothing.
	   */
	  protected OnMouseOutHandler createOnMouseOutHandler(final PieChart pie) {

	    return new OnMouseOutHandler() {

	      public void onMouseOutEvent(OnMouseOutEvent event) {
	        return;
	      }
	    };

	  }
	  
	  /**
	   * Each cell selection maps the pie row to a level word, filters the alerts to that level and
	   * opens a monitor frame. Row selections only print a label.
	   */
	  private SelectHandler createSelectHandler(final PieChart chart) {
			return new SelectHandler() {
				public void onSelect(SelectEvent event) {
					String message = "";

					// May be multiple selections.
					JsArray<Selection> selections = chart.getSelections();

					chart.getJso();
					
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
							System.out.println(row+","+column);
							// This is the count in the selected slice; for example, row 0 column 1
							// is the high count. It is only printed.
							int value = alertsSummaryData1.getValueInt(row, column); 
							 System.out.println(value);	
							String alertLevel = "";
							String displayLevel = "";
							// Row order matches createTable: 0 is High, 1 is Medium, 2 is Low. Any
							// other row leaves both strings empty.
							if( row == 1 ){
								alertLevel = "medium";
								displayLevel = " Medium ";
							}
							if( row == 0 ){
								alertLevel = "high";
								displayLevel = " High ";
							}
							if(row==2){
								alertLevel = "low";
								displayLevel = " Low ";
							}
							
							
							// The loop walks the original list and removes entries from the copy,
							// so removals never shift the list being iterated. Alerts whose
							// alertIcon lacks the level text, the word that getData counts, are
							// dropped.
							if(alertList!=null){
								// A fresh clone is made on each selection, so the filter from an
								// earlier click does not shrink the list for a later one.
								alertListCopy = (CCWResultList) alertList.clone();
								for (int j=0;j < alertList.size(); j++) {
									CCWAlert x=(CCWAlert) alertList.get(j);
									
									String a=x.getAttribute("alertIcon");
							        if(a.indexOf(alertLevel)==-1)
							        {
							        	alertListCopy.remove(x);
									}
								}
							}
							
				            SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
				            String key = "Dashboard Alerts";
				    		// A new AlertsMonitor is built only when a list exists and
				    		// checkFrameAndShow returns false for this key. The frame is created
				    		// with refreshing set to false.
				    		if (alertListCopy != null && !panel.checkFrameAndShow(key)){
				    			AlertsMonitor frame = new AlertsMonitor(alertListCopy, 3);
				    			frame.setRefreshing(false);
				    			frame.setTitle("Dashboard - Alerts Level "+ displayLevel);
					            panel.addInternalFrame(frame);
							}
						} else if (selection.isRow()) {
							// isRow() returns true if a row has been selected.

							// getRow() returns the row number of the selected row.
							int row = selection.getRow();
							message += "row " + row + " selected";
							

						      if( row == 1 ){
						    	  System.out.println("Alert 2");

							}
						      if( row == 0 ){
						    	  System.out.println("Alert 1");
									
							}
						     if(row==2){
						    	  System.out.println("Alert 3");
							}
						} else {
							message += "Pie chart selections should be either row " + "selections or cell selections.";
							message += "  Other visualizations support column selections as well.";
						}
					}

				}
			};
		}

	  /**
	   * Builds a three-row table of level name and count from alerts, with rows 0 to 2 as High,
	   * Medium, Low; the select handler depends on this order. Counts come from the keys high, med
	   * and low as stored by getData.
	   */
	  private AbstractDataTable createTable() {
	    DataTable alertsSummaryData = DataTable.create();
	    alertsSummaryData.addColumn(AbstractDataTable.ColumnType.STRING, "Alert Level");
	    alertsSummaryData.addColumn(AbstractDataTable.ColumnType.NUMBER, "Number of Alerts");
	    alertsSummaryData.addRows(3);
	    alertsSummaryData.setValue(0, 0, "High");
	    System.out.println("high "+alerts.get("high"));
	    alertsSummaryData.setValue(0, 1, alerts.get("high"));
	    alertsSummaryData.setValue(1, 0, "Medium");
	    alertsSummaryData.setValue(1, 1, alerts.get("med"));
	    alertsSummaryData.setValue(2, 0, "Low");
	    alertsSummaryData.setValue(2, 1, alerts.get("low"));
	    alertsSummaryData1 = alertsSummaryData;
	    System.out.println("2");
	    return alertsSummaryData;
	  }

	  /**
	   * Colors apply to slices in row order. The chart is 300 by 180 and drawn in 3D.
	   */
	  private PieChart.Options createOptions() {
		PieChart.Options alertSummaryOptions = PieChart.Options.create();
		alertSummaryOptions.setColors(new String[]{"#008000","#FF9900","#FFFF66"});
		alertSummaryOptions.setWidth(300);
		alertSummaryOptions.setHeight(180);
		alertSummaryOptions.set3D(true);
	    alertSummaryOptions.setTitle("Today's Alert Summary");
	    alertSummaryOptions1 = alertSummaryOptions;
	    return alertSummaryOptions;
	  }
	  
	  /**
	   * alertList is the last list received. alertListCopy is replaced by each selection's
	   * filtered clone.
	   */
	  public CCWResultList alertList=null;
	  /**
	   * Counts keyed high, med and low. The map stays empty until the first successful response,
	   * and that response is what allows the chart to draw.
	   */
	  public HashMap<String, Integer> alerts = new HashMap<String, Integer>();
	  /**
	   * Holds the load callback when it ran before any counts arrived. It is cleared before
	   * running so it cannot run twice.
	   */
	  private Runnable pendingDraw = null;
	  public CCWResultList alertListCopy=null;
	  /**
	   * Requests alerts for the single name pg42 with criteria. The three checks on alertIcon are
	   * independent, so an icon containing both high and low is counted under both. A result that
	   * is not a CCWResultList stores all three counts as zero.
	   */
	  public void getData() {
		    SCCWebClientServiceAsync service = SCCWebClient.getService();
		    
		    AsyncCallback callback = new SCCAsyncCallBack() {
		      public void onSuccess(Object result) {
		    	  
		    	  if(result instanceof CCWResultList){
		    		  CCWResultList list = (CCWResultList)result;
		    		  alertListCopy = (CCWResultList) list.clone();
		    	  }
		    	  
		    	  int high=0,med=0,low=0;
			      
		    	  if(result instanceof CCWResultList){
		    		alertList = (CCWResultList)result;
		    		if(alertList!=null){
			    		 
			    		for(int i=0;i < alertList.size(); i++) {
							CCWAlert x=(CCWAlert)alertList.get(i);
							
							String a=x.getAttribute("alertIcon");
					        if(a.indexOf("high")>=0)
					        	high++;
					        if(a.indexOf("medium")>=0)
					        	med++;
					        if(a.indexOf("low")>=0)
					        	low++;
						}
			    		
			    	}			
			        
			      }
		    	  alerts.put("high", high);
		    	  alerts.put("med", med);
		    	  alerts.put("low", low);
		    	  // alerts is now non-empty, so the parked draw passes its emptiness check and
		    	  // builds the chart.
		    	  if (pendingDraw != null) {
		    		  Runnable draw = pendingDraw;
		    		  pendingDraw = null;
		    		  draw.run();
		    	  }
			      System.out.println("1");

		      }

		      public void onFailure(Throwable caught) {
		        super.onFailure(caught);
		      }
		    };
		   service.getAlerts(new String[]{"pg42"}, criteria, callback);
		    
		  }
	


}
