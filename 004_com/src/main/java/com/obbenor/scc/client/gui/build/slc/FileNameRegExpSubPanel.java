package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

/**
 * This subpanel collects information about Regular Expressions - specifically
 * applied to file names
 *
 *
 */
public class FileNameRegExpSubPanel extends RegExpSubPanel {


	/**
	 * Constructor. Uses the "fileName" regular expression type.
	 * @param manager
	 */
	public FileNameRegExpSubPanel(PanelManager manager) {
	    super(manager, "fileName");
	}
    
    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
     */
    public void validate(Map values) throws CCException {
        super.validate(values);
        
        // This check is only for wildcard SLC groups.
        if (manager.getName().equals("addWildSlcGroup")) {
            String processName = (String)values.get("process");
            // Null and blank count alike, so "  " for both process and file name fails. The error
            // is tagged to fileName.
            processName = (processName != null) ? processName.trim() : "";
            String fileName = (String)values.get("fileName");
            fileName = (fileName != null) ? fileName.trim() : "";
            
            if (processName.equals("") && fileName.equals("")) {
        		CCException ccex = new CCException("msg.procOrFileRequired");
        		ccex.setTagName("fileName");
        		throw ccex;
            }
        }
        
		// Validate things like min & max length, required, etc.
		Validator validator = new Validator(values);
		// The file name is limited to 255 characters.
		validator.checkString("fileName", 255);
    }	    
	
}
