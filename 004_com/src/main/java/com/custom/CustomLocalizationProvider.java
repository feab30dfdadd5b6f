/*
 * Localization provider that returns a readable form of the given text rather than a translation.
 * getDBString uses the same rule, and getBundleFor returns an empty string.
 */
package com.custom;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUILocalizationProvider;

public class CustomLocalizationProvider implements ISCUILocalizationProvider {

	public String getBundleFor(String name) {
		return "";
	}

	public String getDBString(SCUIContext uiContext, String message) {
		return this.getString(uiContext, message);
	}

	public String getString(SCUIContext uiContext, String objectToBeLocalized) {
	   if(objectToBeLocalized==null) {
	       return "";
	   }
	   // Every underscore in the text becomes a space, e.g. Flight_Search becomes Flight Search.
	   // Text without one is wrapped, so Search becomes ! Search !.
	   if (objectToBeLocalized.indexOf("_")>-1) {
	      objectToBeLocalized=objectToBeLocalized.replace("_", " ");
	      return objectToBeLocalized;
	   }
	   objectToBeLocalized="! " + objectToBeLocalized + " !";
	   return objectToBeLocalized;
	}

	public void init() {
	}

	/**
	 * In this implementation, method does nothing.
	 */
	public void registerBundle(String theMessageBundleServiceKey) {
		// nothing to do here
	}
	
}
