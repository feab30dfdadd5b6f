/*
 * Holds the GUI activity settings as one shared CCObject, created on first request with the
 * graphical default set to "10" and later refilled from the user's guisettings.profile.
 * refreshCCActivitySetting writes into the instance that getCCActivitySetting creates, so that
 * call must come first.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.util.GraphicalSettingsUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CCActivitySetting extends CCObject {

    private static CCActivitySetting setting;

    public CCActivitySetting(Map map)
    {
        super(null, map);
    }
    
    public static final CCActivitySetting getCCActivitySetting()
    {
        if (setting == null) {
            setting = new CCActivitySetting(new HashMap());
            if(setting.getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY) == null)
            	setting.setAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY, "10");
        }
        return setting;
    }
    
    public static final CCActivitySetting refreshCCActivitySetting()
    {
    	Properties props;
    	ControlCenterProxy.getInstance();
    	try {
			props = ControlCenterProxy.getAgent().loadUserProfile("guisettings.profile");
			if(props != null){
				Set keys = props.keySet();
				Map map = new HashMap();
				Iterator iter = keys.iterator();
				while (iter.hasNext()){
					Object item = iter.next();
					// Only String keys are copied, since Properties.getProperty takes a String
					// key.
					if(item instanceof String){
						map.put(item, props.getProperty((String)item));
					}					
				}
				setting.setAttributes(map);
			}

		} catch (CCException ex) {
		}
        // If loading the profile throws CCException, the existing attributes are returned
        // unchanged.
        return setting;
    }

	@Override
	public synchronized void setAttribute(String name, String value){
		super.setAttribute(name,value);
		// changed() runs after each single write, including the default written on first creation.
		changed();
	}
	
}
