/*
 * A locator that holds a persistor and a DataAccessObject, both set at construction; the DAO can
 * be replaced later through setDao.
 */
package com.obbenor.component.persistence.persistors;

import com.obbenor.component.persistence.Persistor;
import com.obbenor.component.persistence.jdbc.dao.DataAccessObject;

public class JdbcLocator extends LocatorBase
{
  public JdbcLocator(Persistor p, DataAccessObject dao)
  {
    setPersistor(p);
    setDao(dao);
  }


  public DataAccessObject getDao()
  {
    return dao;
  }


  public void setDao(DataAccessObject dao)
  {
    this.dao = dao;
  }


  private DataAccessObject dao;
}
