/*
 * Holds GUI settings in one lazily created, shared attribute object. The first call to
 * getCCActivitySetting creates it with the graphical default key set to "10".
 * refreshCCActivitySetting loads the user's "guisettings.profile" through the agent and copies its
 * String keys into that object. Every setAttribute calls changed() so listeners see the update.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.util.GraphicalSettingsUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CCActivitySetting extends CCObject {

  public CCActivitySetting(Map map) {
    super(null, map);
  }

  private static CCActivitySetting setting = null;

  public static final CCActivitySetting getCCActivitySetting() {
    if (setting==null) {
      setting =  new CCActivitySetting(new HashMap());
      if (setting.getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY)==null) 
        setting.setAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY,"10");
    }
    return setting;
  }
  
  public synchronized void setAttribute(String name, String value) {
    super.setAttribute(name, value);
    changed();
  }

  /**
   * If the profile is null or loading throws a CCException, the current settings stay as they
   * were. The static field is returned directly, so it is null when no profile loads and the
   * settings were never created.
   */
  public static final CCActivitySetting refreshCCActivitySetting() {
    ControlCenterProxy.getInstance();
    try {
     Properties props =  ControlCenterProxy.getAgent().loadUserProfile("guisettings.profile");     
     if (props!=null) {
        Set keys = props.keySet();
        Iterator iter = keys.iterator();
        Map map = new HashMap();
        while(iter.hasNext()) {
          Object item = iter.next();
          if (item instanceof String) {
            map.put(item, props.getProperty((String)item));
          }
        }
        getCCActivitySetting().setAttributes(map);      
     }
    } catch (CCException e) { }
    return setting;
  }

}
