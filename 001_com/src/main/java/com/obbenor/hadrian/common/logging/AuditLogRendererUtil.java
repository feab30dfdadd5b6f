package com.obbenor.hadrian.common.logging;

import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Writes the elements of an XML audit log entry. Values are encoded with LogEncoder; null values
 * and empty property sets write nothing.
 */
public class AuditLogRendererUtil
{
   public static void renderItem(StringBuffer sb, String tag, String value)
   {
      if (value == null)
         return;
      sb.append('<').append(tag).append('>');
      sb.append(LogEncoder.encodeXMLDelims(LogEncoder.encodeASCII(value)));
      sb.append("</").append(tag).append(">\n");
   }

   /**
    * Writes the properties under listTag, one entryTag a property holding its name and value,
    * sorted by name.
    */
   public static void renderProperties(StringBuffer sb, String listTag, String entryTag, String nameTag,
         String valueTag, Properties props)
   {
      if (props == null || props.isEmpty())
         return;
      sb.append('<').append(listTag).append(">\n");
      for (Iterator iter = new TreeSet(props.stringPropertyNames()).iterator(); iter.hasNext();)
      {
         String name = (String)iter.next();
         sb.append('<').append(entryTag).append(">\n");
         renderItem(sb, nameTag, name);
         renderItem(sb, valueTag, props.getProperty(name));
         sb.append("</").append(entryTag).append(">\n");
      }
      sb.append("</").append(listTag).append(">\n");
   }
}
