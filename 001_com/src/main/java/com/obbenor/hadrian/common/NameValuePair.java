package com.obbenor.hadrian.common;

/**
 * Defines a name, value and init attributes.
 *
 */
public class NameValuePair {
	/** 
	 * The name of the object.
	 */
    String name;
    
	/**
	 * The value of the object.
	 */
    Object value;
    
    /**
     * Additional initialization to complete setup
     */
    Object init;
    
	/**
	 * Default constructor.
	 */
    public NameValuePair() {
    }
    
	/**
	 * Getter.
	 * @return Name, may be null.
	 */
    public String getName() {
        return name;
    }
    
	/**
	 * Setter.
	 * @param name Name, may be null.
	 */
    public void setName(String name) {
        // The fields have package access, so classes in this package can set them without these
        // setters.
        this.name = name;
    }
    
	/**
	 * Getter.
	 * @return Value, may be null.
	 */
    public Object getValue() {
        return value;
    }
    
	/**
	 * Setter.
	 * @param value Value, may be null.
	 */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Getter.
     * @return init
     */
	public Object getInit() {
		// No type is enforced on init or value; readers must cast to whatever the producer stored.
		return init;
	}

    /**
     * Setter.
     * @param init to set
     */
	public void setInit(Object init) {
		this.init = init;
	}

}
