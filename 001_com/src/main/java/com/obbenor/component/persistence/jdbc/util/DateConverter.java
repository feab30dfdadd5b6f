/*
 * Parses dates for the bean conversion utilities with one DateFormat held per converter. That
 * format is the default date-time format unless the constructor is given another.
 */
package com.obbenor.component.persistence.jdbc.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

public class DateConverter implements Converter
{
  public DateConverter()
  {
    this(DateFormat.getInstance());
  }

  public DateConverter(DateFormat dateFormat)
  {
    formatter = dateFormat;
  }


  /**
   * Null and Date values are returned as they are. Anything else is parsed from its toString, and
   * a ParseException is rethrown as a ConversionException. The method is synchronized because one
   * DateFormat must not be used by several threads at once.
   */
  public synchronized Object convert(Class classType, Object object)
  {
    if ( object == null || object instanceof Date )
      return (Date)object;
    try
    {
      Date date = formatter.parse(object.toString());
      return date;
    }
    catch(ParseException ex)
    {
      throw new ConversionException(ex);
    }
  }


  private DateFormat formatter;
}
