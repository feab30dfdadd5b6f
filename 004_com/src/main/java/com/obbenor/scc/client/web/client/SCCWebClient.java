/*
 * GWT entry point for a web client that waits for its server to finish initializing, then shows a
 * logon panel and keeps cached node groups for other screens to query. onModuleLoad installs a
 * handler that shows uncaught exceptions in a dialog, clears the page slot, then starts a polling
 * timer. When the server reports ready, the timer stops, the properties map is fetched and the
 * logon panel is added. A window-close listener, active whenever the loggedIn flag is set, asks
 * for confirmation and opens a logoff request. Lookups search typedGroups first and fall back to
 * serverGroups; cleanUpGUI empties the caches, shared lists and tracked dialogs.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.WindowCloseListener;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Tree;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWOrderedList;
import com.obbenor.scc.client.web.client.data.CCWUser;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SCCWebClient implements EntryPoint {

    /**
     * Shared RPC proxy; getService creates it on first use and setService can replace it.
     */
    protected static SCCWebClientServiceAsync service = null;

    /**
     * Set in onModuleLoad so static code can reach the single running client.
     */
    protected static SCCWebClient webClient = null;

    /**
     * Dialogs registered through addOpenDialog; cleanUpGUI hides every one of them and empties the
     * list.
     */
    protected static List allOpenDialogs = new ArrayList();

    Tree nodeTree = null;

    WebLogon.LogonPanel w = null;

    /**
     * Primary source for getNode, getNodesForGrouping and getNodesInGroup; cleanUpGUI detaches its
     * listeners and sets it to null.
     */
    protected CCWGroup[] typedGroups = null;

    /**
     * Fallback searched only when no typed group matches; the getNodesInGroup callback overwrites
     * it with the fetched groups.
     */
    protected CCWGroup[] serverGroups = null;

    protected CCWOrderedList allNodesOrderedList = null;

    protected CCWOrderedList typedGroupsList = null;

    protected CCWOrderedList userGroupsList = null;
    
    protected CCWObject loggedInUser = null;
    
    /**
     * Read by the window-close listener to decide whether to prompt and log off.
     */
    private boolean loggedIn = false;

    private static final String PROGRESS_IMAGE = "progress_spinner.gif";

    private static final String SERVER_MSG = "Server Message";

    private static final String INIT_MSG = "\n"
            + " Please wait.\n"
            + " Server is initializing...\n\n";

    /**
     * Compared with the string form of the isServerInitalized result; any other value counts as
     * still initializing.
     */
    private static final String INIT_VAL = "1";

    /**
     * Poll interval: 5 * 1000 gives a 5000 ms repeating timer.
     */
    private static final int RETRY_SECONDS = 5;

    private HTML loginStatusLabel = new HTML();
    
    Label result = new Label();
    
    TextBox host, port;
    
    TextBox username;
    
    PasswordTextBox password;
    
    /**
     * Set to false when the properties map request fails.
     */
    boolean run=true;
    
    CCWUser user;
    
    /**
     * This is the entry point method.
     */
    public void onModuleLoad() {

        // handle uncaught exceptions
        GWT.setUncaughtExceptionHandler(new GWT.UncaughtExceptionHandler() {
            // Walks the cause chain, appending each throwable and its frames; for A caused by B
            // the text reads "A", A's frames, "Caused by: B", B's frames.
            public void onUncaughtException(Throwable t) {
                String text = "Uncaught exception: ";
                while (t != null) {
                    StackTraceElement[] stackTraceElements = t.getStackTrace();
                    text = text + t.toString() + "\n";
                    for (int i = 0; i < stackTraceElements.length; i++) {
                        text = text + "    at " + stackTraceElements[i]
                                + "\n";
                    }
                    t = t.getCause();
                    if (t != null) {
                        text = text + "Caused by: ";
                    }
                }
                // Passing true makes the dialog auto-hide when the user clicks outside it.
                final DialogBox dialogBox = new DialogBox(true);
                DOM.setStyleAttribute(dialogBox.getElement(),
                        "backgroundColor", "#ABCDEF");
                System.err.print(text);
                text = text.replaceAll(" ", " ");
                // DialogBox.setHTML sets the caption, so the trace shows as the title and the OK
                // button set below is the body.
                dialogBox.setHTML("<pre>" + text + "</pre>");
                Button ok = new Button("OK");
                ok.addClickHandler(new ClickHandler() {
                    public void onClick(ClickEvent event) {
                        dialogBox.hide();
                    }
                });
                dialogBox.setWidget(ok);
                dialogBox.center();
            }
        });

        // Must be assigned before cleanUpGUI, which is called through this static reference.
        webClient = this;
        // Empties the slot so the logon panel added later is its only content.
        RootPanel.get("slot1").clear();
        SCCCopyRightUtils.setupBlankUserLabel();
        webClient.cleanUpGUI();
        // check if server is initalized then create login page.
        checkIfServerIsInitalized();
        // Registered before logon; the listener itself checks isLoggedIn, so it does nothing until
        // the flag is set.
        addNagWindowListener();
    }

    /**
     * Searches typedGroups only, by exact id, and stops at the first match; returns null when
     * nothing matches or typedGroups is null.
     */
    public CCWNode getNode(String nodeName) {
        CCWNode node = null;
        if (this.typedGroups != null) {
            for (int i = 0; i < this.typedGroups.length && node == null; i++) {
                CCWNode[] nodes = typedGroups[i].getNodes();
                if (nodes != null) {
                    for (int j = 0; j < nodes.length && node == null; j++) {
                        if (nodes[j].getId().equals(nodeName)) {
                            node = nodes[j];
                        }
                    }
                }
            }
        }
        return node;
    }

    /**
     * Returns the node ids of the group with this exact id, trying typedGroups before
     * serverGroups. A matching group whose node array is null is skipped and the search goes on;
     * null is returned if no group yields nodes.
     */
    public String[] getNodesForGrouping(String id) {
        String[] allNodes = null;
        if (this.typedGroups != null) {
            for (int i = 0; i < this.typedGroups.length; i++) {
                if (typedGroups[i].getId().equals(id)) {
                    CCWNode[] nodes = typedGroups[i].getNodes();
                    if (nodes != null) {
                        allNodes = new String[nodes.length];
                        for (int j = 0; j < nodes.length; j++) {
                            allNodes[j] = nodes[j].getId();
                        }
                        break;
                    }
                }
            }
        }
        if (allNodes == null) {
            if (this.serverGroups != null) {
                for (int i = 0; i < this.serverGroups.length; i++) {
                    if (serverGroups[i].getId().equals(id)) {
                        CCWNode[] nodes = serverGroups[i].getNodes();
                        if (nodes != null) {
                            allNodes = new String[nodes.length];
                            for (int j = 0; j < nodes.length; j++) {
                                allNodes[j] = nodes[j].getId();
                            }
                            return allNodes;
                        }
                    }
                }
            }
        }
        return allNodes;
    }

    /**
     * Starts an asynchronous getTypedGroups request, then answers at once from the arrays already
     * cached, matching ids case-insensitively. The callback's results only affect later calls.
     */
    public CCWObject[] getNodesInGroup(String id) {
        CCWObject[] nodeObjects = null;
        SCCWebClientServiceAsync service = SCCWebClient.getService();
        // Call the server to do more work
        AsyncCallback callback = new SCCAsyncCallBack() {
            public void onSuccess(Object result) {
                // The call succeeded
                try {
                    // Fetched groups replace serverGroups and the whole contents of the typed
                    // groups list, in server order.
                    if (result instanceof CCWGroup[]) {
                        CCWGroup[] groups = (CCWGroup[]) result;
                        setServerGroups(groups);
                        ArrayList l = new ArrayList();
                        for (int i = 0; i < groups.length; i++) {
                            l.add(groups[i]);
                        }
                        typedGroupsList.replaceList(l);
                    }
                } catch (Exception e) {
                    // Errors while applying the result go through onFailure, so only an
                    // InvalidSessionException gets a response.
                    onFailure(e);
                }
            }

            public void onFailure(Throwable caught) {
                // The call failed
                if (caught instanceof InvalidSessionException) {
                    handleInvalidSessionException(caught);
                }
            }
        };
        // Make the call to the server.
        service.getTypedGroups(callback);
        if (this.typedGroups != null) {
            for (int i = 0; i < this.typedGroups.length; i++) {
                if (typedGroups[i].getId().equalsIgnoreCase(id)) {
                    CCWNode[] nodes = typedGroups[i].getNodes();
                    if (nodes != null) {
                        nodeObjects = nodes;
                        break;
                    }
                }
            }
        }
        if (nodeObjects == null) {
            if (this.serverGroups != null) {
                for (int i = 0; i < this.serverGroups.length; i++) {
                    if (serverGroups[i].getId().equalsIgnoreCase(id)) {
                        CCWNode[] nodes = serverGroups[i].getNodes();
                        if (nodes != null) {
                            nodeObjects = nodes;
                            return nodeObjects;
                        }
                    }
                }
            }
        }
        return nodeObjects;
    }

    // -----------------------------------------
    // Service Methods.
    // -----------------------------------------
    public static String serviceURL = "";

    public static String serviceURL1 = "";

    /**
     * Creates the GWT RPC proxy on first use. Its endpoint is the module base URL with "webclient"
     * appended. Later calls reuse it.
     */
    public static SCCWebClientServiceAsync getService() {
        if (service == null) {
            service = (SCCWebClientServiceAsync) GWT.create(SCCWebClientService.class);
            ServiceDefTarget endpoint = (ServiceDefTarget) service;
            endpoint.setServiceEntryPoint(GWT.getModuleBaseURL() + "webclient");

        }
        return service;
    }

    /**
     * Once set non-null, getService returns this proxy unchanged.
     */
    public static void setService(SCCWebClientServiceAsync _service) {
        service = _service;
    }

    public static SCCWebClient getWebClient() {
        return webClient;
    }

    public static void setWebClient(SCCWebClient _webClient) {
        webClient = _webClient;
    }

    public CCWGroup[] getTypedGroups() {
        return typedGroups;
    }

    public void setTypedGroups(CCWGroup[] typedGroups) {
        this.typedGroups = typedGroups;
    }

    public CCWGroup[] getServerGroups() {
        return serverGroups;
    }

    public void setServerGroups(CCWGroup[] serverGroups) {
        this.serverGroups = serverGroups;
    }
    
    

    public CCWObject getLoggedInUser() {
        return loggedInUser;
    }

    public void setLoggedInUser(CCWObject loggedInUser) {
        this.loggedInUser = loggedInUser;
    }

	/**
	 * The properties map is stored in the shared properties instance before the logon panel is
	 * created and added, with focus on the username field.
	 */
	public void getPropertiesMapAndLogonPage() {
		SCCWebClientServiceAsync service = SCCWebClient.getService();
		AsyncCallback callback = new AsyncCallback() {
			public void onSuccess(Object result) {
				SCCWebClientProperties.getInstance().setColMap((HashMap) result);
				w = WebLogon.getLogon();
				RootPanel.get("slot1").add(w);
				w.username.setFocus(true);
				RootPanel.get("slot2").clear();
				RootPanel.get("slot2").add(SCCCopyRightUtils.getCopyRightLabel());
			}

			public void onFailure(Throwable caught) {
				// On failure the error message is shown in red in slot1 and no logon panel is
				// built.
				run = false;
				loginStatusLabel.setHTML("<html><font color=red>" + caught.getMessage() + "</font>");
				RootPanel.get("slot1").add(loginStatusLabel);
			}
		};
		service.getPropertiesMap(callback);
	}
	  DialogBox dialog = null;
	  Timer timer = null;
	/**
	 * Each timer tick sends one isServerInitalized request. The first tick runs immediately. A
	 * not-ready or failed reply starts the 5-second repeat and shows the wait dialog once. A ready
	 * reply stops polling and loads the logon page.
	 */
	public void checkIfServerIsInitalized(){
	    
	 timer = new Timer() {
	      @Override
	      public void run() {
	        final SCCWebClientServiceAsync service = getService();
	        // Call the server to do more work
	        AsyncCallback callback = new AsyncCallback(){
						@Override
						public void onSuccess(Object result) {
							String initString = result.toString();
				            if (initString.equals(INIT_VAL)) {
				            	// Cancelled first so no further ticks fire once the logon page has
				            	// been requested.
				            	timer.cancel();
								getPropertiesMapAndLogonPage();
				               
				                if (dialog != null) {
				                    dialog.hide();          
				                }
				             
				            } else {
				           
				                // The null check makes the repeat schedule and the dialog start
				                // only once; later not-ready ticks just wait for the next poll.
				                if (dialog == null) {
				                	
				                    timer.scheduleRepeating(RETRY_SECONDS * 1000);
				                    dialog = getInitDialog();
				                    dialog.show();
				                    // Centering uses the dialog's offset size, which is only known
				                    // after show; e.g. a 1000 px window and a 300 px dialog give
				                    // left = 350.
				                    int frameLeft = (Window.getClientWidth() - dialog.getOffsetWidth()) / 2;
				                    int frameTop = (Window.getClientHeight() - dialog.getOffsetHeight()) / 2;
				                    dialog.setPopupPosition(frameLeft, frameTop);
				                }

				            }
							
						}

						// A failed call is treated like "not ready": polling starts and the wait
						// dialog appears, so a server that is down is retried every 5 seconds.
						@Override
						public void onFailure(Throwable caught) {
							// The call failed
				            
				            if (dialog == null) {
				               
				                timer.scheduleRepeating(RETRY_SECONDS * 1000);
				                dialog = getInitDialog();
				                dialog.show();
				                int frameLeft = (Window.getClientWidth() - dialog.getOffsetWidth()) / 2;
				                int frameTop = (Window.getClientHeight() - dialog.getOffsetHeight()) / 2;
				                dialog.setPopupPosition(frameLeft, frameTop);
				            }
						}
			   };
		       service.isServerInitalized(callback);
	      }
	  };
	  // Check right away; retries are scheduled while the server is initializing.
	  	timer.run();
	}

    /**
     * Builds the wait dialog: a spinner image beside a label holding INIT_MSG, with the
     * server-message caption.
     */
    private DialogBox getInitDialog() {
        DialogBox dialog = new DialogBox();
        HorizontalPanel panel = new HorizontalPanel();
        panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        panel.setWidth("100%");

        Image progressImage = new Image(PROGRESS_IMAGE);
        Label progressLabel = new Label(INIT_MSG + " - " + "Login Dialog");
        progressLabel.setStyleName("loginInitTitle");
        panel.add(progressImage);
        panel.add(progressLabel);
        dialog.setWidget(panel);
        dialog.setText(SERVER_MSG);
        return dialog;
    }

    /**
     * Builds a dialog whose label shows the error message and both serviceURL strings under the
     * server-message caption.
     */
    private DialogBox getInitDialogFailure(String errorMessage) {
        DialogBox dialog = new DialogBox();
        HorizontalPanel panel = new HorizontalPanel();
        panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        panel.setWidth("100%");

        Image progressImage = new Image(PROGRESS_IMAGE);
        Label progressLabel = new Label("Error Occurred =" + errorMessage + " <br>" + "---serviceURL--- " + serviceURL
                + " <br>" + "===serviceURL1===== " + serviceURL1);
        progressLabel.setStyleName("loginInitTitle");
        panel.add(progressLabel);
        dialog.setWidget(panel);
        dialog.setText(SERVER_MSG);
        return dialog;
    }
    
    /**
     * Returning a string from onWindowClosing makes the browser ask for confirmation. Returning
     * null lets the window close silently, which is what happens when not logged in.
     */
    private void addNagWindowListener(){
        WindowCloseListener listener = new WindowCloseListener(){
            public String onWindowClosing(){
                SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
                if(isLoggedIn()){
                    return cp.getLabel("WINDOW_CLOSE_MSG");
                }
                return null;
            }

            public void onWindowClosed(){
                if(isLoggedIn()) {
                    // log off the session on the server side
                    final String logoffUrl = "webclient?action=logoff";
                    // Opens the logoff URL relative to the page in a 1x1 popup so the server ends
                    // the session as the window closes.
                    Window.open(logoffUrl, "logoff", "toolbar=0,scrollbars=1,location=0,statusbar=0,menubar=0,resizable=1,width=1,height=1");
                }
            }
        };
        Window.addWindowCloseListener(listener);
    }

    /**
     * Created on first access, so callers never get null from this getter.
     */
    public CCWOrderedList getTypedGroupsList() {
        if (typedGroupsList == null)
            typedGroupsList = new CCWOrderedList();
        return typedGroupsList;
    }

    /**
     * Flattens the nodes of every non-null group in the typed groups list, in list order.
     * Duplicates are kept, so groups [n1, n2] and [n2] give [n1, n2, n2].
     */
    public ArrayList getAllNodes() {
        // Look over all Nodes
        ArrayList allnodes = new ArrayList();
        ArrayList groups = this.getTypedGroupsList().getChildren();
        for (int i = 0; i < groups.size(); i++) {
            CCWGroup group = (CCWGroup) groups.get(i);
            if (group != null) {
                CCWNode[] nodes = group.getNodes();
                if (nodes != null) {
                    for (int j = 0; j < nodes.length; j++) {
                        allnodes.add(nodes[j]);
                    }
                }
            }
        }
        return allnodes;
    }

    /**
     * Same flattening as getAllNodes, but over the user groups list.
     */
    public ArrayList getAllServerGroupNodes() {
        // Look over all Nodes
        ArrayList allnodes = new ArrayList();
        ArrayList groups = this.getUserGroupsList().getChildren();
        for (int i = 0; i < groups.size(); i++) {
            CCWGroup group = (CCWGroup) groups.get(i);
            if (group != null) {
                CCWNode[] nodes = group.getNodes();
                if (nodes != null) {
                    for (int j = 0; j < nodes.length; j++) {
                        allnodes.add(nodes[j]);
                    }
                }
            }
        }
        return allnodes;
    }

    public void setTypedGroupsList(CCWOrderedList typedGroupsList) {
        this.typedGroupsList = typedGroupsList;
    }

    /**
     * Created on first access, so callers never get null from this getter.
     */
    public CCWOrderedList getUserGroupsList() {
        if (userGroupsList == null)
            userGroupsList = new CCWOrderedList();
        return userGroupsList;
    }

    public void setUserGroupsList(CCWOrderedList userGroupsList) {
        this.userGroupsList = userGroupsList;
    }

    public boolean isLoggedIn(){
        return loggedIn;
    }
    
    public void setLoggedIn(boolean loggedIn){
        this.loggedIn = loggedIn;
    }

    public CCWUser getUser(){
        return user;
    }
    
    public void setUser(CCWUser user){
        this.user = user;
    }
    
    /**
     * Closes the shared error dialog and detaches listeners from typedGroups before dropping them.
     * The shared lists are emptied rather than replaced, so anything holding them sees them empty.
     */
    public void cleanUpGUI() {
        SCCAsyncCallBack.closeErrorDialog();
        if (typedGroups != null) {
            for (int i=0; i<typedGroups.length; i++) 
                typedGroups[i].removeAllListeners();
        }
        typedGroups = null;
        if (allNodesOrderedList != null)
            allNodesOrderedList.removeAllItems();
        if (typedGroupsList != null)
            typedGroupsList.removeAllItems();
        if (userGroupsList != null)
            userGroupsList.removeAllItems();

        // Dialogs are copied to an array before hiding, so the list is not being iterated while
        // hide runs. A close handler calling removeOpenDialog would otherwise change it mid-loop.
        DialogBox[] dialogs = new DialogBox[allOpenDialogs.size()];
        int i=0;
        Iterator iter = allOpenDialogs.iterator();
        while (iter.hasNext())
            dialogs[i++]=(DialogBox) iter.next();
        for (int j=0; j<dialogs.length;j++) 
            dialogs[j].hide();
        allOpenDialogs.clear();
    }
    
    /**
     * Adds to the static list, so cleanUpGUI hides the dialog even if it was registered through
     * another instance.
     */
    public void addOpenDialog(DialogBox dialog) {
        allOpenDialogs.add(dialog);
    }
    
    public void removeOpenDialog(DialogBox dialog) {
        allOpenDialogs.remove(dialog);
    }
}
