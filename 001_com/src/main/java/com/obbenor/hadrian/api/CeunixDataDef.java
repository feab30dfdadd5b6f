package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.util.List;

/**
 * The contents of a CEU data file: the accounts it holds.
 */
public class CeunixDataDef extends AbstractConfigInfo
{
   private List ceunixAccounts;

   public List getCeunixAccounts()
   {
      return ceunixAccounts;
   }

   public void setCeunixAccounts(List ceunixAccounts)
   {
      this.ceunixAccounts = ceunixAccounts;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof CeunixDataDef) || !super.equals(obj)) return false;
      CeunixDataDef other = (CeunixDataDef)obj;
      return StringUtil.areEqual(ceunixAccounts, other.ceunixAccounts);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
