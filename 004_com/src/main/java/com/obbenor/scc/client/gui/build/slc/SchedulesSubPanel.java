package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

/**
 * Allocable Schedules List
 */
public class SchedulesSubPanel
    extends SubPanel
{

    /**
     * Constructor
     */
    public SchedulesSubPanel(PanelManager aManager) {

        super(aManager, "schedules");  //$NON-NLS-1$
        addXmltags = new String[] { "schedules.schedule" }; //$NON-NLS-1$

    }

   
   
    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#init()
     */
    @Override
    public void init() {
        super.init();

        // Note the dialog box here. The owner is officially the new parent.
        PickListPanel pickList = (PickListPanel) panel.getComponentByName("schedules"); //$NON-NLS-1$
        // The pick list is given the manager's dialog as its owner, and only when the component
        // exists.
        if (null != pickList) {
            pickList.setDialog(manager.getDialog());
        }


    }
    //END init


    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
     */
    @Override
    public void setValues(Map values) {

        // Schedules are stored as the "schedules"/"schedule" array.
        setComponentValue("schedules", "schedule", values);  //$NON-NLS-1$  //$NON-NLS-2$

        String managerName = manager.getName();
		String labelId = (String) values.get("id"); //$NON-NLS-1$
		String iconId = (String) values.get("_type"); //$NON-NLS-1$

		// Server managers label the page with "serviceId" instead of "id".
		if (managerName.equals("addserver")   //$NON-NLS-1$
		|| managerName.equals("updateServer")) { //$NON-NLS-1$
			labelId = (String) values.get("serviceId"); //$NON-NLS-1$
		}

		setIconAndLabel(labelId, iconId);
    }


    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
     */
    @Override
    public void getValues(Map values) {

        getComponentValue("schedules", "schedule", values);  //$NON-NLS-1$  //$NON-NLS-2$

    }

    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
     */
    @Override
    public void validate(Map values) throws CCException {

    	// The values map must be a HashMap. At least one schedule is required before the names are
    	// checked against reserved names.
    	Validator validator = new Validator((HashMap) values);

        //Verify we have a schedule...
        validator.checkRequiredArray("schedules", "schedule");  //$NON-NLS-1$  //$NON-NLS-2$

        	//Validate for reserved names...
        	validator.checkScheduleNames("schedules", "schedule");  //$NON-NLS-1$  //$NON-NLS-2$

    }

}
