package com.obbenor.scc.common.nodeconfig;

import java.io.Serializable;

public class ParmDescription implements Serializable {

	private static final long serialVersionUID = -6183963295420768123L;
	private String sectionName;
	private String parmName;
	private String parmValue;
	
	@Override
	public String toString() {
		return "Section: " + sectionName + "  Parm: " + parmName;
	}

	/**
	 * @return  the sectionName
	 * @uml.property  name="sectionName"
	 */
	public String getSectionName() {
		return sectionName;
	}

	/**
	 * @param sectionName  the sectionName to set
	 * @uml.property  name="sectionName"
	 */
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	/**
	 * @return  the parmName
	 * @uml.property  name="parmName"
	 */
	public String getParmName() {
		// Keeps the part before "=" as the name. A value is kept only when there is exactly one
		// "=".
		String[] temp = parmName.split("=");
		parmName = temp[0];
		if (temp.length == 2) {
			parmValue = temp[1];
		}
		return parmName;
	}
	
	
	
	/**
	 * @return  the parmValue
	 * @uml.property  name="parmValue"
	 */
	public String getParmValue() {
		// No value gives "" rather than null.
		if (parmValue == null ) {
			return "";
		}
		return parmValue;
	}

	/**
	 * @param parmName  the parmName to set
	 * @uml.property  name="parmName"
	 */
	public void setParmName(String parmName) {	
		String[] name = parmName.split("=", 2);
		parmValue = null;
		this.parmName = name[0];
		if (name.length == 2) {
			parmValue = name[1];
		}
		// The full text, including "=value", stays as the name until getParmName splits it.
		this.parmName = parmName;
	}

}
