/*
 * Manages DataVisibilityGroup rows by name: it creates a group when absent, deletes, looks up,
 * lists all groups, and logs stored groups whose names are missing from a given set. The generic
 * create, update, delete and findAll overrides throw UnsupportedOperationException, so callers use
 * the name-based methods instead. Each database call is bracketed by Tenx.setUp and Tenx.tearDown.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.sdk.ccapi.Dvg;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Provides access to DataVisibilityGroup table in PSG DB
 * 
 */
public class DataVisibilityGroupTableAdapter extends AbstractEntityTableAdapter<Dvg, DataVisibilityGroup> {
    
    static Logger logger=Logger.getLogger(DataVisibilityGroupTableAdapter.class.getName());

    public static DataVisibilityGroupTableAdapter instance;

    /**
     * A group that already exists is left alone. Any exception, including one from getLoginUser,
     * is logged and swallowed, so callers get no signal that creation failed.
     */
    public void createDvg(String dvgName) throws SCCException{
    	Tenx.setUp();

        try {
        	DataVisibilityGroup dvgGroup = findByNameInternal(dvgName);

            if (dvgGroup == null) {       	            	
            	DataVisibilityGroup newGroup = DataVisibilityGroup.newInstance();
            	newGroup.setName(dvgName);
                newGroup.setCreatedBy(getLoginUser());
                newGroup.commit();
            } 
        } catch (Exception e) {
        	logger.error("Cannot create DVG in DB", e);
        	e.printStackTrace();
        } finally {
            Tenx.tearDown();
        }
    }

	/**
	 * An unknown name does nothing; otherwise the row is deleted and the current session
	 * committed.
	 */
	public void deleteDvg(String dvgName) {
		Tenx.setUp();
		try {
			DataVisibilityGroup dvgGroup = findByNameInternal(dvgName);
			if (dvgGroup != null) {
				dvgGroup.delete();
				PersistenceSession.currentSession().commit();
			}
		} finally {
			Tenx.tearDown();
		}
	}
	
    /**
     * A null name returns null without querying. When several rows share the name, the first one
     * returned is used.
     */
    private static DataVisibilityGroup findByNameInternal(String dvgName) {
        Tenx.setUp();
        try {
            if(dvgName == null ) return null;
            
            List<DataVisibilityGroup> groups = DataVisibilityGroup.select().where(DataVisibilityGroup.NAME.isEqualTo(dvgName)).execute();
            
            if (groups != null && groups.size() > 0) {   	
                return groups.get(0);
            } else {
                return null;
            }
        } finally {
            Tenx.tearDown();
        }
    }
    
    /**
     * Creates the shared adapter on the first call and returns the same object afterwards.
     */
    public static DataVisibilityGroupTableAdapter getInstance() {
        if (null == instance)
            instance = new DataVisibilityGroupTableAdapter();
        return instance;
    }
    
    @Override
    public List<Dvg> findAll(){
        throw new UnsupportedOperationException();
    }
    
    /**
     * Returns all groups as stored entities, which findAll does not offer.
     */
    public List<DataVisibilityGroup> selectAll() {
        Tenx.setUp();
        try {
            List<DataVisibilityGroup> groups = DataVisibilityGroup.select().execute();
            return groups;
        } finally {
            Tenx.tearDown();
        }
    }
 
    /* 
     * finds the DataVisibilityGroup with the given name, or null
     */
    @Override
    public DataVisibilityGroup findByName(String dvgName) {
        Tenx.setUp();
        try {
  
            return findByNameInternal(dvgName);
        } finally {
            Tenx.tearDown();
        }
    }

    @Override
    public DataVisibilityGroup create(Dvg sccObject) throws SCCException {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataVisibilityGroup update(Dvg sccObject) throws SCCException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete(String objectId) {
        throw new UnsupportedOperationException();  
    }
    
    //This method will check the passed DVG set and db and identify ones that are in db but not in engine
    public void checkDVGDataConsistency(Set<String> dvgSet) {

    	// Only logs an error for each stored group whose non-null name is absent from dvgSet.
    	// Nothing is deleted or changed, and names in dvgSet that have no row are not reported.
    	Tenx.setUp();
    	try {
    		List<DataVisibilityGroup> dvgList = DataVisibilityGroup.select().execute();
    		if (dvgList != null && dvgList.size() > 0) {
    			for (int i = 0; i < dvgList.size(); i++) {
    				if (dvgList.get(i) != null) {
    					String dvgName = dvgList.get(i).getName();
    					if (dvgName != null && !dvgSet.contains(dvgName)) {
    						logger.error("DVG: " + dvgName + " is not defined in engine configuration.");
    					}
    				}
    			}
    		}
    	} finally {
    		Tenx.tearDown();
    	}
    }
}
