/*
 * Saves role definition properties edited in a dialog. doSave wraps the edited values in a
 * GUIHaasRoleDefObject, takes its bean and hands both to a GUITaskManager progress-bar task shown
 * over the dialog.
 */
package com.obbenor.hadrian.client.gui.roles;

import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.hadrian.client.gui.data.GUIHaasRoleDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.util.HashMap;
import java.util.Map;

public class HaasRoleDefProperties extends PropertiesPanelManager implements Constants
{
	ResourcesFactory rf = ResourcesFactory.getInstance();

	public HaasRoleDefProperties(CCDialog dialog, Map values)
	{
		super ("updatehud", dialog, values);	  
	}


	/**
	 * Empty, so this manager adds no sub-panels of its own.
	 */
	protected void createSubPanels()
	{
	}

	public void doSave(Map values) throws GUIException
	{
		setT(null);

		// The "id" value must be a String or null, or this cast throws.
		GUIHaasRoleDefObject o = new GUIHaasRoleDefObject((String)values.get("id"));
		o.setAttributes(values);
		Object bean = o.getBean();
		Map parameters = new HashMap();
		parameters.put ("bean", bean);
		parameters.put ("guiobject", o);

		GUITaskManager gt = new GUITaskManager (0);

		// The cast holds because parameters is built as a HashMap; the task receives the bean
		// under "bean" and the object under "guiobject".
		gt.runProgressBarTask (getDialog(), 3, (HashMap) parameters, rf.getMessageString("msg.update"));
	}


}
