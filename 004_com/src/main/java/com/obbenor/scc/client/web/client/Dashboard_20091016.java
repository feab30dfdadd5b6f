/*
 * Shows a pie chart of active alert counts by level in an internal frame, and opens a filtered
 * alert list when a slice is clicked. The constructor starts getData, an asynchronous call whose
 * reply fills alertList, alertListCopy and the level counts in alerts; it then loads the
 * visualization API. The chart is built only once both have finished. If the API loads first, its
 * callback parks itself in pendingChart, and onSuccess runs it after filling alerts. createTable
 * turns the counts into the four-row table that the pie draws and that the select handler reads
 * back on a click.
 */
package com.obbenor.scc.client.web.client;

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
import com.google.gwt.visualization.client.visualizations.BarChart;
import com.google.gwt.visualization.client.visualizations.PieChart;
import com.obbenor.scc.client.web.client.data.CCWAlert;
import com.obbenor.scc.client.web.client.data.CCWResultList;

import java.util.HashMap;

public class Dashboard_20091016 extends CCGInternalFrame {

	/**
	 * Table drawn by the pie, set by createTable; the select handler reads the clicked cell from
	 * it.
	 */
	DataTable alertsSummaryData1 = null;
	PieChart.Options alertSummaryOptions1 = null;
	BarChart.Options barchartSummaryOptions1 = null;
	
	/**
	 * getData and the API load both finish asynchronously, in either order, and the pendingChart
	 * hand-off draws the chart after whichever finishes last. Browser code runs on one thread, so
	 * the check in run and the hand-off in onSuccess cannot interleave.
	 */
	public Dashboard_20091016(String title, int _type)
	{
		super(title);		
		
		getData();
		
		init();

		Runnable onLoadCallback = new Runnable() {
			public void run() {
				// alerts gains its "high" key only in getData's onSuccess, so its absence means
				// the reply has not arrived yet.
				if (!alerts.containsKey("high")) {
					// Inside the anonymous class, this is the Runnable itself, so onSuccess can
					// call run again later and pass the check above.
					pendingChart = this;
					return;
				}
				final FlowPanel content = new FlowPanel();
				content.setWidth("100%");
				
				    // createTable reads alerts, so the chart is built only after getData's reply
				    // has arrived; if it has not, onSuccess runs this again. The chart is built
				    // once and never refreshed.
				    PieChart pie = new PieChart(createTable(), createOptions());

				    pie.addSelectHandler(createSelectHandler(pie));
					content.add(pie);
			    
				DockPanel dp = new DockPanel();
				dp.add(content,DockPanel.NORTH);
			    setContent(dp);
			}
		};

		// Load all the packages you will need for all your charts
		VisualizationUtils.loadVisualizationApi(onLoadCallback, PieChart.PACKAGE);
	}

    /**
     * The returned handler has an empty body, so mouse-out events change nothing.
     */
    protected OnMouseOutHandler createOnMouseOutHandler(final PieChart pie) {
        return new OnMouseOutHandler() {
            @Override
            public void onMouseOutEvent(OnMouseOutEvent event) {
            }
        };
    }

    /**
     * Builds the click handler for the pie. A cell selection maps its row to a level, narrows a
     * new clone of alertList to the alerts whose alertIcon contains that level's word or sev code,
     * and opens an AlertsMonitor frame with the result. Row selections are only logged.
     */
    private SelectHandler createSelectHandler(final PieChart chart) {
        return new SelectHandler() {
            @Override
            public void onSelect(SelectHandler.SelectEvent event) {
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
                        System.out.println(row + "," + column);

                        // value is only logged; the level is chosen from the row alone.
                        int value = alertsSummaryData1.getValueInt(row,column);
                        System.out.println(value);
                        
                        String alertLevel = "";
                        String displayLevel = "";
                        String alertLevel1 = "";
                        // Rows follow createTable's order: 0 High, 1 Medium, 2 Low, 3 None. For
                        // example, clicking the Medium slice gives "medium" and "sev2".
                        if (row==1){ alertLevel = "medium"; displayLevel = " Medium ";alertLevel1 = "sev2";}
                        if (row==0){ alertLevel = "high"; displayLevel = " High ";alertLevel1 = "sev1";}
                        if (row==2){ alertLevel = "low"; displayLevel = " Low ";alertLevel1 = "sev3";}
                        
                        if (alertList !=null){
	                        // Each click starts again from a clone of the full alertList, so
	                        // earlier filters do not accumulate.
	                        alertListCopy = (CCWResultList) alertList.clone();
	                        for (int j=0;j<alertList.size();j++) {
	                            CCWAlert x=(CCWAlert)alertList.get(j);
	                            // alertIcon is used without a null check, so every alert must
	                            // carry it.
	                            String a = x.getAttribute("alertIcon");
	                            // An alert is kept if its icon holds the level word or the sev
	                            // code, the same words that getData counts.
	                            if (a.indexOf(alertLevel)==-1 && a.indexOf(alertLevel1)==-1) {
	                            	
	                            	alertListCopy.remove(x);
	                            }
	                        }
                        }
                        
                        SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
                        String key = "Dashboard Alerts";
                        // A new frame is made only if getData has stored a list and
                        // checkFrameAndShow returns false for the "Dashboard Alerts" key.
                        if (alertListCopy!=null && !panel.checkFrameAndShow(key))
                        {
                        	AlertsMonitor frame = new AlertsMonitor(alertListCopy, 3);	
                            frame.setRefreshing(false);	
                            // For example, clicking the High slice gives the title "Dashboard -
                            // Alerts Level  High ".
                            frame.setTitle("Dashboard - Alerts Level " + displayLevel);
                            panel.addInternalFrame(frame);
                        }
                        
                    } else if (selection.isRow()) {
                        // isRow() returns true if a row has been selected.

                        // getRow() returns the row number of the selected row.
                        int row = selection.getRow();
                        // A row selection only logs; no frame is opened.
                        message += "row " + row + " selected";
                        if (row==1) System.out.println("Alert 2");
                        if (row==0) System.out.println("Alert 1");
                        if (row==2) System.out.println("Alert 3");
                        
                    } else {
                        message += "Pie chart selections should be either row selections or cell selections.";
                        message += "  Other visualizations support column selections as well.";
                    }
                }
            }
        };
    }
	
    /**
     * Called from the chart callback only after alerts holds "high". onSuccess puts "med" and
     * "low" in the same pass, so all three reads find a value. Each label carries its count, so 2
     * medium alerts gives the label "Medium (2)".
     */
    private AbstractDataTable createTable() {
      DataTable alertsSummaryData = DataTable.create();
      alertsSummaryData.addColumn(AbstractDataTable.ColumnType.STRING, "Alert Level");
      alertsSummaryData.addColumn(AbstractDataTable.ColumnType.NUMBER, "Number of Alerts");
      alertsSummaryData.addRows(4);
      int h = 0, m = 0, l=0;
     	  
              alertsSummaryData.setValue(0, 0, "High ("
                      + alerts.get("high").intValue() + ")");
              System.out.println("high " + alerts.get("high").intValue());
              alertsSummaryData.setValue(0, 1, alerts.get("high").intValue());
              
              System.out.println("medium " + alerts.get("med").intValue());
              alertsSummaryData.setValue(1, 0, "Medium ("
                      + alerts.get("med").intValue() + ")");
              alertsSummaryData.setValue(1, 1, alerts.get("med").intValue());
              
              System.out.println("low " + alerts.get("low").intValue());
              alertsSummaryData.setValue(2, 0, "Low ("
                      + alerts.get("low").intValue() + ")");
              alertsSummaryData.setValue(2, 1, alerts.get("low").intValue());
              
              alertsSummaryData.setValue(3, 0, "None");
              alertsSummaryData.setValue(3, 1, 0);
      
      
      // zero counts get a tiny value; when all are zero the "None" row gets 1
      h=alertsSummaryData.getValueInt(0,1);
      m=alertsSummaryData.getValueInt(1,1);
      l=alertsSummaryData.getValueInt(2,1);
      
      // For example, counts 0, 4, 1 turn High into 0.00001, sum is 5 and None stays 0.
      if (h==0) alertsSummaryData.setValue(0, 1, 0.00001);
      if (m==0) alertsSummaryData.setValue(1, 1, 0.00001);
      if (l==0) alertsSummaryData.setValue(2, 1, 0.00001);
      // sum adds the counts read before any tiny value was written.
      int sum=h+m+l;
      if (sum==0) alertsSummaryData.setValue(3, 1, 1);
	    	
      // Kept so the select handler can read the clicked cell later.
      alertsSummaryData1 = alertsSummaryData;
      
      System.out.println("2");
      return alertsSummaryData;
    }
	
    /**
     * Pie options: 3D, 300 by 180, four colours taken by the rows in order, legend set to label
     * and tooltips off. The result is also stored in alertSummaryOptions1.
     */
    private PieChart.Options createOptions() {
        PieChart.Options alertSummaryOptions = PieChart.Options.create();
        
        String red[] = {"#FF0000", "#FF3300"};
        String orange[]= {"#FF9900", "#FF9933"};
        String yellow[] = {"FFFF66", "#FFFF33"};
        String green[] = {"#00FF00","#00FF33"};
        
        alertSummaryOptions.set3D(true);
        alertSummaryOptions.setColors(new String[] {"{#FF0000,#111111}",
        			"{#FF9900,#111111}",
        			"{#FFFF66,#111111}",
        			"{#00FF00,#111111}"});
        alertSummaryOptions.setBorderColor("#000000");
        
        alertSummaryOptions.setWidth(300);
        alertSummaryOptions.setHeight(180);
        alertSummaryOptions.setTitle("Active Alerts Summary");
        alertSummaryOptions.setOption("legend","label");
        
        alertSummaryOptions.setOption("enableTooltip", false);
        alertSummaryOptions1 = alertSummaryOptions;

        return alertSummaryOptions;
    }

    /**
     * Same settings as createOptions but with a bar chart title. The result is stored in
     * barchartSummaryOptions1.
     */
    private BarChart.Options createOptions1() {
        BarChart.Options barchartSummaryOptions = BarChart.Options.create();
        
        String red[] = {"#FF0000", "#FF3300"};
        String orange[]= {"#FF9900", "#FF9933"};
        String yellow[] = {"FFFF66", "#FFFF33"};
        String green[] = {"#00FF00","#00FF33"};
        
        barchartSummaryOptions.set3D(true);
        barchartSummaryOptions.setColors(new String[] {"{#FF0000,#111111}",
        			"{#FF9900,#111111}",
        			"{#FFFF66,#111111}",
        			"{#00FF00,#111111}"});
        barchartSummaryOptions.setBorderColor("#000000");
        
        barchartSummaryOptions.setWidth(300);
        barchartSummaryOptions.setHeight(180);
        barchartSummaryOptions.setTitle("Today's Alert Summary");
        barchartSummaryOptions.setOption("legend","label");
        
        barchartSummaryOptions.setOption("enableTooltip", false);
        barchartSummaryOptions1 = barchartSummaryOptions;

        return barchartSummaryOptions;
    }

    /**
     * Last list returned by getAlerts; null until the reply arrives.
     */
    public CCWResultList alertList = null; 
    /**
     * Counts keyed "high", "med", "low" and "none"; empty until onSuccess fills it, which is what
     * the chart callback checks.
     */
    public HashMap<String,Integer> alerts = new HashMap<String,Integer>();    
    public CCWResultList alertListCopy = null; 
    /**
     * Chart callback waiting for the alert counts. It is set when the API loads before getData's
     * reply, and cleared before it runs, so it runs at most once.
     */
    private Runnable pendingChart = null;
	
    /**
     * Sends the alert request for "cc", allowing up to 1000 rows per page, and returns at once.
     * The counts and any parked chart are handled in onSuccess.
     */
    public void getData() {
	      SCCWebClientServiceAsync service = SCCWebClient.getService();
	      AsyncCallback callback = new SCCAsyncCallBack() {
	          public void onSuccess(Object result) {
	              // Only a list reply updates alertList and alertListCopy; any other result still
	              // writes zero counts below, so a parked chart shows only the None slice.
	              if (result instanceof CCWResultList) {
	            	  CCWResultList list = (CCWResultList) result;
	            	  alertListCopy = (CCWResultList) list.clone(); 
	              }
	        	  
	        	  int high=0;
	        	  int med=0;
	        	  int low=0;
	              if (result instanceof CCWResultList) {
	            	  alertList = (CCWResultList) result; 
	            	  	if (alertList !=null){
		            	  for (int i=0;i<alertList.size();i++) {
		            		  CCWAlert x=(CCWAlert)alertList.get(i);
		            		  String a = x.getAttribute("alertIcon");
		            		  System.out.println(a + " " + x.getAttributes());
		            		  // Each level is tested separately, so an icon such as "sev2high"
		            		  // adds to both med and high.
		            		  if (a.indexOf("high")>=0 || a.indexOf("sev1")>=0) {
		            			  high++;
		            		  }
		            		  
		            		  if (a.indexOf("medium")>=0 || a.indexOf("sev2")>=0) {
		            			  med++;
		            		  }
		            		  
		            		  if (a.indexOf("low")>=0 || a.indexOf("sev3")>=0) {
		            			  low++;
		            		  }
		            	  }	            	  		
	            	  	}
	              }
	              // getData is asynchronous, so alerts are not available initially

	              alerts.put("high", high);
	              alerts.put("med", med);
	              alerts.put("low", low);
	              // For example, counts 0, 0, 0 give none 1, and counts 1, 0, 0 give none 0.
	              alerts.put("none",(high+med+low==0)?1:0);

                  System.out.println("1");
                  // If the API has not loaded yet, pendingChart is still null and the chart
                  // callback will find alerts filled when it runs. Clearing the field first keeps
                  // a later reply from running the same callback again.
                  if (pendingChart != null) {
                      Runnable r = pendingChart;
                      pendingChart = null;
                      r.run();
                  }
	          }
	          // On failure pendingChart is not run, so a chart parked while waiting is never
	          // drawn.
	          public void onFailure(Throwable caught) {
	        	  super.onFailure(caught);
	          }
	      };
	      criteria.setRowsPerPage(1000);
	      service.getAlerts(new String[]{"cc"}, criteria, callback);
    }	
}
