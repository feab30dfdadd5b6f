/*
 * Edits an existing server group, starting from the group's attributes, through general, servers,
 * nested-group and confirmation sub-panels in that order. doSave gathers the id, description, node
 * names and nested group names into an attribute map. It renders that map as group XML and sends
 * it with updateGroup, showing a wait cursor during the call.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.XMLProcessor;

import java.awt.Cursor;
import java.util.HashMap;
import java.util.Map;

public class ServerGroupPropertiesManager extends PropertiesPanelManager {

    public ServerGroupPropertiesManager(CCDialog dialog, CCGroup group) {
        super("updateservergroup", dialog, group.getAttributes());
    }

    @Override
    protected void createSubPanels() {
        addSubPanel(new ServerGroupGeneralSubPanel(this));
        addSubPanel(new ServersSubPanel(this));
        addSubPanel(new ServerGroupsWithCircularRefCheckSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));

    }

    @Override
	public void doSave(Map values) throws CCException {

        String groupName = getValue("id");
        String desc = getValue("desc");
        // A missing description is sent as an empty string.
        if (desc == null) desc = "";
        String[] nodeNames = CCObject.getAttributeArray(values, "nodes", "node");
        String[] serverGroups = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");

        HashMap attribs = new HashMap();
        attribs.put("desc", desc);
        attribs.put("ver", "1");
        attribs.put("id", groupName);

        // Empty node or group lists are not added to the attribute map.
        if (nodeNames.length > 0)
            CCObject.setAttributeArray(attribs, "nodes", "node", nodeNames);
        if (serverGroups.length > 0)
            CCObject.setAttributeArray(attribs, "serverGroups", "serverGroup", serverGroups);
        ControlCenterProxy.getInstance();
        String xml = XMLProcessor.buildXML("group", attribs);
        getDialog().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            ControlCenterProxy.getAgent().updateGroup(xml);
        } finally {
            getDialog().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    }
}
