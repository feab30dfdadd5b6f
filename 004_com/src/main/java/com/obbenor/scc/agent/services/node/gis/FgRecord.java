package com.obbenor.scc.agent.services.node.gis;

import java.util.Date;

/**
 * This is an interface definition for an SCC record
 */
public interface FgRecord extends Record {
    
    /**
     * Get the lockId
     * @return the lockId value
     */
    public String getLockId();

    /**
     * Get the create timestamp
     * @return the createTS value
     */
    public Date getCreateTS();

    /**
     * Get the modify timestamp
     * @return the modifyTS value
     */
    public Date getModifyTS();

    /**
     * Get the user who performed the create
     * @return the createUserId value
     */
    public String getCreateUserId();

    /**
     * Get the user who performed the modify
     * @return the modifyUserId value
     */
    public String getModifyUserId();

    /**
     * Get the program that performed the create
     * @return the createProgId value
     */
    public String getCreateProgId();

    /**
     * Get the program that performed the modify
     * @return the modifyProgId value
     */
    public String getModifyProgId();

}
