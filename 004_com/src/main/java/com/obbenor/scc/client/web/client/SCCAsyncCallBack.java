/*
 * Base RPC callback whose failure handling all callers share; subclasses override onSuccess. On
 * any failure it first releases the auto-refresh task's lock. An invalid session returns the
 * client to the logon panel. Any other failure shows its message in one lazily created error
 * dialog, but only when a user is logged in.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

public class SCCAsyncCallBack implements AsyncCallback {
	protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
	private static SCCWebDialog errorDialog;

	boolean lock = false;
	
	public void onFailure(Throwable caught) {
		// The lock is released before the error type is checked, so every failure lets the
		// auto-refresh task continue.
		SCCWebClientAutoRefreshTask.getInstance().setLock(false);
		
		
		if (caught instanceof InvalidSessionException) {
			handleInvalidSessionException(caught);
		} else {
				Label l = new Label();
				String msg = caught.getMessage();
				// A null or empty message, or one that is an HTML page (checked
				// case-insensitively), is replaced by the localized UNABLE_TO_CONNECT label.
				if ((msg == null) || (msg.length() == 0)
						|| msg.toUpperCase().startsWith("<HTML>")) {
					msg = cp.getLabel("UNABLE_TO_CONNECT");
				}
				l.setText(msg);
			SCCWebDialog dialog = getErrorDialog();
			dialog.setContentWidget(l);
			
			// only show the error if the user is already logged in
			if(SCCWebClient.getWebClient().isLoggedIn()) {
				dialog.show();
				// Offsets are read after show(), because a GWT widget reports zero size until it
				// is attached. For example, a 1000px window and a 400px dialog give a left of 300.
				int frameLeft = (Window.getClientWidth() - dialog.getOffsetWidth()) / 2;
				int frameTop = (Window.getClientHeight() - dialog.getOffsetHeight()) / 2;
				dialog.setPopupPosition(frameLeft, frameTop);
			}
		}
	}

	/**
	 * Marks the client logged out and stops auto-refresh before rebuilding the page. It then shows
	 * the exception message in red on the logon panel, which replaces the contents of slot1.
	 */
	public static void handleInvalidSessionException(Throwable caught) {
		SCCWebClient.getWebClient().setLoggedIn(false);
		SCCWebClientAutoRefreshTask.getInstance().cancelTask();
		SCCWebClient.getWebClient().cleanUpGUI();
		closeErrorDialog();
		
		WebLogon.LogonPanel lp = WebLogon.getLogon();
		lp.getLoginStatusLabel().setHTML("<html><font color=red>" + caught.getMessage() + "</font>");		
		SCCCopyRightUtils.setupBlankUserLabel();		
		RootPanel.get("slot1").clear();
		RootPanel.get("slot1").add(lp);
	}
	
	public void onSuccess(Object result) {};

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}
	
	public static void closeErrorDialog() {
		if(errorDialog != null)
			errorDialog.hide();
	}
	
	/**
	 * One dialog is shared by every callback; closeErrorDialog does nothing until this has created
	 * it.
	 */
	public static SCCWebDialog getErrorDialog() {
		if(errorDialog == null) {
			errorDialog = new SCCWebDialog(null, null, true, false);
		}		
		return errorDialog;
		
	}

}
