package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.model.Files;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.common.SCCException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This FILES table access object performs operations on the FILES table.
 */
public class FilesTableAdapter extends AbstractEntityTableAdapter<CCFile, Files> {

	private static final Logger logger = Logger.Factory.getLogger(FilesTableAdapter.class);

	public static FilesTableAdapter instance;

	private FilesTableAdapter() {

	}

	public static FilesTableAdapter getInstance() {
		if (instance == null)
			instance = new FilesTableAdapter();
		return instance;
	}

	public Files findByPathAndName(String path, String name) {
		Files file = null;
		try {
			// Backslashes become forward slashes before the key is built, so both separator styles
			// find the same record.
			path = path.replace("\\", "/");
			String pathKey = getPathKey(path);
			List<Files> files = getTenxDAO().getFiles(pathKey, name);
			// When several records match, the first is returned. Errors are logged and give null.
			if (files != null && files.size() >= 1) {
				file = files.get(0);
			}
		} catch (Exception e) {
			RecoverableDAO.showError(logger, "Exception in findByPathAndName() path = " + path + ", name = " + name, e);
		}
		return file;
	}

	public String findContentByFullPath(String pathAndFile) {
		// The split uses File.separator or a forward slash, and happens before any
		// backslash replacement.
		String path = getPath(pathAndFile);
		String name = getFileName(pathAndFile);
		return findContentByPathAndName(path, name);
	}

	/**
	 * Returns the content of file with specified name in specified path
	 * @param path
	 * @param name
	 * @return the content, or null if not found
	 */
	public String findContentByPathAndName(String path, String name) {
		String content = null;
		try {
			path = path.replace("\\", "/");
			Files file = findByPathAndName(path, name);
			if (file != null) {
				content = file.getContent();
				// The plain content column is preferred. The clob column is read only when the
				// plain one is null.
				if (content == null) {
					content = file.getContent_clob();
				}
			}
		} catch (Exception e) {
			RecoverableDAO.showError(logger, "Exception in findContentByPathAndName() path = " + path + ", name = " + name, e);
		}
		return content;
	}

	public List<Files> listTenxEntities() {
		List<Files> files = new ArrayList<Files>();
		try {
			files = getTenxDAO().getFiles(null, null);
		} catch (Exception e) {
			// On error the empty list is returned instead of null.
			RecoverableDAO.showError(logger, "Exception in listTenxEntities()", e);
		}
		return files;
	}

	/**
	 * Finds all contents in specified directory.
	 * @param dir
	 * @return
	 *     Returns list of contents in specified directory.
	 */
	public List<String> findAllFromDir(String dir) {
		return findAllFromDir(dir, null);
	}

	public List<String> findAllFromDir(String path, String type) {

		try {
			path = path.replace("\\", "/");
			String pathKey = getPathKey(path);
			List<String> files = new ArrayList<String>();
			List<Files> entities = getTenxDAO().getFiles(pathKey, null);
			for (Files entity : entities) {
				if (type != null) {
					// The extension is compared with a case-sensitive equals.
					if (entity.getFileNameExtension().equals(type)) {
						if (entity.getContent() == null) {
							files.add(entity.getContent_clob());
						} else {
							files.add(entity.getContent());
						}
					}
				} else {
					if (entity.getContent() == null) {
						files.add(entity.getContent_clob());
					} else {
						files.add(entity.getContent());
					}
				}
			}
			return files;
		} catch (Exception e) {
			RecoverableDAO.showError(logger, "Exception in findAllFromDir() path = " + path + ", type = " + type, e);
			// On error this returns null, while a directory with no matches gives an empty list.
			return null;
		}

	}

	/**
	 * Finds all matched file list in specified directory.
	 * @param path
	 *     The path to find files from. note, this is NOT a RegExp.
	 * @param type
	 *     null: find all Files records for the given path
	 *     a specific file type to be matched for each record.
	 * 
	 * @return
	 *     A list of Files records for the requested parameters.
	 */
	public List<Files> findAllFilesFromDir(String path, String type) {
		try {
			path = path.replace("\\", "/");
			String pathKey = getPathKey(path);
			List<Files> files = new ArrayList<Files>();
			List<Files> entities = getTenxDAO().getFiles(pathKey, null);
			for (Files entity : entities) {
				if (type != null) {
					if (entity.getFileNameExtension().equals(type)) {
						files.add(entity);
					}
				} else {
					files.add(entity);
				}
			}
			return files;
		} catch (Exception e) {
			RecoverableDAO.showError(logger, "Exception in findAllFilesFromDir() path = " + path + ", type = " + type, e);
			return null;
		}
	}

	/**
	 * This is specific to a process that needs to find ser file names.
	 * 
	 * @param path
	 *        The path to find files from. note, this is NOT a RegExp.
	 * @param serviceId
	 *         the prefix the file names must start with
	 * 
	 * @return
	 *     a list of file names in the file system.
	 */
	public List<String> findAllSerNamesFromDir(String path, String serviceId) {
		try {
			path = path.replace("\\", "/");
			String pathKey = getPathKey(path);
			List<String> names = new ArrayList<String>();
			List<Files> entities = getTenxDAO().getFiles(pathKey, null);
			for (Files entity : entities) {
				String fileName = entity.getFileName();
				String lowerCaseFileName = fileName == null ? null : fileName.toLowerCase();
				// Prefix and ".ser" suffix are matched case-insensitively, but the name is
				// returned in its stored case. Example: "SVC1_a.SER" matches serviceId "svc1".
				if (fileName != null
						&& lowerCaseFileName.startsWith(serviceId.toLowerCase())
						&& lowerCaseFileName.endsWith(".ser"))
					names.add(entity.getFileName());
			}
			return names;
		} catch (Exception e) {
			RecoverableDAO.showError(logger, "Exception in findAllSerNamesFromDir() path = " + path + ", type = " + serviceId, e);
			return null;
		}
	}

	@Override
	public List<CCFile> findAll() {
		return null;
	}

	@Override
	public Files create(CCFile configObject) throws SCCException {
		try {
			Files files = null;
			String path = configObject.getPath().replace("\\", "/");
			String pathKey = getPathKey(path);
			List<Files> existingFiles = getTenxDAO().getFiles(pathKey, configObject.getName());
			// An existing file is left unchanged and null is returned. Only a missing file is
			// added.
			if (existingFiles == null || existingFiles.size() < 1) {
				files = getTenxDAO().addFiles(pathKey, configObject.getName(), configObject.getContent());
			}
			return files;
		} catch (Exception e) {
			throw new SCCException(e);
		}
	}

	@Override
	public Files update(CCFile configObject) throws SCCException {

		return update(configObject.getPath(), configObject.getName(), configObject.getContent());
	}

	public Files update(String pathAndFile, String content) throws SCCException {
		String path = getPath(pathAndFile);
		String name = getFileName(pathAndFile);
		return update(path, name, content);
	}

	public Files update(String path, String name, String content) throws SCCException {
		try {
			Files file = null;
			path = path.replace("\\", "/");
			String pathKey = getPathKey(path);
			List<Files> existingFiles = getTenxDAO().getFiles(pathKey, name);
			// Only existing files are updated. A missing file is not created, and null is
			// returned.
			if (existingFiles != null && existingFiles.size() >= 1) {
				file = getTenxDAO().updateFiles(pathKey, name, content);
			}
			return file;
		} catch (Exception e) {
			throw new SCCException(e);
		}
	}

	/**
	 * Return the name part of the full path+file name
	 * @param pathAndFile
	 * @return the file name, or null if there is no separator
	 */
	public static String getFileName(String pathAndFile) {
		String name = null;
		int sepB4Name = Math.max(pathAndFile.lastIndexOf(File.separator), pathAndFile.lastIndexOf('/'));
		// The test is > 0, so a separator at index 0 counts as none. Example: "conf/a.xml" gives
		// "a.xml", and "/a.xml" gives null.
		if (sepB4Name > 0) {
			name = pathAndFile.substring(sepB4Name + 1, pathAndFile.length());
		}
		return name;
	}

	/**
	 * Return the path part of the full path+file name
	 * @param pathAndFile
	 * @return the path, or null if there is no separator
	 */
	public static String getPath(String pathAndFile) {
		String path = null;
		int sepB4Name = Math.max(pathAndFile.lastIndexOf(File.separator), pathAndFile.lastIndexOf('/'));
		if (sepB4Name > 0) {
			path = pathAndFile.substring(0, sepB4Name);
		}
		return path;
	}

	/**
	 * Deletes a file
	 * @param pathAndFile
	 */
	@Override
	public void delete(String pathAndFile) {
		String path = getPath(pathAndFile);
		String name = getFileName(pathAndFile);
		// If no path or name can be split off, nothing is deleted and nothing is logged.
		if (path != null && name != null) {
			delete(path, name);
		}
	}

	public void delete(String path, String fileName) {

		if (path == null || fileName == null) {
			logger.error("Cannot delete with null fileName or null path.  Path: " + path + " File Name: " + fileName);
			return;
		}
		path = path.replace("\\", "/");
		String pathKey = getPathKey(path);
		try {
			getTenxDAO().deleteFiles(pathKey, fileName);
		} catch (Exception e) {
			RecoverableDAO.showError(logger, "Exception in delete", e);
		}

	}

	@Override
	public Files findByName(String entityId) {
		// Lookup by a single name is not supported, so this always returns null.
		logger.error("FilesTableAdapter.findByName not supported");
		return null;
	}

	private String getPathKey(String path) {
		String pathKey = path;
		// A path containing ".." is keyed from its last ".." onward. Example: "/opt/app/../conf"
		// gives "../conf". Other paths are used as they are.
		if (path.lastIndexOf("..") >= 0) {
			pathKey = path.substring(path.lastIndexOf(".."), path.length());
		}
		return pathKey;
	}
}
