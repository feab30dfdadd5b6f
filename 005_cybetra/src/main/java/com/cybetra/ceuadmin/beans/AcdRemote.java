/*
 * Interface for objects whose remote name and description can be read and replaced.
 */
package com.cybetra.ceuadmin.beans;

public interface AcdRemote {

    public String getRemoteName();

    public String getRemoteDescription();

    public void setRemoteName( String remoteName);

    public void setRemoteDescription( String remoteDescription);

}
