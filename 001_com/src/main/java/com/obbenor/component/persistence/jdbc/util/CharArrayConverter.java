/*
 * Turns a String into its char array for the bean conversion utilities, and passes null and
 * existing char arrays through unchanged.
 */
package com.obbenor.component.persistence.jdbc.util;

import org.apache.commons.beanutils.Converter;

public class CharArrayConverter implements Converter
{
  public CharArrayConverter() {}

  public Object convert(Class classType, Object object)
  {
    if ( object == null || object instanceof char[] )
      return (char[])object;
    String s = (String)object;
    return s.toCharArray();
  }
}
