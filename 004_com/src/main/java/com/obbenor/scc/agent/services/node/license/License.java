/*
 * Declares a mutable license record with accessors for who added it, when, its id, text, version
 * and name, and marks it Cloneable so repositories can hand out copies.
 */
package com.obbenor.scc.agent.services.node.license;

import java.util.Date;

public interface License extends Cloneable
{
    public String getAddedBy();

    public void setAddedBy(String addedBy);

    public Date getAddedTime();

    public void setAddedTime(Date addedTime);

    public String getId();

    public void setId(String id);

    public String getText();

    public void setText(String text);

    public String getVersion();

    public void setVersion(String version);
    
    public String getCcName();
    
    public void setCcName(String ccName);
}
