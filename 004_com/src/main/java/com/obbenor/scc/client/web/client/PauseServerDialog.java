/*
 * Shows a dialog warning about pausing the given servers and, for users whose role can manage
 * servers, offers OK to send a pauseServers RPC. The constructor stores its arguments, builds the
 * GUI through buildGUI and getButtonBar, shows the dialog, then centers it. A successful call
 * hides the dialog and schedules an auto refresh.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWUser;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

public class PauseServerDialog {

	DialogBox dialog;
    TextBox serverInputBox;
    
    public static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
    /**
     * Button captions are resolved once, when the class is loaded.
     */
    public final static String OK = cp.getLabel("button.ok");
    public final static String CLOSE = cp.getLabel("button.close");
    public final static String CANCEL = cp.getLabel("button.cancel");
    public final static String HELP = cp.getLabel("button.help");	
    
    /**
     * Field initializers run before the constructor body, so user is available when buildGUI runs.
     * The client must already hold a user, or the role checks fail.
     */
    CCWUser user = SCCWebClient.getWebClient().getUser();
    String[] nodeIds;
    
    /**
     * Selects the SNMP-specific warning text instead of the general one.
     */
    boolean anySNMPServer;
    Button ok;
     
    /**
     * Shown beside the buttons and set to "Executing..." once OK is pressed.
     */
    Label okPressedLabel = new Label();

	public PauseServerDialog(String[] nodeIds, boolean anySNMPServer) {
		this.nodeIds = nodeIds;
		// Both fields must be set before buildGUI, which reads anySNMPServer and nodeIds'
		// consumers through the button handlers.
		this.anySNMPServer = anySNMPServer;

		dialog = new SCCWebDialog();
		dialog.setWidget(this.buildGUI());
		dialog.setText(cp.getLabel("pauseNode.title"));
		// Shown before centering because offset sizes are only meaningful once the dialog is
		// attached. A 1000-pixel-wide window and a 400-pixel-wide dialog give left = 300.
		dialog.show();
		// center the dialog
		int frameLeft = (Window.getClientWidth() - dialog.getOffsetWidth()) / 2;
		int frameTop = (Window.getClientHeight() - dialog.getOffsetHeight()) / 2;
		dialog.setPopupPosition(frameLeft, frameTop);
	}
    	

    /**
     * Build the main dialog panel
     *
     * @return panel with the warning text and the buttons
     */
    public Panel buildGUI() {

        HorizontalPanel hp = new HorizontalPanel();
        
        Label label = new Label();
        
        // Later setText calls override earlier ones, so the permission message beats the SNMP
        // warning, which beats the general warning.
        label.setText(cp.getLabel("msg.pause.warning"));
        
        if (anySNMPServer) {
        	label.setText(cp.getLabel("msg.snmppause.warning"));
        }
        if (!user.getRole().canManage("servers")) {
            label.setText(cp.getLabel("msg.permissionDenied.manageServers"));        	
        }
        

        hp.add(label);

        VerticalPanel vp = new VerticalPanel();
        vp.add(hp);
        vp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
        // Managers get OK and Cancel, others only Close. Help is always added last.
        vp.add(this.getButtonBar(user.getRole().canManage("servers")));
        return vp;
    }

    /**
     * Build the button portion of the dialog.
     *
     * @return HorizontalPanel containing buttons
     */
    protected HorizontalPanel getButtonBar(boolean manage) {
        HorizontalPanel hp = new HorizontalPanel();
        hp.add(okPressedLabel);
        ok = new Button(OK);
        Button close = new Button(CLOSE);
        Button cancel = new Button(CANCEL);
        Button help = new Button(HELP);
        
        ok.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
            	// disable the button so that we prevent multiple operation
            	ok.setEnabled(false);
            	okPressedLabel.setText("Executing...");
                
            	try {            		
                	SCCWebClientServiceAsync service = SCCWebClient.getService();
            		AsyncCallback callback = new SCCAsyncCallBack() {
            			public void onSuccess(Object result) {
            				dialog.hide();
            				
            				// do auto refresh here
                            SCCWebClientAutoRefreshTask ar = SCCWebClientAutoRefreshTask.getInstance();
                            // Refresh is scheduled only after the server confirms the pause.
                            ar.scheduleTask(5);
            			}
            		};
            	
            		service.pauseServers(nodeIds, callback);
            	} catch (Exception e) {
            		ok.setEnabled(true);
            		Window.alert(e.getMessage());
            	}          	            	                                
            }
        });
        close.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
            	dialog.hide();
            }
        });
        // Cancel and Close both only hide the dialog, without sending any request.
        cancel.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
            	dialog.hide();
            }
        });
        help.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
            	SCCWebClientPropertiesUtil.displayHelp("guipreferences.arpreferences");
            }
        });
        if (manage) {
            hp.add(ok);
            hp.add(cancel);
        } else {
        	hp.add(close);
        }
        hp.add(help);
        hp.setStyleName("monitorButton");
        return hp;
    }

}
