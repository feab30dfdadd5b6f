package com.obbenor.scc.common;

/**
 *
 <P>Description: Common interface for SCC objects.
 */
public interface SCCObject {
    public String getId();
    public void setId(String id);

    public String getDesc();

    /**
     * When this returns null, SCCObjectMgrImpl persists the raw xml it was given instead.
     */
    public String getDef();
    public void setDef(String d);
}
