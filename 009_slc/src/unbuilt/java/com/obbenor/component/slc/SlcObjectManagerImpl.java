package com.obbenor.component.slc;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.util.XMLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the <code>SlcObjectManager</code> interface using
 * XML files.
 */
public class SlcObjectManagerImpl implements SlcConstants, SlcObjectManager {
    /**
     * The location of the component configuration directory root for this component/node.
     */
    protected String configDirRoot;
    /**
     * Map of ordered slc groups, keyed by group name.
     */
    protected Map groupsInOrderMap; 
    /**
     * The name of the file that contains the ordered list of work center slc groups.
     */
    protected String wcOrderingFileName;
    /**
     * The name of the file that contains the ordered list of work flow slc groups.
     */
    protected String wfOrderingFileName;
    protected String visibilityGroup;

    /**
     * Construct a <code>SlcObjectManagerImpl</code> with the
     * given component configuration directory and the global
     * visibility group.
     *
     * @param configDirRoot The root component configuration directory path
     *                      for this component/node.
     */
    public SlcObjectManagerImpl(String configDirRoot) {
    	// Without an explicit visibility group, the global group's directory is used.
    	this(configDirRoot, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    public SlcObjectManagerImpl(String configDirRoot, String visibilityGroup) {
        this.configDirRoot = configDirRoot;
        this.visibilityGroup = visibilityGroup;
        this.groupsInOrderMap = new HashMap();
        // Each visibility group has its own work center and work flow ordering files, kept beside
        // that group's definition files. Both paths are fixed here, so saveOrdering and
        // loadOrdering do not run checkWithinDir on them.
        this.wcOrderingFileName = SlcManager.getSlcGroupFilePath(configDirRoot, visibilityGroup) +
            SlcConstants.FILE_SEP + "WCOrdering.txt";
        this.wfOrderingFileName = SlcManager.getSlcGroupFilePath(configDirRoot, visibilityGroup) +
            SlcConstants.FILE_SEP + "WFOrdering.txt";
    }

    @Override
    public String getConfigDirRoot() {
    	return configDirRoot;
    }

    /**
     * Ensure that the given file path resolves to a location within the given directory.
     */
    private static void checkWithinDir(String dir, String file) throws IOException {
        // Both paths are canonicalized first so that "..", "." and symbolic links are resolved
        // before comparing. For example, an id of "../calendars/x" under the schedules directory
        // resolves to slcs/calendars/x.xml and is rejected.
        File base = new File(dir).getCanonicalFile();
        File target = new File(file).getCanonicalFile();
        // Path.startsWith compares whole name elements, so "slcs/schedules2/a.xml" does not count
        // as inside "slcs/schedules". A target equal to the directory itself is also rejected.
        if (!target.toPath().startsWith(base.toPath()) || target.equals(base)) {
            throw new IOException("File path is outside of directory " + dir);
        }
    }
    
    @Override
    public String getSlcGroup(String groupId) throws SlcException {
        try {
            String dir = SlcManager.getSlcGroupFilePath(configDirRoot, visibilityGroup);
            String file = dir +
                SlcConstants.FILE_SEP + groupId + ".xml";
            // The containment check runs before the existence test, so an id that escapes the
            // directory fails with CSLC096E rather than reporting through CSLC095E whether that
            // file exists.
            checkWithinDir(dir, file);
            File groupFile = new File(file);
            if (!groupFile.exists()) {
                throw new SlcException(new ComponentMessage("CSLC095E", file));
            }
            int flen = (int) groupFile.length();
            FileInputStream fis = new FileInputStream(groupFile);
            byte[] fileData = new byte[flen];
            fis.read(fileData);
            fis.close();
            // Bytes are decoded with the platform default charset.
            String groupXml = new String(fileData);
            return groupXml;
        } catch (SlcException slae) {
            throw slae;
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC096E", groupId), ex);
        }
    }

    @Override
    public String getSlcSchedule(String scheduleId) throws
        SlcException {
        try {
            // Unlike groups, schedules, calendars and message lists sit directly under
            // configDirRoot and are not split by visibility group, so every visibility group
            // shares them.
            String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP + "schedules";
            String file = dir + Constants.FILE_SEP + 
                scheduleId + ".xml";  
            checkWithinDir(dir, file);
            File schedFile = new File(file);
            if (!schedFile.exists()) {
                throw new SlcException(new ComponentMessage("CSLC098E", file));
            }
            int flen = (int) schedFile.length();
            FileInputStream fis = new FileInputStream(schedFile);
            byte[] fileData = new byte[flen];
            fis.read(fileData);
            fis.close();
            String schedXml = new String(fileData);
            return schedXml;
        } catch (SlcException slae) {
            throw slae;
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC097E", scheduleId), ex);
        }
    }
    
    /**
     * Save a <code>SlcSchedule</code> definition file.
     *
     * @param id  The id of the <code>SlcSchedule</code>.
     * @param def The <code>SlcSchedule</code> definition.
     * @throws SlcException if unable to save the specified <code>SlcSchedule</code>.
     */
    @Override
    public void saveSlcScheduleDef(String id, String def) throws SlcException {
        try {
            String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP + "schedules";
            String file = dir +
                Constants.FILE_SEP + id + ".xml";
            checkWithinDir(dir, file);
            XMLUtil.writeToFile(file, def);
        } catch (Exception ex) {
            // Schedules, groups and calendars all report save failures with the same message id,
            // CSLC005E. Only the id tells them apart.
            throw new SlcException(new ComponentMessage("CSLC005E", id), ex);
        }
    }
    
    /**
     * Save a <code>SlcGroup</code> definition file.
     *
     * @param id  The id of the <code>SlcGroup</code>.
     * @param def The <code>SlcGroup</code> definition.
     * @throws SlcException if unable to save the specified <code>SlcGroup</code>.
     */
    @Override
    public void saveSlcGroupDef(String id, String def) throws SlcException {
        try {
            String dir = SlcManager.getSlcGroupFilePath(configDirRoot, visibilityGroup);
            String file = dir +
                SlcConstants.FILE_SEP + id + ".xml";
            checkWithinDir(dir, file);
            XMLUtil.writeToFile(file, def);
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC005E", id), ex);
        }
    }  

    @Override
    public String getFiringCalendar(String calendarId) throws SlcException {
        return null;
    }

    @Override
    public void saveFiringCalendarDef(String id, String def) throws SlcException {
        try {
            String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP + "calendars";
            String file = dir +
                Constants.FILE_SEP + id + ".xml";
            checkWithinDir(dir, file);
            XMLUtil.writeToFile(file, def);
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC005E", id), ex);
        }
    }
    
    /**
     * Generic method used to save the SlcGroup order to the ordering file.
     * 
     * @param groupsInOrder A List of groupNames that are in order.
     * @param fileName      The name of the ordering file to save the order to.
     * @param errorMessage  The error message id to use if a problem occurs.
     */
    private void saveOrdering(List<String> groupsInOrder, String fileName, 
                              String errorMessage) throws SlcException {
        try {
            // Opening the stream truncates any existing file, so each save replaces the whole
            // ordering rather than appending to it.
            FileOutputStream fos = new FileOutputStream(fileName);
            PrintStream ps = new PrintStream(fos);
            try {
                Iterator iter = groupsInOrder.iterator();
                while (iter.hasNext()) {
                    // A non-String element throws ClassCastException, which is wrapped in
                    // SlcException. A null element is written as the text "null" and loads back as
                    // a group named "null".
                    String gName = (String) iter.next();
                    ps.println(gName);
                }
            }
            finally {
                ps.close();
                fos.close();
            }
        }
        catch (Exception e) {
            throw new SlcException(new ComponentMessage(errorMessage), e);
        }
    }
    
    /**
     * Generic method used to load a SlcGroup ordering file.
     * 
     * @param fileName     The name of the ordering file to load.
     * @param errorMessage The error message id to use if a problem occurs.
     */
    private List<String> loadOrdering(String fileName, 
                                      String errorMessage) throws SlcException {
        List<String> groupsInOrder = new ArrayList<String>();
        try {
            FileInputStream fis = new FileInputStream(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            try {
                String gName = br.readLine();
                // Names are trimmed on load, and an empty or whitespace-only name ends the list.
                // For example, saving ["A", "", "B"] loads back as ["A"].
                while (null != gName && !gName.trim().equals("")) {  // Stop at the first blank line
                    groupsInOrder.add(gName.trim());
                    gName = br.readLine();
                }
            }
            finally {
                br.close();
                fis.close();
            }
        }
        catch (FileNotFoundException fnfe){
            // The groups ordering file has not yet been created; ignore this exception.
        }
        catch (Exception ex) {
            throw new SlcException(new ComponentMessage(errorMessage), ex);
        }
        // If the ordering file has never been written, an empty list is returned instead of an
        // error.
        return groupsInOrder;
    }
    
    /**
     * Load the work center groups in order.
     * 
     * @return List A list of work center groups in specified order.
     * @throws SlcException if there is a problem retrieving the data.
     */
    @Override
    public List loadWcOrdering() throws SlcException {
        // Work center and work flow orderings use separate message ids for loading (CSLC105E,
        // CSLC216E) and saving (CSLC104E, CSLC215E).
        return loadOrdering(wcOrderingFileName, "CSLC105E");
    }
    
    /**
     * Load the work flow groups in order.
     * 
     * @return List A list of work flow groups in specified order.
     * @throws SlcException if there is a problem retrieving the data.
     */
    @Override
    public List loadWfOrdering() throws SlcException {
        return loadOrdering(wfOrderingFileName, "CSLC216E");
    }
    
    /**
     * Save the ordered work center SlcGroups to the file in the following format:
     *     <group name>\n
     *     ...
     *     
     * @param groupsInOrder List A list of work center group names in specified order to
     *                            be persisted.
     * @throws SlcException if there is a problem saving the data.
     */
    @Override
    public void saveWcOrdering(List groupsInOrder) throws SlcException {
        saveOrdering(groupsInOrder, wcOrderingFileName, "CSLC104E"); 
    }

    /**
     * Save the ordered work flow SlcGroups to the file in the following format:
     *     <group name>\n
     *     ...
     *        
     * @param groupsInOrder List A list of work flow group names in specified order to
     *                            be persisted.
     * @throws SlcException if there is a problem saving the data.
     */
    @Override
    public void saveWfOrdering(List groupsInOrder) throws SlcException {
        saveOrdering(groupsInOrder, wfOrderingFileName, "CSLC215E");
    }
    
	@Override
	public String getMessageList(String messageListId) throws SlcException {
        try {
            String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP + "messageLists";
            String file = dir + Constants.FILE_SEP + 
                messageListId + ".xml";
            // Message lists follow the same read rules as schedules: ids are confined to the
            // messageLists directory, and a missing file raises CSLC207E.
            checkWithinDir(dir, file);
            File schedFile = new File(file);
            if (!schedFile.exists()) {
                throw new SlcException(new ComponentMessage("CSLC207E", file));
            }
            int flen = (int) schedFile.length();
            FileInputStream fis = new FileInputStream(schedFile);
            byte[] fileData = new byte[flen];
            fis.read(fileData);
            fis.close();
            String schedXml = new String(fileData);
            return schedXml;
        } catch (SlcException slae) {
            throw slae;
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC208E", messageListId), ex);
        }
	}

	@Override
	public void saveMessageListDef(String id, String def) throws SlcException {
        try {
            String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP + "messageLists";
            String file = dir + Constants.FILE_SEP + 
                id + ".xml";
            checkWithinDir(dir, file);
            XMLUtil.writeToFile(file, def);
        } catch (Exception ex) {
            throw new SlcException(new ComponentMessage("CSLC214E", id), ex);
        }
		
	}
}
