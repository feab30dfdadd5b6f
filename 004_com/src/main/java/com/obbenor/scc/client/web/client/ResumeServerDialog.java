/*
 * Builds and at once shows a dialog in which a user allowed to manage "servers" picks how to
 * resume the given nodes, then sends a single resume request covering all of them. The constructor
 * calls buildGUI, which creates the radio buttons and then calls getButtonBar. The OK handler
 * later reads those same radio-button fields, so the GUI must be built before any click. OK stays
 * disabled until a radio button is clicked. On success the dialog hides and an auto-refresh is
 * scheduled. Users without the right see a message, with only Close and Help.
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
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWUser;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

/**
 *  View to display resume server page.
 */
public class ResumeServerDialog {

	DialogBox dialog;
	TextBox textField;
	
	/**
	 * The labels below are looked up once, when the class is first loaded, not per dialog.
	 */
	public static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
	public static final String OK = cp.getLabel("button.ok");
	public static final String CLOSE = cp.getLabel("button.close");
	public static final String CANCEL = cp.getLabel("button.cancel");
	public static final String HELP = cp.getLabel("button.help");

	/**
	 * A field initializer, so it runs before the constructor body and buildGUI sees the user
	 * current at creation time.
	 */
	CCWUser user = SCCWebClient.getWebClient().getUser(); 
	
	String[] nodeIds;
	boolean allSNMPServer = false;
	
	RadioButton option1Button;
	RadioButton option2Button;
	Button ok;
	Label okPressedLabel = new Label();
	/**
	 * nodeIds is sent as given and also sizes the per-node flag array built when OK is clicked.
	 */
	public ResumeServerDialog(String[] nodeIds, boolean allSNMPServer) {
		this.nodeIds = nodeIds;
		this.allSNMPServer = allSNMPServer;
		dialog = new SCCWebDialog();
		
		dialog.setWidget(buildGUI());
		dialog.setText(cp.getLabel("resumeNode.title"));
		// The dialog is shown before it is positioned because its offset size is only measurable
		// once it is attached.
		dialog.show();
		// Centers the popup: with a client width of 1000 and a dialog width of 400, left is (1000
		// - 400) / 2 = 300.
		int frameLeft = (Window.getClientWidth() - dialog.getOffsetWidth())/2;
		int frameTop = (Window.getClientHeight() - dialog.getOffsetHeight())/2;
        dialog.setPopupPosition(frameLeft, frameTop);
	}
	
	public Panel buildGUI() {
		VerticalPanel panel = new VerticalPanel();
		// The same role check is passed to getButtonBar below, where it decides between OK/Cancel
		// and Close.
		boolean manage = user.getRole().canManage("servers");
		if(manage) {
			option1Button = new RadioButton("resume", cp.getLabel("resumeNode.option1") + cp.getLabel("resumeNode.warning"));
			option2Button = new RadioButton("resume", cp.getLabel("resumeNode.option2"));
			// Both listeners only enable OK, so a request cannot be sent before one option has
			// been chosen.
			option1Button.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					ok.setEnabled(true);
				}
			});
			
			option2Button.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					ok.setEnabled(true);
				}
			});
			// For SNMP servers option2 is never added and option1 gets its own text, so option1 is
			// the only choice shown.
			if(!allSNMPServer) {
				panel.add(option2Button);
			} else {
				option1Button.setText(cp.getLabel("resumeNode.option1snmp"));
			}
			panel.add(option1Button);
		} else {
			Label label = new Label();
			label.setText(cp.getLabel("msg.permissionDenied.manageServers"));
			panel.add(label);
		}
		
		VerticalPanel outerPanel = new VerticalPanel();
		outerPanel.add(panel);
		outerPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		outerPanel.add(getButtonBar(user.getRole().canManage("servers")));
		return outerPanel;
	}
	
	protected HorizontalPanel getButtonBar(boolean manage) {
        HorizontalPanel buttonBar = new HorizontalPanel();
        buttonBar.add(okPressedLabel);
        ok = new Button(OK);
        Button close = new Button(CLOSE);
        Button cancel = new Button(CANCEL);
        Button help = new Button(HELP);

        // Disabled here and enabled by a radio-button click.
        ok.setEnabled(false);
        ok.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
                // Controls are disabled while the request runs so it cannot be sent twice.
                okPressedLabel.setText("Executing...");
                ok.setEnabled(false);
                option1Button.setEnabled(false);
                option2Button.setEnabled(false);
                
                try {                  
                    SCCWebClientServiceAsync service = SCCWebClient.getService();
                    AsyncCallback callback = new SCCAsyncCallBack() {
                        @Override
                        public void onSuccess(Object result) {
                             
                            dialog.hide(); 
                            SCCWebClientAutoRefreshTask autoRefreshTask = SCCWebClientAutoRefreshTask.getInstance();
                            // give the backend time to resume the node before refreshing
                            autoRefreshTask.scheduleTask(5);
                            
                        }
                    };
                    
                    // Every entry gets the same value: option1 gives false for all nodes, anything
                    // else gives true. With three nodes and option1 checked, this gives [false,
                    // false, false].
                    boolean[] fromPausePoint = new boolean[nodeIds.length] ;
                    for(int i = 0; i< nodeIds.length; i++){
                    	if(option1Button.isChecked()){
                    		fromPausePoint[i] = false;
                    	}else{
                    		fromPausePoint[i] = true;
                    	}
                    }
                    service.resumeServers(nodeIds,fromPausePoint, callback);
                } catch (Exception e) {
                	ok.setEnabled(true);
                	option1Button.setEnabled(true);
                	option2Button.setEnabled(true);
                    Window.alert(e.getMessage());
                }
                
            }
        });
        
        close.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
                dialog.hide();
            }
        });
        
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
             buttonBar.add(ok);
             buttonBar.add(cancel);
        } else {
            buttonBar.add(close);
        }
        buttonBar.add(help);
        
        buttonBar.setStyleName("monitorButton");
       

        return buttonBar;
    }

	
	
}
