package com.ibm.cc.ui.rule.migration;

/**
 * Settings shared by the configuration migration and export/import utilities.
 */
public final class Constants {

	/** The configuration directory, from the CONFIG_DIR system property; null when it is not set. */
	public static final String CONF_DIR = System.getProperty("CONFIG_DIR");

	private Constants() {
	}
}
