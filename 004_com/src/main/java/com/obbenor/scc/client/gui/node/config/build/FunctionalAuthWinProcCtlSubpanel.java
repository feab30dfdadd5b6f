/*
 * Moves six process-control radio settings between the "winprocctl" panel and a value map.
 * getValues reads each button into the map, and setValues selects each button from it. setValues
 * then labels the panel with "userid", or with "group" when the map has no user id.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Map;

public class FunctionalAuthWinProcCtlSubpanel 
	extends SubPanel
{
  private String xmltags[];

	public FunctionalAuthWinProcCtlSubpanel(PanelManager manager)
	{
		super(manager, "winprocctl");
		addXmltags = rf.getStrings(getName() + ".labels");
    // These keys are iterated in both directions, so adding one here makes it both read and
    // written.
    xmltags = new String[]
    { 
        "change",
        "delete",
        "selpr",
        "selstat",
        "submit",
        "view_process"
    };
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

	@SuppressWarnings("unchecked")
  @Override
  public void setValues(Map values)
	{
      for (int i = 0; i < xmltags.length; i++) {
        Object value = values.get(xmltags[i]);
        setRadioButton(xmltags[i], value);
      }
      if (values.get("userid") != null)
      {
        setIconAndLabel((String)values.get("userid"), null);
      }
      else
      {
        setIconAndLabel((String)values.get("group"), null);
      }
	}
}
