/*
 * Describes an LDAP query as a QueryDef plus a service-principal bind info, a base DN, a scope
 * string and a list of match attributes. Callers can start from makeDefaultInstance, from
 * makeInstanceFromUrl, or from initFromConnectionDef. initFromConnectionDef derives the bind info
 * from an LdapConnectionDef. clone gives the copy its own bind info but leaves the match-attribute
 * list shared.
 */
package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

import java.util.List;

public class LdapQueryDef extends QueryDef implements Cloneable
{
   /**
    * The three allowed scope values. Only makeDefaultInstance assigns one, and it uses BASE_SCOPE.
    */
   public static final String BASE_SCOPE = "Base";

   public static final String ONELEVEL_SCOPE = "OneLevel";

   public static final String SUBTREE_SCOPE = "SubTree";

   private ServicePrincipalBindInfo bindInfo;

   private String baseDn;

   private String scope;

   private List matchAttrs;

   /**
    * Sets only scope and the inherited timeLimitInMs (to 0). bindInfo, baseDn and matchAttrs stay
    * null.
    */
   public static LdapQueryDef makeDefaultInstance()
   {
      LdapQueryDef queryDef = new LdapQueryDef();
      queryDef.scope = BASE_SCOPE;
      queryDef.timeLimitInMs = new Integer(0);
      return queryDef;
   }
   
   /**
    * Unlike makeDefaultInstance, this leaves scope null and sets only the bind info built from the
    * URL.
    */
   public static LdapQueryDef makeInstanceFromUrl(String url)
   {
      LdapQueryDef queryDef = new LdapQueryDef();
      queryDef.setBindInfo(ServicePrincipalBindInfo.makeInstanceFromUrl(url));
      return queryDef;
   }

   /**
    * Creates a new <code>LdapQueryDef</code> instance.
    */
   public LdapQueryDef()
   {
   }

   /**
    * Creates a new <code>LdapQueryDef</code> instance with the given url.
    * 
    * @param url
    *           the url.
    */
   public LdapQueryDef(String url)
   {
      super(url);
   }

   // =======================================================================

   public void initFromConnectionDef(ConnectionDef connectionDef)
   {
      super.initFromConnectionDef(connectionDef);
      // The superclass runs first in every case. A null argument leaves any existing bindInfo
      // untouched, and a ConnectionDef that is not an LdapConnectionDef makes the cast throw
      // ClassCastException.
      if (connectionDef != null)
         bindInfo = new ServicePrincipalBindInfo((LdapConnectionDef)connectionDef);
   }

   // =======================================================================

   /**
    * @return Returns the baseDn.
    */
   public String getBaseDn()
   {
      return baseDn;
   }

   /**
    * @param baseDn
    *           The baseDn to set.
    */
   public void setBaseDn(String baseDn)
   {
      this.baseDn = baseDn;
   }

   // =======================================================================

   public ServicePrincipalBindInfo getBindInfo()
   {
      return bindInfo;
   }

   public void setBindInfo(ServicePrincipalBindInfo bindInfo)
   {
      this.bindInfo = bindInfo;
   }

   // =======================================================================

   /**
    * @return Returns the matchAttrs.
    */
   public List getMatchAttrs()
   {
      return matchAttrs;
   }

   /**
    * @param matchAttrs
    *           The matchAttrs to set.
    */
   public void setMatchAttrs(List matchAttrs)
   {
      this.matchAttrs = matchAttrs;
   }

   // =======================================================================

   /**
    * @return Returns the scope.
    */
   public String getScope()
   {
      return scope;
   }

   /**
    * @param scope
    *           The scope to set.
    */
   public void setScope(String scope)
   {
      this.scope = scope;
   }

   // =======================================================================

   public String protocol()
   {
      // Falls back to "ldap" when the inherited protocol field is null.
      return protocol == null ? "ldap" : protocol;
   }

   // =======================================================================

   public boolean equals(Object obj)
   {
      // Rejects null and other types before super.equals is called, then compares the
      // LDAP-specific fields as well.
      if (!(obj instanceof LdapQueryDef)) return false;
      if (!super.equals(obj)) return false;

      LdapQueryDef other = (LdapQueryDef)obj;
      return StringUtil.areEqual(this.bindInfo, other.bindInfo)
            && StringUtil.areEqual(this.baseDn, other.baseDn)
            && StringUtil.areEqual(this.matchAttrs, other.matchAttrs)
            && StringUtil.areEqual(this.scope, other.scope);
   }

   public Object clone()
   {
      Object clonedObject;
      try
      {
         // bindInfo is cloned so the copy can be changed without touching this instance. The
         // matchAttrs list is not copied and stays shared.
         LdapQueryDef queryDef = (LdapQueryDef)super.clone();
         if (bindInfo != null)
            queryDef.bindInfo = (ServicePrincipalBindInfo)bindInfo.clone();
         clonedObject = queryDef;
      }
      catch (CloneNotSupportedException ex)
      { // Should never happen since we implement the marker interface
         // Cloneable.
         clonedObject = null;
      }
      return (clonedObject);
   }
}
