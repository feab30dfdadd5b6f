/*
 * Edits two visualization settings, the default visualization value and the auto-refresh value, on
 * a CCActivitySetting. init and setValues read both from the setting and use 15 when auto-refresh
 * is unset or empty. getValues copies the form fields into the panel's own map. validate checks
 * and normalizes that map, and doSave writes it back to the setting before saving the graphical
 * settings. The Map arguments are never read or written; all state lives in the setting and map
 * fields.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.GraphicalSettingsUtils;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

public class SystemSettingVizSubPanel extends SubPanel {
   private static final Logger logger = Logger.Factory.getLogger(SystemSettingVizSubPanel.class);
   
   public SystemSettingVizSubPanel(PanelManager mgr) {
      super(mgr, "visualization");
   }

   /**
    * Setting object obtained when the panel is created; every read and write in this class goes
    * through it.
    */
   protected CCActivitySetting setting = CCActivitySetting.getCCActivitySetting();
   /**
    * Holds the working values between getValues, validate and doSave, keyed "defaultviz" and
    * "autorefresh".
    */
   protected Map map = new HashMap();
   
   public void init() {
      super.init();
      
      map.put("defaultviz", setting.getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY));
      
      String ars = setting.getAttribute("autorefresh");
      if ( ars==null || ars.length()==0 )
         ars = "15";
      map.put("autorefresh",ars);
   }

   public void setValues(Map values) {
      
      setComponentValue("defaultviz", setting.getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY));
      String ars = setting.getAttribute("autorefresh");
      if ( ars==null || ars.length()==0 )
         ars = "15";
      
      setComponentValue("autorefresh", ars);
   }
      
   public void getValues(Map values) {
      getComponentValue("defaultviz", map);
      getComponentValue("autorefresh", map);
   }
   
   public void validate(Map values) throws CCException {
      Validator validator = new Validator(map);
      String temp = (String)map.get("defaultviz");
      // An empty or blank default visualization becomes 10 before the checks, so checkRequired
      // cannot fail for it; for example "  " passes as 10.
      if ( temp==null || temp.trim().equals("") )
         map.put("defaultviz", "10");
      validator.checkRequired("defaultviz");
      validator.checkNumber("defaultviz", 1, 65535);
      validator.checkRequired("autorefresh");
      validator.checkNumber("autorefresh", 5, 10000);

      // Normalization runs only after both values have passed their range checks.
      stripLeadingZeros(map, "defaultviz");
      stripLeadingZeros(map, "autorefresh");
   }

   public void doSave(Map values) throws CCException {
      
      Object o = map.get("defaultviz");
      if (o != null) {
         String val = o.toString();
         // The default visualization is written only when it differs from the stored value, while
         // auto-refresh below is written whenever it is present.
         if (!val.equals(setting.getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY))) {
            setting.setAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY, val);
         }
      }
      
      Object aro = map.get("autorefresh");
      if (aro != null) {
         setting.setAttribute("autorefresh", aro.toString());
      }
      
      // A save failure is printed and rethrown to the caller.
      try {
         GraphicalSettingsUtils.saveGraphicalSettings();
      } catch (CCException ex) {
         ex.printStackTrace();
         throw ex;
      }
   }

}
