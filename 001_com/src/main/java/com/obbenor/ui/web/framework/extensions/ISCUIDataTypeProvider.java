package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.datatype.SCUIValidationResponse;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Gives a web application's data types by name and validates values against them.
 */
public interface ISCUIDataTypeProvider {

    void init();

    ISCUIDataType getDataType(String nameDataType);

    Map getDataTypes();

    void loadDataTypeValidationRules(ServletContext context);

    boolean isValid(String dataTypeName, String value);

    boolean isValid(String dataTypeName, String value, ISCUILocale locale);

    SCUIValidationResponse validate(String dataTypeName, String value);

    SCUIValidationResponse validate(String dataTypeName, String value, ISCUILocale locale);

}
