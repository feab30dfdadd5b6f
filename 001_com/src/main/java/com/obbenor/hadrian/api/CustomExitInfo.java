package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.util.Properties;

/**
 * A custom exit: the class to call, whether it is enabled, and the properties handed to it.
 */
public class CustomExitInfo implements java.io.Serializable, Cloneable
{
   private String classname;
   private Boolean enabled;
   private Properties properties;

   public String getClassname()
   {
      return classname;
   }

   public void setClassname(String classname)
   {
      this.classname = classname;
   }

   public Boolean getEnabled()
   {
      return enabled;
   }

   public void setEnabled(Boolean enabled)
   {
      this.enabled = enabled;
   }

   public Properties getProperties()
   {
      return properties;
   }

   public void setProperties(Properties properties)
   {
      this.properties = properties;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof CustomExitInfo)) return false;
      CustomExitInfo other = (CustomExitInfo)obj;
      return StringUtil.areEqual(classname, other.classname)
            && StringUtil.areEqual(enabled, other.enabled)
            && StringUtil.areEqual(properties, other.properties);
   }

   public int hashCode()
   {
      return classname == null ? 0 : classname.hashCode();
   }
}
