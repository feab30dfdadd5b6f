/*
 * Lets callers store and retrieve Strings through a persistor that holds byte arrays. Strings are
 * encoded with the platform default charset on the way in and decoded with it on the way out.
 */
package com.obbenor.component.persistence.persistors;

import com.obbenor.component.persistence.Persistor;
import com.obbenor.component.persistence.Query;

public class ByteArrayStringDecoratorPersistor extends DecoratorBase
{
  public ByteArrayStringDecoratorPersistor(Persistor stringPersistor)
  {
    super(stringPersistor, String.class, byte[].class);
  }

  protected Object decoratorStore(Object data)
  throws Exception
  {
    return data == null ? null : ((String)data).getBytes();
  }

  protected Object decoratorRetrieve(Object data)
  throws Exception
  {
    return data == null ? null : new String((byte[])data);
  }

  /**
   * Copies the two search criteria that FilePersistor.retrieve(Query) reads: $oid$ is the file or
   * directory name, and $pattern$ is a regex matched against file names.
   */
  protected Query mapDelegateQuery(Query query, Query delegateQuery)
  {
    // Map and/or default search clause attributes here.
    Object object = query.getProperty("$oid$");
    delegateQuery.setProperty("$oid$", object);
    object = query.getProperty("$pattern$");
    delegateQuery.setProperty("$pattern$", object);
    return delegateQuery;
  }
}
