/*
 * Installs an SLF4J Log4j logger factory as the framework's logger factory; the initializer
 * servlet calls init at start-up.
 */
package com.custom;

import com.obbenor.ui.logging.SCUILoggerHelper;

import org.slf4j.impl.Log4jLoggerFactory;

public class CustomLoggerProvider {
	
	public void init() {
		Log4jLoggerFactory loggerFactory = new Log4jLoggerFactory();
		SCUILoggerHelper.setLoggerFactory(loggerFactory);
	}

}
