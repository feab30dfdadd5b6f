package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Displays a message to the user allowing them to choose an action.
 */
public class CCMessageDialog {

    Component parent;
    String name;               // Message name used for buttons,title,text
    int msgType;
    String msg;
    Icon icon;

    /**
     * Create a message dialog without a custom icon.
     *
     * @param parent The parent of the dialog used to center the message
     * @param name   The base name of the fields for reading localizable button, title, text values
     * @param type   One of the JOptionPane message types
     */
    public CCMessageDialog(Component parent, String name, int type) {
        this.parent = parent;
        this.name = name;
        this.msgType = type;
        msg = null;
    }

    /**
     * Create a message dialog with a custom icon.
     *
     * @param parent The parent of the dialog used to center the message
     * @param name   The base name of the fields for reading localizable button, title, text values
     * @param type   One of the JOptionPane message types
     * @param icon   The Icon to display on the message window
     */
    public CCMessageDialog(Component parent, String name, int type, Icon icon) {
        this.parent = parent;
        this.name = name;
        this.msgType = type;
        msg = null;
        this.icon = icon;
    }

    /**
     * Set the body of the message as a localized string.
     *
     * @param id The message id of the text
     */
    public void setMessage(String id) {
        // An id containing a space is taken as literal text and shown unchanged. Otherwise it is
        // looked up as a localized message id.
        msg = (id.indexOf(' ') == -1) ? new ClientMessage(id).getMessage() : id;
    }

    /**
     * Set the body of the message as a localized string with a substitution.
     *
     * @param id The message id of the text
     * @param p1 The text to substitute
     */
    public void setMessage(String id, String p1) {
        // Literal text gets the substitution appended after one space. For example, "Disk full"
        // with "C:" gives "Disk full C:".
        msg = (id.indexOf(' ') == -1) ? new ClientMessage(id, p1).getMessage() : id + " " + p1;
    }

    /**
     * Set the body of the message as a localized string with substitutions.
     *
     * @param id The message id of the text
     * @param p1 The first text to substitute
     * @param p2 The second text to substitute
     */
    public void setMessage(String id, String p1, String p2) {
        // Literal text gets both substitutions appended, each after a single space.
        msg = (id.indexOf(' ') == -1) ? new ClientMessage(id, p1, p2).getMessage() : id + " " + p1 + " " + p2;
    }

    /**
     * Set the body of the message as a localized string with substitutions.
     *
     * @param id The message id of the text
     * @param args The strings to substitute
     */
    public void setMessage(String id, String... args) {
        // The joined text is used only when id is literal text. With no args it stays equal to id.
        String idEx = id;
        for (String arg : args) {
            idEx += " " + arg;
        }
        msg = (id.indexOf(' ') == -1) ? new ClientMessage(id, args).getMessage() : idEx;
    }

    /**
     * Display dialog and return number of button selected. This is a modal dialog which blocks the rest of the application.  See JOptionPane for details
     *
     * @return 0-base index of button pressed, or JOptionPane.CLOSED_OPTION (-1)
     */
    public int show() {
        // if message was not set with set method, use default
        if (msg == null) {
            // The default body comes from the key name + ".text".
            msg = new ClientMessage(name + ".text").getMessage();
        }

        ResourcesFactory factory = ResourcesFactory.getInstance();
        String title = factory.getMessageString(name + ".title");
        String[] buttons = factory.getMessageStrings(name + ".buttons");
        // With no configured buttons there is one OK button, so show returns 0 for it.
        if (buttons.length == 0) {
            buttons = new String[1];
            buttons[0] = factory.getString("button.ok");
        }

        // Set the initial button in the lists
        int index = 0;
        String defaultButton = factory.getMessageString(name + ".defaultButton");
        // Labels are compared ignoring case. The last match wins, and with no match the first
        // button stays.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].equalsIgnoreCase(defaultButton)) {
                index = i;
            }
        }

        JPanel msgPanel = new JPanel(new BorderLayout());
        JTextArea msgArea = new JTextArea(msg);
        msgArea.setEditable(false);
        JScrollPane msgScrollPane = new JScrollPane(msgArea);
        msgScrollPane.setBorder(BorderFactory.createCompoundBorder());
        msgPanel.add(msgScrollPane, BorderLayout.CENTER);

        CCJOptionPane jo = CCJOptionPane.getNarrowOptionPane(150);
        jo.setMessage(msg);
        jo.setMessageType(msgType);
        jo.setOptions(buttons);
        jo.setInitialValue(buttons[index]);
        JDialog d = jo.createDialog(parent, title);
        // Initial focus is set once the pane is inside the dialog.
        jo.selectInitialValue();
        // The dialog is modal, so this blocks until the user closes it.
        d.setVisible(true);
        d.dispose();

        Object[] options = jo.getOptions();
        Object selectedValue = jo.getValue();
        // Dialog closed without a selection
        if (selectedValue == null) {
            return JOptionPane.CLOSED_OPTION;
        }
        // Without custom options the pane stores the chosen button as an Integer.
        if (options == null) {
            if (selectedValue instanceof Integer) {
                return (((Integer) selectedValue)).intValue();
            } else {
                return JOptionPane.CLOSED_OPTION;
            }
        }
        // This maps the chosen label back to its 0-based position. With duplicate labels, the
        // first one wins.
        int maxCounter = options.length;
        for (int counter = 0; counter < maxCounter; counter++) {
            if (options[counter].equals(selectedValue)) {
                return counter;
            }
        }
        return JOptionPane.CLOSED_OPTION;
    }

}
