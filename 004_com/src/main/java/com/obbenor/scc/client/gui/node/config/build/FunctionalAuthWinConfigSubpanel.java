/*
 * Moves five Windows configuration radio settings between the "winconfig" panel and a value map.
 * getValues reads each button into the map, and setValues selects each button from it. setValues
 * then labels the panel with the "userid" entry, or with "group" when no user id is present.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Map;

public class FunctionalAuthWinConfigSubpanel 
	extends SubPanel
{
  private String[] colNames = rf.getStrings(getName() + ".controls");
  private String xmltags[];

	public FunctionalAuthWinConfigSubpanel(PanelManager manager)
	{
		super(manager, "winconfig");
    addXmltags = rf.getStrings(getName() + ".labels");
    // These are the fixed radio keys. getValues and setValues both iterate this array, so a tag
    // added here is read and written in both directions.
    xmltags = new String[]
    { 
      "update_netmap",
      "translation_table",
      "update_user",
      "update_proxies",
      "secure_admin"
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
