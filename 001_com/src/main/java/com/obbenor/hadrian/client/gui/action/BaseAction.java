/*
 * Common base for the client's Swing actions. The constructor stores the action name and then
 * calls init, which fills the standard Action properties from resource keys of the form
 * "action.<name>.<property>". Subclasses override actionPerformed and may override the isAllowed
 * and canDoAction hooks that setEnabledState combines. Error-dialog helpers resolve their title
 * key through ResourcesFactory.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.client.gui.util.ImageLoader;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.i18n.ClientMessage;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

public class BaseAction extends AbstractAction
implements ActionConstants, Constants {

	public static final String IMAGE_DIR = "resources/image/";
	public static final String LARGE_ICON = "LargeIcon";
	public static final String ACTION_NAME = "ActionName";
	public static final String ORIGINAL_ACTION_NAME = "OriginalActionName";
	protected ImageIcon icon;

	private EventListenerList listeners;
	protected GUIObject[] objects = null; 
	//	not set anywhere in this class

	public void showErrorMessage(String title, Exception ex) {
		ResourcesFactory rf = ResourcesFactory.getInstance();
		title = rf.getString(title);			
		JOptionPane.showMessageDialog(null, ex.getMessage(), title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Here message is passed to ClientMessage, which supplies the displayed text; the overloads
	 * below pass one or two parameters along with it.
	 */
	public void showErrorMessage(String title, String message) {
		ResourcesFactory rf = ResourcesFactory.getInstance();
		title = rf.getString(title);			
		ClientMessage msg = new ClientMessage(message);
		JOptionPane.showMessageDialog(null, msg.getMessage(), title, JOptionPane.ERROR_MESSAGE);
	}

	public void showErrorMessage(String title, String message, String param1) {
		ResourcesFactory rf = ResourcesFactory.getInstance();
		title = rf.getString(title);			
		ClientMessage msg = new ClientMessage(message, param1);
		JOptionPane.showMessageDialog(null, msg.getMessage(), title, JOptionPane.ERROR_MESSAGE);
	}

	public void showErrorMessage(String title, String message, String param1, String param2) {
		ResourcesFactory rf = ResourcesFactory.getInstance();
		title = rf.getString(title);			
		ClientMessage msg = new ClientMessage(message, param1, param2);
		JOptionPane.showMessageDialog(null, msg.getMessage(), title, JOptionPane.ERROR_MESSAGE);
	}

	protected JFrame parentFrame;
	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	ImageLoader im = ImageLoader.getInstance();

	/**
	 * ACTION_NAME and ORIGINAL_ACTION_NAME both start as the given name. init runs inside this
	 * constructor, so an override of it executes before a subclass's own field initializers, such
	 * as rm.
	 */
	public BaseAction(String actionName) {
		super(actionName);
		putValue(ACTION_NAME, actionName);
		putValue(ORIGINAL_ACTION_NAME, actionName);
		init();
		setEnabled(true);
	}

	public String getActionName() {
		return (String) getValue(ACTION_NAME);
	}

	public String getOriginalActionName() {
		return (String) getValue(ORIGINAL_ACTION_NAME);
	}

	/**
	 * Keys are built from getActionName; for "propauth" it reads "action.propauth.name",
	 * "action.propauth.shortDescription" and so on.
	 */
	public void init() {
		ResourcesFactory rf = ResourcesFactory.getInstance();

		String key = "action." + getActionName() + ".";

		// NAME
		String value = rf.getString(key + "name");
		// NAME is stored without the missing-entry check used below, so whatever getString returns
		// becomes the label.
		putValue(NAME, value);

		// SHORT_DESCRIPTION
		String originalKey = key + "shortDescription";
		value = rf.getString(originalKey);
		// A lookup result equal to its own key is treated as a missing entry, and that property
		// stays unset.
		if (!value.equals(originalKey)) {
			putValue(SHORT_DESCRIPTION, value);
		}

		// LONG_DESCRIPTION
		originalKey = key + "longDescription";
		value = rf.getString(originalKey);
		if (!value.equals(originalKey)) {
			putValue(LONG_DESCRIPTION, value);
		}

		// ACCELERATOR_KEY
		originalKey = key + "acceleratorKey";
		// The value is trimmed and must be non-empty before KeyStroke.getKeyStroke parses it, for
		// example "control P".
		value = rf.getString(originalKey).trim();
		if (!value.equals(originalKey) && value.length() > 0) {
			KeyStroke keyStroke = KeyStroke.getKeyStroke(value);
			putValue(ACCELERATOR_KEY, keyStroke);
		}

		// ACTION_COMMAND_KEY
		originalKey = key + "actionCommandKey";
		value = rf.getString(originalKey);
		if (!value.equals(originalKey))
			putValue(ACTION_COMMAND_KEY, value);

		// SMALL_ICON
		icon = null;
		originalKey = key + "smallIcon";
		value = rf.getString(originalKey);
		if (!value.equals(originalKey)) {
			icon = loadIcon(value);
			putValue(SMALL_ICON, icon);
		}
	}

	public boolean isAllowed() {
		return true;
	}

	public boolean canDoAction() {
		return true;
	}

	public void setEnabledState() {
		// Both hooks return true here, so subclasses change the enabled state by overriding either
		// one.
		setEnabled(isAllowed() && canDoAction());
	}

	public String getActionCommand() {
		return (String) getValue(ACTION_COMMAND_KEY);
	}

	public String getShortDescription() {
		return (String) getValue(SHORT_DESCRIPTION);
	}

	public String getLongDescription() {
		return (String) getValue(LONG_DESCRIPTION);
	}

	public void actionPerformed(ActionEvent evt) {
		// Fallback for subclasses that do not override actionPerformed; it names the concrete
		// class in the error dialog.
		JOptionPane.showMessageDialog(null, "Action not currently supported. class=" + getClass(), "Action Error", JOptionPane.ERROR_MESSAGE);
	}


	// method to add listeners

	public void addActionListener(ActionListener l)
	{
		// This listener list is created on the first add and is separate from AbstractAction's
		// property-change listeners.
		if(listeners == null)
		{
			listeners = new EventListenerList();
		} // end-if
		listeners.add(ActionListener.class, l);

	} // end-addActionListener


	public void removeActionListener(ActionListener l)
	{
		// do nothing if no listeners
		if(listeners == null)
		{
			// A remove before any add is a no-op.
			return; //no listeners to remove
		}
		listeners.remove(ActionListener.class, l);
	} //end-removeActionListener


	public ImageIcon loadIcon(String iconName) {
		// This also overwrites the icon field, so icon holds the most recently loaded image.
		icon = im.getImageIcon(iconName);
		return icon;
	}

	public void setParentFrame(JFrame parent) {
		parentFrame = parent;
	}
}
