package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWUser;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.Date;

public class SCCCopyRightUtils {
	
	
	private static final String UTC = "UTC: ";
	private static final String ENGINE = "Engine: ";
	private static final String LOCAL = "Local: ";
	private static final String PREFERRED = "Preferred: ";
	
	/**
	 * Points to the most recently built dialog; the overridden close listener hides this one.
	 */
	static SCCWebDialog dialog;
	/**
	 * Reschedules itself every minute once getTimePanel has started it, and stays active until a
	 * close action cancels it.
	 */
	static Timer clockTimer;

    /**
     * Each click builds a fresh dialog through getCopyRightDialog and then centres it. Hover
     * handling swaps between the mouseLeft and mouseEntered styles.
     */
    public static Label getCopyRightLabel() {
		SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
		Label copyLabel = new Label(cp.getLabel("aboutBox.text.title.copyright") + " " + 
	    		cp.getLabel("aboutBox.text.title.copyright2"));
		copyLabel.setStyleName("mouseLeft");
		copyLabel.addMouseListener(getCopyRightLabelMouseListener());
		
		copyLabel.addClickListener(new ClickListener(){
			public void onClick(Widget sender){

				SCCWebDialog dialog = SCCCopyRightUtils.getCopyRightDialog();								
				dialog.show();
				int frameLeft = (Window.getClientWidth() - dialog.getOffsetWidth()) / 2;
				int frameTop = (Window.getClientHeight() - dialog.getOffsetHeight()) / 2;
				dialog.setPopupPosition(frameLeft, frameTop);
			}
	    });
		
		return copyLabel;
    }
    
	public static SCCWebDialog getCopyRightDialog() {
		SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
		
		TextArea copyTextArea = new TextArea();
		copyTextArea.setVisibleLines(15);
		copyTextArea.setCharacterWidth(60);
    	String copyRightStr = cp.getLabel("aboutBox.copyright.line1");
    	String fullCopyRightStr = copyRightStr;
    	// Reading starts at line2 and stops at the first key the column map lacks. For example,
    	// with line1 to line3 present, keys 2, 3 and 4 are read and 4 ends the loop. A value equal
    	// to its own key is skipped. If line1 is null, the loop never runs.
    	int i=2;
    	while(copyRightStr != null){
    		copyRightStr = (String)cp.getColMap().get("aboutBox.copyright.line" + i);
    		if(copyRightStr != null && !copyRightStr.equals("aboutBox.copyright.line" + i))
    			fullCopyRightStr += "\n" + copyRightStr;
    		i++;
    	}
		copyTextArea.setText(fullCopyRightStr);
		copyTextArea.setWidth("98%");
    	
		// make the text area read-only by cancelling key input
		copyTextArea.addKeyboardListener(new KeyboardListener(){
			// Cancelling every key-down keeps the user from editing the text.
			public void onKeyDown(Widget sender, char keyCode, int modifiers){
				((TextArea)sender).cancelKey();
			}
			public void onKeyPress(Widget sender, char keyCode, int modifiers){}
			public void onKeyUp(Widget sender, char keyCode, int modifiers){}
		});
		
		// logo image
		Image logo = new Image("about_logo.png");
		VerticalPanel versionPanel = new VerticalPanel();
		versionPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		Label ccLabel = new Label(cp.getLabel("aboutBox.text.controlCenter"));
		ccLabel.setStyleName("loginInitTitle");
		versionPanel.add(ccLabel);
		versionPanel.add(new Label(cp.getLabel("ccVersion")));
		versionPanel.add(new Label(" "));
		versionPanel.add(new Label(cp.getLabel("aboutBox.text.copyright")));
		versionPanel.add(new Label(" "));
		versionPanel.setWidth("100%");	
		HorizontalPanel imageVersionPanel = new HorizontalPanel();
		imageVersionPanel.add(logo);
		imageVersionPanel.add(versionPanel);
		imageVersionPanel.setWidth("100%");	

		// The close action is overridden so that it also stops the clock timer, matching the Close
		// button.
		dialog = new SCCWebDialog(){
			protected ClickListener getCloseClickListener(){
				return new ClickListener(){
					public void onClick(Widget sender){
						clockTimer.cancel();
						SCCCopyRightUtils.dialog.hide();
					}
				};
			}
		};
		
		// button panel
		HorizontalPanel buttonPanel = new HorizontalPanel();
		buttonPanel.add(getCloseButton(dialog, cp));
		buttonPanel.add(getHelpButton(cp));
		
		// display time
		HorizontalPanel ui = new HorizontalPanel();
        ui.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);        
        HTML html = new HTML("&nbsp;");
        ui.add(html);        
        ui.add(getTimePanel());
		
		// combine into one
        VerticalPanel vPanel = new VerticalPanel();
		vPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);	
		vPanel.add(imageVersionPanel);
		vPanel.add(copyTextArea);
		vPanel.add(ui);
		// The alignment changes only after the other rows are added, so only the button row is
		// right-aligned.
		vPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		vPanel.add(buttonPanel);
		
		dialog.setText(cp.getLabel("ccCopyRightTitle"));
		dialog.setWidget(vPanel);
		
		return dialog;
	}

	/**
	 * Replaces the header slot with an empty label, used once the user is logged out.
	 */
	public static void setupBlankUserLabel() {
		Label userLabel = new Label(" ");
		userLabel.setStyleName("userLabel");
		RootPanel.get("headerslot").clear();
		RootPanel.get("headerslot").add(userLabel);
	}

	/**
	 * Needs a logged-in user, because it reads the user's id for the label.
	 */
	public static void setupUserLabel() {
		SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
		RootPanel.get("headerslot").clear();
		CCWUser user = SCCWebClient.getWebClient().getUser();
		Label userLabel = new Label(cp.getLabel("userLabel") + " " + user.getId());
		userLabel.setStyleName("userLabel");
		RootPanel.get("headerslot").add(userLabel);		
	}
	
    /**
     * Creates four time labels that the RPC callback fills in. It then starts clockTimer, so
     * whoever calls this must cancel that timer when the dialog closes.
     */
    private static HorizontalPanel getTimePanel(){
    	
    	HorizontalPanel ui = new HorizontalPanel();
    	ui.setStyleName("timePanel");    	
        final Label utc = new Label();
        final Label engine = new Label();
        final Label local = new Label();
        final Label pref = new Label();
        
        utc.setStyleName("timeLabel");
        engine.setStyleName("timeLabel");
        local.setStyleName("timeLabel");
        pref.setStyleName("timeLabel");
        
        ui.add(utc);
        ui.add(engine);
        ui.add(local);
        ui.add(pref);
        
        final SCCAsyncCallBack timeCallback = new SCCAsyncCallBack(){
                public void onSuccess(Object result){
                    // Other result types are ignored. Failures use the inherited onFailure. A
                    // String[] is expected to hold at least four entries in the order UTC, engine,
                    // local, preferred.
                    if (result instanceof String[]){
                        String times[] = (String[]) result;
                        utc.setText(UTC + times[0]);
                        engine.setText(ENGINE + times[1]);
                        local.setText(LOCAL + times[2]);
                        pref.setText(PREFERRED + times[3]);
                    }
                }
        };

        final SCCWebClientServiceAsync service = SCCWebClient.getService();
        
        // The times are fetched at once, so the labels are filled before the first minute
        // boundary.
        service.getTimeForDisplay(new Date().getTime(),timeCallback);

        // refresh the times at the start of each minute
        clockTimer = new Timer() {
        	public void run(){
	            service.getTimeForDisplay(new Date().getTime(),timeCallback);
	        	// This is the time left until the next whole minute. For example, if
	        	// currentTimeMillis % 60000 is 45000, the next run is in 15000 ms.
	        	long rest = 60000 - System.currentTimeMillis() % 60000;
	        	clockTimer.schedule((int)rest);
	        }
	    };
	    
        // The first run uses the same boundary calculation. Exactly on a boundary it waits the
        // full 60000 ms.
        long rest = 60000 - System.currentTimeMillis() % 60000;
    	clockTimer.schedule((int)rest);
       
        return ui;
    }

    /**
     * Cancels the shared clock timer before hiding the given dialog.
     */
    private static Button getCloseButton(final SCCWebDialog dialog, SCCWebClientProperties cp) {
		Button ok = new Button(cp.getLabel("button.close"));
		ok.addClickListener(new ClickListener() {
			public void onClick(final Widget sender) {
				clockTimer.cancel();
				dialog.hide();
			}
		});
		return ok;
	}
    
    
	private static Button getHelpButton(SCCWebClientProperties cp) {
		Button help = new Button(cp.getLabel("button.help"));
		help.addClickListener(new ClickListener() {
			public void onClick(final Widget sender) {
				// Opens help under the aboutBox key.
				SCCWebClientPropertiesUtil.displayHelp("aboutBox");
			}
		});
		return help;
	}

	/**
	 * Sets the hover style while the pointer is over the label and restores mouseLeft when it
	 * leaves.
	 */
	private static MouseListener getCopyRightLabelMouseListener() {
		return new MouseListenerAdapter() {
	        public void onMouseEnter(Widget sender) {
	        	sender.setStyleName("mouseEntered");
	        }
	        public void onMouseLeave(Widget sender) {
	        	sender.setStyleName("mouseLeft");	
	        	
	        }
	    };
	}
}
