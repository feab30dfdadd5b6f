/*
 * Builds the GWT logon form and drives the sign-in sequence against SCCWebClient's asynchronous
 * service. Pressing the button, or Enter in the user or password box, calls logon with the user
 * name and password. On success the client fetches the user object and the GUI refresh interval. A
 * CCWUser result replaces the page slot with the main panel and starts a chain of calls that loads
 * the properties, the logged-in user, the typed groups and the server groups, in that order.
 * Failures show the error text in red on the status line.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.KeyboardListenerAdapter;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWUser;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.HashMap;

public class WebLogon {
	protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();

	/**
	 * Each getLogon call replaces this, so it refers only to the most recently built panel.
	 */
	static LogonPanel logon;

	public static LogonPanel getLogon() {
		logon = new LogonPanel(null);
		return logon;
	}

	public static LogonPanel getLogon(String msg) {
		logon = new LogonPanel(msg);
		return logon;
	}

	static class LogonPanel extends Composite implements ClickListener {
		HTML loginStatusLabel = new HTML();
		Label result = new Label();
		TextBox host, port, username;
		PasswordTextBox password;
		DialogBox progressDialog;

		protected LogonPanel(String msg) {
			// A null message shows an empty status line.
			loginStatusLabel.setText((msg != null) ? msg : "");
			loginStatusLabel.setStyleName("loginStatusLabel");
			VerticalPanel vp = new VerticalPanel();
			vp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
			Label loginTitle = new Label(cp.getLabel("LOGIN_TO_CC"));
			loginTitle.setStyleName("loginTitle");
			Label ul = new Label(cp.getLabel("USER"));
			ul.setStyleName("loginFormLabel");
			username = new TextBox();
			username.setStyleName("loginFormValue");

			Label passl = new Label(cp.getLabel("PASSWORD"));
			passl.setStyleName("loginFormLabel");
			password = new PasswordTextBox();
			password.setStyleName("loginFormValue");

			Label bl = new Label("");
			bl.setStyleName("loginFormLabel");
			Button b = new Button(cp.getLabel("LOG_IN"));
			b.addClickListener(this);
			password.addKeyboardListener(getReturnKeyListener(b));
			username.addKeyboardListener(getReturnKeyListener(b));

			HorizontalPanel loginTitlePanel = new HorizontalPanel();
			loginTitlePanel.add(loginTitle);

			HorizontalPanel hp3 = new HorizontalPanel();
			hp3.add(ul);
			hp3.add(username);

			HorizontalPanel hp4 = new HorizontalPanel();
			hp4.add(passl);
			hp4.add(password);

			HorizontalPanel hp5 = new HorizontalPanel();

			TextArea ta = new TextArea();
			ta.setVisibleLines(3);
			ta.setCharacterWidth(34);
			// The welcome text is read from the column map, so it is whatever that map holds when
			// the panel is built.
			String welcomeMessage = (String) SCCWebClientProperties.getInstance().getColMap().get("webWelcomeMessage");
			ta.setStyleName("nodePropsValueLabel");
			ta.setText(welcomeMessage);
			ta.addKeyboardListener(SCCWebPropertiesTable.getKeyboardListenerAdapterSink());
			// hp5 receives the text area only when the message has non-blank text.
			if (welcomeMessage != null && welcomeMessage.trim().length() > 0)
				hp5.add(ta);
			HorizontalPanel spacerPanel = new HorizontalPanel();
			spacerPanel.setHeight("300px");
			spacerPanel.add(new HTML("&nbsp;"));

			vp.add(loginTitlePanel);
			vp.add(hp3);
			vp.add(hp4);
			vp.add(loginStatusLabel);
			vp.add(b);
			vp.add(spacerPanel);
			initWidget(vp);
		}

		private String[] getParams() {
			String loginParms[] = new String[2];
			loginParms[0] = username.getText();
			loginParms[1] = password.getText();
			return(loginParms);
		}

		/**
		 * The outer callback handles the logon reply. On success it issues getUserObject and
		 * getUserGUIRefreshInterval back to back, so their replies can arrive in either order.
		 */
		public void onClick(Widget sender) {

			SCCWebClientServiceAsync service = SCCWebClient.getService();
			AsyncCallback callback = new AsyncCallback() {
				public void onSuccess(Object result) {
					SCCWebClientServiceAsync service = SCCWebClient.getService();
					AsyncCallback callback = new SCCAsyncCallBack() {
						public void onSuccess(Object result) {
							if (result instanceof CCWUser) {
								SCCWebClient.getWebClient().setUser((CCWUser) result);
								// The user and the logged-in flag are set before updateResult
								// swaps in the main panel.
								SCCWebClient.getWebClient().setLoggedIn(true);
								updateResult(result.toString());
								// Hiding the progress dialog is deferred until the current event
								// finishes. progressDialog stays null unless getNodeData has run,
								// hence the check.
								Command c = new Command() {
									public void execute() {
										if (progressDialog != null) {
											progressDialog.hide();
										}
									}
								};
								com.google.gwt.user.client.DeferredCommand.add(c);				
							}
						}
					};
					service.getUserObject(callback);

					AsyncCallback callback1 = new SCCAsyncCallBack() {
						public void onFailure(Throwable caught) {
							SCCWebClientAutoRefreshTask ar =SCCWebClientAutoRefreshTask.getInstance();
							// A failed interval request falls back to 30 before the usual failure
							// handling runs.
							ar.setInterval(30);
							super.onFailure(caught);							
						}
						

						public void onSuccess(Object result) {
							SCCWebClientAutoRefreshTask ar =SCCWebClientAutoRefreshTask.getInstance();
							if (result instanceof String) {
								try {
									// The interval has a floor of 30: "10" becomes 30, "45" stays
									// 45, and text that does not parse also gives 30. A result
									// that is not a String leaves the interval unchanged.
									int i = Integer.parseInt(result.toString());
									i = Math.max(i, 30);
									ar.setInterval(i);
								} catch (Exception e) {
									ar.setInterval(30);
								}
							}
						}
					};
			service.getUserGUIRefreshInterval(callback1);
				}

				public void onFailure(Throwable caught) {
					// The failure message replaces the status line in red, and the dialog is then
					// hidden in the same deferred way as on success.
					loginStatusLabel.setHTML("<html><font color=red>" + caught.getMessage() + "</font>");
					Command c = new Command() {
						public void execute() {
							if (progressDialog != null) {
								progressDialog.hide();
							}
						}
					};
					com.google.gwt.user.client.DeferredCommand.add(c);
				}
			};
			service.logon(getParams(), callback);
		}

		private void updateResult(String res) {
			// Only the exact text "Failure" counts as a failed result. Any other text clears slot1
			// and installs a new main panel as the shared instance.
			if (res.equals("Failure")) {
				loginStatusLabel.setHTML("<html><font color=red>" + res + "</font>");
			}
			else {
				RootPanel.get("slot1").clear();
				SCCWebMainPanel main = new SCCWebMainPanel();
				SCCWebMainPanel.setPanelInstance(main);
				main.setWidth("100%");
				RootPanel.get("slot1").add(main);
				SCCCopyRightUtils.setupUserLabel();
				addServerListingView(main);
			}
		}

		private void addServerListingView(SCCWebComponent comp){
			// key joins the title, the dash label and "cc"; with "true" appended, it names the
			// frame in the main panel.
			String key = cp.getLabel("serverlist.title")+" "+cp.getLabel("dash")+" "+"cc";

			CCMonitor frame = null;
			try{
				// 9 is the server listing monitor type
				frame = new CCMonitor(key, new String[]{"cc"}, 9, true);
			} catch(Throwable e){
				e.printStackTrace();
			}

			// The frame is added only if construction succeeded; the data loading below runs
			// either way.
			if(frame != null)
				((SCCWebMainPanel)comp).addInternalFrame(frame, key+"true");
			// The callbacks are declared innermost first and started from getPropertiesMap. Each
			// request is sent only from the previous step's onSuccess, so the order is properties
			// map, logged-in user, typed groups, then server groups.
			SCCWebClientServiceAsync service = SCCWebClient.getService();

			AsyncCallback callbackUserGroup = new SCCAsyncCallBack(){
				public void onSuccess(Object result){
					SCCWebClient.getWebClient().setServerGroups((CCWGroup[]) result);
				}
				};

				AsyncCallback callback = new SCCAsyncCallBack(){
					public void onSuccess(Object result){
						SCCWebClient.getWebClient().setTypedGroups((CCWGroup[]) result);
						service.getServerGroups(callbackUserGroup);
					}
					};

			SCCAsyncCallBack callbackUser = new SCCAsyncCallBack(){
				public void onSuccess(Object result){
					SCCWebClient.getWebClient().setLoggedInUser((CCWObject) result);
					service.getTypedGroups(callback);
				}
				};
			AsyncCallback callback2 = new SCCAsyncCallBack(){
				public void onSuccess(Object result){
					SCCWebClientProperties.getInstance().setColMap((HashMap)result);						
					service.getLoggedInUser(callbackUser);
				}
			};				
			service.getPropertiesMap(callback2);		
		
			
		}
		/**
		 * Runs the same four-step load as addServerListingView. Here the typed groups are added as
		 * nodes and the server groups to a new node tab, and the progress dialog is hidden when
		 * the last reply arrives.
		 */
		private void getNodeData(SCCWebComponent comp) {

			final SCCWebNodeTabPanel nodeTabPanel = new SCCWebNodeTabPanel(); 
			((SCCWebMainPanel)comp).setNodeTab(nodeTabPanel);
			SCCWebClientServiceAsync service = SCCWebClient.getService();

			SCCAsyncCallBack callback1 = new SCCAsyncCallBack() {
				public void onSuccess(Object result) {
					nodeTabPanel.addServerGroups(result);
					progressDialog.hide();					
				}
			};

			AsyncCallback callback = new SCCAsyncCallBack(){
				public void onSuccess(Object result){
					SCCWebClient.getWebClient().setTypedGroups((CCWGroup[]) result);
					nodeTabPanel.addNodes(result);
					service.getServerGroups(callback1);					
				}
			};				
			SCCAsyncCallBack callbackUser = new SCCAsyncCallBack(){
				public void onSuccess(Object result){
					SCCWebClient.getWebClient().setLoggedInUser((CCWObject) result);
					service.getTypedGroups(callback);
				}
			};				

			AsyncCallback callback2 = new SCCAsyncCallBack(){
				public void onSuccess(Object result){
					SCCWebClientProperties.getInstance().setColMap((HashMap)result);						
					service.getLoggedInUser(callbackUser);
				}
			};				
			service.getPropertiesMap(callback2);		


			HorizontalPanel hp = new HorizontalPanel();
			hp.add(new Image("progress_spinner.gif"));
			Label p = new Label(cp.getLabel("LOADING_DATA"));
			hp.add(p);

			// The dialog is shown first so that it has a measured size, then moved to the centre.
			// For example, a 1000 by 800 window and a 200 by 100 dialog give a position of 400,
			// 350.
			progressDialog = new SCCWebDialog(hp);
			progressDialog.setText(cp.getLabel("LOGIN_PROGRESS"));
			progressDialog.setPopupPosition(300, 300);
			progressDialog.show();

			int frameLeft = (Window.getClientWidth() - progressDialog.getOffsetWidth()) / 2;
			int frameTop = (Window.getClientHeight() - progressDialog.getOffsetHeight()) / 2;

			progressDialog.setPopupPosition(frameLeft, frameTop);						
		}

		public HTML getLoginStatusLabel() {
			return this.loginStatusLabel;
		}

		/**
		 * Only the carriage return key code triggers the click, which runs the same onClick as the
		 * button.
		 */
		KeyboardListenerAdapter getReturnKeyListener(final Button button) {
			return new KeyboardListenerAdapter() {
				public void onKeyUp(Widget inSender, char inKeyCode, int inModifiers) {
					if (inKeyCode == '\r') {
						button.click();
					}
				}
			};
		}

	}
}
