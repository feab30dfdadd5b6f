/*
 * Keeps a server group from containing itself or any group that would close a reference loop,
 * working on the inherited "serverGroups" pick list. init runs the parent setup, drops the edited
 * group's own id from the list, registers a listener, then marks loop-forming groups read only.
 * Every later "panelChanged" event from the pick list repeats that marking. The inner renderer and
 * listener share the enclosing filterPanel, manager and cc.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCObject;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Server groups sub panel that shows the full list of server groups, with the groups
 * that would cause a circular reference appearing as read only.
 * 
 * The current server group is removed from the list, since a group can never
 * reference itself.
 *
 */
public class ServerGroupsWithCircularRefCheckSubPanel extends ServerGroupsSubPanel {

    /**
     * Set in init; setReadOnlyItems does nothing while this is still null.
     */
    private FilterPickListPanel filterPanel;
    
    public ServerGroupsWithCircularRefCheckSubPanel(PanelManager manager) {
        super(manager);
    }
    
    public void init() {
        super.init();
        String groupId = manager.getValue("id");  
        this.filterPanel = (FilterPickListPanel) panel.getComponentByName("serverGroups");
        // With no "id" value the list is kept whole. Otherwise the id is removed by equality, and
        // the shortened array is passed to both setFlistElements and reInitFList.
        if (groupId != null) {
            java.util.List fListItems = filterPanel.getFListItems();
            fListItems.remove(groupId);
            Object groupElems[] = fListItems.toArray(new Object[0]);
            filterPanel.setFlistElements(groupElems);
            filterPanel.reInitFList(groupElems);
        }
        filterPanel.addPropertyChangeListener("panelChanged", new PickListPropertyChangeListener());
        setReadOnlyItems();
    }
    
    public void setReadOnlyItems() {
        if (filterPanel != null) {
            CCObject.getAttributeArray(manager.getValues(), 
                                       "serverGroups", "serverGroup");
            String[] usersServerGroups = cc.getUser().getServerGroupIds();
            // The loop check uses this group's id, the current user's server group ids and the
            // full groups list. The resulting list becomes both the pick list's read-only set and
            // the new renderer's input.
            java.util.List groupsWithCirRef = CCGroup.getCircularRefListForServerGroup((String) manager.getValues().get("id"),
                                                                                       usersServerGroups, cc.getGroupsList()); 
            filterPanel.setReadOnlyItems(groupsWithCirRef);
            // A new renderer is installed on each call so it always holds the latest read-only
            // list.
            filterPanel.getFList().setCellRenderer(new ReadOnlyTooltipRenderer(groupsWithCirRef));
        }
    }    

    class ReadOnlyTooltipRenderer  extends DefaultListCellRenderer {
        
        final String CIRCULAR_MSG = rf.getString("serverGroupCircularReferenceMsg");
        private java.util.List readOnlyItems;
        
        ReadOnlyTooltipRenderer(java.util.List readOnlyItems) {
            this.readOnlyItems = readOnlyItems;
        }
        
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The renderer reuses one component for every row, so the tooltip is cleared first;
            // the superclass call has already reset the enabled state from the list.
            setToolTipText(null);
            if (readOnlyItems.contains(value)) {
                setEnabled(false);
                // Index -1 is not a list row, so such a cell is greyed out but gets no tooltip.
                if (index > -1) { // tooltip only for actual list rows
                    setToolTipText(CIRCULAR_MSG);
                }
            }
            return this;
        }
      }
    
    class PickListPropertyChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if ("panelChanged".equals(evt.getPropertyName())) {
                setReadOnlyItems();
            }
        }
    }

}
