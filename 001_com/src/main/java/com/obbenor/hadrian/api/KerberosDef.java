package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.util.List;

/**
 * The Kerberos settings: the realms the system knows and the default realm.
 */
public class KerberosDef extends AbstractConfigInfo
{
   private List realms;
   private String defaultRealm;

   public List getRealms()
   {
      return realms;
   }

   public void setRealms(List realms)
   {
      this.realms = realms;
   }

   public String getDefaultRealm()
   {
      return defaultRealm;
   }

   public void setDefaultRealm(String defaultRealm)
   {
      this.defaultRealm = defaultRealm;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof KerberosDef) || !super.equals(obj)) return false;
      KerberosDef other = (KerberosDef)obj;
      return StringUtil.areEqual(realms, other.realms)
            && StringUtil.areEqual(defaultRealm, other.defaultRealm);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
