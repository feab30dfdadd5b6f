package com.obbenor.hadrian.common;

/**
 * Name/value pair that also holds the name of a class which
 * receives the init parameters.
 * 
 */
public class ManagedServiceInitializer extends NameValuePair {
    /**
     * Holds the class name as text only; nothing here loads or checks it.
     */
    private String initParmClass;
	public String getInitParmClass() {
        return initParmClass;
    }
	public void setInitParmClass(String initParmClass) {
        this.initParmClass = initParmClass;
    }
}
