package com.obbenor.scc.common.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Turns a resource bundle (with its parents' keys) into Properties.
 */
public final class ResourceBundleUtil {

	private ResourceBundleUtil() {
	}

	public static Properties toProperties(ResourceBundle bundle) {
		Properties properties = new Properties();
		for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
			String key = keys.nextElement();
			Object value = bundle.getObject(key);
			if (value instanceof String)
				properties.setProperty(key, (String) value);
		}
		return properties;
	}
}
