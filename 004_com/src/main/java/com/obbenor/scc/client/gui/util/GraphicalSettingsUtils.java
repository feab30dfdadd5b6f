/*
 * Records a node's graphical display choice in the shared CCActivitySetting attributes and writes
 * all of those attributes to the user profile. The map-based save and removeGraphicalSettings both
 * change one attribute and then call the no-argument saveGraphicalSettings. That method copies
 * every current attribute into a Properties object and stores it as "guisettings.profile" through
 * the agent, so each save writes the whole map, not just the changed key.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Map;
import java.util.Properties;

public class GraphicalSettingsUtils 
{
	public static String GRAPHICAL_DEFAULT_KEY = "^default";
	public static String GRAPHICAL_DEFAULT = "default";
	
	public static String GRAPHICAL_HIGH_WATER_MARK = "hwmark";
	
	private GraphicalSettingsUtils()
	{		
	}
	
	/**
	 * 
	 * @param values - values returned from ccPanel that will contain the boolean value of the selected radio button. 
	 * @param node - the node whose graphical setting is stored
	 */
	@SuppressWarnings("unchecked")
	public static void saveGraphicalSettings(Map values, CCNode node) throws CCException
	{	    		    		
		// The flags are tested in a fixed order: system settings, then high-water mark, then
		// other. Only a String equal to "true" counts, so a Boolean true does not match.
		Object graphSystemSettings 	= values.get("graphicalSystemSettings");
		Object graphHighWater 	    = values.get("graphicalHighWater");
		Object graphOther 			= values.get("graphicalOtherValue");
		Object graphOtherProcesses 	= values.get("graphicalOtherProcesses");
		
		CCActivitySetting settings = CCActivitySetting.getCCActivitySetting();
		// If no flag matches, the empty string is what gets stored for the node.
		String value = "";
		
		// get the appropriate value
		if ((graphSystemSettings instanceof String) && graphSystemSettings.equals("true"))
		{
			value = GRAPHICAL_DEFAULT;
		}
		else if ((graphHighWater instanceof String) && graphHighWater.equals("true"))
		{
			// Example: graphicalSystemSettings "false" and graphicalHighWater "true" stores
			// "hwmark".
			value = GRAPHICAL_HIGH_WATER_MARK;
		}
		else if ((graphOther instanceof String) && graphOther.equals("true") &&
				(graphOtherProcesses instanceof String))
		{
			// The "other" choice stores the process text itself, and only when that value is a
			// String; otherwise the value stays "".
			value = (String) graphOtherProcesses;
		}
		
		settings.setAttribute(node.getId(), value);	
		saveGraphicalSettings();
	}
	
	public static void removeGraphicalSettings(String key) throws CCException
	{
		if (key == null)
		{
			return;
		}
		
		CCActivitySetting settings = CCActivitySetting.getCCActivitySetting();
		// Passes null as the value for this key before the full attribute map is saved.
		settings.setAttribute(key, null);
		saveGraphicalSettings();
	}
	
	public static void saveGraphicalSettings() throws CCException
	{
		Properties guiProps = new Properties();
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		
		guiProps.putAll(CCActivitySetting.getCCActivitySetting().getAttributes());
		
		// store the settings in the user profile
		cc.getAgent().storeUserProfile("guisettings.profile", guiProps, true);
	}
}
