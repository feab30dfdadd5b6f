/*
 * Single shared registry of GUI actions keyed by action name, plus builders that turn lists of
 * names into menu items. The map holds one instance per action, so every item built for a name
 * shares that Action and its enabled state. Lookups follow DelegateAction entries through their
 * handler keys and fall back to a NotSupportedAction. Menus from buildMenu register the factory as
 * popup listener: item states are refreshed as the popup opens, and all registered actions are
 * re-enabled when it closes or is cancelled.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.scc.client.gui.action.DelegateAction;
import com.obbenor.component.common.gui.action.DisabledAction;
import com.obbenor.component.common.gui.action.NotSupportedAction;
import com.obbenor.component.common.gui.util.ResourcesFactory;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ActionFactory implements ActionConstants,
		PopupMenuListener {
	static private ActionFactory actionFactory = null;

	/**
	 * Static, yet assigned in the private constructor, so it is filled once, when getInstance
	 * first runs.
	 */
	static private HashMap actionMap = null;
	
	/**
	 * Set by getActionNoInit to the last handler key followed and read by getAction just after.
	 * Since this is shared state on the singleton, no other name may be looked up between those
	 * two calls.
	 */
	String handlerKey = null;

	JTable table = null;
	int column = -1;

	private ActionFactory() {
		actionMap = new HashMap();

		BaseAction action;

		// Exit
		action = new ExitAction();
		actionMap.put(action.getActionName(), action);

		// manage cert validation definition
		action = new CertValidationDefinitionListingAction();
		actionMap.put(action.getActionName(), action);

		// manage CRL definition
		action = new CRLDefinitionListingAction();
		actionMap.put(action.getActionName(), action);

		// manage authen definition
		action = new AuthenDefinitionListingAction();
		actionMap.put(action.getActionName(), action);

		// refresh
		action = new RefreshAction();
		actionMap.put(action.getActionName(), action);

		// window cascade
		action = new CascadeAllAction();
		actionMap.put(action.getActionName(), action);

		// window tile horizontal
		action = new TileHorizontalAction();
		actionMap.put(action.getActionName(), action);

		// window tile vertical
		action = new TileVerticalAction();
		actionMap.put(action.getActionName(), action);

		// help
		action = new HelpAction();
		actionMap.put(action.getActionName(), action);

		// about
		action = new AboutAction();
		actionMap.put(action.getActionName(), action);

		// system setting
		action = new SystemSettingsAction();
		actionMap.put(action.getActionName(), action);
		
		// manage user
		action = new HaasUserListingAction();
		actionMap.put(action.getActionName(), action);
		
		// manage role
		action = new HaasRoleListingAction();
		actionMap.put(action.getActionName(), action);

		// table hide column
		action = new TableHideColumnAction();
		actionMap.put(action.getActionName(), action);
		
		// table manage columns
		action = new TableManageColumnsAction();
		actionMap.put(action.getActionName(), action);

		// table save layout
		action = new TableSaveLayoutAction();
		actionMap.put(action.getActionName(), action);
		
		// table manage layouts
		action = new TableManageLayoutsAction();
		actionMap.put(action.getActionName(), action);

		// server shutdown
		action = new ServerShutdownAction();
		actionMap.put(action.getActionName(), action);
	}

	/**
	 * Only BaseAction entries are touched. It runs when a popup closes, so enabled states set for
	 * that popup do not linger on the shared actions.
	 */
	public void enableAllActions() {
		Iterator it = actionMap.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object action = actionMap.get(key);
			if (action instanceof BaseAction) {
				((BaseAction) action).setEnabled(true);
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one factory and one map.
	 */
	static public synchronized ActionFactory getInstance() {
		if (actionFactory == null) {
			actionFactory = new ActionFactory();
		}
		return actionFactory;
	}

	/**
	 * Get the action instance.
	 * 
	 * This returns either an action instance associated with the specified
	 * actionName or a NotSupportedAction if no BaseAction can be found for
	 * the name.
	 * 
	 */
	public Action getAction(String actionName) {
		// Order matters: getActionNoInit resets and sets handlerKey, which the fallback below
		// reads. Example: if "x" maps to a DelegateAction with handler key "y" and "y" is
		// unmapped, the NotSupportedAction is named "y", not "x".
		Object actionNoInit = getActionNoInit(actionName);

		if (actionNoInit == null) {
			if (handlerKey != null) {
				actionNoInit = new NotSupportedAction(handlerKey);
			}
			else {
				actionNoInit = new NotSupportedAction(actionName);
			}
		}

		// store the original action name
		((Action) actionNoInit).putValue("OriginalActionName", actionName);
		return (Action) actionNoInit;
	}

	/**
	 * Get the action instance.
	 * 
	 * This returns either an action instance associated with the specified
	 * actionName or null if no BaseAction can be found for the name.
	 * 
	 */
	protected BaseAction getActionNoInit(String actionName) {
		handlerKey = null;
		Object object = actionMap.get(actionName);
		// The loop stops at the first entry that is not a DelegateAction, or at null when a key is
		// unmapped. A delegate with no handler key is replaced by a DisabledAction for the
		// requested name.
		while (object != null) {
			if (!(object instanceof DelegateAction)) {
				break;
			}
			DelegateAction delegateAction = (DelegateAction) object;

			handlerKey = delegateAction.getActionHandlerKey();
			if (handlerKey != null) {
				object = actionMap.get(handlerKey);
			} else {
				object = new DisabledAction(actionName);
			}
		}

		return (BaseAction) object;
	}

	public void buildMenu(JComponent menu, String[] keys) {
		JMenu jMenu = null;
		JPopupMenu popup = null;

		if (menu instanceof JMenu) {
			jMenu = (JMenu) menu;
		}
		if (menu instanceof JPopupMenu) {
			popup = (JPopupMenu) menu;
		}

		for (int i = 0; i < keys.length; i++) {
			// A null or empty key becomes a separator, added only when the component is a JMenu or
			// JPopupMenu.
			if (keys[i] == null || keys[i].equals("")) {
				if (jMenu != null) {
					jMenu.addSeparator();
				}
				if (popup != null) {
					popup.addSeparator();
				}
				continue;
			}

			Action action = getAction(keys[i]);
			JMenuItem jmi = new JMenuItem(action);
			jmi.setActionCommand(keys[i]);

			menu.add(jmi);

			// set mnemonic
			ResourcesFactory rf = ResourcesFactory.getInstance();
			// Looks up a one-character mnemonic under action.<ActionName>.mnemonicKey. A result
			// equal to the key counts as no entry, and values that are not exactly one character
			// after trimming are ignored. Example: a resource value of " F " trims to "F" and sets
			// mnemonic F.
			String key = "action." + action.getValue("ActionName") + ".mnemonicKey";
			String value = rf.getString(key).trim();
			if (!value.equals(key) && value.length() == 1) {
				jmi.setMnemonic(value.charAt(0));
			}
		}
		// For a JMenu the listener goes on its internal popup menu, because that is where the
		// popup visibility events come from.
		if (jMenu != null) {
			popup = jMenu.getPopupMenu();
		}
		popup.addPopupMenuListener(this);
	}
	
	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	/**
	 * Add actionName list to specified menu.
	 */
	public void add(javax.swing.JComponent menu, Object[] items) {
		// Unlike buildMenu, this flattens nested Object[] entries into the same menu and adds
		// ready JMenu and JMenuItem entries as they are. Null and other types are skipped, and no
		// popup listener is registered.
		for (int i = 0; i < items.length; i++) {
			Object item = items[i];
			if (item instanceof String) {
				String string = (String) item;
				if (string.equals("")) {
					if (menu instanceof JMenu) {
						((JMenu) menu).addSeparator();
					} else if (menu instanceof JPopupMenu) {
						((JPopupMenu) menu).addSeparator();
					}
				} else {
					add(menu, string);
				}
			} else if (item instanceof Object[]) {
				add(menu, (Object[]) item);
			} else if (item instanceof JMenu) {
				menu.add((JMenu) item);
			} else if (item instanceof JMenuItem) {
				menu.add((JMenuItem) item);
			}
		}
	}

	/**
	 * Add action to specific menu.
	 * 
	 * This returns the menu item created for the action associated with
	 * the specified name.
	 * 
	 */
	public JMenuItem add(JComponent menu, String name) {
		Action action = getAction(name);
		JMenuItem jmi = new JMenuItem(action);
		jmi.setActionCommand(name);

		ResourcesFactory rf = ResourcesFactory.getInstance();
		String key = "action." + action.getValue("ActionName") + ".mnemonicKey";
		String value = rf.getString(key).trim();
		if (!value.equals(key) && value.length() == 1) {
			jmi.setMnemonic(value.charAt(0));
		}
		menu.add(jmi);
		return jmi;
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
		enableAllActions();
	}

	/**
	 * Before the popup shows, each BaseAction item recomputes its enabled state through
	 * setEnabledState; items holding other Action types keep theirs.
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		Object comp = e.getSource();
		if (comp instanceof JPopupMenu) {
			JPopupMenu menu = (JPopupMenu) comp;
			for (int i = 0; i < menu.getComponentCount(); i++) {
				comp = menu.getComponent(i);
				if (comp instanceof JMenuItem) {
					JMenuItem item = (JMenuItem) comp;
					Action action = item.getAction();
					if (action instanceof BaseAction) {
						((BaseAction) action).setEnabledState();
					}
				}
			}
		}
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		enableAllActions();
	}
}
