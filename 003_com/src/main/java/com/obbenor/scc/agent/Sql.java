package com.obbenor.scc.agent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Holds the SQL properties (with case-insensitive names) used by the agent.
 */
public class Sql {
	public static final String SQL_PROPS = "sql.properties";
	public static final String GET_QUEUED_PROCESS_COUNT = "getQueuedProcessCount";
	public static final String GET_QUEUED_PROCESSES = "getQueuedProcesses";
	
	/**
	 * Keys are stored lowercased, so "Foo" and "foo" are one entry. The map is static and shared
	 * by every caller in the agent.
	 */
	private static Map<String, String> properties = new HashMap<String, String>();

	
	/**
	 * Set a property value
	 * @param name the (case insensitve) property
	 * @param value property value
	 * @return the old property value or null if it was not set
	 */
	public static String setProperty(String name, String value) {
		// Setting null stores a null value and does not remove the key, so the name still appears
		// in stringPropertyNames.
		String oldValue = properties.put(adjustPropertyName(name), value);
		return oldValue;
	}
	
	/**
	 * Sets the SQL properties from the specified Properties object.  This will set (or change) properties that
	 * exist in the method arguments and remove properties that don't.  This process will write to the log for
	 * any properties that were added, removed or changed due to this call.
	 * @param props the properties values to set.  If props is null, no properties will be modified.
	 */
	public static void setSqlProperties(Properties props) {
		if (props != null) {
			// The copy is taken before any updates, so the removal step compares against the names
			// that existed before this call.
			Set<String> currentProperties = stringPropertyNames();
			for (String propName : props.stringPropertyNames()) {
				String propValue = props.getProperty(propName);
				String currentPropertyValue = getProperty(propName);
				// Unchanged values are skipped, so only real additions and changes are logged.
				if ((currentPropertyValue != null) && currentPropertyValue.equals(propValue)) {
					continue;
				}
				if (currentPropertyValue == null) {
					SCCAgent.logger.info("Setting sql property " + propName + " to " + propValue);
				} else {
					SCCAgent.logger.info("Changed value for sql property " + propName + " from " + currentPropertyValue + " to " + propValue);
				}
				setProperty(propName, propValue);
			}
			
			// remove properties that no longer exist
			
			// first create a set of property names in the input arguments (adjusted so they can use contains this way)
			Set<String> inputPropertyNames = new HashSet<String>();
			for (String name : props.stringPropertyNames()) {
				// Names are lowercased to match the stored keys, so input names differing only in
				// case count as one name.
				inputPropertyNames.add(Sql.adjustPropertyName(name));
			}
			
			currentProperties.removeAll(inputPropertyNames);
			for (String propName : currentProperties) {
				String previousPropValue = getProperty(propName);
				// Names already holding null from an earlier removal are skipped, so each removal
				// is logged only once.
				if (previousPropValue != null) {
					SCCAgent.logger.info("Removing sql property " + propName + ".  Previous value was " + previousPropValue);
					setProperty(propName, null);
				}
			}
		}
	}

	/**
	 * Get the value of a SQL property by searching the current property
	 * list (automatically converting to lower case).
	 */
	public static String getProperty(String name) {
		return properties.get(adjustPropertyName(name));
	}

	/**
	 * Get the value of a SQL property (with a default value if it does not exist)
	 */
	public static String getProperty(final String name, final String defaultValue) {
		String value = getProperty(name);
		if (value == null) {
			value = defaultValue;
		}
		
		return value;
	}

	/**
	 * Gets a copy of the current set of SQL property names
	 */
	public static Set<String> stringPropertyNames() {
		return new HashSet<String>(properties.keySet());
	}

	/**
	 * Converts the input property name to lower case (so we don't have to deal with case
	 * for property keys) and handles null string by returning null.
	 */
	private static String adjustPropertyName(String propertyName) {
		return (propertyName == null) ? null : propertyName.toLowerCase();
	}



}
