/*
 * Dialog that either adds a comment to one alert or handles (deletes) one or more alerts with a
 * comment, depending on type. The constructor reads event ids, domains and node ids from the
 * values map. When a single event id is known, it shows a wait panel and fetches that event's
 * comment history, and the fetch callback calls buildDialog. Otherwise buildDialog runs at once
 * with no history. buildDialog assembles a new-comment tab, an optional history tab and a button
 * row. The OK button validates the text, swaps the wait panel back in, and either posts one
 * comment or sends deletes grouped by domain. The add and delete callbacks hide the dialog, and a
 * successful delete also schedules an immediate alert refresh.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SCCAlertCommentsDialog extends SCCWebDialog {
    
    public static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
    private static final String HEIGHT = "250px";
    private static final String WIDTH = "425px";
    private static final String PROGRESS_IMAGE = "progress_spinner.gif";
    /**
     * Like the other labels here, resolved once when the class loads.
     */
    private static final String INIT_MSG = "\n\n" +
                    cp.getLabel("PLEASE_WAIT") + "\n\n";
    private static final String HANDLE_ALERT_TITLE =
            cp.getLabel("alertcommentsproperties.handle.title");
    private static final String NEW_COMMENTS_TITLE =
            cp.getLabel("alertcommentsproperties.title");
    private static final String NEW_COMMENTS_LABEL =
            cp.getLabel("alertcommentsproperties.newcomment.title");
    private static final String COMMENT_HISTORY_LABEL =
            cp.getLabel("alertcommentsproperties.commenthistory.title");
    public static final String ADD_COMMENTS_ERROR_MSG =
            cp.getLabel("ADD_COMMENTS_ERROR_MSG");
    public static final String INVALID_COMMENT_LENGTH_MSG =
            cp.getLabel("INVALID_COMMENT_LENGTH_MSG");
    /**
     * Inclusive limit: a comment of exactly 3000 characters is accepted, 3001 is rejected.
     */
    public static final int MAX_COMMENT_LENGTH = 3000;
    /**
     * Index 0 labels the comment text area and index 1 the user field in buildAddCommentPanel.
     */
    private static final ArrayList newCommentsLabels = new ArrayList();
    static {
        newCommentsLabels.add(cp.getLabel("alertcommentsproperties.newcomment.controls.commentLabel.text"));
        newCommentsLabels.add(cp.getLabel("alertcommentsproperties.newcomment.labels.user.text"));
     }
    private static final ArrayList newCommentsValues = new ArrayList();
    static {
        newCommentsValues.add("comment");
        newCommentsValues.add("user");
     }
    /**
     * type selects the title, the OK button text and the OK action. Any value other than
     * NEW_COMMENT takes the handle-alert path.
     */
    public static final int NEW_COMMENT = 0;
    public static final int HANDLE_ALERT = 1;
    
    private int type;
    /**
     * Expected keys are "eventIds", "eventDvgs", "id", "dvg", "nodeIds" and "nodeId", read once in
     * the constructor.
     */
    private HashMap values;
    private TextArea commentText = new TextArea();
    /**
     * Stays null until getAlertComments succeeds, so a dialog built without a single event id
     * shows only the history header row.
     */
    private ArrayList comments;
    private String eventId = null;
    private String eventDvg = null;
    /**
     * eventIds and eventDvgs are parallel arrays: the domain at each index belongs to the id at
     * the same index.
     */
    private String[] eventIds;
    private String[] eventDvgs;
    private String userId = "";
    private String[] nodeIds;
    private String dvg = null;
    
    
    public SCCAlertCommentsDialog(int type,
                HashMap values) {
        super();
        this.type = type;
        this.values = values;
        if(values != null){
            // The casts assume these keys hold String arrays and the single-value keys hold
            // Strings.
            eventIds = (String[])values.get("eventIds");
            eventDvgs = (String[])values.get("eventDvgs");
            
            String eventIdStr = (String) values.get("id");
            // An explicit "id" wins. Otherwise a one-element eventIds array supplies the id, and
            // with several ids eventId stays null.
            if(eventIdStr != null){
                this.eventId = eventIdStr;
            } else if(eventIds != null && eventIds.length == 1){
                eventId = eventIds[0];
            }
            
            String eventDvgStr = (String) values.get("dvg");
            if(eventDvgStr != null){
                eventDvg = eventDvgStr;
            } else if(eventDvgs != null && eventDvgs.length == 1){
                eventDvg = eventDvgs[0];
            }
            nodeIds = (String[])values.get("nodeIds");
            
            // A single "nodeId" is wrapped into a one-element array only when no "nodeIds" array
            // was given.
            if(nodeIds == null && values.get("nodeId") != null){
                nodeIds = new String[]{(String)values.get("nodeId")};
            }
        }
        // Only a single known event has a history to fetch. buildDialog then runs from the fetch
        // callback, not here.
        if (eventId != null) {
            setupInitialDialog();
            getAlertComments(eventId, eventDvg);
        } else {
            buildDialog();
        }
    }
    
    /**
     * Sets up an init dialog with please wait msg
     *
     */
    public void setupInitialDialog() {
        
        HorizontalPanel panel = new HorizontalPanel();
        panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        panel.setWidth("100%");

        Image progressImage =
                new Image(PROGRESS_IMAGE);

        Label progressLabel = new Label(INIT_MSG);
        progressLabel.setStyleName("loginInitTitle");

        panel.add(progressImage);
        panel.add(progressLabel);

        // Replaces whatever the dialog showed, which is how OK swaps the form for the wait panel.
        setWidget(panel);
        // NEW_COMMENT uses the comment title, and every other type uses the handle-alert title.
        setText((type == NEW_COMMENT) ? NEW_COMMENTS_TITLE : HANDLE_ALERT_TITLE);
    }
    
    
    /**
     * Builds up the dialog with tabs for a new comment and the comment history
     *
     */
    public void buildDialog() {
        TabPanel tabPanel = new TabPanel();
        
        SCCWebPropertiesTable newCommentsPropertyTable =
                new SCCWebPropertiesTable("nodePropsSection",
                                          "nodePropsValueLabel");
        
        SCCWebPropertiesTable commentHistoryPropertyTable =
                new SCCWebPropertiesTable("nodePropsSection",
                                          "nodePropsValueLabel");
        HashMap values = new HashMap();
        values.put(cp.getLabel("alertcommentsproperties.newcomment.controls.commentLabel.text"), "10");
        CCWObject user = SCCWebClient.getWebClient().getLoggedInUser();
        if(user != null) {
            // The user field is pre-filled with the logged-in user's id, or left empty when no
            // user is logged in.
            userId = user.getAttribute("id");
        }
        VerticalPanel comment = buildAddCommentPanel(userId);
        
        VerticalPanel commentsHistory = buildCommentHistoryPanel(comments);
        tabPanel.add(comment, NEW_COMMENTS_LABEL);
        // History is only shown when at most one event is involved, since it comes from a single
        // event.
        if(eventIds == null || eventIds.length == 1){
            tabPanel.add(commentsHistory, COMMENT_HISTORY_LABEL);
        }
        
        HorizontalPanel buttonPanel = new HorizontalPanel();
        buttonPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
        buttonPanel.add(getOkButton());
        buttonPanel.add(getCloseButton());
        buttonPanel.add(getHelpButton());

        VerticalPanel panel = new VerticalPanel();
        panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
        panel.add(tabPanel);
        panel.add(buttonPanel);
        tabPanel.setWidth(WIDTH);
        tabPanel.setHeight(HEIGHT);
        tabPanel.selectTab(0);
        setWidget(panel);

        setText((type == NEW_COMMENT) ? NEW_COMMENTS_TITLE : HANDLE_ALERT_TITLE);
    }
    
    /**
     * Produces a table whose rows 0 to 2 hold a spacer, the section title and a rule spanning two
     * columns, so callers append content from row 3.
     */
    private FlexTable setupPanel(String sectionName) {
        FlexTable table = new FlexTable();
        HTML hr = new HTML("<HR>");
        HTML br = new HTML("<BR>");
        Label label = new Label(sectionName);
        label.setStyleName("nodePropsSection");
        int row = table.getRowCount();
        table.setWidget(row++, 0, br);
        table.setWidget(row++, 0, label);
        table.setWidget(row, 0, hr);
        table.getFlexCellFormatter().setColSpan(row, 0, 2);
        return table;
    }
    
    private VerticalPanel buildAddCommentPanel(String user) {
        VerticalPanel panel = new VerticalPanel();
        FlexTable table = setupPanel(NEW_COMMENTS_LABEL);
        int row = table.getRowCount();
        
        commentText = new TextArea();
        commentText.setVisibleLines(10);
        commentText.setCharacterWidth(35);
        String commentTextLabel = (String)newCommentsLabels.get(0);
        // Shows every character of the label but the last in normal text and the last one in red.
        // This needs the label to have at least one character.
        HTML commentTextLbl = new HTML(commentTextLabel.substring(0,commentTextLabel.length()-1) +
                " <font color=\"FF0000\">" +
                commentTextLabel.substring(commentTextLabel.length()-1,commentTextLabel.length()) +
                "</font>");
        
        
        commentTextLbl.setStyleName("gwt-Label");

        table.getFlexCellFormatter().setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_LEFT);
        table.setWidget(row, 0, commentTextLbl);
        table.getFlexCellFormatter().setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
        table.setWidget(row++, 1, commentText);
        
        TextBox userValue = new TextBox();
        userValue.setText(user);
        userValue.setWidth("95%");
        // The user field takes its keyboard listener from SCCWebPropertiesTable.
        userValue.addKeyboardListener(SCCWebPropertiesTable.getKeyboardListenerAdapterSink());
        table.setText(row, 0, (String)newCommentsLabels.get(1));
        table.setWidget(row++, 1, userValue);
        table.setWidth("100%");
        panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        panel.add(table);
        return panel;
    }
    
    /**
     * Row 0 of the inner table is the column header, and each comment is appended at the current
     * row count.
     */
    private VerticalPanel buildCommentHistoryPanel(ArrayList comments) {
        VerticalPanel panel = new VerticalPanel();
        FlexTable table = setupPanel(COMMENT_HISTORY_LABEL);
        FlexTable commentTable = new FlexTable();
        commentTable.setBorderWidth(1);
        commentTable.getRowFormatter().setStyleName(0, "nodePropsSection");
        commentTable.setText(0, 0, cp.getLabel("table.commentstable.columnHeading.time"));
        commentTable.setText(0, 1, cp.getLabel("table.commentstable.columnHeading.userId"));
        commentTable.setText(0, 2, cp.getLabel("table.commentstable.columnHeading.comment"));
        if(comments != null && comments.size()>0) {
            Iterator iter = comments.iterator();
            while(iter.hasNext()){
                CCWObject comment = (CCWObject) iter.next();
                int row = commentTable.getRowCount();
                if(comment != null) {
                    commentTable.setText(row, 0, comment.getAttribute("time"));
                    commentTable.setText(row, 1, comment.getAttribute("userId"));
                    commentTable.setText(row, 2, comment.getAttribute("comment"));
                }
                // Alternates row styles: row 1 gets "activityMonitor-odd", row 2
                // "activityMonitor", and so on.
                if (row % 2 == 0) {
                    commentTable.getRowFormatter().setStyleName(row, "activityMonitor");
                } else {
                    commentTable.getRowFormatter().setStyleName(row, "activityMonitor-odd");
                }
            }
        }
        // The comment table goes into the first free row after the section header (row 3) and
        // spans both columns.
        int row = table.getRowCount();
        table.getFlexCellFormatter().setColSpan(row, 0, 2);
        commentTable.setWidth("100%");
        table.setWidth("95%");
        table.setWidget(row, 0, commentTable);
        ScrollPanel scrollPane = new ScrollPanel();
        scrollPane.add(table);
        // The scroll area has the same fixed size as the tab panel, so long histories scroll
        // instead of growing the dialog.
        scrollPane.setSize(WIDTH, HEIGHT);
        panel.add(scrollPane);
        return panel;
    }
    
    private void getAlertComments(String eventId, String dvg) {
        SCCWebClientServiceAsync service = SCCWebClient.getService();
        AsyncCallback callback = new SCCAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // Stores the history, then rebuilds the whole dialog, replacing the wait panel set
                // up by the constructor.
                comments = (ArrayList)result;
                buildDialog();
            }
        };
        service.getAlertComments(eventId, dvg, callback);
    }
    
    
    private void addAlertComments(String eventId, String text, String dvg) {
        SCCWebClientServiceAsync service = SCCWebClient.getService();
        AsyncCallback callback = new SCCAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                SCCAlertCommentsDialog.this.hide();
            }
            @Override
            public void onFailure(Throwable caught) {
                super.onFailure(caught);
                SCCAlertCommentsDialog.this.hide();
            }
        };
        service.addAlertComment(eventId, text, dvg, callback);
    }
    
    
    /**
     * Called once per domain group by the OK handler, so one click can send several requests, each
     * of which hides the dialog on return.
     */
    private void deleteBatchAlerts(String[] eventIds, String dvg, String text) {
        SCCWebClientServiceAsync service = SCCWebClient.getService();
        AsyncCallback callback = new SCCAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // On success the alert lists are refreshed before the dialog closes.
                refreshAlerts();
                SCCAlertCommentsDialog.this.hide();
            }
            @Override
            public void onFailure(Throwable caught) {
                super.onFailure(caught);
                SCCAlertCommentsDialog.this.hide();
            }
        };
        
        service.deleteBatchAlerts(eventIds, dvg, text, callback);
    }
    
    private Button getOkButton() {
        String buttonText = cp.getLabel("button.ok");
        // The text chosen here depends only on type.
        buttonText = (type == NEW_COMMENT) ? cp.getLabel("addComment") :
                                             cp.getLabel("handleAlerts");
        Button ok = new Button();
        System.out.println(buttonText);
        ok.setText(buttonText);
        ok.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
                // validate form data before submitting form
                String validateMsg = validateComment();
                // validateComment returns an empty string when the comment is acceptable.
                if (validateMsg.length() == 0) {
                    // Swaps in the wait panel before the request, so the form cannot be submitted
                    // again while it is pending.
                    SCCAlertCommentsDialog.this.setupInitialDialog();
                    if(type==NEW_COMMENT){
                        addAlertComments(eventId, commentText.getText(), eventDvg);
                    } else {
                        // Run through the list of eventIds for each domain,
                        // passing them on to the operation one domain at a time

                        // A single event is wrapped into one-element arrays
                        if(eventIds == null){
                        	// String.valueOf turns a null id into the text "null"; a null domain
                        	// stays null and is grouped as no domain below.
                        	eventIds = new String[]{String.valueOf(eventId)};
                        	// The fields themselves are overwritten, so a later use of eventIds
                        	// sees the one-element arrays.
                        	eventDvgs = new String[]{eventDvg};
                        }
                        // Mutable copies, because grouping removes matched entries as it goes.
                        List allEventList = new ArrayList(Arrays.asList(eventIds));
                        List allEventDvgList = new ArrayList(Arrays.asList(eventDvgs));                  
                        
                        // loop through the array and remove each item in one dvg
                        while(allEventList.size() > 0){
                            // make a list to hold the eventIds that will be removed
                            ArrayList currentEventIds = new ArrayList();
                            // get the first domain
                            String currentDvg = (String)allEventDvgList.get(0);
                            // A blank domain is treated the same as a null one, so both fall into
                            // the same no-domain group.
                            if(currentDvg != null && currentDvg.trim().equals("")){
                            	currentDvg = null;
                            }
                            Iterator it = allEventList.iterator();
                            // dit advances in step with it, so the domain list must be at least as
                            // long as the id list and in the same order.
                            Iterator dit = allEventDvgList.iterator();
                            
                            while(it.hasNext()){
                            	String eventId = (String) it.next();
                            	String dvg = (String) dit.next();
                            	if(dvg != null && dvg.trim().equals("")){
                                	dvg = null;
                                }
                            	if((dvg == null && currentDvg == null) || 
                            			(currentDvg != null &&(currentDvg.equals(dvg)))){
                            		currentEventIds.add(eventId);
                            		// Both iterators remove together, keeping the two lists
                            		// aligned for the next pass.
                            		it.remove();
                            		dit.remove();
                            	}
                            }
                            //Now we have a list with all the event ids for a subset based on the
                            // domain to delete
                            // and we have deleted them in the original list
                            String[] eventsToDelete = new String[currentEventIds.size()];
                          
                            for(int i=0;i<currentEventIds.size();i++){
                            	eventsToDelete[i] = (String)currentEventIds.get(i);
                            }
                            // Each group is sent with the same comment text and the domain that
                            // groups it, which may be null.
                            deleteBatchAlerts(eventsToDelete, currentDvg, commentText.getText());
                            
                        }
                    }
                
                } else {
                    // The form stays open and unchanged, so the user can correct the text.
                    Window.alert(validateMsg);
                }
            }
        });
        
        return ok;
    }
    
    private Button getCloseButton() {
        Button ok =
                new Button(cp.getLabel("button.close"));
        ok.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
                hide();
            }
        });
        return ok;
    }
    
    private Button getHelpButton() {
        Button help =
                new Button(cp.getLabel("button.help"));
        help.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
                SCCWebClientPropertiesUtil.displayHelp("alertcomments");
            }
        });
        return help;
    }
    
    /**
     * Returns "" when valid, the error label for empty text, or the length label above 3000
     * characters. Text of only spaces has a nonzero length and passes.
     */
    private String validateComment(){
        String invalidMessage = "";
        String text = commentText.getText();
        
        if(text.length() == 0){
            invalidMessage = ADD_COMMENTS_ERROR_MSG;
        } else if(text.length() > MAX_COMMENT_LENGTH){
            invalidMessage = INVALID_COMMENT_LENGTH_MSG;
        }
        return invalidMessage;
    }
    
    protected void refreshAlerts() {
        // Need to force a refresh of alerts so that the alert lists
        // will be updated right away
        SCCWebClientAutoRefreshTask.getInstance().scheduleTaskNow();
    }
}
