package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.util.List;

/**
 * A role of the authentication server: a description and the resource permissions it grants.
 */
public class HaasRoleDef extends AbstractConfigInfo
{
   private String description;
   private List permissions;

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public List getPermissions()
   {
      return permissions;
   }

   public void setPermissions(List permissions)
   {
      this.permissions = permissions;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof HaasRoleDef) || !super.equals(obj)) return false;
      HaasRoleDef other = (HaasRoleDef)obj;
      return StringUtil.areEqual(description, other.description)
            && StringUtil.areEqual(permissions, other.permissions);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
