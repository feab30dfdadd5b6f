/*
 * Edits a server's list of server groups, kept in the values map under serverGroups/serverGroup.
 * setValues fills the list and sets the label from id, or from serviceId for addserver and
 * updateServer. For delete configuration wizards it then replaces that label with the comma-joined
 * configuration ids. validate checks group syntax every time, and it also checks that the list
 * isn't empty in two cases: restricted users on certain add or update managers, and managers
 * listed in serverGroupCheck when the object is enabled.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.build.DeleteNodeConfigWizardPanelManager;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A sub panel for handling the 'Server Groups' list.
 */
public class ServerGroupsSubPanel extends SubPanel
{
  /**
   * Manager names whose enabled objects must have server groups; being static, the list is shared
   * by every instance.
   */
  private static List serverGroupCheck = new ArrayList();
  
  public ServerGroupsSubPanel(PanelManager manager)
  {
    super(manager,"serverGroups");
    this.addXmltags = new String[] {"serverGroups.serverGroup"};
  }

  /**
   * Non-Javadoc, see superclass.
   */
  public void setValues(Map values)
  {
    setComponentValue("serverGroups","serverGroup",values);
    
    String managerName = manager.getName();
    String labelId = (String)values.get("id");
    String iconId = (String)values.get("_type");
    
    if (managerName.equals("addserver") || managerName.equals("updateServer"))
    {
      labelId = (String)values.get("serviceId");
    }
    setIconAndLabel( NodeConfigUtils.getLimitedTitle( labelId ), iconId);
    
    // Delete config wizards are labelled with the selected configuration ids.
    if ( manager instanceof DeleteNodeConfigWizardPanelManager ) 
    {
      // For configuration ids a, b and c the label becomes "a,b,c", because a comma follows every
      // id except the last.
      String[] configIds = ((DeleteNodeConfigWizardPanelManager)manager).configIds;
      if (configIds != null)
      {
        StringBuffer sb = new StringBuffer();
        for ( int i = 0; i < configIds.length; i++ )
        {
          sb.append( configIds[i] );
          if ( i < configIds.length - 1 ) sb.append(",");
        }
        // This second call overrides the label set just above.
        setIconAndLabel( NodeConfigUtils.getLimitedTitle( sb.toString() ), null );
      }
    }    
  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void getValues(Map values)
  {
    getComponentValue("serverGroups","serverGroup",values);
  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void validate(Map values) throws CCException 
  {
    Validator v = new Validator((HashMap)values);
    v.checkServerGroups("serverGroups","serverGroup");
    
    /////////////////////////////////////////////////////////
    // If this CC is RESTRICTED, then
    // the Server Groups list can't have a zero-length.    
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    CCUser user = cc.getUser();
    String managerName = manager.getName();
    // Only restricted users get the required-array check, and only for addserver, addWildSlcGroup
    // and updateSlcWCGroup; other managers accept an empty list.
    if (user.isRestricted())
    {
      if (managerName.equals("addserver"))
      {
        v.checkRequiredArray("serverGroups","serverGroup");
      }
      if(managerName.equals("addWildSlcGroup") || managerName.equals("updateSlcWCGroup"))
      {
        v.checkRequiredArray("serverGroups","serverGroup");
      }
    }
    if(serverGroupCheck.contains(managerName))
    {
      String enabledStr = (String)values.get("enabled");
      // Only the exact string "true" counts as enabled; a missing or different value skips the
      // emptiness check.
      boolean objectEnabled = enabledStr != null && enabledStr.equals("true");
      if(objectEnabled)
        v.checkServerGroupsAreNotEmpty("serverGroups", "serverGroup");
    }
  }
}
