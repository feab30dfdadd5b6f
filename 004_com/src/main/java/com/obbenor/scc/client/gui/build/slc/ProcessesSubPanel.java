/*
 * Edits the "processes" list via LargeListSubPanel, with items tagged "process", and validates the
 * process names in it.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.LargeListSubPanel;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

/**
 * Allocable Process List
 */
public class ProcessesSubPanel
    extends LargeListSubPanel
{
    
    /**
     * Constructor
     */
    public ProcessesSubPanel(PanelManager aManager) {
      

        super(aManager, "processes", "process");  //$NON-NLS-1$ //$NON-NLS-2$
        addXmltags = new String[]  { "processes.process" };  //$NON-NLS-1$

    }

   
    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#init()
     */
    @Override
    public void init() {

        // The duplicate tag name is set before super.init so that it is already in place while the
        // base initialization runs.
        setDuplicateTagName("duplicateProcesses");  //$NON-NLS-1$
        super.init();

    }


    /**
     * Validates the process names.
     */
    @Override
    public void validate(Map values) throws CCException {
        Validator validator = new Validator(values);
        // Checks each entry stored under processes/process.
        validator.checkProcessNames("processes", "process");
    }
    //END validate 
}
//END ProcessesSubPanel
