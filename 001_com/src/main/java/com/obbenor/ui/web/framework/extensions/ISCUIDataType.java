package com.obbenor.ui.web.framework.extensions;

import com.obbenor.security.dv.ISCValidationRule;

import java.util.ArrayList;

import javax.servlet.ServletContext;

import org.w3c.dom.Element;

/**
 * A data type of a web application's fields: its kind, length and limits, display and validation.
 */
public interface ISCUIDataType {

    String getName();

    String getType();

    int getLength();

    int getDecimalDigits();

    double getMinValue();

    double getMaxValue();

    boolean isNumeric();

    boolean isDecimalAllowed();

    boolean isNegativeAllowed();

    boolean isZeroAllowed();

    boolean isDate();

    boolean isDateTime();

    boolean isTime();

    boolean isDisplaySeconds();

    boolean isDisplayInUI();

    String getDisplayGroup();

    void copyDefaults(ISCUIDataType other);

    String getJavaScriptObject();

    String getJavaScriptObject(boolean arg0);

    String getJavaScriptObject(boolean arg0, ServletContext s);

    Element getValidationElement();

    ArrayList<String> getJSValidationFunctionNames();

    ArrayList<String> getJSValidationRegexPatterns();

    ArrayList<ISCValidationRule> getValidationRules();

}
