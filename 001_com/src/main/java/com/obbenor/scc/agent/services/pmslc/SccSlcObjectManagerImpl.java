/*
 * Keeps two ordered lists of group names for one visibility group: one behind the "WCOrdering.txt"
 * path and one behind the "WFOrdering.txt" path. Each list is stored as comma-separated content in
 * the files table, keyed by the path and name split from a file path under the group's SLC
 * directory. Loading first migrates any one-name-per-line ordering file found on disk into the
 * table and then reads the table entry. Saving joins the list with commas and creates or updates
 * that entry. SCCException failures from the table are rewrapped as SlcException carrying the
 * caller's message key.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcManager;
import com.obbenor.component.slc.SlcObjectManagerImpl;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.common.SCCException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see com.obbenor.component.slc.SlcObjectManagerImpl
 */
class SccSlcObjectManagerImpl extends SlcObjectManagerImpl {
	
	protected String configDirRoot;
	protected Map groupsInOrderMap;
	protected String wcOrderingFileName;
	protected String wfOrderingFileName;
	protected String visibilityGroup;
	protected FilesTableAdapter  filesTableAdapter;

	SccSlcObjectManagerImpl(String configDirRoot) {		
		// With no visibility group given, the global visibility group constant from SlcConstants
		// is used.
		this(configDirRoot, SlcConstants.GLOBAL_VISIBILITY_GROUP);
	}
	
	SccSlcObjectManagerImpl(String configDirRoot, String dvgName) {
		super(configDirRoot, dvgName);
		this.configDirRoot = configDirRoot;
		this.visibilityGroup = dvgName;		
		groupsInOrderMap = new HashMap();

		// These full paths act as both the disk location that migration reads and the source of
		// the path and name that key the table entry.
		wcOrderingFileName = SlcManager.getSlcGroupFilePath(configDirRoot, visibilityGroup) + 
				SlcConstants.FILE_SEP + "WCOrdering.txt";
		wfOrderingFileName = SlcManager.getSlcGroupFilePath(configDirRoot, visibilityGroup) + 
				SlcConstants.FILE_SEP + "WFOrdering.txt";
		filesTableAdapter = FilesTableAdapter.getInstance();
	}
	
	/**
	 * Joins the names with commas and adds no trailing separator, so ["a","b","c"] gives "a,b,c",
	 * one name gives just that name, and an empty list gives "".
	 */
	private String parseGroupList(List<String> groupsInOrder) {
		String content = "";
		for (int i = 0; i < groupsInOrder.size(); i++) {
			content += groupsInOrder.get(i);
			if (i == groupsInOrder.size() - 1) {
				// The last entry
				// Don't need to append an additional separator
			} else {
				content += ",";
			}
		}
		return content;
	}
	
	/**
	 * Writes the whole list as one entry, replacing earlier content, so callers must pass the
	 * complete ordering and not only a change.
	 */
	private void saveOrdering(List<String> groupsInOrder, String fileName, String errorMessage) throws SlcException {
		
		try {
			String fname = FilesTableAdapter.getFileName(fileName);
			String path = FilesTableAdapter.getPath(fileName);
			String content = parseGroupList(groupsInOrder);

			CCFile configFile = new CCFileImpl(path, fname, content);
			// The table entry is created on the first save and updated on later saves, looked up
			// by the same path and name that loadOrdering reads.
			if (filesTableAdapter.findByPathAndName(path, fname) == null) {
				filesTableAdapter.create(configFile);
			} else {
				filesTableAdapter.update(configFile);				
			}
			
		} catch (SCCException e) {
			throw new SlcException(new ComponentMessage(errorMessage), e);
		}
	}
	
	/**
	 * Splits the stored content on commas, trims each name and drops blank pieces, so " a , ,b"
	 * gives ["a","b"]; missing or blank content gives an empty list.
	 */
	private List<String> loadOrdering(String fileName, String errorMessage) throws SlcException {
		List<String> groupsInOrder = new ArrayList<String>();
		
		String fname = FilesTableAdapter.getFileName(fileName);
		String path = FilesTableAdapter.getPath(fileName);
		String xml = filesTableAdapter.findContentByPathAndName(path, fname);
		
		if (null != xml && !xml.trim().equals("")) {
			String [] gNames = xml.split(",");
			
			for (String gName : gNames) {				
				if (null == gName || gName.trim().equals("")) {
					continue;
				}
				groupsInOrder.add(gName.trim());
			}
		}
		return groupsInOrder;
	}
	
	private void migrateOrdering(String fileName, String errorMessage) throws SlcException {
		List<String> groupsInOrder = new ArrayList<String>();
		
		try {
			FileInputStream fis = new FileInputStream(fileName);
			SCCBufferedReader br = new SCCBufferedReader(new InputStreamReader(fis));
			try {
				// Reading stops at the first blank line as well as at end of file, so lines
				// "g1","g2","","g3" migrate only g1 and g2.
				for (String gName = br.readLine(); (null != gName) && !gName.trim().equals(""); gName = br.readLine()) {
					groupsInOrder.add(gName.trim());
				}
			} finally {
				br.close();
				fis.close();
			}
		} catch (FileNotFoundException fnfe) {
			// No ordering file on disk, nothing to migrate
		} catch (Exception ex) {
			throw new SlcException(new ComponentMessage(errorMessage), ex);
		}
		
		// An empty or missing disk file leaves the stored entry unchanged. Otherwise the disk
		// contents replace it and the disk file is moved to the imported folder.
		if (groupsInOrder.size() > 0) {
			String content = parseGroupList(groupsInOrder);
			
			try {
				String fname = FilesTableAdapter.getFileName(fileName);
				String path = FilesTableAdapter.getPath(fileName);

				CCFile configFile = new CCFileImpl(path, fname, content);
				if (filesTableAdapter.findByPathAndName(path, fname) == null) {
					filesTableAdapter.create(configFile);
				} else {
					filesTableAdapter.update(configFile);				
				}
				// The disk file is moved only after the table write succeeds, so a failed write
				// leaves it in place and the next load tries again.
				AbstractEntityTableAdapter.moveToImported(new File(fileName));
			} catch (SCCException e) {
				throw new SlcException(new ComponentMessage(errorMessage), e);
			}
		}		
	}

	public List loadWcOrdering() throws SlcException {
		// Migration runs on every load and before the read, so a disk file that is present and
		// non-empty replaces the stored list before it is returned.
		migrateOrdering(wcOrderingFileName, "CSLC105E");
		return loadOrdering(wcOrderingFileName, "CSLC105E");
	}

	public List loadWfOrdering() throws SlcException {
		migrateOrdering(wfOrderingFileName, "CSLC216E");
		return loadOrdering(wfOrderingFileName, "CSLC216E");
	}

	public void saveWcOrdering(List groupsInOrder) throws SlcException {
		saveOrdering(groupsInOrder, wcOrderingFileName, "CSLC104E");	
	}

	public void saveWfOrdering(List groupsInOrder) throws SlcException {
		saveOrdering(groupsInOrder, wfOrderingFileName, "CSLC215E");				
	}
}
