/*
 * Shows a modal dialog in which the current user adds a comment to an alert's description, then
 * submits the whole text through a background progress-bar task. The constructor builds the button
 * panel before the text panel, because setupPanel places bttnPanel and its caret listener toggles
 * the ok button. A DocumentFilter caps the text at MAX_CHARACTERS and refreshes the
 * remaining-count label after each edit it accepts. On OK the dialog disposes itself, and a new
 * thread passes the alert, the text and the owner to GUITaskManager, then polls until the task is
 * done and keeps its result in o.
 */
package com.obbenor.scc.client.gui.alerts;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Capability to make comments against alerts.
 */
public class AlertCommentsDialog 
		extends CCDialog {
	
	private final static Logger logger = Logger.Factory.getLogger(AlertCommentsDialog.class);
	

	/*
	 * 
	 * Class vars
	 * 
	 */
	
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	
    /**
     * Resource strings that build the "(user id): " tag appended after the existing description.
     */
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	private static final String COLON = rf.getString("colon");
    private static final String OPEN_PARAM = rf.getString("openParam");
    private static final String CLOSE_PARAM = rf.getString("closeParam");
    
    
    // Comment field limit
    private static final int MAX_CHARACTERS = 0xFF;

	
	/*
	 * 
	 * Instance vars
	 * 
	 */
	
	/**
	 * The dialog main panel
	 */
	protected JPanel main;
	
	/**
	 * The buttons panel
	 */
	protected JPanel bttnPanel;
	
	/**
	 * The text area for the dialog.
	 */
	protected JTextArea comments;
	
	/**
	 * The alert whose comments are being updated
	 */
	protected CCObject alert;
	
	/**
	 * The ok button for the panel.
	 */
	protected JButton ok;
	
	/**
	 * Character count
	 */
	protected JLabel charCount;
	
	
	/**
	 * Set by the OK listener and its thread. The thread reads owner and parameters, and it writes
	 * taskManager and o.
	 */
	protected Object o;
	protected GUITaskManager taskManager;
	protected Thread run;
	protected JFrame owner;
	
	HashMap parameters;
	
	/**
	 * Constructor.
	 * @param parent The <code>JFrame</code> owner of the dialog.
	 * @param _alert The alert whose comments are being updated.
	 */
	public AlertCommentsDialog(JFrame parent, CCObject _alert) {
		// The dialog is modal with an empty title, which is filled in below. Because it is modal,
		// setVisible(true) at the end of the constructor blocks until dispose is called.
		super(parent, "", true);
		
        // Save the alert
		alert   = _alert;
		
		// This must run first: setupPanel adds bttnPanel to main, and the caret events fired by
		// setText call ok.setEnabled, so a null ok would throw.
		setupBttnPanel();
		setupPanel();
		
		setContentPane(main);
		
		// Set the title.
		String title = rf.getString("alerts.updatecomments.title");
		setTitle(title);
		
		pack();
		setResizable(false);
		setLocationRelativeTo(parent);
		setVisible(true);
		
		return;
	}

    /**
     * Method to setup the main panel.
     */
    public void setupPanel() {
				
        // Create the main panel and main components.
		main = new JPanel(new BorderLayout(0, 15));
		
		// Set the heading.
		CCJLabel heading = new CCJLabel();
		heading.setText(rf.getString("alertview.deletecomments"));
	
		JPanel northPanel  = new JPanel(new BorderLayout());
		
		comments = new JTextArea(10, 30);
		comments.setWrapStyleWord(true);
		comments.setLineWrap(true);
		comments.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				// OK is enabled only while the caret's mark is past offset 0. After the initial
				// text of length n is loaded, the mark is n, so OK is on. An empty document leaves
				// it off.
				if(e.getMark() > 0){
					ok.setEnabled(true);
				}else{
					ok.setEnabled(false);
				}
			}
		});
		
		JPanel charCountPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		JLabel charLabel = new JLabel(rf.getString("label.charsRemaining"));
        charCount = new JLabel(getRemainingCharacters());
        charCountPanel.add(charLabel);
	    charCountPanel.add(charCount);
		
		((AbstractDocument)comments.getDocument()).setDocumentFilter(new DocumentListener());
		
		// The filter is already installed, so this text goes through replace. If the description
		// plus the tag exceeds 255 characters, the whole setText is rejected, the area stays empty
		// and OK stays disabled.
		String descText = (alert.getDescription()!=null)?alert.getDescription():"";
		// For example, the description "disk full" becomes "disk full", a newline, then the tag. A
		// blank description gets the tag alone, with no leading newline.
		descText += (descText.trim().length()>0?"\n":"") + OPEN_PARAM + cc.getUser().getId() + CLOSE_PARAM + COLON + " ";
		comments.setText(descText);
		// The caret goes to the end of the accepted text so typing continues after the user tag.
		// This also fires the caret listener, which enables OK when text was accepted.
		comments.setCaretPosition(comments.getDocument().getLength());
		
		northPanel.add(new JScrollPane(comments), "Center");
		northPanel.add(charCountPanel, "South");
		
		// Set the components in the main panel.
		main.add(heading, "North");
		main.add(northPanel, "Center");
		main.add(bttnPanel, "South");
		
		return;
		
	}
	
	/**
	 * Method to set up the button panel.
	 */
	protected final void setupBttnPanel() {
		bttnPanel = new JPanel();
		ok = new JButton(rf.getString("dialog.bttnlabel.ok"));
		ok.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				// The limit is checked again on submit. The error dialog leaves this dialog open
				// so the user can shorten the text.
				if(null != comments.getText() && comments.getText().length() > MAX_CHARACTERS) {
                    String msg = rf.getString("alertview.deletecomments.error.msg");
                    CCJOptionPane.showMessageDialog(getParent(), msg, rf.getString("alertview.updatecomments.error.title"), JOptionPane.ERROR_MESSAGE);
				}else{
					
					// Dispose the dialog
					dispose();
					
					// Display progress bar while updating the comments
					owner = (JFrame)getParent();
					// These keys are what the progress-bar task receives. The text is read here,
					// after dispose, from the still-existing text area.
					parameters = new HashMap();
	                parameters.put("alert", alert);
	                parameters.put("comments", comments.getText());
	                parameters.put("owner",getParent());
	                parameters.put("taskManager",taskManager);

	                // The work runs on its own thread, so the one-second polling loop does not
	                // block the Swing event thread.
	                run = new Thread() {
	                    @SuppressWarnings("unchecked")
						public void run() {
	                        try {
	                            HashMap params = new HashMap();
	                            taskManager = new GUITaskManager(0);
	                            // The immediate return value is kept only until the task reports
	                            // done, when getO replaces it.
	                            o = taskManager.runProgressBarTask(owner, 14, parameters, rf.getString("alerts.updatecomments.title"));

	                            // Wait here in loop until getting the response
	                            while (taskManager == null || !taskManager.getTask().done()) {
	                                try {
	                                    Thread.sleep(1000);
	                                } catch (Exception e) {
	                                    // ignore
	                                }
	                            }

	                            // Callback after the common task is complete.
	                            if (taskManager.getTask().done()) {
	                                 o = taskManager.getO();
	                            }

	                        } catch (Exception e) {
	                            logger.error(e);
	                        }
	                    };
	                };
	                run.start();
					
				}
				
			}
			
		});
		ok.setEnabled(false);

		JButton cancel = new JButton(rf.getString("dialog.bttnlabel.cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
				
				return;
			}
			
		});
		
		// Pressing Enter in the dialog triggers OK, so it goes through the same length check and
		// submit path.
		SwingUtilities.getRootPane(this).setDefaultButton(ok);
        JButton help = new JButton(rf.getString("dialog.bttnlabel.help"));
        help.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		ControlCenterMainApp.getMainApp().displayHelp("alertcomments", e);
                return;
            }
        });

        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);
		
		bttnPanel.add(Box.createHorizontalGlue());
		bttnPanel.add(ok);
		bttnPanel.add(Box.createHorizontalStrut(4));
		bttnPanel.add(cancel);
        bttnPanel.add(Box.createHorizontalStrut(4));
        bttnPanel.add(help);
		bttnPanel.add(Box.createHorizontalStrut(11));
        
		return;
	}

    /**
     * 
     * @return remaining characters as nice String
     */
    private String getRemainingCharacters() {
        // For example, 200 characters of text gives "55".
        return String.valueOf(MAX_CHARACTERS - comments.getText().length());
    }
	
	
	/*
	 * 
	 * Innermost classes
	 * 
	 */
	class DocumentListener extends DocumentFilter {
        /**
         * The insert is accepted only if the result fits. At 250 characters, a 6-character paste
         * (256) is dropped whole rather than truncated.
         */
        public void insertString(DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {
            if ((fb.getDocument().getLength() + str.length()) <= MAX_CHARACTERS) {
                super.insertString(fb, offs, str, a);
                charCount.setText(getRemainingCharacters());
            }
        }
        /**
         * Replaced characters are subtracted first. At 255 characters, selecting 3 and typing 1
         * gives 253, which is accepted.
         */
        public void replace(DocumentFilter.FilterBypass fb, int offs, int length, String str, AttributeSet a) throws BadLocationException {
            if ((fb.getDocument().getLength() + str.length() - length) <= MAX_CHARACTERS) {
                super.replace(fb, offs, length, str, a);
                charCount.setText(getRemainingCharacters());
            }
        }
        /**
         * Removal is allowed whenever the current length is within the limit, and the label is
         * refreshed afterwards.
         */
        public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException {
            if ((fb.getDocument().getLength() ) <= MAX_CHARACTERS) {
                super.remove(fb, offset, length);
                charCount.setText(getRemainingCharacters());
            }
        }
    }
	
	
}
