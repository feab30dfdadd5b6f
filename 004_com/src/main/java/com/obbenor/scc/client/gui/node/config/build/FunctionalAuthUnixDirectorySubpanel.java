/*
 * Unix directory page that copies the download, program, process and upload directory fields
 * between the controls and the values map. validate checks each directory unless it holds the
 * "<None>" placeholder, first as a file name and then against a maximum length and a
 * disallowed-character pattern.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.ArrayList;
import java.util.Map;

public class FunctionalAuthUnixDirectorySubpanel extends SubPanel {

	private String[] colNames;
	
	public FunctionalAuthUnixDirectorySubpanel(PanelManager manager) {
		super(manager, "unixdirectory");
		colNames = rf.getStrings(getName() + ".controls");
		addXmltags = rf.getStrings(getName() + ".labels");
	}
	
	public void init() {
		super.init();
	}	
		
	public void getValues(Map values) {
		for (String col : colNames) {			
			getComponentValue(col, values);			
		}
	}

	public void setValues(Map values) {
		for (String col : colNames) {
			setComponentValueNullSafe(col, values);	
		}
		setIconAndLabel((String)values.get("userid"), null);
	}	
	
	/**
	 * Passed to checkString as the pattern of characters a directory value must not contain.
	 */
	private String  CHARS_NOT_ALLOWED_REG_EX =" :.*[\\*?|<>\"].*";
	
    public void validate(Map values) throws CCException 
    {
    	// Each directory key must be present in the map, because its value is dereferenced before
    	// any check runs.
    	java.util.List<String>	sourceGroups = new ArrayList<String>();
    	Validator v = new Validator(values);
    	   
    	//dir_download Max path length is 4096
    	String dirValue = (String)values.get("dir_download");			
		// A "<None>" value, in any letter case, skips both checks, so the placeholder is never
		// validated as a path.
		if(!dirValue.equalsIgnoreCase("<None>"))
		{
			v.checkFileName("dir_download");
			// 4096 is the maximum path length allowed for the directory value.
			v.checkString("dir_download",(String)values.get("dir_download"),4096, CHARS_NOT_ALLOWED_REG_EX);			
		}
		//dir_program Max path length is 4096.
		dirValue = (String)values.get("dir_program");			
		if(!dirValue.equalsIgnoreCase("<None>"))
		{
			v.checkFileName("dir_program");
			v.checkString("dir_program",(String)values.get("dir_program"),4096, CHARS_NOT_ALLOWED_REG_EX);
		}
		//dir_process Max path length is 4096.
		dirValue = (String)values.get("dir_process");			
		if(!dirValue.equalsIgnoreCase("<None>"))
		{
			v.checkFileName("dir_process");
			v.checkString("dir_process",(String)values.get("dir_process"),4096, CHARS_NOT_ALLOWED_REG_EX);
		}
		//dir_upload Max path length is 4096.
		dirValue = (String)values.get("dir_upload");
		if(!dirValue.equalsIgnoreCase("<None>"))
		{
			v.checkFileName("dir_upload");
			v.checkString("dir_upload",(String)values.get("dir_upload"),4096, CHARS_NOT_ALLOWED_REG_EX);
		}
	}		
    
}
