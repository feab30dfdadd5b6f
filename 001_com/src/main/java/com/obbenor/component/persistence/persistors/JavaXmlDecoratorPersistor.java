/*
 * Stores JavaBeans of a target type through a persistor that holds Strings, by encoding each bean
 * as java.beans XML. The XML is decoded back into an object when it is read. Bytes and text are
 * converted with the platform default charset in both directions.
 */
package com.obbenor.component.persistence.persistors;

import com.obbenor.component.persistence.Persistor;
import com.obbenor.component.persistence.Query;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class JavaXmlDecoratorPersistor extends DecoratorBase
{
  public JavaXmlDecoratorPersistor(Persistor persistor, Class target)
  {
    super(persistor, target, String.class);
  }


  protected Object decoratorRetrieve(Object data)
    throws Exception
  {
    // Data that is not a String is returned unchanged, and only the first object in the XML is
    // decoded.
    if ( data instanceof String )
    {
      XMLDecoder  d = new XMLDecoder(
        new BufferedInputStream(
        new ByteArrayInputStream(((String)data).getBytes())));
      data = d.readObject();
      d.close();
    }
    return data;
  }

  protected Object decoratorStore(Object data)
    throws Exception
  {
    if ( data == null )
      return null;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    XMLEncoder e = new XMLEncoder(new BufferedOutputStream(bos));
    e.writeObject(data);
    // Closing the encoder writes the closing tags and flushes the buffer into the byte stream, so
    // it must come before toByteArray.
    e.close();
    return new String(bos.toByteArray());
  }


  public void setTagName(String tagName)
  {
    this.tagName = tagName;
  }


  public String getTagName()
  {
    return tagName;
  }


  protected Query mapDelegateQuery(Query query, Query delegateQuery)
  {
    return null;
  }


  private String tagName;
}
