/*
 * Data type descriptor that keeps its settings in fields and mirrors each value set through a
 * setter into a map, from which getJavaScriptObject writes a single-quoted object literal. The
 * constructor fills defaults through those setters, and copyDefaults fills still-null fields from
 * another instance. The minimum and maximum are derived from length, decimal digits and the allow
 * flags when they are not set. Many interface getters return fixed values such as false, 0 or null
 * rather than the fields, and the derivations call them, so their results follow those values.
 */
package com.custom;

import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.ui.web.framework.extensions.ISCUIDataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

import org.w3c.dom.Element;

public class CustomDataType implements ISCUIDataType {
	
	private String name;
	private String type;
	private Integer length;
	private Integer decimalDigits;
	private Boolean decimalAllowed;
	private Boolean negativeAllowed;
	private Boolean zeroAllowed;
	private Boolean displaySeconds;
	private Boolean displayInUI;
	private Boolean fixedLength;
	private String displayGroup;
	
	/**
	 * Created lazily by getJavaScriptValuesMap; keys are setting names, and values are what the
	 * setters stored.
	 */
	private HashMap javaScriptValuesMap;
	/**
	 * Rebuilt from scratch on every getJavaScriptObject call.
	 */
	private StringBuffer javaScriptObject;
	/**
	 * Stays null until its setter runs; while null, the getter derives a value.
	 */
	private Double maxValue;
	private Double minValue;
	
	
	/**
	 * pass values for datatype here...
	 * @param nam
	 * @param typ
	 * @param group
	 */
	public CustomDataType(String nam,String typ,String group) {
		// Each setter also records its value in the map; fixedLength, minValue and maxValue stay
		// null. Defaults are length 100, two decimal digits and every flag true.
		setName(nam);
		setDecimalAllowed(true);
		setType(typ);
		setLength(100);
		setDecimalDigits(2);
		setNegativeAllowed(true);
		setZeroAllowed(true);
		setDisplaySeconds(true);
		setDisplayInUI(true);
		setDisplayGroup(group);
	}
	
	
	public void setName(String name) {
		this.name = name;
		if(name != null) {
			getJavaScriptValuesMap().put("name", this.name);
		}
	}
	/**
	 * Unboxes decimalAllowed, which the constructor always sets.
	 */
	public boolean isDecimalAllowed() {
		return decimalAllowed;
	}
	public void setDecimalAllowed(boolean decimalAllowed) {
		this.decimalAllowed = new Boolean(decimalAllowed);
		if(this.decimalAllowed != null) {
			getJavaScriptValuesMap().put("decimalAllowed", this.decimalAllowed);
		}
	}
	
	
	public void setType(String type) {
		// The field holds the upper-cased type but the map gets the argument as passed, so date is
		// stored as DATE and date respectively.
		this.type = type == null ? null : type.toUpperCase();
		if(type != null) {
			getJavaScriptValuesMap().put("type", type);
		}
	}
	public int getLength() {
		return length == null ? 0 : length.intValue();
	}
	public void setLength(int length) {
		this.length = new Integer(length);
		if(this.length != null) {
			getJavaScriptValuesMap().put("length", this.length);
		}
	}
	
	
	public void setDecimalDigits(int decimalDigits) {
		this.decimalDigits = new Integer(decimalDigits);
		if(this.decimalDigits != null) {
			getJavaScriptValuesMap().put("decimalDigits", this.decimalDigits);
		}
	}
	
	
	public void setNegativeAllowed(boolean negativeAllowed) {
		this.negativeAllowed = new Boolean(negativeAllowed);
		if(this.negativeAllowed != null) {
			getJavaScriptValuesMap().put("negativeAllowed", this.negativeAllowed);
		}
	}
	
	
	public void setZeroAllowed(boolean zeroAllowed) {
		this.zeroAllowed = new Boolean(zeroAllowed);
		if(this.zeroAllowed != null) {
			getJavaScriptValuesMap().put("zeroAllowed", this.zeroAllowed);
		}
	}
	
	
	public void setDisplaySeconds(boolean displaySeconds) {
		this.displaySeconds = new Boolean(displaySeconds);
		if(this.displaySeconds != null) {
			getJavaScriptValuesMap().put("displaySeconds", this.displaySeconds);
		}
	}
	
	
	public void setDisplayInUI(boolean displayInUI) {
		this.displayInUI = new Boolean(displayInUI);
		if(this.displayInUI != null) {
			getJavaScriptValuesMap().put("displayInUI", this.displayInUI);
		}
	}
	
	
	public void setDisplayGroup(String displayGroup) {
		this.displayGroup = displayGroup;
		if(this.displayGroup != null) {
			getJavaScriptValuesMap().put("displayGroup", this.displayGroup);
		}
	}


		
	/**
	 * other must be a CustomDataType, or the cast throws ClassCastException. Copied values go
	 * straight into fields, so the map behind the JavaScript object is not updated.
	 * decimalAllowed, minValue and maxValue are never copied.
	 */
	public void copyDefaults(ISCUIDataType other){
		if(this.name == null){
			this.name = ((CustomDataType)other).name;
		}
		if(this.type == null){
			this.type = ((CustomDataType)other).type;
		}
		if(this.length == null){
			this.length = ((CustomDataType)other).length;
		}
		if(this.decimalDigits == null){
			this.decimalDigits = ((CustomDataType)other).decimalDigits;
		}
		if(this.negativeAllowed == null){
			this.negativeAllowed = ((CustomDataType)other).negativeAllowed;
		}
		if(this.fixedLength == null){
			this.fixedLength = ((CustomDataType)other).fixedLength;
		}
		if(this.zeroAllowed == null){
			this.zeroAllowed = ((CustomDataType)other).zeroAllowed;
		}
		if(this.displaySeconds == null){
			this.displaySeconds = ((CustomDataType)other).displaySeconds;
		}
		if(this.displayInUI == null){
			this.displayInUI = ((CustomDataType)other).displayInUI;
		}
		if(this.displayGroup == null){
			this.displayGroup = ((CustomDataType)other).displayGroup;
		}
	}
	
	
	public double getMinValue() {
		// For an unset minimum, the result is minus the maximum if negatives are allowed, else 0
		// if zero is allowed, else 10^-decimalDigits. Here isNegativeAllowed and isZeroAllowed
		// return false and getDecimalDigits returns 0, so the result is 10^0 = 1.
		return minValue == null ? (isNegativeAllowed() ? getMaxValue() * -1 : (isZeroAllowed() ? 0 : Math.pow(10, -1 * getDecimalDigits()))) : minValue.doubleValue();
	}

    public void setMinValue(double minValue) {
        this.minValue = new Double(minValue);
        if(this.minValue != null) {
			getJavaScriptValuesMap().put("minValue", this.minValue);
        } else {
        	getJavaScriptValuesMap().put("minValue", new Double((isNegativeAllowed() ? getMaxValue() * -1 : (isZeroAllowed() ? 0 : Math.pow(10, -1 * getDecimalDigits())))));
        }
    }

    public double getMaxValue() {
		// Whole-number digits are length minus decimal digits. With getDecimalDigits returning 0,
		// a length of 5 gives 10^5 - 1 = 99999 when no maximum is set.
		int digits = (getLength() - getDecimalDigits());
        return maxValue == null ? Math.pow(10, digits) - 1 : maxValue.doubleValue();
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = new Double(maxValue);
        if(this.maxValue != null) {
			getJavaScriptValuesMap().put("maxValue", this.maxValue);
        }
    }

 public java.lang.String getJavaScriptObject() {
     javaScriptObject = new StringBuffer("{");
		Set keySet = getJavaScriptValuesMap().keySet();
		Iterator i = keySet.iterator();
		while( i.hasNext() ) {
		  Object key = i.next();
		  // List values are left out of the literal.
		  if (javaScriptValuesMap.get(key) instanceof List) {
			 continue;
		  } else {
			 // Every value is quoted as a string, e.g. 'length':'100'. HashMap gives no fixed key
			 // order.
			 javaScriptObject.append("'" + key +"':'"+javaScriptValuesMap.get(key)+"',");
		  }
	   }
		 // Drops the trailing comma. The constructor always stores several non-List entries, so
		 // there is one to drop.
		 javaScriptObject.deleteCharAt(javaScriptObject.lastIndexOf(","));
		 javaScriptObject.append("}");
		return javaScriptObject.toString();
 }


    private HashMap getJavaScriptValuesMap() {
    	if(javaScriptValuesMap == null){
    		javaScriptValuesMap = new HashMap();
    	}
    	return javaScriptValuesMap;
    }

	public boolean isDisplayInUI() {
		return false;
	}

	public boolean isDisplaySeconds() {
		return false;
	}

	public boolean isNegativeAllowed() {
		return false;
	}

	public boolean isNumeric() {
		return false;
	}
	
	public boolean isZeroAllowed() {
		return false;
	}

	public String getJavaScriptObject(boolean arg0) {
		return null;
	}

	public String getDisplayGroup() {
		return null;
	}

	public int getDecimalDigits() {
		return 0;
	}

	public String getJavaScriptObject(boolean arg0, ServletContext s) {
		return null;
	}


	public String getName() {
		return null;
	}


	public Element getValidationElement() {
		return null;
	}


	public String getType() {
		return null;
	}


	public boolean isDate() {
		return false;
	}

	public boolean isDateTime() {
		return false;
	}

	public boolean isTime() {
		return false;
	}

	public ArrayList<String> getJSValidationFunctionNames() {
		return null;
	}

	public ArrayList<String> getJSValidationRegexPatterns() {
		return null;
	}

	public ArrayList<ISCValidationRule> getValidationRules() {
		return null;
	}
}
