package com.obbenor.hadrian.common.logging;

/**
 * Makes text safe to write into an XML audit log entry.
 */
public class LogEncoder
{
   /**
    * Replaces every character outside printable ASCII, line breaks and tabs aside, with its numeric
    * character reference. Null stays null.
    */
   public static String encodeASCII(String value)
   {
      if (value == null)
         return null;
      StringBuffer sb = new StringBuffer(value.length());
      for (int i = 0; i < value.length(); i++)
      {
         int c = value.codePointAt(i);
         if ((c >= 0x20 && c < 0x7f) || c == '\n' || c == '\r' || c == '\t')
            sb.append((char)c);
         else
            sb.append("&#").append(c).append(';');
         if (Character.isSupplementaryCodePoint(c))
            i++;
      }
      return sb.toString();
   }

   /**
    * Escapes the XML delimiters &lt; &gt; &amp; &quot; and &apos;. Character references that
    * encodeASCII wrote are kept. Null stays null.
    */
   public static String encodeXMLDelims(String value)
   {
      if (value == null)
         return null;
      StringBuffer sb = new StringBuffer(value.length());
      for (int i = 0; i < value.length(); i++)
      {
         char c = value.charAt(i);
         switch (c)
         {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            case '&':
               if (value.startsWith("&#", i) && value.indexOf(';', i) > i + 2
                     && value.substring(i + 2, value.indexOf(';', i)).matches("\\d+"))
                  sb.append(c);
               else
                  sb.append("&amp;");
               break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }
}
