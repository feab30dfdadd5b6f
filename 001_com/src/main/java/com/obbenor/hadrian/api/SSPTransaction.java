package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * A configuration transaction sent by a secure proxy: its type names the operation, and the object it carries is the configuration data concerned.
 */
public class SSPTransaction extends AbstractRequest
{
   private String type;
   private Object configObject;

   public String getType()
   {
      return type;
   }

   public void setType(String type)
   {
      this.type = type;
   }

   public Object getConfigObject()
   {
      return configObject;
   }

   public void setConfigObject(Object configObject)
   {
      this.configObject = configObject;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof SSPTransaction) || !super.equals(obj)) return false;
      SSPTransaction other = (SSPTransaction)obj;
      return StringUtil.areEqual(type, other.type)
            && StringUtil.areEqual(configObject, other.configObject);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
