/*
 * Edits the e-mail settings of an action: sender, subject, body, and one "To" text area that mixes
 * plain addresses with e-mail list ids. Each trimmed comma-separated token is passed to
 * cc.getEmailList, and a non-null answer marks that token as a list id. getValues splits the field
 * into the "email" string and the "emailLists.emailList" array, and setValues joins them back and
 * highlights the list part. The list button opens a pick dialog whose changes are merged into the
 * field. The e-mail service fetched in init supplies fallback values and the base attributes for
 * the test dialog, so init must run before those are used.
 */
package com.obbenor.scc.client.gui.build.action;

import com.obbenor.component.common.util.CollectionUtil;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.EmailTestDialog;
import com.obbenor.scc.client.gui.build.LargeListSubPanel;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.VariableSelectionDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCEmailList;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCService;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Sub-panel for e-mail action settings, including e-mail list selection.
 */
public class EMailSubPanel extends LargeListSubPanel {

    /**
     * E-mail service fetched in init; stays null if init has not run or the fetch threw, in which
     * case defaultValue returns map values unchanged and launchEmailTest does nothing.
     */
    protected CCService email;
    
    /**
     * Mode values passed to onInsert to pick the target field: 0 for the subject line, 1 for the
     * body text.
     */
    protected static final int SUBJECT_BUTTON_MODE = 0;
    protected static final int TEXT_BUTTON_MODE = 1;
    
    /**
     * Set by the OK button of the list picker to the confirmed selection; showEmailListPanel
     * returns its result from the picker itself.
     */
    Object[] emailLists = null;

    /**
     * Constructor.
     */
    public EMailSubPanel(PanelManager manager) {
        super(manager, "email", null);
        // Tags this panel adds: the plain address string and the nested list-id array that
        // getValues writes.
        addXmltags = new String[]{"email", "emailLists.emailList"};
    }

    /**
     * Initialize the panel.
     */
    public void init() {
        super.init();

        JButton button = null;
        // Each button is looked up by component name and wired only if it exists as a JButton;
        // otherwise it is silently skipped.
        Object object = panel.getComponentByName("subjectButton");
        if (object instanceof JButton) {
            button = (JButton) object;
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onInsert(SUBJECT_BUTTON_MODE);
                }
            });
        }

        initAndHandleToButton();
        
        object = panel.getComponentByName("textButton");
        if (object instanceof JButton) {
            button = (JButton) object;
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onInsert(TEXT_BUTTON_MODE);
                }
            });
        }

        object = panel.getComponentByName("testEmail");
        if (object instanceof JButton) {
            button = (JButton) object;
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    launchEmailTest();
                }
            });
        }
        
        try {
            // Fetched after the buttons are wired; on CCException the trace is printed and email
            // stays null.
            email = cc.getEmailService();
        }
        catch (CCException ex) {
            ex.printStackTrace();
        }
    }
     /**
     * Add a button action listener for the "to" field.
     */
    private void initAndHandleToButton(){
        // Clicking the list button reconciles the To field with a picker. The list ids already in
        // the field are preselected. After the dialog closes, added ids are appended and
        // deselected ids are removed, while plain addresses keep their places.
        Object object = panel.getComponentByName("emailListButton");
            if (object instanceof JButton) {
                JButton button = (JButton) object;
                button.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        Object[] existing = null;
                        ArrayList existingValidList = new ArrayList();
                        List existingToAddressList = new ArrayList(); 
                        String emailTo = getEmailToValue();
                        
                        // Only tokens that cc.getEmailList resolves become preselected ids;
                        // existingToAddressList keeps every entry so plain addresses survive the
                        // rewrite.
                        if ((emailTo != null) && (emailTo.length() > 0)){
                            String[] addresses = emailTo.split(",");
                            existingToAddressList = CollectionUtil.getArrayList(emailTo,",");
                            for (int i = 0; i < addresses.length; i++){
                                CCEmailList emailList = cc.getEmailList(addresses[i].trim());
                                if (emailList != null) {
                                    existingValidList.add(addresses[i].trim());  
                                }
                            }
                        }
                        existing = existingValidList.toArray(); 
                        Object[] selected = showEmailListPanel(existing); 
                        ArrayList oldEmailListIds = new ArrayList();
                        ArrayList newlySelected = new ArrayList();
                        List newlySelectedList = new ArrayList(Arrays.asList(selected));
                        //need to remove *the removed ones* or appened *the added ones*
                        if (!existingValidList.containsAll(newlySelectedList) || !newlySelectedList.containsAll(existingValidList)) {
                            Iterator ns = newlySelectedList.iterator(); 
                            while (ns.hasNext()){
                               String newEmailListId = (String) ns.next();
                               if (!existingValidList.contains(newEmailListId)){
                                   existingToAddressList.add(newEmailListId);
                               }
                            }
                            Iterator os = existingValidList.iterator(); 
                            while (os.hasNext()){
                               String oldEmailListId = (String) os.next();
                               if (!newlySelectedList.contains(oldEmailListId)){
                                   existingToAddressList.remove(oldEmailListId);
                               }
                            }
                            Iterator etal = existingToAddressList.iterator(); 
                            StringBuffer buf = new StringBuffer();
                            int count = 0;
                            // Rejoins the entries with commas, skipping null or blank ones so
                            // removals leave no empty slots.
                            while (etal.hasNext()){
                                String addr = (String) etal.next();
                                if ((addr  != null) && (addr.trim().length() > 0)){
                                    if (count > 0){
                                        buf.append(",");
                                    }
                                    buf.append(addr);
                                    count ++;
                                }
                            }
                            setEmailToValue(buf.toString());
                            // The rebuilt string was just set as the whole text, so the entire
                            // field gets highlighted; an empty result is not highlighted.
                            if ((buf.toString() != null) && (buf.toString().length() > 0)){ 
                                highlight(buf.toString());
                            }
                        }   
                    }
                });
        }
    }  
    /**
     * Returns the To text, or an empty string when the "list" component is not a CCScrollPane
     * wrapping a JTextArea; setEmailToValue does nothing in that case.
     */
    private String getEmailToValue(){
        JTextArea textArea = null;
        String emailTo = "";
        Object object = panel.getComponentByName("list");
        if (object instanceof CCScrollPane) {
            JComponent jComp = ((CCScrollPane)object).getComp();
            if (jComp instanceof JTextArea) {
                textArea = (JTextArea) jComp;
                emailTo = textArea.getText();
            }
        }
        return emailTo;
    }
    private void setEmailToValue(String val){
        JTextArea textArea = null;
        String emailTo = "";
        Object object = panel.getComponentByName("list");
        if (object instanceof CCScrollPane) {
            JComponent jComp = ((CCScrollPane)object).getComp();
            if (jComp instanceof JTextArea) {
                textArea = (JTextArea) jComp;
                textArea.setText(val);
            }
        }
    }
    
    /**
     * Insert a selected variable into the subject or text field.
     */
    public void onInsert(int mode) {
            // The selection is read after setVisible returns; a null selection leaves both fields
            // untouched.
            VariableSelectionDialog variableDialog = new VariableSelectionDialog(ControlCenterMainApp.getMainApp(), rf.getString("variableSelection.variables.title"));
            variableDialog.pack();
            variableDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            variableDialog.setVisible(true);
    
            String selectedItem = variableDialog.getSelectedItem();
            if (selectedItem != null) {
                Object object = null;
                if ((mode == SUBJECT_BUTTON_MODE)) {
                    object = panel.getComponentByName("emailSubject");
                }
                else if (mode == TEXT_BUTTON_MODE) {
                    object = panel.getComponentByName("emailText");
                    // The body sits inside a CCScrollPane, so its inner component is unwrapped
                    // before the text-component check; the subject is used as found.
                    if (object instanceof CCScrollPane) {
                        object = ((CCScrollPane) object).getComp();
                    }
                }
                if (object instanceof JTextComponent) {
                    JTextComponent field = (JTextComponent) object;
                    // if cursor is within existing text, then insert the string
                    // where the cursor is.
                    String fieldText = field.getText();
                    if (fieldText == null) {
                        fieldText = "";
                    }
                    
                    String placeHolder = "";
                    if (field.getText().length() > 0) {
                    placeHolder = "";
                    }
                    // Inserts at the selection start and keeps any selected text, not replacing
                    // it. Example: text "Hello world" with "world" selected (start 6) and variable
                    // V gives "Hello Vworld".
                    int selectedIndex = field.getSelectionStart();
                    field.setText(fieldText.substring(0, selectedIndex) + placeHolder + selectedItem + placeHolder + fieldText.substring(selectedIndex, fieldText.length()));
                }
            }
    }

    public void getValues(Map values) {
        // Fields beyond the superclass ones are read by component name, then the To field is split
        // into two keys.
        super.getValues(values);

        getComponentValue("smtpFromAddr", values);
        getComponentValue("emailSubject", values);
        getComponentValue("emailText", values);
        
        ArrayList emailToList = new ArrayList();
        StringBuffer emailAddresses = new StringBuffer();
        int count = 0;
            
        ArrayList emailLists = new ArrayList();
        String emailTo = getEmailToValue();
        if ((emailTo != null) && (emailTo.length() > 0)){
            String[] addresses = emailTo.split(",");
            emailToList = CollectionUtil.getArrayList(emailTo,",");
            for (int i = 0; i < addresses.length; i++){
                CCEmailList emailList = cc.getEmailList(addresses[i].trim());
                if (emailList != null) {
                    emailLists.add(addresses[i].trim());  
                }
                else {
                    if (count > 0){
                      emailAddresses.append(",");
                    }
                    emailAddresses.append(addresses[i].trim());
                    count ++;
                }
            }
            String[] temp = new String[emailLists.size()];
            emailLists.toArray(temp);
            CCObject.setAttributeArray(values, "emailLists", "emailList", temp);
            values.put("email", emailAddresses.toString());
        }
        else {
            // With an empty field the list array is set to empty, and no "email" entry is written
            // in this branch.
            CCObject.setAttributeArray(values, "emailLists", "emailList", new String[]{});
        } 

    }

    public void setValues(Map values) {
        super.setValues(values);

        // Each field falls back to the service attribute with the same tag when the map value is
        // missing or empty.
        setComponentValue("smtpFromAddr", defaultValue(values, "smtpFromAddr"));
        setComponentValue("emailSubject", defaultValue(values, "emailSubject"));
        setComponentValue("emailText", defaultValue(values, "emailText"));
        
        String emailLists = CCObject.getAttributeArrayAsString(values, "emailLists", "emailList");
        String emailTo = (String)values.get("email");
        // A literal "null" string from the map is treated as empty.
        if ((emailTo != null) && emailTo.equals("null") ){
            emailTo = "";
        } 
        // Plain addresses come first and list ids are appended after a comma; with no addresses
        // the list string alone is shown, and it may be null.
        if ((emailTo != null) && (emailTo.trim().length() > 0)){
            if ((emailLists != null) && (emailLists.trim().length() > 0)){ 
                emailTo += "," + emailLists;
            }
        }
        else {
            emailTo = emailLists;
        }
        setComponentValue("list", emailTo);
        // Only the list-id part is highlighted, found by searching for the same string that was
        // appended.
        if ((emailLists != null) && (emailLists.trim().length() > 0)){
            highlight(emailLists);
        }
    }

    /**
     * Falls back to email only when init has set it.
     */
    private String defaultValue(Map values, String tag) {
        String current = (String) values.get(tag);
        // Example: if values maps emailSubject to "" and the service has emailSubject "Alert",
        // "Alert" is returned; with email null, the map value is returned as is, even if it is
        // null or empty.
        return (current != null && current.length() > 0) || email == null ? current : email.getAttribute(tag);
    }

    /**
     * Verify user input.
     */
    public void validate(Map values) throws CCException {

        // Address syntax is checked first for both keys. Then each kind of recipient that is
        // present makes the sender and subject required, and lists also require a non-empty array.
        Validator validator = new Validator(values);

        validator.checkEmailAddresses("email");
        validator.checkEmailAddresses("smtpFromAddr");
        
        String emailTo = (String)values.get("email");
        String emailLists = CCObject.getAttributeArrayAsString(values, "emailLists", "emailList");
        if ((emailTo != null) && (emailTo.length() > 0)){
            validator.checkRequired("email");
            validator.checkRequired("smtpFromAddr");
            validator.checkRequired("emailSubject");
        }
        if ((emailLists != null) && (emailLists.length() > 0)){
            validator.checkRequiredArray("emailLists", "emailList");
            validator.checkRequired("smtpFromAddr");
            validator.checkRequired("emailSubject");
        }
    }
    
    /**
     * Launch the email test dialog.
     */
    private void launchEmailTest() {
        // Does nothing unless init fetched the service.
        if (email != null) {
            // Works on a HashMap clone so the panel values can be layered on top without adding
            // keys to the service map; the cast needs getAttributes to return a HashMap.
            Map attribs = (Map) ((HashMap) email.getAttributes()).clone();
            Object object = panel.getComponentByName("list");
            getValues(attribs);
            // After getValues has split the recipients, "email" is overwritten with the scroll
            // pane's getText, so the test receives list ids and addresses together.
            if (object instanceof CCScrollPane) {
                attribs.put("email",((CCScrollPane)object).getText());
            }

            EmailTestDialog emailTestDialog = new EmailTestDialog(ControlCenterMainApp.getMainApp(), rf.getString("emailtest.dialog.title2"), attribs);
            emailTestDialog.setResizable(false);
            emailTestDialog.pack();
            
            emailTestDialog.setLocationRelativeTo(manager.getDialog());
    
            emailTestDialog.setVisible(true);   
        }
    }
    
    // Shows a modal dialog for picking e-mail lists and returns the selection
    private Object[] showEmailListPanel(Object[] alreadySelected){
        Boolean bOkWasPressed = Boolean.valueOf(false);
        // The dialog is owned by the manager's dialog, and this method reads the selection only
        // after setVisible returns.
        JDialog dialog = new CCDialog(manager.getDialog(), true);
        JPanel main = new JPanel();
        double PREFERRED_SIZE = TableLayout.PREFERRED;
        double FILL_SIZE = TableLayout.FILL;
        // TableLayout grid: 10-pixel margins around a filling centre cell "1,1" for the picker,
        // with a 17-pixel bottom row.
        double[] rows = new double[] {
            10, FILL_SIZE, 17};
        double[] cols = new double[] { 10, FILL_SIZE, 10 };
        double[][] sizes = new double[][] {
                cols, rows
        };
        main.setLayout(new TableLayout(sizes));
        // This local variable shadows the field of the same name, so inside this method and its
        // listeners "panel" means the pick list, not the sub-panel's component container.
        PickListPanel panel = new FilterPickListPanel("emailLists");
        panel.setDialog(manager.getDialog());
        JPanel bttnPanel = new JPanel();
        JButton ok = new JButton(rf.getString("button.ok"));
        JButton cancel = new JButton(rf.getString("button.cancel"));
        JButton help = new JButton(rf.getString("button.help"));
        ok.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent e) {
               // OK keeps the user's picks. Cancel and the window-closing handler reset the picker
               // to alreadySelected, so the value returned below then equals the starting
               // selection.
               emailLists = panel.getUserSelection();
               if (dialog != null){
                   dialog.dispose();
               }
           }  
        });
        cancel.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent e) {
               if (dialog != null){
                   panel.setUserSelection(alreadySelected);
                   dialog.dispose();
               }
           }  
        });
        help.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent e) {
               ControlCenterMainApp.getMainApp().displayHelp("emaillistsselection", e);
           }  
        });
        BoxLayout box = new BoxLayout(bttnPanel,BoxLayout.X_AXIS);
        bttnPanel.setLayout(box); 
        bttnPanel.add(Box.createHorizontalGlue());
        bttnPanel.add(ok);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(cancel);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(help);
        bttnPanel.add(Box.createHorizontalStrut(10));
        
        main.add(panel,"1,1");
        dialog.getContentPane().add(main,BorderLayout.CENTER);
        dialog.getContentPane().add(bttnPanel,BorderLayout.SOUTH);
        dialog.setSize(new Dimension(490,300));
        String title = null;
        dialog.setLocationRelativeTo(manager.getDialog());
        dialog.setTitle(rf.getString("emaillists.title"));
        dialog.setResizable(true);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            panel.setUserSelection(alreadySelected);
            }
        });
        panel.setUserSelection(alreadySelected);
        dialog.pack();
        // Size is set again after pack so the size computed by pack does not replace 490 by 300.
        dialog.setSize(new Dimension(490,300));
        dialog.setVisible(true);
        return panel.getUserSelection();
    
      }
    
    // Methods to highlight a string pattern in the email to address text area 
    public void highlight(JTextComponent textComp, String pattern) {
    // First remove previous highlights
    removeHighlights(textComp);
    try {
    // Clears this painter's earlier highlights, then marks each occurrence of pattern in the whole
    // document text; both callers pass only non-empty patterns.
    Highlighter hilite = textComp.getHighlighter();
    Document doc = textComp.getDocument();
    String text = doc.getText(0, doc.getLength());
    int pos = 0;
    // Search for pattern
    while ((pos = text.indexOf(pattern, pos)) >= 0) {

    // Create highlighter using private painter
        hilite.addHighlight(pos, pos+pattern.length(), myHighlightPainter);
        // Advancing past each match keeps matches from overlapping. Example: pattern "aa" in "aaa"
        // is marked once, from 0 to 2.
        pos += pattern.length();
        }
    } catch (BadLocationException e) { 
    }
    }

    
    
    /**
     * Removes only highlights drawn by a MyHighlightPainter and leaves highlights from any other
     * painter in place.
     */
    public void removeHighlights(JTextComponent textComp) {
    Highlighter hilite = textComp.getHighlighter();
    Highlighter.Highlight[] hilites = hilite.getHighlights();
    for (int i = 0; i < hilites.length; i++) {
        if (hilites[i].getPainter() instanceof MyHighlightPainter) {
            hilite.removeHighlight(hilites[i]);
        }
    }
    }
    /**
     * Finds the To text area the same way getEmailToValue does, and does nothing if the component
     * is missing or of another type.
     */
    private void highlight(String pattern) {
        JTextArea textArea = null;
        String emailTo = "";
        Object object = panel.getComponentByName("list");
        if (object instanceof CCScrollPane) {
            JComponent jComp = ((CCScrollPane)object).getComp();
            if (jComp instanceof JTextArea) {
                textArea = (JTextArea) jComp;
                highlight(textArea, pattern);
            }
        }
    }
    
/**
 * One shared light-gray painter; removeHighlights recognizes this panel's highlights by its class.
 */
Highlighter.HighlightPainter myHighlightPainter
= new MyHighlightPainter(Color.LIGHT_GRAY);  
}
