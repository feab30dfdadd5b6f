/*
 * Wraps another persistor and converts objects between a caller-facing type and the delegate's
 * type. A subclass supplies the two conversions and the query mapping. store converts and
 * delegates, then wraps the delegate's locator as the oid of a LocatorBase owned by this
 * decorator. retrieve, update and delete unwrap that oid and pass it to the delegate. Queries come
 * from ask, which stores the delegate's own query under $query$ for retrieve(Query) to map and
 * run.
 */
package com.obbenor.component.persistence.persistors;

import com.obbenor.component.persistence.Locator;
import com.obbenor.component.persistence.PersistenceException;
import com.obbenor.component.persistence.Persistor;
import com.obbenor.component.persistence.Query;
import com.obbenor.component.persistence.jdbc.dao.DatabaseCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class DecoratorBase
implements Persistor
{
  /**
   * The key under which ask stores the delegate's query, and the one retrieve(Query) reads back.
   */
  private static final String DELEGATE_QUERY = "$query$";


  protected DecoratorBase(Persistor persistor, Class target, Class delegateClass)
  {
    delegatePersistor = persistor;
    this.target = target;
    this.delegateClass = delegateClass;
  }


  protected abstract Object decoratorStore(Object data)
    throws Exception;

  protected abstract Object decoratorRetrieve(Object data)
    throws Exception;

  protected abstract Query mapDelegateQuery(Query query, Query delegateQuery);


  public Locator store(Object data)
    throws PersistenceException
  {
    // Null data and data not of the target type give null without reaching the delegate.
    if ( data == null || ! target.isAssignableFrom(data.getClass()) )
      return null;

    Locator loc = null;
    try
    {
      Object storeData = decoratorStore(data);
      loc = delegatePersistor.store(storeData);
    }
    catch(Exception ex)
    {
      throw new PersistenceException(ex);
    }
    return createLocator(loc, data);
  }

  /**
   * The delegate's locator becomes the oid of the new locator, and the caller-side object becomes
   * its data.
   */
  protected Locator createLocator(Locator loc, Object data)
  {
    return new LocatorBase(this, loc, data);
  }

  public Object retrieve(Locator locator)
    throws PersistenceException
  {
    // The locator must be one made by this decorator, whose oid is the delegate's locator. A null
    // result from the delegate returns null without any conversion.
    Object obj = delegatePersistor.retrieve((Locator)locator.getOid());
    if ( obj == null )
      return null;
    try
    {
      obj = decoratorRetrieve(obj);
    }
    catch(Exception ex)
    {
      throw new PersistenceException(ex);
    }
    ((LocatorBase)locator).setData(obj);
    return obj;
  }

  public Collection retrieve(Query query)
    throws PersistenceException
  {
    // The query must come from ask. Otherwise no delegate query is stored, and null is handed to
    // mapDelegateQuery.
    Query delegateQuery = (Query)query.getProperty(DELEGATE_QUERY);
    delegateQuery = mapDelegateQuery(query, delegateQuery);

    Collection delegateLocators = delegatePersistor.retrieve(delegateQuery);
    Collection locators = new ArrayList(delegateLocators.size());
    for ( Iterator iter = delegateLocators.iterator(); iter.hasNext(); )
    {
      Locator delegateLocator = (Locator)iter.next();
      // The delegate has already loaded each result's data into its locator; FilePersistor does
      // this inside retrieve(Query).
      Object obj = delegateLocator.getData();
      try
      {
        obj = decoratorRetrieve(obj);
      }
      catch(Exception ex)
      {
        throw new PersistenceException(ex);
      }
      // Results that convert to null are dropped, so the returned collection can be smaller than
      // the delegate's.
      if ( obj == null )
        continue;
      locators.add(createLocator(delegateLocator, obj));
    }
    return locators;
  }


  public Locator update(Locator locator, Object data)
    throws PersistenceException
  {
    Object storeData = null;
    try
    {
      storeData = decoratorStore(data);
    }
    catch(Exception ex)
    {
      throw new PersistenceException(ex);
    }
    // Both subclasses convert null to null. For a FilePersistor delegate, null data deletes the
    // file and returns null, so the wrapper's oid becomes null and null is returned.
    Locator delegateLocator =
      delegatePersistor.update((Locator)locator.getOid(), storeData);
    LocatorBase loc = (LocatorBase)locator;
    loc.setOid(delegateLocator);
    // The wrapper records the caller-side data, not the converted form handed to the delegate.
    loc.setData(data);
    return delegateLocator == null ? null : loc;
  }


  public boolean delete(Locator locator)
    throws PersistenceException
  {
    return delegatePersistor.delete((Locator)locator.getOid());
  }


  public Locator lookup(Class dataType, Serializable oid) throws PersistenceException {
     if ((dataType == null) || !this.target.isAssignableFrom(dataType)) {
       return null;
     }

    // The delegate is asked for its own type rather than the caller's, and the new wrapper takes
    // whatever data the delegate's locator holds at lookup time.
    Locator loc = this.delegatePersistor.lookup(this.delegateClass, oid);
    return createLocator(loc, loc.getData());
  }


  public Query ask(Class type) throws PersistenceException {
     if ((type == null) || !this.target.isAssignableFrom(type)) {
       return null;
     }

    Query delegateQuery = this.delegatePersistor.ask(this.delegateClass);

    // The caller's query is a FileQuery bound to this decorator and the target type, and it
    // carries the delegate's query under the same key as DELEGATE_QUERY.
    Query query = new FileQuery(this, this.target);
    query.setProperty("$query$", delegateQuery);
     return query;
  }


  public Object execute(DatabaseCommand command) throws PersistenceException
  {
    // if this is a transparent decorator pass everything to the delegate
    return this.delegatePersistor.execute(command);
  }


  /**
   * The wrapped persistor, which receives every converted object and every unwrapped locator.
   */
  protected Persistor delegatePersistor;
  /**
   * The type callers store and look up, checked by store, lookup and ask.
   */
  protected Class target;
  /**
   * The type the delegate handles, which is used when asking the delegate for lookups and queries.
   */
  protected Class delegateClass;
}
