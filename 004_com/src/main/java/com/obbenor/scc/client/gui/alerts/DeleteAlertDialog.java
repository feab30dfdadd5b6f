/*
 * Modal dialog that collects a deletion comment for the selected alerts and confirms or cancels
 * the delete. The constructor builds the buttons before the main panel, because setupPanel places
 * bttnPanel and its caret listener and prefill use the OK button. The comment area starts with the
 * single alert's description plus a tag with the current user id. A DocumentFilter caps the text
 * at MAX_CHARACTERS and keeps the remaining-count label current. OK hands the alerts and comment
 * to a background progress-bar task; deleteAlerts deletes each alert with the comment directly
 * through the proxy.
 */
package com.obbenor.scc.client.gui.alerts;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCException;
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
 * Dialog window to get deletion comments 
 * and Yes or No from user
 */
public class DeleteAlertDialog extends CCDialog {

    private static final Logger logger = Logger.Factory.getLogger(DeleteAlertDialog.class);
	// proxies and controllers
	protected ControlCenterProxy cc =	ControlCenterProxy.getInstance();

	//LocalizedStrings
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	private static final String COLON = rf.getString("colon");
	private static final String OPEN_PARAM = rf.getString("openParam");
	private static final String CLOSE_PARAM = rf.getString("closeParam");
	/**
	 * Limit used by the document filter and the remaining-count label; the OK handler checks the
	 * same value as a literal 255.
	 */
	private static final int MAX_CHARACTERS = 255;

	// gui components
	protected JPanel  main;
	protected JPanel  bttnPanel;
	protected JTextArea comments;
	protected CCObject[] alerts;
	protected JButton ok;
	
	protected JLabel charCount;
	
	/**
	 * Result of the background delete task.
	 */
	protected Object o;
	/**
	 * Created inside the OK handler's thread, so it stays null until OK has been pressed.
	 */
	protected GUITaskManager taskManager;
	protected Thread run;
	protected JFrame owner;
	HashMap parameters;

		
	/**
	 * Builds the dialog for the given alerts and shows it modally.
	 */
	public DeleteAlertDialog(final JFrame parent, CCObject[] _alerts) {
		// Modal, so the setVisible(true) call at the end of this constructor blocks until the
		// dialog is disposed.
		super(parent, "", true);
		alerts = _alerts;

		// Must run before setupPanel: setupPanel adds bttnPanel to main, and moving the caret
		// there fires the listener that calls ok.
		setupBttnPanel();
		setupPanel();

		setContentPane(main);
		setTitle(rf.getString("alertview.title.delete"));
		pack();
		setResizable(false);
		setLocationRelativeTo(parent);

		setVisible(true);
	}
	
	/**
	 *  Setup the GUI panel 
	 */
	public void setupPanel() {
		main = new JPanel(new BorderLayout(0, 15));
		CCJLabel heading = new CCJLabel();
		heading.setText(rf.getString("alertview.deletecomments"));
		
		JPanel middlePanel = new JPanel(new BorderLayout());
		
		comments = new JTextArea(10, 30);
		comments.setWrapStyleWord(true);
		comments.setLineWrap(true);
		comments.addCaretListener(new CaretListener(){
			public void caretUpdate(CaretEvent e){
				// The OK button is enabled only while the selection mark is past offset 0. After
				// the prefill the caret sits at the end, so OK starts enabled; moving the caret to
				// the start disables it.
				if(e.getMark() > 0){
					ok.setEnabled(true);
				} else {
					ok.setEnabled(false);
				}	
			}
		});
		
		JPanel charCountPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JLabel charLabel = new JLabel(rf.getString("label.charsRemaining"));
		// The area is still empty here, so the label reads 255. The filter is installed next and
		// refreshes the label when setText replaces the document text.
		charCount = new JLabel(getRemainingCharacters());
		charCountPanel.add(charLabel);
		charCountPanel.add(charCount);
		((AbstractDocument) comments.getDocument()).setDocumentFilter(new DocumentListener());
		
		String descText = "";
		
		/**
		 * if a single alert is selected, start from its existing description 
		 */
		if ((alerts != null) && (alerts.length == 1)) {
			descText = (alerts[0].getDescription() != null) ? alerts[0].getDescription(): "";
		}
		
		// Appends a user tag built from localized markers. For example, with markers "(", ")" and
		// ":", description "Disk full" and user id u1, the text becomes "Disk full\n(u1): ". A
		// blank or whitespace-only description gets no newline.
		descText = descText +(((descText.trim().length() > 0) ? "\n" : "") + OPEN_PARAM + cc.getUser().getId() + CLOSE_PARAM + COLON + " ");
		comments.setText(descText);
		// Puts the caret after the tag so typing continues there; this caret move also runs the
		// OK-enabling listener.
		comments.setCaretPosition(comments.getDocument().getLength());

		middlePanel.add(new JScrollPane(comments), BorderLayout.CENTER);
		middlePanel.add(charCountPanel, BorderLayout.SOUTH);
		
		main.add(heading,BorderLayout.NORTH);
		main.add(middlePanel, BorderLayout.CENTER);
		main.add(bttnPanel,BorderLayout.SOUTH);
	}
	
	protected final void setupBttnPanel() {
		
		bttnPanel = new JPanel();
		ok = new JButton(rf.getString("dialog.bttnlabel.ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// A second guard after the filter; a comment of exactly 255 characters passes.
				if (null != comments.getText() && comments.getText().length() > 255) {
					String msg = rf.getString("alertview.deletecomments.error.msg");
					CCJOptionPane.showMessageDialog(getParent(), msg, rf.getString("alertview.deletecomments.error.title"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Closes the dialog and releases the blocked constructor before the delete starts.
				dispose();								
				owner = (JFrame) getParent();
				parameters = new HashMap();
				parameters.put("alerts", alerts);
				parameters.put("comments", comments.getText());
				parameters.put("owner", getParent());
				parameters.put("taskManager", taskManager);

				// run the deletion as a progress bar task and wait for it to finish
				run = new Thread(){
					public void run(){
						try{
							HashMap params = new HashMap();
							taskManager = new GUITaskManager(0);
							o = taskManager.runProgressBarTask(owner, 1,
								parameters, rf.getString("alerts.batchdelete.title"));
							// Polls once a second until the task reports done; sleep interruptions
							// are swallowed. Once done, getO() replaces the value that
							// runProgressBarTask returned.
							while ((taskManager == null) || (!taskManager.getTask().done())) {
								try {
									Thread.sleep(1000);
								} 
								catch (Exception ex) {}
							}
							if (taskManager.getTask().done()) {
								o = taskManager.getO();
							}
						}
						catch(Exception ex) { logger.error(ex); }
					}
				};
				run.start();
			}			
		});		
		ok.setEnabled(false);
		
		JButton cancel = new JButton(rf.getString("dialog.bttnlabel.cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		// Enter in the dialog triggers OK, but only while OK is enabled.
		SwingUtilities.getRootPane(this).setDefaultButton(ok);
		
		JButton help = new JButton(rf.getString("dialog.bttnlabel.help"));
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp("deletealert", e);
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
	}
	
	/**
	 * Method to associate comments to the list of selected alerts and delete them
	 *
	 */

	public void deleteAlerts() {
		
		// A null or empty selection does nothing. Each alert is cast to CCAlert and deleted with
		// the same comment. A CCException is logged and the loop moves on to the next alert.
		if((alerts != null) && (alerts.length > 0)) {
			for(int i=0; i<alerts.length; i++) {
				
				String eventId = ((CCAlert)alerts[i]).getId();
				logger.info("Trying to delete alert " + eventId);
				try {
					cc.deleteAlert(eventId, comments.getText());
				} catch(CCException ex) { logger.error(ex); }
			}
		}
	}
	
	private String getRemainingCharacters() {
		// For example, 200 characters of text gives "55".
		return String.valueOf(MAX_CHARACTERS - comments.getText().length());
    }
	
	class DocumentListener extends DocumentFilter {

        public void insertString(DocumentFilter.FilterBypass fb, int offs,
                String str, AttributeSet a) throws BadLocationException {

            // Accepts the insert only if all of it fits; otherwise the whole insert is dropped,
            // not truncated. For example, pasting 10 characters into 250 gives 260, so nothing is
            // added.
            if ((fb.getDocument().getLength() + str.length()) <= MAX_CHARACTERS) {
                super.insertString(fb, offs, str, a);
                charCount.setText(getRemainingCharacters());
            }
        }

        public void replace(DocumentFilter.FilterBypass fb, int offs,
                int length, String str, AttributeSet a)
                throws BadLocationException {

            // Counts the net change: a 255-character text with 5 characters selected and 1 typed
            // gives 251, so the replace is accepted.
            if ((fb.getDocument().getLength() + str.length() - length) <= MAX_CHARACTERS) {
                super.replace(fb, offs, length, str, a);
                charCount.setText(getRemainingCharacters());
            }
        }
        
        public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException 
        {
            // Removal is allowed while the length is within the limit, which insertString and
            // replace keep true; the label is refreshed afterwards.
            if ((fb.getDocument().getLength()) <= MAX_CHARACTERS) {
                super.remove(fb, offset, length);
                charCount.setText(getRemainingCharacters());
            }
         }
    }
}
