/*
 * Loads per-database SQL error classification from XML into a map of DatabaseProperties keyed by
 * database name. A caller constructs the manager and then calls one initialize overload. The
 * no-argument form opens DatabaseProperties.xml in the system services directory and another opens
 * a given path; both pass the stream to initialize(InputStream), which parses every
 * /dbTypes/dbType element. retrieveProperties then returns the entry for a name. Parse, I/O and
 * number errors surface as ServiceConfigurationException.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.common.ServiceConfigurationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Reads the values from DatabaseProperties.xml
 **/
public class DatabasePropertiesMngr {

	private static final Logger logger = Logger.Factory.getLogger(DatabasePropertiesMngr.class);
	/**
	 * Separates the values inside one errorStates or errorCodes element.
	 */
	private static final String delim = ",";
	
	public static final String propertyFileName = "DatabaseProperties.xml";
	/**
	 * Keyed by the dbType name attribute and empty until an initialize method runs.
	 */
	private Map dbPropMap;
	
	public DatabasePropertiesMngr() {
		dbPropMap = new HashMap();
	}
	
	/**
	 * Only FileNotFoundException is translated here; initialize(InputStream) already wraps parse
	 * failures.
	 */
	public void initialize() throws ServiceConfigurationException {
		InputStream is = null;
		try {
			is = lookupStream();
			initialize(is);
		}
		catch(FileNotFoundException ex) {
			String msg = "FileNotFoundException : Unable to load Database Properties : " + ex.getMessage();
			throw new ServiceConfigurationException(msg, ex);
		}
		finally {
			// Closes the stream whether parsing succeeded or threw; closeStream accepts null for
			// the case where opening failed.
			closeStream(is);
		}
	}
	
	public void initialize(String fullPathToFile) throws ServiceConfigurationException {
		InputStream is = null;
		try {
			is = new FileInputStream(fullPathToFile);
			initialize(is);
		}
		catch(FileNotFoundException ex) {
			String msg = "FileNotFoundException : Unable to load Database Properties : " + ex.getMessage();
			throw new ServiceConfigurationException(msg, ex);
		}
		finally {
			closeStream(is);
		}
	}
	
	/**
	 * Close errors are swallowed so they cannot replace the parse result or the exception already
	 * in flight.
	 */
	private static void closeStream(InputStream is) {
		if(is != null) {
			try {
				is.close();
			}
			catch(IOException ex) {
				// nothing more can be done with the stream
			}
		}
	}
	
	public void initialize(InputStream is) throws ServiceConfigurationException {
		try {
			SAXBuilder sb = new SAXBuilder();
			// External general and parameter entities are turned off, so the parser does not fetch
			// outside resources while reading entity references.
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = sb.build(is);
		
			XPath xp = XPath.newInstance("/dbTypes/dbType");
			List dbTypes = xp.selectNodes(doc);
			
			for (Iterator dbTypesIter = dbTypes.iterator(); dbTypesIter.hasNext();) {
				Element dbTypeElem = (Element)dbTypesIter.next();
				DatabaseProperties dbProperties = retrieveDbProperties(dbTypeElem);
				String dbName = dbProperties.getDbName();
				// A later dbType with the same name replaces the earlier one. Calling initialize
				// again adds to the existing map rather than clearing it. A dbType with no name
				// attribute is stored under a null key.
				dbPropMap.put(dbName, dbProperties);
			}
		}
		catch(IOException ex) {
			String msg = "IOException : Unable to load Database Properties : " + ex.getMessage();
			throw new ServiceConfigurationException(msg, ex);
		}
		catch(JDOMException ex) {
			String msg = "JDOMException : Unable to load Database Properties : " + ex.getMessage();
			throw new ServiceConfigurationException(msg, ex);
		}
		catch(NumberFormatException ex) {
			String msg = "NumberFormatException : Unable to load Database Properties : " + ex.getMessage();
			throw new ServiceConfigurationException(msg, ex);
		}

	}
	
	/**
	 * Returns null for a name that was never loaded.
	 */
	public DatabaseProperties retrieveProperties(String dbName) {
		return (DatabaseProperties)dbPropMap.get(dbName);
	}
	
	/**
	 * Each of the six child paths is resolved relative to this dbType element. State values stay
	 * Strings and code values become Integers.
	 */
	private DatabaseProperties retrieveDbProperties(Element dbTypeElem) throws NumberFormatException, JDOMException {
		String dbName = dbTypeElem.getAttributeValue("name");
		DatabaseProperties result = new DatabaseProperties(dbName);
		
		XPath xp = XPath.newInstance("recoverable/errorStates");
		Set set = parseSetToStrings(xp, dbTypeElem);
		result.setRecoverableErrorStates(set);

		xp = XPath.newInstance("recoverable/errorCodes");
		set = parseSetToInteger(xp, dbTypeElem);
		result.setRecoverableErrorCodes(set);
		
		xp = XPath.newInstance("ignored/errorStates");
		set = parseSetToStrings(xp, dbTypeElem);
		result.setIgnoredErrorStates(set);

		xp = XPath.newInstance("ignored/errorCodes");
		set = parseSetToInteger(xp, dbTypeElem);
		result.setIgnoredErrorCodes(set);
		
		xp = XPath.newInstance("duplicate/errorStates");
		set = parseSetToStrings(xp, dbTypeElem);
		result.setDuplicateErrorStates(set);

		xp = XPath.newInstance("duplicate/errorCodes");
		set = parseSetToInteger(xp, dbTypeElem);
		result.setDuplicateErrorCodes(set);
		
		return result;
	}
	
	private Set parseSetToStrings(XPath xp, Element dbTypeElem) throws JDOMException {
		// A missing element yields an empty set rather than an error.
		Element elem = (Element)xp.selectSingleNode(dbTypeElem);
		String values = null;
		if(elem == null) {
			String msg = "Element is null";
		}
		else {
			values = elem.getText();
		}
		Set result = new HashSet();
		if(values != null) {
			StringTokenizer tokenizer = new StringTokenizer(values, delim);
			while(tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken().trim();
				// StringTokenizer already skips empty fields between commas; this check drops
				// tokens that are only whitespace, so "A, B, ,C" gives {A, B, C}.
				if(token != null && token.length() > 0) {
					result.add(token);
				}
			}
		}
		return result;
	}
	
	private Set parseSetToInteger(XPath xp, Element dbTypeElem) throws NumberFormatException, JDOMException {
		Element elem = (Element)xp.selectSingleNode(dbTypeElem);
		// Unlike the string form, this requires the element to exist. Its text must hold integers:
		// " 1, 2 " gives {1, 2}, while "x" throws NumberFormatException.
		String values = elem.getText();
		Set result = new HashSet();
		StringTokenizer tokenizer = new StringTokenizer(values, delim);
		while(tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken().trim();
			if(token != null && token.length() > 0) {
				Integer intResult = new Integer(token);
				result.add(intResult);
			}
		}
		return result;
	}
	
	private InputStream lookupStream() throws FileNotFoundException {
		// ConfigMgr supplies the directory, and the file name is appended after FILE_SEP.
		String filename = ConfigMgr.getInstance().getSystemServicesDirectoryName() + ConfigMgr.FILE_SEP + propertyFileName;
		File propFile = new File(filename);
		InputStream result = new FileInputStream(propFile);
		return result;
	}
	
	public int getDbPropMapSize() {
		// Counts distinct database names, since entries with the same name overwrite each other.
		return dbPropMap.size();
	}
}
