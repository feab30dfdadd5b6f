/*
 * Moves six process-statement radio settings between the "winprocstmts" panel and a value map.
 * getValues reads each button into the map, and setValues selects each button from it. setValues
 * then labels the panel with "userid", or with "group" when the map has no user id.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Map;

public class FunctionalAuthWinProcStmtsSubpanel 
	extends SubPanel
{
  private String[] colNames = rf.getStrings(getName() + ".controls");
  private String xmltags[];

	public FunctionalAuthWinProcStmtsSubpanel(PanelManager manager)
	{
		super(manager, "winprocstmts");
    addXmltags = rf.getStrings(getName() + ".labels");
    // Both getValues and setValues loop over exactly these keys, so changing this list changes
    // what the panel transfers.
    xmltags = new String[]
    { 
      "crc",
      "copy_receive",
      "runjob",
      "runtask",
      "submit_in_process",
      "copy_send" 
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
