/*
 * Moves six override radio settings between the "winoverrides" panel and a value map. getValues
 * reads each button into the map, and setValues selects each button from it. setValues then labels
 * the panel with "userid", or with "group" when the map has no user id.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Map;

public class FunctionalAuthWinOverridesSubpanel 
	extends SubPanel
{
  private String xmltags[];

	public FunctionalAuthWinOverridesSubpanel(PanelManager manager)
	{
		super(manager, "winoverrides");
		addXmltags = rf.getStrings(getName() + ".labels");
    // getValues and setValues both loop over these keys, so this list alone decides which radios
    // are transferred.
    xmltags = new String[]
    { 
        "acl_update",
        "execprty",
        "file_attributes",
        "inherit_rights",
        "remote_node_id",
        "trustee_assign"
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
