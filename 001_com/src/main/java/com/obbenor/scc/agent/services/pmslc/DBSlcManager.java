/*
 * Manages SLC schedules, message lists and groups across several SlcEngine instances keyed by
 * visibility group, and mirrors them in database tables. Schedules and message lists are added to
 * every engine, while a group goes only to the engine of its own visibility group. The engine
 * stored under GLOBAL_VISIBILITY_GROUP also acts as the shared context for lookups, duplicate
 * checks, adapters and notification broadcasting. Most write methods pair an engine change with a
 * table write, and a fromClusterEvent or insert flag lets the caller skip the table write. Load
 * methods first import legacy XML files from the config directory into the tables and then fill
 * the engines.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Cluster;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Files;
import com.ibm.cc.model.SLC;
import com.obbenor.component.common.Constants;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.MessageList;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcEngine;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcManager;
import com.obbenor.component.slc.SlcManagerMBean;
import com.obbenor.component.slc.SlcNotification;
import com.obbenor.component.slc.SlcNotificationWrapper;
import com.obbenor.component.slc.SlcObjectManager;
import com.obbenor.component.slc.SlcOperationValidator;
import com.obbenor.component.slc.SlcReportDataHelper;
import com.obbenor.component.slc.SlcType;
import com.obbenor.component.slc.XmlSlcComponentBuilder;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.component.slc.schedule.SlcSchedulerIF;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.SimpleSlcTableAdapter;
import com.obbenor.scc.agent.services.adapter.SlcSchedTableAdapter;
import com.obbenor.scc.agent.services.pmslc.group.SccWorkflowSlcGroup;
import com.obbenor.scc.common.SCCException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class DBSlcManager implements SlcManagerMBean, SlcConstants, NotificationBroadcaster {  
	
	private static final Logger logger = Logger.Factory.getLogger(DBSlcManager.class);
	       
	protected String configXML; 
	protected String configDirRoot = null;                  // The root directory of SLC related config files

    protected Map<String, SlcEngine> slcEngineMap;  // key: vgName  --  value: SlcEngine instance
    // Holds the engine registered under GLOBAL_VISIBILITY_GROUP. Schedule and message list
    // lookups, duplicate checks and both table adapters go through it, whatever visibility group a
    // call names.
    protected SlcEngine slcContext;
    
    /** Convenience reference to the NotificationBroadcaster of the global SlcEngine */
    protected NotificationBroadcaster notificationBroadcaster;
    
    // Checks authorization for group create and update. Only createAndRegisterSlcGroup and
    // updateSlcGroup call it; the cache methods further down do not.
    private SlcOperationValidator operationValidator;
    // Persists schedule rows; bound to the global engine in init.
    private SlcSchedTableAdapter slcSchedAdapter;
    
    // Persists SLC rows. Simple workflow SLCs get full rows, other groups get mock rows, and the
    // priority column is rewritten after each reorder.
    protected SimpleSlcTableAdapter slcAdapter;
    
    public SimpleSlcTableAdapter getSlcAdapter() {
		return slcAdapter;
	}

    // Stores group and message list XML as records keyed by a directory path built from
    // configDirRoot and a file name such as g1.xml.
    protected FilesTableAdapter filesTableAdapter;
    
    /**
     * Constructor for DBSlcManager
     */
    public DBSlcManager(Map slcEngineMap, SlcOperationValidator operationValidator, String configDirRoot) throws SlcException {
        // The caller's map is kept by reference, not copied, so getSlcEngines sees whatever the
        // map holds at the time of each call.
        this.slcEngineMap = slcEngineMap;
        filesTableAdapter = FilesTableAdapter.getInstance();
        init(operationValidator, configDirRoot);
    }
    
    /**
     * Initialization
     * 
     * @param operationValidator
     * @param configDirRoot
     */
    private void init(SlcOperationValidator operationValidator, String configDirRoot){
    	// init needs an engine under GLOBAL_VISIBILITY_GROUP. slcContext and
    	// notificationBroadcaster both point to that one engine, so listeners registered on this
    	// manager are registered on the global engine.
    	SlcEngine slcEngine;
        slcEngine = slcEngineMap.get(GLOBAL_VISIBILITY_GROUP);
        slcContext = slcEngine;
        this.operationValidator = operationValidator;        
        this.configDirRoot = configDirRoot;
        notificationBroadcaster = slcEngine;
        // The adapters are obtained only after slcContext is set, because both are bound to the
        // global engine.
        slcSchedAdapter = SlcSchedTableAdapter.getInstance(slcContext);
        slcAdapter = SimpleSlcTableAdapter.getInstance(slcContext);
	}

	/**
     * Constructor for DBSlcManager
     */
    public DBSlcManager(SlcEngine slcEngine, SlcOperationValidator operationValidator, String configDirRoot) throws SlcException {
    	// A fresh map holding only the global engine, so a lookup for any other visibility group
    	// finds no engine.
    	slcEngineMap = new HashMap();
    	slcEngineMap.put(GLOBAL_VISIBILITY_GROUP, slcEngine); 
        init(operationValidator, configDirRoot);
    }

    public List<SlcEngine> getSlcEngines(){
    	// Copies the engines while holding the map's monitor. The loops in this class then iterate
    	// that snapshot, so changes made to the map during a loop do not affect it.
    	synchronized (slcEngineMap) {
	        List<SlcEngine> slcEngines = new ArrayList<SlcEngine>( slcEngineMap.values() );
	        return slcEngines;
    	}
    }
    
    /**
     * Convenience method to get the visibility group for the validator.
     * Can be called prior to constructing a group (by constructSlcGroup) to
     * get the correct validator.
     */
    public static String getVisibilityGroup(String groupDefXml) {
        return XmlSlcComponentBuilder.getVisibilityGroup(groupDefXml);
    }

    /**
     * Convenience method to get the schedule IDs referenced by a group definition.
     */
    public static List<String> getScheduleIDs(String groupDefXml){
    	return XmlSlcComponentBuilder.getScheduleIDs(groupDefXml);
    }

    // Like the two helpers above, this only parses the XML through XmlSlcComponentBuilder and
    // registers nothing, so it can be used before any engine is chosen.
    public static String getJeopardyMessageListID(String groupDefXml){
    	return XmlSlcComponentBuilder.getJeopardyMessageListID(groupDefXml);
    }

    public static String getFireOnceMessageListID(String groupDefXml){
    	return XmlSlcComponentBuilder.getFireOnceMessageListID(groupDefXml);
    }

    public NotificationBroadcaster getNotificationBroadcaster(){
        return notificationBroadcaster;
    }
    
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#createSlcSchedule
     */
    public String createSlcSchedule(String scheduleDefXml) throws SlcException {
          // The MBean entry point always writes a schedule row.
          return createSlcSchedule(scheduleDefXml, true);
    }

    /**
     * @see com.obbenor.component.slc.SlcManager#createSlcSchedule
     */
    public String createSlcSchedule(String scheduleDefXml, boolean insert) throws SlcException {
    	
        // Fails with CSLC011E before any write when the global engine already has a schedule of
        // that name.
        SlcSchedule sched = constructSlcSchedule(scheduleDefXml);
        // When insert is true, the row is written before any engine changes, so a database failure
        // leaves every engine untouched.
        if(insert) {
	        // Create a database record for the schedule definition
	        try {
     			slcSchedAdapter.create(sched);	
	        } catch(SCCException e) {
	        	throw new SlcException(e);
	        }
        }
        // Get enabled slc engines and add the schedule to them all
        List<SlcEngine> slcEngines = getSlcEngines();
    	// Every engine receives the same SlcSchedule object, so a schedule is shared across all
    	// visibility groups.
    	Iterator<SlcEngine> iter = slcEngines.iterator();
    	while (iter.hasNext()) {		
    		SlcEngine slcEngine = iter.next();
    		slcEngine.addSlcSchedule(sched);    		
    	}
          return sched.getName();
    }

    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#updateSlcSchedule
     */
    public String updateSlcSchedule(String scheduleDefXml) throws SlcException {
          // Local updates always write the database; the protected overload with true skips the
          // table write.
          return updateSlcSchedule(scheduleDefXml, false);
    }

    /**
     * @see com.obbenor.component.slc.SlcManager#updateSlcSchedule
     */
    protected String updateSlcSchedule(String scheduleDefXml, boolean fromClusterEvent) throws SlcException {
        SlcSchedule newSchedule;
        
        // Build a schedule object from the XML description.  If there is an existing SlcSchedule,
        // it will be updated to the new values wherever it is used.
        try {
	        // No duplicate check here, unlike constructSlcSchedule. Any build failure is reported
	        // as CSLC147E carrying the XML.
	        newSchedule = slcContext.getComponentBuilder().buildSchedule(scheduleDefXml);
        }
        catch ( Exception e ) {
	        throw new SlcException( new ComponentMessage("CSLC147E", scheduleDefXml), e );
        }
        // Apply the updated schedule to all the slc engines
        List<SlcEngine> slcEngines = getSlcEngines();
    	// The engines are updated before the table, so a database failure is thrown after every
    	// engine already holds the new schedule.
    	Iterator<SlcEngine> iter = slcEngines.iterator();
    	while (iter.hasNext()) {		
    		SlcEngine slcEngine = iter.next();
    		slcEngine.updateSlcSchedule(newSchedule);
    	}
		// Update the database record
        if ( ! fromClusterEvent ){
	    	try {
	    		// The row is updated and then marked valid by name. An SCCException from either
	    		// step becomes an SlcException, and markValid is skipped if update fails.
	    		slcSchedAdapter.update(newSchedule);
	    		slcSchedAdapter.markValid(newSchedule.getName());
	        } catch(SCCException e) {
	        	throw new SlcException(e);
	        }
        }
        
        return newSchedule.getName();
    }

    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#removeSlcSchedule
     */
    public void removeSlcSchedule(String scheduleId) throws SlcException {
    	removeSlcSchedule(scheduleId, true);
    }

    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#removeSlcSchedule
     */
    public void removeSlcSchedule(String scheduleId, boolean delete) throws SlcException {                    
    	// Removal runs in three steps: first the engines, then the schedule row when delete is
    	// true, then the legacy XML file under slcs/schedules.
    	List<SlcEngine> slcEngines = getSlcEngines();
    	Iterator<SlcEngine> iter = slcEngines.iterator();
    	while (iter.hasNext()) {		
    		SlcEngine slcEngine = iter.next();
    		slcEngine.removeSlcSchedule(scheduleId);
    	}
    
    	if(delete) {
    		slcSchedAdapter.delete(scheduleId);	
    	}
    	
        try {
            // The legacy file is removed too, if present, so a later loadOldSchedulesFromXml does
            // not import the schedule again.
            String dirName = configDirRoot + Constants.FILE_SEP+ "slcs"+Constants.FILE_SEP+"schedules";
            String fname = dirName +Constants.FILE_SEP +
            scheduleId +".xml";
            File file = new File(fname);
            // The file is deleted only when its canonical path stays inside the schedules
            // directory. For example, an id of ../x resolves to slcs/x.xml, fails the startsWith
            // check and is left in place.
            String basePath = new File(dirName).getCanonicalPath();
            // The trailing separator stops a sibling directory such as schedules2 from passing the
            // prefix test.
            if (!basePath.endsWith(File.separator)) {
            	basePath += File.separator;
            }
            if (file.getCanonicalPath().startsWith(basePath) && file.exists())
            {
            	file.delete();
            }
        } catch (Exception ex) {
            // Any failure here, including I/O errors while resolving canonical paths, is reported
            // as CSLC019E after the engines and the row have already changed.
            throw new SlcException(new ComponentMessage("CSLC019E", scheduleId), ex);
        } 
    }
    
    /**
     * @see com.obbenor.component.slc.SlcManager#getSlcScheduleDefns
     */
    @SuppressWarnings("unchecked")
	public List getSlcScheduleDefns() throws SlcException {
        // Builds one XML string for each schedule name in the global engine. A name whose schedule
        // has disappeared adds a null entry, because getSlcScheduleDefn returns null instead of
        // throwing.
        List scheds = new ArrayList();
        List schedNames = getSlcScheduleNames();
        Iterator iter = schedNames.iterator();
        while (iter.hasNext())
        {
                String schedName = (String)iter.next();
                String schedDefXml = getSlcScheduleDefn(schedName);
                scheds.add(schedDefXml);
        }
        return scheds;
    }
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#getSlcScheduleDefn
     */
    public String getSlcScheduleDefn(String scheduleId) throws SlcException
    {
    	SlcSchedule sch = getSlcSchedule(scheduleId);
    	if( null !=sch){
    		return sch.getXmlDefinition();
    	}                                    
        
        return null;
   }


    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#getSlcScheduleNames
     */
    public List<String> getSlcScheduleNames(){
        return slcContext.getSlcScheduleNames();
    }

    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#getSlcSchedule
     */
    public SlcSchedule getSlcSchedule(String scheduleID){
        return slcContext.getSlcSchedule(scheduleID);
    }
    
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#createAndRegisterSlcGroup
     */
    public String createAndRegisterSlcGroup(String groupDefXml) throws SlcException {
       // Local calls pass fromClusterEvent false, so the tables are written.
       return createAndRegisterSlcGroup( groupDefXml, false ); 
    }
    
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#createAndRegisterSlcGroup
     */
    public String createAndRegisterSlcGroup(String groupDefXml, boolean fromClusterEvent) throws SlcException {
        // constructSlcGroup picks the engine from the XML's visibility group and rejects a
        // duplicate name. Parse, validation and duplicate errors therefore surface before the
        // authorization check.
        SlcGroup slcGroup = constructSlcGroup(groupDefXml);
        // Authorization is checked on the built group, before any engine holds it.
        operationValidator.validateCreateSlcGroup(slcGroup);

        String visibilityGroup = slcGroup.getVisibilityGroup();
        SlcEngine slcEngine = slcEngineMap.get(visibilityGroup);
        
        slcEngine.addSlcGroup(slcGroup);
        
        // Table writes are made only for local requests. Simple workflow SLCs go to the SLC table.
        // All other groups are stored as XML in the files table and as a mock SLC row. SLC table
        // errors are thrown and mock SLC row errors only logged; the group stays registered in the engine.
        if (!fromClusterEvent)
        {          
        	if(isSimpleSlc(slcGroup)) {
        		// isSimpleSlc already requires SccWorkflowSlcGroup, so this check only guards the
        		// cast.
        		if(slcGroup instanceof SccWorkflowSlcGroup) {
        			try {
        				slcAdapter.create((SccWorkflowSlcGroup)slcGroup);
                    } catch(SCCException e) {
                    	throw new SlcException(e);
                    }
        		}
        	} else {
        		// A files table failure is thrown here, and the mock SLC row is then never
        		// created.
        		writeGroupToFilesTable(slcGroup, visibilityGroup); 
        		try {
        			slcAdapter.createMockSlc(slcGroup);
                } catch(SCCException e) {
                	logger.error(e.getMessage());
                }
        	}
        }
        return slcGroup.getName();
    }
    /**
	 * @param groupDefXml
	 * @throws SlcException
	 */
	protected SlcGroup constructSlcGroup(String groupDefXml) throws SlcException {
		SlcGroup slcGroup = null;
	    try {
	        // The engine is chosen from the XML's visibility group before building, so that
	        // engine's component builder builds the group. An engine missing from the map ends in
	        // the generic catch as CSLC142E.
	        String visibilityGroup = getVisibilityGroup(groupDefXml);	        
	        SlcEngine slcEngine = slcEngineMap.get( visibilityGroup);
	        slcGroup = slcEngine.getComponentBuilder().buildSlcGroup(groupDefXml);
	        // validate runs before the duplicate check, so an invalid definition is reported even
	        // when its name is already taken.
	        slcGroup.validate();
	        if ( slcEngine.isDuplicateGroup(slcGroup.getName())) {
	            throw new SlcException( new ComponentMessage("CSLC025E", slcGroup.getName()));	     
	        }       
	        else {
	            return slcGroup;
	        }   
	        
	    }
	    catch ( SlcException ex ) {
	        // Both catches wrap the error in CSLC142E with the full XML. The duplicate-name error
	        // CSLC025E therefore reaches callers only as the cause.
	        throw new SlcException( new ComponentMessage("CSLC142E",  groupDefXml), ex );
	    }
	    catch ( Exception ex ) {
	        throw new SlcException( new ComponentMessage("CSLC142E",  groupDefXml), ex );
	    }

	}  
    
	@Override
    public String updateSlcGroup(String groupDefXml, boolean checkAuth) throws SlcException {
        // A non-cluster update. checkAuth decides whether the validator sees the old and the new
        // group.
        return updateSlcGroup(groupDefXml, checkAuth, false);

    }
	
    public String updateSlcGroup(String groupDefXml, boolean checkAuth, boolean fromClusterEvent) throws SlcException {
        SlcGroup slcGroup = null;
        
        try {
            String visibilityGroup = getVisibilityGroup(groupDefXml);
            SlcEngine slcEngine = slcEngineMap.get( visibilityGroup);
            // Unlike create, there is no duplicate check. The name must already exist in the
            // engine of the new XML's visibility group, so a definition naming a different
            // visibility group than the registered one fails with CSLC218E.
            slcGroup = slcEngine.getComponentBuilder().buildSlcGroup(groupDefXml);
            String groupId = slcGroup.getName();

            SlcGroup origSlcGroup = slcEngine.getSlcGroup(groupId);
            if ( origSlcGroup == null ) {
                ComponentMessage msg = new ComponentMessage("CSLC218E", groupId);
                throw new SlcException( msg );
            }

            // Check authorization on the current group before processing. 
            if (checkAuth)         
            	operationValidator.validateUpdateSlcGroup(origSlcGroup);

            // Validate the group. If invalid, this will throw an exception (which will, almost certainly, cause failure
            // of this entire operation).
            slcGroup.validate();
            
            // Check authorization on the new group. If the Group is "moving" to a different visibility group, make
            // sure the user has permission to move to the new group.
            if (checkAuth)
            	operationValidator.validateUpdateSlcGroup(slcGroup);

            // The engine is updated before the tables. A table failure below is thrown as CSLC145E
            // with the engine already changed.
            slcEngine.updateSlcGroup(slcGroup);
            if (!fromClusterEvent)
            {
            	if(isSimpleSlc(slcGroup)) {
            		if(slcGroup instanceof SccWorkflowSlcGroup) {
            			slcAdapter.update((SccWorkflowSlcGroup)slcGroup);
            		}
            	} else {
            		writeGroupToFilesTable(slcGroup, visibilityGroup);
            		slcAdapter.updateMockSlc(slcGroup);
            	}
            }

            return slcGroup.getName();
        }          
        catch (SlcException ex) {
            // Every failure, including CSLC218E, validation errors and any exception from the
            // validator, is wrapped in CSLC145E carrying the XML.
            throw new SlcException(new ComponentMessage("CSLC145E",  groupDefXml), ex);
        }
        catch ( Exception ex ) {
            throw new SlcException(new ComponentMessage("CSLC145E",  groupDefXml), ex);
        }
    }

    
	/**
	 * @param slcGroup
	 * @param visibilityGroup
	 * @throws SlcException
	 */
	private void writeGroupToFilesTable(SlcGroup slcGroup, String visibilityGroup) throws SlcException {
		
		// Upsert keyed by directory and file name. For a group g1 the record (dir, g1.xml) is
		// created when absent and updated otherwise, with the group's definition string as its
		// content.
		String fileName = slcGroup.getName() + ".xml";
		 
		// The directory comes from SlcManager.getSlcGroupFilePath, while deleteFromFilesTable uses
		// getSlcGroupFileNameDir. Both must produce the same path, or a later delete will not find
		// the record.
		String dir = SlcManager.getSlcGroupFilePath(configDirRoot, visibilityGroup);
		try {
	        CCFile ccFile = new CCFileImpl(dir, fileName, slcGroup.getGroupDef());       
	 
	        if(filesTableAdapter.findByPathAndName(dir, fileName) == null) {
	        	filesTableAdapter.create(ccFile);
	        } else {
	        	filesTableAdapter.update(ccFile);
	        }
		} catch (SlcException ex) {
	        // Errors are reported with XML regenerated from the group object, not with the
	        // caller's input.
	        throw new SlcException(new ComponentMessage("CSLC145E", slcGroup.generateXML().toString()), ex);
	    }
	    catch ( Exception ex ) {
	    	throw new SlcException(new ComponentMessage("CSLC145E", slcGroup.generateXML().toString()), ex);
	    }
	}

	public String getSlcGroupFileName(String groupId, String dvgName){
		// Builds the full group file path. For group g1 in visibility group east, the result is
		// the root, slcs, groups, visibilityGroups, east and g1.xml joined by FILE_SEP. For the
		// global group the visibilityGroups part is left out.
		String fname = configDirRoot + Constants.FILE_SEP+ "slcs"+Constants.FILE_SEP+"groups" +Constants.FILE_SEP;
	 
			if ( dvgName != GLOBAL_VISIBILITY_GROUP ) {
			fname += "visibilityGroups"+ Constants.FILE_SEP + dvgName + Constants.FILE_SEP;
			}
	    
			fname += groupId +".xml";
	    return fname;
	}
	    
	/**
	 * Returns the directory holding the group file for the given visibility group.
	 */
    public String getSlcGroupFileNameDir(String groupId, String dvgName){
    	// Uses the same layout as getSlcGroupFileName but has no trailing separator, so callers
    	// pass the file name separately.
    	String fname = configDirRoot + Constants.FILE_SEP+ "slcs"+Constants.FILE_SEP+"groups";		 
    	 
    	if ( dvgName != GLOBAL_VISIBILITY_GROUP ) {
    		fname += Constants.FILE_SEP +"visibilityGroups" + Constants.FILE_SEP + dvgName;
    	}		    
    	return fname;
    }


    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#removeSlcGroup
     */
    public synchronized void removeSlcGroup(String groupId, String dvgName) throws SlcException
    {
      // Local removal, so the files table record and the SLC row are deleted as well.
      removeSlcGroup( groupId, dvgName, false );
    }
    
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#removeSlcGroup
     */
    public synchronized void removeSlcGroup(String groupId, String dvgName, boolean fromClusterEvent) throws SlcException
    {        
        // Order is engine, then files table record, then SLC row. A files table failure is thrown
        // as CSLC019E, and the SLC row then stays.
        SlcEngine slcEngine = slcEngineMap.get(dvgName);
        slcEngine.removeSlcGroup(groupId);
        
        if (!fromClusterEvent)
        {
	        try {		    
	        	deleteFromFilesTable(groupId, dvgName);
	        } catch (Exception ex) {
	            throw new SlcException(new ComponentMessage("CSLC019E", groupId), ex);
	        }
	        // The SLC row is deleted for both kinds of group, since simple SLCs have a full row
	        // and other groups a mock row.
	        slcAdapter.delete(groupId);
        } 
    }
    
    /**
     * @param groupId
     * @param dvgName
     */
    private void deleteFromFilesTable(String groupId, String dvgName){
		
    	// Deletes slc group description from files table 	
		String dir = getSlcGroupFileNameDir(groupId, dvgName);    	
		// Removes the record written by writeGroupToFilesTable, keyed by the
		// getSlcGroupFileNameDir directory and groupId.xml.
		String fileName = groupId + ".xml";
		
		filesTableAdapter.delete(dir, fileName);
	}


    /**
     * Get all slc groups in the dvgName visibility group.
     * @param dvgName visibility group.
     * @return a list of group definition xmls
     * @throws SlcException 
     */
    @SuppressWarnings("unchecked")
	public List<String> getSlcGroupDefns(String dvgName) throws SlcException {
    	// Only STANDARD-type names are listed, so groups of other types are not returned here.
    	List<String> groupNames = getSlcGroupNames(dvgName);    	
        return getSlcGroupDefnsInternal(groupNames, dvgName);
    }

    
    /**
     * Get all slc groups specified by groupNames parameter in the dvgName visibility group.
     * @param groupNames
     * @param dvgName visibility group.
     * @return a list of group definition xmls
     * @throws SlcException 
     */
    protected List<String> getSlcGroupDefnsInternal(List<String> groupNames, String dvgName) throws SlcException {
        List<String> groups = new ArrayList<String>();

        // Stops at the first name whose group is missing, because getSlcGroupDefn throws CSLC095E.
        for (String groupName: groupNames) {
        	String groupDefXml = getSlcGroupDefn(groupName, dvgName);
        	groups.add(groupDefXml);
        }
        
        return groups;
    }
    
     
    /**
     * Return the specified slc group definition.
     * @param groupId groupId
     * @param dvgName visibility group.
     * @return the group definition.
     * @throws SlcException 
     */
	public String getSlcGroupDefn(String groupId, String dvgName) throws SlcException {
		try {
			
			// A missing engine for dvgName fails in the next call and is reported as CSLC096E. A
			// missing group raises CSLC095E, which is passed through unwrapped.
			SlcEngine slcEngine = slcEngineMap.get(dvgName);
		
			SlcGroup group = slcEngine.getSlcGroup(groupId);

			if (group == null  ) {
				throw new SlcException(new ComponentMessage("CSLC095E", groupId));
			}
	
			String groupXml = group.getGroupDef();
			return groupXml;
		}
		catch (SlcException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw new SlcException(new ComponentMessage("CSLC096E", groupId), ex);
		}
	}

    /**
     * Get the names of all standard slc groups in the dvgName visibility group.
     * @param dvgName visibility group.
     * @return a list of group names
     * @throws SlcException 
     */
	public synchronized List<String> getSlcGroupNames(String dvgName) throws SlcException {
		return getSlcGroupNames(SlcType.STANDARD, dvgName);
	}

	// Shared result for an unknown visibility group; callers get this one instance rather than
	// null.
	private static final List<String> EMPTY_LIST = new ArrayList<String>();

    /**
     * Get the names of all slc groups of the specified type and visibility group
     * @param type SlcType
     * @param dvgName visibility group.
     * @return a list of group names
     * @throws SlcException 
     */
	public synchronized List<String> getSlcGroupNames(SlcType type, String dvgName) throws SlcException {
	   // Locks this manager, as the reorder, remove and bulk delete methods do, so the names are
	   // not read while one of those synchronized methods runs.
	   SlcEngine slcEngine = slcEngineMap.get(dvgName);
	   
	  return (slcEngine != null ? slcEngine.getSlcGroupNames(type): EMPTY_LIST);
	}  
    

    /**
     * @return the order of the given group by group name
     */
	public String getGroupOrder(String groupId, String dvgName) throws SlcException{

        SlcEngine slcEngine = slcEngineMap.get(dvgName);
        return slcEngine.getGroupOrder(groupId);
    }
    
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#moveUp
     */
    public synchronized void moveUp(String wcGroupId, String dvgName) throws SlcException {
        // The engine does the reordering. Afterwards the priority row of every workflow group is
        // rewritten from the new order.
        SlcEngine slcEngine = slcEngineMap.get(dvgName);
        slcEngine.moveUp(wcGroupId);
        
        updatePriorityToDB(slcEngine);
    }
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#moveDown
     */
    public synchronized void moveDown(String wcGroupId, String dvgName) throws SlcException {
    	
    	SlcEngine slcEngine = slcEngineMap.get(dvgName);	
        slcEngine.moveDown(wcGroupId);
        updatePriorityToDB(slcEngine);
    }
    
    /**
     * Update new priority to datebase
     * @param slcEngine
     */
    public synchronized void updatePriorityToDB(SlcEngine slcEngine){
        // Priorities are 1-based positions in the engine's order: for [A, B, C] the rows get 1, 2
        // and 3. Every listed group is written, not only the one that moved.
        List groupsInOrder = slcEngine.getWFGroupsInOrder();
        
        int priority = 0;
        Iterator iter = groupsInOrder.iterator();
        while (iter.hasNext())
        {
        	priority++;
            String gName = (String)iter.next();
            slcAdapter.updatePriority(gName, priority);   
        }
    }
    
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#moveUp
     */
    public synchronized void moveUp(String groupId, int newPos, int numTimes, String dvgName) throws SlcException{
        SlcEngine slcEngine = slcEngineMap.get(dvgName);
        // Only numTimes reaches the engine; the resulting order is then written through
        // updatePriorityToDB.
        slcEngine.moveUp(groupId, numTimes);
        
        updatePriorityToDB(slcEngine);
    }

    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#moveToTop
     */
    public synchronized void moveToTop(String groupId, String dvgName) throws SlcException{
        SlcEngine slcEngine = slcEngineMap.get(dvgName);
        slcEngine.moveToTop(groupId);
        
        updatePriorityToDB(slcEngine);
    }

    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#moveDown
     */
    public synchronized void moveDown(String groupId, int newPos, int numTimes, String dvgName) throws SlcException {
        SlcEngine slcEngine = slcEngineMap.get(dvgName);
        slcEngine.moveDown(groupId, numTimes);
        
        updatePriorityToDB(slcEngine);
    }
    
    /**
     * Prints the SlcMonitor table.
     * @param type
     * @param module
     * @return String
     */
    public String printSlcMonitorTable(String type,  String module){
  
		// Concatenates each engine's monitor table, built with type and module, in snapshot order
		// with no separators.
		StringBuilder sb = new StringBuilder();
		List<SlcEngine> slcEngines = getSlcEngines();
	    Iterator<SlcEngine> iter = slcEngines.iterator();
	    while (iter.hasNext()) {		
	    	SlcEngine slcEngine = iter.next();
	    	sb.append(slcEngine.printSlcMonitorTable(type, module));	    		
	    }
          return sb.toString();
    }
    
    /**
     * Prints the SLC Table. 
     * @return String
     */
    public String printSlcTable(){
          // Builds an HTML-style listing with BR line breaks: a rule and a heading for each
          // engine, then one closing rule.
          StringBuilder sb = new StringBuilder();
          
          
          List<SlcEngine> slcEngines = getSlcEngines();
          Iterator<SlcEngine> iter = slcEngines.iterator();
          while (iter.hasNext()) {		
              	
        	  SlcEngine slcEngine = iter.next();
			  sb.append("==========================================================================<BR>");
			  // The global engine gets a fixed marker in its heading instead of its name.
			  sb.append("Visibility Group " + ((slcEngine.getVisibilityGroup() == SlcConstants.GLOBAL_VISIBILITY_GROUP) ? "** GLOBAL **" : slcEngine.getVisibilityGroup()) + ":<BR>");
			  sb.append(slcEngine.printSlcTable());
			  sb.append("<BR>");
          }
          sb.append("==========================================================================<BR>");
          
          return sb.toString();
    }
    
    /**
     * Prints the MessageList table.
     * @return String
     */
    public String printMessageListTable(){
    	 // Each engine's table is appended directly with no heading, unlike printSlcTable.
    	 StringBuilder sb = new StringBuilder();
           
          List<SlcEngine> slcEngines = getSlcEngines();
          Iterator<SlcEngine> iter = slcEngines.iterator();
          while (iter.hasNext()) {		
              SlcEngine slcEngine = iter.next();
              
		      sb.append(slcEngine.printMessageListTable());
			
          }    	       
    	
        return sb.toString();
    }
    
    /**
     * Delete all SLC groups & schedules
     * @see com.obbenor.component.slc.SlcManagerMBean#deleteAllSlcs
     */
    public synchronized void deleteAllSlcs(String password) throws SlcException
    {
        // Both bulk deletes require the password argument to equal a fixed literal. Otherwise they
        // fail with CSLC151E before deleting anything.
        if (null == password || !(password.equals("AutoTest"))) {
            throw new SlcException(new ComponentMessage("CSLC151E"));
        } else {

            // Only STANDARD groups of the global visibility group are listed, so other types and
            // other visibility groups keep their groups. Each listed group is fully removed,
            // including its SLC row and files table record.
            List groupNames = getSlcGroupNames();
            Iterator iter = groupNames.iterator();
            while (iter.hasNext()) {
                String groupName  = (String)iter.next();                    
                removeSlcGroup(groupName);                            
            }            
            // Schedules are removed after the groups, each together with its row and legacy XML
            // file.
            List schedNames = slcContext.getSlcScheduleNames();
            iter = schedNames.iterator();
            while (iter.hasNext()) {
                String schedName  = (String)iter.next();                    
                removeSlcSchedule(schedName);                            
            }            
        }
    }
    
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#deleteAllMessageLists
     */
    public synchronized void deleteAllMessageLists(String password) throws SlcException
    {
        if (null == password || !(password.equals("AutoTest"))) {
            throw new SlcException(new ComponentMessage("CSLC151E"));
        } else {

            // Message lists are removed first. deleteAllSlcs then runs with the same password, so
            // this call also clears groups and schedules.
            List messageListNames = getMessageListNames();
            Iterator iter = messageListNames.iterator();
            while (iter.hasNext()) {
                String messageListName  = (String)iter.next();                    
                removeMessageList(messageListName);                            
            }            
            deleteAllSlcs(password);                                        
        }
    } 

    /*			Schedules			*/
  
    protected SlcSchedule constructSlcSchedule(String scheduleDefXml) throws SlcException {
    	
        SlcSchedule sched = null;

        try {
        	
        	// Schedules are always built and duplicate-checked against the global engine, whatever
        	// other engines exist.
        	sched = slcContext.getComponentBuilder().buildSchedule( scheduleDefXml);
        	
            if ( slcContext.isDuplicateSchedule(sched.getName())) {
            	throw new SlcException( new ComponentMessage("CSLC011E", sched.getName()));     
            }       
        }
        catch ( SlcException ex ) {
            // The duplicate error CSLC011E is rethrown unchanged; other failures become CSLC143E
            // with the XML.
            throw ex;
        }
        catch ( Exception ex ) {
            throw new SlcException( new ComponentMessage("CSLC143E",  scheduleDefXml), ex );
        }
        return sched;
    }   
    
    private MessageList constructMessageList(String messageListDefXml) throws SlcException {
        MessageList messageList = null;

        try {
            // Same pattern as schedules: a duplicate in the global engine is CSLC200E and is
            // passed through, while other build failures become CSLC201E.
            messageList = slcContext.getComponentBuilder().buildMessageList(messageListDefXml);

            if ( slcContext.isDuplicateMessageList(messageList.getName())) {
                throw new SlcException( new ComponentMessage("CSLC200E", messageList.getName()));
            }
        }
        catch ( SlcException ex ) {
            throw ex;
        }
        catch ( Exception ex ) {
            throw new SlcException( new ComponentMessage("CSLC201E",  messageListDefXml), ex );
        }
        return messageList;
    }

    /**
     * Load all SLC Schedules from the database, after importing old schedule files.
     * Note: this is a load, not a reload.  It assumes that the schedules have not been added yet.
     */
    public void loadSchedules() throws SlcException {
		
		// Import schedules from file system to database (migration scenario only)
		loadOldSchedulesFromXml();
		
		// Load all schedules stored into database		
		List<SlcSchedule> schedules = slcSchedAdapter.findAll();
		
		// Stored rows are added to the global engine only; createSlcSchedule is what spreads a
		// schedule to every engine.
		for(int idx=0; idx<schedules.size(); idx++ ) {
			slcContext.addSlcSchedule(schedules.get(idx)); 		
		}
		
		// The legacy schedule files are handed to moveToImported only after both the import and
		// the load have succeeded.
		AbstractEntityTableAdapter.moveToImported("slcs/schedules");
        // Report results
        logger.info(slcContext.getSlcScheduleNames().size() + " SLC Schedule(s) loaded");
            
	}
    
    /**
     * Load old schedules from file system to database
     */
    public void loadOldSchedulesFromXml() throws SlcException {
		
        // A missing schedules directory is an error, CSLC023E, not an empty import.
        String filename = configDirRoot + Constants.FILE_SEP+ "slcs"+Constants.FILE_SEP+"schedules";
        
        File rootFile = new File(filename);
        if (rootFile.isDirectory()) {
            File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
            
            for (int i=0; i < files.length; i++) {

				 // Per file, an IllegalArgumentException skips just that file. An SlcException is
				 // rethrown and any other exception becomes CSLC021E; both stop the loop, leaving
				 // earlier files already imported.
				 try {
					 StringBuffer sbufData = FileUtil.readFile(files[i]);
					 String schedXml = sbufData.toString();
					 
					 // Each file goes through the duplicate check, so a name already in the global
					 // engine aborts the import with CSLC011E.
					 SlcSchedule sched = constructSlcSchedule(schedXml);
					 // check "id" tag and filename 
					 String fname = files[i].getName(); // schedule file
					 // The file name without its extension must equal the schedule name: daily.xml
					 // must define schedule daily, or the import fails with CSLC010E.
					 if ( !fname.substring(0,fname.lastIndexOf('.')).equals(sched.getName())) {
						 throw new SlcException( new ComponentMessage("CSLC010E", sched.getName()));
					 }
					 // The schedule joins the global engine here, and its row is created or
					 // updated by name, so running the import again over existing rows updates
					 // them.
					 slcContext.addSlcSchedule(sched);
					 
					 if(slcSchedAdapter.findByName(sched.getName()) == null) {
						 slcSchedAdapter.create(sched);	
					 }
					 else {
						 slcSchedAdapter.update(sched);
					 }
				 }
				 catch (IllegalArgumentException ex) {
					 // NOP
				 }
				 catch (SlcException ex) {
					 throw ex;
				 }
				 catch ( Exception ex ) {
					 throw new SlcException( new ComponentMessage("CSLC021E", filename), ex );
				 }
			 } // for
        }
        else {
            throw new SlcException( new ComponentMessage("CSLC023E", filename));

        }

	}
	
	/**
	 * Move the Message List files (xml and txt) to the imported location
	 */
    public void moveMessageListToImported()  throws SlcException{
		// Message lists move both xml and txt files, while schedules call moveToImported without
		// an extension list.
		ArrayList fileExtToImport = new ArrayList();
		fileExtToImport.add("xml");
		fileExtToImport.add("txt");
    	AbstractEntityTableAdapter.moveToImported("slcs/messageLists",fileExtToImport);
			
    }
    
    /**
     * Load all Message Lists, after migrating them from the message list directory to the database.
     * Note: this is a load, not a reload.  It assumes that the Message Lists have not been added yet.
     */
    public void loadMessageLists() throws SlcException {
		
		// Migrate Message Lists from filesystem to database (upgrade scenario)
		migrateMessageListsFromDir();		
		
		// Load all Message Lists stored into database
		loadMessagesFromFilesTable();
    }
    
	/**
	 * Load all Message Lists from the files table in database
	 */
    public void loadMessagesFromFilesTable() throws SlcException {
		
		// Load all messageLists in database
        String filedir = configDirRoot + Constants.FILE_SEP+ "slcs"+Constants.FILE_SEP+"messageLists";
		// Message lists are loaded from the files table, not from the directory. The directory
		// path is only the lookup key used by migrateMessageListsFromDir and
		// writeMessageListToFilesTable.
		List<Files> files = filesTableAdapter.findAllFilesFromDir(filedir, "xml"); 	
		
		 // An IllegalArgumentException skips that message list; any other exception stops loading
		 // the remaining message lists.
		 try {
			 for (int i=0; i < files.size(); i++) {
				 try {
				 String messageListXml = files.get(i).getContent();
				 MessageList messageList = constructMessageList(messageListXml);
				 // check "id" tag and filename 
				 String fname = files.get(i).getFileName(); // message list file
				 // Same name rule as schedules: alerts.xml must hold a message list named alerts,
				 // or the load stops with CSLC202E.
				 if ( !fname.substring(0,fname.lastIndexOf('.')).equals(messageList.getName())) {
					 throw new SlcException( new ComponentMessage("CSLC202E", messageList.getName()));
				 }
				 // Loaded message lists go to the global engine only.
				 slcContext.addMessageList(messageList);
				 } catch (IllegalArgumentException ex) {
					 logger.error(files.get(i).getFileName() + ": " + ex.getMessage());
				 }
			 } // for
		 }
		 catch (IllegalArgumentException ex) {
			 // NOP
		 }
		 catch (SlcException ex) {
			 throw ex;
		 }
		 catch ( Exception ex ) {
			 throw new SlcException( new ComponentMessage("CSLC203E", filedir), ex );
		 }
		 
       
	}
    
    /**
     * Migrate Message Lists from filesystem to Database
     */
    public void migrateMessageListsFromDir() throws SlcException {
		
        String filedir = configDirRoot + Constants.FILE_SEP+ "slcs"+Constants.FILE_SEP+"messageLists";
        
        File rootFile = new File(filedir);
        if (rootFile.isDirectory()) {
            // A missing directory fails with CSLC204E, so loadMessageLists never reaches the table
            // load.
            File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
            
            for (int i=0; i < files.length; i++) {
				
				 try {
					 StringBuffer sbufData = FileUtil.readFile(files[i]);
					
					 // The raw file text is stored without parsing, so a malformed definition is
					 // copied and only fails later, when loadMessagesFromFilesTable builds it.
					 CCFile configFile = new CCFileImpl(filedir, files[i].getName(), sbufData.toString());
					 
					 // Upsert by path and name, so running the migration again overwrites the
					 // stored copy with the file content.
					 if(filesTableAdapter.findByPathAndName(filedir, files[i].getName()) == null)
					 {
						 filesTableAdapter.create(configFile);
					 }
					 else
					 {
						 filesTableAdapter.update(configFile);
					 }
					 
				 }
				 catch (IllegalArgumentException ex) {
					 // NOP
				 }
				 catch ( Exception ex ) {
					 throw new SlcException( new ComponentMessage("CSLC203E", filedir), ex );
				 }
			 } // for
        }
        else {
            throw new SlcException( new ComponentMessage("CSLC204E", filedir));

        }

	}
    
    /**
     * Get dir for given visibility group
     * @param configDirRoot
     * @param dvgName
     * @return
     */
    public static String getSlcGroupFilePath (String configDirRoot, String dvgName){
    	 	
    	// Static form of the group directory layout: the root, slcs and groups, plus
    	// visibilityGroups and the name for non-global groups.
    	StringBuilder sb = new StringBuilder(configDirRoot);
    	
    	sb.append(FILE_SEP);
        sb.append("slcs");
        sb.append(FILE_SEP);
        sb.append("groups");
        if ( GLOBAL_VISIBILITY_GROUP != dvgName) {        	
            sb.append(FILE_SEP);
            sb.append("visibilityGroups");
            sb.append(FILE_SEP);
            sb.append(dvgName);
        }
        
        return sb.toString();
    }
    

    
    /*
	 * Load SLC Groups from configDirRoot+/slcs/groups/.
	 */
	public void loadGroups() throws Exception {

		// Groups are imported only from this directory. load reads the .xml files at its top level
		// and does not descend into visibilityGroups.
		String filename = configDirRoot+ Constants.FILE_SEP+ "slcs"+Constants.FILE_SEP+"groups"; // parent directory

		this.load(new File(filename), filename);
	}
    
    // Imports each group file into the tables. Simple SLCs get an SLC row; other groups get a mock
    // row plus a files table record holding the raw file text.
    protected void load(File rootFile, String dir) throws Exception {
        if (rootFile.isDirectory()) {
            File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
            for (int i=0; i<files.length; i++) {
                try {
                    StringBuffer sbufData = FileUtil.readFile(files[i]);
                    String groupString = sbufData.toString();
                    
                    // The group is built and checked against its engine but not added to any
                    // engine here; only the tables are written.
                    SlcGroup group = constructSlcGroup(groupString);
                    
                    // check "id" tag and filename 
                    String fname = files[i].getName(); // group file name
                    // Name rule: g1.xml must define group g1, or the import fails with CSLC010E.
                    if ( !fname.substring(0,fname.lastIndexOf('.')).equals(group.getName())) {
                        throw new SlcException( new ComponentMessage("CSLC010E", group.getName()));
                    }
                    if(isSimpleSlc(group)) {
                    	slcAdapter.create((SccWorkflowSlcGroup)group);                    	
                    } else {	                    
	                    slcAdapter.createMockSlc(group);
	                    
	                    CCFile configObject = new CCFileImpl(dir, group.getName()+".xml", groupString);
	                    if ( filesTableAdapter.findByPathAndName(dir, group.getName()+".xml") == null) {
	                        filesTableAdapter.create(configObject);
	                    }
	                    else {
	                        filesTableAdapter.update(configObject);
	                    }
                    
                    }
                } catch (IOException ex) {
                    throw new SlcException( new ComponentMessage("CSLC021E",  rootFile.getCanonicalPath()), ex );
                }
            }
            // Files are handed to moveToImported only after every file has succeeded.
            AbstractEntityTableAdapter.moveToImported(dir);
        }
        else {
            throw new SlcException( new ComponentMessage("CSLC023E", rootFile.getCanonicalPath() ));
        }
    }    
    
    protected void writeCalendarToDisk(String id, String def) throws SlcException{
        // Both disk writers delegate to the global engine's object manager.
        SlcObjectManager objectManager = slcContext.getObjectManager();
        objectManager.saveFiringCalendarDef(id, def);
    }

    /**
	 * @param messageList
	 * @throws SlcException
	*/
	public void writeMessageListToFilesTable(MessageList messageList) throws SlcException {
		
		// Writes under the messageLists directory key that every message list lookup uses. For
		// list alerts the record is (dir, alerts.xml), holding the list's XML definition.
		String filedir = configDirRoot + Constants.FILE_SEP+ "slcs"+Constants.FILE_SEP+"messageLists";
		String id = messageList.getName(); // message list name
		String fileName = id + ".xml";
		String xmlDef = messageList.getXmlDefinition();

		try
		{
			CCFile configFile = new CCFileImpl(filedir, fileName, xmlDef);
			
			if ( filesTableAdapter.findByPathAndName(filedir, fileName) == null ){ // Not exist-create it
				filesTableAdapter.create(configFile);
			}else{ // Exist-update it
				filesTableAdapter.update(configFile);
			}			
		
		}catch (Exception e)
		{	
			// Any failure, including the lookup, becomes CSLC203E with the directory.
			throw new SlcException( new ComponentMessage("CSLC203E", filedir), e );
		}
	}

    protected void writeGroupToDisk(String id, String def) throws SlcException{
       SlcObjectManager objectManager = slcContext.getObjectManager();
       objectManager.saveSlcGroupDef(id, def);
    }

    protected String getLoginId() throws SlcException{
        return slcContext.getLoginId();
	}

    //******************************************************************************************************************    
    /*			protected accessors		 */
    
    public SlcContext getSlcContext(){
        return slcContext;
    }

    /**
     * Looks up the specified Schedule in the loaded SlcEngine.
     * 
     * @param scheduleName  -name of the schedule, must be non-null.
     */
    public SlcSchedule lookupSchedule(String scheduleName) {
        // These lookup helpers ask only the global engine.
        return slcContext.lookupSchedule(scheduleName);
    }

    /**
     * Looks up the specified MessageList in the loaded SlcEngine.
     * 
     * @param messageListName  -MessageList's name, must be non-null.
     */
    public MessageList lookupMessageList(String messageListName) {
        return slcContext.lookupMessageList(messageListName);
    }

    public SlcSchedulerIF getScheduler(){
        return slcContext.getScheduler();
    }

    /**
     * Looks up the specified Group in the loaded SlcEngine.
     * 
     * @param groupName  -name of the group, must be non-null.
     */
    public SlcGroup lookupGroup(String groupName) {
        return slcContext.lookupGroup(groupName);
    }
    
    public SlcObjectManager getObjectManager() {
        return slcContext.getObjectManager();
    }   

    // Listener registration and removal are forwarded to the global engine's broadcaster.
    @Override
    public void removeNotificationListener(NotificationListener listener, NotificationFilter filter, Object object) throws ListenerNotFoundException
    {
        notificationBroadcaster.removeNotificationListener(listener, filter, object);
    }

    @Override
    public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object object) throws IllegalArgumentException
    {
        notificationBroadcaster.addNotificationListener(listener, filter, object);
    }

    @Override
    public void removeNotificationListener(NotificationListener listener) throws ListenerNotFoundException
    {
        notificationBroadcaster.removeNotificationListener(listener);
    }

    @Override
    public MBeanNotificationInfo[] getNotificationInfo()
    {
        return notificationBroadcaster.getNotificationInfo();
    }
    
    public SlcEngine getSlcEngine() {
        return getSlcEngine(SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    public SlcEngine getSlcEngine(String dvgName) {
        return slcEngineMap.get(dvgName);
    }

   
 //*************************************************************************
    /*  Alert and Event Notifications */
    /*************************************************************************/
    /*
     * Broadcast this notification to other interested listeners
     * @param notification
     * @see javax.management.NotificationBroadcasterSupport#sendNotification(javax.management.Notification)
     */
    @Override
    public boolean sendNotification(Notification notification)
    {
        // Notifications sent here go out through the global engine.
        return notificationBroadcaster.sendNotification(notification);
    }

    public void broadcastEvent( Object source, int eventType, String aMessageText, String aMsgID, String objectType, String action, String objectId, String visibilityGroup,
                                NotificationBroadcaster broadcaster )
    {
        // Sent through the broadcaster argument, not through the global engine field.
        EventNotification notif = createEvent(source, eventType, aMessageText, aMsgID, objectType, action, objectId, visibilityGroup);

        broadcaster.sendNotification(notif);
    }

    public void broadcastReorderEvent( Object source, int eventType, String aMessageText, String aMsgID, String objectType, String action,
                                       int priority, int numTimes, String objectId, String visibilityGroup, NotificationBroadcaster broadcaster )
    {
        // The event carries the new position as its priority.
        EventNotification notif = createEvent(source, eventType, aMessageText, aMsgID, objectType, action, objectId, visibilityGroup, priority);

        broadcaster.sendNotification(notif);
        ClusterEvent clusterEvent = ClusterEvent.currentEvent();

        // Only notify the cluster when the reorder did not originate from a cluster event
        if( clusterEvent == null  ){
        	// The SLC row found by objectId is the object the cluster update refers to. The map
        	// carries the reorder parameters as strings: for a move to position 3 in 2 steps, it
        	// holds the action, 3, 2 and the visibility group.
        	SLC slc = slcAdapter.findByName(objectId);
            Map<String, String> data = new HashMap<String, String>();
            data.put("slcReorderEvent", action);
            data.put("slcReorderNewPos", Integer.toString(priority));
            data.put("slcReorderNumTimes", Integer.toString(numTimes));
            data.put("slcReorderDvg", visibilityGroup);
            // setUp and tearDown are paired through finally, so tearDown runs even when
            // notifyUpdated throws.
            Tenx.setUp();
            try{
            	Cluster.notifyUpdated(slc, data);
            } finally {
            	Tenx.tearDown();
            }
        }
    }

    protected EventNotification createEvent( Object source, int eventType, String aMessageText, String aMsgID, String objectType, String action,
                                             String objectId, String visibilityGroup )
    {
        // The fields are set through an SlcNotificationWrapper around notif, and notif itself is
        // returned. The time uses EventNotification's shared date format, and node id and type get
        // a fixed placeholder text.
        EventNotification notif = new EventNotification(source);
        SlcNotification slcNotif = new SlcNotificationWrapper(notif);
        slcNotif.setDateTime(EventNotification.getDateFormat().format(new Date()));
        slcNotif.setEventType( String.valueOf(eventType));
        slcNotif.setObjectType(objectType);
        slcNotif.setAction(action);
        slcNotif.setObjectId(objectId);
        slcNotif.setNodeId("UNKNOWN IN COMPONENT");
        slcNotif.setNodeType("UNKNOWN IN COMPONENT");
        slcNotif.setMsgId(aMsgID);
        slcNotif.setShortText(aMessageText);
        slcNotif.setVisibilityGroup(visibilityGroup);
        return notif;
    }

    protected EventNotification createEvent( Object source, int eventType, String aMessageText, String aMsgID, String objectType, String action,
                                             String objectId, String visibilityGroup, int priority )
    {
        // Builds the base event, then sets the priority through a second wrapper around the same
        // notification.
        EventNotification notif = createEvent(source, eventType, aMessageText, aMsgID, objectType, action, objectId, visibilityGroup);
        SlcNotification slcNotif = new SlcNotificationWrapper(notif);
        slcNotif.setPriority(priority);
        return notif;
    }
    
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#createMessageList
     */
    public String createMessageList(String messageListDefXml) throws SlcException {
    	return createMessageList(messageListDefXml, false);
    }

    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#createMessageList
     */
    public String createMessageList(String messageListDefXml, boolean fromClusterEvent) throws SlcException {
        // Duplicate names are rejected against the global engine before anything is stored.
        MessageList messageList = constructMessageList(messageListDefXml);

        if (!fromClusterEvent)
        {
	        // Store the Message List definition in the files table
	        writeMessageListToFilesTable(messageList);
        }
        // The files table is written before the engines, so a storage failure leaves every engine
        // unchanged. Each engine then receives the same MessageList object.
        List<SlcEngine> slcEngines = getSlcEngines();
        Iterator<SlcEngine> iter = slcEngines.iterator();

        while (iter.hasNext()) {
            SlcEngine slcEngine = iter.next();
            slcEngine.addMessageList(messageList);            
        }
        return messageList.getName();
    }

    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#updateMessageList
     */
    public String updateMessageList(String messageListDefXml) throws SlcException {
    	return updateMessageList(messageListDefXml, false);
    }

    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#updateMessageList
     */
    public String updateMessageList(String messageListDefXml, boolean fromClusterEvent) throws SlcException {
        MessageList newMessageList;

        try {
            // A build failure and a missing original list both report CSLC205E with the XML.
            newMessageList = slcContext.getComponentBuilder().buildMessageList(messageListDefXml);
        }
        catch ( Exception e ) {
            throw new SlcException( new ComponentMessage("CSLC205E", messageListDefXml), e );
        }

        // Since the Message List xml design does not include the groups,
        //  we need to get them from the original message list.
        MessageList origMessageList = getMessageList(newMessageList.getName());
        if (origMessageList == null) {
            throw new SlcException( new ComponentMessage("CSLC205E", messageListDefXml) );
        }
        newMessageList.setGroups(origMessageList.getGroups());

        List<SlcEngine> slcEngines = getSlcEngines();
        Iterator<SlcEngine> iter = slcEngines.iterator();

        // The engines are updated before the files table. A storage failure is thrown to the
        // caller after the engines have already changed.
        while (iter.hasNext()) {
            SlcEngine slcEngine = iter.next();
            slcEngine.updateMessageList(newMessageList);            
        }
        if (!fromClusterEvent)
        {
	        // Update the Message List definition in the files table.
	        writeMessageListToFilesTable(newMessageList);
        }
        return newMessageList.getName();
    }

    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#removeMessageList
     */
    public void removeMessageList(String messageListId) throws SlcException {
    	removeMessageList(messageListId, false);
    }

    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#removeMessageList
     */
    public void removeMessageList(String messageListId, boolean fromClusterEvent) throws SlcException {
    	
        // Engines first, then the files table record. A delete failure raises CSLC206E after the
        // engines have already dropped the list.
        List<SlcEngine> slcEngines = getSlcEngines();
		Iterator<SlcEngine> iter = slcEngines.iterator();

        while (iter.hasNext()) {
            SlcEngine slcEngine = iter.next();
            slcEngine.removeMessageList(messageListId);
        }
        if (!fromClusterEvent)
        {
	        try {
		    	// Delete from filesTable on database	
				String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP + "messageLists";
				String fileName = messageListId + ".xml";
				filesTableAdapter.delete(dir, fileName);
	            
	        } catch (Exception ex) {
	            throw new SlcException(new ComponentMessage("CSLC206E", messageListId), ex);
	        } 
        }
    }
    
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#getMessageListDefns
     */
    @SuppressWarnings("unchecked")
	public List getMessageListDefns() throws SlcException {

        // Definitions are read from the files table for each name known to the global engine. A
        // name with no stored record aborts the whole call with CSLC207E.
        List messageLists = new ArrayList();
        List messageListNames = getMessageListNames();

        Iterator iter = messageListNames.iterator();
        while (iter.hasNext())
        {
            String messageListName = (String)iter.next();
            String messageListDefXml = getMessageListDefn(messageListName);
            messageLists.add(messageListDefXml);
        }

        return messageLists;

    }
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#getMessageListDefn
     */
    public String getMessageListDefn(String messageListId) throws SlcException{
       try {
       	    // get messagelist def from database	
		    String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP + "messageLists";
			String fileName = messageListId + ".xml";
			// Reads the stored XML rather than the engine's copy, so this returns what was last
			// written to the table.
			String messageListXml = filesTableAdapter.findContentByPathAndName(dir, fileName);	
			 
			if( messageListXml == null ){		
				throw new SlcException( new ComponentMessage("CSLC207E", dir));
			}		
            return messageListXml;
        }
        catch (SlcException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC208E", messageListId), ex);
        }
    }
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#getMessageListNames
     */
    public List<String> getMessageListNames(){
        return slcContext.getMessageListNames();
    }
    /**
     * @see com.obbenor.component.slc.SlcManagerMBean#getMessageList
     */
    public MessageList getMessageList(String messageListID){
        return slcContext.getMessageList(messageListID);
    }
    
    public List<String> getSlcGroupsAsXML(int type){
        // One XML string per engine, in snapshot order, each built by that engine for the given
        // type.
        List<String> results = new ArrayList<String>();
        List<SlcEngine> slcEngines = getSlcEngines();
                
        for ( Iterator<SlcEngine> iterator = slcEngines.iterator(); iterator.hasNext(); ) {
            SlcEngine slcEngine = iterator.next();            
            results.add(slcEngine.getSlcGroupsAsXML(type));            
        }                      
        
        return results;
    }
    
    /**
     * Add SLC for Cognos reporting
     * @param dvgRestricted
     * @param userdvgs
     * @return
     * @throws SlcException
     */
    public List<SlcReportDataHelper> getAllSlcGroupsReportData(boolean dvgRestricted, String[] userdvgs) throws SlcException {
        List<SlcReportDataHelper> results = new ArrayList<SlcReportDataHelper>();
        List<SlcEngine> slcEngines = getSlcEngines();
 
        for ( Iterator<SlcEngine> iterator = slcEngines.iterator(); iterator.hasNext(); ) {
            // With dvgRestricted, an engine contributes only if its visibility group equals an
            // entry of userdvgs. For userdvgs {east, west}, the west engine is included and a
            // north engine skipped. Without the flag, userdvgs is never read.
            boolean add = false;
            SlcEngine slcEngine = iterator.next();
            
            if(dvgRestricted){
                String engineDvg = slcEngine.getVisibilityGroup();
                for(int i=0; i<userdvgs.length;i++){
                    if(userdvgs[i].equals(engineDvg)) {
                        add = true;
                        break;
                    }
                }
            } else {
                add = true;
            }
            
            if(add){
                results.addAll(slcEngine.getSlcGroupsReportDataForCognos());
            }
        }                      
        
        return results;
    }
    
    /**
     * Get global SLC group definition
     * @param groupId
     * @return
     * @throws SlcException
     */
    public String getSlcGroupDefn(String groupId) throws SlcException {
    	// This method and the overloads below fix the visibility group to GLOBAL_VISIBILITY_GROUP
    	// and delegate to the forms that take a dvgName.
    	return getSlcGroupDefn(groupId, GLOBAL_VISIBILITY_GROUP);
    }
    /**
     * Get all global SLC groups definition
     * @return
     * @throws SlcException
     */
    @SuppressWarnings("unchecked")
	public List getSlcGroupDefns() throws SlcException {
    	return getSlcGroupDefns(GLOBAL_VISIBILITY_GROUP);
    }
    /**
     * Get all global SLC groups names
     * @return
     * @throws SlcException
     */
    @SuppressWarnings("unchecked")
	public List getSlcGroupNames() throws SlcException {
    	return getSlcGroupNames(GLOBAL_VISIBILITY_GROUP);
    }
    /**
     * Get global SLC groups of certain type
     * @param type
     * @return
     * @throws SlcException
     */
    @SuppressWarnings("unchecked")
	public List getSlcGroupNames(SlcType type) throws SlcException {
    	return getSlcGroupNames(type, GLOBAL_VISIBILITY_GROUP);
    }
    /**
     * Move global SLC group down
     * @param wcGroupId
     * @throws SlcException
     */
    public void moveDown(String wcGroupId) throws SlcException{
    	moveDown(wcGroupId, GLOBAL_VISIBILITY_GROUP);
    }
    /**
     * Move global SLC group down for given times
     * @param groupId
     * @param newPos
     * @param numTimes
     * @throws SlcException
     */
    public void moveDown(String groupId, int newPos, int numTimes) throws SlcException{
    	moveDown(groupId, newPos, numTimes, GLOBAL_VISIBILITY_GROUP);
    }
    /**
     * Move global SLC group up
     * @param wcGroupId
     * @throws SlcException
     */
    public void moveUp(String wcGroupId) throws SlcException{
    	moveUp(wcGroupId, GLOBAL_VISIBILITY_GROUP);
    }
    /**
     * Move global SLC group up for given times
     * @param groupId
     * @param newPos
     * @param numTimes
     * @throws SlcException
     */
    public void moveUp(String groupId, int newPos, int numTimes) throws SlcException{
    	moveUp(groupId, newPos, numTimes, GLOBAL_VISIBILITY_GROUP);
    }
    /**
     * Remove global SLC groups
     * @param groupId
     * @throws SlcException
     */
    public void removeSlcGroup(String groupId) throws SlcException{
    	removeSlcGroup(groupId, GLOBAL_VISIBILITY_GROUP);
    }
    
    private String getSlcVisibilityGroup(String groupId)
    {
        // Searches the engines and returns the visibility group of the first one holding groupId,
        // or null when none does; snapshot order decides between several matches.
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
        	SlcGroup slcGroup = slcEngine.getSlcGroup(groupId);
            if (slcGroup != null)
                return slcGroup.getVisibilityGroup();
        }
        return null;
    }
    
    /**
     * Add SLC in cache
     * @param slcDefXml
     * @return
     * @throws SlcException
     */
    public SlcGroup addSlcCache(String slcDefXml) throws SlcException {

    	// The cache variants skip the validator and the SLC table. A non-simple group's XML goes
    	// to the files table, and then the group joins its engine.
    	SlcGroup slcGroup = constructSlcGroup(slcDefXml);
    	
    	String visibilityGroup = slcGroup.getVisibilityGroup();
		SlcEngine slcEngine = slcEngineMap.get(visibilityGroup);
    	if ( !isSimpleSlc(slcGroup) ) {	

    		// The files table is written before the engine, so a write failure leaves the engine
    		// without the group.
    		writeGroupToFilesTable( slcGroup, visibilityGroup);		
    	}
    	slcEngine.addSlcGroup(slcGroup);
    	
    	return slcGroup;
    }
    
    /**
     * Remove SLC From cache
     * @param groupId
     * @throws SlcException
     */
    public void removeSlcCache(String groupId, String dvgName) throws SlcException {
  
    	// The files table record is deleted first, then the group leaves its engine. Any failure,
    	// including a missing engine, becomes CSLC019E.
    	try{
	    	getSlcGroupFileName(groupId, dvgName);
	        deleteFromFilesTable(groupId, dvgName);        
	        
	        SlcEngine slcEngine = slcEngineMap.get(dvgName);
	        slcEngine.removeSlcGroup(groupId);
    	} catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC019E", groupId), ex);
        } 
    }  

    /**
     * Update SLC in cache
     * @param groupDefXml
     * @return
     * @throws SlcException
     */
    public SlcGroup updateSlcCache(String groupDefXml) throws SlcException {
        SlcGroup slcGroup = null;
        
        try {

        	// The id and visibility group are read straight from the XML, so a move between
        	// visibility groups is detected before anything is built.
        	String groupId = XMLUtil.extractElement("id", groupDefXml);
            String visibilityGroup = getVisibilityGroup(groupDefXml);
            String oldVisibilityGroup = getSlcVisibilityGroup(groupId);
            // When the group's current visibility group differs from the XML's, the group is
            // removed under the old one and added under the new one. The update below then runs in
            // the new engine.
            if (!Util.areSame(oldVisibilityGroup, visibilityGroup)) {
            	this.removeSlcCache(groupId, oldVisibilityGroup);
            	this.addSlcCache(groupDefXml);
            }
            SlcEngine slcEngine = slcEngineMap.get( visibilityGroup);
            slcGroup = slcEngine.getComponentBuilder().buildSlcGroup(groupDefXml);

            // The group must already be in the target engine, or the call fails with CSLC218E,
            // wrapped in CSLC145E.
            SlcGroup origSlcGroup = slcEngine.getSlcGroup(groupId);
            if ( origSlcGroup == null ) {
                ComponentMessage msg = new ComponentMessage("CSLC218E", groupId);
                throw new SlcException( msg );
            }

            // Simple SLCs have no files table record, so only other groups are rewritten there,
            // before the engine update.
            if(!isSimpleSlc(slcGroup)) {
            	writeGroupToFilesTable( slcGroup, visibilityGroup);
            }
            
            slcEngine.updateSlcGroup(slcGroup);
            
            return slcGroup;
        }          
        catch (SlcException ex) {
            throw new SlcException(new ComponentMessage("CSLC145E",  groupDefXml), ex);
        }
        catch ( Exception ex ) {
            throw new SlcException(new ComponentMessage("CSLC145E",  groupDefXml), ex);
        }
    }

	/**
	 * @param group
	 * @return true if the group is a simple workflow SLC
	 */
	public boolean isSimpleSlc(SlcGroup group) {
		 // Returns false for null and for any group that is not an SccWorkflowSlcGroup; only a
		 // workflow group reporting isSimpleSlc counts.
		 return group != null && group instanceof SccWorkflowSlcGroup && ((SccWorkflowSlcGroup)group).isSimpleSlc(); 
	}
       
}
