/*
 * Configures log4j from whatever object the caller supplies and hands out Log4JLogger instances.
 * init resets log4j and then picks a configurator by the argument's type. Properties and DOM
 * Elements are applied directly. A String, null or Map goes through initFromString, which resolves
 * a URL or classpath resource, falls back to log4j.xml, then log4j.properties, then
 * BasicConfigurator, and can watch a local file for changes. As log4j's LoggerFactory, the class
 * receives the callback into makeNewLoggerInstance whenever getLogger asks for a new name.
 */
package com.obbenor.component.common.logging.log4j;

import com.obbenor.component.common.logging.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.FileAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.Loader;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Element;

public class LogFactory implements LoggerFactory, com.obbenor.component.common.logging.spi.LogFactory {

	private static final String LOG4J_CONFIGURATION = "log4j.configuration";

    // Using the extra map parameter in log4j.init, it is possible to pass additional information.
    private static final String FILE_WATCH_DELAY = "file.watch.delay";

	public void init(Object initObject) {
		String override = System.getProperty("log4j.defaultInitOverride");
		// With no argument and log4j.defaultInitOverride set to anything but "false", the existing
		// configuration is kept untouched.
		if (initObject == null && override != null && !"false".equalsIgnoreCase(override))
			return;
		// The reset comes before the type check, so an argument of any other type leaves log4j
		// with no configuration.
		LogManager.resetConfiguration();
		if (initObject instanceof Properties) {
			Properties props = (Properties) initObject;
			PropertyConfigurator.configure(props);
		} else if (initObject instanceof Element) {
			Element element = (Element) initObject;
			DOMConfigurator.configure(element);
		} else if (initObject instanceof String || initObject == null) {
			initFromString((String) initObject, 0);
		} else if (initObject instanceof Map) {
			Map config = (Map) initObject;
			long fileWatchDelay = getFileWatchDelay(config);
			String configFile = (String) config.get(LOG4J_CONFIGURATION);
			initFromString(configFile, fileWatchDelay);
		}
	}

	private void initFromString(String initObject, long fileWatchDelay) {
		String configFile = initObject;
		// An empty or missing name falls back to the log4j.configuration system property, which
		// may itself be null.
		if (initObject == null || "".equals(configFile))
			configFile = System.getProperty("log4j.configuration");
		URL url = null;
		try {
			// A plain path, a resource name or null fails URL parsing and drops into the classpath
			// search below.
			url = new URL(configFile);
		} catch (MalformedURLException ex) {
			if (configFile != null)
				url = Loader.getResource(configFile);
			if (url == null) {
				configFile = "log4j.xml";
				url = Loader.getResource(configFile);
			}
			if (url == null) {
				configFile = "log4j.properties";
				url = Loader.getResource(configFile);
			}
		}

		if (url == null)
			defaultConfiguration();
		else {
			// Watching needs a file: URL and a positive delay in milliseconds; the chosen name's
			// extension picks the configurator. For example, "conf/app.xml" found as a file URL
			// with delay 60000 goes to DOMConfigurator.configureAndWatch.
			if ("file".equalsIgnoreCase(url.getProtocol()) && fileWatchDelay > 0) {
				if (configFile.endsWith(".xml") || configFile.endsWith(".XML"))
					DOMConfigurator.configureAndWatch(url.getFile(), fileWatchDelay);
				else
					PropertyConfigurator.configureAndWatch(url.getFile(), fileWatchDelay);
			} else if (configFile.endsWith(".xml") || configFile.endsWith(".XML"))
				DOMConfigurator.configure(url);
			else
				PropertyConfigurator.configure(url);
		}
	}

	private void defaultConfiguration() {
		BasicConfigurator.configure();
	}

	private long getFileWatchDelay(Map config) {
		Object obj = config.get(FILE_WATCH_DELAY);
		if (obj == null)
			obj = System.getProperty(FILE_WATCH_DELAY);
		// The map value wins over the system property; absent in both gives 0, which disables
		// watching, and non-numeric text throws NumberFormatException.
		return obj == null ? 0 : Long.parseLong(obj.toString());
	}

	public Logger getLogger(String name) {
		// log4j returns an existing logger for a known name and calls makeNewLoggerInstance only
		// for new names, so the cast holds for loggers created through this factory.
		return (Logger) Log4JLogger.getLogger(name, this);
	}

	public org.apache.log4j.Logger makeNewLoggerInstance(String name) {
		return new Log4JLogger(name);
	}
	
	public String getProperty(String key) {
		// Keys match case-insensitively; any other key gives an empty string, not null.
		if ("log.file.name".equalsIgnoreCase(key)) {
			return getLogFile();
		} else if ("log.root.level".equalsIgnoreCase(key)) {
			return getLevel();
		} else {
			return "";
		}
    }
	
	private static String getLevel() {
		Category category = Log4JLogger.getRootLogger();
		return category.getLevel().toString();
	}
	
	private static String getLogFile() {
		Category category = Log4JLogger.getRootLogger();
        // Only appenders attached directly to the root are examined; the first FileAppender wins,
        // and null means there is none.
        Enumeration appendersEnum = category.getAllAppenders();
        while (appendersEnum.hasMoreElements()) {
            Object appender = appendersEnum.nextElement();
            if (appender instanceof FileAppender) {
                FileAppender fa = (FileAppender)appender;
                return fa.getFile();
            }
        }
		return null;
	}
}
