package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectsVersion;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ControlCenterProxy extends CCObject
{
    private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);

    /**
     * Fills one part of the node's configuration, chosen by type: 0 netmap nodes, 1 modes, 2 comm
     * paths, 3 init parms, 4 authorities, 5 user proxies, 7 key certs, 8 trusted certs, 9 cipher
     * suites, 10 Secure+ nodes. A synch job is run and waited on only when that type has no last
     * synch date. Returns that job's ID, or null when no synch was started, when node is null, or
     * when no block matches the type.
     */
    public synchronized JobID populateManagementObjects(CCNode node, int type) throws CCException
    {
        Version config = null;                
        JobID jobId = null;
        
        // Each block below reads a version and its last synch date, synchronises first when the
        // date is null, then rebuilds the matching list from the version's objects.
        if (node != null && type == 0)
        {
            // Get the netmap nodes populated, synchronising first if the node was never synchronised
            config = getAgent().getVersion(node.getId(), 0);
                        
            CCNetmap ccnetmap = node.getNetmap();           
            Date d = getAgent().getLastSynch(node.getId(), 0);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 0);
                
                waitUntilJobFinishes(jobId);
                
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 0);
                // The version is read again because the read above came before the synch and may
                // have found nothing.
                config = getAgent().getVersion(node.getId(), 0);
            } 
                      
            if (config != null)
            {           
                ccnetmap.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCNetmapNode netmap = new CCNetmapNode(node, co);
                    ccobjects.add(netmap);
                }               
                
                // The whole list is replaced, so objects missing from this version disappear from
                // the node.
                ccnetmap.getNetmapNodes().replaceList(ccobjects);               
                
                if (node.isWindows())
                {
                    int numCommPaths = node.getNetmap_commpath().getNodeCommpaths().getList().size();
                    int numModes = node.getNetmap_mode().getNodeModes().getList().size();
                    // For a Windows node, an empty comm path list is filled first and then an
                    // empty mode list, each through a nested call for type 2 or 1. The nested call
                    // re-enters this synchronized method on the same thread, and Java monitors are
                    // reentrant, so it does not block. jobId ends up as the value from the last
                    // nested call made, which is null when that type was already synchronised.
                    if (numCommPaths == 0)
                        jobId = populateManagementObjects(node, 2);                    
                    if (numModes == 0)
                        jobId = populateManagementObjects(node, 1);  
                }
                          
            }                     
            // The synch time is set even when no version was found, and it stays null if the synch
            // recorded no date.
            ccnetmap.setLastSynchTime(d);          
        }
        
        // Types 1 and 2 are handled only for Windows nodes. Every other type ignores the platform.
        if (node != null && node.isWindows() && type == 1)
        {
            // Get the ccmode version list populated
            
            config = getAgent().getVersion(node.getId(), 1);
                        
            CCMode ccmode = node.getNetmap_mode();           
            Date d = getAgent().getLastSynch(node.getId(), 1);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 1);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 1);
                config = getAgent().getVersion(node.getId(), 1);
            } 
                      
            if (config != null)
            {           
                ccmode.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();
                    CCNetmapMode netmap_mode  = new CCNetmapMode(node, co);
                    // Modes, comm paths and the Secure+ types take their ID from the config
                    // object. Netmap nodes, authorities and user proxies are added without setting
                    // an ID here.
                    netmap_mode.setId(co.getID());                    
                    ccobjects.add(netmap_mode);

                }                
                ccmode.getNodeModes().replaceList(ccobjects);                
            }                      
            ccmode.setLastSynchTime(d);          
        }
        
        if (node != null && node.isWindows() && type == 2)
        {
            // Get the commpaths version list populated
            
            config = getAgent().getVersion(node.getId(), 2);
                        
            CCCommPath cccommpath = node.getNetmap_commpath();           
            Date d = getAgent().getLastSynch(node.getId(), 2);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 2);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 2);
                config = getAgent().getVersion(node.getId(), 2);
            } 
                      
            if (config != null)
            {           
                cccommpath.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCNetmapCommPath netmap_commpath = new CCNetmapCommPath(node, co);
                    netmap_commpath.setId(co.getID());                    
                    
                    ccobjects.add(netmap_commpath);

                }              
                
                cccommpath.getNodeCommpaths().replaceList(ccobjects);
            }
            
            cccommpath.setLastSynchTime(d);         
        }
        
        if (node != null && type == 3)
        {
            // Get the initialization parameters populated
            config = getAgent().getVersion(node.getId(), 3);
                              
            CCInitParms ccIP = node.getInitparm();               
            Date d = getAgent().getLastSynch(node.getId(), 3);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 3);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 3);
                config = getAgent().getVersion(node.getId(), 3);
            } 
                      
            if (config != null)
            {                                          
                ccIP.setConfigVersion(config);                              
                List<ConfigObject> configObjects = config.getObjects();                                 
   
                if (configObjects != null)
                {
                    // Init parms are applied only when there is exactly one object. With zero or
                    // several, the existing init parms are left as they were, apart from the
                    // version and synch time.
                    if (configObjects.size() == 1)
                    {
                        // The parent is set before init, and only when there is none, so an
                        // existing parent is kept.
                        if (ccIP.getParent() == null)           
                            ccIP.setParent(node);
                        
                        ccIP.init(configObjects.get(0));                    
                    }
                }
            }             
            ccIP.setLastSynchTime(d);            
        }       
        
        if (node != null && type == 10)
        {
            // Get the ccsecureplusnode versions populated

            config = getAgent().getVersion(node.getId(), 10);
                        
            CCSecurePlus sp = node.getSecurePlus();           
            Date d = getAgent().getLastSynch(node.getId(), 10);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 10);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 10);
                config = getAgent().getVersion(node.getId(), 10);
            } 
                      
            if (config != null)
            {           
                sp.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCSecurePlusNode spNode = new CCSecurePlusNode(node, co);
                    spNode.setId(co.getID());                    
                    
                    ccobjects.add(spNode);
                }           
                                             
                sp.getSecurePlusNodes().replaceList(ccobjects);                  
            }                               
            sp.setLastSynchTime(d);
        }
        
        if (node != null && type == 7)
        {
            // Get the ccsecureplus key cert versions populated

            config = getAgent().getVersion(node.getId(), 7);
                        
            CCSecurePlusKeyCerts ccKeyCerts = node.getSecurePlusKeyCerts();           
            Date d = getAgent().getLastSynch(node.getId(), 7);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 7);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 7);
                config = getAgent().getVersion(node.getId(), 7);
            } 
                      
            if (config != null)
            {           
                ccKeyCerts.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCSecurePlusKeyCert keyCert = new CCSecurePlusKeyCert(node, co);
                    keyCert.setId(co.getID());                      
                    
                    ccobjects.add(keyCert);
                }                   
                                             
                ccKeyCerts.getKeyCerts().replaceList(ccobjects);                   
            }                               
            ccKeyCerts.setLastSynchTime(d);          
        }
        
        if (node != null && type == 8)
        {
            // Get the cctrustedcert versions populated

            config = getAgent().getVersion(node.getId(), 8);
                        
            CCSecurePlusTrustedCerts ccTrustedCerts = node.getSecurePlusTrustedCerts();           
            Date d = getAgent().getLastSynch(node.getId(), 8);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 8);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 8);
                config = getAgent().getVersion(node.getId(), 8);
            } 
                      
            if (config != null)
            {           
                ccTrustedCerts.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCSecurePlusTrustedCert trustedCert = new CCSecurePlusTrustedCert(node, co);
                    trustedCert.setId(co.getID());                     
                    
                    ccobjects.add(trustedCert);
                }                    
                                             
                ccTrustedCerts.getTrustedCerts().replaceList(ccobjects);                  
            }                               
            ccTrustedCerts.setLastSynchTime(d);          
        }
        
        if (node != null && type == 9)
        {
            // Get the cccipher suite versions populated

            config = getAgent().getVersion(node.getId(), 9);
                        
            CCSecurePlusCipherSuites ccCipherSuites = node.getSecurePlusCipherSuites();           
            Date d = getAgent().getLastSynch(node.getId(), 9);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 9);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 9);
                config = getAgent().getVersion(node.getId(), 9);
            } 
                      
            if (config != null)
            {           
                ccCipherSuites.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCSecurePlusCipherSuite cipherSuite = new CCSecurePlusCipherSuite(node, co);
                    cipherSuite.setId(co.getID());                      
                    
                    ccobjects.add(cipherSuite);
                }                   
                                             
                ccCipherSuites.getCipherSuites().replaceList(ccobjects);                  
            }                               
            ccCipherSuites.setLastSynchTime(d);          
        }        
        
        if (node != null && type == 4)
        {
            // Get the ccauth (authorities) populated
            
            config = getAgent().getVersion(node.getId(), 4);
                        
            CCAuth ccauth = node.getAuth();           
            Date d = getAgent().getLastSynch(node.getId(), 4);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 4);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 4);
                config = getAgent().getVersion(node.getId(), 4);
            } 
                      
            if (config != null)
            {           
                ccauth.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCNodeAuth nodeAuth = new CCNodeAuth(node, co);
                    
                    ccobjects.add(nodeAuth);
                }                
                                             
                ccauth.getAuthorities().replaceList(ccobjects); 
            }                                
            ccauth.setLastSynchTime(d);          
        }
        
        if (node != null && type == 5)
        {
            // Get the user proxies populated
            
            config = getAgent().getVersion(node.getId(), 5);
                        
            CCUserProxy ccproxy = node.getUserProxies();           
            Date d = getAgent().getLastSynch(node.getId(), 5);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 5);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 5);
                config = getAgent().getVersion(node.getId(), 5);
            } 
                      
            if (config != null)
            {           
                ccproxy.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCUserProxies proxies = new CCUserProxies(node, co);
                    
                    ccobjects.add(proxies);
                }                 
                                             
                ccproxy.getUserProxies().replaceList(ccobjects); 
            }                                
            ccproxy.setLastSynchTime(d);           
        }

        return jobId;
    }

    /**
     * Starts a synch for the given type and blocks until the job finishes. node must not be null.
     */
    public void refreshNodeConfiguration(CCNode node, int type) throws CCException
    {
        JobID jobID = getAgent().synch(node.getId(), type);
            
        waitUntilJobFinishes(jobID);                      
    }     
      
    public Map<String, List<String>> getConfigObjectsIDs(List<String> servers, int type) throws CCException
    {
        Map<String, List<String>> ids = new HashMap();
        
        // The map made above is discarded; the caller gets whatever the agent returns.
        ids = getAgent().getConfigObjectsIDs(servers, type);
       
        return ids;
    }
    
    /**
     * Loads every version of the given type, each with all of its objects, and replaces the node's
     * version list for that type. IDs for which getVersion returns null are skipped. A null node
     * does nothing.
     */
    public void getVersions(CCNode node, int type) throws CCException
    {
        List<VersionID> versions = null;
        
        if (node != null)
        {       
            versions = getAgent().getVersions(node.getId(), type);
            
            ArrayList allVersions = new ArrayList();
            for (Iterator iterator = versions.iterator(); iterator.hasNext();)
            {
                VersionID versionID = (VersionID)iterator.next();
                Version version = getAgent().getVersion(versionID);
                
                if (version != null)
                {
                    List<ConfigObject> configObjects = version.getObjects();

                    CCConfig ccConfig = null;
                    ccConfig = getCCConfigObject(node, type, ccConfig, version);                                                   

                    ArrayList configObjectList = new ArrayList();
                                    
                    for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                    {
                        ConfigObject co = (ConfigObject)iter.next();
                        CCObject ccObj = null;
                        
                        // Type 3 makes no child object here, so ccObj stays null and is skipped at
                        // the null check. Its single object goes through init further down.
                        if (type == 0)
                            ccObj = new CCNetmapNode(ccConfig, co);                                                           
                        else if (type == 1)
                            ccObj = new CCNetmapMode(ccConfig, co);
                        else if (type == 2)
                            ccObj = new CCNetmapCommPath(ccConfig, co);
                        else if (type == 10)
                            ccObj = new CCSecurePlusNode(ccConfig, co);  
                        else if (type == 9)
                            ccObj = new CCSecurePlusCipherSuite(ccConfig, co);   
                        else if (type == 7)
                            ccObj = new CCSecurePlusKeyCert(ccConfig, co);     
                        else if (type == 8)
                            ccObj = new CCSecurePlusTrustedCert(ccConfig, co);                             
                        else if (type == 4)
                            ccObj = new CCNodeAuth(ccConfig, co);                            
                        else if (type == 5)
                            ccObj = new CCUserProxies(ccConfig, co);

                        if (ccObj != null)
                        {
                            ccObj.setId(co.getID());
                            configObjectList.add(ccObj);
                        }
                    }                                                                       
                    
                    // Each cast must match the class getCCConfigObject returns for that type;
                    // otherwise a ClassCastException is thrown.
                    if (type == 0)
                        ((CCNetmap)ccConfig).getNetmapNodes().replaceList(configObjectList);           
                    else if (type == 1)
                        ((CCMode)ccConfig).getNodeModes().replaceList(configObjectList);  
                    else if (type == 2)
                        ((CCCommPath)ccConfig).getNodeCommpaths().replaceList(configObjectList);             
                    else if (type == 10)
                        ((CCSecurePlus)ccConfig).getSecurePlusNodes().replaceList(configObjectList);                          
                    else if (type == 9)
                        ((CCSecurePlusCipherSuites)ccConfig).getCipherSuites().replaceList(configObjectList);         
                    else if (type == 7)
                        ((CCSecurePlusKeyCerts)ccConfig).getKeyCerts().replaceList(configObjectList);  
                    else if (type == 8)
                        ((CCSecurePlusTrustedCerts)ccConfig).getTrustedCerts().replaceList(configObjectList);                          
                    else if (type == 4)
                        ((CCAuth)ccConfig).getAuthorities().replaceList(configObjectList);                        
                    else if (type == 5)
                        ((CCUserProxy)ccConfig).getUserProxies().replaceList(configObjectList);
                    else if (type == 3 &&  (configObjects != null) && configObjects.size() == 1)
                    {
                        if (ccConfig.getParent() == null) 
                            ccConfig.setParent(node);                    
                    
                        ((CCInitParms)ccConfig).init(configObjects.get(0));                   
                    }
                        
                    // Version metadata is copied for every type, including type 3 with a number of
                    // objects other than one, where nothing else is filled.
                    ccConfig.setConfigVersion(version);
                    ccConfig.setAddedTime(version.getAddedTime());    
                    ccConfig.setDescription(version.getDescription());
                    // The entry's ID is the version ID in string form, not a config object ID.
                    ccConfig.setId(version.getVersionID().toString());
                    // Entries built here are flagged as retrieved. The placeholders made in
                    // getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions
                    // are not.
                    ccConfig.setRetreived(true);
                    allVersions.add(ccConfig);
                }
            }          
            
            node.getConfigVersionsList(type).replaceList(allVersions);                         
        }           
    }
    
    /**
     * Gets the config objects only for the latest version; for the remaining
     * versions only the version IDs and added times are retrieved.
     */
    public void getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(CCNode node, int type) throws CCException
    {
    	// The timing measured from here covers the agent calls and object building, and is logged
    	// only in milliseconds.
    	long start = System.currentTimeMillis();
    	
    	if (logger.isDebug())
    		logger.debug("Getting configuration objects for node= " + node + " and type= " + type);
    	
        List<VersionID> configVersions = null;
        List<VersionID> remainingVersions = null;
        VersionID vID=null;
        if (node != null)
        {
        	// Get the version IDs
        	if (logger.isDebug())
        		logger.debug("Getting versions from the engine");
            configVersions = getAgent().getVersions(node.getId(), type);
               
            // Version IDs and Added Times are stored in a map
            if (logger.isDebug())
            	logger.debug("Getting versionIdsAndAddedTimes");
            Map<VersionID, String> versionIdsAndAddedTimes=getAgent().getVersionIdsAndAddedTimes(node.getId(), type);
            // The first ID is taken as the latest version. A null or empty list returns here and
            // leaves the node's version list unchanged. The added-time map has already been
            // fetched by this point.
            if (configVersions!=null&&configVersions.size()>0){
            	vID=configVersions.get(0);
            	if (configVersions.size()>1){
            		// This is a view over configVersions. For example, with 4 IDs, index 0 is
            		// loaded in full and indices 1 to 3 become placeholders.
            		remainingVersions=configVersions.subList(1, configVersions.size());
            	}
            }else 
            	return;
            ArrayList allVersions = new ArrayList();  
                    // If the latest version cannot be read, it is left out, but the remaining
                    // versions are still added below.
                    Version version = getAgent().getVersion(vID);
                if (version != null)
                {
                	logger.debug("Getting configuration objects for version " + version.getVersionID().toString());
                    List<ConfigObject> configObjects = version.getObjects();
                    

                    CCConfig ccConfig = null;
                    logger.debug("Getting configuration object");
                    ccConfig = getCCConfigObject(node, type, ccConfig, version);                                                   
                    logger.debug("Got configuration object back" + ccConfig);
					logger.debug("Building configuration objects list");
					buildConfigObjectsList(node, type, ccConfig, version,
							configObjects);
                                    
                    // Only the fully loaded latest version has its counter incremented.
                    ccConfig.incrementCounter();
                    
                    allVersions.add(ccConfig);
                }
            if (remainingVersions!=null){
                // For the remaining versions, build a Config Objects Version from the added times in the map
                // without retrieving their configuration objects.
                for (Iterator iterator = remainingVersions.iterator();iterator.hasNext();){
                   
                	VersionID rversion=(VersionID) iterator.next();
                	
                	logger.debug("Version is " + rversion);
                	String addedTime= (String) versionIdsAndAddedTimes.get(rversion);
                	logger.debug("Added Time is " + addedTime);
                	// The epoch is the fallback added time when the map has no entry for this
                	// version or the entry is empty.
                	Date dt = new Date(0);
                	if (addedTime!=null&&addedTime.length()>0){
                		try{
                			// The added time is a UTC timestamp in the format yyyy/MM/dd HH:mm:ss.SSS;
                			// double spaces are collapsed so that it parses with that format.
                			addedTime=addedTime.replaceAll("  ", " ");
                			logger.debug("Added Time after removing spaces " + addedTime);
                			// A new SimpleDateFormat is made on each pass, so no instance is
                			// shared between threads.
                			SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
                			dt=format.parse(addedTime);
                			logger.debug("Date after format " + dt);
                			dt = DateTimePreference.getInstance().utc2preference(dt);
                			logger.debug("Date in local user time " + dt);
                		}
                		catch (Throwable e){
                			logger.info("Got an exception " + e.getMessage());
                		}
                	}
                	logger.debug("Creating a Config Objects Version");
                	// This placeholder carries only the ID, node, type and added time. Its objects
                	// are never fetched, and unlike the entries built in getVersions it is not
                	// marked as retrieved.
                	ConfigObjectsVersion cVersion = new ConfigObjectsVersion(rversion, node.getId(), type, null, dt, null, null);
                	logger.debug("Created a Config Objects Version");
                	// Null IDs from the list are skipped, after the placeholder has already been
                	// built.
                	if (rversion != null)
                	{
                    
                		CCConfig ccConfig = null;
                		ccConfig = getCCConfigObject(node, type, ccConfig, cVersion);                                                   
                    
                		logger.debug("Creating config object with added date/time " + dt);
                		ccConfig.setAddedTime(dt);
                		ccConfig.setId(cVersion.getVersionID().toString());
                		ccConfig.setConfigVersion(cVersion);
    
                		logger.debug("Adding config object to all versions " + ccConfig.getId());
                		allVersions.add(ccConfig);
                	}
                }
            }
            // This total excludes the list replacement, which is timed separately below.
            long end = System.currentTimeMillis();
            logger.debug("Time taken to retrieve and create the objects from the engine= " + (end - start) + " millis");         
            long s = System.currentTimeMillis();
            // The list is replaced as a whole: the latest version comes first, then the remaining
            // versions in the order the agent returned them.
            node.getConfigVersionsList(type).replaceList(allVersions);
            long e = System.currentTimeMillis();
            logger.debug("Time taken to replace the list = " + (e - s));            
        }           
    }
}
