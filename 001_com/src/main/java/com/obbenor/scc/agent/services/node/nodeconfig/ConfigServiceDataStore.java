/*
 * Wraps the node configuration DAO for one named scope: every DAO call passes the ccName given at
 * construction. In all methods except searchConfigObjects, any exception is caught, logged (mostly
 * as an SCCException with a CCFG message code) and replaced by a default result such as null, an
 * empty list or zero. Versions can also be cached in two maps, one keyed by VersionID and one by
 * server ID plus object type, which exist only when the cache size is positive. On a getVersion
 * miss the version is loaded from the DAO and a clone is cached; addVersion writes the DAO first
 * and then the cache; versions read from the cache are returned as fresh clones.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.ConfigObjectsVersion;
import com.obbenor.scc.common.nodeconfig.ID;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DataStore implementation backed by the node configuration DAO, with an
 * optional bounded cache of configuration object versions.
 */
public class ConfigServiceDataStore implements DataStore {
    
    private static final Logger logger 
        = Logger.Factory.getLogger("NodeConfigService");

    /**
     * Obtained once from the default DaoFactory in the constructor; every data access in this
     * class goes through it.
     */
    private NodeConfigurationDAO nodeConfigurationDAO; 
    /**
     * Passed as the first argument of every DAO call, scoping all jobs, versions and templates
     * this instance reads or writes.
     */
    private String ccName;
    /**
     * True only when the constructor received a positive cache size; every read or write of the
     * two cache maps is guarded by it, since the maps stay null otherwise.
     */
    private boolean useCache;
    /**
     * Used only for the constructor's check and log message; methods with their own cacheSize
     * parameter use that parameter, not this field.
     */
    int cacheSize;
    /**
     * Filled by addVersion and by both getVersion overloads on a cache miss.
     */
    Map<VersionID,Version> cacheByVersionID;
    /**
     * Keyed by serverID.objectType (see getByServerIDKey); its monitor is the lock for
     * handleCaching and for the server-ID lookups. For a version cached with a server ID, it holds
     * the same clone instance as cacheByVersionID.
     */
    Map<String,Version> cacheByServerID;
    
    
    /**
     * Delegates with a cache size of 0, so no version cache is created.
     */
    public ConfigServiceDataStore (String ccName) {
    	this(ccName,0);
    }
    
    /**
     * Constructor with a cache size parameter
     * @param ccName
     * @param cacheSize
     */
    public ConfigServiceDataStore (String ccName, int cacheSize) {
        nodeConfigurationDAO = DaoFactory.getDefaultDaoFactory().getNodeConfigurationDAO();        
        this.ccName = ccName;
        this.cacheSize = cacheSize;
        // A size of zero or less leaves useCache false and both maps null.
        if ( cacheSize > 0 ){
        	useCache = true;
        	cacheByVersionID = new BoundedMap(cacheSize);
            cacheByServerID = new BoundedMap(cacheSize);
        }        
      	logger.info("ConfigServiceDataStore Configuration Object Version Cache size: " + cacheSize);
    }
        
    @Override
    public Job getJob(JobID jobID) {
        // Null is returned after a logged failure, so callers cannot tell a failed lookup from a
        // null DAO result.
        Job job = null;
        try {
            job = nodeConfigurationDAO.getJob(ccName, jobID);
        } catch (Exception ex) {
            SCCException e = new SCCException( 
                new EngineMessage ( "CCFG011E", new Object[] {jobID.toString(), ex.getLocalizedMessage()} ), ex );
            logger.error( e );            
        }
        return job;
    }

    @Override
    public List<JobID> getJobs(String jobName, int limit) {
    	// The empty list is the fallback on failure; on success it is replaced by the DAO's list,
    	// returned as is.
    	List<JobID> jobIDs = new ArrayList<JobID>();
        try {
        	jobIDs = nodeConfigurationDAO.getJobs(ccName, jobName, limit);        	
        } catch(Exception ex) {
            SCCException e = new SCCException( 
                new EngineMessage ( "CCFG247E", new Object[] {jobName, ex.getLocalizedMessage() } ), ex );
            logger.error( e );
        }
        return jobIDs;
    }

    @Override
    public void saveJob(Job job) {
        // Failures are only logged; the caller gets no signal that the job was not saved, and the
        // same holds for updateJobParms.
        try {
            nodeConfigurationDAO.saveJob(ccName, job);
        } catch (Exception ex) {
            SCCException e = new SCCException( 
                new EngineMessage ( "CCFG017E", new Object[] {job.getJobID().toString(), ex.getLocalizedMessage()} ), ex );
            logger.error( e );
        }        

    }

    @Override
    public void updateJobParms (Job job) {
        try {
            nodeConfigurationDAO.updateJobParms(ccName, job);
        } catch (Exception ex) {
            SCCException e = new SCCException( 
                new EngineMessage ( "CCFG019E", new Object[] {job.getJobID().toString(), ex.getLocalizedMessage()} ), ex );
            logger.error( e );
        }        
    }

    
    @Override
    public List<JobID> getCompletedJobs(int cacheSize, ArrayList filter) {
        List<JobID> jobIDs = new ArrayList<JobID>();
        try {
            // The cacheSize parameter shadows the field and is forwarded unchanged to the DAO, as
            // is the raw filter list.
            jobIDs = nodeConfigurationDAO.getCompletedJobs(ccName, cacheSize, filter);
        } catch (Exception ex) {
            SCCException e = new SCCException( 
                new EngineMessage ( "CCFG009E", new Object[] {ex.getLocalizedMessage()} ), ex );
            // Prints the stack trace to standard error in addition to the logger entry, which no
            // other method here does.
            ex.printStackTrace();
            logger.error( e );
        }        
        return jobIDs;
    }
    
    
    @Override
    public List<JobID> getCompletedJobs(int cacheSize) {
        List<JobID> jobIDs = new ArrayList<JobID>();
        try {
            jobIDs = nodeConfigurationDAO.getCompletedJobs(ccName, cacheSize);
        } catch (Exception ex) {
            SCCException e = new SCCException( 
                new EngineMessage ( "CCFG009E", new Object[] {ex.getLocalizedMessage()} ), ex );
            logger.error( e );
        }        
        return jobIDs;
    }
    

    
    
    @Override
    public List<String> getJobResults(JobID jobID) {
        List<String> results = new ArrayList<String>();
        try {
             results = nodeConfigurationDAO.getJobResults(ccName, jobID);  
        } catch (Exception ex) {
            SCCException e = new SCCException( 
                new EngineMessage ( "CCFG018E", new Object[] {ex.getLocalizedMessage()} ), ex );
            logger.error( e );
        }        
        return results;        
    }

    @Override
    public List<JobID> getIncompleteJobs() {
        List<JobID> jobIDs = new ArrayList<JobID>();
        try {
            jobIDs = nodeConfigurationDAO.getIncompleteJobs(ccName);
        } catch (Exception ex) {
            SCCException e = new SCCException( 
                new EngineMessage ( "CCFG020E", new Object[] {ex.getLocalizedMessage()} ), ex );
            logger.error( e );
        }        
        return jobIDs; 
    }
    
    @Override
    public List<JobID> getIncompleteJobs(int cacheSize, ArrayList filter) {
        List<JobID> jobIDs = new ArrayList<JobID>();
        try {
            // Uses message code CCFG020E, the same as the no-argument overload.
            jobIDs = nodeConfigurationDAO.getIncompleteJobs(ccName, cacheSize, filter);
        } catch (Exception ex) {
            SCCException e = new SCCException(
                new EngineMessage("CCFG020E", new Object[]{ex.getLocalizedMessage()}), ex);
            logger.error(e);
        }
        return jobIDs;
    }  
    
    
    
    @Override
    public void clearDataStore() {
    	
    	try {
			// Logged with a plain text message rather than an SCCException; the caller cannot tell
			// whether clearing succeeded.
			nodeConfigurationDAO.clearDataStore(ccName);
		} catch (Exception ex) {
			logger.error("Error clearing the data store", ex);
		}
    	
    }

    
    
	@Override
	public Date updateVersionTimeStamp(VersionID versionID) {
		Date addedTime;
		try {
			// The timestamp is taken before the DAO call and returned only if the update succeeds;
			// null tells the caller it failed.
			addedTime = new Date();
			nodeConfigurationDAO.updateVersionTimeStamp(ccName, versionID, addedTime);
		} catch (Exception ex) {
			SCCException e = new SCCException( 
				new EngineMessage ( "CCFG173E", new Object[] {versionID.toString(), ex.getLocalizedMessage()} ), ex );
			logger.error( e );  
			addedTime = null;
		}
		return addedTime;		
	}    
    
    

	@Override
	public Date addVersion(String serverID, int objectType, List<ConfigObject> latestObjects, String userID) {
		Date addedTime;
		try {
			// One Date is used both inside the new VersionID, next to ID.getNextID(), and as the
			// version's added time, so the two always match; the description starts as null.
			addedTime = new Date();
			VersionID versionID = new VersionID( ID.getNextID(), addedTime);
			Version version = new ConfigObjectsVersion( versionID, serverID, objectType, userID, addedTime, null, latestObjects );
			// The cache is updated only after the DAO write returns, so a failed write leaves the
			// cache unchanged.
			nodeConfigurationDAO.addVersion( ccName, version );
			if ( useCache && version!= null )
				handleCaching( serverID, objectType, versionID, version );
		} catch (Exception ex) {
			// Any exception ends up here, including a clone failure from handleCaching, so null
			// can be returned after the DAO has already stored the version.
			SCCException e = new SCCException( 
				new EngineMessage ( "CCFG175E", new Object[] {serverID, NodeConfigUtils.getObjectType(objectType), ex.getLocalizedMessage()} ), ex );
			logger.error( e );
			addedTime = null;
		}
		return addedTime;
	}
	
	/**
	 * Puts one clone into both maps, so the cache holds a clone rather than the caller's instance;
	 * the casts require a ConfigObjectsVersion. Both puts run under the cacheByServerID lock, so
	 * the two maps are updated together. A null serverID, as passed by getVersion(VersionID),
	 * fills only the VersionID map.
	 */
	private void handleCaching( String serverID, int objectType, VersionID versionID, Version version ) throws CloneNotSupportedException {
		Version versionClone = (ConfigObjectsVersion) ((ConfigObjectsVersion) version).clone();
		synchronized(cacheByServerID){
			cacheByVersionID.put(versionID, versionClone);
			if ( serverID != null ){
				cacheByServerID.put( getByServerIDKey( serverID, objectType), versionClone );
			}
		}		
	}
	
	private String getByServerIDKey(String serverID, int objectType){
		// Example: serverID "srv1" and objectType 3 give the key "srv1.3".
		return serverID + "." + objectType;
	}
	

	
	@Override
	public Date getVersionTimeStamp( VersionID versionID ) {
		Date date = null;
		try {
			date = nodeConfigurationDAO.getVersionTimeStamp( ccName, versionID );
		} catch (Exception ex) {
			SCCException e = new SCCException( 
				new EngineMessage ( "CCFG172E", new Object[] {versionID.toString(), ex.getLocalizedMessage()} ), ex );
			logger.error( e );        			
		}
		return date;
	}
	

	@Override
	public void deleteVersion( VersionID versionID ) {		
		try {
			// Only the DAO is called; any entries for this version in the two cache maps are left
			// as they are.
			nodeConfigurationDAO.deleteVersion( ccName, versionID );
		} catch (Exception ex) {
			SCCException e = new SCCException( 
				new EngineMessage ( "CCFG174E", new Object[] {versionID.toString(), ex.getLocalizedMessage()} ), ex );
			logger.error( e );        			
		}
	}
	

	
	/**
	 * Get the IDs of the objects in the version for a specific server identifier and object type.
	 */
	@Override
	public List<String> getVersionObjectsIDs(String serverID, int objectType) {
        // Starts as null, so unlike the list methods above, a DAO failure returns null rather than
        // an empty list.
        List<String> IDs = null;  		

        if ( useCache ){
        	synchronized(cacheByServerID){
        		// Only the server-ID map is consulted; a hit builds the ID list from the cached
        		// version's objects without calling the DAO.
        		Version version = cacheByServerID.get( getByServerIDKey( serverID, objectType) );
        		if ( version != null ){
        			List<ConfigObject> configObjects = version.getObjects();
        			IDs = new ArrayList<String>();
        			// A cached version with a null or empty object list yields an empty list, not
        			// null.
        			if ( configObjects != null  && configObjects.size() > 0 ){
        			    for ( ConfigObject configObject : configObjects ){
        			    	IDs.add(configObject.getID());
        			    }
        			}
        			// Returning inside the synchronized block releases the lock; a miss falls
        			// through to the DAO, and that result is not put into the cache.
        			return IDs;
        		}
        	}        	            		        		
        }
        		         
		try {
			IDs = nodeConfigurationDAO.getVersionObjectsIDs( ccName, serverID, objectType);
		} catch (Exception ex) {
			SCCException e = new SCCException( 
				new EngineMessage ( "CCFG176E", new Object[] {serverID, NodeConfigUtils.getObjectType(objectType), ex.getLocalizedMessage()} ), ex );
			logger.error( e );        			
		}
		return IDs;		
	} 
	

	@Override
	public Version getVersion(String serverID, int objectType) {
		Version version = null;
		// Set only on a cache miss while caching is on, so each loaded version is cached once, and
		// never when caching is off.
		boolean cacheIt = false;
		try {
			if ( useCache ){
				synchronized(cacheByServerID){						
					version = cacheByServerID.get( getByServerIDKey( serverID, objectType ) );					
					// If found, return a new clone of it.
					if ( version != null )
						return (ConfigObjectsVersion) ((ConfigObjectsVersion) version).clone();					
					else
						cacheIt = true;
					
				}
			}
			// The DAO is queried outside the lock, so two threads missing on the same key may both
			// load and both put; the later put replaces the earlier entry.
			version = nodeConfigurationDAO.getVersion( ccName, serverID, objectType );
			if ( cacheIt && version != null )
				handleCaching( serverID, objectType, version.getVersionID(), version );
		} catch (Exception ex) {
			SCCException e = new SCCException( 
				new EngineMessage ( "CCFG176E", new Object[] {serverID, NodeConfigUtils.getObjectType(objectType), ex.getLocalizedMessage()} ), ex );
			logger.error( e );        			
		}
		return version;		
	}
		
	
	@Override 
	public Version getVersion( VersionID versionID ) {
		Version version = null; 
		boolean cacheIt = false;
		try {
			if ( useCache ){
				// Reads the VersionID map; on a hit the caller gets its own clone rather than the
				// cached instance.
				version = cacheByVersionID.get( versionID );
				if ( version != null ){
					return (ConfigObjectsVersion) ((ConfigObjectsVersion) version).clone();					
				} else {
					cacheIt = true;
				}
			}
			version = nodeConfigurationDAO.getVersion(ccName, versionID);
			if ( cacheIt && version != null )
				handleCaching( null, version.getObjectType(), versionID, version );
		} catch (Exception ex) {
			SCCException e = new SCCException( 
				new EngineMessage ( "CCFG172E", new Object[] {versionID.toString(), ex.getLocalizedMessage()} ), ex );
			logger.error( e );        			
		}
		return version;
	}
	
	
	@Override
	public List<VersionID> getVersions(String serverID, int objectType) {
		List<VersionID> versionIDs = new ArrayList<VersionID>();
		try {
			versionIDs = nodeConfigurationDAO.getVersions( ccName, serverID, objectType);
		} catch (Exception ex) {
			SCCException e = new SCCException( 
				new EngineMessage ( "CCFG177E", new Object[] {serverID, NodeConfigUtils.getObjectType(objectType), ex.getLocalizedMessage()} ), ex );
			logger.error( e );        			
		}
		return versionIDs;		
	}


	@Override
	public void setVersionDescription(VersionID versionID, String description) {
		try {
			nodeConfigurationDAO.setVersionDescription( ccName, versionID, description );
		} catch (Exception ex) {
			SCCException e = new SCCException( 
				new EngineMessage ( "CCFG171E", new Object[] {versionID.toString(), ex.getLocalizedMessage()} ), ex );
			logger.error( e );        			
		}

		
	}
	
	
	// ID under which templates are stored
	public static final ID TEMPLATE_ID = new ID( -1L );

	@Override
	public List<ConfigObject> getTemplates( int objectType ) {
		List<ConfigObject> templates = new ArrayList<ConfigObject>();
		try {
			// Templates are stored under TEMPLATE_ID with configuration-object type 2;
			// searchConfigObjects uses the same 2 when includeTemplates is set, and 0 for
			// versions.
			templates = nodeConfigurationDAO.getConfigObjects( ccName, TEMPLATE_ID, objectType, 2 );
		} catch( Exception ex ) {
			SCCException e = new SCCException( new EngineMessage( "CCFG201E", new Object[] { Integer.toString(objectType), ex.getLocalizedMessage() } ), ex );
			logger.error( e );
		}
		return templates;
	}
	
	@Override
	public ConfigObject getTemplate(String id, int objectType) {
		ConfigObject configObject = null;
		try {
			// A failure is logged only as a warning and returns null.
			configObject = nodeConfigurationDAO.getConfigObject( ccName, TEMPLATE_ID, id, objectType, 2 );
		} catch( Exception ex ) {
			SCCException e = new SCCException( new EngineMessage( "CCFG202E", new Object[] { id, Integer.toString(objectType), ex.getLocalizedMessage() } ), ex );
			logger.warn( e );
		}
		return configObject;
	}
	
	@Override
	public void deleteTemplate(ConfigObject template) {
		try {
			// The template's own ID and type select what to delete; failures are logged as
			// warnings.
			nodeConfigurationDAO.deleteConfigObject( ccName, TEMPLATE_ID, template.getID(), template.getType(), 2 );
		} catch( Exception ex ) {
			SCCException e = new SCCException( new EngineMessage( "CCFG203E", new Object[] { template.toString(), ex.getLocalizedMessage() } ), ex );
			logger.warn( e );
		}
	}
	
	@Override
	public void saveTemplate(ConfigObject template) {
		try {
			nodeConfigurationDAO.addConfigObject( ccName, TEMPLATE_ID, template, 2 );
		} catch( Exception ex ) {
			SCCException e = new SCCException( new EngineMessage( "CCFG204E", new Object[] { template.toString(), ex.getLocalizedMessage() } ), ex );
			logger.error( e );
		}
	}

	@Override
	public void updateTemplate(ConfigObject template) {
		try {
			// The update is a delete followed by an add with no transaction here; if the add
			// throws after the delete succeeded, the template is left removed and only a warning
			// is logged.
			nodeConfigurationDAO.deleteConfigObject( ccName, TEMPLATE_ID, template.getID(), template.getType(), 2 );
			nodeConfigurationDAO.addConfigObject( ccName, TEMPLATE_ID, template, 2 );
		} catch( Exception ex ) {
			SCCException e = new SCCException( new EngineMessage( "CCFG205E", new Object[] { template.toString(), ex.getLocalizedMessage() } ), ex );
			logger.warn( e );
		}
	}
	
	@Override
	public List<String> getTemplateIDs(int objectType) {
		List<String> templateIDs = new ArrayList<String>();
		try {
			templateIDs = nodeConfigurationDAO.getConfigObjectIDs( ccName, TEMPLATE_ID, objectType, 2 );
		} catch( Exception ex ) {
			SCCException e = new SCCException( new EngineMessage( "CCFG206E", new Object[] { Integer.toString(objectType), ex.getLocalizedMessage() } ), ex );
			logger.error( e );
		}
		return templateIDs;
	}
	

    @SuppressWarnings("unchecked")
	@Override
    public List<ConfigObjectSearchResult> searchConfigObjects (
        int operator,
        String pattern,
        boolean includeVersions,
        boolean includeTemplates,
        List<Integer> objectTypes,
        boolean matchCase,
        int limit,
        boolean currentVersionsOnly, 
        ConfigObjectSearchParms searchParms
        ) {
        List<ConfigObjectSearchResult> results = new ArrayList<ConfigObjectSearchResult>();
        try {
            String searchPattern = pattern;
            String searchOp = " = ";
            // Maps the operator code to a comparison and a pattern with % wildcards: 0 equals, 1
            // starts with, 2 ends with, 3 contains, 4 not starts with, 5 not ends with, 6 not
            // equal, 7 not contains. Example: operator 3 and pattern "web" give " LIKE " and
            // "%web%". Wildcard characters already in the pattern are passed through unescaped.
            switch (operator) {
            case 0:
                break;
            case 1:
                searchPattern = pattern + "%";
                searchOp = " LIKE ";
                break;
            case 2:
                searchPattern = "%" + pattern;
             searchOp = " LIKE ";
                break;
            case 3:
                searchPattern = "%" + pattern + "%";
                searchOp = " LIKE ";    
                break;
            case 4:
                searchPattern = pattern + "%";
                searchOp = " NOT LIKE ";
                break;
            case 5:
                searchPattern = "%" + pattern;
             searchOp = " NOT LIKE ";
                break;
            case 6:
                searchPattern = pattern; 
                searchOp = " <> ";
                break;                    
            case 7:
                searchPattern = "%" + pattern + "%";
                searchOp = " NOT LIKE ";    
                break;                    
                
                        
            default:
                // An unknown code throws here, is caught below and is rethrown wrapped in a
                // RuntimeException.
                throw new IllegalArgumentException("Invalid search operator specified: " + operator);
            }           
            // Configuration-object types to search: 0 for versions and 2 for templates, matching
            // the 2 used by the template methods.
            List<Integer> configObjectTypes = new ArrayList<Integer>(2);
            if (includeVersions) { 
                configObjectTypes.add(Integer.valueOf(0));
            }
            if (includeTemplates) {
                configObjectTypes.add(Integer.valueOf(2));
            }    
            // With both flags false there would be nothing to search; these checks run after the
            // operator switch, so an invalid operator is reported first.
            if (configObjectTypes.size() == 0) {
                throw new IllegalArgumentException("Invalid search parameters specified.  Either includeVersions or includeTemplates or both must be true.");
            }
            if ((objectTypes == null) || (objectTypes.size() == 0)) {
                throw new IllegalArgumentException("Invalid search parameters specified.  No objectTypes were given.");
            }
                        
            results = nodeConfigurationDAO.searchConfigObjects(ccName, searchOp, searchPattern, configObjectTypes, objectTypes, matchCase, limit, currentVersionsOnly, searchParms);            
            
        } catch (Exception ex) {
            logger.error("Error while doing Configuration Objects Search", ex);
            // Unlike the other methods, failures reach the caller, wrapped in a RuntimeException,
            // instead of producing a default result.
            throw new RuntimeException(ex);
        }  
        
        return results;
    }

    @Override
    public ConfigObject getConfigObject( ID id, String objectID, int objectType, int configObjectType) {
    	ConfigObject configObject = null;
    	try {
    		configObject = nodeConfigurationDAO.getConfigObject(ccName, id, objectID, objectType, configObjectType);
    	} catch ( Exception ex ) {
    		// Logs the raw exception without a message code and returns null.
    		logger.error(ex);
    	}
    	return configObject;
    }
    

	@Override
	public int purgeCompletedJobs(int days) {
		// A failure returns 0, the same value as a purge that removed nothing.
		int count = 0;
		try {
			count = nodeConfigurationDAO.purgeCompletedJobs(ccName, days);
		} catch ( Exception ex ) {
			logger.error(ex);
		}
		return count;
	}   
	
	@Override
	public  List getConfigObjectVersionCountsandOldestVersionDate(String serverID, 
	        int objectType) {		
		List results = new ArrayList();
		try {
			// Returns the DAO's raw List, or an empty list on failure; it reuses message code
			// CCFG177E from getVersions.
			results = nodeConfigurationDAO.getConfigObjectVersionCountsandOldestVersionDate( ccName, serverID, objectType);
		} catch (Exception ex) {
			SCCException e = new SCCException( 
				new EngineMessage ( "CCFG177E", new Object[] {serverID, NodeConfigUtils.getObjectType(objectType), ex.getLocalizedMessage()} ), ex );
			logger.error( e );        			
		}
		return results;				
	}

	@Override
	public List getConfigObjectVersionCountsandCurrentVersionDate( String serverID, int objectType, String startDate, String endDate ) {		
		List results = new ArrayList();
		try {
			// The date strings are passed to the DAO without parsing here; failures log CCFG177E
			// and return an empty list.
			results = nodeConfigurationDAO.getConfigObjectVersionCountsandCurrentVersionDate( ccName, serverID, objectType, startDate, endDate);
		} catch (Exception ex) {
			SCCException e = new SCCException( 
				new EngineMessage ( "CCFG177E", new Object[] {serverID, NodeConfigUtils.getObjectType(objectType), ex.getLocalizedMessage()} ), ex );
			logger.error( e );        			
		}
		return results;				
	}

}
