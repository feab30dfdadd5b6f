package com.obbenor.scc.common.nodeconfig;

import java.io.Serializable;

public class DeltaElementImpl implements DeltaElement, Serializable {
	String id; // object identifier.  if property, then this is its name
	Object currValue; // object itself or current value of an object property
	Object prevValue; // previous value of a property
	
	public DeltaElementImpl( String id) {
		this.id = id;
	}
	
	public String getID() {	
		return id;
	}

	public Object getCurrValue() {
		return currValue;
	}

	public Object getPrevValue() {
		return prevValue;
	}

	public void setCurrValue(Object currValue) {
		this.currValue = currValue;
	}


	public void setPrevValue(Object prevValue) {
		this.prevValue = prevValue;
	}

	/**
	 * Shows "prev to curr" when both are set, else the one set value; both null gives an empty
	 * string. Example: prev 5, curr 7 prints "5 to 7".
	 */
	public String toString() {
		StringBuffer value = new StringBuffer();
		if (null != prevValue)
			value.append( prevValue);

		if (null != currValue && null != prevValue)
			value.append( " to ");

		if (null != currValue)
			value.append( currValue);

		return value.toString();
	}

}
