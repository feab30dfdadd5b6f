/*
 * Dashlet with a column chart of volume at each two-hour mark. The constructor and refresh both
 * call getData, which loads the column chart part of the charting API. Its callback builds the
 * fixed table and options, attaches an empty select handler, and passes the chart inside a dock
 * panel to addVisualization. Each refresh therefore builds a new chart from the same fixed data.
 */
package com.obbenor.scc.client.web.client.dashboard;

import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.visualization.client.AbstractDataTable;
import com.google.gwt.visualization.client.DataTable;
import com.google.gwt.visualization.client.VisualizationUtils;
import com.google.gwt.visualization.client.events.OnMouseOutHandler;
import com.google.gwt.visualization.client.events.SelectHandler;
import com.google.gwt.visualization.client.visualizations.ColumnChart;
import com.google.gwt.visualization.client.visualizations.PieChart;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;

/**
 * Dashboard definition for Dashboard of SCC DashBoard.
 *
 */
public class PeakActivitiesDashlet extends AbstractDashlet {

	DataTable alertsSummaryData1=null;
	/**
	 * Keeps the options most recently made by createOptions.
	 */
	ColumnChart.Options alertSummaryOptions1=null;
	ColumnChart.Options barchartSummaryOptions1=null;
	protected CCWObjectCriteria criteria = new CCWObjectCriteria();
	public PeakActivitiesDashlet(String title)  {
		super(title);
		getData();
	}
	  /**
	   * Created by a field initializer before the constructor body calls getData, so it is not
	   * null there.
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
	  
	private SelectHandler createSelectHandler(final ColumnChart chart) {
			return new SelectHandler() {
				public void onSelect(SelectEvent event) {
								
				}
			};
		}
	  /**
	   * Twelve rows of hour label and volume, starting at 02 and ending at 00. The labels are
	   * strings, not numbers. The highest bar is row 6, hour 14, at 700; the volumes rise to it
	   * and fall back to 133 at 00.
	   */
	  private AbstractDataTable createTable() {
	    DataTable alertsSummaryData = DataTable.create();
	    alertsSummaryData.addColumn(AbstractDataTable.ColumnType.STRING, "Hour");
	    alertsSummaryData.addColumn(AbstractDataTable.ColumnType.NUMBER, "Volume");
	    alertsSummaryData.addRows(12);
	    alertsSummaryData.setValue(0, 0, "02");
	    alertsSummaryData.setValue(0, 1, 100);
	    
	    alertsSummaryData.setValue(1, 0, "04");
	    alertsSummaryData.setValue(1, 1, 130);
	    
	    alertsSummaryData.setValue(2, 0, "06");
	    alertsSummaryData.setValue(2, 1, 187);
	    
	    alertsSummaryData.setValue(3, 0, "08");
	    alertsSummaryData.setValue(3, 1, 210);
	    
	    alertsSummaryData.setValue(4, 0, "10");
	    alertsSummaryData.setValue(4, 1, 256);
	    
	    alertsSummaryData.setValue(5, 0, "12");
	    alertsSummaryData.setValue(5, 1, 432);
	    
	    alertsSummaryData.setValue(6, 0, "14");
	    alertsSummaryData.setValue(6, 1, 700);
	    
	    alertsSummaryData.setValue(7, 0, "16");
	    alertsSummaryData.setValue(7, 1, 432);
	    
	    alertsSummaryData.setValue(8, 0, "18");
	    alertsSummaryData.setValue(8, 1, 312);
	    
	    alertsSummaryData.setValue(9, 0, "20");
	    alertsSummaryData.setValue(9, 1, 233);
	    
	    alertsSummaryData.setValue(10, 0, "22");
	    alertsSummaryData.setValue(10, 1, 188);
	    
	    alertsSummaryData.setValue(11, 0, "00");
	    alertsSummaryData.setValue(11, 1, 133);
	    
	    return alertsSummaryData;
	  }

	  /**
	   * A single bar color with a black border, 400 by 180. Tooltips are turned off through the
	   * raw option name enableTooltip.
	   */
	  private ColumnChart.Options createOptions() {
		ColumnChart.Options alertSummaryOptions = ColumnChart.Options.create();
		alertSummaryOptions.setColors(new String[]{"#800517"});
		alertSummaryOptions.setBorderColor("#000000");
		alertSummaryOptions.setWidth(400);
		alertSummaryOptions.setHeight(180);
	    alertSummaryOptions.setTitle("Volume");
	    alertSummaryOptions.setOption("enableTooltip", false);
	    alertSummaryOptions1 = alertSummaryOptions;
	    return alertSummaryOptions;
	  }

	/**
	 * Each call loads the API again and, once it is ready, runs onLoadCallback, which passes a new
	 * chart to addVisualization.
	 */
	public void getData() {
    	VisualizationUtils.loadVisualizationApi(onLoadCallback, "columnchart");
	}



	@Override
	public void refresh() {
		getData();
		
	}
}
