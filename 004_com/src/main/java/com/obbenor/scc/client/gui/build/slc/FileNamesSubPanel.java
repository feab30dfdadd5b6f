package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.LargeListSubPanel;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;

import java.util.Map;

/**
 * This subpanel collects information about file names. 
 *
 *
 */
public class FileNamesSubPanel extends LargeListSubPanel {

	/**
	 * Constructor.
	 * @param manager
	 */
	public FileNamesSubPanel(PanelManager manager) {
	    super(manager, "fileNames", "fileName");
        this.addXmltags = new String[] { "fileNames.fileName" };
	}
    
    /**
     * Override init() so we can set a custom duplicate value string
     * 
     * @see com.obbenor.scc.client.gui.build.ListSubPanel#init()
     */
    public void init() {
        // The tag is set before super.init(), so init sees the custom duplicate tag.
        this.setDuplicateTagName("duplicateFileNames");
        super.init();
    }    
    
    /**
     * @see com.obbenor.scc.client.gui.build.PanelManager#validate(java.util.Map)
     */
    public void validate(Map values) throws CCException {
        // Only the standard SLC group wizard requires at least one process or one file name.
        if (manager.getName().equals("addSlcGroup")) {
			String [] processes  = CCObject.getAttributeArray(values, "processes", "process");
			String [] fileNames  = CCObject.getAttributeArray(values, "fileNames", "fileName");
    		// Both lists must be empty to fail. One process with no file names passes.
    		if (processes.length == 0 && fileNames.length == 0) {
        		CCException ccex = new CCException("msg.procOrFileRequired");
        		ccex.setTagName("fileNames.fileName");
        		throw ccex;
    		}
        }

		// Validate things like min & max length, required, etc.
		Validator validator = new Validator(values);
		validator.checkFileNames("fileNames", "fileName");
    }	
	
	
}
