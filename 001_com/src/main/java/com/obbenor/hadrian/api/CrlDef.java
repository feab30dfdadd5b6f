package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * Where a certificate revocation list is fetched from: an LDAP or HTTP query.
 */
public class CrlDef extends AbstractConfigInfo
{
   private QueryDef queryDef;

   /** A new CRL definition: it reads its CRLs through a default LDAP query. */
   public static CrlDef makeDefaultInstance()
   {
      CrlDef crlDef = new CrlDef();
      crlDef.queryDef = LdapQueryDef.makeDefaultInstance();
      return crlDef;
   }

   public QueryDef getQueryDef()
   {
      return queryDef;
   }

   public void setQueryDef(QueryDef queryDef)
   {
      this.queryDef = queryDef;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof CrlDef) || !super.equals(obj)) return false;
      CrlDef other = (CrlDef)obj;
      return StringUtil.areEqual(queryDef, other.queryDef);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
