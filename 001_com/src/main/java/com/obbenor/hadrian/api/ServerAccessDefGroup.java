package com.obbenor.hadrian.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of server access definitions. Its members are kept in one list by name, with the
 * prefix "G_" for a nested group and "S_" for an LDAP access definition.
 */
public class ServerAccessDefGroup extends ServerAccessInfo
{
   private List serverAccessDefs = new ArrayList();

   public List getServerAccessDefs()
   {
      return serverAccessDefs;
   }

   public void setServerAccessDefs(List serverAccessDefs)
   {
      this.serverAccessDefs = serverAccessDefs;
   }

   public void addGroupAccessDefName(String name)
   {
      serverAccessDefs.add("G_" + name);
   }

   public void addLdapAccessDefName(String name)
   {
      serverAccessDefs.add("S_" + name);
   }
}
