/*
 * Shows message dialogs whose options are replaced by custom buttons, optionally with a
 * collapsible details panel. Each static showMessageDialog overload funnels into the five-argument
 * one: it trims the short message, builds a NarrowOptionPane, creates its dialog, then hands it to
 * addDetailsToDialog. That method installs OK (and optionally Cancel and a details toggle) and
 * wires their listeners to the same dialog. The instance createDialog(…, true) path instead takes
 * its detail text from the fullMsg field, so setFullMsg must come first.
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
 * This is the main class to show message dialogs.  Use method CCJOptionPane.showMessageDialog() 
 * instead of JOptionPane.showMessageDialog to show dialogs with more message details
 * 
 */
public class CCJOptionPane extends JOptionPane {

    private static int MAX_ROWS = 5;
    private static int MAX_COLS = 50;
    private static int MAX_CHARS_PER_LINE = 90;
    /**
     * Caps the short message at 90 * 5 = 450 characters.
     */
    private static int MAX_SHORT_MESSAGE_CHARS = MAX_CHARS_PER_LINE * MAX_ROWS;
    /**
     * These resources and labels are read once, when the class is first loaded.
     */
    protected static ResourcesFactory rf = ResourcesFactory.getInstance();
    protected static ImageLoader im = ImageLoader.getInstance();
    private static String OK_LABEL = rf.getString("button.ok");
    private static String CANCEL_LABEL = rf.getString("button.cancel");
    private static String SHOW_DETAILS_LABEL = rf.getString("button.showdetails");
    private static String HIDE_DETAILS_LABEL = rf.getString("button.hidedetails");
    private static String COPY_TO_CLIPBOARD_LABEL = rf.getString("copydetails.label");

    /**
     * Read only by createDialog with withDetails set to true.
     */
    private String fullMsg;

    /**
     * Same as the JOptionPane with an additional button to expand the dialog
     * to display the specified CCException's full message.
     * @param parentComponent 
     * @param ex the exception
     * @param title 
     * @param messageType 
     * @see javax.swing.JOptionPane#showMessageDialog(java.awt.Component, java.lang.Object, java.lang.String, int)
     */
    public static void showMessageDialog(Component parentComponent,
                                         CCException ex,
                                         String title, int messageType) {
        // The exception's message becomes the short text and its full message the collapsible
        // detail.
        showMessageDialog(parentComponent, ex.getMessage(),
            ex.getFullMsg(), title, messageType);
    }

    /**
     * Same as the JOptionPane, without a detail message.
     * @param parentComponent 
     * @param shortMessage 
     * @param title 
     * @param messageType 
     * @see javax.swing.JOptionPane#showMessageDialog(java.awt.Component, java.lang.Object, java.lang.String, int)
     */
    public static void showMessageDialog(Component parentComponent,
                                         Object shortMessage,
                                         String title, int messageType) {
        // A null detail leaves the dialog with just an OK button and no details toggle.
        showMessageDialog(parentComponent, shortMessage, null, title, messageType);
    }

    /**
     * Same as the JOptionPane with an additional button to expand the dialog
     * to display the detail message.
     * @param parentComponent 
     * @param shortMessage 
     * @param detailedMessage 
     * @param title 
     * @param messageType 
     * @see javax.swing.JOptionPane#showMessageDialog(java.awt.Component, java.lang.Object, java.lang.String, int)
     */
    public static void showMessageDialog(Component parentComponent,
                                         Object shortMessage,
                                         Object detailedMessage,
                                         String title, int messageType) {
        // A null short message gives an empty string. For example, a 600-character message keeps
        // only its first 450 characters, and anything of 450 or fewer is kept whole.
        String msg = "";
        if (shortMessage != null) {
            String msgStr = shortMessage.toString();
            if (msgStr.length() > MAX_SHORT_MESSAGE_CHARS) {
                msg = msgStr.substring(0, MAX_SHORT_MESSAGE_CHARS);
            } else {
                msg = msgStr;
            }
        }
        JOptionPane optionPane = new NarrowOptionPane(MAX_CHARS_PER_LINE);

        optionPane.setMessage(msg);
        optionPane.setMessageType(messageType);
        JDialog dialog = optionPane.createDialog(parentComponent, title);

        // Must follow createDialog, because the button listeners and the width measurement need
        // the finished dialog.
        dialog = addDetailsToDialog(detailedMessage, optionPane, dialog);

        dialog.setLocationRelativeTo(parentComponent);
        // The dialog from JOptionPane.createDialog is modal, so this blocks until a button hides
        // it; dispose then frees it.
        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * Adds the possibility of adding more details to a JOptionPane created 
     * dialog by expanding the dialog. 
     * 
     * @param detailedMessage 
     * @param optionPane 
     * @param dialog 
     * @return the modified dialog
     */
    public JDialog addMessageAreaDetailsToDialog(Object detailedMessage, JOptionPane optionPane, JDialog dialog) {
        // Passes true so a Cancel button is offered, but only when there is a detail message.
        JDialog d = addDetailsToDialog(detailedMessage, optionPane, dialog, true);
        return d;
    }

    private static JDialog addDetailsToDialog(Object detailedMessage, JOptionPane optionPane, JDialog dialog) {
        return addDetailsToDialog(detailedMessage, optionPane, dialog, false);
    }
    private static JDialog addDetailsToDialog(Object detailedMessage, JOptionPane optionPane, JDialog dialog,
                                             boolean needCancel) {
        final boolean createMoreDetails;

        createMoreDetails = detailedMessage != null;

        final JButton ok = new JButton(OK_LABEL);
        final JButton cancel = new JButton(CANCEL_LABEL);
        final JButton details = new JButton(SHOW_DETAILS_LABEL);
        Object[] options = null;

        // Cancel appears only when a detail exists and needCancel is true. With needCancel true
        // and a null detail, only OK is shown.
        if (createMoreDetails && needCancel) {
            options = new Object[] { ok, cancel, details };
        } else if (createMoreDetails) {
            options = new Object[] { ok, details };
        } else {
            options = new Object[] { ok };
        }
        optionPane.setOptions(options);
        // OK and Cancel both only hide the dialog; the code that showed it is responsible for
        // disposing it.
        ok.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    optionPane.setValue(JOptionPane.OK_OPTION);
                    dialog.setVisible(false);
                }
        });
        cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    optionPane.setValue(JOptionPane.CLOSED_OPTION);
                    dialog.setVisible(false);
                }
        });

        // add listener only when we need to show more details
        if (createMoreDetails) {
            // Packs once with the details attached to learn the expanded width, then removes them.
            // The original height is kept, so the collapsed dialog is already as wide as the
            // expanded one and does not jump sideways when toggled.
            final JPanel messageObject = createMessageObject(detailedMessage);
            int height = dialog.getHeight();
            dialog.add(messageObject, BorderLayout.SOUTH);
            dialog.pack();
            final int width = dialog.getWidth();
            dialog.remove(messageObject);
            dialog.setSize(width, height);
            details.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // if the details are hidden, show them
                        if (details.getText().equals(SHOW_DETAILS_LABEL)) {
                            details.setText(HIDE_DETAILS_LABEL);
                            dialog.add(messageObject,  BorderLayout.SOUTH);
                            dialog.pack();
                        } else {
                            details.setText(SHOW_DETAILS_LABEL);
                            dialog.remove(messageObject);
                            // pack alone would shrink to the collapsed preferred size; resetting
                            // to the saved width and height restores the first layout.
                            dialog.pack();
                            dialog.setSize(width, height);
                        }
                        dialog.repaint();
                    }
                });
        }

        return dialog;
    }

    private static JPanel createMessageObject(Object message) {
        
        // A null message yields an empty, read-only text area rather than failing.
        String msg = "";
        
        if (message != null) {
            msg = message.toString();
        }

        final JTextArea textArea = new JTextArea(msg);
        
        textArea.setEditable(false);
        // Width is fixed at 50 columns. Rows are capped only past five lines, so a 12-line detail
        // shows five rows with a vertical scrollbar. Shorter text keeps the default row count and
        // sizes to its content.
        textArea.setColumns(MAX_COLS);
        
        if (textArea.getLineCount() > MAX_ROWS) {
            textArea.setRows(MAX_ROWS);
        }
        
        final CCScrollPane scrollPane = new CCScrollPane(textArea);
        scrollPane.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(
           JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        JButton copyToClipboard = new JButton(im.getImageIcon(rf.getString("icon.duplicate")));
        copyToClipboard.setToolTipText(COPY_TO_CLIPBOARD_LABEL);
        copyToClipboard.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Records the model offset at the top of the visible area before selectAll and
                    // copy. Restoring the caret there clears the selection and keeps the view from
                    // jumping to the end of the text.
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

    /**
     * Creates a narrow CCJOptionPane.
     *
     * @param maxCharactersPerLineCount maximum number of characters per line
     *
     * @return CCJOptionPane optionPane
     */
    public static CCJOptionPane getNarrowOptionPane(int maxCharactersPerLineCount){
        return new NarrowOptionPane(maxCharactersPerLineCount);
    }

    public JDialog createDialog(Component parentComponent, String title) {
        return createDialog(parentComponent, title, false);
    }

    /**
     * With withDetails true the fullMsg field supplies the detail. If it is null, only the OK
     * button replaces the default options and no toggle is added.
     */
    public JDialog createDialog(Component parentComponent, String title, boolean withDetails) {
        JDialog dialog = super.createDialog(parentComponent, title);
        if (withDetails) {
            dialog = addDetailsToDialog(fullMsg, this, dialog);
        }
        return dialog;
    }

    public String getFullMsg() {
        return fullMsg;
    }

    /**
     * Must be set before createDialog is called with withDetails true, since that call reads it.
     */
    public void setFullMsg(String fullMsg) {
        this.fullMsg = fullMsg;
    }
}
