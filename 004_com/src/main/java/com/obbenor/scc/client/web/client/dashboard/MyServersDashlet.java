/*
 * Dashlet drawing a gauge of fixed server counts by state. The constructor calls getData, which
 * loads the gauge part of the charting API. When loading finishes, the callback builds the table
 * and options, wraps the gauge in a flow and dock panel, and passes it to addVisualization.
 * refresh does nothing, so the gauge is drawn only once.
 */
package com.obbenor.scc.client.web.client.dashboard;

import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.visualization.client.AbstractDataTable;
import com.google.gwt.visualization.client.DataTable;
import com.google.gwt.visualization.client.VisualizationUtils;
import com.google.gwt.visualization.client.events.SelectHandler;
import com.google.gwt.visualization.client.visualizations.Gauge;

/**
 * Dashboard definition for Dashboard of SCC DashBoard.
 *
 */
public class MyServersDashlet extends AbstractDashlet {

	Gauge gauge;
	public MyServersDashlet(String title)  {
		super(title);
		getData();
	}
		
	
		public void getData() {
	    	VisualizationUtils.loadVisualizationApi(onLoadCallback, "gauge");
		}	
	    /**
	     * Field initializers run after super returns but before the rest of the constructor body,
	     * so this callback already exists when getData uses it.
	     */
	    Runnable onLoadCallback = new Runnable() {
	      public void run() {
	    	  FlowPanel content = new FlowPanel();
		      DockPanel dp = new DockPanel();
		        
		       gauge = new Gauge(createTable(), createOptions());
		      
		      
		       content.add(gauge);
		        
		      dp.add(content,DockPanel.NORTH);
		      addVisualization(dp);
	    	  
	      }
	    };
	    
	    DataTable gaugeData;

		private SelectHandler createSelectHandler(final Gauge chart) {
			return new SelectHandler() {
				public void onSelect(SelectEvent event) {
				}
			};
		}
	    /**
	     * Four rows, one needle per row: Shunned 2, Paused 11, Down 9, Unknown 4.
	     */
	    private AbstractDataTable createTable() {
		    gaugeData = DataTable.create();
		    gaugeData.addColumn(AbstractDataTable.ColumnType.STRING, "Servers");
		    gaugeData.addColumn(AbstractDataTable.ColumnType.NUMBER, "Number of Servers");
		    gaugeData.addRows(4);
		    gaugeData.setValue(0, 0, "Shunned");
		    gaugeData.setValue(0, 1, 2);
		    gaugeData.setValue(1, 0, "Paused");
		    gaugeData.setValue(1, 1, 11);
		    gaugeData.setValue(2, 0, "Down");
		    gaugeData.setValue(2, 1, 9);
		    gaugeData.setValue(3, 0, "Unknown");
		    gaugeData.setValue(3, 1, 4);
		    return gaugeData;
		  }
	    private Gauge.Options gaugeOptions;
	    /**
	     * The scale runs from 0 to 16, with green for 0 to 1 and red for 1 to 16, so each of the
	     * values 2, 11, 9 and 4 falls in red. The second pair of width and height calls comes
	     * last, leaving the size at 300 by 420.
	     */
	    private Gauge.Options createOptions() {
	    	gaugeOptions = Gauge.Options.create();

	    	gaugeOptions.setWidth(300);
	    	gaugeOptions.setHeight(180);
	    	gaugeOptions.setOption("enableTooltip", false);
	    	gaugeOptions.setGreenRange(0,1);
	    	gaugeOptions.setRedRange(1,16);
	    	gaugeOptions.setYellowRange(1,1);
	    	gaugeOptions.setMinorTicks(4);
	    	gaugeOptions.setGaugeRange(0,16);
			gaugeOptions.setWidth(300);
			gaugeOptions.setHeight(420);
			return gaugeOptions;
		}
	    
		@Override
		public void refresh() {
		}
}
