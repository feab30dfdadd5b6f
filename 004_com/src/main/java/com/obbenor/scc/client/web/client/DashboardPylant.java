/*
 * Shows a pie chart of active alerts by level inside an internal frame, and opens a filtered alert
 * list when a slice is clicked. The constructor first starts getData, an asynchronous service call
 * whose reply stores the full alert list in alertList and alertListCopy and counts levels into
 * alerts. It then loads the visualization API. Once the API is loaded, a data-source query is sent
 * and re-sent on a 10 second interval, and each reply replaces the chart with a new pie built from
 * the reply's table. The select handler filters alertList, so a click made before getData's reply
 * opens nothing.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.core.client.JsArray;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.visualization.client.AbstractDataTable;
import com.google.gwt.visualization.client.DataTable;
import com.google.gwt.visualization.client.Query;
import com.google.gwt.visualization.client.QueryResponse;
import com.google.gwt.visualization.client.Selection;
import com.google.gwt.visualization.client.VisualizationUtils;
import com.google.gwt.visualization.client.events.OnMouseOutHandler;
import com.google.gwt.visualization.client.events.SelectHandler;
import com.google.gwt.visualization.client.visualizations.BarChart;
import com.google.gwt.visualization.client.visualizations.PieChart;
import com.obbenor.scc.client.web.client.data.CCWAlert;
import com.obbenor.scc.client.web.client.data.CCWResultList;

import java.util.HashMap;

public class DashboardPylant extends CCGInternalFrame {

	/**
	 * Table behind the pie that is currently shown; it is replaced on each query reply, and the
	 * select handler indexes it by the clicked row and column.
	 */
	DataTable alertsSummaryData1 = null;
	/**
	 * Set as a side effect of each createOptions or createOptions1 call.
	 */
	PieChart.Options alertSummaryOptions1 = null;
	BarChart.Options barchartSummaryOptions1 = null;
	
	/**
	 * init runs before the API load starts, so it always precedes the setContent call made from
	 * the query callback. getData's reply may land before or after the first pie is drawn.
	 */
	public DashboardPylant(String title, int _type)
	{
		super(title);		
		
		getData();
		
		init();

		Runnable onLoadCallback = new Runnable() {
			public void run() {
				// The pie draws whatever table this query returns, so its rows must come in the
				// order high, medium, low for the select handler's row-to-level mapping to match.
				Query query = Query.create("http://localhost:58192/webclient/dash?op=alerts");
				// The Google visualization Query refresh interval is in seconds, so onResponse
				// runs again about every 10 seconds, not once.
				query.setRefreshInterval(10);
				
				// content and dp are created once per API load and reused by every reply, which
				// empties and refills them.
				final FlowPanel content = new FlowPanel();
				content.setWidth("100%");
			    
	            final DockPanel dp = new DockPanel();
				query.send(new Query.Callback() {        
					@Override
			        public void onResponse(QueryResponse response) {
			            // On error the message is shown and any chart drawn by an earlier reply
			            // stays in place.
			            if (response.isError()) {
			                Window.alert("An error occured: " + response.getDetailedMessage());
			                return;
			            }
			            DataTable data = response.getDataTable();
			            // Saved so that the select handler reads the same table the visible pie
			            // draws.
			            alertsSummaryData1 = data;
			            
					    // Each reply gets a new pie and a new select handler bound to that pie's
					    // selections.
					    final PieChart pie = new PieChart(data, createOptions());
					    pie.addSelectHandler(createSelectHandler(pie));
					    
		                // On the first reply the panel is empty, so remove(0) throws an index
		                // error that is swallowed here; on later replies it drops the old pie so
		                // only one is shown.
		                try {
		                    int i = content.getWidgetCount();
		                    content.remove(0);
		                } catch (Throwable e) {}
					    content.add(pie);
		                // The dock is emptied the same way before content is added back at NORTH.
		                try {
		                    int i = dp.getWidgetCount();
		                    dp.remove(0);
		                } catch (Throwable e) {}
						dp.add(content, DockPanel.NORTH);
					    
					    setContent(dp);
					    
			            
			            query.setRefreshInterval(0);
			            query.setRefreshInterval(10);
			        }
			    });

				// The interval is set again right after sending, and onResponse repeats this after
				// each reply.
				query.setRefreshInterval(0);
				query.setRefreshInterval(10);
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
     * Builds the click handler for one pie. A cell selection picks a level from the row, filters a
     * fresh clone of alertList down to the alerts whose alertIcon holds that level's word or sev
     * code, and opens an AlertsMonitor frame with them. Row selections are only logged.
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

                        // alertsSummaryData1 is the table shown by the latest pie; the clicked
                        // row and column index into it.
                        int value = alertsSummaryData1.getValueInt(row,column);
                        System.out.println(value);
                        
                        String alertLevel = "";
                        String displayLevel = "";
                        String alertLevel1 = "";
                        // Row 0 is high, row 1 medium and row 2 low. For example, clicking row 0
                        // gives alertLevel "high" and alertLevel1 "sev1".
                        if (row==1){ alertLevel = "medium"; displayLevel = " Medium ";alertLevel1 = "sev2";}
                        if (row==0){ alertLevel = "high"; displayLevel = " High ";alertLevel1 = "sev1";}
                        if (row==2){ alertLevel = "low"; displayLevel = " Low ";alertLevel1 = "sev3";}
                        
                        if (alertList !=null){
	                        // alertListCopy is overwritten on each click. It restarts from the
	                        // full list in alertList, so filters from earlier clicks do not pile
	                        // up.
	                        alertListCopy = (CCWResultList) alertList.clone();
	                        for (int j=0;j<alertList.size();j++) {
	                            CCWAlert x=(CCWAlert)alertList.get(j);
	                            // The attribute is used without a null check, so every alert is
	                            // expected to carry alertIcon.
	                            String a = x.getAttribute("alertIcon");
	                            // An alert is kept when its icon contains either the level word or
	                            // the sev code, the same words that getData counts.
	                            if (a.indexOf(alertLevel)==-1 && a.indexOf(alertLevel1)==-1) {
	                            	
	                            	alertListCopy.remove(x);
	                            }
	                        }
                        }
                        
                        SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
                        String key = "Dashboard Alerts";
                        // A frame is added only when a filtered list exists and checkFrameAndShow
                        // returns false for the "Dashboard Alerts" key; otherwise no new frame is
                        // made.
                        if (alertListCopy!=null && !panel.checkFrameAndShow(key))
                        {
                        	AlertsMonitor frame = new AlertsMonitor(alertListCopy, 3);	
                            frame.setRefreshing(false);	
                            // The title names the clicked level. For example, row 0 gives
                            // "Dashboard - Alerts Level  High ", with the spaces carried from
                            // displayLevel.
                            frame.setTitle("Dashboard - Alerts Level " + displayLevel);
                            panel.addInternalFrame(frame);
                        }
                        
                    } else if (selection.isRow()) {
                        // isRow() returns true if a row has been selected.

                        // getRow() returns the row number of the selected row.
                        int row = selection.getRow();
                        // A row selection only logs the row; no frame is opened.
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
     * Builds a four-row table (High, Medium, Low, None) from the counts in alerts. alerts must
     * already hold "high", "med" and "low", which only getData's reply puts there; otherwise get
     * returns null and intValue fails. Labels carry the count, so 5 high alerts gives the label
     * "High (5)".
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
      
      // For example, counts 3, 0, 0 turn Medium and Low into 0.00001, sum is 3 and None stays 0.
      // Counts 0, 0, 0 give three tiny slices and a None value of 1.
      if (h==0) alertsSummaryData.setValue(0, 1, 0.00001);
      if (m==0) alertsSummaryData.setValue(1, 1, 0.00001);
      if (l==0) alertsSummaryData.setValue(2, 1, 0.00001);
      // sum uses the counts read before the tiny values were written, so it is the true total.
      int sum=h+m+l;
      if (sum==0) alertsSummaryData.setValue(3, 1, 1);
	    	
      // Stored where the select handler reads cell values.
      alertsSummaryData1 = alertsSummaryData;
      
      return alertsSummaryData;
    }
	
    /**
     * Pie options: 3D, 300 by 180, four colours applied to the rows in order, legend set to label
     * and tooltips turned off. Each call also stores the result in alertSummaryOptions1.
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
     * Bar chart options with the same settings as createOptions but a different title. Each call
     * stores the result in barchartSummaryOptions1.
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
     * Last list returned by getAlerts; null until getData's reply arrives.
     */
    public CCWResultList alertList = null; 
    /**
     * Level counts keyed "high", "med", "low" and "none". The map stays empty until getData's
     * reply, so any read made before then gets null.
     */
    public HashMap<String,Integer> alerts = new HashMap<String,Integer>();    
    /**
     * Set to a clone of the full list by getData, then replaced by a filtered clone on each pie
     * click.
     */
    public CCWResultList alertListCopy = null; 
	
    /**
     * Requests alerts for "cc" with up to 1000 rows per page. The reply is handled later in
     * onSuccess, and nothing here waits for it.
     */
    public void getData() {
	      SCCWebClientServiceAsync service = SCCWebClient.getService();
	      AsyncCallback callback = new SCCAsyncCallBack() {
	          public void onSuccess(Object result) {
	              // Only a CCWResultList reply updates the lists. Any other result leaves them as
	              // they were, but the counts below are still reset to zero.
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
		            		  // The three tests are independent, so an icon holding more than one
		            		  // level word is counted once in each. For example, "sev1low" adds to
		            		  // both high and low.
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
	              // none is 1 only when no alert matched any level. For example, counts 0, 0, 0
	              // give 1, and counts 2, 0, 1 give 0.
	              alerts.put("none",(high+med+low==0)?1:0);

                  System.out.println("1");
	          }
	          // A failed first request leaves alerts empty and alertList null.
	          public void onFailure(Throwable caught) {
	        	  super.onFailure(caught);
	          }
	      };
	      criteria.setRowsPerPage(1000);
	      service.getAlerts(new String[]{"cc"}, criteria, callback);
    }	
}
