package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.XMLProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages panels used for server group property objects.
 */
public class ServerGroupPropertiesManager extends PropertiesPanelManager
{
  public ServerGroupPropertiesManager(CCDialog d, CCGroup g)
  {
    // The name updateservergroup does not start with "add", so the general panel skips the
    // uniqueness check. It does start with "update", so the id field is locked.
    super("updateservergroup",d,g.getAttributes());
  }
  
  protected void createSubPanels()
  {
    this.addSubPanel(new ServerGroupGeneralSubPanel(this));
    this.addSubPanel(new ServersSubPanel(this));
    this.addSubPanel(new ServerGroupsWithCircularRefCheckSubPanel(this));    
    this.addSubPanel(new ConfirmSubPanel(this));
  }
  
  /**
   * Using the information collected and stored into the values map,
   * build the group XML and send it to the agent's updateGroup method.
   */
  public void doSave(Map values) throws CCException 
  {
    //Get Group ID.
    String groupName = this.getValue("id");
    String desc = this.getValue("desc");
    // A missing description is sent as an empty string.
    if (desc == null) desc = "";
    
    //Get Nodes.
    String[] nodeNames = CCObject.getAttributeArray(values,"nodes","node");
    String[] serverGroups = CCObject.getAttributeArray(values,"serverGroups","serverGroup");

    HashMap attribs = new HashMap();
    attribs.put("desc",desc);
    // The version attribute is always "1".
    attribs.put("ver","1");
    attribs.put("id",groupName);
    // Empty node or group lists are left out of the attributes entirely rather than written as
    // empty elements.
    if (nodeNames.length > 0)
      CCObject.setAttributeArray(attribs,"nodes","node",nodeNames);
    if (serverGroups.length > 0)
      CCObject.setAttributeArray(attribs,"serverGroups","serverGroup",serverGroups);
    // Use new XMLProcessor class.
    ControlCenterProxy.getInstance();
    String xml = XMLProcessor.buildXML("group",attribs);
    ControlCenterProxy.getAgent().updateGroup(xml);
  }
}
