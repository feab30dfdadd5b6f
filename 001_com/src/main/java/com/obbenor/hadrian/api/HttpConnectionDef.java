package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.util.Properties;

/**
 * A connection to an HTTP server, with further properties handed to the client.
 */
public class HttpConnectionDef extends ConnectionDef
{
   private Properties properties;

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
      if (!(obj instanceof HttpConnectionDef) || !super.equals(obj)) return false;
      HttpConnectionDef other = (HttpConnectionDef)obj;
      return StringUtil.areEqual(properties, other.properties);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
