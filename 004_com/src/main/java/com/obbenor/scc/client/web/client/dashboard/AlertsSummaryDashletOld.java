/*
 * Fetches alerts from the client service, counts them into high, medium and low levels, and shows
 * the counts as a 3D pie chart whose slices open a filtered alert list. The constructor calls
 * getData, whose async success callback fills alertList, alertListCopy and the alerts map of count
 * strings, then loads the visualization pie chart package with onLoadCallback. That callback
 * builds the table with createTable, which reads the alerts map and keeps the table in
 * alertsSummaryData1, and attaches a select handler that reads that table and filters alertList by
 * the clicked row's level. createTable therefore only runs after the alerts map has been filled.
 */
package com.obbenor.scc.client.web.client.dashboard;

import com.google.gwt.core.client.GWT;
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
import com.obbenor.scc.client.web.client.AlertsMonitor;
import com.obbenor.scc.client.web.client.SCCAsyncCallBack;
import com.obbenor.scc.client.web.client.SCCWebClient;
import com.obbenor.scc.client.web.client.SCCWebClientServiceAsync;
import com.obbenor.scc.client.web.client.SCCWebMainPanel;
import com.obbenor.scc.client.web.client.data.CCWAlert;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.scc.client.web.client.data.CCWResultList;

import java.util.HashMap;

public class AlertsSummaryDashletOld extends AbstractDashlet {
  
	/**
	 * Table last built by createTable; the select handler reads clicked values from it, so it is
	 * only set once a chart exists.
	 */
	DataTable alertsSummaryData1 = null;
	PieChart.Options alertSummaryOptions1 = null;	
	BarChart.Options barchartSummaryOptions1 = null;

	/**
	 * Query criteria passed to getAlerts; getData sets its page size to 1000 before each call.
	 */
	protected CCWObjectCriteria criteria = new CCWObjectCriteria();
	  
  /**
   * Field initializers, including alerts and onLoadCallback, run after super(title) returns and
   * before getData, so the async callback finds them ready.
   */
  public AlertsSummaryDashletOld(String title) {   
    super(title);  
    getData();
  }
  
  /**
   * Passed to loadVisualizationApi, so the PieChart is only built after that package has loaded;
   * each run adds a new chart through addVisualization.
   */
  final Runnable onLoadCallback = new Runnable() {
    public void run() {
      FlowPanel content = new FlowPanel();
      DockPanel dp = new DockPanel();
      final PieChart pie = new PieChart(
          createTable(), createOptions());
      
      // The handler is given the chart itself so it can read the current selections when a slice
      // is clicked.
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


  /**
   * Clicking a slice selects a cell whose row picks a level; the handler keeps the alerts whose
   * alertIcon contains that level's word or sev code and opens them in an AlertsMonitor frame
   * titled with the level.
   */
  private SelectHandler createSelectHandler(final PieChart chart) {
    return new SelectHandler() {
      @Override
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
            System.out.println(row + "," + column);
            // Reads the count in the clicked row and column; it is only printed.
            int value = alertsSummaryData1.getValueInt(row, column);
            System.out.println(value);
            
            String alertLevel = "";
            String displayLevel = "";
            String alertLevel1 = "";
            // Row order matches createTable: 0 is high or sev1, 1 is medium or sev2, 2 is low or
            // sev3. For row 3, None, all three strings stay empty, and since indexOf of an empty
            // string is 0, no alert is removed below.
            if (row == 1) {
              alertLevel = "medium";
              displayLevel =" Medium ";
              alertLevel1 = "sev2";
            }
            if (row == 0) {
              alertLevel = "high";
              displayLevel =" High ";
              alertLevel1 = "sev1";
            }
            if (row == 2) {
              alertLevel = "low";
              displayLevel =" Low ";
              alertLevel1 = "sev3";
            }
            
            
            // A new copy is built from the full list on every click, so an earlier filter does not
            // carry over; the loop indexes alertList and removes only from the copy. Example:
            // clicking Medium keeps an alert whose icon contains medium or sev2 and drops one that
            // contains only sev1.
            if (alertList != null){
              alertListCopy = new CCWResultList(alertList);
              for (int j=0; j< alertList.size(); j++) {
                CCWAlert x = (CCWAlert) alertList.get(j);
                String alertIcon = x.getAttribute("alertIcon");
                
                if (alertIcon.indexOf(alertLevel) == -1 &&
                    alertIcon.indexOf(alertLevel1) == -1 
                    ){
                  alertListCopy.remove(x);
                }
              }
            }
            

            SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
            String key = "Dashboard Alerts";
            // A new frame is created only when checkFrameAndShow returns false for this key;
            // alertListCopy is still null if getData never received a CCWResultList.
            if (alertListCopy != null && !panel.checkFrameAndShow(key)) {
              AlertsMonitor frame = new AlertsMonitor(alertListCopy, 3);
              frame.setRefreshing(false);
              frame.setTitle("Dashboard - Alerts Level " + displayLevel);
              panel.addInternalFrame(frame);
            }
            
          } else if (selection.isRow()) {
            // isRow() returns true if a row has been selected

            // getRow() returns the row number of the selected row.
            int row = selection.getRow();
            message += "row " + row + " selected";

            if (row == 1) {
              System.out.println("Alert 2");
            }
            if (row == 0) {
              System.out.println("Alert 1");
            }
            if (row == 2) {
              System.out.println("Alert 3");
            }
            
          } else {
            message += "Pie chart selections should be either row selections or cell selections.";
            message += "  Other visualizations support column selections as well.";
          }
        }

        
      }
    };
  }




  /**
   * Builds four rows, High, Medium, Low and None, each labelled with its count, for example "High
   * (5)" in column 0 and 5 in column 1. A count that fails to parse falls back to 0 and is logged.
   */
  private AbstractDataTable createTable() {
    DataTable alertsSummaryData = DataTable.create();
    alertsSummaryData.addColumn(AbstractDataTable.ColumnType.STRING, "Alert Level");
    alertsSummaryData.addColumn(AbstractDataTable.ColumnType.NUMBER, "Number of Alerts");
    alertsSummaryData.addRows(4);
    
    int h = 0;
    int m = 0;
    int l = 0;
    
    int high = 0;
    try {
      high = Integer.parseInt(alerts.get("high"));
    } catch (Throwable t) {
      GWT.log("Error while formatting hig alerts", t);
    }
    
    alertsSummaryData.setValue(0, 0, "High" + " (" + high + ")");
    System.out.println("high=" + alerts.get("high"));
    alertsSummaryData.setValue(0, 1, high);

   int med = 0;
   try {
     med = Integer.parseInt(alerts.get("med"));
   } catch (NumberFormatException e) {
     GWT.log("Error while formatting med alerts", e);
   }
    
    alertsSummaryData.setValue(1, 0, "Medium" + " (" + med + ")");
    alertsSummaryData.setValue(1, 1, med);


    int low = 0;
    try {
      low = Integer.parseInt(alerts.get("low"));
    } catch (NumberFormatException e) {
      GWT.log("Error while formatting low alerts", e);
    }
    
    alertsSummaryData.setValue(2, 0, "Low" + " (" + low + ")");
    alertsSummaryData.setValue(2, 1, low);

    alertsSummaryData.setValue(3, 0, "None");
    alertsSummaryData.setValue(3, 1, 0);

    // h, m and l read back the real counts before any zero is replaced below, so the sum still
    // sees the zeros.
    h = alertsSummaryData.getValueInt(0,1);
    m = alertsSummaryData.getValueInt(1,1);
    l = alertsSummaryData.getValueInt(2,1);
    
    // A zero level is stored as 0.00001 rather than 0, while its label still shows (0).
    if (h == 0) {
      alertsSummaryData.setValue(0, 1, 0.00001);
    }
    if (m == 0) {
      alertsSummaryData.setValue(1, 1, 0.00001);
    }
    if (l == 0) {
      alertsSummaryData.setValue(2, 1, 0.00001);
    }
    
    int sum = h + m + l;
    
    // With no alerts at all, None gets 1 so the pie has one whole slice: counts 0, 0, 0 give three
    // 0.00001 slices and None at 1. Otherwise None stays 0.
    if (sum == 0) {
      alertsSummaryData.setValue(3, 1, 1);
    } 

    // Kept for the select handler, which reads clicked values from this table.
    alertsSummaryData1 = alertsSummaryData;
    System.out.println("2");
    return alertsSummaryData;
  }


  /**
   * The four colour entries follow the row order High, Medium, Low, None; the chart is 300 by 180
   * with a black border and tooltips off.
   */
  private PieChart.Options createOptions() {
    PieChart.Options alertSummaryOptions = PieChart.Options.create();
    String[] red= {"#FF0000","#FF3300"};
   
    String[] orange= {"#FF9900","#FF9933"};
   
    String[] yellow= {"FFFF66","#FFFF33"};
    
    String[] green= {"#00FF00","#00FF33"};
    
    alertSummaryOptions.set3D(true);
    alertSummaryOptions.setColors(new String[] {
        "{#FF0000,#111111}", "{#FF9900,#111111}", "{#FFFF66,#111111}",
        "{#00FF00,#111111}"   });    
    alertSummaryOptions.setBorderColor("#000000");
    alertSummaryOptions.setWidth(300);
    alertSummaryOptions.setHeight(180);
    alertSummaryOptions.setTitle("Active Alerts Summary");
    alertSummaryOptions.setOption("legend","label");
     alertSummaryOptions.setOption("enableTooltip",false);
    alertSummaryOptions1 = alertSummaryOptions;
    return alertSummaryOptions;
  }

  
  /**
   * Builds bar chart options with the same colours, size and legend setting as the pie options and
   * keeps them in barchartSummaryOptions1.
   */
  private BarChart.Options createOptions1() {
    BarChart.Options barchartSummaryOptions = BarChart.Options.create();
    String[] red= {"#FF0000","#FF3300"};
   
    String[] orange= {"#FF9900","#FF9933"};
   
    String[] yellow= {"FFFF66","#FFFF33"};
    
    String[] green= {"#00FF00","#00FF33"};
    
    barchartSummaryOptions.set3D(true);
    barchartSummaryOptions.setColors(new String[] {
        "{#FF0000,#111111}", "{#FF9900,#111111}", "{#FFFF66,#111111}",
        "{#00FF00,#111111}"   });    
    barchartSummaryOptions.setWidth(300);
    barchartSummaryOptions.setHeight(180);
    barchartSummaryOptions.setTitle("Today's Alert Summary");
    barchartSummaryOptions.setOption("legend","label");
    barchartSummaryOptions.setOption("enableTooltip",false);
    barchartSummaryOptions1 = barchartSummaryOptions;
    return barchartSummaryOptions;
  }
  
  /**
   * Left empty, so the container's refresh timer does not reload this dashlet's data.
   */
  @Override
  public void refresh() {
  }
  
  
  /**
   * Full alert list from the last successful fetch; null until then, or if the result was not a
   * CCWResultList.
   */
  public CCWResultList alertList = null;
  /**
   * Counts stored as decimal strings under high, med, low and none; createTable parses the first
   * three.
   */
  public HashMap<String, String> alerts = new HashMap<String, String>();
  public CCWResultList alertListCopy = null;
  
  /**
   * Requests up to 1000 alerts for "cc" asynchronously and returns at once; the chart is only
   * built from the success callback.
   */
  public void getData() {
    SCCWebClientServiceAsync service = SCCWebClient.getService();
    AsyncCallback callback = new SCCAsyncCallBack() {
      @Override
      public void onSuccess(Object result) {
        // A result that is not a CCWResultList leaves both lists unchanged and all counts at 0.
        if (result instanceof CCWResultList) {
          CCWResultList list = (CCWResultList) result;
          alertListCopy = new CCWResultList(list);
        }
      
        int high = 0;
        int med = 0;
        int low = 0;
        if (result instanceof CCWResultList) {
          alertList = (CCWResultList) result;
          if(alertList != null){
            // Counts by substring of alertIcon: an icon that contains words of several levels adds
            // to each matching level.
            for(int i=0 ;i< alertList.size(); i++) {
              CCWAlert x = (CCWAlert) alertList.get(i);
              String alertIcon = x.getAttribute("alertIcon");
              System.out.println(alertIcon + " " + x.getAttributes());
              if (alertIcon.indexOf("high") >= 0 || alertIcon.indexOf("sev1") >= 0) 
                high++;
              if (alertIcon.indexOf("medium") >= 0 || alertIcon.indexOf("sev2") >= 0) 
                med++;
              if (alertIcon.indexOf("low") >= 0 || alertIcon.indexOf("sev3") >= 0) 
                low++;
            }
          }
        }

        alerts.put("high", high+"");
        alerts.put("med", med+"");
        alerts.put("low", low+"");
        // none is "1" only when all three counts are 0.
        alerts.put("none", ((high + med + low)== 0)?"1":"0");
        System.out.println("1");
        // Loading is started only here, after the map is filled, so createTable never reads the
        // counts before they exist.
        VisualizationUtils.loadVisualizationApi(onLoadCallback, new String[] { "piechart" });
      }
      
      @Override
      public void onFailure(Throwable caught) {
        // Failures go to the shared callback handling, and no chart is loaded.
        super.onFailure(caught);
      }  
    };

    criteria.setRowsPerPage(1000);
    service.getAlerts(new String[] { "cc" }, criteria, callback);
  }
  

}
