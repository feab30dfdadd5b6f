/*
 * Builds and shows a message dialog whose title, buttons and default button come from resource
 * entries keyed by a name prefix, and returns the position of the chosen button. A caller
 * constructs it with the prefix and a message type, optionally sets the text through one of the
 * setMessage overloads, then calls show(). If no text was set, show() reads it from name +
 * ".text". When a detailed message is given, the dialog gets an extra details area and the return
 * value is taken straight from the option pane.
 */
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
 * Common code to show a message dialog. This class will make use of the
 * messages stored in the Resources file and the definition for the behavior of
 * the dialog stored in the Messages file. This behavior includes
 *  <ul>
 *  <li>The title to be displayed.</li>
 *  <li>The buttons to be displayed.</li>
 *  <li>The button selected by <code>ENTER</code>, if applicable.</li>
 *  </ul>
 */
public class CCMessageDialog {
	
	/**
	 * Prefix for the resource keys read by show(): name + ".title", ".buttons", ".defaultButton",
	 * and ".text" when no message was set.
	 */
	Component parent;
	String name;
	int msgType;
	String msg;
	Icon icon;
    String detailedMessage = null;

	
	public CCMessageDialog(Component parent, String name, int msgType) {
		this.parent = parent;
		this.name = name;
		this.msgType = msgType;
		this.msg = null;
	}
	
	
	public CCMessageDialog(Component parent, String name, int msgType, Icon icon) {
		this.parent = parent;
		this.name = name;
		this.msgType = msgType;
		this.msg = null;
		this.icon = icon;
	}

	public CCMessageDialog(Component parent, String name, int msgType, Icon icon, String detailedMessage) {
        this.parent = parent;
        this.name = name;
        this.msgType = msgType;
        this.msg = null;
        this.icon = icon;
        this.detailedMessage = detailedMessage;
    }

	/**
	 * A key without a space is looked up as a client message; a key with a space is used as
	 * literal text, so setMessage("Disk is full") shows those words unchanged.
	 */
	public void setMessage(String key) {		
		this.msg = key.indexOf(' ') == -1 ? new ClientMessage(key).getMessage() : key;
	}
	
	public void setMessage(String key, String param1) {
		this.msg = key.indexOf(' ') == -1 ? new ClientMessage(key, param1).getMessage() : key + " " + param1;
	}
	
	public void setMessage(String key, String param1, String param2) {
		this.msg = key.indexOf(' ') == -1 ? new ClientMessage(key, param1, param2).getMessage() : key + " " + param1 + " " + param2;
	}
	
	/**
	 * In the literal case each parameter is appended after a single space, so ("Copy failed", "a",
	 * "b") yields "Copy failed a b".
	 */
	public void setMessage(String key, String ... parms) {
		String emptyKey = key;
		for (String parm : parms) {
			emptyKey += " " + parm;
		}
		this.msg = key.indexOf(' ') == -1 ? new ClientMessage(key, parms).getMessage() : emptyKey;		
	}
	

	public int show() {
		// validate and setup required values
		if(msg == null) {
			msg = new ClientMessage(name + ".text").getMessage();
		}
		ResourcesFactory factory = ResourcesFactory.getInstance(); 
		String title = factory.getMessageString(name + ".title");
		String[] buttons = factory.getMessageStrings(name + ".buttons");
		// With no buttons configured, a single OK button from the resources is used, so
		// buttons[index] below always has an element.
		if(buttons.length == 0) {
			buttons = new String[1];
			buttons[0] = factory.getString("button.ok");
		}
		int index = 0;
		String defaultButton = factory.getMessageString(name + ".defaultButton");
		// Matching ignores case and has no break, so the last match wins; with buttons
		// {"OK","Cancel"} and default "cancel" the index is 1, and with no match it stays 0.
		for (int i = 0; i < buttons.length; i++) {
			if(buttons[i].equalsIgnoreCase(defaultButton)) {
				index = i;
			}
        }
		
		
		JPanel  msgPanel = new JPanel(new BorderLayout());
		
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
		JDialog d = jo.createDialog(parent, title, detailedMessage!=null);
		if (detailedMessage!=null) {
		    jo.addMessageAreaDetailsToDialog(detailedMessage, jo, d);
		}
		jo.selectInitialValue();
		
		d.setVisible(true);
		d.dispose();
		Object selectedValue = jo.getValue();
        
        // With details, the pane's value is returned only when it is an Integer; a button label or
        // null gives CLOSED_OPTION.
        if (detailedMessage!=null) {
            if (selectedValue instanceof Integer) { 
                return (Integer)selectedValue;
            }
            else { 
                return JOptionPane.CLOSED_OPTION;
            }
        }

        Object[] options = jo.getOptions();

        if (selectedValue == null) {
			return JOptionPane.CLOSED_OPTION;
		}

        if (null==options) {
            if (selectedValue instanceof Integer) {
                return (Integer)selectedValue;
            }
            else {
                return JOptionPane.CLOSED_OPTION;
            }
        }

		// The result is the chosen option's position: choosing "Cancel" from {"OK","Cancel"}
		// returns 1, and choosing "OK" returns 0, which equals JOptionPane.OK_OPTION.
		int maxCounter = options.length;
		for (int counter = 0; counter < maxCounter; counter++) {
			if (options[counter].equals(selectedValue)) {
				return counter;
			}
		}
		return JOptionPane.CLOSED_OPTION;		
	} 
}
