package com.obbenor.component.slc;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.component.slc.schedule.SlcSchedulerIF;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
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

/**
 * SlcManager emcompasses the method calls that are displayed through the management console.
 */
public class SlcManager implements SlcManagerMBean, SlcConstants, 
        NotificationBroadcaster {
    
    private static final Logger logger = Logger.Factory.getLogger(SlcManager.class);

    /**
     * Map containing all the engines in this process.
     * The keys are the visibiity group names.
     * The values are the SlcEngines themselves.
     */
    protected Map<String, SlcEngine> slcEngineMap; // the engine for each visibility group

    /**
     * The engine associated with the global visibility group.
     */

    protected SlcEngine slcContext;              // the engine for the global visibility group

    /**
     * Used to broadcast Slc Notification events to registered listeners.
     */

    protected NotificationBroadcaster notificationBroadcaster;

    
    
    /**
     * @see SlcOperationValidator
     */
    private SlcOperationValidator operationValidator;

    /**
     * Constructs a SlcManager object.
     * 
     * @param slcEngineMap Mapping from visibility group names to SlcEngine objects.
     * @param operationValidator the SlcOperationValidator to handle security checks.
     * @param configDirRoot the SLC root directory.
     * 
     */
    public SlcManager(Map slcEngineMap, SlcOperationValidator operationValidator, String configDirRoot) throws SlcException {
        // The caller's map is stored as is, not copied. Later changes the caller makes to it are
        // seen here, and getSlcEngines locks that same object.
        this.slcEngineMap = slcEngineMap;
         init(operationValidator, configDirRoot);
    }

    private void init(SlcOperationValidator operationValidator, String configDirRoot) {
        // Precondition: the map must hold an engine under GLOBAL_VISIBILITY_GROUP. Otherwise
        // slcContext and the notification broadcaster are both null, and every schedule, message
        // list and notification method that goes through them fails.
        SlcEngine slcEngine = slcEngineMap.get(GLOBAL_VISIBILITY_GROUP);
        slcContext = slcEngine;
        this.operationValidator = operationValidator;
        
        this.configDirRoot = configDirRoot;
        
       
       // The notification broadcaster is the global engine.
        notificationBroadcaster = slcEngine;
    }

    /**
     * Constructs a SlcManager object.
     * 
     * @param slcEngine A single SlcEngine containing the global visibility group.
     * @param operationValidator the SlcOperationValidator to handle security checks.
     * @param configDirRoot the SLC root directory.
     * 
     */
    public SlcManager(SlcEngine slcEngine, SlcOperationValidator operationValidator, String configDirRoot) throws SlcException {
        slcEngineMap = new HashMap();
        slcEngineMap.put(GLOBAL_VISIBILITY_GROUP, slcEngine);
        init(operationValidator, configDirRoot);
    }

    /*
     * Returns a list of all the SLC engines.
     */
    public List<SlcEngine> getSlcEngines() {
        List<SlcEngine> slcEngines;
        // The values are copied while holding the map's monitor, so callers iterate a snapshot and
        // can call into engines without holding the lock. Writers elsewhere are serialized with
        // this copy only if they also synchronize on this same map object. The order of the list
        // is the map's own iteration order.
        synchronized (slcEngineMap) {
            slcEngines = new ArrayList<SlcEngine>(slcEngineMap.values());
        }
        return slcEngines;
    }

    /**
     * Returns the visibility group that the XML defintion of an SLC group belongs to.
     */
    public static String getVisibilityGroup(String groupDefXml) {
        return XmlSlcComponentBuilder.getVisibilityGroup(groupDefXml);
    }

    /**
     * Returns a list of schedule names referenced by the specified group definition.
     */
    public static List<String> getScheduleIDs(String groupDefXml) {
        return XmlSlcComponentBuilder.getScheduleIDs(groupDefXml);
    }

    /**
     * Returns the jeopardy message list referenced by the specified group definition.
     */
    public static String getJeopardyMessageListID(String groupDefXml) {
        return XmlSlcComponentBuilder.getJeopardyMessageListID(groupDefXml);
    }

    /**
     * Returns the fire once message list referenced by the specified group definition.
     */
    public static String getFireOnceMessageListID(String groupDefXml) {
        return XmlSlcComponentBuilder.getFireOnceMessageListID(groupDefXml);
    }

    /**
     * Returns the NotificationBroadcaster that broadcasts SLC events.
     */
    public NotificationBroadcaster getNotificationBroadcaster() {
        return notificationBroadcaster;
    }

    /**
     * Construct, validate, and register a schedule.
     * 
     * @param scheduleDefXml the schedule definition in XML format.
     * @return the schedule ID.
     */

    @Override
    public String createSlcSchedule(String scheduleDefXml) throws SlcException {
        // The duplicate check in constructSlcSchedule looks only at the global engine. The
        // schedule is written to disk before any engine sees it, so a write failure leaves every
        // engine unchanged.
        SlcSchedule sched = constructSlcSchedule(scheduleDefXml);
        writeScheduleToDisk(sched);
        
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines)
        {
        	// Every engine, not just the global one, receives the same SlcSchedule instance.
        	slcEngine.addSlcSchedule(sched);
        }
        return sched.getName();
    }

    /**
     * Update an existing schedule with a new schedule definition.
     * 
     * @param scheduleDefXml the schedule definition in XML format.
     * @return the schedule ID.
     */
    @Override
    public String updateSlcSchedule(String scheduleDefXml) throws SlcException {
        SlcSchedule newSchedule;

        try {
            // The schedule is built with the global engine's builder instead of
            // constructSlcSchedule, so an existing name is not refused as a duplicate. Any build
            // failure becomes CSLC147E.
            newSchedule = slcContext.getComponentBuilder().buildSchedule(
                    scheduleDefXml);
        } catch (Exception e) {
            throw new SlcException(new ComponentMessage("CSLC147E",
                    scheduleDefXml), e);
        }
        
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines)
        {
        	// Engines are updated before the file is written, the reverse of createSlcSchedule. If
        	// the write fails, the engines already hold the new schedule while disk keeps the
        	// previous definition.
        	slcEngine.updateSlcSchedule(newSchedule);
        }

        writeScheduleToDisk(newSchedule);
        return newSchedule.getName();
    }

    /**
     * Delete an existing schedule.
     * 
     * @param scheduleId a schedule ID.
     */
    @Override
    public void removeSlcSchedule(String scheduleId) throws SlcException {
        
        // Engines drop the schedule before its file is deleted. If the path check or the deletion
        // throws, the error is reported as CSLC019E after the in-memory removal.
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines)
        {
        	slcEngine.removeSlcSchedule(scheduleId);
        }

        try {
            String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP
                    + "schedules";
            String fname = dir + Constants.FILE_SEP + scheduleId + ".xml";
            File file = fileInDir(dir, fname);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC019E",
                    scheduleId), ex);
        }
    }

    /**
     * Returns the named file if it lies directly inside the given directory.
     */
    private static File fileInDir(String dirName, String fileName) {
        // Both paths are made absolute and normalized before they are compared, so an id that
        // contains separators or ".." is rejected unless it still resolves directly inside the
        // directory. For example, with dir "/cfg/slcs/schedules" and id "../groups/g1", the file
        // normalizes to "/cfg/slcs/groups/g1.xml". Its parent differs from the directory, so
        // IllegalArgumentException is thrown. Only the direct parent is compared, so a name inside
        // a subdirectory is rejected too.
        Path dir = new File(dirName).getAbsoluteFile().toPath().normalize();
        Path file = new File(fileName).getAbsoluteFile().toPath().normalize();
        if (!dir.equals(file.getParent())) {
            throw new IllegalArgumentException(fileName);
        }
        // The returned File is built from the name as given, not from the normalized path.
        return new File(fileName);
    }

    /**
     * Return definitions of all defined schedules.
     * 
     * @return a list of XML definitions for the defined schedules.
     */
    @Override
    public List getSlcScheduleDefns() throws SlcException {
        List scheds = new ArrayList();

        List schedNames = getSlcScheduleNames();
        Iterator iter = schedNames.iterator();
        while (iter.hasNext()) {
            String schedName = (String) iter.next();
            String schedDefXml = getSlcScheduleDefn(schedName);
            scheds.add(schedDefXml);
        }

        return scheds;
    }

    /**
     * Return the definition of a particular schedule.
     * 
     * @param scheduleId a schedule ID.
     * @return the XML definition of the schedule.
     */
    @Override
    public String getSlcScheduleDefn(String scheduleId) throws SlcException {
        try {
            String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP
                    + "schedules";
            // The id must resolve directly inside the schedules directory. Otherwise fileInDir
            // throws, and the error becomes CSLC097E.
            String file = dir + Constants.FILE_SEP + scheduleId + ".xml";
            File schedFile = fileInDir(dir, file);
            if (!schedFile.exists()) {
                throw new SlcException(new ComponentMessage("CSLC098E", file));
            }

            // Read the data...
            int flen = (int) schedFile.length();
            FileInputStream fis = new FileInputStream(schedFile);
            byte[] fileData = new byte[flen];
            fis.read(fileData);
            fis.close();

            // Convert the output file to string...
            String schedXml = new String(fileData);
            return schedXml;
        } catch (SlcException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC097E",
                    scheduleId), ex);
        }
    }

    /**
     * Return the names of all defined schedules.
     * 
     * @return a List of the names of all schedules currently defined.
     */

    @Override
    public List<String> getSlcScheduleNames() {
        return slcContext.getSlcScheduleNames();
    }

    /**
     * Return a schedule object.
     * 
     * @param scheduleID a schedule ID.
     */

    public SlcSchedule getSlcSchedule(String scheduleID) {
        return slcContext.getSlcSchedule(scheduleID);
    }

    /**
     * Create and register a new SlcGroup.
     * 
     * @param groupDefXml A String containing the SlcGroup definition in XML format.
     * @return the new SLC group's name (ID).
     * 
     */
    @Override
    public String createAndRegisterSlcGroup(String groupDefXml) throws SlcException {
        // Construction rejects duplicates within the target engine and wraps every failure as
        // CSLC142E. Authorization is checked only after that, and before the group reaches the
        // engine or disk.
        SlcGroup slcGroup = constructSlcGroup(groupDefXml);
        operationValidator.validateCreateSlcGroup(slcGroup);
        String visibilityGroup = slcGroup.getVisibilityGroup();
        SlcEngine slcEngine = slcEngineMap.get(visibilityGroup);
        // The group is registered before writeToDisk, so a write failure leaves it registered in
        // memory.
        slcEngine.addSlcGroup(slcGroup);
        slcGroup.writeToDisk();
        return slcGroup.getName();
    }

    /**
     * Construct, but do not register, a SlcGroup.
     * 
     * @param groupDefXml A String containing the SlcGroup definition in XML format.
     * @return the new SlcGroup object.
     * 
     */
    protected SlcGroup constructSlcGroup(String groupDefXml) throws SlcException {
        SlcGroup slcGroup = null;

        try {

        	// The visibility group is read from the raw XML first, because the engine it names
        	// supplies both the builder and the duplicate check. If that visibility group has no
        	// engine, slcEngine is null, and the resulting exception is wrapped as CSLC142E below.
        	String visibilityGroup = SlcManager.getVisibilityGroup(groupDefXml);
        	SlcEngine slcEngine = slcEngineMap.get(visibilityGroup);

            // Construct a SlcGroup from the offered XML definition (but do NOT
        	// add it to the SlcEngine).
            slcGroup = slcEngine.getComponentBuilder().buildSlcGroup(groupDefXml);
            slcGroup.validate();

            // Only the engine of this group's own visibility group is checked, so this test does
            // not see groups with the same name in other visibility groups.
            if (slcEngine.isDuplicateGroup(slcGroup.getName())) {
                throw new SlcException(new ComponentMessage("CSLC025E",
                        slcGroup.getName()));
            }

        } catch (SlcException ex) {
            throw new SlcException(
                    new ComponentMessage("CSLC142E", groupDefXml), ex);
        } catch (Exception ex) {
            throw new SlcException(
                    new ComponentMessage("CSLC142E", groupDefXml), ex);
        }
        return slcGroup;
    }

    /**
     * This method is used to update an existing group's definition and resaves it to disk.
     * 
     * @param groupDefXml A String containing the new SlcGroup definition in XML format.
     * @return the new SLC group's name (ID).
     * 
     */
    @Override
    public String updateSlcGroup(String groupDefXml, boolean checkAuth) throws SlcException {
        SlcGroup slcGroup = null;
        try {

        	 // Construct a SlcGroup from the offered XML (but do NOT add it to the SlcEngine).
        	String visibilityGroup = SlcManager.getVisibilityGroup(groupDefXml);
        	SlcEngine slcEngine = slcEngineMap.get(visibilityGroup);
            slcGroup = slcEngine.getComponentBuilder().buildSlcGroup(groupDefXml);
            String groupId = slcGroup.getName();

            SlcGroup origSlcGroup = slcEngine.getSlcGroup(groupId);
            if (origSlcGroup == null) {
                ComponentMessage msg = new ComponentMessage("CSLC218E", groupId);
                throw new SlcException(msg);
            }

            // Ensure that the current user is authorized to update the original
            // SlcGroup that is to be replaced by the one we just built.
            if (checkAuth) {
                // With checkAuth true, the caller must be allowed to update both the group being
                // replaced and its replacement. With checkAuth false, both checks are skipped and
                // only validate() applies.
                operationValidator.validateUpdateSlcGroup(origSlcGroup);
            }

            // Ensure that the user is authorized to update the new group as well.
            slcGroup.validate();
            if (checkAuth) {
                operationValidator.validateUpdateSlcGroup(slcGroup);
            }

            // Replace the original SLC group with the new one constructed above.
            slcEngine.updateSlcGroup(slcGroup);

            // Write the updated groupDef XML to disk.
            slcGroup.writeToDisk();

        } catch (SlcException ex) {
            throw new SlcException(
                    new ComponentMessage("CSLC145E", groupDefXml), ex);
        } catch (Exception ex) {
            throw new SlcException(
                    new ComponentMessage("CSLC145E", groupDefXml), ex);
        }
        return slcGroup.getName();
    }
    
    public String getSlcGroupFileName(String groupId, String dvgName) {
    	// For example, with "/" as FILE_SEP, group "g1" of the global visibility group maps to
    	// "configDirRoot/slcs/groups/g1.xml". Of visibility group "east", it maps to
    	// "configDirRoot/slcs/groups/visibilityGroups/east/g1.xml".
    	String fname = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP
	        + "groups" + Constants.FILE_SEP;
	    if (dvgName != GLOBAL_VISIBILITY_GROUP) {
	    	fname = fname + "visibilityGroups" + Constants.FILE_SEP + dvgName + Constants.FILE_SEP;
	    }
    	fname = fname + groupId + ".xml";
    	return fname;
    }
    
    /**
     * Remove an existing group.
     * 
     * @param groupId the ID of the group to be removed.
     * @param dvgName the name of the visibility group
     */

    public synchronized void removeSlcGroup(String groupId, String dvgName)
            throws SlcException {
    	
    	SlcEngine slcEngine = slcEngineMap.get(dvgName);
        // The group leaves the engine before its file is touched, so a failure in the disk step
        // below still leaves it unregistered in memory.
        slcEngine.removeSlcGroup(groupId);

        try {
            String fname  = getSlcGroupFileName(groupId, dvgName);

            // The directory from getSlcGroupFilePath and the name from getSlcGroupFileName must
            // describe the same folder. If they differ, fileInDir throws and the call reports
            // CSLC019E after the group has already left the engine.
            File file = fileInDir(getSlcGroupFilePath(configDirRoot, dvgName), fname);
            if (file.exists()) {
                file.delete();
            } else {
                // A missing file only logs CSLC115E, and the call still returns normally.
                logger.warn(new ComponentMessage("CSLC115E", fname));
            }
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC019E", groupId),
                    ex);
        }
    }

    /**
     * Returns XML definitions for all SLC groups of a visibility group.
     * 
     * @return the groups' XML definitions.
     * 
     */

    public List<String> getSlcGroupDefns(String dvgName) throws SlcException {
    	List<String> groupNames = getSlcGroupNames(dvgName);

        return getSlcGroupDefnsInternal(groupNames, dvgName);
    }

    /**
     * Internal method to create XML definitions for given groups. This does not go to persistence.
     * 
     * @param groupNames the list of groups to get definitions for.
     * @return the String representation of the group definitions.
     * 
     */
    protected List<String> getSlcGroupDefnsInternal(List<String> groupNames, String dvgName)
            throws SlcException {
        List<String> groups = new ArrayList<String>();

        for (String groupName : groupNames) {
            String groupDefXml = getSlcGroupDefn(groupName, dvgName);
            groups.add(groupDefXml);
        }

        return groups;
    }

    /**
     * Get XML definition of a particular SLC group.
     * 
     * @param groupId the SLC group's ID.
     * @return the XML definition for the SLC group.
     * 
     */

    public String getSlcGroupDefn(String groupId, String dvgName) throws SlcException {
        try {
        	SlcEngine slcEngine = slcEngineMap.get(dvgName);
            // Returns the definition held by the in-memory group, unlike the schedule and message
            // list getters, which read their files from disk.
            SlcGroup group = slcEngine.getSlcGroup(groupId);
            if (group == null) {
                throw new SlcException(new ComponentMessage("CSLC095E", groupId));
            }

            String groupXml = group.getGroupDef();
            return groupXml;
        } catch (SlcException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC096E", groupId),
                    ex);
        }

    }

    /**
     * Gets a list of the IDs of the standard SLC groups of a visibility group.
     * 
     * @return the list of group IDs
     * 
     */

    public synchronized List<String> getSlcGroupNames(String dvgName) throws SlcException {
        return getSlcGroupNames(SlcType.STANDARD, dvgName);
    }
    
    /**
     * Shared by every getSlcGroupNames call for a visibility group that has no engine; it must
     * stay empty.
     */
    private static final List<String> EMPTY_LIST = new ArrayList<String>();

    /**
     * The group IDs of the SLC groups of a specified type.
     * 
     * @param type the SLC type
     * @param dvgName the name of the visibility group
     * @return the list of group IDs, or an empty list if the visibility group has no engine
     * 
     */
     
    public synchronized List<String> getSlcGroupNames(SlcType type, String dvgName) throws SlcException {

    	SlcEngine slcEngine = slcEngineMap.get(dvgName);
    	// A visibility group with no engine yields the shared EMPTY_LIST rather than an exception.
    	// That one static instance goes to every such caller, so callers must not add to it.
    	return slcEngine != null ? slcEngine.getSlcGroupNames(type) : EMPTY_LIST;
    }

    /**
     * Moves a SLC Group up in the chain.
     * 
     * @param wcGroupId A String containing the name of the SlcGroup to be moved.
     * 
     */

    public synchronized void moveUp(String wcGroupId, String dvgName)
            throws SlcException {
    	// The move methods lock this manager, not the engine map. They are serialized with each
    	// other and with the other synchronized methods here, and only the engine of the named
    	// visibility group is asked to move the group.
    	SlcEngine slcEngine = slcEngineMap.get(dvgName);
    	slcEngine.moveUp(wcGroupId);
    }

    /**
     * Moves a SLC Group down in the chain.
     * 
     * @param wcGroupId A String containing the name of the SlcGroup to be moved.
     * 
     */

    public synchronized void moveDown(String wcGroupId, String dvgName) throws SlcException {
    	SlcEngine slcEngine = slcEngineMap.get(dvgName);
    	slcEngine.moveDown(wcGroupId);
    }

    /**
     * Moves a SLC Group up in the chain.
     * 
     * @param groupId The SLC group ID
     * @param newPos The new position of the group after the move operation (not used).
     * @param numTimes The number of times to move the group.
     * @param dvgName the name of the visibility group
     * @throws SlcException
     */

    public synchronized void moveUp(String groupId, int newPos, int numTimes,
            String dvgName) throws SlcException {
    	SlcEngine slcEngine = slcEngineMap.get(dvgName);
    	slcEngine.moveUp(groupId, numTimes);
    }

    /**
     * Moves a SLC Group to the top of the chain within its visibility group.
     * 
     * @param groupId A String containing the name of the SlcGroup to be moved.
     * @throws SlcException
     */
    public synchronized void moveToTop(String groupId, String dvgName) throws SlcException {
    	SlcEngine slcEngine = slcEngineMap.get(dvgName);
    	slcEngine.moveToTop(groupId);
    }

    /**
     * Moves a SLC Group down in the chain.
     * 
     * @param groupId The SLC group ID
     * @param newPos The new position of the group after the move operation (not used).
     * @param numTimes The number of times to move the group.
     * @param dvgName the name of the visibility group
     * @throws SlcException
     */

    public synchronized void moveDown(String groupId, int newPos, int numTimes,
            String dvgName) throws SlcException {
    	SlcEngine slcEngine = slcEngineMap.get(dvgName);
    	slcEngine.moveDown(groupId, numTimes);
    }

    /**
     * Outputs the SLC monitor table.
     * 
     * @return an HTML string of the monitor table.
     * 
     */

    @Override
    public String printSlcMonitorTable(String type, String module) {
        StringBuilder sb = new StringBuilder();
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
        	// Each engine's output is appended in getSlcEngines order, with nothing between them.
        	sb.append(slcEngine.printSlcMonitorTable(type, module));
        }
        return sb.toString();
    }

    /**
     * Outputs a formatted table of all groups in chain (one chain per visibility group).
     * 
     * @return an HTML string of the SLC table contents
     * 
     */
    @Override
    public String printSlcTable() {
    	StringBuilder sb = new StringBuilder();
    	List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
            sb.append("==========================================================================<BR>");
            // Each engine's table is preceded by a separator line and a heading, and one closing
            // separator follows. For example, two engines give three separator lines.
            sb.append("Visibility Group " + (slcEngine.visibilityGroup == GLOBAL_VISIBILITY_GROUP ? "** GLOBAL **" : slcEngine.visibilityGroup) + ":" +
                    "<BR>");
            sb.append(slcEngine.printSlcTable());
            sb.append("<BR>");
        }
        sb.append("==========================================================================<BR>");

        return sb.toString();
    }
    
    /**
     * Outputs a formatted table of all message lists (one per visibility group).
     * 
     * @return an HTML string of the message list table contents
     * 
     */
    @Override
    public String printMessageListTable() {
    	StringBuilder sb = new StringBuilder();
    	List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
        	sb.append(slcEngine.printMessageListTable());
        }
        return sb.toString();
    }

    /**
     * Remove the entire SLC hierarchy.
     * 
     * @param password the password "AutoTest".
     * 
     */
    public synchronized void deleteAllSlcs(String password) throws SlcException {
        // Any password other than the expected literal, null included, throws CSLC151E before
        // anything is removed. Only the global visibility group's groups are removed, first the
        // groups and then the schedules.
        if (null != password && password.equals("AutoTest")) {
            List groupNames = getSlcGroupNames();
            Iterator iter = groupNames.iterator();
            while (iter.hasNext()) {
                String groupName = (String) iter.next();
                removeSlcGroup(groupName);
            }

            List schedNames = slcContext.getSlcScheduleNames();
            Iterator iter1 = schedNames.iterator();
            while (iter1.hasNext()) {
                String schedName = (String) iter1.next();
                removeSlcSchedule(schedName);
            }
        } else
            throw new SlcException(new ComponentMessage("CSLC151E"));
    }
    
    /**
     * Remove all message lists and then the entire SLC hierarchy.
     * 
     * @param password the password "AutoTest".
     * 
     */
    public synchronized void deleteAllMessageLists(String password) throws SlcException {
        if (null != password && password.equals("AutoTest")) {
            List messageListNames = getMessageListNames();
            Iterator iter = messageListNames.iterator();
            while (iter.hasNext()) {
                String messageListName = (String) iter.next();
                removeMessageList(messageListName);
            }
            
            // Message lists are removed first, then deleteAllSlcs runs with the same password.
            // Calling that synchronized method while this object's monitor is already held works
            // because Java monitors are reentrant.
            deleteAllSlcs(password);
        } else
            throw new SlcException(new ComponentMessage("CSLC151E"));
    }

    /**
     * Construct, but do not register, a schedule.
     * 
     * @param scheduleDefXml the schedule definition in XML format.
     * @return a SlcSchedule object
     */

    protected SlcSchedule constructSlcSchedule(String scheduleDefXml) throws SlcException {
        try {
            SlcSchedule sched = slcContext.getComponentBuilder().buildSchedule(
                    scheduleDefXml);
            if (slcContext.isDuplicateSchedule(sched.getName())) {
                throw new SlcException(new ComponentMessage("CSLC011E", sched
                        .getName()));
            }
            return sched;
        } catch (SlcException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC143E",
                    scheduleDefXml), ex);
        }
    }
    
    /**
     * Construct, but do not register, a message list.
     * 
     * @param messageListDefXml the message list definition in XML format.
     * @return a MessageList object
     */
    private MessageList constructMessageList(String messageListDefXml) throws SlcException {
        try {
        	MessageList messageList = slcContext.getComponentBuilder().buildMessageList(
                    messageListDefXml);
            if (slcContext.isDuplicateMessageList(messageList.getName())) {
                throw new SlcException(new ComponentMessage("CSLC200E", messageList
                        .getName()));
            }
            return messageList;
        } catch (SlcException ex) {
             throw ex;
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC201E",
                    messageListDefXml), ex);
        }
    }

    /*
     * Loads the schedule objects from the schedules directory.
     */

    public void loadSchedules() throws SlcException {
        String filename = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP
                + "schedules";
        File rootFile = new File(filename);

        if (rootFile.isDirectory()) {
            FileNameExtensionFilter fileFilter = new FileNameExtensionFilter(
                    ".xml");
            File files[] = rootFile.listFiles(fileFilter);
            // Each file name without its extension must equal the name of the schedule it defines.
            // For example, "daily.xml" must hold schedule "daily", or CSLC010E stops the load.
            // Loaded schedules go only into the global engine, whereas createSlcSchedule adds to
            // every engine.
            for (int i = 0; i < files.length; i++) {
                try {
                    StringBuffer sbufData = FileUtil.readFile(files[i]);
                    String schedXml = sbufData.toString();
                    SlcSchedule sched = constructSlcSchedule(schedXml);

                    String fname = files[i].getName();
                    if (!fname.substring(0, fname.lastIndexOf('.')).equals(
                            sched.getName())) {
                        throw new SlcException(new ComponentMessage("CSLC010E",
                                sched.getName()));
                    }
                    slcContext.addSlcSchedule(sched);
                } catch (IllegalArgumentException ex) {
                    continue;
                } catch (SlcException ex) {
                    throw ex;
                } catch (Exception ex) {
                    throw new SlcException(new ComponentMessage("CSLC021E",
                            filename), ex);
                }
            }
        } else {
            // A missing or non-directory schedules folder is an error, not an empty load.
            throw new SlcException(new ComponentMessage("CSLC023E", filename));
        }
    }
    
    /*
     * Loads the message list objects from the message lists directory.
     */

    public void loadMessageLists() throws SlcException {
        String filename = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP
                + "messageLists";
        File rootFile = new File(filename);

        if (rootFile.isDirectory()) {
            FileNameExtensionFilter fileFilter = new FileNameExtensionFilter(
                    ".xml");
            File files[] = rootFile.listFiles(fileFilter);
            for (int i = 0; i < files.length; i++) {
                try {
                    StringBuffer sbufData = FileUtil.readFile(files[i]);
                    String messageListXml = sbufData.toString();
                    MessageList messageList = constructMessageList(messageListXml);

                    String fname = files[i].getName();
                    if (!fname.substring(0, fname.lastIndexOf('.')).equals(
                            messageList.getName())) {
                        throw new SlcException(new ComponentMessage("CSLC202E",
                                messageList.getName()));
                    }
                    // The same rules as loadSchedules apply: the file name must match the list
                    // name, and loaded lists go only into the global engine.
                    slcContext.addMessageList(messageList);
                } catch (IllegalArgumentException ex) {
                    continue;
                } catch (SlcException ex) {
                    throw ex;
                } catch (Exception ex) {
                    throw new SlcException(new ComponentMessage("CSLC203E",
                            filename), ex);
                }
            }
        } else {
            throw new SlcException(new ComponentMessage("CSLC204E", filename));
        }
    }
    
    /**
     * Returns the path to the directory which stores group definition files
     * for the specified visibility group.
     */
    public static String getSlcGroupFilePath(String configDirRoot, String dvgName)
    {
        // Same layout as getSlcGroupFileName without the file name: "configDirRoot/slcs/groups"
        // for the global visibility group and "configDirRoot/slcs/groups/visibilityGroups/east"
        // for "east". removeSlcGroup relies on the two agreeing.
        StringBuilder sb = new StringBuilder(configDirRoot);
        sb.append(FILE_SEP).append("slcs").append(FILE_SEP).append("groups");
        if (GLOBAL_VISIBILITY_GROUP != dvgName)
        {
            sb.append(FILE_SEP)
              .append("visibilityGroups")
              .append(FILE_SEP)
              .append(dvgName);
        }
        return sb.toString();
    }


    /**
     * Loads the SLC group objects from the groups directory.
     */
    public void loadGroups() throws Exception {
        // Load global Slcs.

        String filename = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP
        + "groups";
        // Only the global groups directory is passed, yet each group found is registered with the
        // engine its own XML names.
        load(new File(filename));
    }


    /**
     * Loads the SLC group objects from the specified directory.
     * 
     * @param rootFile The directory.
     */
    protected void load(File rootFile) throws Exception {

        if (rootFile.isDirectory()) {

            File files[] = rootFile
                    .listFiles(new FileNameExtensionFilter(".xml"));

            for (int i = 0; i < files.length; i++) {
                SlcGroup group = null;
                try {
                    // Read the stored definition of this SLC group.
                    StringBuffer sbufData = FileUtil.readFile(files[i]);
                    String groupString = sbufData.toString();

                    // Construct an instance of the SLC group.
                    group = constructSlcGroup(groupString);

                    String fname = files[i].getName();
                    if (!fname.substring(0, fname.lastIndexOf('.')).equals(
                            group.getName())) {
                        throw new SlcException(new ComponentMessage("CSLC010E",
                                group.getName()));
                    }

                    // Register the SlcGroup with the appropriate SlcEngine.
                    String visibilityGroup = group.getVisibilityGroup();
                    SlcEngine slcEngine = slcEngineMap.get(visibilityGroup);

                    try {
                        // A failure here is rewrapped as CSLC217E, carrying both the group name
                        // and the cause's message.
                        slcEngine.loadSlcGroup(group);
                    } catch (SlcException e) {
                        String[] parms = { group.getName(), e.getMessage() };
                        throw new SlcException(new ComponentMessage("CSLC217E",
                                parms), e);
                    }

                } catch (IOException ex) {
                    throw new SlcException(new ComponentMessage("CSLC021E",
                            rootFile.getCanonicalPath()), ex);
                }

            }

        } else {
            throw new SlcException(new ComponentMessage("CSLC023E", rootFile
                    .getCanonicalPath()));
        }

    }

    /**
     * Write a firing calendar definition to disk.
     * 
     * @param id calendar name.
     * @param def the XML definition of the calendar.
     * @throws SlcException
     * 
     */

    protected void writeCalendarToDisk(String id, String def) throws SlcException {
        SlcObjectManager objectManager = slcContext.getObjectManager();
        objectManager.saveFiringCalendarDef(id, def);
        
    }

    /**
     * Write a schedule object to disk.
     * 
     * @param schedule the SlcSchedule object.
     * @throws SlcException
     */

    public void writeScheduleToDisk(SlcSchedule schedule) throws SlcException {
        String id = schedule.getName();
        String xmlDef = schedule.getXmlDefinition();
        String xml = xmlDef;
        SlcObjectManager objectManager = slcContext.getObjectManager();
        // Every schedule is written through the global engine's object manager, whichever engines
        // hold it.
        objectManager.saveSlcScheduleDef(id, xmlDef);
    }
    
    /**
     * Write a message list object to disk.
     * 
     * @param messageList the MessageList object.
     * @throws SlcException
     */

    public void writeMessageListToDisk(MessageList messageList) throws SlcException {
        String id = messageList.getName();
        String xmlDef = messageList.getXmlDefinition();
        SlcObjectManager objectManager = slcContext.getObjectManager();
        objectManager.saveMessageListDef(id, xmlDef);
    }

    /**
     * Root directory under which the SLC files are stored.
     */
    protected String configDirRoot = null;

    /**
     * XML configuration file.
     */
    protected String configXML;

    protected String getLoginId() throws SlcException {
            return slcContext.getLoginId();
    }

    public SlcContext getSlcContext() {
        return slcContext;
    }

    /**
     * Get the schedule by name from the global engine.
     * 
     * @param scheduleName
     * @return SlcSchedule
     */
    public SlcSchedule lookupSchedule(String scheduleName) {
        return slcContext.lookupSchedule(scheduleName);
    }

    /**
     * Get the message list by name from the global engine.
     * 
     * @param messageListName
     * @return MessageList
     */
    public MessageList lookupMessageList(String messageListName) {
        return slcContext.lookupMessageList(messageListName);
    }

    /**
     * Get the scheduler of the global engine.
     * 
     * @return SlcSchedulerIF
     */
    public SlcSchedulerIF getScheduler() {
        return slcContext.getScheduler();
    }

    /**
     * Get the group by name from the global engine.
     * 
     * @param groupName
     * @return SlcGroup
     */
    public SlcGroup lookupGroup(String groupName) {
        return slcContext.lookupGroup(groupName);
    }

    /**
     * Get the Object Manager object of the global engine.
     * 
     * @return SlcObjectManager
     */
    public SlcObjectManager getObjectManager() {
        return slcContext.getObjectManager();
    }


    /**
     * The listener methods and sendNotification all forward to the global engine that init set as
     * the broadcaster.
     */
    @Override
    public void removeNotificationListener(NotificationListener listener,
            NotificationFilter filter, Object object)
            throws ListenerNotFoundException {
        notificationBroadcaster.removeNotificationListener(listener,
                filter, object);
    }

    @Override
    public void addNotificationListener(NotificationListener listener,
            NotificationFilter filter, Object object)
            throws IllegalArgumentException {
        notificationBroadcaster.addNotificationListener(listener,
                filter, object);
    }

    @Override
    public void removeNotificationListener(NotificationListener listener)
            throws ListenerNotFoundException {
        notificationBroadcaster.removeNotificationListener(listener);

    }

    @Override
    public MBeanNotificationInfo[] getNotificationInfo() {
        return notificationBroadcaster.getNotificationInfo();
    }

    public SlcEngine getSlcEngine() {
        return getSlcEngine(GLOBAL_VISIBILITY_GROUP);
    }

    public SlcEngine getSlcEngine(String dvgName) {
        return slcEngineMap.get(dvgName);
    }

    @Override
    public boolean sendNotification(Notification notification) {
        return notificationBroadcaster.sendNotification(notification);
    }

    /**
     * Create a SLC event notification instance and broadcast it.
     * 
     * @param source
     * @param eventType
     * @param aMessageText
     * @param aMsgID
     * @param objectType
     * @param action
     * @param objectId
     * @param visibilityGroup
     * @param broadcaster
     */
    public void broadcastEvent(Object source, int eventType,
            String aMessageText, String aMsgID, String objectType,
            String action, String objectId, String visibilityGroup,
            NotificationBroadcaster broadcaster) {
        EventNotification notif = createEvent(source, eventType,
                aMessageText, aMsgID, objectType, action, objectId,
                visibilityGroup);
        // Sent through the broadcaster argument, not this manager's notificationBroadcaster, so
        // the caller chooses where the event goes.
        broadcaster.sendNotification(notif);
    }

    /**
     * Create a SLC event notification instance (with priority) and broadcast it.
     * 
     * @param source
     * @param eventType
     * @param aMessageText
     * @param aMsgID
     * @param objectType
     * @param action
     * @param priority
     * @param objectId
     * @param visibilityGroup
     * @param broadcaster
     */
    public void broadcastReorderEvent(Object source, int eventType,
            String aMessageText, String aMsgID, String objectType,
            String action, int priority, String objectId,
            String visibilityGroup,
            NotificationBroadcaster broadcaster) {
        EventNotification notif = createEvent(source, eventType,
                aMessageText, aMsgID, objectType, action, objectId,
                visibilityGroup, priority);
        broadcaster.sendNotification(notif);
    }

    /**
     * Create a SLC event notification instance and initialize data elements.
     * 
     * @param source
     * @param eventType
     * @param aMessageText
     * @param aMsgID
     * @param objectType
     * @param action
     * @param objectId
     * @param visibilityGroup
     * 
     * @return EventNotification the created instance
     */
    protected EventNotification createEvent(Object source, int eventType,
            String aMessageText, String aMsgID, String objectType,
            String action, String objectId, String visibilityGroup) {
        EventNotification notif = new EventNotification(source);
        SlcNotification slcNotif = new SlcNotificationWrapper(
                notif);
        // The timestamp is taken when the event is created and formatted with EventNotification's
        // shared date format. Node id and node type are always fixed text.
        slcNotif.setDateTime(EventNotification.getDateFormat().format(new Date()));
        slcNotif.setEventType(String.valueOf(eventType));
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

    /**
     * Create a SLC event notification instance (with priority) and initialize data elements.
     * 
     * @param source
     * @param eventType
     * @param aMessageText
     * @param aMsgID
     * @param objectType
     * @param action
     * @param objectId
     * @param visibilityGroup
     * @param priority
     * 
     * @return EventNotification the created instance
     */
    protected EventNotification createEvent(Object source, int eventType,
            String aMessageText, String aMsgID, String objectType,
            String action, String objectId, String visibilityGroup, int priority) {
        EventNotification notif = createEvent(source, eventType,
                aMessageText, aMsgID, objectType, action, objectId,
                visibilityGroup);
        // The first overload has already filled every other field; this wrapper over the same
        // notification sets only the priority.
        SlcNotification slcNotif = new SlcNotificationWrapper(notif);
        slcNotif.setPriority(priority);
        return notif;
    }

	/**
	 * Construct, save, and register a message list.
	 */
	@Override
	public String createMessageList(String messageListDefXml) throws SlcException {

        MessageList messageList = constructMessageList(messageListDefXml);
        // Written to disk before any engine is updated, as in createSlcSchedule. The duplicate
        // check in constructMessageList consults only the global engine.
        writeMessageListToDisk(messageList);
        
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines)
        {
        	slcEngine.addMessageList(messageList);
        }
        return messageList.getName();
	}
	
    /**
     * Update an existing message list with a new message list definition.
     * 
     * @param messageListDefXml the message list definition in XML format.
     * @return the message list ID.
     */
    @Override
    public String updateMessageList(String messageListDefXml) throws SlcException {
    	MessageList newMessageList;
        try {
            // The list is built directly rather than through constructMessageList, so the existing
            // name is not refused as a duplicate.
            newMessageList = slcContext.getComponentBuilder().buildMessageList(
                    messageListDefXml);
        } catch (Exception e) {
            throw new SlcException(new ComponentMessage("CSLC205E",
                    messageListDefXml), e);
        }
        
        // The replacement keeps the groups linked to the list it replaces. It is then pushed to
        // every engine before it is written to disk.
        MessageList origMessageList = getMessageList(newMessageList.getName());
        if (origMessageList == null) {
            throw new SlcException(new ComponentMessage("CSLC205E",
                    messageListDefXml));
        }
        newMessageList.setGroups(origMessageList.getGroups());
        
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines)
        {
        	slcEngine.updateMessageList(newMessageList);
        }

        writeMessageListToDisk(newMessageList);
        return newMessageList.getName();
    }

    /**
     * Delete an existing message list.
     * 
     * @param messageListId a message list ID.
     */
    @Override
    public void removeMessageList(String messageListId) throws SlcException {
    	
    	List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines)
        {
        	// Engines drop the list before its file is deleted, so a path or delete failure is
        	// reported as CSLC206E after the in-memory removal.
        	slcEngine.removeMessageList(messageListId);
        }

        try {
            String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP
                    + "messageLists";
            String fname = dir + Constants.FILE_SEP + messageListId + ".xml";
            File file = fileInDir(dir, fname);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC206E",
                    messageListId), ex);
        }
    }

    /**
     * Return definitions of all defined message lists.
     * 
     * @return a list of XML definitions for the defined message lists.
     */
    @Override
    public List getMessageListDefns() throws SlcException {
        List messageLists = new ArrayList();

        List messageListNames = getMessageListNames();
        Iterator iter = messageListNames.iterator();
        while (iter.hasNext()) {
            String messageListName = (String) iter.next();
            String messageListDefXml = getMessageListDefn(messageListName);
            messageLists.add(messageListDefXml);
        }

        return messageLists;
    }

    /**
     * Return the definition of a particular message list.
     * 
     * @param messageListId a message list ID.
     * @return the XML definition of the message list.
     */
    @Override
    public String getMessageListDefn(String messageListId) throws SlcException {
        try {
            String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP
                    + "messageLists";
            // The id must resolve directly inside the messageLists directory. Otherwise fileInDir
            // throws, and the error becomes CSLC208E.
            String file = dir + Constants.FILE_SEP + messageListId + ".xml";
            File messageListFile = fileInDir(dir, file);
            if (!messageListFile.exists()) {
                throw new SlcException(new ComponentMessage("CSLC207E", file));
            }

            // Read the data...
            int flen = (int) messageListFile.length();
            FileInputStream fis = new FileInputStream(messageListFile);
            byte[] fileData = new byte[flen];
            fis.read(fileData);
            fis.close();

            // Convert the output file to string...
            String messageListXml = new String(fileData);
            return messageListXml;
        } catch (SlcException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC208E",
                    messageListId), ex);
        }
    }

    /**
     * Return the names of all defined message lists.
     * 
     * @return a List of the names of all message lists currently defined.
     */

    @Override
    public List<String> getMessageListNames() {
        return slcContext.getMessageListNames();
    }

    /**
     * Return a message list object.
     * 
     * @param messageListID a message list ID.
     */

    public MessageList getMessageList(String messageListID) {
        return slcContext.getMessageList(messageListID);
    }

	@Override
	public List<String> getSlcGroupsAsXML(int type) {
		List<String> results = new ArrayList<String>();
		List<SlcEngine> slcEngines = getSlcEngines();
    	for (SlcEngine slcEngine : slcEngines)
    	{
			// One XML string is added per engine, in getSlcEngines order.
			results.add(slcEngine.getSlcGroupsAsXML(type));
		}
		return results;
	}

	@Override
	public String getSlcGroupDefn(String groupId) throws SlcException {
		return getSlcGroupDefn(groupId, GLOBAL_VISIBILITY_GROUP);
	}

	@Override
	public List getSlcGroupDefns() throws SlcException {
		return getSlcGroupDefns(GLOBAL_VISIBILITY_GROUP);
	}

	@Override
	public List getSlcGroupNames() throws SlcException {
		return getSlcGroupNames(GLOBAL_VISIBILITY_GROUP);
	}

	@Override
	public List getSlcGroupNames(SlcType type) throws SlcException {
		return getSlcGroupNames(type, GLOBAL_VISIBILITY_GROUP);
	}

	@Override
	public void moveDown(String wcGroupId) throws SlcException {
		moveDown(wcGroupId, GLOBAL_VISIBILITY_GROUP);
	}

	@Override
	public void moveDown(String groupId, int newPos, int numTimes) throws SlcException {
		moveDown(groupId, newPos, numTimes, GLOBAL_VISIBILITY_GROUP);
	}

	@Override
	public void moveUp(String wcGroupId) throws SlcException {
		moveUp(wcGroupId, GLOBAL_VISIBILITY_GROUP);
	}

	@Override
	public void moveUp(String groupId, int newPos, int numTimes) throws SlcException {
		moveUp(groupId, newPos, numTimes, GLOBAL_VISIBILITY_GROUP);
	}

	@Override
	public void removeSlcGroup(String groupId) throws SlcException {
		removeSlcGroup(groupId, GLOBAL_VISIBILITY_GROUP);
	}

}
