/*
 * Data type provider that keeps named CustomDataType entries in a map and accepts every value.
 * Both validate overloads report valid and both isValid overloads return true; the locale versions
 * delegate and ignore the locale.
 */
package com.custom;

import com.obbenor.ui.web.framework.datatype.SCUIValidationResponse;
import com.obbenor.ui.web.framework.extensions.ISCUIDataType;
import com.obbenor.ui.web.framework.extensions.ISCUIDataTypeProvider;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

public class CustomDataTypeProvider implements ISCUIDataTypeProvider {

	/**
	 * getDataTypes hands out this map itself, so entries a caller adds become visible to
	 * getDataType.
	 */
	private HashMap dataTypeMap = new HashMap();
	private Boolean initDone = false;
	
	public ISCUIDataType getDataType(String nameDataType) {
		// An unknown name gives null; an entry of another type would fail the cast with
		// ClassCastException.
		CustomDataType dataType = (CustomDataType)dataTypeMap.get(nameDataType);
		return dataType;
	}

	/**
	 * Only records that init has run.
	 */
	public void init(){
		if(!initDone) {
			initDone = true;
		}
	}

	/* (non-Javadoc)
	 * @see com.obbenor.ui.web.framework.extensions.ISCUIDataTypeProvider#isValid(java.lang.String, java.lang.String)
	 */
	public boolean isValid(String dataTypeName, String value) {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.obbenor.ui.web.framework.extensions.ISCUIDataTypeProvider#loadDataTypeValidationRules(javax.servlet.ServletContext)
	 */
	public void loadDataTypeValidationRules(ServletContext context) {
		
	}

	/* (non-Javadoc)
	 * @see com.obbenor.ui.web.framework.extensions.ISCUIDataTypeProvider#validate(java.lang.String, java.lang.String)
	 */
	public SCUIValidationResponse validate(String dataTypeName, String value) {
		// Every call gets a new response marked valid, whatever the type name or value.
		SCUIValidationResponse validationResponse = new SCUIValidationResponse();
		validationResponse.setValid(true);
		return validationResponse;
	}

	/* (non-Javadoc)
	 * @see com.obbenor.ui.web.framework.extensions.ISCUIDataTypeProvider#getDataTypes()
	 */
	public Map getDataTypes() {
		return dataTypeMap;

	}

	public boolean isValid(String dataTypeName, String value, ISCUILocale locale) {
		return this.isValid(dataTypeName, value);
	}

	public SCUIValidationResponse validate(String dataTypeName, String value, ISCUILocale locale) {
		return this.validate(dataTypeName, value);
	}
}
