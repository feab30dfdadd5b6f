/*
 * The query type for file-based and decorator persistors. File searches are described by
 * properties such as $oid$ and $pattern$, so both where-clause setters throw
 * UnsupportedOperationException.
 */
package com.obbenor.component.persistence.persistors;

import com.obbenor.component.persistence.Persistor;

public class FileQuery
extends QueryBase
{
  public FileQuery()
  {
  }

  public FileQuery(Class type)
  {
    super(type);
  }

  public FileQuery(Persistor p, Class type)
  {
    super(p, type);
  }

  public void setWhereClause(String whereClause)
  {
    // You cannot set this
    throw new UnsupportedOperationException();
  }

  public void setWhereClause(String whereClause, Object[] values)
  {
    // You cannot set this
    throw new UnsupportedOperationException();
  }
}
