package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.util.List;

/**
 * The Kerberos settings: the realms the system knows.
 */
public class KerberosDef extends AbstractConfigInfo
{
   private List realms;

   public List getRealms()
   {
      return realms;
   }

   public void setRealms(List realms)
   {
      this.realms = realms;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof KerberosDef) || !super.equals(obj)) return false;
      KerberosDef other = (KerberosDef)obj;
      return StringUtil.areEqual(realms, other.realms);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
