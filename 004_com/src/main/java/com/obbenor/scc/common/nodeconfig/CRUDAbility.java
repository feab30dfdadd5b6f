package com.obbenor.scc.common.nodeconfig;

import java.io.Serializable;

/**
 * Details the supported CRUD operations of a given ConfigStore implementation.
 * 
 * <p>Responsible for indicating which CRUD (Create, Read, Update, Delete)
 * operations are supported by a given implementation of ConfigStore.
 *
 */
public class CRUDAbility implements Serializable {
    /**
     * Indicates if the config store supports creating versions.
     */
    private boolean supportsCreate;
    
    /**
     * Indicates if the config store supports reading versions.
     */
    private boolean supportsRead;
    
    /**
     * Indicates if the config store supports updating versions.
     */
    private boolean supportsUpdate;
    
    /**
     * Indicates if the config store supports deleting versions.
     */
    private boolean supportsDelete;

    /**
     * Indicates if the config store supports creating versions.
     * 
     * @return true if the config store supports creating versions.
     */
    public boolean supportsCreate() {
        return this.supportsCreate;
    }
    
    /**
     * Indicates if the config store supports reading versions.
     * 
     * @return true if the config store supports reading versions.
     */
    public boolean supportsRead() {
        return this.supportsRead;
    }
    
    /**
     * Indicates if the config store supports updating versions.
     * 
     * @return true if the config store supports updating versions.
     */
    public boolean supportsUpdate() {
        return this.supportsUpdate;
    }
    
    /**
     * Indicates if the config store supports deleting versions.
     * 
     * @return true if the config store supports deleting versions.
     */
    public boolean supportsDelete() {
        return this.supportsDelete;
    }
    
    /**
     * Sets if the config store supports creating versions.
     * 
     * @param supports 
     *        <p>Set to true to indicate the config store supports creating versions.
     *           Set to false to indicate the config store does not support creating versions.</p> 
     */
    public void setSupportsCreate(boolean supports) {
        this.supportsCreate = supports;
    }
    
    /**
     * Sets if the config store supports reading versions.
     * 
     * @param supports 
     *        <p>Set to true to indicate the config store supports reading versions.
     *           Set to false to indicate the config store does not support reading versions.</p> 
     */
    public void setSupportsRead(boolean supports) {
        this.supportsRead = supports;
    }
    
    /**
     * Sets if the config store supports updating versions.
     * 
     * @param supports 
     *        <p>Set to true to indicate the config store supports updating versions.
     *           Set to false to indicate the config store does not support updating versions.</p> 
     */
    public void setSupportsUpdate(boolean supports) {
        this.supportsUpdate = supports;
    }
    
    /**
     * Sets if the config store supports deleting versions.
     * 
     * @param supports 
     *        <p>Set to true to indicate the config store supports deleting versions.
     *           Set to false to indicate the config store does not support deleting versions.</p> 
     */
    public void setSupportsDelete(boolean supports) {
        this.supportsDelete = supports;
    }

    /**
     * Indicates if the implementation supports any CRUD method whatsoever.
     * 
     * @return true if the config store supports the creating, reading, updating, or deleting versions.
     */
    public boolean isSupported() {
        // True as soon as any one flag is set; a new instance has all four flags false and so
        // reports false here.
        if (this.supportsCreate || this.supportsRead || this.supportsUpdate || this.supportsDelete) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Indicates if a particular CRUD operation is supported.
     * 
     * @param operation
     *        <p>A {@link NodeConfigConstants} CRUD operation.</p>
     *        
     * @return true if the specified CRUD operation is supported by the config store.
     */
    public boolean isSupported(int operation) {
        boolean okay = false;
        
        // Codes map to flags as 0 create, 1 delete, 2 read, and 3, 4 and 10 all update. Codes 7, 8
        // and 9 are true even when every flag is false.
        switch (operation) {
            case 0:
                okay = this.supportsCreate;
                break;
                
            case 1:
                okay = this.supportsDelete;
                break;
                
            case 2:
                okay = this.supportsRead;
                break;
                
            case 3:
                okay = this.supportsUpdate;
                break;
                
            case 4:
                okay = this.supportsUpdate;
                break;
                
            case 7:
            case 8:
            case 9:
                // Always supported, whatever the store's abilities.
                okay = true;
                break;
                
            case 10:
                okay = this.supportsUpdate;
                break;
                
            // Codes 5, 6, 11 and above, and negative codes, throw rather than answer false, so
            // callers must pass only the codes listed above.
            default:
                throw new IllegalArgumentException("Unknown operation type specified: " + operation);
        }
        
        return okay;
    }
    
    /**
     * Returns a constructed representation of the CRUD abilities.
     * 
     * <p>The returned value is a string consisting of the letters C, R, U and/or D.
     * Upper-case letters indicate the element is supported, while the absence of a letter 
     * indicates the element is not supported.</p>
     * 
     * @return See above.
     */
    public String toString() {
        // Letters are always appended in C, R, U, D order, whatever order the setters were called
        // in. Create and delete only give "CD"; no flags set gives an empty string.
        StringBuffer sb = new StringBuffer("");
        
        if (this.supportsCreate) {
            sb.append("C");
        }
        
        if (this.supportsRead) {
            sb.append("R");
        }
        
        if (this.supportsUpdate) {
            sb.append("U");
        }
        
        if (this.supportsDelete) {
            sb.append("D");
        }
        
        return sb.toString();
    }
    
    /**
     * Indicates whether this object is "equal to" another object.
     * 
     * <p>The CRUD abilities for two config stores that have the same supported CRUD
     * operations are the same.</p>
     * 
     * @param other
     *        <p>The object to check for equality to this object.</p>
     *        
     * @return Boolean flag indicating the outcome of the equality check.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        
        if (!(other instanceof CRUDAbility)) {
            return false;
        }
        
        // Just compare using the string version of the objects.
        return this.toString().equals(other.toString());
    }

    public int hashCode() {
        // Built from the same string as equals, so equal abilities always hash alike.
        return this.toString().hashCode();
    }
}
