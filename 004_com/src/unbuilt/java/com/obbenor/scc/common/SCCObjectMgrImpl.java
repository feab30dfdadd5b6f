/*
 * Keeps SCCObjects for one directory, with one manager per directory path held in a static
 * registry that getMgr fills on first request. initialize loads every .xml file in the directory
 * through the Builder into an in-memory table keyed by object id. Writes keep disk and table in
 * step: update and create write id.xml under the write lock, delete removes that file before
 * dropping the entry, and reads take the read lock. Most operations consult the agent's
 * AccessControlMBean against the object's definition, treating a missing MBean as allowing
 * everything.
 */
package com.obbenor.scc.common;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SCCObjectMgrImpl implements
		com.obbenor.scc.common.SCCObjectMgr {

	/**
	 * Shared by all managers for error logging on lock interruption and load failures.
	 */
	protected static final Logger logger = Logger.Factory.getLogger(SCCObjectMgrImpl.class);

	protected static final String UNKNOWN = "Unknown";

	/**
	 * Registry of managers keyed by the exact directory string passed to getMgr; guarded by getMgr
	 * being static synchronized.
	 */
	protected static Map<String, SCCObjectMgrImpl> mgrs = new HashMap<String, SCCObjectMgrImpl>();
	/**
	 * Writer-preference lock: once a writer waits, new readers block, so updates are not starved
	 * by constant lookups.
	 */
	protected ReadWriteLock readWriteLock = new WriterPreferenceReadWriteLock();

	/**
	 * In-memory copy of the directory contents, one entry per object id; it must only be touched
	 * while holding readWriteLock.
	 */
	protected Map<String, SCCObject> table = new HashMap<String, SCCObject>();

	protected String dir;
	protected Builder builder;

	/**
	 * Private so that instances come only from getMgr, which always runs initialize before sharing
	 * them.
	 */
	private SCCObjectMgrImpl()
	{
		super();
	}

	/**
	 * The first call for a directory builds and loads the manager; later calls return it and
	 * ignore aBuilder. If initialize throws, nothing is registered, so the next call tries again.
	 */
	public synchronized static SCCObjectMgrImpl getMgr(String aDir,Builder aBuilder) throws SCCException
	{
		if (!mgrs.containsKey(aDir))
		{
			SCCObjectMgrImpl mgr = new SCCObjectMgrImpl();
			mgr.initialize(aDir, aBuilder);
			mgrs.put(aDir, mgr);
		}

		SCCObjectMgrImpl mgr = mgrs.get(aDir);
		return mgr;
	}

	/**
	 * Replaces an existing object and returns the previous one. The file is written before the
	 * table entry changes, so a failed save leaves the table as it was.
	 */
	@Override
	public SCCObject update(String xml)  throws SCCException
	{
		try
		{
			readWriteLock.writeLock().acquire();

			try
			{
				SCCObject newObject = this.builder.build(xml);
				SCCObject origObject = this.table.get(newObject.getId());

				if (origObject == null)
				{
					// Update cannot add objects; an unknown id is rejected.
					throw new SCCException(new EngineMessage("CCTR095E",newObject.getId()));
				}

				// Access is checked against the stored object, not the incoming definition.
				if (!this.isAllowed(origObject))
				{
					throw new SCCException(new EngineMessage("CCTR121E",origObject.getId()));
				}
				// Falls back to the raw input when the built object keeps no definition of its
				// own.
				String def = newObject.getDef() == null ? xml : newObject.getDef();

				save(newObject.getId(), def);
				this.table.put(newObject.getId(), newObject);
				return origObject;
			}
			catch (Exception e)
			{
				// Every failure here, including the SCCExceptions thrown above, reaches the caller
				// wrapped as CCTR097E.
				throw new SCCException(new EngineMessage("CCTR097E",e.getMessage()),e);
			}
			finally
			{
				readWriteLock.writeLock().release();
			}
		}
		catch (InterruptedException e)
		{
			this.logger.error(new EngineMessage("CCTR098E"), e);
			throw new SCCException(new EngineMessage("CCTR098E"), e);
		}
	}

	private void checkForDuplicate(String id) throws SCCException
	{
		if (this.table.containsKey(id))
		{
			throw new SCCException(new EngineMessage("CCTR094E",id));
		}
	}

	/**
	 * Any write failure, including an id rejected by getFileName, surfaces as CCTR096E naming the
	 * id.
	 */
	private void save(String id,String def)throws SCCException
	{
		try
		{
			String filename = getFileName(id);
			XMLUtil.writeToFile(filename, def);

		}
		catch (Exception ex)
		{			
			throw new SCCException(new EngineMessage("CCTR096E",id,ex.getMessage()),ex);
		}

	}

	/**
	 * Maps an id to dir/id.xml. An id such as "a/b" yields a file named "b.xml", not "a/b.xml", so
	 * it is rejected with IllegalArgumentException.
	 */
	private String getFileName(String id)
	{
		String fileName = this.dir + File.separator + id + ".xml";
		// the object id must name a file directly inside the directory
		if (!new File(fileName).getName().equals(id + ".xml"))
		{
			throw new IllegalArgumentException("Invalid object id: " + id);
		}
		return fileName;
	}

	/**
	 * Adds a new object, putting it in the table before saving it. If anything fails, the entry is
	 * removed again, so the table never holds an object without a file.
	 */
	@Override
	public SCCObject create(String xml) throws SCCException
	{
		SCCObject newObject = null;
		// The flag keeps the catch block from removing an existing entry after a duplicate is
		// found, and from touching newObject when build itself failed.
		boolean addedToTable = false;
		try
		{
			readWriteLock.writeLock().acquire();
			try
			{
				newObject = this.builder.build(xml);
				checkForDuplicate(newObject.getId());
				this.table.put(newObject.getId(), newObject);
				addedToTable = true;
				String def = newObject.getDef() == null ? xml : newObject.getDef();

				save(newObject.getId(), def);
				return newObject;
			}
			catch (Exception e)
			{
				if (addedToTable)
				{
					this.table.remove(newObject.getId());
				}				
				throw new SCCException(new EngineMessage("CCTR099E",e.getMessage()),e);
			}
			finally
			{
				readWriteLock.writeLock().release();
			}
		}
		catch (InterruptedException e)
		{
			this.logger.error(new EngineMessage("CCTR098E"), e);
			throw new SCCException(new EngineMessage("CCTR098E"), e);
		}
	}

	/**
	 * Removes the object's file and then its table entry, returning the removed object. A file
	 * that is already gone is tolerated, but a failed delete keeps the entry.
	 */
	@Override
	public SCCObject delete(String id) throws SCCException
	{
		try
		{
			readWriteLock.writeLock().acquire();
			try
			{

				SCCObject obj = this.table.get(id);
				if (obj == null)
				{
					// Thrown outside the inner try, so a missing id reaches the caller as CCTR095E
					// rather than CCTR100E.
					throw new SCCException(new EngineMessage("CCTR095E",id));
				}

				try
				{
					if (!this.isAllowed(obj))
					{
						throw new SCCException(new EngineMessage("CCTR121E",id));
					}

					final String fname = getFileName(id);
					final File file = new File(fname);
					if (file.exists())
					{
						if (!file.delete())
						{
							throw new IOException("Could not delete file " + fname);
						}
					}

				}
				catch (Exception ex)
				{
					throw new SCCException(new EngineMessage("CCTR100E",id,ex.getMessage()),ex);
				}

				this.table.remove(id);
				return obj;
			}
			finally
			{
				readWriteLock.writeLock().release();
			}
		}
		catch (InterruptedException e)
		{
			this.logger.error(new EngineMessage("CCTR098E"), e);
			throw new SCCException(new EngineMessage("CCTR098E"), e);
		}
	}

	/**
	 * Returns null for a null id (without locking), for an unknown id, and for an object the
	 * access control denies. The access check runs after the read lock is released.
	 */
	@Override
	public SCCObject get(String id) throws SCCException
	{
		if (id == null) { return null; }
		SCCObject value = null;
		try
		{
			readWriteLock.readLock().acquire();
			try
			{
				value = this.table.get(id);
			}
			finally
			{
				readWriteLock.readLock().release();
			}
		}
		catch (InterruptedException e)
		{
			this.logger.error(new EngineMessage("CCTR098E"), e);
			throw new SCCException(new EngineMessage("CCTR098E"), e);
		}

		return isAllowed(value) ? value : null;
	}

	/**
	 * A null object, or no AccessControlMBean in the agent context, counts as allowed; otherwise
	 * the MBean judges the object's definition string.
	 */
	private boolean isAllowed(SCCObject value)
	{
		if(value !=null)
		{
			String defn = value.getDef();
			AccessControlMBean accessControl = SCCAgentContext.getAccessControlMBean();
			if(accessControl != null)
			{
				return accessControl.isAllowed(defn);
			}
		}
		return true;
	}

	/**
	 * Runs once per manager from getMgr, before it is shared, so it loads the table without the
	 * lock. Any failure, including a path that is not a directory (CCTR091E), is logged and
	 * rethrown as CCTR093E.
	 */
	protected void initialize(String dir,Builder builder)throws SCCException
	{
		this.dir = dir;
		this.builder = builder;

		File rootFile = new File(dir);
		try
		{
			if (!rootFile.isDirectory())
			{
				EngineMessage em = new EngineMessage("CCTR091E",dir);
				throw new SCCException(em);
			}

			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			for (int i = 0; i < files.length; i++)
			{
				StringBuffer sbufData = new StringBuffer();
				sbufData = FileUtil.readFile(files[i]);
				String xml = sbufData.toString();

				SCCObject sccObject = builder.build(xml);

				String fileName = files[i].getName().toString();

				// the file name without extension must match the object id
				if (!fileName.substring(0, fileName.lastIndexOf('.')).equals(sccObject.getId()))
				{
					EngineMessage em = new EngineMessage("CCTR092E",sccObject.getId(),files[i].getCanonicalPath());
					throw new SCCException(em);
				}

				this.table.put(sccObject.getId(), sccObject);
			}

			return;
		}
		catch (Exception e)
		{
			EngineMessage em = new EngineMessage("CCTR093E",e.getMessage());
			this.logger.error(em, e);
			throw new SCCException(em, e);
		}
	}

	@Override
	public ArrayList<String> getAllDefs() throws SCCException
	{
		ArrayList<String> list = new ArrayList<String>();
		try
		{
			readWriteLock.readLock().acquire();

			try
			{
				for (SCCObject sccObject : this.table.values())
				{
					if (isAllowed(sccObject))  { list.add(sccObject.getDef()); }
				}
				return list;
			}
			finally
			{
				readWriteLock.readLock().release();
			}
		}
		catch (InterruptedException e)
		{
			EngineMessage em = new EngineMessage("CCTR093E",e.getMessage());
			this.logger.error(em, e);
			throw new SCCException(em, e);
		}
	}

	/**
	 * Unlike getAllDefs and getAllIds, this returns every object without applying isAllowed.
	 */
	@Override
	public ArrayList<SCCObject> getAllObjects() throws SCCException {

		ArrayList<SCCObject> list = new ArrayList<SCCObject>();
		try
		{
			readWriteLock.readLock().acquire();

			try
			{
				list.addAll(this.table.values());
				return list;
			}
			finally
			{
				readWriteLock.readLock().release();
			}
		}
		catch (InterruptedException e)
		{
			EngineMessage em = new EngineMessage("CCTR093E",e.getMessage());
			this.logger.error(em, e);
			throw new SCCException(em, e);
		}

	}

	@Override
	public ArrayList<String> getAllIds() throws SCCException
	{
		ArrayList<String> list = new ArrayList<String>();
		try
		{
			readWriteLock.readLock().acquire();

			try
			{
				for (String id : this.table.keySet())
				{
					if (isAllowed(this.table.get(id)))	{	list.add(id);	}
				}
				return list;
			}
			finally
			{
				readWriteLock.readLock().release();
			}
		}
		catch (InterruptedException e)
		{
			EngineMessage em = new EngineMessage("CCTR093E",e.getMessage());
			this.logger.error(em, e);
			throw new SCCException(em, e);
		}
	}


	/**
	 * True only when get finds the id and the access control allows it.
	 */
	private boolean isAllowed(String id) throws SCCException
	{
		SCCObject so = get(id);
		return (so != null);
	}

	public Builder getBuilder()
	{
		return this.builder;
	}
}
