/*
 * Stores SLC definitions on disk as one XML file per id. Group files sit in the directory
 * SlcManager.getSlcGroupFilePath gives for the config root and visibility group, while schedules,
 * message lists and calendars sit under configDirRoot/slcs/<kind>. Readers load the whole file
 * into a string, and writers hand the string to XMLUtil.writeToFile. The two group orderings are
 * plain text files of one name per line beside the group files. Each failure is wrapped in
 * SlcException with a message code of its own.
 */
package com.obbenor.component.slc;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.component.common.util.XMLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SlcObjectManagerImpl implements SlcConstants, SlcObjectManager {

	/**
	 * The constructor derives the ordering file names from this root once, so later changes to the
	 * field do not move them.
	 */
	protected String configDirRoot;
	protected Map groupsInOrderMap;
	protected String wcOrderingFileName, wfOrderingFileName;
	/**
	 * Selects the group directory only; schedules, message lists and calendars do not use it.
	 */
	protected String visibilityGroup;

	/**
	 * Uses the global visibility group, so groups are read and written in that group's directory.
	 */
	public SlcObjectManagerImpl(String configDirRoot) {
		this(configDirRoot, SlcConstants.GLOBAL_VISIBILITY_GROUP);
	}

	public SlcObjectManagerImpl(String configDirRoot, String visibilityGroup) {
		this.configDirRoot = configDirRoot;
		this.visibilityGroup = visibilityGroup;
		groupsInOrderMap = new HashMap<Object, Object>();
		// Both ordering files live in the same directory as the group XML files.
		wcOrderingFileName = SlcManager.getSlcGroupFilePath(configDirRoot, visibilityGroup) + FILE_SEP + "WCOrdering.txt";
		wfOrderingFileName = SlcManager.getSlcGroupFilePath(configDirRoot, visibilityGroup) + FILE_SEP + "WFOrdering.txt";
	}

	public String getSlcGroup(String groupId) throws SlcException {
		try {
			String file = SlcManager.getSlcGroupFilePath(configDirRoot, visibilityGroup)+FILE_SEP + groupId + ".xml";

			File groupFile = new File(file);
			// Checked up front so a missing file raises CSLC095E naming the full path, not the
			// generic read error.
			if (!groupFile.exists())
				throw new SlcException(new ComponentMessage("CSLC095E", file));

			int flen = (int)groupFile.length();

			FileInputStream fis = new FileInputStream(groupFile);
			byte[] fileData = new byte[flen];
			fis.read(fileData);
			fis.close();

			// Bytes are decoded with the platform default charset.
			String groupXml = new String(fileData);

			return groupXml;

		} catch (SlcException slae) {
			// Rethrown unchanged so the general handler below does not rewrap the not-found error
			// as CSLC096E.
			throw slae;
		} catch (Exception ex) {
			throw new SlcException(new ComponentMessage( "CSLC096E", groupId), ex);
		}
	}
	
	/**
	 * Only builds the path; unlike the schedule variant, it neither checks that the file exists
	 * nor makes the path absolute.
	 */
	public String getSlcGroupPathonDisk(String groupId) throws SlcException {
		String path = null;
		try {

			path = SlcManager.getSlcGroupFilePath(configDirRoot, visibilityGroup)+FILE_SEP + groupId + ".xml";

			return path;

		} catch (Exception ex) {
			throw new SlcException(new ComponentMessage( "CSLC096E", groupId), ex);
		}
	}
	public String getSlcSchedulePathonDisk(String scheduleId) throws SlcException {
		try {
			String file = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP 
				+ "schedules" + Constants.FILE_SEP + scheduleId + ".xml";
			String path = null;

			File schedFile = new File(file);
			if (!schedFile.exists())
				throw new SlcException(new ComponentMessage("CSLC098E", file));
			path = schedFile.getAbsolutePath();
			return path;

		} catch (Exception ex) {
			// With no separate SlcException clause, this also catches the CSLC098E thrown above,
			// so a missing schedule surfaces as CSLC097E with the not-found error as its cause.
			throw new SlcException(new ComponentMessage( "CSLC097E", scheduleId), ex);
		}	
	}

	public String getSlcSchedule(String scheduleId) throws SlcException {
		try {
			// Schedule files are not scoped by visibility group, so every instance with the same
			// root shares them.
			String file = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP 
				+ "schedules" + Constants.FILE_SEP + scheduleId + ".xml";

			File schedFile = new File(file);
			if (!schedFile.exists())
				throw new SlcException(new ComponentMessage("CSLC098E", file));

			int flen = (int)schedFile.length();

			FileInputStream fis = new FileInputStream(schedFile);
			byte[] fileData = new byte[flen];
			fis.read(fileData);
			fis.close();

			String schedXml = new String(fileData);

			return schedXml;

		} catch (SlcException slae) {
			throw slae;
		} catch (Exception ex) {
			throw new SlcException(new ComponentMessage( "CSLC097E", scheduleId), ex);
		}
	}

	public String getConfigDirRoot() {
		return configDirRoot;
	}

	/**
	 * Any failure, including one from XMLUtil, becomes CSLC005E, the same code the group and
	 * calendar saves use.
	 */
	public void saveSlcScheduleDef(String id, String def) throws SlcException {
		try {
			String file = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP 
				+ "schedules" + Constants.FILE_SEP + id + ".xml";
			XMLUtil.writeToFile(file, def);

		} catch (Exception ex) {
			throw new SlcException(new ComponentMessage( "CSLC005E", id), ex);
		}	
	}


	public void saveSlcGroupDef(String id, String def) throws SlcException {
		try {
			String file = SlcManager.getSlcGroupFilePath(configDirRoot, visibilityGroup) + FILE_SEP + id + ".xml";
			XMLUtil.writeToFile(file, def);

		} catch (Exception ex) {
			throw new SlcException(new ComponentMessage( "CSLC005E", id), ex);
		}	
	}

	public String getFiringCalendar(String caldnearId) throws SlcException {
		return null;
	}

	public void saveFiringCalendarDef(String id, String def) throws SlcException {
		try {
			String file = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP 
				+ "calendars" + Constants.FILE_SEP + id + ".xml";
			XMLUtil.writeToFile(file, def);

		} catch (Exception ex) {
			throw new SlcException(new ComponentMessage( "CSLC005E", id), ex);
		}	
	}

	/**
	 * FileOutputStream truncates the file, so the new list replaces the old one entirely, one name
	 * per println line. Entries are cast to String, so a non-String element or a null list fails
	 * inside the try and becomes SlcException with the given code.
	 */
	private void saveOrdering(List<String> groupsInOrder, String fileName, String errorMessage) throws SlcException {
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			PrintStream ps = new PrintStream(fos);
			try {
				Iterator iter = groupsInOrder.iterator();
				while (iter.hasNext()) {
					String gName = (String)iter.next();
					ps.println(gName);
				}
			} finally {
				// Closed in finally so the file handle is released even if writing fails midway.
				ps.close();
				fos.close();
			}

		} catch (Exception e) {
			throw new SlcException(new ComponentMessage(errorMessage), e);
		}

	}

	/**
	 * Reads trimmed names until end of file or the first blank line, ignoring anything after it.
	 * For a file holding "A", "  B ", "", "C" the result is [A, B].
	 */
	private List<String> loadOrdering(String fileName, String errorMessage) throws SlcException {
		List<String> groupsInOrder = new ArrayList<String>();

		try {
			FileInputStream fis = new FileInputStream(fileName);
			SCCBufferedReader br = new SCCBufferedReader(new InputStreamReader(fis));
			try {
				String gName = br.readLine();
				while ( (null != gName) && (!gName.trim().equals(""))) {
					groupsInOrder.add(gName.trim());
					gName = br.readLine();
				}
			} finally {
				br.close();
				fis.close();
			}

		} catch (FileNotFoundException fnf) {
			// no ordering file yet: return an empty ordering
		} catch (Exception ex) {
			throw new SlcException(new ComponentMessage(errorMessage), ex);
		}

		return groupsInOrder;
	}

	public List loadWcOrdering() throws SlcException {
		return loadOrdering(wcOrderingFileName, "CSLC105E");
	}

	public List loadWfOrdering() throws SlcException {
		return loadOrdering(wfOrderingFileName, "CSLC216E");
	}

	public void saveWcOrdering(List groupsInOrder) throws SlcException {
		saveOrdering(groupsInOrder, wcOrderingFileName, "CSLC104E");
	}

	public void saveWfOrdering(List groupsInOrder) throws SlcException {
		saveOrdering(groupsInOrder, wfOrderingFileName, "CSLC215E");
	}

	/**
	 * Same read pattern as getSlcGroup: a missing file gives CSLC207E with the path, and other
	 * read errors give CSLC208E.
	 */
	public String getMessageList(String messageListId) throws SlcException {
		try {
			String file = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP 
				+ "messageLists" + Constants.FILE_SEP + messageListId + ".xml";

			File schedFile = new File(file);
			if (!schedFile.exists())
				throw new SlcException(new ComponentMessage("CSLC207E", file));

			int flen = (int)schedFile.length();

			FileInputStream fis = new FileInputStream(schedFile);
			byte[] fileData = new byte[flen];
			fis.read(fileData);
			fis.close();

			String schedXml = new String(fileData);

			return schedXml;

		} catch (SlcException slae) {
			throw slae;
		} catch (Exception ex) {
			throw new SlcException(new ComponentMessage( "CSLC208E", messageListId), ex);
		}
	}

	public void saveMessageListDef(String id, String def) throws SlcException {
		try {

			String file = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP 
				+ "messageLists" + Constants.FILE_SEP + id + ".xml";
			XMLUtil.writeToFile(file, def);

		} catch (Exception ex) {
			throw new SlcException(new ComponentMessage( "CSLC214E", id), ex);
		}

	}

}
