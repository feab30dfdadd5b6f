/*
 * Moves the radio settings listed in "<name>.labels" between the "zosconfig" panel and a value
 * map. getValues reads each button into the map, and setValues selects each button from it.
 * setValues then labels the panel with the node id and user id when a node id is set, otherwise
 * with the user id alone.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Map;

public class FunctionalAuthZosConfigSubpanel 
	extends SubPanel
{
  private String xmltags[];

	public FunctionalAuthZosConfigSubpanel(PanelManager manager)
	{
		super(manager, "zosconfig");
		addXmltags = rf.getStrings(getName() + ".labels");
    xmltags = rf.getStrings(getName() + ".labels");
	}

	@Override
  public void init()
	{
		super.init();
	}

	@Override
  @SuppressWarnings("unchecked")
  public void getValues(Map values)
	{
	  for (int i = 0; i < xmltags.length; i++) 
      {
        getRadioButton(xmltags[i], values);
      }
	}

	@Override
  @SuppressWarnings("unchecked")
  public void setValues(Map values)
	{
      for (int i = 0; i < xmltags.length; i++) {
        Object value = values.get(xmltags[i]);
        String tag = xmltags[i];
        setRadioButton(xmltags[i], value);
      }
      // For example, nodeid "N1" and userid "U1" give the label "N1,U1". An empty or missing
      // nodeid gives just "U1".
      String nodeId = (String)values.get("nodeid");
      if (nodeId != null && (nodeId.length() > 0))
      {
        setIconAndLabel((String)values.get("nodeid") + "," + (String)values.get("userid"), null);
      }
      else
      {
        setIconAndLabel((String)values.get("userid"), null);
      }
	}
}
