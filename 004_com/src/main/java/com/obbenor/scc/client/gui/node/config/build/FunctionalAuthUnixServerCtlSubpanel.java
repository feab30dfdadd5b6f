/*
 * Moves the radio settings listed in the "<name>.labels" resource between the "unixserverctl"
 * panel and a value map. getValues stores each button's choice in the map, and setValues selects
 * each button from the map and then labels the panel.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Map;

public class FunctionalAuthUnixServerCtlSubpanel 
	extends SubPanel
{
  private String xmltags[];

	public FunctionalAuthUnixServerCtlSubpanel(PanelManager manager)
	{
		super(manager, "unixserverctl");
		addXmltags = rf.getStrings(getName() + ".labels");
    // The radio keys are the same resource list as addXmltags, so both arrays hold the same tags
    // in the same order.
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
	  for (int i = 0; i < xmltags.length; i++) {
        getRadioButton(xmltags[i], values);
      }
	}

	@Override
  @SuppressWarnings("unchecked")
  public void setValues(Map values)
	{
	  for (int i = 0; i < xmltags.length; i++) {
        Object value = values.get(xmltags[i]);
        setRadioButton(xmltags[i], value);
      }
	  // The label always comes from "userid" here, with no fallback to "group".
	  setIconAndLabel((String)values.get("userid"), null);
	}
}
