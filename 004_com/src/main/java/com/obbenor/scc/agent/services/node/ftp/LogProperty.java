/*
 * Serializable holder for a log file's name plus two integer settings, frequency and zone, whose
 * codes are not defined here; both start at UNDETERMINED (0) and the name at null until the
 * setters run.
 */
package com.obbenor.scc.agent.services.node.ftp;

import java.io.Serializable;

public class LogProperty
    implements Serializable
{
	private static final long serialVersionUID = 8751579466934549399L;

	public static final int UNDETERMINED = 0;

    private String fileName = null;
    private int fileFrequency = UNDETERMINED;
    private int fileZone = UNDETERMINED;

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

  
    public String getFileName()
    {
        return fileName;
    }

    public void setFileFrequency(int fileFrequency)
    {
        this.fileFrequency = fileFrequency;
    }

   
    public int getFileFrequency()
    {
        return fileFrequency;
    }

    public void setFileZone(int fileZone)
    {
        this.fileZone = fileZone;
    }

    public int getFileZone()
    {
        return fileZone;
    }
}
