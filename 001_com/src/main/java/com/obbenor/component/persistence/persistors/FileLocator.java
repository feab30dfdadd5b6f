/*
 * A locator whose oid is a File, carrying its persistor and data alongside it. A String oid is
 * turned into a File when it is set, and a locator given data but no file gets a fresh temporary
 * file.
 */
package com.obbenor.component.persistence.persistors;

import com.obbenor.component.persistence.Persistor;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class FileLocator extends LocatorBase
{
  protected FileLocator()
    throws IOException
  {
    this(null, (File)null, (Serializable)null);
  }

  public FileLocator(Persistor p)
    throws IOException
  {
    this(p, (File)null, (Serializable)null);
  }

  public FileLocator(Persistor p, String fileName, Object data) {
    super(p, new File(fileName), data);
  }

  public FileLocator(Persistor p, File oid, Object data)
    throws IOException
  {
    super(p, oid, data);
    // Random file name if none provided.
    if ( oid == null && data != null )
      setOid(File.createTempFile(PREFIX, SUFFIX));  // throws IOException
  }


  public File getFile()
  {
    return (File)getOid();
  }


  public void setOid(Serializable object)
  {
    // Lets a plain path be set as the oid, so getFile's cast to File holds.
    if ( object instanceof String )
      object = new File((String)object);
    super.setOid(object);
  }


  private static final String PREFIX = "Persistor";
  private static final String SUFFIX = ".dat";
}
