/*
 * Dashlet with a column chart of total and error process counts for each two-hour range of a day.
 * The constructor and refresh call getData, which loads the column chart part of the charting API.
 * Its callback builds the fixed table and 3D options, attaches an empty select handler, and passes
 * the chart in a dock panel to addVisualization. Every refresh builds a new chart from the same
 * fixed numbers.
 */
package com.obbenor.scc.client.web.client.dashboard;

import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.visualization.client.AbstractDataTable;
import com.google.gwt.visualization.client.DataTable;
import com.google.gwt.visualization.client.VisualizationUtils;
import com.google.gwt.visualization.client.events.SelectHandler;
import com.google.gwt.visualization.client.visualizations.ColumnChart;

/**
 * Dashboard definition for Dashboard of SCC DashBoard.
 *
 */
public class ProcessActivityDashlet extends AbstractDashlet {

	public ProcessActivityDashlet(String title)  {
		super(title);
		getData();
	}
		
	  /**
	   * Created by a field initializer before the constructor body calls getData, so it is set by
	   * the time the API load needs it.
	   */
	  Runnable onLoadCallback = new Runnable() {
	      public void run() {
	    	  FlowPanel content = new FlowPanel();
		      DockPanel dp = new DockPanel();
		        
		       final ColumnChart col = new ColumnChart(createTable(), createOptions());
		       col.addSelectHandler(createSelectHandler(col));
		      
		       content.add(col);
		        
		      dp.add(content,DockPanel.NORTH);
		      addVisualization(dp);
	    	  
	      }
	    };
	    
	   
	

	private SelectHandler createSelectHandler(final ColumnChart chart) {
			return new SelectHandler() {
				public void onSelect(SelectEvent event) {
								
				}
			};
		}
	  /**
	   * Two number columns give two bars per range, totals and errors. Twelve rows cover 00-02
	   * through 22-00. For example, row 6, 12-14, has 700 total and 61 errors, about 9 percent.
	   * The largest error share is row 2, 04-06, with 31 of 187, about 17 percent.
	   */
	  private AbstractDataTable createTable() {
	    DataTable alertsSummaryData = DataTable.create();
	    alertsSummaryData.addColumn(AbstractDataTable.ColumnType.STRING, "Hour" );
	    alertsSummaryData.addColumn(AbstractDataTable.ColumnType.NUMBER,"Total Processes");
	    alertsSummaryData.addColumn(AbstractDataTable.ColumnType.NUMBER,"Error Processes");
	    alertsSummaryData.addRows(12);
	    alertsSummaryData.setValue(0, 0, "00-02");
	    alertsSummaryData.setValue(0, 1, 100);
	    alertsSummaryData.setValue(0, 2, 17);
	    
	    alertsSummaryData.setValue(1, 0, "02-04");
	    alertsSummaryData.setValue(1, 1, 130);
	    alertsSummaryData.setValue(1, 2, 7);
	    
	    alertsSummaryData.setValue(2, 0, "04-06");
	    alertsSummaryData.setValue(2, 1, 187);
	    alertsSummaryData.setValue(2, 2, 31);

	    
	    alertsSummaryData.setValue(3, 0, "06-08");
	    alertsSummaryData.setValue(3, 1, 210);
	    alertsSummaryData.setValue(3, 2, 8);
	    
	    alertsSummaryData.setValue(4, 0, "08-10");
	    alertsSummaryData.setValue(4, 1, 256);
	    alertsSummaryData.setValue(4, 2, 43);
	    
	    alertsSummaryData.setValue(5, 0, "10-12");
	    alertsSummaryData.setValue(5, 1, 432);
	    alertsSummaryData.setValue(5, 2, 55);
	    
	    alertsSummaryData.setValue(6, 0, "12-14");
	    alertsSummaryData.setValue(6, 1, 700);
	    alertsSummaryData.setValue(6, 2, 61);
	    
	    alertsSummaryData.setValue(7, 0, "14-16");
	    alertsSummaryData.setValue(7, 1, 432);
	    alertsSummaryData.setValue(7, 2, 49);
	    
	    alertsSummaryData.setValue(8, 0, "16-18");
	    alertsSummaryData.setValue(8, 1, 312);
	    alertsSummaryData.setValue(8, 2, 11);

	    
	    alertsSummaryData.setValue(9, 0, "18-20");
	    alertsSummaryData.setValue(9, 1, 233);
	    alertsSummaryData.setValue(9, 2, 29);

	    
	    alertsSummaryData.setValue(10, 0, "20-22");
	    alertsSummaryData.setValue(10, 1, 188);
	    alertsSummaryData.setValue(10, 2, 19);

	    
	    alertsSummaryData.setValue(11, 0, "22-00");
	    alertsSummaryData.setValue(11, 1, 133);
	    alertsSummaryData.setValue(11, 2, 12);

	    return alertsSummaryData;
	  }

	  /**
	   * 3D bars with a black border, 500 by 180. Tooltips are off through the raw option name
	   * enableTooltip.
	   */
	  private ColumnChart.Options createOptions() {
		ColumnChart.Options alertSummaryOptions = ColumnChart.Options.create();
		alertSummaryOptions.set3D(true);
		alertSummaryOptions.setBorderColor("#000000");
		alertSummaryOptions.setWidth(500);
		alertSummaryOptions.setHeight(180);
	    alertSummaryOptions.setTitle("Last 24 Hour Activity");
	    alertSummaryOptions.setOption("enableTooltip", false);
	    return alertSummaryOptions;
	  }

	/**
	 * Called by both the constructor and refresh, so every refresh hands a new chart to
	 * addVisualization while the data stays the same.
	 */
	public void getData() {
    	VisualizationUtils.loadVisualizationApi(onLoadCallback, "columnchart");
	}



	@Override
	public void refresh() {
		getData();
		
	}
}
