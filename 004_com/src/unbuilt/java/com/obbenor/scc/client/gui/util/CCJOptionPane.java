/*
 * Shows message dialogs in which the short text is cut to a fixed size and any longer details sit
 * behind a Show/Hide Details button. The static showMessageDialog methods truncate the message,
 * build a NarrowOptionPane, and pass the dialog to addDetailsToDialog. That method replaces the
 * option buttons and, when details exist, measures the dialog width with the details panel
 * attached and the height without it. The instance createDialog can attach the stored fullMsg in
 * the same way.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.proxy.CCException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Override of JOptionPane which allows for a more thorough representation of 
 * text in a shortened state
 */
public class CCJOptionPane extends JOptionPane {

	private static int MAX_ROWS = 5;
	private static int MAX_COLS = 50;
	private static int MAX_CHARS_PER_LINE = 90;
	/**
	 * 90 characters per line times 5 rows gives a 450-character cap on the short message.
	 */
	private static int MAX_SHORT_MESSAGE_CHARS = MAX_CHARS_PER_LINE * MAX_ROWS;

	protected static ResourcesFactory rf = ResourcesFactory.getInstance();
	protected static ImageLoader im = ImageLoader.getInstance();
	
	private static String OK_LABEL = rf.getString("button.ok");
	private static String SHOW_DETAILS_LABEL = rf.getString("button.showdetails");
	private static String HIDE_DETAILS_LABEL = rf.getString("button.hidedetails");
	private static String COPY_TO_CLIPBOARD_LABEL = rf.getString("copydetails.label");

	private String fullMsg;
	
	/**
	 * Show the message dialog with the exception message and full message
	 */
	public static void showMessageDialog(Component parentComponent, CCException ex, String title,
			int messageType) {
		
		showMessageDialog(parentComponent, ex.getMessage(), ex.getFullMsg(), 
				title, messageType);
	}
	
	/**
	 * Show the message dialog with the short message but no details
	 */
	public static void showMessageDialog(Component parentComponent, Object shortMessage, String title,
			int messageType) {
		
		showMessageDialog(parentComponent, shortMessage, null, title, messageType);
	}
	
	/**
	 * Show the message dialog with the short and detailed messages
	 */
	public static void showMessageDialog(Component parentComponent, Object shortMessage, Object detailedMessage,
			String title, int messageType) {
		
		String msg = "";
		if(shortMessage != null) {
			String msgStr = shortMessage.toString();
			// For example, a 500-character message shows only its first 450 characters; the full
			// text is only visible if also passed as the detailed message.
			if(msgStr.length() > MAX_SHORT_MESSAGE_CHARS) 
				msg = msgStr.substring(0, MAX_SHORT_MESSAGE_CHARS);
			else
				msg = msgStr;
		}
		
		JOptionPane optionPane = new NarrowOptionPane(MAX_CHARS_PER_LINE);
        
        optionPane.setMessage(msg);
        optionPane.setMessageType(messageType);
        
        JDialog dialog = optionPane.createDialog(parentComponent, title);
        dialog = addDetailsToDialog(detailedMessage, optionPane, dialog);
        
        dialog.setLocationRelativeTo(parentComponent);
        dialog.setVisible(true);
        // The dialog from JOptionPane.createDialog is modal, so setVisible blocks until OK or
        // close hides it, and only then is it disposed.
        dialog.dispose();
	}

	private static JDialog addDetailsToDialog(Object detailedMessage,
			JOptionPane optionPane, final JDialog dialog) {
		
		
		
        //if detailedMessage then add details button
        boolean createMoreDetails = detailedMessage != null;
        
        JButton ok = new JButton(OK_LABEL);
        final JButton details = new JButton(SHOW_DETAILS_LABEL);
        // Supplied options replace the pane's default buttons, so OK must hide the dialog itself
        // through its listener.
        Object[] options = createMoreDetails?new Object[]{ok, details}:new Object[]{ok};
       
        optionPane.setOptions(options);
        
        ok.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}
        	
        });
        
        
        if(createMoreDetails) {
        
	        final JPanel messageObject = createMessageObject(detailedMessage);
        	
            //store the height of the dialog before applying extra panel
            final int height = dialog.getHeight();
            dialog.add(messageObject, BorderLayout.SOUTH);
            dialog.pack();
            
            //now get resulting width
            final int width = dialog.getWidth();
            //return dialog to original state
            dialog.remove(messageObject);
            dialog.setSize(width, height);
            
	        details.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					 // The button's own label holds the toggle state, so the two labels must
					 // differ.
					 if(details.getText().equals(SHOW_DETAILS_LABEL)) {
						 details.setText(HIDE_DETAILS_LABEL);
						 dialog.add(messageObject, BorderLayout.SOUTH);
						 dialog.pack();
					 } else {
						 details.setText(SHOW_DETAILS_LABEL);
						 dialog.remove(messageObject);
						 dialog.pack();
						 // pack alone would size to content, so the recorded collapsed size is set
						 // again.
						 dialog.setSize(width, height);
					 }
					 
					 dialog.repaint();
				}
				 
			 });
        }
		
		return dialog;
	}
	
	private static JPanel createMessageObject(Object message) {
		
		String msg = "";
		if(message != null)
			msg = message.toString();
		
		final JTextArea textArea = new JTextArea(msg);
		textArea.setEditable(false);
		textArea.setColumns(MAX_COLS);
		
		// Text of up to 5 lines keeps the default row count and is sized to its content, while
		// longer text is limited to 5 visible rows and scrolls.
		if(textArea.getLineCount() > MAX_ROWS) 
			textArea.setRows(MAX_ROWS);
		
		final CCScrollPane scrollPane = new CCScrollPane(textArea);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		JButton copyToClipboard = new JButton(im.getImageIcon(rf.getString("icon.duplicate")));
		copyToClipboard.setToolTipText(COPY_TO_CLIPBOARD_LABEL);
		copyToClipboard.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				// The model offset at the top-left of the viewport is read before selectAll and
				// copy; setting the caret back there afterwards clears the selection near the text
				// that was on screen.
				Point p = scrollPane.getViewport().getViewPosition();
				
				int pos = textArea.viewToModel(p);
				
				textArea.selectAll();
				textArea.copy();
				
				textArea.setCaretPosition(pos);
			}			
		});
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(copyToClipboard);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		
		return panel;
	}

	public static CCJOptionPane getNarrowOptionPane(int maxCharactersPerLineCount) {
		return new NarrowOptionPane(maxCharactersPerLineCount);
	}
	
	public JDialog createDialog(Component parent, String title) {
        return createDialog(parent, title, false);
    }
    
    public JDialog createDialog(Component parent, String title, boolean withDetails) {
    	JDialog dialog = super.createDialog(parent, title);
    	// With a null fullMsg, no Details button is added, but the options are still replaced by a
    	// single OK button.
    	if(withDetails)
    		dialog = addDetailsToDialog(fullMsg, this, dialog);
    	return dialog;
    }

	public String getFullMsg() {
		return fullMsg;
	}

	public void setFullMsg(String fullMsg) {
		this.fullMsg = fullMsg;
	}
}
