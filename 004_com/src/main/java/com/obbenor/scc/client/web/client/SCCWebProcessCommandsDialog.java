/*
 * Confirms and then carries out a release, delete or suspend of one process, chosen by the type
 * code given to the constructor. The constructor stores the type and process and builds a message
 * row above OK and Cancel buttons. OK sends the matching request through the shared async service,
 * using the process's nodeId attribute and key. Whether the call succeeds or fails, the
 * auto-refresh task is run at once and the dialog hides. Cancel only hides it.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWProcess;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

public class SCCWebProcessCommandsDialog extends SCCWebDialog {
	
	public static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
	public static final int RELEASE_PROC = 1;
	public static final int DELETE_PROC = 2;
	public static final int SUSPEND_PROC = 3;
	/**
	 * OK and CANCEL are read from the shared properties singleton once, when the class loads.
	 */
	public static final String OK = cp.getLabel("button.ok");
	public static final String CANCEL = cp.getLabel("button.cancel");
	
	private int type;
	private CCWProcess process;
	
	public SCCWebProcessCommandsDialog(int type, CCWProcess process) {
		this.type = type;
		this.process = process;
		buildDialog();
	}

	private void buildDialog() {
		HorizontalPanel msgPanel = new HorizontalPanel();
		msgPanel.add(new Label(getDialogMessage()));
		
		HorizontalPanel buttonPanel = new HorizontalPanel();
		buttonPanel.add(getOkButton());
		buttonPanel.add(getCancelButton());

		VerticalPanel vPanel = new VerticalPanel();
		vPanel.add(msgPanel);
		vPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		vPanel.add(buttonPanel);
		setWidget(vPanel);
		
		setText(getDialogTitle());
	}

	private String getDialogTitle() {
		String title = "";
		// A type other than the three codes leaves the title empty.
		if (type == DELETE_PROC) {
			title = cp.getLabel("DELETE_PROCESS");
		} else if (type == RELEASE_PROC) {
			title = cp.getLabel("RELEASE_PROCESS");
		} else if (type == SUSPEND_PROC) {
			title = cp.getLabel("SUSPEND_PROCESS");
		}
		return title;
	}
	
	private String getDialogMessage() {
		// Example: with name "p1" and id "7", the text is the PROCESS label, then " p1 ", then
		// openParam, "7", closeParam and a space, and then the action label. A null process gives
		// only the PROCESS label followed by the action label.
		String msg = cp.getLabel("PROCESS");
		if (process != null) {
			String procName = process.getAttribute("processName");
			String procId = process.getAttribute("processId");
			if (procName != null) {
				msg += " " + procName;
			}
			if (procId != null) {
				msg += " " + cp.getLabel("openParam")
					+ procId + cp.getLabel("closeParam") + " ";
			}
		}
		if (type == DELETE_PROC) {
			msg += cp.getLabel("WILL_BE_DELETED");
		} else if (type == RELEASE_PROC) {
			msg += cp.getLabel("WILL_BE_RELEASED");
		} else if (type == SUSPEND_PROC) {
			msg += cp.getLabel("WILL_BE_SUSPENDED");
		}
		
		return msg;
	}

	private void performProcessOperation() {
		SCCWebClientServiceAsync service = SCCWebClient.getService();
		
		// Both outcomes refresh the view before hiding the dialog; onFailure then passes the error
		// on to the base callback.
		AsyncCallback callback = new SCCAsyncCallBack() {
			public void onSuccess(Object result) {
				SCCWebClientAutoRefreshTask.getInstance().scheduleTaskNow();
				SCCWebProcessCommandsDialog.this.hide();
			}

			public void onFailure(Throwable caught) {
				SCCWebClientAutoRefreshTask.getInstance().scheduleTaskNow();
				SCCWebProcessCommandsDialog.this.hide();
				super.onFailure(caught);
			}
		};
		
		// Unlike getDialogMessage, this reads the process without a null check, so process must be
		// set here. An unknown type sends no request and leaves the dialog open.
		String nodeId = process.getAttribute("nodeId");
		String procKey = process.getKey();
		if (type == DELETE_PROC) {
			service.deleteProcess(nodeId, procKey, callback);
		} else if (type == RELEASE_PROC) {
			service.releaseProcess(nodeId, procKey, callback);
		} else if (type == SUSPEND_PROC) {
			service.suspendProcess(nodeId, procKey, callback);
		}
	}
	
	private Button getOkButton() {
		Button ok = new Button(OK);
		ok.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				performProcessOperation();
			}
		});
		return ok;
	}

	private Button getCancelButton() {
		Button cancel = new Button(CANCEL);
		cancel.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				// Closes the dialog without any service call or refresh.
				hide();
			}
		});
		return cancel; 
	}


}
