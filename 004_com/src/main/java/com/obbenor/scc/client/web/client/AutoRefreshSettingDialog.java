/*
 * Opens a centered dialog where the user views or edits the auto-refresh interval, prefilled from
 * the SCCWebClientAutoRefreshTask singleton. The current user's role decides the layout. Managers
 * get an editable field with OK and Cancel. Other users get a field that swallows key presses,
 * plus only Close. On OK a value of at least 30 is saved as two user-profile attributes through
 * the async service. The running task's interval changes only in the success callback.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWUser;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

public class AutoRefreshSettingDialog {
	
    DialogBox d;
    TextBox tf;
	
	public static SCCWebClientProperties cp = SCCWebClientProperties
			.getInstance();
	public static final String OK = cp.getLabel("button.ok");
	public static final String CLOSE = cp.getLabel("button.close");
	public static final String CANCEL = cp.getLabel("button.cancel");
	public static final String HELP = cp.getLabel("button.help");

	/**
	 * Read once when the dialog is created; the role's autoRefreshCanManage flag controls both
	 * field editing and which buttons appear.
	 */
	CCWUser user = SCCWebClient.getWebClient().getUser();
	public AutoRefreshSettingDialog() {
        d = new SCCWebDialog();
		d.setWidget(buildGUI());
		d.setText(cp.getLabel("autoRefreshSetting"));
        // The dialog is shown before it is positioned, so its offset size can be measured for
        // centering. For example, a 1000 px client width and a 300 px dialog give a left of 350.
        d.show();
        int frameLeft = (Window.getClientWidth() - d.getOffsetWidth()) / 2;
        int frameTop = (Window.getClientHeight() - d.getOffsetHeight()) / 2;
        d.setPopupPosition(frameLeft, frameTop);
	}
    
    public Panel buildGUI() {
		HorizontalPanel hp = new HorizontalPanel();
		Label l = new Label(cp.getLabel("refreshInterval") + " ");
		
		tf = new TextBox();
		tf.setText(""+SCCWebClientAutoRefreshTask.getInstance().getInterval());
		// Users who cannot manage still see the value, but the cancelling key listener stops them
		// typing into it.
		if (!user.getRole().autoRefreshCanManage()) {
			tf.addKeyboardListener(getKeyboardListenerAdapterSink());
		}
		
		hp.add(l);
		hp.add(tf);
		VerticalPanel vp = new VerticalPanel();
		vp.add(hp);
		vp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		vp.add(getButtonBar(user.getRole().autoRefreshCanManage()));
		return vp;
	}

	

	/**
	 * The returned listener casts the sender to TextBoxBase, so it may only be attached to text
	 * boxes; cancelling on key down blocks each key before it changes the text.
	 */
	public static KeyboardListener getKeyboardListenerAdapterSink() {
		return new KeyboardListener() {
			public void onKeyDown(Widget sender, char keyCode, int modifiers) {
				((TextBoxBase) sender).cancelKey();
			}

			public void onKeyPress(Widget sender, char keyCode, int modifiers) {
			}

			public void onKeyUp(Widget sender, char keyCode, int modifiers) {
			}
		};
	}

	

	
   /**
    * Create and return button bar
    *
    * @return Panel
    */
	protected HorizontalPanel getButtonBar(boolean manage) {
		HorizontalPanel hp = new HorizontalPanel();
		Button ok = new Button(OK);
		Button close = new Button(CLOSE);
		Button cancel = new Button(CANCEL);
		Button help = new Button(HELP);

		ok.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				try {
					// Non-numeric text such as "abc" throws here and is reported by the catch
					// below as invalidValue. "20" fails the minimum check and leaves the dialog
					// open, while "45" is sent to the server.
					final int newvalue = Integer.parseInt(tf.getText());
					if (newvalue < 30) {
						Window.alert(cp.getLabel("valueMustBeGreaterThan"));
						return;
					}
					SCCWebClientServiceAsync service = SCCWebClient.getService();
					AsyncCallback callback = new SCCAsyncCallBack() {
						public void onSuccess(Object result) {
							SCCWebClientAutoRefreshTask ar = SCCWebClientAutoRefreshTask.getInstance();
							int i=Math.max(newvalue, 30);
							ar.setInterval(i);
						}
					};
					
					// Both profile writes share one callback, so each successful reply sets the
					// task interval. The dialog is hidden right after sending, without waiting for
					// either reply.
					service.setUserProfileAttribute("autorefresh", "other", callback);
					service.setUserProfileAttribute("arothervalue", ""+newvalue, callback);
					
					d.hide();
				
				} catch (Exception e) {
					Window.alert(cp.getLabel("invalidValue"));
				}

			}
		});
		close.addClickListener(new ClickListener() {

			public void onClick(Widget sender) {
				d.hide();
			}
		});
		cancel.addClickListener(new ClickListener() {

			public void onClick(Widget sender) {
				d.hide();
			}
		});
		help.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				SCCWebClientPropertiesUtil.displayHelp(
						"guipreferences.arpreferences");
			}
		});
		
		// Managers get OK and Cancel; everyone else gets only Close; Help is added in both cases.
		if(manage){
			
			hp.add(ok);
			hp.add(cancel);
		
		}else{
			hp.add(close);
		}
		hp.add(help);
		hp.setStyleName("monitorButton");
		return hp;
	}
	
	
	
}
