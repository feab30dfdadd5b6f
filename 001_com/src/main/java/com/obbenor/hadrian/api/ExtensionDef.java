package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A certificate extension that a certificate validation definition checks: its name and OID,
 * whether a certificate may carry it (allowed) or must (required), and the properties that its
 * value is checked against.
 */
public class ExtensionDef extends AbstractConfigInfo
{
   private String oid;
   private Boolean allowed;
   private Boolean required;
   private Properties properties;

   /** The keys and default values of the properties; not written to XML (no accessor). */
   public ExtensionMetaData metaData = new ExtensionMetaData();

   /** A new extension: allowed, not required, with no properties. */
   public static ExtensionDef makeDefaultInstance()
   {
      ExtensionDef def = new ExtensionDef();
      def.allowed = Boolean.TRUE;
      def.required = Boolean.FALSE;
      def.properties = new Properties();
      return def;
   }

   /** The extensions the server knows, each with the default values of its properties. */
   public static List makeSupportedExtensions()
   {
      List list = new ArrayList();
      list.add(makeSupported("KeyUsage", "2.5.29.15", new KeyUsageMetaData()));
      list.add(makeSupported("BasicConstraints", "2.5.29.19", new BasicConstraintsMetaData()));
      list.add(makeSupported("CRLDistributionPoints", "2.5.29.31", new CrlDistributionPointsMetaData()));
      return list;
   }

   private static ExtensionDef makeSupported(String name, String oid, ExtensionMetaData metaData)
   {
      ExtensionDef def = makeDefaultInstance();
      def.setName(name);
      def.oid = oid;
      def.metaData = metaData;
      for (Iterator it = metaData.defaults.entrySet().iterator(); it.hasNext();)
      {
         Map.Entry e = (Map.Entry)it.next();
         def.properties.put(e.getKey(), e.getValue());
      }
      return def;
   }

   public String getOid()
   {
      return oid;
   }

   public void setOid(String oid)
   {
      this.oid = oid;
   }

   public Boolean getAllowed()
   {
      return allowed;
   }

   public void setAllowed(Boolean allowed)
   {
      this.allowed = allowed;
   }

   public Boolean getRequired()
   {
      return required;
   }

   public void setRequired(Boolean required)
   {
      this.required = required;
   }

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
      if (!(obj instanceof ExtensionDef) || !super.equals(obj)) return false;
      ExtensionDef other = (ExtensionDef)obj;
      return StringUtil.areEqual(oid, other.oid)
            && StringUtil.areEqual(allowed, other.allowed)
            && StringUtil.areEqual(required, other.required)
            && StringUtil.areEqual(properties, other.properties);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
