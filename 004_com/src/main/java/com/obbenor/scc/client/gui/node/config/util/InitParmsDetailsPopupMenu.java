package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.client.gui.action.BaseAction;
import com.obbenor.scc.client.gui.action.RemoveInitParmsValueAction;
import com.obbenor.scc.client.gui.action.ViewEditInitParmsAction;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.node.config.build.InitparmsDetailsSubPanel;

import java.awt.Component;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Context menu of the init parameters table view: view or edit the selected parameter, or remove
 * its value. Each item is enabled by its action's own checks on the selected row. The panel
 * manager is taken for the callers' form; the actions read the values map it holds.
 */
public class InitParmsDetailsPopupMenu extends JPopupMenu {
    InitparmsDetailsSubPanel subPanel;
    String osType;
    Map values;

    public InitParmsDetailsPopupMenu(PanelManager manager, InitparmsDetailsSubPanel subPanel, String osType, Map values) {
        this.subPanel = subPanel;
        this.osType = osType;
        this.values = values;
    }

    public void buildMenu() {
        addAction(new ViewEditInitParmsAction(subPanel.getPanel(), subPanel.getTableViewTable(), subPanel.getTableViewModel(), osType, values));
        addAction(new RemoveInitParmsValueAction(subPanel.getTableViewTable(), subPanel.getTableViewModel(), osType, values));
    }

    private void addAction(BaseAction action) {
        action.setEnabledState();
        add(new JMenuItem(action));
    }

    /**
     * Items are rebuilt on every call, so they follow the current selection.
     */
    public void showMenu(Component comp, int x, int y) {
        removeAll();
        buildMenu();
        show(comp, x, y);
    }
}
