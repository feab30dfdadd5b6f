package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.util.List;

/**
 * A Kerberos realm: its name and the key distribution centres (KDCs) that serve it.
 */
public class RealmInfo extends AbstractConfigInfo
{
   private List kdcs;

   public List getKdcs()
   {
      return kdcs;
   }

   public void setKdcs(List kdcs)
   {
      this.kdcs = kdcs;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof RealmInfo) || !super.equals(obj)) return false;
      RealmInfo other = (RealmInfo)obj;
      return StringUtil.areEqual(kdcs, other.kdcs);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
