package com.obbenor.scc.common;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 <P>Description: Implementation for SCCObject Manager. One manager is kept per directory.
 */

public class SCCObjectMgrImpl implements SCCObjectMgr {

	protected static final String UNKNOWN = "Unknown";

	protected static final Logger logger = Logger.Factory.getLogger(SCCObjectMgrImpl.class);

	/**
	 * Managers are keyed by the exact directory string, so two spellings of one directory give two
	 * managers. Access goes through the synchronized getMgr.
	 */
	protected static Map<String, SCCObjectMgrImpl> mgrs = new HashMap<String, SCCObjectMgrImpl>();

	/**
	 * Writers take the write lock and lookups take the read lock. Waiting writers are served ahead
	 * of new readers.
	 */
	protected ReadWriteLock readWriteLock = new WriterPreferenceReadWriteLock();

	/**
	 * Keys ignore case, so ids differing only in case count as one object.
	 */
	protected IgnoreCaseStringKeyHashMap table = new IgnoreCaseStringKeyHashMap();


	protected String dir;

	protected Builder builder;


	/**
	 * Adapter for the files table
	 */
	private FilesTableAdapter filesTableAdapter;

	/**
	 * Implementation of SCCObjectMgrImpl()
	 */
	private SCCObjectMgrImpl() {
	}

	/**
	 * Implementation of getMgr()
	 * @param aDir String
	 * @param aBuilder Builder
	 * @return SCCObjectMgrImpl
	 * @throws SCCException
	 */
	public static synchronized SCCObjectMgrImpl getMgr(String aDir, Builder aBuilder) throws SCCException {
		// initialize runs before the put, so a failing initialize registers nothing and a later
		// call tries again. For a directory already registered, aBuilder is ignored.
		if (!mgrs.containsKey(aDir)) {
			SCCObjectMgrImpl mgr = new SCCObjectMgrImpl();
			mgr.initialize(aDir, aBuilder);
			mgrs.put(aDir, mgr);
		}
		SCCObjectMgrImpl mgr = mgrs.get(aDir);
		return mgr;
	}


	/**
	 * @see com.obbenor.scc.common.SCCObjectMgr#update(java.lang.String)
	 */
	public SCCObject update(String xml) throws SCCException {
		return update(xml, false);
	}

	/**
     * Updates the object associated with the id found in
     * xml. The id of the xml document cannot be changed
     *
     * @return the old object
     */
	public SCCObject update(String xml, boolean clusterEvent) throws SCCException {
		String id = XMLUtil.extractElement("id", xml);
		try {
			readWriteLock.writeLock().acquire();
			try {
				SCCObject origObject = (SCCObject)table.get(id);
				if (origObject == null) {
					throw new SCCException(new EngineMessage("CCTR095E", id));
				}
				if (!isAllowed(origObject)) {
					throw new SCCException(new EngineMessage("CCTR121E", origObject.getId()));
				}
				try {
					// use the id currently in the table, not that of the calling xml
					xml = XMLUtil.changeElement(xml, "id", origObject.getId());
					SCCObject newObject = builder.build(xml);
					newObject.setId(origObject.getId());
					if (!clusterEvent){
						// The persisted text is the object's own definition, falling back to the
						// incoming xml when that is null.
						String def = (newObject.getDef()==null) ? xml : newObject.getDef();
						CCFile configObject = new CCFileImpl(dir,newObject.getId() + ".xml", def);
						// The files table is written before the in-memory put, so a failed write
						// leaves the old object in place.
						filesTableAdapter.update(configObject);
					}
					table.put(newObject.getId(), newObject);
					// The replaced object is returned, not the new one.
					return origObject;
				} catch (Exception e) {
					// Build and persistence failures are reported as CCTR097E. The write lock is still
					// released in finally.
					throw new SCCException(new EngineMessage("CCTR097E", e.getMessage()), e);
				}
			} finally {
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CCTR098E"), e);
			throw new SCCException(new EngineMessage("CCTR098E"), e);
		}
	}

	/** checkForDuplicate()
	 * A parameterized method call checkForDuplicate(String id)
	 * */
	private void checkForDuplicate(String id) throws SCCException {
		if (table.containsKey(id)) {
			throw new SCCException(new EngineMessage("CCTR094E", id));
		}
	}

	/** getFileName()
	 * A parameterized method call getFileName(String id)
	 * */
	private String getFileName(String id) {
		return this.dir + File.separator + id + ".xml";
	}


	/** @see com.obbenor.scc.common.SCCObjectMgr#create(java.lang.String) */
	public SCCObject create(String xml) throws SCCException {
		return create(xml, false);
	}

	/**
     * Creates an object from the defn xml and adds the object to the table. The
     * xml is added to its own file for persistence. The new object is checked
     * against the current objects such that if the new object's id matches that
     * of an existing object, an exception is thrown. If an error occurs at any
     * point in the create process, an attempt will be made to clean up any
     * changes/files made during the create process.
     *
     * @return the newly created object
     */
	public SCCObject create(String xml, boolean clusterEvent) throws SCCException {
		SCCObject newObject = null;
		boolean addedToTable = false;
		try {
			readWriteLock.writeLock().acquire();
			try {
				newObject = builder.build(xml);
				// The duplicate check runs under the write lock, so two concurrent creates with
				// one id cannot both pass.
				checkForDuplicate(newObject.getId());
				// The object goes into the table before persistence. The catch below undoes the
				// put and removes the file.
				table.put(newObject.getId(), newObject);
				addedToTable = true;
				if (!clusterEvent){
					String def = (newObject.getDef()==null) ? xml : newObject.getDef();
					CCFile configObject = new CCFileImpl(dir, newObject.getId() + ".xml", def);
					filesTableAdapter.create(configObject);
				}
				return newObject;
			} catch (Exception e) {
				// If build failed, nothing was added and newObject may be null, so cleanup is
				// skipped.
				if (addedToTable) {
					table.remove(newObject.getId());
					filesTableAdapter.delete(dir, newObject.getId() + ".xml");
				}
				throw new SCCException(new EngineMessage("CCTR099E", e.getMessage()), e);
			} finally {
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CCTR098E"), e);
			throw new SCCException(new EngineMessage("CCTR098E"), e);
		}
	}

	/** @see com.obbenor.scc.common.SCCObjectMgr#delete(java.lang.String) */
	public SCCObject delete(String id) throws SCCException {
		return delete(id, false);
	}


	/**
	 * @param id String
	 * @param clusterEvent boolean
	 * @return Object
	 * @throws SCCException
	 */
	public SCCObject delete(String id, boolean clusterEvent) throws SCCException {
		try {
			readWriteLock.writeLock().acquire();
			try {
				SCCObject obj = (SCCObject)table.get(id);
				// A missing id passes this check, because isAllowed accepts null, and is reported as
				// CCTR095E below.
				if (!isAllowed(obj)) {
					throw new SCCException(new EngineMessage("CCTR121E", id));
				}
				if (obj == null)
					throw new SCCException(new EngineMessage("CCTR095E", id));
				try {
					// Use the stored id's case so the file name matches the file written on
					// create.
					id = obj.getId();
					if (!clusterEvent) {
						String fname = getFileName(id);
						filesTableAdapter.delete(fname);
					}
				} catch (Exception ex) {
					throw new SCCException(new EngineMessage("CCTR100E", id, ex.getMessage()), ex);
				}
				// The object leaves the table only after its file was removed. If removal fails,
				// the object stays.
				table.remove(id);
				return obj;
			} finally {
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CCTR098E"), e);
			throw new SCCException(new EngineMessage("CCTR098E"), e);
		}
	}


	/** @see com.obbenor.scc.common.SCCObjectMgr#get(java.lang.String) */
	public SCCObject get(String id) throws SCCException {
		// A null id returns null without taking the lock.
		if (id == null) {
			return null;
		}
		SCCObject value = null;
		try {
			readWriteLock.readLock().acquire();
			try {
				value = (SCCObject)table.get(id);
			} finally {
				readWriteLock.readLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CCTR098E"), e);
			throw new SCCException(new EngineMessage("CCTR098E"), e);
		}
		// A disallowed object is returned as null, the same as a missing one.
		return (isAllowed(value)) ? value : null;
	}

	/**
	 * Returns true if the access control allows the object's definition,
	 * or if the object is null or there is no access control
	 */
	private boolean isAllowed(SCCObject value) {
		// Null objects, and all objects when no access control is registered, count as allowed.
		// delete and update rely on null passing so a missing id gets its own error.
		if (value != null) {
			String defn = value.getDef();
			AccessControlMBean accessControl = SCCAgentContext.getAccessControlMBean();
			if (accessControl != null) {
				return accessControl.isAllowed(defn);
			}
		}
		return true;
	}


	/**
	 * Implementation of initialize()
	 * @param dir String
	 * @param builder Builder
	 * @throws SCCException
	 */
	protected void initialize(String dir, Builder builder) throws SCCException {
		this.dir = dir;
		this.builder = builder;
		filesTableAdapter = FilesTableAdapter.getInstance();

		//load xml files from db into table
		loadFromFilesTable(dir);

		//load xml files from file system into table
		File rootFile = new File(dir);
		try {
			if (!rootFile.isDirectory()) {
				EngineMessage em = new EngineMessage("CCTR091E", dir);
				throw new SCCException(em);
			}
			// Only files ending in .xml are read.
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			for (int i = 0; i < files.length; i++) {
				StringBuffer sbufData = new StringBuffer();
				sbufData = FileUtil.readFile(files[i]);
				String xml = sbufData.toString();
				SCCObject sccObject = builder.build(xml);

				String fileName = files[i].getName().toString();
				// The file's base name must equal the id exactly, case included. For example,
				// Rule1.xml holding id "rule1" fails with CCTR092E.
				if (!(fileName.substring(0,fileName.lastIndexOf('.')).equals(sccObject.getId()))) {
					EngineMessage em = new EngineMessage("CCTR092E",
							sccObject.getId(), files[i].getCanonicalPath());
					throw new SCCException(em);
				}

				//first store the file in the database, inserting or updating
				CCFile configFile = new CCFileImpl(dir, fileName, xml);
				// Insert or update, keyed by directory and file name, so reloading a file already
				// stored does not create a second row.
				if (filesTableAdapter.findByPathAndName(dir, fileName) == null)
					filesTableAdapter.create(configFile);
				else
					filesTableAdapter.update(configFile);

				//then add the object to the table
				table.put(sccObject.getId(), sccObject); //from files

			}
			//after the imports from file system, database and table...move files in dir and sub-dir's to "imported"
			String[] parts = dir.split("conf");
			if (parts.length > 1) {
				AbstractEntityTableAdapter.moveToImported(parts[1].substring(1, parts[1].length()));
			}
		} catch (Exception e) {
			EngineMessage em = new EngineMessage("CCTR093E", e.getMessage());
			logger.error(em, e);
			throw new SCCException(em, e);
		}
	}


	/**
	 * loadFromFilesTable
	 * @param dir String
	 * @throws SCCException
	 */
	private void loadFromFilesTable(String dir) throws SCCException {
		// Each entry is the xml text itself and is built directly. One bad entry aborts the load.
		List<String> files = filesTableAdapter.findAllFromDir(dir, "xml");
		for (int i=0; i < files.size(); i++) {
			try {
				SCCObject sccObject = builder.build(files.get(i));
				table.put(sccObject.getId(), sccObject);
			} catch (SCCException e) {
				EngineMessage em = new EngineMessage("CCTR093E", e.getMessage());
				logger.error(em, e);
				throw new SCCException(em, e);
			}
		}
	}




	/** @see com.obbenor.scc.common.SCCObjectMgr#getAllDefs() */
	public ArrayList<String> getAllDefs() throws SCCException {
		List<SCCObject> sccObjects = new ArrayList<SCCObject>();
		try {
			readWriteLock.readLock().acquire();
			try {
				// The objects are copied under the read lock, and the access check runs after
				// release.
				for (Iterator i = table.keySet().iterator(); i.hasNext();) {
					Object key = i.next();
					SCCObject sccObject = (SCCObject)table.get(key);
					sccObjects.add(sccObject);
				}
			} finally {
				readWriteLock.readLock().release();
			}
		} catch (InterruptedException e) {
			EngineMessage em = new EngineMessage("CCTR093E", e.getMessage());
			logger.error(em, e);
			throw new SCCException(em, e);
		}
		ArrayList<String> list = new ArrayList<String>();
		for (SCCObject sccObject: sccObjects) {
			if (isAllowed(sccObject)) {
				list.add(sccObject.getDef());
			}
		}
		return list;
	}

	/** @see com.obbenor.scc.common.SCCObjectMgr#getAllObjects() */
	public ArrayList<SCCObject> getAllObjects() throws SCCException {
		ArrayList<SCCObject> list = new ArrayList<SCCObject>();
		try {
			readWriteLock.readLock().acquire();
			try {
				// Unlike getAllDefs and getAllIds, this list is not filtered by access control.
				list.addAll(table.values());
				return list;
			} finally {
				readWriteLock.readLock().release();
			}
		} catch (InterruptedException e) {
			EngineMessage em = new EngineMessage("CCTR093E", e.getMessage());
			logger.error(em, e);
			throw new SCCException(em, e);
		}
	}

	/** @see com.obbenor.scc.common.SCCObjectMgr#getAllIds() */
	public ArrayList<String> getAllIds() throws SCCException {
		ArrayList<String> list = new ArrayList<String>();
		try {
			readWriteLock.readLock().acquire();
			try {
				for (Iterator i = table.keySet().iterator(); i.hasNext();) {
					Object id = i.next();
					// Each object goes through the same access filter as single lookups,
					// without taking the read lock again.
					if (isAllowed((SCCObject)table.get(id))) {
						list.add((String)id);
					}
				}
				return list;
			} finally {
				readWriteLock.readLock().release();
			}
		} catch (InterruptedException e) {
			EngineMessage em = new EngineMessage("CCTR093E", e.getMessage());
			logger.error(em, e);
			throw new SCCException(em, e);
		}
	}

	/**
	 * Returns true if an object with the given id exists and is allowed
	 */
	private boolean isAllowed(String id) throws SCCException {
		return (get(id) != null);
	}

	/** @see com.obbenor.scc.common.SCCObjectMgr#getBuilder() */
	public Builder getBuilder() {
		return this.builder;
	}

}
