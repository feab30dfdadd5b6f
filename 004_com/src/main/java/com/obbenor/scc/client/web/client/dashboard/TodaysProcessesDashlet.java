package com.obbenor.scc.client.web.client.dashboard;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.visualization.client.AbstractDataTable;
import com.google.gwt.visualization.client.DataTable;
import com.google.gwt.visualization.client.VisualizationUtils;
import com.google.gwt.visualization.client.visualizations.PieChart;
import com.obbenor.scc.client.web.client.SCCAsyncCallBack;
import com.obbenor.scc.client.web.client.SCCWebClient;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.scc.client.web.client.data.CCWProcess;
import com.obbenor.scc.client.web.client.data.CCWResultList;

/**
 * Pie chart of the completed processes that the servers report, split by return code: 0 is
 * successful, any other code failed.
 */
public class TodaysProcessesDashlet extends AbstractDashlet {

	protected CCWObjectCriteria criteria = new CCWObjectCriteria();
	int successful = 0;
	int failed = 0;

	public TodaysProcessesDashlet(String title) {
		super(title);
		getData();
	}

	final Runnable onLoadCallback = new Runnable() {
		public void run() {
			addVisualization(new PieChart(createTable(), createOptions()));
		}
	};

	private AbstractDataTable createTable() {
		DataTable data = DataTable.create();
		data.addColumn(AbstractDataTable.ColumnType.STRING, "Result");
		data.addColumn(AbstractDataTable.ColumnType.NUMBER, "Number of Processes");
		data.addRows(2);
		data.setValue(0, 0, "Successful (" + successful + ")");
		data.setValue(0, 1, successful);
		data.setValue(1, 0, "Failed (" + failed + ")");
		data.setValue(1, 1, failed);
		return data;
	}

	private PieChart.Options createOptions() {
		PieChart.Options options = PieChart.Options.create();
		options.set3D(true);
		options.setColors(new String[] { "#00FF00", "#FF0000" });
		options.setWidth(300);
		options.setHeight(180);
		options.setTitle("Completed Processes");
		options.setOption("legend", "label");
		return options;
	}

	public void getData() {
		AsyncCallback callback = new SCCAsyncCallBack() {
			@Override
			public void onSuccess(Object result) {
				int ok = 0;
				int notOk = 0;
				if (result instanceof CCWResultList) {
					CCWResultList list = (CCWResultList) result;
					for (int i = 0; i < list.size(); i++) {
						if ("0".equals(((CCWProcess) list.get(i)).getAttribute("returnCode"))) {
							ok++;
						} else {
							notOk++;
						}
					}
				}
				successful = ok;
				failed = notOk;
				VisualizationUtils.loadVisualizationApi(onLoadCallback, PieChart.PACKAGE);
			}
		};
		criteria.setRowsPerPage(1000);
		SCCWebClient.getService().getCompletedProcesses(new String[] { "cc" }, criteria, callback);
	}

	@Override
	public void refresh() {
		getData();
	}
}
