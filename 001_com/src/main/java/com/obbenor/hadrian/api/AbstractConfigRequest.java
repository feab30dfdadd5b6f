/*
 * Request that applies a named operation to a ConfigInfo payload. equals adds operation and
 * configData to the base request comparison. hashCode follows configData, falling back to the base
 * hash. requestedPermission derives a resource type from the payload's class name and combines it
 * with the payload's name and the operation to produce a permission.
 */
package com.obbenor.hadrian.api;

import java.util.Objects;

public class AbstractConfigRequest extends AbstractRequest
{

	String operation;
	ConfigInfo configData;
	
	
	public ConfigInfo getConfigData() {
		return configData;
	}

	public void setConfigData(ConfigInfo opData) {
		this.configData = opData;
	}

	public  String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
	
	/**
	 * Base-request equality is required first, then equal operation and equal configData, both
	 * compared with Objects.equals, which handles nulls.
	 */
	@Override	
	public boolean equals(Object obj) {
		
		if (this == obj) {
            return true;
        } else if (!super.equals(obj) || ! (obj instanceof AbstractConfigRequest) ) {
            return false;
        } else {
		
			AbstractConfigRequest other = (AbstractConfigRequest) obj;
			if (!Objects.equals(operation, other.operation)) {
				return false;
			}
			return Objects.equals(operation, other.operation) && Objects.equals(configData, other.configData);
	   }
	}
	
	/**
	 * Uses configData's hash when it is present, otherwise the base request hash. Requests equal
	 * under equals have equal configData, so they hash alike.
	 */
	@Override
    public int hashCode() {
        return configData == null ? super.hashCode() : configData.hashCode();
    }
	@Override
	public String toString() {
	    StringBuffer sb = new StringBuffer(super.toString());
	    sb.append(", operation - ");
	    sb.append(operation);	    
        return sb.toString();
	}
	
	/**
	 * Returns the permission relating the operation to the object handled by the operation
	 */
	public HaasResourcePermission requestedPermission() {
		// configData must be non-null or this throws NullPointerException. Class.toString gives
		// "class pkg.UserRef", and the text after the last '.' is "UserRef". A trailing "Ref" or
		// "Refs" is cut at its first "Ref", so both "UserRef" and "UserRefs" become "User".
		String className = configData.getClass().toString();
		String type = className.substring(className.lastIndexOf('.') + 1, className.length());
		if (type.endsWith("Ref")) {
			type = type.substring(0,type.indexOf("Ref"));
		} else if (type.endsWith("Refs")) {
			type = type.substring(0,type.indexOf("Refs"));
		}
		return HaasResourcePermission.from(type, configData.getName(), operation);
	}
}
