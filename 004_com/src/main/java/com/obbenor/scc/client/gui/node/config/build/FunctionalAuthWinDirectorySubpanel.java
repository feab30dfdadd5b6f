/*
 * Edits the four directory paths of a Windows functional authority. getValues and setValues move
 * each control named in "<name>.controls" between the panel and a value map. validate checks the
 * four path entries and clears "order" for user entries. setValues labels the panel from "userid",
 * or from "group" if no user id is set.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class FunctionalAuthWinDirectorySubpanel 
	extends SubPanel
{
  /**
   * These control names drive both getValues and setValues, so reading and writing cover the same
   * fields.
   */
  private String[] colNames = rf.getStrings(getName() + ".controls");
  /**
   * Because of the leading and trailing ".*", this matches any text that contains at least one of
   * / * ? | < > or a double quote.
   */
  private static final String CHARS_NOT_ALLOWED_REG_EX = ".*[/*?|<>\"].*";

	public FunctionalAuthWinDirectorySubpanel(PanelManager manager)
	{
		super(manager, "windirectory");
    addXmltags = rf.getStrings(getName() + ".labels");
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
	  for (String col : colNames) 
      {
        getComponentValue(col, values);
      }	
	}

	@SuppressWarnings("unchecked")
  @Override
  public void setValues(Map values)
	{
    for (String col : colNames) 
    {
      setComponentValueNullSafe(col, values);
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

	@SuppressWarnings("unchecked")
  @Override
	public void validate(Map values) throws CCException
	{
		Validator v = new Validator(values);
		// A user entry has no order sequence; clear any value left in the
		// map from the hidden group fields.
		if (values.get("userid") != null)
    {
      values.put("order", null);
    }
		
		String invalidChars = rf.getString("msg.functionalAuthDirInvalidChars") + CHARS_NOT_ALLOWED_REG_EX;
		
		// Each path gets a file-name check here and a pattern check below. Each pattern check
		// passes 4096 and the shared pattern.
		v.checkFileName("dir_download");
		v.checkFileName("dir_process");
		v.checkFileName("dir_program");
		v.checkFileName("dir_upload");
		
		v.checkString("dir_download", (String) values.get("dir_download"),
		    4096, CHARS_NOT_ALLOWED_REG_EX);
		
		
		v.checkString("dir_program", (String) values.get("dir_program"), 
		    4096, CHARS_NOT_ALLOWED_REG_EX);
		
		v.checkString("dir_process", (String) values.get("dir_process"),
		    4096, CHARS_NOT_ALLOWED_REG_EX);
		
		v.checkString("dir_upload", (String) values.get("dir_upload"),
		    4096, CHARS_NOT_ALLOWED_REG_EX);
		
	}
}
