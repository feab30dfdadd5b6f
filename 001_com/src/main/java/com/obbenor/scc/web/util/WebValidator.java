/*
 * Checks URL query parameter values. Each method reports bad, missing or null input as false and
 * never throws.
 */
package com.obbenor.scc.web.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 
 * Checks the validity of URL query parameter values.
 *
 */	
public class WebValidator {
	
	public boolean isValidServerType(String serverType) {
		// Any value Integer.parseInt accepts passes, including negative numbers.
		return isInteger(serverType);
	}
	
	public boolean isValidQualityType(String qualityType) {
		if("SUCCESS".equals(qualityType)) return true;
		if("FAILURE".equals(qualityType)) return true;
		return false;
	}
	
	public boolean isValidDate(String dateString) {
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		// With strict parsing, a date such as "02/30/2020" is rejected instead of rolling over.
		dateFormat.setLenient(false);
		try{
			dateFormat.parse(dateString);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	public boolean isInteger(String str) {
		try{
			Integer.parseInt(str);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
