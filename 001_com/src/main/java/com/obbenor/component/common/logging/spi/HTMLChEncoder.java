package com.obbenor.component.common.logging.spi;

/**
 * Escapes the characters that HTML gives a meaning to, so that a message can be shown in a page as text.
 */
public final class HTMLChEncoder
{
  private HTMLChEncoder()
  {
  }

  public static String htmlChEncode(String value)
  {
    if (value == null)
      return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
