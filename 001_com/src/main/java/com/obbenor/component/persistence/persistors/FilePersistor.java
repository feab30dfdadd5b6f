/*
 * Saves each object in its own file and lets a subclass choose the byte format through read and
 * write. store makes a FileLocator with a temporary file and hands it to update, which writes the
 * object. retrieve(Locator) reads a file back and caches the data in the locator. retrieve(Query)
 * turns a file name, or a directory plus a file-name regex, into loaded locators. lookup only
 * builds a locator; it reads nothing.
 */
package com.obbenor.component.persistence.persistors;

import com.obbenor.component.persistence.Locator;
import com.obbenor.component.persistence.PersistenceException;
import com.obbenor.component.persistence.Persistor;
import com.obbenor.component.persistence.Query;
import com.obbenor.component.persistence.jdbc.dao.DatabaseCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public abstract class FilePersistor
  implements Persistor
{
  public FilePersistor(Class targetClass)
  {
    this.targetClass = targetClass;
  }


  public boolean delete(Locator locator)
  {
    // The locator must be a FileLocator. File.delete returns false when the file is missing or
    // cannot be removed.
    return ((FileLocator)locator).getFile().delete();
  }


  public Locator lookup(Class type, Serializable oid)
    throws PersistenceException
  {
    if ( type == null || ! targetClass.isAssignableFrom(type) )
      return null;
    try
    {
      // A String or File oid names the file. Any other oid, with no data, gives a locator whose
      // file is null, so a later retrieve returns null.
      return createLocator(oid, (Object)null);
    }
    catch(IOException ex)
    {
      throw new PersistenceException(ex);
    }
  }


  public Object execute(DatabaseCommand command) throws PersistenceException
  {
    return null;  // not supported
  }


  /**
   * No type check is made here, unlike lookup and store.
   */
  public Query ask(Class type)
  {
    return new FileQuery(this, type);
  }


  protected abstract Object read(InputStream in) throws Exception;

  protected abstract void write(OutputStream out, Object data) throws Exception;


  public Object retrieve(Locator locator)
    throws PersistenceException
  {
    if ( !(locator instanceof FileLocator) )
      throw new IllegalArgumentException("locator: " + locator);
    FileLocator fileLoc = (FileLocator)locator;
    Object data = null;
    InputStream in = null;

    File file = fileLoc.getFile();
    // A null or missing file gives null rather than an exception.
    if ( file == null || ! file.exists() )
      return null;
    try
    {
      in = new FileInputStream(file);
      data = read(in);
      // The locator's data is set only after a successful read.
      fileLoc.setData(data);
    }
    catch(PersistenceException ex) { throw ex; }
    catch(FileNotFoundException ex) { return null; }
    catch(Exception ex) { throw new PersistenceException(ex); }
    finally
    {
      // Close failures are ignored so they cannot replace the result or the exception already
      // thrown.
      if ( in != null )
      {
        try
        {
          in.close();
        }
        catch(Exception ignore) {}
      }
    }

    return data;
  }


  public Locator store(Object object)
    throws PersistenceException
  {
    if ( object == null || ! targetClass.isAssignableFrom(object.getClass()) )
      return null;
    try
    {
      // The null oid together with non-null data makes FileLocator create a temporary file, which
      // update then writes.
      Locator loc = createLocator((Serializable)null, object);
      return update(loc, object);
    }
    catch(IOException ex)
    {
      throw new PersistenceException(ex);
    }
  }


  protected Locator createLocator(Serializable oid, Object data)
    throws IOException
  {
    LocatorBase loc;
    if ( oid instanceof String )
      loc = new FileLocator(this, (String)oid, data);
    else if ( oid instanceof File )
      loc = new FileLocator(this, (File)oid, data);
    else
      loc = new FileLocator(this, (File)null, data);
    return loc;
  }


  public Locator update(Locator locator, Object data)
    throws PersistenceException
  {
    if ( !(locator instanceof FileLocator) )
      throw new IllegalArgumentException("locator: " + locator);
    // Null data means removal: the file is deleted and null is returned.
    if ( data == null )
    {
      delete(locator);
      return null;
    }
    if ( !targetClass.isAssignableFrom(data.getClass()) )
      throw new IllegalArgumentException("data: " + data);
    FileLocator fileLoc = (FileLocator)locator;
    OutputStream out = null;

    File file = fileLoc.getFile();
    try
    {
      // A locator with no file is not written and gives null.
      if ( file == null )
        return null;
      fileLoc.setPersistor(this);
      // The persistor and data are set on the locator before the stream is opened, so the locator
      // keeps the data even when writing fails. FileOutputStream truncates an existing file.
      fileLoc.setData(data);
      out = new FileOutputStream(file);
      write(out, data);
    }
    catch(Exception ex)
    {
      throw new PersistenceException(ex);
    }
    finally
    {
      if ( out != null )
      {
        try
        {
          out.close();
        }
        catch(Exception ignore) {}
      }
    }
    return locator;
  }


  public Collection retrieve(Query query)
    throws PersistenceException
  {
    // Without $oid$ the result is the shared immutable empty list.
    Collection result = Collections.EMPTY_LIST;
    String name = (String)query.getProperty("$oid$");
    final String filter = (String)query.getProperty("$pattern$");

    if ( name == null )
      return result;

    FilenameFilter fileFilter = null;
    if ( filter != null )
    {
      fileFilter = new FilenameFilter()
        {
          public boolean accept(File dir, String filterName)
          {
            // String.matches needs the whole file name to match. For example, ".*\\.dat" accepts
            // "a.dat" but not "a.dat.bak".
            return filterName.matches(filter);
          }
        };
    }

    // A directory yields its matching files, anything else the single file.
    File file = new File(name);
    // A null filter lists every entry. Subdirectories are listed too, and reading one gives null
    // data, because opening a directory throws FileNotFoundException.
    File[] fileList = file.isDirectory() ? file.listFiles(fileFilter) : new File[] { file };

    result = new ArrayList(fileList.length);
    try
    {
      for ( int i = 0; i < fileList.length; ++i )
      {
        Locator locator = createLocator((Serializable)fileList[i], (Object)null);
        // Each locator is loaded here, so callers such as DecoratorBase find its data already set.
        retrieve(locator);
        result.add(locator);
      }
    }
    catch(IOException e)
    {
      throw new PersistenceException(e);
    }

    return result;
  }


  /**
   * The only type that store and update accept, and that lookup answers for.
   */
  private Class targetClass;
}
