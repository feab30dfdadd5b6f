/*
 * Pairs a log file with a modification date. Natural order compares only the paths through
 * File.compareTo, so two entries for one file with different dates compare as equal.
 */
package com.obbenor.scc.agent.services.node.ftp;

import java.io.File;
import java.util.Date;

public class LogStats
    implements Comparable<LogStats>
{
    private File fileName;
    private Date modDate;

    public LogStats(File fileName, Date modDate)
    {
        this.fileName = fileName;
        this.modDate = modDate;
    }
    
    public final int compareTo(LogStats b)
    {
        return fileName.compareTo(b.fileName);
    }
    
    public File getFileName()
    {
        return fileName;
    }

    public Date getModDate()
    {
        return modDate;
    }
}
