/*
 * Context menu for the text view whose one item runs an action that goes to a given parameter in
 * the table view. showMenu empties and rebuilds the menu on every call, then shows it at the given
 * point. When this menu is registered as a popup listener, it refreshes the enabled state of every
 * BaseAction item, including items in submenus, just before it becomes visible.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.BaseAction;
import com.obbenor.scc.client.gui.action.GoToInitParmInTableViewAction;
import com.obbenor.scc.client.gui.node.config.build.InitparmsDetailsSubPanel;
import com.obbenor.scc.client.proxy.CCInitParmObject;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class  InitparmsTextViewPopupMenu extends JPopupMenu implements ActionConstants,PopupMenuListener{
    int type;
    private InitparmsDetailsSubPanel subPanel;
    CCInitParmObject ccobject;
    public InitparmsTextViewPopupMenu(InitparmsDetailsSubPanel subPanel, CCInitParmObject ccobject, int type){
        this.subPanel = subPanel;
        this.type = type;
        this.ccobject = ccobject;
    }

    /**
     * The item is built from the action, so its label and enabled state follow the action.
     */
    public void buildMenu(){
        int cnt = 0;
        GoToInitParmInTableViewAction add = new GoToInitParmInTableViewAction(subPanel,ccobject, type);
        add(new JMenuItem(add));
    }


    /**
     * removeAll runs before buildMenu so items do not pile up. A menu shown three times still
     * holds one item.
     */
    public void showMenu(Component comp, int x, int y) {
        removeAll();
        buildMenu();
        show(comp, x, y);
    }


    public void popupMenuCanceled(PopupMenuEvent e) { }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        runSetEnableState(e.getSource());
    }

    /**
     * Recursion reaches submenus because a JMenu's sub-elements include its popup menu, which
     * passes the JPopupMenu check. For a plain JMenuItem, getSubElements returns an empty array
     * and the loop ends.
     */
    private void runSetEnableState(Object comp) {
        if (comp instanceof JPopupMenu) {
            JPopupMenu menu = (JPopupMenu)comp;
            for (int i = 0; i < menu.getComponentCount(); i++) {
                comp = menu.getComponent(i);
                if (comp instanceof JMenuItem) {
                    JMenuItem item = (JMenuItem)comp;
                    Action action = item.getAction();
                    if (action instanceof BaseAction) {
                        ((BaseAction)action).setEnabledState();
                    }
                    MenuElement[] elems = item.getSubElements();
                    if (elems != null) {
                        for (int j = 0; j < elems.length; j++) {
                            runSetEnableState(elems[j]);
                        }
                    }
                }
            }
        }
    }
}
