package com.ibm.cc.export;

import com.ibm.cc.model.Files;
import com.ibm.saas.core.exception.BaseException;
import com.ibm.saas.file.FileException;
import com.ibm.saas.file.FileUtil;
import com.ibm.saas.file.IFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves the configuration files the database holds (CC_FILES, stored under path keys such as
 * "../conf/rules") as a dated copy of the configuration folder:
 * &lt;install&gt;/export/&lt;yyyyMMdd-HHmmss&gt;/conf/rules/... . Runs with the working directory in
 * the install's bin folder, as the engine and its tools do, and inside a Tenx session.
 */
public final class ExportUtil {

	static final String INSTALL_DIRECTORY = "..";
	static final String EXPORT_FOLDER = "export";

	private ExportUtil() {
	}

	/**
	 * Writes every stored file and returns the exported conf folder. Its parent is given relative to
	 * the install folder, e.g. "export/20240131-235959".
	 */
	public static IFile export() throws BaseException {
		String parent = EXPORT_FOLDER + "/" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
		File root = new File(INSTALL_DIRECTORY, parent);
		for (Files file : Files.select().execute()) {
			String content = file.getContent() != null ? file.getContent() : file.getContent_clob();
			File target = new File(new File(root, relativePath(file.getFilePath())), file.getFileName());
			target.getParentFile().mkdirs();
			FileUtil.write(target, content == null ? "" : content, true);
		}
		File confDir = new File(root, "conf");
		if (!confDir.isDirectory() && !confDir.mkdirs()) {
			throw new FileException("Unable to create " + confDir.getAbsolutePath());
		}
		return new ExportedFolder("conf", parent);
	}

	/** A stored path key without its leading "../" parts: "../conf/rules" gives "conf/rules". */
	static String relativePath(String pathKey) {
		String path = pathKey == null ? "" : pathKey.replace('\\', '/');
		while (path.startsWith("../")) {
			path = path.substring(3);
		}
		return path.equals("..") ? "" : path;
	}

	/** An exported folder, named relative to the install folder. */
	private static final class ExportedFolder implements IFile {
		private final String name;
		private final String parent;

		ExportedFolder(String name, String parent) {
			this.name = name;
			this.parent = parent;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getParent() {
			return parent;
		}

		@Override
		public String toString() {
			return new File(new File(INSTALL_DIRECTORY, parent), name).getAbsolutePath();
		}
	}
}
