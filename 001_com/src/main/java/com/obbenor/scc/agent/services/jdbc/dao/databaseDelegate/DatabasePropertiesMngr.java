/*
 * Loads the database error-classification file into a map from database name to
 * DatabaseProperties, then serves lookups by name. The data can come from the default file under
 * the configured services directory, from a given path, or from any stream; the first two open a
 * stream, pass it to the stream variant and close it in finally. The stream variant parses with
 * JDOM, walks every /dbTypes/dbType element and stores one DatabaseProperties per element, filled
 * from four child groups of comma-separated states and codes. An initialize call must come before
 * retrieveProperties, which otherwise finds nothing.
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

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.xpath.XPath;

/**
 * this class is responsible for managing the stewardship of the database instances for this agent
 * uses {@link DatabaseProperties} to discover and manage the DatabaseProperties.xml file.
 */
	public class DatabasePropertiesMngr {

		private static final Logger logger = Logger.Factory.getLogger(DatabasePropertiesMngr.class);

		/**
		 * Separator between values inside each errorStates and errorCodes element.
		 */
		private static final String delim = ",";
		public static final String propertyFileName = "DatabaseProperties.xml";

		/**
		 * Not cleared by initialize: a second load adds to the existing entries and replaces any
		 * with the same name.
		 */
		private Map dbPropMap = new HashMap();

		public void initialize() throws ServiceConfigurationException {

			try {
				InputStream is = lookupStream();
				try {
					initialize(is);
				} finally {
					// Closing in finally runs even when parsing throws, and closeQuietly keeps a
					// close failure from hiding the parse error.
					closeQuietly(is);
				}
			} catch (FileNotFoundException ex) {
				String msg = "FileNotFoundException : Unable to load Database Properties : " + ex.getMessage();
				throw new ServiceConfigurationException(msg, ex);
			}

		}

		public void initialize(String fullPathToFile) throws ServiceConfigurationException {

			try {
				InputStream is = new FileInputStream(fullPathToFile);
				try {
					initialize(is);
				} finally {
					closeQuietly(is);
				}
			} catch (FileNotFoundException ex) {
				String msg = "FileNotFoundException : Unable to load Database Properties : " + ex.getMessage();
				throw new ServiceConfigurationException(msg, ex);
			}

		}

		/**
		 * Every failure from reading, parsing, XPath or number conversion becomes a
		 * ServiceConfigurationException carrying the cause.
		 */
		public void initialize(InputStream is) throws ServiceConfigurationException {

			try {
				SAXBuilder sb = new SAXBuilder();
				// do not resolve external entities
				sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = sb.build(is);

				XPath xp = XPath.newInstance("/dbTypes/dbType");
				List dbTypes = xp.selectNodes(doc);
				Iterator dbTypesIter = dbTypes.iterator();
				// If a later element fails, entries stored by earlier passes stay in the map; a
				// repeated name keeps the last element's values.
				while (dbTypesIter.hasNext()) {
					Element dbTypeElem = (Element) dbTypesIter.next();
					DatabaseProperties dbProperties = retrieveDbProperties(dbTypeElem);
					String dbName = dbProperties.getDbName();
					dbPropMap.put(dbName, dbProperties);
				}
			} catch (IOException ex) {
				String msg = "IOException : Unable to load Database Properties : " + ex.getMessage();
				throw new ServiceConfigurationException(msg, ex);
			} catch (JDOMException ex) {
				String msg = "JDOMException : Unable to load Database Properties : " + ex.getMessage();
				throw new ServiceConfigurationException(msg, ex);
			} catch (NumberFormatException ex) {
				// A non-numeric code in any errorCodes element ends up here, stopping the whole
				// load.
				String msg = "NumberFormatException : Unable to load Database Properties : " + ex.getMessage();
				throw new ServiceConfigurationException(msg, ex);
			}
		}

		/**
		 * Returns null for a name that was never loaded.
		 */
		public DatabaseProperties retrieveProperties(String dbName) {
			return (DatabaseProperties) dbPropMap.get(dbName);
		}

		/**
		 * Each group is read by its own relative XPath; states stay strings and codes become
		 * Integers. A missing group gives an empty set, never null.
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

			xp = XPath.newInstance("needRestart/errorStates");
			set = parseSetToStrings(xp, dbTypeElem);
			result.setNeedRestartErrorStates(set);

			xp = XPath.newInstance("needRestart/errorCodes");
			set = parseSetToInteger(xp, dbTypeElem);
			result.setNeedRestartErrorCodes(set);

			return result;

		}

		/**
		 * Only the first matching element is read. Example: text "A1, ,B2 " splits on commas into
		 * "A1", " " and "B2 "; after trimming, the blank token is dropped and the set is {A1, B2}.
		 * A missing element gives an empty set.
		 */
		private Set parseSetToStrings(XPath xp, Element dbTypeElem) throws JDOMException {

			Element elem = (Element) xp.selectSingleNode(dbTypeElem);
			String values = "";
			if (elem == null) {
				String s = "Element is null";
			} else {
				values = elem.getText();
			}

			Set result = new HashSet();
			StringTokenizer tokenizer = new StringTokenizer(values, DatabasePropertiesMngr.delim);
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken().trim();
				if ((token != null) && (token.length() > 0)) {
					logger.debug(dbTypeElem.getAttributeValue("name") + " Database Property for " + xp.toString() + " " + "loading code " + token);
					result.add(token);
				}
			}

			return result;
		}

		/**
		 * Splits and trims like the string variant, then converts each token: "17002, -4" gives
		 * {17002, -4}, while "12x" throws NumberFormatException.
		 */
		private Set parseSetToInteger(XPath xp, Element dbTypeElem) throws NumberFormatException, JDOMException {

			Element elem = (Element) xp.selectSingleNode(dbTypeElem);
			String values = (elem == null) ? "" : elem.getText();

			Set result = new HashSet();
			StringTokenizer tokenizer = new StringTokenizer(values, DatabasePropertiesMngr.delim);
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken().trim();
				if ((token != null) && (token.length() > 0)) {

					Integer intResult = new Integer(token);
					logger.debug(dbTypeElem.getAttributeValue("name") + " Database Property for " + xp.toString() + " " + "loading code " + intResult);
					result.add(intResult);
				}
			}

			return result;
		}

		/**
		 * The path is the services directory, FILE_SEP and DatabaseProperties.xml; a missing file
		 * throws FileNotFoundException, which initialize() wraps.
		 */
		private InputStream lookupStream() throws FileNotFoundException {

			String filename = ConfigMgr.getInstance().getSystemServicesDirectoryName() + ConfigMgr.FILE_SEP + propertyFileName;
			File propFile = new File(filename);
			InputStream result = new FileInputStream(propFile);

			return result;
		}

		/**
		 * A close failure is logged at debug level instead of thrown.
		 */
		private static void closeQuietly(InputStream is) {
			try {
				is.close();
			} catch (IOException ex) {
				logger.debug("Unable to close Database Properties stream : " + ex.getMessage());
			}
		}

		/**
		 * Number of distinct database names loaded so far.
		 */
		public int getDbPropMapSize() {
			return dbPropMap.size();
		}

	}
