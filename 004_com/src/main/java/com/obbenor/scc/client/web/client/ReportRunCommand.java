/*
 * Runs a named report on the server from a menu: it hides the popup, shows a centered "running"
 * dialog and calls runWebReport. One callback handles every reply, and on a null reply it asks
 * doesReportExist again after 5000 ms with itself as the callback. Polling therefore continues
 * until a String reply, a Boolean reply or a failure ends it.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HTML;

/**
 * This is a customized a command to run the report.
 */
final class ReportRunCommand implements Command {
	final String report;
	final MenuPopup popup;

	ReportRunCommand(String report, MenuPopup popup) {
		this.report = report;
		this.popup = popup;
	}

	public void execute() {

		HTML msg = new HTML(SCCWebActionCommands.cp.getLabel("msg.reportRunning"));
		final SCCWebDialog d = new SCCWebDialog(msg);
		SCCWebClientServiceAsync service = SCCWebClient.getService();

		AsyncCallback remcallback = new SCCAsyncCallBack() {

			public void onSuccess(Object result) {
				// do nothing
				}
		};
		
		AsyncCallback callback = new SCCAsyncCallBack() {

			public void onSuccess(Object result) {
				if(result instanceof String) {
					d.hide();
					// A String reply is expected as "viewUrl,serverPath". For "/r/x.pdf,tmp/x.pdf"
					// the first part is opened in a new window and the second is deleted on the
					// server; any other part count only hides the dialog.
					String[] paths = result.toString().split(",");
					if(paths.length == 2) {
						Window.open(paths[0], "_blank", "menubar=yes,location=yes,resizable=yes,scrollbars=yes,status=no");
						service.deleteWebReport(paths[1], remcallback);
					}
				} else if(result == null) {
					scheduleTask(this);
				} else if(result instanceof Boolean && result.toString().equals("true")) {
					d.hide();
					Window.open("/reports/" + report+ ".pdf?ggg", "_blank", "menubar=yes,location=yes,resizable=yes,scrollbars=yes,status=no");
					service.deleteWebReport("../jetty/work/tmp/" + report + ".pdf", remcallback);
				}
			}

			public void onFailure(Throwable caught) {
				d.hide();
				super.onFailure(caught);
			}
		};
		popup.setVisible(false);

		// Show the dialog
		d.show();

		// Centered after show() so the offsets come from the rendered dialog: a 1200x800 window
		// and a 300x100 dialog give left 450 and top 350.
		int frameLeft = (Window.getClientWidth() - d.getOffsetWidth()) / 2;
		int frameTop = (Window.getClientHeight() - d.getOffsetHeight()) / 2;
		d.setPopupPosition(frameLeft, frameTop);
		service.runWebReport(report, callback);

	}
	
	final void scheduleTask(final AsyncCallback callback) {
		final SCCWebClientServiceAsync service = SCCWebClient.getService();
		Timer t = new Timer() {

			public void run() {
				service.doesReportExist(report, callback);
			}
		};

		t.schedule(5000);
	}

}
