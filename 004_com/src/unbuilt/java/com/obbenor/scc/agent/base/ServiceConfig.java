/*
 * Holds the path and XML content of a service configuration file, with subclasses supplying
 * parse(String) to interpret the XML. read loads the file into configXml and fails on a null path,
 * a missing file or blank content. save writes configXml back as a reserialized DOM, creating the
 * file first if it is missing. getConfigXml rereads the file on every call, so it returns what is
 * on disk rather than in-memory changes, and the path-only constructor leaves configXml null until
 * read runs.
 */
package com.obbenor.scc.agent.base;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.w3c.dom.Document;

public abstract class ServiceConfig {

	private final static Logger logger = Logger.Factory.getLogger(ServiceConfig.class);

	protected String configFileAbsolutePath;
	protected String configXml;

	public ServiceConfig(String configFilePath, String configXml) {
		this.configFileAbsolutePath = configFilePath;
		this.configXml = configXml;
	}

	public ServiceConfig(String configFilePath) {
		this.configFileAbsolutePath = configFilePath;
	}

	public abstract void parse(String xml) throws Exception;

	public void parse() throws Exception {
		// After the path-only constructor this passes null unless read or getConfigXml ran first.
		parse(configXml);
	}

	public void save() throws Exception {
		save(configFileAbsolutePath);
	}

	public void save(String aFullPathToFile) throws Exception {

		File configFile = new File(aFullPathToFile);

		if (!configFile.exists()) {
			logger.info("Configuration file (" + aFullPathToFile + ") not found. Creating a new file.");
			configFile.createNewFile();
		}

		FileWriter fileWriter = null;

		try {
			// An existing file is overwritten; on IOException the writer is closed quietly and the
			// exception rethrown.
			fileWriter = new FileWriter(configFile);
			Document configuration = null;
			configuration = XMLUtil.getDocument(configXml);
			XMLUtil.write(fileWriter, configuration);
			fileWriter.close();
		}
		catch (IOException ex) {
			if (null != fileWriter) {
				try {
					fileWriter.close();
				}
				catch (Throwable t) {}
			}
			throw ex;
		}
	}

	public void read() throws Exception {

		if (null == configFileAbsolutePath) {
			throw new RuntimeException("Invalid file Name ...");
		}

		StringBuffer serviceXML = null;
		File configFile = new File(configFileAbsolutePath);

		if (!configFile.exists()) {
			throw new RuntimeException("Configuration file (" + configFileAbsolutePath + ") not found.");
		}
		try {
			serviceXML = FileUtil.readFile(configFile);
			// Whitespace-only content counts as empty, so a file holding only blank lines fails
			// here.
			if (null == serviceXML || serviceXML.toString().trim().equals("")) {
				throw new Exception("Content of configuration file is empty");
			}
		}
		catch (IOException e) {
			throw e;
		}
		this.configXml = serviceXML.toString();
	}

	public String getConfigXml() throws Exception {
		read();
		return configXml;
	}

}
